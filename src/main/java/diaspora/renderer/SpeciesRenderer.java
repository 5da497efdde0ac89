/*
 * Shows a Species cell as its name in the species' own colours and darkens the primary background
 * on selection; an empty cell shows "--" in the table's normal or selection colours.
 */
package diaspora.renderer;

import diaspora.color.GeneralColours;
import diaspora.species.Species;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SpeciesRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Species s = (Species) value;

        // Null cells take the table's colours, chosen by selection state, so they look like plain
        // table cells.
        if(s == null) {
            this.setText("--");
            if(isSelected) {
                this.setBackground(table.getSelectionBackground());
                this.setForeground(table.getSelectionForeground());
            } else {
                this.setBackground(table.getBackground());
                this.setForeground(table.getForeground());
            }
        } else {
            this.setText(s.getName());
            GeneralColours c = s.getSpeciesColours();
            if(isSelected) {
                this.setBackground(c.getPrimaryColor().darker());
            } else {
                this.setBackground(c.getPrimaryColor());
            }
            // The foreground stays the secondary colour whether or not the row is selected; only
            // the background changes.
            this.setForeground(c.getSecondaryColor());      
        }

        return this;
    }


}
