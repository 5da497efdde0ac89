/*
 * Renders an EffectorState table cell as the state's text on its own primary background and
 * secondary foreground, or as a grey "--" cell when empty.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EffectorStateRenderer extends DefaultTableCellRenderer {
    private static final Color NULL_BACKGROUND = new Color(160, 160, 160);
    private static final Color NULL_FOREGROUND = Color.BLACK;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets font, border and focus first; the colours set below then
        // replace its background and foreground.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        EffectorState f = (EffectorState) value;

        if(value == null) {
            this.setText("--");
            this.setBackground(NULL_BACKGROUND);
            this.setForeground(NULL_FOREGROUND);
        } else {
            this.setText(f.toString());
            this.setBackground(f.getPrimaryColor());
            this.setForeground(f.getSecondaryColor());      
        }
        if(isSelected) {
            // This runs after either branch, so selected empty grey cells are darkened too.
            this.setBackground(this.getBackground().darker());
        }

        return this;
    }


}
