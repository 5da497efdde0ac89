/*
 * Lists an agent's behaviours in a table and edits the selected one below it. Agent events either
 * reload the rows by copying agent.getBehaviours() or only repaint them, and both steps are queued
 * with invokeLater so the rows are touched on the Swing thread. A change of selection enables the
 * tools and passes the behaviour to showEditor, which builds a BehaviourEditor. The editor draws
 * each term as HTML whose anchor hrefs key a map of term editors; a click looks up the href and
 * opens a popup menu, and the menu's changes call back refreshTermEditor to redraw that pane. The
 * constructor registers the panel as the agent's listener and dispose removes it.
 */
package diaspora.agent;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.condition.ConditionTableModel;
import diaspora.agent.condition.Conjunction;
import diaspora.agent.condition.ConjunctionEditorDialog;
import diaspora.agent.postcondition.BeliefChangeSetViewPanel;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.True;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceState;
import diaspora.agent.task.TaskEditorContainer;
import diaspora.agent.task.TaskEditorUtil;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermEditorUtil;
import diaspora.agent.term.TermType;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Info panel listing an agent's behaviours with their state and effective utility, with tools to
 * add, delete, rename, enable and disable them. The selected behaviour is edited below the list:
 * task, utility, switching cost and tie breaker as clickable HTML, then its preconditions and
 * postconditions. Behaviours bound to a service are rebuilt by the service, so they are listed
 * but not edited here.
 */
public class AgentBehaviourViewPanel extends InfoPanel implements AgentListener {

	/**
	 * Anchor href of the root term of every editor pane.
	 */
	private static final String ROOT_KEY = "r";

	private final DiasporaContext context;
	/**
	 * The agent whose behaviours are listed and edited; new terms and predicates are bound to it
	 * with init.
	 */
	private final Agent agent;

	/**
	 * Rows of the table; only read and written on the Swing thread.
	 */
	private final List<Behaviour> behaviours = new ArrayList<Behaviour>();

	/**
	 * Cells are read from each Behaviour when painted, so a changed state or utility shows after a
	 * row update event, with no reload of the list.
	 */
	private final AbstractTableModel behavioursModel = new AbstractTableModel() {

		@Override
		public int getRowCount() {
			return behaviours.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Name";
			case 1:
				return "State";
			// Column 2, and any other index, is the utility column.
			default:
				return "Utility";
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The row is a model index into the snapshot that reload builds, not the agent's own
			// list.
			Behaviour behaviour = behaviours.get(row);
			switch (column) {
			case 0:
				return behaviour.getName();
			case 1:
				return behaviour.getState();
			default:
				return behaviour.getEffectiveUtility();
			}
		}
	};

	/**
	 * Row lookups go through convertRowIndexToModel and convertRowIndexToView, so they stay right
	 * if a sorter is set on the table.
	 */
	private final JTable table = new JTable(behavioursModel);

	/**
	 * Holds one component at a time, placed by showEditor: a label or a BehaviourEditor.
	 */
	private final JPanel editorHolder = new JPanel(new BorderLayout());

	/**
	 * The behaviour shown in the editor, or null.
	 */
	private Behaviour editing;

	/**
	 * Set while reload rebuilds the rows, so the passing loss of the selection keeps the editor.
	 */
	private boolean reloading = false;

