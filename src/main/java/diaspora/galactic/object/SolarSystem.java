/*
 * A star system drawn on the galactic map. Drawing applies the system's translation and a fixed
 * star scale, then the star, an optional player range disc and a label. The label's text, box and
 * colour depend on the view mode, the zoom factor and what the player has scanned or monitored. If
 * any drawn part hits the clip, the system and the fleets the player may see there are appended to
 * the caller's visibility list. All instances share one cached font transform keyed on zoom.
 */
package diaspora.galactic.object;

import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticViewMode;
import diaspora.game.GameState;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;

public class SolarSystem extends Volume {
	/**
	 * Default label colour, also used whenever the player lacks the knowledge a view mode needs.
	 */
	public static final Color FONT_COLOR = new Color(.75f, .75f, .75f, .6f);
	/**
	 * Used in Remarkable mode for systems with remarks or abandoned fleets.
	 */
	public static final Color FONT_COLOR_REMARKABLE = new Color(255, 50, 255);

	/**
	 * Read only when the game state is not ACTIVE, where it gives the label the player faction's
	 * colour.
	 */
	private final boolean starterSystem;
	/**
	 * Built once from the solar model and supplies the basic and scanned description lines.
	 */
	private final SolarModelDescriptor descriptor;

	/**
	 * Applied after the positional transform, so the star and the range disc are drawn at five
	 * times scale.
	 */
	private static final AffineTransform starScaleTransform = AffineTransform.getScaleInstance(5, 5);

	/**
	 * Static and shared by every system; getFontTransform rebuilds it only when the zoom factor
	 * differs from the cached one.
	 */
	private static AffineTransform cachedFontTransform = null;
	private static double cachedFontTransformZoomFactor;

	/**
	 * Registers this object as the model's volume before the descriptor is built from that model.
	 */
	public SolarSystem(double x, double y, SolarModel solarModel, boolean starterSystem, DiasporaContext context) {
		super(x, y, solarModel, context);

		solarModel.setVolume(this);
		this.starterSystem = starterSystem;
		descriptor = new SolarModelDescriptor(solarModel);
	}

	/* ----- Drawing and Visibility ----- */

