/*
 * Callback contract for receiving ModeEvent notifications.
 */
package pscs;

import java.util.EventListener;

public interface ModeEventListener extends EventListener {
	public void handleEvent(ModeEvent evt);
}
