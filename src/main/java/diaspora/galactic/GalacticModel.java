package diaspora.galactic;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.faction.Faction;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.generator.GalaxyInitialConfiguration;
import diaspora.galactic.generator.LinkInitialConfiguration;
import diaspora.galactic.generator.SystemInitialConfiguration;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.RogueSystem;
import diaspora.galactic.object.SolarSystem;
import diaspora.galactic.object.StealthyVolume;
import diaspora.galactic.object.Volume;
import diaspora.info.InfoFrame;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarModel;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.AbstractHistoryItem;
import diaspora.util.Pair;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cluster: its solar systems, rogue systems and the deep space volumes that fleets have
 * opened, with the arterial links between the systems. Volumes are also indexed on a grid of
 * GRID_SIZE cells so that the objects near a volume are found without a full scan.
 */
public class GalacticModel {
	/**
	 * Galactic units in one parsec.
	 */
	public static final double PARSEC = 20000.0;

	/**
	 * Side of a grid cell: objects in the same or an adjacent cell are near each other.
	 */
	private static final double GRID_SIZE = 10 * PARSEC;

	/**
	 * Volumes further than this outside the view are not drawn.
	 */
	private static final double DRAW_MARGIN = 10 * PARSEC;

	private DiasporaContext context;
	private GalaxyInitialConfiguration initialConfiguration;
	private Image background;

	private final Map<String, SolarModel> solarModels = new TreeMap<String, SolarModel>();
	private final Map<String, RogueSystem> rogueSystems = new TreeMap<String, RogueSystem>();
	private final List<Volume> linkedVolumes = new ArrayList<Volume>();
	private final Map<DeepSpaceKey, DeepSpace> deepSpaces = new ConcurrentHashMap<DeepSpaceKey, DeepSpace>();
	private final CopyOnWriteArrayList<Volume> volumes = new CopyOnWriteArrayList<Volume>();
	private final Map<Long, Set<Volume>> grid = new ConcurrentHashMap<Long, Set<Volume>>();

	private InfoFrame lastInfoFrame;

	/**
	 * Builds a solar model and a volume for every system of the configuration, then the arterial
	 * links and AI adjacencies between them. Systems without arterial links are rogue systems. A
	 * frame may already show the model while this runs on another thread.
	 */
	public void init(DiasporaContext context, GalaxyInitialConfiguration config) {
		this.context = context;
		this.initialConfiguration = config;

		final List<Volume> newVolumes = new ArrayList<Volume>();
		for (SystemInitialConfiguration system : config.getSystems()) {
			final SolarModel solarModel = new SolarModel(context, system);
			solarModels.put(solarModel.getUID(), solarModel);
			final Volume volume;
			if (system.isArterialSystem()) {
				volume = new SolarSystem(system.getX(), system.getY(), solarModel, system.isStarterSystem(), context);
				linkedVolumes.add(volume);
			} else {
				final RogueSystem rogueSystem = new RogueSystem(system.getX(), system.getY(), solarModel, context);
				rogueSystems.put(solarModel.getUID(), rogueSystem);
				volume = rogueSystem;
			}
			newVolumes.add(volume);
			addToGrid(volume);
		}

		for (SystemInitialConfiguration system : config.getSystems()) {
			final SolarModel solarModel = solarModels.get(system.getUID());
			for (LinkInitialConfiguration link : system.getArterialLinks()) {
				solarModel.addArterialLink(solarModels.get(link.getFarSideUID()), link);
			}
			for (String adjacentUID : system.getAIAdjacentSystems()) {
				solarModel.addAIAdjacentModel(solarModels.get(adjacentUID));
			}
		}
		// The volumes are drawn only once their links are complete.
		volumes.addAll(newVolumes);
	}

	public GalaxyGeneratorKey getGeneratorKey() {
		return initialConfiguration.getKey();
	}

	/**
	 * Loads the background image of the cluster once, waiting until it is complete. A failed load
	 * gives null and is tried again on the next call.
	 */
	public Image getBackground(Component component) {
		if (background == null && initialConfiguration != null) {
			final URL url = getClass().getClassLoader().getResource(initialConfiguration.getBackgroundURL());
			try {
				Image image = Toolkit.getDefaultToolkit().getImage(url);
				final MediaTracker tracker = new MediaTracker(component);
				tracker.addImage(image, 0);
				tracker.waitForID(0);
				if (!tracker.isErrorID(0)) {
					background = image;
				}
			} catch (Exception e) {
				background = null;
			}
		}
		return background;
	}

