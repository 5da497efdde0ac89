package diaspora.storyline.classic.factions.interior;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.freight.FreightStoreLimits;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.installation.equipment.EquipmentType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MobileHullDesignFactory;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class InteriorClassicFactionController extends AbstractClassicFactionController {

    private final ClassicFactionMerchandisePrices merchandisePrices;

    private final List<MobileHullTypeDesigns> militaryInterdiction = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryTackle = new LinkedList<>();
    private final List<MobileHullDesign> cargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> passengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> extractionDesigns = new LinkedList<>();
    private final List<MobileHullDesign> manufacturingDesigns = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryExport = new LinkedList<>();
    private final List<MobileHullDesign> exportCargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportPassengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportExtractionDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportManufacturingDesigns = new LinkedList<>();

    private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
    private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();

    private static final class MobileHullTypeDesigns {

        private final String type;
        private final int minClassCount;
        private final int maxTypeCount;
        private final List<MobileHullDesign> designs;

        public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, List<MobileHullDesign> designs) {
            this.type = type;
            this.minClassCount = minClassCount;
            this.maxTypeCount = maxTypeCount;
            this.designs = designs;
        }

    }

    private final class NewLegislationTick  implements Runnable {

        public NewLegislationTick() {
        }

        @Override
        public void run() {
            // Both the next due time and the persisted value are computed from the same instant,
            // so a restore through init reschedules at exactly the time this run would have.
            long time = context.getClock().getTimeInMillans();
            long next = time + getLegislativeTickDurationMillans();
            // Stored before the legislation work runs, so the saved next-tick time is already
            // current even if addPendingLegislation throws.
            faction.putAIIntegerValue(149, next);
            try {
                addPendingLegislation(time);
            } finally {
                // Rescheduling sits in finally so a failure in addPendingLegislation does not stop
                // the recurring tick; the same instance is reused each time.
                context.getTaskManager().scheduleAbsolute(this, next);
            }
        }

    }

    private static final class MilitaryTypeTemplate {

        private final List<Emplacement> mountingProportions;

        public MilitaryTypeTemplate(List<Emplacement> mountingProportions) {
            this.mountingProportions = mountingProportions;
        }

    }

    private void createInterdictionCapitalShips(final double hullMassScalar, final double massRatio,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        // TreeMap keeps the type prefixes sorted, so militaryInterdiction is filled in a stable
        // prefix order for a given random sequence.
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        // Sizes start at 5 or 6 and stop once past 50, so the last design is at most 50 SCU.
        while (capitalSCU <= 50) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            // types must hold an entry for every base that getMilitaryTypeBase can return for 5 to
            // 50; a missing entry gives a null type and the mountingProportions access fails.
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "S";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, massRatio, equipments, type.mountingProportions, massRatio * 1.5, manufacturers);
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            // The step grows with the square root of the current size: at 16 SCU the step is 1
            // plus 0 to 3, at 49 SCU it is 1 plus 0 to 6. Because nextInt receives at least 2
            // (sqrt of 5 truncated), the bound is always positive.
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            // Each type group is registered with 2 and 100 as its minimum class count and maximum
            // type count.
            this.militaryInterdiction.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 100, tdesignEntry.getValue()));
        }
    }

    private void createLightCapitalShips(final double hullMassScalar,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        while (capitalSCU <= 50) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "L";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, 0.0d, equipments, type.mountingProportions, 0.0d, manufacturers);
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            this.militaryTackle.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 100, tdesignEntry.getValue()));
        }
    }

    private void createExportCapitalShips(final double hullMassScalar, final double massRatio,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        // Export capital sizes stop at 25 SCU, half the limit of the domestic lines.
        while (capitalSCU <= 25) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "X";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, massRatio, equipments, type.mountingProportions, massRatio * 1.1, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            // Export price is the square of the maintenance SCU truncated to a long; a maintenance
            // of 12.5 gives 156.
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            // Export type groups allow at most 10 of a type, against 100 for domestic lines.
            this.militaryExport.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 10, tdesignEntry.getValue()));
        }
    }

    private void createCargoShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        // Start size is 5 to 8 SCU.
        int shipSCU = 5 + random.nextInt(4);
        // One equipment map is built per line and shared by every design in that loop, so all
        // sizes get the same rolled equipment counts.
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 50 + random.nextInt(25));
        equipments.put(EquipmentType.DeflectorStabliser, 5 + random.nextInt(3));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 30) {
            MobileHullDesign design = createCargo(index++, "TT", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.cargoDesigns.add(design);
            // The step is 4 plus 0 to half the current size minus one; shipSCU stays at least 5
            // here, so nextInt always gets a bound of 2 or more. From 8 SCU the next size is 12 to
            // 15.
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createExportCargoShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        // Export lines start at 10 to 13 SCU, so with the 20 SCU limit only a few sizes come out,
        // and when 13 steps by 4 to 6 it can still produce only two.
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 50 + random.nextInt(25));
        equipments.put(EquipmentType.DeflectorStabliser, 5 + random.nextInt(3));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 20) {
            MobileHullDesign design = createCargo(index++, "XTT", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportCargoDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createPassengerShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 5 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorStabliser, 1 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 25) {
            MobileHullDesign design = createPassenger(index++, "TP", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.passengerDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createExportPassengerShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorStabliser, 1 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 20) {
            MobileHullDesign design = createPassenger(index++, "XTP", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportPassengerDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createExtractionShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 5 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getExtractionMountingProportions();
        int index = 0;
        while (shipSCU <= 35) {
            MobileHullDesign design = createExtraction(index++, "TX", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.extractionDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createExportExtractionShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getExtractionMountingProportions();
        int index = 0;
        while (shipSCU <= 22) {
            MobileHullDesign design = createExtraction(index++, "XTX", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportExtractionDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createManufacturingShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        // Manufacturing starts at 10 to 13 SCU, above the 5 to 8 of the other civilian lines.
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getIndustryMountingProportions();
        int index = 0;
        while (shipSCU <= 40) {
            MobileHullDesign design = createManufacturing(index++, "TF", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.manufacturingDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private void createExportManufacturingShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getIndustryMountingProportions();
        int index = 0;
        while (shipSCU <= 24) {
            MobileHullDesign design = createManufacturing(index++, "XTF", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportManufacturingDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    private MobileHullDesign createPinnace(final int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        // Pinnaces use the fixed type string "PI" rather than the prefix used in the UID.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index), "PI",
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, 0, 0, 0, 0, 3, 0, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Military
        );
    }

    private MobileHullDesign createCapital(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final double exportDemand, final List<ShipManufacturer> manufacturers) {
        // The post-increment on index only changes the local copy; the caller's index is advanced
        // separately.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 5, 1, 1, 0,
                null, equipments, exportDemand, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Military
        );
    }

    private MobileHullDesign createCargo(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 1000, 1, 1, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Cargo
        );
    }

    private MobileHullDesign createPassenger(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix, 
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 2, 50, 50, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Habitat
        );
    }

    private MobileHullDesign createExtraction(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 75, 1, 1, 500,
                MobileHullDesignFactory.EXTRACTION_REFINERY_FACTORY_TEMPLATE, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Extraction
        );
    }

    private MobileHullDesign createManufacturing(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        // Refinery capacity steps by size: above 20 SCU gets 10000, 16 to 20 gets 5000, and 20 or
        // less below that gets 1600.
        int refinery = 0;
        if (shipSCU > 20) {
            refinery = 10000;
        } else if (shipSCU > 15) {
            refinery = 5000;
        } else {
            refinery = 1600;
        }
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, refinery, 400, 1, 1, 500,
                MobileHullDesignFactory.MANUFACTURING_FACTORY_TEMPLATE, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Manufacturing
        );
    }

    @Override
    public void init(DiasporaContext context) {
        super.init(context);
        // Markets must be added before initMarket and updateMarkets so that both hub stores take
        // part in the first price update.
        merchandisePrices.init(context);
        merchandisePrices.addMarket(HUB_LIMITS);
        merchandisePrices.addMarket(HUB_LIMITS_REFUGEES);
        initMarket();
        this.merchandisePrices.updateMarkets();
        this.faction.getGovernment().initMetrics(this.faction.getGovernmentMetrics(), context.getRandomizer());
        // The daily tick is only resumed when a saved time exists; with no saved value it is not
        // scheduled here.
        Long dailyTime = faction.getAIIntegerValue(123);
        if (dailyTime != null) {
            context.getTaskManager().scheduleAbsolute(DAILY_TICK, dailyTime);
        }
        {
            Long nextTreatyTick = this.faction.getAIIntegerValue(117);
            long timeTreatyTick;
            // On first start the treaty tick time is computed and saved; on reload the saved time
            // is reused so the schedule survives a restart.
            if (nextTreatyTick == null) {
                timeTreatyTick = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans();
                this.faction.putAIIntegerValue(117, timeTreatyTick);
            } else {
                timeTreatyTick = nextTreatyTick;
            }
            context.getTaskManager().scheduleAbsolute(new FactionTreatyOpinionTick(), timeTreatyTick);
        }
        {
            // With pending legislation the check wakes at the earliest deadline; otherwise it runs
            // after the default interval.
            if (faction.getPendingLegislationCount() > 0) {
                // Wake up at the earliest pending deadline
                long deadline = -1;
                for (PendingLegislation pendingLegislation : faction.getPendingLegislation()) {
                    // Deadlines start from -1 as "unset", so the first entry always wins and any
                    // later smaller deadline replaces it.
                    if (deadline < 0 || pendingLegislation.getDeadlineMillans() < deadline) {
                        deadline = pendingLegislation.getDeadlineMillans();
                    }
                }
                context.getTaskManager().scheduleAbsolute(new CheckPendingLegislationTick(), deadline);
            } else {
                context.getTaskManager().scheduleAbsolute(new CheckPendingLegislationTick(), context.getClock().getTimeInMillans() + getPendingLegislationTickTimeMillans());
            }
        }
        {
            // The legislation tick uses saved key 149, the same key NewLegislationTick updates on
            // each run.
            Long nextLegislationTick = this.faction.getAIIntegerValue(149);
            long timeLegislationTick;
            if (nextLegislationTick == null) {
                timeLegislationTick = context.getClock().getTimeInMillans() + getLegislativeTickDurationMillans();
                this.faction.putAIIntegerValue(149, timeLegislationTick);
            } else {
                timeLegislationTick = nextLegislationTick;
            }
            context.getTaskManager().scheduleAbsolute(new NewLegislationTick(), timeLegislationTick);
        }
        {
            // Local traffic is not persisted; it is always scheduled one interval after the
            // current time.
            long nextLocalTrafficTick = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
            context.getTaskManager().scheduleAbsolute(new FactionTrafficTick(), nextLocalTrafficTick);
        }
   }


    @Override
    public void recover(RecoveryYellowPages recoveryYellowPages) {
        super.recover(recoveryYellowPages);
        // The loop variable shadows the faction field; this.faction is the controller's own
        // faction and the loop value is the other party.
        for (Faction faction : context.getFactionManager().getFactions()) {
            // Entries in the faction list can be null and are skipped.
            if (faction == null) {
                continue;
            }
            // Groups not listed get no modifier change from this switch.
            switch (faction.getGroup()) {
                case Outcast: {
                    // Outcast factions get an Animosity modifier of -20.
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity, -20);
                    break;
                }
                case Empire:
                // Empire and Federation share a Kindred modifier of 10, half the 20 given to other
                // Interior factions.
                case Federation: {
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred, 10);
                    break;
                }
                // This case also matches this controller's own faction when it is Interior, so its
                // relation to itself gets the Kindred modifier too.
                case Interior:
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred, 20);
                    break;
            }
        }
    }

}
