/*
 * Represents a star as a filled disc whose size, colour and description text are all derived once,
 * in the constructor, from its configuration and star type. init builds the UUID, jump and receive
 * actions on top of the parent's locate and track actions. Black holes (type Q) expose the UUID
 * and receive actions in both action lists. The receive action checks an incoming encoded fleet
 * against a UUID derived from this star and against the player faction's record of fleets already
 * received, and only then adds it to the solar model. Drawing fills the disc, clipped to the
 * viewport, and returns a hit test.
 */
package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.galactic.generator.StarInitialConfiguration;
import diaspora.galactic.generator.StarType;
import diaspora.game.EncodedFleet;
import diaspora.game.GameFactory;
import diaspora.game.GameState;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;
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
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Represents a star.
 */
public class Star extends OrbitingSolarObject {

	private final Area area;
	private final Color color;
	
	private final StarType starType;
	private final int solarMass;
	private final double solarRadius;
	private final int temperature;
	private final String[] description;

	final protected double shapeRadius;
	protected ToolAction uuidAction;
	protected ToolAction jumpAction;
	protected ToolAction receiveAction;

    /**
     * Fleet filter for jumping.
     */
    private final FleetFilter JUMP_FILTER = new FleetFilter() {
    	// Only fleets that report jump capability appear in the jump chooser.
    	public boolean accepts(Fleet fleet) {
		    return fleet.isJumpCapable();
		}
	};

	/**
	 * Creates a solar object.
	 * 
	 * @param configuration Initial configuration.
	 */
	public Star(StarInitialConfiguration configuration) {
		// Every star gets a label zoom of 0.0 and a preferred magnification of 32.0, and no parent
		// object is passed.
		super(configuration.getSolarObjectType(), configuration.getUID(), configuration.getName(), Integer.MAX_VALUE, 0.0, 32.0,
				configuration.getOrbitalPeriod(), configuration.getOrbitalEpoch(),
				configuration.getOrbitMajor(), configuration.getOrbitMinor(), configuration.getAngle());

		starType = configuration.getStarType();
		solarMass = configuration.getSolarMass();
		solarRadius = configuration.getSolarRadius();
		temperature = configuration.getTemperature();
	
		// Built only once, so a later setName does not reach the description. getDescription hands
		// out this same array on every call.
		description = new String[5];
		description[0] = name;
		switch(starType) {
			case Q:
				description[1] = "Black Hole";
				break;
			
			default:
				description[1] = "Class " + starType + " star";
				break;
		}
		// Example: solar mass 1 gives "Mass 2.0e+27 kg", since %.2g keeps two significant digits.
		// Solar radius 2 gives "Radius 1400 km".
		description[2] = String.format("Mass %.2g kg", solarMass * 2.0e27);
		description[3] = String.format("Radius %.0f km", solarRadius * 700.0);
		description[4] = String.format("Surface temperature %dK", temperature);
		
		// Half the solar radius. Example: solarRadius 4 gives a disc 4 units across, centred on
		// the origin.
		shapeRadius = solarRadius * 5.0 / 10.0;
		
		area = new Area(new Ellipse2D.Double(-shapeRadius, -shapeRadius, shapeRadius * 2.0, shapeRadius * 2.0)); 

		switch(starType) {
			case Q:
				color = new Color(0, 0, 0);
				break;
				
			case E:
				color = new Color(192, 192, 192);
				break;
				
			case B:
				color = new Color(202, 215, 255);
				break;
				
			case A:
				color = new Color(248, 247, 255);
				break;

			case F:
				color = new Color(252, 255, 211);
				break;

			case G:
				color = new Color(255, 242, 161);
				break;

			case K:
				color = new Color(255, 163, 81);
				break;

			case M:
				color = new Color(255, 97, 81);
				break;

			case D:
				color = new Color(248, 247, 255);	// Undefined so use A.
				break;

			case L:
				color = new Color(237, 132, 69);
				break;

			case T:
				color = new Color(217, 140, 89);
				break;

			case Y:
				color = new Color(194, 133, 112);
				break;

			// A star type with no case here aborts construction, so any new type needs a colour
			// entry.
			default:
				throw new IllegalArgumentException("Illegal star type " + starType);
		}
	}

	/**
	 * Retrieves the mass.
	 * 
	 * @return Solar mass.
	 */
	public int getMass() {
		return solarMass;
	}

    /**
     * Retrieves the star type.
     *
     * @return Star type.
     */
    public StarType getStarType() {
        return starType;
    }

