/*
 * Renders SolarObjectType cells on a fixed background colour per kind, taken from a static table,
 * with the text in that entry's secondary colour. The background is darkened on selected rows.
 * Empty cells fall back to the table's own normal or selection colours.
 */
package diaspora.renderer;

import diaspora.color.GeneralColours;
import diaspora.solar.object.SolarObjectType;

import java.awt.Color;
import java.awt.Component;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a kind of solar object by its description, in a colour for the kind.
 */
public class SolarObjectTypeRenderer extends DefaultTableCellRenderer {
	/**
	 * Filled once by the static block with seven kinds, and read only by the renderer.
	 */
	private static final Map<SolarObjectType, GeneralColours> COLOURS = new EnumMap<SolarObjectType, GeneralColours>(SolarObjectType.class);

	static {
		COLOURS.put(SolarObjectType.Star, new GeneralColours(new Color(250, 220, 80)));
		COLOURS.put(SolarObjectType.RockyPlanet, new GeneralColours(new Color(160, 110, 70)));
		COLOURS.put(SolarObjectType.GasGiant, new GeneralColours(new Color(230, 160, 90)));
		COLOURS.put(SolarObjectType.Satellite, new GeneralColours(new Color(180, 180, 180)));
		COLOURS.put(SolarObjectType.ResourceField, new GeneralColours(new Color(120, 90, 60)));
		COLOURS.put(SolarObjectType.InterSystemLink, new GeneralColours(new Color(150, 100, 220)));
		COLOURS.put(SolarObjectType.Fleet, new GeneralColours(new Color(0, 50, 240)));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final SolarObjectType type = (SolarObjectType) value;
		// Colours are set on both branches because DefaultTableCellRenderer.setBackground and
		// setForeground also store the colour as the unselected default. Without the reset, the
		// super call for the next cell would reuse the previous kind's colours.
		if (type == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			// Every kind the column can hold needs an entry in COLOURS. An unmapped kind gives
			// null here.
			final GeneralColours colours = COLOURS.get(type);
			setText(type.getDescription());
			if (isSelected) {
				setBackground(colours.getPrimaryColor().darker());
			} else {
				setBackground(colours.getPrimaryColor());
			}
			// The foreground stays the kind's secondary colour even on selected rows.
			setForeground(colours.getSecondaryColor());
		}

		// This is the same component the super call returns.
		return this;
	}
}
