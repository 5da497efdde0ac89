package diaspora.storyline.classic.factions.empire;

import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds the fixed catalogue of Empire hull designs for one faction. Each design is created once
 * in the constructor, exposed as a public final field, and also gathered into one set.
 */
public class EmpireShipDesignFactory
{
	private static final FleetMemberNameFactory	MEMBER_NAME_FACTORY = new EmpireFleetMemberNameFactory();
	private final Faction						faction;
	/**
	 * TreeSet keeps the designs in the order MobileHullDesign's own comparison gives, not the
	 * order they are added below, so anything iterating getShipDesigns sees that sorted order. Two
	 * designs that compare as equal collapse into one entry without any error.
	 */
	private final Set<MobileHullDesign>			shipDesigns = new TreeSet<>();

	public final MobileHullDesign ISL_MARKSMAN;
	public final MobileHullDesign IPL_UPHOLDER;

	public final MobileHullDesign IGL_HALBERD;
	public final MobileHullDesign IGL_HAVOC;
	public final MobileHullDesign IGL_HERALD;
	public final MobileHullDesign IGA_ESCAPADE;
	public final MobileHullDesign IGA_ENDEAVOUR;
	public final MobileHullDesign XGA_VENTURE;
	public final MobileHullDesign IGL_HURRICANE;
	public final MobileHullDesign IGL_HUNTER;

	public final MobileHullDesign IFA_GAUNTLET;
	public final MobileHullDesign IFA_GLADIATOR;
	public final MobileHullDesign IFX_DISPATCH;
	public final MobileHullDesign IFX_DECADE;
	public final MobileHullDesign IFL_CRESCENT;
	public final MobileHullDesign IFL_CONFLICT;
	public final MobileHullDesign XFA_SWORD;
	public final MobileHullDesign IFA_GALLANT;
	public final MobileHullDesign IFA_GLORY;
	public final MobileHullDesign IFX_DEFIANCE;
	public final MobileHullDesign IFX_DEVASTATION;
	public final MobileHullDesign IFL_CONQUEST;
	public final MobileHullDesign IFL_CHIEFTAIN;
	public final MobileHullDesign XFA_TRIUMPH;

	public final MobileHullDesign IDA_PATHFINDER;
	public final MobileHullDesign IDA_PALADIN;
	public final MobileHullDesign IDX_RAPID;
	public final MobileHullDesign IDX_RANGER;
	public final MobileHullDesign IDL_FENCER;
	public final MobileHullDesign IDL_FIERCE;
	public final MobileHullDesign IDA_PRUDENT;
	public final MobileHullDesign IDA_PATRIOT;
	public final MobileHullDesign IDX_REPULSE;
	public final MobileHullDesign IDX_ROBUST;
	public final MobileHullDesign IDL_FERVENT;
	public final MobileHullDesign IDL_FEARLESS;
	public final MobileHullDesign IDA_POWERFUL;
	public final MobileHullDesign IDA_PROTECTOR;
	public final MobileHullDesign IDX_RESOLUTE;
	public final MobileHullDesign IDX_REGENT;
	public final MobileHullDesign IDL_FORMIDABLE;
	public final MobileHullDesign IDL_FURIOUS;

	public final MobileHullDesign ICA_TORRENT;
	public final MobileHullDesign ICA_TEMPEST;
	public final MobileHullDesign ICX_AFFRAY;
	public final MobileHullDesign ICX_AGGRESSOR;
	public final MobileHullDesign ICL_STALKER;
	public final MobileHullDesign ICL_SABRE;
	public final MobileHullDesign ICA_TORNADO;
	public final MobileHullDesign ICA_THUNDERER;
	public final MobileHullDesign ICX_AVENGER;
	public final MobileHullDesign ICX_ASSAULT;
	public final MobileHullDesign ICL_SCEPTRE;
	public final MobileHullDesign ICL_SCIMITAR;
	public final MobileHullDesign ICA_TURBULENT;
	public final MobileHullDesign ICA_TEMPLAR;
	public final MobileHullDesign ICX_ASSURANCE;
	public final MobileHullDesign ICX_ADAMANT;
	public final MobileHullDesign ICL_STORM;
	public final MobileHullDesign ICL_SENTINEL;
	public final MobileHullDesign ICA_TENACIOUS;
	public final MobileHullDesign ICA_TORMENTOR;
	public final MobileHullDesign ICX_ARROGANT;
	public final MobileHullDesign ICX_ASCENSION;
	public final MobileHullDesign ICL_STAUNCH;
	public final MobileHullDesign ICL_STOIC;

