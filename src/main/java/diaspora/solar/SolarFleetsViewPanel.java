package diaspora.solar;

public class SolarFleetsViewPanel {
}
