/*
 * Shows one faction's agents in a sortable, filterable table, with a vertical toolbar of actions
 * that create, copy, delete, suspend, link, inspect, locate, track, save and load agents. Every
 * action reads the table's selected view rows and maps them to model rows before asking the
 * FactionAgentView for the agent. checkTools recomputes which actions are enabled whenever the
 * selection or the model changes. Each filter edit rebuilds the sorter's row filter. While the
 * parent frame is visible, a repeating task on the renderer executor refreshes the view on the
 * Swing thread; it is started and stopped under the global lock.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.AgentState;
import diaspora.command.ToolAction;
import diaspora.game.EncodedAgent;
import diaspora.game.GameFactory;
import diaspora.info.InfoPanel;
import diaspora.renderer.AgentStateRenderer;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.PlainString;
import diaspora.renderer.PlainStringRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class FactionAgentViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final Faction faction;
	private final FactionAgentView view;
	/**
	 * Starts true, and dispose sets it to false.
	 */
	public boolean open = true;
	private final JTable table;
	/**
	 * This sorter replaces the one that setAutoCreateRowSorter creates, and setFilter installs its
	 * row filters on it.
	 */
	private TableRowSorter<FactionAgentView> tableSorter;
	
	private final JComboBox<DesignationFilter> agentDesignationFilter = new JComboBox<>();
	private final JTextField tfName = new JTextField(15);
	private final JTextField tfSystem = new JTextField(20);
	
	private final ToolAction addAction;
	private final ToolAction copyAction;
	private final ToolAction deleteAction;
	private final ToolAction enableAction;
	private final ToolAction disableAction;
	private final ToolAction linkAction;
	private final ToolAction unlinkAction;
	private final ToolAction propertiesAction;
	private final ToolAction locateAction;
	private final ToolAction trackAction;
	private final ToolAction saveAction;
	private final ToolAction loadAction;
	
	public FactionAgentViewPanel(DiasporaContext context, Faction faction) {
		super("Agents");
		this.context = context;
		this.faction = faction;
		this.view = new FactionAgentView(faction);
		
		setLayout(new BorderLayout());
		
		table = new JTable(view);
		// The auto-created sorter is replaced at once by tableSorter. toggleSortOrder(0) sorts
		// ascending by the first column, and setSortsOnUpdates re-sorts when the model reports
		// changed rows.
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableSorter = new TableRowSorter<>(view);
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		// Multiple intervals may be selected, so delete, enable, disable, unlink and properties
		// can act on several agents at once.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		JToolBar bar = new JToolBar(JToolBar.VERTICAL);
		
		addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				String name = JOptionPane.showInputDialog(FactionAgentViewPanel.this,
														  "Agent name",
														  "Create new agent",
														  JOptionPane.QUESTION_MESSAGE);
				// A null name means the dialog was cancelled. An empty name is not null, so it
				// still creates an agent.
				if (name != null) {
					// Each new agent gets a fresh UID and is initialised before it is added to the
					// faction; the copy and load actions use the same order.
					final AgentDescriptor ad = new AgentDescriptor(context.getUIDManager().obtainAgentUID(), name);
					final Agent a = new Agent(ad);
					a.init(context, faction);
					faction.addAgent(a);
				}
			}
		};
		copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_wand.png"), "copy agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int[] sel = table.getSelectedRows();
				// Copying needs exactly one selected row, which matches the rule checkTools uses
				// to enable this action.
				if (sel.length == 1) {
					// Selected rows are view indices; convertRowIndexToModel maps them through
					// sorting and filtering to the model index that getAgent expects.
					Agent original = view.getAgent(table.convertRowIndexToModel(sel[0]));
					String name = JOptionPane.showInputDialog(FactionAgentViewPanel.this,
															  "Agent name",
															  original.getName());
					if (name != null) {
						Agent copy = original.copy(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), name));
						copy.init(context, faction);
						faction.addAgent(copy);
					}
				}
			}
		};
		copyAction.setEnabled(false);
		deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int sel[] = table.getSelectedRows();
				if (sel.length > 0) {
					int result = JOptionPane.showConfirmDialog(FactionAgentViewPanel.this,
															   "Really delete " + countToString("agent", sel.length) + "?",
															   "Confirm agent deletion",
															   JOptionPane.YES_NO_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						// Every agent is looked up before any is removed, so a removal that
						// changes the table's rows cannot shift the indices still to be read.
						final Agent[] agents = new Agent[sel.length];
						for (int i = 0; i < agents.length; i++) {
							agents[i] = view.getAgent(table.convertRowIndexToModel(sel[i]));
						}
						for (Agent agent : agents) {
							// The agent is removed from the faction first and then destroyed.
							faction.removeAgent(agent);
							agent.destroy();
						}
					}
				}
			}
		};
		deleteAction.setEnabled(false);
		enableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"), "enable agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int[] sel = table.getSelectedRows();
				if (sel.length > 0) {
					for (int i : sel) {
						Agent agent = view.getAgent(table.convertRowIndexToModel(i));
						agent.setSuspended(false);
					}
					// The suspension flags have changed, so the enable and disable tool states
					// must be recomputed.
					checkTools();
				}
			}
		};
		enableAction.setEnabled(false);
		disableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"), "disable agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int[] sel = table.getSelectedRows();
				if (sel.length > 0) {
					for (int i : sel) {
						Agent agent = view.getAgent(table.convertRowIndexToModel(i));
						agent.setSuspended(true);
					}
					checkTools();
				}
			}
		};
		disableAction.setEnabled(false);
		linkAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_connect.png"), "link agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// getSelectedRow gives the first selected row, or -1 when nothing is selected.
				int ri = table.getSelectedRow();
				if (ri >= 0) {
					int mi = table.convertRowIndexToModel(ri);
					Agent agent = view.getAgent(mi);
					FleetSelectionDialog dlg = new FleetSelectionDialog(SwingUtilities.getWindowAncestor(FactionAgentViewPanel.this),
																		"Select fleet to link",
																		context, faction, agent.getManaging());
					dlg.pack();
					dlg.setVisible(true);
					// A cancelled dialog or a null fleet leaves the link unchanged. Linking is
					// done on the fleet side through setAgent.
					if (!dlg.isCancelled()) {
						Fleet fleet = dlg.getFleet();
						if (fleet != null) {
							fleet.setAgent(agent);	
						}
					}
					checkTools();
				}
			}
		};
		linkAction.setEnabled(false);
		unlinkAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"), "unlink agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int[] sel = table.getSelectedRows();
				if (sel.length > 0) {
					for (int i : sel) {
						int mi = table.convertRowIndexToModel(i);
						Agent agent = view.getAgent(mi);
						// Agents that manage no fleet are skipped. For the others, the link is
						// cleared on the fleet.
						Fleet fleet = agent.getManaging();
						if (fleet != null) {
							fleet.setAgent(null);
						}
					}
					checkTools();
				}
			}
		};
		unlinkAction.setEnabled(false);
		propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show agent properties") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Shows one info entry on the agent frame for each selected agent.
				for (int i : table.getSelectedRows()) {
					int mi = table.convertRowIndexToModel(i);
					Agent agent = view.getAgent(mi);
					context.getFrameManager().getAgentFrame()
						.showInfo(agent.getInfoGenerator());
				}
			}
		};
		propertiesAction.setEnabled(false);
		locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int ri = table.getSelectedRow();
				if (ri >= 0) {
					int mi = table.convertRowIndexToModel(ri);
					Agent agent = view.getAgent(mi);
					Fleet fleet = agent.getManaging();
					// checkTools already disables locate when there is no fleet, but the null
					// check still guards the call.
					if (fleet != null) {
						context.getFrameManager().getGalaxyFrame()
							.locateSolar(fleet);
					}
				}
			}
		};
		locateAction.setEnabled(false);
		trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "track agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int ri = table.getSelectedRow();
				if (ri >= 0) {
					int mi = table.convertRowIndexToModel(ri);
					Agent agent = view.getAgent(mi);
					Fleet fleet = agent.getManaging();
					if (fleet != null) {
						context.getFrameManager().getSolarFrame().watch(fleet);
					}
				}
			}
		};
		trackAction.setEnabled(false);
		saveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_save.png"), "save agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				int ri = table.getSelectedRow();
				if (ri >= 0) {
					int mi = table.convertRowIndexToModel(ri);
					Agent agent = view.getAgent(mi);
					// The agent is saved as an initialised copy with a fresh UID and cleared
					// variables, so the live agent keeps its variables.
					agent = agent.copy(new AgentDescriptor(
											context.getUIDManager().obtainAgentUID(),
											agent.getName()));
					agent.init(context, faction);
					agent.clearVariables();
					GameFactory.saveAgent(FactionAgentViewPanel.this, faction, agent);
				}
			}
		};
		saveAction.setEnabled(false);
		loadAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_load.png"), "load agent") {
			@Override
			public void actionPerformed(ActionEvent event) {
				EncodedAgent loadedAgent = GameFactory.loadAgent(FactionAgentViewPanel.this);
				// A null result from loadAgent is ignored. A loaded agent receives a new UID
				// before it is initialised and added.
				if (loadedAgent != null) {
					Agent agent = loadedAgent.create(faction, context.getUIDManager().obtainAgentUID());
					agent.init(context, faction);
					faction.addAgent(agent);
				}
			}
		};
		
		bar.add(new JButton(addAction));
		bar.add(new JButton(copyAction));
		bar.add(new JButton(deleteAction));
		bar.add(new JButton(enableAction));
		bar.add(new JButton(disableAction));
		bar.add(new JButton(linkAction));
		bar.add(new JButton(unlinkAction));
		bar.add(new JButton(propertiesAction));
		bar.add(new JButton(locateAction));
		bar.add(new JButton(trackAction));
		bar.add(new JButton(saveAction));
		bar.add(new JButton(loadAction));
		bar.setFloatable(false);
		add(bar, BorderLayout.EAST);
		add(getAgentFilterPanel(), BorderLayout.NORTH);
		
		// Renderers are chosen by the column class that the view reports.
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Long.class, new LongRenderer());
		table.setDefaultRenderer(PlainString.class, new PlainStringRenderer());
		table.setDefaultRenderer(AgentState.class, new AgentStateRenderer());
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selection events still marked as adjusting, such as during a mouse drag, are
				// skipped, so tools are recomputed once the selection settles.
				if (!e.getValueIsAdjusting()) {
					checkTools();
				}
			}
		});
		// Model changes also recompute the tools, because the suspension or fleet state of
		// selected agents may have changed.
		table.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				checkTools();
			}
		});
		
		setPreferredSize(new Dimension(400, 200));
	}
	/**
	 * Check and set all toolbar action's activity depending on the current
	 * selection state of the table.
	 */
	private void checkTools() {
		// The work is queued on the Swing event thread, so it reads the selection and row mapping
		// after the current event has been fully handled.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int[] sel = table.getSelectedRows();
				copyAction.setEnabled(sel.length == 1);
				deleteAction.setEnabled(sel.length > 0);
				propertiesAction.setEnabled(sel.length > 0);
				// These values act as "any" flags built with OR. For example, selecting one
				// suspended and one running agent gives hasEnabled 1 and hasDisabled true, so both
				// enable and disable are offered. Unlink needs at least one selected agent with a
				// fleet.
				int hasEnabled = 0;
				boolean hasDisabled = false;
				int hasLinked = 0;
				for (int i : sel) {
					int mi = table.convertRowIndexToModel(i);
					Agent agent = view.getAgent(mi);
					hasEnabled |= (!agent.isSuspended()) ? 1 : 0;
					hasDisabled |= agent.isSuspended();
					hasLinked |= (agent.getManaging() != null) ? 1 : 0;
				}
				unlinkAction.setEnabled(sel.length > 0 && hasLinked != 0);
				enableAction.setEnabled(sel.length > 0 && hasDisabled);
				disableAction.setEnabled(sel.length > 0 && hasEnabled != 0);
				// Locate, track, link and save act on a single agent only. Locate and track also
				// need that agent to manage a fleet.
				if (sel.length == 1) {
					int mi = table.convertRowIndexToModel(sel[0]);
					Agent agent = view.getAgent(mi);
					Fleet fleet = agent.getManaging();
					locateAction.setEnabled(fleet != null);
					trackAction.setEnabled(fleet != null);
					linkAction.setEnabled(true);
					saveAction.setEnabled(true);
				} else {
					locateAction.setEnabled(false);
					trackAction.setEnabled(false);
					linkAction.setEnabled(false);
					saveAction.setEnabled(false);
				}
			}
		});
	}
	@Override
	public void dispose() {
		// Marks the panel as closed and releases the view.
		open = false;
		view.dispose();
	}
	/**
	 * Construct correct names
	 * @param name the base name
	 * @param count the count
	 * @return the correctly formatted name
	 */
	private static final String countToString(String name, int count) {
		// For example, ("agent", 1) gives "1 agent", while counts of 0 or 2 give "0 agents" and "2
		// agents".
		return count == 1 
			? count + " " + name
			: count + " " + name + "s"
			;
	}
	/**
	 * Create the agent filter panel.
	 * @return the panel
	 */
	private JPanel getAgentFilterPanel() {
		JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(new TitledBorder("Filters"));
		panel.add(wrap(tfName, "Name"));
		// A caret update fires on every edit and on every caret move, so the filter is rebuilt
		// with each keystroke.
		tfName.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(tfSystem, "System"));
		tfSystem.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		
		// The first entry holds a null designation, is shown as "--" and matches every
		// designation.
		agentDesignationFilter.addItem(new DesignationFilter(null));
		for (Designation d : Designation.values()) {
			agentDesignationFilter.addItem(new DesignationFilter(d));
		}
		agentDesignationFilter.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(agentDesignationFilter, "Designation"));
		
		return panel;
	}
	/**
	 * Create a titled panel with the given control.
	 * @param c the component to wrap
	 * @param title the title
	 * @return the panel
	 */
	private Component wrap(Component c, String title) {
		final JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder(title));
		p.add(c, BorderLayout.CENTER);
		return p;
	}
	/** Set the current filter combination. */
	private void setFilter() {
		// Texts are trimmed. An empty result skips that criterion.
		final String name = tfName.getText().trim();
		final String system = tfSystem.getText().trim();
		final DesignationFilter desig = (DesignationFilter)agentDesignationFilter.getSelectedItem();
		
		// The selection is cleared first, since selected rows may be hidden by the new filter.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<FactionAgentView, Integer>() {
			@Override
			public boolean include(Entry<? extends FactionAgentView, ? extends Integer> entry) {
				// The entry identifier is the model row index.
				Agent agent = entry.getModel().getAgent(entry.getIdentifier());
				if (name.length() > 0) {
					// Matching is a case-sensitive substring test: "Sc" matches "Scout 1" but not
					// "scout".
					if (!agent.getName().contains(name)) {
						return false;
					}
				}
				if (system.length() > 0) {
					SolarModel sm = agent.getSolarModel();
					// While any system text is given, agents without a solar model are hidden.
					if (sm == null || !sm.getName().contains(system)) {
						return false;
					}
				}
				if (desig.designation != null && agent.getDesignation() != desig.designation) {
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Wraps a nullable designation so that the combo box can show a "match all" entry.
	 */
	private final class DesignationFilter {
		private final Designation designation;
		public DesignationFilter(Designation designation) {
			this.designation = designation;
		}
		@Override
		public String toString() {
			return designation == null ? "--" : designation.toString();
		}
	}
	/** The rendering frame, update the model when visible. */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			view.update();
		}
	};
	/** The render future. */
	private ScheduledFuture<?> renderFuture;
	@Override
	public void setParentFrameVisible(boolean visible) {
		// The lock makes the check-and-schedule step atomic, so concurrent calls cannot start two
		// refresh tasks.
		ReentrantLock l = getLock();
		l.lock();
		try {
			if (visible) {
				if (renderFuture == null || renderFuture.isCancelled()) {
					// A task is scheduled only when none is active. It first runs after 50 ms and
					// then 50 ms after each run ends. invokeAndWait blocks the executor thread
					// until the update finishes, so runs cannot pile up. Exceptions are caught
					// because a fixed-delay task that throws is never run again.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception ex) {
								// ignored
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets an update already in progress finish. The field is reset
					// to null so that the next visible call reschedules.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			l.unlock();
		}
	}
	/**
	 * Retrieve the model lock.
	 * @return the model lock
	 */
	private final ReentrantLock getLock() {
		// Every panel that calls BigLock.getLock shares the same lock.
		return BigLock.getLock();
	}
}
