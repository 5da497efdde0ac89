package diaspora;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

/**
 * Stores small objects such as window sizes and locations in user preferences as XML.
 */
public final class Utilities {
	
	private Utilities() {
	}
	
	/**
	 * Encodes a bean, such as a Dimension or Point, as an XML string.
	 */
	public static String xmlEncode(Object object) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(object);
		encoder.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
	
	/**
	 * Decodes an object stored by xmlEncode under the key. Null when nothing is stored or the
	 * stored text cannot be decoded.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T recoverEncodedObject(Preferences preferences, String key) {
		String xml = preferences.get(key, null);
		if (xml == null) {
			return null;
		}
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
			return (T) decoder.readObject();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
