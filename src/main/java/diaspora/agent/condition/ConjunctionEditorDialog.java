/*
 * Modal dialog that edits one conjunction of predicates. The left list mirrors the conjunction's
 * predicates. Selecting an entry calls refreshTermEditor, which rebuilds the map from link hrefs
 * to TermEditor objects and draws the predicate as HTML. A click on a link looks its href up in
 * that map and opens TermEditorUtil's popup menu for that editor, passing this dialog as the
 * container whose refreshTermEditor redraws the predicate. Add and Delete change the conjunction
 * first and then rebuild the list with reloadPredicates. Ok clears the cancelled flag; Cancel and
 * closing the window leave it set.
 */
package diaspora.agent.condition;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.True;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermEditorContainer;
import diaspora.agent.term.TermEditorUtil;
import diaspora.agent.term.TermType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Modal editor of a conjunction. The predicates are listed on the left; the selected one is drawn
 * as HTML whose links open the term popup menus. The conjunction passed in is edited in place, so
 * callers hand in a copy and read it back with getConjunction when not cancelled.
 */
public class ConjunctionEditorDialog extends JDialog implements TermEditorContainer
{
	/**
	 * Anchor href of the selected predicate itself; its terms get this key plus their index.
	 */
	private static final String ROOT_KEY = "r";

	private final DiasporaContext context;
	private final Agent agent;
	/**
	 * Passed unchanged to every term popup menu this dialog opens.
	 */
	private final boolean clientable;
	private final Conjunction conjunction;

	/**
	 * Starts true so closing the window without pressing Ok counts as a cancel.
	 */
	private boolean cancelled = true;

	private final DefaultListModel<Predicate> predicatesModel = new DefaultListModel<Predicate>();
	private final JList<Predicate> predicatesList = new JList<Predicate>(predicatesModel);
	private final JEditorPane predicatePane = new JEditorPane("text/html", "<html>--</html>");
	/**
	 * Rebuilt on every refresh, so each href looks up an editor for the markup shown right now.
	 */
	private final Map<String, TermEditor> termEditors = new HashMap<String, TermEditor>();
	private final JButton deleteButton = new JButton("Delete predicate");

