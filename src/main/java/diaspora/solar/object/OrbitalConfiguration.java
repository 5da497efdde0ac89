package diaspora.solar.object;

public class OrbitalConfiguration {
}
