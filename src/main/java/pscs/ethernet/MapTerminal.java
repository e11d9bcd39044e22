/*
 * Holds BeanTerminal entries keyed by string, keeping HashMap's storage and lookup as they are.
 */
package pscs.ethernet;

import java.util.HashMap;

public class MapTerminal extends HashMap<String, BeanTerminal> {

	private static final long serialVersionUID = 1L;

	public MapTerminal() {
		
	}
	
	public void reload() {
		
	}
	
	public void save() {
		
	}
}
