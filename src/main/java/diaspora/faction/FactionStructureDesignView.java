/*
 * Mirrors a faction's static hull designs into a ten-column Swing table model. Registration with
 * the faction happens in the constructor and ends in dispose. The four structure-design callbacks
 * are the ones that change anything. Each defers its work through SwingUtilities.invokeLater, and
 * the deferred task replaces, appends, overwrites or removes an entry in the designs list and then
 * fires the matching table event. That way list edits and JTable's reads share the event dispatch
 * thread.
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

public class FactionStructureDesignView
	extends AbstractTableModel
	implements FactionListener {
	/**
	 * Read only in dispose, to unregister.
	 */
	private final Faction faction;
	/**
	 * Holds one entry per table row, in row order. It is empty until a structure image or added
	 * task has run, and it is replaced or edited only inside invokeLater tasks.
	 */
	private ArrayList<StaticHullDesign> designs
		=new ArrayList<StaticHullDesign>();
	/**
	 * Indices run consecutively from 0 through COL_MAINTENANCE (9), which getColumnCount turns
	 * into 10 columns. A column placed after COL_MAINTENANCE needs getColumnCount changed too.
	 */
	public static final int COL_TYPECLASS=0;
	public static final int COL_DESIGNATION=COL_TYPECLASS+1;
	public static final int COL_HULL_CLASS=COL_DESIGNATION+1;
	public static final int COL_VOLUME=COL_HULL_CLASS+1;
	public static final int COL_CARGO_CAPACITY=COL_VOLUME+1;
	public static final int COL_ACCOMMODATION=COL_CARGO_CAPACITY+1;
	public static final int COL_DOCK_CAPACITY=COL_ACCOMMODATION+1;
	public static final int COL_SHIPYARD_CAPACITY=COL_DOCK_CAPACITY+1;
	public static final int COL_SEW=COL_SHIPYARD_CAPACITY+1;
	public static final int COL_MAINTENANCE=COL_SEW+1;

	/**
	 * The list is empty at this point; the structure design callbacks fill it later.
	 */
	public FactionStructureDesignView(Faction faction) {
		this.faction=faction; faction.addFactionListener(this);
	}

	/**
	 * Takes a model row index, as getValueAt does, and throws IndexOutOfBoundsException outside
	 * 0..size-1. A sorted or filtered table must convert its view row to a model row first.
	 */
	public StaticHullDesign getMember(int i) {
		return designs.get(i);
	}
	/**
	 * Callbacks stop once this returns, but any task already posted with invokeLater still updates
	 * the list and fires its event.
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
		// For any column not listed, the default builds a label from the index, such as "col 10".
		switch(column) {
			case COL_VOLUME: return "Volume (SCU)";
			case COL_CARGO_CAPACITY: return "Cargo (SCU)";
			case COL_ACCOMMODATION: return "Accommodation";
			case COL_TYPECLASS: return "Class";
			case COL_HULL_CLASS: return "Hull Class";
			case COL_DESIGNATION: return "Designation";
			case COL_DOCK_CAPACITY: return "Dock (SCU)";
			case COL_SHIPYARD_CAPACITY: return "Shipyard (SCU)";
			case COL_SEW: return "SEW (pc)";
			case COL_MAINTENANCE: return "Maintenance";
			default: return "col "+column;
		}
	}
	@Override
	public Class<?> getColumnClass(int column) {
		// JTable chooses renderers from these classes, so each case must agree with the value
		// getValueAt gives for that column.
		switch(column) {
			case COL_VOLUME: case COL_CARGO_CAPACITY: case COL_ACCOMMODATION:
			case COL_DOCK_CAPACITY: case COL_SHIPYARD_CAPACITY: case COL_HULL_CLASS:
				return Long.class;
			case COL_MAINTENANCE: case COL_SEW:
				return Double.class;
			case COL_TYPECLASS:
				return DesignatedString.class;
			case COL_DESIGNATION:
				return Designation.class;
			default: return Object.class;
		}
	}
	@Override
	public Object getValueAt(int row, int column) {
		// Throws for a row beyond the list, so the row must come from the current getRowCount on
		// the event thread.
		StaticHullDesign member=designs.get(row);
		switch(column) {
			case COL_DESIGNATION: return member.getDesignation();
			// The Hull Class column is filled from the combat initiative getter.
			case COL_HULL_CLASS: return member.getCombatInitiative();
			case COL_VOLUME: return member.getVolume();
			case COL_CARGO_CAPACITY: return member.getCargoCapacity();
			case COL_ACCOMMODATION: return member.getInhabitantCapacity();
			// A new DesignatedString is built on each call, combining the class text with the
			// designation.
			case COL_TYPECLASS: return new DesignatedString(
				member.getTypeClass(),member.getDesignation());
			case COL_DOCK_CAPACITY: return member.getDockCapacity();
			case COL_SHIPYARD_CAPACITY: return member.getShipyardCapacity();
			case COL_SEW: return member.getSEWRange();
			case COL_MAINTENANCE: return member.getMaintenanceSCU();
			// A null cell is drawn empty by the default renderer.
			default: return null;
		}
	}

	//faction listening callbacks:
	@Override
	public void factionFleetImage(Faction faction, Collection<Fleet> designs)
		{}
	@Override
	public void factionFleetAdded(Faction faction, Fleet fleet)
		{}
	@Override
	public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel)
		{}

	/**
	 * Ship, fleet and all other non-structure callbacks are empty because FactionListener requires
	 * them; they leave the table unchanged.
	 */
	@Override
	public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> designs)
		{}
	@Override
	public void factionShipDesignAdded(Faction faction, MobileHullDesign design)
		{}
	@Override
	public void factionShipDesignUpdated(Faction faction, MobileHullDesign design)
		{}
	@Override
	public void factionShipDesignRemoved(Faction faction, MobileHullDesign design)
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
	public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> designs) {
		// The designs parameter shadows the field, so the task names the field through
		// FactionStructureDesignView.this.
		final Collection<StaticHullDesign> myDesigns=designs;
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The collection is copied when the task runs on the event thread, and the new
				// list drops every earlier row. Tasks queued before this one have already run, in
				// posting order.
				FactionStructureDesignView.this.designs=new ArrayList<StaticHullDesign>(myDesigns);
				// Makes the table forget its cached row count and redraw every cell.
				FactionStructureDesignView.this.fireTableDataChanged();
			}
		});
	}
	@Override
	public void factionStructureDesignAdded(Faction faction, final StaticHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The old size becomes the new row index: with 5 rows the design goes to index 5,
				// and rows 5..5 are reported inserted.
				int row=FactionStructureDesignView.this.designs.size();
				FactionStructureDesignView.this.designs.add(design);
				FactionStructureDesignView.this.fireTableRowsInserted(row,row);
			}
		});
	}
	@Override
	public void factionStructureDesignUpdated(Faction faction, final StaticHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// indexOf compares with equals and returns the first match. A design the list does
				// not hold gives -1, and the update is ignored, not appended.
				int row=FactionStructureDesignView.this.designs.indexOf(design);
				if(row>=0) {
					// The argument replaces the stored element, so cells show the incoming object
					// even when only equals linked the two.
					FactionStructureDesignView.this.designs.set(row,design);
					FactionStructureDesignView.this.fireTableRowsUpdated(row,row);
				}
			}
		});
	}
	@Override
	public void factionStructureDesignRemoved(Faction faction, final StaticHullDesign design) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// If no entry is equal to the design, indexOf gives -1 and the removal is skipped.
				int row=FactionStructureDesignView.this.designs.indexOf(design);
				if(row>=0) {
					// The list shrinks before the event fires, so the table sees the new row count
					// when it handles the deletion.
					FactionStructureDesignView.this.designs.remove(row);
					FactionStructureDesignView.this.fireTableRowsDeleted(row,row);
				}
			}
		});
	}

	@Override
	public void factionDemandImage(Faction faction, Collection<FactionDemand> designs)
		{}
	@Override
	public void factionDemandAdded(Faction faction, FactionDemand design)
		{}
	@Override
	public void factionDemandRemoved(Faction faction, FactionDemand design)
		{}

	@Override
	public void factionMessageImage(Faction faction, Collection<Message> messages)
		{}
	@Override
	public void factionMessageAdded(Faction faction, Message alert)
		{}
	@Override
	public void factionMessageRemoved(Faction faction, Message alert)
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
