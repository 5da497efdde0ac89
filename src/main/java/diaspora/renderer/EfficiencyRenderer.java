package diaspora.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer that shows an efficiency as a percentage on a coloured background.
 *
 */
public class EfficiencyRenderer extends DefaultTableCellRenderer {
	
	public EfficiencyRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		double eff = 0;
		// A null cell is treated as zero efficiency and drawn red-orange with the text "0%".
		if(value!=null)eff = ((Efficiency)value).getEfficiency();
		Efficiency num = (Efficiency) value;

		// Hue runs from red-orange at zero efficiency to green at full efficiency
		final float dangerHue = (float) (0.07f+0.27f*eff);
		int rgb = Color.HSBtoRGB(dangerHue, 1, 1);
		Color targetColor = new Color(rgb);
		if ( isSelected ) {
			setBackground(targetColor.darker());
		} else {
			this.setBackground(targetColor);
		}
		
		// Truncates rather than rounds, so 0.999 shows as "99%".
		this.setText(String.format("%d%%", (int)(eff*100)));
		
		return lab;
	}

}
