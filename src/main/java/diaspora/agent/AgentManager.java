package diaspora.agent;

import diaspora.BigLock;
import diaspora.DiasporaContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the agents of the game. Agents register themselves in Agent.init and leave in
 * Agent.destroy; once started, the manager ticks every registered agent on the game clock through
 * the task manager.
 */
public class AgentManager {
    /**
     * Game time between two agent ticks: 1/256 of a day.
     */
    private static final long TICK_PERIOD_MILLANS = 0x10000L;

    private final Set<Agent> agents = new LinkedHashSet<Agent>();

    private DiasporaContext context;

    /**
     * Ticks every agent under the BigLock and schedules itself again one period later. No agent is
     * ticked while the factions are still being recovered, since their fleets are not yet bound.
     */
    private final Runnable ticker = new Runnable() {
        public void run() {
            long now = context.getClock().getTimeInMillans();
            ReentrantLock lock = BigLock.getLock();
            lock.lock();
            try {
                if (!context.getFactionManager().isRecovering()) {
                    // A copy, because a tick may destroy or create agents.
                    for (Agent agent : new ArrayList<Agent>(agents)) {
                        agent.tick(now);
                    }
                }
            } finally {
                // Rescheduled even when an agent throws, so one faulty agent does not stop the
                // others for good.
                context.getTaskManager().scheduleAbsolute(this, now + TICK_PERIOD_MILLANS);
                lock.unlock();
            }
        }

        public String toString() {
            return "AgentManager.ticker";
        }
    };

    public void init(DiasporaContext context) {
        this.context = context;
    }

    /**
     * Schedules the first tick one period from now.
     */
    public void start() {
        context.getTaskManager().scheduleAbsolute(ticker, context.getClock().getTimeInMillans() + TICK_PERIOD_MILLANS);
    }

    public void addAgent(Agent agent) {
        ReentrantLock lock = BigLock.getLock();
        lock.lock();
        try {
            agents.add(agent);
        } finally {
            lock.unlock();
        }
    }

    public void removeAgent(Agent agent) {
        ReentrantLock lock = BigLock.getLock();
        lock.lock();
        try {
            agents.remove(agent);
        } finally {
            lock.unlock();
        }
    }
}
