/*
 * Shows one agent's services in a two-column table with a vertical toolbar, and below it, in a
 * split pane, an editor for the selected service. Add and delete go through the agent and never
 * touch the rows. Rename refreshes its own row. The rows change only in reload, which runs
 * whenever one of the service callbacks, agentImage or agentStateChanged arrives. reload queues a
 * rebuild on the Swing thread that copies the agent's service list and selects the same service
 * again. While it runs, the reloading flag makes the selection listener ignore the selection it
 * loses and regains, so the editor below is kept.
 */
package diaspora.agent;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceState;
import diaspora.agent.service.ServiceViewPanel;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Info panel listing an agent's services, with tools to add, delete, rename, enable and disable
 * them. The selected service is edited below the list in a {@link ServiceViewPanel}.
 */
public class AgentServiceViewPanel extends InfoPanel implements AgentListener {

	private final DiasporaContext context;
	private final Agent agent;

	/**
	 * Rows of the table; only read and written on the Swing thread.
	 */
	private final List<Service> services = new ArrayList<Service>();

	/**
	 * Reads straight from the services list, so the list must be filled before any row is fired.
	 * Column 0 is the name and any other column the state; the state object is rendered with its
	 * toString, since no column class is declared.
	 */
	private final AbstractTableModel servicesModel = new AbstractTableModel() {

		@Override
		public int getRowCount() {
			return services.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Name" : "State";
		}

		@Override
		public Object getValueAt(int row, int column) {
			Service service = services.get(row);
			return column == 0 ? service.getName() : service.getState();
		}
	};

	private final JTable table = new JTable(servicesModel);

	private final JPanel editorHolder = new JPanel(new BorderLayout());

	/**
	 * The service shown in the editor, or null.
	 */
	private Service editing;

	/**
	 * Set while reload rebuilds the rows, so the passing loss of the selection keeps the editor.
	 */
	private boolean reloading = false;

