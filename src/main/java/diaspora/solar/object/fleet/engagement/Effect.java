package diaspora.solar.object.fleet.engagement;

/**
 * What an effector does to its target when it fires. The same effect object may serve many
 * effectors, so it keeps no state of the shot.
 */
public interface Effect
{
	/**
	 * Applies one shot of the source effector, owned by e, at the target t. ammoMultiplier is the
	 * impact of the munition used, at least 1 for a normal round.
	 */
	void effect(Participant e, Effector source, Participant t, double ammoMultiplier);

	/**
	 * The share of the target's worth this shot is expected to take or restore, usually 0 to 1.
	 * Nothing is changed.
	 */
	double getExpectedEffect(Participant e, Effector source, Participant t, double ammoMultiplier);
}
