/*
 * Names the four kinds of data a value may hold: integer, float, string or date.
 */
package pscs.enums;

public enum EnmDataType {
	INTEGER,
	FLOAT,
	STRING,
	DATE
}
