/*
 * Table model listing a faction's demands in deadline, faction, message and system columns, kept
 * current by listening to that faction. The constructor registers it as a FactionListener and
 * dispose unregisters it. Only the demand image, added and removed callbacks change rows; every
 * other callback is empty. Each of those three callbacks defers both the list change and the
 * matching table event to the Swing event thread with invokeLater, so the demands list is only
 * modified there, in the order the callbacks arrived. update re-fires every row without changing
 * the list.
 */
package diaspora.faction.diplomacy.demand;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionListener;
import diaspora.faction.Government;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.renderer.DeadlineProgress;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionDemandView extends AbstractTableModel
        implements FactionListener
{
    private final Faction faction;
    /**
     * Row i of the table is element i of this list. A demand image replaces the whole list rather
     * than modifying it.
     */
    private ArrayList<FactionDemand> demands = new ArrayList<FactionDemand>();

    // table columns
    public final static int COL_DEADLINE = 0;
    public final static int COL_FACTION = 1;
    public final static int COL_MESSAGE = 2;
    public final static int COL_SYSTEM = 3;

    public FactionDemandView(final Faction faction)
    {
        this.faction = faction;
        faction.addFactionListener(this);
    }

    public FactionDemand getDemand(int i)
    {
        return demands.get(i);
    }

    public void dispose()
    {
        faction.removeFactionListener(this);
    }

    public int getRowCount()
    {
        return demands.size();
    }

    public int getColumnCount()
    {
        // One column for each of the four COL_ constants.
        return 4;
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
            case COL_DEADLINE:
                return "Deadline";
            case COL_FACTION:
                return "Faction";
            case COL_MESSAGE:
                return "Message";
            case COL_SYSTEM:
                return "System";
            default:
                // Any column outside 0 to 3 gets a generated name, for example "col 7".
                return "col "+col;
        }
    }

    public Class<?> getColumnClass(int col)
    {
        switch (col)
        {
            case COL_DEADLINE:
                return DeadlineProgress.class;
            case COL_FACTION:
                return Faction.class;
            case COL_MESSAGE:
                // The message column returns demand.getModel(), so this class is what selects that
                // column's renderer.
                return FactionDemandModel.class;
            case COL_SYSTEM:
                return SolarModel.class;
        }

        return Object.class;
    }

    public Object getValueAt(int row, int col)
    {
        // A row outside the list makes ArrayList.get throw IndexOutOfBoundsException.
        final FactionDemand demand = demands.get(row);

        switch (col)
        {
            case COL_DEADLINE:
                return demand.getDeadlineProgress();
            case COL_FACTION:
                return demand.getFaction();
            case COL_MESSAGE:
                return demand.getModel();
            case COL_SYSTEM:
                return demand.getReferenceLocation();
        }

        return null;
    }

    /**
     * These callbacks have empty bodies; fleet, agent, design, alert and dram events do not affect
     * demands.
     */
    public void factionFleetImage(Faction faction, Collection<Fleet> fleets) {}
    public void factionFleetAdded(Faction faction, Fleet fleet) {}
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel home) {}
    public void factionAgentImage(Faction faction, Collection<Agent> agents) {}
    public void factionAgentAdded(Faction faction, Agent agent) {}
    public void factionAgentRemoved(Faction faction, Agent agent) {}
    public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> shipDesigns) {}
    public void factionShipDesignAdded(Faction faction, MobileHullDesign design) {}
    public void factionShipDesignUpdated(Faction faction, MobileHullDesign design) {}
    public void factionShipDesignRemoved(Faction faction, MobileHullDesign design) {}
    public void factionAlertImage(Faction faction, Collection<FactionAlert> factionAlerts) {}
    public void factionAlertAdded(Faction faction, FactionAlert factionAlert) {}
    public void factionAlertRemoved(Faction faction, FactionAlert factionAlert) {}
    public void factionDramsUpdated(Faction faction, BigInteger drams) {}
    public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> shipDesigns) {}
    public void factionStructureDesignAdded(Faction faction, StaticHullDesign design) {}
    public void factionStructureDesignUpdated(Faction faction, StaticHullDesign design) {}
    public void factionStructureDesignRemoved(Faction faction, StaticHullDesign design) {}
    
    public void factionDemandImage(Faction faction, Collection<FactionDemand> factionDemands)
    {
    	// The parameter is copied to a final local so that the anonymous Runnable can capture it.
    	final Collection<FactionDemand> demandsCollection = factionDemands;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The contents are copied into a new ArrayList, so later changes to the caller's
                // collection do not alter the table. A full data-changed event is fired because
                // every row may differ.
                demands = new ArrayList<FactionDemand>(demandsCollection);
                fireTableDataChanged();
            }
        });
    }

    public void factionDemandAdded(Faction faction, FactionDemand factionDemand)
    {
    	final FactionDemand demand = factionDemand;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The size taken before the add is the index of the new last row; with 5 demands
                // the new one is inserted as row 5.
                int index = demands.size();
                demands.add(demand);
                fireTableRowsInserted(index, index);
            }
        });
    }

    public void factionDemandRemoved(Faction faction, FactionDemand factionDemand)
    {
    	final FactionDemand demand = factionDemand;        
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // indexOf finds the first demand equal to this one. A demand that is absent, for
                // example one already dropped by a newer image, is ignored, and with duplicates
                // only the first match is removed.
                int index = demands.indexOf(demand);
                if (index >= 0)
                {
                    demands.remove(index);
                    fireTableRowsDeleted(index, index);
                }
            }
        });
    }

    /**
     * Message, news, system, alliance, name, legislation and government events are ignored by this
     * model.
     */
    public void factionMessageImage(Faction faction, Collection<Message> messages) {}
    public void factionMessageAdded(Faction faction, Message message) {}
    public void factionMessageRemoved(Faction faction, Message message) {}
    public void factionOccupiedSystemAdded(Faction faction, SolarModel model) {}
    public void factionOccupiedSystemRemoved(Faction faction, SolarModel model) {}
    public void factionNewsImage(Faction faction, Collection<NewsItem> news) {}
    public void factionNewsItemAdded(Faction faction, NewsItem newsItem) {}
    public void factionNewsItemRemoved(Faction faction, NewsItem newsItem) {}    
    public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> solarSystems) {}
    public void factionAllianceUpdated(Faction faction, Alliance alliance) {}
    public void factionNameChanged(Faction faction, String name) {}
    public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> legislation) {}
    public void governmentUpdated(Faction faction, Government government) {}
    
    /**
     * Re-fires every row so that renderers redraw the current values, such as deadline progress,
     * while the row set stays the same.
     */
    public void update()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                int rowCount = getRowCount();
                // An empty table is skipped, since the range 0 to rowCount-1 would be 0 to -1.
                if (rowCount > 0)
                {
                    fireTableRowsUpdated(0, rowCount-1);
                }
            }
        });
    }
}
