/*
 * Paints an Attitude table cell in the attitude's primary colour with its secondary colour as
 * text, and darkens the background when the cell is selected; a null cell shows "--" in the
 * table's normal or selection colours.
 */
package diaspora.renderer;

import diaspora.faction.Attitude;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AttitudeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		
		// The super just sets foreground and background
		// It happens that they have the same default colours
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Casting null succeeds, so att is dereferenced only in the non-null branch below.
		Attitude att = (Attitude) value;
		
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
		
		
		this.setText(att.toString());
		
		if ( isSelected ) {
			this.setBackground(att.getPrimaryColor().darker());
		} else {
			this.setBackground(att.getPrimaryColor());
		}
		this.setForeground(att.getSecondaryColor());
		}
		// lab is this same renderer, so the text and colours set above are what gets painted.
		return lab;
	}

}
