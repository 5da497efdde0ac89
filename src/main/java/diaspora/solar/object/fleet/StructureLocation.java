package diaspora.solar.object.fleet;

/**
 * Where a fleet adds a structure: on a planet, in a resource field or in outer space.
 */
public enum StructureLocation {
	Planet, ResourceField, OuterSpace
}
