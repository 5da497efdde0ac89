/*
 * Colours each LegislationType cell by category. The four Decrease types get red, the four
 * Increase types green, Peace pale blue with black text, and every other type dark blue; all but
 * Peace use white text. Selection darkens the category colour, and null cells show "--" in the
 * table's own colours.
 */
package diaspora.renderer;

import diaspora.faction.diplomacy.LegislationType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LegislationTypeRenderer extends DefaultTableCellRenderer {
	/**
	 * Category backgrounds; the increase, decrease and reform colours are dark enough for the
	 * white text used with them.
	 */
	private Color BG_INCREASE = new Color( 0, 133,  66);
	private Color BG_DECREASE = new Color(200,   0,   0);
	private Color BG_REFORM =   new Color(  8,  64, 129);
	private Color BG_PEACE =    new Color(150, 210, 230);

	public LegislationTypeRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		// The super just sets foreground and background
		// It happens that they have the same default colours

		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final LegislationType type = (LegislationType)value;

		if(value==null) {
			this.setText("--");
			if ( isSelected ) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else { 
			
			this.setText(type.toString());

			Color bg = null;
			Color fg = Color.WHITE;
			
			switch(type) {
			case DecreaseIndividualFreedom:
			case DecreaseParticipation:
			case DecreaseRuleOfLaw:
			case DecreaseSecularism:
				bg = BG_DECREASE;
				break;
			case IncreaseIndividualFreedom:
			case IncreaseParticipation:
			case IncreaseRuleOfLaw:
			case IncreaseSecularism:
				bg = BG_INCREASE;
				break;
			case Peace:
				bg = BG_PEACE;
				fg = Color.BLACK;
				break;
			// Any constant not listed above, including Peace-unrelated reforms, falls to the
			// reform colour.
			default:
				bg = BG_REFORM;
				break;
			}

			if ( isSelected )
				this.setBackground(bg.darker());
			else
				this.setBackground(bg);
			// The foreground is set whether or not the cell is selected, so selected cells keep
			// white or black text instead of the table's selection foreground.
			this.setForeground(fg);
		}
		return lab;
	}

}
