/*
 * Names the kinds of value a term can yield, and getConstantTerm maps each kind to a fresh
 * constant term of matching type. Those constants start with the no-argument constructor. For
 * example, a SpeciesSet or SystemList constant starts holding an empty collection.
 */
package diaspora.agent.term;

import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.agent.term.constant.SpeciesSetConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;

/**
 * A type that provides for finer grain checking of belief parameters.
 */
public enum TermType {
	AsteroidBeltType, Attitude, Designation, Faction, Fleet, FleetList, FreightType, FreightTypeSet, Manifest, MiningResourceType, Number, Orbitable,

	Predicate, Species, SpeciesSet, String, System, SystemList;

	/**
	 * Creates an uninitialized constant Term that will evaluate this TermType.
	 *
	 * @return a new constant term for this type
	 */
	public ConstantTerm getConstantTerm() {
		// Each call builds a new instance, so callers never share a constant. Every constant
		// except Predicate has its own case here.
		switch (this) {
		case AsteroidBeltType:
			return new AsteroidBeltTypeConstant();
		case Attitude:
			return new AttitudeConstant();
		case Designation:
			return new DesignationConstant();
		case Faction:
			return new FactionConstant();
		case Fleet:
			return new FleetConstant();
		case FleetList:
			return new FleetListConstant();
		case FreightType:
			return new FreightTypeConstant();
		case FreightTypeSet:
			return new FreightTypeSetConstant();
		case Manifest:
			return new ManifestConstant();
		case MiningResourceType:
			return new MiningResourceTypeConstant();
		case Number:
			return new NumberConstant();
		case Orbitable:
			return new OrbitableConstant();
		case Species:
			return new SpeciesConstant();
		case SpeciesSet:
			return new SpeciesSetConstant();
		case String:
			return new StringConstant();
		case System:
			return new SystemConstant();
		case SystemList:
			return new SystemListConstant();

		// Predicate has no constant form
		case Predicate:
		// Predicate falls into the shared default with any constant that has no case, so asking
		// for its constant throws IllegalArgumentException instead of returning null.
		default:
			throw new IllegalArgumentException("No constant term for " + this);
		}
	}
}
