/*
 * Models a planet as an orbiting disc built from a configuration. The constructor fixes mass,
 * radius, surface gravity, colour and disc shape. init creates the command, properties and land
 * actions that the action lists hand out, so init must run before getSolarActions or
 * getTabularActions. A fleet linked through setLinkedFleet changes the name, label, label colour
 * and action list, but only while isLinkedFleetVisible holds. Orbital entry parameters come from
 * two positional transforms one time unit apart, and AI scores build up as resource zones are
 * added.
 */
package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.galactic.generator.PlanetInitialConfiguration;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetSelectionDialog;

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

/**
 * Abstract base class for all planets.
 */
public abstract class Planet extends OrbitingSolarObject implements Orbitable {

	protected final Area area;
	protected final Color color;

	protected final int mass;
	protected final int radius;

	protected final PlanetInitialConfiguration configuration;
	protected Fleet linkedFleet = null;
	protected ToolAction commandAction;
	protected ToolAction propertiesAction;
	protected ToolAction landAction;
	
	private long aiSupport = 0;
	private long aiExtraction = 0;
	protected final double surfaceGravity;

	/**
	 * Creates a Planet.
	 * 
	 * @param type Planet type.
	 * @param configuration Planet configuration.
	 * @param maxZoom No text label.
	 * @param magnificationZoom Preferred magnification.
	 * @param star Parent star.
	 */
	public Planet(SolarObjectType type, PlanetInitialConfiguration configuration, double maxZoom, double magnificationZoom, SolarObject star) {
		super(type, configuration.getUID(), configuration.getName(), Integer.MAX_VALUE, maxZoom, magnificationZoom, 
				configuration.getOrbitalPeriod(), configuration.getOrbitalEpoch(), configuration.getOrbitMajor(), configuration.getOrbitMinor(), configuration.getAngle(), 
				star);

		// Mass.
		mass = configuration.getMass();

		// Radius.
		radius = configuration.getRadius();

		// Casts to double before dividing, so integer division never truncates. Example: mass 10
		// and radius 100 give 60000 × 10 / 100 / 100 = 60.
		surfaceGravity = 1000.0 * 60.0 * (double) mass / (double) radius / (double) radius;

		// The disc is centred on the origin so that the positional transform can place it.
		// Example: radius 6000 gives r = 6.0, an ellipse 12 units wide from -6 to 6.
		double r = radius / 1000.0;
		area = new Area(new Ellipse2D.Double(-r, -r, r * 2.0, r * 2.0));

		// Get colour.
		color = configuration.getColor();

		this.configuration = configuration;
	}

