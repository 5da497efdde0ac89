/*
 * Shows an installation's hull controls above a table of its module types, and lets the player
 * change a type's specified module count or extend it. Selecting exactly one table row enables the
 * edit button and the extension button pair for that type; any other selection disables them.
 * While the parent frame is visible, a task on the context's renderer executor refreshes the hull
 * panel and table every 50 ms on the event thread. That task is started and stopped under BigLock.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.info.InfoPanel;
import diaspora.renderer.ConstructionRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InstallationConfigurationPanel extends InfoPanel {

	private Installation installation;

	private final DiasporaContext context;

	/**
	 * Runs on the event thread, via invokeAndWait from the scheduled refresh task.
	 */
	private final Runnable renderRunnable = new Runnable() {

		@Override
		public void run() {
			realEstateControlPanel.renderTick();
			modules.update();
		}

	};

	/**
	 * Non-null while refresh ticks are scheduled; cleared when the frame is hidden.
	 */
	private ScheduledFuture<?> renderFuture;

	private InstallationRealEstateModelControlPanel realEstateControlPanel;

	private final InstallationModulesView modules;

	private final ExtensionButtonPair extensionButtons = new ExtensionButtonPair(new ExtensionPermitter() {
		@Override
		public boolean canExtend(Extendable e, long minRequired) {
			// When the type has no built modules beyond its specification, the whole request must
			// come from the hull's specified-free modules.
			if (e.getSpecifiedModules() >= e.getModules()) {
				return installation.getRealEstateModel().getSpecifiedFreeModules() >= minRequired;
			} else {
				// Modules built beyond the specification cover part of the request. With modules
				// 10, specified 7 and minRequired 5, only 2 specified-free hull modules are
				// needed.
				long requiredWithExistingFree = minRequired - (e.getModules() - e.getSpecifiedModules());
				return installation.getRealEstateModel().getSpecifiedFreeModules() >= requiredWithExistingFree;
			}
		}
	});

	/**
	 *
	 * Configuration panel showing an installation's hull and modules.
	 * 
	 * @param p
	 *            The Installation being displayed.
	 * @param context
	 *            The game context.
	 */
	public InstallationConfigurationPanel(Installation p, DiasporaContext context) {
		super("Configuration");
		this.installation = p;
		this.context = context;
		this.setLayout(new BorderLayout());

		setBorder(new TitledBorder("Hull"));

		// The hull control panel is taken from the real-estate model, and this panel's refresh
		// timer drives its renderTick.
		this.realEstateControlPanel = p.getRealEstateModel().getControlPanel();
		this.add(this.realEstateControlPanel, BorderLayout.NORTH);

		this.modules = new InstallationModulesView(p);

		final JTable table = new JTable(this.modules);
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		table.setDefaultRenderer(Construction.class, new ConstructionRenderer());

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(400, 200));
		this.add(scroll, BorderLayout.CENTER);

		final JToolBar buttons = new JToolBar(JToolBar.VERTICAL);
		final JButton changeDesired = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"));
		changeDesired.addActionListener(new ActionListener() {

			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if (row >= 0) {
					// The game clock stays paused under this button's lock while the dialog is
					// open. It is released in finally even if the dialog throws.
					context.getClock().pause(pauseLock);
					try {
						// Fire up dialog to edit desired modules of selected
						row = table.convertRowIndexToModel(row);
						InstallationGenericModel selectedModel = modules.getModule(row);
						long current = selectedModel.getSpecifiedModules();
						// The upper bound is the current specification plus the hull's
						// specified-free modules. Math.max keeps it at least the current value
						// when that free count is negative, so the spinner's start value stays
						// within range.
						long max = Math.max(selectedModel.getSpecifiedModules(), selectedModel.getSpecifiedModules()
							+ installation.getRealEstateModel().getSpecifiedFreeModules());
						SpinnerNumberModel model = new SpinnerNumberModel(current, 0, max, 1);
						final JSpinner spinner = new JSpinner(model);
						int retval = JOptionPane.showOptionDialog(InstallationConfigurationPanel.this, spinner,
							"Enter number of desired modules", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
							null);
						// 0 is the OK choice; cancelling or closing the dialog leaves the
						// specification unchanged.
						if (retval == 0) {
							selectedModel.updateSpecifiedModules(((Number) model.getValue()).longValue());
						}
					} finally {
						context.getClock().release(pauseLock);
					}
				}
			}

		});
		changeDesired.setEnabled(false);
		changeDesired.setToolTipText("reallocate modules");
		buttons.add(changeDesired);

		buttons.add(this.extensionButtons.getButton1());
		buttons.add(this.extensionButtons.getButton2());
		this.extensionButtons.setEnabled(false);

		buttons.setFloatable(false);
		this.add(buttons, BorderLayout.EAST);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection drag is still in progress.
				if (e.getValueIsAdjusting()) {
					return;
				}
				int[] selection = table.getSelectedRows();
				if (selection.length == 1) {
					InstallationGenericModel selectedModel = modules.getModule(table.convertRowIndexToModel(selection[0]));
					changeDesired.setEnabled(true);
					InstallationConfigurationPanel.this.extensionButtons.setEnabled(true);
					InstallationConfigurationPanel.this.extensionButtons.setExtendable(selectedModel);
				} else {
					InstallationConfigurationPanel.this.extensionButtons.setExtendable(null);
					changeDesired.setEnabled(false);
					InstallationConfigurationPanel.this.extensionButtons.setEnabled(false);
				}
			}
		});

		this.setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
	}

	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// A new tick is scheduled only when none is pending, so repeated visible calls
				// don't stack timers.
				if (this.renderFuture == null || this.renderFuture.isCancelled()) {
					this.renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// invokeAndWait blocks the executor thread until the Swing refresh
								// finishes, so ticks never pile up on the event thread. Exceptions
								// are caught because an exception escaping a fixed-delay task
								// would stop its later runs.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else {
				if (this.renderFuture != null) {
					// cancel(false) lets a tick that is already running complete.
					this.renderFuture.cancel(false);
					this.renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}

}
