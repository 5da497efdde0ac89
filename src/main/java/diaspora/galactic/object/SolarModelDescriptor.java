package diaspora.galactic.object;

import diaspora.solar.SolarModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Describes a system for the galactic view: the basic description is what can be seen from afar,
 * the scanned one adds its bodies, fields and remarks. The lines are built on each call, so they
 * follow renames and changes.
 */
public class SolarModelDescriptor {
	private final SolarModel solarModel;

	public SolarModelDescriptor(SolarModel solarModel) {
		this.solarModel = solarModel;
	}

	public String[] getBasicDescription() {
		final List<String> lines = getBasicLines();
		return lines.toArray(new String[lines.size()]);
	}

	public String[] getScannedDescription() {
		final List<String> lines = getBasicLines();
		lines.add(String.format("%d rocky planets, %d gas giants, %d satellites", solarModel.getNumberOfRockyPlanets(),
				solarModel.getNumberOfGasGiants(), solarModel.getNumberOfSatellites()));
		for (String field : solarModel.getResourceFields()) {
			lines.add(field);
		}
		if (solarModel.getAllRemarks() != null) {
			lines.add(solarModel.getAllRemarks());
		}
		return lines.toArray(new String[lines.size()]);
	}

	private List<String> getBasicLines() {
		final List<String> lines = new LinkedList<String>();
		lines.add(String.format("%s (%s)", solarModel.getName(), solarModel.getBriefSystem()));
		switch (solarModel.getNumberOfStars()) {
		case 0:
			lines.add("No star");
			break;
		case 1:
			lines.add(solarModel.getPrimaryStar().getDescription(null)[1]);
			break;
		default:
			lines.add(String.format("%d stars", solarModel.getNumberOfStars()));
			break;
		}
		return lines;
	}
}