	public AgentServiceViewPanel(final DiasporaContext context, final Agent agent) {
		super("Services");
		this.context = context;
		this.agent = agent;
		setLayout(new BorderLayout());

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		// Always enabled, unlike the four actions that need a selected row.
		final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add service") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null name means the dialog was cancelled, and a blank name is ignored. Either
				// way nothing is created.
				String name = JOptionPane.showInputDialog(AgentServiceViewPanel.this, "Service name", "New Service");
				if (name != null && name.trim().length() > 0) {
					// The service gets a fresh UID from the context and is initialised before the
					// agent sees it. No row is added here; the table changes only when reload
					// runs.
					Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), name.trim()));
					service.init(context, agent);
					agent.addService(service);
				}
			}
		};

		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete service") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Service service = getSelectedService();
				// Only YES_OPTION deletes. Closing the confirm dialog returns CLOSED_OPTION, which
				// counts as no.
				if (service != null && JOptionPane.showConfirmDialog(AgentServiceViewPanel.this, "Really delete " + service.getName() + "?",
						"Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The behaviours bound to the service go with it.
					service.destroy();
					agent.removeService(service);
				}
			}
		};

		final ToolAction renameAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "rename service") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Service service = getSelectedService();
				if (service != null) {
					String name = JOptionPane.showInputDialog(AgentServiceViewPanel.this, "Service name", service.getName());
					if (name != null && name.trim().length() > 0) {
						service.setName(name.trim());
						// Fires an update for just the renamed service's row, so the name column
						// repaints without waiting for a reload.
						servicesModel.fireTableRowsUpdated(services.indexOf(service), services.indexOf(service));
					}
				}
			}
		};

		final ToolAction enableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"), "enable service") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Service service = getSelectedService();
				if (service != null) {
					// Only flips the suspended flag. The state column shows the change once a
					// reload rebuilds the rows.
					service.setSuspended(false);
				}
			}
		};

		final ToolAction disableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"), "disable service") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Service service = getSelectedService();
				if (service != null) {
					service.setSuspended(true);
				}
			}
		};

		// These actions need a selected service, so they start disabled until the first selection
		// event.
		deleteAction.setEnabled(false);
		renameAction.setEnabled(false);
		enableAction.setEnabled(false);
		disableAction.setEnabled(false);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Events fired while reload rebuilds the rows are skipped. Otherwise the moment
				// the table is empty would enable nothing and replace the editor with the
				// placeholder.
				if (!event.getValueIsAdjusting() && !reloading) {
					boolean selected = getSelectedService() != null;
					deleteAction.setEnabled(selected);
					renameAction.setEnabled(selected);
					enableAction.setEnabled(selected);
					disableAction.setEnabled(selected);
					// Reselecting the service already shown keeps its editor, because showEditor
					// returns early in that case.
					showEditor(getSelectedService());
				}
			}
		});

		JToolBar bar = new JToolBar(JToolBar.VERTICAL);
		bar.add(new JButton(addAction));
		bar.add(new JButton(deleteAction));
		bar.add(new JButton(renameAction));
		bar.add(new JButton(enableAction));
		bar.add(new JButton(disableAction));
		bar.setFloatable(false);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		listPanel.add(bar, BorderLayout.EAST);
		// The height sets how much of the vertical split the list takes at first.
		listPanel.setPreferredSize(new Dimension(400, 120));

		// Fills the empty holder with the placeholder label. editing is null here but the holder
		// has no children yet, so showEditor does not return early.
		showEditor(null);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPanel, editorHolder), BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 500));

		// Removed again in dispose; the rows arrive through agentImage.
		agent.addAgentListener(this);
	}

	/**
	 * Returns null when no row is selected. The view row is converted because services is indexed
	 * by model row.
	 */
	private Service getSelectedService() {
		int row = table.getSelectedRow();
		return row < 0 ? null : services.get(table.convertRowIndexToModel(row));
	}

	/**
	 * Replaces the editor below the list unless it already shows the service.
	 */
	private void showEditor(Service service) {
		// The component count check matters only the first time: with editing null and an empty
		// holder, a null service must still add the label.
		if (service == editing && editorHolder.getComponentCount() > 0) {
			return;
		}
		editing = service;
		editorHolder.removeAll();
		if (service == null) {
			editorHolder.add(new JLabel("No service selected"), BorderLayout.NORTH);
		} else {
			// A new editor is built each time the selection moves to a different service.
			editorHolder.add(new ServiceViewPanel(context, agent, service), BorderLayout.CENTER);
		}
		// After removeAll and add on a shown container, both calls are needed for the new child to
		// be laid out and drawn.
		editorHolder.revalidate();
		editorHolder.repaint();
	}

	/**
	 * Reloads the rows from the agent on the Swing thread, keeping the selected service selected.
	 */
	private void reload() {
		// Queued on the Swing thread, so services, which the table model reads, changes only
		// there, whatever thread the listener is called on.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Read before the rows are replaced, because fireTableDataChanged makes the JTable
				// drop its selection.
				Service selected = getSelectedService();
				reloading = true;
				services.clear();
				services.addAll(agent.getServices());
				servicesModel.fireTableDataChanged();
				// The service is found again by indexOf, not by its old row. For example, if the
				// selected service was at row 2 and the service at row 0 was removed, it is now at
				// index 1, and row 1 is selected.
				int index = services.indexOf(selected);
				if (index >= 0) {
					int row = table.convertRowIndexToView(index);
					table.getSelectionModel().setSelectionInterval(row, row);
				}
				// The flag is cleared before the selection is cleared, so that change reaches the
				// listener. showEditor(null) is still called, because the selection is usually
				// already empty here and then no event fires.
				reloading = false;
				if (index < 0) {
					table.clearSelection();
					showEditor(null);
				}
			}
		});
	}

	@Override
	public void dispose() {
		// Pairs with the registration in the constructor. Without it the agent keeps calling
		// reload on a closed panel.
		agent.removeAgentListener(this);
	}

	@Override
	public void agentImage(Agent agent, Fleet fleet, List<Behaviour> behaviours, List<Service> services) {
		// The lists passed in are ignored; reload reads agent.getServices itself.
		reload();
	}

	@Override
	public void agentManagingChanged(Agent agent, Fleet oldFleet, Fleet newFleet) {
		// Services do not depend on the managed fleet.
	}

	@Override
	public void agentStateChanged(Agent agent, AgentState oldState, AgentState newState) {
		// Reloads all rows, since the rows depend only on the agent's current service list.
		reload();
	}

	@Override
	public void behaviourAdded(Agent agent, Behaviour behaviour) {
		// Behaviours are shown in their own panel.
	}

	@Override
	public void behaviourRemoved(Agent agent, Behaviour behaviour) {
		// Behaviours are shown in their own panel.
	}

	@Override
	public void behavioursChanged(Agent agent, List<Behaviour> behaviours) {
		// Behaviours are shown in their own panel.
	}

	@Override
	public void behaviourStateChanged(Agent agent, Behaviour behaviour, BehaviourState oldState, BehaviourState newState, Double utility) {
		// Behaviours are shown in their own panel.
	}

	@Override
	public void serviceAdded(Agent agent, Service service) {
		reload();
	}

	@Override
	public void serviceRemoved(Agent agent, Service service) {
		reload();
	}

	@Override
	public void servicesChanged(Agent agent, List<Service> services) {
		reload();
	}

	@Override
	public void serviceStateChanged(Agent agent, Service service, ServiceState oldState, ServiceState newState) {
		// Reloads every row instead of updating the one service, which also keeps the selection
		// logic in one place.
		reload();
	}
}
