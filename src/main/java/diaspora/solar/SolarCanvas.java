package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.game.GameState;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * SolarCanvas represents an image viewer for the solar model view.
 */
public class SolarCanvas extends JComponent  {

	private static final Logger logger=Logger.getLogger(SolarCanvas.class.getName());

	public static final Color GRID_COLOR=new Color(0,255,128,0xa0);
	public static final Color FONT_COLOR=new Color(0,255,128);

	// Custom button -- drag mouse
	protected static final int DRAG_BUTTON=MouseEvent.BUTTON3;
	protected static final int DRAG_BUTTON_DOWN_MASK=MouseEvent.BUTTON3_DOWN_MASK;

	protected static final int PICK_BUTTON=MouseEvent.BUTTON1;
	protected static final int PICK_BUTTON_DOWN_MASK=MouseEvent.BUTTON1_DOWN_MASK;
	
	private static final int GRID_SPACING=10000;

	private static final double MIN_ZOOM=0.01;
	private static final double MAX_ZOOM=256.0*128.0;
	private static final double ZOOM_FACTOR=2.0; 
	private static final double ZOOM_BASE=0.01;

	private DiasporaContext context;

	private BufferedImage backgroundBuffer=null;
	private Graphics2D backgroundGraphics;

	private SolarObject watched=null;     // Watched object (centred view)
	private Pickable picked=null;         // Picked object (highlighted view)
	private Rectangle pickRect=null;      // Mouse-picked rectangle

	private Rectangle cropRect=new Rectangle();

	private BufferedImage buffer=null;
	private Graphics2D bufferGraphics;

	private SolarModel solarModel;
	private Rectangle2D.Double boundingRect=new Rectangle2D.Double();

	private Point2D.Double viewOrigin=new Point2D.Double();
	
	private Point2D.Double dragOrigin=new Point2D.Double();
	private boolean dragging=false;
	
	private double zoomFactor=1.0;

	private final Point zoomLocation=new Point();

	/**
	 * Orders picks by name for the pick menus; a null name would throw.
	 */
	private static final Comparator<Pickable> PICKABLE_COMPARATOR=new Comparator<Pickable>() {
		public int compare(Pickable o1, Pickable o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	private SolarSelectionCallback selectionCallback=null;
	private ActionParameterCallback actionParameterCallback=null;

	// Temporary buffers
	private final HashSet<Pickable> pickSelection=new HashSet<Pickable>();
	private final Point2D.Double ptSrc=new Point2D.Double(0.0,0.0);
	private final Point2D.Double ptDest=new Point2D.Double(0.0,0.0);
	private final String[] stringBuf=new String[2];
	private final String[] stringBuf3=new String[3];

	private static final int MAX_POPUP_MENUITEM_LENGTH=30;

	/**
	 * Construct a new SolarCanvas object and set up its input listeners.
	 */
	public SolarCanvas() {
		super();

		// Add mouse listener
		addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {
				if (e.isConsumed()) {
					return;
				}

				switch (e.getButton()) {
				case PICK_BUTTON:
					// Add a zero- or one-size pick rectangle and add to pick list. To be popped at the next redraw. 
					pickRect=new Rectangle(e.getPoint().x,e.getPoint().y,1,1);
					// Redraw foreground only if possible (i.e. we aren't watching an object)
					if (watched!=null) {
						redrawAll();
					} else {
						redrawForeground();
					}
					break;
				case DRAG_BUTTON:
					dragOrigin.x=e.getX();
					dragOrigin.y=e.getY();
					dragging=true;
					
					// Starting a drag leaves order mode, cancelling the pending order.
					if (actionParameterCallback!=null) {
						// Cancel any order mode
						actionParameterCallback.cancel();
						setActionParameterCallback(null);
					}
					break;
				}
				requestFocusInWindow();
			}
			public void mouseReleased(MouseEvent e) {
				if (e.isConsumed()) {
					return;
				}

				switch (e.getButton()) {
				case DRAG_BUTTON:
					dragging=false;
					break;
				}
			}

			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) { requestFocusInWindow(); }
			public void mouseExited(MouseEvent e) {}
		});

		// Add motion listener
		addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {
				// Update these for zoom calculations
				zoomLocation.x=e.getX();
				zoomLocation.y=e.getY();
				
				// Pans only while the drag button is held; the drag origin is updated each step,
				// so each event pans only by its own movement.
				switch (e.getModifiersEx() & DRAG_BUTTON_DOWN_MASK) {
				case 0:
					// Nothing
					break;
				default:
					// Dragging with the drag button
					if (!dragging) {
						logger.warning("mouse dragged with no drag origin!");
						break;
					}
					int x=e.getX(),y=e.getY();
					shiftView((double)dragOrigin.x-x,(double)dragOrigin.y-y);
					dragOrigin.x=x;
					dragOrigin.y=y;
					break;
				}
			}

