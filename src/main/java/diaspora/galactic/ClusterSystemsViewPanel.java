/*
 * Lists the galactic model's systems in a sortable, filterable table, with an action toolbar for
 * the selected system's volume, and keeps the table refreshed while its frame is visible. Six
 * filter controls (name, class, suffix, remarks, scanned, occupied) each rebuild the row filter on
 * change. Rebuilding clears the selection, which empties the toolbar. setParentFrameVisible starts
 * or stops a background task that runs view.update on the Swing event thread about every 50 ms;
 * the resulting row-update events make the sorter re-sort. Starting and stopping happen under the
 * shared BigLock, which also guards renderFuture.
 */
package diaspora.galactic;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.command.ToolAction;
import diaspora.faction.FactionIdentifier;
import diaspora.galactic.generator.StarType;
import diaspora.galactic.object.Volume;
import diaspora.info.InfoPanel;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.FactionIdentifierRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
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
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class ClusterSystemsViewPanel extends InfoPanel
{
	private final DiasporaContext context;
	private final GalacticModel model;
	private final ClusterSystemsView view;
	public boolean open = true;
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	private TableRowSorter<ClusterSystemsView> tableSorter;
	private final JComboBox<StringFilter> classFilter = new JComboBox<StringFilter>();
	private final JComboBox<StringFilter> suffixFilter = new JComboBox<StringFilter>();
	private final JComboBox<BooleanFilter> scannedFilter = new JComboBox<BooleanFilter>();
	private final JComboBox<BooleanFilter> occupiedFilter = new JComboBox<BooleanFilter>();
	private final JTextField tfName = new JTextField(15);
	private final JTextField tfRemarks = new JTextField(30);
	/**
	 * Run through invokeAndWait so the table events it fires reach Swing components on the event
	 * thread.
	 */
	private final Runnable renderRunnable = new Runnable()
	{
		public void run()
		{
			view.update();
		}
	};
	/**
	 * Non-null only while a refresh task is scheduled. It is read and written under the lock in
	 * setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;
	
	public ClusterSystemsViewPanel(DiasporaContext c, GalacticModel model)
	{
		super("Systems");
		this.context = c;
		this.model = model;
		
		this.view = new ClusterSystemsView(model.getSystems());
		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<ClusterSystemsView>(view);
		// One toggle on an unsorted column gives ascending order by name.
		tableSorter.toggleSortOrder(ClusterSystemsView.COL_NAME);
		// Works with the timed refresh: each update fires row updates, and this makes the order
		// follow changed values.
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(FactionIdentifier.class, new FactionIdentifierRenderer());
		table.setDefaultRenderer(Double.class, new DoubleRenderer());
		table.getColumnModel().getColumn(ClusterSystemsView.COL_NAME).setPreferredWidth(150);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_CATALOG_NAME).setPreferredWidth(100);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_CLASS).setPreferredWidth(50);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_REMARKS).setPreferredWidth(400);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_SOVEREIGN).setPreferredWidth(150);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_POSITION_ANGLE).setPreferredWidth(50);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_POSITION_RADIUS).setPreferredWidth(50);
		table.getColumnModel().getColumn(ClusterSystemsView.COL_SCANNED).setPreferredWidth(50);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					int selectedIndex = table.getSelectedRow();
					if (selectedIndex >= 0)
					{
						// Maps the view row back to the model, since sorting and filtering reorder
						// rows.
						int index = table.convertRowIndexToModel(selectedIndex);
						Volume v = view.getSystem(index).getVolume();
						if (v != null)
						{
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
						toolbar.removeAll();
						toolbar.repaint();
					}
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getSystemsFilterPanel(), BorderLayout.NORTH);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);
		
		setPreferredSize(new Dimension(400, 200));
		// Must come after getSystemsFilterPanel has filled the combos. The first entry added to
		// each becomes selected, and an empty combo would give a null selection that the filter
		// dereferences.
		setFilter();
	}
	
	@Override
	public void dispose()
	{
		open = false;
	}
	
	@Override
	public void setParentFrameVisible(boolean visible)
	{
		ReentrantLock lock = getLock();
		
		lock.lock();
		try
		{
			if (visible)
			{
				// Repeated visible calls keep the running task instead of stacking a second one.
				if ((renderFuture == null) || (renderFuture.isCancelled()))
				{
					// With a fixed delay, each run starts 50 ms after the previous one ends.
					// invokeAndWait blocks the executor thread until the update is done, so
					// refreshes never pile up on the event thread.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable()
					{
						public void run()
						{
							try
							{
								// Because exceptions are caught, each run ends normally and the
								// executor keeps scheduling later runs; an uncaught exception
								// would suppress them.
								SwingUtilities.invokeAndWait(renderRunnable);
							}
							catch (Exception e)
							{
								// do nothing
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			}
			else
			{
				if (renderFuture != null)
				{
					// cancel(false) lets a run in progress finish. Clearing the field lets the
					// next visible call schedule a new task.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	/**
	 * Combo entry holding a match string. A null value turns the filter off and shows as dashes.
	 */
	private final class StringFilter
	{
		private final String value;
		
		public StringFilter(String value)
		{
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			if (value == null)
				return "--        ";
			else
				return value;
		}
	}
	
	/**
	 * Three-way choice over a Boolean: null turns the filter off, otherwise rows must match.
	 * Labels are Yes and No.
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
	
	private JPanel getSystemsFilterPanel()
	{
		JPanel result = new JPanel(new FlowLayout());
		result.setBorder(new TitledBorder("Filters"));
		
		result.add(wrap(tfName, "Name"));
		tfName.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				setFilter();
			}
		});
		
		// Class choices are the null entry, each StarType's text, then two symbol entries. The
		// filter matches them as prefixes of the system's brief description.
		classFilter.addItem(new StringFilter(null));
		for (StarType t : StarType.values())
			classFilter.addItem(new StringFilter(t.toString()));
		classFilter.addItem(new StringFilter("\u2205"));
		classFilter.addItem(new StringFilter("\u2299"));
		classFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		result.add(wrap(classFilter, "Class"));
		// Suffix choices are matched anywhere in the brief description, not only at its end.
		suffixFilter.addItem(new StringFilter(null));
		suffixFilter.addItem(new StringFilter("+"));
		suffixFilter.addItem(new StringFilter("\u2234"));
		suffixFilter.addItem(new StringFilter("="));
		suffixFilter.addItem(new StringFilter("-"));
		suffixFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		result.add(wrap(suffixFilter, "Suffix"));
		result.add(wrap(tfRemarks, "Remarks"));
		tfRemarks.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				setFilter();
			}
		});
		scannedFilter.addItem(new BooleanFilter(null));
		scannedFilter.addItem(new BooleanFilter(true));
		scannedFilter.addItem(new BooleanFilter(false));
		scannedFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		result.add(wrap(scannedFilter, "Scanned"));
		occupiedFilter.addItem(new BooleanFilter(null));
		occupiedFilter.addItem(new BooleanFilter(true));
		occupiedFilter.addItem(new BooleanFilter(false));
		occupiedFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setFilter();
			}
		});
		result.add(wrap(occupiedFilter, "Occupied"));
		return result;
	}
	
	private Component wrap(Component c, String label)
	{
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.setBorder(new TitledBorder(label));
		wrap.add(c, BorderLayout.CENTER);
		return wrap;
	}
	
	private void setFilter()
	{
		// filter
		final String name = tfName.getText().trim();
		// Each combo has a selected entry once getSystemsFilterPanel has filled it, so these casts
		// give non-null entries.
		final StringFilter classVal = ((StringFilter) classFilter.getSelectedItem());
		final StringFilter suffixVal = ((StringFilter) suffixFilter.getSelectedItem());
		final BooleanFilter scannedVal = ((BooleanFilter) scannedFilter.getSelectedItem());
		final BooleanFilter ownedVal = ((BooleanFilter) occupiedFilter.getSelectedItem());
		final String remarks = tfRemarks.getText().trim();
		// Same case rule as for names: an all-lowercase query matches ignoring case, and any
		// capital makes the match exact.
		final boolean nameAllLowerCase = name.toLowerCase().equals(name);
		final boolean remarksAllLowerCase = remarks.toLowerCase().equals(remarks);
		
		// Cleared before the filter changes, so the toolbar cannot keep the actions of a row that
		// may be hidden.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<ClusterSystemsView, Integer>()
		{
			@Override
			public boolean include(RowFilter.Entry<? extends ClusterSystemsView, ? extends Integer> entry)
			{
				// if not filtered then display
				SolarModel s = entry.getModel().getSystem(entry.getIdentifier());
								
				if (s.getVolume() == null || !s.getVolume().isPlayerDetected())
					return false;				
				
				// A query matches if it occurs in either the name or the catalog name. For
				// example, "ab" keeps a row whose catalog name contains "ab" even if its name does
				// not.
				if (name.length() > 0)
				{
					if (nameAllLowerCase)
					{
						// do case-insensitive search
						if (!s.getName().toLowerCase().contains(name) && !s.getCatalogName().toLowerCase().contains(name))
							return false;
					}
					else
					{
						// do case sensitive search
						if (!s.getName().contains(name) && !s.getCatalogName().contains(name))
							return false;
					}
				}
				if (classVal.value != null)
				{
					// Choosing a StarType keeps only systems whose brief description begins with
					// that type's text.
					if (!s.getBriefSystem().startsWith(classVal.value))
						return false;
				}
				if (suffixVal.value != null)
				{
					if (!s.getBriefSystem().contains(suffixVal.value))
						return false;
				}
				if (scannedVal.value != null)
				{
					if (scannedVal.value != s.isPlayerScanned())
						return false;
				}
				// Either choice, Yes or No, also drops unscanned systems, whose sovereign the
				// table does not show.
				if (ownedVal.value != null)
				{
					// only applies to scanned systems
					if (!s.isPlayerScanned())
						return false;
					
					// Yes keeps systems with a primary sovereign, and No keeps those without one.
					if (ownedVal.value != (s.getPrimarySovereign() != null))
						return false;
				}
				// As with the occupied filter, any non-empty remarks query hides every unscanned
				// system.
				if (remarks.length() > 0)
				{
					// only applies to scanned systems
					if (!s.isPlayerScanned())
						return false;
					
					// A scanned system without remarks never matches a non-empty query.
					if (s.getAllRemarks() == null)
						return false;
					
					// do search for remarks
					if (remarksAllLowerCase)
					{
						// do case-insensitive search
						if (!s.getAllRemarks().toLowerCase().contains(remarks))
							return false;
					}
					else
					{
						// do case sensitive search
						if (!s.getAllRemarks().contains(remarks))
							return false;
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Fleet filter that accepts a fleet only when it can jump and is in a system other than the
	 * target.
	 */
	private static final class JumpFilter implements FleetFilter
	{
		private final SolarModel target;
		
		public JumpFilter(SolarModel target)
		{
			this.target = target;
		}
		
		@Override
		public boolean accepts(Fleet f)
		{
			if (f.isJumpCapable() && (f.getSolarModel() != target))
				return true;
			else
				return false;
		}
	}
}
