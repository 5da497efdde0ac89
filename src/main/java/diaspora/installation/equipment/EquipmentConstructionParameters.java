package diaspora.installation.equipment;

import diaspora.freight.ManifestItem;

/**
 * How a unit of equipment (or of emplacement volume) is built: its base construction time and
 * the materials one unit needs.
 */
public class EquipmentConstructionParameters {

    private final long constructionTimeMillans;
    private final ManifestItem materials;

    public EquipmentConstructionParameters(long constructionTimeMillans, ManifestItem materials) {
        this.constructionTimeMillans = constructionTimeMillans;
        this.materials = materials;
    }

    public long getConstructionTimeMillans() {
        return constructionTimeMillans;
    }

    public ManifestItem getMaterials() {
        return materials;
    }
}
