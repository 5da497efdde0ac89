/*
 * Volume ties one point on the galactic map to one SolarModel and supplies that system's tool
 * actions, the player's monitoring state and the background lines drawn around it. The constructor
 * builds every action once and registers a listener so that fleets arriving or leaving the system
 * recompute whether the player monitors it. When the sensor range changes, recalcMonitoredSystems
 * runs under the global BigLock and adds or removes this system's UID in the monitoring sets of
 * nearby volumes. Each add or remove recomputes playerMonitored and tells the system's fleets when
 * the flag flips; becoming monitored also sets playerScanned and records faction contacts and
 * sightings of fleets that are not mobile.
 */
package diaspora.galactic.object;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.GalacticViewMode;
import diaspora.solar.NewGameInitializationDialog;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.SolarModelAdapter;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFilter;
import diaspora.solar.object.fleet.FleetSelectionDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Volume represents a physical point in the galactic view. It is closely associated with a 
 * particular solar system and it represents the galactic objects that you actually can see.
 */
public abstract class Volume extends AbstractGalacticObject {
	public static final Color FONT_COLOR = new Color(.4f, 1.0f,1.0f, .6f);
	public static final Color AI_GRAPH_COLOR = new Color(.5f, .5f, .5f, .4f);
	public static final Color ARTERIAL_COLOR = new Color(.5f, .5f, .5f, .8f);
	public static final Color FONT_COLOR_SCANNED = new Color(0, 255, 255);
	
	protected SolarModel solarModel;
	
	protected ToolAction viewAction;
	protected ToolAction infoAction;
	protected ToolAction jumpAction;
	protected ToolAction contactAction;
	protected ToolAction locateAction;
	protected ToolAction acceptAction;
	
	/**
	 * Sensor range in light years, converted to galactic units in recalcMonitoredSystems; it
	 * starts at 0, so nothing is monitored from here until a range is set.
	 */
	protected double playerSEWRange;
	
	/**
	 * UIDs of the systems whose range covers this volume; being a set, adding the same UID twice
	 * counts it once, and any entry at all makes the volume monitored.
	 */
	protected Set<String> playerMonitoringSystems  = new TreeSet<String>();
	protected boolean playerMonitored = false;
	protected boolean playerScanned = false;
	
	/**
	 * Offers only jump-capable fleets that are not already in this system, so the jump dialog
	 * never lists a jump to where a fleet already is; the system check compares by reference.
	 */
	private final FleetFilter JUMP_FILTER = new FleetFilter() {
		public boolean accepts(Fleet fleet) {
			return fleet.isJumpCapable() && fleet.getSolarModel() != solarModel;
		}
	};
	
	/**
	 * Contact needs a primary sovereign, one that is not the player, and a system the player has
	 * scanned; a system with no sovereign gives false.
	 */
	private boolean canContact() {
		Faction prime = solarModel.getPrimarySovereign();
		return prime != null && !prime.isPlayerFaction() && isPlayerScanned();
	}
	
	public Volume(double x, double y, SolarModel model, DiasporaContext context) {
		super(x, y, context);
		solarModel = model;
		
		viewAction = new ToolAction(getIcon("diaspora/icons/dias_bullet_arrow_down.png"), "view system") {
			public void actionPerformed(ActionEvent e) {
				SolarFrame frame = context.getFrameManager().getSolarFrame();
				frame.setSolarModel(solarModel);
				frame.setVisible(true);
				frame.toFront();
			}
		};
		
		infoAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show system information") {
			public void actionPerformed(ActionEvent e) {
				context.getFrameManager().getSystemInfoFrame().showInfo(solarModel.getInfoGenerator());
			}
		};
		
		jumpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_bullet.png"), "jump fleet to system") {
			public void actionPerformed(ActionEvent e) {
				// isCancelled and getFleet are read as soon as setVisible returns, so the choice
				// must be complete by then.
				FleetSelectionDialog fsd = new FleetSelectionDialog(SwingUtilities.getWindowAncestor(context.getFrameManager().getGalaxyFrame()),
						"Select fleet to jump", context, context.getFactionManager().getPlayerFaction(), JUMP_FILTER);
				fsd.pack();
				fsd.setVisible(true);
				
				if(!fsd.isCancelled()) {
					Fleet sel = fsd.getFleet();
					
					// A confirmed dialog with no fleet chosen does nothing.
					if(sel != null) {
						sel.generalJump(solarModel);
					}					
				}
			}
		};
		
		contactAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_comment.png"), "contact") {
			public void actionPerformed(ActionEvent e) {
				//XXX I think we need a FactionSelectionDialog
				
				Faction prime = solarModel.getPrimarySovereign();
				if(prime != null) {
					Faction player = context.getFactionManager().getPlayerFaction();
					
					// Opening contact first marks the sovereign as seen by the player in this
					// system, then shows diplomacy for that pair.
					player.setSeen(prime, true, solarModel);
				
					context.getFrameManager().getDiplomacyFrame().showInfo(prime.getDiplomacyInfoGenerator(player));
				}
			}
		};
		
		locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate system") {
			public void actionPerformed(ActionEvent e) {
				context.getFrameManager().getGalaxyFrame().locateGalactic(Volume.this);
			}
		};
		
		acceptAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_accept.png"), "arrive in this system") {
			public void actionPerformed(ActionEvent e) {
				// Only starter systems react; on any other system this action does nothing.
				if (solarModel.isStarterSystem()) {
					Window parent = null;
					Object source = e.getSource();
					// The parent stays null when the event source is not a Component, and the
					// confirm dialog then has no owner window.
					if(source instanceof Component) {
						parent = SwingUtilities.getWindowAncestor((Component)source);
					}
					
					int result = JOptionPane.showConfirmDialog(parent, "Target arrival in this system?", "Confirm acceptance", JOptionPane.YES_NO_OPTION);
					if(result == JOptionPane.YES_OPTION) {
						//Kick off the game here
						JDialog dlg = new NewGameInitializationDialog(parent, context, solarModel);
						
						dlg.pack();
						dlg.setVisible(true);
					}
				}
			}
		};
		
		// The two claim callbacks are deliberately empty; only fleet movement changes monitoring.
		model.addSolarModelListener(new SolarModelAdapter() {

			public void sovereigntyClaimAdded(Faction faction,
					SovereigntyClaim claim) {
			}

			public void sovereigntyClaimRemoved(Faction faction,
					SovereigntyClaim claim) {
			}

			public void fleetRemoved(SolarModel model, Fleet fleet) {
				updatePlayerMonitored();
			}

			// updatePlayerMonitored runs first so that, when a player fleet arrives, every fleet
			// in the system gets checkIntrusion with the updated flag.
			public void fleetAdded(SolarModel model, Fleet fleet) {
				updatePlayerMonitored();
				if(fleet.getFaction().isPlayerFaction()) {
					for(Fleet otherFleet : solarModel.getFleets()) {
						otherFleet.checkIntrusion(playerMonitored);
					}
				}
			}
		});
	}
	
	public AffineTransform getGalacticPositionalTransform() {
		return AffineTransform.getTranslateInstance(x, y);
	}
	
	public SolarModel getSolarModel() {
		return solarModel;
	}
	
	public String getGalacticPickName() {
		return solarModel.getName();
	}

	/**
	 * In an ACTIVE game the menu offers jump and, if canContact passes, contact; in any other
	 * state only a starter system adds the accept action.
	 */
	public ToolAction[] getGalacticActions() {
		switch(context.getGameStatusManager().getGameState()) {
		case ACTIVE:
			if(canContact()) {
				return new ToolAction[] {viewAction, infoAction, jumpAction, contactAction};
			}
			return new ToolAction[] {viewAction, infoAction, jumpAction};
		default:
			if(solarModel.isStarterSystem()) {
				return new ToolAction[] {viewAction, infoAction, acceptAction};
			}
			return new ToolAction[] {viewAction, infoAction};
		}
		
	}

	/**
	 * Same choice as getGalacticActions, with locate put first for table rows.
	 */
	public ToolAction[] getTabularActions() {
		switch(context.getGameStatusManager().getGameState()) {
			case ACTIVE:
				if(canContact()) {
					return new ToolAction[] {locateAction, viewAction, infoAction, jumpAction, contactAction};
				}
				return new ToolAction[] {locateAction, viewAction, infoAction, jumpAction};
			default:
				if(solarModel.isStarterSystem()) {
					return new ToolAction[] {locateAction, viewAction, infoAction, acceptAction};
				}
				return new ToolAction[] {locateAction, viewAction, infoAction};
		}
	}

	public void dailyTick() {
		//Noop
	}

	/**
	 * The distance from this volume at which a system can be detected as having enemy activity in it if there are no
	 * friendly ships in the system
	 * @return the system excursion warning distance
	 */
	public double getPlayerSEWRange() {
		return playerSEWRange;
	}
	
	/**
	 * The distance from this volume at which a system can be detected as having enemy activity in it if there are no
	 * friendly ships in the system
	 * @param playerSEWRange the player system excursion warning distance
	 */
	public void setPlayerSEWRange(double playerSEWRange) {
		// Equal values are ignored, so nearby systems are not rescanned; since the field starts at
		// 0, setting 0 first has no effect.
		if(playerSEWRange != this.playerSEWRange) {
			this.playerSEWRange = playerSEWRange;
			//Recalculate which nearby systems are monitored from here
			recalcMonitoredSystems();
		}
	}

	/**
	 * Every volume returns the same global lock, so recalculations across all volumes run one at a
	 * time.
	 */
	public ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	public void recalcMonitoredSystems() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			//Get all the volumes near us, and recalculate their distance from this volume. If they are less
			//than SEW from here, then add us
			Set<GalacticObject> nearby = context.getGalacticModel().getObjectsNear(this);
			
			//Param is in LY
			final double unitDistance = playerSEWRange * GalacticModel.PARSEC;
			
			Faction player = context.getFactionManager().getPlayerFaction();
			
			for(GalacticObject near : nearby) {
				if(near instanceof Volume) {
					Volume nearVolume = (Volume)near;
					
					double myX = nearVolume.getSolarModel().getX() - solarModel.getX();
					double myY = nearVolume.getSolarModel().getY() - solarModel.getY();
					double thisDistance = Math.sqrt(myX*myX + myY*myY);
					// A system exactly at the range counts as covered.
					if(thisDistance <= unitDistance) {
						//Within the monitored range 
						/*
						 * XXX This ignores occlusion volumes, which need more investigation
						 */
						nearVolume.addPlayerMonitoringSystem(solarModel.getUID());
						// A stealthy volume inside the range becomes detected.
						if(nearVolume instanceof StealthyVolume) {
							((StealthyVolume)nearVolume).setPlayerDetected(true);
						}
						
						// Every faction with a fleet in a covered system and the player are marked
						// as having seen each other.
						for(Fleet fleet : nearVolume.getSolarModel().getFleets()) {
							Faction faction = fleet.getFaction();
							player.setSeen(faction, true, solarModel);
							faction.setSeen(player, true);
						}
					} else {
						// Removing a UID that is not there changes nothing, though monitoring is
						// still recomputed.
						nearVolume.removePlayerMonitoringSystem(solarModel.getUID());
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void addPlayerMonitoringSystem(String uid) {
		// The old flag is kept so fleets are notified only when the add actually flips monitoring.
		boolean played = playerMonitored;
		playerMonitoringSystems.add(uid);
		updatePlayerMonitored();
		if(playerMonitored != played) {
			for(Fleet fleet : solarModel.getFleets()) {
				fleet.updateSolarModelMonitored(solarModel, playerMonitored);
			}
		}
	}
	
	public void removePlayerMonitoringSystem(String uid) {
		boolean played = playerMonitored;
		playerMonitoringSystems.remove(uid);
		updatePlayerMonitored();
		if(playerMonitored != played) {
			for(Fleet fleet : solarModel.getFleets()) {
				fleet.updateSolarModelMonitored(solarModel, playerMonitored);
			}
		}
	}
	
	public boolean isPlayerMonitored() {
		return playerMonitored;
	}
	
	/**
	 * Plain volumes are always detected; only StealthyVolume stores a detected flag, set in
	 * recalcMonitoredSystems.
	 */
	public boolean isPlayerDetected() {
		return true;
	}
	
	/**
	 * @return true if the system has ever been scanned by the player
	 */
	public boolean isPlayerScanned() {
		return playerScanned;
	}

	/**
	 * Force set this value to true on initialization
	 */
	public void setPlayerScanned(boolean playerScanned) {
		this.playerScanned = playerScanned;
	}

	/**
	 * The volume counts as monitored if player fleets are in the system or at least one monitoring
	 * UID is held.
	 */
	private void updatePlayerMonitored() {
		boolean played = playerMonitored;
		//Set the volume as monitored if there are any player monitoring stations (excursion warning) or fleets
		playerMonitored = (solarModel.hasPlayerFleets() || playerMonitoringSystems.size() > 0);
		// Monitoring sets scanned, and nothing here clears it except setPlayerScanned(false).
		playerScanned |= playerMonitored;
		if(played != playerMonitored) {
			for(Fleet fleet : solarModel.getFleets()) {
				fleet.updateSolarModelMonitored(solarModel, playerMonitored);
				// Only a change to monitored records contacts and sightings for every fleet
				// present.
				if(playerMonitored) {
					monitoredFleetAdded(fleet);
				}
			}
		}
	}

	public void monitoredFleetAdded(Fleet fleet) {
		//Mark interactions with other factions as having been discovered
		Faction fleetFaction = fleet.getFaction();
		// A fleet from another faction makes that faction and the player see each other here.
		if(!fleetFaction.isPlayerFaction()) {
			Faction player = context.getFactionManager().getPlayerFaction();
			
			player.setSeen(fleetFaction, true, solarModel);
			fleetFaction.setSeen(player, true);
		}
		// Fleets that are not mobile, the player's included, are recorded as sightings in this
		// system.
		if(!fleet.isMobile()) {
			context.getFactionManager().getPlayerFaction().addFleetSystemSighting(fleet, solarModel);
		}
	}
	
	public void monitoredFleetRemoved(Fleet fleet) {
		// Only sightings of other factions' fleets are removed.
		if(!fleet.getFaction().isPlayerFaction()) {
			context.getFactionManager().getPlayerFaction().removeFleetSystemSighting(fleet, solarModel);
		}
	}
	
	public void drawGalacticBackground(Graphics2D g, double scale, GalacticViewMode viewMode) {
		// The incoming stroke is kept and restored at the end so the caller's stroke is unchanged.
		Stroke base = g.getStroke();
		//AI Wizard Mode
		if(context.isWizardMode()) {
			// Widths are divided by scale: at scale 4 the AI links are drawn 0.05 wide and the
			// arterial links 0.1.
			g.setStroke(SolarCanvas.getStroke((float) (.2d / scale)));
			g.setColor(AI_GRAPH_COLOR);
			for(SolarModel sunAdj : solarModel.getAIAdjacentModels()) {
				g.draw(new Line2D.Double(x, y, sunAdj.getX(), sunAdj.getY()));
			}
		}
		
		g.setStroke(SolarCanvas.getStroke((float) (.4d / scale)));
		g.setColor(ARTERIAL_COLOR);
		for(SolarModel arterialAdj : solarModel.getArterialLinkedModels()) {
			g.draw(new Line2D.Double(x, y, arterialAdj.getX(), arterialAdj.getY()));
		}
		
		g.setStroke(base);
	}
	
	/**
	 * Blend together the primary colours of the specified factions - used for drawing the galactic view
	 */
	protected static final Color blendPrimaryColours(Set<Faction> factions) {
		//Blend the colours
		if(factions.size() == 1) {
			return factions.iterator().next().getFactionColours().getPrimaryColor();
		} else if(factions.size() > 1) {
			int r = 0;
			int g = 0;
			int b = 0;
			for(Faction fac : factions) {
				Color col = fac.getFactionColours().getPrimaryColor();
				r += col.getRed();
				g += col.getGreen();
				b += col.getBlue();
			}
			// Integer averages truncate: red (255,0,0) and blue (0,0,255) blend to (127,0,127).
			return new Color(r/factions.size(), g/factions.size(), b/factions.size());
		}
		
		// An empty set gives null, which callers must handle.
		return null;
	}
}
