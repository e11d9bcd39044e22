/*
 * Chooses between voltage and current, and holds only these two constants.
 */
package pscs.enums;

public enum EnmVC {
	VOLT,
	CURR
}
