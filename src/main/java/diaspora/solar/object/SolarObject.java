package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.destructable.Destructable;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.game.GameState;
import diaspora.solar.Pickable;
import diaspora.solar.SolarModel;
import diaspora.uid.Identifiable;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Abstract base class for all solar objects.
 */
public abstract class SolarObject implements Commandable, Destructable, Pickable, Identifiable, Comparable<SolarObject> {

	/**
	 * Default set of remarks.
	 */
	private final static Set<String> EMPTY_REMARKS = Collections.emptySet();
	
	/**
	 * Solar object type.
	 */
	protected final SolarObjectType type;

	/**
	 * Solar object ID.
	 */
	protected final String uid;
	
	/**
	 * Preferred magnify factor.
	 */
	protected double preferredMagnifyFactor;

	/**
	 * Solar object name.
	 */
	protected String name;

	/**
	 * Zoom factor to show a label.
	 */
	protected double displayNameZoomFactor;

	/**
	 * Draw depth.
	 */
	protected int drawDepth;
	
	/**
	 * Standard draw depth.
	 */
	protected int standardDrawDepth;
	
	/**
	 * Associated solar model.
	 */
	protected SolarModel solarModel;

	/**
	 * Current X position (absolute).
	 */
	protected double x = 0.0;

	/**
	 * Current Y position (absolute).
	 */
	protected double y = 0.0;
	
	/**
	 * Object angle.
	 */
	protected double angle;

	/**
	 * Game context.
	 */
	protected DiasporaContext context;
	
	/**
	 * Locate action.
	 */
	protected ToolAction locateAction;

	/**
	 * Track action.
	 */
	protected ToolAction trackAction;

	/**
	 * Is destroyed?
	 */
	protected boolean destroyed = false;

	/**
	 * Remembers last time drawn.
	 */
	protected long lastDrawnMillis = 0L;

	/**
	 * Whether this object is picked.
	 */
	protected boolean selected = false;

	/**
	 * Creates the solar object.
	 * 
	 * @param type Solar object type.
	 * @param uid Solar object ID.
	 * @param name Solar object name.
	 * @param standardDrawDepth Standard draw depth.
	 * @param displayNameZoomFactor No text label.
	 * @param preferredMagnifyFactor Default view for the object.
	 * @param x Absolute X position.
	 * @param y Absolute Y position.
	 * @param angle Instant rotation.
	 */
	public SolarObject(SolarObjectType type, String uid, String name, int standardDrawDepth, 
		double displayNameZoomFactor, double preferredMagnifyFactor, double x, double y, double angle) {
		this.type = type;
		this.uid = uid;
		this.name = name;
		this.standardDrawDepth = standardDrawDepth;
		// Draw depth starts at the standard depth. setDrawDepth can change it later, and
		// getStandardDrawDepth keeps the original.
		this.drawDepth = standardDrawDepth;
		this.displayNameZoomFactor = displayNameZoomFactor;
		this.preferredMagnifyFactor = preferredMagnifyFactor;
		this.x = x;
		this.y = y;
		this.angle = angle;
	}
	
	/**
	 * @see diaspora.uid.Identifiable#getUID()
	 */
	public String getUID() {
		return uid;
	}

	/**
	 * Set up any specific objects.
	 * 
	 * @param context Diaspora context.
	 */
	public void init(DiasporaContext context) {
		this.context = context;

		// The tooltip captures getName() once, at init. A later rename, or a linked fleet on a
		// planet, does not update this text.
		locateAction = new ToolAction(getIcon("diaspora/icons/dias_arrow_in.png"), "locate " + getName()) {
			public void actionPerformed(ActionEvent ae) {
				// The qualified SolarObject.this.context refers to the field, not to any context
				// that a subclass's init has in scope.
				SolarObject.this.context.getFrameManager().getGalaxyFrame().locateSolar(SolarObject.this);
			}
		};
	
		trackAction = new ToolAction(getIcon("diaspora/icons/dias_eye.png"), "track " + getName()) {
			public void actionPerformed(ActionEvent ae) {
				SolarObject.this.context.getFrameManager().getSolarFrame().watch(SolarObject.this);
			}
		};
	}

	/**
	 * Sets the solar model.
	 * 
	 * @param solarModel Solar model.
	 */
	public void setSolarModel(SolarModel solarModel) {
		this.solarModel = solarModel;
	}
	
	/**
	 * Retrieves the solar model.
	 * 
	 * @return Solar model.
	 * @see diaspora.command.Commandable#getSolarModel()
	 */
	public SolarModel getSolarModel() {
		return solarModel;
	}
	
	/**
	 * @see diaspora.solar.Pickable#setPicked(boolean)
	 */
	public void setPicked(boolean picked) {
		selected = picked;
	}
	
	/**
	 * Retrieves the draw depth.
	 * 
	 * @return Depth.
	 */
	public int getDrawDepth() {
		return drawDepth;
	}

	/**
	 * Retrieves the standard draw depth.
	 * 
	 * @return Depth.
	 */
	public int getStandardDrawDepth() {
		return standardDrawDepth;
	}
	
	/**
	 * Sets the current draw depth.
	 * 
	 * @param depth Drawing depth.
	 */
	public void setDrawDepth(int depth) {
		drawDepth = depth;
	}
	
	/**
	 * Retrieves an icon.
	 * 
	 * @param resource Resource name.
	 * @return Icon.
	 */
	protected ImageIcon getIcon(String resource) {
		return IconLoader.getIcon(resource);
	}
	
