/*
 * Builds a whole galaxy from one seed. It scatters ordinary systems over a disc and gives each its
 * own seed for stars, planets, belts and resource zones. It then joins the systems into a network
 * and marks some rim systems as starter systems. Rogue systems come next, scattered over a wider
 * disc and joined to their neighbours. Star and link UIDs come from a single counter object shared
 * by every system in one run. After each step, frame.generationProgress is called, and a false
 * return makes getInitialConfiguration stop and return null.
 */
package diaspora.galactic.generator;

import diaspora.faction.NameUtil;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.GalaxyFrame;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.object.OrbitalConfiguration;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Every value for one galaxy lives in local variables and in the Counters made by each call, so
 * separate calls do not share generation state through instance fields.
 */
public class GalaxyGenerator1 implements GalaxyGenerator {
	private static int goldilocks = 0;

	/**
	 * Every random draw comes from Randoms seeded from key.getSeed(), or from seeds drawn from
	 * them, in a fixed order. Adding, removing or reordering a draw changes every system generated
	 * after it. Returns null as soon as frame.generationProgress returns false.
	 */
	@Override
	public GalaxyInitialConfiguration getInitialConfiguration(GalaxyGeneratorKey key, GalaxyFrame frame) {
		// First, decide on our background image
		Random rand = new Random(key.getSeed());
		// nextInt(9) gives 0..8, so the image index runs from 1 to 9 and is zero-padded to three
		// digits.
		String background = String.format("diaspora/solar/background/bg%03d.png", 1 + rand.nextInt(9));
		
		// Holds every system, ordinary first and then rogue. Before the rogues are appended, it is
		// re-sorted rim-first, and it is the list returned at the end.
		List<SystemInitialConfiguration> solarSysIC = new LinkedList<SystemInitialConfiguration>();
		// Collects ordinary systems in the outer band of the disc, so they can later be chained
		// around the rim.
		LinkedList<SystemInitialConfiguration> edges = new LinkedList<SystemInitialConfiguration>();
		// One Counters serves the whole galaxy, so star and link UIDs stay unique across systems.
		Counters counters = new Counters();
		//Generate our solar systems 
		int sysCount=0;
		int rogues=0;
		long seed;
		// Radius of the disc for ordinary systems, in the same units as the x and y coordinates.
		double extent = key.getClusterExtent();
		// Rejected positions do not advance sysCount, so the loop keeps drawing until it has found
		// the requested number of positions, each at least 50000 units from every earlier one.
		while(sysCount < key.getTotalSolarSystems()) {
			int x;
			int y;
			//find somewhere to put it
			double rad = rand.nextDouble();
			// The radius is uniform in [0, extent), not in area, so systems crowd towards the
			// centre: half of them fall within extent/2, which is only a quarter of the disc's
			// area.
			double theta = rad * Math.PI * 2;
			double rho = extent*rand.nextDouble();
			// Coordinates are truncated to int, so positions lie on an integer grid centred on the
			// origin.
			x = (int)(rho * Math.cos(theta));
			y = (int)(rho * Math.sin(theta));
			// backtrack out if we're overlapping an existing system
			boolean badPos=false;
			// Compares the candidate with every accepted system, so placement costs grow with the
			// square of the system count.
			for(SystemInitialConfiguration sys : solarSysIC) {
				double dist = this.distance(x, y, sys);
				if(dist<50000) {
					badPos=true;
					break;
				}
			}
			if(badPos) {
				continue;
			}
			// Pre-increment gives UIDs sys1, sys2, … in the order positions are accepted.
			String systemUID = "sys"+ ++sysCount;
			// Each system seed is drawn only after its position is accepted, so rejected positions
			// use no seed.
			seed = rand.nextLong();
			// Turns the angle fraction into a bearing rotated by 90 degrees. For example, rad 0.8
			// gives 288, then 378, which wraps to 18. Results run from 1 to 360, since 360 itself
			// is not wrapped.
			int cardinalDegrees = (int) (rad*360);
			cardinalDegrees += 90;
			if(cardinalDegrees > 360)
				cardinalDegrees -=360;
			String formattedDegrees = String.format("%03d", cardinalDegrees); 
			
			// Whole parsecs from the centre, truncated. Values under 100 are zero-padded to three
			// digits, and larger values simply print more digits.
			int distParsec = (int)(rho/GalacticModel.PARSEC);
			String formattedDist = String.format("%03d", distParsec);
			// The catalogue name is "DGC" plus the bearing and the distance. A bearing of 18 at 42
			// parsecs gives "DGC 018042".
			String scntn = String.format("DGC %s%s", formattedDegrees, formattedDist);
			// Fraction of the disc radius. In this loop rho is below extent, so the value stays in
			// [0, 1).
			double relDist = rho/extent;
			SystemInitialConfiguration sys = generateSolarSystemInitialConfiguration(systemUID,
					scntn,
					x, y, 
					seed, counters,relDist);
			solarSysIC.add(sys);
			// Since relDist is below 1 here, this takes systems in the outer 15% of the radius.
			if(relDist >=0.85&& relDist <= 1.00){
				edges.add(sys);
			}
			// Reports the number of placed systems. A false return abandons the galaxy before any
			// links are made.
			if(!frame.generationProgress(key, solarSysIC.size(), 0,0, 0)) {
				return null;
			}
		}

		// workList supplies systems in order of distance from the centre. minSpan holds the
		// systems already joined to the network.
		LinkedList<SystemInitialConfiguration> workList = new LinkedList<SystemInitialConfiguration>(solarSysIC);
		LinkedList<SystemInitialConfiguration> minSpan = new LinkedList<SystemInitialConfiguration>();
		
		// Sort our work list by proximity to center of galaxy
		Collections.sort(workList, new Comparator<SystemInitialConfiguration>() {
			@Override
			public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
				double x0 = sic0.getX();
				double y0 = sic0.getY();
				double x1 = sic1.getX();
				double y1 = sic1.getY();
				// Distances from the origin, compared so that the list ends up sorted
				// nearest-first.
				double dist0 = Math.sqrt((x0*x0) + (y0*y0));
				double dist1 = Math.sqrt((x1*x1) + (y1*y1));
				if(dist0 > dist1) {
					return 1;
				}
				if(dist0 < dist1) {
					return -1;
				}
				return 0;
			}
		});
		// seed the spanning tree with the system nearest the centre
		SystemInitialConfiguration original = workList.removeFirst();
		// The system nearest the centre starts the network and always gets this fixed base name,
		// whatever its catalogue name was.
		original.replaceBaseName("RNS 220942");
		minSpan.add(original);
		// linkStep counts arterial links and progressStep counts every linking step. Both are
		// passed to the progress frame.
		int linkStep=0;
		int progressStep=0;
		
