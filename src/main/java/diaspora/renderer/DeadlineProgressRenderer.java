/*
 * Renders a DeadlineProgress as a progress bar that shows how much of its duration remains, scaled
 * to 0..10000, with TimeUtil's text for the time left. An expired deadline gets an empty bar and
 * "Expired".
 */
package diaspora.renderer;

import diaspora.swing.DProgressBar;
import diaspora.time.TimeUtil;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DeadlineProgressRenderer extends DProgressBar implements TableCellRenderer {
	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public DeadlineProgressRenderer() {
		this.setStringPainted(true);
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value == null) {

			// Case value is null
			this.setMaximum(1);
			// A null cell shows a full bar (1 of 1), whereas an expired deadline shows an empty
			// one.
			this.setValue(1);
			this.setString("--");
			
		} else {
		final DeadlineProgress pro = (DeadlineProgress) value;
		
		
		if (pro.isExpired()) {

			this.setMaximum(1);
			this.setValue(0);
			this.setString("Expired");

		} else {

			// Otherwise the deadline is still running
			this.setMaximum(MAX);

			// Get the values
			long curTime = pro.getClockTimeMillans();
			long deadlineMillans = pro.getDeadlineTimeMillans();
			
			long durMillans = pro.getDurationMillans();
			// Remaining time is clamped at zero, so a deadline that has passed but is not flagged
			// expired shows an empty bar, not a negative one.
			long remain = Math.max(0,deadlineMillans-curTime);
			
			// Get remaining/duration into range 0 to MAX
			int val;
			// A zero duration would divide by zero, so the bar is left empty. Otherwise, 30000 ms
			// left of 120000 gives 10000*30000/120000 = 2500, a quarter-full bar.
			if(durMillans==0)val=0;
			else val = (int)((MAX* remain)/durMillans);

			this.setValue(val);
			this.setString(TimeUtil.timeToString(remain));
			
		}

		}
		return this;
	}
}
