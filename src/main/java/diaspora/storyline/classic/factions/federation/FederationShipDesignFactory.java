/*
 * Creates the federation faction's fixed set of hull designs and the seed fleets built from them.
 * The constructor calls one private create method per design. Each create method fills an
 * InstallationDesign with module counts, equipment and sometimes factories, pairs it with a
 * MountingList of hardpoints, and wraps both in a MobileHullDesign tagged with a Designation.
 * Results go into public final fields and a sorted set, every design in that set then gets the
 * shared name factory, and the seed fleets come last. The faction must be stored first because the
 * create methods read it, and the fleets need the finished hull fields.
 */
package diaspora.storyline.classic.factions.federation;

import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds each design twice over: as a named final field for direct lookup and as a member of the
 * set returned by getShipDesigns, both referring to the same objects. No method here reassigns or
 * alters the designs after the constructor finishes, though callers can modify the returned set
 * itself.
 */
public class FederationShipDesignFactory
{
    /**
     * A single static instance is handed to every design of every FederationShipDesignFactory, so
     * whatever state it keeps is shared between factories built for different factions.
     */
    private final static FleetMemberNameFactory MEMBER_NAME_FACTORY = new FederationFleetMemberNameFactory();

    /**
     * Passed as the first constructor argument of every MobileHullDesign made here; the create
     * methods read this field, so it has to be assigned before the first of them runs.
     */
    private final Faction faction;
    /**
     * A TreeSet with no comparator, so MobileHullDesign must be Comparable. Iteration follows
     * compareTo rather than insertion order. A design that compares equal to one already present
     * is not added, which would leave it absent from getShipDesigns and without the name factory.
     */
    private final Set<MobileHullDesign> shipDesigns = new TreeSet<MobileHullDesign>();

    // Ground forces
    // -------------
    public final MobileHullDesign URL_MESON;

    // Planetary Units
    // ---------------
    public final MobileHullDesign UPL_ALERT;

    // Ground and Planetary Units
    // --------------------------
    public final MobileHullDesign UGA_ARCHER;
    /**
     * Asperity shares Archer's module counts and hardpoints but has no JumpDrive entry; exactly
     * the designs whose class code ends in L, from URL_MESON up to UBL_DREADNAUGHT, lack a
     * JumpDrive, and every other design lists one.
     */
    public final MobileHullDesign UGL_ASPERITY;

    // Frigates and Armed Freighter
    // ----------------------------
    public final MobileHullDesign UFA_DEFIANT;
    /**
     * Demon repeats Defiant's installation and equipment line for line and differs only in
     * carrying two single weapon hardpoints at 150 instead of three paired ones at 50.
     */
    public final MobileHullDesign UFA_DEMON;
    /**
     * Endeavour is one of six X-prefixed designs, with XDS_ASSIDUOUS, XCS_PROVIDENCE,
     * XRV_DIVIDEND, XID_PROSPERITY and XGT_DUSK; those six are the only designs given an export
     * price, and none of them appears in any seed fleet.
     */
    public final MobileHullDesign XFA_ENDEAVOUR;

    // Destroyers
    // ----------
    public final MobileHullDesign UDA_HOTSPUR;
    /**
     * Astute and Hotspur share installation and equipment exactly and differ only in hardpoints, a
     * pattern repeated by most of the pairs below.
     */
    public final MobileHullDesign UDA_ASTUTE;

    /**
     * Justice and Revenge reuse the Hotspur and Astute hardpoint layouts respectively on a smaller
     * installation with 290 cargo modules and 20 each of accommodation and recreation.
     */
    public final MobileHullDesign UDS_JUSTICE;
    public final MobileHullDesign UDS_REVENGE;

    /**
     * Renown and Vigilant have the same installation and no JumpDrive; they differ only in
     * hardpoints.
     */
    public final MobileHullDesign UDL_RENOWN;
    public final MobileHullDesign UDL_VIGILANT;

    public final MobileHullDesign UDA_DILIGENT;
    public final MobileHullDesign UDA_ARDENT;

    public final MobileHullDesign UDS_INDEFATIGABLE;
    public final MobileHullDesign UDS_INSCRUTABLE;

    public final MobileHullDesign UDL_AVENGER;
    public final MobileHullDesign UDL_REDOUBT;

    /**
     * Assiduous is created and stored after UDL_REDOUBT in the constructor, although its create
     * method sits between those of Indefatigable and Inscrutable; neither position changes its
     * place in the sorted set.
     */
    public final MobileHullDesign XDS_ASSIDUOUS;

    // Cruisers
    // --------
    public final MobileHullDesign UCA_DESPATCH;
    public final MobileHullDesign UCA_MANDATE;

    public final MobileHullDesign UCS_DAUNTLESS;
    public final MobileHullDesign UCS_TIRELESS;

    public final MobileHullDesign UCL_CONCORD;
    public final MobileHullDesign UCL_DEFENDER;

    public final MobileHullDesign XCS_PROVIDENCE;

    public final MobileHullDesign UCA_CONSTELLATION;
    public final MobileHullDesign UCA_CHALLENGER;

    public final MobileHullDesign UCS_ESPERANCE;
    public final MobileHullDesign UCS_AUDACIOUS;

    public final MobileHullDesign UCL_COURAGEOUS;
    public final MobileHullDesign UCL_BULWARK;

    // Battleships
    // -----------
    public final MobileHullDesign UBB_CONQUEROR;
    /**
     * Battleship groups come in threes or pairs whose members share cargo, accommodation and
     * recreation counts, except that Constitution differs from Ambassador and Crusader in cargo
     * and recreation.
     */
    public final MobileHullDesign UBS_INTREPID;
    public final MobileHullDesign UBL_ILLUSTRIOUS;

    public final MobileHullDesign UBB_AMBASSADOR;
    public final MobileHullDesign UBS_CRUSADER;
    public final MobileHullDesign UBL_CONSTITUTION;

    public final MobileHullDesign UBB_NEBULA;
    public final MobileHullDesign UBS_GALAXY;

    /**
     * The three Horizon fields all use the display name "Horizon" and differ by class code and by
     * key (federation/horizon, horizon-s, horizon-l); the Sovereign and Dreadnaught triples follow
     * the same scheme.
     */
    public final MobileHullDesign UBA_HORIZON;
    public final MobileHullDesign UBS_HORIZON;
    public final MobileHullDesign UBL_HORIZON;

    public final MobileHullDesign UBA_SOVEREIGN;
    public final MobileHullDesign UBS_SOVEREIGN;
    public final MobileHullDesign UBL_SOVEREIGN;
    
