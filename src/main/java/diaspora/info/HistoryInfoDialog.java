/*
 * Shows information from InfoGenerator objects in a modeless dialog, one tab per InfoPanel, with
 * back and forward navigation over a History of visited generators. showInfo builds a generator's
 * view through showInfoImpl and pushes it onto the history. The prev and next buttons move through
 * the history and rebuild the view. historyUpdated reacts to history changes by rebuilding,
 * renaming or hiding. The fields current, currentPanels and currentToolButtons record what is on
 * screen so the next rebuild can tear it down, and the dialog size is saved to user preferences
 * keyed by the title.
 */
package diaspora.info;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.Utilities;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.swing.History;
import diaspora.swing.HistoryListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class HistoryInfoDialog extends JDialog implements HistoryListener<InfoGenerator> {
	private final String title;
	private final String iconPath;
	
	private final JPanel namePanel = new JPanel(new FlowLayout());
	private final JButton prev = new JButton("<");
	private final JButton next = new JButton(">");
	private final JButton editName = new JButton(IconLoader.getIcon("diaspora/icons/dias_page_edit.png"));
	private final JButton close = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_eject_blue.png"));
	
	private final History<InfoGenerator> history = new History<>();
	private final JTabbedPane tabbed = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	/**
	 * Generator whose panels are on screen; historyUpdated compares it by identity with the
	 * history's current entry to decide whether a full rebuild is needed.
	 */
	private InfoGenerator current;
	/**
	 * Null when the shown source is not Commandable, which tells the next rebuild there is no
	 * toolbar to clear.
	 */
	private JButton[] currentToolButtons;
	private List<InfoPanel> currentPanels;
	
	public HistoryInfoDialog(Window parent, String title, String iconPath) {
		super(parent, title, Dialog.ModalityType.MODELESS);
		
		this.title = title;
		this.iconPath = iconPath;
		// Makes history changes call historyUpdated; dispose removes this registration.
		history.addHistoryListener(this);
		
		setLayout(new BorderLayout());
		add(tabbed, BorderLayout.CENTER);
		
		{
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			{
				prev.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						InfoGenerator ig = history.prev();
						if (ig != null)
							showInfoImpl(ig);
						updateButtons();
					}
				});
				prev.setToolTipText("Previous");
				prev.setEnabled(false);
				buttonPanel.add(prev);
			}
			{
				next.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						InfoGenerator ig = history.next();
						if (ig != null)
							showInfoImpl(ig);
						updateButtons();
					}
				});
				next.setToolTipText("Next");
				next.setEnabled(false);
				buttonPanel.add(next);
			}
			buttonPanel.add(namePanel);
			{
				editName.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						final InfoGenerator ig = history.current();
						// Returns early when there is no current entry or its name is not
						// editable, the same test updateButtons uses to enable this button.
						if (ig == null || !ig.isNameEditable())
							return;
						final String newName = JOptionPane.showInputDialog(
								HistoryInfoDialog.this, "Enter new name", ig.getName());
						if (newName != null) {
							// Cancelling gives null, and blank input trims to empty; both leave
							// the name as it was. Input "  Alpha " is stored as "Alpha".
							final String nn = newName.trim();
							if (nn.length() > 0)
								ig.setName(nn);
						}
					}
				});
				editName.setToolTipText("Edit name");
				buttonPanel.add(editName);
			}
			{
				close.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						// Only changes the history; any visible change comes through
						// historyUpdated.
						history.remove();
					}
				});
				close.setToolTipText("Close");
				buttonPanel.add(close);
			}
			add(buttonPanel, BorderLayout.NORTH);
		}
		
		toolbar.setFloatable(false);
		// Closing hides the window instead of disposing it, so the history and its listener
		// survive for the next showInfo.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		recover();
		setMinimumSize(new Dimension(800, 600));
	}
	
	public void init(DiasporaContext context) {
		if (iconPath != null)
			setIconImage(IconLoader.getImage(iconPath));
	}
	
	public void selectTab(int index) {
		tabbed.setSelectedIndex(index);
	}
	
	/**
	 * Saves the size on every resize or window state change, then restores the stored size, or 600
	 * by 400 when none is stored.
	 */
	private final void recover() {
		addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent arg0) {
			}
			
			@Override
			public void componentResized(ComponentEvent arg0) {
				persist();
			}
			
			@Override
			public void componentMoved(ComponentEvent arg0) {
			}
			
			@Override
			public void componentHidden(ComponentEvent arg0) {
			}
		});
		
		addWindowStateListener(new WindowStateListener() {
			@Override
			public void windowStateChanged(WindowEvent ev) {
				persist();
			}
		});
		
		// Reads the same key that persist writes, so dialogs with different titles keep separate
		// sizes.
		Dimension size = (Dimension) Utilities.recoverEncodedObject(getUserPrefs(), title + "/size");
		if (size != null) {
			setSize(size);
		} else
			setSize(new Dimension(600, 400));
	}
	
	protected static Preferences getUserPrefs() {
		return Preferences.userNodeForPackage(HistoryInfoDialog.class);
	}
	
	protected void persist() {
		Preferences p = getUserPrefs();
		p.put(title + "/size", Utilities.xmlEncode(getSize()));
	}
	
	@Override
	public void dispose() {
		setVisible(false);
		// Unregistered so the history no longer calls back into a disposed window.
		history.removeHistoryListener(this);
		super.dispose();
	}
	
	/**
	 * Posted to the event queue, so the button states are read after the caller's history change
	 * has finished.
	 */
	private void updateButtons() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				next.setEnabled(history.hasNext());
				prev.setEnabled(history.hasPrev());
				InfoGenerator ig = history.current();
				editName.setEnabled(ig != null && ig.isNameEditable());
			}
		});
	}
	
	public void showInfo(InfoGenerator ig) {
		showInfo(ig, null);
	}
	
	/**
	 * The view is built before the history is updated, so current already equals ig. A history
	 * callback for this same generator therefore only refreshes the name instead of rebuilding the
	 * tabs. A null generator is ignored.
	 */
	public void showInfo(InfoGenerator ig, String tab) {
		if (ig == null)
			return;
		
		showInfoImpl(ig);
		history.add(ig);
		updateButtons();
		
		if (tab != null) {
			// Matches on the name of each custom tab component, not the tab title. With no match,
			// the selection restored by showInfoImpl stays.
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				Component comp = tabbed.getTabComponentAt(i);
				if (tab.equals(comp.getName())) {
					tabbed.setSelectedIndex(i);
					break;
				}
			}
		}
		
		setVisible(true);
		toFront();
	}
	
	private void showInfoImpl(InfoGenerator ig) {
		if (ig != null) {
			this.current = ig;
			
			// The old selection is reapplied only if it exists in the new panel set. For example,
			// index 2 is kept only when the new generator has at least three panels.
			int index = tabbed.getSelectedIndex();
			if (currentPanels != null) {
				for (InfoPanel panel : currentPanels) {
					panel.setParentFrameVisible(false);
					panel.dispose();
				}
				tabbed.removeAll();
			}
			
			// Clearing each button's action detaches it from the old source before the toolbar is
			// emptied and removed from the dialog.
			if (currentToolButtons != null) {
				for (JButton b : currentToolButtons)
					b.setAction(null);
				toolbar.removeAll();
				remove(toolbar);
			}
			
			updateName(ig);
			
			currentPanels = ig.getPanels();
			
			for (InfoPanel panel : currentPanels) {
				tabbed.add(panel);
				// Puts the panel's own tab component on the tab just added, which is what
				// showInfo's tab lookup searches.
				tabbed.setTabComponentAt(tabbed.getTabCount() - 1, panel.getTabComponent());
				panel.setParentFrameVisible(true);
			}
			
			if (index >= 0 && index < currentPanels.size())
				tabbed.setSelectedIndex(index);
			
			// setup buttons
			Object src = ig.getSource();
			if (src instanceof Commandable) {
				ToolAction[] buttons = ((Commandable) src).getInfoActions();
				currentToolButtons = new JButton[buttons.length];
				for (int i = 0; i < buttons.length; i++) {
					currentToolButtons[i] = new JButton(buttons[i]);
					toolbar.add(currentToolButtons[i]);
				}
				add(toolbar, BorderLayout.EAST);
			} else {
				currentToolButtons = null;
			}
		}
		
		revalidate();
	}
	
	@Override
	public void historyUpdated(History<InfoGenerator> history) {
		// Changes made while the dialog is off screen are ignored; the next showInfo rebuilds the
		// view anyway.
		if (!isShowing())
			return;
		
		// No current entry hides the dialog, a different entry rebuilds the view, and the same
		// entry only refreshes its name, for example after a rename through editName.
		final InfoGenerator ig = this.history.current();
		if (ig == null)
			setVisible(false);
		else if (ig != current)
			showInfoImpl(ig);
		else
			updateName(ig);
		updateButtons();
	}

	/**
	 * Rebuilds the labels on the event queue. When there is a parent name, a clickable blue
	 * "[parent]:" label comes before the name.
	 */
	private void updateName(final InfoGenerator current) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final String parentName = current.getParentName();
				if (parentName != null) {
					namePanel.removeAll();
					final JLabel parentLabel = createNameLabel(String.format("[%s]:", parentName));
					parentLabel.setForeground(Color.BLUE.darker());
					parentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					parentLabel.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseEntered(MouseEvent e) {
							// Hovering switches to HTML with a link so the parent name looks
							// underlined; leaving the label restores the plain text.
							parentLabel.setText(String.format("<html>[<a href=''>%s</a>]:</html>", parentName));
						}
						
						@Override
						public void mouseExited(MouseEvent e) {
							parentLabel.setText(String.format("[%s]:", parentName));
						}
						
						@Override
						public void mouseClicked(MouseEvent e) {
							current.showParent();
						}
					});
					final JLabel nameLabel = createNameLabel(current.getName());
					namePanel.add(parentLabel);
					namePanel.add(nameLabel);
					namePanel.revalidate();
				} else {
					namePanel.removeAll();
					final JLabel nameLabel = createNameLabel(current.getName());
					namePanel.add(nameLabel);
					namePanel.revalidate();
				}
			}
		});
	}

	private JLabel createNameLabel(String text) {
		final JLabel result = new JLabel(text);
		final Font font = result.getFont();
		result.setFont(font.deriveFont(16.0F));
		return result;
	}
	
}
