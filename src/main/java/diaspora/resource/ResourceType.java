package diaspora.resource;

/**
 * Kinds of extractable resource, in the order of the raw freight types they yield.
 */
public enum ResourceType {

    /**
     * Each constant carries a display label, and toString returns that label instead of the
     * constant name. The two merchandise kinds are rare.
     */
    METALS_FERROUS("ferrous metals", false),
    METALS_NONFERROUS("non-ferrous metals", false),
    METALS_PRECIOUS("precious metals", false),
    MINERALS_INDUSTRIAL("industrial minerals", false),
    MINERALS_ORGANIC("organic minerals", false),
    MINERALS_INORGANIC("inorganic minerals", false),
    WATER("water", false),
    K_FILAMENTS("K filaments", false),
    E_FILAMENTS("E filaments", false),
    Q_FILAMENTS("Q filaments", false),
    METALS_RARE("rare metals", false),
    METALS_SUPERHEAVY("super-heavy metals", false),
    MERCHANDISE_GEMSTONES("gemstones", true),
    MERCHANDISE_MINERALS_ORNAMENTAL("ornamental minerals", true);

    private final String name;
    private final boolean rare;

    private ResourceType(String name, boolean rare) {
        this.name = name;
        this.rare = rare;
    }

    public boolean isRare() {
        return rare;
    }

    @Override
    public String toString() {
        return name;
    }
}
