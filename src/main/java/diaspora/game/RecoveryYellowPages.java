/*
 * Resolves names and UIDs to already loaded game objects through maps passed in at construction:
 * solar models, rogue systems, factions, fleets, behaviours, services, resource zones and species.
 * Each getter is a plain map lookup that returns null for an absent key, except getSolarModel,
 * which first tries the UID as a deep space key.
 */
package diaspora.game;

import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.service.Service;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.RogueSystem;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.species.Species;

import java.util.Map;
import java.util.TreeMap;

public class RecoveryYellowPages {

  private final Map<String, SolarModel> solarModelMap;
  private final Map<String, RogueSystem> rogueMap;
  private final Map<String, Faction> factionMap;
  private final Map<String, Fleet> fleetMap;
  private final Map<String, Behaviour> behaviourMap;
  private final Map<String, Service> serviceMap;
  private final GalacticModel galacticModel;
  /**
   * Built in the constructor from the resource zones of every solar model; as a TreeMap it keeps
   * its keys sorted.
   */
  private final Map<String, ResourceZone> resourceZoneMap = new TreeMap<>();
  private final Map<Long, Species> speciesMap;

  public RecoveryYellowPages(Map<String, SolarModel> solarModelMap, Map<String, RogueSystem> rogueMap,
    Map<String, Faction> factionMap, Map<String, Fleet> fleetMap, Map<String, Behaviour> behaviourMap,
    Map<String, Service> serviceMap, Map<Long, Species> speciesMap, GalacticModel galacticModel) {
    this.solarModelMap = solarModelMap;
    this.rogueMap = rogueMap;
    this.factionMap = factionMap;
    this.fleetMap = fleetMap;
    this.behaviourMap = behaviourMap;
    this.serviceMap = serviceMap;
    this.speciesMap = speciesMap;
    this.galacticModel = galacticModel;
    // Zones are gathered once, so solar models added to the map later are not searched. A UID
    // present in two models keeps the zone that was merged last.
    for (SolarModel solarModel : solarModelMap.values()) {
      resourceZoneMap.putAll(solarModel.getResourceZones());
    }
  }

  public Faction getFaction(String name) {
    return factionMap.get(name);
  }

  public Fleet getFleet(String name) {
    return fleetMap.get(name);
  }

  public RogueSystem getRogueSystem(String name) {
    return rogueMap.get(name);
  }

  public SolarModel getSolarModel(String uid) {
    // A UID that parses as a DeepSpaceKey is resolved through the galactic model's deep space
    // entry; any other UID is looked up in the map.
    DeepSpaceKey key = DeepSpaceKey.fromUID(uid);

    if (key != null) {
      return galacticModel.getDeepSpace(key).getSolarModel();
    }
    return solarModelMap.get(uid);
  }

  public Behaviour getBehaviour(String name) {
    return behaviourMap.get(name);
  }

  public Service getService(String name) {
    return serviceMap.get(name);
  }

  public ResourceZone getResourceZone(String uid) {
    return resourceZoneMap.get(uid);
  }

  public Species getSpecies(long speciesId) {
    return speciesMap.get(speciesId);
  }
}
