/*
 * Models one fleet as a solar object. Its members are summed into cached capabilities such as
 * mobility, acceleration, jump range, volume, accommodation and munition totals. Its position
 * comes from motion segments, an orbit or a planet link, and FleetTask objects set through setTask
 * drive it. Daily and yearly ticks restock and consume replenishments, spare parts, repairs and
 * munitions from the freight store, age and breed inhabitants, and raise or retract faction
 * alerts. Almost every method takes the single global re-entrant lock from BigLock, so fleets,
 * tasks and listeners share one lock and nested calls re-enter it. The constructor stores saved
 * state that init and recover later apply.
 */
package diaspora.solar.object.fleet;
import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.AgentLink;
import diaspora.agent.AgentLinkPanel;
import diaspora.agent.behaviour.Behaviour;
import diaspora.ai.ActiveAI;
import diaspora.command.ToolAction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionAlertLevel;
import diaspora.faction.FactionAlertType;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.CombatConclusionAttachment;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreAlertListener;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightStoreViewPanel;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightSubTypeFilter;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.freight.LuxuryStore;
import diaspora.freight.ManifestItem;
import diaspora.freight.MarketQuote;
import diaspora.freight.MarketViewPanel;
import diaspora.freight.TradeItem;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.GalacticViewMode;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.galactic.object.SolarSystem;
import diaspora.galactic.object.Volume;
import diaspora.game.GameState;
import diaspora.game.RecoveryYellowPages;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.LabelProperties;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.PolarPosition;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarObjectType;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.composition.FleetComposition;
import diaspora.solar.object.fleet.engagement.AutoEngagement;
import diaspora.solar.object.fleet.engagement.EngagementDialog;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.motion.MotionPlan;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.motion.TerminalMotionSegment;
import diaspora.solar.object.fleet.task.AbstractFleetTask;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.BuildBaseTask;
import diaspora.solar.object.fleet.task.BuildStationTask;
import diaspora.solar.object.fleet.task.DeepSpaceJumpTask;
import diaspora.solar.object.fleet.task.EnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.GeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.GeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.JumpTask;
import diaspora.solar.object.fleet.task.MoveToTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.PlanetaryLandingTask;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.solar.object.fleet.task.SchwarzschildJumpTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;
import diaspora.solar.object.fleet.task.StopTask;
import diaspora.solar.object.fleet.task.SystemJumpTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToSystemTask;
import diaspora.sound.DiasporaAudioClip;
import diaspora.sound.DiasporaAudioPlaybackParameters;
import diaspora.sound.DiasporaAudioPlayer;
import diaspora.species.InhabitantDatum;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.species.SpeciesType;
import diaspora.swing.AbstractHistoryItem;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;
import diaspora.time.TimeUtil;
import diaspora.util.ProbabilityFunction;
import diaspora.util.StatisticsUtil;
import diaspora.util.StringUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener{

	/**
	 * Encapsulates state for expressing current munitions at fleet level.
	 */
	private static final class FleetMunitions{
		/**
		 * One state object per munition kind. updateFleetCapabilities rebuilds their desired and
		 * current totals from the members, and acquireMunitions reads those totals to decide
		 * purchases and how to share stock out.
		 */
		private final MunitionState nova;
		private final MunitionState antimatter;
		private final MunitionState complexNova;
		private final MunitionState collapsedAntimatter;
		private final MunitionState mirrorField;
		private final MunitionState ablativeArmour;
		FleetMunitions(){
			nova = new NovaMunitionState();
			antimatter = new AntimatterMunitionState();
			complexNova = new ComplexNovaMunitionState();
			collapsedAntimatter = new CollapsedAntimatterMunitionState();
			mirrorField = new MirrorFieldMunitionState();
			ablativeArmour = new AblativeArmourMunitionState();
		}
		
		/**
		 * Resets all the munition states.
		 */
		public void reset(){
			// Each state's reset clears only desired and current. Every remainder survives, so
			// munitions bought earlier but not yet handed to members are kept across
			// recalculations.
			nova.reset();
			antimatter.reset();
			complexNova.reset();
			collapsedAntimatter.reset();
			mirrorField.reset();
			ablativeArmour.reset();
		}
	}

	/**
	 * Each of the six subclasses binds the generic munition logic in MunitionState to one freight
	 * type, its one-item manifest and the matching per-member counters in MunitionModel.
	 */
	public static final class AblativeArmourMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_ABLATIVE_ARMOUR; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_ABLATIVE_ARMOUR; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setAblativeArmour(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAblativeArmour();
		}
	}

	public static final class MirrorFieldMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_MIRROR_FIELD; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_MIRROR_FIELD; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setMirrorField(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredMirrorField();
		}
	}

	public static final class CollapsedAntimatterMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_COLLAPSED_ANTIMATTER; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_COLLAPSED_ANTIMATTER; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setCollapsedAntimatter(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAntimatter();
		}
	}

	public static final class ComplexNovaMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_COMPLEX_NOVA; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_COMPLEX_NOVA; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setComplexNova(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredNova();
		}
	}

	public static final class AntimatterMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_ANTIMATTER; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_ANTIMATTER; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setAntimatter(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAntimatter();
		}
	}

	/**
	 * Nova is the first of the six kinds that FleetMunitions creates and acquireMunitions tops up
	 * in turn.
	 */
	public static final class NovaMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_NOVA; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_NOVA; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setNova(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredNova();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Definitions

	/**
	 * Freight alert data for keeping track of when a fleet's freight
	 * was last short.
	 */
	private static final class FleetFreightAlert
	{

		/**
		 * The alert raised for this freight type; null until one is raised and again after it has
		 * been retracted.
		 */
		private FactionAlert alert;
		/**
		 * Clock time of the most recent limit breach. The delayed retract task compares against
		 * it, so a breach shortly before the task runs keeps the alert alive.
		 */
		private long lastBreachTimeMillans=0;

	} // End of class

	/**
	 * Populates the given navigational configuration with the fleet's
	 * estimated configuration at a certain point in time. Does
	 * not check the motion segments or tasks, so the prediction may be
	 * far off.
	 */
	public void getEstimatedPredictedNavigationalConfig(long timeInMillans, NavigationalConfiguration configuration)
	{
		getLock().lock();
		try
		{
			// Speed and bearing are copied unchanged; only the position is projected.
			configuration.setNullified(false);
			configuration.setSpeed(speed);
			configuration.setBearing(angle);
			// Straight-line extrapolation from the last stored position using the cached velocity:
			// x=100, vx=0.5 per millan and dt=20 give 110.
			long dt=timeInMillans-positionTimeInMillans;
			// A past time cannot be rebuilt from the current state, so it is logged with a stack
			// trace and the stored position is returned unchanged.
			if(dt<0)
			{
				logger.log(Level.WARNING, "Trying to obtain historical navigational configuration", new Exception());
				configuration.setX(x);
				configuration.setY(y);
			}
			else if(dt==0)
			{
				configuration.setX(x);
				configuration.setY(y);
			}
			else
			{
				configuration.setX(x+vx*dt);
				configuration.setY(y+vy*dt);
			}
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Gives the state a fleet split from this one starts with, using the full prediction from
	 * segments or orbit rather than the straight-line estimate.
	 */
	public void getSpawnedFleetNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration)
	{
		getLock().lock();
		try
		{
			getPerfectPredictedNavigationalConfig(timeInMillans, configuration);
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Populates the given navigational configuration from the motion segments
	 * or the orbiting configuration, falling back to the current position.
	 */
	public void getPerfectPredictedNavigationalConfig(long timeInMillans, NavigationalConfiguration configuration)
	{
		getLock().lock();
		try
		{
			// Starts nullified so the fallback at the end can tell whether any segment or the
			// orbit filled the buffer in.
			configuration.setNullified(true);
			// The volatile field is read once into a local so the null check and the call use the
			// same object.
			OrbitingConfiguration orbitingConfiguration=this.orbitingConfiguration;
			if(motionSegments!=null)
			{
				// Segments are in time order. Each one that ended before the requested time leaves
				// its end state and the walk continues, so the last finished one wins; the first
				// segment spanning the time interpolates and stops the walk. Terminal segments are
				// skipped. A time before the first segment's start leaves the buffer nullified.
				for(MotionSegment segment:motionSegments)
				{
					if(segment instanceof TerminalMotionSegment)
						continue;
					if(timeInMillans>segment.getEndTimeInMillans())
					{
						segment.getEndNavigationalConfiguration(configuration);
						continue;
					}
					if(timeInMillans>segment.getStartTimeInMillans())
					{
						segment.getNavigationalConfiguration(timeInMillans, configuration);
						break;
					}
				}
			}
			else if(orbitingConfiguration!=null)
			{
				orbitingConfiguration.getNavigationalConfiguration(timeInMillans, configuration);
			}
			// Nothing was applied, e.g. no segments and no orbit, or a time before the first
			// segment: the fleet's stored position, speed and bearing are reported.
			if(configuration.isNullified())
			{
				configuration.setNullified(false);
				configuration.setX(x);
				configuration.setY(y);
				configuration.setSpeed(speed);
				configuration.setBearing(angle);
			}
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Motion segments, an orbit and a planet link exclude each other. Giving segments drops the
	 * orbit and leaves any planet; passing null only zeroes the speed and keeps orbit and link.
	 * The time argument is not read.
	 */
	public void setMotionSegments(LinkedList<MotionSegment> motionSegments, long timeInMillans)
	{
		getLock().lock();
		try
		{
			if(motionSegments!=null)
			{
				orbitingConfiguration=null;
				leavePlanet();
			}
			else
				speed=0;
			this.motionSegments=motionSegments;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Returns the live list without locking. updateNavigationalConfiguration removes expired
	 * segments from it, so a caller iterating it should hold the global lock.
	 */
	public List<MotionSegment> getMotionSegments()
	{
		return motionSegments;
	}

	/**
	 * Entering an orbit clears the motion segments and leaves any planet; passing null only clears
	 * the orbit and keeps the segments.
	 */
	public void setOrbitingConfiguration(OrbitingConfiguration orbitingConfiguration)
	{
		getLock().lock();
		try
		{
			if(orbitingConfiguration!=null)
			{
				motionSegments=null;
				leavePlanet();
			}
			this.orbitingConfiguration=orbitingConfiguration;
		}
		finally
		{
			getLock().unlock();
		}
	}

	public FleetTask getTask()
	{
		getLock().lock();
		try
		{
			return task;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Falls back to the task that ran before the current one, so views can still describe a task
	 * that has just ended.
	 */
	public FleetTask getCurrentOrLastTask()
	{
		getLock().lock();
		try
		{
			return task!=null?task:lastTask;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Asks the running task to plan again; updateFleetCapabilities calls this when acceleration
	 * changed. Terminal tasks are left alone.
	 */
	public void replanTask()
	{
		getLock().lock();
		try
		{
			if(task!=null&&!task.isTerminal())
				task.replan();
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * After the switch, a non-player fleet rechecks its intrusion alert, because the new task's
	 * destination feeds checkIntrusionAlert through getDestination.
	 */
	public void setTask(FleetTask task)
	{
		setTask(task, false);
		if(!faction.isPlayerFaction()&&solarModel!=null)
			checkIntrusionAlert(solarModel, faction.getPlayerAttitude(), solarModel.getVolume().isPlayerMonitored());
	}

	/**
	 * Replaces the current task. The previous task is disposed of if
	 * dispose is true, otherwise it is interrupted.
	 */
	public void setTask(FleetTask task, boolean dispose)
	{
		getLock().lock();
		try
		{
			if(this.task!=null)
			{
				// Setting an equal task again is a no-op: it is not restarted and listeners hear
				// nothing.
				if(task!=null&&this.task.equals(task))
					return;
				if(dispose)
					this.task.dispose();
				else
					this.task.interrupt();
			}
			// The replaced task is kept for getCurrentOrLastTask. A null task simply stops
			// tasking.
			lastTask=this.task;
			this.task=task;
			// The new task starts before listeners are told, so they see it already running.
			if(task!=null)
				task.start();
			for(FleetTaskListener listener:taskListeners)
				listener.fleetTaskUpdated(this, task);
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Lets a task report a change in its own progress without going through setTask; no lock is
	 * taken here.
	 */
	public void fireTaskUpdated()
	{
		for(FleetTaskListener listener:taskListeners)
			listener.fleetTaskUpdated(this, task);
	}

	/**
	 * Picks the most specific text: an active task, then the planet the fleet is landed on, then
	 * the orbit; null when none applies.
	 */
	public String getTaskDescription()
	{
		getLock().lock();
		try
		{
			if(task!=null&&!task.isTerminal())
				return task.getDescription();
			if(linkedPlanet!=null)
				return "landed on "+linkedPlanet.getName();
			if(orbitingConfiguration==null)
				return null;
			return orbitingConfiguration.getDescription();
		}
		finally
		{
			getLock().unlock();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Fleet Tasking Mathematical Support
    
	private JumpTask getGeneralJumpTask(SolarModel solarModel, Point2D.Double deepSpaceCoordinate,
			RouteConstraint routeConstraint, FleetTask nextTask)
	{
		// Routed jump to an arbitrary galactic point treated as deep space, used by
		// generalJump(Point2D.Double). Without jump range it returns null; unlike
		// calculateGeneralJump it raises no alert and does not check for destruction. The route is
		// planned from the given system within the fleet's current jump range.
		if(fleetCapabilities.jumpDriveRange<=0)
			return null;
		DeepSpaceKey destinationDeepSpaceKey=new DeepSpaceKey(deepSpaceCoordinate.getX(),
				deepSpaceCoordinate.getY());
		LinkedList<SolarModel> solarModels=solarModel.getGeneralRouteTo(destinationDeepSpaceKey,
			getJumpRange(), routeConstraint);
		return new GeneralJumpToDeepSpaceTask(this, context, MANUAL_TASK_CALLBACK,
			destinationDeepSpaceKey, solarModels, nextTask);
	}

	/**
	 * These overloads default the follow-on task to none, the callback to the no-op manual
	 * callback and the route constraint to the fleet's own player constraint.
	 */
	public void generalJump(SolarModel solarModel)
	{
		generalJump(solarModel, null, MANUAL_TASK_CALLBACK, routeConstraint);
	}

	public void generalJump(SolarModel solarModel, FleetTask nextTask)
	{
		generalJump(solarModel, nextTask, MANUAL_TASK_CALLBACK, routeConstraint);
	}

	public void generalJump(SolarModel solarModel, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		generalJump(solarModel, null, callback, routeConstraint);
	}

	public void generalJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		// Nothing is set when calculation fails, so the current task keeps running.
		FleetTask task=calculateGeneralJump(solarModel, nextTask, callback, routeConstraint);
		if(task!=null)
			setTask(task);
	}

	public FleetTask calculateGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback)
	{
		return calculateGeneralJump(solarModel, nextTask, callback, routeConstraint);
	}

	/**
	 * Routes from the system the fleet is in now.
	 */
	public FleetTask calculateGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		return calculateGeneralJump(this.solarModel, solarModel, nextTask, callback, routeConstraint);
	}

	/**
	 * Starts the route at the deep-space model looked up for the key, as needed when chaining
	 * after a jump that ends in deep space.
	 */
	public JumpTask calculateGeneralJump(DeepSpaceKey key, SolarModel destinationSolarModel, FleetTask nextTask,
			FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		SolarModel sourceSolarModel=context.getGalacticModel().peekDeepSpaceSolarModel(key);
		return calculateGeneralJump(sourceSolarModel, destinationSolarModel, nextTask, callback, routeConstraint);
	}

	public JumpTask calculateGeneralJump(SolarModel sourceSolarModel, DeepSpaceKey key, FleetTask nextTask,
			FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		SolarModel destinationSolarModel=context.getGalacticModel().peekDeepSpaceSolarModel(key);
		return calculateGeneralJump(sourceSolarModel, destinationSolarModel, nextTask, callback, routeConstraint);
	}

	/**
	 * Shared path for general jumps. It refuses destroyed fleets, raises the player's
	 * jump-incapable alert when the fleet cannot jump, plans a multi-hop route limited by the jump
	 * range and constraint, and picks the deep-space or system task by the type of the
	 * destination's volume.
	 */
	public JumpTask calculateGeneralJump(SolarModel fromSolarModel, SolarModel toSolarModel,
		FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		if(isDestroyed())
			return null;

		if(!isJumpCapable())
		{
			raiseJumpIncapableAlert();
			return null;
		}

		LinkedList<SolarModel> solarModels=fromSolarModel.getGeneralRouteTo(toSolarModel,
				getJumpRange(), routeConstraint);
		// A deep-space destination is addressed by its key, since such tasks target a position
		// rather than a system.
		if(toSolarModel.getVolume() instanceof DeepSpace)
		{
			DeepSpaceKey destinationDeepSpaceKey=((DeepSpace)toSolarModel.getVolume()).getKey();
			return new GeneralJumpToDeepSpaceTask(this, context, callback,
				destinationDeepSpaceKey, solarModels, nextTask);
		}
		return new GeneralJumpToSystemTask(this, context, callback,
				toSolarModel, solarModels, nextTask);
	}

	public void asyncGeneralJump(SolarModel solarModel, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		asyncGeneralJump(solarModel, null, callback, routeConstraint);
	}

	/**
	 * Same as generalJump, but the pending task carries no route; routing happens inside that
	 * task.
	 */
	public void asyncGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		FleetTask task=asyncCalculateGeneralJump(solarModel, nextTask, callback, routeConstraint);
		if(task!=null)
			setTask(task);
	}

	public FleetTask asyncCalculateGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		return asyncCalculateGeneralJump(this.solarModel, solarModel, nextTask, callback, routeConstraint);
	}

	/**
	 * Creates a jump task whose route is worked out later rather than now.
	 */
	public JumpTask asyncCalculateGeneralJump(SolarModel fromSolarModel, SolarModel solarModel,
		FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		if(isDestroyed())
			return null;

		if(!isJumpCapable())
		{
			raiseJumpIncapableAlert();
			return null;
		}

		// Only the destination and follow-on task go into the pending tasks; no route list is
		// built here.
		if(solarModel.getVolume() instanceof DeepSpace)
		{
			DeepSpaceKey destinationDeepSpaceKey=((DeepSpace)solarModel.getVolume()).getKey();
			return new PendingGeneralJumpToDeepSpaceTask(this, context, callback,
					destinationDeepSpaceKey, nextTask);
		}
		return new PendingGeneralJumpToSystemTask(this, context, callback,
				solarModel, nextTask);
	}

	/**
	 * Arterial overloads default the route constraint to the fleet's own and the follow-on task to
	 * none.
	 */
	public void arterialJump(SolarModel solarModel)
	{
		arterialJump(solarModel, routeConstraint, null);
	}

	public void arterialJump(SolarModel solarModel, RouteConstraint routeConstraint)
	{
		arterialJump(solarModel, routeConstraint, null);
	}

	public void arterialJump(SolarModel solarModel, FleetTask nextTask)
	{
		arterialJump(solarModel, routeConstraint, nextTask);
	}

	/**
	 * Used by the chaining actions to plan from the target of the last queued jump instead of the
	 * current system, always with the manual callback.
	 */
	private JumpTask getGeneralJumpTask(SolarModel sourceSolarModel,
			SolarModel destinationSolarModel, RouteConstraint routeConstraint,
			FleetTask nextTask)
	{
		return calculateGeneralJump(sourceSolarModel, destinationSolarModel, nextTask,
				MANUAL_TASK_CALLBACK, routeConstraint);
	}

	/**
	 * Deep-space start for chaining after a jump that ends in deep space.
	 */
	private JumpTask getGeneralJumpTask(DeepSpaceKey sourceDeepSpaceKey,
			SolarModel solarModel, RouteConstraint routeConstraint, FleetTask nextTask)
	{
		return calculateGeneralJump(sourceDeepSpaceKey, solarModel, nextTask,
				MANUAL_TASK_CALLBACK, routeConstraint);
	}

	/**
	 * Arterial jumps follow fixed links between systems. The planned route must start at the
	 * source; its head is dropped, the next system selects the link taken first, and the remaining
	 * systems stay in the list as the onward route the task follows. It returns null for no route,
	 * a route not starting at the source or a missing link.
	 */
	private ArterialJumpTask getArterialJumpTask(SolarModel sourceSolarModel,
			SolarModel destinationSolarModel, RouteConstraint routeConstraint,
			FleetTask nextTask)
	{
		if(isDestroyed())
			return null;

		if(!isJumpCapable())
		{
			raiseJumpIncapableAlert();
			return null;
		}

		// A null route means the constraint or link graph gives no way to the destination.
		LinkedList<SolarModel> models=sourceSolarModel.getArterialRouteTo(destinationSolarModel, routeConstraint);
		if(models==null)
			return null;
		SolarModel currentModel=models.removeFirst();
		if(currentModel!=sourceSolarModel)
			return null;
		SolarModel nextModel=models.removeFirst();
		InterSystemLink link=sourceSolarModel.getArterialLink(nextModel);
		return link==null?null:new ArterialJumpTask(this, context, MANUAL_TASK_CALLBACK, link, models, nextTask);
	}

	/**
	 * Plans from the current system and starts the task only when a route exists.
	 */
	public void arterialJump(SolarModel solarModel, RouteConstraint routeConstraint, FleetTask nextTask)
	{
		ArterialJumpTask task=getArterialJumpTask(this.solarModel, solarModel, routeConstraint, nextTask);
		if(task!=null)
			setTask(task);
	}

	/**
	 * Takes a precomputed arterial route and consumes its first two entries in place, so the
	 * caller's list becomes the onward route. The route must start at the fleet's current system
	 * or null is returned.
	 */
	public FleetTask calculateArterialJump(SolarModel solarModel,
			LinkedList<SolarModel> arterialRoute, FleetTask nextTask,
			FleetTaskCallback callback)
	{
		if(isDestroyed())
			return null;

		if(!isJumpCapable())
		{
			raiseJumpIncapableAlert();
			return null;
		}

		SolarModel currentModel=arterialRoute.removeFirst();
		if(currentModel!=this.solarModel)
			return null;
		SolarModel nextModel=arterialRoute.removeFirst();
		InterSystemLink link=currentModel.getArterialLink(nextModel);
		return link==null?null:new ArterialJumpTask(this, context, callback, link, arterialRoute, nextTask);
	}

	/**
	 * Wraps by at most one turn into [0, 2π), so it suits inputs in (-2π, 4π): -0.5 becomes about
	 * 5.783 and 7.0 becomes about 0.717.
	 */
	public static final double normalizeAngle(double theta)
	{
		if(theta<0)
			return theta+2*Math.PI;
		return theta>=2*Math.PI?theta-2*Math.PI:theta;
	}

	/**
	 * Builds an orbit of the system's primary body, a star orbit when that body is a star, so an
	 * idle fleet has a task; null without a system or a primary.
	 */
	public FleetTask getIdleTask(FleetTaskCallback callback)
	{
		if(solarModel!=null)
		{
			Orbitable orbitable=solarModel.getPrimaryOrbitable();
			if(orbitable!=null)
			{
				if(orbitable instanceof OrbitableStar)
					return new StarOrbitTask(this, context, callback, (OrbitableStar)orbitable, null);
				return new RelativeOrbitTask(this, context, callback, orbitable, null);
			}
		}
		return null;
	}

	/**
	 * Indicates that the navigational task of this fleet is to stop.
	 */
	public void stop()
	{
		// An orbiting fleet just drops its task and keeps orbiting; otherwise a StopTask brings it
		// to rest.
		if(orbitingConfiguration==null)
			setTask(new StopTask(this, context, MANUAL_TASK_CALLBACK));
		else
			setTask(null);
	}

	/**
	 * The third value is passed to MoveToTask as given; moveAction passes 0.
	 */
	public void moveTo(double x, double y, double metersPerSecond)
	{
		setTask(new MoveToTask(this, context, MANUAL_TASK_CALLBACK, x, y, metersPerSecond));
	}

	/**
	 * Replaces the motion plan with one computed from the fleet's own position, bearing, speed and
	 * acceleration toward the predicted target state, and records the aim point so
	 * updateNavigationalConfiguration can tell when the target has drifted far enough to replan.
	 * It changes motion only, not the task.
	 */
	public void intercept(double targetX, double targetY, double targetSpeed, double targetBearing, long timeInMillans)
	{
		setMotionSegments(MotionPlan.getInterceptMotionSegments(x, y, angle, speed, fleetCapabilities.acceleration,
				targetX, targetY, targetSpeed, targetBearing, timeInMillans), timeInMillans);
		interceptPoint=new Point2D.Double(targetX, targetY);
	}

	protected static final double m2Px(double metres)
	{
		return SolarScale.metresToPixels(metres);
	}

	protected static final double px2M(double pixels)
	{
		return SolarScale.pixelsToMetres(pixels);
	}

	/**
	 * Records a fleet chasing this one and registers this fleet with the interception manager,
	 * which holds every fleet that chases or is chased.
	 */
	public void addInterceptor(Fleet interceptor)
	{
		getLock().lock();
		try
		{
			interceptors.add(interceptor);
			context.getInterceptionManager().addFleet(this);
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * The fleet leaves the interception manager only when nobody chases it and it chases nobody.
	 */
	public void removeInterceptor(Fleet interceptor)
	{
		getLock().lock();
		try
		{
			interceptors.remove(interceptor);
			if(interceptors.size()==0&&intercepting==null)
				context.getInterceptionManager().removeFleet(this);
		}
		finally
		{
			getLock().unlock();
		}
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Every fleet uses the same global re-entrant lock, so public methods may call each other
	 * while holding it and only one thread changes any fleet at a time.
	 */
	private static final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}

	public void setJoined(Fleet fleet)
	{
		getLock().lock();
		try
		{
			this.joined=fleet;
		}
		finally
		{
			getLock().unlock();
		}
	}

	public Fleet getJoined()
	{
		getLock().lock();
		try
		{
			return joined;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Tears down in dependency order: base state, every member, the task, the planet link, the
	 * system, the faction's list, the freight store, the agent link, then every alert this fleet
	 * raised, and finally the info view is refreshed so it can report the fleet as removed.
	 */
	@Override
	public void destroy()
	{
		getLock().lock();
		try
		{
			super.destroy();
			// Iterates a copy so the loop is not disturbed if destroying a member changes
			// constituents.
			for(FleetMember constituent:new LinkedList<FleetMember>(constituents))
				constituent.destroy();
			if(task!=null)
				task.dispose();
			if(linkedPlanet!=null)
			{
				linkedPlanet.removeLinkedFleet(this);
				linkedPlanet=null;
			}
			// Captured before removal so the faction is told which system the fleet left.
			SolarModel sys=solarModel;
			if(solarModel!=null)
				solarModel.removeSolarObject(this);
			if(faction!=null)
			{
				faction.removeFleet(this, sys);
			}
			freightStore.removeFreightStoreMarketListener(this);
			freightStore.destroy();
			agentLink.destroy();
	
			// The intrusion alert lives in the player's faction, not the fleet's own, so it is
			// retracted there together with any sighting of this fleet.
			if(intrusionAlert!=null)
			{
				context.getFactionManager().getPlayerFaction().retractAlert(intrusionAlert);
				intrusionAlert=null;
			}
			(context.getFactionManager().getPlayerFaction()).removeFleetSighting(this);
	
			if(sparesAlert!=null)
			{
				faction.retractAlert(sparesAlert);
				sparesAlert=null;
			}
			if(replenishmentsAlert!=null)
			{
				faction.retractAlert(replenishmentsAlert);
				replenishmentsAlert=null;
			}
	        
			if(jumpDriveAlert!=null)
			{
				faction.retractAlert(jumpDriveAlert);
				jumpDriveAlert=null;
			}
			// Freight alerts are indexed by freight type ordinal; every slot is retracted and
			// cleared.
			for(int i=0;i<freightAlerts.length;i++)
			{
				FleetFreightAlert alert=freightAlerts[i];
				if(alert!=null)
					faction.retractAlert(alert.alert);
				freightAlerts[i]=null;
			}
	
			updateInfoGenerator();
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Returns this fleet's owning faction.
	 */
	public Faction getFaction()
	{
		getLock().lock();
		try
		{
			return faction;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Sets this fleet's owning faction.
	 */
	public void setFaction(Faction faction)
	{
		getLock().lock();
		try
		{
			// Same faction is a no-op. Otherwise the agent is detached, the supply and jump alerts
			// are retracted from the old faction whose list holds them, the fleet changes faction
			// lists, members learn the new faction, and capabilities are recomputed because
			// sovereignty comes from the faction controller.
			if(this.faction==faction)
				return;
			agentLink.setAgent(null);
			if(this.faction!=null)
			{
				if(replenishmentsAlert!=null)
				{
					this.faction.retractAlert(replenishmentsAlert);
					replenishmentsAlert=null;
				}

				if(sparesAlert!=null)
				{
					this.faction.retractAlert(sparesAlert);
					sparesAlert=null;
				}

				if(jumpDriveAlert!=null)
				{
					this.faction.retractAlert(jumpDriveAlert);
					jumpDriveAlert=null;
				}

				this.faction.removeFleet(this, solarModel);
			}
			this.faction=faction;
			faction.addFleet(this);
			for(FleetMember constituent:constituents)
				constituent.updateFactionKnowledge(faction);
			updateFleetCapabilities();
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Returns the solar model this fleet is in.
	 */
	@Override
	public SolarModel getSolarModel()
	{
		getLock().lock();
		try
		{
			return solarModel;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Returns the descriptor of this fleet.
	 */
	public FleetDescriptor getDescriptor()
	{
		return descriptor;
	}

	/**
	 * Returns the name of this fleet.
	 */
	@Override
	public String getName()
	{
		return descriptor.getName();
	}

	/**
	 * Registers the fleet listener.
	 */
	public final void addFleetListener(FleetListener listener)
	{
		// A new listener gets a full image at once: members, accommodation, inhabitant models and
		// days of replenishments and spares, so it never starts from an empty view.
		getLock().lock();
		try
		{
			listeners.add(listener);
			listener.fleetImage(this, getConstituents(), fleetCapabilities.accommodation, getInhabitantModels(),
					getReplenishmentsDays(), getSparesDays());
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Admits a species only up to its share of the target's accommodation, given in basis points.
	 * With 10000 accommodation and a 2500 limit the cap is 2500; with 1000 aboard, a request of
	 * 2000 gets 1500. The result is zero or negative when the species is at or over its cap.
	 */
	private static final class DefaultSpeciesFilter implements SpeciesFilter {
		@Override
		public long accepts(Fleet fleet, Species species, long requested) {
			double bpLimit = fleet.inhabitantLimits.getBPLimit(species);
			if (bpLimit > 0.0) {
				// limit is expressed in basis points of the fleet's total accommodation
				return Math.min(requested,
						(long) (fleet.getTotalAccommodation() * bpLimit / 10000.0)
						- fleet.getOrCreateInhabitantModel(species).getTotalInhabitants());
			}
			// A species without a positive limit is not admitted at all.
			return 0L;
		}
	}

	/**
	 * Wraps another filter so only species in the allowed set pass; a null set admits none. One
	 * instance is reused and setAllowed changes it in place, so the set is assigned right before
	 * each use under the global lock.
	 */
	private static final class RestrictedSpeciesFilter implements SpeciesFilter {
		private final SpeciesFilter deferred;
		private Set<Species> allowed;

		public RestrictedSpeciesFilter(SpeciesFilter deferred) {
			this.deferred = deferred;
		}

		public RestrictedSpeciesFilter setAllowed(Set<Species> allowed) {
			this.allowed = allowed;
			return this;
		}

		@Override
		public long accepts(Fleet fleet, Species species, long requested) {
			if (allowed != null && allowed.contains(species)) {
				return deferred.accepts(fleet, species, requested);
			}
			return 0L;
		}
	}

	/**
	 * Adapts the fleet to the info view; name, panels and editability all come from the fleet.
	 */
	private static final class FleetInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final Fleet fleet;
		
		public FleetInfoGenerator(Fleet fleet) {
			this.fleet = fleet;
		}
		
		@Override
		public Object getSource() { return fleet; }

		@Override
		public List<InfoPanel> getPanels() { return fleet.getInfoPanels(); }
		
		@Override
		public String getName() { return fleet.getName(); }

		@Override
		public void setName(String name) { fleet.setName(name); }

		@Override
		public boolean isNameEditable() { return fleet.isPlayerCommandable(); }

		/**
		 * A fleet stays listed while alive and either in wizard mode, owned by the player, outside
		 * any system or in a player-monitored system; a foreign fleet in an unmonitored system
		 * counts as removed.
		 */
		@Override
		public boolean isRemoved() {
			if(fleet.isDestroyed()) return true;
			
			if(fleet.context.isWizardMode()) return false;
			
			Faction faction = fleet.getFaction();
			if((faction == null) || faction.isPlayerFaction()) return false;
			
			SolarModel solarModel = fleet.getSolarModel();
			if((solarModel == null) || (solarModel.getVolume().isPlayerMonitored())) return false;
			
			return true;
		}

		@Override
		public String getParentName() { return null; }

		@Override
		public void showParent() {}
	}

	/**
	 * Lets one action serve both the solar and the galactic view by routing both typed interfaces
	 * to three untyped methods.
	 */
	private abstract class GeneralObjectAction implements SolarObjectAction, GalacticObjectAction {
		@Override
		public boolean isValidTarget(int penalty, GalacticObject target) { return isValidGeneralTarget(penalty, target); }

		@Override
		public List<Object> getParameters(int penalty, GalacticObject target) { return getGeneralParameters(penalty, target); }

		@Override
		public void act(Point2D.Double point, int penalty, GalacticObject target, Object clamp, DiasporaClock clock) {
			actGeneral(point, penalty, target, clamp, clock);
		}

		@Override
		public boolean isValidTarget(int penalty, SolarObject target) { return isValidGeneralTarget(penalty, target); }

		@Override
		public List<Object> getParameters(int penalty, SolarObject target) { return getGeneralParameters(penalty, target); }

		@Override
		public void act(Point2D.Double point, int penalty, SolarObject target, Object clamp, DiasporaClock clock) {
			actGeneral(point, penalty, target, clamp, clock);
		}
		
		protected abstract boolean isValidGeneralTarget(int penalty, Object target);
		protected abstract List<Object> getGeneralParameters(int penalty, Object target);
		protected abstract void actGeneral(Point2D.Double point, int penalty, Object target, Object clamp, DiasporaClock clock);
	}

	/**
	 * Valid only for the plain click, parameter 0, on another faction's fleet or on a planet whose
	 * docked fleet belongs to another faction; acting starts an intercept task on that fleet.
	 */
	private final GeneralObjectAction interceptGeneralAction = new GeneralObjectAction() {
		@Override
		public String getName() {
			return "Intercept";
		}

		@Override
		protected boolean isValidGeneralTarget(int param, Object target) {
			if (param != 0) {
				return false;
			}
			if (target == Fleet.this) {
				return false;
			}

			if (target instanceof Fleet) {
				return ((Fleet) target).getFaction() != faction;
			} else if (target instanceof Planet) {
				Fleet fleet = ((Planet) target).getLinkedFleet();
				return fleet != null && fleet != Fleet.this && fleet.getFaction() != faction;
			}

			return false;
		}

		@Override
		protected void actGeneral(Point2D.Double clickPoint, int param, Object target, Object intersystemParam, DiasporaClock clock) {
			Fleet src = null;
			if (target instanceof Fleet) {
				src = (Fleet) target;
			} else if (target instanceof Planet) {
				src = ((Planet) target).getLinkedFleet();
			}

			intercept(src);
		}

		@Override
		protected List<Object> getGeneralParameters(int param, Object target) {
			return null;
		}

	};

	/**
	 * Jump along a clicked link between systems, offered only while the fleet has jump range.
	 */
	private final SolarObjectAction skipAction = new SolarObjectAction() {
		@Override
		public String getName() {
			return "Jump";
		}

		@Override
		public boolean isValidTarget(int param, SolarObject target) {
			if (param != 0) {
				return false;
			}
			return getJumpRange() > 0 && target instanceof InterSystemLink;
		}

		@Override
		public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
			jump((InterSystemLink) target);
		}

		@Override
		public List<Object> getParameters(int param, SolarObject target) {
			return null;
		}
	};

	/**
	 * Orbit a clicked orbitable body; only a mobile fleet can.
	 */
	private final SolarObjectAction orbitAction1 = new SolarObjectAction() {
		@Override
		public String getName() {
			return "Orbit";
		}

		@Override
		public boolean isValidTarget(int param, SolarObject target) {
			if (param != 0) {
				return false;
			}
			return isMobile() && target instanceof Orbitable;
		}

		@Override
		public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
			orbit((Orbitable) target);
		}

		@Override
		public List<Object> getParameters(int param, SolarObject target) {
			return null;
		}
	};

	/**
	 * Orbit, i.e. enter, a clicked resource field; only a mobile fleet can.
	 */
	private final SolarObjectAction orbitAction2 = new SolarObjectAction() {
		@Override
		public String getName() {
			return "Orbit";
		}

		@Override
		public boolean isValidTarget(int param, SolarObject target) {
			if (param != 0) {
				return false;
			}
			return isMobile() && target instanceof OrbitalResourceField;
		}

		@Override
		public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
			orbit((OrbitalResourceField) target);
		}

		@Override
		public List<Object> getParameters(int param, SolarObject target) {
			return null;
		}
	};

	/**
	 * Turns freight store limit alerts into player alerts after a delay of 1024 << 15 = 33554432
	 * clock units in both directions, so brief dips and refills do not flicker alerts on and off.
	 * Only player fleets take part.
	 */
	private final FreightStoreAlertListener freightStoreAlertListener = new FreightStoreAlertListener() {
		@Override
		public void freightStoreLimitAlertRemoved(final FreightStore store, final FreightType freightType) {
			if (faction != null && faction.isPlayerFaction()) {
				context.getTaskManager().scheduleRelative(new Runnable() {
					@Override
					public void run() {
						// Retracts only when the store is still clear when the task runs and the
						// last breach lies at least the same delay in the past, so a breach in
						// between keeps the alert.
						if (!store.isAlerted(freightType)) {
							FleetFreightAlert ffAlert = getFleetFreightAlert(freightType);
							FactionAlert alert = ffAlert.alert;
							if (alert != null) {
								// cancel any old alerts
								long diff = context.getClock().getTimeInMillans() - ffAlert.lastBreachTimeMillans;
								if (diff >= 1024 << 15) {
									faction.retractAlert(alert);
									ffAlert.alert = null;
								}
							}
						}
					}

					@Override
					public String toString() {
						return "Fleet.RetractFreightAlert (" + freightType + ")";
					}
				}, 1024 << 15);
			}

		}

		@Override
		public void freightStoreLimitAlertAdded(final FreightStore store, final FreightType freightType) {
			// Only non-empty player fleets alert. The breach time is stamped now and the alert is
			// raised after the delay if the store is still below its threshold.
			if (context != null && faction != null && faction.isPlayerFaction() && getNumberOfMembers() > 0) {
				final FleetFreightAlert ffAlert = getFleetFreightAlert(freightType);
				ffAlert.lastBreachTimeMillans = context.getClock().getTimeInMillans();

				context.getTaskManager().scheduleRelative(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed()) {
							return;
						}
						if (store.isAlerted(freightType)) {
							FactionAlert alert = ffAlert.alert;
							// A new alert is raised when none exists or the faction no longer
							// holds the old one; a live alert is left as it is.
							if (alert == null) {
								ffAlert.alert = faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.FreightLimit,
										Fleet.this.getName() + ": below threshold on " + freightType, Fleet.this, null);
							} else if (!faction.hasAlert(alert)) {
								ffAlert.alert = faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.FreightLimit,
										Fleet.this.getName() + ": below threshold on " + freightType, Fleet.this, null);
							}
						}
					}

					@Override
					public String toString() {
						return "Fleet.RaiseFreightAlert (" + freightType + ")";
					}
				}, 1024 << 15);
			}
		}
	};

	/**
	 * Lazily creates the per-type record in the ordinal-indexed array, so the raise and retract
	 * tasks share one record per freight type.
	 */
	private FleetFreightAlert getFleetFreightAlert(FreightType freightType) {
		int ordinal = freightType.ordinal();
		FleetFreightAlert ffAlert = freightAlerts[ordinal];
		if (ffAlert == null) {
			ffAlert = freightAlerts[ordinal] = new FleetFreightAlert();
		}
		return ffAlert;
	}

	private final double aTanMax = Math.atan(0.5);

	/**
	 * The fleet this one has been joined to or null.
	 */
	private Fleet joined=null;

	/**
	 * Default filter for transfers; the restricted buffer wraps it and adds a species whitelist.
	 */
	private final DefaultSpeciesFilter defaultSpeciesFilter = new DefaultSpeciesFilter();
	private final RestrictedSpeciesFilter restrictedFilterBuffer = new RestrictedSpeciesFilter(defaultSpeciesFilter);

	/**
	 * Notifies listeners about one species model.
	 */
	private void updateInhabitants(InhabitantModel model) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			for(FleetListener listener : this.listeners) {
				listener.fleetInhabitantsUpdated(this, model);
			}
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Restricted variant in which only listed species move.
	 */
	private void transferRandomInhabitants(Fleet target, Set<Species> allowedSpecies, int minAge, int maxAge, double ratio) {
		this.transferRandomInhabitants(target, this.restrictedFilterBuffer.setAllowed(allowedSpecies), minAge, maxAge, ratio);
	}

	private void transferRandomInhabitants(Fleet target, int minAge, int maxAge, double ratio) {
		this.transferRandomInhabitants(target, this.defaultSpeciesFilter, minAge, maxAge, ratio);
	}

	/**
	 * Moves a random share of this fleet's inhabitants aged minAge up to just under maxAge into
	 * the target, bounded by the target's free accommodation and the filter's allowance per
	 * species. The count comes from StatisticsUtil.getTestResult over the eligible total at the
	 * given ratio, is spread proportionally over age cohorts, and up to 32 single moves then place
	 * part of what truncation left. Totals on both fleets track every move.
	 */
	private void transferRandomInhabitants(Fleet target, SpeciesFilter filter, int minAge, int maxAge, double ratio) {
		// Nothing moves into a full target.
		long totalAvailableAccommodation = target.getTotalAccommodation() - target.totalInhabitants;
		if (totalAvailableAccommodation > 0L) {
			long totalInRange = 0L;
			ArrayList filteredModels = new ArrayList();

			for(InhabitantModel model : this.inhabitants.values()) {
				long inhabitantsTotal = model.getTotalInhabitants();
				// acceptable is how many of this species the target will still take; a value of
				// zero or below excludes the species.
				long acceptable = filter.accepts(target, model.getSpecies(), inhabitantsTotal);
				if (inhabitantsTotal > 0L && acceptable > 0L) {
					long modelTotal = 0L;

					// Counts only ages in range and below the model's maximum: ages 18 to 64 of a
					// 256-age model sum 47 cohorts of both sexes.
					for(int age = minAge; age < Math.min(maxAge, model.getMaxAge()); ++age) {
						modelTotal += model.getMales(age) + model.getFemales(age);
					}

					if (modelTotal > 0L) {
						filteredModels.add(new TransferModel(model, modelTotal, acceptable));
						totalInRange += modelTotal;
					}
				}
			}

			TransferModel[] models = (TransferModel[])filteredModels.toArray(new TransferModel[filteredModels.size()]);
			// The draw is capped by the target's free accommodation.
			long totalTransferred = Math.min(totalAvailableAccommodation, StatisticsUtil.getTestResult(totalInRange, ratio));
			if (totalTransferred > 0L) {
				// Share of every eligible cohort to move: 100 of 1000 eligible gives 0.1, so a
				// cohort of 37 males sends 3 after truncation.
				double fraction = Math.min(1.0, (double)totalTransferred / (double)totalInRange);

				for(int modelIdx = 0; modelIdx < models.length; ++modelIdx) {
					InhabitantModel model = models[modelIdx].sourceModel;
					// The target model is created on first use, so a species that moves nobody
					// adds no empty model to the target.
					InhabitantModel targetModel = models[modelIdx].getOrCreateTargetModel(target);
					int ageLimit = Math.min(maxAge, model.getMaxAge());
					// A species with a smaller allowance is scaled down further: 50 acceptable of
					// 200 candidates caps its share at 0.25.
					double ageFraction = Math.min(fraction, (double)models[modelIdx].acceptable / (double)models[modelIdx].modelCandidates);

					for(int age = minAge; age < ageLimit; ++age) {
						long males = (long)((double)model.getMales(age) * ageFraction);
						long females = (long)((double)model.getFemales(age) * ageFraction);
						// A cohort that would exceed what the species may still send is skipped
						// whole rather than cut.
						if (males + females <= models[modelIdx].acceptable) {
							long transferred = model.transferInhabitants(targetModel, age, males, females);
							TransferModel transferModel = models[modelIdx];
							transferModel.acceptable -= transferred;
							this.totalInhabitants -= transferred;
							target.totalInhabitants += transferred;
							totalTransferred -= transferred;
						}
					}
				}

				// Move up to 32 of the remaining inhabitants one at a time, picking models weighted by their candidates.
				for(long remaining = Math.min(32L, totalTransferred); remaining > 0L; --remaining) {
					// Draws a position in [0, totalInRange] and walks the cumulative candidate
					// counts; the model where it turns negative is picked, so larger populations
					// are picked more often. If that model is empty or its allowance is spent, the
					// count stays negative and the next qualifying model in order is taken; if
					// none qualifies, nobody moves that round.
					long toTransfer = Math.round((double)this.context.getRandomizer().nextDouble() * (double)totalInRange);

					for(int modelIdx = 0; modelIdx < models.length; ++modelIdx) {
						InhabitantModel model = models[modelIdx].sourceModel;
						toTransfer -= models[modelIdx].modelCandidates;
						if (toTransfer < 0L) {
							if (model.getTotalInhabitants() > 0L && models[modelIdx].acceptable > 0L) {
								long transferred = model.transferRandomInhabitant(models[modelIdx].getOrCreateTargetModel(target), minAge, maxAge);
								TransferModel transferModel = models[modelIdx];
								transferModel.acceptable -= 1L;
								this.totalInhabitants -= transferred;
								target.totalInhabitants += transferred;
								break;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 65535 is above any model's maximum age, which the range loop clamps to, so every age is
	 * covered.
	 */
	public void transferPassengers(Fleet target) {
		this.transferPassengers(target, 0, 65535);
	}

	public void transferPassengers(Fleet target, Set<Species> allowedSpecies) {
		this.transferPassengers(target, allowedSpecies, 0, 65535);
	}

	/**
	 * Replenishment days decide the direction. A fleet with under ten days while the target has at
	 * least ten sends a draw at ratio 0.005 of its passengers over. Otherwise the target sends a
	 * draw at ratio 0.5 here, and if the target still has ten days or more, a draw at 0.005 moves
	 * back. Both fleets' listeners are told afterward.
	 */
	public void transferPassengers(Fleet target, Set<Species> allowedSpecies, int minAge, int maxAge) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			// Ten days of replenishments is the threshold for a fleet able to take passengers.
			if (this.getReplenishmentsDays() < 10L && target.getReplenishmentsDays() >= 10L) {
				this.transferRandomInhabitants(target, allowedSpecies, minAge, maxAge, 0.005);
			} else {
				target.transferRandomInhabitants(this, allowedSpecies, minAge, maxAge, 0.5);
				if (target.getReplenishmentsDays() >= 10L) {
					this.transferRandomInhabitants(target, allowedSpecies, minAge, maxAge, 0.005);
				}
			}

			this.updateInhabitants();
			target.updateInhabitants();
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Same rule without a species whitelist, so only the default basis-point filter limits each
	 * species.
	 */
	public void transferPassengers(Fleet target, int minAge, int maxAge) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			if (this.getReplenishmentsDays() < 10L && target.getReplenishmentsDays() >= 10L) {
				this.transferRandomInhabitants(target, minAge, maxAge, 0.005);
			} else {
				target.transferRandomInhabitants(this, minAge, maxAge, 0.5);
				if (target.getReplenishmentsDays() >= 10L) {
					this.transferRandomInhabitants(target, minAge, maxAge, 0.005);
				}
			}

			this.updateInhabitants();
			target.updateInhabitants();
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Ages a population by one year in place and returns its new size including newborns. Cohorts
	 * shift up, losing people through trim, and the oldest cohort is overwritten. Ages 30 to 100
	 * count as fertile. Births need canBreed and a positive replenishment stock, shrink when the
	 * population is above avgPopulation, vary randomly, and are capped by 1 plus 1% of 95% of
	 * accommodation and by the room left under that 95%.
	 */
	public static long breedInhabitants(long[] male, long[] female, long maxAccommodation, long replenishmentDays, long avgPopulation, boolean canBreed) {
		long fertileMales = 0L;
		long fertileFemales = 0L;
		long totalPopulation = 0L;
		long totalDeaths = 0L;

		// Age every cohort by one year, applying mortality through trim.
		for(int age = male.length - 1; age > 0; --age) {
			// Walking down from the top means each cohort is read before the one below overwrites
			// it.
			long previousMales = male[age - 1];
			long previousFemales = female[age - 1];
			male[age] = trim(male[age - 1], age);
			female[age] = trim(female[age - 1], age);
			// Deaths are the drop from each cohort to the survivors it passes upward.
			totalDeaths += previousMales - male[age] + (previousFemales - female[age]);
			if (age >= 30 && age <= 100) {
				fertileMales += male[age];
				fertileFemales += female[age];
			}

			totalPopulation += male[age] + female[age];
		}

		// Age 0 is emptied before births, so without breeding no newborn cohort exists.
		female[0] = 0L;
		male[0] = 0L;
		if (canBreed && replenishmentDays > 0L) {
			// Births are limited by either sex: 100 fertile males and 400 fertile females give
			// min(1000, 200) = 200.
			double newborns = Math.min((double)fertileMales * 10.0, (double)fertileFemales / 2.0);
			if (newborns > 0.0 && avgPopulation < totalPopulation) {
				// Above the average, 10% of births are kept and the other 90% scale by avg /
				// total: 200 with avg 500 and total 1000 gives 20 + 90 = 110, and never less than
				// 1.
				newborns = Math.max(1.0, (long)(newborns * 0.1 + (double)avgPopulation / (double)totalPopulation * newborns * 0.9));
			}

			double maxNewborns = Math.ceil(newborns);
			// Four fifths of the ceiling plus one uniform draw of up to a fifth and minus another,
			// so a ceiling of 110 lands between 66 and 110.
			long boundedNewborns = Math.round(maxNewborns * 4.0 / 5.0 + RANDOM.nextDouble() * maxNewborns / 5.0 - RANDOM.nextDouble() * maxNewborns / 5.0);
			// With accommodation 2000 the soft limit is 1900 and the birth cap 1 + 19 = 20; births
			// also may not push survivors plus this year's deaths past 1900.
			long softAccommodationLimit = Math.round(maxAccommodation * 0.95);
			long finalNewborns = Math.min(softAccommodationLimit - totalPopulation - totalDeaths, Math.min(boundedNewborns, 1L + softAccommodationLimit / 100L));
			if (finalNewborns > 0L) {
				totalPopulation += finalNewborns;
				// The sex of newborns is split by a draw at probability 0.5.
				male[0] = StatisticsUtil.getTestResult(finalNewborns, 0.5);
				female[0] = finalNewborns - male[0];
			}
		}

		return totalPopulation;
	}

	/**
	 * Yearly population step. Capabilities are refreshed first so accommodation is current; each
	 * species then ages and breeds with room limited by its own basis-point share and by the
	 * fleet's remaining space. The running total is rebuilt from each model's returned size, and
	 * the task gets its own inhabitant tick last.
	 */
	public void yearlyInhabitantTick() {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			this.updateFleetCapabilities();
			// Free space is measured before the total is reset and rebuilt below.
			long accommodationLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
			this.totalInhabitants = 0L;

			for(InhabitantModel model : this.inhabitants.values()) {
				long totalInhabitantCount = model.getTotalInhabitants();
				// 2500 basis points of 8000 accommodation allow 2000 of the species; with 1500
				// aboard, 500 more may be added.
				long baseAccommodationLimit = (long)((double)this.inhabitantLimits.getBPLimit(model.getSpecies()) * (double)this.fleetCapabilities.accommodation / 10000.0);
				long maxNewInhabitants = baseAccommodationLimit - totalInhabitantCount;
				long newInhabitantCount = model.yearlyTick(Math.min(maxNewInhabitants, accommodationLeft), this.fleetCapabilities.recreation, this.replenishments, this.inhabitantLimits.isReproductionRestricted(model.getSpecies()));
				this.totalInhabitants += newInhabitantCount;
				// Free space shrinks by this species' growth, so species later in the map see only
				// what is left.
				accommodationLeft -= newInhabitantCount - totalInhabitantCount;

				for(FleetListener listener : this.listeners) {
					listener.fleetInhabitantsUpdated(this, model);
				}
			}

			if (this.task != null) {
				this.task.inhabitantTick();
			}
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Each model kills the given fraction and reports its deaths, which come off the cached total.
	 */
	private void starveInhabitants(double fraction) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			for(InhabitantModel model : this.inhabitants.values()) {
				this.totalInhabitants -= model.starveInhabitants(fraction);

				for(FleetListener listener : this.listeners) {
					listener.fleetInhabitantsUpdated(this, model);
				}
			}
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Cached sum kept in step by every method that changes a model; read without locking.
	 */
	public long getTotalInhabitants() {
		return this.totalInhabitants;
	}

	public long getTotalInhabitants(Species species) {
		InhabitantModel species_inhabitants = this.inhabitants.get(species.getUID());
		return species_inhabitants == null ? 0L : species_inhabitants.getTotalInhabitants();
	}

	public long getTotalAccommodation() {
		return this.fleetCapabilities.accommodation;
	}

	public long getTotalMaintenance() {
		return this.fleetCapabilities.maintenance;
	}

	/**
	 * Maintenance is counted in spare-part components; SPARES_PER_SCU, 2048, make one SCU, so 4096
	 * is 2.0.
	 */
	public double getMaintenanceSCU() {
		return (double)this.fleetCapabilities.maintenance / 2048.0;
	}

	public double getMobileMaintenanceSCU() {
		return (double)this.fleetCapabilities.mobileMaintenance / 2048.0;
	}

	public long getReplenishments() {
		return this.replenishments;
	}

	public void setReplenishments(long replenishments) {
		this.replenishments = replenishments;
	}

	public Map<FreightType, Long> getLuxuries() {
		return this.luxuryStore.getStores();
	}

	public void setLuxuries(Map<FreightType, Long> value) {
		this.luxuryStore.setStores(value);
	}

	public void setCulturalFactor(int value) {
		this.culturalFactor = value;
	}

	public int getCulturalFactor() {
		return this.culturalFactor;
	}

	public long getSpares() {
		return this.spares;
	}

	public void setSpares(long spares) {
		this.spares = spares;
	}

	public long getLastSparesTime() {
		return this.lastSparesTime;
	}

	public void setLastSparesTime(long time) {
		this.lastSparesTime = time;
	}

	public long getMunitionsAblativeArmourRemainder() {
		return this.fleetMunitions.ablativeArmour.remainder;
	}

	public void setMunitionsAblativeArmourRemainder(long value) {
		// Remainders are clamped at zero because they are stock not yet handed to members.
		this.fleetMunitions.ablativeArmour.remainder = Math.max(0L, value);
	}

	public long getMunitionsMirrorFieldRemainder() {
		return this.fleetMunitions.mirrorField.remainder;
	}

	public void setMunitionsMirrorFieldRemainder(long value) {
		this.fleetMunitions.mirrorField.remainder = Math.max(0L, value);
	}

	public long getMunitionsNovaRemainder() {
		return this.fleetMunitions.nova.remainder;
	}

	public void setMunitionsNovaRemainder(long value) {
		this.fleetMunitions.nova.remainder = Math.max(0L, value);
	}

	public long getMunitionsComplexNovaRemainder() {
		return this.fleetMunitions.complexNova.remainder;
	}

	public void setMunitionsComplexNovaRemainder(long value) {
		this.fleetMunitions.complexNova.remainder = Math.max(0L, value);
	}

	public long getMunitionsAntimatterRemainder() {
		return this.fleetMunitions.antimatter.remainder;
	}

	public void setMunitionsAntimatterRemainder(long value) {
		this.fleetMunitions.antimatter.remainder = Math.max(0L, value);
	}

	public long getMunitionsCollapsedAntimatterRemainder() {
		return this.fleetMunitions.collapsedAntimatter.remainder;
	}

	public void setMunitionsCollapsedAntimatterRemainder(long value) {
		this.fleetMunitions.collapsedAntimatter.remainder = Math.max(0L, value);
	}

	public long getHullRepairRemainder() {
		return this.hullRepairRemainder;
	}

	public void setHullRepairRemainder(long hullRepairRemainder) {
		this.hullRepairRemainder = hullRepairRemainder;
	}

	/**
	 * Replenishments are counted in person-days, 512 per freight unit. Stock above 1024 per unit
	 * of accommodation is cut back; below 513 it buys enough to reach that level. With
	 * accommodation 100 and 40000 stored it buys 1 + 11300 / 512 = 23 units, adding 11776 for
	 * 51776. A foreign market limits the purchase to what it exports.
	 */
	public void acquireReplenishments(FreightStore market) {
		if (this.replenishments > this.fleetCapabilities.accommodation * 1024L) {
			this.replenishments = this.fleetCapabilities.accommodation * 1024L;
		} else if (this.replenishments < this.fleetCapabilities.accommodation * 513L) {
			long needed = 1L + (this.fleetCapabilities.accommodation * 513L - this.replenishments) / 512L;
			if (market != this.freightStore) {
				needed = Math.min(needed, market.getExportAmount(FreightType.SUPPLIES_REPLENISHMENTS));
			}

			// The manifest list passed in is a fresh scratch list; only the acquired count is used
			// here.
			long acquired = market.acquire(FreightType.SUPPLIES_REPLENISHMENTS, new LinkedList(), needed);
			this.replenishments += acquired * 512L;
		}

	}

	public void acquireLuxuries() {
		this.luxuryStore.acquireLuxuries(this.freightStore, this.totalInhabitants);
	}

	/**
	 * Spares use 2048 components per freight unit. Below 512 per point of maintenance it buys 1 +
	 * shortfall / 2048 units; above 600 it is cut back. Maintenance 10 with 1000 spares needs 1 +
	 * 4120 / 2048 = 3 units, giving 7144, which the 6000 cap trims only on a later call.
	 */
	public void acquireSpareParts(FreightStore market) {
		if (this.spares > this.fleetCapabilities.maintenance * 600L) {
			this.spares = this.fleetCapabilities.maintenance * 600L;
		} else if (this.spares < this.fleetCapabilities.maintenance * 512L) {
			long needed = 1L + (this.fleetCapabilities.maintenance * 512L - this.spares) / 2048L;
			if (market != this.freightStore) {
				needed = Math.min(needed, market.getExportAmount(FreightType.SUPPLIES_SPARE_PARTS));
			}

			long acquired = market.acquire(FreightType.SUPPLIES_SPARE_PARTS, new LinkedList(), needed);
			if (acquired > 0L) {
				// lastSparesTime moves only when something arrived.
				this.lastSparesTime = this.context.getClock().getTimeInMillans();
			}

			this.spares += acquired * 2048L;
		}

	}

	/**
	 * Alerts have hysteresis: a supply alert is raised once stock falls below one day's use and is
	 * retracted only above 32 days, so 100 inhabitants raise it below 100 replenishments and clear
	 * it above 3200. An alert the faction no longer holds is raised again.
	 */
	public void checkDailyAlerts() {
		if (this.faction != null && this.faction.isPlayerFaction()) {
			if (this.replenishments < this.totalInhabitants) {
				if (this.replenishmentsAlert == null || !this.faction.hasAlert(this.replenishmentsAlert)) {
					this.replenishmentsAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.Supplies, this.getName() + " has run out of replenishments", this, null);
				}
			} else if (this.replenishmentsAlert != null && this.replenishments > this.totalInhabitants * 32L) {
				this.faction.retractAlert(this.replenishmentsAlert);
				this.replenishmentsAlert = null;
			}

			if (this.spares < this.fleetCapabilities.maintenance) {
				if (this.sparesAlert == null || !this.faction.hasAlert(this.sparesAlert)) {
					this.sparesAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.Supplies, this.getName() + " has run out of spare parts", this, null);
				}
			} else if (this.sparesAlert != null && this.spares > this.fleetCapabilities.maintenance * 32L) {
				this.faction.retractAlert(this.sparesAlert);
				this.sparesAlert = null;
			}

			// The jump drive alert is only retracted here, once the drive works again; raising
			// happens in raiseJumpIncapableAlert.
			if (!this.fleetCapabilities.jumpDriveInoperative && this.jumpDriveAlert != null) {
				this.faction.retractAlert(this.jumpDriveAlert);
				this.jumpDriveAlert = null;
			}
		}

	}

	/**
	 * Raised for player fleets only, and only when no live alert of this kind exists.
	 */
	public void raiseJumpIncapableAlert() {
		if (this.faction.isPlayerFaction() && (this.jumpDriveAlert == null || !this.faction.hasAlert(this.jumpDriveAlert))) {
			this.jumpDriveAlert = this.faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.JumpDrive, this.getName() + " is jump incapable", this, null);
		}

	}

	/**
	 * Per-species bookkeeping for one transfer: the eligible candidates, the target's remaining
	 * allowance, which falls as people move, and a target model created lazily.
	 */
	private final class TransferModel {
		private final InhabitantModel sourceModel;
		private final long modelCandidates;
		private long acceptable;
		private InhabitantModel targetModel;

		private TransferModel(InhabitantModel sourceModel, long modelCandidates, long acceptable) {
			this.sourceModel = sourceModel;
			this.modelCandidates = modelCandidates;
			this.acceptable = acceptable;
			this.targetModel = null;
		}

		public final InhabitantModel getSourceModel() {
			return this.sourceModel;
		}

		public final InhabitantModel getOrCreateTargetModel(Fleet toFleet) {
			if (this.targetModel == null) {
				this.targetModel = toFleet.getOrCreateInhabitantModel(this.sourceModel.getSpecies());
			}

			return this.targetModel;
		}
	}

	/**
	 * Returns how many of a species the target fleet will take out of the given count.
	 */
	private interface SpeciesFilter {
		long accepts(Fleet target, Species species, long inhabitants);
	}

	/**
	 * Scratch list shared by every fleet; it is cleared and used only inside playerDailyTick while
	 * the global lock is held.
	 */
	private static final LinkedList<FreightItem> assimilated = new LinkedList<>();
	/**
	 * Reset before every acquire so its per-species room reflects the current inhabitants.
	 */
	private final AssimilationFilter ASSIMILATION_FILTER = new AssimilationFilter();

	/**
	 * One-item manifests, each one unit of a freight type, so an acquire count equals a unit
	 * count; the static block fills them.
	 */
	private static final List<ManifestItem> MUNITIONS_NOVA = new LinkedList<>();

	//Munitions
	private static final List<ManifestItem> MUNITIONS_COMPLEX_NOVA;
	private static final List<ManifestItem> MUNITIONS_ANTIMATTER;
	private static final List<ManifestItem> MUNITIONS_COLLAPSED_ANTIMATTER;
	private static final List<ManifestItem> MUNITIONS_MIRROR_FIELD;
	private static final List<ManifestItem> MUNITIONS_ABLATIVE_ARMOUR;
	private static final List<ManifestItem> SUPPLIES_REPAIR;

	/**
	 * Daily upkeep for a player fleet, in order: luxuries, replenishment purchase and use with
	 * starvation on a shortfall, spares purchase and use with a delayed failure roll, listener
	 * update, repairs, munitions, alerts, the cultural factor, and finally assimilation of
	 * refugees, pirates and prisoners from cargo as the flags allow.
	 */
	public void playerDailyTick() {
		final ReentrantLock LOCK = getLock();
		LOCK.lock();
		try {
			acquireLuxuries();
			// consume returns the day's culture factor, applied near the end once it is known
			// whether replenishments remain.
			int cultureFactor = this.luxuryStore.consume(this.totalInhabitants);
			
			acquireReplenishments(this.freightStore);
			if (this.replenishments < this.totalInhabitants) {
				// Deaths scale with the shortfall: 1000 inhabitants with 400 replenishments starve
				// a fraction 0.0001 × 600 / 1000 = 0.00006.
				starveInhabitants((0.0001 * (this.totalInhabitants - this.replenishments)) / this.totalInhabitants);
			}
			// One replenishment per inhabitant per day, never below zero.
			this.replenishments = Math.max(0, this.replenishments - this.totalInhabitants);
			
			acquireSpareParts(this.freightStore);
			if (this.spares < this.fleetCapabilities.maintenance) {
				// The failure chance grows with the shortfall: maintenance 100 with 40 spares
				// gives 0.1 × 60 / 100 = 0.06, stored as 6.
				double failureChance = (0.1 * (this.fleetCapabilities.maintenance - this.spares)) / this.fleetCapabilities.maintenance;
				// The shortfall fires at a random moment up to 2^23 clock units ahead:
				// nextDouble() * MILLANS_PER_DAY / 2 lies in [0, 8388608). The per-member failure roll
				// is delayed by that amount and does not happen during this tick.
				long randomLag = context.getClock().getTimeInMillans() + (long) ((context.getRandomizer().nextDouble() * TimeUtil.MILLANS_PER_DAY) / 2);
				// remember when the shortfall strikes and its chance in percent
				putAIIntegerValue(147, randomLag);
				// The time and percent in keys 147 and 148 let recover reschedule the roll after a
				// reload; SparesShortfall removes both keys when it runs.
				putAIIntegerValue(148, (long) (failureChance * 100.0));
				context.getTaskManager().scheduleAbsolute(new SparesShortfall(failureChance), randomLag);
			}
			// A day's maintenance is used after the shortfall check, never below zero.
			this.spares = Math.max(0, this.spares - this.fleetCapabilities.maintenance);
			
			long replenishmentDays = getReplenishmentsDays();
			long sparesDays = getSparesDays();
			
			for (FleetListener listener : this.listeners) {
				listener.fleetSuppliesUpdated(this, replenishmentDays, sparesDays);
			}
			
			// Repairs, munitions and alerts run after the supply purchases of this tick.
			repairPlayer();
			
			dailyMunitionsCheck();
			
			checkDailyAlerts();
			
			// The factor is 1 + 5 × the consumption result while supplied and 0 once
			// replenishments run out.
			if (this.replenishments > 0L) {
				this.culturalFactor = 1 + (5 * cultureFactor);
			} else {
				this.culturalFactor = 0;
			}
			
			// The flags are set per fleet with setFlag; each assimilation pass clears the shared
			// list before use.
			if (isFlag(FLAG_AssimilateRefugees)) {
				assimilated.clear();
				getAssimilatedNeutrals(FreightType.LIVE_REFUGEES, assimilated);
				if (assimilated.size() > 0) {
					for (FreightItem item : assimilated) {
						// Zero-volume refugee items are skipped.
						if (item.getVolume() > 0) {
							FreightSubType subType = item.getSubType();
							
							Species species = null;
							if (subType instanceof LiveResourceFreightSubType) {
								LiveResourceFreightSubType liveResource = (LiveResourceFreightSubType) subType;
								species = liveResource.getSpecies();
							}
							
							// Refugees without a species fall back to the last interior-common
							// species, and the cached total grows by the item volume.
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
			
			// Pirates and prisoners join as military inhabitants; an item whose species cannot be
			// resolved is not added.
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

	/**
	 * Aims at a normally distributed amount around max(50, accommodation / 5000) with a quarter of
	 * that as spread, capped by free space: 1,000,000 accommodation gives about 200 ± 50. The
	 * filter then limits each species to its basis-point room.
	 */
	private void getAssimilatedNeutrals(FreightType refugees, List<FreightItem> assimilated) {
		long spaceLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
		long popFactor = Math.max(50, this.fleetCapabilities.accommodation / 5000);
		long targetAssimilation = (long) (popFactor + ((popFactor / 4.0) * context.getRandomizer().nextGaussian()));
		targetAssimilation = Math.min(spaceLeft, targetAssimilation);
		if (targetAssimilation > 0) {
			this.freightStore.acquire(refugees, ASSIMILATION_FILTER.reset(), assimilated, targetAssimilation);
		}
	}

	/**
	 * Hostiles join more slowly: max(5, accommodation / 100000), e.g. about 10 ± 2.5 for
	 * 1,000,000.
	 */
	private void getAssimilatedHostiles(FreightType type, List<FreightItem> assimilated) {
		long spaceLeft = this.fleetCapabilities.accommodation - this.totalInhabitants;
		long popFactor = Math.max(5, this.fleetCapabilities.accommodation / 100000);
		long targetAssimilation = (long) (popFactor + ((popFactor / 4.0) * context.getRandomizer().nextGaussian()));
		targetAssimilation = Math.min(spaceLeft, targetAssimilation);
		if (targetAssimilation > 0) {
			this.freightStore.acquire(type, ASSIMILATION_FILTER.reset(), assimilated, targetAssimilation);
		}
	}

	/**
	 * Starts true so the first repair pass checks every member; it turns false only when no member
	 * wants repairs, and add or memberNeedsRepairs sets it again.
	 */
	private boolean needsRepairs = true;

	public void memberNeedsRepairs() {
		this.needsRepairs = true;
	}

	/**
	 * Repairs members from the repair stockpile, buying hull repair supplies worth 32 points per
	 * unit for the shortfall. Members wanting 100 with 20 stored buy 1 + 80 / 32 = 3 units,
	 * reaching 116; everyone is repaired fully and 16 carry over. When supplies stay short, every
	 * member gets the same fraction of its desired repair, truncated.
	 */
	private final void repairPlayer() {
		final ReentrantLock LOCK = getLock();
		LOCK.lock();
		try {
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
				long shopping = 1 + ((totalRepairs - stockpileRepairs) / 32);
				stockpileRepairs += 32 * this.freightStore.acquire(SUPPLIES_REPAIR, new LinkedList<FreightItem>(), shopping, new LinkedList<FreightType>());
			}
			
			if (stockpileRepairs >= totalRepairs) {
				for (FleetMember constituent : this.constituents) {
					long repair = constituent.getDesiredRepair();
					constituent.repair(repair);
					stockpileRepairs -= repair;
				}
			} else {
				// Partial case: 60 stored for 100 wanted repairs each member to 60% of its desire.
				double proportion = ((1.0 * stockpileRepairs) / totalRepairs);
				
				for (FleetMember constituent : this.constituents) {
					long repairCost = (long) (constituent.getDesiredRepair() * proportion);
					constituent.repair(repairCost);
					stockpileRepairs -= repairCost;
				}
			}
			
			this.hullRepairRemainder = stockpileRepairs;
		} finally {
			LOCK.unlock();
		}
	}

	/**
	 * AI fleets repair fully without spending supplies; capabilities are refreshed only if some
	 * member changed.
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
	 * Starts at -1 so the first check always redistributes.
	 */
	private long lastMunitionsCheckStoreReceivedSequenceNumber = -1;

	/**
	 * Redistributes only when the store's munitions sequence number differs from the one seen at
	 * the last check.
	 */
	private final void dailyMunitionsCheck() {
		int storeReceivedSequenceNumber = this.freightStore.getMunitionsReceivedSequenceNumber();
		if (storeReceivedSequenceNumber != this.lastMunitionsCheckStoreReceivedSequenceNumber) {
			redistributePlayerMunitions();
		}
		this.lastMunitionsCheckStoreReceivedSequenceNumber = storeReceivedSequenceNumber;
	}

	public final void redistributePlayerMunitions() {
		acquireMunitions(this.freightStore);
	}

	private static final Color JUMP_RANGE_COLOR;
	private static final Color JUMP_RANGE_COLOR_FADED;

	/**
	 * Draws the fleet in the galaxy view: a translucent disc of its jump range when it is mobile
	 * and can jump, then its shape in designation colours at a fixed screen size. Dividing stroke
	 * widths by zoom keeps outlines one pixel wide, and the original transform is restored at the
	 * end.
	 */
	@Override
	public void drawGalacticForeground(Graphics2D g, double zoomScale, Rectangle rectangle, List<GalacticObject> galacticObjects, GalacticViewMode viewMode, GalacticObject harvestCentre) {
		AffineTransform savedTransform = g.getTransform();
		
		g.transform(getGalacticPositionalTransform());
		
		if (this.fleetCapabilities.jumpDriveRange > 0.0 && isMobile()) {
			final double RADIUS = this.fleetCapabilities.jumpDriveRange * GalacticModel.PARSEC;
			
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
		// A null designation is set to None in place so drawing always has colours.
		if (this.designation == null) {
			this.designation = Designation.None;
		}
		g.setColor(this.designation.getPrimaryColor());
		g.fill(shape);
		g.setColor(this.designation.getSecondaryColor());
		g.setStroke(outlineStroke);
		g.draw(shape);
		
		g.setTransform(savedTransform);
	}

	/**
	 * Pause token held while a player engagement runs, so the clock stays stopped until the
	 * dialogs close.
	 */
	private final PauseLock combatLock = new PauseLock("interception");
	private static final DiasporaAudioPlaybackParameters SOUND_ENGAGEMENT;
	/**
	 * Shared by all fleets so only one engagement is handled at a time. The flag is guarded by the
	 * global lock, and the condition wakes one waiter when it clears.
	 */
	private static final Condition noEngagement;
	private static boolean engagementInProgress;

	/**
	 * Wizard mode lets the player command any faction's fleet.
	 */
	public boolean isPlayerCommandable() {
		return (faction.isPlayerFaction() || context.isWizardMode());
	}

	/**
	 * Chooses the solar-view buttons by ownership: own fleets get command, commandable foreign
	 * fleets in wizard mode add communicate, and other fleets get intercept plus communicate when
	 * their faction's group is diplomatic. Orbit primary appears only for mobile fleets.
	 */
	@Override
	public ToolAction[] getSolarActions() {
		if (faction.isPlayerFaction()) {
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

	/**
	 * Info-view buttons: own fleets get auto-dock, foreign fleets get intercept, plus communicate
	 * when their group is diplomatic.
	 */
	@Override
	public ToolAction[] getInfoActions() {
		if (faction.isPlayerFaction()) {
			return new ToolAction[] { locateAction, watchAction, dockAction };
		} else {
			if (faction.getGroup().isDiplomatic()) {
				return new ToolAction[] { locateAction, watchAction, communicateAction, interceptToolAction };
			} else {
				return new ToolAction[] { locateAction, watchAction, interceptToolAction };
			}
		}
	}

	/**
	 * Table buttons: delivery and collection are offered for own fleets and for foreign fleets
	 * whose faction has an active trade treaty with the player.
	 */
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

	/**
	 * Galaxy-view buttons follow the same ownership rules as the solar view, with the galactic
	 * command action.
	 */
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

	/**
	 * Stops only when this fleet is chasing that particular fleet, so clearing one pursuit never
	 * cancels an unrelated task.
	 */
	public void clearIntercept(Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (intercepting != fleet) {
				return;
			}
			stop();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Re-applies a saved dock map after combat. Everyone is undocked first; each surviving member
	 * then docks to its saved host, and when that host was destroyed the chain continues to the
	 * host's own host: with A on B, B on C and B destroyed, A docks to C.
	 */
	public void restoreDockState(Map<FleetMember, FleetMember> dockState) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (FleetMember m : constituents) {
				m.undock();
			}

			for (Map.Entry<FleetMember, FleetMember> entry: dockState.entrySet()) {
				FleetMember m = entry.getKey();
				if (!m.isDestroyed()) {
					// follow the dock chain past destroyed members
					FleetMember dockedWith = entry.getValue();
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

	/**
	 * Snapshot keyed by member; a null value means undocked.
	 */
	public Map<FleetMember, FleetMember> getDockState() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Map<FleetMember, FleetMember> dockState = new HashMap<>();
			for (FleetMember m : constituents) {
				dockState.put(m, m.getDockedWith());
			}
			return dockState;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Engagement may block while another engagement runs, so a call from the event thread is
	 * handed to the task manager instead of blocking the UI.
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

	/**
	 * Waits on the shared condition until no engagement runs, claims the flag, then hands the
	 * dialogs to the event thread, where queryEngage clears the flag. await releases the global
	 * lock while waiting, so the running engagement can finish.
	 */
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

	/**
	 * Runs on the event thread. It rechecks that both fleets survive, that this fleet still chases
	 * the other and that their factions differ, since things may change while queued. Fights
	 * without the player resolve automatically; with the player, the view follows the player's
	 * fleet, the clock pauses and the player confirms or is informed before the engagement dialog.
	 */
	private void queryEngage(Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if ((isDestroyed()) || (fleet.isDestroyed())) {
				return;
			}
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

			// Neither side belongs to the player, so AutoEngagement resolves it without dialogs.
			if (ourFleet == null) {
				(new AutoEngagement(this, fleet, context)).resolve();
				return;
			}
			final Fleet ourFleetFinal = ourFleet;
			final Fleet enemyFleetFinal = enemyFleet;

			context.getFrameManager().getSolarFrame().watch(ourFleetFinal);
			context.getClock().pause(combatLock);
			try {
						
				String message;

				// A convenience faction is always fought without confirmation.
				boolean hostile = ((faction.isHostileTowards(fleet.getFaction())) || (fleet.getFaction().isConvenienceFaction()));

				// Attacking a non-hostile faction needs confirmation only when the player's fleet
				// started it; a non-hostile fleet chasing the player's fleet gets no combat.
				if (!hostile) {
					if (ourFleetFinal != this) {
						return;
					}
					final Faction faction = fleet.getFaction();
					// The warning sound plays only while the dialog is open and is removed in
					// finally.
					DiasporaAudioClip ac = context.getAudioManager().getClip(SOUND_ENGAGEMENT.getClipName());
					DiasporaAudioPlayer dap = null;
					if (ac != null) {
						dap = this.context.getAudioManager().getPlayer(ac);
						dap.add(SOUND_ENGAGEMENT);
					}
					try {
						Object[] options = { "Ok", "Cancel" };
						// Cancel is the default button; declining clears this pursuit, accepting
						// makes the player hostile to that faction.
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
				// Both branches end here once the player has agreed or been informed.
				engageImpl(ourFleetFinal, enemyFleetFinal, context);

			} finally {
				context.getClock().release(combatLock);	// make absolutely sure to release
			}
		} finally {
			// Clearing the flag and signalling sit in finally, so every early return still frees
			// the next waiting engagement.
			engagementInProgress = false;
			noEngagement.signal();
			lock.unlock();
		}
	}

	// resolves a combat between two fleets through the engagement dialog
	public static void engageImpl(Fleet firstFleet, Fleet secondFleet, DiasporaContext context) {
		// Volumes, sovereignty and accommodation are sampled before the dialog so losses can be
		// measured. Munitions are topped up, both pursuits cleared and dock maps saved. Afterwards
		// an empty fleet is destroyed with loss 1.0; otherwise docks are restored and the loss is
		// 1 − new volume / old volume, so 400 to 300 gives 0.25. A CombatConclusion event goes out
		// for each side.
		ReentrantLock nestedLock = getLock();
		nestedLock.lock();
		try {
			if ((firstFleet.isDestroyed()) || (secondFleet.isDestroyed())) {
				return;
			}

			final SolarModel solarModel = firstFleet.getSolarModel();
			final Faction orginalSovereign = solarModel.getPrimarySovereign();
			// Combat plays at clock rate 1.
			context.getClockController().setRate(1);

			// grab some details before engagement
			boolean firstSovereign = firstFleet.isSovereign();
			double firstVolume = firstFleet.getVolume();
			boolean secondSovereign = secondFleet.isSovereign();
			double secondVolume = secondFleet.getVolume();
			long secondTotalAccomm = secondFleet.getTotalAccommodation();

			firstFleet.redistributePlayerMunitions();

			// Clearing both pursuits first keeps either fleet from re-engaging as soon as the
			// dialog closes.
			firstFleet.clearIntercept(secondFleet);
			secondFleet.clearIntercept(firstFleet);

			Map<FleetMember, FleetMember> dockStateFirstFleet = firstFleet.getDockState();
			Map<FleetMember, FleetMember> dockStateSecondFleet = secondFleet.getDockState();

			EngagementDialog ed = new EngagementDialog(context.getFrameManager().getSolarFrame(), firstFleet, secondFleet, context);
			ed.pack();
			ed.setVisible(true);
			
			// Captured now because the second fleet may be destroyed below.
			Faction feFaction = secondFleet.getFaction();
				
			double firstLoss = 0;		// NB for diplo event, '1.0' = fleet destroyed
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
				// Sovereignty is offered when the enemy fleet was wiped out, the player's fleet
				// survived, the original sovereign was non-player and the system now has none; the
				// current-sovereign check stops a claim on a system taken in the meantime.
				if (!firstFleet.isDestroyed()) {
					Faction currentSovereign = solarModel.getPrimarySovereign();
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
				secondLoss = 1 - (secondFleet.getVolume() / secondVolume);
			}
			context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, firstFleet.getFaction(), secondFleet.getFaction(), 
					new CombatConclusionAttachment(solarModel, secondLoss, secondSovereign)));

			// The second fleet's faction controller gets the accommodation sampled before combat.
			feFaction.getFactionController().factionFleetPostPlayerCombat(solarModel, secondFleet, firstFleet, secondTotalAccomm);
		} finally {
			nestedLock.unlock();
		}
	}

	/**
	 * Combat casualties. First every species loses the same fraction kills / total, e.g. 50 of
	 * 1000 is 0.05; whatever the models did not take is then removed one person at a time from a
	 * species picked with weight by its size. Each round of that loop uses up one kill even if
	 * nobody is found.
	 */
	public void killInhabitants(long kills) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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

	/**
	 * The AI context getters return the live maps, so callers' changes affect the fleet.
	 */
	public final Map<Integer, String> getAIStringContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringContext;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Replaces the whole map.
	 */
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

	/**
	 * Absent keys count from 0: an increment of 3 on a missing key stores 3.
	 */
	public final void incAIIntegerValue(int key, long increment) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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

	/**
	 * Creates a sorted set for a new key; returns false when the value was already present.
	 */
	public final boolean addAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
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
			if (set == null) {
				return false;
			}
			return set.remove(value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Raises the desired module count of lightweight base members toward desiredVolume / 30
	 * modules and never lowers it. 3000 gives 100 modules; if members desire 40 in total, each
	 * desire is scaled by 2.5 and truncated. Without such members nothing changes.
	 */
	public void aiSetDesiredVolume(long desiredVolume) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			long desiredModules = desiredVolume / 30;
			double currentModules = 0;
			for (FleetMember m : constituents) {
				if (m instanceof LightweightBaseFleetMember) {
					currentModules += ((LightweightBaseFleetMember) m).getDesiredModules();
				}
			}
			if (currentModules > 0) {
				// desired modules are only ever scaled up
				double factor = desiredModules / currentModules;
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

	/**
	 * A destroyed AI reference is dropped, so callers only ever see a live one.
	 */
	public ActiveAI getActiveAI() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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

	//Behaviours
	private final Set<Behaviour> behaviourTargets = new HashSet<Behaviour>();

	/**
	 * A new listener gets the current quotes at once.
	 */
	public void addFleetMarketListener(FleetMarketListener fleetMarketListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.add(fleetMarketListener);
			fleetMarketListener.quoteImage(this, freightStore.getMarketQuotes());
		} finally { lock.unlock(); }
	}

	public void removeFleetMarketListener(FleetMarketListener fleetMarketListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.remove(fleetMarketListener);
		} finally { lock.unlock(); }
	}

	/**
	 * Relays quotes from the fleet's store to the fleet market listeners, with the fleet as
	 * source.
	 */
	@Override
	public void quoteImage(FreightStore store, ArrayList<MarketQuote> quotes) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (marketListeners.size() > 0) {
				for (FleetMarketListener listener : marketListeners) {
					listener.quoteImage(this, quotes);
				}
			}
		} finally { lock.unlock(); }
	}

	public void setControlSN(int controlSN) {
		this.controlSN = controlSN;
	}

	public int getControlSN() {
		return controlSN;
	}

	/**
	 * Only an immobile fleet has a base: its linked planet first, then its resource field, then
	 * the body it orbits; mobile fleets return null.
	 */
	public String getBaseObjectUID() {
		if(!isMobile()) {
			Planet linkedPlanet = getLinkedPlanet();
			if(linkedPlanet != null) return linkedPlanet.getUID();
			
			OrbitalResourceField orf = getOrbitingResourceField();
			if(orf != null) return orf.getUID();
			
			Orbitable orbitable = getOrbiting();
			if(orbitable != null) return orbitable.getUID();
		}
		
		return null;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Flags are bits from the FLAG_ constants: flags 6 has refugees (2) and pirates (4) set.
	 */
	public boolean isFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}

	public void resetFlag(int flag) {
		flags &= ~flag;
	}

	public void addBehaviourTarget(Behaviour behaviour) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargets.add(behaviour);
			for(FleetBehaviourTargetListener behaviourListener : behaviourTargetListeners)
				behaviourListener.behaviourTargetAdded(this, behaviour);
		} finally { lock.unlock(); }
	}

	public void removeBehaviourTarget(Behaviour behaviour) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargets.remove(behaviour);
			for(FleetBehaviourTargetListener behaviourListener : behaviourTargetListeners)
				behaviourListener.behaviourTargetRemoved(this, behaviour);
		} finally { lock.unlock(); }
	}

	/**
	 * Counts behaviours with the given root name that target this fleet, excluding those of the
	 * requesting agent.
	 */
	public int getBehaviourTargetCount(String rootName, Agent requestor) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			int count = 0;
			for(Behaviour target : behaviourTargets) {
				if(target.getRootName().equals(rootName)) {
					if(target.getAgent() != requestor) ++count;
				}
			}

			return count;
		} finally { lock.unlock(); }
	}

	/**
	 * Returns a copy, so callers can iterate without the lock.
	 */
	public Set<Behaviour> getBehaviourTargets() {
		ReentrantLock lock = getLock();
		lock.lock();
		try { return new HashSet<Behaviour>(behaviourTargets); }
		finally { lock.unlock(); }
	}

	/**
	 * A new listener gets the current targets at once.
	 */
	public void addFleetBehaviourTargetListener(FleetBehaviourTargetListener behaviourTargetListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargetListeners.add(behaviourTargetListener);
			behaviourTargetListener.behaviourTargetImage(this, getBehaviourTargets());
		} finally { lock.unlock(); }
	}

	public void removeFleetBehaviourTargetListener(FleetBehaviourTargetListener behaviourTargetListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try { behaviourTargetListeners.remove(behaviourTargetListener); }
		finally { lock.unlock(); }
	}

	public void addFleetTaskListener(FleetTaskListener taskListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			taskListeners.add(taskListener);
			taskListener.fleetTaskUpdated(this, task);
		} finally { lock.unlock(); }
	}

	public void removeFleetTaskListener(FleetTaskListener taskListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try { taskListeners.remove(taskListener); }
		finally { lock.unlock(); }
	}

	/**
	 * Brings the position up to the current clock time before converting it to polar form.
	 */
	@Override
	public PolarPosition getPosition() {
		this.updateNavigationalConfiguration(context.getClock().getTimeInMillans());
		PolarCoordinates pc = PolarCoordinates.getPolarCoordinates(x, y);
		return new PolarPosition(pc.getRadius(), pc.getDegrees());
	}

	public void bottleneckThresholdUpdated() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for(FleetMember constituent : constituents)
				constituent.bottleneckThresholdUpdated();
		} finally { lock.unlock(); }
	}

	/**
	 * Counts a positive tracking value down by one; zero and negative values are left unchanged.
	 * When tracking switches off, capabilities are refreshed, dropping the [Tracked] line from the
	 * description, and the system is told.
	 */
	public void decTracked() {
		if(trackedDian <= 0) return;
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			boolean wasTracked = isTracked();
			--trackedDian;
			boolean isTracked = isTracked();
			
			if((solarModel != null) && (isTracked != wasTracked)) {
				this.updateFleetCapabilities();
				solarModel.fleetTrackedStateChanged(this, isTracked);
			}
		} finally { lock.unlock(); }
	}

	public void setTracked(long trackedDian) {
		this.trackedDian = trackedDian;
	}

	/**
	 * A negative value replaces the counter and, while it stays negative, positive values are
	 * ignored. Positive values keep the larger of old and new, so 5 then 3 leaves 5. Capabilities
	 * and the system are updated only when tracked status flips.
	 */
	public void addTracked(long trackedDian) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			boolean wasTracked = isTracked();
			
			if(trackedDian < 0) {
				this.trackedDian = trackedDian;
			} else {
				if(this.trackedDian < 0) return;
				
				this.trackedDian = Math.max(this.trackedDian, trackedDian);
			}
			
			boolean isTracked = isTracked();
			if((solarModel != null) && (isTracked != wasTracked)) {
				this.updateFleetCapabilities();
				solarModel.fleetTrackedStateChanged(this, isTracked);
			}
		} finally { lock.unlock(); }
	}

	public long getTrackedDian() {
		return trackedDian;
	}

	/**
	 * Any non-zero value, negative ones included, counts as tracked.
	 */
	public boolean isTracked() {
		return trackedDian != 0;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * Limits assimilated cargo per species to the room left under its basis-point share; reset
	 * must run before each acquire to refill the room map.
	 */
	private final class AssimilationFilter implements FreightSubTypeFilter {
		private final Map<Long, Long> speciesAcceptMap = new TreeMap<Long, Long>();
		
		public AssimilationFilter reset() {
			speciesAcceptMap.clear();
			long totalAccommodation = getTotalAccommodation();
			
			for(InhabitantLimit limit : inhabitantLimits.getLimitsCopy()) {
				if(limit.getBPLimit() > 0) {
					// 1000 basis points of 50000 accommodation allow 5000; with 4800 aboard the
					// room is 200.
					long speciesLimit = (long)(limit.getBPLimit() * (double)totalAccommodation / 10000.0d);
					long speciesTotal = getTotalInhabitants(limit.getSpecies());
					speciesAcceptMap.put(limit.getSpeciesUID(), speciesLimit - speciesTotal);
				}
			}

			return this;
		}
		
		/**
		 * Takes what fits and remembers the rest: room 30 and amount 10 returns 10 and leaves 20;
		 * amount 50 returns 30 and removes the species. Non-living freight and species without a
		 * positive limit get 0.
		 */
		@Override
		public long accepts(FreightSubType freightSubType, long amount) {
			if((freightSubType == null) || !(freightSubType instanceof LiveResourceFreightSubType)) return 0;
			Species species = ((LiveResourceFreightSubType)freightSubType).getSpecies();
			if(species == null) return 0;
			
			Long accept = speciesAcceptMap.get(species.getUID());
			if(accept == null) return 0;
			
			if(amount < accept) {
				speciesAcceptMap.put(species.getUID(), accept - amount);
				return amount;
			} else {
				speciesAcceptMap.remove(species.getUID());
				return accept;
			}
		}
	}

	static {
		// Builds the shared manifests, the jump range colours, the engagement sound and the
		// engagement condition.
		MUNITIONS_NOVA.add(new ManifestItem(FreightType.MUNITIONS_NOVA, 1L));
		MUNITIONS_COMPLEX_NOVA = new LinkedList<>();
		MUNITIONS_COMPLEX_NOVA.add(new ManifestItem(FreightType.MUNITIONS_COMPLEX_NOVA, 1L));
		MUNITIONS_ANTIMATTER = new LinkedList<>();
		MUNITIONS_ANTIMATTER.add(new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 1L));
		MUNITIONS_COLLAPSED_ANTIMATTER = new LinkedList<>();
		MUNITIONS_COLLAPSED_ANTIMATTER.add(new ManifestItem(FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 1L));
		MUNITIONS_MIRROR_FIELD = new LinkedList<>();
		MUNITIONS_MIRROR_FIELD.add(new ManifestItem(FreightType.MUNITIONS_MIRROR_FIELD, 1L));
		MUNITIONS_ABLATIVE_ARMOUR = new LinkedList<>();
		MUNITIONS_ABLATIVE_ARMOUR.add(new ManifestItem(FreightType.MUNITIONS_ABLATIVE_ARMOUR, 1L));
		SUPPLIES_REPAIR = new LinkedList<>();
		SUPPLIES_REPAIR.add(new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 1L));
		// Alpha 10 for the filled range disc and 100 for its outline.
		JUMP_RANGE_COLOR = new Color(0, 160, 230, 10);
		JUMP_RANGE_COLOR_FADED = new Color(0, 160, 230, 100);
		SOUND_ENGAGEMENT = new DiasporaAudioPlaybackParameters("col03.wav", 3, 1);
		// The condition comes from the global lock, because engageSingle awaits it while holding
		// that lock and queryEngage signals it under the same lock.
		noEngagement = getLock().newCondition();
		engagementInProgress = false;
	}

	///////////////////////////////////////////////////////////////////////////
	// Constants
	private static final Logger logger=Logger.getLogger(Fleet.class.getName());
	private static final boolean FIX_ORBITS = false;

	/* Flags */
	public static int FLAG_NoHostileAlert = 1;
	/**
	 * Bit values combined in flags; each is a distinct power of two, and the Assimilate ones are
	 * checked in playerDailyTick.
	 */
	public static int FLAG_AssimilateRefugees = 2;
	public static int FLAG_AssimilatePirates = 4;
	public static int FLAG_AssimilatePrisoners = 8;
	public static int FLAG_RestrictReproduction = 16;

	/**
	 * Used by breedInhabitants, which is static and so has no context randomizer.
	 */
	private static final Random        RANDOM = new Random();

	// Maximum inhabitant age
	public static final int            INHABITANT_MAX_AGE = 256;

	// Number of spares components for each SCU of material
	public static final int            SPARES_PER_SCU = 512*4;

	/**
	 * Distance in pixels, converted once from metres, passed as range to rendezvous and intercept
	 * tasks and used as the radius of the disc drawn around each fleet.
	 */
	public static final double  RANGE = SolarScale.metresToPixels(1.7893201667376637E10);

	/**
	 * No-op callback for player-ordered tasks: nothing follows completion, failure or
	 * interruption, and no behaviour owns the task.
	 */
	private static final FleetTaskCallback MANUAL_TASK_CALLBACK = new FleetTaskCallback(){

		public void taskInterrupted(FleetTask task) {
		}

		public void taskComplete(FleetTask task) {
		}

		public void taskFailed(FleetTask task) {
		}

		public Behaviour getBehaviour() {
			return null;
		}

		public void recover(FleetTask task) {
		}
		
	};

	private static final Stroke outlineStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);

	/**
	 * Fleets sit at their system's galactic position.
	 */
	@Override
	public AffineTransform getGalacticPositionalTransform() {
		return this.solarModel.getVolume().getGalacticPositionalTransform();
	}

	/**
	 * Draws a commandable fleet's planned route by walking its task chain from the current system.
	 * Arterial hops are thick lines, in the primary colour for the first task and faded after it;
	 * transfuse legs and direct waypoint jumps are thin faded lines. origin and originX/Y mark
	 * where the next leg starts, and a deep-space end has no system, so origin becomes null.
	 */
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
					
					origin = null;
				} else if (fleetTask instanceof GeneralJumpToSystemTask) {
					GeneralJumpToSystemTask jump = (GeneralJumpToSystemTask) fleetTask;
					
					LinkedList<SolarModel> waypoints = jump.getWaypoints();
					
					SolarModel intermediate = origin;
					
					if (waypoints.size() > 0) {
						for (SolarModel waypoint : waypoints) {
							// A waypoint reached by an arterial link from the previous system
							// draws as a thick hop; anything else is drawn as a direct jump.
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
					// A final leg is drawn when the waypoints stop short of the target.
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
				
				// Follow-on tasks are drawn after this one; a null sub-task of an intercept ends
				// the walk.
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

	private static final int DRAW_DEPTH = 15;

	private static final double MAGNIFY_FACTOR = 16 * 2;

	private static final Stroke PATH_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);

	/**
	 * Heading marker: a 15-unit line from the fleet back along its own x-axis, scaled by 1/zoom in
	 * drawSelf.
	 */
	private static final Line2D.Double PATH = new Line2D.Double(0D, 0D, -15D, 0D);

	/**
	 * Disc of RANGE around the fleet, filled and outlined in drawSelf.
	 */
	private static final Ellipse2D.Double RANGE_SHAPE = new Ellipse2D.Double(-Fleet.RANGE, -Fleet.RANGE,
		2D * Fleet.RANGE, 2D * Fleet.RANGE);

	/**
	 * Position stored from the last position update.
	 */
	protected double lastX = 0.0D, lastY = 0.0D;
	/**
	 * Zero until the first position update, which therefore skips the trend calculation.
	 */
	protected long lastTrendTime = 0l;
	/**
	 * Observed bearing and speed between the last two position updates; interception aims with
	 * them instead of the target's planned motion.
	 */
	protected double                   trendBearing = 0.0D, trendSpeed = 0.0D;

	///////////////////////////////////////////////////////////////////////////
	// References and Attributes

	/**
	 * The owning faction of this fleet.
	 */
	protected Faction faction;

	/**
	 * Behaviour flags (see the FLAG_ constants).
	 */
	protected int flags;

	protected ToolAction orbitPrimaryAction;

	/* Ship Management */
	protected ToolAction solarCommandAction;

	protected ToolAction galacticCommandAction;

	protected ToolAction dockAction;

	protected ToolAction watchAction;

	/* Communication */
	protected ToolAction communicateAction;

	/* Combat */
	protected ToolAction interceptToolAction;

	/* General */
	protected ToolAction propertiesAction;

	protected ToolAction designationToolAction;

	protected ToolAction callInDeliveryToolAction;

	protected ToolAction callForCollectionToolAction;

	/**
	 * An entity which decides what this fleet does.
	 */
	protected AgentLink agentLink;

	protected double speed; //the speed, or speed at poin tof current changeover of motion segment, in pixels/millan

	protected volatile LinkedList<MotionSegment> motionSegments = null; //the current description of the next stages of motion segments

	protected volatile FleetTask task = null;

	/**
	 * The task this fleet executed before the current one.
	 */
	protected volatile FleetTask lastTask=null;
	protected volatile FleetTask suspendedTask = null;

	/**
	 * The fleet's orbiting configuration, or null if the fleet is not
	 * orbiting.
	 */
	protected volatile OrbitingConfiguration orbitingConfiguration;

	/**
	 * If not null, the fleet is docked at this planet.
	 */
	protected volatile Planet linkedPlanet;
	protected volatile ActiveAI activeAI = null;

	protected volatile int controlSN = -1;

	/**
	 * The fleets headed for this fleet's position.
	 */
	protected List<Fleet> interceptors=new LinkedList<Fleet>();

	/**
	 * The fleet this fleet is intercepting, or null if not intercepting a fleet.
	 */
	protected Fleet intercepting = null;
	protected Point2D.Double interceptPoint = null; //where the last intercept of the target was done - to determine if we should recalculate.

	/* Motion / Tracking */
	protected double vx, vy;

	protected long positionTimeInMillans; //the current position in time of the fleet

	/**
	 * Scratch configurations reused by updateNavigationalConfiguration and drawSelf; their
	 * contents only mean something under the global lock within one call.
	 */
	protected final NavigationalConfiguration configBuffer1 = new NavigationalConfiguration();
	protected final NavigationalConfiguration configBuffer2 = new NavigationalConfiguration();

	/* Tasks */
	protected Designation designation = Designation.None;

	/**
	 * Context with which the active AI may chart progress.
	 */
	protected Map<Integer, String> aiStringContext = new TreeMap<Integer, String>();
	/**
	 * Also holds the pending spares-shortfall time and percent under keys 147 and 148.
	 */
	protected Map<Integer, Long> aiIntegerContext = new TreeMap<Integer, Long>();
	protected Map<Integer, Set<String>> aiStringSetContext = new TreeMap<Integer, Set<String>>();
	/**
	 * Alert raised in the player's faction about this foreign fleet; it follows the fleet from
	 * system to system.
	 */
	private FactionAlert intrusionAlert = null;
	//logistics status
	private FactionAlert replenishmentsAlert = null,
			 sparesAlert = null,
			 jumpDriveAlert = null;

	//Tracking
	private long trackedDian = 0;

	/**
	 * This array maps all FleetFreightAlerts to their corresponding freight
	 * type. Follows the ordinal of their FreightType
	 */
	private FleetFreightAlert[] freightAlerts = new FleetFreightAlert[FreightType.values().length];

	/**
	 * Candidate chasers: mobile fleets already in this fleet's system or able to jump.
	 */
	private final FleetFilter INTERCEPT_FILTER = new FleetFilter()
	{
		public boolean accepts(Fleet fleet)
		{
			return fleet.isMobile() &&
				(fleet.getSolarModel() == solarModel || fleet.isJumpCapable());
		}
	};

	private final FleetMunitions fleetMunitions = new FleetMunitions();

	/**
	 * Values derived from the members by updateFleetCapabilities; the mobile fields sum only
	 * members that are themselves mobile.
	 */
	private static final class FleetCapabilities {
		private boolean isMobile;
		private double acceleration;
		private long volume, mobileVolume;
		private String[] description;
		private FleetDrawProperties drawProperties;
		private long accommodation, recreation;
		private double jumpDriveRange;
		private double threat, mobileThreat;
		private double sewRange;
		private long maintenance;
		private boolean sovereign;
		private long mobileMaintenance;
		private boolean constructionSuspended;
		private boolean jumpDriveInoperative;
	}

	/**
	 * Per-kind totals: desired and current are sums over members rebuilt on every capability
	 * update, and remainder holds acquired munitions not yet handed to members. getNeed is desired
	 * minus current.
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

	/**
	 * Tops up each of the six munition kinds in turn from the given store.
	 */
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

	/**
	 * One freight unit holds 512 munitions. It buys 1 + need / 512 units, limited by exports from
	 * a foreign store, pools them with the members' current load and the remainder, then hands
	 * them out: everyone full when the pool covers the desire, otherwise the same fraction of
	 * every member's desire, truncated, with the leftover kept as remainder.
	 */
	private final void acquireMunitions(MunitionState munition, FreightStore acquireFrom) {
		if (munition.getNeed() > 0L) {
			long acquireAmount = 1 + (munition.getNeed() / 512);
			
			if (acquireFrom != this.freightStore) {
				acquireAmount = Math.min(acquireAmount, acquireFrom.getExportAmount(munition.getFreightType()));
			}
			
			long acquired = acquireFrom.acquire(munition.getManifest(), new LinkedList<FreightItem>(), acquireAmount, new LinkedList<FreightType>());
			long stockpiledMissiles = munition.current + munition.remainder + (acquired * 512);
			
			// An empty pool zeroes every member.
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
				// A desire of 1000 with a pool of 600 gives every member 60% of its own desire.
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
	 * Days of replenishments at one per inhabitant per day, e.g. 3200 for 100 people is 32; with
	 * nobody aboard any stock reports 1024 and none reports 0.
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
	 * Days of spares at one day's maintenance each; with no maintenance any stock reports 1024.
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

	/**
	 * Rebuilt by updateFleetCapabilities; most getters read it without locking.
	 */
	private final FleetCapabilities fleetCapabilities=new FleetCapabilities();

	/**
	 * Listeners of this fleet.
	 */
	private final ArrayList<FleetListener> listeners=new ArrayList<FleetListener>();

	//-------------------------------------------------------------------------
	
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();

	//Market
	private List<FleetMarketListener> marketListeners = new LinkedList<FleetMarketListener>();

	//Behaviour targets
	private List<FleetBehaviourTargetListener> behaviourTargetListeners = new LinkedList<FleetBehaviourTargetListener>();

	private List<FleetTaskListener> taskListeners=new LinkedList<FleetTaskListener>();

	/**
	 * The freight this fleet is carrying.
	 */
	private final FreightStore freightStore;

	/**
	 * The starting description at creation.
	 */
	protected FleetDescriptor descriptor;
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

	/**
	 * Hides a destroyed target but leaves the field set.
	 */
	public Fleet getIntercepting() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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
		// Relative orbits name their body directly; absolute ones count only when the orbited
		// object is Orbitable.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (orbitingConfiguration == null) {
				return null;
			}
			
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

	/**
	 * The resource field's zones take precedence over a visitable planet's; any other situation
	 * returns null.
	 */
	public List<ResourceZone> getLocalResourceZones() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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

	/**
	 * For a fleet that cannot jump: if some member desires a jump drive, every undocked member
	 * that does not is destroyed, so the remaining members decide the range. Docked members ride
	 * along and are kept. A jump ship, a docked freighter and a loose freighter lose the loose
	 * freighter.
	 */
	public void sacrificeForJump() {
		if (getJumpRange() > 0) {
			return;
		}
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<FleetMember> expendable = new LinkedList<FleetMember>();
			boolean hasJumpDrives = false;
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

	/**
	 * Greedy docking of undocked, non-jumping members of one designation into the given hosts:
	 * largest members first, each into the first host, by most free capacity, that accepts it.
	 * After a member fails, members at least that large are skipped without trying.
	 */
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
			
			Collections.sort(expendable, new Comparator<FleetMember>() {
				@Override
				public int compare(FleetMember arg0, FleetMember arg1) {
					return Long.compare(arg1.getVolume(), arg0.getVolume());
				}
			});
			
			Collections.sort(dockTargets, new Comparator<FleetMember>() {

				@Override
				public int compare(FleetMember o1, FleetMember o2) {
					return Long.compare(o2.getDockModel().getAvailableCapacity(), 
							o1.getDockModel().getAvailableCapacity());
				}
				
			});
			
			long smallestFailedVolume = Long.MAX_VALUE;
			for (FleetMember member : expendable) {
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
		// Only a fleet that cannot jump as a whole needs this.
		if (getJumpRange() > 0) {
			return;
		}
		
		List<FleetMember> jumpDriveMembers = new LinkedList<FleetMember>();

		List<FleetMember> expendable = new LinkedList<FleetMember>();
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Everyone undocks first so docking starts from a clean state; only members with jump
			// range and dock capacity become hosts.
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
		
		// Sorting and docking run on local lists after the lock is released.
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

	/**
	 * On a real change: the faction controller hears the fleet left the old system, motion, orbit
	 * and speed are reset because they belonged to the old system, a foreign fleet rechecks
	 * intrusion and may refresh its info view, the controller hears of the arrival, and the
	 * orbit-primary button is updated on the event thread.
	 */
	@Override
	public void setSolarModel(final SolarModel solarModel) {
		if(this.solarModel != solarModel) {
			FactionController factionController = faction.getFactionController();
			if(this.solarModel!=null && factionController!=null) {
				factionController.factionFleetLeft(this, this.solarModel);
			}

			super.setSolarModel(solarModel);
			orbitingConfiguration = null;
			speed = 0;
			motionSegments = null;

			if(faction.isPlayerFaction()==false && solarModel!=null) {
				checkIntrusionAlert(solarModel, faction.getPlayerAttitude(), solarModel.getVolume().isPlayerMonitored());
				if(solarModel.getVolume().isPlayerMonitored()==false) {
					updateInfoGenerator();
				}
			}
			
			if(this.solarModel!=null && factionController!=null) {
				factionController.factionFleetArrived(this, this.solarModel);
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					orbitPrimaryAction.setEnabled(solarModel!=null && solarModel.getPrimaryOrbitable()!=null);
				}
			});
		}
	}

	/**
	 * Fires on the event thread; nothing happens when the view was never opened.
	 */
	public void updateInfoGenerator() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(infoGenerator!=null) {
					infoGenerator.fireUpdated();
				}
			}
		});
	}

	@Override
	public void fleetMemberFleetChanged(FleetMember member, Fleet newFleet) {
	}

	/**
	 * Recalculates the system's attitude, and when the player changed attitude toward this fleet's
	 * faction, updates the intrusion alert.
	 */
	public void factionAttitudeChanged(Faction changed, Faction to, Attitude attitude) {
		if(solarModel!=null) {
			solarModel.recalcSystemAttitude();

			if(changed.isPlayerFaction() && to==faction) {
				checkIntrusionAlert(solarModel, attitude, solarModel.getVolume().isPlayerMonitored());
			}
		}
	}

	/**
	 * @return the destination of the fleet's task, if it has one; otherwise the current solar model
	 */
	private SolarModel getDestination() {
		// Intrusion checks in monitored systems look at where the task leads, falling back to the
		// current system.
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
		// Keeps at most one intrusion alert per fleet in the player's faction, first moving an
		// existing alert to the new system. Where the player has hostile-alerting fleets in the
		// system, a hostile fleet raises a warning marked OCCUPIED SYSTEM and other attitudes
		// retract. In a monitored system without such fleets the destination decides the same way
		// without escalation; elsewhere the alert is retracted.
		Faction playerFaction = context.getFactionManager().getPlayerFaction();

		SolarModel oldSolarModel = null;
		if(intrusionAlert!=null) {
			oldSolarModel = intrusionAlert.getSolarModel();
			intrusionAlert.setSolarModel(solarModel);
		}
		
		if(solarModel.hasHostileAlertingPlayerFleets()) {
			switch(attitude) {
				case Hostile: {
					String message = attitude+" fleet "+getName()+" ("+faction.getName()+") detected ("+"OCCUPIED SYSTEM)";
					if(intrusionAlert==null || playerFaction.hasAlert(intrusionAlert)==false) {
						intrusionAlert = playerFaction.raiseAlert(FactionAlertLevel.WARNING, FactionAlertType.Intrusion, message, this, solarModel);
					} else if(oldSolarModel!=solarModel || intrusionAlert.getMessage().endsWith("(OCCUPIED SYSTEM)")==false) {
						// Escalates only on a system change or when the message first gains the
						// OCCUPIED SYSTEM marker, not on every recheck.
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

	/**
	 * Needs every member mobile and a positive range.
	 */
	public boolean isJumpCapable() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return fleetCapabilities.isMobile && fleetCapabilities.jumpDriveRange > 0;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only factions in a diplomatic group can hold sovereignty through fleets.
	 */
	public boolean isSovereign() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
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

	/**
	 * Fleets of the same faction trade freely; different factions need an active trade treaty.
	 */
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
	
			return freightStore.getExportsToForeign(other.getFreightStore(), faction!=null && faction.isPlayerFaction());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Distribution exists only between fleets of one faction.
	 */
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

	/**
	 * Watches this fleet, then opens the dialog on the event thread, directly when already there.
	 */
	public void queryTransferInhabitants(final Fleet target) {
		context.getFrameManager().getSolarFrame().watch(this);

		final SolarFrame frame = context.getFrameManager().getSolarFrame();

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
	 * Pauses the clock for the dialog; release sits in finally so an exception cannot leave the
	 * game paused.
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
		// Runs directly on the event thread, otherwise queued to it.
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

	/**
	 * Confirms occupation risks, then chooses the build site: a resource field offers its zones; a
	 * planet, the orbited one when visitable or else the linked one, offers its zones unless
	 * another fleet is docked there and links both ways on success; plain orbit offers no zones.
	 */
	private void queryAddStructureImpl(Component parent, ResourceType preferredResourceType) {
		PauseLock lock = new PauseLock("add structure");

		context.getClock().pause(lock);
		try {
			ReentrantLock innerLock = getLock();
			innerLock.lock();
			try {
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
				// An orbited visitable planet replaces the linked planet as the build site.
				if(orbiting != null) {
					if(orbiting instanceof VisitablePlanet) {
						linkedPlanet = (VisitablePlanet) orbiting;
					}
				}
				
				List<ResourceType> availableResources = new LinkedList<ResourceType>();

				AddStructureDialog dialog;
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
					// A planet held by another fleet is skipped without a dialog.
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

	// state restored from a saved game, applied in recover()
	
	private final LinkedList<MotionSegment> recoveredMotionSegments;
	private final String recoveredSystemUID;
	private String recoveredLinkedPlanetUID;
	private final Collection<FleetMember> recoveredConstituents;
	private final RecoverableOrbitingConfiguration recoveredOrbitingConfiguration;
	private final RecoverableTask recoveredTask;

	private PlayerRouteConstraint routeConstraint;

	/**
	 * Rotates by −angle to cancel the fleet's rotation so text stays horizontal, scales to 0.8 of
	 * screen size and shifts by the shape's label offset.
	 */
	protected AffineTransform getLabelTransform(final double scale) {
		final AffineTransform affineTransform = AffineTransform.getRotateInstance(-getAngle()); //the label must be drawn horizontally
		affineTransform.concatenate(AffineTransform.getScaleInstance(0.8 / scale, 0.8 / scale));
		final Point2D.Double offset = fleetCapabilities.drawProperties.getLabelOffset();
		affineTransform.concatenate(AffineTransform.getTranslateInstance(offset.x, offset.y));
		return affineTransform;
	}

	/**
	 * Updates the NavigationalConfiguration of the fleet immediately
	 * @param newTime the time for which this is the current navigational configuration
	 */
	public void updateNavigationalConfiguration(final long newTime) {
		// Advances the fleet to newTime from its planet, its motion segments or its orbit, in that
		// priority. Repeated or earlier times return at once, so state only moves forward. After
		// the position is set, trend values are updated and, while chasing, the plan toward the
		// target is refreshed.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed()) return;
			if (positionTimeInMillans >= newTime) return;

			final Planet thisLinkedPlanet = linkedPlanet;
			final OrbitingConfiguration thisOrbitingConfiguration = orbitingConfiguration;

			configBuffer1.setNullified(true); //initialise the configBuffer1 to a null value

			if (thisLinkedPlanet != null) {
				// A docked fleet sits at the planet's origin, found by mapping (0,0) through the
				// planet's transform at newTime.
				AffineTransform transform = thisLinkedPlanet.getPositionalTransform(newTime);
				Point2D.Double point = new Point2D.Double(0.0,0.0);
				transform.transform(point, point);
				configBuffer1.setX(point.x);
				configBuffer1.setY(point.y);
				configBuffer1.setSpeed(0.0);
				configBuffer1.setNullified(false);
				configBuffer1.setBearing(0.0);
			} else if (motionSegments != null) {
				boolean terminalRaised = false;
				// Expired segments are removed from the live list. Each ended segment leaves its
				// end state in the buffer, and the loop stops at the first segment still running
				// at newTime.
				while (motionSegments != null && !motionSegments.isEmpty()) {
					MotionSegment motionSegment = motionSegments.getFirst();
					if (newTime <= motionSegment.getEndTimeInMillans()) {
						motionSegment.getNavigationalConfiguration(newTime, configBuffer1);
						break;
					} else {
						//the segment has ended: drop it and take its end configuration
						motionSegments.removeFirst();

						motionSegment.getEndNavigationalConfiguration(configBuffer1);

						// When the list empties, the task hears of it with newTime as both the
						// change time and the current time.
						if (motionSegments.isEmpty()) {
							//the last segment also ends the motion segments
							if (task != null) {
								task.lastMotionSegmentsComplete(newTime, newTime);
							}
							break;
						}

						MotionSegment nextMotionSegment = motionSegments.peekFirst();
						long timeOfFleetChange = motionSegment.getEndTimeInMillans();

						//once per update, if the next motion segment is terminal, apply the changeover state and inform the task
						if (task != null && !terminalRaised && nextMotionSegment instanceof TerminalMotionSegment) {
							// The changeover state is committed to the fleet before the task is
							// told, so a task planning new motion starts from the right place;
							// terminalRaised limits this to one notice per update.
							setLocation(configBuffer1.getX(), configBuffer1.getY());
							speed = configBuffer1.getSpeed();
							vx = speed * Math.cos(angle);
							vy = speed * Math.sin(angle);
							setAngle(configBuffer1.getBearing());
							task.lastMotionSegmentsComplete(timeOfFleetChange, newTime);
							terminalRaised = true;
						}
					}
				}
			} else if (thisOrbitingConfiguration != null) {
				//get the navconfig
				thisOrbitingConfiguration.getNavigationalConfiguration(newTime, configBuffer1);
			}
			
			if (!configBuffer1.isNullified()) {
				// A trend needs an earlier sample: moving 30 across and 40 up in 10 millans gives
				// speed 5 per millan.
				if (this.lastTrendTime > 0l && newTime > this.lastTrendTime) {
					//calculate trend bearing and speed
					final double deltax = configBuffer1.getX() - lastX;
					final double deltay = configBuffer1.getY() - lastY;
					trendBearing = MotionPlan.getBearing(deltax, deltay);
					trendSpeed = Math.sqrt(deltax * deltax + deltay * deltay) / (newTime - lastTrendTime);
				}
				//immediately update this facet
				setLocation(configBuffer1.getX(), configBuffer1.getY());
				speed = configBuffer1.getSpeed();
				vx = speed * Math.cos(angle);
				vy = speed * Math.sin(angle);
				setAngle(configBuffer1.getBearing());
				lastX = configBuffer1.getX();
				lastY = configBuffer1.getY();
				lastTrendTime = newTime;
			}
			
			// The time advances even when nothing produced a configuration, so the same time is
			// not processed twice.
			positionTimeInMillans = newTime;

			if (intercepting != null) {
				//the target's position is taken from its perfect prediction
				intercepting.getPerfectPredictedNavigationalConfig(newTime, configBuffer2);
				double deltaX = configBuffer2.getX() - x;
				double deltaY = configBuffer2.getY() - y;
				double straightLineDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				// Both speeds are added and treated as closing speed for the time estimate.
				long timeToTarget = minimumTimeToTargetMillans(speed + configBuffer2.getSpeed(), fleetCapabilities.acceleration,
						straightLineDistance);

				//let InterceptTask potentially know, and kill itself
				boolean overrideInterception = false;
				if (task != null) {
					if (task instanceof InterceptTask) {
						InterceptTask interceptTask = (InterceptTask) task;
						interceptTask.interceptTick(newTime, straightLineDistance, timeToTarget);
						overrideInterception = interceptTask.overrideInterceptTracking();
					}
				}

				//we want to fly to a point, which is determined by calculating the correct position to be in to intercept
				//the target some time later
				if (intercepting != null && !intercepting.isDestroyed() && !overrideInterception && timeToTarget >= 0l) {
					getInterceptConfig(intercepting, newTime + timeToTarget, configBuffer2);
					Point2D.Double newInterceptPoint = new Point2D.Double(configBuffer2.getX(), configBuffer2.getY());

					// Replans when there is no live plan, the plan has reached its terminal
					// segment, no aim point exists, or the aim point moved more than 10% of the
					// current distance: at 1000 apart a 150 shift replans and an 80 shift does
					// not.
					if (motionSegments == null || motionSegments.size() == 0 || motionSegments.peekFirst() instanceof TerminalMotionSegment
							|| interceptPoint == null || separation(interceptPoint, newInterceptPoint) > straightLineDistance * 0.1) {
						intercept(configBuffer2.getX(), configBuffer2.getY(), configBuffer2.getSpeed(), configBuffer2.getBearing(), newTime);
						interceptPoint = newInterceptPoint;
					} //else retain the current interception model instead
				}
			}

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Predicts the target's position at interception from its plan, but uses its observed trend
	 * bearing and the larger of planned and observed speed.
	 */
	public final void getInterceptConfig(Fleet target, long interceptionTime, NavigationalConfiguration destination) {
		target.getPerfectPredictedNavigationalConfig(interceptionTime, destination);
		destination.setBearing(target.trendBearing); //ignore predicted bearing
		destination.setSpeed(Math.max(destination.getSpeed(), target.trendSpeed));
	}

	/**
	 * Starting speed 0, acceleration 2 and distance 100 give sqrt(400) / 2 = 10 millans.
	 */
	private final static long minimumTimeToTargetMillans(final double speed, final double acceleration, final double distance) {
		if (acceleration <= 0.0) return -1l; //without acceleration no time can be given
		//solves distance = speed * t + acceleration * t * t / 2 for t
		return (long) ((-speed + Math.sqrt(speed * speed + 2.0 * acceleration * distance)) / acceleration);
	}

	private final static double separation(Point2D.Double position1, Point2D.Double position2) {
		return Math.sqrt((position1.x - position2.x) * (position1.x - position2.x) + (position1.y - position2.y)
				* (position1.y - position2.y));
	}

	public double getVX() {
		return vx;
	}

	public double getVY() {
		return vy;
	}

	/**
	 * Brings the position up to the given time, then translates to it and rotates by the heading.
	 */
	@Override
	public AffineTransform getPositionalTransform(long currentTimeInMillans) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			updateNavigationalConfiguration(currentTimeInMillans);
			AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
			affineTransform.concatenate(AffineTransform.getRotateInstance(getAngle()));
			return affineTransform;
		} finally {
			lock.unlock();
		}
	}

	//mechanics (tasks)
	
	public void rendezvous(Fleet fleet) {
		// After meeting, this fleet takes up the target's situation: orbit of its planet, of the
		// body it orbits (a star orbit for stars), or entry into its resource field; a target in
		// open space leaves no follow-on task.
		final Planet linkedPlanet = fleet.getLinkedPlanet();
		final Orbitable orbiting = fleet.getOrbiting();
		final OrbitalResourceField orbitingResourceField = fleet.getOrbitingResourceField();

		AbstractFleetTask postTask = null;
		if (linkedPlanet != null) {
			postTask = new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, linkedPlanet, null);
		} else if (orbiting != null) {
			if (orbiting instanceof OrbitableStar) {
				postTask = new StarOrbitTask(this, context, MANUAL_TASK_CALLBACK, (OrbitableStar) orbiting, null);
			} else {
				postTask = new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, orbiting, null);
			}
		} else if (orbitingResourceField != null) {
			postTask = new EnterAsteroidFieldTask(this, context, MANUAL_TASK_CALLBACK, orbitingResourceField, null);
		}
		
		setTask(new RendezvousTask(this, context, MANUAL_TASK_CALLBACK, fleet, RANGE, null, postTask));
	}

	public void rendezvous(Fleet fleet, RendezvousAction action) {
		rendezvous(fleet, action, MANUAL_TASK_CALLBACK);
	}

	/**
	 * A missing or destroyed target clears the task instead.
	 */
	public void rendezvous(Fleet fleet, RendezvousAction action, FleetTaskCallback callback) {
		if (fleet != null && !fleet.isDestroyed()) setTask(new RendezvousTask(this, context, callback, fleet, RANGE, action));
		else setTask(null);
	}

	public void intercept(Fleet fleet) {
		if (fleet != null && !fleet.isDestroyed()) setTask(new InterceptTask(this, context, MANUAL_TASK_CALLBACK, fleet, RANGE));
		else setTask(null);
	}

	public void orbit(OrbitalResourceField asteroidField) {
		// enter the asteroid field
		setTask(new EnterAsteroidFieldTask(this, context, MANUAL_TASK_CALLBACK, asteroidField, null));
	}

	/**
	 * Enters the field first; the follow-on task builds once inside.
	 */
	public void buildOrbital(OrbitalResourceField asteroidField, ResourceType resourceType) {
		BuildStationTask postTask = new BuildStationTask(this, context, MANUAL_TASK_CALLBACK, asteroidField, resourceType);
		setTask(new EnterAsteroidFieldTask(this, context, MANUAL_TASK_CALLBACK, asteroidField, postTask));
	}

	/**
	 * Already linked to this body: build now; otherwise orbit it first and build afterwards.
	 */
	public void buildOrbital(Orbitable orbitable) {
		if (this.getLinkedPlanet() == orbitable) {
			setTask(new BuildStationTask(this, context, MANUAL_TASK_CALLBACK, orbitable));
		} else {
			BuildStationTask postTask = new BuildStationTask(this, context, MANUAL_TASK_CALLBACK, orbitable);
			if (orbitable instanceof OrbitableStar) {
				setTask(new StarOrbitTask(this, context, MANUAL_TASK_CALLBACK, (OrbitableStar) orbitable, postTask));
			} else {
				setTask(new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, orbitable, postTask));
			}
		}
		
	}

	public void buildBase(Planet planet, ResourceType resourceType) {
		if (this.getLinkedPlanet() == planet) {
			setTask(new BuildBaseTask(this, context, MANUAL_TASK_CALLBACK, planet, resourceType));
		} else {
			final BuildBaseTask postTask = new BuildBaseTask(this, context, MANUAL_TASK_CALLBACK, planet, resourceType);
			setTask(new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, planet, postTask));
		}
	}

	/**
	 * Orbit first, then land.
	 */
	public void planetaryLanding(Planet planet) {
		final PlanetaryLandingTask postTask = new PlanetaryLandingTask(this, context, MANUAL_TASK_CALLBACK, planet);
		setTask(new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, planet, postTask));
	}

	public void schwarzschildJump(final OrbitableStar star) {
		final SchwarzschildJumpTask postTask = new SchwarzschildJumpTask(this, context, MANUAL_TASK_CALLBACK);
		//move to the system centre, then perform the jump
		setTask(new MoveToTask(this, context, MANUAL_TASK_CALLBACK, 0.0, 0.0, 0.0, postTask));
	}

	private FleetTask getOrbitTask(final Orbitable orbital) {
		final FleetTask task;
		if (orbital instanceof OrbitableStar) {
			task = new StarOrbitTask(this, context, MANUAL_TASK_CALLBACK, (OrbitableStar) orbital, null);
		} else {
			task = new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, orbital, null);
		}
		return task;
	}

	public void orbit(Orbitable orbital) {
		setTask(getOrbitTask(orbital));
	}

	/**
	 * A single arterial hop with no onward route and no follow-on task.
	 */
	public void jump(InterSystemLink starLink) {
		setTask(new ArterialJumpTask(this, context, MANUAL_TASK_CALLBACK, starLink, null, null));
	}

	public DeepSpaceKey calcJumpTowards(SolarModel solarModel) {
		return calcJumpTowards(this.solarModel, solarModel);
	}

	/**
	 * Returns null when the target is within range plus a 0.01 tolerance, so one direct jump
	 * suffices; otherwise a deep-space point at full range along the bearing to the target, e.g.
	 * range 3 places it 3 × PARSEC from the start.
	 */
	public DeepSpaceKey calcJumpTowards(SolarModel solarModel, SolarModel targetModel) {
		if (solarModel.getStraightLineDistance(new Point2D.Double(targetModel.getX(), targetModel.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return null;
		} else {
			//we need to jump to a position in deep space at max range
			double bearing = MotionPlan.getBearing(targetModel.getX()- solarModel.getX(), targetModel.getY() - solarModel.getY());
			final double range = fleetCapabilities.jumpDriveRange * GalacticModel.PARSEC;
			double targetx = solarModel.getX() + (range * Math.cos(bearing));
			double targety = solarModel.getY() + (range * Math.sin(bearing));
			return new DeepSpaceKey(targetx, targety);
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey, SolarModel solarModel) {
		if (deepSpaceKey.getStraightLineDistance(new Point2D.Double(solarModel.getX(), solarModel.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return null;
		} else {
			//we need to jump to a position in deep space at max range
			double bearing = MotionPlan.getBearing(solarModel.getX() - deepSpaceKey.getX(), solarModel.getY() - deepSpaceKey.getY());
			final double range = fleetCapabilities.jumpDriveRange * GalacticModel.PARSEC;
			double targetx = deepSpaceKey.getX() + (range * Math.cos(bearing));
			double targety = deepSpaceKey.getY() + (range * Math.sin(bearing));
			return new DeepSpaceKey(targetx, targety);
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey) {
		return calcJumpTowards(this.solarModel, deepSpaceKey);
	}

	/**
	 * An in-range deep-space target returns its own key, since that is where the jump lands.
	 */
	public DeepSpaceKey calcJumpTowards(SolarModel solarModel, DeepSpaceKey deepSpaceKey) {
		if (solarModel.getStraightLineDistance(new Point2D.Double(deepSpaceKey.getX(), deepSpaceKey.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return deepSpaceKey;
		} else {
			//we need to jump to a position in deep space at max range
			double bearing = MotionPlan.getBearing(deepSpaceKey.getX() - solarModel.getX(), deepSpaceKey.getY() - solarModel.getY());
			final double range = fleetCapabilities.jumpDriveRange * GalacticModel.PARSEC;
			double targetx = solarModel.getX() + (range * Math.cos(bearing));
			double targety = solarModel.getY() + (range * Math.sin(bearing));
			return new DeepSpaceKey(targetx, targety);
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey, DeepSpaceKey destinationDeepSpaceKey) {
		if (deepSpaceKey.getStraightLineDistance(new Point2D.Double(destinationDeepSpaceKey.getX(), destinationDeepSpaceKey.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return destinationDeepSpaceKey;
		} else {
			double bearing = MotionPlan.getBearing(destinationDeepSpaceKey.getX() - deepSpaceKey.getX(), destinationDeepSpaceKey.getY() - deepSpaceKey.getY());
			final double range = fleetCapabilities.jumpDriveRange * GalacticModel.PARSEC;
			double targetx = deepSpaceKey.getX() + (range * Math.cos(bearing));
			double targety = deepSpaceKey.getY() + (range * Math.sin(bearing));
			return new DeepSpaceKey(targetx, targety);
		}
	}

	public void transfuseJump(SolarModel solarModel) {
		FleetTask task = calculateTransfuseJump(solarModel, null, MANUAL_TASK_CALLBACK);
		if (task != null) {
			setTask(task);
		}		
	}

	public void transfuseJump(SolarModel solarModel, FleetTask postTask) {
		FleetTask task = calculateTransfuseJump(solarModel, postTask, MANUAL_TASK_CALLBACK);
		if (task != null) {
			setTask(task);
		}		
	}

	private JumpTask getTransfuseJumpTask(SolarModel origin, SolarModel destination, RouteConstraint routeConstraint, FleetTask postTask) {
		return calculateTransfuseJump(origin, destination, postTask, MANUAL_TASK_CALLBACK);
	}

	private JumpTask getTransfuseJumpTask(DeepSpaceKey origin, SolarModel destination, RouteConstraint routeConstraint, FleetTask postTask) {
		return calculateTransfuseJump(origin, destination, postTask, MANUAL_TASK_CALLBACK);
	}

	public void transfuseJump(SolarModel solarModel, FleetTaskCallback callback) {
		FleetTask task = calculateTransfuseJump(solarModel, null, callback);
		if (task != null) {
			setTask(task);
		}		
	}

	/**
	 * When the faction has a controller, its route constraint replaces the fleet's own.
	 */
	public FleetTask calculateBestJump(SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		if (fleetCapabilities.jumpDriveRange <= 0d) return null; //without any jump capabilities, no jump is possible
		
		RouteConstraint routeConstraint = this.routeConstraint;
		FactionController factionController = faction.getFactionController();
		if (factionController != null) {
			routeConstraint = factionController.getRouteConstraint(this);
		}
		return calculateGeneralJump(solarModel, postTask, callback, routeConstraint);
	}

	public FleetTask calculateTransfuseJump(SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		return calculateTransfuseJump(this.solarModel, solarModel, postTask, callback);
	}

	/**
	 * A transfuse jump goes through an intermediate deep-space point: for a deep-space destination
	 * the point is the destination itself when in range, and for a system it is null when in
	 * range.
	 */
	public JumpTask calculateTransfuseJump(SolarModel originSolarModel, SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		if (isDestroyed()) return null;
		if (!isJumpCapable()) {
			raiseJumpIncapableAlert();
			return null;
		}

		JumpTask jumpTask = null;
		if (solarModel.getVolume() instanceof DeepSpace) {
			DeepSpace deepSpace = (DeepSpace) solarModel.getVolume();
			DeepSpaceKey destination = deepSpace.getKey();
			DeepSpaceKey intermediate = calcJumpTowards(originSolarModel, destination);
			jumpTask = new TransfuseJumpToDeepSpaceTask(this, context, callback, intermediate, destination, postTask);
		} else {
			DeepSpaceKey intermediate = calcJumpTowards(originSolarModel, solarModel);
			jumpTask = new TransfuseJumpToSystemTask(this, context, callback, intermediate, solarModel, postTask);
		}
		return jumpTask;
	}

	public JumpTask calculateTransfuseJump(DeepSpaceKey origin, SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		if (isDestroyed()) return null;
		if (!isJumpCapable()) {
			raiseJumpIncapableAlert();
			return null;
		}

		JumpTask jumpTask = null;
		if (solarModel.getVolume() instanceof DeepSpace) {
			DeepSpace deepSpace = (DeepSpace) solarModel.getVolume();
			DeepSpaceKey destination = deepSpace.getKey();
			DeepSpaceKey intermediate = calcJumpTowards(origin, destination);
			jumpTask = new TransfuseJumpToDeepSpaceTask(this, context, callback, intermediate, destination, postTask); 
		} else {
			DeepSpaceKey intermediate = calcJumpTowards(origin, solarModel);
			jumpTask = new TransfuseJumpToSystemTask(this, context, callback, intermediate, solarModel, postTask);
		}
		return jumpTask;
	}

	public void transfuseJump(Point2D.Double position) {
		transfuseJump(position, null);
	}

	public void transfuseJump(Point2D.Double position, FleetTask postTask) {
		FleetTask task = getTransfuseJumpTask(solarModel, position, postTask);
		if (task != null) {
			setTask(task);
		}
	}

	/**
	 * Returns null without jump range; otherwise jumps to the clicked point, stepping through a
	 * full-range point when it is too far.
	 */
	private JumpTask getTransfuseJumpTask(SolarModel origin, Point2D.Double position, FleetTask postTask) {
		JumpTask task = null;
		if (!(fleetCapabilities.jumpDriveRange <= 0d)) {
			DeepSpaceKey key = new DeepSpaceKey(position.getX(), position.getY());
			DeepSpaceKey intermediate = calcJumpTowards(origin, key);
			task = new TransfuseJumpToDeepSpaceTask(this, context, MANUAL_TASK_CALLBACK, intermediate, key, postTask);
		}
		return task;
	}

	public void generalJump(Point2D.Double position) {
		generalJump(position, null);
	}

	/**
	 * Nothing is set when no task could be built.
	 */
	public void generalJump(Point2D.Double position, FleetTask postTask) {
		JumpTask task = getGeneralJumpTask(solarModel, position, routeConstraint, postTask);
		if (task != null) {
			setTask(task);
		}
	}

	/** Point action: jump to the given location in the entire galaxy */
	private final GalacticPointAction galacticPointGeneralJumpAction =
		new GalacticPointAction() {
        
		public String getName() {
			return "Jump (general)";
		}
        
		public boolean isValid() {
			return fleetCapabilities.isMobile && fleetCapabilities.jumpDriveRange > 0;
		}
        
		// Chaining starts the new jump where the last queued jump ends, a system target or the
		// deep-space model of a deep-space target; with no queued jump it starts from the current
		// system. When planning fails nothing is appended.
		public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
			// bit 1 of the modifiers chains the jump onto the current task
			if (task != null && (modifiers & 1) != 0) {
				JumpTask jt = task.getLastJumpTask();
				if (jt != null) {
					if (jt instanceof SystemJumpTask) {
						SystemJumpTask sjt = (SystemJumpTask) jt;
						JumpTask nextJump = getGeneralJumpTask(sjt.getTarget(),
								location, routeConstraint, null);
						if (nextJump != null) {
							task.appendChainedTask(nextJump);
							return;
						}
					} else if (jt instanceof DeepSpaceJumpTask) {
						DeepSpaceJumpTask dsjt = (DeepSpaceJumpTask) jt;
						JumpTask nextJump = getGeneralJumpTask(
								context.getGalacticModel().peekDeepSpaceSolarModel(dsjt.getTarget()),
								location, routeConstraint, null);
						if (nextJump != null) {
							task.appendChainedTask(nextJump);
							return;
						}
					}
					// TODO if we are jumping and *not* deep space jumping or in a system
				} else {
					// we must be in a normal system, so can just append this general jump
					JumpTask nextJump = getGeneralJumpTask(solarModel,
								location, routeConstraint, null);
					if (nextJump != null) {
						task.appendChainedTask(nextJump);
						return;
					}
				}
			} else {
				generalJump(location);
			}
		}
	};

	/** Point action: move to position */
	private final SolarPointAction moveAction = new SolarPointAction() {
            
		public String getName() {
			return "Move";
		}
        
		// Needs mobility and thrust.
		public boolean isValid() {
			return fleetCapabilities.isMobile && fleetCapabilities.acceleration > 0;
		}
        
		public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
			moveTo(location.x, location.y, 0.0);
		}
	};

	/** Point action: stop */
	private final SolarPointAction stopAction = new SolarPointAction() {
            
		public String getName() {
			return "Stop";
		}
        
		public boolean isValid() {
			return true;
		}
        
		// The task is dropped before stop, which then sets a StopTask unless the fleet orbits.
		public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
			setTask(null);
			stop();
		}
	};

	/**
	 * Delayed failure roll from a spares shortage: each member has a 1 in 20 chance to suffer
	 * sparesShortfall at the stored chance, and then the saved keys are removed so a reload does
	 * not roll again.
	 */
	private final class SparesShortfall implements Runnable {
		
		private final double failureChance;
		
		public SparesShortfall(double failureChance) {
			this.failureChance = failureChance;
		}
		
		@Override
		public void run() {
			final ReentrantLock LOCK = getLock();
			
			LOCK.lock();
			try {
				for (FleetMember constituent : constituents) {
					if (context.getRandomizer().nextInt(20) == 0) {
						constituent.sparesShortfall(this.failureChance);
					}
				}
				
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

	/**
	 * Death chance without replenishment: flat up to 64, then 5% more per further unit, so 74
	 * gives 1.05^10 ≈ 1.63 times the base.
	 */
	private final class NoReplenishmentDeathChance implements ProbabilityFunction {
		private final double basicDeathChance;
		
		public NoReplenishmentDeathChance(double basicDeathChance) {
			this.basicDeathChance = basicDeathChance;
		}
		
		@Override
		public double p(double timeSinceReplenishment) {
			if(timeSinceReplenishment > 64.0d) {
				return basicDeathChance * Math.pow(1.05d, timeSinceReplenishment - 64.0d);
			} else {
				return basicDeathChance;
			}
		}
	}

	//-------------------------------------------------------------------------
	
	@Override
	public void init(DiasporaContext context)
	{
		// Wires the fleet once a context exists: base, agent and store init, the action lists of
		// each view, the tool buttons, member init, capabilities, alerts and finally the freight
		// alert listener.
		super.init(context);
		
		agentLink.init(context);
		
		freightStore.init(context);
		
		// Point and object actions offered by the command query in each view; isValid and
		// isValidTarget filter them per click.
		solarPointActions = new SolarPointAction[] {moveAction, stopAction};
		solarObjectActions = new SolarObjectAction[] {planetaryLandingAction, buildOrbitalAction, buildBaseAction,
			importAction, exportAction, deliverTributeAction, rearmAction, transferAction, transferInhabitantsAction, joinAction, interceptGeneralAction, skipAction,
			orbitAction1, orbitAction2, schwarzschildJumpAction, trackGeneralAction, rescueGeneralAction};
		galacticObjectActions = new GalacticObjectAction[] {galacticJumpIncapableAction, galacticArterialJumpAction,
			galacticTransfuseJumpAction, galacticGeneralJumpToSystemAction, importAction, exportAction,
			deliverTributeAction, rearmAction, transferAction, transferInhabitantsAction, joinAction, interceptGeneralAction, trackGeneralAction,
			rescueGeneralAction};
		galacticPointActions = new GalacticPointAction[] {galacticPointJumpIncapableAction, galacticPointTransfuseJumpAction, galacticPointGeneralJumpAction};
		
		solarCommandAction = new ToolAction(getIcon("diaspora/icons/dias_controller.png"), "command " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Agent agent = agentLink.getAgent();

				// A running agent must be suspended, with the player's consent, before manual
				// command; declining leaves the agent in charge.
				if (agent != null && agent.isSuspended() == false)
				{
					if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"This fleet is under agent control. Suspend agent?",
						"Confirm override agent", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					{
						return;
					}

					agent.setSuspended(true);
				}

				querySolarCommand(e.getModifiers());
			}
		};

		orbitPrimaryAction = new ToolAction(getIcon("diaspora/icons/dias_arrow_clockwise.png"), "orbit primary")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (solarModel != null)
				{
					Orbitable orbitable = solarModel.getPrimaryOrbitable();
					if (orbitable != null) orbit(orbitable);
				}
			}
		};

		galacticCommandAction = new ToolAction(getIcon("diaspora/icons/dias_controller.png"), "command " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Agent agent = agentLink.getAgent();

				if (agent != null && agent.isSuspended() == false)
				{
					if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"This fleet is under agent control. Suspend agent?",
						"Confirm override agent", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					{
						return;
					}

					agent.setSuspended(true);
				}

				queryGalacticCommand(e.getModifiers());
			}
		};

		// Docks non-jumping members into jump-capable hosts.
		dockAction = new ToolAction(getIcon("diaspora/icons/dias_connect.png"), "auto-dock")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				prepareForJump();
			}
		};
		
		watchAction = new ToolAction(getIcon("diaspora/icons/dias_eye.png"), "watch " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				context.getFrameManager().getSolarFrame().watch(Fleet.this);
			}
		};
		
		propertiesAction = new ToolAction(getIcon("diaspora/icons/dias_information.png"),
			"properties for " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				context.getFrameManager().getFleetFrame().showInfo(Fleet.this.getInfoGenerator());
			}
		};
		
		communicateAction = new ToolAction(getIcon("diaspora/icons/dias_comment.png"),
			"communicate with " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Faction fleetFaction = Fleet.this.getFaction();
				Faction playerFaction = context.getFactionManager().getPlayerFaction();
				
				if (fleetFaction != null)
				{
					context.getFrameManager().getDiplomacyFrame().showInfo(
						fleetFaction.getDiplomacyInfoGenerator(playerFaction));
					playerFaction.setSeen(fleetFaction, true, Fleet.this.getSolarModel());
				}
			}
		};
		
		// The player picks one of their own fleets that passes INTERCEPT_FILTER to chase this one.
		interceptToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_target4.png"), "intercept")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select interceptor", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet interceptor = dialog.getFleet();
					
					if (interceptor != null) interceptor.intercept(Fleet.this);
				}
			}
		};
		
		designationToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_chart_organisation.png"), "change designation")
		{
			public void actionPerformed(ActionEvent e)
			{				
				Designation result = (Designation) JOptionPane.showInputDialog(null, "Select designation",
					"Change designation", JOptionPane.QUESTION_MESSAGE, null, Designation.values(), null);
				
				if (result != null) setDesignation(result);
			}
		};
		
		callInDeliveryToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_package_in.png"), "call in delivery")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select delivery fleet", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet importer = dialog.getFleet();
					
					// The chosen player fleet rendezvouses with this one using an export action;
					// collection below uses an import action.
					if (importer != null) importer.rendezvous(Fleet.this, new ExportRendezvousAction());
				}
			}
		};
		
		callForCollectionToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_package_go.png"), "call for collection")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select collection fleet", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet exporter = dialog.getFleet();
					
					if (exporter != null) exporter.rendezvous(Fleet.this, new ImportRendezvousAction());
				}
			}
		};
		
		for (FleetMember fleetMember : constituents) fleetMember.init(context);
		
		// init recovered constituents and ditch the failed ones
		for (Iterator<FleetMember> iterator = recoveredConstituents.iterator(); iterator.hasNext();)
		{
			// Recovered members that fail to init are removed, so recover never attaches them.
			if (!iterator.next().init(context)) iterator.remove();
		}
		
		updateFleetCapabilities();
		checkDailyAlerts();
		
		freightStore.addAlertListener(freightStoreAlertListener);
	}

	@Override
	public void setName(String name)
	{
		descriptor.setName(name);
	}

	/**
	 * Draws the fleet in the solar view and reports whether hitArea touches its shape or label.
	 * Nothing is drawn outside a player-monitored system unless in wizard mode. A selected
	 * commandable fleet first gets its intercept line, motion plan or orbit; then come the range
	 * disc, the shape, the heading line while moving freely and, at enough zoom, a label queued in
	 * labels. A docked fleet stops after the disc.
	 */
	public boolean drawSelf(Graphics2D g, long galacticTime, long lastDrawnMillis, double zoom, Rectangle hitArea,
		Rectangle drawArea, FontMetrics fontMetrics, List<LabelProperties> labels, Rectangle2D.Double clip)
	{
		boolean result;

		final ReentrantLock lock = Fleet.getLock();
		lock.lock();

		try
		{
			if (solarModel == null) return false;

			if (!solarModel.getVolume().isPlayerMonitored() && !context.isWizardMode()) return false;

			this.lastDrawnMillis = lastDrawnMillis;
			
			// make sure the navigational configuration is current before drawing
			
			updateNavigationalConfiguration(galacticTime);

			AffineTransform t = g.getTransform();
			Stroke s = g.getStroke();

			try
			{
				if (selected && isPlayerCommandable())
				{
					if (intercepting != null && intercepting.getSolarModel() == solarModel)
					{		
						// fill the buffer configs with the predicted positions of both fleets
						getPerfectPredictedNavigationalConfig(galacticTime, configBuffer1);
						intercepting.getPerfectPredictedNavigationalConfig(galacticTime, configBuffer2);

						Color interceptIndicatorColor;

						// The intercept task may choose the line colour; red otherwise.
						if (task != null && task instanceof InterceptTask)
						{
							interceptIndicatorColor = ((InterceptTask) task).getInterceptIndicatorColor();
						}
						else
						{
							interceptIndicatorColor = Color.RED;
						}
						
						g.setColor(interceptIndicatorColor);
						g.setStroke(SolarCanvas.getStroke((float) (0.4D / zoom)));
						SolarCanvas.drawClippedLine(g, configBuffer1.getX(), configBuffer1.getY(),
							configBuffer2.getX(), configBuffer2.getY(), clip);
						g.setStroke(s);
					}
					else if (motionSegments != null)
					{
						g.setColor(faction.getFactionColours().getFadedColor());

						for (MotionSegment motionSegment : motionSegments)
						{
							motionSegment.drawMotionPlan(g, galacticTime, zoom, clip);
						}
					}
					else if (orbitingConfiguration != null)
					{
						g.setColor(faction.getFactionColours().getFadedColor());
						
						orbitingConfiguration.drawSelf(g, galacticTime, zoom, drawArea, clip);
					}
				}

				g.transform(getPositionalTransform(galacticTime));

				g.setColor(faction.getFactionColours().getRangeColor());
				g.fill(RANGE_SHAPE);
				
				float arrowWidth = (float) (6D / zoom);
				
				g.setStroke(SolarCanvas.getStroke((float) (0.8D / zoom)));
				g.setColor(faction.getFactionColours().getFadedColor());
				g.draw(RANGE_SHAPE);
				
				// A docked fleet draws only its range disc and reports no hit.
				if (linkedPlanet != null) return false;

				int iconTopOffset = 0;
				AffineTransform t2 = g.getTransform();					
				g.transform(getShapeTransform(zoom));					
				
				Path2D.Double shape = fleetCapabilities.drawProperties.getShape();
				
				if (designation == null) designation = Designation.None;
				
				g.setColor(designation.getPrimaryColor());					
				g.fill(shape);
				
				if (faction.isPlayerFaction()) g.setColor(designation.getSecondaryColor());
				else g.setColor(faction.getPlayerAttitude().getPrimaryColor());
				
				g.setStroke(outlineStroke);
				g.draw(shape);

				// Hit testing uses the shape in its scaled, counter-rotated space.
				result = hitArea != null && g.hit(hitArea, shape, false);
				
				g.setTransform(t2);
	
				// The heading line shows only while moving on its own plan, not in orbit.
				if (speed > 0D && orbitingConfiguration == null)
				{
					// preserve old transform and draw heading path
					AffineTransform t3 = g.getTransform();
					g.transform(getPathTransform(zoom));
					g.setColor(Color.WHITE);
					g.setStroke(PATH_STROKE);
					g.draw(PATH);
					g.setTransform(t3);
				}

				if (zoom >= displayNameZoomFactor)
				{
					AffineTransform labelTransform = getLabelTransform(zoom);

					// The label's full transform is saved with it so the caller can draw the label
					// later.
					AffineTransform finalTransform = (AffineTransform) g.getTransform().clone();
					finalTransform.concatenate(labelTransform);

					g.transform(labelTransform);

					Rectangle2D lbb = fontMetrics.getStringBounds(name, g);
					
					result |= hitArea != null && g.hit(hitArea, lbb, false);

					labels.add(new LabelProperties(finalTransform, faction.getFactionColours().getPrimaryColor(), name));
				}
			}
			finally
			{
				g.setStroke(s);
				g.setTransform(t);
			}
		}
		finally
		{
			lock.unlock();
		}
		
		return result;
	}

	public RecoverableOrbitingConfiguration getRecoverableOrbitingConfiguration()
	{
		final ReentrantLock lock = getLock();
		lock.lock();

		try
		{
			if (orbitingConfiguration == null) return null;
			return orbitingConfiguration.getRecoverableOrbitingConfiguration();
		}
		finally
		{
			lock.unlock();
		}
	}

	public Planet getLinkedPlanet()
	{
		return linkedPlanet;
	}

	public String getLinkedPlanetUID()
	{
		return linkedPlanet == null ? null : linkedPlanet.getUID();
	}

	/**
	 * Rebuilds links from the saved fields in order: inhabitants and freight, the system, orbit
	 * and planet link, members (each attached to this fleet, then recovered), capabilities, motion
	 * and the task. The task gets the faction controller's callback or, when saved with a
	 * behaviour, that behaviour. Store alerts are replayed and a pending spares shortfall is
	 * rescheduled.
	 */
	public void recover(RecoveryYellowPages pages)
	{
		SolarModel targetModel = null;
		
		for (InhabitantModel inhabitantModel : inhabitants.values()) inhabitantModel.recover(context);
		
		freightStore.recover(pages);

		if (recoveredSystemUID != null)
		{
			targetModel = pages.getSolarModel(recoveredSystemUID);
			
			if (targetModel == null)
			{
				logger.info(getName() + ": could not find " + recoveredSystemUID);
				return;
			}
			else targetModel.addSolarObject(this);
			
			if (recoveredOrbitingConfiguration != null)
			{
				OrbitingConfiguration recoveredOrbitingConfiguration =
					this.recoveredOrbitingConfiguration.recover(targetModel);
				
				if (recoveredOrbitingConfiguration != null)
				{
					setOrbitingConfiguration(recoveredOrbitingConfiguration);
				}
			}
			
			if (recoveredLinkedPlanetUID != null)
			{
				SolarObject obj = targetModel.getByUID(recoveredLinkedPlanetUID);
				
				if (obj != null && obj instanceof Planet)
				{
					linkedPlanet = (Planet) obj;
					linkedPlanet.setLinkedFleet(this);
				}
			}
		}
		
		for (FleetMember member : recoveredConstituents) member.recoverFleet(this);
		
		for (FleetMember member : recoveredConstituents)
		{
			member.recover();			
		}
		
		recoveredConstituents.clear();
		
		// recover fleet capabilities
		updateFleetCapabilities();
		
		// switch motion segments to recovered list
		
		if (recoveredMotionSegments != null) motionSegments = recoveredMotionSegments;
		
		// set task

		if (recoveredTask != null)
		{
			FleetTaskCallback callback = MANUAL_TASK_CALLBACK;
			
			if (faction != null && !faction.isPlayerFaction() && faction.getFactionController() != null) 
			{
				callback = faction.getFactionController().getTaskCallback(this, recoveredTask);
			}
			
			String behaviourUID = recoveredTask.getBehaviourUID();
			
			if (behaviourUID != null)
			{
				FleetTaskCallback callback1 = pages.getBehaviour(behaviourUID);
				
				if (callback1 != null) callback = callback1;
			}

			FleetTask task = recoveredTask.recover(this, context, targetModel, callback, pages, false);
			
			// Build and landing tasks are not resumed after loading.
			if (task != null && !(	task instanceof BuildBaseTask ||
									task instanceof BuildStationTask ||
									task instanceof PlanetaryLandingTask))
			{
				this.task = task;
				callback.recover(task);
			}
		}
		
		if (targetModel != null)
		{
			targetModel.recalcPrimaryFaction();
		}
		
		freightStore.imageAlertListener(freightStoreAlertListener);
		
		Long spareTime, sparePercent;
		
		spareTime = getAIIntegerValue(147);
		sparePercent = getAIIntegerValue(148);
		
		if (spareTime != null && sparePercent != null)
		{
			// Percent back to a chance: 6 becomes 0.06.
			context.getTaskManager().scheduleAbsolute(new SparesShortfall((double) sparePercent / 100D), spareTime);
		}
	}

	/**
	 * Wizard mode appends threat, mobile threat and maintenance in SCU, each to three significant
	 * digits.
	 */
	public String[] getDescription(GameState gameState)
	{
		if (context.isWizardMode())
		{
			String[] description = new String[fleetCapabilities.description.length + 3];
			
			System.arraycopy(fleetCapabilities.description, 0, description, 0, fleetCapabilities.description.length);
			
			description[description.length - 3] = String.format("%.3g Threat",
				fleetCapabilities.threat);
			description[description.length - 2] = String.format("%.3g Mobile Threat",
				fleetCapabilities.mobileThreat);
			description[description.length - 1] = String.format("%.3g Maintenance",
				getMaintenanceSCU());
			
			return description;
		}
		else return fleetCapabilities.description;
	}

	public double getSEWRange()
	{
		return fleetCapabilities.sewRange;
	}

	protected AffineTransform getPathTransform(double zoom)
	{
		return AffineTransform.getScaleInstance(1D / zoom, 1D / zoom);
	}

	/**
	 * Counter-rotates by −angle, cancelling the positional rotation, so the shape draws upright at
	 * screen size.
	 */
	protected AffineTransform getShapeTransform(double zoom)
	{
		AffineTransform result = AffineTransform.getRotateInstance(-getAngle());
		result.concatenate(AffineTransform.getScaleInstance(1D / zoom, 1D / zoom));
		return result;
	}

	protected AffineTransform getGalacticShapeTransform(double zoom)
	{
		return AffineTransform.getScaleInstance(1D / zoom, 1D / zoom);
	}

	/** Object action: build station */
	private final SolarObjectAction buildOrbitalAction = new SolarObjectAction() {
        
		public String getName() {
			return "Build orbital station";
		}
        
		public boolean isValidTarget(int subObjectIndex, SolarObject object) {
			if (subObjectIndex != 0) {
				return false;
			}
			return BuildStationTask.canFleetAchieve(Fleet.this, object);
		}
        
		public void act(Point2D.Double location, int modifiers,
				SolarObject object, Object parameter, DiasporaClock clock) {
            
			// OK_OPTION and YES_OPTION are both 0 in JOptionPane, so this compare matches the OK
			// button of the OK/Cancel dialog.
			if (faction.occupationWillBreachContainmentDemand(solarModel)) {
				if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"Occupying this system will breach demands placed upon you.\n" +
						"This may have severe consequences, proceed?", "Confirm build",
						JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.YES_OPTION) {
					return;
				}
			}
			List<Faction> factionOccupiers = getNonPlayerLocalOccupiers();
			if (factionOccupiers.size() > 0) {
				if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						StringUtil.listToString(factionOccupiers) + " occupy this system.\n" +
						"This will be reduce relations, proceed?", "Confirm build",
						JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.YES_OPTION) {
					return;
				}
			}
            
			// A resource field needs the zone chosen from getParameters; other orbitables need
			// none.
			if (object instanceof OrbitalResourceField) {
				ResourceZone resourceZone = (ResourceZone) parameter;
				buildOrbital((OrbitalResourceField) object, resourceZone.getType());
			} else if (object instanceof Orbitable) {
				buildOrbital((Orbitable) object);
			}
		}
        
		// Each resource zone of a field becomes a choice; other targets have none.
		public List<Object> getParameters(int subObjectIndex, SolarObject object) {
			if (object instanceof OrbitalResourceField) {
				OrbitalResourceField orf = (OrbitalResourceField) object;
				List<Object> parameters = new LinkedList<Object>();
				for (ResourceZone resourceZone : orf.getResourceZones()) {
					parameters.add(resourceZone);
				}
				return parameters;
			}
			return null;
		}
	};

	/** Object action: build base on planet */
	private final SolarObjectAction buildBaseAction = new SolarObjectAction() {
        
		public String getName() {
			return "Build base station";
		}
        
		public boolean isValidTarget(int subObjectIndex, SolarObject object) {
			if (subObjectIndex != 0) {
				return false;
			}
			if (object instanceof VisitablePlanet) {
				Planet planet = (Planet) object;
				return BuildBaseTask.canFleetAchieve(Fleet.this, (Planet) object);
			}
			return false;
		}
        
		public void act(Point2D.Double location, int modifiers,
				SolarObject object, Object parameter, DiasporaClock clock) {
			if (faction.occupationWillBreachContainmentDemand(solarModel)) {
				if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"Occupying this system will breach demands placed upon you.\n" +
						"This may have severe consequences, proceed?", "Confirm build",
						JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.YES_OPTION) {
					return;
				}
			}
			List<Faction> factionOccupiers = getNonPlayerLocalOccupiers();
			if (factionOccupiers.size() > 0) {
				if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						StringUtil.listToString(factionOccupiers) + " occupy this system.\n" +
						"This will be reduce relations, proceed?", "Confirm build",
						JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.YES_OPTION) {
					return;
				}
			}
            
			// The zone chosen in getParameters sets the base's resource type.
			ResourceZone resourceZone = (ResourceZone) parameter;
			buildBase(((Planet) object), resourceZone.getType());
		}
                
		public List<Object> getParameters(int subObjectIndex, SolarObject object) {
			VisitablePlanet visitablePlanet = (VisitablePlanet) object;
			List<Object> parameters = new LinkedList<Object>();
			for (ResourceZone resourceZone : visitablePlanet.getResourceZones()) {
				parameters.add(resourceZone);
			}
			return parameters;
		}
	};

	/** Object action: jump */
	private final SolarObjectAction schwarzschildJumpAction = new SolarObjectAction() {
        
		public String getName() {
			return "Schwarzschild Jump";
		}
        
		public boolean isValidTarget(int subObjectIndex, SolarObject object) {
			if (subObjectIndex != 0) {
				return false;
			}
			if (object instanceof OrbitableStar) {
				return SchwarzschildJumpTask.canFleetAchieve(Fleet.this, (OrbitableStar) object);
			}
			return false;
		}
        
		public void act(Point2D.Double location, int modifiers,
				SolarObject object, Object parameter, DiasporaClock clock) {
			schwarzschildJump((OrbitableStar) object);
		}
        
		public List<Object> getParameters(int subObjectIndex, SolarObject object) {
			return null;
		}
	};

	/** Object action: planetaryLanding */
	private final SolarObjectAction planetaryLandingAction = new SolarObjectAction() {
        
		public String getName() {
			return "Land";
		}
        
		public boolean isValidTarget(int subObjectIndex, SolarObject object) {
			if (subObjectIndex != 0) {
				return false;
			}
			if (object instanceof VisitablePlanet) {
				Planet planet = (Planet) object;
				return PlanetaryLandingTask.canFleetAcheive(Fleet.this, (Planet) object);
			}
			return false;
		}
        
		public void act(Point2D.Double location, int modifiers,
				SolarObject object, Object parameter, DiasporaClock clock) {
			planetaryLanding((Planet) object);
		}
        
		public List<Object> getParameters(int subObjectIndex, SolarObject object) {
			return null;
		}
	};

	/** Object action: import goods */
	private final GeneralObjectAction importAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new ImportRendezvousAction();
        
		public String getName() {
			return "Import";
		}
        
		// Valid for another fleet, or the fleet docked at a clicked planet, of the same faction or
		// of one with a trade treaty.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			if (targetFleet == null || targetFleet == Fleet.this) {
				return false;
			}
			if (targetFleet.getFaction() == faction) {
				return true;
			}
			return faction.getRelationTo(targetFleet.getFaction()).
					isActiveTreaty(TreatyType.Trade);
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: export goods */
	private final GeneralObjectAction exportAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new ExportRendezvousAction();
        
		public String getName() {
			return "Export";
		}
        
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			if (targetFleet == null || targetFleet == Fleet.this) {
				return false;
			}
			if (targetFleet.getFaction() == faction) {
				return true;
			}
			return faction.getRelationTo(targetFleet.getFaction()).
					isActiveTreaty(TreatyType.Trade);
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: track object */
	private final GeneralObjectAction trackGeneralAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new TrackRendezvousAction();
        
		public String getName() {
			return "Track";
		}
        
		// Only fleets of other factions can be tracked.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			if (targetFleet == null || targetFleet == Fleet.this) {
				return false;
			}
			return targetFleet.getFaction() != faction;
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: deliver tribute to another faction */
	private final GeneralObjectAction deliverTributeAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new DeliverTributeRendezvousAction();
        
		public String getName() {
			return "Deliver Tribute";
		}
        
		// Tribute goes to another faction's fleet when neither side is hostile to the other and
		// this fleet holds something the demands ask for.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
            
			if (targetFleet == null) {
				return false;
			}
			if (targetFleet.getFaction() == faction) {
				return false;
			}
			if (faction.isHostileTowards(targetFleet.getFaction()) ||
					targetFleet.getFaction().isHostileTowards(faction)) {
				return false;
			}
			return hasTributeFor(targetFleet);
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: rescue another controlled fleet */
	private final GeneralObjectAction rescueGeneralAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new RescueRendezvousAction();
        
		public String getName() {
			return "Rescue";
		}
        
		// Only fleets, not planets, of other factions whose controller accepts a player rescue.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
			Fleet targetFleet = null;
			Object targetParameter = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			}
            
			if (targetFleet == null) {
				return false;
			}
			if (targetFleet.getFaction() == faction) {
				return false;
			}
			FactionController factionController = targetFleet.getFaction().getFactionController();
			if (factionController == null) {
				return false;
			}
			return factionController.acceptPlayerRescue(targetFleet);
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: rearm with another controlled fleet */
	private final GeneralObjectAction rearmAction = new GeneralObjectAction() {
    
		private final RendezvousAction action = new RearmRendezvousAction();
    
		public String getName() {
			return "Rearm";
		}
    
		// Valid for a same-faction fleet or the same-faction fleet docked at a clicked planet.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
            
			if (object == Fleet.this) {
				return false;
			}
            
			if (object instanceof Fleet) {
				return ((Fleet) object).getFaction() == faction;
			} else if (object instanceof Planet) {
				Fleet targetFleet =((Planet) object).getLinkedFleet();
				return targetFleet != null && targetFleet != Fleet.this &&
						targetFleet.getFaction() == faction;
			}
			return false;
		}
    
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
    
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: transfer goods to another controlled fleet */
	private final GeneralObjectAction transferAction = new GeneralObjectAction() {

		// Holds the clock while the freight dialog is open.
		private final PauseLock pauseLock = new PauseLock("rendezvous");
        
		public String getName() {
			return "Transfer Freight";
		}
        
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
            
			if (object == Fleet.this) {
				return false;
			}
            
			if (object instanceof Fleet) {
				return ((Fleet) object).getFaction() == faction;
			} else if (object instanceof Planet) {
				Fleet targetFleet =((Planet) object).getLinkedFleet();
				return targetFleet != null && targetFleet != Fleet.this &&
						targetFleet.getFaction() == faction;
			}
			return false;
		}
        
		// The rendezvous starts only when the dialog was confirmed, with the action the dialog
		// built.
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			if (targetFleet != null) {
				context.getClock().pause(pauseLock);
				try {
					FreightRendezvousActionDialog dialog =
							new FreightRendezvousActionDialog(
							context.getFrameManager().getSolarFrame(),
							Fleet.this, targetFleet, context);
					dialog.pack();
					dialog.setVisible(true);
					if (!dialog.isCanceled()) {
						rendezvous(targetFleet, dialog.getRendezvousAction());
					}
				} finally {
					context.getClock().release(pauseLock);
				}
			}
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: transfer inhabitants to another controlled fleet */
	private final GeneralObjectAction transferInhabitantsAction = new GeneralObjectAction() {
        
		public String getName() {
			return "Transfer Inhabitants";
		}
        
		// Both fleets need accommodation.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
            
			// if there is no accommodation, can't move inhabitants
			if (getTotalAccommodation() == 0) {
				return false;
			}
            
			if (object == Fleet.this) {
				return false;
			}
            
			if (object instanceof Fleet) {
				Fleet targetFleet = (Fleet) object;
				// if the fleet has accommodation, we can transfer inhabitants to it
				return targetFleet.getFaction() == faction &&
						targetFleet.getTotalAccommodation() > 0;
			} else if (object instanceof Planet) {
				Fleet targetFleet =((Planet) object).getLinkedFleet();
				return targetFleet != null && targetFleet != Fleet.this &&
						targetFleet.getFaction() == faction &&
						targetFleet.getTotalAccommodation() > 0;
			}
			return false;
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			if (targetFleet != null) {
				rendezvous(targetFleet, new TransferInhabitantsRendezvousAction());
			}
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/** Object action: join another controlled fleet */
	private final GeneralObjectAction joinAction = new GeneralObjectAction() {
        
		private final RendezvousAction action = new JoinRendezvousAction();
        
		public String getName() {
			return "Join";
		}
        
		// Only a mobile fleet can join another fleet of its faction.
		protected boolean isValidGeneralTarget(int subObjectIndex,
				Object object) {
			if (subObjectIndex != 0) {
				return false;
			}
            
			if (!fleetCapabilities.isMobile) {
				return false;
			}
            
			if (object == Fleet.this) {
				return false;
			}
            
			if (object instanceof Fleet) {
				return ((Fleet) object).getFaction() == faction;
			} else if (object instanceof Planet) {
				Fleet targetFleet =((Planet) object).getLinkedFleet();
				return targetFleet != null && targetFleet != Fleet.this &&
						targetFleet.getFaction() == faction;
			}
			return false;
		}
        
		protected void actGeneral(Point2D.Double location, int modifiers,
				Object object, Object parameter, DiasporaClock clock) {
			Fleet targetFleet = null;
			if (object instanceof Fleet) {
				targetFleet = (Fleet) object;
			} else if (object instanceof Planet) {
				targetFleet = ((Planet) object).getLinkedFleet();
			}
			rendezvous(targetFleet, action);
		}
        
		protected List<Object> getGeneralParameters(int subObjectIndex,
				Object object) {
			return null;
		}
	};

	/* Volatile data accessed externally */
	private long totalInhabitants = 0L;
	/**
	 * Inhabitant models keyed by species UID; iteration follows UID order.
	 */
	private Map<Long, InhabitantModel> inhabitants = new TreeMap<Long, InhabitantModel>();
	/**
	 * Basis-point caps per species; never null, since setInhabitantLimits maps null to the
	 * defaults.
	 */
	private InhabitantLimits inhabitantLimits = InhabitantLimits.DEFAULT_LIMITS;

	/**
	 * Fresh fleet: empty cargo, default position and no saved state to recover.
	 */
	public Fleet(FleetDescriptor desc) {
		this(desc, new FreightStore("Cargo", 0L), new NavigationalConfiguration(), null, new LinkedList<FleetMember>(), null, null, null);
	}

	/**
	 * Recovery constructor: the saved system, segments, orbit, task and members are stored for
	 * init and recover to apply. Name changes on the descriptor are mirrored into the name field,
	 * the info view and the description.
	 */
	public Fleet(FleetDescriptor desc, FreightStore freightStore, NavigationalConfiguration navigationalConfiguration, LinkedList<MotionSegment> motionSegments,
			Collection<FleetMember> members, String systemUID, RecoverableOrbitingConfiguration orbitingConfiguration, RecoverableTask task) {
		super(SolarObjectType.Fleet, desc.getUID(), desc.getName(), 15, 1e-06, 32.0, navigationalConfiguration.getX(), navigationalConfiguration.getY(), navigationalConfiguration.getBearing());
		this.descriptor = desc;
		this.speed = navigationalConfiguration.getSpeed();
		this.recoveredMotionSegments = motionSegments;
		this.recoveredSystemUID = systemUID;
		this.recoveredOrbitingConfiguration = orbitingConfiguration;
		this.recoveredTask = task;
		this.agentLink = new AgentLink(this);

		this.freightStore = freightStore;
		desc.addFleetDescriptorListener(new FleetDescriptorListener() {
			@Override
			public void nameChanged(FleetDescriptor descriptor, String oldName, String newName) {
				Fleet.this.name = newName;
				updateInfoGenerator();
				updateFleetCapabilities();
			}
		});
		freightStore.addFreightStoreMarketListener(this);
		this.recoveredConstituents = members;
	}

	/**
	 * Docking at a planet clears motion and orbit; null only unlinks and leaves both as they are.
	 */
	public void setLinkedPlanet(Planet linkedPlanet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (linkedPlanet != null) {
				this.orbitingConfiguration = null;
				this.motionSegments = null;
			}
			this.linkedPlanet = linkedPlanet;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only stored for recover, which resolves the planet by UID within the recovered system.
	 */
	public void setLinkedPlanetUID(String linkedPlanetUID) {
		this.recoveredLinkedPlanetUID = linkedPlanetUID;
	}

	public void setFreightStoreLimits(FreightStoreLimits limits) {
		this.freightStore.setLimits(limits);
	}

	/**
	 * Applies the faction's freight store limits of the given name.
	 */
	public void setFreightStoreLimitID(String limitID) {
		// Looks the limits up by name in the owning faction, so the faction must already be set.
		setFreightStoreLimits(getFaction().getFreightStoreLimits(limitID));
	}

	public String getFreightStoreLimitID() {
		return freightStore.getLimits().getName();
	}

	public FreightStoreLimits getFreightStoreLimits() {
		return freightStore.getLimits();
	}

	public void setRouteConstraint(PlayerRouteConstraint routeConstraint) {
		this.routeConstraint = routeConstraint;
	}

	public PlayerRouteConstraint getRouteConstraint() {
		return this.routeConstraint;
	}

	public void setDesignation(Designation designation) {
		this.designation = designation;
	}

	public Designation getDesignation() {
		return this.designation;
	}

	public InhabitantLimits getInhabitantLimits() {
		return inhabitantLimits;
	}

	public void setInhabitantLimits(InhabitantLimits inhabitantLimits) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			InhabitantLimits effectiveLimits = inhabitantLimits;
			if (effectiveLimits == null) {
				effectiveLimits = InhabitantLimits.DEFAULT_LIMITS;
			}
			// Listeners hear only of a real change.
			if (this.inhabitantLimits != effectiveLimits) {
				this.inhabitantLimits = effectiveLimits;
				for (FleetListener fl : this.listeners) {
					fl.fleetInhabitantLimitsChanged(this, effectiveLimits);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public String getInhabitantLimitsID() {
		return this.inhabitantLimits.getName();
	}

	public List<InhabitantModel> getInhabitantModels() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new ArrayList<>(this.inhabitants.values());
		} finally {
			lock.unlock();
		}
	}

	public InhabitantModel getOrCreateInhabitantModel(Species species) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			InhabitantModel model = this.inhabitants.get(species.getUID());
			if (model == null) {
				model = new InhabitantModel(species);
				this.inhabitants.put(species.getUID(), model);
			}
			return model;
		} finally {
			lock.unlock();
		}
	}

	public InhabitantModel getInhabitantModel(Species species) {
		return getInhabitantModel(species.getUID());
	}

	public InhabitantModel getInhabitantModel(long speciesUID) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.inhabitants.get(speciesUID);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the inhabitants from male and female counts by age, all of the faction's dominant
	 * species.
	 */
	public void setInhabitants(long[] males, long[] females) {
		// One model of the faction's dominant species, filled cohort by cohort; both arrays must
		// have the same length.
		final InhabitantModel model = new InhabitantModel(getFaction().getDominantSpecies());
		for (int age = 0; age < males.length; ++age) {
			model.incInhabitants(age, males[age], females[age]);
		}
		setInhabitantModels(Collections.singletonList(model));
	}

	/**
	 * Sets the inhabitants from the saved data of the single-species format, in which the
	 * player's species has UID 0 and 256 ages; the species is bound on recovery.
	 */
	public void setInhabitantData(Collection<InhabitantDatum> inhabitantData) {
		final InhabitantModel model = new InhabitantModel(0L, 256, 0);
		model.setInhabitantData(inhabitantData);
		setInhabitantModels(Collections.singletonList(model));
	}

	/**
	 * Adds or replaces models by species UID and sets the total to the sum of the given models,
	 * notifying listeners for each.
	 */
	public void setInhabitantModels(Collection<InhabitantModel> inhabitants) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.totalInhabitants = 0L;
			for (InhabitantModel model : inhabitants) {
				this.inhabitants.put(model.getSpeciesUID(), model);
				this.totalInhabitants += model.getTotalInhabitants();
				for (FleetListener fl: this.listeners) {
					fl.fleetInhabitantsUpdated(this, model);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Merges into existing species models, creating them as needed; empty addends are skipped.
	 */
	public void addInhabitants(Collection<InhabitantModel> addends) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (InhabitantModel addend : addends) {
				if (addend.getTotalInhabitants() > 0) {
					this.totalInhabitants += addend.getTotalInhabitants();
					InhabitantModel model = getOrCreateInhabitantModel(addend.getSpecies());
					model.addInhabitants(addend);
					for (FleetListener fl : this.listeners) {
						fl.fleetInhabitantsUpdated(this, model);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The model applies the adjustment within minInhabitants and capacity and returns the change
	 * actually made, which updates the total.
	 */
	public void incInhabitants(Species species, int adjustment, long minInhabitants, long capacity) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			InhabitantModel model = getOrCreateInhabitantModel(species);
			long effectiveAdj = model.incInhabitants(adjustment, minInhabitants, capacity);
			this.totalInhabitants += effectiveAdj;
			for (FleetListener fl : this.listeners) {
				fl.fleetInhabitantsUpdated(this, model);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Person-days of supplies: 512 per freight unit, one used per inhabitant each day.
	 */
	private long replenishments;
	/**
	 * Spare-part components: 2048 per freight unit, one day's maintenance used daily.
	 */
	private long spares;

	private final LuxuryStore luxuryStore = new LuxuryStore();

	private long lastSparesTime = 0L;

	/**
	 * Set daily from luxury consumption; 0 once replenishments run out.
	 */
	private int culturalFactor = 1;

	/**
	 * Repair points bought but not yet used, at 32 per unit.
	 */
	private long hullRepairRemainder = 0L;

	/**
	 * Headers for the command query: a new task or an append to the current chain.
	 */
	private final String[] newCommandDescription = new String[]{"[New task]"},
						   appendCommandDescription = new String[]{"[Append task]"};

	private SolarPointAction[] solarPointActions;
	private SolarObjectAction[] solarObjectActions;
	private GalacticPointAction[] galacticPointActions;
	private GalacticObjectAction[] galacticObjectActions;

	public final void removeFleetListener(FleetListener listener) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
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
		// Listeners hear only of genuinely new members; the member is always subscribed,
		// capabilities and munitions are refreshed, and a damaged member schedules repairs.
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			if (this.constituents.add(member)) {
				for (FleetListener listener : this.listeners) {
					listener.fleetMemberAdded(this, member);
				}
			}
			member.addFleetMemberListener(this);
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
			this.constituents.add(member);
			member.addFleetMemberListener(this);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Listeners hear only of members actually removed.
	 */
	public void remove(FleetMember member) {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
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
		// Both sides of the link are cleared.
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
		// Previous values detect changes that need follow-up: a new SEW range recalculates the
		// system's player SEW range, a mobility change adds or removes the player's sighting and
		// links a newly docked fleet to a free visitable planet it orbits, and a new acceleration
		// replans the task.
		boolean wasMobile = this.fleetCapabilities.isMobile;
		double previousSewRange = this.fleetCapabilities.sewRange;
		double previousAcceleration = this.fleetCapabilities.acceleration;

		this.updateFleetCapabilities(this.fleetCapabilities);

		if (this.solarModel != null) {
			if (this.fleetCapabilities.sewRange != previousSewRange) {
				this.solarModel.recalcPlayerSEWRange();
			}
		}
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
					if (planet.getLinkedFleet() == null) {
						this.setLinkedPlanet(planet);

						planet.setLinkedFleet(this);
					}
				}
			}
		}
		if (previousAcceleration != this.fleetCapabilities.acceleration) {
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
			composition.reset();
			for (FleetMember member : this.constituents) {
				composition.add(member);
			}
			return composition;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Recomputes everything from the members. The fleet is mobile only if every member is.
	 * Accommodation, recreation, threat, maintenance and cargo sum over all members; acceleration
	 * and jump range are minima, SEW range a maximum, and volume and member count sums over
	 * undocked members only. Munition desires and loads are summed afresh. Listeners hear of
	 * accommodation changes, and the system recalculates its primary faction when sovereignty or
	 * volume changed.
	 */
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
			this.fleetMunitions.reset();

			// An empty fleet gets zero acceleration and cargo capacity.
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

				// -1 marks that no undocked member has been seen, so the first one sets each
				// minimum.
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
				// Inoperative means every undocked member wants a jump drive but the weakest
				// current range is 0: ranges 4 and 0, both desired, give range 0 and inoperative.
				capabilities.jumpDriveInoperative = (allJumpDriveDesired != 0 && minJumpRange == 0);
				capabilities.acceleration = minAcceleration;
				capabilities.jumpDriveRange = minJumpRange;
				this.freightStore.setCapacity(totalCargoCapacity);
				if (this.faction != null && !this.faction.isPlayerFaction()) {
					// Tracked foreign fleets get a [Tracked] line; player fleets omit the faction
					// name.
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
	/**
	 * Sets up a new fleet split from another at the same place: it takes the faction, copies the
	 * source's current position, heading, system and speed, takes the designation of its largest
	 * member, copies the limits, and copies the orbit or stops.
	 */
	public void spawnFrom(Fleet fleet) {
		this.spawnFrom(fleet, fleet.getFaction());
	}
	public void spawnFrom(Fleet fleet, Faction faction) {
		// make sure they put the fleet at the same location as where this fleet was launched
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			this.setFaction(faction);
			if (!faction.isPlayerFaction()) {
				// non player fleets dump freight above their limits
				fleet.getFreightStore().dumpOverLimit();
			}
			// The source is advanced to now first, so the copy starts from its current position.
			fleet.updateNavigationalConfiguration(this.context.getClock().getTimeInMillans());
			this.setLocation(fleet.x, fleet.y);
			this.rotate(fleet.angle);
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
		// Snapshot of the stored state; call updateNavigationalConfiguration first for a current
		// position.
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
		// Moves the chase: the old target forgets this fleet, the aim point is cleared so the next
		// update replans, and registration with the interception manager follows the same rule as
		// removeInterceptor.
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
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
	/**
	 * Created once on first request.
	 */
	public InfoGenerator getInfoGenerator() {
		if (this.infoGenerator != null) {
			return this.infoGenerator;
		}
		this.infoGenerator = new FleetInfoGenerator(this);
		return this.infoGenerator;
	}

	/**
	 * Own fleets get the full management panels; foreign fleets get view, market and export
	 * panels, plus cargo and any controller panel in wizard mode.
	 */
	private List<InfoPanel> getInfoPanels() {
		List<InfoPanel> panels = new LinkedList<InfoPanel>();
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
			// Appending passes the modifier flags through so the chosen action chains; a new
			// command passes 0.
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
		// Yearly death chance at a given age: 0.0002 up to 64, then 5% higher per further year, so
		// age 100 gives about 0.00116; from age 239 the chance reaches 1 and the whole cohort
		// dies.
		double baseProbability = 0.0002;
		// above 64 entries the probability grows by 5% per further entry
		if (count > 64) {
			baseProbability = baseProbability * Math.pow(1.05, count - 64);
		}
		if (baseProbability >= 1.0) {
			return 0L;
		}
		return amount - StatisticsUtil.getTestResult(amount, baseProbability);
	}
	/**
	 * Notifies the listeners that the inhabitants of this fleet have changed.
	 */
	private void updateInhabitants() {
		ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			for (FleetListener listener : this.listeners) {
				listener.fleetInhabitantsUpdated(this);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Shown instead of the jump actions when the fleet has no range and another volume is clicked;
	 * acting does nothing.
	 */
	private final GalacticObjectAction galacticJumpIncapableAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump Incapable";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			return fleetCapabilities.jumpDriveRange<=0&&(o instanceof Volume)&&solarModel.getVolume()!=o;
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){}
		
	};

	private final GalacticObjectAction galacticArterialJumpAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (arterial)";
		}

		// Valid for a mobile fleet with jump range and a solar system other than the start, where
		// the start is the last queued system jump's target when chaining; an arterial route
		// cannot begin after a deep-space jump.
		public boolean isValidTarget(int flags, GalacticObject o) {
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof SolarSystem)){
				// bit 1 of flags: append to the current task chain
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							SolarModel sm = ((SystemJumpTask)ljt).getTarget();
							return sm.getVolume() instanceof SolarSystem&&sm.getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							return false;
						}
							
					}
				}
				return solarModel.getVolume() instanceof SolarSystem&&solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			SolarSystem ss = (SolarSystem)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						ArterialJumpTask ajt = getArterialJumpTask(sjt.getTarget(),ss.getSolarModel(),routeConstraint,null);
						if(ajt!=null){
							task.appendChainedTask(ajt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						JumpTask jt = getGeneralJumpTask(djt.getTarget(),ss.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					//no last task, so use current position
					ArterialJumpTask ajt = getArterialJumpTask(solarModel,ss.getSolarModel(),routeConstraint,null);
					if(ajt!=null){
						task.appendChainedTask(ajt);
					}
				}
			}else{
				arterialJump(ss.getSolarModel());
			}
		}
		
	};

	private final GalacticObjectAction galacticTransfuseJumpAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (transfuse)";
		}

		// Any other volume is valid; after a deep-space jump, a deep-space target is valid unless
		// it is the same key.
		public boolean isValidTarget(int flags, GalacticObject o) {
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof Volume)){
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							return ((SystemJumpTask)ljt).getTarget().getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							if(o instanceof DeepSpace){
								return !((DeepSpaceJumpTask)ljt).getTarget().equals(((DeepSpace)o).getKey());
							}
							return true;
						}
							
					}
				}
				return solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			Volume v = (Volume)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getTransfuseJumpTask(sjt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						JumpTask jt = getTransfuseJumpTask(djt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getTransfuseJumpTask(solarModel,v.getSolarModel(),routeConstraint,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				transfuseJump(v.getSolarModel());
			}
		}
		
	};

	private final GalacticObjectAction galacticGeneralJumpToSystemAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (general)";
		}

		// Any other volume is valid; after a deep-space jump every volume is accepted.
		public boolean isValidTarget(int flags, GalacticObject o) {
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof Volume)){
				
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							return ((SystemJumpTask)ljt).getTarget().getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							return true;
						}
							
					}
				}
				return solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			Volume v = (Volume)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getGeneralJumpTask(sjt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						JumpTask jt = getGeneralJumpTask(djt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getGeneralJumpTask(solarModel,v.getSolarModel(),routeConstraint,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				generalJump(v.getSolarModel());
			}
		}		
		
	};

	/**
	 * Galaxy-view intercept of another faction's fleet, directly or through a planet it is docked
	 * at.
	 */
	private final GalacticObjectAction galacticInterceptAction = new GalacticObjectAction(){

		public String getName() {
			return "Intercept";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			if(flags!=0)return false;
			if(o==Fleet.this)return false;
			if(o instanceof Fleet){
				return ((Fleet)o).getFaction()!=faction;
			}else if(o instanceof Planet){
				Fleet f = ((Planet)o).getLinkedFleet();
				/* return false if the planet has no linked fleet, if
				 * the fleet is this one or
				 * if the fleet belongs to the same faction.
				 */
				return f!=null&&f!=Fleet.this&&f.getFaction()!=Fleet.this.faction;
			}
			return false;
		}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			Fleet f = null;
			if(o instanceof Fleet){
				f = (Fleet)o;
			}else if(o instanceof Planet){
				f = ((Planet)o).getLinkedFleet();
			}
			intercept(f);
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}
		
	};

	/**
	 * Point-click counterpart shown when the fleet has no range; acting does nothing.
	 */
	private final GalacticPointAction galacticPointJumpIncapableAction = new GalacticPointAction(){

		public String getName() {
			return "Jump Incapable";
		}

		public boolean isValid() {
			return fleetCapabilities.jumpDriveRange<=0.0D;
		}

		public void act(Point2D.Double p, int flags, DiasporaClock time) { }
		
	};

	private final GalacticPointAction galacticPointTransfuseJumpAction = new GalacticPointAction(){

		public String getName() {
			return "Jump (transfuse)";
		}

		public boolean isValid() {
			return fleetCapabilities.isMobile&&fleetCapabilities.jumpDriveRange>0.0D;
		}

		// Chaining starts from the last queued jump's end, a deep-space end resolved to its model,
		// or else from the current system.
		public void act(Point2D.Double p, int flags, DiasporaClock time){
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getTransfuseJumpTask(sjt.getTarget(),p,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						JumpTask jt = getTransfuseJumpTask(context.getGalacticModel().peekDeepSpaceSolarModel(djt.getTarget()),p,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getTransfuseJumpTask(solarModel,p,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				transfuseJump(p);
			}
		}
		
	};
}