			// Cursor-hover centered zoom
			public void mouseMoved(MouseEvent e) {
				zoomLocation.x=e.getX();
				zoomLocation.y=e.getY();
			}
		});

		// Add mouse wheel listener
		addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Negative wheel-rotation is upward, positive is down
				int dir=e.getWheelRotation();
				// A wheel rotation of zero goes to zoomIn(0), which recomputes the view without
				// changing zoom.
				if (dir>0) {
					zoomOut(dir);
				} else {
					zoomIn(-dir);
				}
			}
		});

		// Add keyboard listener
		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					shiftView(-50.0,0.0);
					break;
				case KeyEvent.VK_RIGHT:
					shiftView(50.0,0.0);
					break;
				case KeyEvent.VK_UP:
					shiftView(0.0,-50.0);
					break;
				case KeyEvent.VK_DOWN:
					shiftView(0.0,50.0);
					break;
				case KeyEvent.VK_OPEN_BRACKET:
					zoomOut(1);
					break;
				case KeyEvent.VK_CLOSE_BRACKET:
					zoomIn(1);
					break;
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		
		// Add component listener
		addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			// Resizing changes the visible world extent at the same zoom, so the rectangle is
			// recomputed before the redraw.
			public void componentResized(ComponentEvent e) {
				// Redo bounding rectangle
				calcBoundingRect();
				// Redraw whole thing
				redrawAll();
				repaint();
			}
			public void componentShown(ComponentEvent e) {}
		});
	}

	/**
	 * Returns current zoom multiplier
	 */
	private double zoom() {
		// zoomFactor 1.0 means 0.01 pixels per world unit.
		return zoomFactor*ZOOM_BASE;
	}
	
	/**
	 * Helper to convert mouse-corrdinates to solar coordinates
	 * 
	 * @param x pick x
	 * @param y pick y
	 * @return solar coordinates of the point
	 */
	private Point2D.Double mouseToSolar(int x, int y) {
		double width=getWidth(),height=getHeight();
		double boundsWidth=boundingRect.width,boundsHeight=boundingRect.height;
		// Linear map from the component's pixel size to the visible world rectangle: pixel
		// x=width/2 gives the rectangle's horizontal centre. Returns NaN or infinities if the
		// component has zero size.
		double solarX=((double)boundingRect.x)+((double)x)/width*boundsWidth;
		double solarY=((double)boundingRect.y)+((double)y)/height*boundsHeight;
		return new Point2D.Double(solarX,solarY);
	}
	
	/**
	 * Recalculate bounding rectangle after re-size etc.
	 */
	private void calcBoundingRect() {
		// Use same centre, right zoom
		double zoom=zoom();
		// One world unit is zoom() pixels, so the visible world rectangle is the pixel size
		// divided by zoom. At zoomFactor 1 (zoom 0.01), an 800-pixel-wide canvas shows 80000 world
		// units.
		boundingRect.width=((double)getWidth())/zoom;
		boundingRect.height=((double)getHeight())/zoom;

		// Re-centre rectangle
		boundingRect.x=viewOrigin.x-boundingRect.width/2.0;
		boundingRect.y=viewOrigin.y-boundingRect.height/2.0;

		// Off-screen rendering buffer needs to always be pixel-precise
		cropRect.width=getWidth();
		cropRect.height=getHeight();
	}

	/**
	 * Select picked object -- can be null. If this object has a selection-callback, it will be made-aware.
	 * 
	 * @param picked
	 */
	public void select(Pickable picked) {
		if (this.picked!=null) {
			this.picked.setPicked(false);
		}
		this.picked=picked;
		if (picked!=null) {
			picked.setPicked(true);
		}
		// Run call back
		if (selectionCallback!=null) {
			selectionCallback.select(picked);
		}
	}

	/**
	 * Set a (new, valid) SolarModel for this object. Clears current selected and watched object.
	 * 
	 * @param solarModel
	 */
	public void setSolarModel(SolarModel solarModel) {
		// (Re)init object
		select(null);
		watched=null;
		if (this.solarModel!=null) {
			this.solarModel.setWatched(false);
		}
		this.solarModel=solarModel;
		if (this.solarModel!=null) {
			this.solarModel.setWatched(true);
		}

		redrawAll();
		repaint();
	}

	/**
	 * Set a (new, valid) SolarModel for this object, plus a thing to watch.
	 * 
	 * @param solarModel
	 * @param obj
	 */
	public void setSolarModel(SolarModel solarModel, SolarObject obj) {
		if (this.solarModel!=null) {
			this.solarModel.setWatched(false);
		}
		this.solarModel=solarModel;
		if (this.solarModel!=null) {
			this.solarModel.setWatched(true);
		}

		watch(obj);

		redrawAll();
		repaint();
	}
	
	/**
	 * Redraw foreground objects only, over the current background.
	 */
	public void redrawForeground() {
		redrawForeground(context.getClock().getTimeInMillans(),System.currentTimeMillis());
	}
	
	/**
	 * Redraw foreground objects only, over the current background.
	 * 
	 * @param time game time
	 */
	public void redrawForeground(long time) {
		redrawForeground(time,System.currentTimeMillis());
	}
	
	/**
	 * Redraw foreground objects only, over the current background.
	 * 
	 * @param time game time
	 * @param sysTime system time
	 */
	public void redrawForeground(long time, long sysTime) {
		// Both early returns make redraws before a model is set or before the first paint do
		// nothing; paint creates the buffers and then calls redrawAll.
		if (solarModel==null) {
			return;
		}

		// No buffer yet
		if (buffer==null) {
			return;
		}
		
		// Order ended
		if (actionParameterCallback!=null) {
			Pickable src=actionParameterCallback.getActionSource();
			if (src!=null && src.isDestroyed()) {
				setActionParameterCallback(null);
			}
		}

		// otherwise go ahead and redraw everything
		if (watched!=null) {
			// A watched fleet that was destroyed after joining another fleet hands the view to the
			// joined fleet; any other destroyed watched object simply stops being watched.
			if (watched.isDestroyed()) {
				// Bye
				// Joined? Transfer fleet to new group
				if (watched instanceof Fleet) {
					Fleet f=(Fleet)watched;
					Fleet g=f.getJoined();
					if (g!=null) {
						watch(g);
					} else {
						watch(null);
					}
				} else {
					watch(null);
				}
			} else if (context.isWizardMode() || solarModel.getVolume().isPlayerMonitored()) {
				// The watched object has left this system. The frame switch is posted for later
				// rather than run here, because it replaces the model in the middle of this
				// redraw; watching stops here either way.
				if (watched.getSolarModel()!=solarModel) {
					// If we're jumping between systems, make this visible if we're _watching_ the jump
					if (context.isWizardMode() || watched.getSolarModel().getVolume().isPlayerMonitored()) {
						// Jump views!
						final SolarObject follow=watched;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								context.getFrameManager().getSolarFrame().setSolarModel(follow.getSolarModel(),follow);
							}
						});
					}
					watch(null);
				}
			} else {
				// Watching solar object on non-monitored model -- stop watching
				watch(null);
			}
		}

		// The foreground is drawn over a fresh copy of the background each time, so nothing from
		// the previous frame remains.
		bufferGraphics.drawImage(backgroundBuffer,0,0,this);
		
        // Set transforms
        AffineTransform tr=bufferGraphics.getTransform();
        double zoom=zoom();
        // The scale is concatenated with a translation, so a world point is first shifted by the
        // rectangle's corner and then scaled. The corner maps to pixel (0,0), and boundingRect.x
        // plus its width maps to the right edge.
        AffineTransform tr0=AffineTransform.getScaleInstance(zoom,zoom);
        AffineTransform tr1=AffineTransform.getTranslateInstance(-boundingRect.x,-boundingRect.y);
        tr0.concatenate(tr1);
        bufferGraphics.transform(tr0);

		// Draw solar model of objects, etc
		pickSelection.clear();
		solarModel.draw(bufferGraphics,boundingRect,zoom,pickRect,cropRect,time,sysTime,pickSelection);
		// pickRect is set by a mouse press and used exactly once: it is cleared at the end of this
		// block whatever the outcome.
		if (pickRect!=null) {
			// We made a selection. This could be a selection or an order, depending on current mode!
			if (actionParameterCallback==null) {
				switch (pickSelection.size()) {
				case 0:
					// No selection
					select(null);
					break;
				case 1:
					// Single selection
					select(pickSelection.iterator().next());
					break;
				default:
					// Multiple selection
					// Show menu to user to select from
					LinkedList<Pickable> l0=new LinkedList<Pickable>();
					for (Pickable p: pickSelection) {
						l0.add(p);
					}
					
					final JPopupMenu menu=new JPopupMenu();
					
					// Sort items based on name
					Collections.sort(l0,PICKABLE_COMPARATOR);
					
					List<JMenuItem> itemList=new LinkedList<JMenuItem>();
					
					for (final Pickable p: l0) {
						JMenuItem item=new JMenuItem(cropString(p.getName(),MAX_POPUP_MENUITEM_LENGTH));
						item.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								select(p);
								repaint();
							}
						});
						itemList.add(item);
					}
					
					// No submenu here: items go straight into the popup menu
					if (itemList.size()>0) {
						addMenuItems(menu,null,itemList);
					}
					
					menu.show(this,pickRect.x,pickRect.y);
					break;
				}
			} else {
				// Order mode...
				// Convert pickRect to solar map point coords and build the order menu
				Point2D.Double pt=mouseToSolar(pickRect.x,pickRect.y);

				final JPopupMenu menu=new JPopupMenu();
				addPointActions(menu,actionParameterCallback.getPointActions(),pt);
				addObjectActions(menu,actionParameterCallback.getObjectActions(),pt);
				addCancelAction(menu);
				menu.show(this,pickRect.x,pickRect.y);
			}

			// Reset
			pickRect=null;
		}
		
	    // Restore transforms
	    bufferGraphics.setTransform(tr);
	}
	
	/**
	 * Adds menu items to the sub-menu, or to the menu if no sub-menu is given.
	 * From 10 items on, they are shown in a scrolling list instead.
	 * 
	 * @param menu
	 * @param subMenu
	 * @param items
	 */
	private final void addMenuItems(final JPopupMenu menu, JMenu subMenu, List<JMenuItem> items) {	
		// Fewer than 10 items go straight into the menu; 10 or more are shown through a JList in a
		// scroll pane.
		if (items.size()<10) {
			// Wouldn't be needed for only a few items
			for (JMenuItem item: items) {
				if (subMenu!=null) {
					subMenu.add(item);
				} else {
					menu.add(item);
				}
			}
		} else {
			final DefaultListModel model=new DefaultListModel();
			final JList list=new JList(model);

			// Need an intermediate class to use JList
			for (JMenuItem item: items) {
				model.addElement(new JMenuItemWrapper(item));
			}

			// Set correct background
			list.setBackground(menu.getBackground());

			// Just send it straight to the menu (or neat sub-menu!)
			if (subMenu!=null) {
				subMenu.add(new JScrollPane(list));
			} else {
				menu.add(new JScrollPane(list));
			}
			
			// Add a mouse listener to pick up order
			list.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// locationToIndex returns -1 for an empty list; the list here always holds at
					// least 10 entries.
					int idx=list.locationToIndex(e.getPoint());
					list.setSelectedIndex(idx);
					// The popup is hidden before the wrapped item is clicked, so its action runs
					// with the menu already closed.
					menu.setVisible(false);
					((JMenuItemWrapper)model.getElementAt(idx)).getJMenuItem().doClick();
				}
			});
			
			// Highlight the item under the cursor
			list.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					int idx=list.locationToIndex(e.getPoint());
					list.setSelectedIndex(idx);
				}
			});
		}
	}

	/**
	 * Redraw entire canvas, used when view changes.
	 */
	public void redrawAll() {
		// Apply draw loop with boundary rectangle
		if (solarModel==null) {
			return;
		}
		
		// No buffer yet
		if (backgroundBuffer==null) {
			return;
		}
		
		// We're redrawing models
		double zoom=zoom();
		long time=context.getClock().getTimeInMillans();
		// A destroyed watched object is dropped here. Unlike redrawForeground, a joined fleet is
		// not followed.
		if (watched!=null) {
			if (watched.isDestroyed()) {
				// Bye
				watch(null);
			} else if (watched.getSolarModel()!=solarModel) {
				// If we're jumping between systems, make this visible if we're _watching_ the jump
				if (context.isWizardMode() || watched.getSolarModel().getVolume().isPlayerMonitored()) {
					// Jump views!
					final SolarObject follow=watched;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							context.getFrameManager().getSolarFrame().setSolarModel(follow.getSolarModel(),follow);
						}
					});
				}
				
				watch(null);
			}
		}

		// Adjust view based on watched object (well if it's still there!)
		if (watched!=null) {
			// The view centre follows the watched object: its transform for the current game time
			// is applied to the origin point, and the rectangle is recomputed before anything is
			// drawn.
			AffineTransform tr=watched.getPositionalTransform(time);
			tr.transform(ptSrc,ptDest);
			viewOrigin.x=ptDest.x;
			viewOrigin.y=ptDest.y;
			calcBoundingRect();
		}

		// Calculate and draw background
		Image background=solarModel.getBackground(this);
		if (background!=null) {
			// Want to cover the entire canvas, so scale up if needed
			int backImgWidth=background.getWidth(this),backImgHeight=background.getHeight(this);
			int width=getWidth(),height=getHeight();
			// Want to maintain aspect
			if ((backImgWidth<width) || (backImgHeight<height)) {
				// We need to scale up. Get greatest factor and apply
				double zoomCandidateA=((double)width)/((double)backImgWidth);
				double zoomCandidateB=((double)height)/((double)backImgHeight);		
				double bgZoom=Math.max(zoomCandidateA,zoomCandidateB);
				// Determine size in pixels to draw
				int drawWidth=(int)(((double)backImgWidth)*bgZoom)+1,drawHeight=(int)(((double)backImgHeight)*bgZoom)+1;
				int x=(width-drawWidth)/2;
				int y=(height-drawHeight)/2;
				backgroundGraphics.drawImage(background,x,y,drawWidth,drawHeight,this);
			} else {
				// A large enough image is centred unscaled; negative offsets crop it evenly.
				int x=(width-backImgWidth)/2;
				int y=(height-backImgHeight)/2;
				backgroundGraphics.drawImage(background,x,y,this);
			}
		} else {
			// Just fill grey
			backgroundGraphics.setColor(Color.DARK_GRAY);
			backgroundGraphics.fillRect(0,0,backgroundBuffer.getWidth(),backgroundBuffer.getHeight());
		}

        // Set transforms
        AffineTransform tr=backgroundGraphics.getTransform();
        AffineTransform tr0=AffineTransform.getScaleInstance(zoom,zoom);
        AffineTransform tr1=AffineTransform.getTranslateInstance(-boundingRect.x,-boundingRect.y);
        tr0.concatenate(tr1);
        backgroundGraphics.transform(tr0);

        // draw grid
        if (zoomFactor>0.05) {
            Stroke s=backgroundGraphics.getStroke();
            // Stroke width is in world units because the scale transform is already applied, so
            // dividing by the zoom keeps grid lines the same width on screen.
            // getStroke clamps tiny widths above zero.
            backgroundGraphics.setStroke(getStroke((float)(0.75/zoom)));
            backgroundGraphics.setColor(GRID_COLOR);
            // Starts at the grid multiple at or just below the left edge. With
            // boundingRect.x=-25000 and spacing 10000, -25000%10000 is -5000 and the first line is
            // at -20000, inside the view; for x=25000 it is 20000. The loop stops once x passes
            // the right edge.
            for (int x=(int)(boundingRect.x-(boundingRect.x%GRID_SPACING));x<=(boundingRect.x+boundingRect.width);x+=GRID_SPACING) {
            	// The line is asked to run two view-heights down from the top, past the bottom,
            	// and drawClippedLine trims it back to its allowed band.
            	drawClippedLine(backgroundGraphics,(double)x,boundingRect.y,(double)x,boundingRect.y+2.0*boundingRect.height,boundingRect);
            }
            for (int y=(int)(boundingRect.y-(boundingRect.y%GRID_SPACING));y<=(boundingRect.y+boundingRect.height);y+=GRID_SPACING) {
            	drawClippedLine(backgroundGraphics,(double)boundingRect.x,(double)y,boundingRect.x+2.0*boundingRect.width,(double)y,boundingRect);
            }
            backgroundGraphics.setStroke(s);
        }
	    // Restore transforms
	    backgroundGraphics.setTransform(tr);

		// The background is redrawn first, then the foreground is composed over it for the same
		// game time.
		redrawForeground(time);
	}

	public void paint(Graphics g) {
		// Re-create buffer graphics if necessary
		int x=getWidth(),y=getHeight();
		// The buffers are rebuilt only when the component outgrows them, and sized to at least the
		// screen bounds, so most resizes reuse them. A smaller component keeps the larger buffers.
		if ((buffer==null) || (buffer.getWidth()<x) || (buffer.getHeight()<y)) {
			// We need to create a new buffer
			GraphicsConfiguration gc = getGraphicsConfiguration();
			Rectangle r=gc.getBounds();
			buffer=(BufferedImage)createImage(Math.max(x,r.width),Math.max(y,r.height));
			bufferGraphics=buffer.createGraphics();
			bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			bufferGraphics.clearRect(0,0,r.width,r.height);
			bufferGraphics.setFont(new Font("Sans",Font.BOLD,16));
			
			// Background 
			backgroundBuffer=(BufferedImage)createImage(Math.max(x,r.width),Math.max(y,r.height));
			backgroundGraphics=backgroundBuffer.createGraphics();
			backgroundGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			backgroundGraphics.clearRect(0,0,r.width,r.height);
			
			// The new buffers start empty, so the full scene is drawn once before the first blit.
			redrawAll();
		}

		// Blit whole thing, including foreground
		g.drawImage(buffer,0,0,this);
		
		// Text readouts are drawn over the blit
		double zoom=zoom();
		// World coordinates under the cursor, scaled by 100/10000 before conversion to polar form
		// for the radius and angle readout.
		double absX=(boundingRect.x+(((double)zoomLocation.x)/zoom))*100./10000.;
		double absY=(boundingRect.y+(((double)zoomLocation.y)/zoom))*100./10000.;
		
		FontMetrics fm=g.getFontMetrics();
		int vOffs=fm.getAscent();
		PolarCoordinates pc=PolarCoordinates.getPolarCoordinates(absX, absY);
		// The readout strings go into reused arrays; stringBuf is shared with the status bar
		// below, which overwrites both slots after this box is drawn.
		stringBuf[0]=String.format("zoom=%10.2f",zoomFactor).intern();
		stringBuf[1]=String.format("r=%10.2f Gm, \u03b8=%6.2f\u00b0",pc.getRadius(),pc.getDegrees());
		
		// Draw text readout as clip box
		int w=0;
		for (int i=0;i<stringBuf.length;i++) {
			w=Math.max(w,fm.stringWidth(stringBuf[i]));
		}
		g.setColor(Color.BLACK);
		g.fillRect(0,0,w+4,(stringBuf.length+1)*vOffs);
		g.setColor(FONT_COLOR);
		g.drawRect(0,0,w+4,(stringBuf.length+1)*vOffs);
		// Line-by line text
		for (int i=0;i<stringBuf.length;i++) {
			g.drawString(stringBuf[i],2,vOffs*(i+1));
		}
		
		// redraw game status bar
		if (context.getGameStatusManager().getGameState()==GameState.ACTIVE) {
			// Game clock
			long time=context.getClock().getTimeInMillans();
			// Check clock paused status
			String pausedStatus=context.getClock().getPausedState();
			int rate=context.getClock().getRate();
						
			// Clock mode?
			String[] sb=stringBuf;
			// A paused clock adds a third line, so the three-slot array is used instead of the
			// two-slot one.
			if (pausedStatus!=null) {
				sb=stringBuf3;
				sb[2]=pausedStatus;
			}
			// Readout
			sb[0]=TimeUtil.timeToString(time);
			sb[1]=String.format("clock rate: %d",rate).intern();

			// Draw text readout as clip box
			int w0=fm.stringWidth("0000.00:00.00:00.00");
			for (int i=0;i<sb.length;i++) {
				w0=Math.max(w0,fm.stringWidth(sb[i]));
			}
			int x0=this.getWidth()-w0-2;
			int y0=this.getHeight()-(sb.length+1)*vOffs;
			g.setColor(Color.BLACK);
			g.fillRect(x0-2,y0,w0+4,(sb.length+1)*vOffs);
			g.setColor(FONT_COLOR);
			g.drawRect(x0-2,y0,w0+4,(sb.length+1)*vOffs);
			// Line-by line text
			for (int i=0;i<sb.length;i++) {
				g.drawString(sb[i],x0,y0+vOffs*(i+1));
			}
		}

		// redraw selection readout
		if (picked!=null) {
			// A selection that was destroyed, or that moved to another system, is dropped when the
			// readout is drawn.
			if (picked.isDestroyed() || (picked.getSolarModel()!=solarModel)) {
				select(null);
			} else {
				// Objects in unmonitored systems stay selected only if they are always visible or
				// wizard mode is on.
				if (!picked.isAlwaysVisible() && !context.isWizardMode() && !solarModel.getVolume().isPlayerMonitored()) {
					// Do not show!
					select(null);
				} else {
					String[] objectDesc=picked.getDescription(context.getGameStatusManager().getGameState());
					int l=objectDesc.length;
					// Order selected?
					String[] orderDesc=null;
					if (actionParameterCallback!=null) {
						orderDesc=actionParameterCallback.getDescription();
						l+=orderDesc.length;
					}
					// Draw text readout as clip box
					int w0=0;
					for (int i=0;i<objectDesc.length;i++) {
						w0=Math.max(w0,fm.stringWidth(objectDesc[i]));
					}
					if (orderDesc!=null) {
						for (int i=0;i<orderDesc.length;i++) {
							w0=Math.max(w0,fm.stringWidth(orderDesc[i]));
						}
					}
					int x0=this.getWidth()-w0-2;
					int y0=0;
					g.setColor(Color.BLACK);
					g.fillRect(x0-2,y0,w0+4,(l+1)*vOffs);
					g.setColor(FONT_COLOR);
					// The outline is drawn two pixels narrower than the fill above.
					g.drawRect(x0-2,y0,w0+2,(l+1)*vOffs);
					// Line-by line text
					for (int i=0;i<objectDesc.length;i++) {
						g.drawString(objectDesc[i],x0,y0+vOffs*(i+1));
					}
					if (orderDesc!=null) {
						for (int i=0;i<orderDesc.length;i++) {
							g.drawString(orderDesc[i],x0,y0+vOffs*(objectDesc.length+i+1));
						}
					}
				}
			}
		}
	}

	public Point2D getViewOrigin() { return viewOrigin; }

	public void centreView() {
		viewOrigin.x=0.0;viewOrigin.y=0.0;
		watched=null;
		calcBoundingRect();
		redrawAll();
		repaint();
	}

	public void zoomOut(int n) {
		if (zoomFactor>MIN_ZOOM) {
			double zoom=zoom();

			// Track mouse position
			viewOrigin.x=boundingRect.x+(((double)zoomLocation.x)/zoom);
			viewOrigin.y=boundingRect.y+(((double)zoomLocation.y)/zoom);

			for (int i=0;i<n;i++) {
				// Each step halves the factor; n=3 from 1.0 gives 0.125.
				zoomFactor/=ZOOM_FACTOR;
			}

			calcBoundingRect();
			redrawAll();
			repaint();
		}
	}

	public void zoomIn(int n) {
		if (zoomFactor<MAX_ZOOM) {
			double zoom=zoom();

			// Track mouse position
			viewOrigin.x=boundingRect.x+(((double)zoomLocation.x)/zoom);
			viewOrigin.y=boundingRect.y+(((double)zoomLocation.y)/zoom);

			for (int i=0;i<n;i++) {
				zoomFactor*=ZOOM_FACTOR;
			}

			calcBoundingRect();
			redrawAll();
			repaint();
		}
	}

	/**
	 * Initialise with context, and set up tick timers
	 * 
	 * @param context
	 */
	public void init(DiasporaContext context) {
		this.context=context;

		// Periodic redraw
		final ReentrantLock l=BigLock.getLock();
		// Runs on the Swing thread while holding the shared lock, so rendering does not overlap
		// other work that takes the same lock. Exceptions are logged, so one failed frame does not
		// kill the schedule.
		final Runnable r=new Runnable() {
			public void run() {
				// Refresh swing
				l.lock();
				try {
					System.currentTimeMillis();
					if (watched!=null) {
						// Watching an object -- view follows it, so redraw everything
						redrawAll();
					} else {
						// Faster
						redrawForeground();
					}
					repaint();
				} catch (Exception e) {
					logger.log(Level.WARNING,"Render runnable failure",e);
				} finally {
					l.unlock();
				}
			}
		};
		
		Runnable r0=new Runnable() {
			public void run() {
				try {
					// invokeAndWait blocks the scheduler thread until the frame is done, and the
					// fixed delay counts from then, so frames never queue up: at most one frame
					// every 50 ms after the previous one ends.
					SwingUtilities.invokeAndWait(r);
				} catch (InterruptedException e) {
					// Ignored
				} catch (Exception e) {
					logger.log(Level.WARNING,"Render invokeAndWait failure",e);
				}
			}
		};
		context.getRendererExecutorService().scheduleWithFixedDelay(r0,50,50,TimeUnit.MILLISECONDS);
	}

	public void watch(SolarObject o) {
		if (o!=null) {
			// Watching an object also selects it; watching null leaves the selection as it is.
			select(o);
		}
		watched=o;
	}

	public void magnify(SolarObject o) {
		if (o!=null) {
			select(o);
		}
		watched=o;
		// o is dereferenced here, so null throws even though the check above allows it.
		zoomFactor=o.getPreferredMagnifyFactor();
		redrawAll();
		repaint();
	}

	public void resetView() {
		zoomFactor=1.0; viewOrigin.x=0.0; viewOrigin.y=0.0;
		watched=null;
		calcBoundingRect();
		redrawAll();
		repaint();	
	}

	public void setSolarSelectionCallback(SolarSelectionCallback selectionCallback) {
		this.selectionCallback=selectionCallback;
	}
	
	public void setActionParameterCallback(ActionParameterCallback l) {
		// Special mouse cursor will show in order loop
		// And make sure we're selecting the object in question
		if (l!=null) {
			// Entering order mode selects the acting object and shows a crosshair; clearing it
			// restores the default cursor without calling cancel.
			select(l.getActionSource());
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		this.actionParameterCallback=l;
	}
	
	/**
	 * Point-based actions menu
	 * 
	 * @param menu
	 * @param actions
	 * @param pt
	 */
	private final void addPointActions(final JPopupMenu menu, final SolarPointAction[] actions, final Point2D.Double pt) {
		if ((actions!=null) && (actions.length>0)) {
			// Point-based actions
			if (menu.getSubElements().length>0) {
				menu.addSeparator();
			}

			for (final SolarPointAction a: actions) {
				if (a.isValid()) {
					JMenuItem item=new JMenuItem(a.getName());
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A menu item chosen after order mode ended does nothing except
							// repaint.
							if (actionParameterCallback!=null) {
								a.act(pt,actionParameterCallback.getModifiers(),context.getClock());
								setActionParameterCallback(null);
							}
							repaint();
						}
					});
					menu.add(item);
				}
			}
		}		
	}

	/**
	 * Object-based actions (static)
	 * 
	 * @param menu
	 * @param actions
	 * @param pt
	 */
	private final void addObjectActions(final JPopupMenu menu, final SolarObjectAction[] actions, final Point2D.Double pt) {
		// Object actions are only offered when the click hit at least one object; only SolarObject
		// hits are used.
		if ((actions!=null) && (actions.length>0) && pickSelection.size()>0) {
			List<JMenu> menus=new LinkedList<JMenu>();
			// Sort picks before make as submenu
			List<Pickable> l0=new LinkedList<Pickable>(pickSelection);
			Collections.sort(l0,PICKABLE_COMPARATOR);
			for (Pickable p: l0) {
				if (p instanceof SolarObject) {
					final SolarObject obj=(SolarObject)p;
					JMenu jm=new JMenu(obj.getName());
					int modifiers=0;
					if (actionParameterCallback!=null) {
						modifiers=actionParameterCallback.getModifiers();
					}
					for (final SolarObjectAction a: actions) {
						if (a.isValidTarget(modifiers,obj)) {
							// A null parameter list means the action acts directly; otherwise each
							// parameter becomes a sub-item, labelled by its toString.
							List parameters=a.getParameters(modifiers,obj);
							if (parameters==null) {
								JMenuItem item=new JMenuItem(a.getName());
								item.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										if (actionParameterCallback!=null) {
											a.act(pt,actionParameterCallback.getModifiers(),obj,null,context.getClock());
											setActionParameterCallback(null);
										}
										repaint();
									}
								});
								jm.add(item);
							} else {
								JMenu sub=new JMenu(a.getName());
								for (final Object o: parameters) {								
									JMenuItem item=new JMenuItem(o.toString());
									item.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											if (actionParameterCallback!=null) {
												a.act(pt,actionParameterCallback.getModifiers(),obj,o,context.getClock());
												setActionParameterCallback(null);
											}
											repaint();
										}
									});
									sub.add(item);
								}
								jm.add(sub);
							}
						}
					}
					// Skip submenus that have no items
					if (jm.getItemCount()>0) {
						menus.add(jm);
					}
				}
			}
			if (menus.size()>0) {
				if (menu.getSubElements().length>0) {
					menu.addSeparator();
				}
				for (JMenu m: menus) {
					menu.add(m);
				}
			}
		}
	}

	private final void addCancelAction(JPopupMenu menu) {
		// Option to cancel if action was selected
		if (menu.getSubElements().length>0) {
			menu.addSeparator();
		}
		JMenuItem cancel=new JMenuItem("Cancel order");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel any order mode
				if (actionParameterCallback!=null) {
					actionParameterCallback.cancel();
					setActionParameterCallback(null);
				}
				repaint();
			}
		});
		menu.add(cancel);
	}
	
	public static final BasicStroke getStroke(float strokeSize) {
		// BasicStroke rejects negative widths, and the grid width shrinks as zoom grows, so widths
		// are clamped just above zero.
		return new BasicStroke(Math.max(1e-09F,strokeSize));
	}

	/**
	 * Draws a world-space line after pulling each endpoint in to a band one clip-size beyond the
	 * rectangle on the low side and two clip-sizes beyond on the high side, so huge coordinates
	 * never reach the renderer. Lines wholly outside the rectangle on one side are dropped first.
	 */
	public static final void drawClippedLine(Graphics2D g, double x1, double y1, double x2, double y2, Rectangle2D.Double clipRect) {
		double px1=x1,py1=y1,px2=x2,py2=y2;

		double width=clipRect.width,height=clipRect.height;
		double width2N=width*2.0,width2P=width*2.0;
		double height2N=height*2.0,height2P=height*2.0;
		
		double xMax=clipRect.x+width,yMax=clipRect.y+height;
		
		// Skip lines entirely outside the clip rectangle
		if ((px1<clipRect.x && px2<clipRect.x)
				|| (px1>xMax && px2>xMax)
				|| (py1<clipRect.y && py2<clipRect.y)
				|| (py1>yMax && py2>yMax)) {
			return;
		}
		
		// Check if line is horizontally out of range
		if (px1<(clipRect.x-width)) {
			// Need to clip
			// This is simply a linear r where slope is px2-x1/py2-y1 and y offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipX=clipRect.x-width;
			// Alpha is the fraction of the full segment from the first endpoint to the clip
			// boundary; the other coordinate moves by the same fraction. A vertical or horizontal
			// segment never gets here, because both endpoints would then lie outside on the same
			// side and be dropped above.
			double alpha=Math.abs((clipX-px1)/xDelta);
			px1=clipX;
			py1=py1+yDelta*alpha;
		} else if (px1>(clipRect.x+width2N)) {
			// Need to clip
			// This is simply a linear r where slope is px2-x1/py2-y1 and y offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipX=clipRect.x+width2N;
			double alpha=Math.abs((clipX-px1)/xDelta);
			px1=clipX;
			py1=py1+yDelta*alpha;
		}
	
		// Vertically out-of-range: need to clip
		if (py1<(clipRect.y-height)) {
			// This is simply a linear r where slope is px2-x1/py2-y1 and x offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipY=clipRect.y-height;
			double alpha=Math.abs((clipY-py1)/yDelta);
			py1=clipY;
			px1=px1+xDelta*alpha;
		} else if (py1>(clipRect.y+height2N)) {
			// This is simply a linear r where slope is px2-x1/py2-y1 and x offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipY=clipRect.y+height2N;
			double alpha=Math.abs((clipY-py1)/yDelta);
			py1=clipY;
			px1=px1+xDelta*alpha;
		}
		
		if (px2>(clipRect.x+width2P)) {
			// Need to clip
			// This is simply a linear r where slope is px2-x1/py2-y1 and y offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipX=clipRect.x+width2P;
			// The second endpoint is moved backward along the segment, hence the subtraction.
			// Deltas are recomputed after the first endpoint may have moved, so the fraction
			// refers to the already shortened segment.
			double alpha=Math.abs((clipX-px2)/xDelta);
			px2=clipX;
			py2=py2-yDelta*alpha;
		} else if (px2<(clipRect.x-width)) {
			// Need to clip
			// This is simply a linear r where slope is px2-x1/py2-y1 and y offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipX=clipRect.x-width;
			double alpha=Math.abs((clipX-px2)/xDelta);
			px2=clipX;
			py2=py2-yDelta*alpha;
		}
	
		// Vertically out-of-range: need to clip
		if (py2>(clipRect.y+height2P)) {
			// This is simply a linear r where slope is px2-x1/py2-y1 and x offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipY=clipRect.y+height2P;
			double alpha=Math.abs((clipY-py2)/yDelta);
			py2=clipY;
			px2=px2-xDelta*alpha;
		} else if (py2<(clipRect.y-height)) {
			// This is simply a linear r where slope is px2-x1/py2-y1 and x offset is k
			double xDelta=px2-px1,yDelta=py2-py1;
			double clipY=clipRect.y-height;
			double alpha=Math.abs((clipY-py2)/yDelta);
			py2=clipY;
			px2=px2-xDelta*alpha;
		}
		
		g.draw(new Line2D.Double(px1,py1,px2,py2));
	}

	private final static String cropString(String s, int len) {
		// Longer names are cut to len-3 characters plus "...", exactly len characters in total;
		// len must be at least 3.
		if (s.length()<=len) {
			return s;
		}
		s=s.substring(0,len-3)+"...";
		return s;
	}
	
	/**
	 * Prevents Swing from trying to over-write the content Graphics on this object.
	 */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}
	
	private void shiftView(double dx, double dy) {
		double zoom=zoom();
		viewOrigin.x+=dx/zoom;
		viewOrigin.y+=dy/zoom;
		// Any manual pan stops following the watched object, or the next redraw would snap the
		// view back.
		watched=null;
		calcBoundingRect();
		redrawAll();
		repaint();
	}

	public interface SolarSelectionCallback {

		public void select(Pickable p);

	}

	public interface ActionParameterCallback {
		
		public Pickable getActionSource();

		public String[] getDescription();

		public int getModifiers();

		public void cancel();

		public SolarPointAction[] getPointActions();

		public SolarObjectAction[] getObjectActions();
		
	}
	
	/**
	 * Wraps a menu item so it can be listed in a JList by its text.
	 *
	 */
	private static final class JMenuItemWrapper {

		private final JMenuItem menuItem;
		
		public JMenuItemWrapper(JMenuItem menuItem) {
			this.menuItem=menuItem;
		}
		
		public JMenuItem getJMenuItem() {
			return menuItem;
		}
	
		public String toString() {
			return menuItem.getText();
		}
		
	}
	
}
