package diaspora.solar.object.fleet;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightType;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.freight.LuxuryStore;
import diaspora.freight.ManifestItem;
import diaspora.galactic.GalacticViewMode;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.GeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.GeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToSystemTask;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.species.SpeciesType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
	
	protected Faction faction;
	
	protected volatile FleetTask task = null;
	
	protected Designation designation = Designation.None;
	
	public static int FLAG_AssimilateRefugees = 0x00000002;
	public static int FLAG_AssimilatePirates = 0x00000004;
	public static int FLAG_AssimilatePrisoners = 0x00000008;
	
	private final FleetMunitions fleetMunitions = new FleetMunitions();
	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
	
	private final ArrayList<FleetListener> listeners = new ArrayList<FleetListener>();
	
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();
	
	private final FreightStore freightStore;
	
	private long totalInhabitants = 0;
	
	private long replenishments;
	private long spares;
	private final LuxuryStore luxuryStore = new LuxuryStore();
	
	private int culturalFactor = 1;
	
	private long hullRepairRemainder = 0;
	
	private static final LinkedList<FreightItem> assimilated = new LinkedList<FreightItem>();
	private final AssimilationFilter ASSIMILATION_FILTER = new AssimilationFilter();
	
	private final class SparesShortfall implements Runnable {
		
		private final double failureChance;
		
		public SparesShortfall(double failureChance) {
			this.failureChance = failureChance;
		}
		
		@Override
		public void run() {
			// The task manager calls this later, outside playerDailyTick, so the fleet lock has to
			// be taken again before walking the constituents.
			final ReentrantLock LOCK = getLock();
			
			LOCK.lock();
			try {
				for (FleetMember constituent : constituents) {
					// Each member has a 1-in-20 chance of suffering the shortfall, so usually only
					// a few members are hit.
					if (context.getRandomizer().nextInt(20) == 0) {
						constituent.sparesShortfall(this.failureChance);
					}
				}
				
				// Once the shortfall has fired, the stored time and chance no longer describe a
				// pending event.
				removeAIIntegerValue(147);
				removeAIIntegerValue(148);
			} finally {
				LOCK.unlock();
			}
		}
		
		public String toString() {
			return getName() + " spares shortfall";
		}
	}
	
	private static final List<ManifestItem> SUPPLIES_REPAIR;
	
	public void playerDailyTick() {
		final ReentrantLock LOCK = getLock();
		LOCK.lock();
		try {
			acquireLuxuries();
			int cultureFactor = this.luxuryStore.consume(this.totalInhabitants);
			
			acquireReplenishments(this.freightStore);
			if (this.replenishments < this.totalInhabitants) {
				// The branch only runs when inhabitants outnumber replenishments. The starvation
				// fraction grows with the unfed share and is scaled by 0.0001. For example, 1000
				// inhabitants and 400 replenishments give 0.0001 * 600 / 1000 = 0.00006.
				starveInhabitants((0.0001 * (this.totalInhabitants - this.replenishments)) / this.totalInhabitants);
			}
			// Each inhabitant consumes one replenishment per day. The stock never goes below zero,
			// so a deficit is never carried into the next day.
			this.replenishments = Math.max(0, this.replenishments - this.totalInhabitants);
			
			acquireSpareParts(this.freightStore);
			if (this.spares < this.fleetCapabilities.maintenance) {
				// maintenance is above zero here because spares is clamped to at least zero below.
				// The chance rises linearly to 0.1 when no spares are left. For example,
				// maintenance 200 and spares 50 give 0.1 * 150 / 200 = 0.075, which is stored as
				// 7.
				double failureChance = (0.1 * (this.fleetCapabilities.maintenance - this.spares)) / this.fleetCapabilities.maintenance;
				// The shortfall fires at a random moment up to 2^23 clock units ahead:
				// nextDouble() * (1 << 24) / 2 lies in [0, 8388608). The per-member failure roll
				// is delayed by that amount and does not happen during this tick.
				long randomLag = context.getClock().getTimeInMillans() + (long) ((context.getRandomizer().nextDouble() * (1 << 24)) / 2);
				// remember when the shortfall strikes and its chance in percent
				putAIIntegerValue(147, randomLag);
				putAIIntegerValue(148, (long) (failureChance * 100.0));
				context.getTaskManager().scheduleAbsolute(new SparesShortfall(failureChance), randomLag);
			}
			this.spares = Math.max(0, this.spares - this.fleetCapabilities.maintenance);
			
			long days = getReplenishmentsDays();
			long days2 = getSparesDays();
			
			for (FleetListener listener : this.listeners) {
				listener.fleetSuppliesUpdated(this, days, days2);
			}
			
			repairPlayer();
			
			dailyMunitionsCheck();
			
			checkDailyAlerts();
			
			// The luxury result from this tick only counts while replenishments remain after
			// today's consumption. With none left, the factor drops to 0 whatever luxuries were
			// consumed.
			if (this.replenishments > 0L) {
				this.culturalFactor = 1 + (5 * cultureFactor);
			} else {
				this.culturalFactor = 0;
			}
			
			if (isFlag(FLAG_AssimilateRefugees)) {
				// assimilated is a static buffer shared by every fleet. It is cleared before each
				// fill so items from an earlier pass are not assimilated twice.
				assimilated.clear();
				getAssimilatedNeutrals(FreightType.LIVE_REFUGEES, assimilated);
				if (assimilated.size() > 0) {
					for (FreightItem item : assimilated) {
						// Zero-volume refugee items are skipped. The pirate and prisoner passes
						// below have no volume check but skip items whose species cannot be
						// resolved.
						if (item.getVolume() > 0) {
							FreightSubType subType = item.getSubType();
							
							Species species = null;
							if (subType instanceof LiveResourceFreightSubType) {
								LiveResourceFreightSubType liveResource = (LiveResourceFreightSubType) subType;
								species = liveResource.getSpecies();
							}
							
							// When the freight sub-type carries no species, the last
							// InteriorCommon species is used.
							if (species == null) {
								species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
							}
							
							InhabitantModel inhabitantModel = getOrCreateInhabitantModel(species);
							inhabitantModel.addRandomRefugees(item.getVolume());
							this.totalInhabitants += item.getVolume();
							for (FleetListener listener : this.listeners) {
								listener.fleetInhabitantsUpdated(this, inhabitantModel);
							}
						}
					}
				}
			}
			
			if (isFlag(FLAG_AssimilatePirates)) {
				assimilated.clear();
				getAssimilatedHostiles(FreightType.LIVE_PIRATES, assimilated);
				if (assimilated.size() > 0) {
					for (FreightItem item : assimilated) {
						FreightSubType subType = item.getSubType();
						
						Species species = null;
						if (subType instanceof LiveResourceFreightSubType) {
							LiveResourceFreightSubType liveResource = (LiveResourceFreightSubType) subType;
							species = liveResource.getSpecies();
						}
						
						if (species == null) {
							species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
						}
						
						if (species != null) {
							InhabitantModel inhabitantModel = getOrCreateInhabitantModel(species);
							inhabitantModel.addRandomMilitary(item.getVolume());
							this.totalInhabitants += item.getVolume();
							for (FleetListener listener : this.listeners) {
								listener.fleetInhabitantsUpdated(this, inhabitantModel);
							}
						}
					}
				}
			}
			
			if (isFlag(FLAG_AssimilatePrisoners)) {
				assimilated.clear();
				getAssimilatedHostiles(FreightType.LIVE_PRISONERS, assimilated);
				if (assimilated.size() > 0) {
					for (FreightItem item : assimilated) {
						FreightSubType subType = item.getSubType();
						
						Species species = null;
						if (subType instanceof LiveResourceFreightSubType) {
							LiveResourceFreightSubType liveResource = (LiveResourceFreightSubType) subType;
							species = liveResource.getSpecies();
						}
						
						if (species == null) {
							species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
						}
						
						if (species != null) {
							InhabitantModel inhabitantModel = getOrCreateInhabitantModel(species);
							// Prisoners are added as military, the same as pirates.
							inhabitantModel.addRandomMilitary(item.getVolume());
							this.totalInhabitants += item.getVolume();
							for (FleetListener listener : this.listeners) {
								listener.fleetInhabitantsUpdated(this, inhabitantModel);
							}
						}
					}
				}
			}
			
		} finally {
			LOCK.unlock();
		}
	}
	
	private void getAssimilatedNeutrals(FreightType refugees, List<FreightItem> assimilated2) {
		long spaceLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
		// The daily intake is drawn from a Gaussian with mean popFactor and standard deviation
		// popFactor / 4. popFactor is never below 50. For example, accommodation 1,000,000 gives a
		// mean of 200 and a deviation of 50.
		long popFactor = Math.max(50, this.fleetCapabilities.accommodation / 5000);
		long targetAssimilation = (long) (popFactor + ((popFactor / 4.0) * context.getRandomizer().nextGaussian()));
		// The draw is capped by the free accommodation. Nothing is acquired when the fleet is full
		// or the draw is zero or negative.
		targetAssimilation = Math.min(spaceLeft, targetAssimilation);
		if (targetAssimilation > 0) {
			this.freightStore.acquire(refugees, ASSIMILATION_FILTER.reset(), assimilated2, targetAssimilation);
		}
	}
	
	private void getAssimilatedHostiles(FreightType type, List<FreightItem> assimilated2) {
		long spaceLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
		// Hostiles come in more slowly than neutrals, with a floor of 5. For example,
		// accommodation 1,000,000 gives a mean of 10 and a deviation of 2.5.
		long popFactor = Math.max(5, this.fleetCapabilities.accommodation / 100000);
		long targetAssimilation = (long) (popFactor + ((popFactor / 4.0) * context.getRandomizer().nextGaussian()));
		targetAssimilation = Math.min(spaceLeft, targetAssimilation);
		if (targetAssimilation > 0) {
			this.freightStore.acquire(type, ASSIMILATION_FILTER.reset(), assimilated2, targetAssimilation);
		}
	}
	
	private boolean needsRepairs = true;
	
	public void memberNeedsRepairs() {
		this.needsRepairs = true;
	}
	
	private final void repairPlayer() {
		final ReentrantLock LOCK = getLock();
		LOCK.lock();
		try {
			// The flag is cleared only once no member wants repair. memberNeedsRepairs sets it
			// again.
			if (!this.needsRepairs) {
				return;
			}
			
			long totalRepairs = 0L;
			long stockpileRepairs = this.hullRepairRemainder;
			for (FleetMember constituent : this.constituents) {
				totalRepairs += constituent.getDesiredRepair();
			}
			
			if (totalRepairs <= 0L) {
				this.needsRepairs = false;
				return;
			}
			
			if (stockpileRepairs < totalRepairs) {
				// One repair supply unit yields 32 hull points. Buying 1 + deficit / 32 units
				// always covers the deficit. For example, 100 wanted with 10 stockpiled buys 1 +
				// 90 / 32 = 3 units, giving 106.
				long shopping = 1 + ((totalRepairs - stockpileRepairs) / 32);
				stockpileRepairs += 32 * this.freightStore.acquire(SUPPLIES_REPAIR, new LinkedList<FreightSubType>(), shopping, new LinkedList<FreightItem>());
			}
			
			if (stockpileRepairs >= totalRepairs) {
				for (FleetMember constituent : this.constituents) {
					long repair = constituent.getDesiredRepair();
					constituent.repair(repair);
					stockpileRepairs -= repair;
				}
			} else {
				// When supplies fall short, every member gets the same fraction of its request,
				// rounded down. Points lost to rounding stay in the stockpile.
				double proportion = ((1.0 * stockpileRepairs) / totalRepairs);
				
				for (FleetMember constituent : this.constituents) {
					long repairCost = (long) (constituent.getDesiredRepair() * proportion);
					constituent.repair(repairCost);
					stockpileRepairs -= repairCost;
				}
			}
			
			// Unspent points carry over to the next day, so partly used supply units are not
			// wasted.
			this.hullRepairRemainder = stockpileRepairs;
		} finally {
			LOCK.unlock();
		}
	}
	
	/**
	 * AI fleets repair fully without consuming supplies. Capabilities are recomputed only when
	 * some member actually changed.
	 */
	public final void repairAI() {
		final ReentrantLock LOCK = getLock();
		LOCK.lock();
		try {
			boolean repairedMember = false;
			for (FleetMember constituent : this.constituents) {
				long repair = constituent.getDesiredRepair();
				if (repair > 0L) {
					constituent.repair(repair);
					repairedMember = true;
				}
			}
			
			if (repairedMember) {
				updateFleetCapabilities();
			}
		} finally {
			LOCK.unlock();
		}
	}
	
	/**
	 * Starts at -1 so the first check runs unless the store reports that value.
	 */
	private long lastMunitionsCheckStoreReceivedSequenceNumber = -1;
	
	private final void dailyMunitionsCheck() {
		int storeReceivedSequenceNumber = this.freightStore.getMunitionsReceivedSequenceNumber();
		// Munitions are redistributed only when the store's received sequence number has changed
		// since the last check.
		if (storeReceivedSequenceNumber != this.lastMunitionsCheckStoreReceivedSequenceNumber) {
			redistributePlayerMunitions();
		}
		this.lastMunitionsCheckStoreReceivedSequenceNumber = storeReceivedSequenceNumber;
	}
	
	public final void redistributePlayerMunitions() {
		acquireMunitions(this.freightStore);
	}
	
	/**
	 * desired and current are fleet-wide totals. remainder holds missiles left over after rounding
	 * that are not assigned to any member. reset clears the totals but keeps remainder.
	 */
	private abstract static class MunitionState {
		private long desired;
		private long current;
		private long remainder;
		
		public void reset() {
			this.desired = 0L;
			this.current = 0L;
		}
		
		public long getNeed() {
			return this.desired - this.current;
		}
		
		public abstract FreightType getFreightType();
		public abstract List<ManifestItem> getManifest();
		public abstract void setMemberCurrent(MunitionModel model, long value);
		public abstract long getMemberDesired(MunitionModel model);
	}
	
	public final void acquireMunitions(FreightStore store) {
		final ReentrantLock LOCK = getLock();
		
		LOCK.lock();
		try {
			acquireMunitions(this.fleetMunitions.nova, store);
			acquireMunitions(this.fleetMunitions.antimatter, store);
			acquireMunitions(this.fleetMunitions.complexNova, store);
			acquireMunitions(this.fleetMunitions.collapsedAntimatter, store);
			acquireMunitions(this.fleetMunitions.mirrorField, store);
			acquireMunitions(this.fleetMunitions.ablativeArmour, store);
		} finally {
			LOCK.unlock();
		}
	}
	
	private final void acquireMunitions(MunitionState munition, FreightStore acquireFrom) {
		if (munition.getNeed() > 0L) {
			// One freight unit holds 512 missiles. For example, a need of 1000 buys 1 + 1000 / 512
			// = 2 units, which is 1024 missiles.
			long acquireAmount = 1 + (munition.getNeed() / 512);
			
			// The fleet's own store can hand over anything it holds. Any other store is limited to
			// what it will export of this freight type.
			if (acquireFrom != this.freightStore) {
				acquireAmount = Math.min(acquireAmount, acquireFrom.getExportAmount(munition.getFreightType()));
			}
			
			long acquired = acquireFrom.acquire(munition.getManifest(), new LinkedList<FreightSubType>(), acquireAmount, new LinkedList<FreightItem>());
			long stockpiledMissiles = munition.current + munition.remainder + (acquired * 512);
			
			if (stockpiledMissiles == 0L) {
				for (FleetMember member : this.constituents) {
					munition.setMemberCurrent(member.getMunitionModel(), 0L);
				}
				munition.current = munition.remainder = 0L;
			} else if (stockpiledMissiles >= munition.desired) {
				for (FleetMember member : this.constituents) {
					MunitionModel model = member.getMunitionModel();
					munition.setMemberCurrent(model, munition.getMemberDesired(model));
				}
				munition.current = munition.desired;
				munition.remainder = 0L;
			} else {
				// Each member receives the same fraction of its desired load, rounded down. For
				// example, a stockpile of 1500 against 2000 desired gives 0.75, so a member
				// wanting 333 receives 249. The shortfall from rounding goes to remainder.
				double factor = ((1.0 * stockpiledMissiles) / munition.desired);
				long memberMissilesTotal = 0L;
				for (FleetMember member : this.constituents) {
					MunitionModel model = member.getMunitionModel();
					long memberMissiles = (long) (munition.getMemberDesired(model) * factor);
					munition.setMemberCurrent(model, memberMissiles);
					memberMissilesTotal += memberMissiles;
				}
				munition.current = memberMissilesTotal;
				munition.remainder = Math.max(0, stockpiledMissiles - memberMissilesTotal);
			}
		}
	}
	
	/**
	 * This is the number of whole days the stock lasts at one per inhabitant. With no inhabitants
	 * any stock lasts indefinitely, and 1024 is reported for that case.
	 */
	public long getReplenishmentsDays() {
		if (this.totalInhabitants > 0) {
			return this.replenishments / this.totalInhabitants;
		} else if (this.replenishments > 0) {
			return 1024;
		}
		
		return 0;
	}
	
	/**
	 * This is the number of whole days spares last at the current maintenance rate. It reports
	 * 1024 when nothing needs maintenance but spares remain.
	 */
	public long getSparesDays() {
		if (this.fleetCapabilities.maintenance > 0) {
			return this.spares / this.fleetCapabilities.maintenance;
		} else if (this.spares > 0) {
			return 1024;
		}
		
		return 0;
	}
	
	@Override
	public double getGalacticX() {
		return this.solarModel.getVolume().getGalacticX();
	}
	
	@Override
	public double getGalacticY() {
		return this.solarModel.getVolume().getGalacticY();
	}
	
	@Override
	public String getGalacticPickName() {
		return getName();
	}
	
	private static final Stroke outlineStroke = new BasicStroke((float) 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	
	@Override
	public AffineTransform getGalacticPositionalTransform() {
		return this.solarModel.getVolume().getGalacticPositionalTransform();
	}
	
	@Override
	public void drawGalacticBackground(Graphics2D g, double zoomScale, GalacticViewMode viewMode) {
		Stroke original = g.getStroke();
		
		FleetTask fleetTask = this.task;
		double originX = this.solarModel.getX();
		double originY = this.solarModel.getY();
		SolarModel origin = this.solarModel;
		boolean currentHop = true;
		
		if (isPlayerCommandable()) {
			while (fleetTask != null && !fleetTask.isTerminal()) {
				if (fleetTask instanceof InterceptTask) {
					// an intercept is drawn through its system change sub-task
					fleetTask = ((InterceptTask) fleetTask).getChangeSystemSubTask();
				}
				
				if (fleetTask instanceof ArterialJumpTask) {
					ArterialJumpTask jump = (ArterialJumpTask) fleetTask;
					
					if (currentHop) {
						g.setColor(this.faction.getFactionColours().getPrimaryColor());
					} else {
						g.setColor(this.faction.getFactionColours().getFadedColor());
					}
					g.setStroke(SolarCanvas.getStroke((float) (1.6 / zoomScale)));
					
					SolarModel intermediate = jump.getLink().getForeignSystem();
					
					g.draw(new Line2D.Double(originX, originY, intermediate.getX(), intermediate.getY()));
					
					for (SolarModel hop : jump.getOnwardRoute()) {
						
						g.draw(new Line2D.Double(intermediate.getX(), intermediate.getY(), hop.getX(), hop.getY()));
						
						intermediate = hop;
					}
					
					originX = intermediate.getX();
					originY = intermediate.getY();
					
					origin = intermediate;
				} else if (fleetTask instanceof TransfuseJumpToSystemTask) {
					TransfuseJumpToSystemTask jump = (TransfuseJumpToSystemTask) fleetTask;
					
					g.setColor(this.faction.getFactionColours().getFadedColor());
					g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
					g.draw(new Line2D.Double(originX, originY, jump.getTargetX(), jump.getTargetY()));
					originX = jump.getTargetX();
					originY = jump.getTargetY();
					
					origin = jump.getTarget();
				} else if (fleetTask instanceof TransfuseJumpToDeepSpaceTask) {
					TransfuseJumpToDeepSpaceTask jump = (TransfuseJumpToDeepSpaceTask) fleetTask;
					
					g.setColor(this.faction.getFactionColours().getFadedColor());
					g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
					g.draw(new Line2D.Double(originX, originY, jump.getTargetX(), jump.getTargetY()));
					originX = jump.getTargetX();
					originY = jump.getTargetY();
					
					// A deep-space target is not a system, so a following general jump cannot
					// treat its first waypoint as an arterial hop.
					origin = null;
				} else if (fleetTask instanceof GeneralJumpToSystemTask) {
					GeneralJumpToSystemTask jump = (GeneralJumpToSystemTask) fleetTask;
					
					LinkedList<SolarModel> waypoints = jump.getWaypoints();
					
					SolarModel intermediate = origin;
					
					if (waypoints.size() > 0) {
						for (SolarModel waypoint : waypoints) {
							// A waypoint leg counts as arterial only if the previous system has a
							// direct arterial link to it.
							if (intermediate != null && intermediate.getArterialLink(waypoint) != null) {
								if (currentHop) {
									g.setColor(this.faction.getFactionColours().getPrimaryColor());
								} else {
									g.setColor(this.faction.getFactionColours().getFadedColor());
								}
								g.setStroke(SolarCanvas.getStroke((float) (1.6 / zoomScale)));
							} else {
								g.setColor(this.faction.getFactionColours().getFadedColor());
								g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
							}
							
							g.draw(new Line2D.Double(originX, originY, waypoint.getX(), waypoint.getY()));
							
							intermediate = waypoint;
							originX = intermediate.getX();
							originY = intermediate.getY();
						}
					}
					// The last leg to the target is drawn only when the final waypoint is not
					// already the target.
					if (intermediate != jump.getTarget()) {
						g.setColor(this.faction.getFactionColours().getFadedColor());
						g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
						g.draw(new Line2D.Double(originX, originY, jump.getTarget().getX(), jump.getTarget().getY()));
					}
					
					origin = jump.getTarget();
					originX = origin.getX();
					originY = origin.getY();
				} else if (fleetTask instanceof GeneralJumpToDeepSpaceTask) {
					GeneralJumpToDeepSpaceTask jump = (GeneralJumpToDeepSpaceTask) fleetTask;
					
					LinkedList<SolarModel> waypoints = jump.getWaypoints();
					
					SolarModel intermediate = origin;
					
					if (waypoints.size() > 0) {
						for (SolarModel waypoint : waypoints) {
							if (intermediate != null && intermediate.getArterialLink(waypoint) != null) {
								if (currentHop) {
									g.setColor(this.faction.getFactionColours().getPrimaryColor());
								} else {
									g.setColor(this.faction.getFactionColours().getFadedColor());
								}
								g.setStroke(SolarCanvas.getStroke((float) (1.6 / zoomScale)));
							} else {
								g.setColor(this.faction.getFactionColours().getFadedColor());
								g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
							}
							g.draw(new Line2D.Double(originX, originY, waypoint.getX(), waypoint.getY()));
							
							intermediate = waypoint;
							originX = intermediate.getX();
							originY = intermediate.getY();
						}
					}
					g.setColor(this.faction.getFactionColours().getFadedColor());
					g.setStroke(SolarCanvas.getStroke((float) (0.8 / zoomScale)));
					g.draw(new Line2D.Double(originX, originY, jump.getTarget().getX(), jump.getTarget().getY()));
					origin = null;
					originX = jump.getTarget().getX();
					originY = jump.getTarget().getY();
				}
				
				if (fleetTask != null) {
					fleetTask = fleetTask.getChainedTask();
				} else {
					fleetTask = null;
				}
				
				currentHop = false;
			}
		}
		
		g.setStroke(original);
	}
	
	private static final Color JUMP_RANGE_COLOR;
	private static final Color JUMP_RANGE_COLOR_FADED;
	
	@Override
	public void drawGalacticForeground(Graphics2D g, double zoomScale, Rectangle rectangle, List<GalacticObject> galacticObjects, GalacticViewMode viewMode, GalacticObject harvestCentre) {
		// The transform is saved so the positional and shape transforms below can be undone at the
		// end.
		AffineTransform verifyTransformQuo = g.getTransform();
		
		g.transform(getGalacticPositionalTransform());
		
		if (this.fleetCapabilities.jumpDriveRange > 0.0 && isMobile()) {
			// After the positional transform, the range circle has a radius of jumpDriveRange *
			// 20000. For example, a range of 0.5 gives 10000.
			final double RADIUS = this.fleetCapabilities.jumpDriveRange * 20000;
			
			final Stroke originalStroke = g.getStroke();
			
			Ellipse2D.Double oval = new Ellipse2D.Double(-RADIUS, -RADIUS, RADIUS * 2, RADIUS * 2);
			g.setColor(JUMP_RANGE_COLOR);
			g.fill(oval);
			g.setStroke(SolarCanvas.getStroke((float) (1.0 / zoomScale)));
			g.setColor(JUMP_RANGE_COLOR_FADED);
			g.draw(oval);
			
			g.setStroke(originalStroke);
		}
		
		g.transform(getGalacticShapeTransform(zoomScale));
		Path2D.Double shape = this.fleetCapabilities.drawProperties.getShape();
		// A null designation is replaced with None so the colour lookups below always have a
		// value.
		if (this.designation == null) {
			this.designation = Designation.None;
		}
		g.setColor(this.designation.getPrimaryColor());
		g.fill(shape);
		g.setColor(this.designation.getSecondaryColor());
		g.setStroke(outlineStroke);
		g.draw(shape);
		
		g.setTransform(verifyTransformQuo);
	}
	
}