	@Override
	public void drawGalacticForeground(Graphics2D g, double zoomFactor, Rectangle clip, List<GalacticObject> visibilityArray,
			GalacticViewMode galacticViewMode, GalacticObject gvp) {
		// ORed with each hit test below; it decides whether this system and its fleets go into
		// visibilityArray.
		boolean visible = false;

		// Saved so that the translation, star scale and font scale stacked below can be undone in
		// one step at the end.
		AffineTransform t = g.getTransform();
		g.transform(getGalacticPositionalTransform());

		g.transform(starScaleTransform);

		visible |= solarModel.getPrimaryStar().drawGalactic(g, clip);

		if (playerSEWRange > 0) {
			// Measured in star-scaled units, so a range of 2 gives a disc radius of 8000 before
			// the 5x scale.
			double radius = playerSEWRange * 4000.0;

			Stroke s = g.getStroke();
			Ellipse2D.Double circ = new Ellipse2D.Double(-radius, -radius, radius * 2, radius * 2);

			g.setColor(context.getFactionManager().getPlayerFaction().getFactionColours().getRangeColor());
			g.fill(circ);

			// Stroke width scales inversely with zoomFactor.
			g.setStroke(SolarCanvas.getStroke((float) (0.2 / zoomFactor)));
			g.setColor(context.getFactionManager().getPlayerFaction().getFactionColours().getFadedColor());

			g.draw(circ);

			g.setStroke(s);
		}

		String label;
		Rectangle2D labelBox;
		// Text is drawn on top of the star scale with a further zoom-dependent scale.
		g.transform(getFontTransform(zoomFactor));
		FontMetrics fm = g.getFontMetrics();

		if (galacticViewMode == GalacticViewMode.Remarkable) {
			String[] remarks = getRemarks();

			// The multi-line remark box needs the zoom at or above 0.0006, at least one remark,
			// and the system scanned by the player or wizard mode on. Otherwise only the brief
			// label is drawn.
			if (zoomFactor >= 0.0006 && remarks.length > 0
					&& (isPlayerScanned() || context.isWizardMode())) {
				String[] extendedLabel = new String[1 + remarks.length];

				extendedLabel[0] = String.format("%s (%s)", solarModel.getName(), solarModel.getBriefSystem());

				for (int i = 0; i < remarks.length; i++) {
					extendedLabel[i + 1] = remarks[i];
				}

				int maxWidth = 0;
				for (int i = 0; i < extendedLabel.length; i++) {
					maxWidth = Math.max(maxWidth, fm.stringWidth(extendedLabel[i]));
				}
				int height = fm.getAscent();

				// The box sits with its top at -(ascent+2) and holds one ascent per line plus 4.
				// With ascent 10, three lines and a widest line of 50, it is 54 by 34 at (0,-12).
				labelBox = new Rectangle2D.Double(0, -height - 2, maxWidth + 4, height * extendedLabel.length + 4);
				// The hit test runs against the clip in device space; a null clip never counts as
				// visible.
				visible |= clip != null && g.hit(clip, labelBox, false);

				g.setColor(Color.BLACK);
				g.fill(labelBox);
				// The selected system gets a white border; the others get a border in their label
				// colour.
				if (gvp == this) {
					g.setColor(Color.WHITE);
					g.draw(labelBox);

					g.setColor(getLabelColor(galacticViewMode));
				} else {
					g.setColor(getLabelColor(galacticViewMode));
					g.draw(labelBox);
				}

				for (int i = 0; i < extendedLabel.length; i++) {
					g.drawString(extendedLabel[i], 2, -2 + height * i);
				}
			} else {
				// Remarkable, but not remarkable enough to warrant the following.
				// Do nothing fancy
				label = " " + solarModel.getBriefSystem();

				if (gvp == this) {
					int width = fm.stringWidth(label);
					int height = fm.getAscent();

					labelBox = new Rectangle2D.Double(0, -height - 2, width + 4, height + 4);
					visible |= clip != null && g.hit(clip, labelBox, false);

					g.setColor(Color.BLACK);
					g.fill(labelBox);
					g.setColor(Color.WHITE);
					g.draw(labelBox);

					g.setColor(getLabelColor(galacticViewMode));
					g.drawString(label, 2, -2);
				} else {
					// An unselected brief label has no background, so only the string's bounds are
					// hit-tested.
					labelBox = fm.getStringBounds(label, g);
					visible |= clip != null && g.hit(clip, labelBox, false);

					g.setColor(getLabelColor(galacticViewMode));
					g.drawString(label, 2, -2);
				}
			}
		} else {
			// Outside Remarkable mode, detail falls with zoom: two lines at 0.0048 and above, name
			// plus brief system from 0.0024, and otherwise the brief system alone.
			if (zoomFactor >= 0.0048) {

				String[] extendedLabel = new String[2];

				extendedLabel[0] = String.format("%s (%s)", solarModel.getName(), solarModel.getBriefSystem());
				// The second line gives counts of rocky planets, gas giants and satellites,
				// followed by the brief resource fields.
				extendedLabel[1] = String.format("%dR,%dG,%dS,%s", solarModel.getNumberOfRockyPlanets(),
						solarModel.getNumberOfGasGiants(), solarModel.getNumberOfSatellites(),
						solarModel.getBriefResourceFields());

				int maxWidth = 0;
				for (int i = 0; i < extendedLabel.length; i++) {
					maxWidth = Math.max(maxWidth, fm.stringWidth(extendedLabel[i]));
				}
				int height = fm.getAscent();

				labelBox = new Rectangle2D.Double(0, -height - 2, maxWidth + 4, height * extendedLabel.length + 4);
				visible |= clip != null && g.hit(clip, labelBox, false);
				g.setColor(Color.BLACK);
				g.fill(labelBox);
				if (gvp == this) {
					g.setColor(Color.WHITE);
					g.draw(labelBox);
					g.setColor(getLabelColor(galacticViewMode));
				} else {
					g.setColor(getLabelColor(galacticViewMode));
					g.draw(labelBox);
				}

				for (int i = 0; i < extendedLabel.length; i++) {
					g.drawString(extendedLabel[i], 2, -2 + height * i);
				}
			} else if (zoomFactor >= 0.0024) {
				// typical
				label = String.format("%s (%s)", solarModel.getName(), solarModel.getBriefSystem());

				int width = fm.stringWidth(label);
				int height = fm.getAscent();

				labelBox = new Rectangle2D.Double(0, -height - 2, width + 4, height + 4);
				visible |= clip != null && g.hit(clip, labelBox, false);

				g.setColor(Color.BLACK);
				g.fill(labelBox);
				if (gvp == this) {
					g.setColor(Color.WHITE);
					g.draw(labelBox);
					g.setColor(getLabelColor(galacticViewMode));
				} else {
					g.setColor(getLabelColor(galacticViewMode));
					g.draw(labelBox);
				}
				g.drawString(label, 2, -2);
			} else {
				label = " " + solarModel.getBriefSystem();

				if (gvp == this) {
					int width = fm.stringWidth(label);
					int height = fm.getAscent();

					labelBox = new Rectangle2D.Double(0, -height - 2, width + 4, height + 4);
					visible |= clip != null && g.hit(clip, labelBox, false);

					g.setColor(Color.BLACK);
					g.fill(labelBox);
					g.setColor(Color.WHITE);
					g.draw(labelBox);

					g.setColor(getLabelColor(galacticViewMode));
					g.drawString(label, 2, -2);
				} else {
					labelBox = fm.getStringBounds(label, g);
					visible |= clip != null && g.hit(clip, labelBox, false);

					g.setColor(getLabelColor(galacticViewMode));
					g.drawString(label, 2, -2);
				}
			}
		}

		// Restored before the visibility work, so the caller's Graphics2D keeps its original
		// transform.
		g.setTransform(t);

		// Fleets are listed only when the system itself was hit. With monitoring or wizard mode,
		// every fleet is listed; otherwise only the player's fleets and the player faction's
		// sightings, which may be null.
		if (visible) {
			visibilityArray.add(this);
			if (isPlayerMonitored() || context.isWizardMode()) {
				for (Fleet k : solarModel.getFleets()) {
					visibilityArray.add(k);
				}
			} else {
				// just our own fleets
				for (Fleet k : solarModel.getPlayerFleets()) {
					visibilityArray.add(k);
				}
				// and anything we know of.
				Set<Fleet> stale = context.getFactionManager().getPlayerFaction().getFleetSightings(solarModel);
				if (stale != null) {
					for (Fleet k : stale) {
						visibilityArray.add(k);
					}
				}
			}
		}
	}

