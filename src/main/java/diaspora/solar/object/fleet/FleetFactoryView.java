/*
 * Keeps a Swing table model listing the factories installed on the members of one fleet, one row
 * per factory across ten columns. The constructor registers the view as a fleet listener. Full
 * fleet snapshots, member additions and removals, and per-member factory events then rebuild or
 * edit the member and factory lists. Every change to those lists is queued with
 * SwingUtilities.invokeLater, so it runs on the event thread where JTable reads them. dispose must
 * be called to detach the view from the fleet and from each member it is listening to.
 */
package diaspora.solar.object.fleet;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.installation.InstallationContainer;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.ManufacturingParameters;
import diaspora.installation.research.Facility;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.Efficiency;
import diaspora.renderer.LongProgress;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.Utilization;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FleetFactoryView extends AbstractTableModel implements FleetListener, FleetMemberListener {

	/**
	 * Column indices used by getColumnName, getColumnClass and getValueAt; they run from 0 to 9,
	 * matching the fixed count of 10 returned by getColumnCount.
	 */
	public static final int COL_MEMBER			= 0;
	public static final int COL_TYPE			= 1;
	public static final int COL_SPECIALIZATION	= 2;
	public static final int COL_MODULES			= 3;
	public static final int COL_CONSTRUCTION	= 4;
	public static final int COL_EFFICIENCY		= 5;
	public static final int COL_UTILIZATION		= 6;
	public static final int COL_TASK			= 7;
	public static final int COL_PROGRESS		= 8;
	public static final int COL_PRODUCE			= 9;
	
	private final Fleet				fleet;
	
	/**
	 * Members this view is registered on as a member listener, kept so that each registration can
	 * be undone in dispose, fleetImage and fleetMemberRemoved.
	 */
	private final List<FleetMember>	members		= new LinkedList<FleetMember>();
	
	/**
	 * Row order of the table: row i is factories.get(i). A snapshot fills it member by member, and
	 * later additions are appended at the end.
	 */
	private final List<Factory>		factories	= new ArrayList<Factory>();
	
	public FleetFactoryView(Fleet fleet) {
		this.fleet = fleet;
		
		fleet.addFleetListener(this);
	}
	
	/**
	 * Unregistering is queued behind any pending invokeLater tasks, so members added by tasks that
	 * were still queued are detached as well.
	 */
	public void dispose() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (FleetMember fleetMember : members) {
					fleetMember.removeFleetMemberListener(FleetFactoryView.this);
				}
				
				fleet.removeFleetListener(FleetFactoryView.this);
			}
		});
	}
	
	/**
	 * Takes a model row index and does no bounds check, so a row outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Factory getFactory(int row) {
		return factories.get(row);
	}
	
	/**
	 * Trigger an update of this model for all displayed cells, without adding
	 * or removing rows. Changes will be propagated on the Swing thread.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Skipped when the list is empty, because fireTableRowsUpdated(0, -1) would
				// describe an invalid range.
				if (factories.size() > 0) {
					fireTableRowsUpdated(0, factories.size() - 1);	
				}
			}
		});
	}
	
	/**
	 * Add a new factory to this view. Changes will be propagated on the Swing
	 * thread.
	 * 
	 * @param f the factory to add
	 */
	public void addFactory(final Factory f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				factories.add(f);
				
				// The appended factory is always the last row, so the inserted range is
				// size-1..size-1; for example, adding to 3 rows reports row 3.
				int size = factories.size();
				fireTableRowsInserted(size - 1, size - 1);
			}
		});
	}
	
	/**
	 * Remove an existing factory from this view. Changes will be propagated on
	 * the Swing thread.
	 * 
	 * @param f the factory to remove
	 */
	public void removeFactory(final Factory f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// indexOf compares with equals; if the factory is no longer listed, nothing is
				// removed and no event fires.
				int index = factories.indexOf(f);
				if (index >= 0) {
					factories.remove(index);
					fireTableRowsDeleted(index, index);	
				}
			}
		});
	}

	@Override
	public int getRowCount() {
		return factories.size();
	}
	
	@Override
	public int getColumnCount() {
		return 10;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_MEMBER:
			return "Member";
		case COL_TYPE:
			return "Type";
		case COL_SPECIALIZATION:
			return "Specialization";
		case COL_MODULES:
			return "Modules";
		case COL_CONSTRUCTION:
			return "Construction";
		case COL_EFFICIENCY:
			return "Efficiency";
		case COL_UTILIZATION:
			return "Utilization";
		case COL_TASK:
			return "Task";
		case COL_PROGRESS:
			return "Task Progress";
		case COL_PRODUCE:
			return "Produce";
		default:
			return "col " + column;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case COL_MEMBER:
			return DesignatedString.class;
		case COL_TYPE:
			return FactoryType.class;
		case COL_SPECIALIZATION:
			return ManufacturingParameters.class;
		case COL_MODULES:
			return LongProgress.class;
		case COL_CONSTRUCTION:
			return TimedTaskProgress.class;
		case COL_EFFICIENCY:
			return Efficiency.class;
		case COL_UTILIZATION:
			return Utilization.class;
		case COL_TASK:
			return TaskDescriptor.class;
		case COL_PROGRESS:
			return TimeProgress.class;
		case COL_PRODUCE:
			return LongProgress.class;
		default:
			return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Returns an empty cell for a row past the end of the list rather than throwing; a
		// negative row would still fail in get.
		if (row >= factories.size()) {
			return null;
		}
		
		Factory factory = factories.get(row);
		
		FreightType 			specialization	= factory.getSpecialization();
		// The installation container supplies both the name and the designation shown in the
		// Member column.
		InstallationContainer	installation	= factory.getInstallation().getInstallationContainer();
		switch (column) {
		case COL_MEMBER:
			return new DesignatedString(installation.getName(), installation.getDesignation());
		case COL_TYPE:
			return factory.getFactoryType();
		case COL_SPECIALIZATION:
			return factory.getManufacturingParameters();
		case COL_MODULES:
			return new LongProgress(factory.getModules(), factory.getSpecifiedModules());
		case COL_CONSTRUCTION:
			return factory.getConstructionProgress();
		case COL_EFFICIENCY:
			return factory.getEfficiency();
		case COL_UTILIZATION:
			return factory.getUtilization();
		case COL_TASK:
			return factory.getTaskDescriptor();
		case COL_PROGRESS:
			return factory.getTaskProgress();
		case COL_PRODUCE:
			// A factory without a specialization leaves the Produce cell empty.
			if (specialization == null) {
				return null;
			}
			// Produce shows the fleet-wide load and limit of the specialized freight type, not a
			// per-factory figure. A missing limit becomes -1, so a load of 40 with no limit yields
			// LongProgress(40, -1).
			FreightStore fleetStore = fleet.getFreightStore();
			Long limit = fleetStore.getLimit(specialization);
			long quantity = fleetStore.getLoad(specialization);
			return new LongProgress(quantity, limit == null ? -1L : limit.longValue());
		default:
			return null;
		}
	}

	@Override
	public void fleetImage(Fleet f, Collection<FleetMember> images, long accommodations, Collection<InhabitantModel> inhabitants, long supplies, long suppliesLimit) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The old members are detached first, so that members present in both the old and
				// new snapshots are not registered twice; the lists are then rebuilt from scratch.
				for (FleetMember fleetMember : members) {
					fleetMember.removeFleetMemberListener(FleetFactoryView.this);
				}
				factories.clear();
				members.clear();
				// The images collection is read when this task runs on the Swing thread, not when
				// fleetImage is called.
				members.addAll(images);
				for (FleetMember fleetMember : members) {
					fleetMember.addFleetMemberListener(FleetFactoryView.this);
					factories.addAll(fleetMember.getFactories());
				}
				
				// The whole table is refreshed because the row count and order may both have
				// changed.
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void fleetMemberAdded(Fleet f, final FleetMember fm) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				members.add(fm);
				fm.addFleetMemberListener(FleetFactoryView.this);
				
				// The size is compared before and after, so a member that brings no factories
				// triggers no table event.
				int currentSize = factories.size();
				factories.addAll(fm.getFactories());
				
				if (factories.size() != currentSize) {
					fireTableDataChanged();
				}
			}
		});
	}

	@Override
	public void fleetMemberRemoved(Fleet f, final FleetMember fm) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				members.remove(fm);
				// Factories are matched by whether the member contains their installation, and are
				// removed through the iterator so the list can shrink while it is walked.
				for (Iterator<Factory> it = factories.iterator(); it.hasNext(); ) {
					Factory factory = it.next();
					if (fm.containsInstallation(factory.getInstallation())) {
						it.remove();
					}
				}
				fm.removeFleetMemberListener(FleetFactoryView.this);
				
				// Fires even when no factory row was removed.
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void fleetMemberDesignationChanged(FleetMember m, Designation d) {
		// ignore
	}

	@Override
	public void fleetMemberHullModelUpdated(FleetMember m, FleetMemberHullModel model) {
		// ignore
	}

	@Override
	public void fleetMemberMountsUpdated(FleetMember m) {
		// ignore
	}

	@Override
	public void fleetMemberEquipmentUpdated(FleetMember m) {
		// ignore
	}
	
	@Override
	public void fleetMemberFleetChanged(FleetMember m, Fleet f) {
		// ignore
	}
	
	@Override
	public void fleetMemberNameChanged(final FleetMember m, String name) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Only rows whose installation belongs to the renamed member are redrawn, since
				// the Member column reads its name from that installation's container.
				for (int i = 0; i < factories.size(); i++) {
					Factory factory = factories.get(i);
					if (m.containsInstallation(factory.getInstallation())) {
						fireTableRowsUpdated(i, i);
					}
				}
			}
		});
	}
	
	@Override
	public void fleetMemberFactoryAdded(final FleetMember m, final Factory f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The index is taken before add, so it equals the position of the new last row.
				int index = factories.size();
				factories.add(f);
				
				fireTableRowsInserted(index, index);
			}
		});
	}
	
	@Override
	public void fleetMemberFactoryRemoved(final FleetMember m, final Factory f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A factory that is not listed, for example one already removed, is ignored and no
				// event fires.
				int row = factories.indexOf(f);
				if (row >= 0) {
					factories.remove(row);
					fireTableRowsDeleted(row, row);	
				}
			}
		});
	}

	@Override
	public void fleetMemberFacilityAdded(FleetMember fm, Facility facility) {
		// ignore
	}

	@Override
	public void fleetMemberFacilityRemoved(FleetMember fm, Facility facility) {
		// ignore
	}

	@Override
	public void fleetInhabitantsUpdated(Fleet f, InhabitantModel model) {
		// ignore
	}
	
	@Override
	public void fleetInhabitantsUpdated(Fleet f) {
		// ignore
	}
	
	@Override
	public void fleetAccommodationUpdated(Fleet f, long accommodations) {
		// ignore
	}
	
	@Override
	public void fleetInhabitantLimitsChanged(Fleet f, InhabitantLimits limits) {
		// ignore
	}
	
	@Override
	public void fleetSuppliesUpdated(Fleet f, long supplies, long suppliesLimit) {
		// ignore
	}
	
}
