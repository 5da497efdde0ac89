package diaspora.galactic;

import diaspora.DiasporaContext;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.generator.GalaxyInitialConfiguration;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

import java.awt.geom.Point2D;

import javax.swing.JFrame;

/**
 * Base of the frames that show the cluster: the chooser before a game and the game's own frame.
 * It is also told of the progress and result of a cluster generation.
 */
@SuppressWarnings("serial")
public abstract class GalaxyFrame extends JFrame {
	public GalaxyFrame(String title) {
		super(title);
	}

	public abstract void init(DiasporaContext context);

	public abstract void setGalacticModel(GalacticModel model);

	public abstract GalacticModel getGalacticModel();

	/**
	 * @param display true to show the frame maximised, false to hide it
	 */
	public abstract void display(boolean display);

	/**
	 * Called before the generation of the cluster of the key starts.
	 */
	public abstract void initGeneration(GalaxyGeneratorKey key);

	/**
	 * @return false to stop the generation of the key
	 */
	public abstract boolean generationProgress(GalaxyGeneratorKey key, int systems, int links, int rogue, int edges);

	/**
	 * Called once the cluster of the key is generated. The save data is null for a new cluster.
	 */
	public abstract void generatedCluster(GalaxyGeneratorKey key, GalaxyInitialConfiguration config, GalacticModelSaveData data);

	/**
	 * Asks the user for the target of an order given to the fleet.
	 */
	public abstract void queryAction(Fleet fleet, String[] description, int modifiers, GalacticPointAction[] pointActions,
			GalacticObjectAction[] objectActions);

	public abstract void locateSolar(SolarObject solarObject);

	public abstract void locateGalactic(GalacticObject galacticObject);

	public abstract Point2D getViewOrigin();

	public abstract double getZoomFactor();

	public abstract void updateLatestNews(NewsItem item);
}
