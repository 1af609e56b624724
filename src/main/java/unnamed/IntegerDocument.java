package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Accepts only insertions that keep the text an integer (an empty text or a
 * lone minus sign is allowed while typing).
 */
final class IntegerDocument extends PlainDocument {

    IntegerDocument(IntegerField field) {
    }

    /**
     * Inserts the string only if the resulting text stays an integer.
     */
    @Override
    public final void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
        // A null insert is dropped without changing the text.
        if (null == string) {
            return;
        }
        String current = this.getText(0, this.getLength());
        // The text is rebuilt with the insert applied so the whole result is checked, not only the
        // inserted piece.
        String before = current.substring(0, offset);
        String after = current.substring(offset);
        String newValue = before + string + after;
        try {
            // an empty text or a lone "-" passes while typing
            if (!newValue.isEmpty() && !newValue.equals("-")) {
                Integer.parseInt(newValue);
            }
            super.insertString(offset, string, attributeSet);
        } catch (NumberFormatException e) {
            // don't do anything
        }
    }

}