	/**
	 * During an ACTIVE game, an unscanned system is always default grey unless wizard mode is on.
	 * Otherwise the view mode picks the colour. In any other game state, only the starter system
	 * is coloured.
	 */
	private Color getLabelColor(GalacticViewMode galacticViewMode) {
		switch (context.getGameStatusManager().getGameState()) {
			case ACTIVE: {
				if (!(isPlayerScanned() || context.isWizardMode())) {
					return FONT_COLOR;
				}

				switch (galacticViewMode) {
					case Scanned:
						if (isPlayerScanned()) {
							return FONT_COLOR_SCANNED;
						}
						return FONT_COLOR;
					case Faction:
						Faction primaryFaction = solarModel.getPrimaryFaction();
						// Without monitoring or wizard mode, the Faction and Alliance modes use
						// the primary sovereign instead of the primary faction.
						if (!(isPlayerMonitored() || context.isWizardMode())) {
							// Fall back to sovereign, because we know only those
							primaryFaction = solarModel.getPrimarySovereign();
						}

						if (primaryFaction != null) {
							return primaryFaction.getFactionColours().getPrimaryColor();
						}
						return FONT_COLOR;
					case Alliance:
						primaryFaction = solarModel.getPrimaryFaction();
						if (!(isPlayerMonitored() || context.isWizardMode())) {
							// Fall back to sovereign, because we know only those
							primaryFaction = solarModel.getPrimarySovereign();
						}

						if (primaryFaction != null) {
							Alliance a = primaryFaction.getAlliance();
							if (a != null) {
								return a.getAllianceColours().getPrimaryColor();
							}
						}
						return FONT_COLOR;
					case Remarkable:
						// Matches getRemarks, which adds a remark for abandoned fleets, so such
						// systems are highlighted even without model remarks.
						if (solarModel.hasRemarks() || solarModel.getAbandonedFleets().size() > 0) {
							return FONT_COLOR_REMARKABLE;
						}
						return FONT_COLOR;
					case Attitude:
						Attitude mapAttitude = solarModel.getSystemAttitude();

						if (!(isPlayerMonitored() || context.isWizardMode())) {
							// Fall back to sovereign, because we know only those
							Faction sovereign = solarModel.getPrimarySovereign();
							if (sovereign == null) {
								return FONT_COLOR;
							}

							mapAttitude = sovereign.getPlayerAttitude();
						}

						// Hostile and Unregulated always show the attitude colour. Any other
						// attitude shows the player's colour if player fleets are present, the
						// attitude colour if any fleets are present, and default grey otherwise.
						// Every branch returns, so nothing falls through to the outer default.
						switch (mapAttitude) {
							case Hostile:
							case Unregulated:
								return mapAttitude.getPrimaryColor();
							default:
								// If we have fleets we should report them
								if (solarModel.hasPlayerFleets()) {
									return context.getFactionManager().getPlayerFaction().getFactionColours()
											.getPrimaryColor();
								}
								if (solarModel.hasFleets()) {
									return mapAttitude.getPrimaryColor();
								}
								return FONT_COLOR;
						}
					default:
						return FONT_COLOR;
				}
			}

			// A non-starter system leaves the switch and gets FONT_COLOR below.
			default:
				if (starterSystem) {
					return context.getFactionManager().getPlayerFaction().getFactionColours().getPrimaryColor();
				}
		}

		return FONT_COLOR;
	}

