/*
 * Catalogues the kinds of equipment an installation can carry, each with a display name,
 * construction parameters and a minimum size. Callers read the parameters and minimum size through
 * getters, and ask isValidFor whether a given installation may take the type.
 */
package diaspora.installation.equipment;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.Installation;
import diaspora.time.TimeUtil;

public enum EquipmentType {
    /**
     * Every entry passes one day of millans and a 12-unit manifest item. Entries differ only in
     * the freight product required and in minimum size, where JumpDrive uses 1000 against 1 for
     * all the others.
     */
    WarpDrive("warp drive", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 12)), 1L),
    JumpDrive("jump drive", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_JUMP_ACTUATOR, 12)), 1000L),
    Armour("armour", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_PREFAB, 12)), 1L),
    DeflectorField("deflector field", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 12)), 1L),
    DeflectorStabliser("deflector stabiliser", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 12)), 1L),
    EPMShell("EPM shell", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 12)), 1L),
    EPMAgency("EPM agency", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 12)), 1L);
    
    private final long minSize;
    
    private final String name;
    private final EquipmentConstructionParameters constructionParameters;
    
    private EquipmentType(String _name, EquipmentConstructionParameters _constructionParameters, long _minSize) {
        this.name = _name;
        this.constructionParameters = _constructionParameters;
        this.minSize = _minSize;
    }
    
    public long getMinSize() {
        return this.minSize;
    }
    
    public EquipmentConstructionParameters getConstructionParameters() {
        return this.constructionParameters;
    }
    
    /**
     * Returns the human-readable name given at construction, so EPMShell prints as "EPM shell".
     */
    @Override
    public String toString() {
        return this.name;
    }
    
    public boolean isValidFor(Installation installation) {
        // Only the two drive types depend on the installation: they need a container whose
        // isMobile is true. Every other type falls through to true.
        switch (this) {
        case WarpDrive:
        case JumpDrive:
            return installation.getInstallationContainer().isMobile ();
        }
        return true;
    }
}