	/**
	 * Draws the volumes near the view, their links and, once the factions are recovered, the fleets
	 * the player can see, and collects into pickSelection every object under the pick rectangle.
	 */
	public void draw(Graphics2D g, Rectangle2D.Double boundingRect, double zoom, Rectangle pickRect,
			List<GalacticObject> pickSelection, GalacticObject picked, GalacticViewMode viewMode) {
		// A frame may show the model before init has given it a context.
		if (context == null) {
			return;
		}
		final double minX = boundingRect.x - DRAW_MARGIN;
		final double maxX = boundingRect.x + boundingRect.width + DRAW_MARGIN;
		final double minY = boundingRect.y - DRAW_MARGIN;
		final double maxY = boundingRect.y + boundingRect.height + DRAW_MARGIN;

		final List<Volume> shown = new LinkedList<Volume>();
		final List<Fleet> fleets = new LinkedList<Fleet>();
		final Faction player = context.getFactionManager().getPlayerFaction();
		for (Volume volume : volumes) {
			final double x = volume.getGalacticX();
			final double y = volume.getGalacticY();
			if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
				shown.add(volume);
				// While a save is recovered, a listed or sighted fleet may not be back in its
				// system yet, so only the volumes are drawn.
				if (context.getFactionManager().isRecovering()) {
					continue;
				}
				final SolarModel solarModel = volume.getSolarModel();
				if (volume.isPlayerMonitored() || context.isWizardMode()) {
					fleets.addAll(solarModel.getFleets());
				} else {
					fleets.addAll(solarModel.getPlayerFleets());
					if (player != null) {
						final Set<Fleet> sightings = player.getFleetSightings(solarModel);
						if (sightings != null) {
							fleets.addAll(sightings);
						}
					}
				}
			}
		}

