package diaspora.agent;

/**
 * The state of an agent as derived by {@link Agent#getState()}.
 */
public enum AgentState {
    /** Manages a fleet and is not suspended. */
    Active,
    /** Manages no fleet. */
    Idle,
    /** Switched off by the player. */
    Suspended
}
