package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.InhabitantDatum;

import java.util.Collection;

/**
 * rendezvous action which hands the given numbers of inhabitants, by age, from the fleet to the
 * other fleet.
 */
public class EmigrateRendezvousAction implements RendezvousAction {

	private final Collection<InhabitantDatum> inhabitants;

	public EmigrateRendezvousAction(Collection<InhabitantDatum> inhabitants) {
		this.inhabitants = inhabitants;
	}

	public Collection<InhabitantDatum> getInhabitants() {
		return inhabitants;
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		ImmigrateRendezvousAction.move(fleet, other, inhabitants);
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
