/*
 * Renders a SuspendableLong as a right-aligned number with comma grouping, and paints the cell
 * yellow with a "Suspended" tooltip when the value is suspended. Null shows "--" and counts as not
 * suspended. The component is reused for every cell, so each branch sets the tooltip and colors
 * again to stop the yellow carrying over.
 */
package diaspora.renderer;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SuspendableLongRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    private Color BG_SUSPENDED = Color.YELLOW;
    /**
     * The darker yellow keeps a selected row visible while still marking the cell as suspended.
     */
    private Color BG_SUSPENDED_SELECTED = Color.YELLOW.darker();

    public SuspendableLongRenderer() {
        setHorizontalAlignment(RIGHT);
    }


    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object object, boolean isSelected, boolean hasFocus, int row, int col) {

        Component c = super.getTableCellRendererComponent(jtable, object, isSelected, hasFocus, row, col);

        boolean suspended = false;

        if (object == null) {
            setText("--");
        }
        else {

            SuspendableLong sl = (SuspendableLong) object;
            setText(DECIMAL_FORMAT.format(sl.getValue()));
            suspended = sl.isSuspended();
        }

        if (suspended) {
            setToolTipText("Suspended");
            if (isSelected) {
                setBackground(BG_SUSPENDED_SELECTED);
            }
            else {
                setBackground(BG_SUSPENDED);
            }
        }
        else {
            setToolTipText(null);
            if (isSelected) {
                setForeground(jtable.getSelectionForeground());
                setBackground(jtable.getSelectionBackground());
            } else {
                setForeground(jtable.getForeground());
                setBackground(jtable.getBackground());
            }
        }

        return c;
    }
}
