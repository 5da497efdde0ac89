package diaspora.solar.object.fleet.task;

import diaspora.solar.SolarModel;

/**
 * A stop on a general jump route: a system or a point of deep space. Its seed and link minor axis
 * place the transfuse jump points on either side of a jump.
 */
public interface GeneralRouteNode {

	public long getSeed();

	public int getNextLinkMinorAxis();

	/**
	 * Returns the system of the node, creating a deep space's system when needed.
	 */
	public SolarModel getSolarModel();

}
