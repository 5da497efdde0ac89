/*
 * Holds an agent's fixed UID and its changeable name, and tells each registered listener of every
 * rename with both the old and the new name.
 */
package diaspora.agent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Static data of an agent: its UID and its name. Listeners hear about renames.
 */
public class AgentDescriptor {
    private final String uid;
    private String name;

    private final CopyOnWriteArraySet<AgentDescriptorListener> listeners = new CopyOnWriteArraySet<AgentDescriptorListener>();

    public AgentDescriptor(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * Listeners are told on every call, even when the new name equals the old one; the
     * copy-on-write set lets a listener remove itself during the loop.
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;

        for (AgentDescriptorListener listener : listeners) {
            listener.nameChanged(this, oldName, name);
        }
    }

    public void addAgentDescriptorListener(AgentDescriptorListener listener) {
        listeners.add(listener);
    }

    public void removeAgentDescriptorListener(AgentDescriptorListener listener) {
        listeners.remove(listener);
    }

    public String toString() {
        return name;
    }
}
