/*
 * Shows a faction's AI values from its variable store as a three-column table of key, kind and
 * value. Rows are gathered under the global BigLock into a fresh list and then handed to the table
 * model, so the model never reads the store itself. Gathering runs when the parent frame becomes
 * visible and when the refresh button is pressed. Subclasses may override addRows to add more
 * rows.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * Wizard-mode tab listing a faction's AI values by key: the strings, integers, string sets,
 * integer maps, integer lists and double lists kept in its variable store. The list is read when
 * the tab opens and again on refresh.
 */
@SuppressWarnings("serial")
public class FactionAIContextViewPanel extends InfoPanel {
	private final Faction faction;
	private final AIContextView view = new AIContextView();

	public FactionAIContextViewPanel(DiasporaContext context, Faction faction) {
		this("AI Context", faction);
	}

	protected FactionAIContextViewPanel(String name, Faction faction) {
		super(name);

		this.faction = faction;

		setLayout(new BorderLayout(0, 0));

		final JTable table = new JTable(view);
		// The sorter orders the key column numerically because getColumnClass reports Integer for
		// it.
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		final ToolAction refreshAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_clockwise.png"), "refresh") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		};

		final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.add(refreshAction);
		toolbar.setFloatable(false);

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(toolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(400, 200));
	}

	/**
	 * Reads the rows again under the shared lock and redraws the table.
	 */
	protected final void refresh() {
		final List<Object[]> rows = new ArrayList<>();
		final ReentrantLock lock = BigLock.getLock();
		lock.lock();

		try {
			addRows(rows);
		} finally {
			lock.unlock();
		}

		// The model is updated after unlocking, so table listeners never run while the lock is
		// held.
		view.setRows(rows);
	}

	/**
	 * Adds one row of key, kind and value for each AI value shown.
	 */
	protected void addRows(List<Object[]> rows) {
		// Rows are grouped by kind in this fixed order until the user sorts a column.
		addRows(rows, "String", faction.getVariableStore().getAIStringContext());
		addRows(rows, "Integer", faction.getVariableStore().getAIIntegerContext());
		addRows(rows, "String Set", faction.getVariableStore().getAIStringSetContext());
		addRows(rows, "Integer Map", faction.getVariableStore().getAIIntegerMapContext());
		addRows(rows, "Integer List", faction.getVariableStore().getAIIntegerListContext());
		addRows(rows, "Double List", faction.getVariableStore().getAIDoubleListContext());
	}

	protected static void addRows(List<Object[]> rows, String kind, Map<Integer, ?> context) {
		// A null map adds nothing, so a store lacking one kind of value still lists the others.
		if (context != null) {
			for (Map.Entry<Integer, ?> entry : context.entrySet()) {
				// String.valueOf shows a null value as the text null and matches the String type
				// reported for the value column.
				rows.add(new Object[] {entry.getKey(), kind, String.valueOf(entry.getValue())});
			}
		}
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		// Hiding the frame leaves the last rows in place.
		if (visible) {
			refresh();
		}
	}

	@Override
	public void dispose() {
	}

	private static final class AIContextView extends AbstractTableModel {
		private List<Object[]> rows = new ArrayList<>();

		public void setRows(List<Object[]> rows) {
			// The list is kept as given, not copied. refresh builds a new one each time, so the
			// list is never shared with the store.
			this.rows = rows;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Key";
			case 1:
				return "Kind";
			case 2:
				return "Value";
			default:
				return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Integer.class : String.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Row and column indexes are in model order, because JTable converts sorted view
			// indexes before calling here.
			return rows.get(row)[column];
		}
	}
}
