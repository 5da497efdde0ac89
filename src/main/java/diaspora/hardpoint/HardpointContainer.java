package diaspora.hardpoint;

import diaspora.destructable.Destructable;
import diaspora.freight.FreightStore;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.SkillModel;

/**
 * Whatever carries a MountingList: it supplies the materials, the crew skills and the room for
 * the hardpoints.
 */
public interface HardpointContainer extends Destructable {

	FreightStore getFreightStore();

	/**
	 * Called whenever a hardpoint's status, damage or task changes.
	 */
	void fireMountsUpdated();

	/**
	 * The volume the hardpoints may take up now.
	 */
	long getHardpointVolumeLimit();

	int getHardpointCountLimit();

	/**
	 * The volume the design allows, which may exceed the current limit while the hull is built.
	 */
	long getSpecifiedHardpointVolumeLimit();

	int getSpecifiedHardpointCountLimit();

	SkillModel getSkillModel();

	AttributeModel getAttributeModel();

	MountingList getHardpoints();
}
