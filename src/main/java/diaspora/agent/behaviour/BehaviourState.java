package diaspora.agent.behaviour;

/**
 * The state of a behaviour, set by its agent on each tick. Saved by name.
 */
public enum BehaviourState {
    /** Chosen on the last tick; its task runs on the managed fleet. */
    Active,
    /** The whole agent is suspended. */
    AgentSuspended,
    /** The precondition does not hold or the utility is undefined. */
    Inactive,
    /** Could run, but another behaviour has a higher utility. */
    Pending,
    /** Switched off by the player. */
    Suspended
}
