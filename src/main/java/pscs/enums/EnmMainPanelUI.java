/*
 * Names five main panel layouts, Standard followed by four Comport variants.
 */
package pscs.enums;

public enum EnmMainPanelUI {
	Standard,
	Comport,
	ComportMax,
	ComportMaxUpdateFirmware,
	ComportMaxUpdatefiCalibration
}
