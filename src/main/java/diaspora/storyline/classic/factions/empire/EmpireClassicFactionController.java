package diaspora.storyline.classic.factions.empire;
import diaspora.faction.Faction;
import diaspora.faction.FactionFleetAction;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.DesignationCountFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {

    /**
     * Groups hull designs that share one type code with the class count and type count bounds that
     * apply to that group.
     */
    private final static class MobileHullTypeDesigns {
        /**
         * Lower bound on the count of this type's hulls; for example the ISL entry asks for at
         * least 4 and allows up to 20.
         */
        private final int minClassCount;
        private final int maxTypeCount;
        private final String type;
        private final MobileHullDesign[] designs;

        public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, MobileHullDesign[] designs) {
            this.type = type;
            this.minClassCount = minClassCount;
            this.maxTypeCount = maxTypeCount;
            this.designs = designs;
        }
    }

    /**
     * Assault and defence fleets share the same size cap of 1000.
     */
    private static final int ASSAULT_MAX_FLEET_SIZE = 1000;

    private static final int DEFENCE_MAX_FLEET_SIZE = 1000;

    /**
     * Tick intervals are powers of two, possibly times a small factor; the scout interval 3 << 26
     * is three times 1 << 26, that is 201326592, which lies between the freight and shipyard
     * intervals.
     */
    private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 1l << 27;

    private static final long BASE_FREIGHT_TICK_TIME_MILLANS = 1l << 26;

    private static final long BASE_SCOUT_TICK_TIME_MILLANS = 3l << 26;

    /**
     * 2 << 32 equals 1 << 33, twice the assault interval of 1 << 32, so a scout lasts two assault
     * ticks.
     */
    private static final long SCOUT_ENDURANCE_MILLANS = 2l << 32;

    private static final long BASE_SEED_TICK_TIME_MILLANS = 1l << 29;

    private static final long BASE_ASSAULT_TICK_TIME_MILLANS = 1l << 32;

    private static final long BASE_DEFENCE_TICK_TIME_MILLANS = 1l << 31;

    /**
     * The shortest interval here; the shipyard interval of 1 << 27 is 32 times as long.
     */
    private static final long BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS = 1l << 22;

    /**
     * Hash set, so each transport fleet is tracked at most once and iteration order is not
     * defined.
     */
    private final Set<Fleet> interSystemTransportFleets = new HashSet<>();

    /**
     * Tree map keyed by system UID, so there is at most one scout fleet per system and iteration
     * follows UID order.
     */
    private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<>();

    private final ClassicFactionMerchandisePrices merchandisePrices;

    /**
     * Route filter that keeps this faction's movements away from systems where they would meet
     * hostile forces, so routes planned with it avoid contested systems.
     */
    protected final RouteConstraint passiveRouteConstraint = new RouteConstraint() {

        @Override
        public boolean accepts(SolarModel model) {
            // An occupying faction other than this one and the player's blocks the route only when
            // it is hostile towards this faction; neutral or friendly occupants never block it.
            for (Faction faction : model.getOccupyingFactions()) {
                if (faction != EmpireClassicFactionController.this.faction && !faction.isPlayerFaction()) {
                    if (faction.isHostileTowards(EmpireClassicFactionController.this.faction)) {
                        return false;
                    }
                }
            }
            // Player fleets block the route only when this faction is hostile to the player and
            // the system's UID is in storyline AI string set 3; otherwise their presence is
            // ignored.
            if (model.hasPlayerFleets()) {
                if (EmpireClassicFactionController.this.faction.isHostileTowardsPlayer()) {
                    if (EmpireClassicFactionController.this.context.getStoryline().getAIStringSetValues(3).contains(model.getUID())) {
                        return false;
                    }
                }
            }
            return true;
        }
    };

    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();

    private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();

    /**
     * Counter starting at zero on each new controller.
     */
    private int controlSN = 0;

    /**
     * Per-fleet action run by the daily tick: AI integer value 100 on a fleet selects which base
     * or outpost composition check applies, and fleets without that value are left untouched.
     */
    private final FactionFleetAction FLEET_DESIRED_VOLUME_ACTION = new FactionFleetAction() {

        // One composition instance is reused for every fleet, so apply must not run for two fleets
        // at once; the daily tick holds the controller lock while applying it.
        private final DesignationCountFleetComposition fleetComposition = new DesignationCountFleetComposition();

        @Override
        public void apply(Fleet fleet) {
            // Refreshes the reused composition from this fleet before any check reads it, so no
            // counts carry over from the previously visited fleet.
            fleet.getFleetComposition(this.fleetComposition);
            Long aiIntegerValue = fleet.getAIIntegerValue(100);
            if (aiIntegerValue != null) {
                // The scale is computed once here and passed to whichever check runs, so every
                // check sees the same value for this fleet.
                final int i = EmpireClassicFactionController.this.getFleetScale(fleet);
                // Values not listed here fall through without action, so a fleet tagged with any
                // other value gets no composition check.
                switch (aiIntegerValue.intValue()) {
                    // Each case also needs its anchor to be present (linked planet, orbited
                    // resource field or orbited object); without it the fleet is skipped instead
                    // of being checked against a missing anchor.
                    case 1:
                        if (fleet.getLinkedPlanet() != null) {
                            EmpireClassicFactionController.this.checkPlanetaryBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 2:
                        if (fleet.getOrbitingResourceField() != null) {
                            EmpireClassicFactionController.this.checkBeltBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 12:
                        if (fleet.getOrbitingResourceField() != null) {
                            EmpireClassicFactionController.this.checkFilamentBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 16:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkNavalBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 19:
                        if (fleet.getLinkedPlanet() != null) {
                            EmpireClassicFactionController.this.checkPlanetaryMineComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 22:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkMajorOutpostComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 23:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkMinorOutpostComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                }
            }
        }
    };

    private final Runnable DAILY_TICK = new Runnable() {

        @Override
        public void run() {
            // The lock serialises the daily pass with other work on this controller, so fleets and
            // the faction's AI values are not changed under it mid-pass.
            final ReentrantLock lock = EmpireClassicFactionController.this.getLock();
            lock.lock();
            try {
                EmpireClassicFactionController.this.faction.apply(EmpireClassicFactionController.this.FLEET_DESIRED_VOLUME_ACTION);
                // Runs after all fleets have been visited, so the faction's AI integer value 123
                // is cleared once per daily tick whether or not any check ran.
                EmpireClassicFactionController.this.faction.removeAIIntegerValue(123);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public String toString() {
            // Names the ticker after the faction so each faction's ticker can be told apart in
            // logs and debugging output.
            return EmpireClassicFactionController.this.faction.getName() + " daily ticker";
        }
    };

    /**
     * Equal to the assault interval of 1 << 32.
     */
    private static final long BASE_TREATY_OPINION_TICK_TIME_MILLANS = 1l << 32;

    /**
     * Designs offered for export, grouped by type; each group gives its own minimum and maximum
     * counts.
     */
    private static final MobileHullTypeDesigns[] EXPORT = {
        new MobileHullTypeDesigns("XGA", 2, 5, new MobileHullDesign[]{
            EmpireGroupStaticData.XGA_VENTURE,}),
        new MobileHullTypeDesigns("XFAS", 2, 6, new MobileHullDesign[]{
            EmpireGroupStaticData.XFA_SWORD,
            EmpireGroupStaticData.XFA_TRIUMPH,}),
        new MobileHullTypeDesigns("XFB", 1, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XFB_FABRICATOR,}),
        new MobileHullTypeDesigns("XFR", 1, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XFR_REFINERY,}),
        new MobileHullTypeDesigns("XPV", 1, 2, new MobileHullDesign[]{
            EmpireGroupStaticData.XPV_FERRY,}),
        new MobileHullTypeDesigns("XTV", 2, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XTV_TYPE_II}),};

    /**
     * Military hull groups with their count bounds; larger types allow higher maximums, from 20
     * for the smaller groups up to 100 for the largest.
     */
    private static final MobileHullTypeDesigns[] MILITARY_STATIC = {
        new MobileHullTypeDesigns("ISL", 4, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.ISL_MARKSMAN,}),
        new MobileHullTypeDesigns("IPL", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IPL_UPHOLDER,}),
        new MobileHullTypeDesigns("IGL", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGL_HALBERD,
            EmpireGroupStaticData.IGL_HERALD,
            EmpireGroupStaticData.IGL_HAVOC,
            EmpireGroupStaticData.IGL_HURRICANE,
            EmpireGroupStaticData.IGL_HUNTER}),
        new MobileHullTypeDesigns("IGA", 1, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE}),
        new MobileHullTypeDesigns("IFA", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFA_GLADIATOR,
            EmpireGroupStaticData.IFA_GAUNTLET,
            EmpireGroupStaticData.IFA_GLORY,
            EmpireGroupStaticData.IFA_GALLANT,}),
        new MobileHullTypeDesigns("IFX", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFX_DECADE,
            EmpireGroupStaticData.IFX_DISPATCH,
            EmpireGroupStaticData.IFX_DEVASTATION,
            EmpireGroupStaticData.IFX_DEFIANCE}),
        new MobileHullTypeDesigns("IFL", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFL_CONFLICT,
            EmpireGroupStaticData.IFL_CRESCENT,
            EmpireGroupStaticData.IFL_CHIEFTAIN,
            EmpireGroupStaticData.IFL_CONQUEST}),
        new MobileHullTypeDesigns("IDA", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDA_PALADIN,
            EmpireGroupStaticData.IDA_PATHFINDER,
            EmpireGroupStaticData.IDA_PATRIOT,
            EmpireGroupStaticData.IDA_PRUDENT,
            EmpireGroupStaticData.IDA_PROTECTOR,
            EmpireGroupStaticData.IDA_POWERFUL}),
        new MobileHullTypeDesigns("IDX", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDX_RANGER,
            EmpireGroupStaticData.IDX_RAPID,
            EmpireGroupStaticData.IDX_ROBUST,
            EmpireGroupStaticData.IDX_REPULSE,
            EmpireGroupStaticData.IDX_REGENT,
            EmpireGroupStaticData.IDX_RESOLUTE}),
        new MobileHullTypeDesigns("IDL", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDL_FIERCE,
            EmpireGroupStaticData.IDL_FENCER,
            EmpireGroupStaticData.IDL_FEARLESS,
            EmpireGroupStaticData.IDL_FERVENT,
            EmpireGroupStaticData.IDL_FURIOUS,
            EmpireGroupStaticData.IDL_FORMIDABLE}),
        new MobileHullTypeDesigns("ICA", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICA_TORRENT,
            EmpireGroupStaticData.ICA_TEMPEST,
            EmpireGroupStaticData.ICA_THUNDERER,
            EmpireGroupStaticData.ICA_TORNADO,
            EmpireGroupStaticData.ICA_TEMPLAR,
            EmpireGroupStaticData.ICA_TURBULENT,
            EmpireGroupStaticData.ICA_TORMENTOR,
            EmpireGroupStaticData.ICA_TENACIOUS}),
        new MobileHullTypeDesigns("ICX", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICX_AGGRESSOR,
            EmpireGroupStaticData.ICX_AFFRAY,
            EmpireGroupStaticData.ICX_ASSAULT,
            EmpireGroupStaticData.ICX_AVENGER,
            EmpireGroupStaticData.ICX_ADAMANT,
            EmpireGroupStaticData.ICX_ASSURANCE,
            EmpireGroupStaticData.ICX_ASCENSION,
            EmpireGroupStaticData.ICX_ARROGANT}),
        new MobileHullTypeDesigns("ICL", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICL_SABRE,
            EmpireGroupStaticData.ICL_STALKER,
            EmpireGroupStaticData.ICL_SCIMITAR,
            EmpireGroupStaticData.ICL_SCEPTRE,
            EmpireGroupStaticData.ICL_SENTINEL,
            EmpireGroupStaticData.ICL_STORM,
            EmpireGroupStaticData.ICL_STAUNCH,
            EmpireGroupStaticData.ICL_STOIC}),
        new MobileHullTypeDesigns("IBB", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBB_VENDETTA,
            EmpireGroupStaticData.IBB_VINDICTIVE,
            EmpireGroupStaticData.IBB_VALOROUS,
            EmpireGroupStaticData.IBB_VALIANT,
            EmpireGroupStaticData.IBB_VICTORY,
            EmpireGroupStaticData.IBB_VANQUISHER,
            EmpireGroupStaticData.IBB_VENERABLE,
            EmpireGroupStaticData.IBB_VENGEANCE}),
        new MobileHullTypeDesigns("IBX", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBX_INTEGRITY,
            EmpireGroupStaticData.IBX_INDIGNANT,
            EmpireGroupStaticData.IBX_IMPERIAL,
            EmpireGroupStaticData.IBX_IMPLACABLE,
            EmpireGroupStaticData.IBX_INDOMITABLE,
            EmpireGroupStaticData.IBX_IRRESISTABLE}),
        new MobileHullTypeDesigns("IBL", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBL_DEFENCE,
            EmpireGroupStaticData.IBL_DISRUPTOR,
            EmpireGroupStaticData.IBL_DIRECTOR}),
        new MobileHullTypeDesigns("IBA", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBA_EXECUTOR})};

    /**
     * Flat list of military designs without count bounds; it repeats designs from the grouped
     * table in an interleaved order that differs from it.
     */
    private static final MobileHullDesign[] MILITARY_EXCESS = {
        EmpireGroupStaticData.IGA_ENDEAVOUR,
        EmpireGroupStaticData.IGA_ESCAPADE,
        EmpireGroupStaticData.IGL_HURRICANE,
        EmpireGroupStaticData.IGL_HUNTER,
        EmpireGroupStaticData.IFX_DISPATCH,
        EmpireGroupStaticData.IFX_DECADE,
        EmpireGroupStaticData.IFL_CRESCENT,
        EmpireGroupStaticData.IFL_CONFLICT,
        EmpireGroupStaticData.IFA_GLADIATOR,
        EmpireGroupStaticData.IFA_GAUNTLET,
        EmpireGroupStaticData.IFX_DEVASTATION,
        EmpireGroupStaticData.IFX_DEFIANCE,
        EmpireGroupStaticData.IFL_CONQUEST,
        EmpireGroupStaticData.IFL_CHIEFTAIN,
        EmpireGroupStaticData.IFA_GLORY,
        EmpireGroupStaticData.IFA_GALLANT,
        EmpireGroupStaticData.IDX_RAPID,
        EmpireGroupStaticData.IDX_RANGER,
        EmpireGroupStaticData.IDL_FIERCE,
        EmpireGroupStaticData.IDL_FENCER,
        EmpireGroupStaticData.IDA_PALADIN,
        EmpireGroupStaticData.IDA_PATHFINDER,
        EmpireGroupStaticData.IDL_FEARLESS,
        EmpireGroupStaticData.IDL_FERVENT,
        EmpireGroupStaticData.IDX_ROBUST,
        EmpireGroupStaticData.IDX_REPULSE,
        EmpireGroupStaticData.IDA_PATRIOT,
        EmpireGroupStaticData.IDA_PRUDENT,
        EmpireGroupStaticData.IDX_REGENT,
        EmpireGroupStaticData.IDX_RESOLUTE,
        EmpireGroupStaticData.IDL_FURIOUS,
        EmpireGroupStaticData.IDL_FORMIDABLE,
        EmpireGroupStaticData.IDA_PROTECTOR,
        EmpireGroupStaticData.IDA_POWERFUL,
        EmpireGroupStaticData.ICX_AGGRESSOR,
        EmpireGroupStaticData.ICX_AFFRAY,
        EmpireGroupStaticData.ICL_SABRE,
        EmpireGroupStaticData.ICL_STALKER,
        EmpireGroupStaticData.ICA_TORRENT,
        EmpireGroupStaticData.ICA_TEMPEST,
        EmpireGroupStaticData.ICX_ASSAULT,
        EmpireGroupStaticData.ICX_AVENGER,
        EmpireGroupStaticData.ICL_SCIMITAR,
        EmpireGroupStaticData.ICL_SCEPTRE,
        EmpireGroupStaticData.ICA_THUNDERER,
        EmpireGroupStaticData.ICA_TORNADO,
        EmpireGroupStaticData.ICX_ADAMANT,
        EmpireGroupStaticData.ICX_ASSURANCE,
        EmpireGroupStaticData.ICA_TEMPLAR,
        EmpireGroupStaticData.ICA_TURBULENT,
        EmpireGroupStaticData.ICL_SENTINEL,
        EmpireGroupStaticData.ICL_STORM,
        EmpireGroupStaticData.ICX_ASCENSION,
        EmpireGroupStaticData.ICX_ARROGANT,
        EmpireGroupStaticData.ICL_STAUNCH,
        EmpireGroupStaticData.ICL_STOIC,
        EmpireGroupStaticData.ICA_TORMENTOR,
        EmpireGroupStaticData.ICA_TENACIOUS,
        EmpireGroupStaticData.IBB_VENDETTA,
        EmpireGroupStaticData.IBX_INTEGRITY,
        EmpireGroupStaticData.IBB_VINDICTIVE,
        EmpireGroupStaticData.IBX_INDIGNANT,
        EmpireGroupStaticData.IBL_DEFENCE,
        EmpireGroupStaticData.IBB_VALOROUS,
        EmpireGroupStaticData.IBX_IMPERIAL,
        EmpireGroupStaticData.IBB_VALIANT,
        EmpireGroupStaticData.IBX_IMPLACABLE,
        EmpireGroupStaticData.IBL_DISRUPTOR,
        EmpireGroupStaticData.IBB_VICTORY,
        EmpireGroupStaticData.IBX_INDOMITABLE,
        EmpireGroupStaticData.IBB_VANQUISHER,
        EmpireGroupStaticData.IBX_IRRESISTABLE,
        EmpireGroupStaticData.IBL_DIRECTOR,
        EmpireGroupStaticData.IBB_VENERABLE,
        EmpireGroupStaticData.IBB_VENGEANCE,
        EmpireGroupStaticData.IBA_EXECUTOR};

    /**
     * Guard groups are a subset of the military types and mostly raise the minimum to 2, with the
     * single-design IBA group kept at 1.
     */
    private static final MobileHullTypeDesigns[] MILITARY_GUARD = {
        new MobileHullTypeDesigns("IGA", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE}),
        new MobileHullTypeDesigns("IFA", 2, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFA_GLADIATOR,
            EmpireGroupStaticData.IFA_GAUNTLET,
            EmpireGroupStaticData.IFA_GLORY,
            EmpireGroupStaticData.IFA_GALLANT}),
        new MobileHullTypeDesigns("IDA", 2, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDA_PALADIN,
            EmpireGroupStaticData.IDA_PATHFINDER,
            EmpireGroupStaticData.IDA_PATRIOT,
            EmpireGroupStaticData.IDA_PRUDENT,
            EmpireGroupStaticData.IDA_PROTECTOR,
            EmpireGroupStaticData.IDA_POWERFUL}),
        new MobileHullTypeDesigns("ICA", 2, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICA_TORRENT,
            EmpireGroupStaticData.ICA_TEMPEST,
            EmpireGroupStaticData.ICA_THUNDERER,
            EmpireGroupStaticData.ICA_TORNADO,
            EmpireGroupStaticData.ICA_TEMPLAR,
            EmpireGroupStaticData.ICA_TURBULENT,
            EmpireGroupStaticData.ICA_TORMENTOR,
            EmpireGroupStaticData.ICA_TENACIOUS}),
        new MobileHullTypeDesigns("IBB", 2, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBB_VENDETTA,
            EmpireGroupStaticData.IBB_VINDICTIVE,
            EmpireGroupStaticData.IBB_VALOROUS,
            EmpireGroupStaticData.IBB_VALIANT,
            EmpireGroupStaticData.IBB_VICTORY,
            EmpireGroupStaticData.IBB_VANQUISHER,
            EmpireGroupStaticData.IBB_VENERABLE,
            EmpireGroupStaticData.IBB_VENGEANCE}),
        new MobileHullTypeDesigns("IBA", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBA_EXECUTOR})
    };
}
