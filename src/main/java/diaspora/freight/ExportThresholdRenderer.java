/*
 * Paints the export-threshold cells of a FreightStoreLimitsView table. The threshold is printed as
 * a grouped whole number, and the cell turns green when the row's load rises above it; otherwise
 * it gets the table's ordinary or selection colours.
 */
package diaspora.freight;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ExportThresholdRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    private final Color COL_TRIGGERED = Color.GREEN;
    private final Color COL_TRIGGERED_SELECTED = Color.GREEN.darker();

    public ExportThresholdRenderer() {
        super();

        setHorizontalAlignment(RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The table's model must be a FreightStoreLimitsView. The view row is converted to a model
        // row so that sorting or filtering still reads the matching freight row.
        final FreightStoreLimitsView model = (FreightStoreLimitsView) table.getModel();
        int convertRowIndexToModel = table.convertRowIndexToModel(row);

        Long exportThreshold = model.getExportThreshold(convertRowIndexToModel);
        long load = model.getLoad(convertRowIndexToModel);

        if (exportThreshold == null) {
            // The colours are reset because the same component paints every cell, so a previous
            // green cell would otherwise leak into this one.
            setText("");
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        } else {
            setText(DECIMAL_FORMAT.format(exportThreshold));
            // The test is strictly greater than: with a threshold of 1,000, a load of 1,001 turns
            // green and a load of exactly 1,000 keeps the normal colours.
            if (load > exportThreshold) {
                // Black text is used on both green shades, whether or not the row is selected.
                setForeground(Color.BLACK);
                if (isSelected) {
                    setBackground(COL_TRIGGERED_SELECTED);
                } else {
                    setBackground(COL_TRIGGERED);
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
