/*
 * Renders a galactic map in a Swing component that can be panned and zoomed, and turns mouse and
 * key input into view changes, selections and order targets. Drawing is double-buffered:
 * redrawAllImpl paints the model's background image and, at closer zooms, a grid into
 * backgroundBuffer. redrawForeground copies that into buffer and has the model draw its objects
 * over it, and paint copies buffer to the screen and adds text overlays. Both buffers are created
 * lazily in paint, so nothing is drawn before the first paint. A left click stores pickRect, which
 * the next redrawForeground turns into a selection, a popup to choose between objects or, while an
 * ActionParameterCallback is set, a menu of order targets. init starts a timer that repeats the
 * foreground redraw on the event dispatch thread every 50 ms.
 */
package diaspora.galactic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.game.GameState;
import diaspora.solar.SolarModel;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * View state is shared by every drawing method: viewOrigin and zoomFactor are the inputs, and
 * boundingRect is derived from them. Each method that changes the origin or zoom calls
 * calcBoundingRect before it redraws.
 */
@SuppressWarnings("serial")
public class GalacticCanvas extends JComponent {
    private static final Logger logger = Logger.getLogger(GalacticCanvas.class.getName());

    /**
     * Orders fleets in a menu by pick name using String.compareTo, which is case-sensitive, so
     * names starting in uppercase sort before lowercase ones.
     */
    private static final Comparator<GalacticObject> PICKABLE_COMPARATOR =
        new Comparator<GalacticObject>() {
            @Override
            public int compare(GalacticObject o1, GalacticObject o2) {
                return o1.getGalacticPickName().compareTo(o2.getGalacticPickName());
            }
        };

    public static final Color GRID_COLOR = new Color(0, 255, 128);
    public static final Color FONT_COLOR = new Color(0, 255, 128);

    /**
     * Notified when a pick whose click count is above one resolves to a single object, either
     * directly or through a popup item.
     */
    public interface GalacticDoubleClickCallback {
        public void doubleClick(GalacticObject object);
    }

    /**
     * Notified from select on every selection change, with null when the selection is cleared,
     * including clears caused by destruction or by a fleet leaving view.
     */
    public interface GalacticSelectionCallback {
        public void selected(GalacticObject object);
    }

    /**
     * An order waiting for a target. While one is set, left clicks open a menu of its point and
     * object actions instead of selecting. getActionSource is the fleet whose destruction drops
     * the order, getModifiers is passed to each action's checks and act call, and getDescription
     * lines are drawn under the selected object's description.
     */
    public interface ActionParameterCallback {
        public int getModifiers();

        public GalacticPointAction[] getPointActions();

        public GalacticObjectAction[] getObjectActions();

        public void cancel();

        public String[] getDescription();

        public Fleet getActionSource();
    }

    // Mouse button to use for dragging
    protected static final int DRAG_BUTTON = MouseEvent.BUTTON3;
    protected static final int DRAG_BUTTON_DOWN_MASK = InputEvent.BUTTON3_DOWN_MASK;
    /**
     * Left button picks objects; the masks are the extended-modifier forms, used to test held
     * buttons in mouseDragged.
     */
    protected static final int PICK_BUTTON = MouseEvent.BUTTON1;
    protected static final int PICK_BUTTON_DOWN_MASK = InputEvent.BUTTON1_DOWN_MASK;

    // Vertical (or horizontal) spacing of grid lines.
    private static final int GRID_SPACING = 20000;

    // Minimum zoom factor (when fully "zoomed out")
    private static final double MIN_ZOOM = 0.01;
    // Maximum zoom factor (when fully "zoomed in")
    private static final double MAX_ZOOM = 2.0;
    // Factor by which to zoom in or out with each step
    private static final double ZOOM_FACTOR = 2.0;
    // Multiplied with the zoom factor to give the drawing scale
    private static final double ZOOM_BASE = 0.01;

    // Buffer for the background - grid and background image
    private BufferedImage backgroundBuffer = null;
    /**
     * Graphics for backgroundBuffer, created together with it in paint and drawn into by
     * redrawAllImpl.
     */
    private Graphics2D backgroundGraphics;

    // Buffer for any foreground objects (galactic objects move and will need to be redrawn upon each advancing of the clock
    private BufferedImage buffer = null;
    /**
     * Graphics for buffer; redrawForeground saves its transform and restores it after each frame,
     * so paint and later frames start from the untransformed state.
     */
    private Graphics2D bufferGraphics;

    // Right-click position, set when right button down, in screen coordinates.  Valid only if dragging flag is true.
    private Point2D.Double dragOrigin = new Point2D.Double();

    // Mouse position, set when mouse moves.
    private final Point zoomLocation = new Point();

    // Left-click position, if any.
    private Rectangle pickRect = null;
    /**
     * Click count of the last pick press. Popup item listeners read this field when an item is
     * chosen, not when the popup is built.
     */
    private int clickCount = 0;

    // If dragging, true, else false.
    private boolean dragging = false;

    // Zoom factor (sets num stars, ranges & redraw speed)
    private double zoomFactor = 0.015625;

    /**
     * Drawing scale in pixels per galactic unit. With the initial zoomFactor of 0.015625 this is
     * 0.015625 * 0.01 = 0.00015625, so one pixel spans 6400 units.
     */
    private double zoom() {
        return zoomFactor * ZOOM_BASE;
    }

    // Viewport variables
    // So here's how this thing works:  bounding rect is the bounding rectangle (defined in the galactic coordinate system)
    // of the area that needs to be drawn.  With zooming, we affect bounding rect height/width - e.g. zooming IN has
    // the effect of making the height/width smaller.
    // View origin point is the central point in the galactic coordinate system, around which bounding rect is centred.
    private Rectangle2D.Double boundingRect = new Rectangle2D.Double();
    /**
     * Galactic point shown at the centre of the component. Panning, zooming, locate and centreView
     * change it, and each then calls calcBoundingRect.
     */
    private Point2D.Double viewOrigin = new Point2D.Double();

