/*
 * Holds the decoded fields of a saved fleet and later builds a live Fleet from them. Decoders fill
 * it through one of two constructors; the shorter one sets the last spares time to 0 for formats
 * that lack it. The constructor wraps the raw inhabitant data in a single inhabitant model. create
 * then recovers that model, applies the stored values, initialises the fleet, assigns the faction,
 * and attaches each member under a new ship UID. Last, it places the fleet at the origin with zero
 * rotation.
 */
package diaspora.game;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.species.InhabitantDatum;
import diaspora.species.InhabitantModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An encoded fleet for serialisation
 * 
 */
public class EncodedFleet
{

    /**
     * The UUID strings are kept as read; create names the descriptor from its own
     * schwarzschildUUID argument, not from this stored field.
     */
    private final String fleetUUID;
    private final String schwarzschildUUID;
    private final String name;
    private final FreightStore freightStore;
    private final Designation designation;
    private final List<FleetMember> members;
    private final Collection<InhabitantModel> inhabitants;
    private final long replenishments;
    private final long spares;
    private final int culturalFactor;
    private final long lastSparesTime;
    private final Map<FreightType, Long> luxuries;

    /**
     * For formats that store no last spares time; it starts at 0.
     */
    public EncodedFleet(String fleetUUID, String schwarzschildUUID, String name, FreightStore freightStore,
            Designation designation, List<FleetMember> members, Collection<InhabitantDatum> inhabitantData,
            long replenishments, long spares, int culturalFactor, Map<FreightType, Long> luxuries)
    {
        this(fleetUUID, schwarzschildUUID, name, freightStore, designation, members, inhabitantData, replenishments,
                spares, culturalFactor, 0L, luxuries);
    }

    public EncodedFleet(String fleetUUID, String schwarzschildUUID, String name, FreightStore freightStore,
            Designation designation, List<FleetMember> members, Collection<InhabitantDatum> inhabitantData,
            long replenishments, long spares, int culturalFactor, long lastSparesTime, Map<FreightType, Long> luxuries)
    {
        this.fleetUUID = fleetUUID;
        this.schwarzschildUUID = schwarzschildUUID;
        this.name = name;
        this.freightStore = freightStore;
        this.designation = designation;
        this.members = members;
        this.replenishments = replenishments;
        this.spares = spares;
        this.culturalFactor = culturalFactor;
        this.lastSparesTime = lastSparesTime;
        this.luxuries = luxuries;

        // A single inhabitant model holds all the inhabitant data
        this.inhabitants = new LinkedList<InhabitantModel>();
        // 0L matches the value FleetEncoder passes to getInhabitantModel when it collects the
        // inhabitant data to save.
        InhabitantModel inhabitantModel = new InhabitantModel(0L, 256, 0);
        inhabitantModel.setInhabitantData(inhabitantData);
        this.inhabitants.add(inhabitantModel);
    }

    /**
     * Can be called on one instance only with care: the same member and inhabitant model objects
     * are reused and given new UIDs on each call.
     */
    public Fleet create(DiasporaContext context, Faction faction, String schwarzschildUUID)
    {
        // Create the fleet descriptor
        FleetDescriptor descriptor = new FleetDescriptor(schwarzschildUUID, name);

        // The fleet starts with no members; they join it below through setFleet.
        Fleet fleet = new Fleet(descriptor, freightStore, new NavigationalConfiguration(), null,
                new LinkedList<FleetMember>(), null, null, null);

        // Recover the inhabitants with the context
        for (InhabitantModel inhabitantModel : inhabitants)
        {
            // Models are recovered with the context before they are handed to the fleet below.
            inhabitantModel.recover(context);
        }

        // The stored values are applied before init, so init runs with them already set.
        fleet.setDesignation(designation);
        fleet.setInhabitantModels(inhabitants);
        fleet.setReplenishments(replenishments);
        fleet.setSpares(spares);
        fleet.setCulturalFactor(culturalFactor);
        fleet.setLastSparesTime(lastSparesTime);
        fleet.setLuxuries(luxuries);

        // Init ready to load
        fleet.init(context);

        // Set the faction
        fleet.setFaction(faction);

        // Now add ships
        for (FleetMember fleetMember : members)
        {
            // We create new uid's for the members
            fleetMember.setUID(context.getUIDManager().obtainShipUID());

            // Init with context
            fleetMember.init(context);

            // Add to the fleet
            fleetMember.setFleet(fleet);

            // Recover the member
            fleetMember.recover();
        }

        // Now set the location
        fleet.setLocation(0d, 0d);
        // No position or heading is stored in this object, so every created fleet starts at the
        // origin with zero rotation.
        fleet.rotate(0d);

        return fleet;
    }

    public String getFleetUUID()
    {
        return fleetUUID;
    }

    public String getSchwarzschildUUID()
    {
        return schwarzschildUUID;
    }
}
