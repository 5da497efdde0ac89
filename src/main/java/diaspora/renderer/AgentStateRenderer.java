/*
 * Table cell renderer for AgentState values. After the default setup it writes the state's text
 * and colours the background by state, using a darker shade for a selected row. For null it shows
 * "--" in the table's own colours.
 */
package diaspora.renderer;

import diaspora.agent.AgentState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an agent's state in colour: active in green, idle in blue, suspended in yellow.
 */
public class AgentStateRenderer extends DefaultTableCellRenderer {
	private static final Color BG_ACTIVE = new Color(0, 240, 0);
	private static final Color BG_IDLE = new Color(0, 50, 240);
	private static final Color BG_SUSPENDED = Color.YELLOW;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final AgentState state = (AgentState) value;
		// This one component draws every cell, so null must reset the colours or it would keep
		// those of the last state drawn.
		if (state == null) {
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

		setText(state.toString());
		Color bg;
		// Text is black unless the state is Idle, whose dark blue background needs white text.
		Color fg = Color.BLACK;
		switch (state) {
		case Active:
			bg = BG_ACTIVE;
			break;
		case Idle:
			bg = BG_IDLE;
			fg = Color.WHITE;
			break;
		// Any state other than Active or Idle gets the suspended yellow with black text.
		default:
			bg = BG_SUSPENDED;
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