    // View mode
    private GalacticViewMode viewMode = GalacticViewMode.Attitude;

    /**
     * Set by init. paint reads the game state and clock through it on every call, so init has to
     * run before the component is first painted.
     */
    private DiasporaContext context;

    // Currently selected object, if any.
    private GalacticObject picked = null;

    // Objects under the last pick rectangle
    private final LinkedList<GalacticObject> pickSelection = new LinkedList<GalacticObject>();

    // For reporting model building progress
    private String[] modelProgress = null;
    private GalacticDoubleClickCallback doubleClickCallback = null;
    private GalacticSelectionCallback selectionCallback = null;
    private ActionParameterCallback actionParameterCallback = null;
    /**
     * Null until setGalacticModel is called. While it is null the frame is just the background,
     * and the overlay shows "Resolving..." plus any model progress lines.
     */
    private GalacticModel model;

    /**
     * Rebuilds the foreground frame: copies the background, draws the model under the current view
     * transform and resolves any pending pick. It is reached from mouse presses, popup choices,
     * redrawAllImpl, setViewMode and the 50 ms timer.
     */
    public void redrawForeground() {
        // Wait for paint() to set up the buffers
        if (buffer == null) return;

        // Draw the background
        bufferGraphics.drawImage(backgroundBuffer, 0, 0, this);

        // The background has already been copied, so without a model the frame is the plain
        // background.
        if (model == null) return;

        // Cancel any orders pending on objects that have been destroyed
        if (actionParameterCallback != null) {
            // An order whose source fleet has been destroyed is dropped here, which also restores
            // the default cursor.
            final Fleet actionSource = actionParameterCallback.getActionSource();
            if (actionSource != null && actionSource.isDestroyed()) {
                setActionParameterCallback(null);
            }
        }

        // Back up the transform - we want to be able to restore it and completely ignore any transforms that individual
        // draw methods may do
        AffineTransform at = bufferGraphics.getTransform();

        // Scale by the zoom, then translate by -bounding rect location
        final double zoom = zoom();
        // Concatenating the translation onto the scale means points are translated first. A
        // galactic point p lands at (p - boundingRect origin) * zoom, so the rectangle's top-left
        // corner maps to pixel 0,0.
        AffineTransform at1 = AffineTransform.getScaleInstance(zoom, zoom);
        AffineTransform at2 = AffineTransform
            .getTranslateInstance(-boundingRect.x, -boundingRect.y);
        at1.concatenate(at2);
        bufferGraphics.transform(at1);

        // If the picked object has been destroyed, de-select it.
        if (picked != null) {
            // A selected fleet that isn't the player's is dropped once its solar volume is no
            // longer player-monitored, unless wizard mode is on. Fleets with no solar model keep
            // their selection.
            if (picked.isDestroyed()) {
                select(null);
            } else if (picked instanceof Fleet) {
                // Special case for fleets (they can move in/out of view of player!)
                final Fleet fleet = (Fleet) picked;
                final SolarModel solarModel = fleet.getSolarModel();
                if (solarModel != null) {
                    // Must be within (or entering) player system
                    if (fleet.getFaction() != context.getFactionManager().getPlayerFaction()
                        && !solarModel.getVolume().isPlayerMonitored()
                        && !context.isWizardMode()) {
                        select(null);
                    }
                }
            }
        }

        // Draw foreground objects, collecting those under the pick rectangle
        pickSelection.clear();

        // pickSelection was cleared just before this call, so it holds only this frame's hits.
        model.draw(bufferGraphics, boundingRect, zoom, pickRect, pickSelection, picked, viewMode);

        // If there isn't a selection, don't attempt any further...
        if (pickRect != null) {
            // Without a pending order, the hits decide the selection: none clears it, one selects
            // it directly, and several open a popup so the user can choose.
            if (actionParameterCallback == null) {
                if (pickSelection.size() == 0) {
                    select(null);
                } else if (pickSelection.size() == 1) {
                    // select notifies the selection callback before the double-click callback
                    // runs, and both see the same object.
                    select(pickSelection.getFirst());
                    // A double click only takes effect when the pick resolves to exactly one
                    // object; clickCount comes from the press event.
                    if (clickCount > 1 && doubleClickCallback != null)
                        doubleClickCallback.doubleClick(picked);
                } else {
                    // Hits are split into non-fleets, the player's fleets, and other fleets keyed
                    // by faction name, so the popup can group fleets into submenus.
                    final List<GalacticObject> others = new LinkedList<GalacticObject>();
                    // TreeMap is sorted (HashMap is not)
                    final Map<String, List<Fleet>> factionFleets = new TreeMap<String, List<Fleet>>();
                    final List<Fleet> playerFleets = new LinkedList<Fleet>();

                    for (GalacticObject pickable : pickSelection) {
                        if (pickable instanceof Fleet) {
                            final Fleet fleet = (Fleet) pickable;
                            final Faction faction = fleet.getFaction();
                            if (faction != null && faction.isPlayerFaction()) {
                                playerFleets.add(fleet);
                            } else {
                                // Fleets without a faction are grouped under "???".
                                final String factionName = faction == null ? "???" : faction
                                    .getName();
                                List<Fleet> fleets = factionFleets.get(factionName);
                                if (fleets == null) {
                                    fleets = new LinkedList<Fleet>();
                                    factionFleets.put(factionName, fleets);
                                }
                                fleets.add(fleet);
                            }
                        } else {
                            others.add(pickable);
                        }
                    }

                    final JPopupMenu popup = new JPopupMenu();

                    // For everything that's not a fleet - star etc.
                    for (GalacticObject obj : others) {
                        // Final copy of this loop's object, captured by the listener below.
                        final GalacticObject picking = obj;
                        final JMenuItem jmi = new JMenuItem(obj.getGalacticPickName());
                        jmi.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                select(picking);
                                if (clickCount > 1 && doubleClickCallback != null)
                                    doubleClickCallback.doubleClick(picked);
                                // The user selected something from the popup menu - we need to redraw the foreground
                                // to show the selection.
                                redrawForeground();
                                repaint();
                            }
                        });
                        popup.add(jmi);
                    }

                    // The player's fleets get one submenu, sorted by pick name and added only when
                    // it has at least one entry.
                    if (playerFleets.size() > 0) {
                        final JMenu playerFleetsMenu = new JMenu("Your Fleets");
                        Collections.sort(playerFleets, PICKABLE_COMPARATOR);
                        for (Fleet obj : playerFleets) {
                            final Fleet picking = obj;
                            final JMenuItem jmi = new JMenuItem(obj.getGalacticPickName());
                            jmi.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    select(picking);
                                    if (clickCount > 1 && doubleClickCallback != null)
                                        doubleClickCallback.doubleClick(picked);
                                    // The user selected something from the popup menu - we need to redraw the foreground
                                    // to show the selection.
                                    redrawForeground();
                                    repaint();
                                }
                            });
                            playerFleetsMenu.add(jmi);
                        }
                        popup.add(playerFleetsMenu);
                    }

                    // Sort a submenu for each faction, with fleets by name
                    for (Map.Entry<String, List<Fleet>> entry : factionFleets.entrySet()) {
                        final JMenu factionFleetsMenu = new JMenu(entry.getKey());
                        final List<Fleet> fleets = entry.getValue();
                        Collections.sort(fleets, PICKABLE_COMPARATOR);
                        for (Fleet obj : fleets) {
                            final Fleet picking = obj;
                            final JMenuItem jmi = new JMenuItem(obj.getGalacticPickName());
                            jmi.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    select(picking);
                                    if (clickCount > 1 && doubleClickCallback != null)
                                        doubleClickCallback.doubleClick(picked);
                                    // The user selected something from the popup menu - we need to redraw the foreground
                                    // to show the selection.
                                    redrawForeground();
                                    repaint();
                                }
                            });
                            // NPC fleets are selectable, but only if they are visible.
                            if (obj.getSolarModel() != null
                                && !obj.getSolarModel().getVolume().isPlayerMonitored()
                                && !context.isWizardMode()) {
                                // A disabled item stays visible in the menu but its listener can't
                                // be triggered.
                                jmi.setEnabled(false);
                            }
                            factionFleetsMenu.add(jmi);
                        }
                        popup.add(factionFleetsMenu);
                    }

                    // pickRect holds component pixel coordinates, so the popup opens at the click
                    // point.
                    popup.show(this, pickRect.x, pickRect.y);
                }
            } else {
                // An order is waiting for a target - offer the actions available at the clicked location.
                final Point2D.Double galacticPoint = mouseToGalactic(pickRect.x, pickRect.y);
                // The menu lists point actions, then object actions for the hit objects, then the
                // cancel item. A separator is added only where a later group follows items already
                // in the menu.
                final JPopupMenu jpm = new JPopupMenu();

                final GalacticPointAction[] gpa = actionParameterCallback.getPointActions();
                addPointActions(jpm, gpa, galacticPoint);
                final GalacticObjectAction[] goa = actionParameterCallback.getObjectActions();
                addObjectActions(jpm, goa, galacticPoint);

                // Offer a way to cancel the order
                addCancelAction(jpm);

                // pickRect is cleared below after the menu is shown; otherwise every 50 ms timer
                // redraw would resolve the same click again and open another popup.
                jpm.show(this, pickRect.x, pickRect.y);
            }

            // The pick has been handled
            pickRect = null;
        }

        // Draw pick selection foregrounds.
        if (picked != null) {
            // The selection may have changed during pick handling above, so destruction is checked
            // again before its overlay is drawn.
            if (picked.isDestroyed()) {
                select(null);
            } else {
                // This overlay is to highlight active orbit plane, zones etc.
                picked
                    .drawGalacticForeground(bufferGraphics, zoom, pickRect, pickSelection,
                        viewMode, picked);
            }
        }

        // Restore the graphics transform to what it was before we started
        bufferGraphics.setTransform(at);
    }

    // Complete redraw - this is done in the AWT dispatch thread!
    public void redrawAll() {
        // Background drawing touches Swing state and the shared buffers, so calls from other
        // threads are queued to the dispatch thread; on that thread the work runs immediately.
        if (EventQueue.isDispatchThread()) {
            redrawAllImpl();
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    redrawAllImpl();
                }
            });
        }
    }

    /**
     * Repaints backgroundBuffer and then rebuilds the foreground on top of it. It is needed
     * whenever the view origin, zoom or component size changes, because the grid is drawn in
     * galactic coordinates.
     */
    public void redrawAllImpl() {
        // Can't do anything until the backgroundBuffer exists (it gets created in paint())
        if (backgroundBuffer == null) {
            return;
        }

        if (model != null && model.getBackground(this) != null) {
            final double zoom = zoom();

            Image bg = model.getBackground(this);
            if (bg != null) {
                int bgWidth = bg.getWidth(this);
                int bgHeight = bg.getHeight(this);
                int w = getWidth();
                int h = getHeight();
                // When the image is at least as large as the component both ways, it is drawn at
                // natural size and centred. A 1200x900 image on a 1000x800 component is drawn at
                // -100, -50.
                if (bgWidth >= w && bgHeight >= h) {
                    // Image covers the component - centre it
                    int x = (w - bgWidth) / 2;
                    int y = (h - bgHeight) / 2;

                    backgroundGraphics.drawImage(bg, x, y, this);
                } else {
                    // Otherwise the image is scaled by the larger of the two ratios. For a 500x500
                    // image on 1000x800, r1 = 2.0 and r2 = 1.6, so r = 2.0 and the image becomes
                    // 1001x1001. It is drawn at 0, -100, because integer division takes -0.5
                    // toward zero.
                    double r1 = (double) w / bgWidth;
                    double r2 = (double) h / bgHeight;
                    double r = Math.max(r1, r2);
                    // Scale the image up to cover the component without stretching the aspect,
                    // +1 so that rounding doesn't leave the edges uncovered
                    int wNew = 1 + (int) (bgWidth * r);
                    int hNew = 1 + (int) (bgHeight * r);
                    int x = (w - wNew) / 2;
                    int y = (h - hNew) / 2;
                    backgroundGraphics.drawImage(bg, x, y, wNew, hNew, this);
                }
            } else {
                backgroundGraphics.setColor(Color.DARK_GRAY);
                backgroundGraphics.fillRect(0, 0, backgroundBuffer.getWidth(),
                    backgroundBuffer.getHeight());
            }

            // Scale by the zoom, then translate by -bounding rect location
            AffineTransform at = backgroundGraphics.getTransform();
            // Uses the same scale-then-translate view transform as redrawForeground, so grid lines
            // are placed in galactic units.
            AffineTransform at1 = AffineTransform.getScaleInstance(zoom, zoom);
            AffineTransform at2 = AffineTransform.getTranslateInstance(-boundingRect.x,
                -boundingRect.y);
            at1.concatenate(at2);
            backgroundGraphics.transform(at1);

            if (zoomFactor > 0.05) {
                // Draw a grid
                Stroke savedStroke = backgroundGraphics.getStroke();
                // Invert zoom for consistent outline width
                backgroundGraphics
                    .setStroke(new BasicStroke((float) (0.75d / zoom)));

                backgroundGraphics.setColor(GRID_COLOR);
                // Subtracting the remainder puts every line on a multiple of GRID_SPACING, so
                // lines stay fixed in galactic space while the view pans. For x = 30000 the first
                // line is at 20000; for x = -30000 the remainder is -10000, so the first line is
                // at -20000.
                for (int x = (int) (boundingRect.x - (boundingRect.x % GRID_SPACING)); x <= boundingRect.x
                    + boundingRect.width; x += GRID_SPACING) {
                    backgroundGraphics.drawLine(x, (int) boundingRect.y, x,
                        (int) (boundingRect.y + boundingRect.height));
                }
                // Horizontal lines follow the same rule using the rectangle's y.
                for (int y = (int) (boundingRect.y - (boundingRect.y % GRID_SPACING)); y <= boundingRect.y
                    + boundingRect.height; y += GRID_SPACING) {
                    backgroundGraphics.drawLine((int) boundingRect.x, y,
                        (int) (boundingRect.x + boundingRect.width), y);
                }

                // Restore the stroke
                backgroundGraphics.setStroke(savedStroke);
            }

            // Restore the graphics transform to what it was before we started
            backgroundGraphics.setTransform(at);

            // After drawing the background, force foreground redraw
            redrawForeground();
        } else {
            // No background image - draw a dark grey background
            backgroundGraphics.setColor(Color.DARK_GRAY);
            backgroundGraphics.fillRect(0, 0, backgroundBuffer.getWidth(),
                backgroundBuffer.getHeight());

            // After drawing the background, force foreground redraw
            redrawForeground();
        }
    }

    // Draws the buffer plus the text overlays.
    @Override
    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // The buffers are created when missing or smaller than the component. Sizing them to at
        // least the screen bounds means most later resizes fit without a new allocation. The new
        // buffers start blank, so redrawAll fills them straight away.
        if (buffer == null || buffer.getWidth() < w || buffer.getHeight() < h) {
            // Size the buffers to at least the screen bounds
            Rectangle r = getGraphicsConfiguration().getBounds();

            // Create the buffer.
            buffer = (BufferedImage) createImage(Math.max(w, r.width), Math.max(h, r.height));
            bufferGraphics = buffer.createGraphics();
            bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            bufferGraphics.setFont(new Font("Sans", Font.BOLD, 16));
            bufferGraphics.clearRect(0, 0, r.width, r.height);

            backgroundBuffer = (BufferedImage) createImage(Math.max(w, r.width), Math
                .max(h, r.height));
            backgroundGraphics = backgroundBuffer.createGraphics();
            backgroundGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            backgroundGraphics.clearRect(0, 0, r.width, r.height);

            // paint runs on the dispatch thread, so this redraws both buffers at once, before the
            // copy to the screen below.
            redrawAll();
        }

        // Draw the buffer
        g.drawImage(buffer, 0, 0, this);

        // Draw zoom and position information overlay
        FontMetrics fm = g.getFontMetrics();
        // The font ascent serves as the line height for every overlay box.
        final int height = fm.getAscent();

        // The first n lines of the top-left box are reserved for zoom and position; any progress
        // lines start at index n.
        final int n = 2;

        String[] sb;
        if (model == null) {
            if (modelProgress != null) {
                // Progress lines are copied after the two reserved lines, so three progress lines
                // give a five-line box.
                sb = new String[modelProgress.length + n];
                sb[1] = "Resolving...";
                System.arraycopy(modelProgress, 0, sb, n, modelProgress.length);
            } else {
                // stringBuf2 is reused on each paint instead of allocating a new array.
                sb = stringBuf2;
                sb[1] = "Resolving...";
            }
        } else {
            sb = stringBuf2;
            final double zoom = zoom();
            // Converts the mouse pixel position to galactic units by reversing the view transform.
            // Dividing by GRID_SPACING gives the polar radius in grid cells, which the label shows
            // as Pc.
            final double x = boundingRect.x + zoomLocation.x / zoom;
            final double y = boundingRect.y + zoomLocation.y / zoom;
            final PolarCoordinates polar = PolarCoordinates.getPolarCoordinates(x
                / GRID_SPACING, y / GRID_SPACING);
            sb[1] = String.format("r=%10.2f Pc, \u03b8=%6.2f\u00b0", polar
                .getRadius(), polar.getDegrees());
        }
        // Always intern the zoom string
        sb[0] = String.format("zoom=%10.2f", zoomFactor).intern();

        // Determine the width
        int width = 0;
        for (int i = 0; i < sb.length; i++) {
            width = Math.max(width, fm.stringWidth(sb[i]));
        }
        // First clear the rectangle, then draw the border and strings
        g.setColor(Color.BLACK);
        // Each box is one line taller than its text, as padding; two lines at an ascent of 15 give
        // a 45-pixel box.
        g.fillRect(0, 0, width + 4, (sb.length + 1) * height);
        g.setColor(FONT_COLOR);
        g.drawRect(0, 0, width + 4, (sb.length + 1) * height);
        for (int i = 0; i < sb.length; i++) {
            g.drawString(sb[i], 2, height * (i + 1));
        }

        // The selected object's description goes top-right, with any pending order's description
        // lines appended below it in the same box.
        if (picked != null) {
            if (picked.isDestroyed()) {
                // Destroyed selections are also cleared here, which notifies the selection
                // callback from inside paint.
                select(null);
            } else {
                String[] pickDesc = picked.getDescription(context.getGameStatusManager()
                    .getGameState());
                int extraLines = pickDesc.length;
                String[] action = null;
                if (actionParameterCallback != null) {
                    action = actionParameterCallback.getDescription();
                    extraLines += action.length;
                }
                width = 0;
                for (int i = 0; i < pickDesc.length; i++) {
                    width = Math.max(width, fm.stringWidth(pickDesc[i]));
                }
                if (action != null) {
                    for (int i = 0; i < action.length; i++) {
                        width = Math.max(width, fm.stringWidth(action[i]));
                    }
                }
                // Right-aligns the box: text starts width + 2 pixels in from the right edge.
                int x = getWidth() - width - 2;
                g.setColor(Color.BLACK);
                g.fillRect(x - 2, 0, width + 4, (extraLines + 1) * height);
                g.setColor(FONT_COLOR);
                g.drawRect(x - 2, 0, width + 2, (extraLines + 1) * height);
                for (int i = 0; i < pickDesc.length; i++) {
                    g.drawString(pickDesc[i], x, height * (i + 1));
                }
                if (action != null) {
                    for (int i = 0; i < action.length; i++) {
                        g.drawString(action[i], x, height * (pickDesc.length + i + 1));
                    }
                }
            }
        }

        // Clock
        GameState gameState = context.getGameStatusManager().getGameState();
        // The clock box is drawn only while the game is active, anchored to the bottom-right
        // corner.
        if (gameState == GameState.ACTIVE) {
            long time = context.getClock().getTimeInMillans();
            final String paused = context.getClock().getPausedState();
            final int rate = context.getClock().getRate();
            String[] clock;
            // A paused state adds a third line, so the three-slot array is used; otherwise the
            // two-slot one.
            if (paused != null) {
                clock = stringBuf3;
                clock[2] = paused;
            } else {
                clock = stringBuf2;
            }
            // Slot 0 holds the game time and slot 1 the rate; slot 2 was set above only when
            // paused.
            clock[0] = TimeUtil.timeToString(time);
            // Always intern the clock rate string
            clock[1] = String.format("clock rate: %d", rate).intern();

            // Minimum width for a stable layout
            int clockWidth = fm.stringWidth("0000.00:00.00:00.00");
            for (int i = 0; i < clock.length; i++) {
                clockWidth = Math.max(clockWidth, fm.stringWidth(clock[i]));
            }
            // First clear the rectangle, then draw the border and strings
            int x = getWidth() - clockWidth - 2;
            int clockHeight = (clock.length + 1) * height;
            // Places the box so its bottom edge is at the component's bottom.
            int y = getHeight() - clockHeight;
            g.setColor(Color.BLACK);
            g.fillRect(x - 2, y, clockWidth + 4, clockHeight);
            g.setColor(FONT_COLOR);
            g.drawRect(x - 2, y, clockWidth + 4, clockHeight);
            for (int i = 0; i < clock.length; i++) {
                g.drawString(clock[i], x, y + height * (i + 1));
            }
        }

    }

    @Override
    public boolean isOptimizedDrawingEnabled() {
        // Children may overlap the drawn image
        return false;
    }

    /**
     * Registers the input listeners. They change the view only through shiftView, zoomIn and
     * zoomOut, and hand clicks on as pickRect, which the next redrawForeground handles.
     */
    public GalacticCanvas() {
        addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent e) {
                // Ignores events that another listener has already consumed.
                if (e.isConsumed())
                    return;
                switch (e.getButton()) {
                case PICK_BUTTON:
                    // A 1x1 rectangle at the press point. Redrawing right away resolves it in this
                    // frame rather than waiting for the timer.
                    pickRect = new Rectangle(e.getPoint().x, e.getPoint().y, 1, 1);
                    clickCount = e.getClickCount();
                    // Redraw the foreground
                    redrawForeground();
                    repaint();
                    break;
                case DRAG_BUTTON:
                    // Right click dragging
                    dragOrigin.x = e.getX();
                    dragOrigin.y = e.getY();
                    // mouseDragged checks this flag so it only pans for drags whose press this
                    // listener recorded.
                    dragging = true;
                    // Cancel any order in progress
                    if (actionParameterCallback != null) {
                        actionParameterCallback.cancel();
                        setActionParameterCallback(null);
                    }
                    break;
                }
                // Request focus so that keyboard events are received
                requestFocusInWindow();
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isConsumed())
                    return;
                switch (e.getButton()) {
                case DRAG_BUTTON:
                    // Releasing only ends panning; pick presses need no release handling because
                    // the pick is resolved on the press.
                    dragging = false;
                    break;
                }
            }

            public void mouseClicked(MouseEvent e) {
                // Unused
            }

            public void mouseEntered(MouseEvent e) {
                // Taking focus on entry lets the bracket and arrow keys work without a click
                // first.
                requestFocusInWindow();
            }

            public void mouseExited(MouseEvent e) {
                // Unused
            }
        });

        addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {
                // zoomLocation follows the cursor during drags too, so wheel zoom and the position
                // readout track it.
                zoomLocation.x = e.getX();
                zoomLocation.y = e.getY();
                // Only shift the view while the drag button is held
                if ((e.getModifiersEx() & DRAG_BUTTON_DOWN_MASK) != 0) {
                    // A drag with the button held but no recorded press, such as one whose press
                    // event was consumed, is only logged.
                    if (!dragging) {
                        logger.warning("mouse dragged with no drag origin!");
                    } else {
                        final int x = e.getX();
                        final int y = e.getY();

                        // Shifting by origin minus current makes the map follow the cursor.
                        // Dragging 20 pixels right gives dx = -20, which moves the view origin
                        // left by 20 / zoom units.
                        shiftView(dragOrigin.x - x, dragOrigin.y - y);

                        // Set drag origin.
                        dragOrigin.x = x;
                        // Resetting the origin on each event makes every shift incremental.
                        dragOrigin.y = y;
                    }
                }
            }

            public void mouseMoved(MouseEvent e) {
                zoomLocation.x = e.getX();
                zoomLocation.y = e.getY();
            }
        });

        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Positive rotation zooms out and negative zooms in, one step per notch. A zero
                // rotation calls zoomIn with no clicks, which recentres the view on the cursor
                // when below MAX_ZOOM.
                final int wheelRotation = e.getWheelRotation();
                if (wheelRotation > 0) {
                    zoomOut(wheelRotation);
                } else {
                    zoomIn(-wheelRotation);
                }
            }
        });

        addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // [ and ] zoom one step about the last mouse position; the arrow keys pan 50
                // pixels.
                switch (e.getKeyCode()) {
                case KeyEvent.VK_OPEN_BRACKET:
                    zoomOut(1);
                    break;
                case KeyEvent.VK_CLOSE_BRACKET:
                    zoomIn(1);
                    break;
                case KeyEvent.VK_LEFT:
                    shiftView(-50, 0);
                    break;
                case KeyEvent.VK_RIGHT:
                    shiftView(50, 0);
                    break;
                case KeyEvent.VK_UP:
                    shiftView(0, -50);
                    break;
                case KeyEvent.VK_DOWN:
                    shiftView(0, 50);
                    break;
                }
            }

            public void keyReleased(KeyEvent e) {
                // Unused
            }

            public void keyTyped(KeyEvent e) {
                // Unused
            }
        });

        addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {
                // Unused
            }

            public void componentMoved(ComponentEvent e) {
                // Unused
            }

            public void componentResized(ComponentEvent e) {
                // Need to recalculate the bounding rect, background and foreground.
                calcBoundingRect();
                redrawAll();
                repaint();
            }

            public void componentShown(ComponentEvent e) {
                // Unused
            }
        });
    }

    /**
     * Only the foreground is redrawn, because the view mode is passed to model drawing but not to
     * the background or grid.
     */
    public void setViewMode(GalacticViewMode viewMode) {
        this.viewMode = viewMode;
        redrawForeground();
        repaint();
    }

    public GalacticViewMode getViewMode() {
        return viewMode;
    }

    private final String[] stringBuf1 = new String[1];
    /**
     * Reusable line arrays for the overlays. stringBuf2 is shared by the top-left box and the
     * unpaused clock, and paint fills and draws each in turn.
     */
    private final String[] stringBuf2 = new String[2];
    private final String[] stringBuf3 = new String[3];

    /**
     * Derives the visible galactic rectangle from component size and zoom, centred on viewOrigin.
     * At 800 pixels wide and a zoom of 0.00015625 the width is 5,120,000 units and x is
     * viewOrigin.x - 2,560,000.
     */
    private void calcBoundingRect() {
        // Update the bounding rectangle based on the zoom and view centre point
        final double zoom = zoom();
        // The int cast drops any fractional units from the size.
        boundingRect.width = (int) (getWidth() / zoom);
        boundingRect.height = (int) (getHeight() / zoom);
        boundingRect.x = viewOrigin.x - (boundingRect.width / 2d);
        boundingRect.y = viewOrigin.y - (boundingRect.height / 2d);
    }

    /**
     * The callback fires on every call, including null and repeats of the same object.
     */
    private void select(GalacticObject obj) {
        picked = obj;
        if (selectionCallback != null) {
            selectionCallback.selected(obj);
        }
    }

    /**
     * Selection and progress are cleared before the new model is stored; centreView then redraws
     * everything with it.
     */
    public void setGalacticModel(GalacticModel gm) {
        select(null);
        modelProgress = null;
        model = gm;

        // Reset the view to the origin
        centreView();
    }

    /**
     * Progress lines appear only while no model is set; setGalacticModel clears them.
     */
    public void setModelProgress(String[] description) {
        modelProgress = description;
        repaint();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public Point2D getViewOrigin() {
        return viewOrigin;
    }

    // Centre the view on the galactic origin.
    public void centreView() {
        viewOrigin.x = 0;
        viewOrigin.y = 0;

        calcBoundingRect();

        redrawAll();
        repaint();
    }

    /**
     * z replaces zoomFactor directly, so the drawing scale becomes z * ZOOM_BASE, and x, y becomes
     * the view centre.
     */
    public void setViewpoint(double x, double y, double z) {
        viewOrigin.x = x;
        viewOrigin.y = y;
        this.zoomFactor = z;

        calcBoundingRect();

        redrawAll();
        repaint();
    }

    /**
     * Recentres the view on the galactic point under the cursor, then doubles zoomFactor once per
     * click. From the initial 0.015625, two clicks give 0.0625, which turns the grid on. Nothing
     * happens once zoomFactor has reached MAX_ZOOM.
     */
    public void zoomIn(int clicks) {
        // Move the view to the mouse location, then zoom
        // Must catch maximum zoom factor too
        if (zoomFactor < MAX_ZOOM) {
            double zoom = zoom();
            // The cursor's galactic point has to be computed with the old zoom, before zoomFactor
            // changes.
            viewOrigin.x = boundingRect.x + zoomLocation.x / zoom;
            viewOrigin.y = boundingRect.y + zoomLocation.y / zoom;
            for (int i = 0; i < clicks; i++) {
                zoomFactor *= ZOOM_FACTOR;
            }
            // Update bounding rect
            calcBoundingRect();

            redrawAll();
            repaint();
        }
    }

    /**
     * Mirrors zoomIn but halves the factor per click. One click from the initial 0.015625 gives
     * 0.0078125, which is below MIN_ZOOM, so later zoom-outs are ignored until the view is zoomed
     * in again.
     */
    public void zoomOut(int clicks) {
        if (zoomFactor > MIN_ZOOM) {
            // Move the view to the mouse location, then zoom
            double zoom = zoom();
            viewOrigin.x = boundingRect.x + zoomLocation.x / zoom;
            viewOrigin.y = boundingRect.y + zoomLocation.y / zoom;
            for (int i = 0; i < clicks; i++) {
                zoomFactor /= ZOOM_FACTOR;
            }

            // Update bounding rect
            calcBoundingRect();

            redrawAll();
            repaint();
        }
    }

    /**
     * Stores the context and starts the repeating foreground redraw. Each call schedules another
     * repeating task on the context's renderer executor.
     */
    public void init(DiasporaContext context) {
        this.context = context;

        // Redraw the foreground every 50 milliseconds, running the drawing on the dispatch thread.
        final Runnable renderRunnable = new Runnable() {
            // Exceptions are logged here so that one failed frame does not end the schedule.
            public void run() {
                try {
                    redrawForeground();
                    repaint();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Render runnable failure", e);
                }
            }
        };
        context
            .getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    try {
                        // invokeAndWait blocks the executor thread until the frame is drawn, and
                        // with a fixed delay the next run starts 50 ms after that, so frames can't
                        // pile up on a busy dispatch thread. Exceptions are caught because a
                        // scheduled task that throws is not run again.
                        SwingUtilities.invokeAndWait(renderRunnable);
                    } catch (InterruptedException e) { // Interrupted; do nothing
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Render invokeAndWait failure", e);
                    }
                }
            }, 50, 50, TimeUnit.MILLISECONDS);
    }

    public void setGalacticDoubleClickCallback(GalacticDoubleClickCallback cb) {
        doubleClickCallback = cb;
    }

    public void setGalacticSelectionCallback(GalacticSelectionCallback cb) {
        selectionCallback = cb;
    }

    /**
     * Setting an order selects its source fleet and shows a crosshair cursor; clearing it restores
     * the default cursor. Clearing does not call cancel(); the drag press and the Cancel order
     * item call it themselves before they clear.
     */
    public void setActionParameterCallback(ActionParameterCallback cb) {
        if (cb != null) {
            select(cb.getActionSource());
            Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
        actionParameterCallback = cb;
    }

    // Get a galactic position from pixels
    private Point2D.Double mouseToGalactic(int x, int y) {
        // Scaling from screen pixels to galactic is easy:
        double wS = getWidth();
        // Scales pixels by the ratio of bounding rect to component size, which is close to
        // dividing by the zoom. At 6400 units per pixel, x = 10 maps to boundingRect.x + 64000.
        double hS = getHeight();
        double wG = boundingRect.width;
        double hG = boundingRect.height;

        // Screen origin is top left corner
        final double xPc = boundingRect.x + (x / wS) * wG;
        final double yPc = boundingRect.y + (y / hS) * hG;

        return new Point2D.Double(xPc, yPc);
    }

    /**
     * Adds each point action whose isValid() is true, after a separator if the menu already has
     * items. A chosen action gets the clicked galactic point, the order's modifiers and the game
     * clock.
     */
    private final void addPointActions(final JPopupMenu jpm,
        final GalacticPointAction[] gpa, final Point2D.Double galacticPoint) {
        if (gpa != null && gpa.length > 0) {
            if (jpm.getSubElements().length > 0) {
                jpm.addSeparator();
            }
            for (final GalacticPointAction pointAction : gpa) {
                if (pointAction.isValid()) {
                    JMenuItem jmi = new JMenuItem(pointAction.getName());
                    jmi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The order may have been dropped while the menu was open, for example
                            // by a drag-button press or the destruction of its source fleet; the
                            // item then only repaints.
                            if (actionParameterCallback != null) {
                                pointAction.act(galacticPoint, actionParameterCallback
                                    .getModifiers(), context.getClock());
                                setActionParameterCallback(null);
                            }
                            repaint();
                        }
                    });
                    jpm.add(jmi);
                }
            }
        }
    }

    /**
     * Builds one submenu per hit object listing the object actions that accept it, grouped like
     * the pick popup: non-fleets first, then the player's fleets, then other fleets by faction.
     * Objects and groups with no valid action are left out, and nothing is added when
     * pickSelection is empty.
     */
    private final void addObjectActions(final JPopupMenu jpm,
        final GalacticObjectAction[] goa, final Point2D.Double galacticPoint) {
        if (goa != null && goa.length > 0 && pickSelection.size() > 0) {
            final List<JMenu> actions = new LinkedList<JMenu>();
            final List<GalacticObject> others = new LinkedList<GalacticObject>();
            // TreeMap is sorted (HashMap is not)
            final Map<String, List<Fleet>> factionFleets = new TreeMap<String, List<Fleet>>();
            final List<Fleet> playerFleets = new LinkedList<Fleet>();
            for (GalacticObject pickable : pickSelection) {
                if (pickable instanceof Fleet) {
                    final Fleet fleet = (Fleet) pickable;
                    final Faction faction = fleet.getFaction();
                    if (faction != null && faction.isPlayerFaction()) {
                        playerFleets.add(fleet);
                    } else {
                        final String factionName = faction == null ? "???" : faction
                            .getName();
                        List<Fleet> fleets = factionFleets.get(factionName);
                        if (fleets == null) {
                            fleets = new LinkedList<Fleet>();
                            factionFleets.put(factionName, fleets);
                        }
                        fleets.add(fleet);
                    }
                } else {
                    others.add(pickable);
                }
            }

            // Non-fleet objects
            for (GalacticObject obj : others) {
                JMenu menu = new JMenu(obj.getGalacticPickName());
                addObjectActions(menu, obj, goa, galacticPoint);
                if (menu.getItemCount() > 0) {
                    actions.add(menu);
                }
            }

            // "Your Fleets" / player faction fleets
            if (playerFleets.size() > 0) {
                JMenu playerFleetsMenu = new JMenu("Your Fleets");
                List<JMenu> fleetMenus = new LinkedList<JMenu>();
                Collections.sort(playerFleets, PICKABLE_COMPARATOR);
                for (final Fleet fleet : playerFleets) {
                    final JMenuItem mi = new JMenuItem(fleet.getGalacticPickName());
                    final JMenu menu = new JMenu(fleet.getGalacticPickName());
                    addObjectActions(menu, fleet, goa, galacticPoint);
                    if (menu.getItemCount() > 0) {
                        fleetMenus.add(menu);
                        playerFleetsMenu.add(menu);
                    }
                }
                // The player submenu is kept only if at least one of the player's fleets has a
                // valid action.
                if (fleetMenus.size() > 0) {
                    actions.add(playerFleetsMenu);
                }
            }

            // Faction fleets
            for (Map.Entry<String, List<Fleet>> entry : factionFleets.entrySet()) {
                final JMenu factionMenu = new JMenu(entry.getKey());
                final List<JMenu> fleetMenus = new LinkedList<JMenu>();
                final List<Fleet> fleets = entry.getValue();
                Collections.sort(fleets, PICKABLE_COMPARATOR);
                for (final Fleet fleet : fleets) {
                    final JMenuItem mi = new JMenuItem(fleet.getGalacticPickName());
                    final JMenu menu = new JMenu(fleet.getGalacticPickName());
                    addObjectActions(menu, fleet, goa, galacticPoint);
                    if (menu.getItemCount() > 0) {
                        fleetMenus.add(menu);
                        factionMenu.add(menu);
                    }
                }
                if (fleetMenus.size() > 0) {
                    actions.add(factionMenu);
                }
            }

            // A separator is added only when the menu already has items and there are new groups
            // to follow them.
            if (actions.size() > 0 && jpm.getSubElements().length > 0) {
                jpm.addSeparator();
            }

            // Fill the big menu we now have
            for (JMenu menu : actions) {
                jpm.add(menu);
            }

        }
    }

    /**
     * Adds the actions in goa that accept obj as a target. Modifiers are read once here for the
     * validity and parameter checks, and read again from the callback when an item is chosen.
     */
    private final void addObjectActions(JMenu menu, final GalacticObject obj,
        final GalacticObjectAction[] goa, final Point2D.Double galacticPoint) {
        int modifiers = 0;
        if (actionParameterCallback != null) {
            modifiers = actionParameterCallback.getModifiers();
        }
        for (final GalacticObjectAction objectAction : goa) {
            // Only offer actions that are valid for this target
            if (objectAction.isValidTarget(modifiers, obj)) {
                // Actions with parameters get a submenu, one item per parameter
                final List<?> parameters = objectAction.getParameters(modifiers, obj);
                // A null parameter list means the action takes no parameter, so it becomes a
                // single item that passes null. Otherwise each parameter becomes its own item,
                // labelled with its toString().
                if (parameters == null) {
                    JMenuItem mi = new JMenuItem(objectAction.getName());
                    mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (actionParameterCallback != null) {
                                objectAction.act(galacticPoint, actionParameterCallback
                                    .getModifiers(), obj, null, context.getClock());
                                setActionParameterCallback(null);
                            }
                            repaint();
                        }
                    });
                    menu.add(mi);
                } else {
                    JMenu submenu = new JMenu(objectAction.getName());
                    for (final Object parameter : parameters) {
                        JMenuItem jmi = new JMenuItem(parameter.toString());
                        jmi.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                if (actionParameterCallback != null) {
                                    objectAction.act(galacticPoint, actionParameterCallback
                                        .getModifiers(), obj, parameter, context
                                        .getClock());
                                    setActionParameterCallback(null);
                                }
                                repaint();
                            }
                        });
                        submenu.add(jmi);
                    }
                    menu.add(submenu);
                }
            }
        }
    }

    /**
     * The cancel item is always added last, so an order can be abandoned even when no action
     * applies to the clicked spot.
     */
    private final void addCancelAction(JPopupMenu jpm) {
        if (jpm.getSubElements().length > 0) {
            jpm.addSeparator();
        }
        JMenuItem jmi = new JMenuItem("Cancel order");
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The order may have been cleared while the menu was open.
                if (actionParameterCallback != null) {
                    actionParameterCallback.cancel();
                    setActionParameterCallback(null);
                }
                repaint();
            }
        });
        jpm.add(jmi);
    }

    /**
     * Centres the view on the object and selects it, keeping the current zoom.
     */
    public void locate(GalacticObject obj) {
        viewOrigin.x = obj.getGalacticX();
        viewOrigin.y = obj.getGalacticY();
        select(obj);
        calcBoundingRect();
        redrawAll();
        repaint();
    }

    /**
     * Centres the view on the solar model's position rather than the object's own. It selects the
     * object itself when it is also a galactic object, otherwise the model's volume. An object
     * with no solar model leaves the view and selection unchanged.
     */
    public void locate(SolarObject obj) {
        SolarModel sm = obj.getSolarModel();
        if (sm != null) {
            viewOrigin.x = sm.getX();
            viewOrigin.y = sm.getY();
            if (obj instanceof GalacticObject) {
                select((GalacticObject) obj);
            } else {
                select(sm.getVolume());
            }
            calcBoundingRect();
            redrawAll();
            repaint();
        }
    }

    // Shift the view by a distance given in screen pixels.
    private void shiftView(double dx, double dy) {
        // Pixel distances are divided by the zoom to get galactic units: 50 pixels at the initial
        // zoom move the origin 320,000 units.
        double zoom = zoom();
        viewOrigin.x += dx / zoom;
        viewOrigin.y += dy / zoom;
        calcBoundingRect();
        redrawAll();
        repaint();
    }
}
