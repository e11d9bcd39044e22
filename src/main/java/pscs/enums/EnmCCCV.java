/*
 * Offers a two-way choice between CC and CV, with no fields or methods.
 */
package pscs.enums;

public enum EnmCCCV {
	CC,
	CV
}