	public ConjunctionEditorDialog(Window owner, DiasporaContext context, Agent agent, boolean clientable, Conjunction conjunction)
	{
		// Application modal, so the caller's setVisible(true) blocks until Ok or Cancel hides the
		// dialog, and the caller then reads isCancelled.
		super(owner, "Edit Condition", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		this.context = context;
		this.agent = agent;
		this.clientable = clientable;
		this.conjunction = conjunction;

		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		// Selects the first predicate. For an empty conjunction the index is out of range, and the
		// pane shows the "--" placeholder.
		reloadPredicates(0);

		setPreferredSize(new Dimension(600, 300));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public Conjunction getConjunction()
	{
		return conjunction;
	}

	private Component getMainPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		predicatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		predicatesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Waits until the selection has settled before enabling Delete and redrawing, so a
				// drag does not redraw on every step.
				if (!e.getValueIsAdjusting())
				{
					deleteButton.setEnabled(predicatesList.getSelectedIndex() >= 0);
					refreshTermEditor(predicatePane);
				}
			}
		});
		JScrollPane listPane = new JScrollPane(predicatesList);
		listPane.setBorder(new TitledBorder("Predicates"));
		listPane.setPreferredSize(new Dimension(250, 200));
		panel.add(listPane, BorderLayout.WEST);

		predicatePane.setEditable(false);
		predicatePane.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				showTermPopupMenu(e);
			}
		});
		JScrollPane editorPane = new JScrollPane(predicatePane);
		editorPane.setBorder(new TitledBorder("Predicate"));
		panel.add(editorPane, BorderLayout.CENTER);

		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton addButton = new JButton("Add predicate");
		addButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A new predicate starts as True, which the user then replaces.
				Predicate predicate = new True();
				predicate.init(agent);
				conjunction.add(predicate);
				// Selects the new predicate, which the conjunction appended as its last entry.
				reloadPredicates(conjunction.getPredicates().size() - 1);
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int index = predicatesList.getSelectedIndex();
				if (index >= 0)
				{
					// After removing the predicate, the same row is selected, or the new last row.
					// For example, deleting row 2 of 3 selects min(2, 1) = 1. Deleting the only
					// predicate gives min(0, -1) = -1, so nothing is selected.
					conjunction.remove(predicatesModel.get(index));
					reloadPredicates(Math.min(index, conjunction.getPredicates().size() - 1));
				}
			}
		});
		deleteButton.setEnabled(false);
		tools.add(addButton);
		tools.add(deleteButton);
		panel.add(tools, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Rebuilds the list from the conjunction and selects the given row, if it exists.
	 */
	private void reloadPredicates(int selectedIndex)
	{
		predicatesModel.clear();
		for (Predicate predicate : conjunction.getPredicates())
			predicatesModel.addElement(predicate);
		// An index outside the list, such as -1 or any index on an empty list, leads to no
		// setSelectedIndex call. The pane is then redrawn directly for the empty selection.
		if (selectedIndex >= 0 && selectedIndex < predicatesModel.size())
			predicatesList.setSelectedIndex(selectedIndex);
		else
			refreshTermEditor(predicatePane);
	}

	/**
	 * Opens the popup menu of the link under the mouse, if any.
	 */
	private void showTermPopupMenu(MouseEvent e)
	{
		// Maps the click to a document offset. The character element there carries the A tag's
		// attribute set only when the click lands on link text, so clicks elsewhere do nothing.
		int offset = predicatePane.viewToModel2D(e.getPoint());
		AttributeSet attributes = ((HTMLDocument) predicatePane.getDocument()).getCharacterElement(offset).getAttributes();
		AttributeSet anchor = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
		if (anchor != null)
		{
			Object href = anchor.getAttribute(HTML.Attribute.HREF);
			TermEditor termEditor = href == null ? null : termEditors.get(href.toString());
			if (termEditor != null)
			{
				JPopupMenu menu = TermEditorUtil.getTermPopupMenu(context, this, agent, termEditor, this, predicatePane, clientable);
				// The menu may be null, in which case the click shows nothing.
				if (menu != null)
					menu.show(predicatePane, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Redraws the selected predicate and refreshes its list entry; the root link edits the
	 * predicate's slot in the conjunction.
	 */
	@Override
	public void refreshTermEditor(Object termContext)
	{
		// Cleared first, so links from the previous drawing no longer resolve once the pane is
		// redrawn.
		termEditors.clear();
		// Captured as final because the root editor's get and set work on this slot. A later
		// selection change runs this method again and replaces the editor.
		final int index = predicatesList.getSelectedIndex();
		if (index < 0)
		{
			predicatePane.setText("<html>--</html>");
			return;
		}

		termEditors.put(ROOT_KEY, new TermEditor()
		{
			@Override
			public TermType getType()
			{
				return TermType.Predicate;
			}

			@Override
			public Term get()
			{
				return conjunction.getPredicates().get(index);
			}

			@Override
			public void set(Term term)
			{
				// The cast relies on the popup handing in a term of the Predicate type that
				// getType reports.
				conjunction.getPredicates().set(index, (Predicate) term);
			}
		});

		Predicate predicate = conjunction.getPredicates().get(index);
		StringBuilder html = new StringBuilder("<html>");
		// The predicate appends its markup and registers editors for its own terms under keys
		// built from ROOT_KEY.
		predicate.prepareEditors(ROOT_KEY, termEditors, html);
		html.append("</html>");
		predicatePane.setText(html.toString());

		// The list shows toString, which changes with every edit.
		predicatesModel.set(index, predicate);
	}

	private Component getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cleared before hiding, so the caller that resumes from setVisible sees the
				// result as accepted.
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Set again explicitly, although it already starts true, so Cancel always reports
				// a cancel.
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		panel.add(ok);
		panel.add(cancel);
		return panel;
	}
}
