package diaspora.solar.object;

import diaspora.galactic.generator.PlanetInitialConfiguration;
import diaspora.game.GameState;

/**
 * A gas giant: it can be orbited, but not landed on, and has no resource zones of its own.
 */
public class GasGiant extends Planet {
	public GasGiant(PlanetInitialConfiguration configuration) {
		super(SolarObjectType.GasGiant, configuration, 0.001, 128.0, null);
	}

	@Override
	public String[] getDescription(GameState gameState) {
		return new String[] {
				getName(),
				type.toString(),
				String.format("Radius %d km", radius),
				String.format("Surface gravity %.1f m/s\u00b2", surfaceGravity)};
	}
}
