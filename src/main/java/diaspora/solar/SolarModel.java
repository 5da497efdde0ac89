/*
 * Models one star system. The constructor builds it once from a SystemInitialConfiguration: it
 * creates the stars, resource fields, planets and satellites, and tallies counts, resource zones
 * and types, indigenous life, remarks, AI support and two brief summary codes. At runtime every
 * SolarObject in the system, fleets included, is added and removed under the shared BigLock.
 * Adding or removing a fleet recomputes the system attitude, the primary and sovereign factions,
 * sovereignty claims, encroachment demands and the player's SEW range, then notifies listeners.
 * Two searches find routes: an A* search over arterial links only, and a mixed search that also
 * counts transfuse jumps. Equality, hashing and ordering all go by uid.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.demand.DefaultFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandType;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.generator.LinkInitialConfiguration;
import diaspora.galactic.generator.PlanetInitialConfiguration;
import diaspora.galactic.generator.StarInitialConfiguration;
import diaspora.galactic.generator.SystemInitialConfiguration;
import diaspora.galactic.generator.SystemResourceFieldInitialConfiguration;
import diaspora.galactic.generator.VisitablePlanetInitialConfiguration;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.galactic.object.StealthyVolume;
import diaspora.galactic.object.Volume;
import diaspora.game.GameState;
import diaspora.info.InfoFrame;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.GasGiant;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.LabelProperties;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.PolarPosition;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.Star;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.tree.DefaultSolarObjectTreeNode;
import diaspora.swing.AbstractHistoryItem;
import diaspora.util.BoundedPriorityQueue;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class SolarModel implements Comparable<SolarModel> {
    /**
     * Orders objects for painting with the highest draw depth first, so shallower objects paint
     * over it. Equal depths fall back to hashCode, so distinct objects of the same depth are both
     * kept in a TreeSet instead of being merged as equal.
     */
    private final static Comparator<SolarObject> DRAW_COMPARATOR = new Comparator<SolarObject>() {
        @Override
        public int compare(SolarObject a, SolarObject b) {
            if(a==b) return 0;
            if(a.getDrawDepth()==b.getDrawDepth()) {
                return (a.hashCode()>b.hashCode()) ? 1 : -1;
            }
            else if(a.getDrawDepth()>b.getDrawDepth()) return -1;
            else return 1;
        }
    };
	/**
	 * Every object installed through add, in SolarObject's natural order; drawObjects is a
	 * depth-ordered copy derived from it.
	 */
	private final Set<SolarObject> solarObjects = new TreeSet<SolarObject>();
	/**
	 * Null means stale. add and remove reset it, and draw rebuilds it from solarObjects on its
	 * next call.
	 */
	private Set<SolarObject> drawObjects = null;
	private final String backgroundURL;
	private final DiasporaContext context;
	/**
	 * Loaded on first getBackground call; it stays null after a failed load, so the load is
	 * retried on the next call.
	 */
	private Image background;
	private final String uid;
	private String name;
	/**
	 * A player-given name overrides every other name in getName; loaded from the context by uid at
	 * construction.
	 */
	private String playerName;
	/**
	 * Shown by getName only while no player name is set and the system is player scanned.
	 */
	private String aiName;
	private Volume volume;
	private final boolean starterSystem;
	private SolarModelHistoryItem historyItem;
	/**
	 * Sum of the masses of all created stars; the divisor in getSolarOrbitalPeriod depends on it.
	 */
	private int solarMass;
	private OrbitableStar primaryStar;
	/**
	 * The first planet, recorded only when the system has no star at all.
	 */
	private Planet roguePlanet;
	private List<SolarObject> systemObjects = new LinkedList<SolarObject>();
	private List<RockyPlanet> rockyPlanets = new LinkedList<RockyPlanet>();
	private List<GasGiant> gasGiants = new LinkedList<GasGiant>();
	private List<Satellite> satellites = new LinkedList<Satellite>();
	/**
	 * Incremented once per createStar call, so it equals the number of star configurations.
	 */
	private int stars;
	private Set<String> resourceFields = new TreeSet<String>();
	private String briefResourceFields = "";
	private String briefSystem = "";
	/**
	 * briefSystem plus a trailing asterisk when the system has any remarks; getBriefSystem shows
	 * it only to a scanning player or in wizard mode.
	 */
	private String visitedBriefSystem = "";
	/**
	 * Cleared at the start of each draw, filled by the objects' drawSelf calls, then painted after
	 * every object so labels sit on top.
	 */
	private final List<LabelProperties> labelList = new LinkedList<LabelProperties>();
	private OrbitalResourceField filamentField = null;
	private OrbitalResourceField innerAsteroidBelt = null;
	private OrbitalResourceField outerAsteroidBelt = null;
	private List<OrbitalResourceField> planetaryRings = new LinkedList<OrbitalResourceField>();
	/**
	 * Only systems joined to this one by an InterSystemLink; getArterialRouteTo walks this set.
	 */
	private final Set<SolarModel> arterialLinkedModels = new HashSet<SolarModel>();
	private final List<InterSystemLink> arterialLinks = new LinkedList<InterSystemLink>();
	/**
	 * Holds every arterial neighbour plus any system added by addAIAdjacentModel; getMixedRouteTo
	 * walks this wider set.
	 */
	private final Set<SolarModel> aiAdjacentModels = new HashSet<SolarModel>();
	private final double x;
	private final double y;
	private final SolarModelFleets fleets = new SolarModelFleets();
	private double sewRange = 0;
	private Attitude systemAttitude = Attitude.Allied;
	/**
	 * Factions with at least one sovereign fleet here, rebuilt from scratch by each
	 * recalcPrimaryFaction.
	 */
	private Set<Faction> occupyingFactions = new TreeSet<Faction>();
	/**
	 * At most one claim per faction; addSovereigntyClaim keeps the earliest one.
	 */
	private Map<Faction, SovereigntyClaim> sovereigntyClaims = new TreeMap<Faction, SovereigntyClaim>();
	private SovereigntyClaim conquestClaim = null;
	private final SystemInitialConfiguration initialConfig;
	/**
	 * Copy-on-write, so listener loops iterate a snapshot and a listener may add or remove
	 * listeners during a notification without breaking the loop.
	 */
	private final CopyOnWriteArraySet<SolarModelListener> listeners = new CopyOnWriteArraySet<SolarModelListener>();
	private long lastDrawnMillis = 0L;
	private SolarModelInfoGenerator infoGenerator;
	/**
	 * Kept sorted and free of duplicates by addRemarks; allRemarks is its comma-joined text and
	 * stays null until the first remark arrives.
	 */
	private String[] remarks = new String[0];
	private String allRemarks;
	private Faction primaryFaction = null;
	private Faction primarySovereign = null;
	/**
	 * At most one encroachment demand per faction.
	 */
	private final Map<Faction, FactionDemand> encroachmentDemands = new TreeMap<Faction, FactionDemand>();
	private final Map<String, ResourceZone> resourceZones = new TreeMap<String, ResourceZone>();
	private final EnumSet<ResourceType> resourceTypes = EnumSet.noneOf(ResourceType.class);
	private final EnumSet<IndigenousLife> indigenousLife = EnumSet.noneOf(IndigenousLife.class);
	/**
	 * Base of 300, raised by each rocky planet, satellite and resource field; getAISupport scales
	 * it.
	 */
	private long aiSupport = 300L;
	/**
	 * Accepts every system; each routing method substitutes it for a null constraint.
	 */
	private static final RouteConstraint NULL_CONSTRAINT = new RouteConstraint() {
		@Override
		public boolean accepts(SolarModel solarModel) {
			return true;
		}
	};
	/**
	 * Divisor that turns straight-line parsecs into the mixed-route heuristic, e.g. 25 pc to go
	 * gives 2.5.
	 */
	private static final double HEURISTIC_JUMP_PC = 10.0d;
	private InfoFrame lastInfoFrame;
	private boolean watched = false;

	public SolarModel(DiasporaContext context, final SystemInitialConfiguration initialConfig) {
		super();
		this.initialConfig = initialConfig;
		this.context = context;
		starterSystem = initialConfig.isStarterSystem();
		uid = initialConfig.getUID();
		name = initialConfig.getBaseName();
		playerName = context.getPlayerObjectName(uid);
		aiName = context.getAIObjectName(uid);
		backgroundURL = initialConfig.getBackgroundURL();
		x = initialConfig.getX();
		y = initialConfig.getY();
		// Runs last because creating the system's objects needs context and the identity fields
		// set above. volume is still null here, so fleets cannot be added before setVolume is
		// called.
		initSolarSystem(initialConfig);
	}

	public void addSolarModelListener(SolarModelListener listener) {
		listeners.add(listener);
	}

	public void removeSolarModelListener(SolarModelListener listener) {
		listeners.remove(listener);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public boolean isStarterSystem() {
		return starterSystem;
	}

	public double getProportionalDistanceFromCentre() {
		return initialConfig.getProportionalDistanceFromCentre();
	}

	/**
	 * Each end of a link calls this for its own side. It registers the foreign system in both
	 * neighbour sets and installs a new link object here. It then pairs that object with the
	 * foreign system's link back to this one, if it exists. So whichever end is added second does
	 * the pairing, in both directions.
	 */
	public void addArterialLink(SolarModel foreignModel, LinkInitialConfiguration linkConfig) {
		this.arterialLinkedModels.add(foreignModel);
		this.aiAdjacentModels.add(foreignModel);
		final InterSystemLink ourLink = new InterSystemLink(linkConfig, foreignModel);
		ourLink.init(context);
		addSolarObject(ourLink);
		this.arterialLinks.add(ourLink);
		this.systemObjects.add(ourLink);
		for(InterSystemLink si : foreignModel.arterialLinks) {
			if(si.getForeignSystem()==this) {
				si.link(ourLink);
				ourLink.link(si);
			}
		}
	}

	public void addAIAdjacentModel(SolarModel adjacentModel) {
		this.aiAdjacentModels.add(adjacentModel);
	}

	/**
	 * Linear search by identity; null when no arterial link leads to foreignSystem.
	 */
	public InterSystemLink getArterialLink(SolarModel foreignSystem) {
		for(InterSystemLink si : arterialLinks)
			if(si.getForeignSystem()==foreignSystem)
				return si;
		return null;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<SolarModel> getArterialLinkedModels() {
		return arterialLinkedModels;
	}

	public Set<SolarModel> getAIAdjacentModels() {
		return aiAdjacentModels;
	}

	/**
	 * Euclidean distance in galaxy coordinates, divided by GalacticModel.PARSEC to give parsecs;
	 * the two overloads below compute it the same way.
	 */
	public double getStraightLineDistance(DeepSpaceKey key) {
		double dx = key.getX() - getX();
		double dy = key.getY() - getY();
		double d = Math.sqrt((dx*dx)+(dy*dy));
		d /= GalacticModel.PARSEC;
		return d;
	}

	public double getStraightLineDistance(SolarModel model) {
		if(model==this) return 0.0d;
		double dx = model.getX()-getX();
		double dy = model.getY()-getY();
		double d = Math.sqrt((dx*dx)+(dy*dy));
		d /= GalacticModel.PARSEC;
		return d;
	}

	public double getStraightLineDistance(Point2D.Double destination) {
		double dx = destination.getX()-getX();
		double dy = destination.getY()-getY();
		double d = Math.sqrt((dx*dx)+(dy*dy));
		d /= GalacticModel.PARSEC;
		return d;
	}

	public LinkedList<SolarModel> getGeneralRouteTo(DeepSpaceKey basekey, double jumpDistance) {
		return getGeneralRouteTo(basekey, jumpDistance, NULL_CONSTRAINT);
	}

	/**
	 * Routes toward a deep-space point. The mixed search runs to the system of the linked volume
	 * nearest the key, and the last straight leg is then counted in jumps. Example: 25 pc away
	 * with jumpDistance 10 gives a budget of 3. A found route [this, A] ending 4 pc from the key
	 * with no transfuse jumps costs 2+1+0=3, which is not below 3, so an empty list is returned.
	 */
	public LinkedList<SolarModel> getGeneralRouteTo(DeepSpaceKey basekey, double jumpDistance, RouteConstraint constraint) {
		if(constraint==null) constraint = NULL_CONSTRAINT;
		if(jumpDistance<=0.0d) return new LinkedList<SolarModel>();
		// Jump budget for flying straight there. A route is returned only if it needs strictly
		// fewer jumps.
		int jumpsRemaining = (int) Math.ceil(getStraightLineDistance(basekey) / jumpDistance);
		final Volume nearest = context.getGalacticModel().getNearestLinkedVolume(basekey);
		if(nearest==null) return new LinkedList<SolarModel>();
		final SolarModel nearestModel = nearest.getSolarModel();
		MixedRoute newRoute = getMixedRouteTo(nearestModel, constraint, jumpDistance, jumpsRemaining);
		if((newRoute!=null)&&(newRoute.getNumberOfWaypoints()>0)) {
			LinkedList<SolarModel> route = newRoute.getRoute();
			// Route size counts the starting system as well, then one jump per final-leg step and
			// every transfuse jump.
			int totalJumps = route.size() + (int)Math.ceil(nearestModel.getStraightLineDistance(basekey)/jumpDistance) + newRoute.transfuseJumps;
			// We subtract one of the last waypoints as redundant if it was transfused
			if(newRoute.lastTransfuseJumps!=0) if(route.size()>0) route.removeLast();
			if(totalJumps<jumpsRemaining) {
				return route;
			} else {
				return new LinkedList<SolarModel>();
			}
		} else {
			return new LinkedList<SolarModel>();
		}
	}

	/**
	 * Same budget rule for a system destination. Mixed routes always start with this system, so
	 * one is subtracted for it. Example: 30 pc with jumpDistance 10 gives a budget of 3; route
	 * [this, A, dest] with no transfuse jumps costs 3-1=2 and is returned.
	 */
	public LinkedList<SolarModel> getGeneralRouteTo(SolarModel destination, double jumpDistance, RouteConstraint constraint) {
		if(constraint==null) constraint = NULL_CONSTRAINT;
		if(jumpDistance<=0.0d) return new LinkedList<SolarModel>();
		int jumpsRemaining = (int) Math.ceil(getStraightLineDistance(destination) / jumpDistance);
		MixedRoute newRoute = getMixedRouteTo(destination, constraint, jumpDistance, jumpsRemaining);
		if((newRoute!=null)&&(newRoute.getNumberOfWaypoints()>0)) {
			LinkedList<SolarModel> route = newRoute.getRoute();
			int totalJumps = route.size() + newRoute.transfuseJumps;
			if(route.peekFirst()==this) totalJumps--;
			if(totalJumps<jumpsRemaining) {
				return route;
			} else {
				return new LinkedList<SolarModel>();
			}
		} else {
			return new LinkedList<SolarModel>();
		}
	}

	/**
	 * Best-first A* search over AI-adjacent systems. Each leg adds 1 to pathCost. A leg without an
	 * arterial link accepted at both ends also adds ceil(d/jumpDistance)-1 transfuse jumps. The
	 * heuristic is the remaining straight-line pc divided by 10. Every expansion also queues a
	 * direct leg to the destination. Returns null when no linked volume is near this system, when
	 * the cheapest entry exceeds jumpsRemaining, or when the frontier empties. The queue is
	 * bounded at 10000 entries.
	 */
	public MixedRoute getMixedRouteTo(SolarModel destination, RouteConstraint constraint, double jumpDistance, int jumpsRemaining) {
		if(constraint==null) constraint = NULL_CONSTRAINT;
		Set<SolarModel> explored = new HashSet<SolarModel>(); // Closed list, nodes already explored
		BoundedPriorityQueue<MixedRoute> frontier = new BoundedPriorityQueue<MixedRoute>(10000); // Open list, next nodes to explore
		final Volume nearest = context.getGalacticModel().getNearestLinkedVolume(getVolume());
		if(nearest==null) return null; // No linked volume near our own volume
		// Start route holding only this system, e.g. 40 pc to the destination gives a heuristic of
		// 4.0.
		MixedRoute bestRoute = new MixedRoute(this, getStraightLineDistance(destination)/HEURISTIC_JUMP_PC);
		final SolarModel nearestModel = nearest.getSolarModel();
		if(nearestModel!=this) {
			double d = getStraightLineDistance(nearestModel);
			// The first hop goes to the nearest linked system by transfuse jumps, one per
			// intermediate stop. For d=25 and jumpDistance 10 that is ceil(2.5)-1=2.
			bestRoute = bestRoute.append(nearestModel, nearestModel.getStraightLineDistance(destination)/HEURISTIC_JUMP_PC, ((int)Math.ceil(d/jumpDistance))-1, jumpDistance);
		}
		frontier.add(bestRoute);
		int loops = 0;
		while(!frontier.isEmpty()) {
			// After more than 100,000 iterations there is either no route available, or it is so far away it doesn't matter
			if(loops++>100000) {
				System.out.println(getName()+" -> "+destination.getName()+" (jump="+jumpDistance+") route finding aborted, too many iterations.");
				System.out.println("best="+frontier.remove());
				System.out.println("currentCompleteBest="+bestRoute);
				// bestRoute here is the most recently queued direct-to-destination candidate, not
				// necessarily the cheapest one.
				return bestRoute;
			}
			MixedRoute best = frontier.remove();
			// Gives up as soon as the entry with the lowest total estimate already spends more
			// jumps than the budget.
			if((best.pathCost+best.transfuseJumps)>jumpsRemaining) {
				return null;
			}
			final SolarModel bestLast = best.getLastSystem();
			if(bestLast==destination) {
				/**
				 * We have solved the shortest Mixed Route
				 */
				return best;
			}
			explored.add(bestLast);
			for(SolarModel successor : bestLast.getAIAdjacentModels()) {
				if(explored.contains(successor)) continue; // We already went this way
				// The destination is exempt from the constraint, so a rejected system can still be
				// the end of a route.
				if(constraint.accepts(bestLast)&&(successor==destination||constraint.accepts(successor))&&bestLast.getArterialLink(successor)!=null) { // Arterial link accepted by the constraint at both ends
					frontier.add(best.append(successor, successor.getStraightLineDistance(destination)/HEURISTIC_JUMP_PC, 0, jumpDistance));
				} else { // Otherwise the successor is reached by transfuse jumps
					double d = bestLast.getStraightLineDistance(successor);
					// Example: a 12 pc gap with jumpDistance 10 costs ceil(1.2)-1=1 transfuse
					// jump.
					frontier.add(best.append(successor, successor.getStraightLineDistance(destination)/HEURISTIC_JUMP_PC, ((int)Math.ceil(d/jumpDistance))-1, jumpDistance));
				}
			}
			// Finally try and go directly from bestLast to the destination
			{
				double d = bestLast.getStraightLineDistance(destination);
				// Heuristic 0 because this candidate already ends at the destination; keeping it
				// in bestRoute gives the iteration-limit exit something to return.
				bestRoute = best.append(destination, 0, ((int)Math.ceil(d/jumpDistance))-1, jumpDistance);
				frontier.add(bestRoute);
			}
		}
		return null;
	}

	/**
	 * A* search over arterial links only. Path cost is the sum of each hop's straight-line
	 * parsecs, and the heuristic is the straight-line distance to the destination. The list runs
	 * from this system to the destination, and is just [this] when they are the same. Returns null
	 * for a destination in a StealthyVolume or one that cannot be reached. The starting system is
	 * never checked against the constraint.
	 */
	public LinkedList<SolarModel> getArterialRouteTo(SolarModel destination, RouteConstraint constraint) {
		if(constraint==null) constraint = NULL_CONSTRAINT;
		if(destination.getVolume() instanceof StealthyVolume) return null;
		Set<SolarModel> explored = new HashSet<SolarModel>(); // Closed list, nodes already explored
		PriorityQueue<ArterialRoute> frontier = new PriorityQueue<ArterialRoute>(); // Open list, next nodes to explore
		frontier.add(new ArterialRoute(this, getStraightLineDistance(destination)));
		while(!frontier.isEmpty()) {
			ArterialRoute best = frontier.remove();
			final SolarModel bestLast = best.getLastSystem();
			if(bestLast==destination) return best.getRoute(); // We have solved this
			explored.add(bestLast);
			for(SolarModel successor : bestLast.getArterialLinkedModels()) {
				if(explored.contains(successor)) continue; // We already went this way
				// Intermediate systems must satisfy the constraint; the destination is exempt.
				if(successor!=destination&&constraint.accepts(successor)==false) continue; // We don't accept this node in a route
				frontier.add(best.append(successor, bestLast.getStraightLineDistance(successor), successor.getStraightLineDistance(destination)));
			}
		}
		return null;
	}

	public String getUID() {
		return uid;
	}

	/**
	 * False until setVolume has given this model a volume.
	 */
	public boolean isPlayerScanned() {
		return volume!=null&&volume.isPlayerScanned();
	}

	public boolean isPlayerMonitored() {
		return volume!=null&&volume.isPlayerMonitored();
	}

	public String getCatalogName() {
		return name;
	}

	/**
	 * Priority: player name, then AI name once scanned, then the catalogue base name.
	 */
	public String getName() {
		if(playerName!=null) return playerName;
		if(isPlayerScanned()) if(aiName!=null) return aiName;
		return name;
	}

	/**
	 * Loads the image synchronously from the classpath, with a MediaTracker on the component
	 * blocking until it finishes. A tracker error or any exception gives null.
	 */
	private final Image initBackground(Component component) {
		final URL url = getClass().getClassLoader().getResource(backgroundURL);
		Image image;
		try {
			image = Toolkit.getDefaultToolkit().getImage(url);
			// Always wait before returning
			MediaTracker tracker = new MediaTracker(component);
			tracker.addImage(image, 0);
			tracker.waitForID(0);
			if(tracker.isErrorID(0)) {
				image = null;
			}
		} catch(Exception x) {
			image = null;
		}
		return image;
	}

	/**
	 * Increments the star count before building the star, and installs it both as a solar object
	 * and in systemObjects.
	 */
	private final OrbitableStar createStar(StarInitialConfiguration orbitalStarConfig) {
		stars++;
		final OrbitableStar ourStar = new OrbitableStar(orbitalStarConfig);
		ourStar.init(context);
		new DefaultSolarObjectTreeNode(ourStar);
		addSolarObject(ourStar);
		systemObjects.add(ourStar);
		return ourStar;
	}

	/**
	 * Merges new remarks into the sorted, duplicate-free array and rebuilds the joined text. An
	 * empty set leaves both untouched. Example: ["b"] plus {"a","b"} gives ["a","b"] and "a, b".
	 */
	private void addRemarks(Set<String> newRemarks) {
		if(newRemarks.size()>0) {
			TreeSet<String> tmp = new TreeSet<String>(Arrays.asList(remarks));
			tmp.addAll(newRemarks);
			StringBuilder sb = new StringBuilder();
			for(String s : tmp) sb.append(s).append(", ");
			// Drops the trailing ", " left by the loop.
			this.allRemarks = sb.substring(0, sb.length()-2);
			this.remarks = tmp.toArray(new String[tmp.size()]);
		}
	}

	public boolean hasResource(ResourceType resourceType) {
		return resourceTypes.contains(resourceType);
	}

	public boolean hasLife(IndigenousLife indigenousLifeType) {
		return indigenousLife.contains(indigenousLifeType);
	}

	/**
	 * A visitable configuration becomes a RockyPlanet, contributing AI support, resource zones,
	 * resource types, life and remarks. Any other configuration becomes a GasGiant, contributing
	 * only remarks. Satellites are created after the planet is installed, so their parent is
	 * already in the system.
	 */
	private final Planet createPlanet(PlanetInitialConfiguration planetConfig) {
		final Planet ourPlanet;
		if(planetConfig instanceof VisitablePlanetInitialConfiguration) {
			RockyPlanet rockyPlanet = new RockyPlanet((VisitablePlanetInitialConfiguration)planetConfig);
			rockyPlanets.add(rockyPlanet);
			aiSupport+=rockyPlanet.getAISupport();
			ourPlanet = rockyPlanet;
			addRemarks(rockyPlanet.getRemarks());
			for(ResourceZone rz : rockyPlanet.getResourceZones()) {
				resourceZones.put(rz.getUID(), rz);
				resourceTypes.add(rz.getType());
			}
			indigenousLife.addAll(rockyPlanet.getIndigenousLife());
		} else {
			GasGiant gasGiant = new GasGiant(planetConfig);
			gasGiants.add(gasGiant);
			ourPlanet = gasGiant;
			addRemarks(gasGiant.getRemarks());
		}
		ourPlanet.init(context);
		addSolarObject(ourPlanet);
		systemObjects.add(ourPlanet);
		for(VisitablePlanetInitialConfiguration satelliteConfig : planetConfig.getSatellites()) createSatellite(satelliteConfig, ourPlanet);
		return ourPlanet;
	}

	/**
	 * Installs the moon and adds its AI support, resource zones, resource types, life and remarks
	 * to the system totals.
	 */
	private final void createSatellite(VisitablePlanetInitialConfiguration satelliteConfig, Planet parentPlanet) {
		final Satellite satellite = new Satellite(satelliteConfig, parentPlanet);
		satellite.init(context);
		addSolarObject(satellite);
		systemObjects.add(satellite);
		satellites.add(satellite);
		aiSupport+=satellite.getAISupport();
		for(ResourceZone rz : satellite.getResourceZones()) {
			resourceZones.put(rz.getUID(), rz);
			resourceTypes.add(rz.getType());
		}
		indigenousLife.addAll(satellite.getIndigenousLife());
		addRemarks(satellite.getRemarks());
	}

	/**
	 * Installs the field and adds its AI support, zones and remarks. resourceFields collects type
	 * descriptions without duplicates. A second field of the same Inner, Outer or Filament type
	 * overwrites that belt reference and appends another letter.
	 */
	private final void createOrbitalResourceField(SystemResourceFieldInitialConfiguration resourceFieldConfig) {
		final OrbitalResourceField ourField = new OrbitalResourceField(resourceFieldConfig);
		ourField.init(context);
		aiSupport+=ourField.getAISupport();
		for(ResourceZone rz : ourField.getResourceZones()) {
			resourceZones.put(rz.getUID(), rz);
			resourceTypes.add(rz.getType());
		}
		addRemarks(ourField.getRemarks());
		addSolarObject(ourField);
		systemObjects.add(ourField);
		resourceFields.add(resourceFieldConfig.getType().getDescription());
		switch(resourceFieldConfig.getType()) {
		case Inner:
			briefResourceFields+="I";
			innerAsteroidBelt = ourField;
			break;
		case Outer:
			briefResourceFields+="O";
			outerAsteroidBelt = ourField;
			break;
		case Ring:
			planetaryRings.add(ourField);
			break;
		case Filament:
			briefResourceFields+="F";
			filamentField = ourField;
			break;
		}
	}

	/**
	 * Stars are created first so primaryStar is known when planets decide on a rogue planet. The
	 * brief code has two parts. The star part is one symbol for no stars, the star type name for
	 * one star, and another symbol for several. The suffix is + for planets and belts, the second
	 * symbol for planets only, = for belts only, and - for neither.
	 */
	private final void initSolarSystem(SystemInitialConfiguration initialConfig) {
		final Iterator<StarInitialConfiguration> starConfigIterator = initialConfig.getStars().iterator();
		if(starConfigIterator.hasNext()) {
			primaryStar = createStar(starConfigIterator.next());
			solarMass+=primaryStar.getMass();
			while(starConfigIterator.hasNext()) {
				final Star additionalStar = createStar(starConfigIterator.next());
				solarMass+=additionalStar.getMass();
			}
		}

		// Only Inner and Ring fields count as asteroids for the brief code; Outer and Filament
		// fields do not.
		boolean asteroid = false;
		for(SystemResourceFieldInitialConfiguration resourceFieldConfig : initialConfig.getResourceFields()) {
			switch(resourceFieldConfig.getType()) {
				case Inner:
				case Ring:
					asteroid = true;
				break;
			}
			createOrbitalResourceField(resourceFieldConfig);
		}

		for(PlanetInitialConfiguration planetConfig : initialConfig.getPlanets()) {
			Planet planet = createPlanet(planetConfig);
			if(primaryStar==null&&roguePlanet==null) {
				roguePlanet = planet;
			}
		}
		switch(stars) {
		case 0:
			briefSystem = "\u2205";
			break;
		case 1:
			// primaryStar cannot be null here, because stars is 1 only after createStar has set
			// it.
			briefSystem = primaryStar.getStarType().name();
			break;
		default:
			briefSystem = "\u2299";
			break;
		}
		if((initialConfig.getPlanets().size()>0)&&(asteroid==true)) {
			briefSystem+="+";
		} else if(initialConfig.getPlanets().size()>0) {
			briefSystem+="\u2234";
		} else if(asteroid==true) {
			briefSystem+="=";
		} else {
			briefSystem+="-";
		}
		// By this point remarks hold those of every planet, satellite and resource field.
		if(remarks.length>0) {
			visitedBriefSystem=briefSystem+"*";
		} else {
			visitedBriefSystem=briefSystem;
		}
	}

	/**
	 * An unscanned system shows only the star-and-body code. Otherwise abandoned fleets add an
	 * asterisk, and without them the visited code is shown, which is starred when remarks exist.
	 */
	public String getBriefSystem() {
		if(isPlayerScanned()||context.isWizardMode()) {
			if(getAbandonedFleets().size()>0) {
				return briefSystem+"*";
			} else {
				return visitedBriefSystem;
			}
		} else {
			return briefSystem;
		}
	}

	public double getSolarMass() {
		return solarMass;
	}

	/**
	 * period = divisor * r^1.5, where divisor = max(10, 1,000,000 / solarMass). Example: mass
	 * 50,000 gives divisor 20, and r=4 gives 20*8=160. Mass 200,000 gives 5, which is clamped up
	 * to 10. A mass of 0 makes the divisor infinite.
	 */
	public final long getSolarOrbitalPeriod(double orbitalRadius) {
		double divisor = Math.max(10.0d, 1000000.0d/solarMass);
		// Kepler's third law of planetary motion, planetary period is proportional to the mean orbital distance^1.5
		return (long)(divisor*(Math.pow(Math.pow(orbitalRadius, 3.0d), 0.5d)));
	}

	public Image getBackground(Component component) {
		if(background==null) background = initBackground(component);
		return background;
	}

	/**
	 * Does nothing when the object is already here. Otherwise the object is added here before it
	 * is removed from its old model, and only then pointed at this model. A fleet triggers the
	 * faction bookkeeping in add.
	 */
	public void addSolarObject(SolarObject ourOrbitalObject) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			final SolarModel oldSolarModel = ourOrbitalObject.getSolarModel();
			if(oldSolarModel!=null&&oldSolarModel==this) return; // Already installed
			add(ourOrbitalObject);
			if(oldSolarModel!=null) oldSolarModel.remove(ourOrbitalObject);
			ourOrbitalObject.setSolarModel(this);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * True when any faction with fleets here regards the given faction as hostile, judged by that
	 * other faction's relation.
	 */
	private boolean areHostilesPresent(Faction faction) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			for(Faction otherFaction : fleets.getFactions()) {
				if(otherFaction.getRelationTo(faction).isHostile()) return true;
			}
		} finally {
			lock.unlock();
		}
		return false;
	}

	/**
	 * Invalidates the draw cache. For a fleet, the attitude is recomputed only when
	 * SolarModelFleets reports a new faction sequence number, while primary faction and demands
	 * are recomputed on every call. volume must already be set when a non-player fleet arrives.
	 */
	private final void add(SolarObject ourOrbitalObject) {
		solarObjects.add(ourOrbitalObject);
		drawObjects = null;
		if(ourOrbitalObject instanceof Fleet) {
			final Fleet fleet = (Fleet)ourOrbitalObject;
			final long currentSequenceNumber = fleets.getFactionSequenceNumber();
			fleets.add(fleet);
			if(fleets.getFactionSequenceNumber()!=currentSequenceNumber) {
				recalcSystemAttitude();
			}
			recalcPrimaryFaction();
			if(fleet.getFaction().isPlayerFaction()) {
				recalcPlayerSEWRange();
			} else if(volume.isPlayerMonitored()) volume.monitoredFleetAdded(fleet);
			for(SolarModelListener l : listeners) l.fleetAdded(this, fleet);
		}
	}

	/**
	 * Mirrors add: same cache reset, recalculations and volume notification, but ends with
	 * fleetRemoved.
	 */
	private final void remove(SolarObject ourOrbitalObject) {
		solarObjects.remove(ourOrbitalObject);
		drawObjects = null;
		if(ourOrbitalObject instanceof Fleet) {
			final Fleet fleet = (Fleet)ourOrbitalObject;
			final long currentSequenceNumber = fleets.getFactionSequenceNumber();
			fleets.remove(fleet);
			if(fleets.getFactionSequenceNumber()!=currentSequenceNumber) {
				recalcSystemAttitude();
			}
			recalcPrimaryFaction();
			if(fleet.getFaction().isPlayerFaction()) {
				recalcPlayerSEWRange();
			} else if(volume.isPlayerMonitored()) volume.monitoredFleetRemoved(fleet);
			for(SolarModelListener l : listeners) l.fleetRemoved(this, fleet);
		}
	}

	/**
	 * The primary faction has the largest total fleet volume, and the sovereign has the largest
	 * sovereign-fleet volume. On a tie the faction met first in map order stays, because the
	 * comparison is strict. Factions that no longer occupy the system are told to drop it, and
	 * encroachment demands are then updated.
	 */
	public void recalcPrimaryFaction() {
		Faction newPrimary = null;
		double maxVolume = 0;
		Faction newSovereign = null;
		double maxSovereignVolume = 0;
		final Set<Faction> oldOccupiers = new TreeSet<Faction>(occupyingFactions);
		occupyingFactions.clear();
		for(Map.Entry<Faction, Set<Fleet>> e : fleets.getFactionFleets().entrySet()) {
			final Faction faction = e.getKey();
			double v = 0;
			double sv = 0;
			for(Fleet f : e.getValue()) {
				v+=f.getVolume();
				if(f.isSovereign()) {
					sv+=f.getVolume();
					occupyingFactions.add(faction);
					faction.addOccupiedSystem(this);
				}
			}
			if(v>0&&(newPrimary==null||v>maxVolume)) {
				newPrimary = faction;
				maxVolume = v;
			}
			if(sv>0&&(newSovereign==null||sv>maxSovereignVolume)) {
				newSovereign = faction;
				maxSovereignVolume = sv;
			}
		}
		primaryFaction = newPrimary;
		primarySovereign = newSovereign;
		// A sole occupier gets a claim stamped with the current time. addSovereigntyClaim keeps
		// any older claim, so the first occupation date survives.
		if(occupyingFactions.size()==1&&primarySovereign!=null) addSovereigntyClaim(primarySovereign, new SovereigntyClaim(context.getClock().getTimeInMillans()));
		oldOccupiers.removeAll(occupyingFactions);
		if(oldOccupiers.size()>0) {
			for(Faction f : oldOccupiers) f.removeOccupiedSystem(this);
		}
		updateEncroachmentDemands();
	}

	public void updateEncroachmentDemands() {
		final Faction playerFaction = context.getFactionManager().getPlayerFaction();
		// Demands apply only when the player and at least one other faction both occupy the
		// system. Each non-allied occupier gets a single demand raised with the player and is told
		// the system is contested. Allied occupiers have any demand withdrawn. Otherwise every
		// demand is dropped, unless the faction manager is recovering.
		if(occupyingFactions.size()>1&&occupyingFactions.contains(playerFaction)) {
			for(Faction f : occupyingFactions) {
				if(!f.isPlayerFaction()) {
					if(!f.isAlliedWithPlayer()) {
						FactionDemand existingDemand = encroachmentDemands.get(f); // Only one demand per faction
						if(existingDemand==null) {
							final FactionDemand demand = new FactionDemand(context, 0, context.getClock().getTimeInMillans(), 0L, f, new DefaultFactionDemandModel(FactionDemandType.Encroachment, "Remove static bases from " + getName()), null, this);
							encroachmentDemands.put(f, demand);
							playerFaction.addDemand(demand);
						}
						final FactionController fc = f.getFactionController();
						if(fc!=null) fc.addPlayerContestedSystem(this);
					} else {
						FactionDemand existingDemand = encroachmentDemands.remove(f);
						if(existingDemand!=null) {
							playerFaction.removeDemand(existingDemand);
						}
					}
				}
			}
		} else {
			if(encroachmentDemands.size()>0&&context.getFactionManager().isRecovering()==false) {
				// Iterates a copy so changes to the map during the loop cannot break the
				// iteration; the map is cleared afterwards.
				for(final FactionDemand demand : new LinkedList<FactionDemand>(encroachmentDemands.values())) {
					final FactionController fc = demand.getFaction().getFactionController();
					if(fc!=null) fc.removePlayerContestedSystem(this);
					playerFaction.removeDemand(demand);
				}
				encroachmentDemands.clear();
			}
		}
	}

	/**
	 * Takes the attitude with the highest ordinal among factions present, starting from Unseen;
	 * with no fleets the result is Unseen.
	 */
	public void recalcSystemAttitude() {
		Attitude lowest = Attitude.Unseen;
		for(Faction f : fleets.getFactions()) {
			if(f.getPlayerAttitude().ordinal()>lowest.ordinal()) lowest = f.getPlayerAttitude();
		}
		systemAttitude = lowest;
	}

	/**
	 * Keeps the earliest claim: an existing claim at t=100 makes a new one at t=500 return early,
	 * while equal times replace it. Listeners are notified only when the claim is stored.
	 */
	public void addSovereigntyClaim(Faction faction, SovereigntyClaim newClaim) {
		SovereigntyClaim oldClaim = sovereigntyClaims.get(faction);
		if(oldClaim!=null) if(oldClaim.getTimeInMillans()<newClaim.getTimeInMillans()) return;
		sovereigntyClaims.put(faction, newClaim);
		for(SolarModelListener l : listeners) l.sovereigntyClaimAdded(faction, newClaim);
	}

	/**
	 * Listeners hear of a removal only when a claim actually existed.
	 */
	public void removeSovereigntyClaim(Faction faction) {
		SovereigntyClaim oldClaim = sovereigntyClaims.remove(faction);
		if(oldClaim!=null) {
			for(SolarModelListener l : listeners) l.sovereigntyClaimRemoved(faction, oldClaim);
		}
	}

	/**
	 * Records the claim of the faction that conquered this system and gives that faction a
	 * sovereignty claim dated by the conquest, replacing any claim it held before.
	 */
	public void setConquestClaim(SovereigntyClaim claim) {
		conquestClaim = claim;
		sovereigntyClaims.put(claim.getFaction(), claim);
		for(SolarModelListener l : listeners) l.sovereigntyClaimAdded(claim.getFaction(), claim);
	}

	public SovereigntyClaim getConquestClaim() {
		return conquestClaim;
	}

	/**
	 * The occupying factions, claims and fleet sets returned below are live collections, not
	 * copies.
	 */
	public Set<Faction> getOccupyingFactions() {
		return occupyingFactions;
	}

	public Map<Faction, SovereigntyClaim> getSovereigntyClaims() {
		return sovereigntyClaims;
	}

	public Set<Faction> getFactionsPresent() {
		return fleets.getFactions();
	}

	public Faction getPrimaryFaction() {
		return primaryFaction;
	}

	public Faction getPrimarySovereign() {
		return primarySovereign;
	}

	public Attitude getSystemAttitude() {
		return systemAttitude;
	}

	/**
	 * True whenever the player is the primary sovereign, whatever fleets are present.
	 */
	public boolean hasHostileAlertingPlayerFleets() {
		if(primarySovereign!=null&&primarySovereign.isPlayerFaction()) return true;
		return fleets.hasHostileAlertingFleets(context.getFactionManager().getPlayerFaction());
	}

	public boolean hasPlayerFleets() {
		return hasFactionFleets(context.getFactionManager().getPlayerFaction());
	}

	public Set<Fleet> getPlayerFleets() {
		return getFactionFleets(context.getFactionManager().getPlayerFaction());
	}

	public Set<Fleet> getAbandonedFleets() {
		return getFactionFleets(context.getFactionManager().getAbandonedFaction());
	}

	public boolean hasAbandonedRuins() {
		return hasFactionFleets(context.getFactionManager().getAbandonedFaction());
	}

	public boolean hasFactionFleets(Faction faction) {
		return fleets.hasFactionFleets(faction);
	}

	public Set<Fleet> getFactionFleets(Faction faction) {
		return fleets.getFactionFleets(faction);
	}

	public SolarModelFleets getSolarModelFleets() {
		return fleets;
	}

	public Set<Fleet> getFleets() {
		return fleets.getFleets();
	}

	public Set<Fleet> getHostileFleets(Faction friendlyFaction) {
		return fleets.getHostileFleets(friendlyFaction);
	}


	public double getHostileThreat(Faction friendlyFaction) {
		return fleets.getHostileThreat(friendlyFaction);
	}

	public boolean hasHostileFleets(Faction friendlyFaction) {
		return fleets.hasHostileFleets(friendlyFaction);
	}

	/**
	 * A tracked foreign fleet is recorded as a sighting of the player, so it stays visible while
	 * the system is not monitored; once it is no longer tracked the sighting is dropped, unless
	 * the system is monitored anyway.
	 */
	public void fleetTrackedStateChanged(Fleet fleet, boolean tracked) {
		final Faction playerFaction = context.getFactionManager().getPlayerFaction();
		if(tracked) {
			playerFaction.addFleetSystemSighting(fleet, this);
		} else if(!isPlayerMonitored()) {
			playerFaction.removeFleetSystemSighting(fleet, this);
		}
		// Runs for both tracked and untracked changes, including when the sighting is kept.
		fireUpdated();
	}

	/**
	 * Largest SEW range among player fleets, or 0 when there are none; the result is pushed to the
	 * volume.
	 */
	public void recalcPlayerSEWRange() {
		double maxValue = 0.0d;
		for(Fleet f : getPlayerFleets()) {
			maxValue = Math.max(maxValue, f.getSEWRange());
		}
		volume.setPlayerSEWRange(maxValue);
	}

	public void removeSolarObject(SolarObject ourOrbitalObject) {
		removeSolarObject(ourOrbitalObject, null);
	}

	/**
	 * The object's model is cleared even if it was not in this system. The callback runs while the
	 * lock is still held.
	 */
	public void removeSolarObject(SolarObject ourOrbitalObject, SolarObjectCallback callback) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			remove(ourOrbitalObject);
			ourOrbitalObject.setSolarModel(null);
			if(callback!=null) callback.solarObjectRemoved(this, ourOrbitalObject);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Objects are painted in depth order under the lock, and those whose drawSelf returns true are
	 * reported as pickable. Labels are painted afterwards, outside the lock, so they sit above
	 * every object.
	 */
	public void draw(Graphics2D g2d, Rectangle2D.Double actualViewPort, double pixelFactor, Rectangle screenRect, Rectangle clip, long now, long lastUpdateTime, Set<Pickable> foundPickable) {
		labelList.clear();
		final FontMetrics fontMetrics = g2d.getFontMetrics();
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Records lastUpdateTime, not now.
			this.lastDrawnMillis = lastUpdateTime;
			if(drawObjects==null) {
				drawObjects = new TreeSet<SolarObject>(DRAW_COMPARATOR);
				drawObjects.addAll(solarObjects);
			}
			for(final SolarObject object : drawObjects) {
				if(object.drawSelf(g2d, now, lastUpdateTime, pixelFactor, screenRect, clip, fontMetrics, labelList, actualViewPort)) foundPickable.add(object);
			}
		}
		finally {
			lock.unlock();
		}
		for(LabelProperties labelProperties : labelList) {
			labelProperties.drawSelf(g2d);
		}
	}

	/**
	 * The star when there is one, else the rogue planet; null for a system with neither.
	 */
	public Orbitable getPrimaryOrbitable() {
		return (primaryStar!=null)?primaryStar:roguePlanet;
	}

	public OrbitableStar getPrimaryStar() {
		return primaryStar;
	}

	public Planet getRoguePlanet() {
		return roguePlanet;
	}

	public List<RockyPlanet> getRockyPlanets() {
		return rockyPlanets;
	}

	public List<GasGiant> getGasGiants() {
		return gasGiants;
	}

	public List<Satellite> getSatellites() {
		return satellites;
	}

	public List<OrbitalResourceField> getPlanetaryRings() {
		return planetaryRings;
	}

	public int getNumberOfRockyPlanets() {
		return rockyPlanets.size();
	}

	public int getNumberOfGasGiants() {
		return gasGiants.size();
	}

	public int getNumberOfSatellites() {
		return satellites.size();
	}

	public int getNumberOfStars() {
		return stars;
	}

	public Set<String> getResourceFields() {
		return resourceFields;
	}

	public String getBriefResourceFields() {
		return briefResourceFields;
	}

	/**
	 * Skips only when the name is unchanged. The name is stored in the context under this uid.
	 * Listeners receive getName(), which falls back to other names when newName is null.
	 */
	public void setPlayerName(String newName) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(playerName==null||playerName.equals(newName)==false) {
				playerName = newName;
				context.putPlayerObjectName(getUID(), newName);
				for(SolarModelListener l : listeners) l.nameChanged(this, getName());
				fireUpdated();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Listeners receive getName(), which shows the AI name only when no player name is set and the
	 * system is scanned.
	 */
	public void setAIName(String theAIName) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(aiName==null||aiName.equals(theAIName)==false) {
				aiName = theAIName;
				context.putAIObjectName(getUID(), aiName);
				for(SolarModelListener l : listeners) l.nameChanged(this, getName());
				fireUpdated();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Builds a fresh list under the lock and sorts it by name, so callers get a snapshot; the two
	 * methods below work the same way.
	 */
	public List<OrbitalResourceField> getOrbitalResourceFieldsSortedList() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<OrbitalResourceField> x = new ArrayList<OrbitalResourceField>();
			for(SolarObject s : solarObjects) if(s instanceof OrbitalResourceField) x.add((OrbitalResourceField)s);
			Collections.sort(x, new Comparator<OrbitalResourceField>() {
				@Override
				public int compare(OrbitalResourceField a, OrbitalResourceField b) {
					return a.getName().compareTo(b.getName());
				}
			});
			return x;
		} finally {
			lock.unlock();
		}
	}

	public List<Orbitable> getOrbitableSortedList() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<Orbitable> x = new ArrayList<Orbitable>();
			for(SolarObject s : solarObjects) if(s instanceof Orbitable) x.add((Orbitable)s);
			Collections.sort(x, new Comparator<Orbitable>() {
				@Override
				public int compare(Orbitable a, Orbitable b) {
					return a.getName().compareTo(b.getName());
				}
			});
			return x;
		} finally {
			lock.unlock();
		}
	}

	public List<InterSystemLink> getInterSystemLinkSortedList() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<InterSystemLink> x = new ArrayList<InterSystemLink>();
			for(SolarObject s : solarObjects) if(s instanceof InterSystemLink) x.add((InterSystemLink)s);
			Collections.sort(x, new Comparator<InterSystemLink>() {
				@Override
				public int compare(InterSystemLink a, InterSystemLink b) {
					return a.getName().compareTo(b.getName());
				}
			});
			return x;
		} finally {
			lock.unlock();
		}
	}

	public Map<String, ResourceZone> getResourceZones() {
		return resourceZones;
	}

	public Set<ResourceType> getResourceTypes() {
		return resourceTypes;
	}

	public Set<IndigenousLife> getIndigenousLife() {
		return indigenousLife;
	}

	/**
	 * Linear scan without the lock; null when no object has this uid.
	 */
	public SolarObject getByUID(String uid) {
		for(SolarObject object : solarObjects) {
			if(object.getUID().equals(uid)) return object;
		}
		return null;
	}

	public OrbitalResourceField getFilamentField() {
		return filamentField;
	}

	public OrbitalResourceField getInnerAsteroidField() {
		return innerAsteroidBelt;
	}

	public OrbitalResourceField getOuterAsteroidField() {
		return outerAsteroidBelt;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Must be called before any fleet is added, since add and recalcPlayerSEWRange use the volume.
	 */
	public void setVolume(Volume ourVolume) {
		this.volume = ourVolume;
	}

	public Volume getVolume() {
		return volume;
	}

	/**
	 * Every model returns the same BigLock, so holding it here also blocks work on all other
	 * systems.
	 */
	public ReentrantLock getLock() {
		return BigLock.getLock();
	}

	public boolean hasFleets() {
		return fleets.size()>0;
	}

	public long getSystemSeed() {
		return initialConfig.getSystemSeed();
	}

	public int getNextLinkMinorAxis() {
		return initialConfig.getNextArterialLinkMinorAxis();
	}

	public String getBaseName() {
		return initialConfig.getBaseName();
	}

	public final long getLastDrawnMillis() {
		return lastDrawnMillis;
	}

	/**
	 * Created on first request; fireUpdated refreshes it only once it exists.
	 */
	public InfoGenerator getInfoGenerator() {
		if(infoGenerator!=null) return infoGenerator;
		infoGenerator = new SolarModelInfoGenerator(this);
		return infoGenerator;
	}

	/**
	 * The system view panel is always present; the resources, fleets, sovereignty and
	 * faction-variable panels are added only while the game is ACTIVE.
	 */
	private List<InfoPanel> getInfoPanels() {
		final List<InfoPanel> infoPanelList = new LinkedList<InfoPanel>();
		infoPanelList.add(new SystemViewPanel(context, this));
		if(context.getGameStatusManager().getGameState()==GameState.ACTIVE) {
			infoPanelList.add(new SystemResourcesViewPanel(context, this));
			infoPanelList.add(new SolarFleetsViewPanel(context, this));
			infoPanelList.add(new SolarSovereigntyViewPanel(context, this));
			infoPanelList.add(new SolarFactionVariablesViewPanel(context, context.getFactionManager().getPlayerFaction(), this));
		}
		return infoPanelList;
	}

	public List<SolarObject> getSystemObjects() {
		return systemObjects;
	}

	public boolean isWatched() {
		return watched;
	}

	/**
	 * Listeners are notified only when the value actually changes.
	 */
	public void setWatched(boolean watched) {
		if(this.watched!=watched) {
			this.watched = watched;
			for(SolarModelListener l : listeners) {
				l.watchStateChanged(this, watched);
			}
		}
	}

	public SolarModelHistoryItem getHistoryItem() {
		if(historyItem!=null) return historyItem;
		historyItem = new SolarModelHistoryItem(this);
		return historyItem;
	}

	/**
	 * Posted to the Swing event thread; only a history item or info generator that has already
	 * been created is refreshed.
	 */
	public void fireUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(historyItem!=null) historyItem.fireUpdated();
				if(infoGenerator!=null) infoGenerator.fireUpdated();
			}
		});
	}

	/**
	 * Hash, compareTo and equals all use uid, so models with the same uid collide in HashSets and
	 * TreeMaps alike.
	 */
	@Override
	public int hashCode() {
		return uid.hashCode();
	}

	@Override
	public int compareTo(SolarModel other) {
		if(this==other) return 0;
		return uid.compareTo(other.uid);
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(obj instanceof SolarModel==false) return false;
		SolarModel other = (SolarModel)obj;
		return uid.equals(other.uid);
	}

	public boolean hasRemarks() {
		return remarks.length>0;
	}

	public String[] getRemarks() {
		return remarks;
	}

	public String getAllRemarks() {
		return allRemarks;
	}

	/**
	 * Only encroachment demands are recorded, replacing any existing one from the same faction.
	 */
	public void addDemand(FactionDemand demand) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(demand.getType()==FactionDemandType.Encroachment) {
				encroachmentDemands.put(demand.getFaction(), demand);
			}
		} finally {
			lock.unlock();
		}
	}

	public void removeDemand(FactionDemand demand) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(demand.getType()==FactionDemandType.Encroachment) {
				encroachmentDemands.remove(demand.getFaction());
			}
		} finally {
			lock.unlock();
		}
	}

	public FactionDemand getEncroachmentDemand(Faction faction) {
		return encroachmentDemands.get(faction);
	}

	/**
	 * Without a filament field the scaled support is quartered. Example: aiSupport 300 with factor
	 * 1.0 gives 75 without a filament field, and 300 with one.
	 */
	public long getAISupport() {
		if(filamentField==null) return (long)((context.getSettingsManager().getAISupportFactor()*aiSupport)/4.0d);
		return (long)(context.getSettingsManager().getAISupportFactor()*aiSupport);
	}

	/**
	 * Converts the galaxy x and y into a polar radius and angle in degrees.
	 */
	public PolarPosition getPosition() {
		PolarCoordinates c = PolarCoordinates.getPolarCoordinates(x, y);
		return new PolarPosition(c.getRadius(), c.getDegrees());
	}

	/**
	 * Presents the model to the info UI. Renaming goes through setPlayerName and is refused for
	 * deep-space volumes. The item counts as removed once the volume is destroyed, and it has no
	 * parent.
	 */
	private static final class SolarModelInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final SolarModel solarModel;

		public SolarModelInfoGenerator(SolarModel solarModel) {
			super();
			this.solarModel = solarModel;
		}

		@Override
		public Object getSource() {
			return solarModel;
		}

		@Override
		public List<InfoPanel> getPanels() {
			return solarModel.getInfoPanels();
		}

		@Override
		public String getName() {
			return solarModel.getName();
		}

		@Override
		public void setName(String newName) {
			solarModel.setPlayerName(newName);
		}

		@Override
		public boolean isNameEditable() {
			return !(solarModel.getVolume() instanceof DeepSpace);
		}

		@Override
		public boolean isRemoved() {
			return solarModel.getVolume().isDestroyed();
		}

		@Override
		public String getParentName() {
			return null;
		}

		@Override
		public void showParent() {
		}
	}

	/**
	 * One candidate route: pathCost counts legs, transfuseJumps totals intermediate jumps, and
	 * lastTransfuseJumps holds the final leg's share for merging.
	 */
	private static class MixedRoute implements Comparable<MixedRoute> {
		private LinkedList<SolarModel> route;
		private double pathCost;
		private double heuristicCost; // Heuristic is from lastSystem, not the sum of whole path
		private int transfuseJumps;
		private int lastTransfuseJumps = 0;

		public MixedRoute(SolarModel first, double heuristic) {
			route = new LinkedList<SolarModel>();
			route.add(first);
			pathCost = 0.0;
			heuristicCost = heuristic;
			transfuseJumps = 0;
		}

		public MixedRoute(LinkedList<SolarModel> route, double pathCost, double heuristicCost, int transfuseJumps, int lastTransfuseJumps) {
			this.route = route;
			this.pathCost = pathCost;
			this.heuristicCost = heuristicCost;
			this.transfuseJumps = transfuseJumps;
			this.lastTransfuseJumps = lastTransfuseJumps;
		}

		public int getNumberOfWaypoints() {
			return route.size();
		}

		public LinkedList<SolarModel> getRoute() {
			return route;
		}

		public SolarModel getLastSystem() {
			return route.peekLast();
		}

		/**
		 * Merge example: on route [S, A], A was reached with 2 transfuse jumps. Appending B with a
		 * transfuse count drops A and recounts from S. If S to B is 35 pc with jump 10, that gives
		 * ceil(3.5)-1=3, so the total becomes total-2+3. pathCost is unchanged because the merged
		 * leg replaces the old one.
		 */
		public MixedRoute append(SolarModel solarModel, double heuristic, int transfuseJumps, double jumpCost) {
			final LinkedList<SolarModel> newRoute = new LinkedList<SolarModel>(route);
			// Two transfused legs in a row are merged into a single transfused leg
			if(transfuseJumps>0&&lastTransfuseJumps!=0) {
				if(newRoute.size()>=2) {
					// Remove the last waypoint
					newRoute.removeLast();
					// Recount the transfuse jumps from the waypoint before it
					int bonusTransfuseJumps = (int)(Math.ceil(newRoute.getLast().getStraightLineDistance(solarModel) / jumpCost)-1.0d);
					newRoute.add(solarModel);
					return new MixedRoute(newRoute, pathCost, heuristic, this.transfuseJumps-lastTransfuseJumps+bonusTransfuseJumps, bonusTransfuseJumps);
				} else {
					// With only one waypoint there is nothing to merge, so this is an ordinary
					// append.
					newRoute.add(solarModel);
					return new MixedRoute(newRoute, pathCost+1, heuristic, this.transfuseJumps+transfuseJumps, transfuseJumps);
				}
			} else {
				newRoute.add(solarModel);
				return new MixedRoute(newRoute, pathCost+1, heuristic, this.transfuseJumps+transfuseJumps, transfuseJumps);
			}
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof MixedRoute) {
				MixedRoute other = (MixedRoute) obj;
				// Compares costs only, ignoring the systems on the route.
				return (other.pathCost==pathCost&&other.heuristicCost==heuristicCost&&other.transfuseJumps==transfuseJumps);
			}
			return false;
		}

		@Override
		public int compareTo(MixedRoute other) {
			// The queue orders by pathCost + heuristic + transfuseJumps, lowest first.
			double cost = pathCost + heuristicCost + transfuseJumps;
			double otherCost = other.pathCost + other.heuristicCost + other.transfuseJumps;
			if(cost>otherCost) return 1;
			if(cost<otherCost) return -1;
			return 0;
		}

		@Override
		public String toString() {
			return "pathCost=" + pathCost + " heuristic=" + heuristicCost + " transfuse=" + transfuseJumps + " route=\n" + route;
		}
	}

	/**
	 * Arterial-only candidate route whose pathCost is the summed parsecs of its hops.
	 */
	private static class ArterialRoute implements Comparable<ArterialRoute> {
		private LinkedList<SolarModel> route;
		private double pathCost;
		private double heuristicCost; // Heuristic is from lastSystem, not the sum of whole path

		public ArterialRoute(SolarModel first, double heuristic) {
			route = new LinkedList<SolarModel>();
			route.add(first);
			pathCost = 0.0;
			heuristicCost = heuristic;
		}

		public ArterialRoute(LinkedList<SolarModel> route, double pathCost, double heuristicCost) {
			this.route = route;
			this.pathCost = pathCost;
			this.heuristicCost = heuristicCost;
		}

		public int getNumberOfWaypoints() {
			return route.size();
		}

		public LinkedList<SolarModel> getRoute() {
			return route;
		}

		public SolarModel getLastSystem() {
			return route.peekLast();
		}

		/**
		 * Copies the route so other candidates that share its prefix are not changed.
		 */
		public ArterialRoute append(SolarModel solarModel, double jumpCost, double heuristic) {
			final LinkedList<SolarModel> newRoute = new LinkedList<SolarModel>(route);
			newRoute.add(solarModel);
			return new ArterialRoute(newRoute, pathCost+jumpCost, heuristic);
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ArterialRoute) {
				ArterialRoute other = (ArterialRoute) obj;
				return (other.pathCost==pathCost&&other.heuristicCost==heuristicCost);
			}
			return false;
		}

		@Override
		public int compareTo(ArterialRoute other) {
			// The queue orders by pathCost + heuristic, so the smallest estimated total parsecs is
			// expanded first.
			double cost = pathCost+heuristicCost;
			double otherCost = other.pathCost+other.heuristicCost;
			if(cost>otherCost) return 1;
			if(cost<otherCost) return -1;
			return 0;
		}

		@Override
		public String toString() {
			return "pathCost=" + pathCost + " heuristic=" + heuristicCost + " route=\n" + route;
		}
	}
}
