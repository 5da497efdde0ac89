package diaspora.hardpoint;

import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.FleetMember;

/**
 * A hardpoint's fitting: a type and a number of units of one size. Its volume is unit size times
 * units. Ordering and equality go by type, unit size and units.
 */
public class Emplacement implements Comparable<Emplacement> {

	private final EmplacementType type;
	private final int unitSize;
	private final int units;

	public Emplacement(EmplacementType type, int unitSize, int units) {
		this.type = type;
		this.unitSize = unitSize;
		this.units = units;
	}

	public EmplacementType getType() {
		return type;
	}

	public int getUnitSize() {
		return unitSize;
	}

	public int getUnits() {
		return units;
	}

	public long getVolume() {
		return (long) unitSize * units;
	}

	/**
	 * The materials to build the whole emplacement: the type's materials per unit of volume,
	 * times the volume.
	 */
	public ManifestItem getMaterials() {
		return type.getConstructionParameters().getMaterials().multiply(getVolume());
	}

	/**
	 * The impact of one firing before any yield or ammunition multiplier; the emplacement's volume.
	 */
	public long getBaseImpact() {
		return getVolume();
	}

	/**
	 * Grows with the cube root of the unit size, so a unit eight times larger is one class of
	 * two higher.
	 */
	public double getWeaponClass() {
		return Math.cbrt(unitSize);
	}

	/**
	 * The impact multiplier the next shot would have: launchers depend on the member's munitions,
	 * other emplacements need none and give 1. Nothing is used.
	 */
	public double checkAmmunition(FleetMember member) {
		switch (type) {
		case NovaEmission:
			return member.getMunitionModel().checkNova();
		case AntiMatter:
			return member.getMunitionModel().checkAntimatter();
		default:
			return 1.0;
		}
	}

	/**
	 * Like checkAmmunition, but uses up the munition of a launcher.
	 */
	public double acquireAmmunition(FleetMember member) {
		switch (type) {
		case NovaEmission:
			return member.getMunitionModel().acquireNova();
		case AntiMatter:
			return member.getMunitionModel().acquireAntimatter();
		default:
			return 1.0;
		}
	}

	public boolean designEquals(Emplacement other) {
		return other != null && type == other.type && unitSize == other.unitSize && units == other.units;
	}

	@Override
	public int compareTo(Emplacement other) {
		if (type != other.type) {
			return type.compareTo(other.type);
		}
		if (unitSize != other.unitSize) {
			return Integer.compare(unitSize, other.unitSize);
		}
		return Integer.compare(units, other.units);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Emplacement && designEquals((Emplacement) other);
	}

	@Override
	public int hashCode() {
		return (type.hashCode() * 31 + unitSize) * 31 + units;
	}

	/**
	 * E.g. "antimatter 2x800".
	 */
	@Override
	public String toString() {
		return type + " " + units + "x" + unitSize;
	}
}
