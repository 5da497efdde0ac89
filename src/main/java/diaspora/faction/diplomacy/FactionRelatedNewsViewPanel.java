/*
 * Shows the player faction's news items that concern one other faction as a sortable table, next
 * to a detail area with the headline, the time and an HTML message. Selecting a row fills the
 * detail area, marks the item read and enables the toolbar actions. The Delete key or button
 * removes the selected items from the player faction, then moves the selection to the row that
 * slid into their place. The locate and view actions open the selected item's solar system in the
 * galaxy or solar frame. dispose clears the open flag and releases the news view.
 */
package diaspora.faction.diplomacy;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.news.FactionNewsView;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.faction.diplomacy.news.NewsItemRenderer;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.swing.TabComponent;
import diaspora.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FactionRelatedNewsViewPanel extends InfoPanel {

	private static final String ACTION_DELETE = "Delete";
	
	private final DiasporaContext context;
	/**
	 * playerFaction is looked up from the faction manager once, at construction, and is the
	 * faction that news items are removed from; faction is the other faction handed to the news
	 * view.
	 */
	private final Faction playerFaction, faction;
	private final FactionNewsView view;
	/**
	 * Starts true and is set to false only in dispose.
	 */
	public boolean open = true;
	private final JTable table;

	public FactionRelatedNewsViewPanel(DiasporaContext context, Faction faction) {
		super("News");
		this.context = context;
		this.faction = faction;
		playerFaction = context.getFactionManager().getPlayerFaction();
		view = new FactionNewsView(playerFaction, faction);
		setLayout(new BorderLayout());

		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		
		List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
		// Sorts by the first column, descending, at start. The auto-created sorter also lets the
		// user re-sort by clicking headers, so view and model row indices differ and every item
		// lookup below goes through convertRowIndexToModel.
		keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
		table.getRowSorter().setSortKeys(keys);
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(NewsItem.class, new NewsItemRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		
		// WHEN_IN_FOCUSED_WINDOW makes the Delete key fire whenever the table's window has focus,
		// not only when the table itself does.
		InputMap inputMap = table.getInputMap(JTable.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = table.getActionMap();
		ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete") {
			public void actionPerformed(ActionEvent e) {
				int rows[] = table.getSelectedRows();
				if(rows.length > 0) {
					int rowsLeft = table.getRowCount() - rows.length;
					int bottom = -1;
					
					// Items are gathered before any removal, because each removal can shift the
					// model indices that would be computed for the remaining selected rows.
					List<NewsItem> items = new LinkedList<NewsItem>();
					for(int row : rows) {
						items.add(view.getItem(table.convertRowIndexToModel(row)));
						bottom = Math.max(bottom, row);
					}
					for(NewsItem item : items) {
						playerFaction.removeNewsItem(item);
					}
					
					// select the row that moved into the place of the deleted ones, or the last row
					int next = bottom + 1 - rows.length;
					// next assumes the deleted rows formed one block ending at bottom. Deleting
					// view rows 2 to 4 of 10 leaves 7 rows, and next = 4 + 1 - 3 = 2, the row that
					// moved up. Deleting rows 7 to 9 gives next = 7, which is not below the 7 rows
					// left, so the last row is selected instead. With no rows left, nothing is
					// selected.
					if(rowsLeft > next) {
						// setRowSelectionInterval throws IllegalArgumentException for an index
						// outside the table's current rows; it is swallowed, so the selection
						// stays as the removal left it.
						try {table.setRowSelectionInterval(next, next);}
						catch (IllegalArgumentException x) {}
					} else if(rowsLeft > 0) {
						try {table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);}
						catch (IllegalArgumentException x) {}
					}
				}
			}
		};
		// Starts disabled; the selection listener enables this and the other two actions only
		// while a row is selected.
		deleteAction.setEnabled(false);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_DELETE);
		actionMap.put(ACTION_DELETE, deleteAction);
		
		add(new JScrollPane(table), BorderLayout.WEST);

		JPanel panel = new JPanel(new BorderLayout());
		
			JPanel titlePanel = new JPanel();
				titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
				final JLabel headline = new JLabel(" "), time = new JLabel(" ");
				// Clears the bold bit and scales the size by 1.5. Both labels start as a single
				// space so they keep a line of height before anything is selected.
				headline.setFont(headline.getFont().deriveFont(headline.getFont().getStyle() & ~Font.BOLD, headline.getFont().getSize2D() * 1.5f));
				// Takes the headline's already enlarged font, so both labels share one size and
				// style.
				time.setFont(headline.getFont());
				titlePanel.add(headline);
				titlePanel.add(time);
			panel.add(titlePanel, BorderLayout.NORTH);
			
			final JEditorPane editorPane = new JEditorPane();
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);
			panel.add(editorPane, BorderLayout.CENTER);
			
			// Acts on the lowest selected view row, converted to a model index, and does nothing
			// when that item has no location.
			ToolAction locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate") {
				public void actionPerformed(ActionEvent e) {
					int row = table.getSelectedRow();
					if(row >= 0) {
						row = table.convertRowIndexToModel(row);
						NewsItem item = view.getItem(row);
						SolarModel solarModel = item.getLocation();
						if(solarModel != null) {
							context.getFrameManager().getGalaxyFrame().locateGalactic(solarModel.getVolume());
						}
					}
				}
			};
			locateAction.setEnabled(false);
			
			ToolAction viewAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "view system") {
				public void actionPerformed(ActionEvent e) {
					int row = table.getSelectedRow();
					if(row >= 0) {
						row = table.convertRowIndexToModel(row);
						NewsItem item = view.getItem(row);
						SolarFrame solarFrame = context.getFrameManager().getSolarFrame();
						SolarModel solarModel = item.getLocation();
						if(solarModel != null) {
							solarFrame.setSolarModel(solarModel);
							// Switches the solar frame to the item's system before showing it and
							// bringing it to the front.
							solarFrame.setVisible(true);
							solarFrame.toFront();
						}
					}
				}
			};
			viewAction.setEnabled(false);
			
			JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
			toolbar.add(new JButton(deleteAction));
			toolbar.add(new JButton(locateAction));
			toolbar.add(new JButton(viewAction));
			toolbar.setFloatable(false);
			panel.add(toolbar, BorderLayout.EAST);
		
		add(panel, BorderLayout.CENTER);

		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection is still being dragged, so the
				// detail area updates once per final selection.
				if(e.getValueIsAdjusting()) return;
				try {
					int row = table.getSelectedRow();
					// With several rows selected, getSelectedRow gives the lowest view row, and
					// that item is the one shown.
					if(row > -1) {
						row = table.convertRowIndexToModel(row);
						NewsItem item = view.getItem(row);
						headline.setText(item.getHeadline());
						time.setText(TimeUtil.timeToString(item.getTimestampMillans()));
						editorPane.setText(item.getMessage());
						// The check means the update event fires only the first time an item is
						// viewed, so the table redraws that model row once.
						if(!item.isRead()) {
							item.setRead(true);
							view.fireTableRowsUpdated(row, row);
						}
						SolarModel solarModel = item.getLocation();
						locateAction.setEnabled(solarModel != null);
						viewAction.setEnabled(solarModel != null);
						deleteAction.setEnabled(true);
					} else {
						headline.setText(" ");
						time.setText(" ");
						editorPane.setText("");
						locateAction.setEnabled(false);
						viewAction.setEnabled(false);
						deleteAction.setEnabled(false);
					}
				} catch(Exception x) {
					x.printStackTrace();
				}
			}
		});
		
		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public TabComponent getTabComponent() {
		return tabComponent;
	}

	@Override
	public void dispose() {
		// The view was created by this panel's constructor, so the panel disposes it here.
		open = false;
		view.dispose();
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
}
