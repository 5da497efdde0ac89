/*
 * Models a ring-shaped resource belt centred on the system origin. The constructor builds an
 * annulus from the inner radius and width, wraps each configured zone in a ResourceZone, adds up
 * AI weights, collects rare resource names as remarks and then builds the long and short
 * descriptions. Drawing fills the part of the annulus that is on screen, hit-tests it and queues a
 * name label at the middle of the belt. The belt's transform and position are fixed, so they do
 * not depend on time. orbitAction is created only by init, so getTabularActions in the ACTIVE
 * state relies on init having run first.
 */
package diaspora.solar.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.galactic.generator.ResourceZoneInitialConfiguration;
import diaspora.galactic.generator.SystemResourceFieldInitialConfiguration;
import diaspora.game.GameState;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarCanvas;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;
import diaspora.solar.object.fleet.FleetSelectionDialog;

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
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class OrbitalResourceField extends SolarObject {

  /**
   * Light grey with an alpha of 50 out of 255, so the belt stays translucent over whatever lies
   * beneath it.
   */
  private static final Color ASTEROID_FIELD_COLOR =
      new Color(200, 200, 200, 50);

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
          OrbitalResourceField.this.solarModel;
    }
  };

  /**
   * The annulus between innerRadius and innerRadius + width, centred on (0, 0); it is used both
   * for filling and for hit tests.
   */
  private final Area area;
  private final double solarMass;
  private final double innerRadius;
  private final double width;
  /**
   * The label sits at mid-belt height, e.g. an inner radius of 100 and a width of 20 give 110.
   */
  private final double labelOffsetY;
  private final ResourceBeltType beltType;
  private static final AffineTransform IDENTITY_TRANSFORM =
      new AffineTransform();
  /**
   * Iteration in getResourceZone and recalcDescription walks a snapshot; getResourceZones hands
   * out this same list.
   */
  private final CopyOnWriteArrayList<ResourceZone> resourceZones =
      new CopyOnWriteArrayList<ResourceZone>();
  private String[] longDescription;
  private String[] shortDescription;
  /**
   * Rare type names joined with ", " in configuration order, kept even when repeated, or null when
   * there are none.
   */
  private final String allRemarks;
  /**
   * Sorted, and a repeated rare type appears once here, unlike in allRemarks.
   */
  private final Set<String> remarks = new TreeSet<String>();
  protected ToolAction orbitAction;

  /**
   * Filled only by addAIParameters while the constructor walks the zones.
   */
  private long aiSupport = 0;

  private long aiExtraction = 0;

  public OrbitalResourceField(SystemResourceFieldInitialConfiguration config) {
    super(config.getSolarObjectType(),
          config.getUID(),
          config.getName(),
          Integer.MAX_VALUE,
          0.0003,
          0.03,
          0.0,
          0.0,
          0.0);
    this.solarMass = config.getSolarMass();
    this.beltType = config.getType();
    this.innerRadius = config.getInnerRadius();
    this.width = config.getWidth();
    this.labelOffsetY = innerRadius + (width/2.0);
    // Subtracting the inner disc from the outer disc leaves the ring, e.g. inner 100 and width 20
    // give a disc of radius 120 with radius 100 cut out.
    double outerRadius = innerRadius + width;
    Ellipse2D.Double outerCircle = new Ellipse2D.Double(
        -outerRadius,
        -outerRadius,
        outerRadius*2.0,
        outerRadius*2.0);
    Ellipse2D.Double innerCircle = new Ellipse2D.Double(
        -innerRadius,
        -innerRadius,
        innerRadius*2.0,
        innerRadius*2.0);
    this.area = new Area(outerCircle);
    area.subtract(new Area(innerCircle));
    
    // This two-entry version is temporary; recalcDescription replaces it once the zones exist.
    this.longDescription = new String[2];
    longDescription[0] = this.name;
    longDescription[1] = beltType.getDescription();
    
    List<ResourceZone> zones = new LinkedList<ResourceZone>();
    
    StringBuilder remarksBuilder = new StringBuilder();
    for (ResourceZoneInitialConfiguration initialZone :
         config.getResourceZones()) {
      ResourceZone zone = new ResourceZone(initialZone);
      // Called once per configured zone, so every zone adds to the AI totals exactly once.
      addAIParameters(zone);
      zones.add(zone);
      
      ResourceType type = initialZone.getType();
      // Only rare types become remarks; all other types add nothing to either remark form.
      if (type.isRare()) {
        remarks.add(type.toString());
        if (remarksBuilder.length() > 0) {
          remarksBuilder.append(", ");
        }
        remarksBuilder.append(type.toString());
      }
    }
    // The zones are gathered first and added in one call, so the copy-on-write array is copied
    // once instead of once per zone.
    resourceZones.addAll(zones);
    
    if (remarksBuilder.length() > 0) {
      allRemarks = remarksBuilder.toString();
    } else {
      allRemarks = null;
    }
    // Must run after resourceZones is filled, or the long description would list no zones.
    recalcDescription();
  }
  
  @Override
  public void init(final DiasporaContext context) {
    super.init(context);
    orbitAction = new ToolAction(
        IconLoader.getIcon("diaspora/icons/dias_arrow_clockwise.png"),
        "call fleet into orbit") {
      @Override
      public void actionPerformed(ActionEvent trigger) {
        // When the source is not a Component, window stays null and the dialog is created without
        // an owner and is not positioned.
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
        // The result is read right after setVisible returns; a cancelled dialog or a null fleet
        // leaves every fleet unchanged.
        if (!dialog.isCancelled()) {
          Fleet fleet = dialog.getFleet();
          if (fleet != null) {
            fleet.orbit(OrbitalResourceField.this);
          }
        }
      }
    };
  }
  
  @Override
  public AffineTransform getPositionalTransform(long now) {
    // Returns the one shared static instance, so a caller that changed the returned transform
    // would change it for every field.
    return IDENTITY_TRANSFORM;
  }

  @Override
  public final boolean drawSelf(
      Graphics2D graphics,
      long now,
      long renderedAt,
      double zoom,
      Rectangle pickRectangle,
      Rectangle renderArea,
      FontMetrics metrics,
      List<LabelProperties> labelList,
      Rectangle2D.Double solarExtremities) {
    
    boolean picked = false;
    lastDrawnMillis = renderedAt;
    AffineTransform origTransform = graphics.getTransform();
    Stroke origStroke = graphics.getStroke();
    
    graphics.setColor(ASTEROID_FIELD_COLOR);
    
    // only fill within drawing area
    try {
      // The inverse of the current transform maps the screen-space renderArea into belt
      // coordinates, so only the visible part of the ring is filled.
      Shape showable = graphics.getTransform().createInverse().
        createTransformedShape(renderArea);
      Area drawable = new Area(area);
      drawable.intersect(new Area(showable));
      graphics.fill(drawable);
    } catch (NoninvertibleTransformException e) {
      // fall back and fill whole area
      graphics.fill(area);
    }
    
    // check if rectangle hits us
    picked |= pickRectangle != null && graphics.hit(pickRectangle, area, false);
        
    // display the name of the object
    if (zoom >= displayNameZoomFactor) {
      
      AffineTransform textTransform = getLabelTransform(zoom);
      // Captured before graphics.transform so the label can later be drawn at this same place,
      // once the graphics state has been restored.
      AffineTransform hitBoxTransform =
          (AffineTransform)graphics.getTransform().clone();
      hitBoxTransform.concatenate(textTransform);
      graphics.transform(textTransform);
      // Bounds are measured in the scaled label space, so the hit test below matches the text as
      // it appears on screen.
      Rectangle2D hitBox = metrics.getStringBounds(name, graphics);
      
      picked |= pickRectangle != null &&
          graphics.hit(pickRectangle, hitBox, false);
      
      labelList.add(
          new LabelProperties(
              hitBoxTransform,
              SolarCanvas.FONT_COLOR,
              name));
    }
    
    // Restores the caller's state so the next object is not drawn with this label's scale.
    graphics.setStroke(origStroke);
    graphics.setTransform(origTransform);
    return picked;
  }
  
  /**
   * Moves to mid-belt, then scales by 0.9 / zoom so the text keeps about the same screen size,
   * e.g. zoom 2 gives a factor of 0.45.
   */
  protected AffineTransform getLabelTransform(double zoom) {
    AffineTransform labelTransform =
        AffineTransform.getTranslateInstance(0, labelOffsetY);
    labelTransform.concatenate(
        AffineTransform.getScaleInstance(0.9 / zoom, 0.9 / zoom));
    return labelTransform;
  }

  @Override
  public ToolAction[] getSolarActions() {
    return new ToolAction[0];
  }
  
  @Override
  public ToolAction[] getInfoActions() {
    return new ToolAction[0];
  }
  
  /**
   * Orbits at mid-belt radius; e.g. solarMass 1 and radius 100 give max(10, 1e6) * sqrt(100^3) =
   * 1e6 * 1000 = 1e9, while solarMass 2e5 drops the factor to 5, so the floor of 10 applies and
   * gives 10000.
   */
  public OrbitalConfiguration getOrbitalConfiguration() {
    double radius = innerRadius + width/2.0;
    long period = getOrbitalPeriod(radius);
    return new OrbitalConfiguration(radius, period);
  }

  /**
   * Calculates the orbital period for an object at the passed distance.
   * @param radius the distance from the primary
   * @return the orbital period
   */
  private long getOrbitalPeriod(double radius) {
    // Kepler: the period grows with sqrt(a^3); the mass dependent
    // factor is kept at a minimum of 10
    return (long)((Math.max(10, 1000000 / solarMass)) * Math.pow(Math.pow(radius, 3), 0.5));
  }

  @Override
  public String[] getDescription(GameState gameState) {
    // Zone details are shown only while the game is ACTIVE and the system volume has been scanned;
    // otherwise just the name and belt type are shown.
    switch (gameState) {
    case ACTIVE:
      if (solarModel != null && solarModel.getVolume().isPlayerScanned()) {
        return longDescription;
      } else {
      	return shortDescription;
      }
    default: return shortDescription;
    }
  }

  public List<ResourceZone> getResourceZones() {
    return this.resourceZones;
  }
  
  /**
   * Returns the first zone whose type is the same constant, or null for a null type or a type that
   * is absent.
   */
  public ResourceZone getResourceZone(ResourceType type) {
    if (type == null) {
      return null;
    }
    for (ResourceZone zone : resourceZones) {
      if (zone.getType() == type) {
        return zone;
      }
    }
    return null;
  }
  
  /**
   * Three zones give five entries: name, belt type, then one line per zone in list order.
   */
  private void recalcDescription() {
    String[] longDescr = new String[2+resourceZones.size()];
    longDescr[0] = this.name;
    longDescr[1] = beltType.getDescription();
    int i = 2;
    for (ResourceZone zone : resourceZones) {
      longDescr[i++] = zone.toString();
    }
    this.longDescription = longDescr;
    this.shortDescription = new String[2];
    // The short form is always the first two long entries, the name and the belt type.
    System.arraycopy(this.longDescription, 0, this.shortDescription, 0, 2);
  }
  
  public ResourceBeltType getBeltType() {
    return beltType;
  }

  @Override
  public String toString() {
    return this.name + " (" + this.beltType + ")";
  }

  @Override
  public String getAllRemarks() {
    // Null when no zone type is rare.
    return allRemarks;
  }
  
  @Override
  public Set<String> getRemarks() {
    return remarks;
  }
  
  @Override
  public boolean isAlwaysVisible() {
    return true;
  }

  public long getAISupport() {
    return aiSupport;
  }

  /**
   * Precious and nonferrous metals add to both support and extraction, other types only to
   * extraction; e.g. a max daily extraction of 2e5 with a yield of 1 adds 200 to support and 1 to
   * extraction, and each compound assignment narrows the double sum back to long.
   */
  private final void addAIParameters(final ResourceZone zone) {
    switch (zone.getType()) {
    case METALS_PRECIOUS:
    case METALS_NONFERROUS:
      aiSupport += (zone.getMaxDailyExtraction() / 1e3) * zone.getYield();
      aiExtraction += (zone.getMaxDailyExtraction() / 2e5) * zone.getYield();
      break;
    default:
      aiExtraction += (zone.getMaxDailyExtraction() / 2e5) * zone.getYield();
      break;
    }
  }

  public long getAIExtraction() {
    return aiExtraction;
  }

  @Override
  public ToolAction[] getTabularActions() {
    // The orbit action is offered only in the ACTIVE state.
    switch (context.getGameStatusManager().getGameState()) {
    case ACTIVE:
      return new ToolAction[] {
          locateAction,
          trackAction,
          orbitAction};
    default: return new ToolAction[] {
        locateAction,
        trackAction};
    }
  }
  
  @Override
  public PolarPosition getPosition() {
    // Mid-belt radius with no angle, since the belt surrounds the origin.
    return new PolarPosition(innerRadius + (width/2.0), null);
  }
}
