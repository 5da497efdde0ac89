/*
 * Builds a Swing editor for one agent's service with three tabs: a task tab, a table of
 * precondition conjunctions, and a postcondition panel. The task tab shows the service type, a
 * jurisdiction area holding either the systems or the fleets term, and the task, utility and
 * switching-cost terms, each in a read-only HTML pane. Each pane's HTML and its map from link id
 * to TermEditor are rebuilt together by refreshTermEditor. A click is mapped to the anchor under
 * the pointer, and that anchor's href picks the editor whose popup menu is shown. This panel is
 * handed to those menus as the term and task editor container.
 */
package diaspora.agent.service;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.condition.ConditionTableModel;
import diaspora.agent.condition.Conjunction;
import diaspora.agent.condition.ConjunctionEditorDialog;
import diaspora.agent.postcondition.BeliefChangeSetViewPanel;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.True;
import diaspora.agent.task.TaskEditorContainer;
import diaspora.agent.task.TaskEditorUtil;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermEditorContainer;
import diaspora.agent.term.TermEditorUtil;
import diaspora.agent.term.TermType;
import diaspora.command.ToolAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Implements both editor-container interfaces so that the popup menus built by TermEditorUtil and
 * TaskEditorUtil receive this panel and can name the editor pane to refresh.
 */
