/*
 * Adapts a FreightStore's market quotes into a six-column Swing table model showing freight type,
 * class, import size and price, and export price and size. When given a store, the constructor
 * registers the model as its market listener. Each quoteImage call replaces the whole quote list
 * on the event dispatch thread and fires a table event. dispose removes the registration.
 */
package diaspora.freight;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FreightStoreMarketView extends AbstractTableModel implements
		FreightStoreMarketListener {

	private FreightStore store;
	
	/**
	 * Row index equals list index; quoteImage replaces this list rather than editing it.
	 */
	private ArrayList<MarketQuote> quotes = new ArrayList<MarketQuote>();
	
	public static final int COL_DESCRIPTION = 0;
	
	public static final int COL_CLASS = 1;
	
	public static final int COL_IMPORT_SZ = 2;
	
	public static final int COL_IMPORT_PX = 3;
	
	public static final int COL_EXPORT_PX = 4;

	public static final int COL_EXPORT_SZ = 5;	

	public FreightStoreMarketView() {
		this(null);
	}
	
	public FreightStoreMarketView(FreightStore store) {
		super();
		
		this.store = store;	
	
		if (store != null) {
			store.addFreightStoreMarketListener(this);
		}
		
		// Queued on the event dispatch thread, so the refresh runs after the constructor returns.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				fireTableDataChanged();
			}
			
		});
	}

	public int getRowCount() {
		return quotes.size();
	}

	public int getColumnCount() {
		// Must stay equal to the number of COL_ constants.
		return 6;
	}

	public String getColumnName(int column) {
		switch (column) {
		case COL_DESCRIPTION:
			return "Description";
		case COL_CLASS:
			return "Class";
		case COL_EXPORT_SZ:
			return "Export Quantity";
		case COL_EXPORT_PX:
			return "Export Limit Price";
		case COL_IMPORT_PX:
			return "Import Limit Price";
		case COL_IMPORT_SZ:
			return "Import Quantity";
		default:
			// Any index outside 0 to 5 gets a generic label, so 7 gives "col 7".
			return "col " + column;}
	}

	public Class<?> getColumnClass(int column) {
		switch (column) {
		case COL_DESCRIPTION:
			return FreightType.class;
		case COL_CLASS:
			return FreightClass.class;
		case COL_EXPORT_SZ:
			return Long.class;
		case COL_EXPORT_PX:
			return Long.class;
		case COL_IMPORT_PX:
			return Long.class;
		case COL_IMPORT_SZ:
			return Long.class;
		}		
		return Object.class;
	}

	public Object getValueAt(int row, int column) {
		// A row outside the current list throws IndexOutOfBoundsException.
		MarketQuote quote = quotes.get(row);

		switch (column) {
		case COL_DESCRIPTION:
			return quote.getType();			
		case COL_CLASS:
			return quote.getType().getFreightClass();
		case COL_IMPORT_SZ:
			return quote.getImportSize();
		case COL_IMPORT_PX:
			return quote.getImportLimitPrice();
		case COL_EXPORT_PX:
			return quote.getExportLimitPrice();
		case COL_EXPORT_SZ:
			return quote.getExportSize();
		}
		
		return null;
	}
	
	public boolean isNonZero(int row) {
		MarketQuote quote = quotes.get(row);
		// Only the limit prices are checked, so a quote with sizes but no prices counts as zero.
		return quote.getImportLimitPrice() != null || quote.getExportLimitPrice() != null;
	}
	
	public MarketQuote getQuote(int row) {
		return quotes.get(row);
	}

	public void quoteImage(FreightStore source, final ArrayList<MarketQuote> quoteSet) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// For example, 5 rows replaced by 5 repaints rows 0 to 4, 5 replaced by 3
				// refreshes fully, and 0 replaced by 0 fires nothing.
				int oldRows = getRowCount();
				
				quotes = quoteSet;
				
				int newRows = getRowCount();
				
				// a changed row count needs a full refresh, otherwise repaint the rows in place
				if (oldRows != newRows) {
					fireTableDataChanged();
				} else if (newRows > 0) {
					fireTableRowsUpdated(0, newRows-1);
				}
			}

		});
	}
	
	/**
	 * Without this the store keeps notifying the discarded view.
	 */
	public void dispose() {
		if (store != null) {
			store.removeFreightStoreMarketListener(this);
		}
	}

}
