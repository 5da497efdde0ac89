/*
 * Draws a RestrictedAccessLongProgress as a progress bar with "value/max" text. When the value is
 * null, it instead hands the cell to a shared, right-aligned plain label that shows only the
 * formatted max. The bar is scaled to a fixed range of MAX steps so fractional progress still
 * shows. A value and max that are both nonpositive show "--", and a negative max shows just the
 * value over an empty bar.
 */
package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class RestrictedAccessLongProgressRenderer extends DProgressBar implements TableCellRenderer {

    private final int MAX = 10000;

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    /**
     * Static, so a single label serves every instance of this renderer; each constructor sets its
     * alignment again.
     */
    private static final DefaultTableCellRenderer UNLIMITED_RENDERER = new DefaultTableCellRenderer();

    public RestrictedAccessLongProgressRenderer() {
        setStringPainted(true);
        UNLIMITED_RENDERER.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean selected, boolean focus, int row, int column) {
        if (o == null) {
            this.setMaximum(1);
            this.setValue(0);
            setString("--");
        }
        else {
            RestrictedAccessLongProgress lp = (RestrictedAccessLongProgress) o;

            Long value = lp.getValue();
            long max = lp.getMax();

            if (value == null) {
                // Calling the label's own renderer method first applies the table's selection
                // colors and border; the text is then overwritten with the max.
                UNLIMITED_RENDERER.getTableCellRendererComponent(jtable, o, selected, focus, row, column);
                UNLIMITED_RENDERER.setText(DECIMAL_FORMAT.format(max));

                return UNLIMITED_RENDERER;
            }

            // With both at or below zero, a bar of max 1 and value 0 avoids drawing a meaningless
            // fill.
            if (max <= 0 && value <= 0) {
                // Hide the value, hence hide the artifacts of the progress bar with value of 0/max or 0/min
                setMaximum(1);
                this.setValue(0);
                this.setString("--");
            }
            else {
                setMaximum(MAX);

                if (max < 0) {
                    this.setValue(0);
                    this.setString(DECIMAL_FORMAT.format(value));
                }
                else {
                    // Example: value 250 and max 1000 give 250 * 10000 / 1000 = 2500, a
                    // quarter-filled bar. The double arithmetic keeps value * MAX from overflowing
                    // a long.
                    int newValue = (int) ((double) value * MAX / max);
                    setValue(newValue);
                    this.setString(DECIMAL_FORMAT.format(value) + "/" + DECIMAL_FORMAT.format(max));
                }
            }
        }

        return this;
    }
}
