package diaspora.solar.object;

public class OrbitalEntryParameters {
}
