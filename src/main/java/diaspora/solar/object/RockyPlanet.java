package diaspora.solar.object;

public class RockyPlanet {
}
