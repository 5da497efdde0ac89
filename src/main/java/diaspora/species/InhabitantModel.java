/*
 * Tracks one species' population in a place as per-age counts of males and females, plus a running
 * total kept in step with those counts. Callers seed it through setInhabitantData, addInhabitants,
 * incInhabitants or the random add methods. They advance it with yearlyTick, which ages every
 * cohort, applies age-based deaths and may add births. They reduce it with the kill, starve and
 * transfer methods. Several mutators take the shared game-world lock, and the age arrays stay null
 * until a method that adds inhabitants allocates them through ensureArray.
 */
package diaspora.species;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.util.ProbabilityFunction;
import diaspora.util.StatisticsUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class represents the inhabitants of some space in the world, counted by
 * age and gender.
 */
public class InhabitantModel
{
    /**
     * Shared by every model to pick random inhabitants, vary newborn counts and place refugee and
     * military ages.
     */
    private static final Random RANDOM = new Random();

    /**
     * Kept so recover can look the species up again while species is null, as after the
     * three-argument constructor.
     */
    private final long speciesUID;
    /**
     * Length of both age arrays, so valid ages run from 0 to maxAge - 1.
     */
    private final int maxAge;
    private Species species;
    private int flags;

    /**
     * Cached sum of every entry in males and females; each mutator adjusts it together with the
     * arrays so readers need not re-sum.
     */
    private long totalInhabitants = 0;

    /**
     * Indexed by age in years; null until ensureArray runs, so readers guard with null checks or
     * hasInhabitants.
     */
    private long[] males, females;

    public InhabitantModel(Species species)
    {
        this(species.getUID(), species.getMaxAge(), 0);
        this.species = species;

        // setFlags replaces all of the species' flags with only the seen bit, rather than adding
        // that bit.
        species.setFlags(Species.FLAG_Seen);
    }

    public InhabitantModel(long speciesUID, int maxAge, int flags)
    {
        this.speciesUID = speciesUID;
        this.maxAge = maxAge;
        this.flags = flags;
    }

    /**
     * Allocates any missing array at length maxAge; the lock is reentrant, so callers that already
     * hold it can call this.
     */
    private void ensureArray()
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            if (null == males) males = new long[maxAge];
            if (null == females) females = new long[maxAge];
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Rebinds species from speciesUID through the context's species manager and skips negative
     * uids; if the lookup fails, species stays null and yearlyTick and starveInhabitants then do
     * nothing.
     */
    public void recover(DiasporaContext context)
    {
        if (null == species && speciesUID >= 0)
        {
            species = context.getSpeciesManager().getSpeciesByUID(speciesUID);

            if (null != species) species.setFlags(Species.FLAG_Seen);
        }
    }

    public Species getSpecies()
    {
        return species;
    }

    public long getSpeciesUID()
    {
        return speciesUID;
    }

    public int getMaxAge()
    {
        return maxAge;
    }

    /**
     * Builds a list of only the ages holding at least one inhabitant, in ascending age order; the
     * list is empty when nobody lives here.
     */
    public Collection<InhabitantDatum> getInhabitantData()
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            final List<InhabitantDatum> data = new LinkedList<InhabitantDatum>();

            if (hasInhabitants())
            {
                for (int i = 0; i < males.length; i++)
                {
                    if (males[i] > 0 || females[i] > 0) data.add(new InhabitantDatum(i, males[i], females[i]));
                }
            }

            return data;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Reads without the lock and returns 0 when the arrays are unallocated or age lies outside
     * 0..length-1, which lets addInhabitants read a source of any size.
     */
    public long getMales(int age)
    {
        if (null != males && age >= 0 && age < males.length)
        {
            return males[age];
        }
        else
        {
            return 0;
        }
    }

    public long getFemales(int age)
    {
        if (null != females && age >= 0 && age < females.length)
        {
            return females[age];
        }
        else
        {
            return 0;
        }
    }

    /**
     * Replaces the whole population by zeroing the arrays and total, then writing each datum's
     * counts at its age; every datum age must be below maxAge or the array write throws.
     */
    public void setInhabitantData(Collection<InhabitantDatum> data)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            totalInhabitants = 0;
            if (null != males) Arrays.fill(males, 0);
            if (null != females) Arrays.fill(females, 0);

