package diaspora.storyline.classic.factions.interior;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.hardpoint.Emplacement;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.List;

public class InteriorClassicFactionController extends AbstractClassicFactionController {
	private final class FleetFreightTick implements Runnable {
		private final Fleet fleet;
		public FleetFreightTick(Fleet fleet) {
			this.fleet = fleet;
		}
		/**
		 * Result lies in [0, bound) and truncates toward zero, so any bound of 0 yields 0. For
		 * example, a capacity below 100 gives capacity / 100L == 0 and no xenotech is ever dumped.
		 */
		private long randomAmount(long bound) {
			// The randomizer is reached through the enclosing controller's context, so this task
			// must run on a live controller.
			return (long)(context.getRandomizer().nextDouble() * bound);
		}
		@Override
		public void run() {
			// All freight and AI-value changes happen under the controller lock. The unlock in
			// finally also covers the early returns.
			var lock = getLock();
			lock.lock();
			try {
				// A destroyed fleet returns without rescheduling, so its tick chain ends here.
				if (fleet.isDestroyed()) return;
				// A fleet outside any solar model also ends its chain, since nothing below
				// reschedules it.
				var solarModel = fleet.getSolarModel(); if (solarModel == null) return;
				var capacity = fleet.getFreightStore().getCapacity();
				var aiPattern = fleet.getAIIntegerValue(100);
				// Fleets without an AI pattern are not rescheduled
				if (aiPattern != null) {
					switch (aiPattern.intValue()) {
						case 16: {
							var refugees = fleet.getAIIntegerValue(130, 0L);
							// Limits are compared by reference, so refugee mode means the store
							// holds exactly the HUB_LIMITS_REFUGEES instance.
							var modeRefugees = fleet.getFreightStore().getLimits() == HUB_LIMITS_REFUGEES;
							if (refugees > 0L) {
								if (!modeRefugees) fleet.getFreightStore().setLimits(HUB_LIMITS_REFUGEES);
								// Limits are switched before refugees are added, so the refugee
								// limits govern the addUpdate below.
								fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1L + randomAmount(capacity / 5000L));
								// At least one refugee is offered per tick while any remain, up to
								// the whole outstanding count.
								var add = 1L + randomAmount(refugees);
								var added = fleet.getFreightStore().addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, add));
								// Only the amount the store accepted is taken off the outstanding
								// count, so refugees that don't fit are retried on a later tick.
								if (added > 0L) fleet.putAIIntegerValue(130, refugees - added);
							} else {
								if (modeRefugees) {
									// Refugees drain out gradually at up to capacity/5000 per
									// tick, and the hub stays in refugee mode until the load
									// reaches zero.
									fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1L + randomAmount(capacity / 5000L));
									if (fleet.getFreightStore().getLoad(FreightType.LIVE_REFUGEES) == 0L)
										fleet.getFreightStore().setLimits(HUB_LIMITS);
								} else
									fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, capacity);
							}
							fleet.getFreightStore().dump(FreightType.LIVE_PIRATES, capacity);
							fleet.getFreightStore().dump(FreightType.LIVE_PRISONERS, capacity);
							fleet.getFreightStore().dump(FreightType.XENOTECH_WARP_INDUCTORS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_JUMP_ACTUATORS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_WEAPON_SYSTEMS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_COMMAND_SYSTEMS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_HULL_PLATING, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_EPM_SYSTEMS, randomAmount(capacity / 100L));
							fleet.getFreightStore().dump(FreightType.XENOTECH_DREDGE_COMPONENTS, randomAmount(capacity / 100L));
							// Goods backed by local life or resources are produced at a higher
							// rate than they are drained. For example, beverage is added at up to
							// capacity/100 but dumped at up to capacity/250.
							if (solarModel.hasLife(IndigenousLife.BEVERAGE))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 100L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 250L));
							if (solarModel.hasLife(IndigenousLife.FRUIT))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 100L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 250L));
							if (solarModel.hasLife(IndigenousLife.SPICE))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 200L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 500L));
							if (solarModel.hasLife(IndigenousLife.PSYCHOACTIVE))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 500L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 1250L));
							if (solarModel.hasLife(IndigenousLife.PETS))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 1000L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 2500L));
							if (solarModel.hasLife(IndigenousLife.FLOWERS))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 100L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 250L));
							if (solarModel.hasLife(IndigenousLife.OILS))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 100L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 250L));
							if (solarModel.hasResource(ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 400L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 1000L));
							if (solarModel.hasResource(ResourceType.MERCHANDISE_GEMSTONES))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 500L)));
							else
								fleet.getFreightStore().dump(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 1250L));
							// The amount actually dumped, not the amount requested, is credited to
							// the faction, so aid never reaches the store's counts twice.
							var foreignAidDumped = fleet.getFreightStore().dump(FreightType.SUPPLIES_FOREIGN_AID, randomAmount(capacity / 100L));
							if (foreignAidDumped > 0L) faction.incAIIntegerValue(150, foreignAidDumped);
							// Common refined goods are added every tick regardless of the system,
							// leaving the store limits to cap them.
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_FERROUS, randomAmount(capacity / 20L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_NONFERROUS, randomAmount(capacity / 20L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_PRECIOUS, randomAmount(capacity / 20L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_INDUSTRIAL, randomAmount(capacity / 50L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_ORGANIC, randomAmount(capacity / 50L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_INORGANIC, randomAmount(capacity / 50L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_WATER, randomAmount(capacity / 30L)));
							fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_K_FILAMENTS, randomAmount(capacity / 20L)));
							if (solarModel.hasResource(ResourceType.METALS_RARE))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50L)));
							else
								fleet.getFreightStore().dump(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50L));
							if (solarModel.hasResource(ResourceType.METALS_SUPERHEAVY))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50L)));
							else
								fleet.getFreightStore().dump(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50L));
							if (solarModel.hasResource(ResourceType.Q_FILAMENTS))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50L)));
							else
								fleet.getFreightStore().dump(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50L));
							if (solarModel.hasResource(ResourceType.E_FILAMENTS))
								fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50L)));
							else
								fleet.getFreightStore().dump(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50L));
							break;
						}
						// Other patterns do no freight work but still keep being rescheduled.
						default:
							break;
					}
					// The next tick is scheduled from the current clock, not the previous
					// deadline, so any delay in running carries forward.
					var deadline = context.getClock().getTimeInMillans() + getFreightTickDurationMillans();
					// The deadline is stored on the fleet before scheduling, so it can be read
					// back to restore the tick.
					fleet.putAIIntegerValue(116, deadline);
					context.getTaskManager().scheduleAbsolute(this, deadline);
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Holds the mounting proportions for a military type; nothing in this class reads the list.
	 */
	private static final class MilitaryTypeTemplate {
		@SuppressWarnings("unused") private final List<Emplacement> mountingProportions;
		public MilitaryTypeTemplate(List<Emplacement> mountingProportions) {
			this.mountingProportions = mountingProportions;
		}
	}
	private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
	private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();
}
