/*
 * A Volume that tracks in its own flag whether the player has detected it. Scanning it or adding a
 * monitored fleet sets the flag, and only setPlayerDetected(false) clears it.
 */
package diaspora.galactic.object;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

public abstract class StealthyVolume extends Volume {
  protected boolean playerDetected = false;

  public StealthyVolume(double x, double y, SolarModel solarModel, DiasporaContext context) {
    super(x, y, solarModel, context);
  }

  public void setPlayerDetected(boolean playerDetected) {
    this.playerDetected = playerDetected;
  }

  @Override
  public boolean isPlayerDetected() {
    return playerDetected;
  }

  @Override
  public void setPlayerScanned(boolean playerScanned) {
    this.playerScanned = playerScanned;
		if (playerScanned) {
			setPlayerDetected(true);
		}
  }

  @Override
  public void monitoredFleetAdded(Fleet f) {
    super.monitoredFleetAdded(f);
    // Runs after the inherited handling, so a monitored fleet always leaves the volume detected.
    setPlayerDetected(true);
  }

}
