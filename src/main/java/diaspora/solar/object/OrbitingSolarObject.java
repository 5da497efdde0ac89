/*
 * Base for bodies that move on an elliptical orbit. The constructor precomputes the orbit ellipse,
 * shifted so that a focus-like point sits at the frame origin, a bias that makes motion
 * non-uniform, and an average speed taken from the perimeter. getOrbitTransform places the orbit
 * frame at the reference body, or at the body's own x and y, and rotates it.
 * getPositionalTransform then adds the time-dependent point on the ellipse and records it in cx
 * and cy. drawSelf draws the visible part of the orbit path, hands the body itself to the
 * subclass's drawOrbiter and queues a label. orbitAction exists only after init, and getPosition
 * reads the context clock, so init must run first.
 */
package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.game.GameState;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarUtil;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;
import diaspora.solar.object.fleet.FleetSelectionDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Any object that orbits in a system.
 * 
 */
public abstract class OrbitingSolarObject extends SolarObject {
  
  /**
   * Light grey with an alpha of 100 out of 255 for the orbit path.
   */
  private static final Color ORBIT_COLOR = new Color(210, 210, 210, 100);

  /**
   * The filter to show fleets that can be put into orbit.
   */
  protected final FleetFilter ORBIT_FILTER = new FleetFilter() {
    /**
     * Mobile fleets within the same system can be put into orbit.
     */
    @Override
    public boolean accepts(Fleet fleet) {
      // The solar models are compared by reference, so only fleets attached to this very model
      // instance pass.
      return fleet.isMobile() && fleet.getSolarModel() ==
          OrbitingSolarObject.this.solarModel;
    }
  };

  /**
   * The ellipse spans x from -foci to width - foci, so the frame origin lies foci units right of
   * its left edge.
   */
  protected final Area orbit;
  /**
   * Reused on every draw to avoid a new Area each time; drawSelf resets it before each use.
   */
  protected final Area areaBuf = new Area();

  private final long orbitalPeriod;
  private final long orbitalEpoch;
  /**
   * The cube of width / height; a wider ellipse gives a stronger speed-up near the middle of the
   * period.
   */
  private final double bias;
  /**
   * The largest value atan reaches, since bias * normalizedDate stays within -bias/2 .. bias/2.
   */
  private final double aTanMax;
  /**
   * Distance from the frame origin to the ellipse centre along x.
   */
  private final double ellipseXOffset;
  private final double semiMajor;
  private final double semiMinor;
  private final double orbitalSpeed;

  /**
   * Last offset on the ellipse, overwritten as a side effect of each getPositionalTransform call
   * with a positive period.
   */
  protected double cx;
  protected double cy;

  /**
   * When set, the reference's positional transform is used in place of this body's own x and y.
   */
  protected SolarObject reference;

  protected ToolAction orbitAction;

  /**
   * Constructs an orbiting solar object.
   *
   * @param type a {@link diaspora.solar.object.SolarObjectType} value
   * @param uid a {@link java.lang.String} value
   * @param name a {@link java.lang.String} value
   * @param maxOrbiters a int value
   * @param solarMass a double value
   * @param solarRadius a double value
   * @param orbitalPeriod a long value
   * @param orbitalEpoch a long value
   * @param orbitWidth a int value
   * @param orbitHeight a int value
   * @param initialAngle a double value
   */
  public OrbitingSolarObject(
      SolarObjectType type,
      String uid,
      String name,
      int maxOrbiters,
      double solarMass,
      double solarRadius,
      long orbitalPeriod,
      long orbitalEpoch,
      int orbitWidth,
      int orbitHeight,
      double initialAngle) {
    // Same as the full constructor with no reference body.
    this(type, uid, name, maxOrbiters, solarMass, solarRadius, orbitalPeriod,
         orbitalEpoch, orbitWidth, orbitHeight, initialAngle, null);
  }
  
  public OrbitingSolarObject(
      SolarObjectType type,
      String uid,
      String name,
      int maxOrbiters,
      double solarMass,
      double solarRadius,
      long orbitalPeriod,
      long orbitalEpoch,
      int orbitWidth,
      int orbitHeight,
      double initialAngle,
      SolarObject reference) {
    // use 0,0 as primary starting position
    super(type,
          uid,
          name,
          maxOrbiters,
          solarMass,
          solarRadius,
          0,
          0,
          initialAngle);
    this.reference = reference;
    this.orbitalPeriod = orbitalPeriod;
    this.orbitalEpoch = orbitalEpoch;

    double foci =
        SolarUtil.getEllipseFocalPoint(orbitWidth, orbitHeight);
    // orbitWidth / 2 and orbitHeight / 2 are integer divisions, so an odd size loses half a unit,
    // e.g. a width of 101 gives 50.
    this.ellipseXOffset = (orbitWidth / 2) - foci;
    this.orbit = new Area(new Ellipse2D.Double(
        -foci, -orbitHeight / 2, orbitWidth, orbitHeight));

    // bias for the non-uniform motion along the orbit
    this.bias = Math.pow(((double) orbitWidth / (double) orbitHeight), 3.0);
    // With a circle bias is 1 and aTanMax is atan(0.5).
    this.aTanMax = Math.atan(bias * 0.5);
    this.semiMajor = (double) orbitWidth / 2.0;
    this.semiMinor = (double) orbitHeight / 2.0;
    // h = ((a - b) / (a + b))^2 feeds the well-known perimeter approximation; for a circle h is 0,
    // the perimeter is 2πa, and with a = 100 and a period of 1000 the speed is about 0.628.
    double h = (semiMajor - semiMinor) / (semiMajor + semiMinor);
    h *= h;
    this.orbitalSpeed = Math.PI * (semiMajor + semiMinor) *
      (1 + (3 * h) / (10 + Math.sqrt(4 - 3 * h))) / orbitalPeriod;
  }

