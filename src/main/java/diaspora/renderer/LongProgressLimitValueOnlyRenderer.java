/*
 * Draws a LongProgress cell as a progress bar whose text shows only the grouped value, with no
 * limit, and turns red once the value exceeds the limit. The one instance is reused for every
 * cell, so each branch sets the maximum, value, string and foreground again.
 */
package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LongProgressLimitValueOnlyRenderer extends DProgressBar implements TableCellRenderer {
    private final int MAX = 10000;
    private final DecimalFormat DECIMAL_FORMAT = 
            new DecimalFormat("#,##0");

    private final Color defaultForeground;

    public LongProgressLimitValueOnlyRenderer() {
        super();
        this.setStringPainted(true);
        // Kept so the default colour can be restored after a cell that was drawn red.
        this.defaultForeground = this.getForeground();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if(value == null) {
            this.setMaximum(1);
            this.setValue(0);
            this.setString("--");
            this.setForeground(defaultForeground);
        } else {
            LongProgress lp = (LongProgress) value;
            long val = lp.getValue();
            long max = lp.getMax();
            // With a zero limit there is nothing to divide by, so the bar is simply full for a
            // positive value and empty otherwise.
            if(max == 0) {
                setMaximum(1);
                if(val > max) {
                    setValue(1);
                } else {
                    setValue(0);
                }
                setString(DECIMAL_FORMAT.format(val));
            } else {
                // scale the long values into the int range of the progress bar
                setMaximum(MAX);
                // Example: 750 of 1,000 gives 750 * 10000.0 / 1000 = 7500, three quarters full.
                setValue((int) (val * (double) MAX / max));
                setString(DECIMAL_FORMAT.format(val));
            }
            if(val > max) {
                this.setForeground(Color.RED);
            } else {
                this.setForeground(defaultForeground);
            }

        }

        return this;
    }
}
