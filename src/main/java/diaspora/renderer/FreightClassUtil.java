package diaspora.renderer;

import diaspora.color.GeneralColours;
import diaspora.freight.FreightClass;

import java.awt.Color;
import java.awt.Component;
import java.util.EnumMap;
import java.util.Map;

/**
 * Colours table cells by freight class, so that freight types, resources and the values related
 * to them share one colour per class. A null class gets a neutral grey.
 */
public final class FreightClassUtil {
	private static final GeneralColours NO_CLASS = new GeneralColours(new Color(160, 160, 160));
	private static final Map<FreightClass, GeneralColours> COLOURS = new EnumMap<FreightClass, GeneralColours>(FreightClass.class);

	static {
		COLOURS.put(FreightClass.RAW_RESOURCES, new GeneralColours(new Color(150, 110, 70)));
		COLOURS.put(FreightClass.REFINED_RESOURCES, new GeneralColours(new Color(190, 190, 200)));
		COLOURS.put(FreightClass.CHEMICALS, new GeneralColours(new Color(120, 200, 230)));
		COLOURS.put(FreightClass.AGRICULTURE, new GeneralColours(new Color(90, 190, 70)));
		COLOURS.put(FreightClass.MATERIALS, new GeneralColours(new Color(110, 110, 130)));
		COLOURS.put(FreightClass.COMPONENTS, new GeneralColours(new Color(230, 200, 60)));
		COLOURS.put(FreightClass.PRODUCTS, new GeneralColours(new Color(70, 110, 210)));
		COLOURS.put(FreightClass.SUPPLIES, new GeneralColours(new Color(240, 150, 50)));
		COLOURS.put(FreightClass.MUNITIONS, new GeneralColours(new Color(200, 40, 40)));
		COLOURS.put(FreightClass.MERCHANDISE, new GeneralColours(new Color(220, 100, 200)));
		COLOURS.put(FreightClass.XENOTECH, new GeneralColours(new Color(40, 220, 180)));
		COLOURS.put(FreightClass.LIVE, new GeneralColours(new Color(250, 180, 180)));
	}

	private FreightClassUtil() {
	}

	/**
	 * Sets the component's background to the class colour and its foreground to a text colour that
	 * reads on it. Renderers darken the background afterwards for selected rows.
	 */
	public static void applyColor(final Component component, final FreightClass freightClass) {
		final GeneralColours colours = (freightClass == null) ? NO_CLASS : COLOURS.get(freightClass);
		component.setBackground(colours.getPrimaryColor());
		component.setForeground(colours.getSecondaryColor());
	}
}