public class ServiceViewPanel extends JPanel implements TermEditorContainer,
		TaskEditorContainer {

	private static final Logger logger = Logger
			.getLogger(ServiceViewPanel.class.getName());

	/**
	 * Root id passed to every prepareEditors call; an href equal to it means the whole term was
	 * clicked and is handled by an editor bound to the service's own getter and setter rather than
	 * by a map entry.
	 */
	public static final String ROOT_KEY = "r";

	/** The diaspora context. */
	private final DiasporaContext context;

	/** The agent that owns this service */
	private final Agent agent;

	/** The service being edited */
	private final Service service;

	/** name label */
	private final JLabel labName = new JLabel();

	/** Tabbed component */
	private JTabbedPane tabbed = new JTabbedPane(JTabbedPane.TOP,
			JTabbedPane.WRAP_TAB_LAYOUT);

	/** The service type combo box */
	private JComboBox<ServiceType> serviceType = new JComboBox<ServiceType>(ServiceType.values());

	/** The task editor pane */
	private JEditorPane taskEditorPane = new JEditorPane("text/html", "");

	/** The term editors contained in the task editor pane */
	private Map<String, TermEditor> taskTermEditors = new HashMap<String, TermEditor>();

	/** The systems editor pane */
	private JEditorPane systemsEditorPane = new JEditorPane("text/html", "<html>--</html>");

	/** The term editors contained in the systems editor pane */
	private Map<String, TermEditor> systemsTermEditors = new HashMap<String, TermEditor>();

	/** The fleets editor pane */
	private JEditorPane fleetsEditorPane = new JEditorPane("text/html", "<html>--</html>");

	/** The term editors contained in the fleets editor pane */
	private Map<String, TermEditor> fleetsTermEditors = new HashMap<String, TermEditor>();

	/** The utility editor pane */
	private JEditorPane utilityEditorPane = new JEditorPane("text/html", "<html>--</html>");

	/** The term editors contained in the utility editor pane */
	private Map<String, TermEditor> utilityTermEditors = new HashMap<String, TermEditor>();

	/** The switching cost editor pane */
	private JEditorPane switchingCostEditorPane = new JEditorPane("text/html", "<html>--</html>");

	/** The term editors contained in the switching cost editor pane */
	private Map<String, TermEditor> switchingCostTermEditors = new HashMap<String, TermEditor>();

	/** The systems panel */
	private Component systemsPanel;

	/** The fleets panel */
	private Component fleetsPanel;

	/** The jurisdiction panel */
	private final JPanel jurisdictionPanel = new JPanel(new BorderLayout());

	/**
	 * Creates a new service view panel.
	 * 
	 * 
	 * @param context
	 *          The diaspora context.
	 * @param agent
	 *          The agent that owns the service to be edited.
	 * @param service
	 *          The service to be edited.
	 */
	public ServiceViewPanel(DiasporaContext context, Agent agent,
			Service service) {
		super();

		setLayout(new BorderLayout());

		// These are assigned before any tab is built, because every tab builder reads the service,
		// agent or context.
		this.context = context;
		this.agent = agent;
		this.service = service;

		// Tab order sets the indexes: Task is 0, Preconditions 1 and Postconditions 2.
		tabbed.add("Task", getTaskTab());

		tabbed.add("Preconditions", getPreconditionPanel());
		tabbed.add("Postconditions", getPostconditionPanel());

		add(tabbed, BorderLayout.CENTER);
	}

	/**
	 * Obtains the task tab.
	 * 
	 * @return the task tab.
	 */
	private Component getTaskTab() {

		JPanel panel = new JPanel(new BorderLayout());

		JPanel taskDetails = new JPanel();
		taskDetails.setLayout(new BoxLayout(taskDetails, BoxLayout.Y_AXIS));

		// Both jurisdiction panels are built once, with their listeners, whatever the current
		// type, so the type combo box can swap them later without rebuilding.
		systemsPanel = getSystemsPanel();
		fleetsPanel = getFleetsPanel();

		// A Fleets service shows the fleets panel; Systems and any other type fall through to the
		// systems panel.
		switch (service.getType()) {

		case Fleets:
			jurisdictionPanel.add(fleetsPanel, BorderLayout.CENTER);
			break;

		case Systems:
		default:
			jurisdictionPanel.add(systemsPanel, BorderLayout.CENTER);
			break;
		}

		taskDetails.add(getTypePanel());
		taskDetails.add(jurisdictionPanel);
		taskDetails.add(getTaskPanel());
		taskDetails.add(getUtilityPanel());
		taskDetails.add(getSwitchingCostPanel());

		// The scroll pane sits in the NORTH slot, so it takes its preferred height and the rest of
		// the 400 by 200 panel stays empty below it.
		panel.add(new JScrollPane(taskDetails), BorderLayout.NORTH);

		panel.setPreferredSize(new Dimension(400, 200));

		return panel;
	}

	/** get type panel */
	private Component getTypePanel() {

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(serviceType, BorderLayout.CENTER);
		// The selection is set before the listener is attached, so the initial value does not fire
		// the listener and write the type back to the service.
		serviceType.setSelectedItem(service.getType());

		serviceType.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				ServiceType selected = (ServiceType) serviceType.getSelectedItem();
				// The service is updated first; the panel swap below only changes what is shown.
				service.setType(selected);
				
				// Only Fleets and Systems swap the jurisdiction panel; any other type leaves the
				// panel as it was, unlike the initial switch in getTaskTab, which shows systems by
				// default.
				switch (selected) {

				case Fleets:

					jurisdictionPanel.removeAll();
					jurisdictionPanel.add(fleetsPanel, BorderLayout.CENTER);
					// After removeAll and add the container must be revalidated and repainted, or
					// the old child stays on screen until some other layout pass.
					jurisdictionPanel.revalidate();
					jurisdictionPanel.repaint();
					break;

				case Systems:

					jurisdictionPanel.removeAll();
					jurisdictionPanel.add(systemsPanel, BorderLayout.CENTER);
					jurisdictionPanel.revalidate();
					jurisdictionPanel.repaint();
					break;

				default:
					break;
				}
			}
		});

		panel.setBorder(new TitledBorder("Type"));

		return panel;
	}

	/** get systems panel */
	private Component getSystemsPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Rendering the HTML here fills systemsTermEditors and gives the pane content before its
		// preferred size is read as its minimum.
		refreshTermEditor(systemsEditorPane);
		// The pane is read-only; the generated HTML is changed only through the popup menus, which
		// end in a refresh.
		systemsEditorPane.setEditable(false);
		systemsEditorPane
				.setMinimumSize(systemsEditorPane.getPreferredSize());
		systemsEditorPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				Point clickLocation = new Point(e.getX(), e.getY());
				// viewToModel turns the pixel position into a character offset in the document.
				int clickOffset = systemsEditorPane.viewToModel(clickLocation);

				// The cast holds because the pane was created with the text/html content type;
				// text inside an a tag carries that tag's attributes under HTML.Tag.A.
				Element characterElement = ((HTMLDocument) systemsEditorPane
						.getDocument()).getCharacterElement(clickOffset);
				AttributeSet attributes = characterElement.getAttributes();
				AttributeSet anchor = (AttributeSet) attributes
						.getAttribute(HTML.Tag.A);

				if (anchor != null) {

					Object href = anchor.getAttribute(HTML.Attribute.HREF);

					if (href != null) {

						String linkId = href.toString();

						// A click on the root link edits the whole systems list; any other id is
						// looked up in the map built by the last refresh.
						if (linkId.equals(ROOT_KEY)) {

							// Show the popup menu for the root term
							JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
									context, ServiceViewPanel.this, agent,
									new TermEditor() {

										@Override
										public void set(Term term) {
											// The root editor writes straight into the service, so
											// a replaced root term takes effect without a map
											// entry.
											service.setSystems((SystemListTerm) term);
										}

										@Override
										public Term get() {
											return service.getSystems();
										}

										@Override
										public TermType getType() {
											return TermType.SystemList;
										}
									}, ServiceViewPanel.this, systemsEditorPane, false);

							// The menu builder may return null, in which case the click does
							// nothing.
							if (menu != null) {

								menu.show(systemsEditorPane, e.getX(), e.getY());
							}

						} else {

							// An id with no map entry, for example one from HTML not yet
							// refreshed, yields null and no menu is shown.
							TermEditor termEditor = systemsTermEditors.get(linkId);

							// Show the popup menu for the term
							if (termEditor != null) {
								JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
										context, ServiceViewPanel.this, agent, termEditor,
										ServiceViewPanel.this, systemsEditorPane, false);

								if (menu != null) {

									menu.show(systemsEditorPane, e.getX(), e.getY());
								}
							}
						}
					}
				}
			}

		});

		panel.add(systemsEditorPane, BorderLayout.CENTER);

		panel.setBorder(new TitledBorder("Systems"));

		return panel;
	}

	/** get fleets panel */
	private Component getFleetsPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Same layout and click handling as the systems panel, bound to the fleet list term and
		// fleetsTermEditors.
		refreshTermEditor(fleetsEditorPane);
		fleetsEditorPane.setEditable(false);
		fleetsEditorPane
				.setMinimumSize(fleetsEditorPane.getPreferredSize());
		fleetsEditorPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				Point clickLocation = new Point(e.getX(), e.getY());
				int clickOffset = fleetsEditorPane.viewToModel(clickLocation);

				Element characterElement = ((HTMLDocument) fleetsEditorPane
						.getDocument()).getCharacterElement(clickOffset);
				AttributeSet attributes = characterElement.getAttributes();
				AttributeSet anchor = (AttributeSet) attributes
						.getAttribute(HTML.Tag.A);

				if (anchor != null) {

					Object href = anchor.getAttribute(HTML.Attribute.HREF);

					if (href != null) {

						String linkId = href.toString();

						if (linkId.equals(ROOT_KEY)) {

							// Show the popup menu for the root term
							JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
									context, ServiceViewPanel.this, agent,
									new TermEditor() {

										@Override
										public void set(Term term) {
											// The root editor casts to FleetListTerm, so the popup
											// must only offer fleet-list terms here, matching
											// getType.
											service.setFleets((FleetListTerm) term);
										}

										@Override
										public Term get() {
											return service.getFleets();
										}

										@Override
										public TermType getType() {
											return TermType.FleetList;
										}
									}, ServiceViewPanel.this, fleetsEditorPane, false);

							if (menu != null) {

								menu.show(fleetsEditorPane, e.getX(), e.getY());
							}

						} else {

							TermEditor termEditor = fleetsTermEditors.get(linkId);

							// Show the popup menu for the term
							if (termEditor != null) {
								JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
										context, ServiceViewPanel.this, agent, termEditor,
										ServiceViewPanel.this, fleetsEditorPane, false);

								if (menu != null) {

									menu.show(fleetsEditorPane, e.getX(), e.getY());
								}
							}
						}
					}
				}
			}

		});

		panel.add(fleetsEditorPane, BorderLayout.CENTER);

		panel.setBorder(new TitledBorder("Fleets"));

		return panel;
	}

	/** get utility panel */
	private Component getUtilityPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Same pattern as the systems panel for the numeric utility term; the trailing flag passed
		// to the menu builder is true here, as for switching cost and task, and false for systems
		// and fleets.
		refreshTermEditor(utilityEditorPane);
		utilityEditorPane.setEditable(false);
		utilityEditorPane
				.setMinimumSize(utilityEditorPane.getPreferredSize());
		utilityEditorPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				Point clickLocation = new Point(e.getX(), e.getY());
				int clickOffset = utilityEditorPane.viewToModel(clickLocation);

				Element characterElement = ((HTMLDocument) utilityEditorPane
						.getDocument()).getCharacterElement(clickOffset);
				AttributeSet attributes = characterElement.getAttributes();
				AttributeSet anchor = (AttributeSet) attributes
						.getAttribute(HTML.Tag.A);

				if (anchor != null) {

					Object href = anchor.getAttribute(HTML.Attribute.HREF);

					if (href != null) {

						String linkId = href.toString();

						if (linkId.equals(ROOT_KEY)) {

							// Show the popup menu for the root term
							JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
									context, ServiceViewPanel.this, agent,
									new TermEditor() {

										@Override
										public void set(Term term) {
											// Root replacement casts to NumberTerm, matching the
											// Number type reported below.
											service.setUtility((NumberTerm) term);
										}

										@Override
										public Term get() {
											return service.getUtility();
										}

										@Override
										public TermType getType() {
											return TermType.Number;
										}
									}, ServiceViewPanel.this, utilityEditorPane, true);

							if (menu != null) {

								menu.show(utilityEditorPane, e.getX(), e.getY());
							}

						} else {

							TermEditor termEditor = utilityTermEditors.get(linkId);

							// Show the popup menu for the term
							if (termEditor != null) {
								JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
										context, ServiceViewPanel.this, agent, termEditor,
										ServiceViewPanel.this, utilityEditorPane, true);

								if (menu != null) {

									menu.show(utilityEditorPane, e.getX(), e.getY());
								}
							}
						}
					}
				}
			}

		});

		panel.add(utilityEditorPane, BorderLayout.CENTER);

		panel.setBorder(new TitledBorder("Utility"));

		return panel;
	}

	/** get switching cost panel */
	private Component getSwitchingCostPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Same pattern for the switching-cost number term, using switchingCostTermEditors.
		refreshTermEditor(switchingCostEditorPane);
		switchingCostEditorPane.setEditable(false);
		switchingCostEditorPane
				.setMinimumSize(switchingCostEditorPane.getPreferredSize());
		switchingCostEditorPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				Point clickLocation = new Point(e.getX(), e.getY());
				int clickOffset = switchingCostEditorPane.viewToModel(clickLocation);

				Element characterElement = ((HTMLDocument) switchingCostEditorPane
						.getDocument()).getCharacterElement(clickOffset);
				AttributeSet attributes = characterElement.getAttributes();
				AttributeSet anchor = (AttributeSet) attributes
						.getAttribute(HTML.Tag.A);

				if (anchor != null) {

					Object href = anchor.getAttribute(HTML.Attribute.HREF);

					if (href != null) {

						String linkId = href.toString();

						if (linkId.equals(ROOT_KEY)) {

							// Show the popup menu for the root term
							JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
									context, ServiceViewPanel.this, agent,
									new TermEditor() {

										@Override
										public void set(Term term) {
											service.setSwitchingCost((NumberTerm) term);
										}

										@Override
										public Term get() {
											return service.getSwitchingCost();
										}

										@Override
										public TermType getType() {
											return TermType.Number;
										}
									}, ServiceViewPanel.this, switchingCostEditorPane, true);

							if (menu != null) {

								menu.show(switchingCostEditorPane, e.getX(), e.getY());
							}

						} else {

							TermEditor termEditor = switchingCostTermEditors.get(linkId);

							// Show the popup menu for the term
							if (termEditor != null) {
								JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
										context, ServiceViewPanel.this, agent, termEditor,
										ServiceViewPanel.this, switchingCostEditorPane, true);

								if (menu != null) {

									menu.show(switchingCostEditorPane, e.getX(), e.getY());
								}
							}
						}
					}
				}
			}

		});

		panel.add(switchingCostEditorPane, BorderLayout.CENTER);

		panel.setBorder(new TitledBorder("Switching Cost"));

		return panel;
	}

	/**
	 * Obtains the task panel.
	 * 
	 * @return the task panel.
	 */
	private Component getTaskPanel() {

		// Create the panel
		JPanel panel = new JPanel(new BorderLayout());

		// Refresh first so taskTermEditors holds the ids present in the HTML before any click can
		// be handled.
		refreshTermEditor(taskEditorPane);
		taskEditorPane.setEditable(false);
		taskEditorPane.setMinimumSize(taskEditorPane.getPreferredSize());
		taskEditorPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				Point clickLocation = new Point(e.getX(), e.getY());
				int clickOffset = taskEditorPane.viewToModel(clickLocation);

				Element characterElement = ((HTMLDocument) taskEditorPane
						.getDocument()).getCharacterElement(clickOffset);
				AttributeSet attributes = characterElement.getAttributes();
				AttributeSet anchor = (AttributeSet) attributes
						.getAttribute(HTML.Tag.A);

				if (anchor != null) {

					Object href = anchor.getAttribute(HTML.Attribute.HREF);

					if (href != null) {

						String linkId = href.toString();

						if (linkId.equals(ROOT_KEY)) {

							// Show the popup menu for the root term
							JPopupMenu menu = TaskEditorUtil.getTaskPopupMenu(
									context, ServiceViewPanel.this, agent, service,
									ServiceViewPanel.this, taskEditorPane);

							if (menu != null) {

								menu.show(taskEditorPane, e.getX(), e.getY());
							}

						} else {

							TermEditor termEditor = taskTermEditors.get(linkId);

							// Show the popup menu for the term
							if (termEditor != null) {
								JPopupMenu menu = TermEditorUtil.getTermPopupMenu(
										context, ServiceViewPanel.this, agent, termEditor,
										ServiceViewPanel.this, taskEditorPane, true);

								if (menu != null) {

									menu.show(taskEditorPane, e.getX(), e.getY());
								}
							}
						}
					}
				}
			}

		});

		panel.add(taskEditorPane, BorderLayout.CENTER);

		panel.setBorder(new TitledBorder("Task"));

		return panel;
	}

	/**
	 * Picks the branch by identity comparison with the five panes; any other object matches none
	 * of them and nothing happens. Each branch clears its map, regenerates the HTML from the
	 * current service term starting at ROOT_KEY, and replaces the pane text, so the map and the
	 * visible links always come from the same rendering.
	 */
	@Override
	public void refreshTermEditor(Object editorPane) {

		if (editorPane == systemsEditorPane) {

			StringBuilder htmlBuilder = new StringBuilder();

			// Clearing drops ids of terms that are no longer in the tree, so a click on stale HTML
			// cannot reach an editor for a removed term.
			systemsTermEditors.clear();

			service.getSystems().prepareEditors(ROOT_KEY, systemsTermEditors,
					htmlBuilder);

			systemsEditorPane.setText(htmlBuilder.toString());
		}

		else if (editorPane == fleetsEditorPane) {
			
			StringBuilder htmlBuilder = new StringBuilder();

			fleetsTermEditors.clear();

			service.getFleets().prepareEditors(ROOT_KEY, fleetsTermEditors,
					htmlBuilder);

			fleetsEditorPane.setText(htmlBuilder.toString());
		}

		else if (editorPane == utilityEditorPane) {

			// Only the utility branch wraps the generated markup in html tags itself; the other
			// branches set whatever prepareEditors writes.
			StringBuilder htmlBuilder = new StringBuilder("<html>");

			utilityTermEditors.clear();

			service.getUtility().prepareEditors(ROOT_KEY, utilityTermEditors, htmlBuilder);

			htmlBuilder.append("</html>");

			utilityEditorPane.setText(htmlBuilder.toString());
			// The utility, switching-cost and task branches rebind on the service after the text
			// is set; the systems and fleets branches make no rebind call.
			service.rebindUtility();
		}
		
		else if (editorPane == switchingCostEditorPane) {

			StringBuilder htmlBuilder = new StringBuilder();

			switchingCostTermEditors.clear();

			service.getSwitchingCost().prepareEditors(ROOT_KEY, switchingCostTermEditors, htmlBuilder);

			switchingCostEditorPane.setText(htmlBuilder.toString());
			service.rebindSwitchingCost();
		}
		
		else if (editorPane == taskEditorPane) {

			StringBuilder htmlBuilder = new StringBuilder();

			taskTermEditors.clear();

			service.getTask().prepareEditors(ROOT_KEY, taskTermEditors, htmlBuilder);

			taskEditorPane.setText(htmlBuilder.toString());
			service.rebindTask();
		}
	}

	/**
	 * Obtains the precondition panel.
	 * 
	 * @return the precondition panel.
	 */
	private Component getPreconditionPanel() {

		// Create the panel
		JPanel panel = new JPanel(new BorderLayout());

		// The table model reads the service's live precondition object, so each change to it is
		// followed by reload to show it.
		final ConditionTableModel view = new ConditionTableModel(
				service.getPrecondition());
		final JTable table = new JTable(view);
		// With no header the table shows only rows, one per conjunction.
		table.setTableHeader(null);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		final JScrollPane scroll = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(new Dimension(400, 100));
		panel.add(scroll, BorderLayout.CENTER);

		JToolBar tools = new JToolBar(JToolBar.VERTICAL);

		// Create the add condition action
		ToolAction addTest = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_add.png"), "add condition") {

			@Override
			public void actionPerformed(ActionEvent e) {

				// A new row starts as a conjunction of a single True predicate with negation set
				// to true, added to the end of the precondition.
				Predicate predicate = new True();
				predicate.setNegation(true);

				Conjunction conjunction = new Conjunction();
				conjunction.add(predicate);

				service.getPrecondition().add(conjunction);
				// The view is reloaded after the model change and before rebindPrecondition, the
				// same order used by delete and edit.
				view.reload();
				service.rebindPrecondition();
			}
		};

		// Create the delete condition action
		final ToolAction deleteTest = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_delete.png"),
				"delete condition") {

			@Override
			public void actionPerformed(ActionEvent e) {

				int[] rows = table.getSelectedRows();

				// Check that at least one row is selected
				if (rows.length > 0) {

					// For two selected rows the prompt reads "Really delete 2 conjunctions?".
					int response = JOptionPane.showConfirmDialog(
							ServiceViewPanel.this, "Really delete "
									+ countToString("conjunction", rows.length) + "?",
							"Confirm deletion", JOptionPane.YES_NO_OPTION);
					if (response == JOptionPane.YES_OPTION) {

						// The conjunctions are collected first and removed afterwards, because
						// removing while reading by row index would shift the rows still to be
						// read; each view row is mapped to its model row first.
						Conjunction[] deleted = new Conjunction[rows.length];
						for (int i = 0; i < rows.length; ++i)
							deleted[i] = view.getConjunction(table
									.convertRowIndexToModel(rows[i]));
						for (Conjunction conjunction : deleted)
							service.getPrecondition().remove(conjunction);

						view.reload();
						service.rebindPrecondition();
					}
				}
			}
		};
		// Starts disabled; the selection listener below enables it once at least one row is
		// selected.
		deleteTest.setEnabled(false);

		// Create the edit condition action
		final ToolAction editTest = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_cog.png"), "edit condition") {

			@Override
			public void actionPerformed(ActionEvent e) {

				int[] rows = table.getSelectedRows();

				// Check that a conjunction is selected
				if (rows.length == 1) {

					// Get the conjunction and work on a copy
					Conjunction conjunction = view.getConjunction(table
							.convertRowIndexToModel(rows[0]));
					// Editing works on a copy, so a cancelled dialog leaves the stored conjunction
					// untouched.
					Conjunction copy = conjunction.copy();

					// Edit the conjunction
					ConjunctionEditorDialog editor = new ConjunctionEditorDialog(
							SwingUtilities.getWindowAncestor(ServiceViewPanel.this),
							context, agent, true, copy);
					editor.pack();
					editor.setVisible(true);

					// If ok, update the conjunction
					if (!editor.isCancelled()) {

						// The result is read right after setVisible returns, so it must reflect
						// what the user did in the dialog.
						Conjunction edited = editor.getConjunction();
						// A conjunction emptied in the dialog is removed rather than stored with
						// no predicates; otherwise the edited version replaces the original in
						// place.
						if (edited.getPredicates().size() == 0)
							service.getPrecondition().remove(conjunction);
						else
							service.getPrecondition().replace(conjunction, edited);
						view.reload();
						service.rebindPrecondition();
					}
				}
			}
		};
		// Starts disabled; it is enabled only while exactly one row is selected.
		editTest.setEnabled(false);

		// Track the selection state of the table rows
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent event) {

						// Events fired while the selection is still changing, such as a mouse
						// drag, are skipped; only the settled selection sets the buttons. With
						// three rows selected, delete is enabled and edit is not.
						if (!event.getValueIsAdjusting()) {

							int[] rows = table.getSelectedRows();
							deleteTest.setEnabled(rows.length > 0);
							editTest.setEnabled(rows.length == 1);
						}
					}
				});

		tools.add(new JButton(addTest));
		tools.add(new JButton(deleteTest));
		tools.add(new JButton(editTest));
		// The toolbar cannot be dragged out of the panel.
		tools.setFloatable(false);
		panel.add(tools, BorderLayout.EAST);

		panel.setBorder(new TitledBorder("Conditions"));

		return panel;
	}

	/**
	 * Obtains the postcondition panel.
	 * 
	 * @return the postcondition panel.
	 */
	private Component getPostconditionPanel() {

		// Postconditions are edited by a separate panel that receives the service's postcondition
		// together with the service itself.
		return new BeliefChangeSetViewPanel(context, agent, service.getPostcondition(), service);
	}

	/**
	 * Convert integer to either "1 thing" or "n things"
	 */
	private static final String countToString(String word, int n) {

		// Only a plain "s" is appended: 1 gives "1 conjunction", 3 gives "3 conjunctions" and 0
		// gives "0 conjunctions".
		if (n == 1)
			return n + " " + word;

		else
			return n + " " + word + "s";
	}
}
