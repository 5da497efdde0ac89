package diaspora.solar.object;

public class SolarScale {
}
