/*
 * Panel titled "System" that shows a SystemView table with a vertical toolbar on its right;
 * selecting a row fills the toolbar with buttons for that object's tabular actions. Refresh
 * follows the same scheme as the resources panel. While the parent frame is visible, a 500 ms
 * fixed-delay task on the renderer executor runs renderRunnable on the event thread, and
 * renderRunnable calls view.update() while holding BigLock. dispose() clears open and disposes the
 * view; the refresh task itself stops only through setParentFrameVisible(false).
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.SolarObjectTypeRenderer;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarObjectType;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

@SuppressWarnings("serial")
public class SystemViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final SolarModel solarModel;
	private final SystemView view;
	public boolean open = true;
	
	private final JTable table;
	/**
	 * Not floatable, and emptied and rebuilt on each final selection change.
	 */
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	
	/**
	 * Holds the global lock around view.update(); unlocking in finally keeps the lock from staying
	 * held if update throws.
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

	private ScheduledFuture<?> renderFuture;

	public SystemViewPanel(DiasporaContext context, SolarModel solarModel) {
		super("System");
		
		this.context = context;
		this.solarModel = solarModel;
		view = new SystemView(context, solarModel);
		
		setLayout(new BorderLayout());
		
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getRowSorter().toggleSortOrder(0);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(SolarObjectType.class, new SolarObjectTypeRenderer());
		// Covers both position columns, which SystemView.getColumnClass declares as Double.
		table.setDefaultRenderer(Double.class, new DoubleRenderer());
		
		// Widths are keyed by SystemView's column constants, so they follow any change to those
		// indices.
		table.getColumnModel().getColumn(SystemView.COL_NAME).setPreferredWidth(200);
		table.getColumnModel().getColumn(SystemView.COL_TYPE).setPreferredWidth(50);
		table.getColumnModel().getColumn(SystemView.COL_REMARKS).setPreferredWidth(400);
		table.getColumnModel().getColumn(SystemView.COL_POSITION_RADIUS).setPreferredWidth(50);
		table.getColumnModel().getColumn(SystemView.COL_POSITION_ANGLE).setPreferredWidth(50);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a selection is still being dragged, so
				// the toolbar is rebuilt once for the final selection.
				if (!e.getValueIsAdjusting()) {
					int row = table.getSelectedRow();
					if (row >= 0) {
						// The view row must be mapped to a model row because the sorter reorders
						// rows; without that, a sorted table would show another object's actions.
						SolarObject object = view.getObject(table.convertRowIndexToModel(row));
						// Old buttons are cleared first so they do not build up across selections.
						toolbar.removeAll();
						for (ToolAction action: object.getTabularActions())
							toolbar.add(new JButton(action));
						// revalidate lays out the changed set of buttons, and repaint clears any
						// area the old buttons left behind.
						toolbar.revalidate();
						toolbar.repaint();
					} else {
						// getSelectedRow() returns -1 when nothing is selected, which leaves the
						// toolbar empty.
						toolbar.removeAll();
						toolbar.repaint();
					}
				}
			}
		});

		add(new JScrollPane(table), BorderLayout.CENTER);

		toolbar.setFloatable(false);
		
		add(toolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
		open = false;
		view.dispose();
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
				// A cancelled future is replaced and a live one is kept, so only one refresh task
				// runs at a time.
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								// Exceptions are swallowed because one escaping run() would end
								// every later run of the fixed-delay task.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
								// ignored
							}
						}
					}, 500L, 500L, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets a run in progress complete; nulling the field lets a
					// later visible=true schedule a new task.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
