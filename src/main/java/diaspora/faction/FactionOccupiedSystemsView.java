/*
 * Table model that lists the systems a faction occupies, with columns for name, brief system and
 * remarks. It subscribes to its faction in the constructor, and dispose is what unsubscribes it.
 * Only the three occupied-system callbacks do anything. Each one queues its change on the Swing
 * event thread with invokeLater, and that task changes the list and fires the matching table
 * event. An image replaces all rows, an addition appends a row, and a removal deletes the first
 * equal entry.
 */
package diaspora.faction;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.species.Species;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionOccupiedSystemsView extends AbstractTableModel implements FactionListener {

   private final Faction faction;

   /**
    * Rows keep arrival order: the image's order, then additions appended. The list changes only
    * inside the queued tasks.
    */
   private ArrayList<SolarModel> systems = new ArrayList<SolarModel>();

   /**
    * Column indexes shared by getColumnName, getColumnClass and getValueAt.
    */
   public static final int COL_NAME = 0;
   public static final int COL_TYPE = 1;
   public static final int COL_REMARKS = 2;
   
   public FactionOccupiedSystemsView(Faction faction) {
      this.faction = faction;
      // The list starts empty and fills only when the faction sends an image or additions.
      faction.addFactionListener(this);
   }
   
   /**
    * Takes a model row index; an index outside 0 to size minus 1 throws IndexOutOfBoundsException.
    */
   public SolarModel getSystem(int row) {
      return systems.get(row);
   }
   
   public void dispose() {
      // Until this runs, the faction keeps calling this model.
      faction.removeFactionListener(this);
   }

   @Override
   public int getRowCount() {
      return systems.size();
   }

   @Override
   public int getColumnCount() {
      return 3;
   }

   @Override
   public String getColumnName(int column) {
      switch (column) {
         case COL_NAME:
            return "Name";
         case COL_TYPE:
            return "Type";
         case COL_REMARKS:
            return "Remarks";
      }
      // Any other index gets a fallback name, such as "col 3".
      return "col " + column;
   }

   @Override
   public Class<?> getColumnClass(int column) {
      switch (column) {
         case COL_NAME:
         case COL_TYPE:
         case COL_REMARKS:
            return String.class;
      }
      return Object.class;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      SolarModel sm = systems.get(rowIndex);
      switch (columnIndex) {
         case COL_NAME:
            return sm.getName();
         case COL_TYPE:
            // Each call asks the SolarModel again, so cells show current values whenever a repaint
            // happens.
            return sm.getBriefSystem();
         case COL_REMARKS:
            return sm.getAllRemarks();
      }
      // Unknown columns yield an empty cell.
      return null;
   }

   /**
    * This callback and the others not about occupied systems are left empty, because the table
    * shows only occupied systems.
    */
   @Override
   public void factionFleetImage(Faction faction, Collection<Fleet> fleets) {
   }

   @Override
   public void factionFleetAdded(Faction faction, Fleet fleet) {
   }

   @Override
   public void factionFleetRemoved(Faction faction, Fleet fleet, final SolarModel system) {
   }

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
   public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> shipDesigns) {
   }

   @Override
   public void factionShipDesignAdded(Faction faction, MobileHullDesign shipDesign) {
   }

   @Override
   public void factionShipDesignUpdated(Faction faction, MobileHullDesign shipDesign) {
   }

   @Override
   public void factionShipDesignRemoved(Faction faction, MobileHullDesign shipDesign) {
   }

   @Override
   public void factionAlertImage(Faction faction, Collection<FactionAlert> alerts) {
   }

   @Override
   public void factionAlertAdded(Faction faction, FactionAlert alert) {
   }

   @Override
   public void factionAlertRemoved(Faction faction, FactionAlert alert) {
   }

   @Override
   public void factionDramsUpdated(Faction faction, BigInteger drams) {
   }

   @Override
   public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> shipDesigns) {
   }

   @Override
   public void factionStructureDesignAdded(Faction faction, StaticHullDesign shipDesign) {
   }

   @Override
   public void factionStructureDesignUpdated(Faction faction, StaticHullDesign shipDesign) {
   }

   @Override
   public void factionStructureDesignRemoved(Faction faction, StaticHullDesign shipDesign) {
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
   public void factionMessageImage(Faction faction, Collection<Message> messages) {
   }

   @Override
   public void factionMessageAdded(Faction faction, Message message) {
   }

   @Override
   public void factionMessageRemoved(Faction faction, Message message) {
   }

   @Override
   public void factionNewsImage(Faction faction, Collection<NewsItem> messages) {
   }

   @Override
   public void factionNewsItemAdded(Faction faction, NewsItem message) {
   }

   @Override
   public void factionNewsItemRemoved(Faction faction, NewsItem message) {
   }

   @Override
   public void factionAllianceUpdated(Faction faction, Alliance alliance) {
   }

   @Override
   public void factionNameChanged(Faction faction, String name) {
   }

   @Override
   public void factionOccupiedSystemImage(Faction faction, final Collection<SolarModel> occupiedSystems) {
      // The copy is made when the queued task runs and not when the callback arrives, and the old
      // list is dropped rather than cleared.
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            FactionOccupiedSystemsView.this.systems = new ArrayList<>(occupiedSystems);
            fireTableDataChanged();
         }
      });
   }

   @Override
   public void factionOccupiedSystemAdded(Faction faction, final SolarModel occupiedSystem) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // The index is the size before the add; with 4 rows the new system becomes row 4, and
            // the event covers rows 4 to 4.
            int idx = systems.size();
            systems.add(occupiedSystem);
            fireTableRowsInserted(idx, idx);
         }
      });
   }

   @Override
   public void factionOccupiedSystemRemoved(Faction faction, final SolarModel occupiedSystem) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // indexOf uses equals and finds the first match only, so a system added twice loses
            // one row per removal; a missing system fires no event.
            int idx = systems.indexOf(occupiedSystem);
            if (idx >= 0) {
               systems.remove(idx);
               fireTableRowsDeleted(idx, idx);
            }
         }
      });
   }

   @Override
   public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> pendingLegislation) {
   }

   @Override
   public void governmentUpdated(Faction faction, Government government) {
   }

   @Override
   public void dominantSpeciesUpdated(Faction faction, Species species) {
   }

}
