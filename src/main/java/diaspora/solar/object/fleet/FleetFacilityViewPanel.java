/*
 * Shows the research facilities of a fleet's members in a sortable table backed by
 * FleetFacilityView. While the panel's frame is visible, a task on the context's renderer executor
 * runs every 50 ms and, through invokeAndWait, has the model updated on the event thread under the
 * global lock. Hiding the frame cancels the task, and dispose releases the view.
 */
package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.installation.research.ResearchInputParameters;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.ProficiencyRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The research facilities of a fleet's members, refreshed while the panel's frame is visible.
 */
@SuppressWarnings("serial")
public class FleetFacilityViewPanel extends InfoPanel {

	private final DiasporaContext context;
	private final FleetFacilityView facilities;
	/**
	 * Handle of the periodic refresh; null or cancelled means none is running.
	 */
	private ScheduledFuture<?> renderFuture;

	/**
	 * Refreshes the table model on the event thread, holding the global lock so the simulation
	 * cannot change facilities while the model reads them.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				facilities.update();
			} finally {
				lock.unlock();
			}
		}
	};

	public FleetFacilityViewPanel(Fleet fleet, DiasporaContext context) {
		super("Research");
		this.context = context;
		setLayout(new BorderLayout());
		facilities = new FleetFacilityView(fleet);
		final JTable table = new JTable(facilities);
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		// The Specialization column shows the proficiency of the facility's research parameters.
		table.setDefaultRenderer(ResearchInputParameters.class, new ProficiencyRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable t, Object o, boolean selected, boolean focus, int row, int column) {
				// Hands the proficiency renderer the specialization of the research parameters
				// instead of the parameters themselves; a null cell stays null.
				return super.getTableCellRendererComponent(t, o == null ? null : ((ResearchInputParameters) o).getSpecialization(),
						selected, focus, row, column);
			}
		});
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		table.setDefaultRenderer(TaskDescriptor.class, new TaskDescriptorRenderer());
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void dispose() {
		// Releases the view only; the refresh task is stopped through
		// setParentFrameVisible(false).
		facilities.dispose();
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		// renderFuture is read and replaced under the same lock that the refresh takes.
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// At most one refresh task runs; showing the frame again while one is live does
				// nothing.
				if ((renderFuture == null) || renderFuture.isCancelled()) {
					// Fixed delay, first run after 50 ms; since invokeAndWait blocks until each
					// refresh ends, runs never overlap.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// A failed or interrupted refresh is swallowed here, because an
								// exception escaping a scheduleWithFixedDelay task would stop all
								// later runs.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
								// the next scheduled refresh goes ahead
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else if (renderFuture != null) {
				// cancel(false) lets a refresh already under way finish.
				renderFuture.cancel(false);
				renderFuture = null;
			}
		} finally {
			lock.unlock();
		}
	}
}
