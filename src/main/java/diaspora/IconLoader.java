package diaspora;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Loads images and icons from the classpath by resource path, for example
 * "diaspora/icons/dias_add.png". Each path is loaded once and the icon shared after that.
 */
public final class IconLoader {
	private static final Logger logger = Logger.getLogger(IconLoader.class.getName());
	private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<String, ImageIcon>();
	
	private IconLoader() {
	}
	
	/**
	 * A path with no resource gives a blank 16x16 icon, so a missing image leaves a blank button
	 * (which Swing can still grey out when disabled) rather than stopping the window that asked
	 * for it.
	 */
	public static ImageIcon getIcon(String path) {
		ImageIcon icon = icons.get(path);
		if (icon == null) {
			URL url = IconLoader.class.getClassLoader().getResource(path);
			if (url == null) {
				logger.warning("Could not find icon " + path);
				icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			} else {
				icon = new ImageIcon(url);
			}
			icons.put(path, icon);
		}
		return icon;
	}
	
	/**
	 * Blank when the path has no resource.
	 */
	public static Image getImage(String path) {
		return getIcon(path).getImage();
	}
}
