/*
 * Solar object marking a link to another system, drawn as a translucent disc of fixed size that
 * fleets can also orbit. It keeps the linked system's SolarModel and, once link() is called, the
 * matching link object in that other system. The follow and jump actions built in init() both read
 * that foreign link, so link() and init() must run before either action is used. Jumping lets the
 * player pick a jump-capable fleet that is not already in the foreign link's system and sends it
 * there with generalJump. Orbit entry combines the link's own motion over one time step with the
 * speed of a fixed circular orbit.
 */
package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.galactic.generator.LinkInitialConfiguration;
import diaspora.game.GameState;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

public class InterSystemLink extends OrbitingSolarObject implements Orbitable {

	/**
	 * Alpha 50 out of 255 makes the disc mostly transparent.
	 */
	private static final Color LINK_COLOR = new Color(238, 232, 170, 50);
	/**
	 * Disc radius in pixels, converted from 1.3e10 metres by SolarScale.
	 */
	private static final double RADIUS = SolarScale.metresToPixels(1.3e10);
	/**
	 * Shared by all links and centred on the origin; drawing copies it into areaBuf before
	 * clipping, so the shared Area is never changed.
	 */
	private static final Area LINK_AREA = new Area(new Ellipse2D.Double(-RADIUS, -RADIUS, RADIUS * 2, RADIUS * 2));
	
	private final LinkInitialConfiguration configuration;
	private final SolarModel linkedSolarModel;
	/**
	 * The same array is returned on every call to getDescription, with element 0 refreshed each
	 * time.
	 */
	private final String[] description;

	/**
	 * Null until link() is called; JUMP_FILTER and both actions dereference it.
	 */
	private InterSystemLink foreignLink;
	protected ToolAction followLinkAction;
	protected ToolAction jumpAction;
	
	/**
	 * An instance field rather than a static one because it reads this link's foreignLink.
	 */
	private final FleetFilter JUMP_FILTER = new FleetFilter() {
		@Override
		public boolean accepts(Fleet fleet) {
			return fleet.isJumpCapable()
					&& fleet.getSolarModel() != foreignLink.solarModel;
		}
	};

	/**
	 * Circular orbit with radius RADIUS/4 and a period of one day, shared by every link.
	 */
	private static final OrbitalConfiguration ORBIT_CONFIG = new OrbitalConfiguration(RADIUS / 4.0, TimeUtil.MILLANS_PER_DAY); 

	public InterSystemLink(LinkInitialConfiguration configuration, SolarModel linkedSolarModel) {
		super(SolarObjectType.InterSystemLink, configuration.getUID(), "#" + linkedSolarModel.getName(), Integer.MAX_VALUE, 0.0, 32.0, 
			configuration.getOrbitalPeriod(), configuration.getOrbitalEpoch(), configuration.getOrbitMajor(), configuration.getOrbitMinor(), configuration.getAngle());
		this.configuration = configuration;
		description = new String[2];
		description[0] = name;
		description[1] = "Inter-System Link";
		this.linkedSolarModel = linkedSolarModel;
	}
	
	/**
	 * Built on every call, so it tracks any change to the linked system's name.
	 */
	public String getName() {
		return "#" + linkedSolarModel.getName();
	}
	
	/**
	 * Links one way only; each side must be given the other for both to follow and jump.
	 */
	public void link(InterSystemLink foreignLink) {
		this.foreignLink = foreignLink;
	}
	
	public SolarModel getForeignSystem() {
		return linkedSolarModel;
	}
	
	public InterSystemLink getForeignLink() {
		return foreignLink;
	}
	
