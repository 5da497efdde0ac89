/*
 * Names seven kinds of indigenous life, each carrying a plain-language label.
 */
package diaspora.resource;

/** Forms of indigenous life. */
public enum IndigenousLife {

    PSYCHOACTIVE("psychoactive herbs"),
    SPICE("indigenous spices"),
    BEVERAGE("aromatic beverage"),
    FRUIT("delectable fruits"),
    PETS("exotic pets"),
    OILS("essential oils"),
    FLOWERS("exquisite flowers");

    private final String name;

    private IndigenousLife(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns that label, such as "exotic pets" for PETS.
        return name;
    }
}
