/*
 * A Swing table model listing the agents of one faction, one row per agent, with columns taken
 * from the agent and from the fleet it manages. It registers with the faction when built, and the
 * faction's agent events (full image, added, removed) rebuild or edit the members list. Those
 * events also attach or detach this model as descriptor and agent listener on each agent.
 * Per-agent events (name, image, managing fleet, state) only repaint the matching row. Every
 * change to members and every table event is posted with SwingUtilities.invokeLater, so the list
 * is only changed on the event dispatch thread.
 */
package diaspora.faction;

import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.AgentDescriptorListener;
import diaspora.agent.AgentListener;
import diaspora.agent.AgentState;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceState;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.PlainString;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model showing all agents belonging to a faction
 */
public class FactionAgentView extends AbstractTableModel implements FactionListener, AgentDescriptorListener, AgentListener {

	/**
	 * Kept so dispose can unregister from the same faction it registered with in the constructor.
	 */
	private final Faction faction;
	/**
	 * Row i of the table is members.get(i). The list is not final because factionAgentImage
	 * replaces it wholesale, and it is only changed inside tasks posted with invokeLater.
	 */
	private ArrayList<Agent> members = new ArrayList<>();

	/**
	 * Column indices used by the switches in getColumnName, getColumnClass and getValueAt. They
	 * run 0 to 7 and must stay in step with getColumnCount.
	 */
	public static final int COL_NAME = 0;
    public static final int COL_FLEET = 1;
    public static final int COL_DESIGNATION = 2;
    public static final int COL_STATE = 3;
    public static final int COL_SYSTEM = 4;
    public static final int COL_MEMBERS = 5;
    public static final int COL_VOLUME = 6;
    public static final int COL_BEHAVIOUR = 7;

    public FactionAgentView(Faction faction) {
        this.faction = faction;
        // The constructor loads no agents, so rows appear only once the faction delivers an agent
        // image or agent-added events.
        faction.addFactionListener(this);
    }

    public Agent getAgent(int row) {
        // row is an index into members, so a value outside 0 to size-1 makes the list throw.
        return members.get(row);
    }
    
