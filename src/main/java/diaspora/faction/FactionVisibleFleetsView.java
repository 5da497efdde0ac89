/*
 * Presents a faction's fleets as a six-column Swing table model driven by that faction's listener
 * events. The constructor registers the model and dispose undoes it. The fleet image, added and
 * removed callbacks change the members list, each through a task posted with
 * SwingUtilities.invokeLater, so list edits and table events happen on the event dispatch thread.
 * No callback reports changes inside an existing fleet, so callers use update to have the table
 * re-read every row.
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

public class FactionVisibleFleetsView
	extends AbstractTableModel
	implements FactionListener {
	/**
	 * Needed only so dispose can unregister.
	 */
	private final Faction faction;
	/**
	 * Row i is members.get(i). It starts empty and is swapped or edited only by invokeLater tasks.
	 */
	private ArrayList<Fleet> members
		=new ArrayList<Fleet>();
	/**
	 * Chained indices give SYSTEM 0 through ACCOMMODATION 5, and getColumnCount adds 1 to the last
	 * one for 6 columns. A new trailing column must change getColumnCount as well.
	 */
	public static final int COL_SYSTEM=0;
	public static final int COL_NAME=COL_SYSTEM+1;
	public static final int COL_DESIGNATION=COL_NAME+1;
	public static final int COL_MEMBERS=COL_DESIGNATION+1;
	public static final int COL_VOLUME=COL_MEMBERS+1;
	public static final int COL_ACCOMMODATION=COL_VOLUME+1;

	/**
	 * Registers with an empty list; fleets are filled in by later callbacks.
	 */
	public FactionVisibleFleetsView(Faction faction) {
		this.faction=faction; faction.addFactionListener(this);
	}

	/**
	 * Expects a model row index and throws IndexOutOfBoundsException outside 0..size-1. Convert
	 * view rows first when the table is sorted or filtered.
	 */
	public Fleet getMember(int i) {
		return members.get(i);
	}
	/**
	 * Posted tasks that are still queued run even after this.
	 */
	public void dispose() {
		faction.removeFactionListener(this);
	}

	//table model required methods:
	@Override
	public int getRowCount() {
		return members.size();
	}
	@Override
	public int getColumnCount() {
		return COL_ACCOMMODATION+1;
	}
	@Override
	public String getColumnName(int column) {
		// Indices beyond the six columns get a generated label, such as "col 6".
		switch(column) {
			case COL_VOLUME: return "Volume (SCU)";
			case COL_ACCOMMODATION: return "Accommodation";
			case COL_SYSTEM: return "System";
			case COL_NAME: return "Name";
			case COL_DESIGNATION: return "Designation";
			case COL_MEMBERS: return "Members";
			default: return "col "+column;
		}
	}
	@Override
	public Class<?> getColumnClass(int column) {
		// The class must match what getValueAt returns for the column, since JTable picks
		// renderers from it.
		switch(column) {
			case COL_VOLUME: case COL_ACCOMMODATION: case COL_MEMBERS:
				return Long.class;
			case COL_SYSTEM:
				return String.class;
			case COL_NAME:
				return DesignatedString.class;
			case COL_DESIGNATION:
				return Designation.class;
			default: return Object.class;
		}
	}
	@Override
	public Object getValueAt(int row, int column) {
		Fleet member=members.get(row);
		switch(column) {
			case COL_SYSTEM:
				// A fleet with no solar model gives a null System cell instead of dereferencing
				// null.
				if(member.getSolarModel()!=null)
					return member.getSolarModel().getName();
				else return null;
			// A new DesignatedString is built on each call, pairing the fleet name with its
			// designation.
			case COL_NAME: return new DesignatedString(
				member.getName(),member.getDesignation());
			case COL_DESIGNATION: return member.getDesignation();
			case COL_MEMBERS: return member.getNumberOfMembers();
			case COL_VOLUME: return member.getVolume();
			case COL_ACCOMMODATION: return member.getTotalAccommodation();
			default: return null;
		}
	}

	//faction listening callbacks:
	@Override
	public void factionFleetImage(Faction faction, Collection<Fleet> members) {
		// The parameter members shadows the field, which is why the task writes
		// FactionVisibleFleetsView.this.members.
		final Collection<Fleet> myMembers=members;
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The copy is made when the task runs and replaces any rows added before it.
				FactionVisibleFleetsView.this.members=new ArrayList<Fleet>(myMembers);
				FactionVisibleFleetsView.this.fireTableDataChanged();
			}
		});
	}
	@Override
	public void factionFleetAdded(Faction faction, final Fleet member) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The size is read before the add: with 2 fleets the new one becomes row 2, and
				// rows 2..2 are reported inserted.
				int row=FactionVisibleFleetsView.this.members.size();
				FactionVisibleFleetsView.this.members.add(member);
				FactionVisibleFleetsView.this.fireTableRowsInserted(row,row);
			}
		});
	}
	@Override
	public void factionFleetRemoved(Faction faction, final Fleet member, SolarModel solarModel) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The solarModel argument is unused. The fleet is located by equals, and one not
				// in the list gives -1 and no change.
				int row=FactionVisibleFleetsView.this.members.indexOf(member);
				if(row>=0) {
					// Removing first means the table sees the shorter list when the deletion event
					// arrives.
					FactionVisibleFleetsView.this.members.remove(row);
					FactionVisibleFleetsView.this.fireTableRowsDeleted(row,row);
				}
			}
		});
	}

	/**
	 * Design, agent, alert and other callbacks are empty because FactionListener declares them;
	 * only the fleet callbacks above change rows.
	 */
	@Override
	public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> members)
		{}
	@Override
	public void factionShipDesignAdded(Faction faction, MobileHullDesign member)
		{}
	@Override
	public void factionShipDesignUpdated(Faction faction, MobileHullDesign member)
		{}
	@Override
	public void factionShipDesignRemoved(Faction faction, MobileHullDesign member)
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

	/**
	 * Asks the table to re-read every cell, for fleet changes that no listener callback reports.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// The row count is read inside the task, so rows changed by earlier-queued tasks
				// are included. With 4 rows this fires rowsUpdated(0,3); with 0 rows the guard
				// skips the event.
				int num=getRowCount();
				if(num>0) FactionVisibleFleetsView.this.fireTableRowsUpdated(0,num-1);
			}
		});
	}
}
