/*
 * Represents a temporary point of empty space on the galactic map. It builds a star-less solar
 * model from its key's seed and position. A daily task removes it from the galactic model after
 * three fleetless checks in a row. When drawn, it paints a translucent disc, an optional player
 * sensor-range circle and a name label scaled to the zoom. It also collects itself and its visible
 * fleets into the recipients list when the given bounds hit it.
 */
package diaspora.galactic.object;

import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.GalacticViewMode;
import diaspora.galactic.generator.PlanetInitialConfiguration;
import diaspora.galactic.generator.StarInitialConfiguration;
import diaspora.galactic.generator.SystemInitialConfiguration;
import diaspora.galactic.generator.SystemResourceFieldInitialConfiguration;
import diaspora.game.GameState;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.time.TimeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DeepSpace extends StealthyVolume {
	/**
	 * A disc of radius 1000 around the origin, moved to the object's position by the positional
	 * transform when drawn.
	 */
	private static final Area AREA = new Area(new Ellipse2D.Double(-1000, -1000, 2000, 2000));
	public static final Color COLOR = new Color(0.75F, 0.75F, 0.75F, 0.2F);
	public static final Color FONT_COLOR = new Color(0.75F, 0.75F, 0.75F, 0.6F);

	private boolean destroyed = false;

	private final DeepSpaceKey key;
	private final DeepSpaceDescriptor descriptor;
	
	/**
	 * The seeded Random picks one of backgrounds 001..009, so the same key always yields the same
	 * background. The name encodes the angle in tenths of a degree and the radius in units of
	 * 2000: 45.3° at radius 10000 gives "DS 04530005". The empty lists give the model no stars,
	 * and so a solar mass of 0.
	 */
	private static SolarModel getSolarModel(final DeepSpaceKey key, final DiasporaContext context) {
		final Random rand = new Random(key.getSeed());
		final String backgroundURL = String.format("diaspora/solar/background/bg%03d.png", 1 + rand.nextInt(9));
		
		final String uid = key.getUID();
		final PolarCoordinates polar = PolarCoordinates.getPolarCoordinates(key.getX(), key.getY());
		final int angle = (int)(polar.getDegrees() * 10);
		final String name = String.format("DS %04d%04d", angle, (int)(polar.getRadius() / 2000));
		final List<StarInitialConfiguration> stars = new LinkedList<StarInitialConfiguration>();
		final List<SystemResourceFieldInitialConfiguration> resourceFields = new LinkedList<SystemResourceFieldInitialConfiguration>();
		final List<PlanetInitialConfiguration> planets = new LinkedList<PlanetInitialConfiguration>();
		final double clusterExtent = context.getGalacticModel().getGeneratorKey().getClusterExtent();
		// Distance as a fraction of the cluster extent, so 0 is the centre.
		final double proportionalDistance = polar.getRadius() / clusterExtent;
		final SystemInitialConfiguration systemInitialConfiguration = new SystemInitialConfiguration(uid, name, backgroundURL, key.getX(), key.getY(), stars, resourceFields, planets, key.getSeed(), key.getNextLinkMinorAxis(), proportionalDistance);
		return new SolarModel(context, systemInitialConfiguration);
	}
	public DeepSpace(final DeepSpaceKey key, final DiasporaContext context) {
		// The model has to exist before the superclass constructor runs, which is why a static
		// helper builds it.
		super(key.getX(), key.getY(), getSolarModel(key, context), context);
		this.key = key;
		// Links the model back to this volume, which could not be done until super() had returned.
		this.solarModel.setVolume(this);
		this.descriptor = new DeepSpaceDescriptor(this.solarModel);
		initGarbageCollection();
	}
	public DeepSpaceKey getKey() { return this.key; }
	/**
	 * Checks once per day, counting down from 3 on each check that finds no fleets and resetting
	 * to 3 whenever fleets are present. It is removed on the third fleetless check in a row. The
	 * task reschedules itself only while the object remains, so it stops after removal.
	 */
	private void initGarbageCollection() { 
		this.context.getTaskManager().scheduleRelative(new Runnable() {
			private int dianUntilRemoval = 3;
			public void run() {
				if (!DeepSpace.this.solarModel.hasFleets()) {
					this.dianUntilRemoval--;
					if (this.dianUntilRemoval <= 0) {
						DeepSpace.this.destroyed = true;
						DeepSpace.this.context.getFrameManager().getGalaxyFrame().getGalacticModel().removeDeepSpace(DeepSpace.this);
						// The update fires after destroyed is set, so isDestroyed already returns
						// true.
						DeepSpace.this.solarModel.fireUpdated();
					} else {	
						DeepSpace.this.context.getTaskManager().scheduleRelative(this, TimeUtil.MILLANS_PER_DAY);
					}
				} else {
					this.dianUntilRemoval = 3;
					DeepSpace.this.context.getTaskManager().scheduleRelative(this, TimeUtil.MILLANS_PER_DAY);
				}
			}
			public String toString() { return "DeepSpace.garbageCollection"; }
		}, TimeUtil.MILLANS_PER_DAY);
	}
	public void drawGalacticForeground(final Graphics2D g2d, final double zoomFactor, final Rectangle bounds, final List<GalacticObject> recipients, final GalacticViewMode mode, final GalacticObject mouseOverObject) {
		// Hidden until a player fleet shows up; setPlayerDetected(true) keeps it shown from then
		// on. Wizard mode draws it regardless.
		if (!this.playerDetected) {
			if (this.solarModel.hasPlayerFleets()) {
				this.setPlayerDetected(true);
			} else {
				if (!this.context.isWizardMode()) {
					return;
				}
			}
		}
		final AffineTransform saveAffineTransform = g2d.getTransform();
		g2d.transform(getGalacticPositionalTransform());
		g2d.setColor(COLOR);
		g2d.fill(AREA);
		// Hit tests run in the object's translated coordinates against the caller's bounds.
		boolean hit = (bounds != null && g2d.hit(bounds, AREA, false));
		if (this.playerSEWRange > 0) {
			// Converts the sensor range from parsecs to galactic units.
			final double range = this.playerSEWRange * GalacticModel.PARSEC;
			final Stroke previousStroke = g2d.getStroke();
			final Ellipse2D.Double ellipse = new Ellipse2D.Double(-range, -range, range * 2, range * 2);
			g2d.setColor(this.context.getFactionManager().getPlayerFaction().getFactionColours().getRangeColor());
			g2d.fill(ellipse);
			// The stroke width varies inversely with zoom, so the outline keeps a steady on-screen
			// thickness.
			g2d.setStroke(SolarCanvas.getStroke((float)(1.0 / zoomFactor)));
			g2d.setColor(this.context.getFactionManager().getPlayerFaction().getFactionColours().getFadedColor());
			g2d.draw(ellipse);
			g2d.setStroke(previousStroke);
		}

		// Scales text against the zoom so the label keeps a roughly steady screen size within each
		// zoom band.
		g2d.transform(getFontTransform(zoomFactor));
		final FontMetrics metrics = g2d.getFontMetrics();
		// At zoom 0.0024 or higher the full name is shown; below that only the brief system label
		// appears, and it is boxed only while the mouse is over it.
		if (zoomFactor >= 0.0024) {
			// Draw solar system name.
			final String text = String.format("%s (%s)", this.solarModel.getName(), this.solarModel.getBriefSystem());
			final int width = metrics.stringWidth(text);
			final int height = metrics.getAscent();
			// The box spans the text's ascent plus 2 pixels on each side, set to enclose text
			// drawn at (2, -2).
			final Rectangle2D background = new Rectangle2D.Double(0, -height - 2, width + 4, height + 4);
			hit |= (bounds != null && g2d.hit(bounds, background, false));
			g2d.setColor(Color.BLACK);
			g2d.fill(background);
			if (mouseOverObject == this) {
				g2d.setColor(Color.WHITE);
				g2d.draw(background);
				g2d.setColor(getLabelColor(mode));
			} else {
				g2d.setColor(getLabelColor(mode));
				g2d.draw(background);
			}
			g2d.drawString(text, 2, -2);
		} else {
			String text;
			// Always draw the brief system label.
			text = " " + this.solarModel.getBriefSystem();
			if (mouseOverObject == this) {
				final int width = metrics.stringWidth(text);
				final int height = metrics.getAscent();
				final Rectangle2D background = new Rectangle2D.Double(0, -height - 2, width + 4, height + 4);
				hit |= (bounds != null && g2d.hit(bounds, background, false));
				g2d.setColor(Color.BLACK);
				g2d.fill(background);
				g2d.setColor(Color.WHITE);
				g2d.draw(background);
				g2d.setColor(getLabelColor(mode));
				g2d.drawString(text, 2, -2);
			} else {
				// Without a box, the string's own bounds serve as the hit area.
				final Rectangle2D textBounds = metrics.getStringBounds(text, g2d);
				hit |= (bounds != null && g2d.hit(bounds, textBounds, false));
				g2d.setColor(getLabelColor(mode));
				g2d.drawString(text, 2, -2);
			}
		}
		// Restores the transform so later objects are drawn in the caller's coordinates.
		g2d.setTransform(saveAffineTransform);
		// A hit adds this object and then fleets: all of them when the player monitors the system
		// or wizard mode is on, otherwise only the player's.
		if (hit) {
			recipients.add(this);
			if (this.isPlayerMonitored() || this.context.isWizardMode()) {
				for (final Fleet fleet : this.solarModel.getFleets()) {
					recipients.add(fleet);
				}
			} else {
				for (final Fleet fleet : this.solarModel.getPlayerFleets()) {
					recipients.add(fleet);
				}
			}
		}
	}
	/**
	 * A mode-specific colour is used only while the game is ACTIVE and the system is scanned or in
	 * wizard mode; otherwise the colour is FONT_COLOR. The Faction and Alliance modes use the
	 * primary faction when monitored or in wizard mode, and otherwise fall back to the primary
	 * sovereign. In Attitude mode, Hostile and Unregulated use the attitude's colour. Other
	 * attitudes show the player's colour when player fleets are present, the attitude's colour
	 * when any other fleets are present, and FONT_COLOR otherwise.
	 */
	private Color getLabelColor(final GalacticViewMode mode) {
		switch (this.context.getGameStatusManager().getGameState()) {
			case ACTIVE:
				if (this.isPlayerScanned() || this.context.isWizardMode()) {
					switch (mode) {
						case Scanned:
							if (this.isPlayerScanned()) {
								return FONT_COLOR_SCANNED;
							} else {
								return FONT_COLOR;
							}
						case Remarkable:
							return FONT_COLOR;
						case Faction:
							{
								Faction faction = this.solarModel.getPrimaryFaction();
								if (this.isPlayerMonitored() || this.context.isWizardMode()) {
									// Keep the primary faction.
								} else {
									faction = this.solarModel.getPrimarySovereign();
								}
								if (faction != null) {
									return faction.getFactionColours().getPrimaryColor();
								} else {
									return FONT_COLOR;
								}
							}
						case Alliance:
							{
								Faction faction = this.solarModel.getPrimaryFaction();
								if (this.isPlayerMonitored() || this.context.isWizardMode()) {
									// Keep the primary faction.
								} else {
									faction = this.solarModel.getPrimarySovereign();
								}
								if (faction != null) {
									final Alliance alliance = faction.getAlliance();
									if (alliance != null) {
										return alliance.getAllianceColours().getPrimaryColor();
									} else {
										return FONT_COLOR;
									}
								} else {
									return FONT_COLOR;
								}
							}
						case Attitude:
							{
								Attitude attitude;
								if (this.isPlayerMonitored() || this.context.isWizardMode()) {
									attitude = this.solarModel.getSystemAttitude();
								} else {
									final Faction faction = this.solarModel.getPrimarySovereign();
									if (faction == null) {
										return FONT_COLOR;
									}
									attitude = faction.getPlayerAttitude();
								}
								switch (attitude) {
									case Hostile:
									case Unregulated:
										return attitude.getPrimaryColor();
									default:
										if (this.solarModel.hasPlayerFleets()) {
											return this.context.getFactionManager().getPlayerFaction().getFactionColours().getPrimaryColor();
										} else if (this.solarModel.hasFleets()) {
											return attitude.getPrimaryColor();
										} else {
											return FONT_COLOR;
										}
								}
							}
						default:
							return FONT_COLOR;
					}
				} else {
					return FONT_COLOR;
				}
			default:
				return FONT_COLOR;
		}
	}
	public AffineTransform getGalacticPositionalTransform() {
		return AffineTransform.getTranslateInstance(this.x, this.y);
	}
	public boolean isDestroyed() {
		return this.destroyed;
	}
	public String[] getDescription(final GameState state) {
		return this.descriptor.getDescription();
	}
	/**
	 * Three bands give scale 0.9/zoom at 0.0006 or higher, 0.6/zoom at 0.0002 or higher, and
	 * 0.4/zoom below that; zoom 0.001 scales by 900. The result is reused until the zoom changes.
	 */
	protected AffineTransform getFontTransform(final double zoom) {
		if ((cachedFontTransform != null) && (cachedFontTransformZoomFactor == zoom)) return cachedFontTransform;
		cachedFontTransformZoomFactor = zoom;
		if (zoom >= 0.0006) {
			return cachedFontTransform = AffineTransform.getScaleInstance(0.9 / zoom, 0.9 / zoom);
		} else if (zoom >= 0.0002) {
			return cachedFontTransform = AffineTransform.getScaleInstance(0.6 / zoom, 0.6 / zoom);
		} else {
			return cachedFontTransform = AffineTransform.getScaleInstance(0.4 / zoom, 0.4 / zoom);
		}
	}
	/**
	 * Static and keyed only on zoom, so every instance shares one cached transform.
	 */
	private static AffineTransform cachedFontTransform = null;
	private static double cachedFontTransformZoomFactor;
}