    /**
     * Removes this model's listeners from the faction and its agents
     */
    public void dispose() {
        // The faction listener goes at once, so no new agent-list tasks are queued after this
        // call. Agent listeners are removed in a posted task, which runs after any already queued
        // add or image tasks and so also sees agents those tasks put in members.
        faction.removeFactionListener(this);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for(Agent agent : members) {
                    agent.getDescriptor().removeAgentDescriptorListener(FactionAgentView.this);
                    agent.removeAgentListener(FactionAgentView.this);
                }
            }
        });
    }

    @Override
    public int getRowCount() {
        return members.size();
    }

    @Override
    public int getColumnCount() {
        // Must equal the number of COL_ constants; getValueAt and getColumnName handle indices 0
        // to 7.
        return 8;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME:
                return "Name";
            case COL_FLEET:
                return "Fleet";
            case COL_DESIGNATION:
                return "Designation";
            case COL_STATE:
                return "State";
            case COL_SYSTEM:
                return "System";
            case COL_MEMBERS:
                return "Members";
            case COL_VOLUME:
                return "Volume (SCU)";
            case COL_BEHAVIOUR:
                return "Behaviour";
        }
        // Fallback for an index outside the known columns; column 9, for example, is titled "col
        // 9".
        return "col " + column;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The classes returned here let a JTable pick a renderer for each column, so they should
        // match the kind of object getValueAt returns for that column.
        switch (column) {
            case COL_NAME:
                return PlainString.class;
            case COL_FLEET:
                return DesignatedString.class;
            case COL_DESIGNATION:
                return Designation.class;
            case COL_STATE:
            	return AgentState.class;
            case COL_SYSTEM:
                return String.class;
            case COL_MEMBERS:
                return Long.class;
            case COL_VOLUME:
                return Long.class;
            case COL_BEHAVIOUR:
            	return String.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
    	Agent agent = members.get(row);
    	// managing is null when the agent runs no fleet, and every fleet-derived column then
    	// yields null, an empty cell.
    	Fleet managing = agent.getManaging();
    	
        switch(column) {
            case COL_NAME:
                return new PlainString(agent.getName());
            case COL_FLEET:
                return managing == null ? null : new DesignatedString(managing.getName(), managing.getDesignation());
            case COL_SYSTEM:
            	// Needs both a fleet and a solar model on that fleet; if either is missing the
            	// cell is null.
            	return managing == null || managing.getSolarModel() == null ? null : managing.getSolarModel().getName();
            case COL_DESIGNATION:
                return managing == null ? null : managing.getDesignation();
            case COL_STATE:
            	return agent.getState();
            case COL_MEMBERS:
                return managing == null ? null : managing.getNumberOfMembers();
            case COL_VOLUME:
                return managing == null ? null : managing.getVolume();
            case COL_BEHAVIOUR:
                // Taken from the agent, not the fleet, so this column has a value even when
                // managing is null.
                return agent.getActiveBehaviourName();
        }
        return null;
    }

	/**
	 * Of the FactionListener events, this model acts only on the three agent events; all other
	 * handlers, down to factionNameChanged, have empty bodies because no column depends on them.
	 */
	@Override
	public void factionFleetImage(Faction source, Collection<Fleet> fleets) {}

	@Override
	public void factionFleetAdded(Faction source, Fleet fleet) {}

	@Override
	public void factionFleetRemoved(Faction source, Fleet fleet, SolarModel solarModel) {}

	@Override
	public void factionShipDesignImage(Faction source, Collection<MobileHullDesign> shipDesigns) {}

	@Override
	public void factionShipDesignAdded(Faction source, MobileHullDesign shipDesign) {}

	@Override
	public void factionShipDesignUpdated(Faction source, MobileHullDesign shipDesign) {}

	@Override
	public void factionShipDesignRemoved(Faction source, MobileHullDesign shipDesign) {}

	@Override
	public void factionAgentImage(Faction source, Collection<Agent> agents) {
        // The incoming collection is copied into a new ArrayList when the task runs on the event
        // thread, not when the event arrives.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // We need to refresh the listeners on the descriptors in the table's model
                for(Agent agent : members) {
                    // Old agents are detached before the list is replaced, because afterwards
                    // their references are gone and their events would keep reaching this model.
                    agent.getDescriptor().removeAgentDescriptorListener(FactionAgentView.this);
                    agent.removeAgentListener(FactionAgentView.this);
                }
                members = new ArrayList<>(agents);
                for(Agent agent : members) {
                    agent.getDescriptor().addAgentDescriptorListener(FactionAgentView.this);
                    agent.addAgentListener(FactionAgentView.this);
                }
                // A whole-table event is used because the new list may differ from the old one in
                // any row.
                fireTableDataChanged();
            }
        });
	}

	@Override
	public void factionAgentAdded(Faction source, final Agent agent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The row index is read before the add, so it is the index of the new last row;
                // with 3 members the new agent becomes row 3.
                int row = members.size();
                members.add(agent);
                agent.getDescriptor().addAgentDescriptorListener(FactionAgentView.this);
                agent.addAgentListener(FactionAgentView.this);
                fireTableRowsInserted(row, row);
            }
        });
	}

	@Override
	public void factionAgentRemoved(Faction source, final Agent agent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // indexOf matches with equals and the agent is expected to be in the list, because
                // a row index of -1 cannot be removed or reported.
                int row = members.indexOf(agent);
                members.remove(row);
                agent.getDescriptor().removeAgentDescriptorListener(FactionAgentView.this);
                agent.removeAgentListener(FactionAgentView.this);
                // row is the position the agent held before removal, which is what the deletion
                // event must name.
                fireTableRowsDeleted(row, row);
            }
        });
	}

	@Override
	public void factionAlertImage(Faction source, Collection<FactionAlert> alerts) {}

	@Override
	public void factionAlertAdded(Faction source, FactionAlert alert) {}

	@Override
	public void factionAlertRemoved(Faction source, FactionAlert alert) {}

	@Override
	public void factionDramsUpdated(Faction source, BigInteger value) {}

	@Override
	public void factionStructureDesignImage(Faction source, Collection<StaticHullDesign> structureDesigns) {}

	@Override
	public void factionStructureDesignAdded(Faction source, StaticHullDesign structureDesign) {}

	@Override
	public void factionStructureDesignUpdated(Faction source, StaticHullDesign structureDesign) {}

	@Override
	public void factionStructureDesignRemoved(Faction source, StaticHullDesign structureDesign) {}

	@Override
	public void factionDemandImage(Faction source, Collection<FactionDemand> demands) {}

	@Override
	public void factionDemandAdded(Faction source, FactionDemand demand) {}

	@Override
	public void factionDemandRemoved(Faction source, FactionDemand demand) {}

	@Override
	public void factionMessageImage(Faction source, Collection<Message> messages) {}

	@Override
	public void factionMessageAdded(Faction source, Message message) {}

	@Override
	public void factionMessageRemoved(Faction source, Message message) {}

	@Override
	public void factionNewsImage(Faction source, Collection<NewsItem> news) {}

	@Override
	public void factionNewsItemAdded(Faction source, NewsItem item) {}

	@Override
	public void factionNewsItemRemoved(Faction source, NewsItem item) {}

	@Override
	public void factionOccupiedSystemImage(Faction source, Collection<SolarModel> solarModels) {}

	@Override
	public void factionOccupiedSystemAdded(Faction source, SolarModel model) {}

	@Override
	public void factionOccupiedSystemRemoved(Faction source, SolarModel model) {}

	@Override
	public void factionAllianceUpdated(Faction source, Alliance alliance) {}

	@Override
	public void factionNameChanged(Faction source, String name) {}

	@Override
	public void nameChanged(final AgentDescriptor source, String oldName, String newName) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	// Scans every row and repaints each whose agent's descriptor is this exact object
            	// (compared by reference), so the name column picks up the new name.
            	for(int i = 0; i < members.size(); i++){
                    Agent agent = members.get(i);
                    if(agent.getDescriptor() == source){
                    	fireTableRowsUpdated(i, i);
                    }
            	}
            }
        });
	}

	@Override
	public void agentImage(final Agent source, Fleet fleet, List<Behaviour> behaviours, List<Service> services) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	// Agents are compared by reference; a match repaints that row so all of its
            	// columns are read again.
            	for(int i = 0; i < members.size(); i++){
                    Agent agent = members.get(i);
                    if(agent == source){
                    	fireTableRowsUpdated(i, i);
                    }
            	}
            }
        });		
	}

	@Override
	public void agentManagingChanged(final Agent source, Fleet oldFleet, Fleet fleet) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	// A changed managing fleet alters every fleet-derived column, so the whole row is
            	// repainted.
            	for(int i = 0; i < members.size(); i++){
                    Agent agent = members.get(i);
                    if(agent == source){
                    	fireTableRowsUpdated(i, i);
                    }
            	}
            }
        });		
	}

	/**
	 * Behaviour and service events are ignored. The behaviour column is refreshed only when the
	 * row is repainted by agentImage, agentManagingChanged, agentStateChanged, nameChanged or
	 * update.
	 */
	@Override
	public void behaviourAdded(Agent source, Behaviour behaviour) {}

	@Override
	public void behaviourRemoved(Agent source, Behaviour behaviour) {}

	@Override
	public void behavioursChanged(Agent source, List<Behaviour> behaviours) {}

	@Override
	public void behaviourStateChanged(Agent source, Behaviour behaviour, BehaviourState oldState, BehaviourState state, Double elapsedTime) {}

	@Override
	public void serviceAdded(Agent source, Service service) {}

	@Override
	public void serviceRemoved(Agent source, Service service) {}

	@Override
	public void servicesChanged(Agent source, List<Service> services) {}

	@Override
	public void serviceStateChanged(Agent source, Service service, ServiceState oldState, ServiceState newState) {}

	@Override
	public void agentStateChanged(final Agent source, AgentState oldState, AgentState newState) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	// Repaints the row so the state column, and any other column that changed with it,
            	// shows current values.
            	for(int i = 0; i < members.size(); i++){
                    Agent agent = members.get(i);
                    if(agent == source){
                    	fireTableRowsUpdated(i, i);
                    }
            	}
            }
        });
	}

	@Override
	public void factionPendingLegislationImage(Faction source, Collection<PendingLegislation> proposed) {}

	@Override
	public void governmentUpdated(Faction source, Government government) {}
	
	/**
	 * Causes the table to show the current state of the faction's agents
	 */
	public void update() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
				// The row count is read when the task runs, not when update is called. With 5 rows
				// the event covers rows 0 to 4, and with none no event is fired, because the range
				// 0 to -1 is not a valid row span.
				int rows = getRowCount();
				if(rows > 0) {
					fireTableRowsUpdated(0, rows-1);
				}
            }
        });
	}

}
