package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action for player fleets. The controller of the other fleet's
 * faction is asked whether it accepts the rescue and if so performs it.
 * 
 */
public class RescueRendezvousAction implements RendezvousAction {

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		// Only the other fleet's faction controller decides. With no faction or no controller,
		// nothing happens and no error is raised.
		final Faction faction = other.getFaction();
		if (faction == null) {
			return;
		}
		final FactionController controller = faction.getFactionController();
		if (controller == null) {
			return;
		}
		if (controller.acceptPlayerRescue(other)) {
			controller.doRescue(other);
		}
	}

	/**
	 * This action keeps no state, so ticks and recovery do nothing.
	 */
	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages records) {
	}
}
