/*
 * Callback interface that receives a fleet and its updated task.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.task.FleetTask;

public interface FleetTaskListener {
  public void fleetTaskUpdated(Fleet fm, FleetTask task);
}
