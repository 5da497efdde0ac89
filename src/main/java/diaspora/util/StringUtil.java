package diaspora.util;

import java.util.List;

/**
 * Text helpers for messages.
 */
public final class StringUtil {
	
	private StringUtil() {
	}
	
	/**
	 * Joins the items as in a sentence: "A", "A and B", "A, B and C".
	 */
	public static String listToString(List<?> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(i == items.size() - 1 ? " and " : ", ");
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
