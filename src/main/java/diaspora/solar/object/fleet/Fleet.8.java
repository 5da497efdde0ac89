package diaspora.solar.object.fleet;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionAlertLevel;
import diaspora.faction.FactionAlertType;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightType;
import diaspora.freight.LuxuryStore;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.util.StatisticsUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
    private static final Random RANDOM = new Random();
    protected Faction faction;
    protected volatile FleetTask task = null;
    private FactionAlert replenishmentsAlert = null;
    private FactionAlert sparesAlert = null;
    private FactionAlert jumpDriveAlert = null;
    private final FleetMunitions fleetMunitions = new FleetMunitions();
    private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
    private final ArrayList<FleetListener> listeners = new ArrayList();
    private final FreightStore freightStore;
    private long totalInhabitants = 0L;
    private Map<Long, InhabitantModel> inhabitants = new TreeMap();
    private InhabitantLimits inhabitantLimits = InhabitantLimits.DEFAULT_LIMITS;
    private long replenishments;
    private final LuxuryStore luxuryStore = new LuxuryStore();
    private long spares;
    private long lastSparesTime = 0L;
    private int culturalFactor = 1;
    private long hullRepairRemainder = 0L;
    private final DefaultSpeciesFilter defaultSpeciesFilter = new DefaultSpeciesFilter();
    private final RestrictedSpeciesFilter restrictedFilterBuffer = new RestrictedSpeciesFilter(defaultSpeciesFilter);

    /**
     * Notifies listeners under the fleet lock. The lock is reentrant, so callers already holding
     * it can call this.
     */
    private void updateInhabitants(InhabitantModel model) {
        ReentrantLock lock = this.getLock();
        lock.lock();
        try {
            for(FleetListener listener : this.listeners) {
                listener.fleetInhabitantsUpdated(this, model);
            }
        } finally {
            lock.unlock();
        }

    }

    private void transferRandomInhabitants(Fleet target, Set<Species> allowedSpecies, int minAge, int maxAge, double ratio) {
        // The restricted filter is a single reused instance, reconfigured by setAllowed on every
        // call.
        this.transferRandomInhabitants(target, this.restrictedFilterBuffer.setAllowed(allowedSpecies), minAge, maxAge, ratio);
    }

    private void transferRandomInhabitants(Fleet target, int minAge, int maxAge, double ratio) {
        this.transferRandomInhabitants(target, this.defaultSpeciesFilter, minAge, maxAge, ratio);
    }

    /**
     * Moves about ratio of this fleet's inhabitants into target, taking ages from minAge up to but
     * not including maxAge. The move is limited by target's free accommodation and by how many of
     * each species the filter accepts. Nothing happens when target is full. Both fleets' totals
     * are adjusted with every move.
     */
    private void transferRandomInhabitants(Fleet target, SpeciesFilter filter, int minAge, int maxAge, double ratio) {
        long totalAvailableAccommodation = target.getTotalAccommodation() - target.totalInhabitants;
        if (totalAvailableAccommodation > 0L) {
            long totalInRange = 0L;
            ArrayList filteredModels = new ArrayList();

            for(InhabitantModel model : this.inhabitants.values()) {
                long inhabitantsTotal = model.getTotalInhabitants();
                long acceptable = filter.accepts(target, model.getSpecies(), inhabitantsTotal);
                if (inhabitantsTotal > 0L && acceptable > 0L) {
                    long modelTotal = 0L;

                    for(int age = minAge; age < Math.min(maxAge, model.getMaxAge()); ++age) {
                        modelTotal += model.getMales(age) + model.getFemales(age);
                    }

                    if (modelTotal > 0L) {
                        filteredModels.add(new TransferModel(model, modelTotal, acceptable));
                        totalInRange += modelTotal;
                    }
                }
            }

            TransferModel[] models = (TransferModel[])filteredModels.toArray(new TransferModel[filteredModels.size()]);
            long totalTransferred = Math.min(totalAvailableAccommodation, StatisticsUtil.getTestResult(totalInRange, ratio));
            if (totalTransferred > 0L) {
                double fraction = Math.min((double)1.0F, (double)totalTransferred / (double)totalInRange);

                for(int modelIdx = 0; modelIdx < models.length; ++modelIdx) {
                    InhabitantModel model = models[modelIdx].sourceModel;
                    InhabitantModel targetModel = models[modelIdx].getOrCreateTargetModel(target);
                    int ageLimit = Math.min(maxAge, model.getMaxAge());
                    // Example: with 1000 in range and 200 free, fraction is 0.2. A model with 300
                    // candidates, of which the filter accepts 50, then uses min(0.2, 50/300),
                    // about 0.167.
                    double ageFraction = Math.min(fraction, (double)models[modelIdx].acceptable / (double)models[modelIdx].modelCandidates);

                    for(int age = minAge; age < ageLimit; ++age) {
                        long males = (long)((double)model.getMales(age) * ageFraction);
                        long females = (long)((double)model.getFemales(age) * ageFraction);
                        // An age whose share would exceed the remaining allowance is skipped whole
                        // rather than split.
                        if (males + females <= models[modelIdx].acceptable) {
                            long transferred = model.transferInhabitants(targetModel, age, males, females);
                            TransferModel transferModel = models[modelIdx];
                            transferModel.acceptable -= transferred;
                            this.totalInhabitants -= transferred;
                            target.totalInhabitants += transferred;
                            // After this loop, totalTransferred holds what truncation and skipped
                            // ages left over.
                            totalTransferred -= transferred;
                        }
                    }
                }

                // Move up to 32 of the remaining inhabitants one at a time, picking models weighted by their candidates.
                for(long remaining = Math.min(32L, totalTransferred); remaining > 0L; --remaining) {
                    // Weighted pick: with candidates 30 and 70, a draw of 40 passes the first
                    // model (40-30=10) and lands on the second. A model that is empty or has no
                    // allowance left passes the pick on to the next one. A draw equal to
                    // totalInRange picks none. Each pass uses up one of the 32 tries whether or
                    // not anyone moved.
                    long toTransfer = Math.round((double)this.context.getRandomizer().nextDouble() * (double)totalInRange);

                    for(int modelIdx = 0; modelIdx < models.length; ++modelIdx) {
                        InhabitantModel model = models[modelIdx].sourceModel;
                        toTransfer -= models[modelIdx].modelCandidates;
                        if (toTransfer < 0L) {
                            if (model.getTotalInhabitants() > 0L && models[modelIdx].acceptable > 0L) {
                                long transferred = model.transferRandomInhabitant(models[modelIdx].getOrCreateTargetModel(target), minAge, maxAge);
                                TransferModel transferModel = models[modelIdx];
                                transferModel.acceptable -= 1L;
                                this.totalInhabitants -= transferred;
                                target.totalInhabitants += transferred;
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    public void transferPassengers(Fleet target) {
        // The upper age bound is exclusive, so 0 to 65535 takes every age up to 65534.
        this.transferPassengers(target, 0, 65535);
    }

    public void transferPassengers(Fleet target, Set<Species> allowedSpecies) {
        this.transferPassengers(target, allowedSpecies, 0, 65535);
    }

    public void transferPassengers(Fleet target, Set<Species> allowedSpecies, int minAge, int maxAge) {
        ReentrantLock lock = this.getLock();
        lock.lock();

        try {
            // A fleet under 10 days of replenishments sends 0.5% of its passengers to a target
            // that has 10 or more days. Otherwise the target first sends half its passengers here.
            // This fleet then sends 0.5% back if the target has 10 days or more, so passengers
            // that just arrived can be among those sent back.
            if (this.getReplenishmentsDays() < 10L && target.getReplenishmentsDays() >= 10L) {
                this.transferRandomInhabitants(target, allowedSpecies, minAge, maxAge, 0.005);
            } else {
                target.transferRandomInhabitants(this, allowedSpecies, minAge, maxAge, 0.5);
                if (target.getReplenishmentsDays() >= 10L) {
                    this.transferRandomInhabitants(target, allowedSpecies, minAge, maxAge, 0.005);
                }
            }

            this.updateInhabitants();
            target.updateInhabitants();
        } finally {
            lock.unlock();
        }

    }

    public void transferPassengers(Fleet target, int minAge, int maxAge) {
        ReentrantLock lock = this.getLock();
        lock.lock();

        try {
            if (this.getReplenishmentsDays() < 10L && target.getReplenishmentsDays() >= 10L) {
                this.transferRandomInhabitants(target, minAge, maxAge, 0.005);
            } else {
                target.transferRandomInhabitants(this, minAge, maxAge, 0.5);
                if (target.getReplenishmentsDays() >= 10L) {
                    this.transferRandomInhabitants(target, minAge, maxAge, 0.005);
                }
            }

            this.updateInhabitants();
            target.updateInhabitants();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Ages every cohort by one year and adds a year of births, then returns the new total
     * population. male and female are indexed by age, updated in place, and must have the same
     * length. The oldest cohort is overwritten and is not counted in the deaths.
     */
    public static long breedInhabitants(long[] male, long[] female, long maxAccommodation, long replenishmentDays, long avgPopulation, boolean canBreed) {
        long fertileMales = 0L;
        long fertileFemales = 0L;
        long totalPopulation = 0L;
        long totalDeaths = 0L;

        // Age every cohort by one year, applying mortality through trim.
        for(int age = male.length - 1; age > 0; --age) {
            // Walking from the top down lets each cohort move up before its own slot is
            // overwritten.
            long previousMales = male[age - 1];
            long previousFemales = female[age - 1];
            male[age] = trim(male[age - 1], age);
            female[age] = trim(female[age - 1], age);
            totalDeaths += previousMales - male[age] + (previousFemales - female[age]);
            // Fertility counts ages 30 to 100 inclusive after ageing, so this year's 29-year-olds
            // count once they turn 30.
            if (age >= 30 && age <= 100) {
                fertileMales += male[age];
                fertileFemales += female[age];
            }

            totalPopulation += male[age] + female[age];
        }

        // Age zero is cleared even when nobody is born, because last year's births have already
        // moved to age one.
        female[0] = 0L;
        male[0] = 0L;
        if (canBreed && replenishmentDays > 0L) {
            // Each fertile male can father up to ten births, and every two fertile females yield
            // one.
            double newborns = Math.min((double)fertileMales * (double)10.0F, (double)fertileFemales / (double)2.0F);
            if (newborns > (double)0.0F && avgPopulation < totalPopulation) {
                // Above the average population, births shrink toward it. For example, 100 births
                // with an average of 500 and a total of 1000 give 100*0.1 + 0.5*100*0.9 = 55. The
                // result is never below one.
                newborns = Math.max((double)1.0F, (long)(newborns * 0.1 + (double)avgPopulation / (double)totalPopulation * newborns * 0.9));
            }

            double maxNewborns = Math.ceil(newborns);
            // Draws between 60% and 100% of the ceiling, centred on 80%. A ceiling of 55 gives
            // about 44, give or take up to 11.
            long boundedNewborns = Math.round(maxNewborns * 4.0 / (double)5.0F + RANDOM.nextDouble() * maxNewborns / (double)5.0F - RANDOM.nextDouble() * maxNewborns / (double)5.0F);
            long softAccommodationLimit = Math.round(maxAccommodation * 0.95);
            // Births stop at 95% of accommodation minus the living and this year's dead. They also
            // never exceed one more than 1% of that soft limit. With accommodation 10000, the soft
            // limit is 9500 and the yearly cap is 96.
            long finalNewborns = Math.min(softAccommodationLimit - totalPopulation - totalDeaths, Math.min(boundedNewborns, 1L + softAccommodationLimit / 100L));
            if (finalNewborns > 0L) {
                totalPopulation += finalNewborns;
                male[0] = StatisticsUtil.getTestResult(finalNewborns, 0.5);
                female[0] = finalNewborns - male[0];
            }
        }

        return totalPopulation;
    }

    public void yearlyInhabitantTick() {
        ReentrantLock lock = this.getLock();
        lock.lock();

        try {
            this.updateFleetCapabilities();
            // Free room is measured before the count is reset. Each model's growth then draws it
            // down, so models earlier in UID order get first claim on shared space.
            long accommodationLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
            this.totalInhabitants = 0L;

            for(InhabitantModel model : this.inhabitants.values()) {
                long totalInhabitantCount = model.getTotalInhabitants();
                // The per-species limit is in ten-thousandths of accommodation: 2500 with
                // accommodation 8000 allows 2000. A species already over its limit gets a negative
                // allowance.
                long baseAccommodationLimit = (long)((double)this.inhabitantLimits.getBPLimit(model.getSpecies()) * (double)this.fleetCapabilities.accommodation / 10000.0);
                long maxNewInhabitants = baseAccommodationLimit - totalInhabitantCount;
                long newInhabitantCount = model.yearlyTick(Math.min(maxNewInhabitants, accommodationLeft), this.fleetCapabilities.recreation, this.replenishments, this.inhabitantLimits.isReproductionRestricted(model.getSpecies()));
                this.totalInhabitants += newInhabitantCount;
                accommodationLeft -= newInhabitantCount - totalInhabitantCount;

                for(FleetListener listener : this.listeners) {
                    listener.fleetInhabitantsUpdated(this, model);
                }
            }

            // The task is told only after every model has ticked and the total has been rebuilt.
            if (this.task != null) {
                this.task.inhabitantTick();
            }
        } finally {
            lock.unlock();
        }

    }

    private void starveInhabitants(double fraction) {
        ReentrantLock lock = this.getLock();
        lock.lock();

        try {
            for(InhabitantModel model : this.inhabitants.values()) {
                this.totalInhabitants -= model.starveInhabitants(fraction);

                for(FleetListener listener : this.listeners) {
                    listener.fleetInhabitantsUpdated(this, model);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public long getTotalInhabitants() {
        return this.totalInhabitants;
    }

    public long getTotalInhabitants(Species species) {
        // Inhabitant models are keyed by species UID; a species with no model counts as zero.
        InhabitantModel species_inhabitants = this.inhabitants.get(species.getUID());
        return species_inhabitants == null ? 0L : species_inhabitants.getTotalInhabitants();
    }

    public long getTotalAccommodation() {
        return this.fleetCapabilities.accommodation;
    }

    public long getTotalMaintenance() {
        return this.fleetCapabilities.maintenance;
    }

    public double getMaintenanceSCU() {
        // Maintenance is expressed in units of 2048, the same size as one spare-parts freight
        // unit; 4096 gives 2.0.
        return (double)this.fleetCapabilities.maintenance / (double)2048.0F;
    }

    public double getMobileMaintenanceSCU() {
        return (double)this.fleetCapabilities.mobileMaintenance / (double)2048.0F;
    }

    public long getReplenishments() {
        return this.replenishments;
    }

    public void setReplenishments(long replenishments) {
        this.replenishments = replenishments;
    }

    public Map<FreightType, Long> getLuxuries() {
        return this.luxuryStore.getStores();
    }

    public void setLuxuries(Map<FreightType, Long> value) {
        this.luxuryStore.setStores(value);
    }

    public void setCulturalFactor(int value) {
        this.culturalFactor = value;
    }

    public int getCulturalFactor() {
        return this.culturalFactor;
    }

    public long getSpares() {
        return this.spares;
    }

    public void setSpares(long spares) {
        this.spares = spares;
    }

    public long getLastSparesTime() {
        return this.lastSparesTime;
    }

    public void setLastSparesTime(long time) {
        this.lastSparesTime = time;
    }

    public long getMunitionsAblativeArmourRemainder() {
        return this.fleetMunitions.ablativeArmour.remainder;
    }

    public void setMunitionsAblativeArmourRemainder(long value) {
        // Negative values are clamped to zero, as in the other munition remainder setters. The
        // hull repair remainder, by contrast, is stored as given.
        this.fleetMunitions.ablativeArmour.remainder = Math.max(0L, value);
    }

    public long getMunitionsMirrorFieldRemainder() {
        return this.fleetMunitions.mirrorField.remainder;
    }

    public void setMunitionsMirrorFieldRemainder(long value) {
        this.fleetMunitions.mirrorField.remainder = Math.max(0L, value);
    }

    public long getMunitionsNovaRemainder() {
        return this.fleetMunitions.nova.remainder;
    }

    public void setMunitionsNovaRemainder(long value) {
        this.fleetMunitions.nova.remainder = Math.max(0L, value);
    }

    public long getMunitionsComplexNovaRemainder() {
        return this.fleetMunitions.complexNova.remainder;
    }

    public void setMunitionsComplexNovaRemainder(long value) {
        this.fleetMunitions.complexNova.remainder = Math.max(0L, value);
    }

    public long getMunitionsAntimatterRemainder() {
        return this.fleetMunitions.antimatter.remainder;
    }

    public void setMunitionsAntimatterRemainder(long value) {
        this.fleetMunitions.antimatter.remainder = Math.max(0L, value);
    }

    public long getMunitionsCollapsedAntimatterRemainder() {
        return this.fleetMunitions.collapsedAntimatter.remainder;
    }

    public void setMunitionsCollapsedAntimatterRemainder(long value) {
        this.fleetMunitions.collapsedAntimatter.remainder = Math.max(0L, value);
    }

    public long getHullRepairRemainder() {
        return this.hullRepairRemainder;
    }

    public void setHullRepairRemainder(long hullRepairRemainder) {
        this.hullRepairRemainder = hullRepairRemainder;
    }

    public void acquireReplenishments(FreightStore market) {
        // Replenishments are clamped at 1024 per accommodation and refilled only below 513, so
        // nothing is bought between the two. Each freight unit adds 512, and needed rounds up. For
        // example, accommodation 10 with 1000 stored lacks 4130, buys 9 units and reaches 5608.
        if (this.replenishments > this.fleetCapabilities.accommodation * 1024L) {
            this.replenishments = this.fleetCapabilities.accommodation * 1024L;
        } else if (this.replenishments < this.fleetCapabilities.accommodation * 513L) {
            long needed = 1L + (this.fleetCapabilities.accommodation * 513L - this.replenishments) / 512L;
            // A foreign market supplies no more than it exports; the fleet's own store is not
            // capped this way.
            if (market != this.freightStore) {
                needed = Math.min(needed, market.getExportAmount(FreightType.SUPPLIES_REPLENISHMENTS));
            }

            long acquired = market.acquire(FreightType.SUPPLIES_REPLENISHMENTS, new LinkedList(), needed);
            this.replenishments += acquired * 512L;
        }

    }

    public void acquireLuxuries() {
        this.luxuryStore.acquireLuxuries(this.freightStore, this.totalInhabitants);
    }

    public void acquireSpareParts(FreightStore market) {
        // Spares are clamped at 600 per maintenance point and refilled below 512, with each unit
        // adding 2048. Maintenance 8 with no spares buys 3 units and reaches 6144, which the next
        // call clamps to 4800.
        if (this.spares > this.fleetCapabilities.maintenance * 600L) {
            this.spares = this.fleetCapabilities.maintenance * 600L;
        } else if (this.spares < this.fleetCapabilities.maintenance * 512L) {
            long needed = 1L + (this.fleetCapabilities.maintenance * 512L - this.spares) / 2048L;
            if (market != this.freightStore) {
                needed = Math.min(needed, market.getExportAmount(FreightType.SUPPLIES_SPARE_PARTS));
            }

            long acquired = market.acquire(FreightType.SUPPLIES_SPARE_PARTS, new LinkedList(), needed);
            // lastSparesTime moves only when some spares actually arrived.
            if (acquired > 0L) {
                this.lastSparesTime = this.context.getClock().getTimeInMillans();
            }

            this.spares += acquired * 2048L;
        }

    }

    public void checkDailyAlerts() {
        if (this.faction != null && this.faction.isPlayerFaction()) {
            // An alert is raised once replenishments fall below the inhabitant count and is
            // retracted only above 32 times that count, so it does not flicker near the threshold.
            // It is raised again if the faction no longer holds the earlier one.
            if (this.replenishments < this.totalInhabitants) {
                if (this.replenishmentsAlert == null || !this.faction.hasAlert(this.replenishmentsAlert)) {
                    this.replenishmentsAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.Supplies, this.getName() + " has run out of replenishments", this, null);
                }
            } else if (this.replenishmentsAlert != null && this.replenishments > this.totalInhabitants * 32L) {
                this.faction.retractAlert(this.replenishmentsAlert);
                this.replenishmentsAlert = null;
            }

            // Spares follow the same pattern, measured against maintenance.
            if (this.spares < this.fleetCapabilities.maintenance) {
                if (this.sparesAlert == null || !this.faction.hasAlert(this.sparesAlert)) {
                    this.sparesAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.Supplies, this.getName() + " has run out of spare parts", this, null);
                }
            } else if (this.sparesAlert != null && this.spares > this.fleetCapabilities.maintenance * 32L) {
                this.faction.retractAlert(this.sparesAlert);
                this.sparesAlert = null;
            }

            // The jump-drive alert is only retracted here; raiseJumpIncapableAlert raises it.
            if (!this.fleetCapabilities.jumpDriveInoperative && this.jumpDriveAlert != null) {
                this.faction.retractAlert(this.jumpDriveAlert);
                this.jumpDriveAlert = null;
            }
        }

    }

    public void raiseJumpIncapableAlert() {
        if (this.faction.isPlayerFaction() && (this.jumpDriveAlert == null || !this.faction.hasAlert(this.jumpDriveAlert))) {
            this.jumpDriveAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.JumpDrive, this.getName() + " is jump incapable", this, null);
        }

    }

    /**
     * Per-species bookkeeping for one transfer. modelCandidates is fixed at the in-range count
     * when built, while acceptable shrinks with each move.
     */
    private final class TransferModel {
        private final InhabitantModel sourceModel;
        private final long modelCandidates;
        private long acceptable;
        private InhabitantModel targetModel;

        private TransferModel(InhabitantModel sourceModel, long modelCandidates, long acceptable) {
            this.sourceModel = sourceModel;
            this.modelCandidates = modelCandidates;
            this.acceptable = acceptable;
            this.targetModel = null;
        }

        public final InhabitantModel getSourceModel() {
            return this.sourceModel;
        }

        /**
         * The target model is looked up or created once and reused for the rest of the transfer.
         */
        public final InhabitantModel getOrCreateTargetModel(Fleet toFleet) {
            if (this.targetModel == null) {
                this.targetModel = toFleet.getOrCreateInhabitantModel(this.sourceModel.getSpecies());
            }

            return this.targetModel;
        }
    }

    /**
     * Returns how many inhabitants of a species the target will take; a result of zero or less
     * leaves that species out.
     */
    private interface SpeciesFilter {
        long accepts(Fleet target, Species species, long inhabitants);
    }
}
