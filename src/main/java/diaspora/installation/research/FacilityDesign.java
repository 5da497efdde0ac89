package diaspora.installation.research;

import diaspora.faction.Proficiency;

/**
 * The planned type, size in modules and specialization of one research facility. A vacant design
 * reserves modules without a facility.
 */
public class FacilityDesign {

	private final FacilityType type;
	private long modules;
	private Proficiency specialization;

	public FacilityDesign(FacilityType type, long modules, Proficiency specialization) {
		this.type = type;
		this.modules = modules;
		this.specialization = specialization;
	}

	public FacilityType getType() {
		return type;
	}

	public long getModules() {
		return modules;
	}

	public void setModules(long modules) {
		this.modules = modules;
	}

	/**
	 * The proficiency the facility researches; null for none.
	 */
	public Proficiency getSpecialization() {
		return specialization;
	}

	public void setSpecialization(Proficiency specialization) {
		this.specialization = specialization;
	}

	/**
	 * An unbuilt facility specified to this design, wanting its specialization; null for a vacant
	 * design.
	 */
	public Facility createFacility() {
		final AbstractFacility facility;
		switch (type) {
		case Incremental:
			facility = new IncrementalResearchFacility();
			break;
		case Xenoanalysis:
			facility = new XenoanalysisFacility();
			break;
		default:
			return null;
		}
		facility.setSpecifiedModules(modules);
		facility.setDesiredSpecialization(specialization);
		return facility;
	}

	public FacilityDesign copy() {
		return new FacilityDesign(type, modules, specialization);
	}

	public boolean designEquals(FacilityDesign other) {
		return type == other.type && modules == other.modules && specialization == other.specialization;
	}

	@Override
	public String toString() {
		return type + (specialization == null ? "" : " [" + specialization + "]") + " " + modules;
	}
}
