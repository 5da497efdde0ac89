/*
 * Serves as a Swing table model listing the fleet members docked at an installation, and keeps a
 * progress bar showing the dock's load against its capacity. The dock model calls rowsInserted,
 * rowsDeleted or tableDataChanged with its new member list. Each of these queues a step on the
 * event thread that moves this view's member listener from the old list to the new one, swaps the
 * list in, fires the matching table event and redraws the bar. Member callbacks also queue onto
 * the event thread and repaint only the affected row. dispose undoes both the dock registration
 * and the member listeners.
 */
package diaspora.installation;

import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for a {@link InstallationDockModel}.
 * 
 */
public class InstallationDockView extends AbstractTableModel implements
		FleetMemberListener
{
	/**
	 * Groups thousands and drops fractions, so 12345 is shown as 12,345 with the default locale's
	 * separator.
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	/**
	 * The range 0..1000 gives the fill a resolution of tenths of a percent, while the painted text
	 * shows the raw load and capacity.
	 */
	private final JProgressBar pb = new DProgressBar(0, 1000);
	private final InstallationDockModel dock;
	/**
	 * The whole list is replaced on each dock event rather than edited in place, and its indices
	 * are the table's model rows.
	 */
	private ArrayList<FleetMember> docked = new ArrayList<FleetMember>();

	/**
	 * Column indices must stay in step with getColumnCount and every switch below.
	 */
	public static final int COL_MEMBER = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_CLASS = 2;
	public static final int COL_DESIGNATION = 3;
	public static final int COL_VOLUME = 4;
	public static final int COL_CARGO_CAPACITY = 5;
	public static final int COL_DOCK_CAPACITY = 6;
	public static final int COL_SHIPYARD_CAPACITY = 7;
	public static final int COL_ACCELERATION = 8;

	public InstallationDockView(InstallationDockModel dock)
	{
		this.dock = dock;

		// Registering with the dock is what makes it call the row methods below; dispose is the
		// matching removeView.
		dock.addView(this);

		pb.setStringPainted(true);
		// Runs directly on the constructing thread, not queued, so the bar has text before it is
		// first shown.
		updateProgressBarImpl();
	}

	public JProgressBar getCapacityProgress()
	{
		return pb;
	}

	/**
	 * Can be called from any thread; the redraw is always queued on the event thread.
	 */
	public void updateProgressBar()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				updateProgressBarImpl();
			}
		});
	}

	private void updateProgressBarImpl()
	{
		long c = dock.getDockCapacity();
		long l = dock.getLoad();

		// With zero or negative capacity the division is skipped and the bar shows full, so load 5
		// and capacity 0 gives a full bar labelled "5 / 0".
		if (c <= 0)
		{
			pb.setValue(1000);

			pb.setString(String.format("%s / %s", DECIMAL_FORMAT.format(l),
					DECIMAL_FORMAT.format(c)));
		}
		else
		{
			// Gives the load per thousand of capacity: load 250 and capacity 1000 gives 250, a
			// quarter bar. A load over capacity exceeds 1000, and the bar's range model caps it at
			// the maximum.
			pb.setValue((int)(((double)l * 1000.0) / c));

			pb.setString(String.format("%s / %s", DECIMAL_FORMAT.format(l),
					DECIMAL_FORMAT.format(c)));
		}
	}

	/**
	 * r is a model row index, so sorted views must convert it first.
	 */
	public FleetMember getMember(int r)
	{
		return docked.get(r);
	}

	@Override
	public int getRowCount()
	{
		return docked.size();
	}

	public int getColumnCount()
	{
		// Must match the nine COL_ constants.
		return 9;
	}

	@Override
	public String getColumnName(int col)
	{
		switch (col)
		{
		case COL_MEMBER:
			return "Member";
		case COL_TYPE:
			return "Type";
		case COL_CLASS:
			return "Class";
		case COL_DESIGNATION:
			return "Designation";
		case COL_VOLUME:
			return "Volume (SCU)";
		case COL_CARGO_CAPACITY:
			return "Cargo (SCU)";
		case COL_DOCK_CAPACITY:
			return "Dock (SCU)";
		case COL_SHIPYARD_CAPACITY:
			return "Shipyard (SCU)";
		case COL_ACCELERATION:
			return "Acceleration (g)";
		default:
			return "col " + col;
		}
	}

	/**
	 * The table uses these classes to choose a registered renderer for each cell.
	 */
	@Override
	public Class<?> getColumnClass(int col)
	{
		switch (col)
		{
		case COL_MEMBER:
		case COL_TYPE:
		case COL_CLASS:
			return DesignatedString.class;
		case COL_DESIGNATION:
			return Designation.class;
		case COL_VOLUME:
			return LongProgress.class;
		case COL_CARGO_CAPACITY:
			return Long.class;
		case COL_DOCK_CAPACITY:
			return DockSummary.class;
		case COL_SHIPYARD_CAPACITY:
			return ShipyardSummary.class;
		case COL_ACCELERATION:
			return Double.class;
		}

		return Object.class;
	}

	public Object getValueAt(int row, int col)
	{
		FleetMember m = docked.get(row);

		switch (col)
		{
		case COL_MEMBER:
			return new DesignatedString(m.getName(), m.getDesignation());
		case COL_TYPE:
			return new DesignatedString(m.getType(), m.getDesignation());
		case COL_CLASS:
			return new DesignatedString(m.getTypeClass(), m.getDesignation());
		case COL_DESIGNATION:
			return m.getDesignation();
		case COL_VOLUME:
			// Shows the remaining hull against its full volume, so volume 100 with damage 30 gives
			// 70 of 100.
			return new LongProgress(m.getVolume() - m.getDamage(), m.getVolume());
		case COL_CARGO_CAPACITY:
			return m.getCargoCapacity();
		case COL_DOCK_CAPACITY:
			return m.getDockSummary();
		case COL_SHIPYARD_CAPACITY:
			return m.getShipyardSummary();
		case COL_ACCELERATION:
			return m.getAccelerationInG();
		default:
			return null;
		}
	}

	/**
	 * start and end are inclusive model rows within the new list.
	 */
	public void rowsInserted(final int start, final int end,
			final ArrayList<FleetMember> docked)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Listeners come off every old member before going onto the new ones, so a member
				// that has left the dock stops calling back into this view.
				for (FleetMember m : InstallationDockView.this.docked) m
						.removeFleetMemberListener(InstallationDockView.this);

				InstallationDockView.this.docked = docked;

				for (FleetMember m : InstallationDockView.this.docked) m
						.addFleetMemberListener(InstallationDockView.this);

				// Fired after the swap so the table sees the new row count when it queries.
				fireTableRowsInserted(start, end);
				updateProgressBarImpl();
			}
		});
	}

	public void rowsDeleted(final int start, final int end,
			final ArrayList<FleetMember> docked)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (FleetMember m : InstallationDockView.this.docked) m
						.removeFleetMemberListener(InstallationDockView.this);

				InstallationDockView.this.docked = docked;

				for (FleetMember m : InstallationDockView.this.docked) m
						.addFleetMemberListener(InstallationDockView.this);

				fireTableRowsDeleted(start, end);
				updateProgressBarImpl();
			}
		});
	}

	public void tableDataChanged(final ArrayList<FleetMember> docked)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (FleetMember m : InstallationDockView.this.docked) m
						.removeFleetMemberListener(InstallationDockView.this);

				InstallationDockView.this.docked = docked;

				for (FleetMember m : InstallationDockView.this.docked) m
						.addFleetMemberListener(InstallationDockView.this);

				fireTableDataChanged();
				updateProgressBarImpl();
			}
		});
	}

	/**
	 * Detaches from the dock on the caller's thread; the member listeners are dropped on the event
	 * thread, after any swap still queued there.
	 */
	public void dispose()
	{
		dock.removeView(this);

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Reads docked when the step runs, so it detaches from whatever list the last
				// queued swap installed.
				for (FleetMember m : docked) m
						.removeFleetMemberListener(InstallationDockView.this);
			}
		});
	}

	@Override
	public void fleetMemberNameChanged(final FleetMember member, String name)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Matches the member with equals. If the member left the dock before this step
				// ran, indexOf returns -1 and nothing repaints.
				int idx = docked.indexOf(member);
				if (idx >= 0) fireTableRowsUpdated(idx, idx);
			}
		});
	}

	@Override
	public void fleetMemberDesignationChanged(final FleetMember member,
			Designation newDesignation)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int idx = docked.indexOf(member);
				if (idx >= 0) fireTableRowsUpdated(idx, idx);
			}
		});
	}

	/**
	 * No column shows the fleet, so nothing is repainted.
	 */
	@Override
	public void fleetMemberFleetChanged(FleetMember member, Fleet newFleet)
	{
		// Do nothing
	}

	@Override
	public void fleetMemberHullModelUpdated(final FleetMember member,
			FleetMemberHullModel oldModel)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int idx = docked.indexOf(member);
				if (idx >= 0) fireTableRowsUpdated(idx, idx);
			}
		});
	}

	@Override
	public void fleetMemberMountsUpdated(final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int idx = docked.indexOf(member);
				if (idx >= 0) fireTableRowsUpdated(idx, idx);
			}
		});
	}

	@Override
	public void fleetMemberFactoryAdded(FleetMember member, Factory factory)
	{
		// Do nothing
	}

	@Override
	public void fleetMemberFactoryRemoved(FleetMember member, Factory factory)
	{
		// Do nothing
	}

	@Override
	public void fleetMemberFacilityAdded(FleetMember member, Facility facility)
	{
		// Do nothing
	}

	@Override
	public void fleetMemberFacilityRemoved(FleetMember member, Facility facility)
	{
		// Do nothing
	}

	/**
	 * Equipment changes can alter the derived columns, so the row is repainted.
	 */
	@Override
	public void fleetMemberEquipmentUpdated(final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int idx = docked.indexOf(member);
				if (idx >= 0) fireTableRowsUpdated(idx, idx);
			}
		});
	}
}
