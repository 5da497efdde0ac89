package diaspora.galactic;

import javax.swing.JSpinner;

/**
 * Editor of the system count spinner: plain digits without grouping, wide enough for the largest
 * count.
 */
@SuppressWarnings("serial")
public class SystemNumberEditor extends JSpinner.NumberEditor {
	public SystemNumberEditor(JSpinner spinner) {
		super(spinner, "#");
		getTextField().setColumns(6);
	}
}
