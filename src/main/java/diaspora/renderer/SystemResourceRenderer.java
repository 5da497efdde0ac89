/*
 * Renders a SystemResource cell as its resource text, colored MERCHANDISE when it is rare and
 * RAW_RESOURCES otherwise, the same scheme used for resource types; null shows "--". Selected
 * cells darken that color.
 */
package diaspora.renderer;

import diaspora.freight.FreightClass;
import diaspora.solar.SystemResource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SystemResourceRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean selected, boolean focus, int row, int column) {

        Component c = super.getTableCellRendererComponent(jTable, o, selected, focus, row, column);

        if (o == null) {
            setText("--");
            setToolTipText(null);
            FreightClassUtil.applyColor(this, null);
        } else {
            SystemResource systemResource = (SystemResource) o;

            setText(systemResource.getResource());

            // Rarity alone decides the color, so every common resource looks alike and every rare
            // one looks alike.
            if (systemResource.isRare()) {
                FreightClassUtil.applyColor(this, FreightClass.MERCHANDISE);
            }
            else {
                FreightClassUtil.applyColor(this, FreightClass.RAW_RESOURCES);
            }
        }

        // Runs last, so it darkens whichever class color was set above.
        if (selected) {
            Color bg = getBackground();
            setBackground(bg.darker());
        }

        return c;
    }
}
