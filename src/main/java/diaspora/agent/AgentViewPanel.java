/*
 * Shows one agent's details in a table backed by AgentDetailsView, with a toolbar to resume or
 * suspend the agent, link it to a fleet picked in a dialog, unlink it, and run any tool actions
 * the linked fleet offers. The panel listens to its agent: image and managing-fleet events rebuild
 * the toolbar for the new fleet, and state events toggle the enable/disable buttons and refresh
 * the details. While the parent frame is visible, a task on the context's renderer executor
 * refreshes the details every 50 ms on the Swing thread; hiding the frame cancels it. dispose
 * releases the details view, detaches the fleet buttons and stops listening.
 */
package diaspora.agent;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceState;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.AgentStateRenderer;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.StringRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class AgentViewPanel extends InfoPanel implements AgentListener {
	private static final Logger logger = Logger.getLogger(AgentViewPanel.class.getName());

	/**
	 * The {@link DiasporaContext} in use.
	 */
	private final DiasporaContext context;

	/**
	 * The {@link Agent} showing details of.
	 */
	private final Agent agent;

	private final Faction faction;

	/**
	 * Fleet linked to the agent, null if none.
	 */
	private Fleet currentFleet;

	/**
	 * Tool bar holding fleet specific actions.
	 */
	private final JToolBar fleetToolbar = new JToolBar(JToolBar.HORIZONTAL);

	/**
	 * List of fleet specific {@link JButton}s contained in {@link #fleetToolbar}.
	 */
	private final LinkedList<JButton> fleetToolButtons = new LinkedList<JButton>();

	/**
	 * Unlink starts disabled until a fleet event reports a linked fleet.
	 */
	private final JButton linkButton, unlinkButton, enableButton, disableButton;

	private final DefaultComboBoxModel<Fleet> fleetsModel = new DefaultComboBoxModel<>();

	/**
	 * Periodic update of the details view while the parent frame is visible.
	 */
	private ScheduledFuture<?> renderFuture;

	/**
	 * Table model with the agent's details.
	 */
	private final AgentDetailsView agentDetailsView;

	/**
	 * Shared by the periodic task and agentStateChanged; both run it on the Swing event thread.
	 */
	private final Runnable renderRunnable = new Runnable() {

		@Override
		public void run() {
			agentDetailsView.update();
		}
	};

	public AgentViewPanel(DiasporaContext context, Agent agent) {
		super("Fleet");
		setLayout(new BorderLayout());
		this.context = context;
		this.agent = agent;
		agentDetailsView = new AgentDetailsView(agent);
		this.unlinkButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"));
		this.unlinkButton.setToolTipText("unlink");
		unlinkButton.setEnabled(false);
		this.linkButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_connect.png"));
		this.linkButton.setToolTipText("link");
		linkButton.setEnabled(true);
		this.enableButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"));
		this.enableButton.setToolTipText("enable");
		enableButton.setEnabled(true);
		this.disableButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
		this.disableButton.setToolTipText("disable");
		disableButton.setEnabled(true);
		this.faction = agent.getFaction();
		agent.addAgentListener(this);
		add(getMainPanel(), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 200));
	}

	private Component getMainPanel() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		final JTable detailsTable = new JTable(agentDetailsView);

		final JScrollPane detailsScrollPane = new JScrollPane(detailsTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		detailsScrollPane.setPreferredSize(new Dimension(200, 40));
		detailsTable.setDefaultRenderer(Designation.class, new DesignationRenderer());
		detailsTable.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		detailsTable.setDefaultRenderer(Long.class, new LongRenderer());
		detailsTable.setDefaultRenderer(String.class, new StringRenderer());
		detailsTable.setDefaultRenderer(AgentState.class, new AgentStateRenderer());

		fleetToolbar.add(enableButton);
		fleetToolbar.add(disableButton);
		fleetToolbar.add(linkButton);
		fleetToolbar.add(unlinkButton);

		enableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				agent.setSuspended(false);
			}
		});
		disableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				agent.setSuspended(true);
			}
		});
		linkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Linking is done through the chosen fleet's setAgent; a cancelled dialog or a
				// null fleet leaves the link unchanged.
				FleetSelectionDialog dialog = new FleetSelectionDialog(SwingUtilities.getWindowAncestor(AgentViewPanel.this), "Select fleet to link", context, faction, currentFleet);
				dialog.pack();
				dialog.setVisible(true);
				if (!dialog.isCancelled()) {
					Fleet fleet = dialog.getFleet();
					if (fleet != null) {
						fleet.setAgent(agent);
					}
				}
			}
		});
		unlinkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no fleet linked there is nothing to unlink, so the click does nothing.
				if (currentFleet != null) {
					currentFleet.setAgent(null);
				}
			}
		});
		fleetToolbar.setFloatable(false);
		// Under a BoxLayout along the page axis, components with differing X alignments are offset
		// from each other, so every child is set to 0 to line them up on the left.
		fleetToolbar.setAlignmentX(0);
		detailsTable.setAlignmentX(0);
		detailsTable.getTableHeader().setAlignmentX(0);
		mainPanel.setAlignmentX(0);
		// The table is not placed in a scroll pane here, so its header must be added as its own
		// component above it.
		mainPanel.add(detailsTable.getTableHeader());
		mainPanel.add(detailsTable);
		mainPanel.add(fleetToolbar);
		return mainPanel;
	}

	/**
	 * setAction(null) detaches each button from its ToolAction so the old fleet's actions stop
	 * updating buttons that are being thrown away.
	 */
	private final void clearFleetToolButtons() {
		for (JButton button : fleetToolButtons) {
			button.setAction(null);
		}
		fleetToolButtons.clear();
	}

	@Override
	public void dispose() {
		agentDetailsView.dispose();
		clearFleetToolButtons();
		agent.removeAgentListener(this);
	}

	/**
	 * Rebuilds the toolbar from scratch on the event thread: the four fixed buttons first, then
	 * one button per tabular action of the new fleet. With a null fleet, unlink is disabled and no
	 * fleet buttons are added. revalidate and repaint are needed because components change after
	 * layout.
	 */
	private final void fleetChanged(final Fleet fleet) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				currentFleet = fleet;
				unlinkButton.setEnabled(currentFleet != null);
				clearFleetToolButtons();
				fleetToolbar.removeAll();
				fleetToolbar.add(enableButton);
				fleetToolbar.add(disableButton);
				fleetToolbar.add(linkButton);
				fleetToolbar.add(unlinkButton);
				if (currentFleet != null) {
					final ToolAction[] toolActions = currentFleet.getTabularActions();
					for (ToolAction action : toolActions) {
						JButton button = new JButton(action);
						fleetToolButtons.add(button);
						fleetToolbar.add(button);
					}
				}
				fleetToolbar.revalidate();
				fleetToolbar.repaint();
				agentDetailsView.update();
			}
		});

	}

	@Override
	public void agentImage(Agent agent, Fleet fleet, List<Behaviour> behaviours, List<Service> services) {
		// The image event carries the agent's current fleet, which seeds currentFleet and the
		// toolbar.
		fleetChanged(fleet);
	}

	@Override
	public void agentManagingChanged(Agent agent, Fleet oldFleet, Fleet newFleet) {
		// Only the new fleet matters; a null value means the agent was unlinked.
		fleetChanged(newFleet);
	}

	@Override
	public void agentStateChanged(Agent agent, AgentState oldState, final AgentState newState) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				enableButton.setEnabled(newState == AgentState.Suspended);
				disableButton.setEnabled(newState != AgentState.Suspended);
			}
		});
		// Like the button changes, this update runs on the Swing thread.
		SwingUtilities.invokeLater(renderRunnable);
	}

	@Override
	public void behaviourAdded(Agent agent, Behaviour behaviour) {
		// Do nothing
	}

	@Override
	public void behaviourRemoved(Agent agent, Behaviour behaviour) {
		// Do nothing
	}

	@Override
	public void behavioursChanged(Agent agent, List<Behaviour> behaviours) {
		// Do nothing
	}

	@Override
	public void behaviourStateChanged(Agent agent, Behaviour behaviour, BehaviourState oldState,
			BehaviourState newState, Double value) {
		// Do nothing
	}

	@Override
	public void serviceAdded(Agent agent, Service service) {
		// Do nothing
	}

	@Override
	public void serviceRemoved(Agent agent, Service service) {
		// Do nothing
	}

	@Override
	public void servicesChanged(Agent agent, List<Service> services) {
		// Do nothing
	}

	@Override
	public void serviceStateChanged(Agent agent, Service service, ServiceState oldState, ServiceState newState) {
		// Do nothing
	}

	/**
	 * All visibility changes are serialised on the shared BigLock.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Holding the lock keeps two calls from both seeing no schedule and starting two periodic
	 * tasks. Showing starts a task only if none is running; hiding cancels it and clears the field
	 * so the next show schedules afresh.
	 */
	@Override
	public void setParentFrameVisible(boolean visible) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				if (renderFuture == null || renderFuture.isCancelled()) {
					// Fixed delay means 50 ms after start, then 50 ms between the end of one run
					// and the start of the next. invokeAndWait blocks the executor thread until
					// the update finishes on the event thread, so updates cannot pile up. Catching
					// every exception keeps the scheduled task alive, since a run that throws
					// would stop all later runs.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
								// skip this update
							}
						}
					}, 50L, 50L, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets an update already in progress finish rather than
					// interrupting it.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
