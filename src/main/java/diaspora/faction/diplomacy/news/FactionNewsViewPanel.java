/*
 * Shows a faction's news feed as a sortable, category-filtered table on the left. The right side
 * shows the selected item's headline, time and HTML message, with a vertical toolbar to delete the
 * item, locate it, view its system, or contact a faction it names. A FactionNewsView built from
 * the faction is the table model. The table, the row sorter, the actions and the selection
 * listener all read items from that model after converting view rows to model indices. Selecting a
 * row marks its item read and fires a row update, which re-sorts the table and refreshes the
 * unread count in the tab label. Deleting removes items through the faction, and select() lets
 * other code jump to a given item.
 */
package diaspora.faction.diplomacy.news;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.swing.TabComponent;
import diaspora.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class FactionNewsViewPanel extends InfoPanel
{
	/**
	 * Key in the table's action map that links the Delete key binding to deleteAction.
	 */
	private static final String ACTION_DELETE = "Delete";
	
	private final DiasporaContext context;
	private final Faction faction;
	private final FactionNewsView view;
	/**
	 * Cleared by dispose().
	 */
	public boolean open = true;
	private final JTable table;
	private TableRowSorter<FactionNewsView> tableSorter;
	private final JComboBox<NewsCategoryFilter> categoryFilter = new JComboBox<>();

	public FactionNewsViewPanel(DiasporaContext context, Faction faction)
	{
		super("News");
		this.context = context;
		this.faction = faction;
		view = new FactionNewsView(faction);
		// Every event the view fires recomputes the unread count for the tab title; for example,
		// three unread items give "News" followed by a bold "[3]", and zero unread items give
		// plain "News".
		view.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				int unreadCount = view.getUnreadCount();
				if(unreadCount > 0)
				{
					tabComponent.updateLabel("<html>News <b>[" + unreadCount + "]</b></html>");
				}
				else
				{
					tabComponent.updateLabel("News");
				}
			}
		});
		
		setLayout(new BorderLayout());
		
		/*
		 * Left panel: Table and filters
		 */
		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// toggleSortOrder makes column 0 the sorted column, and the explicit key list then fixes
		// it as descending. Sorting on updates means a row update, such as marking an item read,
		// re-sorts the table instead of leaving that row in place.
		tableSorter = new TableRowSorter<FactionNewsView>(view);
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		List<RowSorter.SortKey> sortKeys = new ArrayList<>();
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
		tableSorter.setSortKeys(sortKeys);
		
		// Several rows can be selected for deletion, but the detail pane and the other actions use
		// only the lowest selected row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Cells in columns whose class is NewsItem are drawn by NewsItemRenderer.
		table.setDefaultRenderer(NewsItem.class, new NewsItemRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		
		// Delete action
		InputMap inputMap = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = table.getActionMap();
		ToolAction deleteAction = new ToolAction(
				IconLoader.getIcon("diaspora/icons/dias_delete.png"),
				"delete")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] selected = table.getSelectedRows();
				int row = -1;
				if(selected.length > 0)
				{
					// Rows left after deletion
					int remaining = table.getRowCount() - selected.length;
					
					// Delete all requested items from the model
					// NOTE: We have to get the list of items first
					// because they will be shuffled around as
					// items are removed
					List<NewsItem> itemList = new LinkedList<>();
					// Items are collected before any removal so that later indices are not read
					// after earlier removals have shifted them; row ends as the highest selected
					// view index.
					for(int row2 : selected)
					{
						int modelIndex = table.convertRowIndexToModel(row2);
						itemList.add(view.getItem(modelIndex));
						row = Math.max(row, row2);
					}
					for(NewsItem item : itemList)
					{
						// Removal goes through the faction, not through the view.
						faction.removeNewsItem(item);
					}
					
					// Restore selection
					int newSelectionIdx = 1 + row - selected.length;
					// newSelectionIdx is the highest deleted row plus one, minus the count
					// deleted, which is where the row after a contiguous block lands. Deleting
					// rows 2 to 4 of 10 gives index 2 with 7 remaining, so row 2 is selected.
					// Deleting rows 8 and 9 of 10 gives index 8, which is not below the 8
					// remaining rows, so the last row is selected. An out-of-range index throws
					// IllegalArgumentException, which is ignored and leaves no selection.
					if(remaining > newSelectionIdx)
					{
						try
						{
							table.setRowSelectionInterval(newSelectionIdx, newSelectionIdx);
						}
						catch(IllegalArgumentException iae) { }
					} else if(remaining > 0)
					{
						try
						{
							table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
						}
						catch(IllegalArgumentException iae) { }
					}
				}
			}
		};
		// Stays disabled until the selection listener sees a selected row.
		deleteAction.setEnabled(false);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_DELETE);
		actionMap.put(ACTION_DELETE, deleteAction);
		
		JScrollPane scrollpane = new JScrollPane(table);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollpane, BorderLayout.CENTER);
		
		// The null-category entry comes first, shows as "--" and lets every row through; select()
		// relies on it being index 0.
		categoryFilter.addItem(new NewsCategoryFilter(null));
		for(NewsCategory category : NewsCategory.values())
		{
			categoryFilter.addItem(new NewsCategoryFilter(category));
		}
		// Item events arrive for both the deselected and the newly selected entry. Each call reads
		// the combo's current selection, so the filter ends up matching the new choice.
		categoryFilter.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		
		JPanel filterPanel = new JPanel(new BorderLayout());
		filterPanel.add(categoryFilter, BorderLayout.CENTER);
		filterPanel.setBorder(new TitledBorder("Category"));
		panel.add(filterPanel, BorderLayout.NORTH);
		
		add(panel, BorderLayout.WEST);
		
		/*
		 * Right panel: Selected NewsItem
		 */
		JPanel selectedContainer = new JPanel(new BorderLayout());
		JPanel defaultPanel = new JPanel();
		defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
		// A single space rather than an empty string keeps each label's text height while nothing
		// is selected.
		final JLabel headline = new JLabel(" ");
		final JLabel time = new JLabel(" ");
		// Clears bold and scales the size by 1.5, so a 12-point font becomes 18-point while any
		// italic style is kept.
		headline.setFont(
				headline.getFont().deriveFont(
						headline.getFont().getStyle() & ~Font.BOLD,
						headline.getFont().getSize2D() * 1.5f));
		time.setFont(headline.getFont());
		defaultPanel.add(headline);
		defaultPanel.add(time);
		selectedContainer.add(defaultPanel, BorderLayout.NORTH);
		
		final JEditorPane selected = new JEditorPane();
		// Messages are shown as read-only HTML.
		selected.setContentType("text/html");
		selected.setEditable(false);
		selectedContainer.add(selected, BorderLayout.CENTER);

		final ToolAction locateAction = new ToolAction(
				IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"),
				"locate")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedRow returns the lowest selected view row, so with several rows
				// selected this action works on that one.
				int row = table.getSelectedRow();
				if(row >= 0)
				{
					int modelIndex = table.convertRowIndexToModel(row);
					NewsItem item = view.getItem(modelIndex);
					SolarModel model = item.getLocation();
					if(model != null)
					{
						// Items without a location do nothing here.
						context.getFrameManager().getGalaxyFrame().locateGalactic(model.getVolume());
					}
				}
			}
		};
		locateAction.setEnabled(false);
		
		final ToolAction trackAction = new ToolAction(
				IconLoader.getIcon("diaspora/icons/dias_eye.png"),
				"view system")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if(row >= 0)
				{
					int modelIndex = table.convertRowIndexToModel(row);
					NewsItem item = view.getItem(modelIndex);
					
					SolarFrame frame = context.getFrameManager().getSolarFrame();
					SolarModel model = item.getLocation();
					if(model != null)
					{
						// Points the shared solar frame at the item's system and brings it
						// forward; items without a location leave the frame untouched.
						frame.setSolarModel(model);
						frame.setVisible(true);
						frame.toFront();
					}
				}
			}
		};
		trackAction.setEnabled(false);
		
		final ToolAction contactAction = new ToolAction(
				IconLoader.getIcon("diaspora/icons/dias_comment.png"),
				"contact")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if(row >= 0)
				{
					int modelIndex = table.convertRowIndexToModel(row);
					NewsItem item = view.getItem(modelIndex);
					// Only the first faction in iteration order is contacted; for the TreeSet in
					// NewsItem that is the smallest faction by its ordering.
					Set<Faction> factions = item.getFactions();
					if(factions.size() > 0)
					{
						Faction other = factions.iterator().next();
						if(other != null)
						{
							// Opens the other faction's diplomacy info as generated for this
							// panel's faction.
							context.getFrameManager().getDiplomacyFrame()
									.showInfo(other.getDiplomacyInfoGenerator(faction));
						}
					}
				}
			}
		};
		contactAction.setEnabled(false);
		
		JToolBar tools = new JToolBar(JToolBar.VERTICAL);
		tools.add(new JButton(deleteAction));
		tools.add(new JButton(locateAction));
		tools.add(new JButton(trackAction));
		tools.add(new JButton(contactAction));
		tools.setFloatable(false);
		selectedContainer.add(tools, BorderLayout.EAST);
		
		add(selectedContainer, BorderLayout.CENTER);
		
		// Table listeners
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Events are ignored while the selection is still adjusting, so dragging across
				// rows does not mark each row it passes as read.
				if(!e.getValueIsAdjusting())
				{
					try
					{
						int row = table.getSelectedRow();
						if(row > -1)
						{
							// Show the selected item
							int modelIndex = table.convertRowIndexToModel(row);
							NewsItem item = view.getItem(modelIndex);
							headline.setText(item.getHeadline());
							time.setText(TimeUtil.timeToString(item.getTimestampMillans()));
							selected.setText(item.getMessage());
							// Mark as read
							if(!item.isRead())
							{
								// Firing the row update after setting the flag lets the renderer
								// redraw the row in normal colors, lets the sorter re-sort, and
								// lets the model listener refresh the tab's unread count.
								item.setRead(true);
								view.fireTableRowsUpdated(modelIndex, modelIndex);
							}
							// Buttons
							SolarModel model = item.getLocation();
							locateAction.setEnabled(model != null);
							trackAction.setEnabled(model != null);
							deleteAction.setEnabled(true);
							// Contact is enabled only when the item names at least one faction.
							contactAction.setEnabled(item.getFactionCount() > 0);
						}
						else
						{
							// An empty selection, for example after setFilter clears it or after a
							// delete leaves no rows, blanks the pane and disables all four
							// actions.
							headline.setText(" ");
							time.setText(" ");
							selected.setText("");
							locateAction.setEnabled(false);
							trackAction.setEnabled(false);
							deleteAction.setEnabled(false);
							contactAction.setEnabled(false);
						}
					}
					catch(Exception ex)
					{
						// Any exception is printed instead of propagated, so a failing item does
						// not break later selection events.
						ex.printStackTrace();
					}
				}
			}
		});
		
		// Set size
		setPreferredSize(new Dimension(400, 200));
	}
	
	@Override
	public TabComponent getTabComponent()
	{
		return tabComponent;
	}
	
	@Override
	public void dispose()
	{
		open = false;
		view.dispose();
	}

	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	/**
	 * Combo entry that wraps a category; a null category means no filtering and is shown as "--".
	 */
	private final class NewsCategoryFilter
	{
		private final NewsCategory category;

		public NewsCategoryFilter(NewsCategory category)
		{
			this.category = category;
		}
		
		@Override
		public String toString()
		{
			return category == null ? "--" : category.toString();
		}
	}
	
	private void setFilter()
	{
		final NewsCategoryFilter cat = (NewsCategoryFilter)categoryFilter.getSelectedItem();
		
		// Clearing the selection first runs the selection listener, which blanks the detail pane
		// so it never shows an item the new filter hides.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<FactionNewsView, Integer>()
		{
			@Override
			public boolean include(RowFilter.Entry<? extends FactionNewsView, ? extends Integer> entry)
			{
				// The entry identifier is the model index, so the item is read from the model
				// rather than by view row.
				int row = entry.getIdentifier();
				FactionNewsView model = entry.getModel();
				NewsItem item = model.getItem(row);
				// A null category includes every row; otherwise only items of exactly that
				// category pass.
				if(cat.category == null
						|| item.getCategory() == cat.category)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}
	
	@Override
	public void select(Object object)
	{
		// Objects other than NewsItem are ignored.
		if(object instanceof NewsItem)
		{
			final NewsItem item = (NewsItem)object;
			
			// Check filter
			NewsCategoryFilter cat = (NewsCategoryFilter)categoryFilter.getSelectedItem();
			// If the current filter would hide the item, the combo is reset to "--". Through the
			// item listener this installs the show-all filter before the deferred selection runs.
			if(cat.category != null
					&& cat.category != item.getCategory())
			{
				categoryFilter.setSelectedIndex(0);
			}
			
			// Select
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// This runs later on the event queue. A negative model index is skipped, and
					// convertRowIndexToView returns -1 for a row the filter hides, so in either
					// case nothing is selected.
					int modelIdx = view.getModelIndex(item);
					if(modelIdx >= 0)
					{
						int row = table.convertRowIndexToView(modelIdx);
						if(row >= 0)
						{
							// Selecting the row fires the selection listener, which shows the item
							// and marks it read.
							table.getSelectionModel().setSelectionInterval(row, row);
						}
					}
				}
			});
		}
	}
}