	public final MobileHullDesign IBB_VENDETTA;
	public final MobileHullDesign IBX_INTEGRITY;
	public final MobileHullDesign IBB_VINDICTIVE;
	public final MobileHullDesign IBX_INDIGNANT;
	public final MobileHullDesign IBL_DEFENCE;
	public final MobileHullDesign IBB_VALOROUS;
	public final MobileHullDesign IBX_IMPERIAL;
	public final MobileHullDesign IBB_VALIANT;
	public final MobileHullDesign IBX_IMPLACABLE;
	public final MobileHullDesign IBL_DISRUPTOR;
	public final MobileHullDesign IBB_VICTORY;
	public final MobileHullDesign IBX_INDOMITABLE;
	public final MobileHullDesign IBB_VANQUISHER;
	public final MobileHullDesign IBX_IRRESISTABLE;
	public final MobileHullDesign IBL_DIRECTOR;
	public final MobileHullDesign IBB_VENERABLE;
	public final MobileHullDesign IBB_VENGEANCE;

	public final MobileHullDesign IBA_EXECUTOR;

	public final MobileHullDesign CEV_TYPE_I;
	public final MobileHullDesign CEV_TYPE_II;
	public final MobileHullDesign CEV_TYPE_III;
	public final MobileHullDesign XEV_TYPE_II;

	public final MobileHullDesign CTV_TYPE_I;
	public final MobileHullDesign CTV_TYPE_II;
	public final MobileHullDesign CTV_TYPE_III;
	public final MobileHullDesign XTV_TYPE_II;

	public final MobileHullDesign CPV_SHUTTLE;
	public final MobileHullDesign CPV_FERRY;
	public final MobileHullDesign CPV_LINER;
	public final MobileHullDesign XPV_FERRY;

	public final MobileHullDesign CFR_REFINERY;
	public final MobileHullDesign CFB_FABRICATOR;
	public final MobileHullDesign XFR_REFINERY;
	public final MobileHullDesign XFB_FABRICATOR;

	/**
	 * Package-private, unlike the hull designs, so only classes in this package can read the seed
	 * fleets.
	 */
	final FleetDesign FLEET_SEED_FILAMENT;
	final FleetDesign FLEET_SEED_BELT;
	final FleetDesign FLEET_SEED_PLANET;
	final FleetDesign FLEET_SEED_SATELLITE;
	final FleetDesign FLEET_SEED_NAVALBASE;
	final FleetDesign FLEET_SEED_OUTPOST;

