/*
 * Carries a mode change to listeners: the event source plus a flag telling whether the factory
 * model is selected.
 */
package pscs;

import java.util.EventObject;

public class ModeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private Object obj;
	private boolean sFactory;

	public ModeEvent(Object source, boolean factoryModel) {
		super(source);
		// The source is also kept here, so getObj returns the same object as getSource.
		obj = source;
		sFactory = factoryModel;
	}

	public Object getObj() {
		return obj;
	}

	public boolean isFactoryModel() {
		return sFactory;
	}

}
