/*
 * Binds one fleet to at most one agent and keeps both sides consistent. setAgent releases the
 * outgoing agent, detaches the incoming agent from any fleet it managed, points it at this fleet
 * and then notifies every panel. All changes hold the shared BigLock, which is reentrant, so
 * nested calls such as destroy into setAgent, or setAgent into Agent.setManaging, re-enter it.
 */
package diaspora.agent;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AgentLink {
    private final Fleet member;
    private DiasporaContext context;

    private final List<AgentLinkPanel> views = new LinkedList<AgentLinkPanel>();

    private Agent agent;

    public AgentLink(Fleet member) {
        this.member = member;
    }

    public void init(DiasporaContext context) {
        this.context = context;
    }

    public Fleet getMember() {
        return member;
    }

    public Agent getAgent() {
        return agent;
    }

    private final ReentrantLock getLock() {
        return BigLock.getLock();
    }

    public void setAgent(Agent agent) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Setting the same agent again returns early, so panels get no repeated event.
            if (this.agent == agent) {
                return;
            }

            if (this.agent != null) {
                // The outgoing agent is cleared first, so it stops reporting this fleet as
                // managed.
                this.agent.setManaging(null);
            }

            this.agent = agent;

            if (this.agent != null) {
                // Detach the new agent from any fleet it was previously managing
                Fleet previousFleet = this.agent.getManaging();
                if (previousFleet != null) {
                    previousFleet.setAgent(null);
                }
                this.agent.setManaging(member);
            }

            for (AgentLinkPanel view : views) {
                view.agentChanged(this.agent);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * A newly added panel is told the current agent at once, even when it is null.
     */
    public void addView(AgentLinkPanel view) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            views.add(view);
            view.agentChanged(agent);
        } finally {
            lock.unlock();
        }
    }

    public void removeView(AgentLinkPanel view) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            views.remove(view);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlinks any agent, which also sets that agent's managed fleet to null.
     */
    public void destroy() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            setAgent(null);
        } finally {
            lock.unlock();
        }
    }
}
