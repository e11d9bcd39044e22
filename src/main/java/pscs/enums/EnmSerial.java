/*
 * Declares eleven serial identifiers, and each one's ordinal follows its position in this list.
 */
package pscs.enums;

public enum EnmSerial {
	HCS2,
	HCS3,
	KPS,
	NEP,
	NTP,
	SDP2old,
	SDP2new,
	SDP3,
	SSP8080,
	SSP8XXX,
	SSP9
}
