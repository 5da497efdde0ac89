/*
 * Adapts a system to the route node interface, passing the seed and the next link minor axis
 * straight through to the wrapped SolarModel.
 */
package diaspora.solar.object.fleet.task;

import diaspora.solar.SolarModel;

/**
 * A route node which is a system.
 */
public class SolarModelRouteNode implements GeneralRouteNode {

	private final SolarModel solarModel;

	public SolarModelRouteNode(SolarModel solarModel) {
		this.solarModel = solarModel;
	}

	@Override
	public long getSeed() {
		return solarModel.getSystemSeed();
	}

	@Override
	public int getNextLinkMinorAxis() {
		return solarModel.getNextLinkMinorAxis();
	}

	@Override
	public SolarModel getSolarModel() {
		return solarModel;
	}

}
