package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.installation.Installation;
import diaspora.installation.InstallationDesign;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.Planet;
import diaspora.solar.object.VisitablePlanet;

import java.util.EnumSet;

/**
 * This class provides extraction resource data for an installation:
 * whether it may extract, the freight type of its resource zone and
 * the indigenous life available on its linked planet.
 */
public class InstallationExtractionParameters {
	/**
	 * These two shared instances carry no zone freight type and no indigenous life. With no life,
	 * supports() is false for the seven life-bound MERCHANDISE types.
	 */
	private static final InstallationExtractionParameters MOBILE_EXTRACTION_PARAMETERS = new InstallationExtractionParameters(true);
	private static final InstallationExtractionParameters NO_EXTRACTION_PARAMETERS = new InstallationExtractionParameters(false);

	private final boolean extractionAllowed;
	private final FreightType specialization;
	private final EnumSet<IndigenousLife> life;

	/**
	 * Creates an instance of InstallationExtractionParameters for the specified installation. May return one of two shared
	 * instances if the installation container is mobile, or neither a resource zone nor indigenous life is available.
	 * 
	 * @param installation the Installation
	 * @return an instance of InstallationExtractionParameters
	 */
	public static InstallationExtractionParameters forInstallation(Installation installation) {
		if (installation.getInstallationContainer().isMobile()) {
			// mobile installations always extract.
			return MOBILE_EXTRACTION_PARAMETERS;
		}
		ResourceZone resourceZone = installation.getInstallationContainer().getResourceZone();
		Planet linkedPlanet = installation.getInstallationContainer().getFleet().getLinkedPlanet();
		EnumSet<IndigenousLife> life = EnumSet.noneOf(IndigenousLife.class);
		// The instanceof test already rejects null, so the null check is redundant. Only a
		// VisitablePlanet adds indigenous life; other planets add none.
		if (linkedPlanet != null && linkedPlanet instanceof VisitablePlanet) {
			life.addAll(((VisitablePlanet) linkedPlanet).getIndigenousLife());
		}
		if (resourceZone == null && life.size() == 0) {
			// immobile installations with no resource zone and no indigenous life don't extract.
			return NO_EXTRACTION_PARAMETERS;
		}

		// If life is present but there is no resource zone, extraction is not allowed, yet
		// supports() still reports the life-bound types.
		return new InstallationExtractionParameters(resourceZone, life);
	}

	/**
	 * Generates extraction parameters for new installations being designed. 
	 * 
	 * @param design for the new installation
	 * @return installation extraction parameters
	 */
	public static InstallationExtractionParameters forDesign(InstallationDesign design) {
		return MOBILE_EXTRACTION_PARAMETERS;
	}

	private InstallationExtractionParameters(boolean extractionAllowed) {
		this.extractionAllowed = extractionAllowed;
		this.specialization = null;
		this.life = EnumSet.noneOf(IndigenousLife.class);
	}

	private InstallationExtractionParameters(ResourceZone zone, EnumSet<IndigenousLife> life) {
		this.extractionAllowed = zone != null;
		this.specialization = zone == null ? null : zone.getFreightType();
		this.life = life;
	}

	/**
	 * @return true if the installation can extract resources
	 */
	public boolean isExtractionAllowed() {
		return extractionAllowed;
	}
	/**
	 * @return the freight type of the zone being extracted from, if any.
	 */
	public FreightType getSpecialization() {
		return specialization;
	}

	/**
	 * Checks if this installation supports the resource type.
	 * 
	 * @param type the FreightType of the resource to check for
	 * @return true if the resource is supported by this installation
	 */
	public boolean supports(FreightType type) {
		switch (type) {
		case MERCHANDISE_BEVERAGE:
			return life.contains(IndigenousLife.BEVERAGE);
		case MERCHANDISE_PETS:
			return life.contains(IndigenousLife.PETS);
		case MERCHANDISE_PSYCHOACTIVE:
			return life.contains(IndigenousLife.PSYCHOACTIVE);
		case MERCHANDISE_SPICES:
			return life.contains(IndigenousLife.SPICE);
		case MERCHANDISE_FRUIT:
			return life.contains(IndigenousLife.FRUIT);
		case MERCHANDISE_FLOWERS:
			return life.contains(IndigenousLife.FLOWERS);
		case MERCHANDISE_ESSENTIAL_OILS:
			return life.contains(IndigenousLife.OILS);
		default:
			return true;
		}
	}
}
