/*
 * Draws a TimeProgress as a progress bar in one of three states. Pending shows an empty bar and
 * "Pending", with the pending freight type if there is one. Complete shows a full bar and
 * "Complete". Otherwise the bar fills with elapsed time over MAX steps and the text shows the time
 * remaining.
 */
package diaspora.renderer;

import diaspora.freight.FreightType;
import diaspora.swing.DProgressBar;
import diaspora.time.TimeUtil;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TimeProgressRenderer extends DProgressBar implements TableCellRenderer {

    private final int MAX = 10000;

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    public TimeProgressRenderer() {
        setStringPainted(true);

    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean selected, boolean focus, int row, int column) {
        if (o == null) {
            this.setMaximum(1);
            this.setValue(0);
            setString("--");
        }
        else {
            TimeProgress timeProgress = (TimeProgress) o;

            if (timeProgress.isPending()) {
                // A max of 1 lets the empty and full states be drawn without any real numbers.
                setMaximum(1);
                setValue(0);

                FreightType pendingFreightType = timeProgress.getPendingFreightType();

                if (pendingFreightType != null) {
                    this.setString("Pending [" + pendingFreightType + "]");
                }
                else {
                    this.setString("Pending");
                }
            }
            else if (timeProgress.isComplete()) {
                setMaximum(1);
                setValue(1);
                setString("Complete");
            }
            else {
                setMaximum(MAX);

                long current = timeProgress.getClockTimeMillans();
                long end = timeProgress.getCompletionTimeMillans();
                long duration = timeProgress.getDurationMillans();
                // Clamped at zero, so a clock past the completion time gives a full bar and no
                // negative remaining time.
                long timeRemaining = Math.max(0, end - current);

                int value;
                // A zero duration would divide by zero, so it is drawn as already full.
                if (duration == 0) {
                    value = MAX;
                }
                else {
                    // Example: duration 60000 with 15000 remaining gives 45000 * 10000 / 60000 =
                    // 7500, three quarters full.
                    value = (int) ((duration - timeRemaining) * MAX / duration);
                }

                setValue(value);
                this.setString(TimeUtil.timeToString(timeRemaining));
            }
        }

        return this;
    }
}
