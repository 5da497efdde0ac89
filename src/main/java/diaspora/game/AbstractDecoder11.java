/*
 * Decodes fleet members, hull designs and hull constructions for a later save format that adds a
 * deployment area to each record. readDeploymentArea is read right after the designation in every
 * member, design and construction layout, and it maps unrecognised names to Forward so an unknown
 * area never stops loading. readFleetMember dispatches on a leading type byte to one of three
 * member layouts. It builds skill models and base templates from the owner's faction controller
 * rather than from the stream, and returns null for records it cannot rebuild.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationConstruction;
import diaspora.installation.InstallationDesign;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public class AbstractDecoder11 extends AbstractDecoder10 {

    /**
     * Shared by all instances; reports members that cannot be rebuilt.
     */
    private static final Logger logger = Logger.getLogger(AbstractDecoder11.class.getName());

    public AbstractDecoder11(InputStream inStream,GameProgressDialog progressDialog) {
        super(inStream,progressDialog);
    }

    protected DeploymentArea readDeploymentArea() throws IOException {
        // unknown areas fall back to Forward
        try {
            // readString consumes the name before valueOf runs, so the stream advances even when
            // the fallback is used.
            return DeploymentArea.valueOf(readString());
        } catch (IllegalArgumentException ex) {            
            return DeploymentArea.Forward;
        }
    }
    
    protected FleetMember readFleetMember(Faction owner) throws IOException {
        // 0 selects a full member, 1 a lightweight mobile member, 2 a lightweight base; the byte
        // decides how many further fields follow.
        byte memberType = readByte();
        switch (memberType) {
            case 0: {
                // Arguments are read left to right: uid, name, hull model, then an optional
                // docking value, followed by designation and deployment area.
                DefaultFleetMember member = new DefaultFleetMember(readLong(),readString(),readHullModel(),readOptionalLong());
                member.setDesignation(readDesignation());
                member.setDeploymentArea(readDeploymentArea());
                return member;
            }
            case 1: {
                long uid = readLong();
                String name = readString();
                Long docker = readOptionalLong();
                long damage = readLong();

                // The skill model is created fresh by the controller, not read from the stream.
                LightweightMobileFleetMember member = new LightweightMobileFleetMember(uid,name,owner.getFactionController().createSkillModel(),docker);
                member.setDamage(damage);
                return member;
            }
            case 2: {
                long uid = readLong();
                String templateName = readString();
                long planetUID = readLong();
                long hullDamage = readLong();
                long desiredModules = readLong();
                long completionTime = readLong();
                // All six fields are read before the controller and template are checked, so a
                // null return here still leaves the stream at the next member.
                FactionController controller = owner.getFactionController();
                if (controller != null) {
                    LightweightBaseTemplate template = controller.getBaseTemplate(templateName);
                    if (template != null) {
                        LightweightBaseFleetMember member = new LightweightBaseFleetMember(uid,planetUID,template,controller.createSkillModel());
                        member.setDesiredModules(desiredModules);
                        member.setConstructionCompletionTimeMillans(completionTime);
                        member.setDamage(hullDamage);
                        return member;
                    } else {
                        logger.warning(owner.getName() + " missing base template " + templateName); 
                    }
                } else {
                    logger.warning(owner.getName() + " missing controller"); 
                }
                // Reached when either the controller or the named template is absent; the caller
                // receives null.
                return null;
            }
            default:
                // The type byte prints as two hex digits, so a byte of 5 logs as 0x05; no further
                // fields are read for this record.
                logger.warning(String.format("%s unknown member type 0x%02x%n",owner.getName(),memberType));
                return null;
        }
    }
    
    /**
     * Field order is name, description, category, design type, installation design, hardpoints,
     * attributes, next class id, designation, deployment area; the last three are applied through
     * setters after construction.
     */
    protected MobileHullDesign readMobileHullDesign(Faction faction) throws IOException {
        String name = readString();
        String description = readString();
        String category = readString();
        String designType = readString();
        InstallationDesign installationDesign = readInstallationDesign();
        MountingList mountings = readHardpoints();
        AttributeModel model = readAttributes();
        int nextClassID = readInt();
        Designation designation = readDesignation();
        DeploymentArea area = readDeploymentArea();
        MobileHullDesign design = new MobileHullDesign(faction,name,description,category,designType,installationDesign,mountings,model);
        design.setNextClassID(nextClassID);
        design.setDesignation(designation);
        design.setDeployment(area);
        return design;
    }
    
    /**
     * Same layout as the mobile design without the design type string, and the design is built
     * without a faction.
     */
    protected StaticHullDesign readStaticHullDesign() throws IOException {
        String name = readString();
        String description = readString();
        String category = readString();
        InstallationDesign installationDesign = readInstallationDesign();
        MountingList mountings = readHardpoints();
        AttributeModel model = readAttributes();
        int nextClassID = readInt();
        Designation designation = readDesignation();
        DeploymentArea area = readDeploymentArea();
        StaticHullDesign design = new StaticHullDesign(name,description,category,installationDesign,mountings,model);
        design.setNextClassID(nextClassID);
        design.setDesignation(designation);
        design.setDeployment(area);
        return design;
    }
    
    /**
     * Unlike the designs, a construction carries its own uid and ship uid and has no next class
     * id.
     */
    protected MobileHullConstruction readMobileHullConstruction() throws IOException {
        long uid = readLong();
        String name = readString();
        String description = readString();
        String category = readString();
        long shipUID = readLong();
        InstallationConstruction construction = readInstallationConstruction();
        MountingList mountings = readHardpoints();
        AttributeModel model = readAttributes();
        Designation designation = readDesignation();
        DeploymentArea area = readDeploymentArea();
        
        MobileHullConstruction hull = new MobileHullConstruction(uid,name,description,category,shipUID,construction,mountings,model);
        hull.setDesignation(designation);
        hull.setDeployment(area);
        return hull;
    }
    
}
