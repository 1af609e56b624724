/*
 * Padding modes, which createCipher maps to PKCS7 padding or to none.
 */
package unnamed;

enum Padding {
    NO_PADDING, PKCS5_PADDING
}
