package diaspora.solar.object.fleet;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.GalacticObject;
import diaspora.resource.ResourceType;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionPlan;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.motion.TerminalMotionSegment;
import diaspora.solar.object.fleet.task.AbstractFleetTask;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.BuildBaseTask;
import diaspora.solar.object.fleet.task.BuildStationTask;
import diaspora.solar.object.fleet.task.EnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.JumpTask;
import diaspora.solar.object.fleet.task.MoveToTask;
import diaspora.solar.object.fleet.task.PlanetaryLandingTask;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.solar.object.fleet.task.SchwarzschildJumpTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToSystemTask;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents a fleet of ships as a unit rather than each individual ship
 */
public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {

	//range used for rendezvous and interception tasks
	public final static double RANGE = SolarScale.metresToPixels(1.7893201667376637E10);

	protected double lastX = 0f; //last location and time during which the navigational configurations were calculated
	protected double lastY = 0f;
	/**
	 * Zero means no trend sample has been taken yet.
	 */
	protected long lastTrendTime = 0l;
	protected double trendBearing = 0.0; //these are the consensus vectors for the fleet
	protected double trendSpeed = 0.0;

	protected Faction faction; //which faction this fleet belongs to

	protected double speed; //the speed, or speed at poin tof current changeover of motion segment, in pixels/millan

	/**
	 * The first segment is the one in progress. Segments that have ended are removed during
	 * updates.
	 */
	protected volatile LinkedList<MotionSegment> motionSegments = null; //the current description of the next stages of motion segments
	protected volatile FleetTask task = null; //the current task being undertaken
	protected volatile OrbitingConfiguration orbitingConfiguration; //if the fleet is orbiting a non-planet orbitable
	protected volatile Planet linkedPlanet; //if the fleet is in ac losely linked orbit to a planet

	protected Fleet intercepting = null; //which fleet (if any) this fleet is intercepting
	protected Point2D.Double interceptPoint = null; //where the last intercept of the target was done - to determine if we should recalculate.

	protected double vx; //these are the x/y components of velocity
	protected double vy;

	/**
	 * This time is only ever moved forward by updateNavigationalConfiguration.
	 */
	protected long positionTimeInMillans; //the current position in time of the fleet
	
	//for returning NavigationalConfiguration objects, either as return values or as input/output to other methods
	protected final NavigationalConfiguration configBuffer1 = new NavigationalConfiguration();
	/**
	 * Both buffers are shared scratch state. configBuffer1 holds this fleet's configuration and
	 * configBuffer2 a target's. They are only written while the lock is held.
	 */
	protected final NavigationalConfiguration configBuffer2 = new NavigationalConfiguration();

	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
	private PlayerRouteConstraint routeConstraint;


	protected AffineTransform getLabelTransform(final double scale) {
		// This undoes the fleet rotation applied by getPositionalTransform. Dividing by scale
		// keeps the label the same size on screen. For example, scale 2 gives a factor of 0.4.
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
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed()) return;
			// Time only moves forward. A repeat or earlier time is a no-op, so segments are never
			// replayed.
			if (positionTimeInMillans >= newTime) return;

			final Planet thisLinkedPlanet = linkedPlanet;
			final OrbitingConfiguration thisOrbitingConfiguration = orbitingConfiguration;

			configBuffer1.setNullified(true); //initialise the configBuffer1 to a null value

			// Sources are checked in a fixed order: a linked planet comes before motion segments,
			// which come before a star or orbitable orbit. Only the first one present is used.
			if (thisLinkedPlanet != null) {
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
				// Every segment that ended before newTime is removed. The last one removed leaves
				// its end state in configBuffer1. This lets one late update skip across several
				// segments.
				while (motionSegments != null && !motionSegments.isEmpty()) {
					MotionSegment motionSegment = motionSegments.getFirst();
					if (newTime <= motionSegment.getEndTimeInMillans()) {
						motionSegment.getNavigationalConfiguration(newTime, configBuffer1);
						break;
					} else {
						//the segment has ended: drop it and take its end configuration
						motionSegments.removeFirst();

						motionSegment.getEndNavigationalConfiguration(configBuffer1);

						// When the list runs empty, the task is told with newTime for both times.
						// There is no later segment to give a changeover time.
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
				// lastTrendTime of zero means there is no earlier sample, so the first update sets
				// no trend. For example, a move of (30, 40) over 10 millans gives a trend speed of
				// 5 pixels per millan.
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
			
			// The time moves forward even when no source gave a configuration. In that case the
			// location is left where it was.
			positionTimeInMillans = newTime;

			if (intercepting != null) {
				//the target's position is taken from its perfect prediction
				intercepting.getPerfectPredictedNavigationalConfig(newTime, configBuffer2);
				double deltaX = configBuffer2.getX() - x;
				double deltaY = configBuffer2.getY() - y;
				double straightLineDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				// The closing speed is taken as both speeds added together. This gives a shorter
				// estimate than this fleet's own speed would.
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

					// Replan only when there is no motion to follow, the next segment is terminal,
					// no intercept point was kept yet, or the predicted point has moved more than
					// a tenth of the current distance. For example, with the target 1000 pixels
					// away, a shift of up to 100 pixels keeps the current plan.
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

	public final void getInterceptConfig(Fleet target, long interceptionTime, NavigationalConfiguration destination) {
		target.getPerfectPredictedNavigationalConfig(interceptionTime, destination);
		// The target's recent trend replaces the predicted bearing. Speed is raised to at least
		// the trend speed, so the chaser does not plan too slow an arrival.
		destination.setBearing(target.trendBearing); //ignore predicted bearing
		destination.setSpeed(Math.max(destination.getSpeed(), target.trendSpeed));
	}

	private final static long minimumTimeToTargetMillans(final double speed, final double acceleration, final double distance) {
		// A result of -1 is the signal that no time can be given. Callers skip interception
		// planning when they get it.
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
	
	@Override
	public AffineTransform getPositionalTransform(long currentTimeInMillans) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// This takes the same lock again, which ReentrantLock allows. The transform is
			// translate then rotate, so local drawing follows the fleet's heading.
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
		final Planet linkedPlanet = fleet.getLinkedPlanet();
		final Orbitable orbiting = fleet.getOrbiting();
		final OrbitalResourceField orbitingResourceField = fleet.getOrbitingResourceField();

		// The follow-on task copies where the target is held: linked planet first, then orbit,
		// then resource field. With none of these the rendezvous has no follow-on task.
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

	public void rendezvous(Fleet fleet, RendezvousAction action, FleetTaskCallback callback) {
        // A null or destroyed target clears the current task rather than keeping it.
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
	
	public void buildOrbital(OrbitalResourceField asteroidField, ResourceType resourceType) {
		BuildStationTask postTask = new BuildStationTask(this, context, MANUAL_TASK_CALLBACK, asteroidField, resourceType);
		setTask(new EnterAsteroidFieldTask(this, context, MANUAL_TASK_CALLBACK, asteroidField, postTask));
	}

	public void buildOrbital(Orbitable orbitable) {
		// When already linked to the orbitable, building starts at once. Otherwise the fleet first
		// orbits it, with a star needing its own orbit task.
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
		// When already linked to the planet, building starts at once. Otherwise the fleet first
		// enters a relative orbit of it.
		if (this.getLinkedPlanet() == planet) {
			setTask(new BuildBaseTask(this, context, MANUAL_TASK_CALLBACK, planet, resourceType));
		} else {
			final BuildBaseTask postTask = new BuildBaseTask(this, context, MANUAL_TASK_CALLBACK, planet, resourceType);
			setTask(new RelativeOrbitTask(this, context, MANUAL_TASK_CALLBACK, planet, postTask));
		}
	}
	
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

	public void jump(InterSystemLink starLink) {
        setTask(new ArterialJumpTask(this, context, MANUAL_TASK_CALLBACK, starLink, null, null));
	}

	public DeepSpaceKey calcJumpTowards(SolarModel solarModel) {
		// The origin is this fleet's current solar model.
		return calcJumpTowards(this.solarModel, solarModel);
	}

	public DeepSpaceKey calcJumpTowards(SolarModel solarModel, SolarModel solarModel2) {
		// Within jump range, with 0.01 of tolerance, null is returned for a system destination,
		// meaning no intermediate point. Beyond range, the point lies along the bearing at
		// jumpDriveRange * 20000 from the origin.
		if (solarModel.getStraightLineDistance(new Point2D.Double(solarModel2.getX(), solarModel2.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return null;
		} else {
			//we need to jump to a position in deep space at max range
			double destination = MotionPlan.getBearing(solarModel2.getX()- solarModel.getX(), solarModel2.getY() - solarModel.getY());
			final double range = fleetCapabilities.jumpDriveRange * 20000.0;
			double targetx = solarModel.getX() + (range * Math.cos(destination));
			double targety = solarModel.getY() + (range * Math.sin(destination));
			DeepSpaceKey key = new DeepSpaceKey(targetx, targety);
			return key;
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey, SolarModel solarModel) {
		// This is the same rule as above, but the origin is a deep-space position.
		if (deepSpaceKey.getStraightLineDistance(new Point2D.Double(solarModel.getX(), solarModel.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return null;
		} else {
			//we need to jump to a position in deep space at max range
			double destination = MotionPlan.getBearing(solarModel.getX() - deepSpaceKey.getX(), solarModel.getY() - deepSpaceKey.getY());
			final double range = fleetCapabilities.jumpDriveRange * 20000.0;
			double targetx = deepSpaceKey.getX() + (range * Math.cos(destination));
			double targety = deepSpaceKey.getY() + (range * Math.sin(destination));
			DeepSpaceKey key = new DeepSpaceKey(targetx, targety);
			return key;
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey) {
		return calcJumpTowards(this.solarModel, deepSpaceKey);
	}

	public DeepSpaceKey calcJumpTowards(SolarModel solarModel, DeepSpaceKey deepSpaceKey) {
		// Within range the destination key itself is returned, not null, unlike the
		// system-destination overloads.
		if (solarModel.getStraightLineDistance(new Point2D.Double(deepSpaceKey.getX(), deepSpaceKey.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return deepSpaceKey;
		} else {
			//we need to jump to a position in deep space at max range
			double destination = MotionPlan.getBearing(deepSpaceKey.getX() - solarModel.getX(), deepSpaceKey.getY() - solarModel.getY());
			final double range = fleetCapabilities.jumpDriveRange * 20000.0;
			double targetx = solarModel.getX() + (range * Math.cos(destination));
			double targety = solarModel.getY() + (range * Math.sin(destination));
			DeepSpaceKey key = new DeepSpaceKey(targetx, targety);
			return key;
		}
	}

	public DeepSpaceKey calcJumpTowards(DeepSpaceKey deepSpaceKey, DeepSpaceKey destinationDeepSpaceKey) {
		// Within range the destination key is returned. Otherwise a point in its direction at
		// jumpDriveRange * 20000 from the origin is returned.
		if (deepSpaceKey.getStraightLineDistance(new Point2D.Double(destinationDeepSpaceKey.getX(), destinationDeepSpaceKey.getY())) <= fleetCapabilities.jumpDriveRange + 0.01) {
			return destinationDeepSpaceKey;
		} else {
			double destination = MotionPlan.getBearing(destinationDeepSpaceKey.getX() - deepSpaceKey.getX(), destinationDeepSpaceKey.getY() - deepSpaceKey.getY());
			final double range = fleetCapabilities.jumpDriveRange * 20000.0;
			double targetx = deepSpaceKey.getX() + (range * Math.cos(destination));
			double targety = deepSpaceKey.getY() + (range * Math.sin(destination));
			DeepSpaceKey key = new DeepSpaceKey(targetx, targety);
			return key;
		}
	}

	public void transfuseJump(SolarModel solarModel) {
		FleetTask task = calculateTransfuseJump(solarModel, null, MANUAL_TASK_CALLBACK);
		// A null task leaves the current task in place.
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

	public FleetTask calculateBestJump(SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		// With no jump range, null is returned and callers keep their current task.
		if (fleetCapabilities.jumpDriveRange <= 0d) return null; //without any jump capabilities, no jump is possible
		
		// A faction controller, when there is one, replaces the fleet's own route constraint. The
		// faction must be non-null.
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
	
	public JumpTask calculateTransfuseJump(SolarModel originSolarModel, SolarModel solarModel, FleetTask postTask, FleetTaskCallback callback) {
		// A destroyed fleet gives null without an alert. A fleet that cannot jump raises the alert
		// and gives null.
		if (isDestroyed()) return null;
		if (!isJumpCapable()) {
			raiseJumpIncapableAlert();
			return null;
		}

		JumpTask jumpTask = null;
		// A deep-space volume gets a deep-space task aimed at its key. Any other volume gets a
		// system task. The intermediate may be null when the system is within range.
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

	private JumpTask getTransfuseJumpTask(SolarModel origin, Point2D.Double position, FleetTask postTask) {
		JumpTask task = null;
		// With no jump range, no task is built, so the caller keeps its current task.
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

	public void generalJump(Point2D.Double position, FleetTask postTask) {
		JumpTask task = getGeneralJumpTask(solarModel, position, routeConstraint, postTask);
		if (task != null) {
			setTask(task);
		}
	}


}
