/*
 * Decodes one save-stream format level on top of AbstractDecoder9, reading game settings, galactic
 * claim data and fleets field by field in the order they were written. Each read method pulls its
 * values one after another from the shared stream, so every method must consume exactly its
 * record's fields for the next reader to start in the right place. readGalacticModelSaveData
 * chains UID sets, claims and conquest claims. readFleet reads a common fleet record, then either
 * a player-only block or a single tracked value depending on the owner, and only after that
 * decides whether to return the fleet.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.settings.SettingsManager;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AbstractDecoder10 extends AbstractDecoder9 {

    public AbstractDecoder10(InputStream inStream,GameProgressDialog progressDialog) {
        super(inStream,progressDialog);
    }

    /**
     * Builds a fresh SettingsManager from nine values in stream order: two build rates, the
     * storyline rate, a flag int, two AI factors, the research rate and two hostility ints.
     * Swapping any two reads would misalign every later field.
     */
    protected SettingsManager readSettingsManager() throws IOException {
        SettingsManager mgr = new SettingsManager();
        mgr.recoverPlayerBuildRate(readDouble());
        mgr.recoverAIBuildRate(readDouble());
        mgr.recoverStorylineProgressionRate(readDouble());
        mgr.recoverFlags(readInt());
        mgr.recoverAISupportFactor(readDouble());
        mgr.recoverAIInfluenceFactor(readDouble());
        mgr.recoverResearchRate(readDouble());
        mgr.recoverInteriorHostility(readInt());
        mgr.recoverOutcastHostility(readInt());
        return mgr;
    }
    
    /**
     * The four parts come one after another from the same stream, so the order of these four
     * statements is the on-disk layout.
     */
    protected GalacticModelSaveData readGalacticModelSaveData() throws IOException {
        Set<String> systemUIDs = readUIDs();
        Set<String> cordonUIDs = readUIDs();
        Map claims = readClaims();
        Map<String,Pair<String,Long>> conquestClaims = readConquestClaims();
        return new GalacticModelSaveData(systemUIDs,cordonUIDs,claims,conquestClaims);
    }

    /**
     * Reads a count followed by that many triples of system UID, claim UID and claim length, so a
     * count of 2 consumes six values. A zero or negative count yields an empty map. Keys come out
     * sorted by system UID, and a repeated UID keeps only the last pair read.
     */
    protected Map<String,Pair<String,Long>> readConquestClaims() throws IOException {
        Map<String,Pair<String,Long>> claims = new TreeMap<String,Pair<String,Long>>();
        int claimCount = readInt();
        for (int i = 0; i < claimCount; i++) {
            String systemUID = readString();
            String claimUID = readString();
            long claimLength = readLong();
            claims.put(systemUID,new Pair<String,Long>(claimUID,claimLength));
        }
        return claims;
    }
    
    protected Fleet readFleet(Faction owner) throws IOException {
        // Java evaluates arguments left to right, so the first string read becomes the
        // descriptor's first argument.
        FleetDescriptor descriptor = new FleetDescriptor(readString(),readString());
        // Only a key is stored in the stream; the constraint object comes from the owner's lookup.
        PlayerRouteConstraint constraint = owner.getRouteConstraint(readString());
        // The limits name is read before the freight contents because the inner call runs first.
        FreightStore fleetFreight = readFreightStore(owner.getFreightStoreLimits(readString()));
        NavigationalConfiguration navConfig = readNavigationalConfiguration();
        LinkedList motionSegments = readMotionSegments();
        String label = readString();
        String linkedPlanetUID = readString();
        Designation designation = readDesignation();
        RecoverableOrbitingConfiguration orbit = readOrbitingConfiguration();
        RecoverableTask task = readFleetTask();
        int flags = readInt();
        List<FleetMember> fleetMembers = readFleetMembers(owner);
        
        // The three AI context maps follow the member list in the stream and are attached after
        // construction.
        Map<Integer,String> stringContext = readAIStringContext();
        Map<Integer,Long> integerContext = readAIIntegerContext();
        Map<Integer,Set<String>> stringCollectionContext = readAIStringSetContext();

        Fleet fleet = new Fleet(descriptor,fleetFreight,navConfig,motionSegments,fleetMembers,label,orbit,task);
        fleet.setDesignation(designation);
        fleet.setLinkedPlanetUID(linkedPlanetUID);
        fleet.setAIStringContext(stringContext);
        fleet.setAIIntegerContext(integerContext);
        fleet.setAIStringSetContext(stringCollectionContext);
        fleet.setRouteConstraint(constraint);
        fleet.setFlags(flags);
        
        // Player fleets carry an extra block of inhabitant, supply and luxury data; other owners
        // store just one tracked value, read in the else branch.
        if (owner.isPlayerFaction()) {   
            Collection inhabitants = readInhabitants();
            List<InhabitantModel> inhabitantModels = new LinkedList<InhabitantModel>();
            // All inhabitants read for this fleet go into this single model.
            InhabitantModel model = new InhabitantModel(0,256,0);
            model.setInhabitantData(inhabitants);
            inhabitantModels.add(model);
            
            long replenishments = readLong();
            long spares = readLong();
            long munitionsNovaRemainder = readLong();
            long munitionsComplexNovaRemainder = readLong();
            long munitionsAntimatterRemainder = readLong();
            long munitionsCollapsedAntimatterRemainder = readLong();
            long munitionsMirrorFieldRemainder = readLong();
            long munitionsAblativeArmourRemainder = readLong();
            long hullRepairRemainder = readLong();
            int culturalFactor = readInt();
            long lastReplenishmentTime = readLong();
            
            Map<FreightType,Long> luxuries = new EnumMap<FreightType,Long>(FreightType.class);
            int luxuryCount = readInt();
            for (int i = 0; i < luxuryCount; i++) {
                String luxuryName = readString();
                long units = readLong();
                // unknown luxury types are skipped
                try {
                    // The units value is already read before the name is checked, so a skipped
                    // entry still leaves the stream at the next luxury.
                    FreightType type = FreightType.valueOf(luxuryName);
                    luxuries.put(type,units);
                } catch (IllegalArgumentException ex) {}            
            }
            
            // Limits come from the owner under a fixed key rather than from the stream.
            InhabitantLimits inhabitantLimits = owner.getInhabitantLimits("Human");
            
            fleet.setInhabitantModels(inhabitantModels);
            fleet.setReplenishments(replenishments);
            fleet.setSpares(spares);
            fleet.setMunitionsNovaRemainder(munitionsNovaRemainder);
            fleet.setMunitionsComplexNovaRemainder(munitionsComplexNovaRemainder);
            fleet.setMunitionsAntimatterRemainder(munitionsAntimatterRemainder);
            fleet.setMunitionsCollapsedAntimatterRemainder(munitionsCollapsedAntimatterRemainder);
            fleet.setMunitionsMirrorFieldRemainder(munitionsMirrorFieldRemainder);
            fleet.setMunitionsAblativeArmourRemainder(munitionsAblativeArmourRemainder);
            fleet.setHullRepairRemainder(hullRepairRemainder);
            fleet.setCulturalFactor(culturalFactor);
            fleet.setLastSparesTime(lastReplenishmentTime);
            fleet.setLuxuries(luxuries);
            fleet.setInhabitantLimits(inhabitantLimits);

        } else {
            fleet.setTracked(readLong()); 
        }
        // A fleet with no members is discarded, but only after its whole record has been read, so
        // the stream stays positioned for the next fleet.
        if (fleetMembers.size() == 0) return null;
        return fleet;
    }

}
