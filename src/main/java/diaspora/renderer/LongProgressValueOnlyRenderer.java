package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a {@link LongProgress} as a progress bar whose text shows only the value.
 * Shows "--" if neither value nor max is positive, and max followed by "+" if value exceeds max.
 */
public class LongProgressValueOnlyRenderer extends DProgressBar implements TableCellRenderer {

    /**
     * The bar always runs on a fixed integer scale so that long values fit JProgressBar's int
     * range; 10000 gives a resolution of 0.01%.
     */
    private final int MAX = 10000;

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    
    private final boolean showToolTip;

    public LongProgressValueOnlyRenderer() {
        this(false);
    }

    public LongProgressValueOnlyRenderer(boolean showToolTip) {
        setStringPainted(true);
        this.showToolTip = showToolTip;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean selected, boolean focus, int row, int column) {
        if (o == null) {
            this.setMaximum(1);
            this.setValue(0);
            setString("--");
            setToolTipText(null);

            return this;
        }
        LongProgress lp = (LongProgress) o;

        long value = lp.getValue();
        long max = lp.getMax();

        // The tooltip carries the max because the text shows only the value.
        if (max > 0 && showToolTip) {
            setToolTipText(DECIMAL_FORMAT.format(max));
        }
        else {
            setToolTipText(null);
        }
        
        if (max <= 0 && value <= 0) {
            // Hide the value, hence hide the artifacts of the progress bar with value of 0/max or 0/min
            setMaximum(1);
            this.setValue(0);
            this.setString("--");
        }
        else {
            // There is custom logic if value > max: If this would produce 10001/10000 use 10000 and override the description
            int rMax = MAX;
            setMaximum(rMax);

            // A negative max with a positive value has no meaningful ratio, so the bar stays empty
            // and only the value is shown.
            if (max < 0) {
                this.setValue(0);
                this.setString(DECIMAL_FORMAT.format(value));
            }
            else {

                // Clamping keeps the bar full instead of overflowing, e.g. 12000 of 10000 shows
                // "10,000+".
                if (value > max) {
                    setValue(rMax);
                    this.setString(DECIMAL_FORMAT.format(max) + "+");
                }
                else {
                    // Double arithmetic avoids long overflow in value * 10000; e.g. 250 of 1000
                    // gives 2500. max is positive here, so no division by zero.
                    int newValue = (int) ((double) value * rMax / max);
                    setValue(newValue);
                    this.setString(DECIMAL_FORMAT.format(value));
                }
            }
        }

        return this;
    }
}
