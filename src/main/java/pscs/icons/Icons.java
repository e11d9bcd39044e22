/*
 * Icons is an empty class, with no fields, constructors or methods declared.
 */
package pscs.icons;

public class Icons {
}
