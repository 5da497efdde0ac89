/*
 * Shows a system's resources in a sortable, single-selection table titled "Resources", backed by a
 * SystemResourcesView built from the solar model. While the parent frame is visible, a task on the
 * context's renderer executor runs every 500 ms. Each run hands renderRunnable to the Swing event
 * thread and waits for it to finish, and renderRunnable calls view.update() while holding the
 * shared BigLock lock. Hiding the frame cancels and drops that task, so showing it again schedules
 * a new one.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.renderer.IntegerRenderer;
import diaspora.renderer.SolarObjectTypeRenderer;
import diaspora.renderer.SystemResourceRenderer;
import diaspora.solar.object.SolarObjectType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class SystemResourcesViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final SolarModel solarModel;
	private final SystemResourcesView view;
	private final JTable table;
	
	/**
	 * Holds the global lock around view.update(); the unlock is in finally so an exception from
	 * update cannot leave the lock held.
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

	/**
	 * Null while no refresh task is scheduled; it is only set and cleared inside
	 * setParentFrameVisible, under the lock.
	 */
	private ScheduledFuture<?> renderFuture;

	public SystemResourcesViewPanel(DiasporaContext context, SolarModel solarModel) {
		super("Resources");
		
		this.context = context;
		this.solarModel = solarModel;
		view = new SystemResourcesView(solarModel);
		
		setLayout(new BorderLayout());
		
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Starts sorted ascending on column 0; this needs the sorter created by
		// setAutoCreateRowSorter(true) above, because getRowSorter() would otherwise return null.
		table.getRowSorter().toggleSortOrder(0);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(SolarObjectType.class, new SolarObjectTypeRenderer());
		table.setDefaultRenderer(SystemResource.class, new SystemResourceRenderer());
		table.setDefaultRenderer(Integer.class, new IntegerRenderer());
		
		// Fixed indices 0 to 4 assume the model reports at least five columns; getColumn throws
		// for an index that is not there.
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		table.getColumnModel().getColumn(3).setPreferredWidth(50);
		table.getColumnModel().getColumn(4).setPreferredWidth(50);

		add(new JScrollPane(table), BorderLayout.CENTER);

		setPreferredSize(new Dimension(400, 200));
	}

	/**
	 * Does nothing; a scheduled refresh task stops only through setParentFrameVisible(false).
	 */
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
				// A cancelled future is replaced, but a live one is kept, so repeated visible=true
				// calls do not stack refresh tasks.
				if (renderFuture == null || renderFuture.isCancelled()) {
					// With a fixed delay the next run starts 500 ms after the previous one ends,
					// and invokeAndWait blocks until the update is done, so a slow update delays
					// refreshes instead of queuing them.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								// Exceptions are swallowed because one escaping run() would stop
								// all later runs of a fixed-delay task.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
								// ignored
							}
						}
					}, 500L, 500L, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets a run in progress finish; the field is then nulled so the
					// next visible=true schedules afresh.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
