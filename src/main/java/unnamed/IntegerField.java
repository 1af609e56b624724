package unnamed;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * JTextField only permitting integer values.
 */
public final class IntegerField extends JTextField {

    /**
     * The argument is ignored; the field is always 5 columns wide.
     */
    public IntegerField(int columns) {
        super(5);
    }

    /**
     * Uses a document that only accepts integer input.
     *
     * @return the integer document
     */
    @Override
    protected final Document createDefaultModel() {
        return new IntegerDocument(this);
    }

    public final int getIntValue() {

        int value;

        try {
            value = Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            // Empty or "-" text, and any text that can't be parsed, reads as 0.
            value = 0;
        }
        return value;
    }
}
