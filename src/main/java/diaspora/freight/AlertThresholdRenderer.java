/*
 * Paints the alert-threshold cells of a table whose model is a FreightStoreLimitsView. The
 * threshold is printed as a grouped whole number, and the cell is coloured when the row's load
 * falls below it. Red with white text marks a triggered alert, and yellow with black text marks
 * one while the model reports alerts as pacified. Darker shades are used for selected rows. A row
 * with no threshold, or with a load at or above it, gets the table's ordinary colours.
 */
package diaspora.freight;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AlertThresholdRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    private final Color BG_TRIGGERED = Color.RED;
    private final Color BG_TRIGGERED_SELECTED = Color.RED.darker();
    private final Color FG_TRIGGERED = Color.WHITE;
    
    private final Color BG_TRIGGERED_SUPPRESSED = Color.YELLOW;
    private final Color BG_TRIGGERED_SUPPRESSED_SELECTED = Color.YELLOW.darker();
    private final Color FG_TRIGGERED_SUPPRESSED = Color.BLACK;

    public AlertThresholdRenderer() {
        super();

        // Right alignment keeps the digits of the numbers lined up in the column.
        setHorizontalAlignment(RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The table's model must be a FreightStoreLimitsView or this cast throws. The cell text
        // comes from the model rather than from the value argument.
        final FreightStoreLimitsView model = (FreightStoreLimitsView) table.getModel();
        // The view row is converted to a model row so the right freight row is read even when the
        // table is sorted or filtered.
        int convertRowIndexToModel = table.convertRowIndexToModel(row);

        Long alertThreshold = model.getAlertThreshold(convertRowIndexToModel);
        long load = model.getLoad(convertRowIndexToModel);

        if (alertThreshold == null) {
            // The colours are reset here and in every branch because one component instance paints
            // all the cells, so an earlier cell's red or yellow would otherwise carry over.
            setText("");
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        } else {
            setText(DECIMAL_FORMAT.format(alertThreshold));
            // The test is strictly less than: with a threshold of 500, a load of 499 triggers the
            // alert and a load of 500 does not.
            if (load < alertThreshold) {
                if (model.isAlertsPacified()) {
                    setForeground(FG_TRIGGERED_SUPPRESSED);
                    if (isSelected) {
                        setBackground(BG_TRIGGERED_SUPPRESSED_SELECTED);
                    } else {
                        setBackground(BG_TRIGGERED_SUPPRESSED);
                    }
                } else {
                    setForeground(FG_TRIGGERED);
                    if (isSelected) {
                        setBackground(BG_TRIGGERED_SELECTED);
                    } else {
                        setBackground(BG_TRIGGERED);
                    }
                }
            } else {
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                } else {
                    setBackground(table.getBackground());
                    setForeground(table.getForeground());
                }
            }
        }

        return tableCellRendererComponent;
    }
}
