package diaspora.agent;

/**
 * Hears about changes of an {@link AgentDescriptor}.
 */
public interface AgentDescriptorListener {
    public void nameChanged(AgentDescriptor descriptor, String oldName, String newName);
}