	/**
	 * Three zoom bands set the text scale: zoom 0.001 gives 180, zoom 0.0003 gives 400 and zoom
	 * 0.0001 gives 800. The cache is checked by exact equality on the zoom factor.
	 */
	protected AffineTransform getFontTransform(double zoomFactor) {
		if (cachedFontTransform == null || cachedFontTransformZoomFactor != zoomFactor) {
			cachedFontTransformZoomFactor = zoomFactor;

			if (zoomFactor >= 0.0006) {
				cachedFontTransform = AffineTransform.getScaleInstance(0.18 / zoomFactor, 0.18 / zoomFactor);
			} else if (zoomFactor >= 0.0002) {
				cachedFontTransform = AffineTransform.getScaleInstance(0.12 / zoomFactor, 0.12 / zoomFactor);
			} else {
				cachedFontTransform = AffineTransform.getScaleInstance(0.08 / zoomFactor, 0.08 / zoomFactor);
			}
		}
		return cachedFontTransform;
	}

	@Override
	public AffineTransform getGalacticPositionalTransform() {
		return AffineTransform.getTranslateInstance(x, y);
	}

	@Override
	public boolean isDestroyed() {
		return false;
	}

	@Override
	public String[] getDescription(GameState scenarioStatus) {
		// Wizard mode always gets the scanned lines plus two more, the proportional extent from
		// the centre and the AI support.
		if (context.isWizardMode()) {
			String[] components = descriptor.getScannedDescription();

			// Append additional data -- extent and AI support
			String[] data = new String[components.length + 2];
			// Copies into a new array, so the descriptor's own array is left unchanged.
			System.arraycopy(components, 0, data, 0, components.length);

			data[data.length - 2] = String.format("%.2f extent", solarModel.getProportionalDistanceFromCentre());
			data[data.length - 1] = String.format("%d support", solarModel.getAISupport());

			return data;
		} else {
			if (isPlayerScanned()) {
				return descriptor.getScannedDescription();
			} else {
				return descriptor.getBasicDescription();
			}
		}
	}

	private String[] getRemarks() {
		// If we have abandoned fleets, I want a remark even if there are no others
		String[] remarks = solarModel.getRemarks();

		// The model's array is copied into a longer one rather than written to, and the extra
		// remark goes last.
		if (solarModel.getAbandonedFleets().size() > 0) {
			String[] augmentedRemarks = new String[remarks.length + 1];
			System.arraycopy(remarks, 0, augmentedRemarks, 0, remarks.length);

			augmentedRemarks[augmentedRemarks.length - 1] = "Abandoned Ruins";
			remarks = augmentedRemarks;
		}
		return remarks;
	}
}
