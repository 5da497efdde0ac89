package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.AgentLink;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.GalacticObject;
import diaspora.game.GameState;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.LabelProperties;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.BuildBaseTask;
import diaspora.solar.object.fleet.task.BuildStationTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.PlanetaryLandingTask;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.species.InhabitantModel;
import diaspora.time.DiasporaClock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * A fleet in a solar system, built from FleetMember constituents and carrying a freight store. Its
 * motion state is held in motionSegments, orbitingConfiguration and linkedPlanet, and the lock
 * from getLock() guards reads and writes of that state here.
 */
public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener
{
	private static final Logger logger = Logger.getLogger(Fleet.class.getName());
	
	private static final Stroke outlineStroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	private static final Stroke PATH_STROKE = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	
	/**
	 * A heading line 15 units long pointing back along -x. getPathTransform scales it by 1/zoom,
	 * so its length on screen stays the same at every zoom.
	 */
	private static final Line2D.Double PATH = new Line2D.Double(0D, 0D, -15D, 0D);
	
	/**
	 * Centred on the origin with diameter 2 * RANGE. It is drawn after the positional transform,
	 * so it surrounds the fleet in world units.
	 */
	private static final Ellipse2D.Double RANGE_SHAPE = new Ellipse2D.Double(-Fleet.RANGE, -Fleet.RANGE,
		2D * Fleet.RANGE, 2D * Fleet.RANGE);
	
	protected Faction faction;

	protected ToolAction orbitPrimaryAction;
	protected ToolAction solarCommandAction;
	protected ToolAction galacticCommandAction;
	protected ToolAction dockAction;
	protected ToolAction communicateAction;
	protected ToolAction interceptToolAction;
	protected ToolAction propertiesAction;
	protected ToolAction designationToolAction;
	
	protected ToolAction callInDeliveryToolAction;
	protected ToolAction callForCollectionToolAction;
	
	protected AgentLink agentLink;
	
	/**
	 * Null when not moving.
	 */
	protected volatile LinkedList<MotionSegment> motionSegments = null;
	
	/**
	 * Null when not on a task.
	 */
	protected volatile FleetTask task = null;
	
	/**
	 * Configuration while orbiting.
	 */
	protected volatile OrbitingConfiguration orbitingConfiguration;
	
	/**
	 * If not null, the fleet is docked at this planet.
	 */
	protected volatile Planet linkedPlanet;
	
	/**
	 * The fleet this fleet is intercepting, or null if not intercepting a fleet.
	 */
	protected Fleet intercepting = null;

	/**
	 * Scratch configurations that drawSelf refills with predicted positions, so drawing allocates
	 * nothing. They are only written while holding the lock.
	 */
	protected final NavigationalConfiguration configBuffer1 = new NavigationalConfiguration();
	protected final NavigationalConfiguration configBuffer2 = new NavigationalConfiguration();
	
	protected double speed;
	
	protected Designation designation = Designation.None;
	
	/**
	 * Picks fleets that can reach this one: mobile fleets in the same system, or jump-capable
	 * fleets anywhere. The intercept, delivery and collection dialogs all share it.
	 */
	private final FleetFilter INTERCEPT_FILTER = new FleetFilter()
	{
		public boolean accepts(Fleet fleet)
		{
			return fleet.isMobile() &&
				(fleet.getSolarModel() == solarModel || fleet.isJumpCapable());
		}
	};
	
	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
	
	//-------------------------------------------------------------------------
	
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();
	private final FreightStore freightStore;
	
	protected FleetDescriptor descriptor;
	
	// state restored from a saved game, applied in recover()
	
	private final LinkedList<MotionSegment> recoveredMotionSegments;
	private final String recoveredSystemUID;
	private String recoveredLinkedPlanetUID;
	private final Collection<FleetMember> recoveredConstituents;
	private final RecoverableOrbitingConfiguration recoveredOrbitingConfiguration;
	private final RecoverableTask recoveredTask;
	
	private Map<Long, InhabitantModel> inhabitants = new TreeMap<Long, InhabitantModel>();
	
	private SolarPointAction[] solarPointActions;
	private SolarObjectAction[] solarObjectActions;
	private GalacticPointAction[] galacticPointActions;
	private GalacticObjectAction[] galacticObjectActions;
	
	/**
	 * Always valid. It clears the current task and then halts the fleet.
	 */
	private final SolarPointAction stopAction = new SolarPointAction()
	{
		@Override
		public String getName()
		{
			return "Stop";
		}
		
		@Override
		public boolean isValid()
		{
			return true;
		}
		
		@Override
		public void act(Point2D.Double point, int modifiers, DiasporaClock clock)
		{
			setTask(null);
			stop();
		}
	};
		
	//-------------------------------------------------------------------------
	
	private final class SparesShortfall implements Runnable
	{
		private final double failureChance;
		
		public SparesShortfall(double failureChance)
		{
			this.failureChance = failureChance;
		}
		
		public void run()
		{
			final ReentrantLock lock = getLock();
			lock.lock();				
			
			try
			{
				// run spares shortfall on roughly one constituent in twenty
				
				for (FleetMember member : constituents)
				{
					if (context.getRandomizer().nextInt(20) == 0)
						member.sparesShortfall(failureChance);
				}
			
				// Removing both stored values means a later recover() will not schedule this
				// shortfall again.
				removeAIIntegerValue(147);
				removeAIIntegerValue(148);
			}
			finally
			{
				lock.unlock();
			}			
		}
		
		public String toString()
		{
			return Fleet.this.getName() + " spares shortfall";
		}
	}
	
	//-------------------------------------------------------------------------
	
	@Override
	public void init(DiasporaContext context)
	{
		// The superclass sets up context first, and the agent link and freight store are
		// initialised before any action uses them.
		super.init(context);
		
		agentLink.init(context);
		
		freightStore.init(context);
		
		solarPointActions = new SolarPointAction[] {moveAction, stopAction};
		solarObjectActions = new SolarObjectAction[] {planetaryLandingAction, buildOrbitalAction, buildBaseAction,
			importAction, exportAction, deliverTributeAction, rearmAction, transferAction, transferInhabitantsAction, joinAction, interceptGeneralAction, skipAction,
			orbitAction1, orbitAction2, schwarzschildJumpAction, trackGeneralAction, rescueGeneralAction};
		galacticObjectActions = new GalacticObjectAction[] {galacticJumpIncapableAction, galacticArterialJumpAction,
			galacticTransfuseJumpAction, galacticGeneralJumpToSystemAction, importAction, exportAction,
			deliverTributeAction, rearmAction, transferAction, transferInhabitantsAction, joinAction, interceptGeneralAction, trackGeneralAction,
			rescueGeneralAction};
		galacticPointActions = new GalacticPointAction[] {galacticPointJumpIncapableAction, galacticPointTransfuseJumpAction, galacticPointGeneralJumpAction};
		
		// If an unsuspended agent controls the fleet, the player must confirm before the agent is
		// suspended. Cancelling leaves the agent in control and opens no command query.
		solarCommandAction = new ToolAction(getIcon("diaspora/icons/dias_controller.png"), "command " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Agent agent = agentLink.getAgent();

				if (agent != null && agent.isSuspended() == false)
				{
					if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"This fleet is under agent control. Suspend agent?",
						"Confirm override agent", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					{
						return;
					}

					agent.setSuspended(true);
				}

				querySolarCommand(e.getModifiers());
			}
		};

		// Does nothing when the fleet is in no system or the system has no primary orbitable.
		orbitPrimaryAction = new ToolAction(getIcon("diaspora/icons/dias_arrow_clockwise.png"), "orbit primary")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (solarModel != null)
				{
					Orbitable orbitable = solarModel.getPrimaryOrbitable();
					if (orbitable != null) orbit(orbitable);
				}
			}
		};

		galacticCommandAction = new ToolAction(getIcon("diaspora/icons/dias_controller.png"), "command " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Agent agent = agentLink.getAgent();

				if (agent != null && agent.isSuspended() == false)
				{
					if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
						"This fleet is under agent control. Suspend agent?",
						"Confirm override agent", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					{
						return;
					}

					agent.setSuspended(true);
				}

				queryGalacticCommand(e.getModifiers());
			}
		};

		dockAction = new ToolAction(getIcon("diaspora/icons/dias_connect.png"), "auto-dock")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				prepareForJump();
			}
		};
		
		propertiesAction = new ToolAction(getIcon("diaspora/icons/dias_information.png"),
			"properties for " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				context.getFrameManager().getFleetFrame().showInfo(Fleet.this.getInfoGenerator());
			}
		};
		
		communicateAction = new ToolAction(getIcon("diaspora/icons/dias_comment.png"),
			"communicate with " + getName())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Faction fleetFaction = Fleet.this.getFaction();
				Faction playerFaction = context.getFactionManager().getPlayerFaction();
				
				// Works only for fleets with a faction. It also marks that faction as seen by the
				// player in this fleet's system.
				if (fleetFaction != null)
				{
					context.getFrameManager().getDiplomacyFrame().showInfo(
						fleetFaction.getDiplomacyInfoGenerator(playerFaction));
					playerFaction.setSeen(fleetFaction, true, Fleet.this.getSolarModel());
				}
			}
		};
		
		// The direction is reversed here: the chosen player fleet becomes the interceptor and this
		// fleet is its target. A cancelled or empty selection does nothing.
		interceptToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_target4.png"), "intercept")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select interceptor", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet interceptor = dialog.getFleet();
					
					if (interceptor != null) interceptor.intercept(Fleet.this);
				}
			}
		};
		
		designationToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_chart_organisation.png"), "change designation")
		{
			public void actionPerformed(ActionEvent e)
			{				
				Designation result = (Designation) JOptionPane.showInputDialog(null, "Select designation",
					"Change designation", JOptionPane.QUESTION_MESSAGE, null, Designation.values(), null);
				
				if (result != null) setDesignation(result);
			}
		};
		
		// The chosen player fleet meets this one with an ExportRendezvousAction. Call for
		// collection is the same flow but uses ImportRendezvousAction.
		callInDeliveryToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_package_in.png"), "call in delivery")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select delivery fleet", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet importer = dialog.getFleet();
					
					if (importer != null) importer.rendezvous(Fleet.this, new ExportRendezvousAction());
				}
			}
		};
		
		callForCollectionToolAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_package_go.png"), "call for collection")
		{
			public void actionPerformed(ActionEvent e)
			{
				FleetSelectionDialog dialog = new FleetSelectionDialog(null, "Select collection fleet", context,
					context.getFactionManager().getPlayerFaction(), INTERCEPT_FILTER);
				dialog.pack();
				dialog.setVisible(true);
				
				if (!dialog.isCancelled())
				{
					Fleet exporter = dialog.getFleet();
					
					if (exporter != null) exporter.rendezvous(Fleet.this, new ImportRendezvousAction());
				}
			}
		};
		
		for (FleetMember fleetMember : constituents) fleetMember.init(context);
		
		// init recovered constituents and ditch the failed ones
		for (Iterator<FleetMember> iterator = recoveredConstituents.iterator(); iterator.hasNext();)
		{
			if (!iterator.next().init(context)) iterator.remove();
		}
		
		// Recomputed only after all constituents are initialised, because capabilities depend on
		// them.
		updateFleetCapabilities();
		checkDailyAlerts();
		
		freightStore.addAlertListener(freightStoreAlertListener);
	}

	@Override
	public void setName(String name)
	{
		// The name is stored on the descriptor rather than passed to the superclass.
		descriptor.setName(name);
	}
	
	/**
	 * Returns true when hitArea touches the hull shape or the name label. Returns false without
	 * drawing when the fleet is in no system, or its system is not player-monitored outside wizard
	 * mode. Returning inside the try blocks still restores the graphics state and releases the
	 * lock.
	 */
	public boolean drawSelf(Graphics2D g, long galacticTime, long lastDrawnMillis, double zoom, Rectangle hitArea,
		Rectangle drawArea, FontMetrics fontMetrics, List<LabelProperties> labels, Rectangle2D.Double clip)
	{
		boolean result;

		final ReentrantLock lock = Fleet.getLock();
		lock.lock();

		try
		{
			if (solarModel == null) return false;

			if (!solarModel.getVolume().isPlayerMonitored() && !context.isWizardMode()) return false;

			this.lastDrawnMillis = lastDrawnMillis;
			
			// make sure the navigational configuration is current before drawing
			
			updateNavigationalConfiguration(galacticTime);

			AffineTransform t = g.getTransform();
			Stroke s = g.getStroke();

			try
			{
				// Plan overlays appear only for a selected, player-commandable fleet. Priority
				// order: intercept line (only when the target is in the same system), then motion
				// plan, then orbit.
				if (selected && isPlayerCommandable())
				{
					if (intercepting != null && intercepting.getSolarModel() == solarModel)
					{		
						// fill the buffer configs with the predicted positions of both fleets
						getPerfectPredictedNavigationalConfig(galacticTime, configBuffer1);
						intercepting.getPerfectPredictedNavigationalConfig(galacticTime, configBuffer2);

						Color interceptIndicatorColor;

						// An intercept task supplies its own indicator colour; any other case uses
						// red.
						if (task != null && task instanceof InterceptTask)
						{
							interceptIndicatorColor = ((InterceptTask) task).getInterceptIndicatorColor();
						}
						else
						{
							interceptIndicatorColor = Color.RED;
						}
						
						g.setColor(interceptIndicatorColor);
						// Dividing by zoom keeps the line width constant on screen. For example,
						// zoom 2 gives a width of 0.2.
						g.setStroke(SolarCanvas.getStroke((float) (0.4D / zoom)));
						SolarCanvas.drawClippedLine(g, configBuffer1.getX(), configBuffer1.getY(),
							configBuffer2.getX(), configBuffer2.getY(), clip);
						g.setStroke(s);
					}
					else if (motionSegments != null)
					{
						g.setColor(faction.getFactionColours().getFadedColor());

						for (MotionSegment motionSegment : motionSegments)
						{
							motionSegment.drawMotionPlan(g, galacticTime, zoom, clip);
						}
					}
					else if (orbitingConfiguration != null)
					{
						g.setColor(faction.getFactionColours().getFadedColor());
						
						orbitingConfiguration.drawSelf(g, galacticTime, zoom, drawArea, clip);
					}
				}

				g.transform(getPositionalTransform(galacticTime));

				g.setColor(faction.getFactionColours().getRangeColor());
				g.fill(RANGE_SHAPE);
				
				float arrowWidth = (float) (6D / zoom);
				
				g.setStroke(SolarCanvas.getStroke((float) (0.8D / zoom)));
				g.setColor(faction.getFactionColours().getFadedColor());
				g.draw(RANGE_SHAPE);
				
				// A docked fleet draws only its range circle: no hull, heading or label. It
				// returns false, so it can never be hit.
				if (linkedPlanet != null) return false;

				int iconTopOffset = 0;
				AffineTransform t2 = g.getTransform();					
				g.transform(getShapeTransform(zoom));					
				
				Path2D.Double shape = fleetCapabilities.drawProperties.getShape();
				
				// A null designation is replaced with None and kept in the field.
				if (designation == null) designation = Designation.None;
				
				g.setColor(designation.getPrimaryColor());					
				g.fill(shape);
				
				// Player fleets are outlined in the designation's secondary colour. Other fleets
				// use the colour of their faction's attitude toward the player.
				if (faction.isPlayerFaction()) g.setColor(designation.getSecondaryColor());
				else g.setColor(faction.getPlayerAttitude().getPrimaryColor());
				
				g.setStroke(outlineStroke);
				g.draw(shape);

				// The hit test runs in the shape's rotated, scaled space, before t2 is restored.
				result = hitArea != null && g.hit(hitArea, shape, false);
				
				g.setTransform(t2);
	
				// The heading line shows only while the fleet is moving and not orbiting.
				if (speed > 0D && orbitingConfiguration == null)
				{
					// preserve old transform and draw heading path
					AffineTransform t3 = g.getTransform();
					g.transform(getPathTransform(zoom));
					g.setColor(Color.WHITE);
					g.setStroke(PATH_STROKE);
					g.draw(PATH);
					g.setTransform(t3);
				}

				// The label is not drawn here. Its full transform is queued in labels for later
				// drawing, and only its bounds are hit-tested.
				if (zoom >= displayNameZoomFactor)
				{
					AffineTransform labelTransform = getLabelTransform(zoom);

					AffineTransform finalTransform = (AffineTransform) g.getTransform().clone();
					finalTransform.concatenate(labelTransform);

					g.transform(labelTransform);

					Rectangle2D lbb = fontMetrics.getStringBounds(name, g);
					
					result |= hitArea != null && g.hit(hitArea, lbb, false);

					labels.add(new LabelProperties(finalTransform, faction.getFactionColours().getPrimaryColor(), name));
				}
			}
			finally
			{
				g.setStroke(s);
				g.setTransform(t);
			}
		}
		finally
		{
			lock.unlock();
		}
		
		return result;
	}
	
	/**
	 * Returns null when the fleet is not orbiting.
	 */
	public RecoverableOrbitingConfiguration getRecoverableOrbitingConfiguration()
	{
		final ReentrantLock lock = getLock();
		lock.lock();

		try
		{
			if (orbitingConfiguration == null) return null;
			return orbitingConfiguration.getRecoverableOrbitingConfiguration();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public Planet getLinkedPlanet()
	{
		return linkedPlanet;
	}
	
	public String getLinkedPlanetUID()
	{
		return linkedPlanet == null ? null : linkedPlanet.getUID();
	}
	
	/**
	 * Inhabitants and freight are restored first. If the saved system cannot be found, the method
	 * logs and returns, leaving constituents, motion and task unrestored. With no saved system,
	 * the fleet joins no model and the task recovers against a null model.
	 */
	public void recover(RecoveryYellowPages pages)
	{
		SolarModel targetModel = null;
		
		for (InhabitantModel inhabitantModel : inhabitants.values()) inhabitantModel.recover(context);
		
		freightStore.recover(pages);

		if (recoveredSystemUID != null)
		{
			targetModel = pages.getSolarModel(recoveredSystemUID);
			
			if (targetModel == null)
			{
				logger.info(getName() + ": could not find " + recoveredSystemUID);
				return;
			}
			else targetModel.addSolarObject(this);
			
			if (recoveredOrbitingConfiguration != null)
			{
				OrbitingConfiguration recoveredOrbitingConfiguration =
					this.recoveredOrbitingConfiguration.recover(targetModel);
				
				if (recoveredOrbitingConfiguration != null)
				{
					setOrbitingConfiguration(recoveredOrbitingConfiguration);
				}
			}
			
			if (recoveredLinkedPlanetUID != null)
			{
				SolarObject obj = targetModel.getByUID(recoveredLinkedPlanetUID);
				
				// The link is restored only if the UID resolves to a Planet, and the planet is
				// linked back to this fleet.
				if (obj != null && obj instanceof Planet)
				{
					linkedPlanet = (Planet) obj;
					linkedPlanet.setLinkedFleet(this);
				}
			}
		}
		
		// Every member has its fleet set before any member's recover() runs.
		for (FleetMember member : recoveredConstituents) member.recoverFleet(this);
		
		for (FleetMember member : recoveredConstituents)
		{
			member.recover();			
		}
		
		// Cleared so a repeated call cannot attach the same members twice.
		recoveredConstituents.clear();
		
		// recover fleet capabilities
		updateFleetCapabilities();
		
		// switch motion segments to recovered list
		
		if (recoveredMotionSegments != null) motionSegments = recoveredMotionSegments;
		
		// set task

		if (recoveredTask != null)
		{
			// The manual callback is the default. An AI faction controller's callback replaces it
			// for non-player factions, and a behaviour found from the task's UID overrides both.
			FleetTaskCallback callback = MANUAL_TASK_CALLBACK;
			
			if (faction != null && !faction.isPlayerFaction() && faction.getFactionController() != null) 
			{
				callback = faction.getFactionController().getTaskCallback(this, recoveredTask);
			}
			
			String behaviourUID = recoveredTask.getBehaviourUID();
			
			if (behaviourUID != null)
			{
				FleetTaskCallback callback1 = pages.getBehaviour(behaviourUID);
				
				if (callback1 != null) callback = callback1;
			}

			FleetTask task = recoveredTask.recover(this, context, targetModel, callback, pages, false);
			
			// Recovered base-building, station-building and landing tasks are discarded, which
			// leaves the fleet without a task.
			if (task != null && !(	task instanceof BuildBaseTask ||
									task instanceof BuildStationTask ||
									task instanceof PlanetaryLandingTask))
			{
				this.task = task;
				callback.recover(task);
			}
		}
		
		if (targetModel != null)
		{
			// Runs after the fleet has been added, so the fleet counts toward the system's primary
			// faction.
			targetModel.recalcPrimaryFaction();
		}
		
		freightStore.imageAlertListener(freightStoreAlertListener);
		
		Long spareTime, sparePercent;
		
		spareTime = getAIIntegerValue(147);
		sparePercent = getAIIntegerValue(148);
		
		if (spareTime != null && sparePercent != null)
		{
			// Re-arms a pending shortfall at its stored absolute time. A stored percentage of 25
			// gives a failure chance of 0.25.
			context.getTaskManager().scheduleAbsolute(new SparesShortfall((double) sparePercent / 100D), spareTime);
		}
	}
	
	public String[] getDescription(GameState gameState)
	{
		// In wizard mode, three lines are appended at three significant digits. For example,
		// 12.345 becomes "12.3 Threat" and 1234.5 becomes "1.23e+03 Threat".
		if (context.isWizardMode())
		{
			String[] description = new String[fleetCapabilities.description.length + 3];
			
			System.arraycopy(fleetCapabilities.description, 0, description, 0, fleetCapabilities.description.length);
			
			description[description.length - 3] = String.format("%.3g Threat",
				fleetCapabilities.threat);
			description[description.length - 2] = String.format("%.3g Mobile Threat",
				fleetCapabilities.mobileThreat);
			description[description.length - 1] = String.format("%.3g Maintenance",
				getMaintenanceSCU());
			
			return description;
		}
		else return fleetCapabilities.description;
	}
	
	public double getSEWRange()
	{
		return fleetCapabilities.sewRange;
	}
	
	protected AffineTransform getPathTransform(double zoom)
	{
		return AffineTransform.getScaleInstance(1D / zoom, 1D / zoom);
	}
	
	/**
	 * Scaling by 1/zoom keeps the hull the same size on screen, and it is rotated by the negated
	 * angle.
	 */
	protected AffineTransform getShapeTransform(double zoom)
	{
		AffineTransform result = AffineTransform.getRotateInstance(-getAngle());
		result.concatenate(AffineTransform.getScaleInstance(1D / zoom, 1D / zoom));
		return result;
	}
	
	protected AffineTransform getGalacticShapeTransform(double zoom)
	{
		return AffineTransform.getScaleInstance(1D / zoom, 1D / zoom);
	}
}