	public AgentBehaviourViewPanel(final DiasporaContext context, final Agent agent) {
		super("Behaviours");
		this.context = context;
		this.agent = agent;
		setLayout(new BorderLayout());

		// Single selection, so getSelectedRow names the one behaviour that every tool acts on.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add behaviour") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Null on cancel; blank names are ignored, and the name is trimmed before use.
				String name = JOptionPane.showInputDialog(AgentBehaviourViewPanel.this, "Behaviour name", "New Behaviour");
				if (name != null && name.trim().length() > 0) {
					// The new behaviour gets a fresh UID and is initialised before the agent takes
					// it. The table is not touched here; its rows change only when reload copies
					// the agent's list.
					Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), name.trim()));
					behaviour.init(context, agent);
					agent.addBehaviour(behaviour);
				}
			}
		};

		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete behaviour") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Behaviour behaviour = getSelectedBehaviour();
				if (behaviour != null && JOptionPane.showConfirmDialog(AgentBehaviourViewPanel.this, "Really delete " + behaviour.getName() + "?",
						"Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					agent.removeBehaviour(behaviour);
				}
			}
		};

		final ToolAction renameAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "rename behaviour") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Behaviour behaviour = getSelectedBehaviour();
				if (behaviour != null) {
					String name = JOptionPane.showInputDialog(AgentBehaviourViewPanel.this, "Behaviour name", behaviour.getName());
					if (name != null && name.trim().length() > 0) {
						// Renaming does not change the list, so the row is repainted here; indexOf
						// finds the model row of the snapshot.
						behaviour.setName(name.trim());
						behavioursModel.fireTableRowsUpdated(behaviours.indexOf(behaviour), behaviours.indexOf(behaviour));
					}
				}
			}
		};

		final ToolAction enableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"), "enable behaviour") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Behaviour behaviour = getSelectedBehaviour();
				if (behaviour != null) {
					// Only the suspension flag changes here; the state column shows it when the
					// next refresh or reload repaints the rows.
					behaviour.setSuspended(false);
				}
			}
		};

		final ToolAction disableAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"), "disable behaviour") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Behaviour behaviour = getSelectedBehaviour();
				if (behaviour != null) {
					behaviour.setSuspended(true);
				}
			}
		};

		// Every tool but add starts disabled, since nothing is selected yet.
		deleteAction.setEnabled(false);
		renameAction.setEnabled(false);
		enableAction.setEnabled(false);
		disableAction.setEnabled(false);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Events fired while reload rebuilds the rows are skipped, so the editor and its
				// open tab stay on the same behaviour.
				if (!event.getValueIsAdjusting() && !reloading) {
					Behaviour behaviour = getSelectedBehaviour();
					// Only the agent's own behaviours can be deleted or renamed; bound ones belong
					// to their service.
					boolean own = behaviour != null && behaviour.getServiceBinding() == null;
					deleteAction.setEnabled(own);
					renameAction.setEnabled(own);
					// Enable and disable work on bound behaviours too; only delete and rename are
					// limited to the agent's own.
					enableAction.setEnabled(behaviour != null);
					disableAction.setEnabled(behaviour != null);
					showEditor(behaviour);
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
		listPanel.setPreferredSize(new Dimension(400, 120));

		// Called before the split pane is built, so editorHolder already holds its label. The
		// early return in showEditor is skipped because the holder is still empty.
		showEditor(null);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPanel, editorHolder), BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 500));

		// Removed again in dispose; the rows arrive through agentImage.
		agent.addAgentListener(this);
	}

	private Behaviour getSelectedBehaviour() {
		int row = table.getSelectedRow();
		// A row of -1 means no selection and gives null.
		return row < 0 ? null : behaviours.get(table.convertRowIndexToModel(row));
	}

	/**
	 * Replaces the editor below the list unless it already shows the behaviour.
	 */
	private void showEditor(Behaviour behaviour) {
		// Clicking the row being edited again keeps the current editor, its chosen tab and its
		// state. The component count lets the first call build the label even though editing is
		// still null.
		if (behaviour == editing && editorHolder.getComponentCount() > 0) {
			return;
		}
		// Bound behaviours get a label only, since their own fields are not edited here.
		editing = behaviour;
		editorHolder.removeAll();
		if (behaviour == null) {
			editorHolder.add(new JLabel("No behaviour selected"), BorderLayout.NORTH);
		} else if (behaviour.getServiceBinding() != null) {
			editorHolder.add(new JLabel("Bound to service " + behaviour.getRootName() + "; edit the service instead"), BorderLayout.NORTH);
		} else {
			editorHolder.add(new BehaviourEditor(behaviour), BorderLayout.CENTER);
		}
		// Needed after removeAll and add on a visible container, or the old editor stays drawn.
		editorHolder.revalidate();
		editorHolder.repaint();
	}

	/**
	 * Reloads the rows from the agent on the Swing thread, keeping the selected behaviour
	 * selected.
	 */
	private void reload() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The selection is kept as an object, not a row, so it survives reordering: if the
				// selected behaviour moves from row 2 to row 0, indexOf finds it at 0 and row 0 is
				// selected again.
				Behaviour selected = getSelectedBehaviour();
				// fireTableDataChanged clears the table's selection, and selecting again fires
				// another event; both are ignored while this flag is set.
				reloading = true;
				behaviours.clear();
				behaviours.addAll(agent.getBehaviours());
				behavioursModel.fireTableDataChanged();
				int index = behaviours.indexOf(selected);
				if (index >= 0) {
					int row = table.convertRowIndexToView(index);
					table.getSelectionModel().setSelectionInterval(row, row);
				}
				// The selection is already empty after fireTableDataChanged, so clearSelection may
				// fire no event; showEditor(null) is called directly so the editor of a removed
				// behaviour does not stay.
				reloading = false;
				if (index < 0) {
					table.clearSelection();
					showEditor(null);
				}
			}
		});
	}

	/**
	 * Repaints the rows on the Swing thread without changing them.
	 */
	private void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// With no rows, fireTableRowsUpdated(0, -1) would name an empty range, so nothing
				// is fired.
				if (behaviours.size() > 0) {
					behavioursModel.fireTableRowsUpdated(0, behaviours.size() - 1);
				}
			}
		});
	}

	@Override
	public void dispose() {
		// Undoes the registration made in the constructor; without it the agent keeps calling this
		// panel.
		agent.removeAgentListener(this);
	}

	@Override
	public void agentImage(Agent agent, Fleet fleet, List<Behaviour> behaviours, List<Service> services) {
		// The list passed is ignored; reload reads agent.getBehaviours() later, on the Swing
		// thread.
		reload();
	}

	@Override
	public void agentManagingChanged(Agent agent, Fleet oldFleet, Fleet newFleet) {
		// The behaviours do not depend on the managed fleet.
	}

	@Override
	public void agentStateChanged(Agent agent, AgentState oldState, AgentState newState) {
		// Only the painted values change, so the rows are repainted without rebuilding the list.
		refresh();
	}

	@Override
	public void behaviourAdded(Agent agent, Behaviour behaviour) {
		reload();
	}

	@Override
	public void behaviourRemoved(Agent agent, Behaviour behaviour) {
		reload();
	}

	@Override
	public void behavioursChanged(Agent agent, List<Behaviour> behaviours) {
		reload();
	}

	@Override
	public void behaviourStateChanged(Agent agent, Behaviour behaviour, BehaviourState oldState, BehaviourState newState, Double utility) {
		// The state and utility columns change but the set of rows does not, so a repaint is
		// enough.
		refresh();
	}

	@Override
	public void serviceAdded(Agent agent, Service service) {
		// Services are shown in their own panel.
	}

	@Override
	public void serviceRemoved(Agent agent, Service service) {
		// Services are shown in their own panel.
	}

	@Override
	public void servicesChanged(Agent agent, List<Service> services) {
		// Services are shown in their own panel.
	}

	@Override
	public void serviceStateChanged(Agent agent, Service service, ServiceState oldState, ServiceState newState) {
		// Services are shown in their own panel.
	}

	/**
	 * Editor of one behaviour. Each term pane is drawn as HTML whose anchors open popup menus;
	 * the panel is the term and task editor container, so popup actions ask it to redraw the pane
	 * they changed.
	 */
	private final class BehaviourEditor extends JTabbedPane implements TaskEditorContainer {

		private final Behaviour behaviour;

		/**
		 * One pane per term; the task pane is drawn by the task itself, the other three from the
		 * behaviour's number terms.
		 */
		private final JEditorPane taskPane = new JEditorPane("text/html", "");
		private final JEditorPane utilityPane = new JEditorPane("text/html", "");
		private final JEditorPane switchingCostPane = new JEditorPane("text/html", "");
		private final JEditorPane tieBreakerPane = new JEditorPane("text/html", "");

		/**
		 * The editors of each pane, by anchor href, as filled by the pane's last redraw.
		 */
		private final Map<JEditorPane, Map<String, TermEditor>> paneEditors = new HashMap<JEditorPane, Map<String, TermEditor>>();

		BehaviourEditor(Behaviour behaviour) {
			// Wrapped tabs keep all three tab titles visible in a narrow panel.
			super(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
			this.behaviour = behaviour;

			JPanel taskTab = new JPanel();
			taskTab.setLayout(new BoxLayout(taskTab, BoxLayout.Y_AXIS));
			taskTab.add(getPanePanel(taskPane, "Task"));
			taskTab.add(getPanePanel(utilityPane, "Utility"));
			taskTab.add(getPanePanel(switchingCostPane, "Switching Cost"));
			taskTab.add(getPanePanel(tieBreakerPane, "Tie Breaker"));

			add("Task", taskTab);
			add("Preconditions", getPreconditionPanel());
			// No service is passed, so there is nothing to rebind after a change.
			add("Postconditions", new BeliefChangeSetViewPanel(context, agent, behaviour.getPostcondition(), null));
		}

		private Component getPanePanel(final JEditorPane pane, String title) {
			// The map must exist before refreshTermEditor, which clears and fills it.
			paneEditors.put(pane, new HashMap<String, TermEditor>());
			refreshTermEditor(pane);
			// Read-only, so clicks reach the mouse listener as menu requests instead of moving a
			// caret to edit text.
			pane.setEditable(false);
			pane.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showPopupMenu(pane, e);
				}
			});
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(pane, BorderLayout.CENTER);
			panel.setBorder(new TitledBorder(title));
			return panel;
		}

		/**
		 * The root of the task pane opens the task menu; every other anchor opens the menu of its
		 * term editor.
		 */
		private void showPopupMenu(JEditorPane pane, MouseEvent e) {
			// The offset of the clicked character; its attributes hold the A tag as a nested set
			// whose HREF is the key given to prepareEditors. Clicks outside an anchor find no href
			// and do nothing.
			int offset = pane.viewToModel2D(e.getPoint());
			AttributeSet attributes = ((HTMLDocument) pane.getDocument()).getCharacterElement(offset).getAttributes();
			AttributeSet anchor = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
			Object href = anchor == null ? null : anchor.getAttribute(HTML.Attribute.HREF);
			if (href == null) {
				return;
			}
			JPopupMenu menu = null;
			// The task pane's root anchor opens the task menu instead of a term menu.
			if (pane == taskPane && href.toString().equals(ROOT_KEY)) {
				menu = TaskEditorUtil.getTaskPopupMenu(context, this, agent, behaviour, this, pane);
			} else {
				// The map was refilled by the pane's last redraw, so the href matches the text now
				// shown.
				TermEditor termEditor = paneEditors.get(pane).get(href.toString());
				if (termEditor != null) {
					// This editor and the pane are passed as container and term context, so a
					// change made through the menu can ask for refreshTermEditor(pane).
					menu = TermEditorUtil.getTermPopupMenu(context, this, agent, termEditor, this, pane, false);
				}
			}
			if (menu != null) {
				menu.show(pane, e.getX(), e.getY());
			}
		}

		/**
		 * Redraws one pane, chosen by identity, and rebuilds its anchor-to-editor map.
		 */
		@Override
		public void refreshTermEditor(Object termContext) {
			// The context is the pane given to the popup menu; panes are told apart by identity.
			JEditorPane pane = (JEditorPane) termContext;
			Map<String, TermEditor> editors = paneEditors.get(pane);
			// Cleared first so hrefs from the previous drawing cannot reach editors of replaced
			// terms.
			editors.clear();
			StringBuilder html = new StringBuilder();
			if (pane == taskPane) {
				// The task writes its own html tags.
				behaviour.getTask().prepareEditors(ROOT_KEY, editors, html);
			} else {
				TermEditor root = getRootEditor(pane);
				// The root key maps to the whole term, so clicking it offers the menu of the
				// entire utility, switching cost or tie breaker; prepareEditors adds the keys of
				// its parts.
				editors.put(ROOT_KEY, root);
				html.append("<html>");
				root.get().prepareEditors(ROOT_KEY, editors, html);
				html.append("</html>");
			}
			pane.setText(html.toString());
		}

		/**
		 * The editor of the whole number term shown in a pane; a new term is bound to the agent
		 * before the behaviour takes it.
		 */
		private TermEditor getRootEditor(final JEditorPane pane) {
			// Each call reads the behaviour afresh, so after set the next redraw shows the new
			// term. Only the three number panes reach here; the tie breaker pane takes the else
			// branches.
			return new TermEditor() {
				@Override
				public TermType getType() {
					return TermType.Number;
				}

				@Override
				public Term get() {
					if (pane == utilityPane) {
						return behaviour.getUtility();
					} else if (pane == switchingCostPane) {
						return behaviour.getSwitchingCost();
					} else {
						return behaviour.getTieBreaker();
					}
				}

				@Override
				public void set(Term term) {
					// The term is bound to the agent before the behaviour holds it.
					term.init(agent);
					if (pane == utilityPane) {
						behaviour.setUtility((NumberTerm) term);
					} else if (pane == switchingCostPane) {
						behaviour.setSwitchingCost((NumberTerm) term);
					} else {
						behaviour.setTieBreaker((NumberTerm) term);
					}
				}
			};
		}

		private Component getPreconditionPanel() {
			JPanel panel = new JPanel(new BorderLayout());

			// A snapshot of the precondition; each tool calls view.reload after changing it.
			final ConditionTableModel view = new ConditionTableModel(behaviour.getPrecondition());
			final JTable conditionTable = new JTable(view);
			conditionTable.setTableHeader(null);
			conditionTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			panel.add(new JScrollPane(conditionTable), BorderLayout.CENTER);

			ToolAction addTest = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add condition") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new conjunction starts with one True predicate with negation set, ready to
					// be changed with the edit tool.
					Predicate predicate = new True();
					predicate.setNegation(true);
					predicate.init(agent);
					Conjunction conjunction = new Conjunction();
					conjunction.add(predicate);
					behaviour.getPrecondition().add(conjunction);
					view.reload();
				}
			};

			final ToolAction deleteTest = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete condition") {
				@Override
				public void actionPerformed(ActionEvent e) {
					int[] rows = conditionTable.getSelectedRows();
					if (rows.length > 0 && JOptionPane.showConfirmDialog(AgentBehaviourViewPanel.this, "Really delete "
							+ (rows.length == 1 ? "1 conjunction" : rows.length + " conjunctions") + "?", "Confirm deletion",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						// The conjunctions are looked up in the snapshot rows and removed by
						// object; the view is reloaded once, after every removal.
						Conjunction[] deleted = new Conjunction[rows.length];
						for (int i = 0; i < rows.length; ++i) {
							deleted[i] = view.getConjunction(conditionTable.convertRowIndexToModel(rows[i]));
						}
						for (Conjunction conjunction : deleted) {
							behaviour.getPrecondition().remove(conjunction);
						}
						view.reload();
					}
				}
			};
			deleteTest.setEnabled(false);

			final ToolAction editTest = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit condition") {
				@Override
				public void actionPerformed(ActionEvent e) {
					int[] rows = conditionTable.getSelectedRows();
					if (rows.length == 1) {
						Conjunction conjunction = view.getConjunction(conditionTable.convertRowIndexToModel(rows[0]));
						ConjunctionEditorDialog editor = new ConjunctionEditorDialog(SwingUtilities.getWindowAncestor(AgentBehaviourViewPanel.this),
								context, agent, false, conjunction.copy());
						editor.pack();
						editor.setVisible(true);
						if (!editor.isCancelled()) {
							Conjunction edited = editor.getConjunction();
							// A conjunction left with no predicates is removed rather than kept
							// empty.
							if (edited.getPredicates().size() == 0) {
								behaviour.getPrecondition().remove(conjunction);
							} else {
								behaviour.getPrecondition().replace(conjunction, edited);
							}
							view.reload();
						}
					}
				}
			};
			editTest.setEnabled(false);

			conditionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent event) {
					if (!event.getValueIsAdjusting()) {
						int[] rows = conditionTable.getSelectedRows();
						// Delete works on any selection, edit only on exactly one row.
						deleteTest.setEnabled(rows.length > 0);
						editTest.setEnabled(rows.length == 1);
					}
				}
			});

			JToolBar tools = new JToolBar(JToolBar.VERTICAL);
			tools.add(new JButton(addTest));
			tools.add(new JButton(deleteTest));
			tools.add(new JButton(editTest));
			tools.setFloatable(false);
			panel.add(tools, BorderLayout.EAST);
			panel.setBorder(new TitledBorder("Conditions"));
			return panel;
		}
	}
}