            // An empty collection leaves the model cleared without allocating arrays.
            if (data.size() > 0)
            {
                ensureArray();
                for (InhabitantDatum datum : data)
                {
                    males[datum.getAge()] = datum.getMale();
                    females[datum.getAge()] = datum.getFemale();

                    totalInhabitants += datum.getMale() + datum.getFemale();
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Adds another model's counts age by age; only ages below this model's maxAge are read, and
     * getMales and getFemales give 0 past the source's range.
     */
    public void addInhabitants(InhabitantModel something)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            if (something.getTotalInhabitants() > 0)
            {
                ensureArray();
                for (int i = 0; i < males.length; i++)
                {
                    long lm = something.getMales(i);
                    long lf = something.getFemales(i);

                    males[i] += lm;
                    females[i] += lf;

                    totalInhabitants += lm + lf;
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Increment the number of inhabitants with the given genders at the given
     * age.
     */
    public long incInhabitants(int age, long dm, long df)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            // Negative deltas remove inhabitants, which transferInhabitants relies on; a zero
            // change or an age outside 0..maxAge-1 changes nothing and returns 0, otherwise dm +
            // df is returned.
            if ((0 != dm || 0 != df) && age >= 0 && age < maxAge)
            {
                ensureArray();
                males[age] += dm;
                females[age] += df;
                totalInhabitants += (dm + df);

                return dm + df;
            }
            else
            {
                return 0;
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Transfer the given amount of inhabitants into the given model.
     */
    public long transferInhabitants(InhabitantModel to, int age, long dm, long df)
    {
        // Removes from this model first, then adds to the target; the result is the target's
        // accepted change, so an out-of-range age yields 0 on both sides.
        incInhabitants(age, -dm, -df);

        return to.incInhabitants(age, dm, df);
    }

    /**
     * Transfer a random inhabitant from this InhabitantModel to the given
     * InhabitantModel. The inhabitant must be within the given age band and a
     * random male or female in that band will be transferred.
     */
    public long transferRandomInhabitant(InhabitantModel to, int ba1, int ba2)
    {
        if (!hasInhabitants()) return 0;

        // Picks a position s in 0..total, then walks the band subtracting each male count, then
        // each female count; the first nonzero bucket that drives s below zero gives up one
        // person. Example: band 3..3 with 2 males and 1 female at age 3 and s = 2; after the males
        // s = 0, which is not below zero, and after the females s = -1, so one female aged 3
        // moves. When the band holds a small share of the total, s often stays non-negative and 0
        // is returned.
        long s = Math.round(RANDOM.nextDouble() * totalInhabitants);

        // Clamps the band's upper end to the last valid age.
        int end = Math.min(ba2, males.length - 1);

        for (int i = ba1; i <= end; i++)
        {
            s -= males[i];
            if (s < 0 && males[i] > 0)
            {
                return transferInhabitants(to, i, 1, 0);
            }

            s -= females[i];
            if (s < 0 && females[i] > 0)
            {
                return transferInhabitants(to, i, 0, 1);
            }
        }

        return 0;
    }

    /**
     * Kill the oldest beings living here.
     */
    public void clearEldest()
    {
        // Zeroes only the highest age that has anyone in it, searching down to age 1, so age 0 is
        // never cleared.
        if (!hasInhabitants()) return;
        for (int i = males.length - 1; i > 0; i--)
        {
            if (males[i] > 0 || females[i] > 0)
            {
                totalInhabitants -= males[i] + females[i];
                males[i] = 0;
                females[i] = 0;

                break;
            }
        }
    }

    /**
     * During the yearly tick for inhabitants, all inhabitants age and
     * newborns are added.
     */
    private void yearlyTickImpl( //
            long immigrateForNewborns, //
            long addMourning, // Pregnancies only happen if this is positive.
            long carryingCapacity, // Max pop that land can support.
            boolean forceNoPregnancies)
    {
        if (!hasInhabitants()) return;

        long potentialMales = 0;
        long potentialFemales = 0;

        // Age on all inhabitants.
        totalInhabitants = 0;
        long deaths = 0;
        // Runs from the top age downward so cohort i - 1 is read before it is overwritten; the
        // cohort at the last age is replaced and so leaves the population, and the total is
        // rebuilt from the aged cohorts.
        for (int i = males.length - 1; i > 0; i--)
        {
            // The death curve uses the species' max age, while the loop bounds come from this
            // model's maxAge.
            final long nm = trim(males[i - 1], i, species.getMaxAge());
            final long nf = trim(females[i - 1], i, species.getMaxAge());

            // Counts only those lost while aging, not the cohort pushed off the top age.
            deaths = deaths + (males[i - 1] - nm) + (females[i - 1] - nf);

            // Breeding candidates are counted at their new, post-aging age.
            if (i >= species.getMinBreedingAge() && i <= species.getMaxBreedingAge())
            {
                // TODO: Selectivity of female partners?
                potentialMales += nm;
                potentialFemales += nf;
            }

            males[i] = nm;
            females[i] = nf;

            totalInhabitants += males[i];
            totalInhabitants += females[i];
        }

        // Possible increases as a result.
        long sum = immigrateForNewborns + deaths;

        // Age 0 is emptied before births, so a year without pregnancies leaves no newborns.
        males[0] = 0;
        females[0] = 0;

        if (!forceNoPregnancies && addMourning > 0)
        {
            // Each breeding-age male can pair with up to maxMalePartners females; 10 males with 2
            // partners and 30 females give 20 pairings. Over capacity the pairings become max(1,
            // 0.1p + 0.9p * capacity / total), so 100 pairings with capacity 500 and 1000
            // inhabitants give 10 + 45 = 55.
            double pairings = Math.min(potentialMales * species.getMaxMalePartners(), potentialFemales);

            // Reduce pairings in proportion to how pop is vs. max sustainable.
            if (pairings > 0 && carryingCapacity < totalInhabitants)
                pairings = Math.max(1, (long) (pairings * 0.1 + (carryingCapacity / (double) totalInhabitants * pairings) * 0.9));

            // TODO: Not sure if this is working correctly.

            pairings = StatisticsUtil.getTestResult((long) Math.ceil(pairings), species.getPairingChance());

            if (pairings > 0)
            {
                // The mean is offspringMean per pairing; variances add across pairings, so gsd is
                // the standard deviation squared times pairings, and its square root scales the
                // Gaussian draw.
                double births = species.getOffspringMean() * pairings;
                double gsd = species.getOffspringStdDev() * species.getOffspringStdDev() * pairings;

                // Newborns are capped by both sum and 1 + sum / 100; 500 deaths and no immigrants
                // allow at most 6 births, and a negative draw gives none.
                long newBorns = Math.min(sum, Math.min((long) (births + RANDOM.nextGaussian() * Math.sqrt(gsd)), 1 + sum / 100));

                if (newBorns > 0)
                {
                    totalInhabitants += newBorns;
                    // The male count comes from StatisticsUtil.getTestResult with the male chance,
                    // and the rest become females, so the two always add up to newBorns.
                    males[0] = StatisticsUtil.getTestResult(newBorns, species.getOffspringMaleChance());
                    females[0] = newBorns - males[0];
                }
            }
        }
    }

    /**
     * Perform a yearly tick and update inhabitants.
     *
     * @return The total number of inhabitants after the tick is performed.
     */
    public long yearlyTick( //
            long immigrateForNewborns, //
            long maxSize, // Max pop that land can support.
            long addMourning, // Pregnancies only happen if this is positive.
            boolean forceNoPregnancies)
    {
        // maxSize is passed on as the carrying capacity; without a species, only the current total
        // is returned.
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            if (null != species)
            {
                yearlyTickImpl(immigrateForNewborns, addMourning, maxSize, forceNoPregnancies);
            }

            return totalInhabitants;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Probabilistically kills inhabitants using an age dependent death chance.
     */
    public long starveInhabitants(double basicDeathChance)
    {
        // Uses the same age curve as trim, scaled by the caller's basic chance.
        if (null != species)
            return this.killInhabitants(new NoReplenishmentDeathChance(basicDeathChance, species.getMaxAge()));
        else
            return 0;
    }

    /**
     * Gives the death chance for age x as basicDeathChance up to half of maxAge, then multiplies
     * it by 1.05^((x - half) * 180 / half). At maxAge the multiplier is 1.05^180, about 6500, and
     * the result is not clamped to 1.
     */
    private final class NoReplenishmentDeathChance implements ProbabilityFunction
    {
        private final double basicDeathChance;
        private final int maxAge;

        public NoReplenishmentDeathChance(double basicDeathChance, int maxAge)
        {
            this.basicDeathChance = basicDeathChance;
            this.maxAge = maxAge;
        }

        @Override
        public double p(double x)
        {
            final int lp = maxAge / 2;
            if (x > lp)
            {
                double it = Math.pow(1.05, (x - lp) * (180D / lp));
                return basicDeathChance * it;
            }
            else
            {
                return basicDeathChance;
            }
        }

    }

    /**
     * For each age, asks pf for the chance and removes, per sex, the count
     * StatisticsUtil.getTestResult returns; the total removed is returned.
     */
    public long killInhabitants(ProbabilityFunction pf)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            if (!hasInhabitants()) return 0;

            long total = 0;

            for (int i = 0; i < males.length; i++)
            {
                long m = StatisticsUtil.getTestResult(males[i], pf.p(i));
                long f = StatisticsUtil.getTestResult(females[i], pf.p(i));

                males[i] -= m;
                females[i] -= f;

                total += m + f;
            }

            totalInhabitants -= total;

            return total;
        }
        finally
        {
            lock.unlock();
        }
    }

    public long getTotalInhabitants()
    {
        return totalInhabitants;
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

    /**
     * Returns the survivors of one cohort. The base death chance of 0.0002 rises past half the max
     * age by 1.05^((age - half) * 180 / half); with maxAge 100 at age 75 the exponent is 90, the
     * factor about 80.7 and the chance about 0.016. A chance of 1 or more kills the whole cohort.
     */
    private static long trim(long v, int age, int maxAge)
    {
        double chance = 0.0002;

        final int lp = maxAge / 2;

        if (age > lp)
        {
            chance *= Math.pow(1.05, (age - lp) * (180D / lp));
        }

        if (chance >= 1) return 0;

        return v - StatisticsUtil.getTestResult(v, chance);
    }

    /**
     * Removes a fixed fraction per age, truncated, so 7 males at chance 0.5 lose 3; the total
     * removed is returned.
     */
    public long killInhabitants(double chance)
    {
        if (!hasInhabitants()) return 0;

        long total = 0;

        for (int c = 0; c < maxAge; c++)
        {
            long dm = (long) (males[c] * chance);
            long df = (long) (females[c] * chance);

            males[c] -= dm;
            females[c] -= df;

            totalInhabitants -= dm + df;

            total += dm + df;
        }

        return total;
    }

    /**
     * Walks all ages like transferRandomInhabitant, but removes the chosen person instead of
     * moving them, returning 1 or 0.
     */
    public long killRandomInhabitant()
    {
        if (!hasInhabitants()) return 0;

        long s = Math.round(RANDOM.nextDouble() * totalInhabitants);

        for (int i = 0; i < maxAge; i++)
        {
            s -= males[i];

            if (s < 0)
            {
                males[i] -= 1;
                totalInhabitants -= 1;
                return 1;
            }

            s -= females[i];

            if (s < 0)
            {
                females[i] -= 1;
                totalInhabitants -= 1;
                return 1;
            }
        }

        return 0;
    }

    /**
     * Spreads count refugees across ages in two phases. While count exceeds three per age, each
     * pass gives every age from 0 to len - 6 about count / len people split by the male chance,
     * shrinks that share by 0.5% per age, and stops when truncation yields nobody. Leftovers go
     * one at a time to random ages 0..len-3. Example: count 1000, len 100, male chance 0.5 puts 5
     * males and 5 females at age 0.
     */
    public void addRandomRefugees(long count)
    {
        if (null == species || count <= 0) return;
        ensureArray();

        int minAge = 0;
        int len = species.getMaxAge();

        while (count > (len * 3))
        {
            double toAdd = ((double) count) / len;
            for (int i = minAge; i < len - 5; i++)
            {
                long dm = (long) (toAdd * species.getOffspringMaleChance());
                long df = (long) (toAdd * (1 - species.getOffspringMaleChance()));

                males[i] += dm;
                females[i] += df;

                totalInhabitants += dm + df;
                count -= dm + df;

                if (dm + df == 0) break;

                toAdd *= 0.995;
            }
        }

        for (int i = 0; i < count; i++)
        {
            int age = minAge + RANDOM.nextInt(len - minAge - 2);

            if (RANDOM.nextDouble() <= species.getOffspringMaleChance())
            {
                males[age] += 1;
            }
            else
            {
                females[age] += 1;
            }

            totalInhabitants += 1;
        }
    }

    /**
     * Uses the same two-phase spread as addRandomRefugees, limited to ages minBreedingAge through
     * maxBreedingAge - 1; Random.nextInt needs a positive len, so the breeding range must not be
     * empty when leftovers remain.
     */
    public void addRandomMilitary(long count)
    {
        if (null == species || count <= 0) return;
        ensureArray();

        int minAge = species.getMinBreedingAge();
        int len = species.getMaxBreedingAge() - species.getMinBreedingAge();

        while (count > (len * 3))
        {
            double toAdd = ((double) count) / len;
            for (int i = species.getMinBreedingAge(); i < species.getMaxBreedingAge(); i++)
            {
                long dm = (long) (toAdd * species.getOffspringMaleChance());
                long df = (long) (toAdd * (1 - species.getOffspringMaleChance()));

                males[i] += dm;
                females[i] += df;

                totalInhabitants += dm + df;
                count -= dm + df;

                if (dm + df == 0) break;

                toAdd *= 0.995;
            }
        }

        for (int i = 0; i < count; i++)
        {
            int age = minAge + RANDOM.nextInt(len);

            if (RANDOM.nextDouble() <= species.getOffspringMaleChance())
            {
                males[age] += 1;
            }
            else
            {
                females[age] += 1;
            }

            totalInhabitants += 1;
        }
    }

    public boolean hasInhabitants()
    {
        // Also guards against the age arrays not being allocated yet.
        return totalInhabitants > 0 && null != males && null != females;
    }

    /** Gets the game world lock, which ensures that game world is thread safe. */
    private final static ReentrantLock getLock()
    {
        return BigLock.getLock();
    }
}
