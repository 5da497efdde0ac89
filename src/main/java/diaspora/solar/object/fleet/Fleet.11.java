package diaspora.solar.object.fleet;
import diaspora.ai.ActiveAI;
import diaspora.command.ToolAction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionAlertLevel;
import diaspora.faction.FactionAlertType;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.TradeItem;
import diaspora.galactic.object.GalacticObject;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.time.PauseLock;
import diaspora.util.StringUtil;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Fleet is a composite of FleetMember, which act as individual parts.
 */
public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
	/**
	 * The intrusion alert raised against the player for this fleet, or null when none is
	 * outstanding.
	 */
	private FactionAlert intrusionAlert = null;

	protected Faction faction;
	
	protected ToolAction orbitPrimaryAction;
	
	protected double speed;

	protected volatile LinkedList<MotionSegment> motionSegments = null;
	
	protected volatile FleetTask task = null;
	
	protected volatile OrbitingConfiguration orbitingConfiguration;
	
	protected volatile Planet linkedPlanet;
	
	protected volatile ActiveAI activeAI = null;
	
	protected Fleet intercepting = null;
	
	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();

	private final List<FleetMember> constituents = new LinkedList<FleetMember>();

	private final FreightStore freightStore;

	private FleetInfoGenerator infoGenerator;
	
	public void setActiveAI(ActiveAI activeAI) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.activeAI = activeAI;
		} finally {
			lock.unlock();
		}
	}
	
	public Fleet getIntercepting() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A destroyed target is reported as null, but the field itself is not cleared.
			if (intercepting==null || intercepting.isDestroyed()) {
				return null;
			}
			
			return intercepting;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return the Orbitable this fleet orbits, null if not orbiting one.
	 */
	public Orbitable getOrbiting() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (orbitingConfiguration == null) {
				return null;
			}
			
			// A relative configuration always names an Orbitable. An absolute one counts only if
			// the object it orbits is an Orbitable.
			if (orbitingConfiguration instanceof RelativeOrbitingConfiguration) {
				return ((RelativeOrbitingConfiguration) orbitingConfiguration).getOrbitable();
			} else if (orbitingConfiguration instanceof AbsoluteOrbitingConfiguration) {
				SolarObject orbiting = ((AbsoluteOrbitingConfiguration) orbitingConfiguration).getOrbiting();
				if (orbiting instanceof Orbitable) {
					return (Orbitable) orbiting;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} finally {
			lock.unlock();
		}
	}
	
	public List<ResourceZone> getLocalResourceZones() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// An orbited resource field takes precedence over the linked planet. The result is
			// null, not an empty list, when neither applies or the planet is not visitable.
			OrbitalResourceField orbitingResourceField = getOrbitingResourceField();
			if (orbitingResourceField != null) {
				return orbitingResourceField.getResourceZones();
			}
			
			Planet linkedPlanet = getLinkedPlanet();
			if (linkedPlanet == null || !(linkedPlanet instanceof VisitablePlanet)) {
				return null;
			}
			
			return ((VisitablePlanet)linkedPlanet).getResourceZones();
		} finally {
			lock.unlock();
		}
	}

	public OrbitalResourceField getOrbitingResourceField() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Only absolute configurations can orbit a resource field.
			if(!(orbitingConfiguration instanceof AbsoluteOrbitingConfiguration)) {
				return null;
			}
			
			SolarObject orbiting = ((AbsoluteOrbitingConfiguration) orbitingConfiguration).getOrbiting();
			if(!(orbiting instanceof OrbitalResourceField)) {
				return null;
			}
			
			return (OrbitalResourceField)orbiting;
		} finally {
			lock.unlock();
		}
	}
	
	public void sacrificeForJump() {
		// Nothing is sacrificed when the fleet can already jump as a whole.
		if (getJumpRange() > 0) {
			return;
		}
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<FleetMember> expendable = new LinkedList<FleetMember>();
			boolean hasJumpDrives = false;
			// A member counts as a carrier if it is docked or its desired jump range is positive.
			// Nothing is destroyed unless at least one such member exists, so a fleet with no
			// carriers keeps all its ships.
			for (FleetMember member : constituents) {
				if (member.getJumpDriveRangeProperty().getDesired() <= 0 && member.getDockedWith() == null) {
					expendable.add(member);
				} else {
					hasJumpDrives = true;
				}
			}
			
			if (hasJumpDrives) {
				for (FleetMember member : expendable) {
					member.destroy();
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void autoDock(List<FleetMember> dockTargets, Designation designation) {
		List<FleetMember> expendable = new LinkedList<FleetMember>();
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (FleetMember member : constituents) {
				if (member.getDockedWith()==null && 
						member.getJumpDriveRange() <= 0 &&
						member.getDesignation() == designation) {
					expendable.add(member);
				}
			}
			
			// Largest expendables are placed first, while the roomiest targets still have space.
			// Each member takes the first target that accepts it.
			Collections.sort(expendable, new Comparator<FleetMember>() {
				@Override
				public int compare(FleetMember arg0, FleetMember arg1) {
					return Long.compare(arg1.getVolume(), arg0.getVolume());
				}
			});
			
			// This sorts the caller's list in place, so dockTargets must be modifiable and its
			// order is changed for the caller.
			Collections.sort(dockTargets, new Comparator<FleetMember>() {

				@Override
				public int compare(FleetMember o1, FleetMember o2) {
					return Long.compare(o2.getDockModel().getAvailableCapacity(), 
							o1.getDockModel().getAvailableCapacity());
				}
				
			});
			
			long smallestFailedVolume = Long.MAX_VALUE;
			for (FleetMember member : expendable) {
				// Expendables are sorted largest first, so a member skipped here has the same
				// volume as one that already found no room. Docking success is assumed to depend
				// on volume: with volumes 50, 30, 30, 10, if the first 30 fails, the second 30 is
				// skipped but 10 is still tried.
				if (member.getVolume() >= smallestFailedVolume) {
					continue;
				}
				boolean failed = true;
				for (FleetMember jump : dockTargets) {
					if (member.setDocked(jump)) {
						failed = false;
						break;
					}
				}
				if (failed) {
					smallestFailedVolume = member.getVolume();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Attempts to dock expendable / non-jumpdrive ships with jumpdrive ships
	 */
	public void prepareForJump() {
		// Nothing to do when the fleet already has a positive jump range.
		if (getJumpRange() > 0) {
			return;
		}
		
		List<FleetMember> jumpDriveMembers = new LinkedList<FleetMember>();

		List<FleetMember> expendable = new LinkedList<FleetMember>();
		
		ReentrantLock lock = getLock();
		lock.lock();
		// Every member is undocked first so docking is recomputed from scratch. Jump-drive members
		// with no dock capacity are neither targets nor expendable.
		try {
			for (FleetMember member : constituents) {
				member.undock();
				if (member.getJumpDriveRange() <= 0) {
					expendable.add(member);
				} else if (member.getDockModel().getDockCapacity() > 0) {
					jumpDriveMembers.add(member);
				}
			}
		} finally {
			lock.unlock();
		}
		
		// The sorting and docking below run after the fleet lock has been released.
		Collections.sort(expendable, new Comparator<FleetMember>() {
			@Override
			public int compare(FleetMember arg0, FleetMember arg1) {
				return Long.compare(arg1.getVolume(), arg0.getVolume());
			}
		});
		
		Collections.sort(jumpDriveMembers, new Comparator<FleetMember>() {

			@Override
			public int compare(FleetMember o1, FleetMember o2) {
				return Long.compare(o2.getDockModel().getAvailableCapacity(), 
						o1.getDockModel().getAvailableCapacity());
			}
			
		});
		
		long smallestFailedVolume = Long.MAX_VALUE;
		for (FleetMember member : expendable) {
			// Same pruning as in autoDock. Members arrive largest first, so only members equal in
			// volume to an earlier failure are skipped. For example, with 40, 40, 20, a failed 40
			// skips the other 40 but still tries 20.
			if (member.getVolume() >= smallestFailedVolume) {
				continue;
			}
			boolean failed = true;
			for (FleetMember jump : jumpDriveMembers) {
				if (member.setDocked(jump)) {
					failed = false;
					break;
				}
			}
			if (failed) {
				smallestFailedVolume = member.getVolume();
			}
		}
	}

	@Override
	public void setSolarModel(final SolarModel solarModel) {
		// The left event is sent with the old model before super.setSolarModel replaces it. The
		// arrived event below reads this.solarModel after the swap, so it gets the new one. Orbit,
		// speed and motion are reset because they refer to the old system.
		if(this.solarModel != solarModel) {
			FactionController factionController = faction.getFactionController();
			if(this.solarModel!=null && factionController!=null) {
				factionController.factionFleetLeft(this, this.solarModel);
			}

			super.setSolarModel(solarModel);
			orbitingConfiguration = null;
			speed = 0;
			motionSegments = null;

			// Intrusion alerts apply only to non-player fleets. The info generator is refreshed
			// only when the player does not monitor the new system.
			if(faction.isPlayerFaction()==false && solarModel!=null) {
				checkIntrusionAlert(solarModel, faction.getPlayerAttitude(), solarModel.getVolume().isPlayerMonitored());
				if(solarModel.getVolume().isPlayerMonitored()==false) {
					updateInfoGenerator();
				}
			}
			
			if(this.solarModel!=null && factionController!=null) {
				factionController.factionFleetArrived(this, this.solarModel);
			}

			// The action is enabled on the event dispatch thread because this setter may be called
			// from another thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					orbitPrimaryAction.setEnabled(solarModel!=null && solarModel.getPrimaryOrbitable()!=null);
				}
			});
		}
	}
	
	public void updateInfoGenerator() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The generator may not be set yet, so the null check runs on the event dispatch
				// thread.
				if(infoGenerator!=null) {
					infoGenerator.fireUpdated();
				}
			}
		});
	}
	
	@Override
	public void fleetMemberFleetChanged(FleetMember member, Fleet newFleet) {
	}

	public void factionAttitudeChanged(Faction changed, Faction to, Attitude attitude) {
		// Nothing happens while the fleet is not in a system.
		if(solarModel!=null) {
			solarModel.recalcSystemAttitude();

			// The system attitude is recalculated for every change. The intrusion alert is
			// rechecked only when the player faction's attitude toward this fleet's faction
			// changed.
			if(changed.isPlayerFaction() && to==faction) {
				checkIntrusionAlert(solarModel, attitude, solarModel.getVolume().isPlayerMonitored());
			}
		}
	}
	
	/**
	 * @return the destination of the fleet's task, if it has one; otherwise the current solar model
	 */
	private SolarModel getDestination() {
		// The destination is read from the task without taking the fleet lock.
		SolarModel destination = null;
		if(task != null) {
			destination = task.getDestination();
		}
		if(destination != null) {
			return destination;
		} else {
			return getSolarModel();
		}
	}
	
	/**
	 * @param solarModel The solarModel that was entered
	 * @param attitude The new player attitude
	 * @param monitored Whether player monitored
	 */
	private void checkIntrusionAlert(SolarModel solarModel, Attitude attitude, boolean monitored) {
		Faction playerFaction = context.getFactionManager().getPlayerFaction();

		SolarModel oldSolarModel = null;
		// An existing alert is moved to the new system before any branch runs, so later
		// retractions and messages refer to the current system.
		if(intrusionAlert!=null) {
			oldSolarModel = intrusionAlert.getSolarModel();
			intrusionAlert.setSolarModel(solarModel);
		}
		
		// When the system holds hostile player fleets that raise alerts, only a Hostile attitude
		// keeps or raises an alert; any other attitude retracts it.
		if(solarModel.hasHostileAlertingPlayerFleets()) {
			switch(attitude) {
				case Hostile: {
					String message = attitude+" fleet "+getName()+" ("+faction.getName()+") detected ("+"OCCUPIED SYSTEM)";
					// A new alert is raised if none exists or the player faction no longer holds
					// it. Otherwise it is escalated only when the system changed or the message
					// lacked the occupied suffix, so repeated checks in the same occupied system
					// do not escalate again.
					if(intrusionAlert==null || playerFaction.hasAlert(intrusionAlert)==false) {
						intrusionAlert = playerFaction.raiseAlert(FactionAlertLevel.WARNING, FactionAlertType.Intrusion, message, this, solarModel);
					} else if(oldSolarModel!=solarModel || intrusionAlert.getMessage().endsWith("(OCCUPIED SYSTEM)")==false) {
						intrusionAlert.setMessage(message);
						playerFaction.escalateAlert(intrusionAlert);
					}
				}; break;
				default: {
					if(intrusionAlert!=null) {
						playerFaction.retractAlert(intrusionAlert);
						intrusionAlert = null;
					}
				}; break;
			}
		} else if(monitored) {
			// In a monitored system, the alert is driven by the fleet's task destination, falling
			// back to the current system. Such an alert is raised or reworded but never escalated.
			SolarModel destination = getDestination();
			if(destination != null && destination.hasHostileAlertingPlayerFleets()) {
				String message = attitude+" fleet "+getName()+" ("+faction.getName()+") detected";
				switch(attitude) {
					case Hostile: {
						if(intrusionAlert==null || playerFaction.hasAlert(intrusionAlert)==false) {
							intrusionAlert = playerFaction.raiseAlert(FactionAlertLevel.WARNING, FactionAlertType.Intrusion, message, this, solarModel);
						} else {
							intrusionAlert.setMessage(message);;
						}
					}; break;
					default: {
						if(intrusionAlert!=null) {
							playerFaction.retractAlert(intrusionAlert);
							intrusionAlert = null;
						}
					}; break;
				}
			} else {
				// In every remaining case any outstanding alert is retracted and cleared.
				if(intrusionAlert!=null) {
					playerFaction.retractAlert(intrusionAlert);
					intrusionAlert = null;
				}
			}
		} else {
			if(intrusionAlert!=null) {
				playerFaction.retractAlert(intrusionAlert);
				intrusionAlert = null;
			}
		}
	}
	
	public boolean isJumpCapable() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Jumping needs both mobility and a positive jump-drive range.
			return fleetCapabilities.isMobile && fleetCapabilities.jumpDriveRange > 0;
		} finally {
			lock.unlock();
		}
	}
	
	public boolean isSovereign() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Fleets of a non-diplomatic faction group are never sovereign, whatever their
			// capabilities say.
			if(faction.getGroup().isDiplomatic()==false) {
				return false;
			}
			
			return fleetCapabilities.sovereign;
		} finally {
			lock.unlock();
		}
	}

	public void updateSolarModelMonitored(SolarModel solarModel, boolean monitored) {
		if(faction.isPlayerFaction()==false) {
			checkIntrusionAlert(solarModel, faction.getPlayerAttitude(), monitored);
			// The info generator is refreshed only when the system is not monitored, matching
			// setSolarModel.
			if(monitored==false) {
				updateInfoGenerator();
			}
		}
	}
	
	public void checkIntrusion(boolean playerMonitored) {
		if(faction.isPlayerFaction()==false) {
			checkIntrusionAlert(solarModel, faction.getPlayerAttitude(), playerMonitored);
		}
	}
	
	public boolean isConstructionSuspended() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return fleetCapabilities.constructionSuspended;
		} finally {
			lock.unlock();
		}
	}

	public boolean hasExportsTo(Fleet other) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// freesale between friendly freight stores
			if(faction==other.faction) {
				return freightStore.hasExportsToFriendly(other.getFreightStore());
			}

			// If the faction does not have a trade treaty with the other faction, no exports
			if(faction.getRelationTo(other.faction).isActiveTreaty(TreatyType.Trade)==false) {
				return false;
			}

			return freightStore.hasExportsToForeign(other.getFreightStore());
		} finally {
			lock.unlock();
		}
	}
	
	public boolean hasTributeFor(Fleet other) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Map<FreightType, FactionDemand> tributeDemands = getFaction().getTributeDemands(other.getFaction());
			return freightStore.hasTributeFor(other.getFreightStore(), tributeDemands);
		} finally {
			lock.unlock();
		}
	}
	
	public List<TradeItem> getTributeFor(Fleet other) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Map<FreightType, FactionDemand> tributeDemands = getFaction().getTributeDemands(other.getFaction());
			return getTributeFor(other, tributeDemands);
		} finally {
			lock.unlock();
		}
	}
	
	public List<TradeItem> getTributeFor(Fleet other, Map<FreightType, FactionDemand> tributeDemands) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {			
			return freightStore.getTributeFor(other.getFreightStore(), tributeDemands);
		} finally {
			lock.unlock();
		}
	}
	
	public List<TradeItem> getExportsTo(Fleet other) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// freesale between friendly freight stores
			if(faction==other.faction) {
				return freightStore.getExportsToFriendly(other.getFreightStore());
			}
	
			// If the faction does not have a trade treaty with the other faction, no exports
			if(faction.getRelationTo(other.faction).isActiveTreaty(TreatyType.Trade)==false) {
				return Collections.emptyList();
			}
	
			// The flag tells the freight store whether the exporting fleet belongs to the player.
			return freightStore.getExportsToForeign(other.getFreightStore(), faction!=null && faction.isPlayerFaction());
		} finally {
			lock.unlock();
		}
	}
	
	public List<TradeItem> getDistributionTo(Fleet other) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// freesale between friendly freight stores
			if(faction==other.faction) {
				return freightStore.getDistributionToFriendly(other.getFreightStore());
			}
	
			return Collections.emptyList();
		} finally {
			lock.unlock();
		}
	}
	
	public boolean hasExportsTo(Fleet other, FreightTypeSet filter) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// freesale between friendly freight stores
			if(faction==other.faction) {
				return freightStore.hasExportsToFriendly(other.getFreightStore(), filter);
			}

			// If the faction does not have a trade treaty with the other faction, no exports
			if(faction.getRelationTo(other.faction).isActiveTreaty(TreatyType.Trade)==false) {
				return false;
			}

			return freightStore.hasExportsToForeign(other.getFreightStore(), filter);
		} finally {
			lock.unlock();
		}
	}
	
	public List<TradeItem> getExportsTo(Fleet other, FreightTypeSet filter) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// freesale between friendly freight stores
			if(faction==other.faction) {
				return freightStore.getExportsToFriendly(other.getFreightStore(), filter);
			}
	
			// If the faction does not have a trade treaty with the other faction, no exports
			if(faction.getRelationTo(other.faction).isActiveTreaty(TreatyType.Trade)==false) {
				return Collections.emptyList();
			}
	
			return freightStore.getExportsToForeign(other.getFreightStore(), filter, faction!=null && faction.isPlayerFaction());
		} finally {
			lock.unlock();
		}
	}
	
	public void queryAddStructure(Component parent) {
		queryAddStructure(parent, null);
	}
	
	public void queryTransferInhabitants(final Fleet target) {
		context.getFrameManager().getSolarFrame().watch(this);

		final SolarFrame frame = context.getFrameManager().getSolarFrame();

		// Dialogs must be built on the event dispatch thread: run directly when already on it,
		// otherwise queue the call.
		if(EventQueue.isDispatchThread()) {
			queryTransferInhabitantsImpl(frame, target);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					queryTransferInhabitantsImpl(frame, target);
				}
			});
		}			
	}
	
	/**
	 * The game clock is paused while the dialog is open and released in the finally block.
	 */
	private void queryTransferInhabitantsImpl(Component parent, Fleet other) {
		PauseLock lock = new PauseLock("transfer inhabitants");

		context.getClock().pause(lock);
		try {
			ReentrantLock innerLock = getLock();
			innerLock.lock();
			try {
				TransferInhabitantsDialog dialog = new TransferInhabitantsDialog(SwingUtilities.getWindowAncestor(parent), this, other, context);
				dialog.pack();
				dialog.setVisible(true);
			} finally {
				innerLock.unlock();
			}
		} finally {
			context.getClock().release(lock);
		}
	}
	
	/**
	 * Queries the player, on the event dispatch thread, for what structure to add
	 * 
	 * @param parent Parent component
	 */
	public void queryAddStructure(Component parent, ResourceType preferredResourceType) {
		// Same threading rule as queryTransferInhabitants.
		if(EventQueue.isDispatchThread()) {
			queryAddStructureImpl(parent, preferredResourceType);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					queryAddStructureImpl(parent, preferredResourceType);
				}
			});
		}
	}
	
	private void queryAddStructureImpl(Component parent, ResourceType preferredResourceType) {
		PauseLock lock = new PauseLock("add structure");

		context.getClock().pause(lock);
		try {
			// The clock stays paused for the whole dialog interaction. The finally blocks release
			// it and the fleet lock even on an early return from a cancelled confirmation.
			ReentrantLock innerLock = getLock();
			innerLock.lock();
			try {
				// Each confirmation the player cancels aborts the build with nothing changed.
				if(faction.occupationWillBreachContainmentDemand(solarModel)) {
					String message = "Occupying this system will breach demands placed upon you.\nThis may have severe consequences, proceed?";
					int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(parent), message, "Confirm build", JOptionPane.OK_CANCEL_OPTION);
					if(result!=JOptionPane.OK_OPTION) {
						return;
					}
				}

				List<Faction> nonPlayerOccupiers = getNonPlayerLocalOccupiers();
				if(nonPlayerOccupiers.size()>0) {
					String message = StringUtil.listToString(nonPlayerOccupiers)+" occupy this system.\nThis will be reduce relations, proceed?";
					int result = JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(), message, "Confirm build", JOptionPane.OK_CANCEL_OPTION);
					if(result!=JOptionPane.OK_OPTION) {
						return;
					}
				}
				
				Orbitable orbiting = getOrbiting();
				OrbitalResourceField orbitingResourceField = getOrbitingResourceField();
				Faction faction = getFaction();
				VisitablePlanet linkedPlanet = (VisitablePlanet) getLinkedPlanet();
				// An orbited visitable planet takes precedence over the linked planet.
				if(orbiting != null) {
					if(orbiting instanceof VisitablePlanet) {
						linkedPlanet = (VisitablePlanet) orbiting;
					}
				}
				
				List<ResourceType> availableResources = new LinkedList<ResourceType>();

				AddStructureDialog dialog;
				// Precedence is resource field, then planet, then open space while orbiting. If
				// none applies, no dialog is shown.
				if(orbitingResourceField != null) {
					for(ResourceZone zone : orbitingResourceField.getResourceZones()) {
						availableResources.add(zone.getType());
					}
					dialog = new AddStructureDialog(SwingUtilities.getWindowAncestor(parent), context, faction, this, StructureLocation.ResourceField, availableResources, preferredResourceType);
					dialog.pack();
					dialog.setVisible(true);
					if(dialog.isCancelled()==false) {
						dialog.addToFleet(this);
					}
				} else if(linkedPlanet != null) {
					Planet planet = (Planet)linkedPlanet;
					Fleet linkedFleet = planet.getLinkedFleet();
					// A planet already linked to another fleet cannot be built on from here. A
					// confirmed build links the planet and this fleet both ways.
					if(linkedFleet == null || linkedFleet == this) {
						for(ResourceZone zone : linkedPlanet.getResourceZones()) {
							availableResources.add(zone.getType());
						}
						dialog = new AddStructureDialog(SwingUtilities.getWindowAncestor(parent), context, faction, this, StructureLocation.Planet, availableResources, preferredResourceType);
						dialog.pack();
						dialog.setVisible(true);
						if(dialog.isCancelled()==false) {
							dialog.addToFleet(this);
							setLinkedPlanet(planet);
							planet.setLinkedFleet(this);
						}
					}
				} else if(orbiting != null) {
					// Outer space offers no resource types, so availableResources stays empty.
					dialog = new AddStructureDialog(SwingUtilities.getWindowAncestor(parent), context, faction, this, StructureLocation.OuterSpace, availableResources, preferredResourceType);
					dialog.pack();
					dialog.setVisible(true);
					if(dialog.isCancelled()==false) {
						dialog.addToFleet(this);
					}
				}
			} finally {
				innerLock.unlock();
			}
		} finally {
			context.getClock().release(lock);
		}
	}

	private List<Faction> getNonPlayerLocalOccupiers() {
		List<Faction> nonPlayerLocalOccupiers = new LinkedList<Faction>();
		// Only non-player factions occupying the current system are listed; an empty list means no
		// confirmation is needed.
		for(Faction occupier : getSolarModel().getOccupyingFactions()) {
			if(occupier.isPlayerFaction()==false) {
				nonPlayerLocalOccupiers.add(occupier);
			}
		}
		return nonPlayerLocalOccupiers;
	}
	

	@Override
	public boolean isAlwaysVisible() {
		return false;
	}
}
