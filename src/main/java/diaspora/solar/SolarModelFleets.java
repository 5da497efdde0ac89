package diaspora.solar;

public class SolarModelFleets {
}