  public AffineTransform getOrbitTransform(final long now) {
    final AffineTransform orbitTransform;
    if (reference != null) {
      orbitTransform = reference.getPositionalTransform(now);
    } else {
      orbitTransform = AffineTransform.getTranslateInstance(x, y);
    }
    // The rotation by this body's own angle is applied after moving to the reference, so the orbit
    // turns about the reference.
    orbitTransform.concatenate(AffineTransform.getRotateInstance(angle));
    return orbitTransform;
  }

  /** {@inheritDoc} */
  @Override
  public AffineTransform getPositionalTransform(final long now) {
    AffineTransform transform = getOrbitTransform(now);
    // map the time within the orbital period to -0.5 .. 0.5,
    // derive the angle on the ellipse from it and translate
    // to the actual position of the object
    if (orbitalPeriod > 0) {
      // E.g. a period of 1000, an epoch of 0 and now = 250 give -0.25; this needs now +
      // orbitalEpoch to be non-negative, since Java's % keeps the sign.
      double normalizedDate =
          -0.5 + ((double) (((now + orbitalEpoch) % orbitalPeriod)) /
              orbitalPeriod);
      double swp = ((bias * normalizedDate));
      // Maps atan's range of -aTanMax .. aTanMax onto 0 .. 2π, e.g. normalizedDate 0 gives π;
      // because atan is steepest at 0, the body moves fastest around mid-period.
      double teta =
          ((Math.atan(swp) + aTanMax) * Math.PI * 2) / (aTanMax * 2);
      cx = ellipseXOffset + ((semiMajor) * Math.cos(teta));
      cy = semiMinor * Math.sin(teta);
      // With a period of 0 or less this step is skipped and the body sits at the orbit frame
      // origin.
      transform.concatenate(AffineTransform.getTranslateInstance(cx, cy));
    }
    return transform;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean drawSelf(
      final Graphics2D graphics,
      final long now,
      final long renderedAt,
      final double zoom,
      final Rectangle pickRectangle,
      final Rectangle renderArea,
      final FontMetrics metrics,
      final List<LabelProperties> labelList,
      final Rectangle2D.Double solarExtremities) {
    boolean picked = false;
    lastDrawnMillis = renderedAt;
    AffineTransform origTransform = graphics.getTransform();
    Stroke origStroke = graphics.getStroke();
    
    // The orbit path is drawn only for bodies that actually move.
    if (orbitalPeriod > 0) {
      // transform to the reference object
      graphics.transform(getOrbitTransform(now));
      
      // draw the orbit path
      graphics.setStroke(new BasicStroke((float)(0.5 / zoom)));
      graphics.setColor(ORBIT_COLOR);
  
      // only draw within drawing area
      try {
        // The inverse transform maps the screen-space renderArea into orbit coordinates so that
        // only the visible arc is stroked.
        Shape showable = graphics.getTransform().createInverse().
          createTransformedShape(renderArea);
        areaBuf.reset();
        areaBuf.add(orbit);
        areaBuf.intersect(new Area(showable));
        graphics.draw(areaBuf);
      } catch (NoninvertibleTransformException e) {
        // fall back and draw whole oval
        graphics.draw(orbit);
      }
      // Restored before the position transform is applied, because getPositionalTransform builds
      // its transform from the origin again.
      graphics.setStroke(origStroke);
      graphics.setTransform(origTransform);
    }
    
    // transform to the object's position
    AffineTransform objectTransform = getPositionalTransform(now);
    // The same transform is also passed to drawOrbiter, so subclasses know their full placement.
    graphics.transform(objectTransform);

    // draw the object
    picked |= drawOrbiter(
        graphics,
        now,
        pickRectangle,
        renderArea,
        solarExtremities,
        objectTransform);
    
    // display the name of the object
    if (drawLabel(zoom)) {
      
      AffineTransform textTransform = getLabelTransform(zoom);
      // Captured as the final label transform before the graphics state is restored at the end.
      AffineTransform hitBoxTransform =
          (AffineTransform)graphics.getTransform().clone();
      hitBoxTransform.concatenate(textTransform);
      graphics.transform(textTransform);
      
      String label = getLabel();
      // Measured in label space so the hit test matches the text as drawn.
      Rectangle2D hitBox = metrics.getStringBounds(label, graphics);
      
      picked |= pickRectangle != null &&
          graphics.hit(pickRectangle, hitBox, false);
      
      labelList.add(
          new LabelProperties(
              hitBoxTransform,
              getLabelColor(),
              label));
    }
    
    graphics.setTransform(origTransform);
    return picked;
  }
  
  /**
   * Hook for subclasses; defaults to the canvas font colour.
   */
  protected Color getLabelColor() {
    return SolarCanvas.FONT_COLOR;
  }
  
  /**
   * Hook for subclasses; by default the label appears once zoom reaches displayNameZoomFactor.
   */
  protected boolean drawLabel(double zoom) {
    return zoom >= displayNameZoomFactor;
  }
  
  protected String getLabel() {
    return getName();
  }
  
  /**
   * Scales by 0.9 / zoom, e.g. 0.3 at zoom 3, then rotates back by the summed angle so the text
   * stays upright in the rotated orbit frame.
   */
  protected AffineTransform getLabelTransform(double zoom) {
    AffineTransform labelTransform =
        AffineTransform.getScaleInstance(0.9 / zoom, 0.9 / zoom);
    labelTransform.concatenate(
        AffineTransform.getRotateInstance(-getAngle()));
    return labelTransform;
  }
  
  @Override
  public double getAngle() {
    // Sums the angles along the whole chain of references.
    if (reference != null) {
      return reference.getAngle() + angle;
    }
    return angle;
  }

  /**
   * Called with graphics already moved to the body's position; returns whether pickRectangle hits
   * the drawn body.
   */
  protected abstract boolean drawOrbiter(
      final Graphics2D graphics,
      final long now,
      final Rectangle pickRectangle,
      final Rectangle renderArea,
      final Rectangle2D.Double solarExtremities,
      final AffineTransform objectTransform);
  
  @Override
  public void init(final DiasporaContext context) {
    super.init(context);
    orbitAction = new ToolAction(
        IconLoader.getIcon("diaspora/icons/dias_arrow_clockwise.png"),
        "call fleet into orbit") {
      @Override
      public void actionPerformed(ActionEvent trigger) {
        Window window = null;
        if (trigger.getSource() instanceof Component) {
          window = SwingUtilities.getWindowAncestor(
              (Component)trigger.getSource());
        }
        FleetSelectionDialog dialog =
            new FleetSelectionDialog(
                window,
                "Select fleet to move",
                context,
                context.getFactionManager().getPlayerFaction(),
                ORBIT_FILTER);
        dialog.pack();
        if (window != null) {
          dialog.setLocationRelativeTo(window);
        }
        dialog.setVisible(true);
        if (!dialog.isCancelled()) {
          Fleet fleet = dialog.getFleet();
          if (fleet != null) {
            // The cast fails for a subclass that is not Orbitable, but getTabularActions offers
            // this action only to Orbitable instances.
            fleet.orbit((Orbitable)OrbitingSolarObject.this);
          }
        }
      }
    };
  }

  @Override
  public String[] getDescription(GameState gameState) {
    // No description lines by default.
    return null;
  }

  @Override
  public ToolAction[] getSolarActions() {
    return new ToolAction[] {locateAction, trackAction};
  }
  
  @Override
  public ToolAction[] getInfoActions() {
    return new ToolAction[] {locateAction, trackAction};
  }

  /**
   * Returns the orbital speed.
   * @return the orbital speed
   */
  public double getOrbitalSpeed() {
    return orbitalSpeed;
  }

  @Override
  public boolean isAlwaysVisible() {
    return true;
  }
  
  @Override
  public ToolAction[] getTabularActions() {
    switch (context.getGameStatusManager().getGameState()) {
    case ACTIVE:
      // The orbit action is offered only for Orbitable subclasses, and only in the ACTIVE state.
      if (this instanceof Orbitable) {
        return new ToolAction[] {
            locateAction,
            trackAction,
            orbitAction};
      } else {
        return new ToolAction[] {
            locateAction,
            trackAction};
      }
    default: return new ToolAction[] {
        locateAction,
        trackAction};
    }
  }
  
  @Override
  public PolarPosition getPosition() {
    // Maps the frame origin through the current positional transform into system coordinates and
    // converts the result to a radius and degrees.
    AffineTransform at = getPositionalTransform(context.getClock().getTimeInMillans());
    Point2D.Double p = new Point2D.Double(0d, 0d);
    at.transform(p, p);
    PolarCoordinates coords = PolarCoordinates.getPolarCoordinates(p.x, p.y);
    return new PolarPosition(coords.getRadius(), coords.getDegrees());
  }

}
