/*
 * Two-column table model listing each government metric of one faction, with its current value
 * shown as progress out of 100. Rows come from a cached array of every GovernmentMetric constant,
 * so the row count is fixed. update therefore only fires a full data change on the Swing event
 * thread.
 */
package diaspora.faction.diplomacy;

import diaspora.faction.Faction;
import diaspora.faction.GovernmentMetric;
import diaspora.renderer.LongProgress;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class GovernmentMetricsView extends AbstractTableModel {

	private final Faction faction;

	public static final int COL_METRIC = 0;
	public static final int COL_VALUE = 1;
	
	/**
	 * Enum declaration order fixes the row order; values() is called once because it returns a new
	 * array on each call.
	 */
	private static final GovernmentMetric[] metrics = GovernmentMetric.values();
	
	
	public GovernmentMetricsView(Faction faction) {
		this.faction = faction;
	}

	@Override
	public int getRowCount() {
		return metrics.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public String getColumnName(int column) {
		switch(column) {
			case COL_METRIC: return "Metric";
			case COL_VALUE: return "Value";
		}
		return "col " + column;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case COL_METRIC: return String.class;
			case COL_VALUE: return LongProgress.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch(columnIndex) {
			case COL_METRIC: return metrics[rowIndex].toString();
			case COL_VALUE: return new LongProgress(faction.getGovernmentMetric(metrics[rowIndex]), 100L);
		}
		return null;
	}

	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}
	
	public String toString() {
		return getClass().getName() + " [" + faction.getName() + "]";
	}
	
}
