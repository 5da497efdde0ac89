/*
 * Shows a sortable table of fleets with a side toolbar holding one button per tabular action of
 * the selected fleet. While the frame is shown, setParentFrameVisible keeps a task on the renderer
 * executor that waits for the event thread to run renderRunnable; that runnable takes the BigLock
 * and calls FleetsView.update. The model keeps its last row list and replaces it only when the
 * visible list differs; otherwise it just repaints the rows. Hiding the frame cancels the task.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the fleets of a system that the player can see: every fleet of a monitored system (or in
 * wizard mode), else the player's own fleets and the recorded sightings. The list is rebuilt every
 * 500 ms while the frame is visible.
 */
@SuppressWarnings("serial")
public class SolarFleetsViewPanel extends InfoPanel {
	/**
	 * Column indices shared by the name, class and value switches; getColumnCount returns 4 to
	 * match them.
	 */
	private static final int COL_NAME = 0;
	private static final int COL_FACTION = 1;
	private static final int COL_MEMBERS = 2;
	private static final int COL_VOLUME = 3;

	private final DiasporaContext context;
	private final SolarModel solarModel;
	private final FleetsView view = new FleetsView();
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	/**
	 * Null while no refresh is scheduled; read and written only under the BigLock in
	 * setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	/**
	 * Runs on the event thread and holds the same BigLock that setParentFrameVisible uses while
	 * the fleet lists and sightings are read.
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

	public SolarFleetsViewPanel(DiasporaContext context, SolarModel solarModel) {
		super("Fleets");
		this.context = context;
		this.solarModel = solarModel;

		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Acts only on the last event of a selection change; a cleared selection gives row
				// -1 and leaves the toolbar empty.
				if (!e.getValueIsAdjusting()) {
					toolbar.removeAll();
					final int row = table.getSelectedRow();
					if (row >= 0) {
						// The view row is mapped to the model row because the automatic row sorter
						// may reorder rows.
						final Fleet fleet = view.getFleet(table.convertRowIndexToModel(row));
						for (ToolAction action : fleet.getTabularActions()) {
							toolbar.add(new JButton(action));
						}
					}
					toolbar.revalidate();
					toolbar.repaint();
				}
			}
		});
		// Fills the rows once, without taking the lock, so the table has content before the first
		// scheduled refresh.
		view.update();

		add(new JScrollPane(table), BorderLayout.CENTER);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);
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
								// so with a fixed delay rebuilds never overlap and each starts 500
								// ms after the last one finished. Exceptions, including a failure
								// inside update wrapped by invokeAndWait, are swallowed, since an
								// exception escaping run would stop later runs.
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

	private final class FleetsView extends AbstractTableModel {
		private List<Fleet> fleets = new ArrayList<Fleet>();

		public Fleet getFleet(int row) {
			return fleets.get(row);
		}

		/**
		 * Rebuilds the rows from the fleets the player can see now; runs on the event thread.
		 */
		public void update() {
			final List<Fleet> visible = new ArrayList<Fleet>();
			// For an unmonitored system outside wizard mode the rows are the player's fleets
			// first, followed by the faction's recorded sightings, if it has any.
			if (solarModel.isPlayerMonitored() || context.isWizardMode()) {
				visible.addAll(solarModel.getFleets());
			} else {
				visible.addAll(solarModel.getPlayerFleets());
				final Faction player = context.getFactionManager().getPlayerFaction();
				final Set<Fleet> sightings = player.getFleetSightings(solarModel);
				if (sightings != null) {
					visible.addAll(sightings);
				}
			}
			// List equality compares in order, so the same fleets in a new order count as a
			// change. An unchanged list with, say, 3 rows fires an update of rows 0 to 2, which
			// refreshes values such as member counts without the full data change that would clear
			// the selection; an empty list fires nothing, since its range would be 0 to -1.
			if (visible.equals(fleets)) {
				if (fleets.size() > 0) {
					fireTableRowsUpdated(0, fleets.size() - 1);
				}
			} else {
				fleets = visible;
				fireTableDataChanged();
			}
		}

		public int getRowCount() {
			return fleets.size();
		}

		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COL_NAME:
				return "Name";
			case COL_FACTION:
				return "Faction";
			case COL_MEMBERS:
				return "Members";
			case COL_VOLUME:
				return "Volume (SCU)";
			default:
				return "col " + column;
			}
		}

		/**
		 * Members and Volume are declared as Integer and Double, so the row sorter orders them as
		 * numbers rather than as text.
		 */
		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case COL_MEMBERS:
				return Integer.class;
			case COL_VOLUME:
				return Double.class;
			default:
				return String.class;
			}
		}

		public Object getValueAt(int row, int column) {
			final Fleet fleet = fleets.get(row);
			switch (column) {
			case COL_NAME:
				return fleet.getName();
			case COL_FACTION:
				// The faction column shows the faction's name, not the faction object.
				return fleet.getFaction().getName();
			case COL_MEMBERS:
				return fleet.getNumberOfMembers();
			case COL_VOLUME:
				return fleet.getVolume();
			default:
				return null;
			}
		}
	}
}
