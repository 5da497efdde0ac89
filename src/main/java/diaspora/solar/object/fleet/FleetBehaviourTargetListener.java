/*
 * Callbacks through which a fleet reports the behaviours that target it, either as a whole set or
 * one addition or removal at a time.
 */
package diaspora.solar.object.fleet;

import diaspora.agent.behaviour.Behaviour;

import java.util.Set;

public interface FleetBehaviourTargetListener
{
    public void behaviourTargetImage(Fleet fleet, Set<Behaviour> image);
    public void behaviourTargetAdded(Fleet fleet, Behaviour added);
    public void behaviourTargetRemoved(Fleet fleet, Behaviour removed);
}