	public EmpireShipDesignFactory(Faction _faction)
	{
		faction = _faction;
		// Each create method reads the faction field, so faction must be assigned before this
		// line. A create method that read another design field would see null for any field
		// assigned below its own line, because Java final fields stay unset until their assignment
		// runs.
		ISL_MARKSMAN = createISLMarksman();
		IPL_UPHOLDER = createIPLUpholder();
		IGL_HALBERD = createIGLHalberd();
		IGL_HAVOC = createIGLHavoc();
		IGL_HERALD = createIGLHerald();
		IGA_ESCAPADE = createIGAEscapade();
		IGA_ENDEAVOUR = createIGAEndeavour();
		XGA_VENTURE = createXGAVenture();
		IGL_HURRICANE = createIGLHurricane();
		IGL_HUNTER = createIGLHunter();
		IFA_GAUNTLET = createIFAGauntlet();
		IFA_GLADIATOR = createIFAGladiator();
		IFX_DISPATCH = createIFXDispatch();
		IFX_DECADE = createIFXDecade();
		IFL_CRESCENT = createIFLCrescent();
		IFL_CONFLICT = createIFLConflict();
		XFA_SWORD = createXFASword();
		IFA_GALLANT = createIFAGallant();
		IFA_GLORY = createIFAGlory();
		IFX_DEFIANCE = createIFXDefiance();
		IFX_DEVASTATION = createIFXDevastation();
		IFL_CONQUEST = createIFLConquest();
		IFL_CHIEFTAIN = createIFLChieftain();
		XFA_TRIUMPH = createXFATriumph();
		IDA_PATHFINDER = createIDAPathfinder();
		IDA_PALADIN = createIDAPaladin();
		IDX_RAPID = createIDXRapid();
		IDX_RANGER = createIDXRanger();
		IDL_FENCER = createIDLFencer();
		IDL_FIERCE = createIDLFierce();
		IDA_PRUDENT = createIDAPrudent();
		IDA_PATRIOT = createIDAPatriot();
		IDX_REPULSE = createIDXRepulse();
		IDX_ROBUST = createIDXRobust();
		IDL_FERVENT = createIDLFervent();
		IDL_FEARLESS = createIDLFearless();
		IDA_POWERFUL = createIDAPowerful();
		IDA_PROTECTOR = createIDAProtector();
		IDX_RESOLUTE = createIDXResolute();
		IDX_REGENT = createIDXRegent();
		IDL_FORMIDABLE = createIDLFormidable();
		IDL_FURIOUS = createIDLFurious();
		ICA_TORRENT = createICATorrent();
		ICA_TEMPEST = createICATempest();
		ICX_AFFRAY = createICXAffray();
		ICX_AGGRESSOR = createICXAggressor();
		ICL_STALKER = createICLStalker();
		ICL_SABRE = createICLSabre();
		ICA_TORNADO = createICATornado();
		ICA_THUNDERER = createICAThunderer();
		ICX_AVENGER = createICXAvenger();
		ICX_ASSAULT = createICXAssault();
		ICL_SCEPTRE = createICLSceptre();
		ICL_SCIMITAR = createICLScimitar();
		ICA_TURBULENT = createICATurbulent();
		ICA_TEMPLAR = createICATemplar();
		ICX_ASSURANCE = createICXAssurance();
		ICX_ADAMANT = createICXAdamant();
		ICL_STORM = createICLStorm();
		ICL_SENTINEL = createICLSentinel();
		ICA_TENACIOUS = createICATenacious();
		ICA_TORMENTOR = createICATormentor();
		ICX_ARROGANT = createICXArrogant();
		ICX_ASCENSION = createICXAscension();
		ICL_STAUNCH = createICLStaunch();
		ICL_STOIC = createICLStoic();
		IBB_VENDETTA = createIBBVendetta();
		IBX_INTEGRITY = createIBXIntegrity();
		IBB_VINDICTIVE = createIBBVindictive();
		IBX_INDIGNANT = createIBXIndignant();
		IBL_DEFENCE = createIBLDefence();
		IBB_VALOROUS = createIBBValorous();
		IBX_IMPERIAL = createIBXImperial();
		IBB_VALIANT = createIBBValiant();
		IBX_IMPLACABLE = createIBXImplacable();
		IBL_DISRUPTOR = createIBLDisruptor();
		IBB_VICTORY = createIBBVictory();
		IBX_INDOMITABLE = createIBXIndomitable();
		IBB_VANQUISHER = createIBBVanquisher();
		IBX_IRRESISTABLE = createIBXIrresistable();
		IBL_DIRECTOR = createIBLDirector();
		IBB_VENERABLE = createIBBVenerable();
		IBB_VENGEANCE = createIBBVengeance();
		IBA_EXECUTOR = createIBAExecutor();
		CEV_TYPE_I = createCEVTypeI();
		CEV_TYPE_II = createCEVTypeII();
		CEV_TYPE_III = createCEVTypeIII();
		XEV_TYPE_II = createXEVTypeII();
		CTV_TYPE_I = createCTVTypeI();
		CTV_TYPE_II = createCTVTypeII();
		CTV_TYPE_III = createCTVTypeIII();
		XTV_TYPE_II = createXTVTypeII();
		CPV_SHUTTLE = createCPVShuttle();
		CPV_FERRY = createCPVFerry();
		CPV_LINER = createCPVLiner();
		XPV_FERRY = createXPVFerry();
		CFR_REFINERY = createCFRMobileRefinery();
		CFB_FABRICATOR = createCFBMobileFabricator();
		XFR_REFINERY = createXFRMobileRefinery();
		XFB_FABRICATOR = createXFBMobileFabricator();
		// Adding starts only after every design exists. The add order does not need to match the
		// creation order, as with HERALD and HAVOC here, because the set sorts them anyway. A new
		// design field needs both a create call above and an add here, or it will be missing from
		// getShipDesigns and never receive the name factory.
		shipDesigns.add(ISL_MARKSMAN);
		shipDesigns.add(IPL_UPHOLDER);
		shipDesigns.add(IGL_HALBERD);
		shipDesigns.add(IGL_HERALD);
		shipDesigns.add(IGL_HAVOC);
		shipDesigns.add(IGA_ESCAPADE);
		shipDesigns.add(IGA_ENDEAVOUR);
		shipDesigns.add(XGA_VENTURE);
		shipDesigns.add(IGL_HUNTER);
		shipDesigns.add(IGL_HURRICANE);
		shipDesigns.add(IFA_GAUNTLET);
		shipDesigns.add(IFA_GLADIATOR);
		shipDesigns.add(IFX_DISPATCH);
		shipDesigns.add(IFX_DECADE);
		shipDesigns.add(IFL_CRESCENT);
		shipDesigns.add(IFL_CONFLICT);
		shipDesigns.add(XFA_SWORD);
		shipDesigns.add(IFA_GALLANT);
		shipDesigns.add(IFA_GLORY);
		shipDesigns.add(IFX_DEFIANCE);
		shipDesigns.add(IFX_DEVASTATION);
		shipDesigns.add(IFL_CONQUEST);
		shipDesigns.add(IFL_CHIEFTAIN);
		shipDesigns.add(XFA_TRIUMPH);
		shipDesigns.add(IDA_PATHFINDER);
		shipDesigns.add(IDA_PALADIN);
		shipDesigns.add(IDX_RAPID);
		shipDesigns.add(IDX_RANGER);
		shipDesigns.add(IDL_FENCER);
		shipDesigns.add(IDL_FIERCE);
		shipDesigns.add(IDA_PRUDENT);
		shipDesigns.add(IDA_PATRIOT);
		shipDesigns.add(IDX_REPULSE);
		shipDesigns.add(IDX_ROBUST);
		shipDesigns.add(IDL_FERVENT);
		shipDesigns.add(IDL_FEARLESS);
		shipDesigns.add(IDA_POWERFUL);
		shipDesigns.add(IDA_PROTECTOR);
		shipDesigns.add(IDX_RESOLUTE);
		shipDesigns.add(IDX_REGENT);
		shipDesigns.add(IDL_FORMIDABLE);
		shipDesigns.add(IDL_FURIOUS);
		shipDesigns.add(ICA_TORRENT);
		shipDesigns.add(ICA_TEMPEST);
		shipDesigns.add(ICX_AFFRAY);
		shipDesigns.add(ICX_AGGRESSOR);
		shipDesigns.add(ICL_STALKER);
		shipDesigns.add(ICL_SABRE);
		shipDesigns.add(ICA_TORNADO);
		shipDesigns.add(ICA_THUNDERER);
		shipDesigns.add(ICX_AVENGER);
		shipDesigns.add(ICX_ASSAULT);
		shipDesigns.add(ICL_SCEPTRE);
		shipDesigns.add(ICL_SCIMITAR);
		shipDesigns.add(ICA_TURBULENT);
		shipDesigns.add(ICA_TEMPLAR);
		shipDesigns.add(ICX_ASSURANCE);
		shipDesigns.add(ICX_ADAMANT);
		shipDesigns.add(ICL_STORM);
		shipDesigns.add(ICL_SENTINEL);
		shipDesigns.add(ICA_TENACIOUS);
		shipDesigns.add(ICA_TORMENTOR);
		shipDesigns.add(ICX_ARROGANT);
		shipDesigns.add(ICX_ASCENSION);
		shipDesigns.add(ICL_STAUNCH);
		shipDesigns.add(ICL_STOIC);
		shipDesigns.add(IBB_VENDETTA);
		shipDesigns.add(IBX_INTEGRITY);
		shipDesigns.add(IBB_VINDICTIVE);
		shipDesigns.add(IBX_INDIGNANT);
		shipDesigns.add(IBL_DEFENCE);
		shipDesigns.add(IBB_VALOROUS);
		shipDesigns.add(IBX_IMPERIAL);
		shipDesigns.add(IBB_VALIANT);
		shipDesigns.add(IBX_IMPLACABLE);
		shipDesigns.add(IBL_DISRUPTOR);
		shipDesigns.add(IBB_VICTORY);
		shipDesigns.add(IBX_INDOMITABLE);
		shipDesigns.add(IBB_VANQUISHER);
		shipDesigns.add(IBX_IRRESISTABLE);
		shipDesigns.add(IBL_DIRECTOR);
		shipDesigns.add(IBB_VENERABLE);
		shipDesigns.add(IBB_VENGEANCE);
		shipDesigns.add(IBA_EXECUTOR);
		shipDesigns.add(CEV_TYPE_I);
		shipDesigns.add(CEV_TYPE_II);
		shipDesigns.add(CEV_TYPE_III);
		shipDesigns.add(XEV_TYPE_II);
		shipDesigns.add(CTV_TYPE_I);
		shipDesigns.add(CTV_TYPE_II);
		shipDesigns.add(CTV_TYPE_III);
		shipDesigns.add(XTV_TYPE_II);
		shipDesigns.add(CPV_SHUTTLE);
		shipDesigns.add(CPV_FERRY);
		shipDesigns.add(CPV_LINER);
		shipDesigns.add(XPV_FERRY);
		shipDesigns.add(CFR_REFINERY);
		shipDesigns.add(CFB_FABRICATOR);
		shipDesigns.add(XFR_REFINERY);
		shipDesigns.add(XFB_FABRICATOR);
		// Every design in the set gets the same static name factory instance, and that instance is
		// shared with every other EmpireShipDesignFactory as well. A design left out of the set is
		// not touched by this loop.
		for (MobileHullDesign msd : shipDesigns)
		{
			msd.setNameFactory(MEMBER_NAME_FACTORY);
		}
		// The seed fleet designs are built last, after all design fields are assigned and have
		// their name factory, so any design they use is complete by then.
		FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();
		FLEET_SEED_BELT = createBeltSeedFleetDesign();
		FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
		FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();
		FLEET_SEED_NAVALBASE = createNavalBaseSeedFleetDesign();
		FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();
	}

