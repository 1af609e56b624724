/*
 * Holds a JFrame in a public, mutable field for sharing by reference.
 */
package unnamed;

import javax.swing.JFrame;

public final class FrameHolder {
    public JFrame frame;

    public FrameHolder(JFrame frame) {
        this.frame = frame;
    }
}
