package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.agent.AgentLink;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightType;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionPlan;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.motion.TerminalMotionSegment;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.GeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.GeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.JumpTask;
import diaspora.solar.object.fleet.task.MoveToTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;
import diaspora.solar.object.fleet.task.StopTask;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A fleet of ships.
 */
public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener
{

	///////////////////////////////////////////////////////////////////////////
	// Constants
	private static final Logger logger=Logger.getLogger(Fleet.class.getName());

	///////////////////////////////////////////////////////////////////////////
	// References and Attributes

    /**
     * The owning faction of this fleet.
     */
    protected Faction faction;

    /**
     * An entity which decides what this fleet does.
     */
    protected AgentLink agentLink;

    /**
     * The fleet speed.
     */
    protected double speed;

    /**
     * The sequence of motion segments the fleet follows.
     */
    protected volatile LinkedList<MotionSegment> motionSegments=null;

    /**
     * The fleet's current task, or null.
     */
    protected volatile FleetTask task=null;

    /**
     * The task this fleet executed before the current one.
     */
    protected volatile FleetTask lastTask=null;

    /**
     * The fleet's orbiting configuration, or null if the fleet is not
     * orbiting.
     */
    protected volatile OrbitingConfiguration orbitingConfiguration;

    /**
     * The planet this fleet has landed on, or null.
     */
    protected volatile Planet linkedPlanet;

    /**
     * The fleets headed for this fleet's position.
     */
    protected List<Fleet> interceptors=new LinkedList<Fleet>();

    /**
     * The fleet we are moving towards or null if not moving towards any fleet.
     */
    protected Fleet intercepting=null;

    /**
     * The interception point this fleet thinks it's heading for.
     */
    protected Point2D.Double interceptPoint=null;
    
    /**
     * Velocity along x per millan.
     */
    protected double vx;
    
    /**
     * Velocity along y per millan.
     */
    protected double vy;

    /**
     * The time of the most recent information received on this fleet's
     * position in millans.
     */
    protected long positionTimeInMillans;

    /**
     * The alert raised by this fleet's intrusion.
     */
    private FactionAlert intrusionAlert=null;

    /**
     * An alert raised when the fleet needs a replenishment.
     */
    private FactionAlert replenishmentsAlert=null;
    
    /**
     * An alert raised when the fleet needs a spares replenishment.
     */
    private FactionAlert sparesAlert=null;

    /**
     * An alert concerning the fleet's jump drive.
     */
    private FactionAlert jumpDriveAlert=null;

    /**
     * An array of freight alerts indexed by freight type.
     */
    private FleetFreightAlert[] freightAlerts=new FleetFreightAlert[FreightType.values().length];

    /**
     * Holds the jump drive range, acceleration and accommodation used by jumps, intercepts and
     * listener images.
     */
    private final FleetCapabilities fleetCapabilities=new FleetCapabilities();

    /**
     * Listeners of this fleet.
     */
    private final ArrayList<FleetListener> listeners=new ArrayList<FleetListener>();

    /**
     * The set of spaceships which belong to this fleet.
     */
    private final List<FleetMember> constituents=new LinkedList<FleetMember>();
    
    /**
     * Notified on every setTask and fireTaskUpdated.
     */
    private List<FleetTaskListener> taskListeners=new LinkedList<FleetTaskListener>();
    
    /**
     * The freight this fleet is carrying.
     */
    private final FreightStore freightStore;
    
    /**
     * A descriptor of the fleet.
     */
    protected FleetDescriptor descriptor;
    
    /**
     * The route constraint for jumping etc.
     */
    private PlayerRouteConstraint routeConstraint;
    
    /**
     * The fleet this one has been joined to or null.
     */
    private Fleet joined=null;

	///////////////////////////////////////////////////////////////////////////
	// Definitions

	/**
	 * Freight alert data for keeping track of when a fleet's freight
	 * was last short.
	 */
	private static final class FleetFreightAlert
	{

		private FactionAlert alert;
		/**
		 * Zero until the first breach is recorded.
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
			configuration.setNullified(false);
			configuration.setSpeed(speed);
			configuration.setBearing(angle);
			// Dead reckoning from the last known position, where dt is the time since that
			// position was recorded. For example, with vx=2, vy=-1 and dt=5 the estimate is (x+10,
			// y-5). Speed and bearing are copied unchanged.
			long dt=timeInMillans-positionTimeInMillans;
			// A time earlier than the last position time is logged with a stack trace and answered
			// with the current position rather than extrapolated backwards.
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
     * A spawned fleet starts from this fleet's perfect predicted configuration.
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
			// Marking the result nullified means that if no segment or orbit writes to it, the
			// current position, speed and bearing are used instead.
			configuration.setNullified(true);
			// The volatile field is read once so the null check and the call use the same object.
			OrbitingConfiguration orbitingConfiguration=this.orbitingConfiguration;
			if(motionSegments!=null)
			{
				for(MotionSegment segment:motionSegments)
				{
					if(segment instanceof TerminalMotionSegment)
						continue;
					// A segment that has already ended writes its end state and the loop goes on.
					// If the time lies past every segment, the last non-terminal segment's end
					// state is the answer.
					if(timeInMillans>segment.getEndTimeInMillans())
					{
						segment.getEndNavigationalConfiguration(configuration);
						continue;
					}
					// A segment that starts at or after the given time writes nothing. The result
					// keeps the previous segment's end state, or stays nullified.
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

    public void setMotionSegments(LinkedList<MotionSegment> motionSegments, long timeInMillans)
    {
		getLock().lock();
		try
		{
			// Motion segments and an orbit exclude each other. Following segments also takes the
			// fleet off any planet. Clearing the segments sets speed to zero.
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
     * Returns the live list without locking, not a copy.
     */
    public List<MotionSegment> getMotionSegments()
    {
    	return motionSegments;
    }

    public void setOrbitingConfiguration(OrbitingConfiguration orbitingConfiguration)
    {
		getLock().lock();
		try
		{
			// Entering an orbit drops any motion segments and leaves any planet. A null orbit
			// leaves the segments in place.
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

    public void replanTask()
    {
		getLock().lock();
		try
		{
			// Only a current, non-terminal task is replanned.
			if(task!=null&&!task.isTerminal())
				task.replan();
		}
		finally
		{
			getLock().unlock();
		}
    }

    public void setTask(FleetTask task)
    {
    	setTask(task, false);
    	// Only non-player fleets in a system recheck the intrusion alert after a task change.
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
				// Setting an equal task is a no-op. The task is not restarted and listeners are
				// not told.
				if(task!=null&&this.task.equals(task))
					return;
				if(dispose)
					this.task.dispose();
				else
					this.task.interrupt();
			}
			// The replaced task becomes lastTask even when it was null, so a later
			// getCurrentOrLastTask can return null.
			lastTask=this.task;
			this.task=task;
			if(task!=null)
				task.start();
			// Listeners are told while the lock is held, including when the new task is null.
			for(FleetTaskListener listener:taskListeners)
				listener.fleetTaskUpdated(this, task);
		}
		finally
		{
			getLock().unlock();
		}
    }

    /**
     * Reads the current task without taking the lock.
     */
    public void fireTaskUpdated()
    {
    	for(FleetTaskListener listener:taskListeners)
    		listener.fleetTaskUpdated(this, task);
    }

    public String getTaskDescription()
    {
		getLock().lock();
		try
		{
			// A terminal task does not describe the fleet. The description falls back to the
			// planet landed on, then the orbit, or null.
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
		// Without jump drive range this returns null without raising the jump-incapable alert that
		// the other jump calculations raise.
		if(fleetCapabilities.jumpDriveRange<=0)
			return null;
		DeepSpaceKey destinationDeepSpaceKey=new DeepSpaceKey(deepSpaceCoordinate.getX(),
				deepSpaceCoordinate.getY());
		LinkedList<SolarModel> solarModels=solarModel.getGeneralRouteTo(destinationDeepSpaceKey,
			getJumpRange(), routeConstraint);
		return new GeneralJumpToDeepSpaceTask(this, context, MANUAL_TASK_CALLBACK,
			destinationDeepSpaceKey, solarModels, nextTask);
    }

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
		FleetTask task=calculateGeneralJump(solarModel, nextTask, callback, routeConstraint);
		if(task!=null)
			setTask(task);
	}

	public FleetTask calculateGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback)
	{
		return calculateGeneralJump(solarModel, nextTask, callback, routeConstraint);
	}

	public FleetTask calculateGeneralJump(SolarModel solarModel, FleetTask nextTask, FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		// The route starts from the system the fleet is in now.
		return calculateGeneralJump(this.solarModel, solarModel, nextTask, callback, routeConstraint);
	}
	
	public JumpTask calculateGeneralJump(DeepSpaceKey key, SolarModel destinationSolarModel, FleetTask nextTask,
			FleetTaskCallback callback, RouteConstraint routeConstraint)
	{
		// The source system is looked up from the deep-space key.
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
	 * A destroyed fleet yields null quietly. A fleet that cannot jump raises the jump-incapable
	 * alert and yields null. A deep-space destination gets a task keyed by its deep-space key.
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

		if(solarModel.getVolume() instanceof DeepSpace)
		{
			DeepSpaceKey destinationDeepSpaceKey=((DeepSpace)solarModel.getVolume()).getKey();
			return new PendingGeneralJumpToDeepSpaceTask(this, context, callback,
					destinationDeepSpaceKey, nextTask);
		}
		return new PendingGeneralJumpToSystemTask(this, context, callback,
				solarModel, nextTask);
	}
    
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

    private JumpTask getGeneralJumpTask(SolarModel sourceSolarModel,
    		SolarModel destinationSolarModel, RouteConstraint routeConstraint,
    		FleetTask nextTask)
    {
    	return calculateGeneralJump(sourceSolarModel, destinationSolarModel, nextTask,
    			MANUAL_TASK_CALLBACK, routeConstraint);
    }

    private JumpTask getGeneralJumpTask(DeepSpaceKey sourceDeepSpaceKey,
    		SolarModel solarModel, RouteConstraint routeConstraint, FleetTask nextTask)
    {
    	return calculateGeneralJump(sourceDeepSpaceKey, solarModel, nextTask,
    			MANUAL_TASK_CALLBACK, routeConstraint);
    }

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

    	// The route must begin at the source system. After the two removals, the list holds only
    	// the hops beyond the first link and is handed to the task.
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

    public void arterialJump(SolarModel solarModel, RouteConstraint routeConstraint, FleetTask nextTask)
    {
    	ArterialJumpTask task=getArterialJumpTask(this.solarModel, solarModel, routeConstraint, nextTask);
    	if(task!=null)
    		setTask(task);
    }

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

    	// This removes entries from the caller's list. Afterwards it holds only the hops beyond
    	// the next one, and the task receives it as the rest of the route.
    	SolarModel currentModel=arterialRoute.removeFirst();
    	if(currentModel!=this.solarModel)
    		return null;
    	SolarModel nextModel=arterialRoute.removeFirst();
		InterSystemLink link=currentModel.getArterialLink(nextModel);
    	return link==null?null:new ArterialJumpTask(this, context, callback, link, arterialRoute, nextTask);
    }

	/**
	 * Wraps by at most one turn, so the result lies in [0, 2π) only for input in [-2π, 4π). For
	 * example, -π/2 becomes 3π/2 and 5π/2 becomes π/2.
	 */
	public static final double normalizeAngle(double theta)
    {
		if(theta<0)
			return theta+2*Math.PI;
		return theta>=2*Math.PI?theta-2*Math.PI:theta;
    }
	
	/**
	 * Returns an orbit of the system's primary orbitable, using a star orbit for a star. Returns
	 * null with no system or no primary orbitable.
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
		// When orbiting, the task is only cleared and the orbiting configuration stays, so the
		// fleet keeps orbiting.
		if(orbitingConfiguration==null)
			setTask(new StopTask(this, context, MANUAL_TASK_CALLBACK));
		else
			setTask(null);
	}
	
	public void moveTo(double x, double y, double metersPerSecond)
	{
		setTask(new MoveToTask(this, context, MANUAL_TASK_CALLBACK, x, y, metersPerSecond));
	}

	public void intercept(double targetX, double targetY, double targetSpeed, double targetBearing, long timeInMillans)
	{
		// The plan starts from the current position, bearing and speed. setMotionSegments drops
		// any orbit and planet link.
		setMotionSegments(MotionPlan.getInterceptMotionSegments(x, y, angle, speed, fleetCapabilities.acceleration,
				targetX, targetY, targetSpeed, targetBearing, timeInMillans), timeInMillans);
		// Records the target position that was passed in, not the meeting point the motion plan
		// computes.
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

    public void addInterceptor(Fleet interceptor)
    {
		// Each call registers this fleet with the interception manager. The list allows the same
		// interceptor more than once.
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

    public void removeInterceptor(Fleet interceptor)
    {
		getLock().lock();
		try
		{
			interceptors.remove(interceptor);
			// The fleet is unregistered from the interception manager only when nothing is
			// intercepting it and it is intercepting nothing.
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
	 * Every fleet shares one global reentrant lock. Nested locking calls, such as
	 * getSpawnedFleetNavigationalConfiguration calling getPerfectPredictedNavigationalConfig,
	 * cannot deadlock, and there is no ordering between fleets to keep.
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

    @Override
	public void destroy()
	{
		getLock().lock();
		try
		{
			super.destroy();
			// Iterates over a copy so the loop is unaffected if destroying a member changes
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
			// Captured before removal so that faction.removeFleet still receives the system this
			// fleet was in.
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
	
	        if(intrusionAlert!=null)
	        {
	            // The intrusion alert belongs to the player faction. The other alerts belong to
	            // the fleet's own faction.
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
			// Setting the same faction returns early, keeping agent and alerts.
			if(this.faction==faction)
				return;
	    	// The agent is cleared on every faction change. Supply and jump drive alerts are
	    	// retracted from the old faction.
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
			// The new faction must be non-null. It is registered before members update their
			// knowledge and capabilities are recomputed.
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
		getLock().lock();
		try
		{
			listeners.add(listener);
			// A new listener is sent the current fleet image at once, under the lock.
			listener.fleetImage(this, getConstituents(), fleetCapabilities.accommodation, getInhabitantModels(),
					getReplenishmentsDays(), getSparesDays());
		}
		finally
		{
			getLock().unlock();
		}
	}

} // End of class
