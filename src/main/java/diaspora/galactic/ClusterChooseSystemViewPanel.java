/*
 * Shows the galactic model's systems in a sortable, filterable, single-selection table, with a
 * vertical toolbar beside it holding one button per tabular action of the selected system's
 * volume. The constructor wraps the systems in a ClusterChooseSystemView table model, installs a
 * TableRowSorter and a selection listener, and builds the filter bar. It calls setFilter only
 * after that, so the filter reads populated controls. Each caret move in the name field, or each
 * change of the Reachable choice, rebuilds the row filter from the current control values. Systems
 * whose volume is missing or not detected by the player are always hidden.
 */
package diaspora.galactic;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.command.ToolAction;
import diaspora.faction.FactionIdentifier;
import diaspora.galactic.object.Volume;
import diaspora.info.InfoPanel;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.FactionIdentifierRenderer;
import diaspora.solar.SolarModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class ClusterChooseSystemViewPanel extends InfoPanel
{
	private final DiasporaContext context;
	private final GalacticModel model;
	private final ClusterChooseSystemView view;
	/**
	 * Starts true and is set false by dispose.
	 */
	public boolean open = true;
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	private TableRowSorter<ClusterChooseSystemView> tableSorter;
	/**
	 * Holds three entries in order: no restriction (null), Yes (true) and No (false). The first
	 * entry added becomes the selected one.
	 */
	private final JComboBox<BooleanFilter> reachableFilter = new JComboBox<BooleanFilter>();
	private final JTextField tfName = new JTextField(15);
	
	public ClusterChooseSystemViewPanel(DiasporaContext c, GalacticModel model)
	{
		super("Systems");
		this.context = c;
		this.model = model;
		
		this.view = new ClusterChooseSystemView(model.getSystems());
		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<ClusterChooseSystemView>(view);
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Rows are ordered by column 7 descending. Rows that are equal there are ordered by column
		// 0 ascending.
		sortKeys.add(new RowSorter.SortKey(7, SortOrder.DESCENDING));
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		tableSorter.setSortKeys(sortKeys);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(FactionIdentifier.class, new FactionIdentifierRenderer());
		table.setDefaultRenderer(Double.class, new DoubleRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		table.getColumnModel().getColumn(6).setPreferredWidth(50);
		table.getColumnModel().getColumn(5).setPreferredWidth(50);
		table.getColumnModel().getColumn(7).setPreferredWidth(50);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Acts only once a selection gesture has settled, not on each intermediate event.
				if (!e.getValueIsAdjusting())
				{
					int selectedIndex = table.getSelectedRow();
					if (selectedIndex >= 0)
					{
						// The selected row is a view index. Sorting and filtering reorder rows, so
						// it must be mapped back before asking the model for the system.
						int index = table.convertRowIndexToModel(selectedIndex);
						Volume v = view.getSystem(index).getVolume();
						if (v != null)
						{
							// Replaces the buttons with those of the newly selected volume.
							// Revalidate is needed because components were added.
							toolbar.removeAll();
							for (ToolAction action : v.getTabularActions())
								toolbar.add(new JButton(action));
							toolbar.revalidate();
							toolbar.repaint();
						}
						else
						{
							toolbar.removeAll();
							toolbar.repaint();
						}
					}
					else
					{
						// Reached when the selection is cleared, including by setFilter.
						toolbar.removeAll();
						toolbar.repaint();
					}
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getAssetFilterPanel(), BorderLayout.NORTH);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);
		
		setPreferredSize(new Dimension(400, 200));
		// Must follow getAssetFilterPanel. With an empty combo, getSelectedItem would be null, and
		// the filter's reachableVal.value lookup would throw.
		setFilter();
	}
	
	@Override
	public void dispose()
	{
		open = false;
	}
	
	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	/**
	 * Combo entry for a three-way choice. A null value turns the filter off; otherwise rows must
	 * match the Boolean. toString gives the label the combo shows.
	 */
	private final class BooleanFilter
	{
		private final Boolean value;
		
		public BooleanFilter(Boolean value)
		{
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			if (value == null)
				return "--            ";
			else
				return (value ? "Yes" : "No");
		}
	}
	
	private JPanel getAssetFilterPanel()
	{
		JPanel result = new JPanel(new FlowLayout());
		result.setBorder(new TitledBorder("Filters"));
		
		result.add(wrap(tfName, "Name"));
		// Caret events come on every edit and also on plain cursor moves, so the filter is rebuilt
		// for each.
		tfName.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				setFilter();
			}
		});
		
		reachableFilter.addItem(new BooleanFilter(null));
		reachableFilter.addItem(new BooleanFilter(true));
		reachableFilter.addItem(new BooleanFilter(false));
		// A selection change fires both a deselect and a select event, so setFilter runs twice
		// with the same values.
		reachableFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		result.add(wrap(reachableFilter, "Reachable"));
		return result;
	}
	
	private Component wrap(Component c, String label)
	{
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.setBorder(new TitledBorder(label));
		wrap.add(c, BorderLayout.CENTER);
		return wrap;
	}
	
	/**
	 * Reads the controls once into final locals captured by a new RowFilter. Those values hold
	 * until the next call replaces the filter.
	 */
	private void setFilter()
	{
		// filter
		final String name = tfName.getText().trim();
		final BooleanFilter reachableVal = ((BooleanFilter)reachableFilter.getSelectedItem());
		// An all-lowercase query such as "sol" matches "Sol Prime" ignoring case. Any capital, as
		// in "Sol", makes the match exact.
		final boolean nameAllLowerCase = name.toLowerCase().equals(name);
		
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<ClusterChooseSystemView, Integer>()
		{
			@Override
			public boolean include(RowFilter.Entry<? extends ClusterChooseSystemView, ? extends Integer> entry)
			{
				// if not filtered then display
				SolarModel s = entry.getModel().getSystem(entry.getIdentifier());
								
				// Checked before the user's filters, so undetected systems stay hidden whatever is
				// chosen.
				if (s.getVolume() == null || !s.getVolume().isPlayerDetected())
					return false;				
				
				if (name.length() > 0)
				{
					if (nameAllLowerCase)
					{
						// do case-insensitive search
						if (!s.getName().toLowerCase().contains(name))
							return false;
					}
					else
					{
						// do case sensitive search
						if (!s.getName().contains(name))
							return false;
					}
				}
				// Reachable is compared with isStarterSystem. Yes keeps only systems where it is
				// true, and No keeps only those where it is false.
				if (reachableVal.value != null)
				{
					if (reachableVal.value != s.isStarterSystem())
						return false;
				}
				return true;
			}
		});
	}
}
