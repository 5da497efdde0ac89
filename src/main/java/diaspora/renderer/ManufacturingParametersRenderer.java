/*
 * Renders a ManufacturingParameters cell as the name of its freight type, colored by that type's
 * freight class, with an HTML tooltip. When the parameters have output text, the tooltip shows it,
 * followed by a table of batch constituents if there are any. Without output text, the tooltip
 * lists the constituents required for one batch of the batch output. Selected cells get a darker
 * version of the class color.
 */
package diaspora.renderer;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestUtil;
import diaspora.installation.factory.ManufacturingParameters;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ManufacturingParametersRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean selected, boolean focus, int row, int column) {

        // The superclass call sets the default colors and border first, so the text, tooltip and
        // color set below override them.
        Component c = super.getTableCellRendererComponent(jTable, o, selected, focus, row, column);

        if (o == null) {
            setText("--");
            setToolTipText(null);
            FreightClassUtil.applyColor(this, null);
        }
        else {
            ManufacturingParameters parameters = (ManufacturingParameters) o;
            FreightType freightType = parameters.getType();

            setText(freightType.toString());

            String outputText = parameters.getOutputText();

            if (outputText != null) {
                if (parameters.getBatchConstituents().size() > 0)
                    setToolTipText("<html>" + outputText + ":<br>" + ManifestUtil.manifestToHTMLTable(parameters.getBatchConstituents()) +
                            "</html>");
                else
                    setToolTipText("<html>" + outputText + "</html>");
            }
            else {
                setToolTipText("<html>Requirements for batch of " + parameters.getBatchOutput() + ":<br>" +
                        ManifestUtil.manifestToHTMLTable(
                                parameters.getBatchConstituents()) + "</html>");
            }

            FreightClassUtil.applyColor(this, freightType.getFreightClass());
        }

        // Runs after applyColor, so it darkens the class background that was just chosen rather
        // than the table's selection color.
        if (selected) {
            Color bg = getBackground();
            setBackground(bg.darker());
        }

        return c;
    }
}
