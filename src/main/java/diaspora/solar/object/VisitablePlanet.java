package diaspora.solar.object;

public class VisitablePlanet {
}