	/**
	 * Returns the field itself, not a copy, so adding to or removing from the result changes this
	 * factory's set.
	 */
	public Set<MobileHullDesign> getShipDesigns()
	{
		return shipDesigns;
	}

	/**
	 * Small military hull with one accommodation module and no cargo, dock, shipyard or recreation
	 * modules. It has six equipment entries and two hardpoints.
	 */
	private MobileHullDesign createISLMarksman()
	{
		InstallationDesign interior = new InstallationDesign();
		interior.setCargoModules(0);
		interior.setDockModules(0);
		interior.setShipyardModules(0);
		interior.setAccommodationModules(1);
		interior.setRecreationModules(0);
		// A fresh list on each call, so this factory never hands the same list object to two
		// designs.
		List<EquipmentDesign> list = new LinkedList<EquipmentDesign>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 15));
		list.add(new EquipmentDesign(EquipmentType.Armour, 5));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 6));
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 2));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 1));
		interior.setEquipmentDesigns(list);
		MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 14, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 14, 1)));
		// The prefix and name strings match the field name, so ISL_MARKSMAN gets "ISL" and
		// "Marksman". Keep them in step when renaming.
		MobileHullDesign disign = new MobileHullDesign(faction, "empire/Marksman", "ISL", "Marksman", interior, hardpoints, EmpireGroupStaticData.attributes);
		// Designation is set after construction rather than passed in, and it is the last step
		// before the design is returned.
		disign.setDesignation(Designation.Military);
		return disign;
	}

	/**
	 * Same layout as the Marksman with larger amounts. For example, WarpDrive is 120 against 15
	 * and Armour 40 against 5, eight times each. An AntiMatter emplacement takes the place of
	 * ElectroMagnetic.
	 */
	private MobileHullDesign createIPLUpholder()
	{
		InstallationDesign interior = new InstallationDesign();
		interior.setCargoModules(0);
		interior.setDockModules(0);
		interior.setShipyardModules(0);
		interior.setAccommodationModules(1);
		interior.setRecreationModules(0);
		List<EquipmentDesign> list = new LinkedList<EquipmentDesign>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 120));
		list.add(new EquipmentDesign(EquipmentType.Armour, 40));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 50));
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 20));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 10));
		interior.setEquipmentDesigns(list);
		MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 31, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));
		MobileHullDesign disign = new MobileHullDesign(faction, "empire/Upholder", "IPL", "Upholder", interior, hardpoints, EmpireGroupStaticData.attributes);
		disign.setDesignation(Designation.Military);
		return disign;
	}

}
