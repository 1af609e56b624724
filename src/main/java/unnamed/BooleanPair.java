/*
 * Holds two boolean values as mutable fields, both false until set.
 */
package unnamed;

final class BooleanPair {

    boolean first;

    boolean second;
}
