/*
 * Renders a Utilization as a right-aligned whole percentage on a background whose hue moves from
 * green toward orange as utilization rises. A null cell shows 0% on the green.
 */
package diaspora.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UtilizationRenderer extends DefaultTableCellRenderer {

    public UtilizationRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean selected, boolean focus, int row, int column) {

        Component c = super.getTableCellRendererComponent(jTable, o, selected, focus, row, column);

        Utilization utilization = (Utilization) o;

        double u=0;

        // Casting null does not throw, so a null cell keeps u = 0.
        if (o != null) {
            u = utilization.getUtilization();
        }

        // Hue runs from 0.34 at no utilization down to 0.07 at full utilization
        int rgb = Color.HSBtoRGB((float)(0.07f + ((1-u)*0.27f)), 1.0f, 1.0f);
        // Example: u = 0.5 gives hue 0.07 + 0.5 * 0.27 = 0.205.
        Color color = new Color(rgb);

        if (selected) {
            setBackground(color.darker());
        }
        else {
            setBackground(color);
        }

        // Truncates rather than rounds, so 0.999 shows as 99%.
        setText(String.format("%d%%",(int)( 100*u)));

        return c;
    }
}
