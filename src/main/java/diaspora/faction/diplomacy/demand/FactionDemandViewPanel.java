/*
 * Shows one faction's demands in a sortable, single-selection table backed by a FactionDemandView
 * model, with a vertical toolbar of three actions that work on the selected row. Each action maps
 * the selected view row to a model row, fetches that FactionDemand, and passes its fleet, solar
 * model or faction to a frame from the context's frame manager. While the parent frame is visible,
 * a repeating task refreshes the model on the Swing thread, and the tab label follows the model's
 * row count.
 */
package diaspora.faction.diplomacy.demand;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.DeadlineProgress;
import diaspora.renderer.DeadlineProgressRenderer;
import diaspora.renderer.FactionDemandModelRenderer;
import diaspora.renderer.FactionRenderer;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.TabComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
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

/**
 * FactionDemandViewPanel is a dockable panel that contains a {@link JTable} suitable for examining the demands made of
 * other factoins by a specific faction.
 */
public class FactionDemandViewPanel extends InfoPanel {

	private final DiasporaContext context;
	private final Faction faction;
	private final FactionDemandView view;
	public boolean open = true;
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);

	/*
	 * Rendering.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			view.update();
		}
	};
	/**
	 * Handle of the repeating refresh task; null while the parent frame is hidden, and only read
	 * or written under the global lock in setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	public FactionDemandViewPanel(DiasporaContext ct, Faction fc) {
		super("Demands");
		context = ct;
		faction = fc;
		view = new FactionDemandView(fc);
		view.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Every model change recomputes the tab text from the current row count: three
				// demands give an HTML label with a bold [3], and an empty model falls back to the
				// plain title.
				if (view.getRowCount() > 0) tabComponent.updateLabel("<html>Demands <b>[" + view.getRowCount() + "]</b></html>");
				else tabComponent.updateLabel("Demands");
			}
		});
		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Starts sorted ascending on column 0; with the auto-created sorter, view row order can
		// differ from model order, which is why every action converts indices.
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		table.getRowSorter().setSortKeys(sortKeys);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final ToolAction locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"),"locate demand") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int index = table.getSelectedRow();
				if (index >= 0) {
					// The selected row is a view index under the sorter; converting it first keeps
					// a sorted table from acting on the wrong demand.
					index = table.convertRowIndexToModel(index);
					FactionDemand demand = view.getDemand(index);
					Fleet fleet = demand.getReferenceFleet();
					SolarModel solarModel = demand.getReferenceSolarModel();
					// A reference fleet wins over a reference solar model: the fleet is located in
					// the solar view, otherwise the galaxy frame is given the model's volume; with
					// neither, nothing happens.
					if (fleet != null) context.getFrameManager().getGalaxyFrame().locateSolar(fleet);
					else if (solarModel != null) context.getFrameManager().getGalaxyFrame().locateGalactic(solarModel.getVolume());
				}
			}
		};
		locateAction.setEnabled(false);

		final ToolAction trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"),"go to system") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int index = table.getSelectedRow();
				if (index >= 0) {
					index = table.convertRowIndexToModel(index);
					FactionDemand demand = view.getDemand(index);
					SolarFrame frame = context.getFrameManager().getSolarFrame();
					SolarModel location = demand.getReferenceLocation();
					Fleet fleet = demand.getReferenceFleet();
					// Prefers the fleet's current solar system, passing the fleet along, and falls
					// back to the demand's reference location when the fleet has no system or
					// there is no fleet; if both are missing, nothing happens.
					if (fleet != null) {
						SolarModel solarModel = fleet.getSolarModel();
						if (solarModel != null) {
							frame.setSolarModel(solarModel, fleet);
							frame.setVisible(true);
							frame.toFront();
						} else if (location != null) {
							frame.setSolarModel(location);
							frame.setVisible(true);
							frame.toFront();
						}
					} else if (location != null) {
						frame.setSolarModel(location);
						frame.setVisible(true);
						frame.toFront();
					}
				}
			}
		};
		trackAction.setEnabled(false);

		final ToolAction informationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),"show diplomatic information") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int index = table.getSelectedRow();
				if (index >= 0) {
					index = table.convertRowIndexToModel(index);
					FactionDemand demand = view.getDemand(index);
					// Diplomatic information is generated by the demand's faction with respect to
					// the faction this panel belongs to.
					context.getFrameManager().getDiplomacyFrame().showInfo(demand.getFaction().getDiplomacyInfoGenerator(faction));
				}
			}
		};
		informationAction.setEnabled(false);

		toolbar.add(new JButton(locateAction));
		toolbar.add(new JButton(trackAction));
		toolbar.add(new JButton(informationAction));

		table.setDefaultRenderer(Faction.class, new FactionRenderer());
		table.setDefaultRenderer(DeadlineProgress.class, new DeadlineProgressRenderer());
		table.setDefaultRenderer(FactionDemandModel.class, new FactionDemandModelRenderer());

		// Under AUTO_RESIZE_ALL_COLUMNS these preferred widths act as starting proportions, giving
		// column 2 the widest share.
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(400);
		table.getColumnModel().getColumn(3).setPreferredWidth(100);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Waits until the selection settles; the three actions are enabled only when
				// exactly one row is selected, so clearing the selection disables them again.
				if (!e.getValueIsAdjusting()) {
					int[] selectedRows = table.getSelectedRows();
					locateAction.setEnabled(selectedRows.length == 1);
					trackAction.setEnabled(selectedRows.length == 1);
					informationAction.setEnabled(selectedRows.length == 1);
				}
			}
		});

		add(new JScrollPane(table), BorderLayout.CENTER);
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
		view.dispose();
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		// The global lock serialises starting and stopping the refresh task, so repeated visible
		// calls cannot schedule it twice.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// A task is scheduled only when none exists or the old one was cancelled; it first
				// runs after 50 ms and then 50 ms after each run ends, blocking the executor
				// thread until the Swing update finishes.
				if (renderFuture == null || renderFuture.isCancelled()) renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
					@Override
					public void run() {
						try {
							SwingUtilities.invokeAndWait(renderRunnable);
						} catch (Exception e) {
						}
					}
				}, 50, 50, TimeUnit.MILLISECONDS);
			} else {
				if (renderFuture != null) {
					// Cancels without interrupting a run in progress and clears the handle, so the
					// next visible call reschedules.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/*
	 * Simplify/shorten implementation calls.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}	
}
