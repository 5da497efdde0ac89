/*
 * Paints the limit column as a progress bar that shows a row's load against its limit, labelled
 * "load [limit]", with red text once the load exceeds the limit. A row with no limit falls back to
 * a plain cell that shows only the load.
 */
package diaspora.freight;

import diaspora.swing.DProgressBar;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class FreightLimitRenderer extends DProgressBar implements TableCellRenderer {

    /**
     * The bar's scale. Load over limit is mapped onto 10,000 steps, which gives fine resolution
     * for a ratio.
     */
    private final int MAX = 10000;
    private static final DefaultTableCellRenderer UNLIMITED_RENDERER = new DefaultTableCellRenderer();
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    private final Color defaultForeground;

    public FreightLimitRenderer() {
        super();
        setStringPainted(true);

        // The starting text colour is kept so it can be restored after red, because this one
        // component paints every row.
        defaultForeground = getForeground();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        final FreightStoreLimitsView model = (FreightStoreLimitsView) table.getModel();
        int convertRowIndexToModel = table.convertRowIndexToModel(row);

        Long limit = model.getLimit(convertRowIndexToModel);
        long load = model.getLoad(convertRowIndexToModel);
        if (limit == null) {
            // The shared plain renderer is first set up with the usual selection and focus
            // colours, then its text is replaced with the formatted load.
            UNLIMITED_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            UNLIMITED_RENDERER.setText(DECIMAL_FORMAT.format(load));
            return UNLIMITED_RENDERER;
        }

        // A zero limit would mean dividing by zero, so the bar uses a single step instead. A load
        // of 0 shows empty as "0 [0]", and a load of 5 shows full and red as "5 [0]".
        if (limit == 0) {
            setMaximum(1);
            if (load > limit) {
                setValue(1);
            } else {
                setValue(0);
            }
            setString(DECIMAL_FORMAT.format(load) + " [0]");
        } else {
            setMaximum(MAX);
            // For example, a load of 250 against a limit of 1,000 gives 250 × 10,000 / 1,000 =
            // 2,500 of 10,000, so the bar is a quarter full.
            setValue((int) ((load * (double) MAX) / limit));

            setString(DECIMAL_FORMAT.format(load) + " [" + DECIMAL_FORMAT.format(limit) + "]");
        }

        // The test is strictly greater than, so a load exactly at the limit keeps the default
        // colour.
        if (load > limit) {
            setForeground(Color.RED);
        } else {
            setForeground(defaultForeground);
        }

        return this;
    }
}