	/**
	 * @see diaspora.solar.object.SolarObject#init(diaspora.DiasporaContext)
	 */
	@Override
	public void init(final DiasporaContext context) {
		// Runs first so that context, locateAction and trackAction exist before the planet's own
		// actions are built.
		super.init(context);

        // Does nothing when no fleet is linked; otherwise the event's modifier keys are passed on
        // to the fleet.
        commandAction = new ToolAction(getIcon("diaspora/icons/dias_controller.png"), "command") {
            public void actionPerformed(ActionEvent ae) {
                if (linkedFleet != null) {
                    linkedFleet.querySolarCommand(ae.getModifiers());
                }
            }
        };

        propertiesAction = new ToolAction(getIcon("diaspora/icons/dias_information.png"), "properties") {
            public void actionPerformed(ActionEvent ae) {
                if (linkedFleet != null) {
                    context.getFrameManager().getFleetFrame().showInfo(
                            linkedFleet.getInfoGenerator()
                    );
                }
            }
        };

		// Shows a fleet chooser for the player's faction, limited by ORBIT_FILTER, then asks the
		// chosen fleet to land here. A cancelled dialog or an empty selection leaves everything
		// unchanged.
		landAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"), "call fleet to land") {
	        public void actionPerformed(ActionEvent ae) {
	        	// Identify the parent window.

	            Window parent = null;
	            // The parent window is found only when the event came from a component; otherwise
	            // the dialog gets a null parent and keeps its default position.
	            Object src = ae.getSource();
	            if (src instanceof Component) {
	            	parent = SwingUtilities.getWindowAncestor((Component) src);
	            }

			    FleetSelectionDialog chooser = new FleetSelectionDialog(
			    		parent, "Select fleet to land", context, context.getFactionManager().getPlayerFaction(), ORBIT_FILTER);
			    chooser.pack();
			    if (parent != null) {
			    	chooser.setLocationRelativeTo(parent);
			    }
			    chooser.setVisible(true);
			    // The choice is read right after setVisible returns.
			    if (! chooser.isCancelled()) {
			    	Fleet fleet = chooser.getFleet();
			    	if (fleet != null) {
                        fleet.planetaryLanding(Planet.this);
			    	}
			    }
	        }
		};
	}

	public void setLinkedFleet(Fleet fleet) {
		linkedFleet = fleet;
	}
	
	public void removeLinkedFleet(Fleet fleet) {
		// Compares by reference, so removing a fleet that has already been replaced leaves the
		// newer link in place.
		if (linkedFleet == fleet) {
			linkedFleet = null;
		}
	}

	public Fleet getLinkedFleet() {
		return linkedFleet;
	}
	
	/**
	 * @see diaspora.solar.object.SolarObject#getName()
	 */
	public String getName() {
		if (isLinkedFleetVisible()) {
			// Example: fleet "Alpha" linked to planet "Rho" gives "Alpha (Rho)".
			return linkedFleet.getName() + " (" + name + ')';
		}
		return name;
	}

	/**
	 * @see diaspora.solar.object.Orbitable#getOrbitalConfiguration()
	 */
	public OrbitalConfiguration getOrbitalConfiguration() {
		return configuration.getOrbitalConfiguration();
	}

	/**
	 * Retrieves the radius.
	 * 
	 * @return Radius.
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * Retrieves the mass.
	 * 
	 * @return Mass.
	 */
	public int getMass() {
		return mass;
	}

	/**
	 * Retrieves the surface gravity.
	 * 
	 * @return Surface gravity.
	 */
	public double getSurfaceGravity() {
		return surfaceGravity;
	}

	/**
	 * @return True if control of the planet is known.
	 */
	private boolean isLinkedFleetVisible() {
		// True only when a fleet is linked and either wizard mode is on or the player monitors the
		// planet's volume. Every fleet-dependent name, label and action choice goes through this
		// test.
		return linkedFleet != null && (context.isWizardMode() || solarModel.getVolume().isPlayerMonitored());
	}
		
	/**
	 * @see SolarObject#drawLabel(double)
	 */
	protected boolean drawLabel(double scale) {
		// A visible linked fleet forces the label at any scale; otherwise the parent's scale rule
		// decides.
		return isLinkedFleetVisible() || super.drawLabel(scale);
	}

	/**
	 * @see SolarObject#getLabel()
	 */
	protected String getLabel() {
		if (isLinkedFleetVisible()) {
			return linkedFleet.getName();
		}
		return super.getLabel();
	}
	
	/**
	 * Retrieves the label colour.
	 * 
	 * @return Label colour.
	 * @see diaspora.solar.object.SolarObject#getLabelColor()
	 */
	protected Color getLabelColor() {
		if (isLinkedFleetVisible()) {
			return linkedFleet.getFaction().getFactionColours().getPrimaryColor();
		}
		return super.getLabelColor();
	}
	
	/**
	 * @see OrbitingSolarObject#drawOrbiter(Graphics2D, long, Rectangle, Rectangle, Rectangle2D.Double, AffineTransform)
	 */
	protected boolean drawOrbiter(Graphics2D g, long frameCount, Rectangle clipRect, 
			Rectangle viewportRectangle, Rectangle2D.Double planetBounds, AffineTransform t) {
		g.setColor(color);
        try {
	        // Maps the viewport back into the planet's own coordinates so that only the visible
	        // part of the disc is filled. areaBuf is reset first because it is reused across
	        // calls.
	        Shape s = g.getTransform().createInverse().createTransformedShape(viewportRectangle);
	
			areaBuf.reset();
			areaBuf.add(area);
			areaBuf.intersect(new Area(s));
			g.fill(areaBuf);
		}
		catch (NoninvertibleTransformException e) {
			// Without an inverse the visible part cannot be worked out, so the whole disc is
			// filled.
			g.fill(area);
		}

		// The hit test uses the whole disc, not the clipped part, and a null clip rectangle always
		// reports no hit.
		return clipRect != null && g.hit(clipRect, area, false);
	}

	public String toString() {
		return getName();
	}
	
	/**
	 * @see diaspora.solar.object.Orbitable#getOrbitalEntryParameters(double, double, long)
	 */
	public OrbitalEntryParameters getOrbitalEntryParameters(double prevX, double prevY, long timeNow) {
		// Current and next positional transforms.
		
		AffineTransform t = getPositionalTransform(timeNow);
		// The position one time unit later gives the displacement per tick; its length is the
		// first speed term.
		AffineTransform futureTransform = getPositionalTransform(timeNow + 1);
		
		Point2D.Double start = new Point2D.Double(0.0,  0.0);
		Point2D.Double next = new Point2D.Double(0.0,  0.0);
		t.transform(start, start);
		futureTransform.transform(next, next);
		
		// Angle made by motion.
		
		double nextX = next.x - start.x;
		double nextY = next.y - start.y;
		
		double angle;
		double speed = Math.sqrt(nextX * nextX + nextY * nextY);
		// atan alone covers only -π/2 to π/2, so the sign of nextX picks the half-plane. Example:
		// nextX = -1 and nextY = 0 give atan(0) + π = π. With no motion at all, both zero, the
		// angle falls to 3π/2.
		if (nextX == 0.0) {
			if (nextY > 0.0) {
				angle = Math.PI / 2.0;
			}
			else {
				angle = Math.PI / 2.0 * 3.0;
			}
		}
		else {
			angle = Math.atan(nextY / nextX);
			if (nextX < 0.0) {
				angle += Math.PI;
			}
		}
		
		// Add tangent of orbit.
		
		OrbitalConfiguration orbit = configuration.getOrbitalConfiguration();
		// Turns the heading a quarter turn and adds the circular orbit speed 2πr / period.
		// Example: radius 10 and period 20 add π, about 3.14.
		angle += Math.PI / 2.0;
		speed += Math.PI * 2.0 * orbit.getOrbitalRadius() / orbit.getOrbitalPeriod();
		
		return new OrbitalEntryParameters(
				speed,
				start,
				angle);
	}
	
	/**
	 * @see diaspora.command.Commandable#getSolarActions()
	 */
	public ToolAction[] getSolarActions() {
		ToolAction[] actions;

        // Outside the ACTIVE state only locate and track are offered, whatever fleet is linked.
        switch (context.getGameStatusManager().getGameState()) {
            case ACTIVE:
                if (isLinkedFleetVisible()) {
                    // Tooltips are set again on each call because the linked fleet can change
                    // between calls.
                    commandAction.setTooltip("command " + linkedFleet.getName());
                    propertiesAction.setTooltip("properties for " + linkedFleet.getName());
                    if (linkedFleet.isPlayerCommandable()) {
                        actions = new ToolAction[] {locateAction, trackAction, commandAction, propertiesAction};
                    } else {
                        actions = new ToolAction[] {locateAction, trackAction, propertiesAction};
                    }
                } else {
                    actions = new ToolAction[] {locateAction, trackAction};
                }
                break;
            default:
                actions = new ToolAction[] {locateAction, trackAction};
        }

		return actions;
	}

	/**
	 * Retrieves the planet ordinal.
	 * 
	 * @return Value.
	 */
	public int getOrdinal() {
		return configuration.getOrdinal();
	}

	/**
	 * Retrieves the AI support score for the planet.
	 * 
	 * @return Score.
	 */
	public long getAISupport() {
		return aiSupport;
	}

	/**
	 * Retrieves the AI extraction score for the planet.
	 * 
	 * @return Score.
	 */
	public long getAIExtraction() {
		return aiExtraction;
	}

	/**
	 * Adds a resource zone, and corresponding scores contributions, to the planet.
	 * 
	 * @param zone Resource zone.
	 */
	protected final void addAIParameters(ResourceZone zone) {
		switch(zone.getType()) {
		case METALS_PRECIOUS:
		case METALS_NONFERROUS:
			// Example: max daily extraction 5000 and yield 2 add 10 to aiSupport and 0.05 to
			// aiExtraction. The compound assignment casts each sum back to long and drops the
			// fraction, so a single contribution below 1 leaves the score unchanged.
			aiSupport += zone.getMaxDailyExtraction() / 1000.0 * zone.getYield();
			aiExtraction += (zone.getMaxDailyExtraction() / 200000.0) * zone.getYield();
			break;
		// Every other zone type adds only to the extraction score.
		default:
			aiExtraction += (zone.getMaxDailyExtraction() / 200000.0) * zone.getYield();
			break;
		}
	}

    /**
	 * @see SolarObject#getTabularActions()
	 */
	public ToolAction[] getTabularActions() {
		ToolAction[] actions;

        switch (context.getGameStatusManager().getGameState()) {
            case ACTIVE:
                // Only VisitablePlanet subtypes get the land action; other planets stop at orbit.
                if (this instanceof VisitablePlanet) {
                    actions = new ToolAction[] {locateAction, trackAction, orbitAction, landAction};
                } else {
                    actions = new ToolAction[] {locateAction, trackAction, orbitAction};
                }
                break;
            default:
                actions = new ToolAction[] {locateAction, trackAction};
        }

        return actions;
	}

}