		// Each system joins the network only through systems closer to the centre than itself.
		// Every system gets an arterial link to its nearest such system, so the arterial links
		// form one connected tree rooted at the central system.
		while(workList.size() > 0) {
			final SystemInitialConfiguration next = workList.removeFirst();
			// Re-sorts the whole joined set by distance to the newcomer for every system. This is
			// simple, but it costs a full sort per system.
			Collections.sort(minSpan, new Comparator<SystemInitialConfiguration>() {
				@Override
				public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
					double x0 = next.getX() - sic0.getX();
					double y0 = next.getY() - sic0.getY();
					double x1 = next.getX() - sic1.getX();
					double y1 = next.getY() - sic1.getY();
					double dist0 = Math.sqrt((x0*x0) + (y0*y0));
					double dist1 = Math.sqrt((x1*x1) + (y1*y1));
					if(dist0 > dist1) {
						return 1;
					}
					if(dist0 < dist1) {
						return -1;
					}
					return 0;
				}
			});
			// connect to the nearest three already linked systems
			Iterator<SystemInitialConfiguration> irt = minSpan.iterator();
			//Link next to the nearest system
			if(irt.hasNext()) {
				SystemInitialConfiguration link0 = irt.next();
				// Each direction of an arterial link gets its own UID, so counters.links advances
				// by two for each connected pair.
				link0.addArterialLink(getLinkUID(counters), next.getBaseName(), next.getUID());
				next.addArterialLink(getLinkUID(counters), link0.getBaseName(), link0.getUID());
				// Only arterial links advance linkStep. AI-only adjacencies advance progressStep
				// alone.
				if(!frame.generationProgress(key, solarSysIC.size(), ++linkStep,0, ++progressStep)) {
					return null;
				}
				
				// The second-nearest joined system becomes either an arterial neighbour or only an
				// AI-adjacent one, depending on the roll below.
				if(irt.hasNext()) {
					SystemInitialConfiguration link1 = irt.next();
					// 1 + nextInt(100) < 25: 24% chance to link with the next system
					if(1 + rand.nextInt(100) < 25) {
						link1.addArterialLink(getLinkUID(counters), next.getBaseName(), next.getUID());
						next.addArterialLink(getLinkUID(counters), link1.getBaseName(), link1.getUID());
						if(!frame.generationProgress(key, solarSysIC.size(), ++linkStep, 0, ++progressStep)) {
							return null;
						}
					}else {
						// AI adjacency is recorded on both sides without a link UID, so it adds no
						// arterial link.
						link1.addAIAdjacentSystem(next.getUID());
						next.addAIAdjacentSystem(link1.getUID());
						if(!frame.generationProgress(key, solarSysIC.size(), linkStep, 0, ++progressStep)) {
							return null;
						}
					}
				}
				// The third-nearest joined system, if there is one, is always AI-adjacent only.
				if(irt.hasNext()) {
					SystemInitialConfiguration link2 = irt.next();
					link2.addAIAdjacentSystem(next.getUID());
					next.addAIAdjacentSystem(link2.getUID());
					if(!frame.generationProgress(key, solarSysIC.size(), linkStep, 0, ++progressStep)) {
						return null;
					}
				}
			}
			// The newcomer is added only after linking, so it can never be chosen as its own
			// neighbour.
			minSpan.add(next);
		}
		// Sort the system list by proximity to extent of galaxy
		Collections.sort(solarSysIC, new Comparator<SystemInitialConfiguration>() {
			@Override
			public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
				double x0 = sic0.getX();
				double y0 = sic0.getY();
				double x1 = sic1.getX();
				double y1 = sic1.getY();
				double dist0 = Math.sqrt((x0*x0) + (y0*y0));
				double dist1 = Math.sqrt((x1*x1) + (y1*y1));
				// The comparisons are reversed compared with the earlier sort, so systems are
				// ordered farthest-first. The starter selection below relies on walking from the
				// rim inward.
				if(dist0 < dist1) {
					return 1;
				}
				if(dist0 > dist1) {
					return -1;
				}
				return 0;
			}
		});
		// link every edge to it's nearest neighbour so we don't end up with solitary outer reaches
		LinkedList<SystemInitialConfiguration> workList2 = new LinkedList<SystemInitialConfiguration>();
		// sort the edge list by angle around the centre
		Collections.sort(edges, new Comparator<SystemInitialConfiguration>() {
			// Gives a polar angle in the range (-π/2, 3π/2). atan covers the right half-plane, and
			// adding π moves left-half points round. For example, (-1, 1) gives -π/4 + π = 3π/4.
			// The origin gets 3π/2.
			private double getAngle(double x, double y) {
				// The x == 0 case is handled separately to avoid dividing by zero in y/x.
				if (x == 0) {
					if (y > 0) {
						return Math.PI/2;
					}
					return ((3*Math.PI)/2 ); 
				}
				double angle= Math.atan(y/x);
				if (x < 0) {
					angle += Math.PI;
				}
				return angle;
			}
			@Override
			public int compare(SystemInitialConfiguration sic0,
					SystemInitialConfiguration sic1) {
				
				// Sorting by angle puts rim systems in order around the disc, so each one meets
				// its angular predecessors first.
				double angle0 = getAngle(sic0.getX(), sic0.getY());
				double angle1 = getAngle(sic1.getX(), sic1.getY());
				if(angle0 > angle1){
					return 1;
				}else if(angle0 < angle1){
					return -1;
				}
				return 0;
			}
		});
		// Each rim system, in angular order, becomes AI-adjacent to the nearest rim system already
		// processed. The first system in the order has no partner.
		while(edges.size() > 0) {
			final SystemInitialConfiguration next = edges.removeFirst();
			//Sort the already linked edge systems by distance to the current edge system
			Collections.sort(workList2, new Comparator<SystemInitialConfiguration>() {
				@Override
				public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
					double x0 = next.getX() - sic0.getX();
					double y0 = next.getY() - sic0.getY();
					double x1 = next.getX() - sic1.getX();
					double y1 = next.getY() - sic1.getY();
					double dist0 = Math.sqrt((x0*x0) + (y0*y0));
					double dist1 = Math.sqrt((x1*x1) + (y1*y1));
					if(dist0 > dist1) {
						return 1;
					}
					if(dist0 < dist1) {
						return -1;
					}
					return 0;
				}
			});
			// make the nearest one AI-adjacent
			Iterator<SystemInitialConfiguration> irt = workList2.iterator();
			// The bound of 1 means each rim system gets at most one such adjacency.
			for(int i=0; i<1; i++) {
				if(!irt.hasNext()) {
					break;
				}
				SystemInitialConfiguration link = irt.next();
				link.addAIAdjacentSystem(next.getUID());
				next.addAIAdjacentSystem(link.getUID());
				if(!frame.generationProgress(key, solarSysIC.size(), linkStep, 0, ++progressStep)) {
					return null;
				}
			}
			// Added after linking, so later rim systems can pair with this one.
			workList2.add(next);
		}
		// select a few good systems as player starting points
		int starters = (int)Math.sqrt(key.getTotalSolarSystems());
		// The starter count is the integer square root of the requested total: 100 systems give 10
		// starters and 99 give 9. Systems are visited rim-first, and only starred, unremarkable
		// systems with filaments beyond 0.85 of the radius qualify. There may be fewer eligible
		// systems than starters.
		for(SystemInitialConfiguration sys: solarSysIC) {
			if(starters <= 0) {
				break;
			}
			if(sys.getStars().size() <= 0) {
				continue;
			}
			if(sys.isRemarkable()) {
				continue;
			}
			if(!sys.hasFilaments()) {
				continue;
			}
			// Because the list is sorted farthest-first, once a system falls inside 0.85 no later
			// one qualifies, though the loop still runs to the end.
			if(sys.getProportionalDistanceFromCentre() >0.85){
				sys.setStarterSystem(true);
				starters--;
			}
		}
		//and now generate the rogue systems
		int workdone=0;
		// rsystems holds all rogue systems, edgerogue holds those beyond the disc radius, and
		// workList3 holds the outer rogues already chained.
		LinkedList<SystemInitialConfiguration> rsystems = new LinkedList<SystemInitialConfiguration>();
		LinkedList<SystemInitialConfiguration> edgerogue = new LinkedList<SystemInitialConfiguration>();
		LinkedList<SystemInitialConfiguration> workList3 = new LinkedList<SystemInitialConfiguration>();
		// Integer arithmetic sets the rogue count to half the total, rounded down: 101 systems
		// give 101*3/2 = 151, which is 50 rogues. sysCount carries on from the ordinary systems,
		// so rogue UIDs continue the numbering.
		while(sysCount < (key.getTotalSolarSystems()* 3/2 )) {
			int x;
			int y;
			//find somewhere to put it
			double rad = rand.nextDouble();
			double theta = rad * Math.PI * 2;
			// Rogues spread to 1.5 times the disc radius, so some land beyond the rim.
			double rho = extent * 1.5D * rand.nextDouble();

			x = (int)(rho * Math.cos(theta));
			y = (int)(rho * Math.sin(theta));
			// backtrack out if we're overlapping an existing system
			boolean badPos=false;
			// The check also covers rogues already appended to solarSysIC. The tighter 15000
			// spacing lets rogues sit between ordinary systems.
			for(SystemInitialConfiguration sys : solarSysIC) {
				double dist = this.distance(x, y, sys);
				if(dist < 15000) {
					badPos=true;
					break;
				}
			}
			if(badPos) {
				continue;
			}
			
			// Same UID and seed scheme as ordinary systems, drawn from the same galaxy Random.
			String systemUID = "sys"+ ++sysCount;
			seed = rand.nextLong();
			int cardinalDegrees = (int) (rad*360);
			cardinalDegrees += 90;
			if(cardinalDegrees > 360)
				cardinalDegrees -=360;
			String formattedDegrees = String.format("%03d", cardinalDegrees); 
			
			int distParsec = (int)(rho/GalacticModel.PARSEC);
			String formattedDist = String.format("%03d", distParsec);
			// Rogues use the "RGC" prefix but the same bearing and parsec format.
			String scntn = String.format("RGC %s%s", formattedDegrees, formattedDist);
			// This can reach 1.5, so rogue relDist is not limited to [0, 1).
			double relDist = rho/extent;
			SystemInitialConfiguration sys = generateRogueSystemInitialConfiguration(systemUID,
					scntn,
					x, y, 
					seed, counters, relDist);
			solarSysIC.add(sys);
			rsystems.add(sys);
			// Only rogues at or beyond the disc radius are chained around the outside below.
			if(relDist >= 1.00){
				edgerogue.add(sys);
			}
			// Reports the requested total as the system count and workdone as the number of rogues
			// placed.
			if(!frame.generationProgress(key, key.getTotalSolarSystems(), linkStep,++workdone, progressStep)) {
				return null;
			}
		}
		// sort the rogue's list
		Collections.sort(rsystems, new Comparator<SystemInitialConfiguration>() {
			// Rogues are joined nearest-centre-first, so inner rogues enter minSpan before outer
			// ones.
			@Override
			public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
				double x0 = sic0.getX();
				double y0 = sic0.getY();
				double x1 = sic1.getX();
				double y1 = sic1.getY();
				double dist0 = Math.sqrt((x0*x0) + (y0*y0));
				double dist1 = Math.sqrt((x1*x1) + (y1*y1));
				if(dist0 > dist1) {
					return 1;
				}
				if(dist0 < dist1) {
					return -1;
				}
				return 0;
			}
		});
		// Each rogue becomes AI-adjacent to its two nearest systems already in minSpan. Those
		// include every ordinary system and earlier rogues. Rogues receive no arterial links.
		while(rsystems.size() > 0) {
			final SystemInitialConfiguration next = rsystems.removeFirst();
			Collections.sort(minSpan, new Comparator<SystemInitialConfiguration>() {
				@Override
				public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
					double x0 = next.getX() - sic0.getX();
					double y0 = next.getY() - sic0.getY();
					double x1 = next.getX() - sic1.getX();
					double y1 = next.getY() - sic1.getY();
					double dist0 = Math.sqrt((x0*x0) + (y0*y0));
					double dist1 = Math.sqrt((x1*x1) + (y1*y1));
					if(dist0 > dist1) {
						return 1;
					}
					if(dist0 < dist1) {
						return -1;
					}
					return 0;
				}
			});
			Iterator<SystemInitialConfiguration> irt = minSpan.iterator();
			// At most two neighbours. With fewer joined systems, the iterator simply runs out.
			for(int i=0; i<2; i++) {
				if(!irt.hasNext()) {
					break;
				}
				SystemInitialConfiguration link = irt.next();
				link.addAIAdjacentSystem(next.getUID());
				next.addAIAdjacentSystem(link.getUID());
				if(!frame.generationProgress(key, solarSysIC.size(), linkStep, workdone, ++progressStep))  {
					return null;
				}
			}
			// Adding the rogue to minSpan lets later rogues attach to it.
			minSpan.add(next);
		}

		// Same angular ordering as the rim systems, applied to rogues outside the disc.
		Collections.sort(edgerogue, new Comparator<SystemInitialConfiguration>() {
			private double getAngle(double x, double y) {
			if (x == 0) {
				if (y > 0) {
					return Math.PI/2;
				}
				return ((3*Math.PI)/2 ); 
			}
			double angle= Math.atan(y/x);
			if (x < 0) {
				angle += Math.PI;
			}
			return angle;
		}
		@Override
		public int compare(SystemInitialConfiguration sic0,
				SystemInitialConfiguration sic1) {
			
			double angle0 = getAngle(sic0.getX(), sic0.getY());
			double angle1 = getAngle(sic1.getX(), sic1.getY());
			if(angle0 > angle1){
				return 1;
			}else if(angle0 < angle1){
				return -1;
			}
			return 0;
		}
		});
		// Each outer rogue, in angular order, becomes AI-adjacent to up to two nearest outer
		// rogues already chained.
		while(edgerogue.size() > 0) {
			final SystemInitialConfiguration next = edgerogue.removeFirst();
			Collections.sort(workList3, new Comparator<SystemInitialConfiguration>() {
				@Override
				public int compare(SystemInitialConfiguration sic0, SystemInitialConfiguration sic1) {
					double x0 = next.getX() - sic0.getX();
					double y0 = next.getY() - sic0.getY();
					double x1 = next.getX() - sic1.getX();
					double y1 = next.getY() - sic1.getY();
					double dist0 = Math.sqrt((x0*x0) + (y0*y0));
					double dist1 = Math.sqrt((x1*x1) + (y1*y1));
					if(dist0 > dist1) {
						return 1;
					}
					if(dist0 < dist1) {
						return -1;
					}
					return 0;
				}
			});
			Iterator<SystemInitialConfiguration> irt = workList3.iterator();
			for(int i=0; i<2; i++) {
				if(!irt.hasNext()) {
					break;
				}
				SystemInitialConfiguration link = irt.next();
				link.addAIAdjacentSystem(next.getUID());
				next.addAIAdjacentSystem(link.getUID());
				if(!frame.generationProgress(key, solarSysIC.size(), linkStep, workdone, ++progressStep))  {
					return null;
				}
			}
			workList3.add(next);
		}
		// The returned list has the ordinary systems rim-first, followed by the rogues in the
		// order they were generated.
		return new GalaxyInitialConfiguration(key, background, solarSysIC);
	}

	/**
	 * Generates a system with one star, or rarely a binary pair, and its planets and resource fields.
	 */
	private final SystemInitialConfiguration generateSolarSystemInitialConfiguration(
			String sysUID,String scnt, int x, int y, long seed, Counters counters, double relDist) {
		
		// A private Random from the system seed makes a system's contents independent of how many
		// draws other systems used.
		Random rand = new Random(seed);
		String background = String.format("diaspora/solar/background/bg%03d.png", 1 + rand.nextInt(9));
		// Stars, resource fields and planets are collected in generation order. Suffix letters
		// from 'b' onwards follow that order.
		List<StarInitialConfiguration> starIC = new LinkedList<StarInitialConfiguration>();
		List<SystemResourceFieldInitialConfiguration> asteroidFields = new LinkedList<SystemResourceFieldInitialConfiguration>();
		List<PlanetInitialConfiguration> planetIC = new LinkedList<PlanetInitialConfiguration>();
		
		String name = scnt;
		int systemRadius;
		
		// One roll in a hundred gives a binary system, whose first star is always type E.
		if(rand.nextInt(100) == 0){ // we have a binary star system
			// generate our first star 
			StarType mtype = StarType.E;
			// The sum of three nextInt(3) draws lies in 0..6, so getMass's bound factor (10 -
			// dsqModifier) stays between 4 and 10 and is positive.
			int mdsqModifier = rand.nextInt(3) + rand.nextInt(3) + rand.nextInt(3);
			int sma = getMass(mtype, mdsqModifier, rand); // mass
			int sra = getRadius(mtype, sma); // radius
			int sta = getTemperature(mtype, sma); // temperature
			//generate second star
			StarType btype = getRandomBinaryStarType(rand);
			int bdsqModifier = rand.nextInt(3) + rand.nextInt(3) + rand.nextInt(3);
			int bma = getMass(btype, bdsqModifier, rand); // mass
			int bra = getRadius(btype, bma); // radius
			int bta = getTemperature(mtype, bma); // temperature
			// After the swap, star A has the larger mass, and every A/B value moves with it.
			if(sma < bma){// sort this out : star A is the larger star.
				StarType temp = btype;
				btype = mtype;
				mtype = temp;
				
				int dttemp = bdsqModifier;
				bdsqModifier = mdsqModifier;
				mdsqModifier = dttemp;
				
				int temp1 = bma;
				bma = sma;
				sma = temp1;
				
				int temp2 = bra;
				bra = sra;
				sra = temp2;
				
				int temp3 = bta;
				bta = sta;
				sta = temp3;
			}
			// After the swap, this is at least 1. For example, masses 2000 and 1000 give
			// (2000·2000)/(1000·1000) = 4.0.
			double massratio = (double)( sma * sma ) / (double)( bma * bma );
			// A ratio of 4 gives 1 plus 0..4. Ratios of 5 or more leave only the random 0..4.
			int pc = (int)(Math.max(0, 5D - massratio) + rand.nextInt(5));
			// sriba is 1.5 times the summed radii. oort enlarges it by pc percent: with sriba 3000
			// and pc 3, that is 3000·103/100 = 3090.
			int sriba = ((sra + bra ) * 3 / 2);
			int oort = sriba * (100 + pc) / 100; 
			// Both separations scale with the squared mass ratio, so unequal pairs sit farther
			// apart.
			int mrad = (int)(sriba * massratio);
			int msma = (int)(oort * massratio);
			// The multiplication uses a long literal, so msma·100000 does not wrap as int before
			// the random part is added.
			long m_dist = msma * 100000L + rand.nextInt(100000);
			// Reduces a random long into (-m_dist, m_dist) and then takes its magnitude, giving a
			// phase in [0, m_dist).
			long mrd = rand.nextLong() % m_dist;
			if(mrd < 0){
				mrd = -mrd;
			}
				
			// ma is in [0, π). Star A gets ma + π, so the two stars start on opposite sides.
			double ma = (rand.nextDouble() * Math.PI);
			// The orbit sits at the 300-degree radius for star B, but never closer than twice the
			// star separation.
			int toarad = Math.max(msma*2, getOrbitRadiusForTemperature(bta, bma, 300));
				
			// The period uses the combined mass of both stars.
			OrbitalConfiguration to = new OrbitalConfiguration(toarad, getSolarOrbitalPeriod(sma + bma, toarad));
				
			StarInitialConfiguration a = new StarInitialConfiguration(getStarUID(counters),name+ " A",
					mtype, m_dist, mrd, oort, sriba, ma + Math.PI, sma, sra,
					sta, to);
			starIC.add(a);
				
			StarInitialConfiguration b = new StarInitialConfiguration(getStarUID(counters),name + " B", btype, m_dist, mrd, msma, mrad, ma, bma, bra, bta, to);
			starIC.add(b);
			
			// The filament field's inner distance is three quarters of the separation. Its width
			// argument is the sum of the radii.
			double fof = msma * 0.75;
			String namea = name + " A";
			SystemResourceFieldInitialConfiguration filament = this.getBinaryFilamentField(sysUID, namea + 'b', sma + bma, fof, sra + bra, rand.nextLong(), 70, 50, counters);
			asteroidFields.add(filament);
			
			int orbitNo=1;
			// 'b' is taken by the filament field, so planets and belts start at 'c'.
			char nxtOrbit = (char)('b'+1);

			// Binary systems always use the richest modifier, 1.5 for both yield and abundance.
			ResourceModifier brmod = new ResourceModifier(1.5, 1.5);
			{
				// There is a 30% chance of gas giants. Otherwise the system gets only the outer
				// belt.
				if (rand.nextInt(100) < 30){
					// Gas giants start at 20 times the separation and spread outward.
					int radius = msma * 20;
					int avgOrbit = mrad * 20;
					// do a few gas giants
					do {
						int satelliteChance = 0;
						int maxSatellites=8;
						// Satellites are possible only for large orbits beyond ten times the
						// combined mass. maxSatellites is 8 either way.
						if(radius > 30000 && radius > ((sma + bma)*10)){	
							satelliteChance=95;
							maxSatellites=8;
						}
						// The star type, mass and temperature passed here are star A's type, the
						// combined mass and the combined temperature.
						planetIC.add(getGasGiant(sysUID, namea + nxtOrbit, orbitNo, rand, mtype, sma + bma, sta + bta, radius, avgOrbit, ma, satelliteChance, maxSatellites, brmod, counters));
						nxtOrbit++;
						// orbitNo reaches 6 after the fifth giant, so there are at most five. Each
						// further giant needs a roll of 30 or less, which is 31 in 100.
						if(++orbitNo > 5 || rand.nextInt(100) > 30 ){
							break;
						}
						// Each step widens the orbit by 1.1 to 3.1 times. The loop also stops once
						// avgOrbit passes 1000000.
						double step = 1.1 + rand.nextDouble() + rand.nextDouble();
						radius = (int)(radius * step);
						avgOrbit = (int)(avgOrbit * step);
					} while(avgOrbit <= 1000000);
					// The belt lies beyond both the last giant and the habitable orbit, scaled by
					// 1.1 to 3.1.
					double spacing = 1.1 + (rand.nextDouble()+ rand.nextDouble());
					int lastOrbit = (int)(Math.max(toarad, avgOrbit) * spacing);
					// Random.nextInt needs a positive bound, so this requires lastOrbit of at
					// least 30. The width is one to three thirtieths of lastOrbit.
					double fieldWidth = ( lastOrbit / 30 )
									+ rand.nextInt(lastOrbit / 30) 
									+ rand.nextInt(lastOrbit / 30);
					String bfUID = namea + nxtOrbit;
					// The belt is centred on half of lastOrbit. For example, lastOrbit 90000 with
					// width 4000 gives an inner edge of 45000 − 2000 = 43000.
					double fieldInner = (lastOrbit / 2) - (fieldWidth/2);
					SystemResourceFieldInitialConfiguration bf = getGoodOuterAsteroidField(sysUID,bfUID, (sma + bma), fieldInner, fieldWidth, brmod,rand.nextLong(), counters);
					asteroidFields.add(bf);
					// The system edge lies 1.1 to 3.1 times beyond the belt.
					systemRadius = (int)(lastOrbit * (1.1 + (rand.nextDouble()+ rand.nextDouble())));
				} else{ 
					// Without giants, the belt goes 11 to 31 times the habitable orbit radius out.
					int radius = (int)(toarad * 10 * (1.1 + (rand.nextDouble()+ rand.nextDouble())));
					double fieldWidth = ( radius / 30 )
					+ rand.nextInt(radius / 30) 
					+ rand.nextInt(radius / 30);
					String bfUID = namea + nxtOrbit;
					double fieldInner = (radius / 2) - (fieldWidth/2);
					SystemResourceFieldInitialConfiguration bf = getGoodOuterAsteroidField(sysUID,bfUID, (sma + bma), fieldInner, fieldWidth, brmod, rand.nextLong(), counters);
					asteroidFields.add(bf);
					char nxtOrbit2 = (char)(nxtOrbit+1);
					systemRadius = (int)(radius * (1.1 + (rand.nextDouble()+ rand.nextDouble())));
				}
			}
		} else { // single star
			// Single stars take their type from the weighted table in getRandomStarType.
			StarType type = getRandomStarType( rand);
			// Same 0..6 spread as for binary stars, keeping the getMass bound positive.
			int dsqModifier = rand.nextInt(3) +rand.nextInt(3)+ rand.nextInt(3);
			int mass = getMass(type,  dsqModifier, rand);
			int radius = getRadius(type, mass);
			int temperature = getTemperature(type, mass);
			// fof and b become the filament field's distance and width: three quarters and one
			// quarter of the star radius.
			double fof = radius * 0.75;
			double b = radius * 0.25;
			long minDistance = 0;
	
			long rd = 0;
			double a = 0;
			// The reference orbit is where temperature reaches 300, kept at least four stellar
			// radii out.
			double arad = Math.max(radius * 4, getOrbitRadiusForTemperature(temperature, mass, 300));
			OrbitalConfiguration o = new OrbitalConfiguration(
					arad,
					getSolarOrbitalPeriod(mass, (int) arad)
			);
			// A lone star sits at the centre, with zero separation and zero phase.
			StarInitialConfiguration star = new StarInitialConfiguration(getStarUID(counters),
					name, type, minDistance, 
					rd, 
					0, 0, a, mass, radius, temperature, o);
			starIC.add(star);
			
			int orbitNo = 1;
			int defaultOrbit;
			int planetChance=0; // chance of having any planets
			int rockyPlanetChance = 0; // chance of having rocky planets
			int rockyContinueChance=0; // chance of each further rocky planet
			int maxRockyPlanets=0; // Max # of rocky planets
			int gasGiantContinueChance = 0; // chance of each further gas giant
			int maxGasGiants = 0; // Max # of gas giants; 0 also means no inner belt
			int filamentYield = 0; // filament field yield
			int filamentAbundance=0; // filament field abundance
			ResourceModifier modifier;
			
		// Per-type tables.
		switch(type) {
		 // Each case sets all nine values and the resource modifier. defaultOrbit is where the
		 // first planet or belt is measured from. A type with no case here, such as Q, throws.
		 case E:
			 {
				 planetChance = 30;
				 // E stars never get rocky planets, because rockyPlanetChance is 0.
				 rockyPlanetChance=0;
				 rockyContinueChance = 0;
				 maxRockyPlanets = 0;
				 gasGiantContinueChance=20;
				 maxGasGiants=4;
				 filamentYield=70;
				 filamentAbundance=50;
				 defaultOrbit = 7000 + radius*2 + rand.nextInt(5000);
				 modifier = new ResourceModifier(1.5, 1.5);
			 }
			 break;
			 case B:
			 {
				 planetChance = 50;
				 rockyPlanetChance=0;
				 rockyContinueChance = 0;
				 maxRockyPlanets = 0;
				 gasGiantContinueChance=30;
				 maxGasGiants=7;
				 filamentYield=70;
				 filamentAbundance=60;
				 defaultOrbit = 6000 + radius*2 + rand.nextInt(5000);
				 modifier = new ResourceModifier(1.4, 1.4);
			 }
			 break;
			 case A:
			 {
				 planetChance = 50;
				 rockyPlanetChance=30;
				 rockyContinueChance = 60;
				 maxRockyPlanets = 3;
				 gasGiantContinueChance=60;
				 maxGasGiants=6;
				 filamentYield=65;
				 filamentAbundance=60;
				 // From type A down, defaultOrbit no longer depends on the star's radius.
				 defaultOrbit = 8000 + rand.nextInt(5000);
				 modifier = new ResourceModifier(1.3, 1.3);
			 }
			 break;
		 case F:
			 {
				 planetChance = 80;
				 rockyPlanetChance=70;
				 rockyContinueChance = 70;
				 maxRockyPlanets = 6;
				 gasGiantContinueChance=80;
				 maxGasGiants=6;
				 filamentYield=55;
				 filamentAbundance=50;
				 defaultOrbit = 7000 + rand.nextInt(4000);
				 modifier = new ResourceModifier(1.1, 1.1);
			 }
			 break;
			 case G:
			 {
				 planetChance=90;
				 rockyPlanetChance=80;
				 rockyContinueChance = 80;
				 maxRockyPlanets=8;
				 gasGiantContinueChance=80;
				 maxGasGiants=6;
				 filamentYield=50;
				 filamentAbundance=45;
				 defaultOrbit = 5000 + rand.nextInt(4000);
				 modifier = new ResourceModifier(1.0, 1.0);

			 }
			 break;
			 case K:
			 {
				 planetChance=90;
				 rockyPlanetChance=70;
				 rockyContinueChance=80;
				 maxRockyPlanets=8;
				 gasGiantContinueChance=80;
				 maxGasGiants=6;
				 filamentYield=45;
				 filamentAbundance=40;
				 defaultOrbit = 4000 + rand.nextInt(5000);
				 modifier = new ResourceModifier(1.0, 0.9);
			 }
			 break;
			 case M:
			 {
				 planetChance=90;
				 rockyPlanetChance=90;
				 rockyContinueChance=90;
				 maxRockyPlanets=14;
				 gasGiantContinueChance=50;
				 maxGasGiants=3;
				 filamentYield=40;
				 filamentAbundance=30;
				 defaultOrbit = 3000 + rand.nextInt(4000);
				 modifier = new ResourceModifier(1.0, 0.8);
			 }
			 break;
			 case D:
			 {
				 planetChance=40;
				 rockyPlanetChance=30;
				 rockyContinueChance=50;
				 maxRockyPlanets=3;
				 gasGiantContinueChance=80;
				 maxGasGiants=6;
				 // A zero filament yield means D systems get no filament field, so their first
				 // body takes suffix 'b'.
				 filamentYield=0;
				 filamentAbundance=0;
				 defaultOrbit = 10000 + rand.nextInt(5000);
				 modifier = new ResourceModifier(1.0, 1.0);
			 }
			 break;
			 case L:
			 {
				 planetChance=80;
				 rockyPlanetChance=80;
				 rockyContinueChance=80;
				 maxRockyPlanets=6;
				 gasGiantContinueChance=40;
				 maxGasGiants=3;
				 filamentYield=30;
				 filamentAbundance=20;
				 defaultOrbit = 3000 + rand.nextInt(4000);
				 modifier = new ResourceModifier(0.9, 0.7);
			 }
			 break;
			 case T:
			 {
				 planetChance=60;
				 rockyPlanetChance=60;
				 rockyContinueChance=60;
				 maxRockyPlanets=4;
				 gasGiantContinueChance=60;
				 maxGasGiants=3;
				 filamentYield=20;
				 filamentAbundance=15;
				 defaultOrbit = 2200 + rand.nextInt(4000);
				 modifier = new ResourceModifier(0.9, 0.6);
			 }
			 break;
			 case Y:
			 {
				 planetChance=30;
				 rockyPlanetChance=30;
				 rockyContinueChance=30;
				 maxRockyPlanets=3;
				 // maxGasGiants of zero turns off the gas giants, the inner belt and the two-belt
				 // layout for Y stars.
				 gasGiantContinueChance=00;
				 maxGasGiants=00;
				 filamentYield=00;
				 filamentAbundance=00;
				 defaultOrbit = 2200 + rand.nextInt(4000);
				 modifier = new ResourceModifier(0.75, 0.4);
			 }
			 break;
			 // Types without a case, including Q, are rejected here. Black holes are built only by
			 // the rogue generator.
			 default:
			 {
				 throw new IllegalArgumentException("Unknown star type " + type);
			 }
		}
				char nxtOrbit = 'b';
				// The filament field takes suffix 'b' only when the type yields filaments.
				// Otherwise the planets start at 'b'.
				if(filamentYield > 0){
						asteroidFields.add(getFilamentField(sysUID, name + nxtOrbit, mass, fof, b, rand.nextLong(), filamentYield, filamentAbundance, counters));
						nxtOrbit++;
				}
		
				// With planets, the order outward is rocky planets, an optional inner belt, gas
				// giants, then one outer belt. Without planets, one of the two belt-only layouts
				// below is used.
				if(rand.nextInt(100) < planetChance){
					int planetOrbit = defaultOrbit;
					// do a few rocky planets if possible
					if(rand.nextInt(100) < rockyPlanetChance){
						// If the rocky roll fails, planetOrbit stays at defaultOrbit and the belts
						// and giants are measured from there.
						int rockyCount = 0;
						do {
							// The planet's distance exceeds planetOrbit by under 0.5%. For
							// example, planetOrbit 6000 gives 6000 to 6029.
							int planetRadius = (int) (planetOrbit * ( 100 + rand.nextDouble() / 2 ) / 100);
							double alpha = (rand.nextDouble() * Math.PI);
							int satelliteChance = 0;
							int maxSatellites = 0;
							// Satellites need a planet beyond 5000 and beyond ten times the star's
							// mass. Otherwise satelliteChance stays 0.
							if(planetRadius > 5000 && planetRadius > (mass * 10)){	
								satelliteChance=80;
								maxSatellites=3;
							}
							// orbitNo gives both the planet index and its UID suffix "p" + index,
							// and it carries on from rocky planets into gas giants.
							planetIC.add(getRockyPlanet(sysUID, name + nxtOrbit, orbitNo++, rand, type, mass, temperature, planetRadius, planetOrbit, alpha, satelliteChance, maxSatellites, modifier,counters));
							nxtOrbit++;
							// rockyCount is tested after the increment, so up to maxRockyPlanets+1 rocky
							// planets can appear.
							if(++rockyCount > maxRockyPlanets || rand.nextInt(100) > rockyContinueChance ){
								break;
							}
							// Each next orbit is 1.3 to 1.8 times the last, and the loop stops
							// once it passes 50000.
							planetOrbit = (int)(planetRadius * (1.3 + (rand.nextDouble()+ rand.nextDouble())/ 4)) ;
						} while(planetOrbit <= 50000);
					}
					// heavyBelt records that an inner belt was placed. The outer belt is then the
					// plainer outer field rather than the "good" one.
					boolean heavyBelt=false;
					int gasOrbit;
					// The && short-circuits, so this 50% roll is drawn only for types with gas
					// giants. Changing that would shift every later draw for the other types.
					if(maxGasGiants > 0  && rand.nextInt(100) < 50 ) {// inner asteroid belt between the rocky planets and the gas giants
						heavyBelt = true;
						// The inner belt is 1.3 to 3.3 times the last rocky orbit, and the first
						// giant is 2 to 4 times the belt.
						int beltRadius = (int) (planetOrbit * (1.3 + (rand.nextDouble() + rand.nextDouble())));
						double fieldWidth = ( beltRadius / 30 )
										+ rand.nextInt(beltRadius / 30) 
										+ rand.nextInt(beltRadius / 30);
						String bfUID = name + nxtOrbit;
						double fieldInner = (beltRadius / 2) - (fieldWidth/2);
						SystemResourceFieldInitialConfiguration bf = getInnerAsteroidField(sysUID,bfUID, mass, fieldInner, fieldWidth, modifier, rand.nextLong(), counters);
						asteroidFields.add(bf); 
						nxtOrbit++;
						gasOrbit = (int)(beltRadius * (2 + (rand.nextDouble() + rand.nextDouble())));
					} else {
						// Without an inner belt, the first giant is 3 to 5 times the last rocky
						// orbit.
						gasOrbit = (int)(planetOrbit * (3 + (rand.nextDouble() + rand.nextDouble())));
					}
					// then a few gas giants
					if(maxGasGiants > 0 ){
						// Like the rocky loop, each further giant needs a roll of at most
						// gasGiantContinueChance, and the loop ends beyond 1000000.
						int ggCount = 0;
						do {
							// The giant's distance exceeds gasOrbit by under 0.75%.
							int planetRadius = (int) (gasOrbit * ( 100 + rand.nextDouble() * 3 / 4 ) / 100);
							double alpha = (rand.nextDouble() * Math.PI);
							int satelliteChance = 0;
							int maxSatellites=8;
							// Big giants get a 95% first-satellite chance. Smaller ones keep
							// chance 0, so maxSatellites of 8 has no effect for them.
							if(planetRadius > 30000 && planetRadius > (mass * 10)){	
								satelliteChance=95;
								maxSatellites=8;
							}
							planetIC.add(getGasGiant(sysUID, name + nxtOrbit, orbitNo++, rand, type, mass, temperature, planetRadius, gasOrbit, alpha, satelliteChance, maxSatellites, modifier,counters));
							nxtOrbit++;
							// As with rocky planets, up to maxGasGiants+1 gas giants can appear.
							if(++ggCount > maxGasGiants || rand.nextInt(100) > gasGiantContinueChance ){
								break;
							}
							// The next giant lies 1.1 to 2.1 times farther out.
							gasOrbit = (int)(planetRadius * (1.1 + (rand.nextDouble()+ rand.nextDouble())/ 2)) ;
						} while(gasOrbit <= 1000000);
					}
			
					// The outer belt is 1.1 to 3.1 times the last gas orbit. When the type has no
					// giants, gasOrbit is still the value derived from the rocky orbits.
					int beltRadius = (int)(gasOrbit * (1.1 + (rand.nextDouble()+ rand.nextDouble())));
					
					double fieldWidth = ( beltRadius / 30 )
									+ rand.nextInt(beltRadius / 30) 
									+ rand.nextInt(beltRadius / 30);
					String bfUID = name + nxtOrbit;
					double fieldInner = (beltRadius / 2) - (fieldWidth/2);
					SystemResourceFieldInitialConfiguration bf;
					// The inner belt and this choice go together, so a system never has both an
					// inner belt and a "good" outer belt.
					if(heavyBelt) {
						bf = getOuterAsteroidField(sysUID,bfUID, mass, fieldInner, fieldWidth, modifier, rand.nextLong(), counters);
					} else {
						bf = getGoodOuterAsteroidField(sysUID,bfUID, mass, fieldInner, fieldWidth, modifier, rand.nextLong(), counters);
					} 
					asteroidFields.add(bf); 							
					char nxtOrbit2 = (char)(nxtOrbit+1);
					// Every branch assigns systemRadius, so the constructor below always has a
					// value.
					systemRadius = (int)(beltRadius * (1.1 + (rand.nextDouble()+ rand.nextDouble())));
				} else if(maxGasGiants > 0 && rand.nextInt(100) < 40) {
					// an inner and an outer belt, no planets
					int planetRadius = (int)(defaultOrbit * (1.3 + (rand.nextDouble()+ rand.nextDouble())));
					
					// A planetless system with two belts: the inner belt is 1.3 to 3.3 times
					// defaultOrbit, and its width is one to three thirtieths of that radius.
					double fieldWidth = (planetRadius / 30 )
									+ rand.nextInt(planetRadius / 30) 
									+ rand.nextInt(planetRadius / 30);
					String bfUID = name + nxtOrbit;
					double fieldInner = (planetRadius / 2) - (fieldWidth/2);
					SystemResourceFieldInitialConfiguration bf = getInnerAsteroidField(sysUID,bfUID, mass, fieldInner, fieldWidth,modifier, rand.nextLong(), counters);
					asteroidFields.add(bf); 
					char nxtOrbit1 = (char)(nxtOrbit+1);
				
					// The outer belt is 2 to 4 times the inner radius and uses tenths for its
					// width. Its inner edge is measured from outerRadius itself, not from half of
					// it.
					int outerRadius = (int)(planetRadius * (2.0 + (rand.nextDouble()+ rand.nextDouble())));
					double fieldWidth2 = ( outerRadius / 10 )
									+ rand.nextInt(outerRadius / 10) 
									+ rand.nextInt(outerRadius / 10);
					String bfUID2 = name + nxtOrbit1;
					double fieldInner2 = outerRadius - (fieldWidth2/2);
					SystemResourceFieldInitialConfiguration bf2 = getOuterAsteroidField(sysUID,bfUID2, mass, fieldInner2, fieldWidth2, modifier, rand.nextLong(), counters);
					asteroidFields.add(bf2); 
					char nxtOrbit2 = (char)(nxtOrbit1+1);
					// The system edge is 2.1 to 4.1 times the outer belt radius.
					systemRadius = (int)(outerRadius * (2.1 + (rand.nextDouble()+ rand.nextDouble())));
				} else {
					// a single outer belt, no planets
					int planetRadius = (int)(defaultOrbit * (3.0 + (rand.nextDouble()+ rand.nextDouble())));
					
					// Only one belt: 3 to 5 times defaultOrbit, with a width of one to three
					// tenths of that.
					double fieldWidth = ( planetRadius / 10 )
									+ rand.nextInt(planetRadius / 10) 
									+ rand.nextInt(planetRadius / 10);
					
					String bfUID1 = name + nxtOrbit;
					// The inner edge is half a width inside the full radius, so the belt straddles
					// planetRadius.
					double fieldInner = planetRadius - (fieldWidth/2);
					SystemResourceFieldInitialConfiguration bf = getGoodOuterAsteroidField(sysUID,bfUID1, mass, fieldInner, fieldWidth, modifier, rand.nextLong(), counters);
					asteroidFields.add(bf); 
					char nxtOrbit1 = (char)(nxtOrbit+1);

					systemRadius = (int)(planetRadius * (2.1 + (rand.nextDouble()+ rand.nextDouble())));
				}
		} // star selection
		// The system seed is stored along with everything derived from it.
		return new SystemInitialConfiguration(sysUID, scnt,background, x, y, starIC, asteroidFields, planetIC, seed, systemRadius, relDist);
	}
	/**
	 * Rogue systems have a black hole, a lone rocky planet or a lone gas giant. Only the black
	 * hole has a star entry, so the other two have an empty star list.
	 */
	private final SystemInitialConfiguration generateRogueSystemInitialConfiguration(String sysUID,
			String scnt, int x, int y, long seed,
			Counters counters, double relDist) {
		// Like ordinary systems, a rogue draws everything from its own Random seeded with the
		// system seed.
		Random rand = new Random(seed);
		String background = String.format("diaspora/solar/background/bg%03d.png", 1 + rand.nextInt(9));
		List<SystemResourceFieldInitialConfiguration> systemResources = new LinkedList<SystemResourceFieldInitialConfiguration>();
		List<PlanetInitialConfiguration> planets = new LinkedList<PlanetInitialConfiguration>();
		String name = scnt;
		List<StarInitialConfiguration> stars = new LinkedList<StarInitialConfiguration>();
		// Rolls 0–1 give a black hole (2%), 2–32 a rocky rogue (31%), and 33–99 a gas giant (67%).
		int rt = rand.nextInt(100);
		int systemRadius;
		if(rt < 2) { // Stellar-mass black hole
			StarType s = StarType.Q;
			// The mass is 5000 plus nextInt(1000 × (1..25)), so it lies between 5000 and 29999.
			int dsqModifier=5000;
				{
					dsqModifier += rand.nextInt(1000*(1+rand.nextInt(25)));
				}
			int dmass = dsqModifier;
			// The radius scales linearly with mass. A mass of 10000 gives 10000 × 3.18 / 695700 ≈
			// 0.0457.
			double drad = dmass * 3.18D/695700D;
			int dta = 0; //temperature
			// For mass 10000, the orbit is 100000, the filament distance b is 50000 and its width
			// bsm is about 16667.
			double arad = dmass * 10.0D;
			double b = arad / 2D;
			double bsm = b / 3D;
			// Temperature 0 and zero separation and phase. The period comes from the black hole's
			// own mass.
			stars.add(new StarInitialConfiguration(getStarUID(counters),name, s, 0, 0, 0, 0, 0, dmass, drad, dta, new OrbitalConfiguration(arad, getSolarOrbitalPeriod(dmass, (int) arad))));
			// Filament field 'b' holds K filaments plus a quarter-strength Q filament zone.
			systemResources.add(this.getBlackHoleFilamentField(sysUID,name+'b', dmass,b , bsm, rand.nextLong(), 70, 60, counters));
			
			char nxtOrbit =(char)('b'+1);
			
			// The belt is at three times the orbit radius. For arad 100000, fof is 300000, the
			// width 60000 and the inner edge 150000 − 30000 = 120000.
			int fof = (int)(arad * 3.0D);
			double fieldWidth = fof / 5.0;
			double fieldInner = fof / 2.0 - fieldWidth / 2.0;
			SystemResourceFieldInitialConfiguration srfic = this.getGoodOuterAsteroidField(sysUID,name+nxtOrbit, dmass, fieldInner, fieldWidth, new ResourceModifier(1.5, 1.5), rand.nextLong(), counters);
			systemResources.add(srfic);
			// The system edge is 10 to 12 times the belt radius.
			systemRadius = (int) (fof * (10 + (rand.nextDouble()+ rand.nextDouble())));
		} else if (rt < 33) { //Rogue Class 1 : rocky planet
			int dmass;
				{
					// Rogue planet masses are 10..19 and are passed as the parent mass, not the
					// planet's own mass.
					dmass = 10+rand.nextInt(10);
				}
			int r = (300 + rand.nextInt(100))*4;
			OrbitalConfiguration o = new OrbitalConfiguration(
					r,
					getSolarOrbitalPeriod(dmass, r)
			);
	
			// A null star type makes getIndigenousLife return nothing. ssrad 0 leaves the orbital
			// period and phase at 0. avgOrbit 0 gives distMod 0 in getRockyPlanetAtmosphere, so
			// the atmosphere is 0. Temperature 20 gives a space temperature of 250·20/1000 = 5.
			// The planet gets at most one satellite.
			PlanetInitialConfiguration p1 = getRockyPlanet(sysUID,name, 1, rand, null, dmass, 20, 0, 0, 0D, 40,1, new ResourceModifier(0.75, 0.75),counters);
			planets.add(p1);
			int abelt;
			final double beltRad;
			// The && order means the 50% roll is drawn only when the planet has no satellites.
			if(p1.getSatellites().size() == 0 && rand.nextInt(100) < 50){
				int prad = p1.getRadius();
					{
						// Both divisions are on ints. A radius of 25000 gives abelt 100 and
						// beltRad 20, so fieldInner is 50 − 10 = 40.
						abelt=prad / 250;
						beltRad = abelt / 5;
					}
				double fieldInner = abelt / 2 - beltRad / 2;
				systemResources.add(getRogueAsteroidField( sysUID, name+'b',ResourceBeltType.Ring, dmass, fieldInner, beltRad, rand.nextLong(), counters));
				char nxtOrbit =(char)('b'+1);
				// abelt is scaled by 1.1 to 3.1, and the edge is that times 500 × (1.1 to 3.1).
				abelt = (int) (abelt * (1.1D + (rand.nextDouble() + rand.nextDouble())));
				systemRadius = (int) (abelt * (500 * (1.1D + rand.nextDouble() + rand.nextDouble()) ));
			} else {
				// Without a ring, the system edge is 5 to 7 planet radii.
				double spread = 5 + (rand.nextDouble() + rand.nextDouble());
				systemRadius = (int)(p1.getRadius() * spread);
			}
		} else {//Rogue Class 2 : Gas Giant
			int dmass;
				{
					dmass = 10+rand.nextInt(10);
				}
			int r = (300 + rand.nextInt(100))*4;
			OrbitalConfiguration o = new OrbitalConfiguration(
					r,
					getSolarOrbitalPeriod(dmass, r)
			);
	
			// A rogue gas giant gets a 60% first-satellite chance and at most two satellites.
			PlanetInitialConfiguration p1 = getGasGiant(sysUID, name, 1, rand,null, dmass, 20, 0 , 0 , 0D, 60,2 ,new ResourceModifier(0.75, 0.75), counters);
			planets.add(p1);
			int abelt;
			final double beltRad;
			// Unlike the rocky rogue, a gas giant without satellites always gets a ring, with no
			// extra roll.
			if(p1.getSatellites().size() == 0 ){
				int prad = p1.getRadius();
					{
						abelt=prad / 250;
						beltRad = abelt / 5;
					}
				double fieldInner = abelt / 2 - beltRad / 2;
				systemResources.add(getRogueAsteroidField( sysUID, name+'b', ResourceBeltType.Ring,dmass, fieldInner, beltRad, rand.nextLong(), counters));
				char nxtOrbit =(char)('b'+1);
				abelt = (int) (abelt * (1.1D + (rand.nextDouble() + rand.nextDouble())));
				systemRadius = (int) (abelt * (500 * (1.1D + rand.nextDouble() + rand.nextDouble()) ));
			} else {
				double spread = 5 + (rand.nextDouble() + rand.nextDouble());
				systemRadius = (int)(p1.getRadius() * spread);
			}
		}
		return new SystemInitialConfiguration(sysUID, scnt,background, x, y, stars, systemResources, planets, seed, systemRadius, relDist);
	}

	/**
	 * Picks the companion type for binary systems. Only A, F, G, K, D, M and L can occur.
	 */
	private final StarType getRandomBinaryStarType(Random rand) {
		// The draw is 0..9998. The bands give A 60, F 340, G 600, K 1500, D 500, M 3000 and L 3999
		// chances in 9999.
		int rt = rand.nextInt( 9999 );
		if(rt < 60){
			return StarType.A;
		} else if(rt < 400) {
			return StarType.F;
		} else if(rt < 1000) {
			return StarType.G;
		} else if(rt < 2500) {
			return StarType.K;
		} else if(rt < 3000) {
			return StarType.D;
		} else if(rt < 6000) {
			return StarType.M;
		} else {
			return StarType.L;
		}
	}

	private final StarType getRandomStarType(Random rand){
		// The same 0..9998 draw. E is a single value, and Y takes the top 499 values, 9500 to
		// 9998.
		int rt = rand.nextInt(9999);
		if(rt == 0){
			return StarType.E;
		} else if(rt < 10) { //0.1
			return StarType.B;
		} else if(rt < 40) { //0.3
			return StarType.A;
		} else if(rt < 160) { //1.2
			return StarType.F;
		} else if(rt < 600) { //4.4
			return StarType.G;
		}else if(rt < 1200){ //6
			return StarType.K;
		} else if(rt < 1500){ // White dwarf
			return StarType.D;
		} else if(rt < 6000){
			return StarType.M;
		} else if(rt < 8500){
			return StarType.L;
		} else if(rt < 9500){
			return StarType.T;
		} else {
			return StarType.Y;
		}
	}

	/**
	 * The period is a factor times arad^1.5. The factor is 1000000/mass, but never below 10. For
	 * example, mass 1000 and arad 10000 give 1000 × 1000000 = 1000000000.
	 */
	private final long getSolarOrbitalPeriod(int mass, int arad) {
		 return (long) ( Math.max(10, (1000000D/mass) ) * (Math.pow(Math.pow(arad, 3), 0.5)));
	}

	/**
	 * Same form with a larger numerator and a floor of 500. For example, mass 20 gives a factor of
	 * 25000000.
	 */
	private final long getSatelliteOrbitalPeriod(int mass, int arad) {
		 return (long) ( Math.max(500, (500000000D/mass) ) * (Math.pow(Math.pow(arad, 3), 0.5)));
	}
	
	/**
	 * Gas giant masses lie in 60000..559999.
	 */
	private final int getGasGiantMass(Random r) {
		return 60000 + r.nextInt(500000);
	}
	/**
	 * The radius runs from 50√mass to nearly 100√mass. Mass 10000 gives 5000 plus 0..4999.
	 */
	private final int getPlanetRadius(int gasGiantMass, Random r) {
		return (int) (50 * Math.sqrt(gasGiantMass) + r.nextInt(50 * (int)Math.sqrt(gasGiantMass)));
		
	}
	/**
	 * Satellites are wider for their mass, with a base of 120√mass.
	 */
	private final int getSatelliteRadius(int gasGiantMass, Random r) {
		return (int) (120 * Math.sqrt(gasGiantMass) + r.nextInt(50 * (int)Math.sqrt(gasGiantMass)));
		
	}
	/**
	 * Hue falls in (0.45, 0.85], with fixed saturation and brightness.
	 */
	private final Color getGasGiantColor(Random r) {
		float hue = 0.85f - r.nextFloat()/2.5f;
		return new Color(Color.HSBtoRGB(hue, 0.75f, 0.5f));
	}

	/**
	 * Returns an atmosphere value that grows with mass squared and is scaled down for bodies close
	 * to a cool star.
	 */
	private final int getRockyPlanetAtmosphere(int ta, int distanceFromStar,int mass, Random rand) {
		double dist= distanceFromStar / 200D;
		// distMod reaches 1 only when ta × (distance/200)² is at least 60000000. For example, ta
		// 5000 at distance 20000 gives 5000 × 100² / 60000000 ≈ 0.833.
		double distMod = Math.min(1, (1D * ta * dist * dist)/60000000D);
		int roll = 1 + rand.nextInt(100);
		long ca;
		// Rolls 1–10 give a thick atmosphere only at full distMod. Otherwise they fall through to
		// the "odd" case with rolls 11–20.
		if(roll <= 10 && distMod == 1.0) { // thick atmosphere
			ca = mass*mass / 4;
		}else if(roll <= 20) { // odd planets
			ca = mass*mass / 700;
		} else if(roll <= 30 && distMod == 1.0) { // dense atmosphere
			ca = mass*mass / 200;
		} else { // typical atmosphere
			ca = mass*mass / 350;
		}
		// Compound assignment to a long truncates the scaled value.
		ca *= distMod;
		// For mass 10000, a typical atmosphere is 100000000/350 = 285714. At distMod 0.833 that
		// becomes 238095, and then 91% to 110% of it.
		int rpa = (int)(ca*(91+rand.nextInt(20))/100); //91-110%
		return rpa;
	}
	
	/**
	 * Satellites use the rocky-planet formula unchanged, and the parent's distance from the star
	 * is passed by getSatellite.
	 */
	private final int getSatelliteAtmosphere(int ta, int distanceFromStar, int mass, Random rand) {
		return getRockyPlanetAtmosphere(ta, distanceFromStar,mass, rand);
	}
	
	/**
	 * Solves for the radius where the temperature would equal wantedTemp. For ta 5000 and 300:
	 * 250·5000/240 − 1000 ≈ 4208, √4208 × 200 ≈ 12974. Results that are zero or negative fall back
	 * to 1000.
	 */
	private final int getOrbitRadiusForTemperature(int ta, int mass, int wantedTemp) {
		double result = 250D * ta / Math.max(1, wantedTemp - 60) - 1000;
		if(result > 0){
			return (int)(Math.sqrt(result) * 200);
		}
		return 1000;
	}

	private final int getSurfaceTemperature(int sta, int arad, int mass,
			int rpa, Random rand) {
		int ardk = (int) ( arad / 200 );
		// The result is 40–59, plus 20 × ⌊(rpa/1000)^0.3⌋, plus the space temperature. For rpa
		// 238095 the middle term is 20 × 5 = 100.
		return (40 + rand.nextInt(20)) + (20 * (int)Math.pow(rpa/1000D,0.3) )  + getSpaceTemp(sta, ardk) ;
	}
	/**
	 * All integer arithmetic. sta 5000 at distance 100 gives 250·5000/11000 = 113.
	 */
	private final int getSpaceTemp(int sta, int distance) {
		return 250 * sta / (1000 + distance*distance);
	}
	
	/**
	 * Rocky masses lie in 300..18299.
	 */
	private final int getRockyPlanetMass(Random r) {
		return 300 + r.nextInt(18000);
	}

	/**
	 * Hue in [0, 1/3), from reds towards greens.
	 */
	private final Color getRockyPlanetColor(Random r) {
		float hue = 0.0f + r.nextFloat()/3.f;
		return new Color(Color.HSBtoRGB(hue,0.5f,0.5f));
	}

	/**
	 * The bound grows with the fourth root of the parent's mass. Parent mass 10000 gives a bound
	 * of 40, so 20..59.
	 */
	private final int getSatelliteMass(int pmass, Random r) {
		return 20 + r.nextInt(4 * (int)Math.pow(pmass, 0.25));
	}

	private final Color getSatelliteColor(Random r) {
		return new Color(Color.HSBtoRGB(r.nextFloat(), 0.1f, 0.5f));
	}

	/**
	 * Generates zero or more satellites. Each success makes the next one less likely, and spacing
	 * grows until the orbits pass pradius/25.
	 */
	private List<VisitablePlanetInitialConfiguration> getSatellites(String sysUID,String pname, Random rand, int pradius, int pmass, int parad, StarType starType, int sta, int chance, int maxSats, ResourceModifier modifier, Counters counters) {
		int sno=1;
		// The first orbit is pradius/75. Since the loop stops once dr exceeds pradius/25, which is
		// three times that, only a few satellites fit.
		double dr = pradius / 75D;
		List<VisitablePlanetInitialConfiguration> sats = new LinkedList<VisitablePlanetInitialConfiguration>();
		// each further satellite is less likely
		while(rand.nextInt(100) < chance && sno <= maxSats){
			// The first-satellite chance shrinks to three quarters after each success, using
			// integer maths: 80, 60, 45, 33.
			double spread = rand.nextDouble() / 6;
			chance = chance*3/4;
			// outer exceeds dr by under 1/6 of a percent. The satellite's inner and outer values
			// are dr and outer.
			double outer = dr * (spread + 100) / 100;
			int inner = (int) dr;
			int dradius = (int) outer;
			double alpha = rand.nextDouble()* Math.PI;
			sats.add(getSatellite(sysUID+
					"/s"+sno,pname+" "+getSatelliteSuffix(sno), sno, rand, pradius, pmass, parad, starType, sta, dradius, inner, alpha, modifier,counters));
			// The next dr is 1.2 to 1.7 times outer.
			dr = outer * (1.2D + ((double)(rand.nextDouble() + rand.nextDouble())/4));
			sno++;
			// The roll in the while condition is drawn before sno is checked, so an extra draw
			// happens even once maxSats is reached.
			if(dr > pradius / 25D){
				break;
			}
		}
		return sats;
	}

	/**
	 * Life needs a non-null star type that can support life, a temperature strictly between 250
	 * and 330, an atmosphere strictly between 10000 and 200000, and gravity strictly between 6 and
	 * 20.
	 */
	private final Set<IndigenousLife> getIndigenousLife(StarType starType, int surfaceTemp,
			double surfaceGravity, int outsideAtmo, Random rand ) {
		Set<IndigenousLife> list = EnumSet.noneOf(IndigenousLife.class);
		
		// Failing any condition returns an empty set without using any random draws.
		if(starType == null || !starType.canSupportLife() || surfaceTemp >= 330 || surfaceTemp <= 250 || outsideAtmo <= 10000 || outsideAtmo >= 200000 || surfaceGravity <=6 || surfaceGravity >=20) {
			return list;
		} else {
			//10% chance of having coffee analogues
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.BEVERAGE);
			}
			//10% chance of having interesting fruit
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.FRUIT);
			}
			if(rand.nextDouble() <= 0.05) {
				list.add(IndigenousLife.PETS);
			}
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.PSYCHOACTIVE);
			}
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.SPICE);
			}
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.FLOWERS);
			}
			if(rand.nextDouble() <= 0.1) {
				list.add(IndigenousLife.OILS);
			}
			return list;
		}
	}

	/**
	 * Builds one satellite. Its orbital period comes from the parent's mass, and its atmosphere
	 * and temperature from the parent planet's distance to the star.
	 */
	private VisitablePlanetInitialConfiguration getSatellite(String sysUID, String sysName, int index, Random rand, int pradius, int pmass, int parad, StarType starType, int sta, int dradius, int arad, double alpha, ResourceModifier modifier, Counters counters) {
		// The period uses half of dradius as its orbital radius.
		long orbitalPeriod = getSatelliteOrbitalPeriod(pmass, dradius / 2);
		int mass = getSatelliteMass(pmass, rand);
		int satelliteRadius = getSatelliteRadius(mass, rand);
		
		int rpa = getSatelliteAtmosphere(sta, parad, mass, rand);
		int surfaceTemperature = getSurfaceTemperature(sta, parad, mass, rpa, rand);
		
		// Satellite radius is at least about 120√mass, so this gravity stays near or below
		// 60000/14400 ≈ 4.2, under the 6 that getIndigenousLife requires.
		double gravity = 60000D * mass / satelliteRadius / satelliteRadius;
		double orad = satelliteRadius / 400D;
		long satPeriod = getSatelliteOrbitalPeriod(mass, (int) orad);
		OrbitalConfiguration theta = new OrbitalConfiguration(
				orad,
				satPeriod
		);
		Color col = getSatelliteColor(rand);
		
		// Takes the magnitude of a random long modulo the period, giving a starting phase in [0,
		// orbitalPeriod).
		long angle = rand.nextLong() % orbitalPeriod;
		if(angle <0){
			angle = -angle;
		}
		// A separate Random for zones and life means one draw from the parent, however many draws
		// the zones use.
		Random r = new Random(rand.nextLong());
		List<ResourceZoneInitialConfiguration> list = this.getSatelliteResourceZones(sysUID, surfaceTemperature, modifier, r, counters);
		Set<IndigenousLife> lifelist = this.getIndigenousLife(starType, surfaceTemperature, gravity, rpa, r);
		return new VisitablePlanetInitialConfiguration(sysUID,sysName, orbitalPeriod, angle, dradius, arad, alpha, index, mass, satelliteRadius, col, theta, null,rpa, surfaceTemperature, list, lifelist);
	}

	/**
	 * Suffixes are Roman numerals of the satellite index.
	 */
	private static String getSatelliteSuffix(int num) {
		return NameUtil.toRomanNumerals(num);
	}

	/**
	 * Builds a rocky planet with its atmosphere, temperature, satellites, resource zones and
	 * possible life, in that draw order.
	 */
	private VisitablePlanetInitialConfiguration getRockyPlanet(String sysUID,String pname, int index, Random rand, StarType starType, int ssm, int hztemp, int ssrad, int avgOrbit, double alpha, int chanceMod, int maxSats, ResourceModifier modifier, Counters counters) {
		// Half of ssrad is used as the orbital radius for the period. When ssrad is 0, as for
		// rogues, the period and phase stay 0.
		int radius = (int) (ssrad / 2);
		int mass = getRockyPlanetMass(rand);
		int pradius = getPlanetRadius(mass, rand);
		int rpa = getRockyPlanetAtmosphere(hztemp,avgOrbit, mass, rand);
		int surfaceTemperature = getSurfaceTemperature(hztemp, avgOrbit, mass, rpa, rand);
		Color col = getRockyPlanetColor(rand);
		double gravity = 60000D * mass / pradius / pradius;
		long orbitalPeriod = 0;
		long angle = 0;
		if(radius > 0){
			orbitalPeriod = getSolarOrbitalPeriod(ssm, radius);
			angle = rand.nextLong() % orbitalPeriod;
			if(angle < 0){
				angle = -angle;
			}
		}
		double orad = pradius / 400D;
		long satPeriod = getSatelliteOrbitalPeriod(mass, (int)orad);
		OrbitalConfiguration theta = new OrbitalConfiguration(
				orad,
				satPeriod
		);
		String uid = sysUID + "/" + "p" + index;
		// The planet UID becomes the prefix for its satellites' UIDs ("/s1", "/s2", …).
		List<VisitablePlanetInitialConfiguration> sats = getSatellites(uid,
		pname, rand, pradius, mass, avgOrbit, starType, hztemp, chanceMod, maxSats, modifier, counters);

		// Satellites are drawn from the parent Random first, then zones and life share one child
		// Random.
		Random r = new Random(rand.nextLong());
		List<ResourceZoneInitialConfiguration> list = this.getPlanetaryResourceZones(uid, surfaceTemperature, gravity, rpa, modifier,r, counters);
		Set<IndigenousLife> lifelist = this.getIndigenousLife(starType, surfaceTemperature, gravity, rpa, r);
		
		return new VisitablePlanetInitialConfiguration(uid,pname, 
					orbitalPeriod, angle, 
					ssrad, 
					avgOrbit, alpha, index, mass, 
					pradius, col, theta, sats, 
					rpa, surfaceTemperature, list, lifelist);
	}	

	/**
	 * Post-increment makes the first star "sta0". Numbering runs across the whole galaxy through
	 * the shared Counters.
	 */
	private final String getStarUID(Counters counters) {
		return "sta"+counters.stars++;
	}
	
	/**
	 * Same scheme for links, starting at "lnk0".
	 */
	private final String getLinkUID(Counters counters) {
		return "lnk"+counters.links++;
	}
	
	/**
	 * Temperature is linear in mass for each type. A G star of mass 1000 gives 3900 + 2000 = 5900.
	 */
	private int getTemperature(StarType type, int mass) {
		switch(type){
			case E: 
				return 50000+(mass * 293 );
			case B: 
				return 7350+(mass * 3/2);
			case A: 
				return 1900+(mass * 4);
			case F: 
				return 2900+(mass * 3);
			case G: 
				return 3900+(mass * 2); 
			case K: 
				return 1800+(mass * 5);
			case M:
				return 1000+(mass * 7);
			case D:
				return 3500+(mass * 8);
			case L: 
				return (mass * 7);
			case T: 
				return (mass * 7); 
			case Y:
				return (mass * 7);
			default:
				throw new IllegalArgumentException("Unrecognised star type '" + type + "'");
		}
	}

	/**
	 * Type E always has radius 1. The other types grow with mass, and K and D share a formula.
	 */
	private final int getRadius(StarType type, int mass) {
		switch(type){
			case E: 
				return 1;
			case B: 
				return 1500+(mass / 5);
			case A: 
				return 1000+(mass / 2);
			case F: 
				return 900+(mass / 2);
			case G: 
				return 800+(mass / 2); 
			case K: 
			case D:
				return 600+(mass / 2);
			case M: 
				return 400+(mass / 2);
			case L: 
				return 300+(mass / 2);
			case T: 
				return 200+(mass / 2); 
			case Y:
				return 100+(mass / 2); 
			default:
				throw new IllegalArgumentException("Unrecognised star type '" + type + "'");
		}	
	}

	/**
	 * The bound factor (10 − dsqModifier) is 4..10 for the callers here. G with modifier 3 gives
	 * 800 + nextInt(210), so 800..1009.
	 */
	private final int getMass(StarType type, int dsqModifier, Random rand) {
		switch(type){
			case E: 
				return 1500+rand.nextInt((10-dsqModifier) * 150);
			case B:
				return 2100+rand.nextInt((10-dsqModifier) * 1400);
			case A: 
				return 1400+rand.nextInt((10-dsqModifier) * 70);
			case F: 
				return 1040+rand.nextInt((10-dsqModifier) * 40);
			case G: 
				return 800+rand.nextInt((10-dsqModifier) * 30); 
			case K: 
			case D:
				return 450+rand.nextInt((10-dsqModifier) * 30);
			case M: 
				return 300+rand.nextInt((10-dsqModifier) * 10);
			case L: 
				return 300+rand.nextInt((10-dsqModifier) * 10);
			case T: 
				return 100+rand.nextInt((10-dsqModifier) * 8); 
			case Y: 
				return 60+rand.nextInt((10-dsqModifier) * 3);
			case Q:
				return 5000+rand.nextInt((10-dsqModifier) * 1000);
			default:
				throw new IllegalArgumentException("Unrecognised star type '" + type + "'");
		}	
	}

	/**
	 * Two filament zones: K filaments at the given percentages and E filaments at a quarter of
	 * them. A yield of 70 gives a K yield of 61..79 and an E base of 17.
	 */
	private final SystemResourceFieldInitialConfiguration getBinaryFilamentField(String sysUID, String name, double a, double dr, double arad_b, long rand, int yieldP, int abundanceP, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = this.fieldRandom(r, yieldP);
		int yieldB = this.fieldRandom(r, abundanceP);
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID + "/" + "filament";
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.K_FILAMENTS, yieldB, yieldK));
		
		// Integer quarters: 70/4 = 17 and 50/4 = 12. Those bases fall in fieldRandom's narrowest
		// band.
		yieldK = this.fieldRandom(r, yieldP / 4);
		yieldB = this.fieldRandom(r, abundanceP / 4);
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.E_FILAMENTS, yieldB, yieldK));
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Filament, a, dr, arad_b, list);
	}

	/**
	 * Same structure as the binary field, but the second zone is Q filaments.
	 */
	private final SystemResourceFieldInitialConfiguration getBlackHoleFilamentField(String sysUID, String name, double a, double dr, double arad_b, long rand, int yieldP, int abundanceP, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = this.fieldRandom(r, yieldP);
		int yieldB = this.fieldRandom(r, abundanceP);
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID + "/" + "filament";
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.K_FILAMENTS, yieldB, yieldK));
		
		yieldK = this.fieldRandom(r, yieldP / 4);
		yieldB = this.fieldRandom(r, abundanceP / 4);
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.Q_FILAMENTS, yieldB, yieldK));
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Filament, a, dr, arad_b, list);
	}

	// the further the base is from the extremes, the wider the random spread
	private final int fieldRandom(Random r, int base) {
		int yield = 0;
		// Bases 51..89 vary by up to ±9. Bases 21..50 and 90..94 vary by up to ±4. All others vary
		// by up to ±2.
		if(base > 50 && base < 90){
			yield = base + r.nextInt(10) - r.nextInt(10);
		} else if (base > 20 && base < 95 ){
			yield = base + r.nextInt(5) - r.nextInt(5);
		} else {
			yield = base + r.nextInt(3) - r.nextInt(3);
		}
		return yield;
	}

	/**
	 * The first parameter is used as the UID prefix and the second as the field name. There is
	 * only one K filament zone.
	 */
	private final SystemResourceFieldInitialConfiguration getFilamentField(String name, String sysName, double sma, double dr, double arad_b, long rand, int yieldP, int abundanceP, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		yieldK = this.fieldRandom(r, yieldP);
		yieldB = this.fieldRandom(r, abundanceP);

		String prefix = name +"/"+"filament";
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.K_FILAMENTS, yieldB, yieldK));
		
		return new SystemResourceFieldInitialConfiguration(prefix, sysName, ResourceBeltType.Filament, sma, dr, arad_b, list);
	}

	/**
	 * Every planet gets four metal and mineral zones sized by temperature band. Other zones follow
	 * temperature, atmosphere and gravity rules. Each value is the modifier times a jittered base,
	 * truncated to int.
	 */
	private final List<ResourceZoneInitialConfiguration> getPlanetaryResourceZones(String sysUID, int surfaceTemperature, double surfaceGravity, int outsideAtmo, ResourceModifier modifier, Random rand, Counters counters) {
		List<ResourceZoneInitialConfiguration> list = new LinkedList<ResourceZoneInitialConfiguration>();
		int yieldB, yieldK;
		// The three bands are 500 and above, 350..499, and below 350. For example, modifier 1.5 on
		// a base of 50 ±9 gives 61..88.
		if(surfaceTemperature >= 500) {
			yieldK = (int) (modifier.yieldModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		}else if(surfaceTemperature >= 350) {
			yieldK = (int) (modifier.yieldModifier * (45 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (45 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (45 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		} else {
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		}
		// Rare metals have a 0.5% chance in any band.
		if(rand.nextDouble() < 0.005) {
			yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_RARE, yieldK, yieldB));
		}
		// Inorganic minerals need a temperature below 500, and organic minerals below 450.
		if(surfaceTemperature < 500) {
			yieldK = (int) (modifier.yieldModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
		}
		if(surfaceTemperature < 450) {
			yieldK = (int) (modifier.yieldModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));
		}
		
		// water availability depends on the surface temperature
		if((surfaceTemperature < 320) && (surfaceTemperature > 260)) {
			// The wettest band is 261..319. Colder planets get frozen water with low abundance.
			// Water thins out up to 449, and 450 or more gets none.
			yieldK = (int) (modifier.yieldModifier * (90 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (90 + rand.nextInt(10) - rand.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature <= 260) {
			yieldK = (int) (modifier.yieldModifier * (60 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 350) {
			yieldK = (int) (modifier.yieldModifier * (90 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (60 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 400) {
			yieldK = (int) (modifier.yieldModifier * (50 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 450) {
			yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		}// else no ground-water
		// gemstones need a hot, dense atmosphere and high gravity
		if((surfaceTemperature > 400) && (outsideAtmo > 200000) && surfaceGravity > 9.8) {
			// The 20% roll is drawn only when the temperature, atmosphere and gravity conditions
			// all hold, so it is not always consumed.
			if (rand.nextDouble() <= 0.2){
				yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
				yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
				list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MERCHANDISE_GEMSTONES, yieldK, yieldB));
			}
		}
		// Ornamental minerals have looser limits than gemstones, so a planet can have both.
		if((surfaceTemperature > 300) && (outsideAtmo > 100000) && surfaceGravity > 5.0) {
			if (rand.nextDouble() <= 0.2){
				yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
				yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
				list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL, yieldK, yieldB));
			}
		}
		
		return list;
	}
	
	/**
	 * Same layout as for planets, with lower bases and no gemstone or ornamental checks. Gravity
	 * and atmosphere do not affect satellite zones.
	 */
	private final List<ResourceZoneInitialConfiguration> getSatelliteResourceZones(String sysUID, int surfaceTemperature, ResourceModifier modifier, Random rand, Counters counters) {
		List<ResourceZoneInitialConfiguration> list = new LinkedList<ResourceZoneInitialConfiguration>();
		int yieldB, yieldK;
		// The same temperature bands as for planets. Values are reduced, mostly in abundance.
		if(surfaceTemperature >= 500) {
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (40 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		}else if(surfaceTemperature >= 350) {
			yieldK = (int) (modifier.yieldModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (25 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (25 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (35 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (25 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 +rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		} else {
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
		}
		if (rand.nextDouble() < 0.005) {
			yieldK = (int) (modifier.yieldModifier * (10 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (10 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.METALS_RARE, yieldK, yieldB));
		}
		if(surfaceTemperature < 500) {
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier *( 30+ rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
		}
		if(surfaceTemperature < 450) {
			yieldK = (int) (modifier.yieldModifier * (30 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));
		}
		// water availability depends on the surface temperature
		if((surfaceTemperature < 320) && (surfaceTemperature > 260)) {
			yieldK = (int) (modifier.yieldModifier * (80 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (80 +rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature <= 260) {
			yieldK = (int) (modifier.yieldModifier * (60 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier *( 30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 350) {
			yieldK = (int) (modifier.yieldModifier * (70 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 400) {
			yieldK = (int) (modifier.yieldModifier * (40 + rand.nextInt(10) - rand.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (30 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		} else if(surfaceTemperature < 450) {
			yieldK = (int) (modifier.yieldModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + rand.nextInt(5) - rand.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(sysUID, ResourceType.WATER, yieldK, yieldB));
		}// else no ground-water
		
		return list;
	}
	
	/**
	 * Clamps yield into [min, max]. min is tested first, so it wins if min exceeds max.
	 */
	private final static int bracket(int yield, int min, int max) {
		if(yield < min){
			return min;
		}else if (yield > max){
			return max;
		}else {
			return yield;
		}
	}
	
	/**
	 * The inner belt is metal-rich with a small chance of exotic metals. Its zones share the
	 * "/inner" prefix.
	 */
	private final SystemResourceFieldInitialConfiguration getInnerAsteroidField(String sysUID, String name, double a, double dr, double arad_b, ResourceModifier modifier, long rand, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID +  "/" + "inner";

		yieldK = (int) (modifier.yieldModifier * (60 + r.nextInt(10) - r.nextInt(10)));
		yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(15) - r.nextInt(15)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_FERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
		yieldB =(int)(modifier.abundanceModifier *(50 + r.nextInt(10) - r.nextInt(10)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (40 + r.nextInt(10) - r.nextInt(10)));
		yieldB = (int)(modifier.abundanceModifier *(30 + r.nextInt(5) - r.nextInt(5)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
		// a small chance of superheavy or rare metals
		double fld = r.nextDouble();
		// One draw decides: below 0.015 gives superheavy metals, 0.015 up to 0.03 gives rare
		// metals, and anything else gives neither. The two are exclusive.
		if(fld < 0.015) {
			yieldK = (int) (modifier.yieldModifier * (20 + r.nextInt(5) - r.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + r.nextInt(5) - r.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_SUPERHEAVY, yieldK, yieldB));
		} else if (fld < 0.03) {
			yieldK = (int) (modifier.yieldModifier * (20 + r.nextInt(5) - r.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (20 + r.nextInt(5) - r.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_RARE, yieldK, yieldB));
		}
		{
			yieldK = (int) (modifier.yieldModifier * (60 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (60 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));

			yieldK = (int) (modifier.yieldModifier * (70 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (70 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.WATER, yieldK, yieldB));

		}
		
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Inner, a, dr, arad_b, list);
	}
	
	/**
	 * The plain outer field has lower metal yields and more water than the inner belt. It never
	 * draws exotic metals.
	 */
	private final SystemResourceFieldInitialConfiguration getOuterAsteroidField(String sysUID, String name, double a, double dr, double arad_b, ResourceModifier modifier, long rand, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID + "/" + "outer";
		yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
		yieldB = (int) (modifier.abundanceModifier * (40 + r.nextInt(10) - r.nextInt(10)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_FERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (40 + r.nextInt(10) - r.nextInt(10)));
		yieldB = (int) (modifier.abundanceModifier * (40 + r.nextInt(10) - r.nextInt(10)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (35 + r.nextInt(5) - r.nextInt(5)));
		yieldB = (int) (modifier.abundanceModifier * (25 + r.nextInt(5) - r.nextInt(5)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
		{
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (70 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (60 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (70 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (60 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));

			yieldK = (int) (modifier.yieldModifier * (90 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (90 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.WATER, yieldK, yieldB));

		}
		
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Outer, a, dr, arad_b, list);
	}

	/**
	 * A modifier-free outer field with higher bases than getGoodOuterAsteroidField. It uses the
	 * same exotic-metal draw as the inner belt.
	 */
	private final SystemResourceFieldInitialConfiguration getPremiumOuterAsteroidField(String sysUID, String name, double a, double dr, double arad_b, long rand, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID +  "/outer";
		yieldK = 60 + r.nextInt(10) - r.nextInt(10);
		yieldB = 70 + r.nextInt(10) - r.nextInt(10);
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_FERROUS, yieldK, yieldB));
		yieldK = 50 + r.nextInt(10) - r.nextInt(10);
		yieldB = 70 + r.nextInt(10) - r.nextInt(10);
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
		yieldK = 50 + r.nextInt(10) - r.nextInt(10);
		yieldB = 60 + r.nextInt(10) - r.nextInt(10);
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
		// a small chance of superheavy or rare metals
		double fld = r.nextDouble();
		if(fld < 0.015) {
			yieldK = 20 + r.nextInt(5) - r.nextInt(5);
			yieldB = 20 + r.nextInt(5) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_SUPERHEAVY, yieldK, yieldB));
		} else if (fld < 0.03) {
			yieldK = 20 + r.nextInt(5) - r.nextInt(5);
			yieldB = 20 + r.nextInt(5) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_RARE, yieldK, yieldB));
		}
		{
			yieldK = 60 + r.nextInt(10) - r.nextInt(10);
			yieldB = 60 + r.nextInt(10) - r.nextInt(10);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
			yieldK = 70 + r.nextInt(10) - r.nextInt(10);
			yieldB = 60 + r.nextInt(10) - r.nextInt(10);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
			yieldK = 70 + r.nextInt(10) - r.nextInt(10);
			yieldB = 60 + r.nextInt(10) - r.nextInt(10);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));

			yieldK = 90 + r.nextInt(10) - r.nextInt(10);
			yieldB = 90 + r.nextInt(10) - r.nextInt(10);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.WATER, yieldK, yieldB));

		}
		
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Outer, a, dr, arad_b, list);
	}

	/**
	 * Used for most outer belts. It has modest metals, the 1.5% superheavy / 1.5% rare draw at low
	 * strength, and good water.
	 */
	private final SystemResourceFieldInitialConfiguration getGoodOuterAsteroidField(String sysUID, String name, double a, double dr, double arad_b, ResourceModifier modifier, long rand, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		String prefix = sysUID +  "/outer";
		// Subtracting nextInt(5) from nextInt(10) skews the jitter upward: a base of 40 becomes
		// 36..49.
		yieldK = (int) (modifier.yieldModifier * (40 + r.nextInt(10) - r.nextInt(5)));
		yieldB = (int) (modifier.abundanceModifier * (40 + r.nextInt(10) - r.nextInt(5)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_FERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (35 + r.nextInt(10) - r.nextInt(5)));
		yieldB = (int) (modifier.abundanceModifier * (40 + r.nextInt(10) - r.nextInt(5)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
		yieldK = (int) (modifier.yieldModifier * (30 + r.nextInt(5) - r.nextInt(5)));
		yieldB = (int) (modifier.abundanceModifier * (30 + r.nextInt(5) - r.nextInt(5)));
		list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
		// a small chance of superheavy or rare metals
		double fld = r.nextDouble();
		if(fld < 0.015) {
			yieldK = (int) (modifier.yieldModifier * (10 + r.nextInt(5) - r.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (10 + r.nextInt(5) - r.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_SUPERHEAVY, yieldK, yieldB));
		} else if (fld < 0.03) {
			yieldK = (int) (modifier.yieldModifier * (10 + r.nextInt(5) - r.nextInt(5)));
			yieldB = (int) (modifier.abundanceModifier * (10 + r.nextInt(5) - r.nextInt(5)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_RARE, yieldK, yieldB));
		}
		{
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
			yieldK = (int) (modifier.yieldModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (50 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));

			yieldK = (int) (modifier.yieldModifier * (80 + r.nextInt(10) - r.nextInt(10)));
			yieldB = (int) (modifier.abundanceModifier * (80 + r.nextInt(10) - r.nextInt(10)));
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.WATER, yieldK, yieldB));

		}
		
		return new SystemResourceFieldInitialConfiguration(prefix, name, ResourceBeltType.Outer,a, dr, arad_b, list);
	}

	/**
	 * Ring fields around rogue planets. Abundance ranges are wide and uneven, and the modifier is
	 * not applied.
	 */
	private final SystemResourceFieldInitialConfiguration getRogueAsteroidField(String sysUID, String name, ResourceBeltType t, double aint, double dradius, double arad_B, long rand, Counters counters) {
		Random r = new Random(rand);
		List<ResourceZoneInitialConfiguration> list;
		int yieldK = 0;
		int yieldB = 0;
		
		list = new LinkedList<ResourceZoneInitialConfiguration>();
		// The prefix comes from the belt type's string form.
		String prefix = sysUID +  "/" + t;
		{
			yieldK = 50 + r.nextInt(10) - r.nextInt(10);
			yieldB = 10 + r.nextInt(30) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_FERROUS, yieldK, yieldB));
			yieldK = 40 + r.nextInt(10) - r.nextInt(10);
			yieldB = 10 + r.nextInt(30) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_NONFERROUS, yieldK, yieldB));
			yieldK = 30 + r.nextInt(15) - r.nextInt(10);
			yieldB = 6 + r.nextInt(14) - r.nextInt(3);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.METALS_PRECIOUS, yieldK, yieldB));
			yieldK = 40 + r.nextInt(10) - r.nextInt(10);
			yieldB = 30 + r.nextInt(20) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INDUSTRIAL, yieldK, yieldB));
			yieldK = 40 + r.nextInt(30) - r.nextInt(10);
			yieldB = 10 + r.nextInt(40) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_INORGANIC, yieldK, yieldB));
			yieldK = 40 + r.nextInt(30) - r.nextInt(10);
			yieldB = 10 + r.nextInt(40) - r.nextInt(5);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.MINERALS_ORGANIC, yieldK, yieldB));

			yieldK = 80 + r.nextInt(20) - r.nextInt(10);
			yieldB = 40 + r.nextInt(50) - r.nextInt(10);
			list.add(new ResourceZoneInitialConfiguration(prefix, ResourceType.WATER, yieldK, yieldB));

		}
		
		return new SystemResourceFieldInitialConfiguration(prefix, name, t, aint, dradius, arad_B, list);
	}

	/**
	 * Same orbit and satellite handling as getRockyPlanet, but without atmosphere, resource zones
	 * or life.
	 */
	private PlanetInitialConfiguration getGasGiant(String sysUID, String planetName, int index, Random rand, StarType starType, int ssm, int sta, int ssrad, int avgOrbit, double alpha, int chanceMod, int maxSats, ResourceModifier modifier, Counters counters) {
		int radius = (int) (ssrad / 2);
		int mass = getGasGiantMass(rand);
		int pradius = getPlanetRadius(mass, rand);
		Color col = getGasGiantColor(rand);
		long orbitalPeriod = 0;
		long angle = 0;
		// With ssrad 0, as for rogue giants, the period and phase stay 0 and the phase draw is
		// skipped.
		if(radius > 0){
			orbitalPeriod = getSolarOrbitalPeriod(ssm, radius);
			angle = rand.nextLong() % orbitalPeriod;
			if(angle < 0){
				angle = -angle;
			}
		}
		
		double orad = pradius / 400D;
		long satPeriod = getSatelliteOrbitalPeriod(mass, (int)orad);
		OrbitalConfiguration theta = new OrbitalConfiguration(
				orad,
				satPeriod
		);
		String uid = sysUID + "/" + "p" + index;
		List<VisitablePlanetInitialConfiguration> sats = getSatellites(uid,
		planetName, rand, pradius, mass, avgOrbit, starType, sta, chanceMod, maxSats, modifier, counters);
		
		return new PlanetInitialConfiguration(uid, planetName, orbitalPeriod, angle, ssrad, avgOrbit, alpha, index, mass, pradius, col, theta, sats);
	}	

	/**
	 * Straight-line distance between a candidate point and a placed system.
	 */
	private double distance(int x, int y, SystemInitialConfiguration sys) {
		return Math.sqrt(Math.pow(x - sys.getX(), 2) + Math.pow(y - sys.getY(), 2));
	}

	/**
	 * Counters are shared across one galaxy build and advanced only by getStarUID and getLinkUID.
	 */
	private class Counters {
		int stars = 0;
		int links = 0;
	}

	/**
	 * A pair of multipliers for resource zones. 1.0 keeps the base values, and 1.5 raises a base
	 * of 50 to 75.
	 */
	private class ResourceModifier {
		private final double yieldModifier;
		private final double abundanceModifier;

		public ResourceModifier(double yieldModifier, double abundanceModifier) {
			this.yieldModifier = yieldModifier;
			this.abundanceModifier = abundanceModifier;
		}
	}
}
