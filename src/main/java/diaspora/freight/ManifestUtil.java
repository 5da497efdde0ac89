package diaspora.freight;

import java.util.List;

public final class ManifestUtil {

    private ManifestUtil() {
    }

    /**
     * An HTML table of one row per item, volume then type, for use inside an html tooltip.
     */
    public static String manifestToHTMLTable(final List<ManifestItem> manifest) {
        final StringBuilder sb = new StringBuilder("<table>");
        for (final ManifestItem item : manifest) {
            sb.append("<tr><td align=\"right\">").append(item.getVolume()).append("</td><td>")
                    .append(item.getType()).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }
}
