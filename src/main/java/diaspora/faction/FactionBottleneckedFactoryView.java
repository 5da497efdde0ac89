/*
 * Keeps a Swing table model in step with the faction's list of bottlenecked factories, one row per
 * factory. The constructor registers the model as the faction's bottleneck listener. The image,
 * added and removed callbacks, and the public add, remove and update methods, all post their work
 * to the Swing event thread with invokeLater, so the row list is changed there and each change is
 * followed by its matching table event. Cell values are read from the live factory and its fleet
 * whenever the table asks, so update only needs to fire a row-updated event to refresh every cell.
 */
package diaspora.faction;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.installation.InstallationContainer;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.ManufacturingParameters;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.Efficiency;
import diaspora.renderer.LongProgress;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.Utilization;
import diaspora.solar.object.fleet.Fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionBottleneckedFactoryView extends AbstractTableModel implements FactionBottleneckListener
{
	// columns
	public static final int COL_FLEET = 0;
	public static final int COL_MEMBER = 1;
	public static final int COL_TYPE = 2;
	public static final int COL_SPECIALIZATION = 3;
	public static final int COL_MODULES = 4;
	public static final int COL_CONSTRUCTION = 5;
	public static final int COL_EFFICIENCY = 6;
	public static final int COL_UTILIZATION  = 7;
	public static final int COL_TASK = 8;
	public static final int COL_PROGRESS = 9;
	public static final int COL_PRODUCE = 10;
	
	private final Faction faction;
	/**
	 * Row order of the model; changed only inside invokeLater tasks, so each structural change and
	 * the table event that describes it happen together on the event thread.
	 */
	private final List<Factory> factories;
	
	public FactionBottleneckedFactoryView(Faction faction)
	{
		this.factories = new ArrayList<Factory>();
		
		this.faction = faction;
		this.faction.addFactionBottleneckListener(this);
	}
	
	/**
	 * Unregistering is itself queued with invokeLater, so bottleneck changes posted before this
	 * call are still applied to the model first.
	 */
	public void dispose()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				faction.removeFactionBottleneckListener(FactionBottleneckedFactoryView.this);
			}
		});		
	}
	
	public Factory getFactory(int i)
	{
		return(factories.get(i));
	}
	
	public void update()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Skipped when empty, since a range of 0 to -1 would describe no row.
				if(factories.size() > 0)
					fireTableRowsUpdated(0, factories.size()-1);
			}
		});
	}
	
	public void addFactory(final Factory f)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				factories.add(f);
				// The new factory is always the last row, so the inserted range is size-1 at both
				// ends.
				int s = factories.size();
				fireTableRowsInserted(s-1, s-1);
			}
		});
	}
	
	public void removeFactory(final Factory f)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// indexOf finds the first equal entry; a factory not in the list is ignored and no
				// event fires.
				int x = factories.indexOf(f);
				if(x >= 0)
				{
					factories.remove(x);
					fireTableRowsDeleted(x, x);
				}
			}
		});
	}
	
	////////////////////////////////////////////////////////////////////////
	// -------------------- TableModel Implementation -------------------- //
	////////////////////////////////////////////////////////////////////////
	@Override
	public int getRowCount()
	{
		return(factories.size());
	}

	@Override
	public int getColumnCount()
	{
		// Must equal the count of COL_ indices, 0 through 10, which getColumnName, getColumnClass
		// and getValueAt switch on.
		return(11);
	}

	@Override
	public String getColumnName(int column)
	{
		switch(column)
		{
			case COL_FLEET: return("Fleet");
			case COL_MEMBER: return("Member");
			case COL_TYPE: return("Type");
			case COL_SPECIALIZATION: return("Specialization");
			case COL_MODULES: return("Modules");
			case COL_CONSTRUCTION: return("Construction");
			case COL_EFFICIENCY: return("Efficiency");
			case COL_UTILIZATION: return("Utilization");
			case COL_TASK: return("Task");
			case COL_PROGRESS: return("Task Progress");
			case COL_PRODUCE: return("Produce");
		}
		
		return("col " + column);
	}

    /**
     * The class given per column selects the default renderer the table uses, so the module count
     * and the produce column share the LongProgress renderer.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
    	switch(columnIndex)
    	{
			case COL_FLEET: return(DesignatedString.class);
			case COL_MEMBER: return(DesignatedString.class);
    		case COL_TYPE: return(FactoryType.class);
    		case COL_SPECIALIZATION: return(ManufacturingParameters.class);
    		case COL_MODULES: return(LongProgress.class);
    		case COL_CONSTRUCTION: return(TimedTaskProgress.class);
    		case COL_EFFICIENCY: return(Efficiency.class);
    		case COL_UTILIZATION: return(Utilization.class);
    		case COL_TASK: return(TaskDescriptor.class);
    		case COL_PROGRESS: return(TimeProgress.class);
    		case COL_PRODUCE: return(LongProgress.class);
    		default: return(Object.class);
    	}
    }
	
	@Override
	public Object getValueAt(int row, int column)
	{
		// Rows at or past the end of the list yield null instead of throwing.
		if(row >= factories.size()) return(null);
		
		Factory f = factories.get(row);
		FreightType spec = f.getSpecialization();
		InstallationContainer c = f.getInstallation().getInstallationContainer();
		Fleet fleet = c.getFleet();
		
		switch(column)
		{
			case COL_FLEET: return(new DesignatedString(fleet.getName(), fleet.getDesignation()));
			case COL_MEMBER: return(new DesignatedString(c.getName(),c.getDesignation()));
			case COL_TYPE: return(f.getFactoryType());
			case COL_SPECIALIZATION: return(f.getManufacturingParameters());
			case COL_MODULES: return(new LongProgress(f.getModules(), f.getSpecifiedModules()));
			case COL_CONSTRUCTION: return(f.getConstructionProgress());
			case COL_EFFICIENCY: return(f.getEfficiency());
			case COL_UTILIZATION: return(f.getUtilization());
			case COL_TASK: return(f.getTaskDescriptor());
			case COL_PROGRESS: return(f.getTaskProgress());
			// Null when the factory has no specialization; otherwise pairs the fleet's stored
			// amount of that freight with its limit, using -1 when getLimit returns null, so a
			// load of 40 with no limit gives LongProgress(40, -1).
			case COL_PRODUCE:
				if(spec == null) return(null);
				FreightStore freightStore = fleet.getFreightStore();
				Long l = freightStore.getLimit(spec);
				long limit = l==null ? -1 : l.longValue();
				long used = freightStore.getLoad(spec);
				return(new LongProgress(used, limit));
		}
		
		return(null);
	}

	////////////////////////////////////////////////////////////////////////
	// ------------------ FactionBottleneckListener ---------------------- //
	////////////////////////////////////////////////////////////////////////	
	@Override
	public void factionBottleneckImage(Faction faction, final Collection<Factory> image)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Replaces the whole list with the snapshot and fires a full data change, since
				// rows may have been reordered as well as added or removed.
				factories.clear();
				for(Factory f : image)
					factories.add(f);
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void factionBottleneckAdded(Faction faction, final Factory factory)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The size taken before the add is the index of the new last row.
				int x = factories.size();
				factories.add(factory);
				fireTableRowsInserted(x, x);
			}
		});
	}

	@Override
	public void factionBottleneckRemoved(Faction faction, final Factory factory)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int x = factories.indexOf(factory);
				if(x >= 0)
				{
					factories.remove(x);
					fireTableRowsDeleted(x, x);
				}
			}
		});
	}	
}
