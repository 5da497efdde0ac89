package diaspora.faction;

import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * An alert raised for the faction, with the fleet and system it concerns when there are any. The
 * raising fleet may reword the alert and move it to the system it is in now.
 */
public class FactionAlert {
	private final long timeMillans;
	private final FactionAlertLevel level;
	private final FactionAlertType type;
	private volatile String message;
	private final Fleet fleet;
	private volatile SolarModel solarModel;
	private volatile boolean pacified = false;

	public FactionAlert(long timeMillans, FactionAlertLevel level, FactionAlertType type, String message,
			Fleet fleet, SolarModel solarModel) {
		this.timeMillans = timeMillans;
		this.level = level;
		this.type = type;
		this.message = message;
		this.fleet = fleet;
		this.solarModel = solarModel;
	}

	public long getTimeMillans() {
		return timeMillans;
	}

	public FactionAlertLevel getLevel() {
		return level;
	}

	public FactionAlertType getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Fleet getFleet() {
		return fleet;
	}

	public SolarModel getSolarModel() {
		return solarModel;
	}

	public void setSolarModel(SolarModel solarModel) {
		this.solarModel = solarModel;
	}

	public boolean isPacified() {
		return pacified;
	}

	public void setPacified(boolean pacified) {
		this.pacified = pacified;
	}

	public FactionAlertPrecedence getPrecedence() {
		return FactionAlertPrecedence.getPrecedence(level, pacified);
	}

	@Override
	public String toString() {
		return message;
	}
}