	/**
	 * super.init(context) runs first because the actions below use the context it sets.
	 */
	public void init(DiasporaContext context) {
		super.init(context);
		followLinkAction = new ToolAction(getIcon("diaspora/icons/dias_bullet_arrow_down.png"), "follow link") {
			public void actionPerformed(ActionEvent e) {
				// Centres the solar view on the other side of the link and then selects it there.
				InterSystemLink.this.context.getFrameManager().getSolarFrame().watch(foreignLink);
				InterSystemLink.this.context.getFrameManager().getSolarFrame().select(foreignLink);
			}
		};
		jumpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_bullet.png"), "jump fleet to system") {
			public void actionPerformed(ActionEvent e) {
				// The dialog's owner is the window containing the event source, if the source is a
				// component; otherwise there is no owner and the dialog is not positioned relative
				// to one.
				Window window = null;
				Object source = e.getSource();
				if (source instanceof Component)
					window = SwingUtilities.getWindowAncestor((Component)source);
				FleetSelectionDialog dialog = new FleetSelectionDialog(
						window, "Select fleet to jump", context, context.getFactionManager().getPlayerFaction(), JUMP_FILTER);
				dialog.pack();
				if (window != null) dialog.setLocationRelativeTo(window);
				dialog.setVisible(true);
				if (!dialog.isCancelled()) {
					Fleet fleet = dialog.getFleet();
					// A null fleet means nothing was chosen, so no jump happens.
					if (fleet != null)
						fleet.generalJump(foreignLink.solarModel);
				}
			}
		};
	}

	/**
	 * Maps the screen bounds back into drawing coordinates through the inverse transform and
	 * intersects them with the disc, so only the visible part is filled. If the transform cannot
	 * be inverted, the whole disc is filled instead.
	 */
	@Override
	protected boolean drawOrbiter(Graphics2D g, long time, Rectangle hitRect, Rectangle bounds, Rectangle2D.Double rect2D, AffineTransform transform) {
		g.setColor(LINK_COLOR);
		try {
			Shape shape = g.getTransform().createInverse().createTransformedShape(bounds);
			areaBuf.reset();
			areaBuf.add(LINK_AREA);
			areaBuf.intersect(new Area(shape));
			g.fill(areaBuf);
		} catch (NoninvertibleTransformException e) {
			g.fill(LINK_AREA);
		}
		// Graphics2D.hit compares the device-space hitRect with the disc's interior under the
		// current transform; without a hitRect this always returns false.
		return hitRect != null && g.hit(hitRect, LINK_AREA, false);
	}
	
	public String toString() {
		return getName();
	}
	
	@Override
	public String[] getDescription(GameState gameState) {
		description[0] = getName();
		return description;
	}
	
	@Override
	public ToolAction[] getSolarActions() {
		// Only an active game offers following the link and jumping.
		switch (context.getGameStatusManager().getGameState()) {
		case ACTIVE:
			return new ToolAction[] { locateAction, trackAction, followLinkAction, jumpAction };
		default:
			return new ToolAction[] { locateAction, trackAction };
		}
	}
	

	/* (non-Javadoc)
	 * @see diaspora.solar.object.Orbitable#getOrbitalConfiguration()
	 */
	@Override
	public OrbitalConfiguration getOrbitalConfiguration() {
		return ORBIT_CONFIG;
	}

	/* (non-Javadoc)
	 * @see diaspora.solar.object.Orbitable#getOrbitalEntryParameters(double, double, long)
	 */
	@Override
	public OrbitalEntryParameters getOrbitalEntryParameters(double x,
			double y, long time) {
		// Mapping the origin through the transforms at time and time+1 gives the link's position
		// at both moments, so dx and dy are its displacement over one time unit.
		AffineTransform transform1 = getPositionalTransform(time);
		AffineTransform transform2 = getPositionalTransform(time + 1);
		Point2D.Double point1 = new Point2D.Double(0, 0);
		Point2D.Double point2 = new Point2D.Double(0, 0);
		transform1.transform(point1, point1);
		transform2.transform(point2, point2);
		double dx = point2.x - point1.x;
		double dy = point2.y - point1.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		double angle;
		// atan alone covers only (-π/2, π/2), so π is added when dx is negative; e.g. dx=-1, dy=1
		// gives -π/4+π=3π/4. When dx is 0, the angle is π/2 if dy is positive and 3π/2 otherwise,
		// including dy=0.
		if (dx == 0.0) {
			if (dy > 0.0) angle = Math.PI / 2.0;
			else angle = Math.PI * 1.5;
		} else {
			angle = Math.atan(dy / dx);
			if (dx < 0.0) angle += Math.PI;
		}
		// Entry heading is a quarter turn from the link's direction of motion.
		double offsetAngle = angle + Math.PI / 2.0;
		double speed = 2 * Math.PI * ORBIT_CONFIG.getOrbitalRadius() / ORBIT_CONFIG.getOrbitalPeriod();
		// Entry speed is the link's own speed plus the orbit speed, 2πr/T, where r is RADIUS/4 and
		// T is one day (TimeUtil.MILLANS_PER_DAY).
		return new OrbitalEntryParameters(distance + speed, point1, offsetAngle);
	}
	
	/**
	 * Unlike the solar actions, the table actions offer orbiting instead of following the link.
	 */
	@Override
	public ToolAction[] getTabularActions() {
		switch (context.getGameStatusManager().getGameState()) {
		case ACTIVE:
			return new ToolAction[] { locateAction, trackAction, orbitAction, jumpAction };
		default:
			return new ToolAction[] { locateAction, trackAction };
		}
	}
	
}