	/**
	 * @see diaspora.solar.object.OrbitingSolarObject#drawOrbiter(Graphics2D, long, Rectangle, Rectangle, Rectangle2D.Double, AffineTransform)
	 */
	@Override
	protected boolean drawOrbiter(Graphics2D g, long frameCount, Rectangle clipRect, Rectangle viewportRectangle, Rectangle2D.Double planetBounds,
			AffineTransform t) {

		g.setColor(color);
        try {
	        // Maps the viewport back into star coordinates so that only the visible part of the
	        // disc is filled. areaBuf is cleared first because it is reused across calls.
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
		// Tests the whole disc, not the clipped part; a null clip rectangle means no hit.
		return clipRect != null && g.hit(clipRect, area, false);
	}

	/**
	 * Draws the star in the galactic view.
	 * 
	 * @param g Graphics.
	 * @param rectangle Hit rectangle.
	 * @return Hit test.
	 */
	public boolean drawGalactic(Graphics2D g, Rectangle rectangle) {
		g.setColor(color);

		// Unlike drawOrbiter, the galactic view fills the whole disc with no viewport clipping.
		g.fill(area);
		return rectangle != null && g.hit(rectangle, area, false);
	}
	
	public String toString() {
		return getName();
	}
	
	/**
	 * @see diaspora.solar.object.SolarObject#getDescription(diaspora.game.GameState)
	 */
	public String[] getDescription(GameState state) {
		return description;
	}

	/**
	 * @see diaspora.solar.object.SolarObject#init(diaspora.DiasporaContext)
	 */
	@Override
	public void init(final DiasporaContext context) {
		super.init(context);

		uuidAction = new ToolAction(getIcon("diaspora/icons/dias_vcard.png"), "show Schwarzchild UUID") {
	        public void actionPerformed(ActionEvent ae) {
	        	// Identify the parent window.

	            Window parent = null;
	            Object src = ae.getSource();
	            if (src instanceof Component) {
	            	parent = SwingUtilities.getWindowAncestor((Component) src);
	            }

			    UUIDDialog uuidDialog = new UUIDDialog(
			    		parent, "Schwarzschild UUID", getSchwarzschildUUID());
			    uuidDialog.pack();
			    if (parent != null) {
			    	uuidDialog.setLocationRelativeTo(parent);
			    }
			    uuidDialog.setVisible(true);
	        }
		};

		// After the chooser closes, the chosen fleet jumps to this star. This requires the star to
		// be an OrbitableStar at run time, because of the cast below.
		jumpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_bullet.png"), "Schwarzschild jump") {
	        public void actionPerformed(ActionEvent ae) {
	        	// Identify the parent window.

	            Window parent = null;
	            Object src = ae.getSource();
	            if (src instanceof Component) {
	            	parent = SwingUtilities.getWindowAncestor((Component) src);
	            }

			    FleetSelectionDialog chooser = new FleetSelectionDialog(
			    		parent, "Select fleet to jump", context, context.getFactionManager().getPlayerFaction(), JUMP_FILTER);
			    chooser.pack();
			    if (parent != null) {
			    	chooser.setLocationRelativeTo(parent);
			    }
			    chooser.setVisible(true);
			    if (! chooser.isCancelled()) {
			    	Fleet fleet = chooser.getFleet();
			    	if (fleet != null) {
                        fleet.schwarzschildJump((OrbitableStar) Star.this);
			    	}
			    }
	        }
		};

		receiveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_merge.png"), "Receive fleet") {
	        public void actionPerformed(ActionEvent ae) {
	        	// Identify the parent window.

	            Window parent = null;
	            Object src = ae.getSource();
	            if (src instanceof Component) {
	            	parent = SwingUtilities.getWindowAncestor((Component) src);
	            }

			    // A null result means no fleet was loaded, and the action ends silently.
			    EncodedFleet encodedFleet = GameFactory.loadFleet(parent);
			    if (encodedFleet != null) {
				    Faction faction = context.getFactionManager().getPlayerFaction();
			    	// A fleet encoded for a different target UUID is rejected, and the message
			    	// shows the UUID it carried.
			    	if (encodedFleet.getSchwarzschildUUID().equals(getSchwarzschildUUID())) {
			    		// AI string set 58 holds the UUIDs of fleets already received.
					    if (faction.getAIStringSetValues(58).contains(encodedFleet.getFleetUUID())) {
					    	JOptionPane.showMessageDialog(parent, "Fleet already arrived", "Unable to receive", JOptionPane.ERROR_MESSAGE);
					    }
				    	else {
						    // The new fleet gets a fresh UID from the UID manager. Recording its
						    // fleet UUID after adding it makes a second receive of the same fleet
						    // fail the check above.
						    final Fleet newFleet = encodedFleet.create(context, faction, context.getUIDManager().obtainFleetUID());
					    	solarModel.addSolarObject(newFleet);
						    faction.addAIStringSetValue(58, encodedFleet.getFleetUUID());
						}
			    	}
		    		else {
				    	JOptionPane.showMessageDialog(parent, "Target UUID mismatch: " + encodedFleet.getSchwarzschildUUID(),
				    			"Unable to receive", JOptionPane.ERROR_MESSAGE);
					}
			    }
	        }
		};
	}

	/**
	 * @see diaspora.command.Commandable#getSolarActions()
	 * @return Actions.
	 */
	public ToolAction[] getSolarActions() {
		// Only black holes offer the UUID and receive actions.
		switch(starType) {
			case Q:
				return new ToolAction[] {locateAction, trackAction, uuidAction, receiveAction};

			default:
				return new ToolAction[] {locateAction, trackAction};
		}
	}
		
	/**
	 * @see diaspora.command.Commandable#getInfoActions()
	 * @return Actions.
	 */
	public ToolAction[] getInfoActions() {
		// Returns the same choice as getSolarActions.
		switch(starType) {
			case Q:
				return new ToolAction[] {locateAction, trackAction, uuidAction, receiveAction};

			default:
				return new ToolAction[] {locateAction, trackAction};
		}
	}
	
	/**
	 * Retrieves the UUID for the Schwarzschild jump match for the star.
	 * 
	 * @return UUID.
	 */
	private String getSchwarzschildUUID() {
		// Joins the galaxy generator key's UID with the star uid's hash in uppercase hex. Example:
		// hash 255 yields a "-FF" suffix, and a negative hash such as -1 prints as "FFFFFFFF".
		// This reads context, so it works only after init.
		return String.format("%s-%X", context.getGalacticModel().getGeneratorKey().getUID(), uid.hashCode());
	}
}
