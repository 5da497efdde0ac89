package diaspora.renderer;

import diaspora.DiasporaContext;
import diaspora.faction.FactionAlertPrecedence;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an alert's precedence in colour: a live warning in red, flashing while the game clock
 * runs (the alert panel repaints four times a second), a live info in blue, and pacified alerts
 * in the yellow and grey of pacified thresholds.
 */
public class FactionAlertPrecedenceRenderer extends DefaultTableCellRenderer {
	private static final Color BG_WARNING = new Color(255, 50, 50);
	private static final Color BG_WARNING_FLASH = new Color(150, 0, 0);
	private static final Color BG_INFO = new Color(0, 50, 240);
	private static final Color BG_PACIFIED_WARNING = Color.YELLOW;
	private static final Color BG_PACIFIED_INFO = new Color(160, 160, 160);
	/** Half the period of the flashing, in milliseconds. */
	private static final long FLASH_MILLIS = 500;

	private final DiasporaContext context;

	public FactionAlertPrecedenceRenderer(DiasporaContext context) {
		this.context = context;
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final FactionAlertPrecedence precedence = (FactionAlertPrecedence) value;
		if (precedence == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			return this;
		}

		setText(precedence.toString());
		Color bg;
		Color fg = Color.WHITE;
		switch (precedence) {
		case Warning:
			// Flashing stops while the game is paused, so a paused game does not keep blinking.
			boolean flash = !context.getClock().isPaused() && (System.currentTimeMillis() / FLASH_MILLIS) % 2 == 0;
			bg = flash ? BG_WARNING_FLASH : BG_WARNING;
			break;
		case Info:
			bg = BG_INFO;
			break;
		case PacifiedWarning:
			bg = BG_PACIFIED_WARNING;
			fg = Color.BLACK;
			break;
		default:
			bg = BG_PACIFIED_INFO;
			fg = Color.BLACK;
			break;
		}

		if (isSelected) {
			setBackground(bg.darker());
		} else {
			setBackground(bg);
		}
		setForeground(fg);
		return this;
	}
}
