/*
 * Table model listing the fixed set of freight types that can be quoted, minus those the market
 * already has, as a description column and a freight class column. Rows stay in the order the
 * constructor builds; any sorting is done by the view, so callers must pass model rows to getKey.
 */
package diaspora.freight;

import static diaspora.freight.FreightType.*;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class AddQuoteTableModel extends AbstractTableModel {
	private ArrayList<MarketKey> keys = new ArrayList<MarketKey>();; 
	
	/**
	 * Column indexes shared with the dialog, which sorts on COL_CLASS.
	 */
	final public static int COL_DESCRIPTION = 0;
	final public static int COL_CLASS = 1;
	
	public AddQuoteTableModel(Collection<MarketKey> existingMarketKeys) {
		keys.add(new MarketKey(REFINED_METALS_FERROUS));
		keys.add(new MarketKey(REFINED_METALS_NONFERROUS));
		keys.add(new MarketKey(REFINED_METALS_PRECIOUS));
		keys.add(new MarketKey(REFINED_METALS_RARE));
		keys.add(new MarketKey(REFINED_METALS_SUPERHEAVY));
		
		keys.add(new MarketKey(REFINED_INDUSTRIAL));
		
		keys.add(new MarketKey(REFINED_COMPOUNDS_ORGANIC));
		keys.add(new MarketKey(REFINED_COMPOUNDS_INORGANIC));
		keys.add(new MarketKey(REFINED_WATER));

		keys.add(new MarketKey(REFINED_K_FILAMENTS));
		keys.add(new MarketKey(REFINED_Q_FILAMENTS));
		keys.add(new MarketKey(REFINED_E_FILAMENTS));
		
		keys.add(new MarketKey(MERCHANDISE_BEVERAGE));
		keys.add(new MarketKey(MERCHANDISE_ESSENTIAL_OILS));
		keys.add(new MarketKey(MERCHANDISE_FLOWERS));
		keys.add(new MarketKey(MERCHANDISE_FRUIT));
		keys.add(new MarketKey(MERCHANDISE_GEMSTONES));
		keys.add(new MarketKey(MERCHANDISE_MINERALS_ORNAMENTAL));
		keys.add(new MarketKey(MERCHANDISE_PETS));
		keys.add(new MarketKey(MERCHANDISE_PSYCHOACTIVE));
		keys.add(new MarketKey(MERCHANDISE_SPICES));
		
		keys.add(new MarketKey(XENOTECH_COMMAND_SYSTEMS));
		keys.add(new MarketKey(XENOTECH_DEFLECTOR_FIELD_GENERATORS));
		keys.add(new MarketKey(XENOTECH_DEFLECTOR_FIELD_STABILISERS));
		keys.add(new MarketKey(XENOTECH_EPM_SYSTEMS));
		keys.add(new MarketKey(XENOTECH_HULL_PLATING));
		keys.add(new MarketKey(XENOTECH_JUMP_ACTUATORS));
		keys.add(new MarketKey(XENOTECH_WARP_INDUCTORS));
		keys.add(new MarketKey(XENOTECH_WEAPON_SYSTEMS));
		
		keys.add(new MarketKey(LIVE_REFUGEES));
		keys.add(new MarketKey(LIVE_PIRATES));
		keys.add(new MarketKey(LIVE_PRISONERS));
		
		keys.add(new MarketKey(SUPPLIES_FOREIGN_AID));
		
		// Removal relies on MarketKey equality by freight type, so freshly built keys match the
		// market's; with REFINED_WATER and LIVE_PIRATES already quoted, the 33 keys drop to 31
		// rows.
		keys.removeAll(existingMarketKeys);
	}

  public MarketKey getKey(int row) {
    return keys.get(row);
  }

	@Override
	public int getRowCount() {
		return keys.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public String getColumnName(int column) {
		switch(column) {
		case COL_DESCRIPTION: return "Description";
		case COL_CLASS: return "Class";
		// Only reached for indexes outside the two columns getColumnCount reports.
		default: return "col " + column; 
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case COL_DESCRIPTION: return MarketKey.class;
		case COL_CLASS: return FreightClass.class;
		default: return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		MarketKey key = keys.get(row);
		
		switch(column) {
		case COL_DESCRIPTION: return key;
		// The class column is derived from the key's freight type rather than stored.
		case COL_CLASS: return key.getType().getFreightClass();
		}
		return null;
	}
}
