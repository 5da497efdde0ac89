/*
 * Shows the sovereignty claims on a system as a table of faction, claim date and current
 * occupation. Refreshing follows setParentFrameVisible: while the frame is shown a
 * renderer-executor task waits for the event thread to run renderRunnable, which takes the BigLock
 * and rebuilds the rows in ClaimsView. Each rebuild copies the claim map into a TreeMap, so rows
 * follow the factions' ordering, and replaces every row. The occupation column is not stored in
 * the rows but looked up from the model each time a cell is read.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the sovereignty claims on a system: the claiming faction, the date of the claim and
 * whether the faction occupies the system now. The list is rebuilt every 500 ms while the frame is
 * visible.
 */
@SuppressWarnings("serial")
public class SolarSovereigntyViewPanel extends InfoPanel {
	private static final int COL_FACTION = 0;
	private static final int COL_CLAIMED = 1;
	private static final int COL_OCCUPYING = 2;

	private final DiasporaContext context;
	private final SolarModel solarModel;
	private final ClaimsView view = new ClaimsView();
	private final JTable table;
	/**
	 * Null while no refresh is scheduled; read and written only under the BigLock in
	 * setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	/**
	 * Runs on the event thread and holds the same BigLock as setParentFrameVisible while the claim
	 * map is copied.
	 */
	private final Runnable renderRunnable = new Runnable() {
		public void run() {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				view.update();
			} finally {
				lock.unlock();
			}
		}
	};

	public SolarSovereigntyViewPanel(DiasporaContext context, SolarModel solarModel) {
		super("Sovereignty");
		this.context = context;
		this.solarModel = solarModel;

		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fills the rows once, without taking the lock, so the table has content before the first
		// scheduled refresh.
		view.update();

		add(new JScrollPane(table), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// A repeated show while a schedule is live does not start a second one.
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								// invokeAndWait holds the executor thread until the rebuild ends,
								// so rebuilds never overlap and each starts 500 ms after the last
								// one finished. Exceptions are swallowed, since one escaping run
								// would stop later runs.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
								// ignored, so the schedule survives
							}
						}
					}, 500L, 500L, TimeUnit.MILLISECONDS);
				}
			} else if (renderFuture != null) {
				// cancel(false) lets a rebuild already running finish; clearing the field lets the
				// next show schedule again.
				renderFuture.cancel(false);
				renderFuture = null;
			}
		} finally {
			lock.unlock();
		}
	}

	private final class ClaimsView extends AbstractTableModel {
		private List<Map.Entry<Faction, SovereigntyClaim>> claims = new ArrayList<Map.Entry<Faction, SovereigntyClaim>>();

		/**
		 * Rebuilds the rows from the claims held now; runs on the event thread.
		 */
		public void update() {
			// The TreeMap sorts the claims by faction and detaches the rows from the model's map.
			// Every refresh fires a full data change, which also clears any row the user selected.
			claims = new ArrayList<Map.Entry<Faction, SovereigntyClaim>>(new TreeMap<Faction, SovereigntyClaim>(solarModel.getSovereigntyClaims()).entrySet());
			fireTableDataChanged();
		}

		public int getRowCount() {
			return claims.size();
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COL_FACTION:
				return "Faction";
			case COL_CLAIMED:
				return "Claimed";
			case COL_OCCUPYING:
				return "Occupying";
			default:
				return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// A Boolean column is drawn by JTable as a check box.
			if (column == COL_OCCUPYING) {
				return Boolean.class;
			}
			return String.class;
		}

		public Object getValueAt(int row, int column) {
			final Map.Entry<Faction, SovereigntyClaim> claim = claims.get(row);
			switch (column) {
			case COL_FACTION:
				// The faction comes from the map key, because a claim held in the map may carry a
				// null faction.
				return claim.getKey().getName();
			case COL_CLAIMED:
				return TimeUtil.timeToString(claim.getValue().getTimeInMillans());
			case COL_OCCUPYING:
				// Looked up each time the cell is read, so the check box shows the occupying
				// factions at paint time rather than at the last rebuild.
				return solarModel.getOccupyingFactions().contains(claim.getKey());
			default:
				return null;
			}
		}
	}
}
