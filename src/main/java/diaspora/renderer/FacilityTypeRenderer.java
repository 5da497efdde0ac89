package diaspora.renderer;

import diaspora.freight.FreightClass;
import diaspora.installation.research.FacilityType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a research facility type in a freight class colour: xenoanalysis in the xenotech colour,
 * incremental research in the products colour, vacant facilities in the colour for no class.
 */
public class FacilityTypeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FacilityType type = (FacilityType) value;

		if (type == null) {
			setText("--");
			FreightClassUtil.applyColor(this, null);
		} else {
			setText(type.toString());
			switch (type) {
			case Incremental:
				FreightClassUtil.applyColor(this, FreightClass.PRODUCTS);
				break;
			case Xenoanalysis:
				FreightClassUtil.applyColor(this, FreightClass.XENOTECH);
				break;
			default:
				FreightClassUtil.applyColor(this, null);
			}
		}

		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}
}
