/*
 * Tags a field as holding an IP address, a port or a password.
 */
package pscs.enums;

public enum EnmFieldKeyType {
	IPADDRESS,
	PORT,
	PASSWORD
}
