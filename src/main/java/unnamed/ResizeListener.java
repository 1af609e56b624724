package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the text position right after a size change, since the gap depends on the button width.
 */
final class ResizeListener extends ComponentAdapter {

    private MenuButton owner;

    ResizeListener(MenuButton owner) {
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent e) {

        // Recompute the icon-text gap when the button is resized
        owner.updateIconTextGap();
    }
}
