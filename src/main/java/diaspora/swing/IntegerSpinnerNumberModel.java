package diaspora.swing;

import javax.swing.SpinnerNumberModel;

/**
 * A spinner model that holds its value as an Integer, whatever kind of number it is set to.
 */
@SuppressWarnings("serial")
public class IntegerSpinnerNumberModel extends SpinnerNumberModel {
	
	public IntegerSpinnerNumberModel(int value, int minimum, int maximum) {
		super(value, minimum, maximum, 1);
	}
	
	@Override
	public Integer getValue() {
		return ((Number) super.getValue()).intValue();
	}
	
	@Override
	public void setValue(Object value) {
		super.setValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value);
	}
}
