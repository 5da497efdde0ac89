package diaspora.solar.object;

public enum SolarObjectType {
}
