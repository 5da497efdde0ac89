package diaspora.installation.equipment;

/**
 * The planned size, in modules, of one type of equipment.
 */
public class EquipmentDesign {

    private final EquipmentType type;
    private long modules;

    public EquipmentDesign(EquipmentType type, long modules) {
        this.type = type;
        this.modules = modules;
    }

    public EquipmentType getType() {
        return type;
    }

    public long getModules() {
        return modules;
    }

    public void setModules(long modules) {
        this.modules = modules;
    }

    /**
     * Unbuilt equipment that is specified to this design's size.
     */
    public Equipment createEquipment() {
        DefaultEquipment equipment = new DefaultEquipment(type);
        equipment.setSpecifiedModules(modules);
        return equipment;
    }

    public EquipmentDesign copy() {
        return new EquipmentDesign(type, modules);
    }

    public boolean designEquals(EquipmentDesign other) {
        return type == other.type && modules == other.modules;
    }

    /**
     * Adds the capabilities of the design as if it were fully built.
     */
    public void addCapabilities(EquipmentCapabilities capabilities) {
        addCapabilities(type, modules, modules, capabilities);
    }

    /**
     * Adds built and specified modules of an equipment type to the capabilities.
     */
    public static void addCapabilities(EquipmentType type, long modules, long specifiedModules, EquipmentCapabilities capabilities) {
        capabilities.add(type, modules, specifiedModules);
    }

    /**
     * Adds the capabilities left after the given percentage of the design is lost.
     */
    public void addDamagedCapabilities(EquipmentCapabilities capabilities, double damagePercent) {
        final long remaining = (long) (modules * Math.max(0.0, 100.0 - damagePercent) / 100.0);
        addCapabilities(type, remaining, modules, capabilities);
    }

    /**
     * The acceleration given by a warp power; grows as the square root, so four times the power
     * gives twice the acceleration.
     */
    public static double getWarpPower(double power) {
        return power <= 0 ? 0 : Math.sqrt(power);
    }

    @Override
    public String toString() {
        return type + " " + modules;
    }
}
