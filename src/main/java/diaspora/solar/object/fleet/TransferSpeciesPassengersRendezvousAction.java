package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.TradeItem;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.Species;

import java.math.BigInteger;
import java.util.Set;
import java.util.TreeSet;

/**
 * rendezvous action to transfer inhabitants/passengers and the exported
 * freight from the other fleet
 * 
 */
public class TransferSpeciesPassengersRendezvousAction implements RendezvousAction {

	/**
	 * Set only by fromUIDs. recover resolves these uids into the species set.
	 */
	private Set<Long> uids;
	private Set<Species> species;

	/**
	 * creates a transfer action from the given species
	 * 
	 * @param species
	 *            species to transfer
	 * @return created rendezvous action
	 */
	public static TransferSpeciesPassengersRendezvousAction fromSpecies(Set<Species> species) {
		return new TransferSpeciesPassengersRendezvousAction(species, null);
	}

	/**
	 * @param uids
	 *            uids of species to transfer
	 * @return created rendezvous action
	 */
	public static TransferSpeciesPassengersRendezvousAction fromUIDs(Set<Long> uids) {
		// Starts with an empty set so recover can add the resolved species. With fromSpecies, uids
		// stays null and recover does nothing.
		return new TransferSpeciesPassengersRendezvousAction(new TreeSet<Species>(), uids);
	}

	/**
	 * @param species
	 *            species to transfer
	 * @param uids
	 *            uids to transfer
	 */
	private TransferSpeciesPassengersRendezvousAction(Set<Species> species, Set<Long> uids) {
		this.species = species;
		this.uids = uids;
	}

	/**
	 * @return transferred species
	 */
	public Set<Species> getSpecies() {
		// Returns the held set itself, which recover may still fill.
		return species;
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		// Passengers move first, then the other fleet's exports to this fleet.
		other.transferPassengers(fleet, species);
		for (final TradeItem item : other.getExportsTo(fleet)) {
			final long pricePerUnit = item.getPricePerUnit();
			// A price of zero moves the whole volume with no payment. Foreign aid supplies are
			// also credited to this fleet's faction.
			if (pricePerUnit == 0) {
				other.getFreightStore().transferTo(item.getType(), item.getSubType(), item.getVolume(),
				        fleet.getFreightStore());
				if (item.getType() == FreightType.SUPPLIES_FOREIGN_AID) {
					// account foreign aid separately
					fleet.getFaction().incForeignAid(BigInteger.valueOf(item.getVolume()), other.getFaction());
				}
			} else {
				// The buyer takes as many whole units as its drams cover. Example: 1050 drams at
				// price 100 buys 10 units. If the item offers only 8, it takes 8 and pays 800.
				final BigInteger amount = fleet.getFaction().getDrams().divide(BigInteger.valueOf(pricePerUnit));
				final long volume;
				if (amount.compareTo(BigInteger.valueOf(item.getVolume())) >= 0) {
					volume = item.getVolume();
				} else {
					// Reached only when amount is below the item's long volume, so longValue does
					// not overflow.
					volume = amount.longValue();
				}
				other.getFreightStore().transferTo(item.getType(), item.getSubType(), volume, fleet.getFreightStore());
				// The buyer is debited and the seller credited the same volume times price.
				fleet.getFaction().incTradingDrams(BigInteger.valueOf(volume).multiply(BigInteger.valueOf(-pricePerUnit)), other.getFaction());
				other.getFaction().incTradingDrams(BigInteger.valueOf(volume).multiply(BigInteger.valueOf(pricePerUnit)), fleet.getFaction());
			}
		}
		// Reference comparison of factions. Only then are supplies taken for free.
		if (fleet.getFaction() == other.getFaction()) {
			// same faction: take replenishments, spare parts and munitions from the other fleet
			fleet.acquireReplenishments(other.getFreightStore());
			fleet.acquireSpareParts(other.getFreightStore());
			fleet.acquireMunitions(other.getFreightStore());
		}
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages records) {
		if (uids != null) {
			for (final Long uid : uids) {				
				// A uid with no matching species in the records is skipped.
				final Species species = records.getSpecies(uid);
				if (species != null) {
					this.species.add(species);
				}
			}
		}
	}
}
