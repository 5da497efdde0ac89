/*
 * Shows a shipyard's queue as a seven-column Swing table, plus a progress bar of load against
 * capacity. The view registers with the model when built and keeps its own snapshot of the queue.
 * Each rows and tableDataChanged call from the model swaps in a new snapshot and fires the
 * matching table event on the Swing thread, so rows are read from the last copy handed over.
 * dispose unregisters it.
 */
package diaspora.installation;

import diaspora.renderer.DesignatedString;
import diaspora.renderer.LongProgress;
import diaspora.renderer.SuspendableString;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class InstallationShipyardView extends AbstractTableModel
{
	private final InstallationShipyardModel shipyard;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	/**
	 * A scale of 0 to 1000 gives tenths of a percent.
	 */
	private final JProgressBar pb = new DProgressBar(0, 1000);
	/**
	 * Replaced as a whole by each model callback, never changed in place.
	 */
	private ArrayList<MobileHullConstruction> contents = new ArrayList<MobileHullConstruction>();
	
	public MobileHullConstruction getMember(int index)
	{
		return contents.get(index);
	}
	
	public JProgressBar getCapacityProgress()
	{
		return pb;
	}
	
	public InstallationShipyardView(InstallationShipyardModel shipyard) 
	{
		super();
		this.shipyard = shipyard;
		// Registering queues the first snapshot; until that runs on the Swing thread the table has
		// no rows.
		shipyard.addView(this);
		pb.setStringPainted(true);
		updateProgressBarImpl();
	}
	
	public void updateProgressBar()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Deferred to the Swing thread because the model calls this from inside its lock.
				updateProgressBarImpl();
			}
		});
	}
	
	private void updateProgressBarImpl()
	{
		long capacity = shipyard.getShipyardCapacity();
		long load = shipyard.getLoad();
		// Zero or negative capacity shows a full bar rather than dividing by zero.
		if (capacity <= 0)
		{
			pb.setValue(1000);
			pb.setString(String.format("%s / %s", DECIMAL_FORMAT.format(load), DECIMAL_FORMAT.format(capacity)));
		}
		else
		{
			// e.g. load 30 and capacity 40 give 750 of 1000.
			pb.setValue((int)((1000.0 * load) / capacity));
			pb.setString(String.format("%s / %s", DECIMAL_FORMAT.format(load), DECIMAL_FORMAT.format(capacity)));
		}
	}

	@Override
	public int getRowCount()
	{
		return contents.size();
	}

	@Override
	public int getColumnCount()
	{
		// One column for each COL_ constant, 0 through 6.
		return 7;
	}
	
	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case COL_TYPE:
				return "Type";
			case COL_CLASS:
				return "Class";
			case COL_NAME:
				return "Name";
			case COL_DESIGNATION:
				return "Designation";
			case COL_VOLUME:
				return "Volume (SCU)";
			case COL_PHASE:
				return "Phase";
			case COL_PROGRESS:
				return "Progress";
		}
		// Reached only for indexes outside 0 to 6.
		return "col " + column;
	}
	
	public static final int COL_TYPE = 0;
	public static final int COL_CLASS = 1;
	public static final int COL_NAME = 2;
	public static final int COL_DESIGNATION = 3;
	public static final int COL_VOLUME = 4;
	public static final int COL_PHASE = 5;
	public static final int COL_PROGRESS = 6;

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
			case COL_TYPE:
			case COL_CLASS:
			case COL_NAME:
				return DesignatedString.class;
			case COL_PROGRESS:
				return LongProgress.class;
			case COL_VOLUME:
				return Long.class;
			case COL_DESIGNATION:
				return Designation.class;
			case COL_PHASE:
				return SuspendableString.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		MobileHullConstruction mhc = contents.get(rowIndex);
		switch (columnIndex)
		{
			case COL_TYPE:
				return new DesignatedString(mhc.getType(), mhc.getDesignation());
			case COL_CLASS:
				return new DesignatedString(mhc.getTypeClass(), mhc.getDesignation());
			case COL_NAME:
				return new DesignatedString(mhc.getName(), mhc.getDesignation());
			case COL_PROGRESS:
				return new LongProgress(mhc.getTasksComplete(), mhc.getTasksTotal());
			case COL_VOLUME:
				return mhc.getVolume();
			case COL_DESIGNATION:
				return mhc.getDesignation();
			case COL_PHASE:
				// A suspended installation shows "Suspended" in place of the phase name.
				if (mhc.getInstallationConstruction().getInstallation().getRealEstateModel().isConstructionSuspended())
					return new SuspendableString("Suspended", true);
				return new SuspendableString(mhc.getConstructionPhase().toString(), false);
		}
		return null;
	}

	public void rowsUpdated(final int firstRow, final int lastRow, final ArrayList<MobileHullConstruction> contentsCopy)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The snapshot is swapped just before the event so listeners read rows that match
				// the reported indexes.
				contents = contentsCopy;
				fireTableRowsUpdated(firstRow, lastRow);
				updateProgressBarImpl();
			}
		});
	}

	public void rowsInserted(final int firstRow, final int lastRow, final ArrayList<MobileHullConstruction> contentsCopy)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				contents = contentsCopy;
				fireTableRowsInserted(firstRow, lastRow);
				updateProgressBarImpl();
			}
		});
	}

	public void rowsDeleted(final int firstRow, final int lastRow, final ArrayList<MobileHullConstruction> contentsCopy)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				contents = contentsCopy;
				fireTableRowsDeleted(firstRow, lastRow);
				updateProgressBarImpl();
			}
		});
	}

	public void tableDataChanged(final ArrayList<MobileHullConstruction> contentsCopy)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				contents = contentsCopy;
				// Unlike the row callbacks, this one does not refresh the progress bar.
				fireTableDataChanged();
			}
		});
	}

	public void dispose()
	{
		// Until this runs, the model keeps sending updates to this table.
		shipyard.removeView(this);
	}
}
