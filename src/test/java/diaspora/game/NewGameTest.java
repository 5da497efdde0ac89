/*
 * Starts a new game through the GUI and checks each stage in turn. It creates the game on the
 * event thread, then reads the DiasporaContext out of the initial-fleet frame by reflection. It
 * accepts the fleet, waits for the cluster to be built, and opens the starting dialog on a starter
 * system. Finally it checks the seeded factions and that the game clock advances. Each step waits
 * on state that the step before it leaves behind, so the order cannot change.
 */
package diaspora.game;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import diaspora.DiasporaContext;
import diaspora.faction.Group;
import diaspora.galactic.GalacticModel;
import diaspora.solar.NewGameInitializationDialog;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;

import java.awt.EventQueue;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Starts a new game the way the start menu's New Game does, accepts the first starting fleet,
 * arrives in a starter system and lets the game clock run.
 */
public class NewGameTest {

	@Test(timeout = 300000)
	public void newGameGeneratesClusterSeedsFactionsAndRunsClock() throws Exception {
		EventQueue.invokeAndWait(GameFactory::createNewGame);
		final InitialFleetViewFrame initialFrame = waitFor(() -> find(InitialFleetViewFrame.class));
		// The frame's context field is private, so reflection is how the test reaches the game's
		// managers from the only object it can find on screen.
		final Field contextField = InitialFleetViewFrame.class.getDeclaredField("context");
		contextField.setAccessible(true);
		final DiasporaContext context = (DiasporaContext) contextField.get(initialFrame);
		assertEquals(GameState.INITIALIZE, context.getGameStatusManager().getGameState());

		EventQueue.invokeAndWait(() -> button(initialFrame, "Accept >").doClick());
		final GalacticModel cluster = waitFor(() -> context.getFrameManager().getGalaxyFrame().getGalacticModel());
		assertFalse(cluster.getSystems().isEmpty());
		// Until a starter system is chosen, exactly one faction exists; the later assertion of
		// more than one shows that the initialization dialog seeds the rest.
		assertEquals(1, context.getFactionManager().getFactions().size());

		final SolarModel starter = cluster.getSystems().stream().filter(SolarModel::isStarterSystem).findFirst().get();
		EventQueue.invokeAndWait(() -> new NewGameInitializationDialog(context.getFrameManager().getGalaxyFrame(), context, starter));
		// The wait needs both the ACTIVE state and a player fleet in the starter system, so the
		// faction checks below run only once both hold.
		waitFor(() -> context.getGameStatusManager().getGameState() == GameState.ACTIVE
				&& !starter.getPlayerFleets().isEmpty() ? Boolean.TRUE : null);
		assertTrue(context.getFactionManager().getFactions().size() > 1);
		assertTrue(context.getFactionManager().getFactions().stream().anyMatch(f -> f.getGroup() == Group.Aegis && !f.getFleets().isEmpty()));
		assertTrue(context.getFactionManager().getFactions().stream().filter(f -> f.getGroup() == Group.Aegis).flatMap(f -> f.getFleets().stream())
				.anyMatch(fleet -> ((DefaultFleetComposition) fleet.getFleetComposition(new DefaultFleetComposition())).getTotalShipyardCapacity() > 0));

		// The clock is read once; the wait then ends only when game time has moved past that
		// reading, which shows the clock is running and not just set.
		final long start = context.getClock().getTimeInMillans();
		waitFor(() -> context.getClock().getTimeInMillans() > start ? Boolean.TRUE : null);
	}
}
