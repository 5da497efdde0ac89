package diaspora.installation.research;

import diaspora.freight.ManifestItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How a facility module is built: its base construction time and the materials one module needs.
 */
public class FacilityConstructionParameters {

	private final long constructionTimeMillans;
	private final List<ManifestItem> materials;

	public FacilityConstructionParameters(long constructionTimeMillans, ManifestItem... materials) {
		this.constructionTimeMillans = constructionTimeMillans;
		this.materials = Collections.unmodifiableList(Arrays.asList(materials));
	}

	public long getConstructionTimeMillans() {
		return constructionTimeMillans;
	}

	public List<ManifestItem> getMaterials() {
		return materials;
	}
}
