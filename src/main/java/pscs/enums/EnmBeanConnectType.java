/*
 * Lists the three ways a bean can connect: Ethernet, USB or RS485.
 */
package pscs.enums;

public enum EnmBeanConnectType {
	Ethernet,
	USB,
	RS485
}
