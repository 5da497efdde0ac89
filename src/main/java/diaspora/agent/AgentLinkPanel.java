/*
 * Shows the agent attached to one fleet's link: a one-row table of the agent's name, state and
 * active behaviour, a toolbar to resume, suspend, unlink or show info, a table of targeted
 * behaviours, the fleet's current task text, and a checkbox for the fleet's hostile-alert flag.
 * The constructor registers the panel as a view of the link and as a task listener of the linked
 * fleet. agentChanged then moves the agent and descriptor listener registrations from the old
 * agent to the new one. Each callback hands its UI work to the Swing event thread with
 * invokeLater, and dispose removes every registration the panel made.
 */
package diaspora.agent;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceState;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.AgentStateRenderer;
import diaspora.renderer.StringRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetBehaviourTargetView;
import diaspora.solar.object.fleet.FleetTaskListener;
import diaspora.solar.object.fleet.task.FleetTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * An information panel for an {@link AgentLink}.
 */
public class AgentLinkPanel extends InfoPanel implements AgentDescriptorListener, AgentListener, FleetTaskListener {
	/**
	 * The {@link AgentLink} this panel is showing.
	 */
	private final AgentLink membership;

	private final DiasporaContext context;

	private final Faction faction;

	private final LinkedList<JButton> toolButtons = new LinkedList<JButton>();

	private final JButton enableButton, disableButton, unlinkButton, infoButton;

