package diaspora.renderer;

import diaspora.faction.diplomacy.OpinionValue;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an opinion as its descriptor and value, for example "Friendly (24)". Opinions above 5 are
 * drawn in green and below -5 in red, as on the relations panel.
 */
public class OpinionValueRenderer extends DefaultTableCellRenderer {
	private static final Color DARK_RED = new Color(190, 20, 20);
	private static final Color DARK_GREEN = new Color(60, 160, 60);
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final OpinionValue opinion = (OpinionValue) value;

		if (opinion == null) {
			setText("--");
		} else {
			setText(String.format("%s (%s)", opinion.getDescriptor(), DECIMAL_FORMAT.format(opinion.getOpinion())));
		}
		// Selected rows keep the selection foreground set by the super call. Unselected ones are
		// always set, because setForeground also becomes the colour the next cell starts from.
		if (!isSelected) {
			if (opinion != null && opinion.getOpinion() > 5) {
				setForeground(DARK_GREEN);
			} else if (opinion != null && opinion.getOpinion() < -5) {
				setForeground(DARK_RED);
			} else {
				setForeground(table.getForeground());
			}
		}
		return lab;
	}
}
