/*
 * Shows a faction's alerts in a sortable table with a vertical toolbar and an auto-pacify
 * checkbox. The panel builds a FactionAlertView model over the faction and turns each model event
 * into a tab label that shows the row count. Toolbar actions act on the selected rows: they
 * convert view indices to model indices and then pacify alerts, locate a fleet or system, open the
 * solar frame, or show fleet information. A selection listener enables each action. While the
 * parent frame is visible, a task repeats every 250 ms and calls the model's update on the event
 * thread so time cells refresh. The shared BigLock guards starting and stopping that task.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.renderer.FactionAlertPrecedenceRenderer;
import diaspora.renderer.FactionAlertTypeRenderer;
import diaspora.renderer.TimeRenderer;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.TabComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FactionAlertViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final Faction faction;
	private final FactionAlertView view;
	/**
	 * Set to false by dispose.
	 */
	public boolean open = true;
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	private final JCheckBox cbAutoPacify = new JCheckBox("Auto pacify", true);
	/**
	 * Run on the event thread by the scheduled render task.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			view.update();
		}
	};
	/**
	 * Null or cancelled means no refresh timer is running. It is read and written only under the
	 * shared lock in setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	/**
	 * Create the panel.
	 */
	public FactionAlertViewPanel(final DiasporaContext context, final Faction faction) {
		super("Alerts");
		this.context = context;
		this.faction = faction;
		this.view = new FactionAlertView(faction);
		
		// The checkbox starts from the faction's current setting rather than the constructor
		// default of true.
		cbAutoPacify.setSelected(faction.isAutoPacifyAlert());
		cbAutoPacify.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean autoPacify = cbAutoPacify.isSelected();
				
				faction.setAutoPacifyAlert(autoPacify);
				// The setting is written both to the faction flag and, as 1 or 0, to the AI
				// integer value with key 54.
				faction.putAIIntegerValue(54, autoPacify ? 1L : 0L);
			}
		});
		
		
		// Runs after every model event, including each refresh tick. For example, 3 rows give a
		// bold "[3]" after "Alerts", and 0 rows give the plain label.
		this.view.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				int rows = view.getRowCount();
				if (rows > 0)
					tabComponent.updateLabel("<html>Alerts <b>[" + view.getRowCount() + "]</b></html>");
				else
					tabComponent.updateLabel("Alerts");
			}
		});
		
		setLayout(new BorderLayout(0, 0));

		this.table = new JTable(view);
		// Because of the auto row sorter, view row order differs from model order. That is why
		// every action below calls convertRowIndexToModel before getAlert.
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		{
			// Rows with the highest precedence come first. Within equal precedence, rows with the
			// larger time value come first.
			List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
			sortKeys.add(new RowSorter.SortKey(FactionAlertView.COL_STATE, SortOrder.DESCENDING));
			sortKeys.add(new RowSorter.SortKey(FactionAlertView.COL_TIME, SortOrder.DESCENDING));
			table.getRowSorter().setSortKeys(sortKeys);
		}
		// Only the pause action uses the whole multiple selection. The other actions use
		// getSelectedRow, the first selected row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		ToolAction pauseAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"), "pacify alert") {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] rows = table.getSelectedRows();
				for (int sRow : rows) {
					int row = table.convertRowIndexToModel(sRow);
					FactionAlert message = view.getAlert(row);
					faction.pacifyAlert(message);

					// The row is already a model index, which is what fireTableRowsUpdated
					// expects. The event redraws the row's state cell after the pacify.
					view.fireTableRowsUpdated(row, row);
				}
			}
		};
		// Each action starts disabled until the selection listener enables it.
		pauseAction.setEnabled(false);

		ToolAction locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate fleet") {
			@Override
			public void actionPerformed(ActionEvent e) {
				int sRow = table.getSelectedRow();
				if (sRow >= 0) {
					int row = table.convertRowIndexToModel(sRow);
					FactionAlert alert = view.getAlert(row);

					Fleet fleet = alert.getFleet();
					SolarModel solarModel = alert.getSolarModel();

					// The fleet takes priority over the alert's system. An alert with neither does
					// nothing.
					if (fleet != null)
						context.getFrameManager().getGalaxyFrame().locateSolar(fleet);
					else if (solarModel != null)
						context.getFrameManager().getGalaxyFrame().locateGalactic(solarModel.getVolume());
				}
			}
		};
		locateAction.setEnabled(false);

		ToolAction trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "go to system") {
			@Override
			public void actionPerformed(ActionEvent e) {
				int sRow = table.getSelectedRow();
				if (sRow >= 0) {
					int row = table.convertRowIndexToModel(sRow);
					FactionAlert alert = view.getAlert(row);
					// Alerts without a solar model are ignored. When a fleet is present it is
					// passed along with the system.
					if (alert.getSolarModel() != null) {
						SolarFrame f = context.getFrameManager().getSolarFrame();

						if (alert.getFleet() != null)
							f.setSolarModel(alert.getSolarModel(), alert.getFleet());
						else
							f.setSolarModel(alert.getSolarModel());
						
						f.setVisible(true);
						f.toFront();
					}
				}
			}
		};
		trackAction.setEnabled(false);

		ToolAction informationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show information") {
			@Override
			public void actionPerformed(ActionEvent e) {
				int sRow = table.getSelectedRow();
				if (sRow >= 0) {
					int row = table.convertRowIndexToModel(sRow);
					FactionAlert alert = view.getAlert(row);
					Fleet fleet = alert.getFleet();
					SolarModel solarModel = alert.getSolarModel();

					// Information is shown only for fleet alerts, which matches the enabling rule
					// in the selection listener.
					if (fleet != null) {
						InfoGenerator<Fleet> infoG = fleet.getInfoGenerator();
						context.getFrameManager().getFleetFrame().showInfo(infoG);
					}
				}
			}
		};
		informationAction.setEnabled(false);

		toolbar.add(pauseAction);
		toolbar.add(locateAction);
		toolbar.add(trackAction);
		toolbar.add(informationAction);

		table.setDefaultRenderer(FactionAlertType.class, new FactionAlertTypeRenderer());
		table.setDefaultRenderer(FactionAlertPrecedence.class, new FactionAlertPrecedenceRenderer(context));
		// The time column is the only column of class Long, so this renderer applies just to it.
		table.setDefaultRenderer(Long.class, new TimeRenderer());

		table.getColumnModel().getColumn(FactionAlertView.COL_STATE).setPreferredWidth(50);
		table.getColumnModel().getColumn(FactionAlertView.COL_TIME).setPreferredWidth(100);
		table.getColumnModel().getColumn(FactionAlertView.COL_TYPE).setPreferredWidth(50);
		table.getColumnModel().getColumn(FactionAlertView.COL_MESSAGE).setPreferredWidth(400);
		table.getColumnModel().getColumn(FactionAlertView.COL_SYSTEM).setPreferredWidth(100);

		final ListSelectionListener listSelectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events are ignored while a selection drag is still in progress.
				if (!e.getValueIsAdjusting()) {
					int[] r = table.getSelectedRows();

					// Locate and go-to-system need exactly one row, and pacify needs at least one.
					// Show-information needs exactly one row whose alert has a fleet.
					locateAction.setEnabled(r.length == 1);
					trackAction.setEnabled(r.length == 1);
					pauseAction.setEnabled(r.length > 0);
					if (r.length == 1) {
						int l = table.convertRowIndexToModel(r[0]);
						if (view.getAlert(l).getFleet() != null)
							informationAction.setEnabled(true);
						else
							informationAction.setEnabled(false);
					} else
						informationAction.setEnabled(false);
				}
			}
		};
		table.getSelectionModel().addListSelectionListener(listSelectionListener);

		add(new JScrollPane(table), BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel(new BorderLayout(0, 0));
		topPanel.add(cbAutoPacify, BorderLayout.EAST);
		add(topPanel, BorderLayout.NORTH);

		toolbar.setFloatable(false);

		add(toolbar, BorderLayout.EAST);
		
		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public TabComponent getTabComponent() {
		return tabComponent;
	}

	@Override
	public void dispose() {
		open = false;
		// Unregisters the model from the faction so it gets no more alert events.
		this.view.dispose();
	}

	@Override
	public void setParentFrameVisible(boolean v) {
		// The global lock makes the check and the update of renderFuture one step.
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (v) {
				// A timer is scheduled only when none is active, so repeated calls with true do
				// not stack timers.
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// invokeAndWait blocks the executor thread until the repaint is
								// done, so ticks cannot pile up on the event thread. Catching
								// every exception keeps the fixed-delay task alive, because
								// scheduleWithFixedDelay stops repeating once a run throws.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
							}
						}
					}, 250, 250, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// Passing false lets a tick that is already running finish. Clearing the field
					// lets the next visible call schedule a new timer.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

}
