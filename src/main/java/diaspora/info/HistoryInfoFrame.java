/*
 * Shows information from InfoGenerator objects in a top-level frame, with one tab per InfoPanel
 * and a History that the user can step back and forth through. showInfo renders a generator with
 * showInfoImpl and records it in the history. The prev and next buttons re-render the neighbouring
 * entry. historyUpdated hides, rebuilds or renames the view when the history changes while the
 * frame is showing. The current, currentPanels and currentToolButtons fields remember the rendered
 * state so it can be torn down, and the frame size is persisted in user preferences under the
 * title.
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class HistoryInfoFrame extends JFrame implements HistoryListener<InfoGenerator> {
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
	 * Compared by identity in historyUpdated; a mismatch means the tabs must be rebuilt.
	 */
	private InfoGenerator current;
	/**
	 * Null when the shown source is not Commandable, so teardown skips the toolbar.
	 */
	private JButton[] currentToolButtons;
	private List<InfoPanel> currentPanels;
	
	public HistoryInfoFrame(String title, String iconPath) {
		super(title);
		
		this.title = title;
		this.iconPath = iconPath;
		// Links history changes to historyUpdated until dispose unregisters it.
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
						// Guards against a missing or non-editable entry, the same test
						// updateButtons uses to enable this button.
						if (ig == null || !ig.isNameEditable())
							return;
						final String newName = JOptionPane.showInputDialog(
								HistoryInfoFrame.this, "Enter new name", ig.getName());
						if (newName != null) {
							// A cancelled dialog gives null and blank text trims to empty; neither
							// changes the name. Input " Beta  " becomes "Beta".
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
						// The frame itself changes only through historyUpdated.
						history.remove();
					}
				});
				close.setToolTipText("Close");
				buttonPanel.add(close);
			}
			add(buttonPanel, BorderLayout.NORTH);
		}
		
		toolbar.setFloatable(false);
		// Hiding instead of disposing keeps the history and listener for later showInfo calls.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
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
	 * Hooks resize and state changes to persist, then applies the stored size or 600 by 400 when
	 * nothing is stored.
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
		
		// Uses the key that persist writes, so frames with different titles keep separate sizes.
		Dimension size = (Dimension) Utilities.recoverEncodedObject(getUserPrefs(), title + "/size");
		if (size != null) {
			setSize(size);
		} else
			setSize(new Dimension(600, 400));
	}
	
	protected static Preferences getUserPrefs() {
		return Preferences.userNodeForPackage(HistoryInfoFrame.class);
	}
	
	protected void persist() {
		Preferences p = getUserPrefs();
		p.put(title + "/size", Utilities.xmlEncode(getSize()));
	}
	
	@Override
	public void dispose() {
		setVisible(false);
		// After this, history changes no longer reach this frame.
		history.removeHistoryListener(this);
		super.dispose();
	}
	
	/**
	 * Posted to the event queue so the button states reflect the history after the triggering
	 * handler finishes.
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
	 * Rendering before the history is updated sets current first, so a history callback for this
	 * generator only refreshes the name. A null generator is ignored.
	 */
	public void showInfo(InfoGenerator ig, String tab) {
		if (ig == null)
			return;
		
		showInfoImpl(ig);
		history.add(ig);
		updateButtons();
		
		if (tab != null) {
			// Looks for a tab component whose name equals tab; with no match, the restored
			// selection remains.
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
			
			// The old index is reselected only if it is in range. For example, index 1 survives
			// when the new generator has two or more panels.
			int index = tabbed.getSelectedIndex();
			if (currentPanels != null) {
				for (InfoPanel panel : currentPanels) {
					panel.setParentFrameVisible(false);
					panel.dispose();
				}
				tabbed.removeAll();
			}
			
			// Each button's action is cleared before the toolbar is emptied and taken off the
			// frame.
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
				// The custom tab component set here is what showInfo's tab lookup searches by
				// name.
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
		repaint();
	}
	
	@Override
	public void historyUpdated(History<InfoGenerator> history) {
		// Updates made while hidden are skipped, because showInfo re-renders on the next display.
		if (!isShowing())
			return;
		
		// No current entry hides the frame, a different entry triggers a rebuild, and the same
		// entry only gets its name refreshed.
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
	 * Runs on the event queue. A parent name adds a blue hand-cursor "[parent]:" label that calls
	 * showParent when clicked.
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
							// The HTML link form underlines the parent name while the mouse is
							// over it.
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
