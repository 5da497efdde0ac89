package diaspora.agent.service;

/**
 * The state of a service. Saved by name.
 */
public enum ServiceState {
    /** At least one bound behaviour is offered to the agent. */
    Active,
    /** The whole agent is suspended. */
    AgentSuspended,
    /** No candidate fleet passes the precondition. */
    Inactive,
    /** Switched off by the player. */
    Suspended
}
