/*
 * Keeps a Swing table model of a faction's mobile hull designs in step with that faction's
 * listener events. The constructor registers the model with the faction, and dispose unregisters
 * it. Of the listener callbacks, the four ship-design ones are the ones that act. Each posts a
 * task with SwingUtilities.invokeLater, and that task edits the designs list and fires the
 * matching table event on the event dispatch thread. JTable reads rows back through getRowCount
 * and getValueAt on that same thread, so list edits and the table's reads do not race each other.
 */
package diaspora.faction;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.renderer.DesignatedString;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionShipDesignView
	extends AbstractTableModel
	implements FactionListener {
	/**
	 * Used only by dispose, to unregister this model.
	 */
	private final Faction faction;
	/**
	 * Index i is table row i. An image callback replaces the whole list, and the add, update and
	 * remove callbacks edit it in place, all on the event dispatch thread. It starts empty, so the
	 * table shows no rows until one of those tasks has run.
	 */
	private ArrayList<MobileHullDesign> designs
		=new ArrayList<MobileHullDesign>();
	/**
	 * Column indices are chained by +1 from 0, so they stay consecutive. getColumnCount assumes
	 * COL_MAINTENANCE is last (12 here, giving 13 columns), so a column added after it must also
	 * change that method.
	 */
	public static final int COL_TYPE=0;
	public static final int COL_TYPECLASS=COL_TYPE+1;
	public static final int COL_DESIGNATION=COL_TYPECLASS+1;
	public static final int COL_HULL_CLASS=COL_DESIGNATION+1;
	public static final int COL_VOLUME=COL_HULL_CLASS+1;
	public static final int COL_CARGO_CAPACITY=COL_VOLUME+1;
	public static final int COL_ACCOMMODATION=COL_CARGO_CAPACITY+1;
	public static final int COL_DOCK_CAPACITY=COL_ACCOMMODATION+1;
	public static final int COL_SHIPYARD_CAPACITY=COL_DOCK_CAPACITY+1;
	public static final int COL_ACCELERATION=COL_SHIPYARD_CAPACITY+1;
	public static final int COL_JUMP=COL_ACCELERATION+1;
	public static final int COL_SEW=COL_JUMP+1;
	public static final int COL_MAINTENANCE=COL_SEW+1;

	/**
	 * Registers while the list is still empty; rows arrive later through the design callbacks.
	 */
	public FactionShipDesignView(Faction faction) {
		this.faction=faction; faction.addFactionListener(this);
	}

	/**
	 * i is a model row, the same index getValueAt uses, and an index outside 0..size-1 throws
	 * IndexOutOfBoundsException. If the table sorts or filters, convert the view row to a model
	 * row first.
	 */
	public MobileHullDesign getMember(int i) {
		return designs.get(i);
	}
	/**
	 * Stops new callbacks from reaching this model; tasks already queued with invokeLater still
	 * run and fire table events.
	 */
	public void dispose() {
		faction.removeFactionListener(this);
	}

	//table model required methods:
	@Override
	public int getRowCount() {
		return designs.size();
	}
	@Override
	public int getColumnCount() {
		return COL_MAINTENANCE+1;
	}
	@Override
	public String getColumnName(int column) {
		// Labels carry their units in brackets. Any index outside the defined columns falls to the
		// default, so column 13 is titled "col 13".
		switch(column) {
			case COL_VOLUME: return "Volume (SCU)";
			case COL_CARGO_CAPACITY: return "Cargo (SCU)";
			case COL_ACCOMMODATION: return "Accommodation";
			case COL_TYPE: return "Type";
			case COL_TYPECLASS: return "Class";
			case COL_HULL_CLASS: return "Hull Class";
			case COL_DESIGNATION: return "Designation";
			case COL_DOCK_CAPACITY: return "Dock (SCU)";
			case COL_SHIPYARD_CAPACITY: return "Shipyard (SCU)";
			case COL_ACCELERATION: return "Acceleration (g)";
			case COL_JUMP: return "Jump (pc)";
			case COL_SEW: return "SEW (pc)";
			case COL_MAINTENANCE: return "Maintenance";
			default: return "col "+column;
		}
	}
	@Override
	public Class<?> getColumnClass(int column) {
		// JTable picks a column's default renderer and editor from this class, so it has to agree
		// with what getValueAt returns for the same column.
		switch(column) {
			case COL_VOLUME: case COL_CARGO_CAPACITY: case COL_ACCOMMODATION:
			case COL_DOCK_CAPACITY: case COL_SHIPYARD_CAPACITY: case COL_HULL_CLASS:
				return Long.class;
			case COL_ACCELERATION: case COL_MAINTENANCE: case COL_SEW: case COL_JUMP:
				return Double.class;
			case COL_TYPE: case COL_TYPECLASS:
				return DesignatedString.class;
			case COL_DESIGNATION:
				return Designation.class;
			default: return Object.class;
		}
	}
	@Override
	public Object getValueAt(int row, int column) {
		// A row at or beyond the list size throws, so callers must pass a row below getRowCount
		// read on the same thread.
		MobileHullDesign member=designs.get(row);
		switch(column) {
			case COL_DESIGNATION: return member.getDesignation();
			// The Hull Class column shows the design's combat initiative value.
			case COL_HULL_CLASS: return member.getCombatInitiative();
			case COL_VOLUME: return member.getVolume();
			case COL_CARGO_CAPACITY: return member.getCargoCapacity();
			case COL_ACCOMMODATION: return member.getInhabitantCapacity();
			// Type and Class cells are new DesignatedString objects on every call, each pairing
			// the text with the design's designation.
			case COL_TYPE: return new DesignatedString(
				member.getType(),member.getDesignation());
			case COL_TYPECLASS: return new DesignatedString(
				member.getTypeClass(),member.getDesignation());
			case COL_DOCK_CAPACITY: return member.getDockCapacity();
			case COL_SHIPYARD_CAPACITY: return member.getShipyardCapacity();
			case COL_ACCELERATION: return member.getAccelerationInG();
			case COL_JUMP: return member.getJumpDriveRange();
			case COL_SEW: return member.getSEWRange();
			case COL_MAINTENANCE: return member.getMaintenanceSCU();
			// Unknown columns give null, which the default renderer draws as an empty cell.
			default: return null;
		}
	}

	//faction listening callbacks:
	@Override
	public void factionFleetImage(Faction faction, Collection<Fleet> designs)
		{}
	/**
	 * These empty bodies exist because FactionListener declares them; this model reacts only to
	 * the ship design callbacks further down.
	 */
	@Override
	public void factionFleetAdded(Faction faction, Fleet fleet)
		{}
	@Override
	public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel)
		{}

	@Override
	public void factionAgentImage(Faction faction, Collection<Agent> agents)
		{}
	@Override
	public void factionAgentAdded(Faction faction, Agent agent)
		{}
	@Override
	public void factionAgentRemoved(Faction faction, Agent agent)
		{}

	@Override
	public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> designs) {
		// The parameter designs hides the field, which is why the task writes
		// FactionShipDesignView.this.designs. The final local lets the anonymous Runnable capture
		// the collection.
		final Collection<MobileHullDesign> myDesigns=designs;
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The copy is taken when the task runs, not when the callback arrives, and it
				// discards rows added by earlier tasks. invokeLater runs tasks in the order they
				// were posted.
				FactionShipDesignView.this.designs=new ArrayList<MobileHullDesign>(myDesigns);
				// Tells the table to drop its cached row count and re-read every cell.
				FactionShipDesignView.this.fireTableDataChanged();
			}
		});
	}
	@Override
	public void factionShipDesignAdded(Faction faction, final MobileHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The size is read before the add: with 3 rows the new design lands at index 3,
				// and row range 3..3 is reported as inserted.
				int row=FactionShipDesignView.this.designs.size();
				FactionShipDesignView.this.designs.add(design);
				FactionShipDesignView.this.fireTableRowsInserted(row,row);
			}
		});
	}
	@Override
	public void factionShipDesignUpdated(Faction faction, final MobileHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// indexOf matches by equals and returns the first match. A design that is not in
				// the list gives -1, and the update is dropped rather than added.
				int row=FactionShipDesignView.this.designs.indexOf(design);
				if(row>=0) {
					// Storing the argument makes the row show the newest object even when equals
					// matched a different instance.
					FactionShipDesignView.this.designs.set(row,design);
					FactionShipDesignView.this.fireTableRowsUpdated(row,row);
				}
			}
		});
	}
	@Override
	public void factionShipDesignRemoved(Faction faction, final MobileHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// An unknown design gives -1 and nothing changes; only the first equal entry is
				// removed.
				int row=FactionShipDesignView.this.designs.indexOf(design);
				if(row>=0) {
					// Removing before firing means the table sees the reduced row count when the
					// event arrives.
					FactionShipDesignView.this.designs.remove(row);
					FactionShipDesignView.this.fireTableRowsDeleted(row,row);
				}
			}
		});
	}

	@Override
	public void factionAlertImage(Faction faction, Collection<FactionAlert> alerts)
		{}
	@Override
	public void factionAlertAdded(Faction faction, FactionAlert alert)
		{}
	@Override
	public void factionAlertRemoved(Faction faction, FactionAlert alert)
		{}

	@Override
	public void factionDramsUpdated(Faction faction, BigInteger drams)
		{}

	@Override
	public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> designs)
		{}
	@Override
	public void factionStructureDesignAdded(Faction faction, StaticHullDesign design)
		{}
	@Override
	public void factionStructureDesignUpdated(Faction faction, StaticHullDesign design)
		{}
	@Override
	public void factionStructureDesignRemoved(Faction faction, StaticHullDesign design)
		{}


	@Override
	public void factionDemandImage(Faction faction, Collection<FactionDemand> demands)
		{}
	@Override
	public void factionDemandAdded(Faction faction, FactionDemand demand)
		{}
	@Override
	public void factionDemandRemoved(Faction faction, FactionDemand demand)
		{}

	@Override
	public void factionMessageImage(Faction faction, Collection<Message> messages)
		{}
	@Override
	public void factionMessageAdded(Faction faction, Message message)
		{}
	@Override
	public void factionMessageRemoved(Faction faction, Message message)
		{}

	@Override
	public void factionNewsImage(Faction faction, Collection<NewsItem> items)
		{}
	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem item)
		{}
	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem item)
		{}

	@Override
	public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> systems)
		{}
	@Override
	public void factionOccupiedSystemAdded(Faction faction, SolarModel system)
		{}
	@Override
	public void factionOccupiedSystemRemoved(Faction faction, SolarModel system)
		{}

	@Override
	public void factionAllianceUpdated(Faction faction, Alliance alliance)
		{}

	@Override
	public void factionNameChanged(Faction faction, String title)
		{}

	@Override
	public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> legislation)
		{}

	@Override
	public void governmentUpdated(Faction faction, Government government)
		{}
}
