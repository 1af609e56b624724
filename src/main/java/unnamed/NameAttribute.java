/*
 * Name attribute keys; getNameValues uses each constant's name as the field key.
 */
package unnamed;

public enum NameAttribute {
	CN,
	OU,
	O,
	L,
	ST,
	C,
	E;
}
