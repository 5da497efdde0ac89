package diaspora.swing;

import javax.swing.SpinnerNumberModel;

/**
 * A spinner model that holds its value as a Long, whatever kind of number it is set to.
 */
@SuppressWarnings("serial")
public class LongSpinnerNumberModel extends SpinnerNumberModel {
	
	public LongSpinnerNumberModel(long value, long minimum, long maximum) {
		super(Long.valueOf(value), Long.valueOf(minimum), Long.valueOf(maximum), Long.valueOf(1));
	}
	
	@Override
	public Long getValue() {
		return ((Number) super.getValue()).longValue();
	}
	
	@Override
	public void setValue(Object value) {
		super.setValue(value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value);
	}
}
