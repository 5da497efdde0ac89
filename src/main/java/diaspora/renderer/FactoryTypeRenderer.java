/*
 * Renders a FactoryType cell. getFreightClass maps each factory type to the freight class it
 * produces, FreightClassUtil.applyColor turns that class into the cell colours, and selection
 * darkens the result.
 */
package diaspora.renderer;

import diaspora.freight.FreightClass;
import diaspora.installation.factory.FactoryType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a factory type in the colour of the freight class it produces; vacant factories get the
 * colour for no class.
 */
public class FactoryTypeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FactoryType type = (FactoryType) value;

		if (type == null) {
			setText("--");
		} else {
			setText(type.toString());
		}
		// The colour is set even for an empty cell, because getFreightClass returns null there and
		// so gives the no-class grey.
		FreightClassUtil.applyColor(this, getFreightClass(type));

		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}

	/**
	 * Returns null both for a null type and for any type the switch does not list, and applyColor
	 * treats that null as no class. For example, Refinery maps to REFINED_RESOURCES.
	 */
	private static FreightClass getFreightClass(final FactoryType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case Extraction:
			return FreightClass.RAW_RESOURCES;
		case Refinery:
			return FreightClass.REFINED_RESOURCES;
		case Chemicals:
			return FreightClass.CHEMICALS;
		case Agricultural:
			return FreightClass.AGRICULTURE;
		case Materials:
			return FreightClass.MATERIALS;
		case Components:
			return FreightClass.COMPONENTS;
		case Products:
			return FreightClass.PRODUCTS;
		case Supplies:
			return FreightClass.SUPPLIES;
		case Munitions:
			return FreightClass.MUNITIONS;
		default:
			return null;
		}
	}
}
