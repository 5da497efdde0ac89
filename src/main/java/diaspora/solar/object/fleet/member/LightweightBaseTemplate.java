package diaspora.solar.object.fleet.member;

import diaspora.solar.object.fleet.Fleet;

/**
 * The layout of a LightweightBaseFleetMember. A base has no design of its own: its modules are
 * shared out over the bays by these proportions, and its equipment modules over the equipment
 * types by the equipment proportions. The seven bay proportions and the five equipment
 * proportions each add up to at most 1.
 */
public interface LightweightBaseTemplate
{
	/**
	 * The key by which a faction controller finds this template again after a load.
	 */
	String getTemplateID();

	String getType();

	String getTypeClass();

	Designation getDesignation();

	AttributeModel getAttributeModel();

	/**
	 * The name of a base built to this template; called once per base and then kept.
	 */
	String getName (LightweightBaseFleetMember member);

	/**
	 * Time for one construction step of a base in the given fleet.
	 */
	long getConstructionTimeMillans (Fleet fleet);

	double getCargoProportion();

	double getDockProportion();

	double getShipyardProportion();

	double getEquipmentProportion();

	double getAccommodationProportion();

	double getRecreationProportion();

	double getIndustrialProportion();

	double getEquipmentArmourProportion();

	double getEquipmentDeflectorFieldProportion();

	double getEquipmentDeflectorStabiliserProportion();

	double getEquipmentEPMShellProportion();

	double getEquipmentEPMAgencyProportion();
}
