package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.InhabitantDatum;
import diaspora.species.InhabitantModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * rendezvous action which takes the given numbers of inhabitants, by age, from the other fleet
 * into the fleet.
 */
public class ImmigrateRendezvousAction implements RendezvousAction {

	private final Collection<InhabitantDatum> inhabitants;

	public ImmigrateRendezvousAction(Collection<InhabitantDatum> inhabitants) {
		this.inhabitants = inhabitants;
	}

	public Collection<InhabitantDatum> getInhabitants() {
		return inhabitants;
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		move(other, fleet, inhabitants);
	}

	/**
	 * Moves up to the given numbers of each age and sex, species by species, keeping each species
	 * apart.
	 */
	static void move(Fleet from, Fleet to, Collection<InhabitantDatum> inhabitants) {
		if (inhabitants == null) {
			return;
		}
		for (InhabitantDatum datum : inhabitants) {
			long males = datum.getMale();
			long females = datum.getFemale();
			for (InhabitantModel source : new ArrayList<InhabitantModel>(from.getInhabitantModels())) {
				if (males <= 0 && females <= 0) {
					break;
				}
				int age = datum.getAge();
				long dm = Math.min(males, source.getMales(age));
				long df = Math.min(females, source.getFemales(age));
				if (dm > 0 || df > 0) {
					source.transferInhabitants(to.getOrCreateInhabitantModel(source.getSpecies()), age, dm, df);
					males -= dm;
					females -= df;
				}
			}
		}
		// The models were changed in place, so both fleets recount their inhabitants.
		from.setInhabitantModels(from.getInhabitantModels());
		to.setInhabitantModels(to.getInhabitantModels());
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
