package diaspora.galactic.object;

import diaspora.solar.SolarModel;

/**
 * Describes a deep space volume for the galactic view.
 */
public class DeepSpaceDescriptor {
	private final SolarModel solarModel;

	public DeepSpaceDescriptor(SolarModel solarModel) {
		this.solarModel = solarModel;
	}

	public String[] getDescription() {
		return new String[] {solarModel.getName(), "Deep space"};
	}
}
