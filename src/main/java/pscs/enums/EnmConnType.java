/*
 * Names four connection kinds, COM, TCP, UDP and COM485, carrying no extra data.
 */
package pscs.enums;

public enum EnmConnType {
	COM,
	TCP,
	UDP,
	COM485
}