		for (Volume volume : shown) {
			volume.drawGalacticBackground(g, zoom, viewMode);
		}
		for (Fleet fleet : fleets) {
			if (!fleet.isDestroyed()) {
				fleet.drawGalacticBackground(g, zoom, viewMode);
			}
		}
		for (Volume volume : shown) {
			volume.drawGalacticForeground(g, zoom, pickRect, pickSelection, viewMode, picked);
		}
		for (Fleet fleet : fleets) {
			if (!fleet.isDestroyed()) {
				fleet.drawGalacticForeground(g, zoom, pickRect, pickSelection, viewMode, picked);
			}
		}
	}

	/**
	 * @return every system of the cluster, rogue systems included, by UID
	 */
	public Map<String, SolarModel> getSolarModelsByUID() {
		return solarModels;
	}

	public Map<String, RogueSystem> getRogueSystemsByUID() {
		return rogueSystems;
	}

	/**
	 * @return a system, rogue system or deep space volume by the UID of its solar model; a deep
	 *         space UID opens that volume
	 */
	public SolarModel getSolarModelByUID(String uid) {
		final SolarModel solarModel = solarModels.get(uid);
		if (solarModel != null) {
			return solarModel;
		}
		final DeepSpaceKey key = DeepSpaceKey.fromUID(uid);
		if (key != null) {
			return getDeepSpace(key).getSolarModel();
		}
		return null;
	}

	/**
	 * @return a new map of every volume, deep space included, by the UID of its solar model
	 */
	public Map<String, Volume> getVolumesByUID() {
		final Map<String, Volume> map = new TreeMap<String, Volume>();
		for (Volume volume : volumes) {
			map.put(volume.getSolarModel().getUID(), volume);
		}
		return map;
	}

	/**
	 * @return the systems of the cluster, rogue systems included
	 */
	public Collection<SolarModel> getSystems() {
		return solarModels.values();
	}

	/**
	 * @return the systems of the cluster sorted by name
	 */
	public List<SolarModel> getSolarModelSortedList() {
		final List<SolarModel> list = new ArrayList<SolarModel>(solarModels.values());
		Collections.sort(list, new Comparator<SolarModel>() {
			public int compare(SolarModel a, SolarModel b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return list;
	}

	/**
	 * Opens the deep space volume of the key, creating it when no fleet has opened it yet.
	 */
	public synchronized DeepSpace getDeepSpace(DeepSpaceKey key) {
		DeepSpace deepSpace = deepSpaces.get(key);
		if (deepSpace == null) {
			deepSpace = new DeepSpace(key, context);
			deepSpaces.put(key, deepSpace);
			volumes.add(deepSpace);
			addToGrid(deepSpace);
		}
		return deepSpace;
	}

	/**
	 * @return the deep space volume of the key if it is open, else null
	 */
	public DeepSpace peekDeepSpace(DeepSpaceKey key) {
		return deepSpaces.get(key);
	}

	/**
	 * @return the solar model of the deep space volume of the key; when the volume is not open, a
	 *         model is built for it without opening it
	 */
	public SolarModel peekDeepSpaceSolarModel(DeepSpaceKey key) {
		final DeepSpace deepSpace = deepSpaces.get(key);
		if (deepSpace != null) {
			return deepSpace.getSolarModel();
		}
		return new DeepSpace(key, context).getSolarModel();
	}

	/**
	 * Closes a deep space volume. A volume that is not the open one of its key is ignored.
	 */
	public synchronized void removeDeepSpace(DeepSpace deepSpace) {
		if (deepSpaces.remove(deepSpace.getKey(), deepSpace)) {
			volumes.remove(deepSpace);
			final Set<Volume> cell = grid.get(getCell(deepSpace.getGalacticX(), deepSpace.getGalacticY()));
			if (cell != null) {
				cell.remove(deepSpace);
			}
		}
	}

	/**
	 * @return the volumes in the grid cell of the object and in the eight cells around it, the
	 *         object's own volume included
	 */
	public Set<GalacticObject> getObjectsNear(GalacticObject object) {
		final Set<GalacticObject> near = new HashSet<GalacticObject>();
		final long cx = (long) Math.floor(object.getGalacticX() / GRID_SIZE);
		final long cy = (long) Math.floor(object.getGalacticY() / GRID_SIZE);
		for (long i = cx - 1; i <= cx + 1; i++) {
			for (long j = cy - 1; j <= cy + 1; j++) {
				final Set<Volume> cell = grid.get(getCellKey(i, j));
				if (cell != null) {
					near.addAll(cell);
				}
			}
		}
		return near;
	}

	/**
	 * @return the solar system with arterial links nearest the point of the key
	 */
	public Volume getNearestLinkedVolume(DeepSpaceKey key) {
		return getNearestLinkedVolume(key.getX(), key.getY());
	}

	/**
	 * @return the volume itself if it has arterial links, else the solar system with arterial links
	 *         nearest it
	 */
	public Volume getNearestLinkedVolume(Volume volume) {
		if (linkedVolumes.contains(volume)) {
			return volume;
		}
		return getNearestLinkedVolume(volume.getGalacticX(), volume.getGalacticY());
	}

	private Volume getNearestLinkedVolume(double x, double y) {
		Volume nearest = null;
		double nearestDistance = 0.0;
		for (Volume volume : linkedVolumes) {
			final double dx = volume.getGalacticX() - x;
			final double dy = volume.getGalacticY() - y;
			final double distance = dx * dx + dy * dy;
			if (nearest == null || distance < nearestDistance) {
				nearest = volume;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Sums the threat of the fleets hostile to the faction in the open deep space volumes within
	 * the given distance, in parsecs, of the volume.
	 */
	public double getHostileDeepSpaceThreatNear(Faction faction, Volume volume, double parsecs) {
		double threat = 0.0;
		for (DeepSpace deepSpace : deepSpaces.values()) {
			if (getParsecDistance(volume, deepSpace) <= parsecs) {
				threat += deepSpace.getSolarModel().getHostileThreat(faction);
			}
		}
		return threat;
	}

	/**
	 * @return the distance between two volumes in parsecs
	 */
	public static double getParsecDistance(Volume a, Volume b) {
		final double dx = a.getGalacticX() - b.getGalacticX();
		final double dy = a.getGalacticY() - b.getGalacticY();
		return Math.sqrt(dx * dx + dy * dy) / PARSEC;
	}

	/**
	 * Sorts the systems by their distance from the origin, nearest first.
	 */
	public static void sortByDistance(final SolarModel origin, List<SolarModel> systems) {
		Collections.sort(systems, new Comparator<SolarModel>() {
			public int compare(SolarModel a, SolarModel b) {
				return Double.compare(origin.getStraightLineDistance(a), origin.getStraightLineDistance(b));
			}
		});
	}

	/**
	 * Gathers the player's scanned and detected volumes and the claims on every system.
	 */
	public GalacticModelSaveData getGalacticModelSaveData() {
		final Set<String> scanned = new TreeSet<String>();
		final Set<String> detected = new TreeSet<String>();
		final Map<String, Map<String, Long>> claims = new TreeMap<String, Map<String, Long>>();
		final Map<String, Pair<String, Long>> conquestClaims = new TreeMap<String, Pair<String, Long>>();
		for (Volume volume : volumes) {
			final SolarModel solarModel = volume.getSolarModel();
			final String uid = solarModel.getUID();
			if (volume.isPlayerScanned()) {
				scanned.add(uid);
			}
			if (volume instanceof StealthyVolume && volume.isPlayerDetected()) {
				detected.add(uid);
			}
			if (solarModel.getSovereigntyClaims().size() > 0) {
				final Map<String, Long> systemClaims = new TreeMap<String, Long>();
				for (Map.Entry<Faction, SovereigntyClaim> claim : solarModel.getSovereigntyClaims().entrySet()) {
					systemClaims.put(claim.getKey().getUID(), claim.getValue().getTimeInMillans());
				}
				claims.put(uid, systemClaims);
			}
			final SovereigntyClaim conquestClaim = solarModel.getConquestClaim();
			if (conquestClaim != null) {
				conquestClaims.put(uid, new Pair<String, Long>(conquestClaim.getFaction().getUID(), conquestClaim.getTimeInMillans()));
			}
		}
		return new GalacticModelSaveData(scanned, detected, claims, conquestClaims);
	}

	/**
	 * Shows the cluster information, reusing the last frame while it is showing.
	 *
	 * @param relative the component to place the frame by
	 * @param tabName the tab to select, or null
	 */
	public void showInfoFrame(final Component relative, final String tabName) {
		if (EventQueue.isDispatchThread()) {
			showInfoFrameImpl(relative, tabName);
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					showInfoFrameImpl(relative, tabName);
				}
			});
		}
	}

	private void showInfoFrameImpl(final Component relative, final String tabName) {
		if (lastInfoFrame != null && lastInfoFrame.isShowing()) {
			lastInfoFrame.toFront();
		} else {
			if (lastInfoFrame != null) {
				lastInfoFrame.setVisible(false);
				lastInfoFrame.dispose();
				context.getFrameManager().deregisterFrame(lastInfoFrame);
			}
			lastInfoFrame = new InfoFrame(new ClusterInfoGenerator(), "Cluster Information",
					IconLoader.getImage("diaspora/icons/dias_information.png"));
			lastInfoFrame.setLocationRelativeTo(relative);
			lastInfoFrame.setVisible(true);
			lastInfoFrame.toFront();
			context.getFrameManager().registerFrame(lastInfoFrame);
		}
		if (tabName != null) {
			lastInfoFrame.selectTab(tabName, null);
		}
	}

	private void addToGrid(Volume volume) {
		final Long cell = getCell(volume.getGalacticX(), volume.getGalacticY());
		Set<Volume> volumesInCell = grid.get(cell);
		if (volumesInCell == null) {
			volumesInCell = ConcurrentHashMap.newKeySet();
			grid.put(cell, volumesInCell);
		}
		volumesInCell.add(volume);
	}

	private static Long getCell(double x, double y) {
		return getCellKey((long) Math.floor(x / GRID_SIZE), (long) Math.floor(y / GRID_SIZE));
	}

	private static Long getCellKey(long i, long j) {
		return (i << 32) ^ (j & 0xffffffffL);
	}

	/**
	 * Info source for the cluster: one panel listing its systems.
	 */
	private final class ClusterInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		public Object getSource() {
			return GalacticModel.this;
		}

		public List<InfoPanel> getPanels() {
			final List<InfoPanel> panels = new LinkedList<InfoPanel>();
			panels.add(new ClusterSystemsViewPanel(context, GalacticModel.this));
			return panels;
		}

		public String getName() {
			return "Cluster";
		}

		public boolean isRemoved() {
			return false;
		}

		public void setName(String newName) {
			// the cluster cannot be renamed
		}

		public boolean isNameEditable() {
			return false;
		}

		public String getParentName() {
			return null;
		}

		public void showParent() {
			// the cluster has no parent
		}
	}
}
