/*
 * Draws a TimedTaskProgress as a progress bar that is empty when pending, full when complete, and
 * otherwise filled in proportion to elapsed time over MAX steps. Unlike the TimeProgress bar, the
 * text in every non-null case is the task's own status string.
 */
package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TimedTaskProgressRenderer extends DProgressBar implements TableCellRenderer {

    private final int MAX = 10000;

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    public TimedTaskProgressRenderer() {
        setStringPainted(true);

    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean selected, boolean focus, int row, int column) {
        if (o == null) {
            this.setMaximum(1);
            this.setValue(0);
            this.setString("--");
        }
        else {
            TimedTaskProgress timeProgress = (TimedTaskProgress) o;

            if (timeProgress.isPending()) {
                setMaximum(1);
                setValue(0);
            }
            else if (timeProgress.isComplete()) {
                setMaximum(1);
                setValue(1);

            }
            else {
                setMaximum(MAX);

                long current = timeProgress.getClockTimeMillans();
                long end = timeProgress.getCompletionTimeMillans();
                long duration = timeProgress.getDurationMillans();
                // Clamped at zero, so an overdue task shows a full bar rather than going past it.
                long timeRemaining = Math.max(0, end - current);

                int value;
                // Guards against dividing by zero by treating a zero-length task as finished.
                if (duration == 0) {
                    value = MAX;
                }
                else {
                    // Example: duration 1000 with 250 remaining gives 750 * 10000 / 1000 = 7500.
                    value = (int) ((duration - timeRemaining) * MAX / duration);
                }

                setValue(value);

            }
            // Set after the state branches, so pending, complete and running tasks all show their
            // status.
            setString(timeProgress.getStatus());
        }

        return this;
    }
}
