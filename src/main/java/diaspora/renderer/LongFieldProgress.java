package diaspora.renderer;

/**
 * A LongProgress that also carries the strength of the field it stands for, such as a deflector
 * or an EPM field; the renderer draws the bar from value and max and shows the strength as text.
 */
public class LongFieldProgress extends LongProgress {
	private final long fieldStrength;

	public LongFieldProgress(long value, long max, long fieldStrength) {
		super(value, max);
		this.fieldStrength = fieldStrength;
	}

	public long getFieldStrength() {
		return fieldStrength;
	}
}
