package diaspora.species;

import diaspora.color.GeneralColours;

import variable.VariableStore;

/**
 * A species.
 */
public class Species implements Comparable<Species>
{

    /**
     * Bit in flags marking a species as seen. InhabitantModel sets it whenever it binds a species.
     */
    public static int FLAG_Seen = 0x0001;

    private final long uid;
    private final String name;
    private final SpeciesType type;
    private final int maxAge;
    private final int minBreedingAge;
    private final int maxBreedingAge;
    private final int maxMalePartners;
    private final double pairingChance;
    private final int offspringMean;
    private final double offspringStdDev;
    private final double offspringMaleChance;

    private final GeneralColours speciesColours;

    private int flags;

    private VariableStore variableStore = new VariableStore();

    /**
     * Nothing is validated here. InhabitantModel sizes its age arrays by maxAge and indexes them
     * by breeding age, so both breeding ages must stay below maxAge.
     */
    public Species(long uid, String name, SpeciesType type, int maxAge, int minBreedingAge, int maxBreedingAge, int maxMalePartners,
            double pairingChance, int offspringMean, double offspringStdDev, double offspringMaleChance, int flags,
            GeneralColours speciesColours)
    {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.maxAge = maxAge;
        this.minBreedingAge = minBreedingAge;
        this.maxBreedingAge = maxBreedingAge;
        this.maxMalePartners = maxMalePartners;
        this.pairingChance = pairingChance;
        this.offspringMean = offspringMean;
        this.offspringStdDev = offspringStdDev;
        this.offspringMaleChance = offspringMaleChance;

        this.flags = flags;

        this.speciesColours = speciesColours;
    }

    public String getName()
    {
        return name;
    }

    public SpeciesType getType()
    {
        return type;
    }

    public long getUID()
    {
        return uid;
    }

    /**
     * The max age of this species.
     */
    public int getMaxAge()
    {
        return maxAge;
    }

    /**
     * The age that a member of this species can conceive.
     */
    public int getMinBreedingAge()
    {
        return minBreedingAge;
    }

    /**
     * The age a member of this species can stop conceiving.
     */
    public int getMaxBreedingAge()
    {
        return maxBreedingAge;
    }

    /**
     * The maximum number of male partners any female in a particular group can
     * have per cycle.
     */
    public int getMaxMalePartners()
    {
        return maxMalePartners;
    }

    /**
     * The average number of offspring born to each pair.
     */
    public int getOffspringMean()
    {
        return offspringMean;
    }

    /**
     * The Standard Deviation of the number of offspring born to each pair.
     */
    public double getOffspringStdDev()
    {
        return offspringStdDev;
    }

    /**
     * The probability that an offspring will be male.
     */
    public double getOffspringMaleChance()
    {
        return offspringMaleChance;
    }

    /**
     * The chance that a couple will be successful in pairing.
     */
    public double getPairingChance()
    {
        return pairingChance;
    }

    /**
     * The colours of this species.
     */
    public GeneralColours getSpeciesColours()
    {
        return speciesColours;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * The UID is truncated to an int. This is consistent with equals, since equal UIDs always give
     * equal hashes.
     */
    @Override
    public int hashCode()
    {
        return (int) uid;
    }

    /**
     * Identity is the UID alone, so two species with the same UID are equal whatever their other
     * fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o instanceof Species)
        {
            Species e = (Species) o;
            return this.uid == e.uid;
        }
        else
        {
            return false;
        }
    }

    /**
     * Ordered by UID, which is consistent with equals.
     */
    @Override
    public int compareTo(Species other)
    {
        if (other == this) return 0;

        return Long.compare(this.uid, other.uid);
    }

    public void setSeen(boolean seen)
    {
        if (seen)
            this.setFlag(FLAG_Seen);
        else
            this.resetFlag(FLAG_Seen);
    }

    public boolean isSeen()
    {
        return isFlag(FLAG_Seen);
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int i)
    {
        flags = i;
    }

    public boolean isFlag(int flag)
    {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag)
    {
        flags |= flag;
    }

    public void resetFlag(int flag)
    {
        flags &= ~flag;
    }

    public VariableStore getVariableStore()
    {
        return variableStore;
    }

    public void setVariableStore(VariableStore variableStore)
    {
        this.variableStore = variableStore;
    }
}
