/*
 * Two horizontal text placements understood by drawText in SignatureRenderer.
 */
package unnamed;

enum Alignment {
    LEFT, CENTER
}
