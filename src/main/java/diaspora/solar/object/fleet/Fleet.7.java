package diaspora.solar.object.fleet;
import diaspora.agent.Agent;
import diaspora.agent.AgentLink;
import diaspora.agent.AgentLinkPanel;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightStoreViewPanel;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.freight.MarketViewPanel;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.GalacticObject;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.composition.FleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.util.StatisticsUtil;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject,
                                                  FreightStoreMarketListener
{
	protected Faction faction;
	protected AgentLink agentLink;
	protected double speed;
	protected volatile FleetTask task = null;

	protected volatile OrbitingConfiguration orbitingConfiguration;

	protected volatile Planet linkedPlanet;
	protected List<Fleet> interceptors = new LinkedList<Fleet>();
	protected Fleet intercepting = null;
	protected Point2D.Double interceptPoint = null;

	/**
	 * Holds the per-type munition totals that each capabilities pass rebuilds.
	 */
	private final FleetMunitions fleetMunitions = new FleetMunitions();
	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
	private final ArrayList<FleetListener> listeners = new ArrayList<FleetListener>();
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();
	private final FreightStore freightStore;
	private FleetInfoGenerator infoGenerator;

	private final String[] newCommandDescription = new String[] { "[New task]" };
	private final String[] appendCommandDescription = new String[] { "[Append task]" };

	private SolarPointAction[] solarPointActions;
	private SolarObjectAction[] solarObjectActions;
	private GalacticPointAction[] galacticPointActions;
	private GalacticObjectAction[] galacticObjectActions;

	public final void removeFleetListener(FleetListener listener) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// ArrayList.remove drops only the first occurrence of a listener registered more than
			// once.
			this.listeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Adds a fleet member to this fleet.
	 * @param member The fleet member to be added.
	 */
	public void add(FleetMember member) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// LinkedList.add always returns true, so adding the same member twice stores it twice
			// and notifies the listeners twice. Listeners are called while the fleet lock is held.
			if (this.constituents.add(member)) {
				for (FleetListener listener : this.listeners) {
					listener.fleetMemberAdded(this, member);
				}
			}
			member.addFleetMemberListener(this);
			// The private overload takes the same lock again; this works only because the lock is
			// reentrant. Capabilities must be recomputed before munitions are redistributed,
			// because the recompute rebuilds the munition totals.
			this.updateFleetCapabilities();
			this.redistributePlayerMunitions();
			if (member.getDesiredRepair() > 0) {
				this.memberNeedsRepairs();
			}
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Adds a fleet member to this fleet without notifying listeners
	 * or updating the fleet capabilities.
	 * @param member The fleet member to be added.
	 */
	public void recoverMember(FleetMember member) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// No listener events and no recompute happen here, so capabilities stay stale until a
			// later updateFleetCapabilities call.
			this.constituents.add(member);
			member.addFleetMemberListener(this);
		} finally {
			lock.unlock();
		}
	}

	public void remove(FleetMember member) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// An absent member raises no removal event, but its listener is still detached and the
			// capabilities are still recomputed.
			if (this.constituents.remove(member)) {
				for (FleetListener listener : this.listeners) {
					listener.fleetMemberRemoved(this, member);
				}
			}
			member.removeFleetMemberListener(this);
			this.updateFleetCapabilities();
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Gets a copy of the list of constituent members.
	 * @return Returns a copy of the list of constituent members.
	 */
	public final List<FleetMember> getConstituents() {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// A copy is returned so callers can iterate without holding the fleet lock or being
			// affected by later adds and removes.
			return new LinkedList<FleetMember>(this.constituents);
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Returns the number of fleet members belonging to this fleet.
	 * @return Returns the number  of fleet members.
	 */
	public final int getNumberOfMembers() {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			return this.constituents.size();
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Leaves the planet that this fleet is linked to.
	 */
	public void leavePlanet() {
		// Both sides of the planet link are cleared so neither keeps pointing at the other. No
		// lock is taken here.
		if (this.linkedPlanet != null) {
			this.linkedPlanet.removeLinkedFleet(this);
			this.setLinkedPlanet(null);
		}
	}
	/**
	 * Updates the fleet capabilities when fleet members are
	 * added or removed or when changes occur to fleet members.
	 */
	public void updateFleetCapabilities() {
		// The old values are taken before the recompute so only real changes trigger the costly
		// follow-ups below: SEW range, sightings, planet linking and task replanning.
		boolean wasMobile = this.fleetCapabilities.isMobile;
		double previousSewRange = this.fleetCapabilities.sewRange;
		double previousAcceleration = this.fleetCapabilities.acceleration;

		this.updateFleetCapabilities(this.fleetCapabilities);

		if (this.solarModel != null) {
			if (this.fleetCapabilities.sewRange != previousSewRange) {
				this.solarModel.recalcPlayerSEWRange();
			}
		}
		// Mobility is true only if every member is mobile, so one immobile member puts the whole
		// fleet in the docked state.
		if (wasMobile != this.fleetCapabilities.isMobile) {
			// the fleet has docked or become undocked.
			if (this.fleetCapabilities.isMobile) {
				// undocked
				this.context.getFactionManager().getPlayerFaction().removeFleetSighting(this);
			} else {
				// docked
				if (this.solarModel != null && this.solarModel.getVolume().isPlayerMonitored() && !this.faction.isPlayerFaction()) {
					this.context.getFactionManager().getPlayerFaction().addFleetSystemSighting(this, this.solarModel);
				}
				Orbitable orbiting = this.getOrbiting();
				if (orbiting != null && orbiting instanceof VisitablePlanet) {
					Planet planet = (Planet)orbiting;
					// A planet holds one linked fleet; a fleet docking at an already linked planet
					// is not linked.
					if (planet.getLinkedFleet() == null) {
						this.setLinkedPlanet(planet);

						planet.setLinkedFleet(this);
					}
				}
			}
		}
		if (previousAcceleration != this.fleetCapabilities.acceleration) {
			// A task planned with the old acceleration would use stale timings, so any change
			// replans it.
			this.replanTask();
		}
	}
	/**
	 * Updates the faction knowledge for this fleet.
	 */
	public void updateFactionKnowledge() {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// Members update their knowledge first so the recompute below sees their new values.
			for (FleetMember member : this.constituents) {
				member.updateFactionKnowledge(this.faction);
			}
			this.updateFleetCapabilities();
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Gets the fleet composition for this fleet.
	 * @param composition The composition to be updated in place.
	 * @return Returns the composition supplied.
	 */
	public FleetComposition getFleetComposition(FleetComposition composition) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// The caller's composition is cleared and refilled, so it must not be shared with
			// another thread during the call.
			composition.reset();
			for (FleetMember member : this.constituents) {
				composition.add(member);
			}
			return composition;
		} finally {
			lock.unlock();
		}
	}

	private final void updateFleetCapabilities(FleetCapabilities capabilities) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			FactionController controller = null;
			if (this.faction != null) {
				controller = this.faction.getFactionController();
			}

			boolean wasSovereign = capabilities.sovereign;
			long previousVolume = capabilities.volume;
			long previousAccommodation = capabilities.accommodation;

			// assume all members mobile
			// if only one is docked then the fleet needs to dock
			capabilities.isMobile = true;
			if (controller != null) {
				capabilities.sovereign = controller.isSovereign(this);
			} else {
				capabilities.sovereign = false;
			}
			capabilities.accommodation = 0L;
			capabilities.volume = 0L;
			capabilities.mobileVolume = 0L;
			capabilities.recreation = 0L;
			capabilities.threat = 0;
			capabilities.mobileThreat = 0;
			capabilities.sewRange = 0;
			capabilities.maintenance = 0;
			capabilities.mobileMaintenance = 0;
			capabilities.constructionSuspended = false;
			capabilities.jumpDriveInoperative = false;
			// Munition totals are rebuilt from scratch on every pass, so redistribution must run
			// after this method, never before.
			this.fleetMunitions.reset();

			if (this.constituents.size() == 0) {
				// All these values are undefined
				capabilities.acceleration = 0.0;
				if (this.faction != null && !this.faction.isPlayerFaction()) {
					capabilities.description = new String[] { this.getName(), "Fleet", this.faction.getName(), "0 members", "0 SCU" };
				} else {
					capabilities.description = new String[] { this.getName(), "Fleet", "0 members", "0 SCU" };
				}
				capabilities.volume = 0;
				this.freightStore.setCapacity(0);
				capabilities.drawProperties = FleetDrawPropertiesFactory.getFleetDrawProperties(this);
			} else {
				int memberCount = 0;

				// -1.0 means no value yet, so the first undocked member seeds each minimum. If
				// every member is docked, -1.0 is stored as the acceleration and jump range.
				double minAcceleration = -1.0;
				double minJumpRange = -1.0;
				double spareValue = -1.0;
				long totalCargoCapacity = 0;

				// stays 1 only while every undocked member desires a jump drive range
				int allJumpDriveDesired = 1;
				for (FleetMember member : this.constituents) {
					totalCargoCapacity += member.getCargoCapacity();
					capabilities.accommodation += member.getInhabitantCapacity();
					capabilities.recreation += member.getRecreationModules();
					capabilities.isMobile = capabilities.isMobile && member.isMobile();
					capabilities.threat += member.getThreatValue();
					capabilities.maintenance += member.getMaintenance();
					capabilities.sovereign |= member.isSovereign();
					capabilities.constructionSuspended |= member.isConstructionSuspended();
					if (member.isMobile()) {
						capabilities.mobileMaintenance += member.getMaintenance();
						capabilities.mobileThreat += member.getThreatValue();
						capabilities.mobileVolume += member.getVolume();
					}
					// Only undocked members add to acceleration, jump range, SEW range, volume and
					// the member count. Members docked with another member ride along and do not
					// slow the fleet. Accelerations 2.0 and 0.5 give a fleet acceleration of 0.5.
					if (member.getDockedWith() == null) {
						if (minAcceleration < 0.0) {
							minAcceleration = member.getAcceleration();
						} else {
							minAcceleration = Math.min(minAcceleration, member.getAcceleration());
						}
						DoubleProperty jumpDriveRangeProperty = member.getJumpDriveRangeProperty();
						if (minJumpRange < 0) {
							minJumpRange = jumpDriveRangeProperty.getCurrent();
						} else {
							minJumpRange = Math.min(minJumpRange, jumpDriveRangeProperty.getCurrent());
						}
						// use this instead of an if statement
						allJumpDriveDesired &= jumpDriveRangeProperty.getDesired() > 0 ? 1 : 0;
						capabilities.sewRange = Math.max(capabilities.sewRange, member.getSEWRange());
						capabilities.volume += member.getVolume();
						memberCount++;
					}
					// calculate munitions values
					MunitionModel munitionModel = member.getMunitionModel();
					munitionModel.calcDesires();
					MunitionState novaState = this.fleetMunitions.nova;
					MunitionState complexNovaState = this.fleetMunitions.complexNova;
					MunitionState antimatterState = this.fleetMunitions.antimatter;
					MunitionState collapsedAntimatterState = this.fleetMunitions.collapsedAntimatter;
					MunitionState mirrorFieldState = this.fleetMunitions.mirrorField;
					MunitionState ablativeArmourState = this.fleetMunitions.ablativeArmour;

					novaState.desired += munitionModel.getDesiredNova();
					// The complex nova and collapsed antimatter totals take the same desired
					// amounts as nova and antimatter. Their current amounts are summed separately.
					complexNovaState.desired += munitionModel.getDesiredNova();
					antimatterState.desired += munitionModel.getDesiredAntimatter();
					collapsedAntimatterState.desired += munitionModel.getDesiredAntimatter();
					mirrorFieldState.desired += munitionModel.getDesiredMirrorField();
					ablativeArmourState.desired += munitionModel.getDesiredAblativeArmour();

					novaState.current += munitionModel.getNova();
					antimatterState.current += munitionModel.getAntimatter();
					complexNovaState.current += munitionModel.getComplexNova();
					collapsedAntimatterState.current += munitionModel.getCollapsedAntimatter();
					mirrorFieldState.current += munitionModel.getMirrorField();
					ablativeArmourState.current += munitionModel.getAblativeArmour();
				}
				// The jump drive counts as inoperative only when every undocked member wants range
				// and the shortest current range is exactly 0. Desired 5 and 3 with current 4 and
				// 0 gives true. With no undocked member the range stays -1.0, so the flag is
				// false.
				capabilities.jumpDriveInoperative = (allJumpDriveDesired != 0 && minJumpRange == 0);
				capabilities.acceleration = minAcceleration;
				capabilities.jumpDriveRange = minJumpRange;
				this.freightStore.setCapacity(totalCargoCapacity);
				if (this.faction != null && !this.faction.isPlayerFaction()) {
					if (this.isTracked()) {
						capabilities.description = new String[] {
							this.getName(), "Fleet", this.faction.getName(),
							memberCount == 1 ? "1 member" : memberCount + " members",
							String.format("%.3g SCU", new BigDecimal(capabilities.volume)),
							"[Tracked]" };
					} else {
						capabilities.description = new String[] {
							this.getName(), "Fleet", this.faction.getName(),
							memberCount == 1 ? "1 member" : memberCount + " members",
							String.format("%.3g SCU", new BigDecimal(capabilities.volume)) };
					}
				} else {
					capabilities.description = new String[] {
						this.getName(), "Fleet",
						memberCount == 1 ? "1 member" : memberCount + " members",
						String.format("%.3g SCU", new BigDecimal(capabilities.volume)) };
				}
				capabilities.drawProperties = FleetDrawPropertiesFactory.getFleetDrawProperties(this);
				// Accommodation listeners and the primary faction recalculation run only in the
				// non-empty branch. Emptying a fleet notifies neither.
				if (previousAccommodation != capabilities.accommodation) {
					for (FleetListener listener : this.listeners) {
						listener.fleetAccommodationUpdated(this, this.fleetCapabilities.accommodation);
					}
				}
				if (this.solarModel != null && (wasSovereign != capabilities.sovereign || previousVolume != capabilities.volume)) {
					this.solarModel.recalcPrimaryFaction();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the freight store for this fleet.
	 * @return Returns the freight store.
	 */
	public FreightStore getFreightStore() {
		return this.freightStore;
	}
	public void spawnFrom(Fleet fleet) {
		this.spawnFrom(fleet, fleet.getFaction());
	}
	public void spawnFrom(Fleet fleet, Faction faction) {
		// make sure they put the fleet at the same location as where this fleet was launched
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			this.setFaction(faction);
			// Only non-player factions dump freight above their limits, and only from the source
			// fleet before the split.
			if (!faction.isPlayerFaction()) {
				// non player fleets dump freight above their limits
				fleet.getFreightStore().dumpOverLimit();
			}
			// The source position is advanced to the current clock first, so the new fleet appears
			// where the source is now, not where it was last updated.
			fleet.updateNavigationalConfiguration(this.context.getClock().getTimeInMillans());
			this.setLocation(fleet.x, fleet.y);
			this.rotate(fleet.angle);
			// The new fleet joins the source fleet's solar model, which must therefore be
			// non-null.
			fleet.solarModel.addSolarObject(this);
			this.speed = fleet.speed;
			FleetMember largestMember = null;
			// find the largest
			for (FleetMember member : this.constituents) {
				if (largestMember == null) {
					largestMember = member;
				} else if (member.getVolume() > largestMember.getVolume()) {
					largestMember = member;
				}
			}
			if (largestMember != null) {
				this.setDesignation(largestMember.getDesignation());
			} else {
				this.setDesignation(fleet.getDesignation());
			}
			this.setFreightStoreLimits(fleet.getFreightStoreLimits());
			this.setInhabitantLimits(fleet.getInhabitantLimits());
			this.updateFleetCapabilities();
			if (fleet.orbitingConfiguration != null) {
				// The orbit is copied so the two fleets can later change their orbits
				// independently.
				this.orbitingConfiguration = fleet.orbitingConfiguration.copy();
			} else {
				this.stop();
			}
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Teleports the fleet to the location of the specified fleet (JDE Jump)
	 * @param fleet The specified fleet that this fleet should go to.
	 */
	public void teleportTo(Fleet fleet) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			this.setLocation(fleet.x, fleet.y);
		} finally {
			lock.unlock();
		}
	}
	/* (non-Javadoc)
	 * @see diaspora.galactic.object.GalacticObject#getSystemUID()
	 */
	public String getSystemUID() {
		// fleets may be rogue and not in a system
		return this.solarModel == null ? null : this.solarModel.getUID();
	}
	/**
	 * Returns a description of the status of the navigational attributes of this fleet.
	 * @return Returns a new navigational configuration object.
	 */
	public NavigationalConfiguration getNavigationalConfiguration() {
		return new NavigationalConfiguration(this.x, this.y, this.angle, this.speed, false);
	}
	public double getSpeed() {
		return this.speed;
	}
	public double getAcceleration() {
		return this.fleetCapabilities.acceleration;
	}
	public double getJumpRange() {
		return this.fleetCapabilities.jumpDriveRange;
	}
	public long getVolume() {
		return this.fleetCapabilities.volume;
	}
	/**
	 * Gets the volume of all mobile units in this fleet.
	 * @return Returns the volume of all mobile units.
	 */
	public long getMobileVolume() {
		return this.fleetCapabilities.mobileVolume;
	}
	/**
	 * Gets the threat value of this fleet.
	 * @return Returns the threat value of this fleet.
	 */
	public double getThreat() {
		return this.fleetCapabilities.threat;
	}
	/**
	 * Gets the threat value of mobile elements of this fleet.
	 * @return Returns the threat value of mobile elements of this fleet.
	 */
	public double getMobileThreat() {
		return this.fleetCapabilities.mobileThreat;
	}
	/**
	 * Gets the orbiting configuration for this fleet.
	 * @return Returns the orbiting configuration for this fleet.
	 */
	public OrbitingConfiguration getOrbitingConfiguration() {
		return this.orbitingConfiguration;
	}
	/**
	 * Sets the fleet that this fleet is intercepting.
	 * @param intercepting The fleet that this fleet is to intercept.
	 */
	public void setIntercepting(Fleet intercepting) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// The fleet first leaves the interceptor list of its previous target so that target no
			// longer counts it. Any fixed intercept point is dropped when the target changes.
			if (this.intercepting != null) {
				this.intercepting.removeInterceptor(this);
			}
			this.intercepting = intercepting;
			if (this.interceptPoint != null) {
				this.interceptPoint = null;
			}
			if (intercepting != null) {
				// set ourselves up in the interception list
				intercepting.addInterceptor(this);
				this.context.getInterceptionManager().addFleet(this);
			} else {
				// The fleet stays with the interception manager while other fleets still intercept
				// it, even after it stops intercepting.
				if (this.interceptors.size() == 0 && this.intercepting == null) {
					// remove us from the interception list
					this.context.getInterceptionManager().removeFleet(this);
				}
			 }
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Updates the faction and system controls when a planet has fleets docked.
	 */
	public void updateFleetDocked() {
		this.updateFleetCapabilities();
	}
	/**
	 * Returns the mobility of this fleet.
	 * @return Returns true if this fleet is mobile, false if it is docked.
	 */
	public boolean isMobile() {
		return this.fleetCapabilities.isMobile;
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberNameChanged(diaspora.solar.object.fleet.member.FleetMember,
	 *      java.lang.String)
	 */
	@Override
	public void fleetMemberNameChanged(FleetMember member, String name) {
		// don`t care
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberDesignationChanged(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.solar.object.fleet.member.Designation)
	 */
	@Override
	public void fleetMemberDesignationChanged(FleetMember member, Designation designation) {
		// don`t care
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberHullModelUpdated(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.solar.object.fleet.member.FleetMemberHullModel)
	 */
	@Override
	public void fleetMemberHullModelUpdated(FleetMember member, FleetMemberHullModel model) {
		this.updateFleetCapabilities();
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberEquipmentUpdated(diaspora.solar.object.fleet.member.FleetMember)
	 */
	@Override
	public void fleetMemberEquipmentUpdated(FleetMember member) {
		this.updateFleetCapabilities();
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberMountsUpdated(diaspora.solar.object.fleet.member.FleetMember)
	 */
	@Override
	public void fleetMemberMountsUpdated(FleetMember member) {
		this.updateFleetCapabilities();
		this.redistributePlayerMunitions();
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberFactoryAdded(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.installation.factory.Factory)
	 */
	@Override
	public void fleetMemberFactoryAdded(FleetMember member, Factory factory) {
		// not necessary
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberFactoryRemoved(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.installation.factory.Factory)
	 */
	@Override
	public void fleetMemberFactoryRemoved(FleetMember member, Factory factory) {
		// not necessary
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberFacilityAdded(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.installation.research.Facility)
	 */
	@Override
	public void fleetMemberFacilityAdded(FleetMember member, Facility facility) {
		// not necessary
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberFacilityRemoved(diaspora.solar.object.fleet.member.FleetMember,
	 *      diaspora.installation.research.Facility)
	 */
	@Override
	public void fleetMemberFacilityRemoved(FleetMember member, Facility facility) {
		// not necessary
	}

	public void setAgent(Agent agent) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			this.agentLink.setAgent(agent);
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Updates the fleet capabilities when a shipyard of this fleet changes.
	 */
	public void updateFleetShipyard() {
		this.updateFleetCapabilities();
	}
	public InfoGenerator getInfoGenerator() {
		// The generator is created on first use and reused afterwards. No lock guards creation.
		if (this.infoGenerator != null) {
			return this.infoGenerator;
		}
		this.infoGenerator = new FleetInfoGenerator(this);
		return this.infoGenerator;
	}

	private List<InfoPanel> getInfoPanels() {
		List<InfoPanel> panels = new LinkedList<InfoPanel>();
		// A fleet with no faction gets no panels at all.
		if (this.faction != null) {
			if (this.faction.isPlayerFaction()) {
				panels.add(new DefaultFleetViewPanel(this, this.context));
				panels.add(new FreightStoreViewPanel(this, this.faction, this.freightStore, this.context, false));
				panels.add(new FleetFactoryViewPanel(this, this.context));
				panels.add(new FleetFacilityViewPanel(this, this.context));
				panels.add(new FleetShipyardViewPanel(this, this.context));
				panels.add(new FleetInhabitantsViewPanel(this, this.context));
				panels.add(new AgentLinkPanel(this.context, this.agentLink));
			} else {
				panels.add(new ForeignFleetViewPanel(this, this.context));
				panels.add(new MarketViewPanel(this, this.faction, this.freightStore, this.context));
				panels.add(new ExportFleetViewPanel(this, this.context));
				// The full freight panel and the controller's own panel for foreign fleets appear
				// only in wizard mode.
				if (this.context.isWizardMode()) {
					panels.add(new FreightStoreViewPanel(this, this.faction, this.freightStore, this.context, true));
					// add the faction controller's own panel for this fleet, if any
					FactionController factionController = this.faction.getFactionController();
					if (factionController != null) {
						InfoPanel infoPanel = factionController.getInfoPanel(this.context, this);
						if (infoPanel != null) {
							panels.add(infoPanel);
						}
					}
				}
			}
		}
		return panels;
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.galactic.object.GalacticObject#querySolarCommand(int)
	 */
	public void querySolarCommand(int flags) {
		// bit 1 of the flags asks to append to the current task
		if ((flags & 1) != 0 && this.task != null && this.task.isAppendable()) {
			this.context.getFrameManager().getSolarFrame().queryAction(this, this.appendCommandDescription,
					flags, this.solarPointActions, this.solarObjectActions);
		} else {
			this.context.getFrameManager().getSolarFrame().queryAction(this, this.newCommandDescription,
					0, this.solarPointActions, this.solarObjectActions);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see diaspora.galactic.object.GalacticObject#queryGalacticCommand(int)
	 */
	public void queryGalacticCommand(int flags) {
		// bit 1 of the flags asks to append to the current task
		if ((flags & 1) != 0 && this.task != null && this.task.isAppendable()) {
			this.context.getFrameManager().getGalaxyFrame().queryAction(this, this.appendCommandDescription,
					flags, this.galacticPointActions, this.galacticObjectActions);
		} else {
			this.context.getFrameManager().getGalaxyFrame().queryAction(this, this.newCommandDescription,
					0, this.galacticPointActions, this.galacticObjectActions);
		}
	}
	/**
	 * Removes some entries from a population at a very small chance.
	 * @param amount The number to be removed from.
	 * @param count The number of entries that would be encountered.
	 * @return Returns the amount left after the test result is taken off, or 0 if the chance reaches 1.
	 */
	private static long trim(long amount, int count) {
		// Each trim has a 0.0002 chance per unit. At count 100 it is 0.0002 × 1.05^36, about
		// 0.00116. From count 239 on, the chance reaches 1, and everything is removed without a
		// random test.
		double baseProbability = 0.0002;
		// above 64 entries the probability grows by 5% per further entry
		if (count > 64) {
			baseProbability = baseProbability * Math.pow(1.05, count - 64);
		}
		if (baseProbability >= 1.0) {
			return 0L;
		}
		// The result of the statistics test is taken off the amount.
		return amount - StatisticsUtil.getTestResult(amount, baseProbability);
	}
	/**
	 * Notifies the listeners that the inhabitants of this fleet have changed.
	 */
	private void updateInhabitants() {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			// Listeners are called while the fleet lock is held.
			for (FleetListener listener : this.listeners) {
				listener.fleetInhabitantsUpdated(this);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Cached totals for the whole fleet, rebuilt under the fleet lock. The getters read them
	 * without taking the lock.
	 */
	private static final class FleetCapabilities {
		private boolean isMobile;
		private double acceleration;
		private long volume;
		private long mobileVolume;
		private String[] description;
		private FleetDrawProperties drawProperties;
		private long accommodation;
		private long recreation;
		private double jumpDriveRange;
		private double threat;
		private double mobileThreat;
		private double sewRange;
		private long maintenance;
		private boolean sovereign;
		private long mobileMaintenance;
		private boolean constructionSuspended;
		private boolean jumpDriveInoperative;
	}

	private abstract static class MunitionState {
		private long desired;
		private long current;
		/**
		 * The remainder is not cleared by reset, so it carries over from one recompute to the
		 * next.
		 */
		private long remainder;
		
		public void reset() {
			this.desired = 0;
			this.current = 0;
		}
		public long getNeed() {
			// The need is negative when a state holds more than it desires.
			return this.desired - this.current;
		}
		public abstract FreightType getFreightType();
		public abstract List<ManifestItem> getManifest();
		public abstract void setMemberCurrent(MunitionModel munitionModel, long amount);
		public abstract long getMemberDesired(MunitionModel munitionModel);
	}
}
