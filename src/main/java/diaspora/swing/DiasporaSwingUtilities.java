package diaspora.swing;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * Helpers for building Swing components.
 */
public final class DiasporaSwingUtilities {
	
	private DiasporaSwingUtilities() {
	}
	
	public static JSpinner createLongJSpinner(LongSpinnerNumberModel model) {
		return createJSpinner(model);
	}
	
	public static JSpinner createIntegerJSpinner(IntegerSpinnerNumberModel model) {
		return createJSpinner(model);
	}
	
	/**
	 * The spinner shows whole numbers without grouping and takes typed values into the model as
	 * soon as they are valid, so a value typed but not yet committed is not lost.
	 */
	private static JSpinner createJSpinner(SpinnerNumberModel model) {
		JSpinner spinner = new JSpinner(model);
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, "0");
		spinner.setEditor(editor);
		JFormattedTextField field = editor.getTextField();
		((DefaultFormatter) field.getFormatter()).setCommitsOnValidEdit(true);
		return spinner;
	}
}
