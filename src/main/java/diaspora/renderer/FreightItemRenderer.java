/*
 * Shows a FreightItem's description in colours chosen by FreightClassUtil from the item type's
 * freight class. When the row is selected, that colour is darkened instead of using the table's
 * selection colour.
 */
package diaspora.renderer;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FreightItemRenderer extends DefaultTableCellRenderer {
	private final Faction faction;
	private final DiasporaContext context;
	
	public FreightItemRenderer(final DiasporaContext context, final Faction faction) {
		this.context = context;
		this.faction = faction;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		
		// The super just sets foreground and background
		// It happens that they have the same default colours
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FreightItem fi = (FreightItem)value;
		
		if(fi==null) {
			setText("--");
			this.setToolTipText(null);
			// Passing a null class lets FreightClassUtil pick the colours for an empty cell as
			// well.
			FreightClassUtil.applyColor(this, null);
		} else {
			final String desc = fi.getDescription();
			this.setText(desc);
			
			FreightClassUtil.applyColor(this, fi.getType().getFreightClass());
		}
		

		// This runs after applyColor, so the darker shade is derived from the freight-class
		// background that applyColor set.
		if ( isSelected ) {
			setBackground(getBackground().darker());
		}
		return lab;
	}

	

	
}
