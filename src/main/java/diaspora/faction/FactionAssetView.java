/*
 * Shows a faction's fleets as rows of a Swing table, one Fleet per row across thirteen fixed
 * columns, with every cell value computed from the fleet each time getValueAt is called. The
 * constructor registers the view as a listener on the faction, and rows appear only once the
 * faction reports a fleet image or added fleets. Only the three fleet callbacks change the row
 * list, and each defers its change through invokeLater so the list is changed on the event
 * dispatch thread, right before the matching table event fires. update() asks for every row to be
 * redrawn without changing membership, and dispose() unregisters the listener.
 */
package diaspora.faction;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.LongProgress;
import diaspora.renderer.SuspendableLong;
import diaspora.renderer.SuspendableString;
import diaspora.solar.PlayerRouteConstraint;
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

public class FactionAssetView extends AbstractTableModel implements
		FactionListener {

	private final Faction faction;
	/**
	 * Row order is list order: an image replaces the whole list, additions go on the end, and
	 * removals close the gap, so later rows move up by one.
	 */
	private ArrayList<Fleet> members = new ArrayList<Fleet>();

	/**
	 * getColumnCount is derived from COL_SPARES, so these indices must stay contiguous from zero
	 * with COL_SPARES as the highest.
	 */
	public static final int COL_NAME         = 0;
	public static final int COL_DESIGNATION  = 1;
	public static final int COL_SYSTEM       = 2;
	public static final int COL_ROUTE        = 3;
	public static final int COL_MEMBERS      = 4;
	public static final int COL_VOLUME       = 5;
	public static final int COL_CARGO        = 6;
	public static final int COL_LIMITS       = 7;
	public static final int COL_INHABITANTS  = 8;
	public static final int COL_SUPPLIES     = 9;
	public static final int COL_CULTURE      = 10;
	public static final int COL_MAINTENANCE  = 11;
	public static final int COL_SPARES       = 12;
	
	public FactionAssetView (Faction faction) {
		this.faction = faction;
		// The listener is registered before the constructor returns, so callbacks may arrive at
		// once; they only queue work on the event thread.
		faction.addFactionListener(this);
	}
	
	/**
	 * Indexes the backing list directly, so rowIndex must lie in 0..getRowCount()-1 or the list
	 * throws IndexOutOfBoundsException.
	 */
	public Fleet getMember (int rowIndex) {
		return members.get(rowIndex);
	}

	/**
	 * Until this is called, the faction keeps a reference to the view and keeps scheduling table
	 * updates for it.
	 */
	public void dispose () {
		faction.removeFactionListener(this);
	}
	
	@Override
	public int getRowCount() {
		return members.size();
	}

	@Override
	public int getColumnCount() {
		// COL_SPARES is 12, so this gives 13 columns.
		return (COL_SPARES+1);
	}

	@Override
	public String getColumnName (int columnIndex) {
		switch (columnIndex) {

		case COL_NAME: return "Name";
		case COL_DESIGNATION: return "Designation";
		case COL_SYSTEM: return "System";
		case COL_ROUTE: return "Route";
		case COL_MEMBERS: return "Members";
		case COL_VOLUME: return "Volume (SCU)";
		case COL_CARGO: return "Cargo (SCU)";
		case COL_LIMITS: return "Cargo Limits";
		case COL_INHABITANTS: return "Inhabitants";
		case COL_SUPPLIES: return "Supplies";
		case COL_CULTURE: return "Culture";
		case COL_MAINTENANCE: return "Maintenance";
		case COL_SPARES: return "Spares";

		}

		// Indices outside the known columns get a generated name, for example "col 13".
		return "col "+columnIndex;
	}

	@Override
	public Class<?> getColumnClass (int columnIndex) {
		// Each class here must match what getValueAt returns for the same column so the table
		// picks a suitable renderer; null cells are still allowed.
		switch (columnIndex) {

		case COL_NAME: return DesignatedString.class;
		case COL_DESIGNATION: return Designation.class;
		case COL_SYSTEM:
		case COL_ROUTE:
			return String.class;
		case COL_MEMBERS: return SuspendableLong.class;
		case COL_VOLUME: return Long.class;
		case COL_CARGO:
		case COL_INHABITANTS:
		case COL_SUPPLIES:
		case COL_SPARES:
			return LongProgress.class;
		case COL_LIMITS: return SuspendableString.class;
		case COL_CULTURE: return Integer.class;
		case COL_MAINTENANCE: return Double.class;

		}

		return Object.class;
	}

	@Override
	public Object getValueAt (int rowIndex, int columnIndex) {
		// Reads the list without locking, so this relies on being called on the event thread,
		// where all changes to members are made.
		Fleet fleet = members.get(rowIndex);

		switch (columnIndex) {

		case COL_NAME: return new DesignatedString(fleet.getName(), fleet.getDesignation());
		case COL_DESIGNATION: return fleet.getDesignation();
		// A fleet with no solar model shows an empty cell rather than a name.
		case COL_SYSTEM: return (fleet.getSolarModel()!=null) ? (fleet.getSolarModel().getName()) : (null);
		case COL_ROUTE:
		{
			PlayerRouteConstraint prc = fleet.getRouteConstraint();
			return (prc!=null) ? (prc.getName()) : (null);
		}
		// The member count is the same in both branches; only the suspended flag differs, copying
		// isConstructionSuspended().
		case COL_MEMBERS: return (fleet.isConstructionSuspended()) ? (new SuspendableLong(fleet.getNumberOfMembers(), true)) : (new SuspendableLong(fleet.getNumberOfMembers(), false));
		case COL_VOLUME: return fleet.getVolume();
		// Pairs the current freight load with its capacity, for example 300 of 1000.
		case COL_CARGO: return new LongProgress(fleet.getFreightStore().getLoad(), fleet.getFreightStore().getCapacity());
		case COL_LIMITS: return new SuspendableString(fleet.getFreightStoreLimitID(), fleet.getFreightStore().isAlertsPacified());
		case COL_INHABITANTS: return new LongProgress(fleet.getTotalInhabitants(), fleet.getTotalAccommodation());
		// Fleets with no accommodation get no supplies cell; otherwise replenishment days are
		// paired with a fixed 512, so 128 days gives 128 of 512.
		case COL_SUPPLIES: return (fleet.getTotalAccommodation()==0) ? (null) : (new LongProgress(fleet.getReplenishmentsDays(), 512));
		// As with supplies, a fleet with zero accommodation has no culture value.
		case COL_CULTURE: return (fleet.getTotalAccommodation()==0) ? (null) : (Integer)(fleet.getCulturalFactor());
		case COL_MAINTENANCE: return (Double)(fleet.getMaintenanceSCU());
		// Spares are measured against the same 512 as supplies and are blank when the fleet's
		// total maintenance is zero.
		case COL_SPARES: return (fleet.getTotalMaintenance()==0) ? (null) : (new LongProgress(fleet.getSparesDays(), 512));

		}

		// Unknown columns give null, matching the Object class that getColumnClass reports for
		// them.
		return null;
	}

	@Override
	public void factionFleetImage(
			final Faction faction,
			final Collection<Fleet> fleets)
	{
		// The copy is taken when the runnable runs, not when the event arrives, and then replaces
		// the list as a whole, so every row is re-read.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				members = new ArrayList<Fleet>(fleets);
				fireTableDataChanged();
			}});
	}

	@Override
	public void factionFleetAdded(
			Faction faction,
			final Fleet fleet)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The new row's index is the old size; with 3 rows the fleet becomes row 3 and
				// only that row is announced.
				int index = members.size();
				members.add(fleet);
				fireTableRowsInserted(index, index);
			}});
	}

	@Override
	public void factionFleetRemoved(
			Faction faction,
			final Fleet fleet,
			SolarModel system)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Relies on the fleet having been added earlier; indexOf finds only the first
				// equal entry, and that single row is removed and announced.
				int index = members.indexOf(fleet);
				members.remove(index);
				fireTableRowsDeleted(index, index);
			}});
	}

	/**
	 * The view tracks only fleets, so this and the remaining FactionListener callbacks do nothing.
	 */
	@Override
	public void factionAgentImage(Faction faction, Collection<Agent> agents) {
	}

	@Override
	public void factionAgentAdded(Faction faction, Agent agent) {
	}

	@Override
	public void factionAgentRemoved(Faction faction, Agent agent) {
	}

	@Override
	public void factionShipDesignImage(
			Faction faction,
			Collection<MobileHullDesign> designs)
	{
	}

	@Override
	public void factionShipDesignAdded(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionShipDesignUpdated(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionShipDesignRemoved(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionAlertImage(
			Faction faction,
			Collection<FactionAlert> alerts)
	{
	}

	@Override
	public void factionAlertAdded(Faction faction, FactionAlert alert) {
	}

	@Override
	public void factionAlertRemoved(Faction faction, FactionAlert alert) {
	}

	/**
	 * A change to the faction's funds does not affect any column, so it is ignored.
	 */
	@Override
	public void factionDramsUpdated(Faction faction, BigInteger drams) {
	}

	@Override
	public void factionStructureDesignImage(
			Faction faction,
			Collection<StaticHullDesign> designs)
	{
	}

	@Override
	public void factionStructureDesignAdded(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionStructureDesignUpdated(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionStructureDesignRemoved(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionDemandImage(Faction faction, Collection<FactionDemand> demands) {
	}

	@Override
	public void factionDemandAdded(Faction faction, FactionDemand demand) {
	}

	@Override
	public void factionDemandRemoved(Faction faction, FactionDemand demand) {
	}

	@Override
	public void factionMessageImage(Faction faction, Collection<Message> images) {
	}

	@Override
	public void factionMessageAdded(Faction faction, Message message) {
	}

	@Override
	public void factionMessageRemoved(Faction faction, Message message) {
	}

	@Override
	public void factionNewsImage(Faction faction, Collection<NewsItem> items) {
	}

	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem item) {
	}

	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem item) {
	}

	@Override
	public void factionOccupiedSystemImage(
			Faction faction,
			Collection<SolarModel> systems)
	{
	}

	@Override
	public void factionOccupiedSystemAdded(Faction faction, SolarModel system) {
	}

	@Override
	public void factionOccupiedSystemRemoved(Faction faction, SolarModel system) {
	}

	@Override
	public void factionAllianceUpdated(Faction faction, Alliance alliance) {
	}

	@Override
	public void factionNameChanged(Faction faction, String name) {
	}

	@Override
	public void factionPendingLegislationImage(
			Faction faction,
			Collection<PendingLegislation> legislation)
	{
	}

	/**
	 * Government changes are also ignored; the table reflects only fleet membership and the
	 * fleets' own values.
	 */
	@Override
	public void governmentUpdated(Faction faction, Government government) {
	}
	
	/**
	 * Fires an update over the inclusive range 0..size-1, for example rows 0 to 4 for five rows,
	 * so every cell is re-read; with no rows nothing fires. The size is read on the event thread,
	 * so it matches the list at that moment.
	 */
	public void update () {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int size = getRowCount();
				if (size > 0) fireTableRowsUpdated(0, size-1);
			}});
	}

}
