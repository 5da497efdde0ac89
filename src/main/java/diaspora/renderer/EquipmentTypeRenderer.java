/*
 * Renders an EquipmentType cell and maps equipment types to freight class colours through
 * FreightClassUtil. applyColor is static, so other renderers such as EquipmentStringRenderer can
 * reuse the same mapping on their own component.
 */
package diaspora.renderer;

import diaspora.freight.FreightClass;
import diaspora.installation.equipment.EquipmentType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an equipment type in the same colour as the proficiency that improves it (see
 * ProficiencyRenderer).
 */
public class EquipmentTypeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final EquipmentType type = (EquipmentType) value;

		if (type == null) {
			setText("--");
		} else {
			setText(type.toString());
		}
		// The colour is applied in the null case too, so a reused label never keeps an earlier
		// cell's colours. Selection then darkens the result.
		applyColor(this, type);

		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}

	/**
	 * null gets the colour for no class.
	 */
	public static void applyColor(final Component component, final EquipmentType type) {
		// The null check has to come before the switch, because switching on a null enum throws a
		// NullPointerException.
		if (type == null) {
			FreightClassUtil.applyColor(component, null);
			return;
		}
		switch (type) {
		case WarpDrive:
			FreightClassUtil.applyColor(component, FreightClass.SUPPLIES);
			break;
		case JumpDrive:
			FreightClassUtil.applyColor(component, FreightClass.MUNITIONS);
			break;
		case Armour:
			FreightClassUtil.applyColor(component, FreightClass.MATERIALS);
			break;
		// Both deflector types share the chemicals colour, and both EPM types share the components
		// colour.
		case DeflectorField:
		case DeflectorStabliser:
			FreightClassUtil.applyColor(component, FreightClass.CHEMICALS);
			break;
		case EPMShell:
		case EPMAgency:
			FreightClassUtil.applyColor(component, FreightClass.COMPONENTS);
			break;
		// Any type not listed here gets the no-class grey.
		default:
			FreightClassUtil.applyColor(component, null);
		}
	}
}