    /**
     * The Dreadnaught triple has the largest military installation here: 10000 cargo, 2000
     * accommodation and 1800 recreation modules for each of its three designs.
     */
    public final MobileHullDesign UBA_DREADNAUGHT;
    public final MobileHullDesign UBS_DREADNAUGHT;
    public final MobileHullDesign UBL_DREADNAUGHT;

    // Utility
    // -------
    public final MobileHullDesign MRV_PRIZE;
    /**
     * The MRV and XRV designs carry Extraction and Refinery factories and are tagged Extraction;
     * both MRV designs appear four times in the filament and belt seed fleets.
     */
    public final MobileHullDesign MRV_RESOURCE;
    public final MobileHullDesign XRV_DIVIDEND;

    /**
     * Fortune and Prosperity hold the same 56-entry factory list and are tagged Manufacturing;
     * Fortune is the one used in seed fleets.
     */
    public final MobileHullDesign MID_FORTUNE;
    public final MobileHullDesign XID_PROSPERITY;

    public final MobileHullDesign MGT_DISCOVERY;
    public final MobileHullDesign MGT_ECLIPSE;
    public final MobileHullDesign MGT_EXPRESS;
    /**
     * The MGT and XGT transports carry a single Warp hardpoint and no Armour or EPM equipment, and
     * are tagged General.
     */
    public final MobileHullDesign XGT_DUSK;

    public final MobileHullDesign MCY_LIBERTY;

    // Seed Fleets
    // -----------
    final FleetDesign FLEET_SEED_FILAMENT;
    /**
     * The seed-fleet fields have package access, unlike the public hull fields, and each is built
     * from the hull fields after the name factory has been assigned.
     */
    final FleetDesign FLEET_SEED_BELT;
    final FleetDesign FLEET_SEED_PLANET;
    final FleetDesign FLEET_SEED_SATELLITE;
    final FleetDesign FLEET_SEED_STARBASE;
    final FleetDesign FLEET_SEED_OUTPOST;

