package diaspora.solar.object.fleet;
import diaspora.DiasporaContext;
import diaspora.ai.ActiveAI;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.CombatConclusionAttachment;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.SolarModel;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.engagement.AutoEngagement;
import diaspora.solar.object.fleet.engagement.EngagementDialog;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.sound.DiasporaAudioClip;
import diaspora.sound.DiasporaAudioPlaybackParameters;
import diaspora.sound.DiasporaAudioPlayer;
import diaspora.species.InhabitantModel;
import diaspora.time.PauseLock;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Fleet extends SolarObject implements FleetMemberListener,
		GalacticObject, FreightStoreMarketListener {

	protected Faction faction;
	protected ToolAction orbitPrimaryAction;
	protected ToolAction solarCommandAction;
	protected ToolAction galacticCommandAction;
	protected ToolAction dockAction;
	protected ToolAction communicateAction;
	protected ToolAction interceptToolAction;
	protected ToolAction propertiesAction;
	protected ToolAction designationToolAction;
	protected ToolAction callInDeliveryToolAction;
	protected ToolAction callForCollectionToolAction;
	protected volatile FleetTask task = null;
	protected volatile ActiveAI activeAI = null;
	protected Fleet intercepting = null;
	protected Map<Integer, String> aiStringContext = new TreeMap<>();
	protected Map<Integer, Long> aiIntegerContext = new TreeMap<>();
	protected Map<Integer, Set<String>> aiStringSetContext = new TreeMap<>();
	private final List<FleetMember> constituents = new LinkedList<>();
	private long totalInhabitants = 0L;
	private Map<Long, InhabitantModel> inhabitants = new TreeMap<>();
	private final PauseLock combatLock = new PauseLock("interception");
	private static final DiasporaAudioPlaybackParameters SOUND_ENGAGEMENT;
	private static final Condition noEngagement;
	private static boolean engagementInProgress;

	public boolean isPlayerCommandable() {
		return (faction.isPlayerFaction() || context.isWizardMode());
	}

	@Override
	public ToolAction[] getSolarActions() {
		if (faction.isPlayerFaction()) {
			// Orbiting is offered only to mobile fleets.
			if (isMobile()) {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, orbitPrimaryAction, solarCommandAction };
			} else {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, solarCommandAction };
			}
		} else if (isPlayerCommandable()) {
			if (isMobile()) {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, communicateAction, orbitPrimaryAction,
						solarCommandAction };
			} else {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, communicateAction, solarCommandAction };
			}
		} else {
			if (faction.getGroup().isDiplomatic()) {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, communicateAction, interceptToolAction };
			} else {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, interceptToolAction };
			}
		}
	}

	@Override
	public ToolAction[] getInfoActions() {
		if (faction.isPlayerFaction()) {
			// Only the player's fleets get the dock action here.
			return new ToolAction[] { locateAction, watchAction, dockAction };
		} else {
			if (faction.getGroup().isDiplomatic()) {
				return new ToolAction[] { locateAction, watchAction, communicateAction, interceptToolAction };
			} else {
				return new ToolAction[] { locateAction, watchAction, interceptToolAction };
			}
		}
	}

	@Override
	public ToolAction[] getTabularActions() {
		if (faction.isPlayerFaction()) {
			if (isMobile()) {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, callInDeliveryToolAction, callForCollectionToolAction, designationToolAction, orbitPrimaryAction };
			} else {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, callInDeliveryToolAction, callForCollectionToolAction, designationToolAction };
			}
		} else {
			if (faction.getGroup().isDiplomatic()) {
				// A trade treaty with the player adds the delivery and collection actions.
				if (faction.getRelationTo(context.getFactionManager().getPlayerFaction()).isActiveTreaty(TreatyType.Trade)) {
					// trading partner
					return new ToolAction[] { locateAction, watchAction, propertiesAction, communicateAction, interceptToolAction, callInDeliveryToolAction, callForCollectionToolAction };
				} else {
					return new ToolAction[] { locateAction, watchAction, propertiesAction, communicateAction, interceptToolAction };
				}
			} else {
				if (faction.getRelationTo(context.getFactionManager().getPlayerFaction()).isActiveTreaty(TreatyType.Trade)) {
					// trading partner
					return new ToolAction[] { locateAction, watchAction, propertiesAction, interceptToolAction, callInDeliveryToolAction, callForCollectionToolAction };
				} else {
					return new ToolAction[] { locateAction, watchAction, propertiesAction, interceptToolAction };
				}
			}
		}
	}

	@Override
	public ToolAction[] getGalacticActions() {
		if (faction.isPlayerFaction()) {
			return new ToolAction[] { locateAction, watchAction,
							propertiesAction, galacticCommandAction };
		} else if (isPlayerCommandable()) {
			return new ToolAction[] { locateAction, watchAction,
					propertiesAction, communicateAction, galacticCommandAction };
		} else {
			if (faction.getGroup().isDiplomatic()) {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, communicateAction, interceptToolAction };
			} else {
				return new ToolAction[] { locateAction, watchAction,
						propertiesAction, interceptToolAction };
			}
		}
	}

	public void clearIntercept(Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A clear for a fleet that is no longer the target is ignored, so a newer intercept is
			// not stopped.
			if (intercepting != fleet) {
				return;
			}
			stop();
		} finally {
			lock.unlock();
		}
	}

	public void restoreDockState(Map<FleetMember, FleetMember> dockState) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Every member is undocked first, so members missing from dockState stay undocked.
			for (FleetMember m : constituents) {
				m.undock();
			}

			for (Map.Entry<FleetMember, FleetMember> entry: dockState.entrySet()) {
				FleetMember m = entry.getKey();
				if (!m.isDestroyed()) {
					// follow the dock chain past destroyed members
					FleetMember dockedWith = entry.getValue();
					// Follows the saved chain past destroyed members: if A docked with B, B with
					// C, and B is gone, A docks with C. If the chain ends at null, A stays
					// undocked.
					while ((dockedWith != null) && dockedWith.isDestroyed()) {
						dockedWith = dockState.get(dockedWith);
					}
					if ((dockedWith != null) && (!dockedWith.isDestroyed())) {
						m.setDocked(dockedWith);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public Map<FleetMember, FleetMember> getDockState() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Map<FleetMember, FleetMember> dockState = new HashMap<>();
			for (FleetMember m : constituents) {
				// Every member is recorded, with a null value when it is not docked.
				dockState.put(m, m.getDockedWith());
			}
			return dockState;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Engagements started on the event dispatch thread are handed to the task manager, because
	 * engageSingle may block on noEngagement and queryEngage itself is queued to that same thread;
	 * waiting there would stop the engagement that has to finish first.
	 */
	public void engage(Fleet fleet) {
		if (SwingUtilities.isEventDispatchThread()) {
			context.getTaskManager().execute(new Runnable() {
				public void run() {
					engageSingle(fleet);
				}

				public String toString() {
					return "Fleet.Engage";
				}
			});
		} else {
			engageSingle(fleet);
		}
	}

	private void engageSingle(Fleet fleet) {
		try {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				// only one engagement at a time
				while (engagementInProgress) {
					noEngagement.await();
				}
				engagementInProgress = true;
				// Dialogs are shown on the event dispatch thread, so the flag may stay set for as
				// long as the player leaves them open.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						queryEngage(fleet);
					}
				});
			} finally {
				lock.unlock();
			}
		} catch (InterruptedException e) {
			// interrupted while waiting, give up on the engagement
		}
	}

	private void queryEngage(Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if ((isDestroyed()) || (fleet.isDestroyed())) {
				return;
			}
			// The intercept may have been cleared or retargeted while this call waited in the
			// event queue; a stale request is dropped.
			if (this.intercepting != fleet) {	// ensure still same engagement (i.e. something hasn't changed in between)
				return;
			}
			if (this.getFaction() == fleet.getFaction()) {
				return;
			}

			Fleet ourFleet = null;
			Fleet enemyFleet = null;
			Faction playerFaction = context.getFactionManager().getPlayerFaction();
			if (this.faction == playerFaction) {
				ourFleet = this;
				enemyFleet = fleet;
			} else if (fleet.getFaction() == playerFaction) {
				ourFleet = fleet;
				enemyFleet = this;
			}

			// Neither side is the player's, so combat resolves automatically with no dialog and no
			// pause.
			if (ourFleet == null) {
				(new AutoEngagement(this, fleet, context)).resolve();
				return;
			}
			final Fleet ourFleetFinal = ourFleet;
			final Fleet enemyFleetFinal = enemyFleet;

			context.getFrameManager().getSolarFrame().watch(ourFleetFinal);
			// The clock stays paused under combatLock through every dialog and the combat; the
			// finally below releases it even on the early returns.
			context.getClock().pause(combatLock);
			try {
						
				String message;

				boolean hostile = ((faction.isHostileTowards(fleet.getFaction())) || (fleet.getFaction().isConvenienceFaction()));

				// A non-hostile fleet that intercepts the player's fleet does nothing; only the
				// player's own fleet can start a war, and only after confirming.
				if (!hostile) {
					if (ourFleetFinal != this) {
						return;
					}
					// This local shadows the field and holds the target's faction.
					final Faction faction = fleet.getFaction();
					DiasporaAudioClip ac = context.getAudioManager().getClip(SOUND_ENGAGEMENT.getClipName());
					DiasporaAudioPlayer dap = null;
					if (ac != null) {
						dap = this.context.getAudioManager().getPlayer(ac);
						dap.add(SOUND_ENGAGEMENT);
					}
					try {
						Object[] options = { "Ok", "Cancel" };
						// Cancel is the default button, and closing the window does not return
						// OK_OPTION, so either one cancels the intercept.
						if (JOptionPane
								.showOptionDialog(
										context.getFrameManager()
												.getSolarFrame(),
												ourFleetFinal.getName()+ " is engaging "
														+ enemyFleetFinal.getName() + " in "
														+ solarModel.getName() + "\n"
														+ "This is an act of war"
														+ " on " + faction.getFullName(false) + ", " +
														"proceed?",
										"Confirm engagement",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.WARNING_MESSAGE, null,
										options, options[1]) != JOptionPane.OK_OPTION) {
							ourFleetFinal.clearIntercept(fleet);
							return;
						}
						playerFaction.setHostileTowards(faction);
					} finally {
						if (dap != null) {
							dap.remove(SOUND_ENGAGEMENT);
						}
					}
				} else {
					DiasporaAudioClip ac = context.getAudioManager().getClip(SOUND_ENGAGEMENT.getClipName());
					DiasporaAudioPlayer dap = null;
					if (ac != null) {
						dap = this.context.getAudioManager().getPlayer(ac);
						dap.add(SOUND_ENGAGEMENT);
					}
					try {
						if (ourFleetFinal == this) {
							message = ourFleetFinal.getName() + " is engaging "
									+ enemyFleetFinal.getName() + " in "
									+ solarModel.getName();
						} else {
							message = ourFleetFinal.getName()
									+ " is engaged by "
									+ enemyFleetFinal.getName() + " in "
									+ solarModel.getName();
						}
						JOptionPane.showMessageDialog(context
								.getFrameManager().getSolarFrame(), message, "Fleet Engagement", JOptionPane.WARNING_MESSAGE);
					} finally {
						if (dap != null) {
							dap.remove(SOUND_ENGAGEMENT);
						}
					}
				}
				engageImpl(ourFleetFinal, enemyFleetFinal, context);

			} finally {
				context.getClock().release(combatLock);	// make absolutely sure to release
			}
		} finally {
			engagementInProgress = false;
			noEngagement.signal();
			lock.unlock();
		}
	}

	// resolves a combat between two fleets through the engagement dialog
	public static void engageImpl(Fleet firstFleet, Fleet secondFleet, DiasporaContext context) {
		ReentrantLock nestedLock = getLock();
		nestedLock.lock();
		try {
			if ((firstFleet.isDestroyed()) || (secondFleet.isDestroyed())) {
				return;
			}

			final SolarModel solarModel = firstFleet.getSolarModel();
			final Faction orginalSovereign = solarModel.getPrimarySovereign();
			context.getClockController().setRate(1);

			// grab some details before engagement
			boolean firstSovereign = firstFleet.isSovereign();
			double firstVolume = firstFleet.getVolume();
			boolean secondSovereign = secondFleet.isSovereign();
			double secondVoume = secondFleet.getVolume();
			long secondTotalAccomm = secondFleet.getTotalAccommodation();

			// Ready munitions are spread across the player's ships before the dialog and again
			// once it closes.
			firstFleet.redistributePlayerMunitions();

			// Both intercepts are cleared first so neither fleet tries to engage again after this
			// combat.
			firstFleet.clearIntercept(secondFleet);
			secondFleet.clearIntercept(firstFleet);

			// Dock pairs are saved now and re-applied afterwards, skipping members destroyed in
			// the fight.
			Map<FleetMember, FleetMember> dockStateFirstFleet = firstFleet.getDockState();
			Map<FleetMember, FleetMember> dockStateSecondFleet = secondFleet.getDockState();

			EngagementDialog ed = new EngagementDialog(context.getFrameManager().getSolarFrame(), firstFleet, secondFleet, context);
			ed.pack();
			ed.setVisible(true);
			
			Faction feFaction = secondFleet.getFaction();
				
			double firstLoss = 0;		// NB for diplo event, '1.0' = fleet destroyed
			// Loss is the fraction of volume lost, e.g. 200 before and 150 after gives 0.25; an
			// emptied fleet counts as 1.0.
			if (firstFleet.getNumberOfMembers() == 0) {
				firstFleet.destroy();
				firstLoss = 1.0;
			} else {
				firstFleet.restoreDockState(dockStateFirstFleet);
				firstFleet.updateFleetCapabilities();
				firstLoss = 1 - (firstFleet.getVolume() / firstVolume);
				// restore ready munitions
				firstFleet.redistributePlayerMunitions();
			}
			// dispatch diplo event regardless
			context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, secondFleet.getFaction(), firstFleet.getFaction(),
					new CombatConclusionAttachment(solarModel, firstLoss, firstSovereign)));

			double secondLoss = 0;		// NB for diplo event, '1.0' = fleet destroyed
			if (secondFleet.getNumberOfMembers() == 0) {
				secondFleet.destroy();
				secondLoss = 1.0;
				if (!firstFleet.isDestroyed()) {
					Faction currentSovereign = solarModel.getPrimarySovereign();
					// Sovereignty is offered only if the system had a non-player sovereign before
					// the fight, has none now, and the first fleet survived.
					if ((orginalSovereign != null) && (!orginalSovereign.isPlayerFaction()) && (currentSovereign == null)) {		// n.b. beyond usual claims, also ensure not taken (or not) since engagement
						if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
								"Claim sovereignty of this system?", "Claim Sovereignty", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							SovereigntyClaim claim = new SovereigntyClaim(context.getFactionManager().getPlayerFaction(),
									context.getClock().getTimeInMillans());
							solarModel.setConquestClaim(claim);
						}
					}
				}
			} else {
				secondFleet.restoreDockState(dockStateSecondFleet);
				secondFleet.updateFleetCapabilities();
				secondLoss = 1 - (secondFleet.getVolume() / secondVoume);
			}
			context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, firstFleet.getFaction(), secondFleet.getFaction(), 
					new CombatConclusionAttachment(solarModel, secondLoss, secondSovereign)));

			// The accommodation total is taken from before combat, not from the reduced fleet.
			feFaction.getFactionController().factionFleetPostPlayerCombat(solarModel, secondFleet, firstFleet, secondTotalAccomm);
		} finally {
			nestedLock.unlock();
		}
	}

	public void killInhabitants(long kills) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// The totalInhabitants check keeps the ratio below from dividing by zero.
			if ((kills > 0) && (totalInhabitants > 0)) {
				// proportional losses first
				double p = (double) kills / (double) totalInhabitants;
				for (InhabitantModel inhabitantModel : inhabitants.values()) {
					long amount = inhabitantModel.killInhabitants(p);
					totalInhabitants -= amount;
					kills -= amount;
				}
				// remainder taken one at a time at random
				while (kills > 0) {
					long pos = Math
							.round(context.getRandomizer().nextDouble()
									* totalInhabitants);
					for (InhabitantModel inhabitantModel : inhabitants
							.values()) {
						pos -= inhabitantModel.getTotalInhabitants();
						if ((pos < 0)
								&& (inhabitantModel.getTotalInhabitants() > 0)) {
							long amount = inhabitantModel
									.killRandomInhabitant();
							totalInhabitants -= amount;
							break;
						}
					}
					kills--;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void dailyTick() {
	}

	public final Map<Integer, String> getAIStringContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Returns the live map, not a copy; changes made through it are shared with the put
			// and remove methods.
			return aiStringContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIStringContext(Map<Integer, String> aiStringContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiStringContext = aiStringContext;
		} finally {
			lock.unlock();
		}
	}

	public final Map<Integer, Long> getAIIntegerContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIIntegerContext(Map<Integer, Long> aiIntegerContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiIntegerContext = aiIntegerContext;
		} finally {
			lock.unlock();
		}
	}

	public final Map<Integer, Set<String>> getAIStringSetContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringSetContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIStringSetContext(Map<Integer, Set<String>> aiStringSetContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiStringSetContext = aiStringSetContext;
		} finally {
			lock.unlock();
		}
	}

	public final void putAIStringValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			aiStringContext.put(key, value);
		} finally {
			lock.unlock();
		}
	}

	public final String getAIStringValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringContext.get(key);
		} finally {
			lock.unlock();
		}
	}

	public final boolean hasActiveTravelTask() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return ((task != null) && task.isActiveTravelTask());
		} finally {
			lock.unlock();
		}
	}

	public final boolean hasActiveJoinTask() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return ((task != null) && task.isActiveJoinTask());
		} finally {
			lock.unlock();
		}
	}

	public final boolean hasActiveBuildTask(SolarObject object) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return ((task != null) && task.isBuildTask(object));
		} finally {
			lock.unlock();
		}
	}

	public final String removeAIStringValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringContext.remove(Integer.valueOf(key));
		} finally {
			lock.unlock();
		}
	}

	public final void putAIIntegerValue(int key, long value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			aiIntegerContext.put(key, value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns null when the key is absent.
	 */
	public final Long getAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerContext.get(key);
		} finally {
			lock.unlock();
		}
	}

	public final long getAIIntegerValue(int key, long defaultValue) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Long value = aiIntegerContext.get(key);
			return ((value == null) ? defaultValue : value.longValue());
		} finally {
			lock.unlock();
		}
	}

	public final void incAIIntegerValue(int key, long increment) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A missing key counts as 0.
			long current = aiIntegerContext.getOrDefault(key, 0L).longValue();
			aiIntegerContext.put(key, current + increment);
		} finally {
			lock.unlock();
		}
	}

	public final Long removeAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerContext.remove(Integer.valueOf(key));
		} finally {
			lock.unlock();
		}
	}

	public final boolean addAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
			// Sets are made on first use; returns false when the value was already present.
			if (set == null) {
				set = new TreeSet<>();
				aiStringSetContext.put(key, set);
			}
			return set.add(value);
		} finally {
			lock.unlock();
		}
	}

	public final Set<String> getAIStringSetValues(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringSetContext.get(key);
		} finally {
			lock.unlock();
		}
	}

	public final boolean removeAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
			// A key with no set removes nothing.
			if (set == null) {
				return false;
			}
			return set.remove(value);
		} finally {
			lock.unlock();
		}
	}

	public void aiSetDesiredVolume(long desiredVolume) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Thirty units of volume make one module, with integer division, e.g. 929 gives 30.
			// With 20 modules desired now the factor is 1.5, and each base's count is scaled by it
			// and truncated.
			long desiredModules = desiredVolume / 30;
			double currentModules = 0;
			for (FleetMember m : constituents) {
				if (m instanceof LightweightBaseFleetMember) {
					currentModules += ((LightweightBaseFleetMember) m).getDesiredModules();
				}
			}
			// Fleets with no base members, or none desiring modules, are left alone, which also
			// avoids a zero divisor.
			if (currentModules > 0) {
				// desired modules are only ever scaled up
				double factor = desiredModules / currentModules;
				// Desired modules are never scaled down.
				if (factor > 1.0) {
					for (FleetMember m : constituents) {
						if (m instanceof LightweightBaseFleetMember) {
							LightweightBaseFleetMember base = (LightweightBaseFleetMember) m;
							base.setDesiredModules((long) (base.getDesiredModules() * factor));
						}
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public ActiveAI getActiveAI() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A destroyed AI is dropped here, so later calls see null without checking it again.
			if ((activeAI == null) || (activeAI.isDestroyed())) {
				activeAI = null;
				return null;
			} else {
				return activeAI;
			}
		} finally {
			lock.unlock();
		}
	}
}
