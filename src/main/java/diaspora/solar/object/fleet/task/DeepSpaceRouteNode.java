package diaspora.solar.object.fleet.task;

import diaspora.galactic.GalacticModel;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.solar.SolarModel;

/**
 * A route node which is a point of deep space. Its system is only looked up when the fleet jumps
 * there.
 */
public class DeepSpaceRouteNode implements GeneralRouteNode {

	private final GalacticModel galacticModel;
	private final DeepSpaceKey key;

	public DeepSpaceRouteNode(GalacticModel galacticModel, DeepSpaceKey key) {
		this.galacticModel = galacticModel;
		this.key = key;
	}

	public DeepSpaceKey getKey() {
		return key;
	}

	@Override
	public long getSeed() {
		return key.getSeed();
	}

	@Override
	public int getNextLinkMinorAxis() {
		return key.getNextLinkMinorAxis();
	}

	@Override
	public SolarModel getSolarModel() {
		return galacticModel.getDeepSpace(key).getSolarModel();
	}

}
