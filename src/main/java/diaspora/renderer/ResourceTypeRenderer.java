/*
 * Renders a ResourceType cell as its string form, colored MERCHANDISE when the type is rare and
 * RAW_RESOURCES otherwise; null shows "--". Selected cells darken that color instead of using the
 * table's selection color.
 */
package diaspora.renderer;

import diaspora.freight.FreightClass;
import diaspora.resource.ResourceType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ResourceTypeRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean selected, boolean focus, int row, int column) {

        Component c = super.getTableCellRendererComponent(jTable, o, selected, focus, row, column);

        if (o == null) {
            setText("--");
            setToolTipText(null);
            FreightClassUtil.applyColor(this, null);
        } else {
            ResourceType resourceType = (ResourceType) o;

            setText(resourceType.toString());

            // Only rarity picks the color, so every common resource type shares one color and
            // every rare type shares the other.
            if (resourceType.isRare()) {
                FreightClassUtil.applyColor(this, FreightClass.MERCHANDISE);
            }
            else {
                FreightClassUtil.applyColor(this, FreightClass.RAW_RESOURCES);
            }
        }

        if (selected) {
            Color bg = getBackground();
            setBackground(bg.darker());
        }

        return c;
    }
}