    /**
     * Fills every design field, registers each design in the set, assigns the shared name factory
     * and finally builds the six seed fleets. Each design is created once per factory instance, so
     * two factories for the same faction hold distinct design objects.
     */
    public FederationShipDesignFactory(final Faction faction)
    {
        // Must stay first: the create methods below read this.faction, and Java lets a method
        // called from a constructor see a final field before its assignment, so moving this line
        // later would hand each design null.
        this.faction = faction;

        // None of the create methods reads another design field, so their order among themselves
        // is free; only the faction assignment before them and the fleet methods after them depend
        // on position.
        this.URL_MESON = createURLMeson();

        this.UPL_ALERT = createUPLAlert();

        this.UGA_ARCHER = createUGAArcher();
        this.UGL_ASPERITY = createUGLAsperity();

        this.UFA_DEFIANT = createUFADefiant();
        this.UFA_DEMON = createUFADemon();
        this.XFA_ENDEAVOUR = createXFAEndeavour();

        this.UDA_HOTSPUR = createUDAHotspur();
        this.UDA_ASTUTE = createUDAAstute();

        this.UDS_JUSTICE = createUDSJustice();
        this.UDS_REVENGE = createUDSRevenge();

        this.UDL_RENOWN = createUDLRenown();
        this.UDL_VIGILANT = createUDLVigilant();

        this.UDA_DILIGENT = createUDADiligent();
        this.UDA_ARDENT = createUDAArdent();

        this.UDS_INDEFATIGABLE = createUDSIndefatigable();
        this.UDS_INSCRUTABLE = createUDSInscrutable();

        this.UDL_AVENGER = createUDLAvenger();
        this.UDL_REDOUBT = createUDLRedoubt(); 

        this.XDS_ASSIDUOUS = createXDSAssiduous();

        this.UCA_DESPATCH = createUCADespatch();
        this.UCA_MANDATE = createUCAMandate();

        this.UCS_DAUNTLESS = createUCSDauntless();
        this.UCS_TIRELESS = createUCSTireless(); 

        this.UCL_CONCORD = createUCLConcord();
        this.UCL_DEFENDER = createUCLDefender();

        this.XCS_PROVIDENCE = createXCSProvidence(); 

        this.UCA_CONSTELLATION = createUCAConstellation();
        this.UCA_CHALLENGER = createUCAChallenger();

        this.UCS_ESPERANCE = createUCSEsperance();
        this.UCS_AUDACIOUS = createUCSAudacious();

        this.UCL_COURAGEOUS = createUCLCourageous();
        this.UCL_BULWARK = createUCLBulwark();

        this.UBB_CONQUEROR = createUBBConqueror();
        this.UBS_INTREPID = createUBSIntrepid();
        this.UBL_ILLUSTRIOUS = createUBLIllustrious();

        this.UBB_AMBASSADOR = createUBBAmbassador();
        this.UBS_CRUSADER = createUBSCrusader();
        this.UBL_CONSTITUTION = createUBLConstitution();

        this.UBB_NEBULA = createUBBNebula();
        this.UBS_GALAXY = createUBSGalaxy(); 

        this.UBA_HORIZON = createUBAHorizon(); 
        this.UBS_HORIZON = createUBSHorizon(); 
        this.UBL_HORIZON = createUBLHorizon(); 

        this.UBA_SOVEREIGN = createUBASovereign();
        this.UBS_SOVEREIGN = createUBSSovereign(); 
        this.UBL_SOVEREIGN = createUBLSovereign(); 

        this.UBA_DREADNAUGHT = createUBADreadnaught(); 
        this.UBS_DREADNAUGHT = createUBSDreadnaught(); 
        this.UBL_DREADNAUGHT = createUBLDreadnaught(); 

        this.MRV_PRIZE = createMRVPrize();
        this.MRV_RESOURCE = createMRVResource();
        this.XRV_DIVIDEND = createXRVDividend();

        this.MID_FORTUNE = createMIDFortune();
        this.XID_PROSPERITY = createXIDProsperity();

        this.MGT_DISCOVERY = createMGTDiscovery();
        this.MGT_ECLIPSE = createMGTEclipse();
        this.MGT_EXPRESS = createMGTExpress();
        this.XGT_DUSK = createXGTDusk();

        this.MCY_LIBERTY = createMCYLiberty();

        // Each design needs both a field assignment above and an add here; one left out of this
        // list stays out of getShipDesigns and is not reached by the name-factory loop below.
        shipDesigns.add(URL_MESON);

        shipDesigns.add(UPL_ALERT);

        shipDesigns.add(UGA_ARCHER);
        shipDesigns.add(UGL_ASPERITY);

        shipDesigns.add(UFA_DEFIANT);
        shipDesigns.add(UFA_DEMON);
        shipDesigns.add(XFA_ENDEAVOUR);

        shipDesigns.add(UDA_HOTSPUR);
        shipDesigns.add(UDA_ASTUTE);

        shipDesigns.add(UDS_JUSTICE);
        shipDesigns.add(UDS_REVENGE);

        shipDesigns.add(UDL_RENOWN);
        shipDesigns.add(UDL_VIGILANT);

        shipDesigns.add(UDA_DILIGENT);
        shipDesigns.add(UDA_ARDENT);

        shipDesigns.add(UDS_INDEFATIGABLE);
        shipDesigns.add(UDS_INSCRUTABLE);

        shipDesigns.add(UDL_AVENGER);
        shipDesigns.add(UDL_REDOUBT);

        shipDesigns.add(XDS_ASSIDUOUS);
        
        shipDesigns.add(UCA_DESPATCH);
        shipDesigns.add(UCA_MANDATE);

        shipDesigns.add(UCS_DAUNTLESS);
        // Providence is added between UCS_DAUNTLESS and UCS_TIRELESS, apart from where it is
        // created, but insertion position has no effect because the TreeSet orders by compareTo.
        shipDesigns.add(XCS_PROVIDENCE);
        shipDesigns.add(UCS_TIRELESS);

        shipDesigns.add(UCL_CONCORD);
        shipDesigns.add(UCL_DEFENDER);

        shipDesigns.add(UCA_CONSTELLATION);
        shipDesigns.add(UCA_CHALLENGER);

        shipDesigns.add(UCS_ESPERANCE);
        shipDesigns.add(UCS_AUDACIOUS);

        shipDesigns.add(UCL_COURAGEOUS);
        shipDesigns.add(UCL_BULWARK);

        shipDesigns.add(UBB_CONQUEROR);
        shipDesigns.add(UBS_INTREPID);
        shipDesigns.add(UBL_ILLUSTRIOUS);

        shipDesigns.add(UBB_AMBASSADOR);
        shipDesigns.add(UBS_CRUSADER);
        shipDesigns.add(UBL_CONSTITUTION);

        shipDesigns.add(UBB_NEBULA);
        shipDesigns.add(UBS_GALAXY);

        shipDesigns.add(UBA_HORIZON);
        shipDesigns.add(UBS_HORIZON);
        shipDesigns.add(UBL_HORIZON);

        shipDesigns.add(UBA_SOVEREIGN);
        shipDesigns.add(UBS_SOVEREIGN);
        shipDesigns.add(UBL_SOVEREIGN);
        
        shipDesigns.add(UBA_DREADNAUGHT);
        shipDesigns.add(UBS_DREADNAUGHT);
        shipDesigns.add(UBL_DREADNAUGHT);

        shipDesigns.add(MRV_PRIZE);
        shipDesigns.add(MRV_RESOURCE);
        shipDesigns.add(XRV_DIVIDEND);

        shipDesigns.add(MID_FORTUNE);
        shipDesigns.add(XID_PROSPERITY);

        shipDesigns.add(MGT_DISCOVERY);
        shipDesigns.add(MGT_ECLIPSE);
        shipDesigns.add(MGT_EXPRESS);
        shipDesigns.add(XGT_DUSK);

        shipDesigns.add(MCY_LIBERTY);

        // Runs only after every add, so each design in the set is covered; the seed fleets built
        // below use these same field objects.
        for(final MobileHullDesign design : shipDesigns)
        {
            // Called once per design object in the set, always with the same static instance.
            design.setNameFactory(MEMBER_NAME_FACTORY);
        }

        // Built last because every seed-fleet method reads the hull fields assigned above; called
        // earlier, they would pass null to FleetDesignMember.
        this.FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();
        this.FLEET_SEED_BELT = createBeltSeedFleetDesign();
        this.FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
        this.FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();
        this.FLEET_SEED_STARBASE = createStarbaseSeedFleetDesign();
        this.FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes elements changes this
     * factory's set and later readers see the change.
     */
    public Set<MobileHullDesign> getShipDesigns()
    {
        return shipDesigns;
    }

    /**
     * Produces the design with the lowest figures in the class: one accommodation module, no cargo
     * or recreation, the smallest entry of each equipment type it lists, and no JumpDrive. It is
     * the first member added by addMilitarySeed, four times per seed fleet.
     */
    private MobileHullDesign createURLMeson()
    {
        final InstallationDesign design = new InstallationDesign();

        // Every design in this class sets all five module counts explicitly and sets dock modules
        // to zero, so none relies on InstallationDesign's defaults.
        design.setCargoModules(0);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1);
        design.setRecreationModules(0);

        // A fresh list per design, filled in insertion order; the military designs here list
        // entries as WarpDrive, an optional JumpDrive, Armour, DeflectorField, DeflectorStabliser,
        // EPMShell, EPMAgency.
        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 14L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 7L));
        // The stabiliser figure of 3 is not half of the 7 on the field line; in many larger
        // designs it is exactly half.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2L));
        design.setEquipmentDesigns(equipmentDesigns);

        // Each hardpoint wraps its own Emplacement; the emplacement values are passed through as
        // written and are not derived from the equipment above.
        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 14, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 14, 1)));
        // The MobileHullDesign receives the faction, a key string, the class code, the display
        // name, the installation, the mountings and FederationGroupStaticData.attributes, which
        // every design in this class passes.
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/meson", "URL", "Meson", design, mountings, FederationGroupStaticData.attributes);
        // The designation is set after construction; every combat design here uses Military, while
        // the utility designs use Extraction, Manufacturing, General or Habitat.
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Keeps Meson's single accommodation module and lack of JumpDrive, scales every equipment
     * entry up, and swaps Meson's ElectroMagnetic hardpoint for an AntiMatter one at 40.
     */
    private MobileHullDesign createUPLAlert()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(0);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1);
        design.setRecreationModules(0);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        // WarpDrive goes from Meson's 14 to 105 and every other entry grows too: Armour 30 against
        // 2, and DeflectorField 60 with a stabiliser of exactly half at 30.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 105L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 30L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 60L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 30L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 30L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 10L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 41, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 40, 1)));

        final MobileHullDesign result = new MobileHullDesign(faction, "federation/alert", "UPL", "Alert", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * First design in constructor order to list a JumpDrive, here at 1050, almost twice its
     * WarpDrive of 560; it also adds a second accommodation module and a recreation module and
     * mounts three weapon hardpoints.
     */
    private MobileHullDesign createUGAArcher()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(0);
        design.setDockModules(0);
        design.setShipyardModules(0);
        // Two accommodation modules and one recreation module; Asperity uses the same counts, and
        // from Defiant on the two counts stay equal until the cruisers.
        design.setAccommodationModules(2);
        design.setRecreationModules(1);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 560L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1050L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 50L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 90L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 40L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // NovaEmission and ElectroMagnetic use a second emplacement value of 2 while AntiMatter
        // uses 1; Asperity copies these three hardpoints exactly.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 40, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/archer", "UGA", "Archer", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Same module counts and hardpoints as Archer. The difference lies in equipment: no JumpDrive,
     * WarpDrive 900 against 560, Armour 200 against 50, and a deflector pair of 600 and 300
     * against 200 and 100, while both EPM entries match.
     */
    private MobileHullDesign createUGLAsperity()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(0);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(2);
        design.setRecreationModules(1);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 900L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 600L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 90L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 40L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 40, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/asperity", "UGL", "Asperity", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * First design in constructor order to carry cargo (80 modules) and a Sensor hardpoint, with
     * ten accommodation and ten recreation modules; addMilitarySeed adds it four times to every
     * seed fleet.
     */
    private MobileHullDesign createUFADefiant()
    {
        final InstallationDesign design = new InstallationDesign();

        // Cargo of 80 is shared by Defiant, Demon and Endeavour; the three also share ten
        // accommodation and ten recreation modules.
        design.setCargoModules(80);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(10);
        design.setRecreationModules(10);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000L));
        // JumpDrive 1500 is half of the WarpDrive 3000; Demon repeats both figures.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // The Sensor entry comes first in every mounting list that has one, ahead of the weapon
        // hardpoints.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 124, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 50, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/defiant", "UFA", "Defiant", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Identical to Defiant in modules and in all seven equipment entries; only the mountings
     * differ, trading three paired hardpoints at 50 for two single ones at 150 and dropping
     * ElectroMagnetic.
     */
    private MobileHullDesign createUFADemon()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(80);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(10);
        design.setRecreationModules(10);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 124, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/demon", "UFA", "Demon", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Follows Demon closely: same modules, the same JumpDrive, Armour, deflector and EPM figures
     * and the same two weapon hardpoints, but WarpDrive 2200 instead of 3000 and a Sensor of 100
     * instead of 124.
     */
    private MobileHullDesign createXFAEndeavour()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(80);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(10);
        design.setRecreationModules(10);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 100, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/XFAEndeavour", "XFA", "Endeavour", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        // Price is the maintenance figure squared and cast to long, which drops any fraction: if
        // getMaintenanceSCU yields 40.5, the product 1640.25 becomes 1640. It must follow the
        // constructor because the figure is read from the finished design, and the same formula
        // appears in all six X-prefixed designs.
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;
    }

    /**
     * Opens the destroyer range with 355 cargo and 40 each of accommodation and recreation, a
     * JumpDrive of 2000 beside a WarpDrive of 4500, and four hardpoints: a Sensor at 202 and one
     * each of NovaEmission, AntiMatter and ElectroMagnetic at 150.
     */
    private MobileHullDesign createUDAHotspur()
    {
        final InstallationDesign design = new InstallationDesign();

        // Cargo goes from 80 on the frigates to 355 here; Astute shares this and all other module
        // counts.
        design.setCargoModules(355);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(40);
        design.setRecreationModules(40);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1100L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 150, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/hotspur", "UDA", "Hotspur", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Shares every module and equipment figure with Hotspur and keeps its Sensor at 202, replacing
     * the three mixed weapons with two PhysicalDissociator hardpoints at 225.
     */
    private MobileHullDesign createUDAAstute()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(355);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(40);
        design.setRecreationModules(40);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1100L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        // Two separate add calls with equal arguments create two distinct HardpointModel objects,
        // so the design gets two PhysicalDissociator hardpoints rather than one.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/astute", "UDA", "Astute", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Uses Hotspur's four hardpoints on a smaller hull: 290 cargo and 20 each of accommodation and
     * recreation, with Armour 1200 instead of 1100.
     */
    private MobileHullDesign createUDSJustice()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(290);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(20);
        design.setRecreationModules(20);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000L));
        // JumpDrive 3500 exceeds WarpDrive 3000, the reverse of Hotspur's 4500 and 2000; Revenge
        // uses the same figures.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 150, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/justice", "UDS", "Justice", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Combines Justice's installation and equipment with Astute's mountings: Sensor 202 and two
     * PhysicalDissociator hardpoints at 225.
     */
    private MobileHullDesign createUDSRevenge()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(290);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(20);
        design.setRecreationModules(20);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/revenge", "UDS", "Revenge", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Has 155 cargo modules with 40 accommodation and 40 recreation. There is no Sensor, and an
     * ElectroMagnetic hardpoint at 52 sits beside two PhysicalDissociators at 300.
     */
    private MobileHullDesign createUDLRenown()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(155);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(40);
        design.setRecreationModules(40);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        // No JumpDrive entry: WarpDrive 6800 is the only drive in the list.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6800L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 52, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/renown", "UDL", "Renown", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Same installation and equipment as Renown; the mountings hold paired NovaEmission and
     * AntiMatter hardpoints at 150 plus the same ElectroMagnetic at 52, again with no Sensor.
     */
    private MobileHullDesign createUDLVigilant()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(155);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(40);
        design.setRecreationModules(40);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6800L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 52, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/vigilant", "UDL", "Vigilant", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Larger destroyer with WarpDrive 9000, JumpDrive 4000 and Armour 3000; it mounts a Sensor at
     * 110, paired NovaEmission at 200 and single AntiMatter and ElectroMagnetic at 200.
     * addMilitarySeed adds it once per seed fleet.
     */
    private MobileHullDesign createUDADiligent()
    {
        final InstallationDesign design = new InstallationDesign();

        // 575 cargo modules are shared by Diligent, Ardent, Indefatigable, Assiduous and
        // Inscrutable, each with 50 accommodation and 50 recreation modules.
        design.setCargoModules(575);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 110, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Diligent", "UDA", "Diligent", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Diligent's installation and equipment with a Sensor at 160 and two PhysicalDissociator
     * hardpoints at 375 in place of the mixed weapons; it is the last member appended by
     * addMilitarySeed.
     */
    private MobileHullDesign createUDAArdent()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(575);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 160, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Ardent", "UDA", "Ardent", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Diligent's modules and hardpoints with re-weighted equipment: Armour 1000 against 3000,
     * while the deflector and EPM figures match.
     */
    private MobileHullDesign createUDSIndefatigable()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(575);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000L));
        // JumpDrive 7000 against Diligent's 4000, with WarpDrive reduced from 9000 to 8000 on the
        // line above.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 110, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/indefatigable", "UDS", "Indefatigable", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Indefatigable's modules and weapon hardpoints with a smaller drive pair, WarpDrive 7000 and
     * JumpDrive 5000; like the other X-prefixed designs it also gets an export price.
     */
    private MobileHullDesign createXDSAssiduous()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(575);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 7000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // The Sensor here is 68, below the 110 on Indefatigable and the 160 on Ardent and
        // Inscrutable.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 68, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/XDSAssiduous", "XDS", "Assiduous", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        // Squared maintenance cast to long, as in Endeavour; for instance a maintenance of 120
        // gives a price of 14400.
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;
    }

    /**
     * Indefatigable's installation and equipment with Ardent's mountings: Sensor 160 and two
     * PhysicalDissociator hardpoints at 375.
     */
    private MobileHullDesign createUDSInscrutable()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(575);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 160, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Inscrutable", "UDS", "Inscrutable", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Jump-less destroyer with the largest WarpDrive among the UDL designs and 275 cargo modules;
     * no Sensor, paired NovaEmission at 250, AntiMatter at 200 and ElectroMagnetic at 206.
     */
    private MobileHullDesign createUDLAvenger()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(275);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        // WarpDrive 13300 nearly doubles Renown's 6800 and Armour 2700 raises Renown's 1000;
        // Redoubt repeats these figures.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 13300L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2700L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 206, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/avenger", "UDL", "Avenger", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Avenger's installation and equipment with only two hardpoints, both PhysicalDissociator at
     * 450, the shortest mounting list among the destroyers.
     */
    private MobileHullDesign createUDLRedoubt()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(275);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 13300L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2700L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 450, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 450, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Redoubt", "UDL", "Redoubt", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * First cruiser: WarpDrive 25000, JumpDrive 10000 and a deflector pair of 24000 and 12000; a
     * Sensor at 108 leads paired NovaEmission and single AntiMatter and ElectroMagnetic hardpoints
     * at 350.
     */
    private MobileHullDesign createUCADespatch()
    {
        final InstallationDesign design = new InstallationDesign();

        // Cruiser modules: 900 cargo, with accommodation at 100, twice the 50 recreation modules.
        design.setCargoModules(900);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 350, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/despatch", "UCA", "Despatch", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Despatch's installation and equipment with a Sensor at 108 and two PhysicalDissociator
     * hardpoints at 700.
     */
    private MobileHullDesign createUCAMandate()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(900);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108,1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700,1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700,1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Mandate", "UCA", "Mandate", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Despatch's modules with the drive balance shifted, WarpDrive 17000 and JumpDrive 18000, and
     * the same weapons as Despatch behind a Sensor at 109.
     */
    private MobileHullDesign createUCSDauntless()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(900);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 109, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 350, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dauntless", "UCS", "Dauntless", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Follows Dauntless but with a JumpDrive of 12000 instead of 18000 and a Sensor at 108; it
     * receives an export price like the other X-prefixed designs.
     */
    private MobileHullDesign createXCSProvidence()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(900);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        // ElectroMagnetic at 300, below the 350 that Despatch and Dauntless mount.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/providence", "XCS", "Providence", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;
    }

    /**
     * Dauntless's equipment with Mandate-style mountings: Sensor 109 and two PhysicalDissociators
     * at 700.
     */
    private MobileHullDesign createUCSTireless()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(900);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        // Recreation of 100 matches accommodation here, where Despatch, Mandate, Dauntless and
        // Providence stop at 50.
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 109,1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700,1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700,1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Tireless", "UCS", "Tireless", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Jump-less cruiser with 700 cargo modules and a WarpDrive of 37000. Three weapon types are
     * mounted in pairs at 250, with no Sensor.
     */
    private MobileHullDesign createUCLConcord()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(700);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        // DeflectorField 22000 with stabiliser 12000, so the stabiliser is more than half the
        // field here, unlike Despatch's 24000 and 12000.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 250, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/concord", "UCL", "Concord", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Concord's installation and equipment with only paired NovaEmission and AntiMatter hardpoints
     * at 375.
     */
    private MobileHullDesign createUCLDefender()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(700);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(100);
        design.setRecreationModules(50);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 375, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 375, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Defender", "UCL", "Defender", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Larger cruiser with WarpDrive 55000, JumpDrive 25000 and Armour 15000; a Sensor at 404 leads
     * paired NovaEmission, AntiMatter and ElectroMagnetic hardpoints at 300.
     */
    private MobileHullDesign createUCAConstellation()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        // Accommodation rises to 300; every cruiser from Constellation to Bulwark shares 950
        // cargo, 300 accommodation and 100 recreation modules.
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 55000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 15000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/constellation", "UCA", "Constellation", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Constellation's installation and equipment with the Sensor at 404 and paired NovaEmission
     * and AntiMatter hardpoints at 450, with no ElectroMagnetic.
     */
    private MobileHullDesign createUCAChallenger()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 55000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 15000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 450, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Challenger", "UCA", "Challenger", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Constellation's modules and mountings with WarpDrive 50000, JumpDrive 40000 and Armour cut
     * from 15000 to 5000.
     */
    private MobileHullDesign createUCSEsperance()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 40000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/esperance", "UCS", "Esperance", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Esperance's installation and equipment with Challenger's mountings.
     */
    private MobileHullDesign createUCSAudacious()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 40000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 450, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Audacious", "UCS", "Audacious", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Jump-less cruiser on Constellation's modules with WarpDrive 80000 and Armour 15000; it has
     * no Sensor hardpoint, and its four hardpoints are two NovaEmission entries plus paired
     * AntiMatter and ElectroMagnetic at 300.
     */
    private MobileHullDesign createUCLCourageous()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 80000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 15000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // NovaEmission at 404 and 1 appears once, then NovaEmission again in the next entry at 300
        // and 2; the list holds both as separate hardpoints.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/courageous", "UCL", "Courageous", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Courageous's installation and equipment with two hardpoints: paired NovaEmission at 450 and
     * AntiMatter at 425.
     */
    private MobileHullDesign createUCLBulwark()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(950);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(300);
        design.setRecreationModules(100);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 80000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 15000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        // Third emplacement value 3, where every other emplacement in the class uses 1 or 2.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 425, 3)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/Bulwark", "UCL", "Bulwark", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }


    /**
     * First battleship: 1400 cargo, 500 accommodation and 250 recreation modules, JumpDrive 60000
     * and Armour 40000; a Sensor at 202 leads paired NovaEmission, AntiMatter and ElectroMagnetic
     * at 500 and a PhysicalDissociator at 400.
     */
    private MobileHullDesign createUBBConqueror()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(1400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(500);
        design.setRecreationModules(250);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        // WarpDrive 150000 is the first six-figure drive value in constructor order.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 150000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 40000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 500, 2)));
        // A single PhysicalDissociator at 400 closes the list after the paired weapons; Intrepid
        // keeps it.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/conqueror", "UBB", "Conqueror", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Conqueror's modules and mountings with WarpDrive 120000, JumpDrive 110000 and Armour halved
     * to 20000.
     */
    private MobileHullDesign createUBSIntrepid()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(1400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(500);
        design.setRecreationModules(250);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 120000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 110000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 20000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/intrepid", "UBS", "Intrepid", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Jump-less partner of Conqueror and Intrepid with WarpDrive 215000 and Armour 35000; no
     * Sensor, paired weapons at 550 and a PhysicalDissociator at 302.
     */
    private MobileHullDesign createUBLIllustrious()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(1400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(500);
        design.setRecreationModules(250);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 215000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 35000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 302, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/illustrious", "UBL", "Illustrious", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }


    /**
     * Next battleship group with WarpDrive 250000, JumpDrive 100000, Armour 60000 and deflectors
     * of 220000 and 110000. Six hardpoints: Sensor 235, paired weapons at 650 and two
     * PhysicalDissociators at 300.
     */
    private MobileHullDesign createUBBAmbassador()
    {
        final InstallationDesign design = new InstallationDesign();

        // Cargo rises from 1400 to 5400 modules; Crusader, Nebula and Galaxy use the same counts,
        // while Constitution drops to 5000.
        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1000);
        design.setRecreationModules(500);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 250000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 60000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 235, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        // A second, identical PhysicalDissociator entry, creating its own HardpointModel.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/ambassador", "UBB", "Ambassador", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Ambassador's modules and mountings with WarpDrive and JumpDrive both at 180000 and Armour
     * 50000.
     */
    private MobileHullDesign createUBSCrusader()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1000);
        design.setRecreationModules(500);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 180000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 180000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 50000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 235, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/crusader", "UBS", "Crusader", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Jump-less member of the Ambassador group with WarpDrive 370000 and Armour 40000, no Sensor,
     * and two PhysicalDissociators at 435 and 400 after the paired weapons at 650.
     */
    private MobileHullDesign createUBLConstitution()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1000);
        // 900 recreation modules against 500 in Ambassador and Crusader.
        design.setRecreationModules(900);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 370000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 40000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 435, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/constitution", "UBL", "Constitution", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Ambassador's module counts with larger equipment throughout: WarpDrive 400000, JumpDrive
     * 160000, Armour 95000, deflectors 360000 and 180000, and EPM 150000 and 75000. It mounts a
     * Sensor at 172, paired weapons at 800 and two PhysicalDissociators at 500.
     */
    private MobileHullDesign createUBBNebula()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1000);
        design.setRecreationModules(500);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 400000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 160000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 95000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 360000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 180000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 150000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 75000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 172, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/nebula", "UBB", "Nebula", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Nebula's modules and mountings with WarpDrive 350000, JumpDrive 280000 and EPM entries of
     * 140000 and 70000.
     */
    private MobileHullDesign createUBSGalaxy()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1000);
        design.setRecreationModules(500);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 350000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 280000L));
        // Armour 49000 against Nebula's 95000.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 49000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 360000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 180000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 140000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 70000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 172, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/galaxy", "UBS", "Galaxy", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * Horizon with WarpDrive 600000, JumpDrive 225000 and deflectors 600000 and 300000. Its seven
     * hardpoints tie with UBA_SOVEREIGN for the longest mounting list here; NovaEmission and
     * AntiMatter each appear twice, at 800 and again at 500.
     */
    private MobileHullDesign createUBAHorizon()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        // Accommodation 1500 and recreation 1150 are shared by all six Horizon and Sovereign
        // designs, each on 5400 cargo modules.
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 600000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 225000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 600000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 102, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        // A second NovaEmission hardpoint with different values from the first; the two stay
        // separate entries in the list.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/horizon", "UBA", "Horizon", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBS variant of Horizon with key federation/horizon-s: WarpDrive 500000, JumpDrive 425000,
     * DeflectorField 550000 with a stabiliser of 250000, a Sensor at 502, and two
     * PhysicalDissociators at 1000 after the paired weapons at 800.
     */
    private MobileHullDesign createUBSHorizon()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 500000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 425000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 550000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 502, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        // Two PhysicalDissociators at 1000, where UBA_HORIZON has a second NovaEmission and
        // AntiMatter pair and one PhysicalDissociator at 400.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/horizon-s", "UBS", "Horizon", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBL variant with key federation/horizon-l: no JumpDrive, WarpDrive 900000, deflectors 550000
     * and 275000, and no Sensor; three PhysicalDissociators follow the paired weapons.
     */
    private MobileHullDesign createUBLHorizon()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 900000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 550000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 275000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        // The third PhysicalDissociator uses 502, the same number as UBS_HORIZON's Sensor; the
        // Sovereign and Dreadnaught L variants likewise use 686 and 690, their S variants' Sensor
        // values.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 502, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/horizon-l", "UBL", "Horizon", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBA Sovereign with WarpDrive 850000, JumpDrive 300000, Armour 150000, deflectors 900000 and
     * 450000, and EPM 240000 and 120000. It mounts a Sensor at 186, paired weapons at 1000, a
     * second NovaEmission and AntiMatter pair at 500, and one PhysicalDissociator at 500.
     */
    private MobileHullDesign createUBASovereign()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 850000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 300000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 150000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 900000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 450000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 240000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/sovereign", "UBA", "Sovereign", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBS Sovereign, key federation/sovereign-s: WarpDrive 750000, JumpDrive 600000, Armour
     * 100000, deflectors 800000 and 400000; Sensor 686, paired weapons at 1000 and two
     * PhysicalDissociators at 1000.
     */
    private MobileHullDesign createUBSSovereign()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 750000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 240000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 686, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/sovereign-s", "UBS", "Sovereign", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBL Sovereign, key federation/sovereign-l: no JumpDrive, WarpDrive 1250000, Armour 125000,
     * deflectors 850000 and 425000; no Sensor, and PhysicalDissociators at 1000, 1000 and 686.
     */
    private MobileHullDesign createUBLSovereign()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(5400);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(1500);
        design.setRecreationModules(1150);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1250000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 125000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 850000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 425000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 240000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 686, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/sovereign-l", "UBL", "Sovereign", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBA Dreadnaught with WarpDrive 1200000, JumpDrive 450000, Armour 300000 and deflectors
     * 1200000 and 600000; Sensor 190, paired weapons at 1250 and two PhysicalDissociators at 1250.
     */
    private MobileHullDesign createUBADreadnaught()
    {
        final InstallationDesign design = new InstallationDesign();

        // 10000 cargo modules, the same count as Prize, Fortune, Eclipse and Liberty, and shared
        // by all three Dreadnaught designs.
        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(2000);
        design.setRecreationModules(1800);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 450000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 600000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 260000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 190, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1250, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1250, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dreadnaught", "UBA", "Dreadnaught", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }


    /**
     * UBS Dreadnaught, key federation/dreadnaught-s: WarpDrive 1000000, JumpDrive 850000,
     * DeflectorField 1100000 with stabiliser 500000; Sensor 690 and two PhysicalDissociators at
     * 1000.
     */
    private MobileHullDesign createUBSDreadnaught()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(2000);
        design.setRecreationModules(1800);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 850000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1100000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 260000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 690, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dreadnaught-s", "UBS", "Dreadnaught", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }

    /**
     * UBL Dreadnaught, key federation/dreadnaught-l: no Sensor, and PhysicalDissociators at 1000,
     * 1000 and 690 after the paired weapons at 1250.
     */
    private MobileHullDesign createUBLDreadnaught()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(2000);
        design.setRecreationModules(1800);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        // WarpDrive 1750000, the largest drive figure in the class, with no JumpDrive entry.
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1750000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1200000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 260000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 690, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dreadnaught-l", "UBL", "Dreadnaught", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Military);
        return result;
    }


    /**
     * First utility hull: 10000 cargo modules, no accommodation or recreation, an Extraction
     * factory of 30000 and a Refinery of 10000, and only drive and deflector equipment with no
     * Armour or EPM entries. Its hardpoints are an Extractor at 1000 and Infrastructure at 495.
     */
    private MobileHullDesign createMRVPrize()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(0);
        design.setRecreationModules(0);

        final List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
        // Every FactoryDesign in this class passes null as its third argument.
        factoryDesigns.add(new FactoryDesign(FactoryType.Extraction, 30000L, null));
        factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 10000L, null));
        design.setFactoryDesigns(factoryDesigns);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // Extractor hardpoints appear only on the MRV and XRV designs; Fortune and Prosperity
        // carry Infrastructure alone.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 495, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/prize", "MRV", "Prize", design, mountings, FederationGroupStaticData.attributes);
        // Tagged Extraction, the same designation the filament and belt seed fleets pass to
        // FleetDesign.
        result.setDesignation(Designation.Extraction);
        return result;

    }

    /**
     * Prize's factories, equipment shape and hardpoints on 20000 cargo modules with WarpDrive
     * 14000 instead of 24000; it is tagged Extraction and priced for export.
     */
    private MobileHullDesign createXRVDividend()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(20000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(0);
        design.setRecreationModules(0);

        final List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
        factoryDesigns.add(new FactoryDesign(FactoryType.Extraction, 30000L, null));
        factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 10000L, null));
        design.setFactoryDesigns(factoryDesigns);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 14000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 495, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dividend", "XRV", "Dividend", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Extraction);
        // Squared maintenance truncated to long: a maintenance of 75 would give 5625, and any
        // fractional part of the product is dropped by the cast.
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;

    }

    /**
     * Scaled-up extraction hull with 30000 cargo modules, WarpDrive 75000 and JumpDrive 35000, an
     * Extractor at 2000 and Infrastructure at 717; deflector figures stay at Prize's 5000 and 500.
     */
    private MobileHullDesign createMRVResource()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(30000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(0);
        design.setRecreationModules(0);

        final List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
        // Extraction 110000 and Refinery 40000, against Prize's 30000 and 10000.
        factoryDesigns.add(new FactoryDesign(FactoryType.Extraction, 110000L, null));
        factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 40000L, null));
        design.setFactoryDesigns(factoryDesigns);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 75000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 35000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 2000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 717, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/resource", "MRV", "Resource", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Extraction);
        return result;

    }

    /**
     * Manufacturing hull with 10000 cargo modules, no accommodation, Prize's equipment figures and
     * a single Infrastructure hardpoint; its factory list is built by repetition rather than
     * listed out.
     */
    private MobileHullDesign createMIDFortune()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(0);
        design.setRecreationModules(0);

        final List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
		// Five passes each append eleven new FactoryDesign objects, giving 55 entries. Per pass
		// the second arguments add to 600 + 5000 + 1200 + 300 + 200 = 7300 across Chemicals,
		// Materials, Components, Products and Supplies, so 36500 over the loop. Changing the bound
		// changes every count in step.
		for(int f=0; f < 5; f++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 200, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
		}
		// Appended once after the loop, making 56 entries whose second arguments total 36500 +
		// 3500 = 40000; it is always the last entry.
		factoryDesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
        design.setFactoryDesigns(factoryDesigns);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 24000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // A single Infrastructure hardpoint at 1495 and nothing else; Prosperity mounts the same.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1495, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/fortune", "MID", "Fortune", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Manufacturing);
        return result;
    }

    /**
     * Fortune's factory list entry for entry on 20000 cargo modules, with WarpDrive 14000 instead
     * of 24000 and the same Infrastructure hardpoint; tagged Manufacturing and priced for export.
     */
    private MobileHullDesign createXIDProsperity()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(20000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(0);
        design.setRecreationModules(0);

        final List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
		// Same five passes of eleven entries as Fortune, then one Vacant entry, for 56 entries
		// totalling 40000; the list is built separately, so the two designs share no FactoryDesign
		// objects.
		for(int f=0; f < 5; f++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 200, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
		}
		factoryDesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
        design.setFactoryDesigns(factoryDesigns);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 14000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1495, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/prosperity", "XID", "Prosperity", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.Manufacturing);
        // The cast truncates toward zero, so a maintenance of 99.9 gives 9980.01 squared and a
        // price of 9980.
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;
    }

    /**
     * Smallest transport: 2500 cargo, 2500 accommodation and 1000 recreation modules, four
     * equipment entries with no Armour or EPM, and one Warp hardpoint at 631. It appears in every
     * seed fleet except the filament one, twice in the satellite fleet.
     */
    private MobileHullDesign createMGTDiscovery()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(2500);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(2500);
        design.setRecreationModules(1000);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 5500L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 3200L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        // Warp hardpoints occur only on the three MGT transports, Dusk and Liberty.
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 631, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/discovery", "MGT", "Discovery", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.General);
        return result;
    }

    /**
     * Mid-size transport with 10000 each of cargo and accommodation and 5000 recreation, WarpDrive
     * 27000 and JumpDrive 15000, and one Warp hardpoint at 1341; every seed fleet includes it,
     * twice in all but the satellite fleet.
     */
    private MobileHullDesign createMGTEclipse()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(10000);
        design.setRecreationModules(5000);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1341, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/eclipse", "MGT", "Eclipse", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.General);
        return result;
    }

    /**
     * Export transport with twice Eclipse's cargo (20000) and equal accommodation and recreation
     * of 10000 each, a WarpDrive of 13000 and a Warp hardpoint at 1303.
     */
    private MobileHullDesign createXGTDusk()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(20000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(10000);
        design.setRecreationModules(10000);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 13000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1303, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/dusk", "XGT", "Dusk", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.General);
        result.setExportPrice((long) (result.getMaintenanceSCU() * result.getMaintenanceSCU()));
        return result;

    }

    /**
     * Largest transport, with the class's highest cargo and accommodation counts (50000 each),
     * 25000 recreation, WarpDrive 110000, JumpDrive 60000 and a Warp hardpoint at 2772; it is in
     * every seed fleet except the filament and satellite ones.
     */
    private MobileHullDesign createMGTExpress()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(50000);
        design.setDockModules(0);
        design.setShipyardModules(0);
        design.setAccommodationModules(50000);
        design.setRecreationModules(25000);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 110000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2500L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2772, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/express", "MGT", "Express", design, mountings, FederationGroupStaticData.attributes);
        result.setDesignation(Designation.General);
        return result;
    }


    /**
     * Hull with 10000 cargo, 10000 accommodation and 5000 recreation modules, DeflectorField 20000
     * with stabiliser 5000 and a Warp hardpoint at 1457. It joins the belt, starbase, outpost and
     * planet seed fleets once each.
     */
    private MobileHullDesign createMCYLiberty()
    {
        final InstallationDesign design = new InstallationDesign();

        design.setCargoModules(10000);
        design.setDockModules(0);
        // 5000 shipyard modules, the only nonzero shipyard count in the class.
        design.setShipyardModules(5000);
        design.setAccommodationModules(10000);
        design.setRecreationModules(5000);

        final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 20000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000L));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000L));
        design.setEquipmentDesigns(equipmentDesigns);

        final MountingList mountings = new MountingList();
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1457, 1)));
        final MobileHullDesign result = new MobileHullDesign(faction, "federation/liberty", "MCY", "Liberty", design, mountings, FederationGroupStaticData.attributes);
        // Habitat is used by this design alone.
        result.setDesignation(Designation.Habitat);
        return result;

    }

    /**
     * Extraction-tagged seed fleet of 41 members: 4 Prize, 4 Resource, 2 Eclipse and 1 Fortune
     * make 11, then addMilitarySeed appends its 30. The list passed to FleetDesign keeps this
     * order, civilian hulls first.
     */
    private FleetDesign createFilamentSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        // Each iteration makes a new FleetDesignMember, so four entries mean four member objects
        // around the same design.
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(MRV_PRIZE));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(MRV_RESOURCE));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MID_FORTUNE));
        // Called after the civilian members, so the military block sits at the end of the list.
        addMilitarySeed(members);
        // The fleet's designation comes from this argument, not from its members, which here
        // include transports and a manufacturing hull.
        return new FleetDesign(Designation.Extraction, members);
    }

    /**
     * The other Extraction-tagged seed fleet, with 44 members: filament's 11 plus one each of
     * Discovery, Express and Liberty, followed by the 30 military members.
     */
    private FleetDesign createBeltSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(MRV_PRIZE));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(MRV_RESOURCE));
        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MID_FORTUNE));
        members.add(new FleetDesignMember(MCY_LIBERTY));
        addMilitarySeed(members);
        return new FleetDesign(Designation.Extraction, members);
    }

    /**
     * General-tagged seed fleet of 35 members: Discovery, two Eclipse, Express and Liberty, then
     * the 30 military members; it holds no extraction or manufacturing hulls.
     */
    private FleetDesign createStarbaseSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MCY_LIBERTY));
        addMilitarySeed(members);
        // General designation, as for every seed fleet other than filament and belt.
        return new FleetDesign(Designation.General, members);
    }

    /**
     * Same membership and designation as the starbase fleet, 35 members, but built from its own
     * fresh list and member objects.
     */
    private FleetDesign createOutpostSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MCY_LIBERTY));
        addMilitarySeed(members);
        return new FleetDesign(Designation.General, members);
    }

    /**
     * Starbase membership plus one Fortune inserted before Liberty, for 36 members; tagged
     * General.
     */
    private FleetDesign createPlanetSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MID_FORTUNE));
        members.add(new FleetDesignMember(MCY_LIBERTY));
        addMilitarySeed(members);
        return new FleetDesign(Designation.General, members);
    }

    /**
     * Smallest seed fleet at 34 members: two Discovery, one Eclipse and one Fortune, then the
     * military block. It is the only seed fleet with more than one Discovery and without Express
     * or Liberty.
     */
    private FleetDesign createSatelliteSeedFleetDesign()
    {
        final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(MGT_DISCOVERY));
        members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MID_FORTUNE));
        addMilitarySeed(members);
        return new FleetDesign(Designation.General, members);
    }

    /**
     * Appends 30 members to the given list in fixed order: four each of Meson, Alert, Archer,
     * Asperity, Defiant and Demon (24), then two Astute, two Hotspur, one Diligent and one Ardent.
     * It reads the hull fields, so it needs them assigned first, and every seed method calls it
     * last. No cruiser, battleship or X-prefixed design is included.
     */
    private void addMilitarySeed(final List<FleetDesignMember> members)
    {
        // Each loop builds new member objects; four iterations for each of the six small designs
        // give 24 of the 30 members.
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(URL_MESON));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(UPL_ALERT));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(UGA_ARCHER));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(UGL_ASPERITY));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(UFA_DEFIANT));
        for(int i=0; i < 4; i++)
            members.add(new FleetDesignMember(UFA_DEMON));
        // Astute is appended before Hotspur, the reverse of their declaration order, and the fleet
        // list keeps that order.
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(UDA_ASTUTE));
        for(int i=0; i < 2; i++)
            members.add(new FleetDesignMember(UDA_HOTSPUR));
        members.add(new FleetDesignMember(UDA_DILIGENT));
        members.add(new FleetDesignMember(UDA_ARDENT));
    }    

}
