package diaspora.storyline.classic.factions.empire;

import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {
	
  
	/**
	 * Default freight limits for hub fleets.
	 */
	private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
	
	/**
	 * Distinct limits instance used while refugees are being taken aboard; its identity is what
	 * marks that state.
	 */
	private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();

  /**
   * Periodic freight task for one fleet: adjusts cargo for its behaviour and schedules itself
   * again on the task manager.
   */
  private final class FleetFreightTick implements Runnable {

    private final Fleet fleet;

    public FleetFreightTick(Fleet fleet) {     
       this.fleet = fleet;
    }
    
    
    /**
     * Returns a value in [of/2, of], using integer halving plus a random half. Example: of = 1000
     * gives 500 plus 0..500. For of = 1 it yields 0 or 1, and for of = 0 it yields 0.
     */
    private long randomAmount(long of) {
      return ((long) (of / 2)) + ((long)(context.getRandomizer().nextDouble() * ((double) of) / 2.0));
    }
    
    @Override
    public void run() {
      
      // The controller-wide lock covers the whole tick so fleet AI values, freight and faction
      // counters are read and written as one step; the finally block releases it on every early
      // return.
      ReentrantLock lock = getLock();
      lock.lock();
      
      try {

        if (fleet.isDestroyed())
          return;
        
        final SolarModel solarModel = fleet.getSolarModel();
        
        if (solarModel == null) {
          return;
        }
               
        // Every load and dump amount below is a fraction of this capacity, so small fleets trade
        // proportionally less; divisions truncate, and fractions round to zero for very small
        // holds.
        final long capacity = fleet.getFreightStore().getCapacity();
        
        // AI value 100 selects the fleet's freight behaviour.
        Long shipType = fleet.getAIIntegerValue(100);
        
        if (shipType != null) {
        
          switch (shipType.intValue()) {
                
            case 16: {
            
              // AI value 130 holds the refugees still waiting to be picked up.
              long inRefugees = fleet.getAIIntegerValue(130, 0L);
              
              // The store's limits object doubles as a state flag: HUB_LIMITS_REFUGEES means
              // refugee boarding is under way, compared by identity, not by contents.
              boolean stopReceiptRefugees = fleet.getFreightStore().getLimits() == HUB_LIMITS_REFUGEES;
              
              if (inRefugees > 0) {
                
                if (!stopReceiptRefugees) {
                  fleet.getFreightStore().setLimits(HUB_LIMITS_REFUGEES);
                }
                
                // Some refugees are dropped every tick even while boarding, at least one, about
                // capacity/10000 to capacity/5000 more.
                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(capacity / 5000));
                
                // Picks up at least one refugee even when randomAmount rounds down to zero, and
                // never more than inRefugees.
                long addInRefugees = 1 + randomAmount(inRefugees);
              
                long unitsPickedUpRefugees = fleet.getFreightStore().addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, addInRefugees));
                if (unitsPickedUpRefugees > 0) {
                  // Only the amount the store actually took is subtracted, so refugees that did
                  // not fit stay pending for a later tick.
                  fleet.putAIIntegerValue(130, inRefugees - unitsPickedUpRefugees);
                }
                
              }
              else if (stopReceiptRefugees) {
                  
                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(capacity / 5000));
                
                // Normal hub limits are restored only once the last refugee has been unloaded, so
                // the refugee limits persist across several ticks while the hold drains.
                if (fleet.getFreightStore().getLoad(FreightType.LIVE_REFUGEES) == 0) {
                  fleet.getFreightStore().setLimits(HUB_LIMITS);
                }
                
              }
              else {
                // With no refugees pending and no boarding under way, any refugees aboard are
                // dropped all at once; the capacity bound covers the whole hold.
                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, capacity);
              }

              // Unload all pirates and prisoners.
              fleet.getFreightStore().dump(FreightType.LIVE_PIRATES, capacity);
              fleet.getFreightStore().dump(FreightType.LIVE_PRISONERS, capacity);

              // Do not hoard xenotech.
              fleet.getFreightStore().dump(FreightType.XENOTECH_WARP_INDUCTORS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_JUMP_ACTUATORS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_WEAPON_SYSTEMS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_COMMAND_SYSTEMS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_HULL_PLATING, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_EPM_SYSTEMS, randomAmount(capacity / 100));
              fleet.getFreightStore().dump(FreightType.XENOTECH_DREDGE_COMPONENTS, randomAmount(capacity / 100));

              // Load merchandise available locally, otherwise unload some.
              if (solarModel.hasLife(IndigenousLife.BEVERAGE)) {
                // Locally produced goods are loaded at a larger rate than they are dumped
                // elsewhere, e.g. beverage capacity/100 loaded against capacity/250 dumped, so
                // cargo slowly accumulates across systems.
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 100)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 250));
              }
              if (solarModel.hasLife(IndigenousLife.FRUIT)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 100)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 250));
              }
                
              if (solarModel.hasLife(IndigenousLife.SPICE)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 200)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 500));
              }
              if (solarModel.hasLife(IndigenousLife.PSYCHOACTIVE)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 1000)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 2500));
              }
              if (solarModel.hasLife(IndigenousLife.PETS)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 500)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 1250));
              }
              if (solarModel.hasLife(IndigenousLife.FLOWERS)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 100)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 500));
              }
              
              if (solarModel.hasLife(IndigenousLife.OILS)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 100)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 250));
              }

              if (solarModel.hasResource(ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 400)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 1000));
              }    
              
              if (solarModel.hasResource(ResourceType.MERCHANDISE_GEMSTONES)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 400)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 1000));
              }
              
              // The amount actually removed, not the amount requested, is credited, so an empty
              // hold adds nothing.
              long aidDumped = fleet.getFreightStore().dump(FreightType.SUPPLIES_FOREIGN_AID, randomAmount(capacity / 100));
              
              // Skipping zero avoids touching the faction counter when no aid was aboard.
              if (aidDumped > 0) {
                
                // Faction AI value 150 accumulates the unloaded foreign aid.
                faction.incAIIntegerValue(150, aidDumped);
                
              }
              
              // Collect refined metals and materials.
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_FERROUS, randomAmount(capacity / 20)));
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_NONFERROUS, randomAmount(capacity / 20)));
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_PRECIOUS, randomAmount(capacity / 20)));
              
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_INDUSTRIAL, randomAmount(capacity / 50)));
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_ORGANIC, randomAmount(capacity / 50)));
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_INORGANIC, randomAmount(capacity / 50)));
              
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_WATER, randomAmount(capacity / 30)));
                
              fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_K_FILAMENTS, randomAmount(capacity / 20)));
              
              // Collect refined resources available locally, otherwise unload some.
              if (solarModel.hasResource(ResourceType.METALS_RARE)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50)));
              }
              else {
                // Unlike merchandise, refined resources use the same rate to load and to unload.
                fleet.getFreightStore().dump(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50));
              }
              
              if (solarModel.hasResource(ResourceType.METALS_SUPERHEAVY)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50));
              }
              
              if (solarModel.hasResource(ResourceType.Q_FILAMENTS)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50));
              }
              
              if (solarModel.hasResource(ResourceType.E_FILAMENTS)) {
                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50)));
              }
              else {
                fleet.getFreightStore().dump(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50));
              }
              
            }
            break;
                
          }
        
          // Record and schedule the next freight tick (AI value 116).
          long nextTickAt = context.getClock().getTimeInMillans() + getFreightTickDurationMillans();
          fleet.putAIIntegerValue(116, nextTickAt);
            
          // Rescheduling happens only when AI value 100 is set, so a fleet without a freight
          // behaviour gets no further ticks once it has run one; a destroyed fleet or one outside
          // a solar model also stops the chain by returning early.
          context.getTaskManager().scheduleAbsolute(this, nextTickAt);
          
        }
        
      }
      finally {

        lock.unlock();
        
      }

    }
    
  }

}
