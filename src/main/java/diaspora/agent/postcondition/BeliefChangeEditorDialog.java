/*
 * Lets the user edit one term in a modal dialog, with the term drawn as HTML in a read-only pane.
 * The constructor fixes the working term, and refreshTermEditor builds both the HTML and a map
 * from link hrefs to TermEditor slots. A click is resolved to an href, then to an editor, and the
 * menu from TermEditorUtil is opened with this dialog as container. After a popup action,
 * refreshTermEditor must run again so that the map and the HTML match the changed term.
 */
package diaspora.agent.postcondition;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Modal editor of the new value of a variable in a postcondition. The term is drawn as HTML whose
 * links open the term popup menus. The dialog works on a copy, so Cancel leaves the stored term
 * untouched; callers read the result with getTerm.
 */
public class BeliefChangeEditorDialog extends JDialog implements TermEditorContainer
{
	/**
	 * Anchor href of the whole term; its arguments get this key plus their index.
	 */
	private static final String ROOT_KEY = "r";

	private final DiasporaContext context;
	private final Agent agent;
	private final TermType type;
	private final boolean clientable;

	/**
	 * Starts true, so closing the window from its title bar counts as a cancel; only Ok sets it to
	 * false.
	 */
	private boolean cancelled = true;
	private Term term;

	private final JEditorPane termPane = new JEditorPane("text/html", "<html>--</html>");
	/**
	 * Keys are the href values written into the HTML; a click works only when its href is a key
	 * here.
	 */
	private final Map<String, TermEditor> termEditors = new HashMap<String, TermEditor>();

	/**
	 * A null term starts as an unset constant of the type.
	 */
	public BeliefChangeEditorDialog(Window owner, DiasporaContext context, Agent agent, TermType type, Term term, boolean clientable)
	{
		super(owner, "Edit Variable Change", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		this.context = context;
		this.agent = agent;
		this.type = type;
		this.clientable = clientable;
		this.term = term != null ? term.copy() : type.getConstantTerm();

		termPane.setEditable(false);
		termPane.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				showTermPopupMenu(e);
			}
		});
		JScrollPane pane = new JScrollPane(termPane);
		pane.setBorder(new TitledBorder("New Value"));
		add(pane, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		// Fills termEditors and replaces the "--" placeholder; before this call a click finds no
		// editor.
		refreshTermEditor(termPane);

		setPreferredSize(new Dimension(500, 200));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public Term getTerm()
	{
		return term;
	}

	/**
	 * Opens the popup menu of the link under the mouse, if any.
	 */
	private void showTermPopupMenu(MouseEvent e)
	{
		// Turns the click point into a document offset; the character element there carries the A
		// attributes only when the click landed on a link.
		int offset = termPane.viewToModel2D(e.getPoint());
		AttributeSet attributes = ((HTMLDocument) termPane.getDocument()).getCharacterElement(offset).getAttributes();
		AttributeSet anchor = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
		if (anchor != null)
		{
			Object href = anchor.getAttribute(HTML.Attribute.HREF);
			// A click on plain text, or on an href with no registered editor, does nothing.
			TermEditor termEditor = href == null ? null : termEditors.get(href.toString());
			if (termEditor != null)
			{
				// termPane is the termContext that comes back to refreshTermEditor after the popup
				// changes a term.
				JPopupMenu menu = TermEditorUtil.getTermPopupMenu(context, this, agent, termEditor, this, termPane, clientable);
				if (menu != null)
					menu.show(termPane, e.getX(), e.getY());
			}
		}
	}

	@Override
	public void refreshTermEditor(Object termContext)
	{
		termEditors.clear();
		// The root editor writes the term field, so a popup that replaces the whole term changes
		// what getTerm returns.
		termEditors.put(ROOT_KEY, new TermEditor()
		{
			@Override
			public TermType getType()
			{
				return type;
			}

			@Override
			public Term get()
			{
				return term;
			}

			@Override
			public void set(Term newTerm)
			{
				term = newTerm;
			}
		});
		StringBuilder html = new StringBuilder("<html>");
		// The term appends its own linked markup and registers editors for its slots, under keys
		// that start with ROOT_KEY.
		term.prepareEditors(ROOT_KEY, termEditors, html);
		html.append("</html>");
		termPane.setText(html.toString());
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
				// The edited term stays readable through getTerm, so callers must check
				// isCancelled before using it.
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