	/**
	 * Sets the location of this solar object.
	 * 
	 * @param x Absolute X position.
	 * @param y Absolute Y position.
	 */
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Translates the location of this solar object.
	 * 
	 * @param dx X translation.
	 * @param dy Y translation.
	 */
	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}
	
	/**
	 * Sets the object angle.
	 * 
	 * @param angle Angle.
	 */
	public void setAngle(double angle) {
		this.angle = angle;
		// Loops reduce angles that are several turns out of range to within [-2π, 2π]. The range
		// stays open on both sides, so angles such as 3π/2 and -π/2 both remain.
		while (this.angle > Math.PI * 2.0) {
			this.angle -= Math.PI * 2.0;
		}
		while (this.angle < -(Math.PI * 2.0)) {
			this.angle += Math.PI * 2.0;
		}
	}
	
	/**
	 * Re-orients the object in space.
	 * 
	 * @param theta Rotation factor.
	 */
	public void rotate(double theta) {
		angle += theta;
		// Only a single turn is removed, so this assumes theta is smaller than 2π in magnitude. A
		// larger step can leave the angle outside [-2π, 2π].
		if (angle > Math.PI * 2.0) {
			angle -= Math.PI * 2.0;
		}
		if (angle < -(Math.PI * 2.0)) {
			angle += Math.PI * 2.0;
		}
	}
	
	/**
	 * Retrieves the object angle.
	 * 
	 * @return Angle.
	 */
	public double getAngle() {
		return angle;
	}
	
	/**
	 * Retrieves the current x position of the object.
	 * 
	 * @return X position.
	 */
	public double getX() {
		return x;
	}

	/**
	 * Retrieves the current y position of the object.
	 * 
	 * @return Y position.
	 */
	public double getY() {
		return y;
	}
	
	/**
	 * Retrieves the polar position.
	 * 
	 * @return Polar position.
	 */
	public PolarPosition getPosition() {
		PolarCoordinates pc = PolarCoordinates.getPolarCoordinates(x, y);
		// The polar angle is stored in degrees, as returned by getDegrees, while the angle field
		// of the object is in radians.
		return new PolarPosition(pc.getRadius(), pc.getDegrees());
	}
	
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the name.
	 * @see diaspora.command.Commandable#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the label zoom factor.
	 */
	public double getDisplayNameZoomFactor() {
		return displayNameZoomFactor;
	}

	/**
	 * @return Returns the magnify factor.
	 */
	public double getPreferredMagnifyFactor() {
		return preferredMagnifyFactor;
	}

	/**
	 * @see diaspora.destructable.Destructable#destroy()
	 */
	public void destroy() {
		destroyed = true;
	}
	
	/**
	 * @see diaspora.destructable.Destructable#isDestroyed()
	 */
	final public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Retrieves the last drawn time.
	 * 
	 * @return Value.
	 */
	final public long getLastDrawnMillis() {
		return lastDrawnMillis;
	}
	
	/**
	 * Determines the object position in solar space at the given time.
	 * 
	 * @param time Time.
	 * @return Transformation.
	 */
	abstract public AffineTransform getPositionalTransform(long time);
	
	/**
	 * Draws this solar entity.
	 * 
	 * @param g Graphics.
	 * @param timeInstant Time instant.
	 * @param frameCount Frame count.
	 * @param zoom Zoom setting.
	 * @param clipRect Clip rectangle.
	 * @param viewportRectangle Viewport rectangle.
	 * @param fontMetrics Font metrics.
	 * @param labelPoints Collector for label display points.
	 * @param planetBounds Bounding region for any orbiters.
	 * @return Hit test.
	 */
	public abstract boolean drawSelf(Graphics2D g, long timeInstant, long frameCount, double zoom,
			Rectangle clipRect, Rectangle viewportRectangle,
			FontMetrics fontMetrics, List<LabelProperties> labelPoints,
			Rectangle2D.Double planetBounds);
	
	/**
	 * @see diaspora.destructable.Destructable#getDescription(diaspora.game.GameState)
	 */
	public abstract String[] getDescription(GameState state);

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}
	
	/**
	 * Comparable implementation that is compatible with the equals method.
	 * 
	 * @param o Other object.
	 * @return Sort order: -ve, 0 or +ve.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(SolarObject o) {
		// Order and equality both rest on uid alone, so two objects with the same uid compare
		// equal and collide in sets. A null uid makes these methods throw.
		if (this == o) {
			return 0;
		}
		
		return uid.compareTo(o.uid);
	}
	
	/**
	 * Equality implementation that is id-based.
	 * 
	 * @param obj Other object.
	 * @return True if the two objcts are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj instanceof SolarObject) {
			SolarObject o = (SolarObject)obj;
			return uid.equals(o.uid);
		}
		
		return false;		
	}

	/**
	 * Retrieves the solar object type.
	 * 
	 * @return Type.
	 */
	public SolarObjectType getType() {
		return type;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return uid.hashCode();
	}

	/**
	 * @see diaspora.solar.Pickable#getAllRemarks()
	 */
	public String getAllRemarks() {
		// This returns null rather than an empty string when there are no remarks.
		return null;
	}
	
	/**
	 * @see diaspora.solar.Pickable#getRemarks()
	 */
	public Set<String> getRemarks() {
		// The shared set is immutable, so callers must not add to it.
		return EMPTY_REMARKS;
	}

	/**
	 * Retrieves the actions for tabular views.
	 * 
	 * @return Actions.
	 */
	public ToolAction[] getTabularActions() {
		return new ToolAction[] {locateAction, trackAction};
	}
}
