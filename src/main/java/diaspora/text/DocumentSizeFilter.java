package diaspora.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document to at most a given number of characters; edits that would make it longer are
 * refused with a beep.
 */
public class DocumentSizeFilter extends DocumentFilter {
	private final int maxCharacters;
	
	public DocumentSizeFilter(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}
	
	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		if (fb.getDocument().getLength() + string.length() <= maxCharacters) {
			super.insertString(fb, offset, string, attr);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		int added = text == null ? 0 : text.length();
		if (fb.getDocument().getLength() + added - length <= maxCharacters) {
			super.replace(fb, offset, length, text, attrs);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
