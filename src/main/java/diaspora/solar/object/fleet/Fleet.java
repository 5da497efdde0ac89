package diaspora.solar.object.fleet;
import diaspora.agent.AgentLink;
import diaspora.agent.behaviour.Behaviour;
import diaspora.ai.ActiveAI;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightType;
import diaspora.freight.LuxuryStore;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.SolarSystem;
import diaspora.galactic.object.Volume;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.DeepSpaceJumpTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.JumpTask;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.SystemJumpTask;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.time.DiasporaClock;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener{
	
	/**
	 * Encapsulates state for expressing current munitions at fleet level.
	 */
	private static final class FleetMunitions{
		private final MunitionState nova;
		private final MunitionState antimatter;
		private final MunitionState complexNova;
		private final MunitionState collapsedAntimatter;
		private final MunitionState mirrorField;
		private final MunitionState ablativeArmour;
		FleetMunitions(){
			nova = new NovaMunitionState();
			antimatter = new AntimatterMunitionState();
			complexNova = new ComplexNovaMunitionState();
			collapsedAntimatter = new CollapsedAntimatterMunitionState();
			mirrorField = new MirrorFieldMunitionState();
			ablativeArmour = new AblativeArmourMunitionState();
		}
		
		/**
		 * Resets all the munition states.
		 */
		public void reset(){
			// All six states are reset together, so a fleet-level reset leaves no munition with
			// stale state.
			nova.reset();
			antimatter.reset();
			complexNova.reset();
			collapsedAntimatter.reset();
			mirrorField.reset();
			ablativeArmour.reset();
		}
	}
	
	/**
	 * Groups up a FactionAlert and member state information to determine if an alert to extreme conditions
	 * in the corresponding freight type should be generated
	 */
	private static final class FleetFreightAlert{
		private FactionAlert alert;
		private long lastBreachTimeMillans = 0L;
	}
	private static final Logger logger = Logger.getLogger(Fleet.class.getName());
	private static final boolean FIX_ORBITS = false;
	
	/* Flags */
	public static int FLAG_NoHostileAlert = 1;
	/**
	 * Each flag is a distinct power of two so they can be combined in flags with bitwise OR. For
	 * example, assimilating refugees and prisoners gives 2|8 = 10.
	 */
	public static int FLAG_AssimilateRefugees = 2;
	public static int FLAG_AssimilatePirates = 4;
	public static int FLAG_AssimilatePrisoners = 8;
	public static int FLAG_RestrictReproduction = 16;
	
	private static final Random        RANDOM = new Random(); 
	
	// Maximum inhabitant age
	public static final int            INHABITANT_MAX_AGE = 256;
	
	// Number of spares components for each SCU of material
	public static final int            SPARES_PER_SCU = 512*4;

	/**
	 * Converted from metres to pixels once, when the class loads.
	 */
	public static final double  RANGE = SolarScale.metresToPixels(1.7893201667376637E10);
	
	/**
	 * Every callback is a no-op and getBehaviour returns null, so a task using it reports to no
	 * behaviour.
	 */
	private static final FleetTaskCallback MANUAL_TASK_CALLBACK = new FleetTaskCallback(){

		public void taskInterrupted(FleetTask task) {
		}

		public void taskComplete(FleetTask task) {
		}

		public void taskFailed(FleetTask task) {
		}

		public Behaviour getBehaviour() {
			return null;
		}

		public void recover(FleetTask task) {
		}
		
	};
	
	private static final Stroke outlineStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	
	private static final int DRAW_DEPTH = 15;
	
	/**
	 * Evaluates to 32.
	 */
	private static final double MAGNIFY_FACTOR = 16 * 2;
	
	private static final Stroke PATH_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	
	/**
	 * A path marker running DRAW_DEPTH (15) pixels back along the negative x axis from the origin.
	 */
	private static final Line2D.Double PATH = new Line2D.Double(0.0D, 0.0D, -DRAW_DEPTH, 0.0D);
	
	/**
	 * Centred on the fleet's origin, with a diameter of 2 * RANGE.
	 */
	private static final Ellipse2D.Double RANGE_SHAPE = new Ellipse2D.Double(-RANGE, -RANGE, 2.0D * RANGE, 2.0D * RANGE);
	
	/**
	 * Position stored from the last position update.
	 */
	protected double lastX = 0.0D, lastY = 0.0D;

	/**
	 * The overall bearing and speed of the fleet.
	 */
	protected long                     lastTrendTime = 0L;
	protected double                   trendBearing = 0.0D, trendSpeed = 0.0D;
	
	/* Faction */
	protected Faction                  faction;
	
	/**
	 * Behaviour flags (see the FLAG_ constants).
	 */
	protected int flags;
	
	protected ToolAction orbitPrimaryAction;
	
	/* Ship Management */
	protected ToolAction solarCommandAction;
	
	protected ToolAction galacticCommandAction;
	
	protected ToolAction dockAction;
	
	/* Communication */
	protected ToolAction communicateAction;
	
	/* Combat */
	protected ToolAction interceptToolAction;
	
	/* General */
	protected ToolAction propertiesAction;
	
	protected ToolAction designationToolAction;
	
	protected ToolAction callInDeliveryToolAction;
	
	protected ToolAction callForCollectionToolAction;
	
	protected AgentLink agentLink;
	
	
	/* Motion */
	protected double speed;
	
	protected volatile LinkedList<MotionSegment> motionSegments = null;
	
	/* AI control */
	protected volatile FleetTask task = null;
	protected volatile FleetTask lastTask = null;
	protected volatile FleetTask suspendedTask = null;
	protected volatile OrbitingConfiguration orbitingConfiguration; 
	protected volatile Planet linkedPlanet;
	protected volatile ActiveAI activeAI = null;
	protected volatile int controlSN = -1;
	
	protected List<Fleet> interceptors = new LinkedList<Fleet>();
	protected Fleet intercepting = null;
	protected Point2D.Double interceptPoint = null;
	
	/* Motion / Tracking */
	protected double vx, vy;
	protected long positionTimeInMillans;
	protected final NavigationalConfiguration configBuffer1 = new NavigationalConfiguration();
	protected final NavigationalConfiguration configBuffer2 = new NavigationalConfiguration();
	
	/* Tasks */
	protected Designation designation = Designation.None;
	
	/**
	 * Context with which the active AI may chart progress.
	 */
	protected Map<Integer, String> aiStringContext = new TreeMap<Integer, String>();
	protected Map<Integer, Long> aiIntegerContext = new TreeMap<Integer, Long>();
	protected Map<Integer, Set<String>> aiStringSetContext = new TreeMap<Integer, Set<String>>();
	
	private FactionAlert intrusionAlert = null;
	//logistics status
	private FactionAlert replenishmentsAlert = null,
			 sparesAlert = null,
			 jumpDriveAlert = null;
	
	private long trackedDian = 0L; 
	
	/**
	 * This array maps all FleetFreightAlerts to their corresponding freight
	 * type. Follows the ordinal of their FreightType
	 */
	private FleetFreightAlert[] freightAlerts = new FleetFreightAlert[FreightType.values().length];

	private final FleetFilter INTERCEPT_FILTER = new FleetFilter(){
		public boolean accepts(Fleet f){
			// A fleet can be intercepted if it can move and is either in this fleet's solar model
			// or able to jump, so it could follow across systems.
			return f.isMobile()&&(f.getSolarModel()==Fleet.this.solarModel||f.isJumpCapable());
		}
	}; 
	private final FleetMunitions fleetMunitions = new FleetMunitions();
	
	/**
	 * Stores capabilities and other attributes
	 */
	private static final class FleetCapabilities{
		private boolean isMobile;
		private double acceleration;
		private long volume, mobileVolume;
		private String[] description;
		private FleetDrawProperties drawProperties;
		private long accommodation, recreation;
		private double jumpDriveRange;
		private double threat, mobileThreat;
		private double sewRange;
		private long maintenance;
		private boolean sovereign;
		private long mobileMaintenance;
		private boolean constructionSuspended;
		private boolean jumpDriveInoperative;
	}
	private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
	
	private final ArrayList<FleetListener> listeners = new ArrayList<FleetListener>();
	
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();
	
	
	
	private List<FleetMarketListener> marketListeners = new LinkedList<FleetMarketListener>();
	private List<FleetBehaviourTargetListener> behaviourTargetListeners = new LinkedList<FleetBehaviourTargetListener>();
	private List<FleetTaskListener> taskListeners = new LinkedList<FleetTaskListener>();
	
	private final FreightStore freightStore;
	protected FleetDescriptor descriptor;
	private FleetInfoGenerator infoGenerator;
	
	/* Recovery data */
	private final LinkedList<MotionSegment> recoveredMotionSegments;
	private final String recoveredSystemUID;
	private String recoveredLinkedPlanetUID;
	private final Collection<FleetMember> recoveredConstituents;
	private final RecoverableOrbitingConfiguration recoveredOrbitingConfiguration;
	private final RecoverableTask recoveredTask;
	
	private PlayerRouteConstraint routeConstraint;
	
	/* Volatile data accessed externally */
	private long totalInhabitants = 0L;
	private Map<Long, InhabitantModel> inhabitants = new TreeMap<Long, InhabitantModel>();
	private InhabitantLimits inhabitantLimits = InhabitantLimits.DEFAULT_LIMITS;
	
	
	private long replenishments;
	private long spares;
	
	private final LuxuryStore luxuryStore = new LuxuryStore();

	private long lastSparesTime = 0L;
	
	private int culturalFactor = 1;
	
	private long hullRepairRemainder = 0L;

	private final String[] newCommandDescription = new String[]{"[New task]"},
						   appendCommandDescription = new String[]{"[Append task]"};
	
	private SolarPointAction[] solarPointActions;
	private SolarObjectAction[] solarObjectActions;
	private GalacticPointAction[] galacticPointActions;
	private GalacticObjectAction[] galacticObjectActions;
	
	private final GalacticObjectAction galacticJumpIncapableAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump Incapable";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			// This is a label only, since act does nothing. It shows only for volumes other than
			// the current one, so the user sees why no jump is available.
			return fleetCapabilities.jumpDriveRange<=0&&(o instanceof Volume)&&solarModel.getVolume()!=o;
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){}
		
	};
	
	private final GalacticObjectAction galacticArterialJumpAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (arterial)";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			// Arterial jumps are offered only from one solar system to another. When appending
			// (bit 1 of flags set, with a current task), the origin is the target of the last
			// queued jump rather than the present position.
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof SolarSystem)){
				// bit 1 of flags: append to the current task chain
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							SolarModel sm = ((SystemJumpTask)ljt).getTarget();
							return sm.getVolume() instanceof SolarSystem&&sm.getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							// A chain whose last jump ends in deep space can never be extended by
							// an arterial jump.
							return false;
						}
							
					}
				}
				// With no queued jump, or without the append bit, the current volume must itself
				// be a solar system and differ from the target.
				return solarModel.getVolume() instanceof SolarSystem&&solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			// The cast relies on isValidTarget, which accepts only SolarSystem targets.
			SolarSystem ss = (SolarSystem)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						ArterialJumpTask ajt = getArterialJumpTask(sjt.getTarget(),ss.getSolarModel(),routeConstraint,null);
						if(ajt!=null){
							// A null task means no route was found; the chain is then left
							// unchanged and nothing is reported.
							task.appendChainedTask(ajt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						JumpTask jt = getGeneralJumpTask(djt.getTarget(),ss.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					//no last task, so use current position
					ArterialJumpTask ajt = getArterialJumpTask(solarModel,ss.getSolarModel(),routeConstraint,null);
					if(ajt!=null){
						task.appendChainedTask(ajt);
					}
				}
			}else{
				// Without the append bit, or with no current task, the jump is issued directly
				// instead of being chained.
				arterialJump(ss.getSolarModel());
			}
		}
		
	};
	
	private final GalacticObjectAction galacticTransfuseJumpAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (transfuse)";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof Volume)){
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							return ((SystemJumpTask)ljt).getTarget().getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							if(o instanceof DeepSpace){
								// Deep space targets are compared by key. Any volume that is not
								// deep space is accepted after a deep space jump.
								return !((DeepSpaceJumpTask)ljt).getTarget().equals(((DeepSpace)o).getKey());
							}
							return true;
						}
							
					}
				}
				return solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			// The cast relies on isValidTarget, which accepts only Volume targets.
			Volume v = (Volume)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getTransfuseJumpTask(sjt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						JumpTask jt = getTransfuseJumpTask(djt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getTransfuseJumpTask(solarModel,v.getSolarModel(),routeConstraint,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				transfuseJump(v.getSolarModel());
			}
		}
		
	};
	
	private final GalacticObjectAction galacticGeneralJumpToSystemAction = new GalacticObjectAction(){

		public String getName() {
			return "Jump (general)";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			if(fleetCapabilities.isMobile&&!(fleetCapabilities.jumpDriveRange<=0)&&(o instanceof Volume)){
				
				if(task!=null&&(flags&1)!=0){
					//chaining
					JumpTask ljt = task.getLastJumpTask();
					if(ljt!=null){
						if(ljt instanceof SystemJumpTask){
							return ((SystemJumpTask)ljt).getTarget().getVolume()!=o;
						}else if(ljt instanceof DeepSpaceJumpTask){
							// Any volume is accepted after a deep space jump, including deep space
							// itself.
							return true;
						}
							
					}
				}
				return solarModel.getVolume()!=o;
			}else{
				return false;
			}
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			Volume v = (Volume)o;
			
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getGeneralJumpTask(sjt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						JumpTask jt = getGeneralJumpTask(djt.getTarget(),v.getSolarModel(),routeConstraint,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getGeneralJumpTask(solarModel,v.getSolarModel(),routeConstraint,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				generalJump(v.getSolarModel());
			}
		}		
		
	};
	
	private final GalacticObjectAction galacticInterceptAction = new GalacticObjectAction(){

		public String getName() {
			return "Intercept";
		}

		public boolean isValidTarget(int flags, GalacticObject o) {
			// Intercept accepts no modifier flags, so it can never be appended to a task chain.
			if(flags!=0)return false;
			if(o==Fleet.this)return false;
			if(o instanceof Fleet){
				// Factions are compared by reference, so a fleet of the same faction is never a
				// valid intercept target.
				return ((Fleet)o).getFaction()!=faction;
			}else if(o instanceof Planet){
				Fleet f = ((Planet)o).getLinkedFleet();
				/* return false if the planet has no linked fleet, if
				 * the fleet is this one or
				 * if the fleet belongs to the same faction.
				 */
				return f!=null&&f!=Fleet.this&&f.getFaction()!=Fleet.this.faction;
			}
			return false;
		}

		public void act(Point2D.Double p, int flags, GalacticObject o, Object param, DiasporaClock time){
			Fleet f = null;
			if(o instanceof Fleet){
				f = (Fleet)o;
			}else if(o instanceof Planet){
				f = ((Planet)o).getLinkedFleet();
			}
			// This relies on isValidTarget having accepted o, which guarantees f is a non-null
			// fleet of another faction.
			intercept(f);
		}

		public List<Object> getParameters(int flags, GalacticObject o){ return null;}
		
	};
	
	private final GalacticPointAction galacticPointJumpIncapableAction = new GalacticPointAction(){

		public String getName() {
			return "Jump Incapable";
		}

		public boolean isValid() {
			// This is valid whenever jump range is zero or negative, whatever the mobility. An
			// immobile fleet with positive range gets neither this nor the transfuse point action.
			return fleetCapabilities.jumpDriveRange<=0.0D;
		}

		public void act(Point2D.Double p, int flags, DiasporaClock time) { }
		
	};
	
	private final GalacticPointAction galacticPointTransfuseJumpAction = new GalacticPointAction(){

		public String getName() {
			return "Jump (transfuse)";
		}

		public boolean isValid() {
			// Unlike the incapable action, this also requires the fleet to be mobile.
			return fleetCapabilities.isMobile&&fleetCapabilities.jumpDriveRange>0.0D;
		}

		public void act(Point2D.Double p, int flags, DiasporaClock time){
			if(task!=null&&(flags&1)!=0){
				JumpTask ljt = task.getLastJumpTask();
				if(ljt!=null){
					if(ljt instanceof SystemJumpTask){
						SystemJumpTask sjt = (SystemJumpTask)ljt;
						
						JumpTask jt = getTransfuseJumpTask(sjt.getTarget(),p,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}else if(ljt instanceof DeepSpaceJumpTask){
						DeepSpaceJumpTask djt = (DeepSpaceJumpTask)ljt;	
						
						// A deep space jump target is a key, not a model, so the model is looked
						// up in the galactic model before planning onward from it.
						JumpTask jt = getTransfuseJumpTask(context.getGalacticModel().peekDeepSpaceSolarModel(djt.getTarget()),p,null);
						if(jt!=null){
							task.appendChainedTask(jt);
						}
					}
				}else{
					JumpTask jt = getTransfuseJumpTask(solarModel,p,null);
					if(jt!=null){
						task.appendChainedTask(jt);
					}
				}
			}else{
				transfuseJump(p);
			}
		}
		
	};
}
