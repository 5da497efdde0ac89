package diaspora.solar;

public class SolarModelHistoryItem {
}
