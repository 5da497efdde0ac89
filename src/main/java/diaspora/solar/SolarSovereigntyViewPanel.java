package diaspora.solar;

public class SolarSovereigntyViewPanel {
}
