/*
 * Draws a black hole or rogue planet on the galactic view as a translucent disc with a label, but
 * only once the player has found it or in wizard mode. Drawing a system that holds a player fleet
 * marks it detected. Hit tests against the pick rectangle then decide whether the system and its
 * fleets are reported as visible. The label colour and the description grow with the player's scan
 * and monitoring of the system.
 */
package diaspora.galactic.object;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModel;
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
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A system outside the arterial network: a black hole or a lone rogue planet. It stays hidden
 * from the player until detected.
 */
public class RogueSystem extends StealthyVolume {
	/**
	 * A disc of radius 1500 centred on the origin, placed by the positional transform and shared
	 * by all instances.
	 */
	private static final Area AREA = new Area(new Ellipse2D.Double(-1500, -1500, 3000, 3000));
	public static final Color COLOR = new Color(0.6F, 0.4F, 0.75F, 0.6F);
	public static final Color FONT_COLOR = new Color(0.6F, 0.4F, 0.75F, 0.8F);

	private final SolarModelDescriptor descriptor;

	/**
	 * Shared by every rogue system, and rebuilt only when the zoom differs from the cached one.
	 */
	private static AffineTransform cachedFontTransform = null;
	private static double cachedFontTransformZoomFactor;

	public RogueSystem(double x, double y, SolarModel solarModel, DiasporaContext context) {
		super(x, y, solarModel, context);
		solarModel.setVolume(this);
		descriptor = new SolarModelDescriptor(solarModel);
	}

	/**
	 * Undetected rogue systems are not drawn, except in wizard mode; a player fleet in the system
	 * detects it.
	 */
	@Override
	public void drawGalacticForeground(Graphics2D g, double zoomFactor, Rectangle clip, List<GalacticObject> visibilityList,
			GalacticViewMode viewMode, GalacticObject selected) {
		// Detection is a side effect of drawing: a player fleet in the system sets it. Otherwise
		// only wizard mode draws an undetected system. This return comes before the transform is
		// changed, so nothing needs restoring.
		if (!playerDetected) {
			if (solarModel.hasPlayerFleets()) {
				setPlayerDetected(true);
			} else if (!context.isWizardMode()) {
				return;
			}
		}
		final AffineTransform saved = g.getTransform();
		g.transform(getGalacticPositionalTransform());
		g.setColor(COLOR);
		g.fill(AREA);
		// The disc is tested while only the positional transform is applied, so the device-space
		// clip is compared against the disc at its true size.
		boolean hit = clip != null && g.hit(clip, AREA, false);

		if (playerSEWRange > 0) {
			// The range ring is 20000 galactic units for each point of player SEW range.
			final double range = playerSEWRange * GalacticModel.PARSEC;
			final Stroke stroke = g.getStroke();
			final Ellipse2D.Double ring = new Ellipse2D.Double(-range, -range, range * 2, range * 2);
			g.setColor(context.getFactionManager().getPlayerFaction().getFactionColours().getRangeColor());
			g.fill(ring);
			g.setStroke(SolarCanvas.getStroke((float) (1.0 / zoomFactor)));
			g.setColor(context.getFactionManager().getPlayerFaction().getFactionColours().getFadedColor());
			g.draw(ring);
			g.setStroke(stroke);
		}

		// From here on, coordinates are in label space, and both label hit tests below use this
		// transform.
		g.transform(getFontTransform(zoomFactor));
		final FontMetrics metrics = g.getFontMetrics();
		final String text;
		// At a zoom of 0.0024 or more, the label holds the name and the brief system. Below that
		// it holds only the brief system, with a leading space.
		if (zoomFactor >= 0.0024) {
			text = String.format("%s (%s)", solarModel.getName(), solarModel.getBriefSystem());
		} else {
			text = " " + solarModel.getBriefSystem();
		}
		// A framed box is drawn when zoomed in or when this system is selected. Otherwise only the
		// text bounds are hit tested.
		if (selected == this || zoomFactor >= 0.0024) {
			final Rectangle2D background = new Rectangle2D.Double(0, -metrics.getAscent() - 2, metrics.stringWidth(text) + 4,
					metrics.getAscent() + 4);
			hit |= clip != null && g.hit(clip, background, false);
			g.setColor(Color.BLACK);
			g.fill(background);
			g.setColor(selected == this ? Color.WHITE : getLabelColor(viewMode));
			g.draw(background);
		} else {
			hit |= clip != null && g.hit(clip, metrics.getStringBounds(text, g), false);
		}
		g.setColor(getLabelColor(viewMode));
		g.drawString(text, 2, -2);
		// Restores the caller's transform, which later objects drawn on the same Graphics rely on.
		g.setTransform(saved);

		if (hit) {
			visibilityList.add(this);
			// A monitored system, or wizard mode, exposes every fleet in it for picking. Otherwise
			// only the player's own fleets are exposed.
			if (isPlayerMonitored() || context.isWizardMode()) {
				visibilityList.addAll(solarModel.getFleets());
			} else {
				visibilityList.addAll(solarModel.getPlayerFleets());
			}
		}
	}

	/**
	 * In an active game the label takes the colour of the sovereign (or, when monitored, the
	 * primary faction) in the faction mode, and the scanned colour in the scanned mode.
	 */
	private Color getLabelColor(GalacticViewMode viewMode) {
		// The plain label colour is used outside an active game, or when the system is neither
		// scanned nor seen in wizard mode. It is also used when the chosen faction is null.
		if (context.getGameStatusManager().getGameState() == GameState.ACTIVE && (isPlayerScanned() || context.isWizardMode())) {
			switch (viewMode) {
			case Scanned:
				return isPlayerScanned() ? FONT_COLOR_SCANNED : FONT_COLOR;
			case Faction:
				final Faction faction = (isPlayerMonitored() || context.isWizardMode()) ? solarModel.getPrimaryFaction()
						: solarModel.getPrimarySovereign();
				if (faction != null) {
					return faction.getFactionColours().getPrimaryColor();
				}
				return FONT_COLOR;
			default:
				return FONT_COLOR;
			}
		}
		return FONT_COLOR;
	}

	private AffineTransform getFontTransform(double zoom) {
		// Examples: zoom 0.001 gives a scale of 900, zoom 0.0003 gives 2000, and zoom 0.0001 gives
		// 4000.
		if (cachedFontTransform == null || cachedFontTransformZoomFactor != zoom) {
			cachedFontTransformZoomFactor = zoom;
			if (zoom >= 0.0006) {
				cachedFontTransform = AffineTransform.getScaleInstance(0.9 / zoom, 0.9 / zoom);
			} else if (zoom >= 0.0002) {
				cachedFontTransform = AffineTransform.getScaleInstance(0.6 / zoom, 0.6 / zoom);
			} else {
				cachedFontTransform = AffineTransform.getScaleInstance(0.4 / zoom, 0.4 / zoom);
			}
		}
		return cachedFontTransform;
	}

	@Override
	public boolean isDestroyed() {
		return false;
	}

	@Override
	public String[] getDescription(GameState state) {
		// The scanned detail of bodies, fields and remarks needs a player scan or wizard mode.
		// Otherwise only the name and star line are returned.
		if (isPlayerScanned() || context.isWizardMode()) {
			return descriptor.getScannedDescription();
		}
		return descriptor.getBasicDescription();
	}
}
