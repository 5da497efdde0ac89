/*
 * Loads the classpath resource diaspora.properties once, during class initialisation, and serves
 * its version and wizardCapable entries through static getters.
 */
package diaspora.properties;

import java.io.InputStream;
import java.util.Properties;

public class DiasporaProperties {
	private static String version = "???";
	private static boolean wizardCapable = false;

	static {
		Properties props = new Properties();
		// Any exception here, including the NullPointerException from load when the resource is
		// absent, leaves the defaults "???" and false.
		try (InputStream in = DiasporaProperties.class.getResourceAsStream("diaspora.properties")) {
			props.load(in);
			version = props.getProperty("version", "???");
			wizardCapable = Boolean.valueOf(props.getProperty("wizardCapable", "false"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVersion() {
		return version;
	}

	public static boolean isWizardCapable() {
		return wizardCapable;
	}
}