	private final JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);

	/**
	 * The agent now shown, or null when none is linked; it is assigned only inside agentChanged,
	 * on the event thread, and read by the table model and the button handlers.
	 */
	private Agent currentAgent;

	/**
	 * The initial checked state here is overwritten in the constructor from the fleet's flag.
	 */
	private final JCheckBox cbAlertHostiles = new JCheckBox("Alert detected hostiles", true);

	private final FleetBehaviourTargetView behaviorTargetView;

	private final JTable behaviourTargetTable;

	private final JLabel taskLabel = new JLabel("");

	/**
	 * Single-row model whose cells are read live from currentAgent, so a row refresh is all that
	 * is needed after any change; with no agent every cell is null and the row shows empty.
	 */
	private final AbstractTableModel currentAgentTableModel = new AbstractTableModel() {
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (currentAgent == null) {
				return null;
			}
			switch (columnIndex) {
			case 0:
				return currentAgent.getName();
			case 1:
				return currentAgent.getState();
			case 2:
				return currentAgent.getActiveBehaviourName();
			default:
				return null;
			}
		}

		public int getRowCount() {
			return 1;
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Name";
			case 1:
				return "State";
			case 2:
				return "Behaviour";
			default:
				return "col " + columnIndex;
			}
		}

		// Column 1 reports AgentState so the AgentStateRenderer installed in getCurrentPanel is
		// picked for it, while the other two use the StringRenderer.
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return AgentState.class;
			case 2:
				return String.class;
			default:
				return Object.class;
			}
		}
	};

	/**
	 * Construct an {@link AgentLinkPanel} and register as a listener for the specified {@link AgentLink}.
	 * 
	 * @param context
	 * @param membership
	 *            {@link AgentLink}.
	 */
	public AgentLinkPanel(DiasporaContext context, AgentLink membership) {
		super("Agent");
		// The targeted-behaviour table uses the view built on the linked member as its model;
		// dispose must release this view.
		behaviorTargetView = new FleetBehaviourTargetView(membership.getMember());
		behaviourTargetTable = new JTable(behaviorTargetView);

		// The checkbox meaning is inverted against the flag: checked means FLAG_NoHostileAlert is
		// cleared, so alerts are on.
		cbAlertHostiles.setSelected(!membership.getMember().isFlag(Fleet.FLAG_NoHostileAlert));
		cbAlertHostiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (cbAlertHostiles.isSelected()) {
					membership.getMember().resetFlag(Fleet.FLAG_NoHostileAlert);
				} else {
					membership.getMember().setFlag(Fleet.FLAG_NoHostileAlert);
				}
			}
		});
		this.membership = membership;
		this.context = context;
		this.enableButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"));
		this.enableButton.setToolTipText("enable");
		enableButton.setEnabled(true);
		this.disableButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
		this.disableButton.setToolTipText("disable");
		disableButton.setEnabled(true);
		this.unlinkButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"));
		this.unlinkButton.setToolTipText("unlink");
		// Unlink and info start disabled and stay so until agentChanged reports a non-null agent.
		unlinkButton.setEnabled(false);
		this.infoButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_information.png"));
		this.infoButton.setToolTipText("info");
		infoButton.setEnabled(false);
		this.faction = membership.getMember().getFaction();
		// Registers this panel with the link; dispose removes it again.
		membership.addView(this);
		setLayout(new BorderLayout());
		final JPanel panel = new JPanel(new BorderLayout());

		JPanel currentPanelHolder = new JPanel();
		currentPanelHolder.setLayout(new BoxLayout(currentPanelHolder, BoxLayout.Y_AXIS));
		currentPanelHolder.add(getCurrentPanel());
		panel.add(currentPanelHolder, BorderLayout.NORTH);
		panel.add(getBehaviourTargetTablePanel(), BorderLayout.CENTER);
		panel.add(getTaskPanel(), BorderLayout.SOUTH);
		JPanel hostilesPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		hostilesPanel.add(cbAlertHostiles);
		add(panel, BorderLayout.CENTER);
		add(hostilesPanel, BorderLayout.NORTH);
		// The task label starts empty and is only filled by a later fleetTaskUpdated call.
		membership.getMember().addFleetTaskListener(this);
	};

	/**
	 * Runs on the event thread so the listener swap and the button states change together. Enable
	 * is allowed only for a suspended agent and disable only for any other state; with a null
	 * agent all four buttons end up disabled.
	 */
	public void agentChanged(final Agent agent) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (currentAgent != null) {
					currentAgent.getDescriptor().removeAgentDescriptorListener(AgentLinkPanel.this);
					currentAgent.removeAgentListener(AgentLinkPanel.this);
				}
				currentAgent = agent;
				if (currentAgent != null) {
					currentAgent.getDescriptor().addAgentDescriptorListener(AgentLinkPanel.this);
					currentAgent.addAgentListener(AgentLinkPanel.this);
				}
				enableButton.setEnabled(currentAgent != null && currentAgent.getState() == AgentState.Suspended);
				disableButton.setEnabled(currentAgent != null && currentAgent.getState() != AgentState.Suspended);
				unlinkButton.setEnabled(currentAgent != null);
				infoButton.setEnabled(currentAgent != null);
				// Adding a component that already sits in this toolbar removes it first, so these
				// calls move unlink and info to the end rather than duplicating them.
				toolbar.add(unlinkButton);
				toolbar.add(infoButton);
				// Only row 0 exists, so this repaints the whole table content.
				currentAgentTableModel.fireTableRowsUpdated(0, 0);
			}
		});

	}

	/**
	 * Builds the current-agent table and the toolbar shared with agentChanged. Each handler reads
	 * currentAgent at click time, so it acts on whichever agent is linked when the button is
	 * pressed.
	 */
	private final JPanel getCurrentPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JTable currentAgentTable = new JTable(currentAgentTableModel);
		currentAgentTable.setDefaultRenderer(String.class, new StringRenderer());
		currentAgentTable.setDefaultRenderer(AgentState.class, new AgentStateRenderer());

		final JScrollPane fleetListPane = new JScrollPane(currentAgentTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Scrollbars are suppressed and the height held to 40 pixels so only the header and the
		// single row are laid out.
		fleetListPane.setPreferredSize(new Dimension(200, 40));
		panel.add(fleetListPane, BorderLayout.CENTER);
		toolbar.add(enableButton);
		toolbar.add(disableButton);
		toolbar.add(unlinkButton);
		toolbar.add(infoButton);
		enableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentAgent != null) {
					currentAgent.setSuspended(false);
				}
			}
		});
		disableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentAgent != null) {
					currentAgent.setSuspended(true);
				}
			}
		});
		unlinkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlinking goes through the link itself rather than the agent, so it needs no
				// null check on currentAgent.
				membership.setAgent(null);
			}
		});
		infoButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentAgent != null) {
					context.getFrameManager().getAgentFrame().showInfo(currentAgent.getInfoGenerator());
				}
			}
		});
		toolbar.setFloatable(false);
		panel.add(toolbar, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Reverses the constructor's registrations and those agentChanged made for the current agent.
	 */
	@Override
	public void dispose() {
		membership.removeView(this);
		behaviorTargetView.dispose();
		membership.getMember().removeFleetTaskListener(this);
		if (currentAgent != null) {
			currentAgent.getDescriptor().removeAgentDescriptorListener(this);
			currentAgent.removeAgentListener(this);
		}
	}

	@Override
	public void agentImage(Agent agent, Fleet fleet, List<Behaviour> behaviours, List<Service> services) {
		// Don't care
	}

	@Override
	public void agentManagingChanged(Agent agent, Fleet oldFleet, Fleet newFleet) {
		// Don't care
	}

	@Override
	public void agentStateChanged(Agent agent, AgentState oldState, AgentState newState) {
		// Events from an agent that is no longer the linked one are ignored by this identity
		// check.
		if (agent == currentAgent) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					enableButton.setEnabled(newState == AgentState.Suspended);
					disableButton.setEnabled(newState != AgentState.Suspended);
					currentAgentTableModel.fireTableRowsUpdated(0, 0);
				}
			});
		}
	}

	@Override
	public void behaviourAdded(Agent agent, Behaviour behaviour) {
		// Don't care
	}

	@Override
	public void behaviourRemoved(Agent agent, Behaviour behaviour) {
		// Don't care
	}

	@Override
	public void behavioursChanged(Agent agent, List<Behaviour> behaviours) {
		// Don't care
	}

	@Override
	public void behaviourStateChanged(Agent agent, Behaviour behaviour, BehaviourState oldState,
			BehaviourState newState, Double value) {
		// A behaviour state change can alter the active behaviour name, so the row is refreshed.
		if (agent == currentAgent) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					currentAgentTableModel.fireTableRowsUpdated(0, 0);
				}
			});
		}
	}

	@Override
	public void serviceAdded(Agent agent, Service service) {
		// Don't care
	}

	@Override
	public void serviceRemoved(Agent agent, Service service) {
		// Don't care
	}

	@Override
	public void servicesChanged(Agent agent, List<Service> services) {
		// Don't care
	}

	@Override
	public void serviceStateChanged(Agent agent, Service service, ServiceState oldState, ServiceState newState) {
		// Don't care
	}

	@Override
	public void nameChanged(AgentDescriptor agentDescriptor, String oldName, String newName) {
		// Only renames of the current agent's descriptor refresh the name cell.
		if (currentAgent != null && agentDescriptor == currentAgent.getDescriptor()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					currentAgentTableModel.fireTableRowsUpdated(0, 0);
				}
			});
		}
	}

	private JComponent getBehaviourTargetTablePanel() {
		final JPanel panel = new JPanel(new BorderLayout());

		// Sorting and column reordering are turned off, so rows and columns stay in the model's
		// order.
		behaviourTargetTable.setAutoCreateRowSorter(false);
		behaviourTargetTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		behaviourTargetTable.getTableHeader().setReorderingAllowed(false);
		behaviourTargetTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		panel.add(new JScrollPane(behaviourTargetTable), BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(400, 200));
		panel.setBorder(new TitledBorder("Targetted Behaviours"));
		return panel;
	}

	private JComponent getTaskPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(taskLabel, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder("Task"));
		return panel;
	}

	/**
	 * The label is read from the fleet on the event thread rather than from the task argument; a
	 * null description shows as an empty label.
	 */
	@Override
	public void fleetTaskUpdated(Fleet fleet, FleetTask task) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String taskDescription = fleet.getTaskDescription();
				if (taskDescription == null) {
					taskLabel.setText("");
				} else {
					taskLabel.setText(taskDescription);
				}
			}
		});

	}
}
