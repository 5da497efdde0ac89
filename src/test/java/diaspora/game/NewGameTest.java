package diaspora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import diaspora.DiasporaContext;
import diaspora.galactic.GalacticModel;
import diaspora.solar.NewGameInitializationDialog;
import diaspora.solar.SolarModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;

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
		final Field contextField = InitialFleetViewFrame.class.getDeclaredField("context");
		contextField.setAccessible(true);
		final DiasporaContext context = (DiasporaContext) contextField.get(initialFrame);
		assertEquals(GameState.INITIALIZE, context.getGameStatusManager().getGameState());

		EventQueue.invokeAndWait(() -> button(initialFrame, "Accept >").doClick());
		final GalacticModel cluster = waitFor(() -> context.getFrameManager().getGalaxyFrame().getGalacticModel());
		assertFalse(cluster.getSystems().isEmpty());
		assertEquals(1, context.getFactionManager().getFactions().size());

		final SolarModel starter = cluster.getSystems().stream().filter(SolarModel::isStarterSystem).findFirst().get();
		EventQueue.invokeAndWait(() -> new NewGameInitializationDialog(context.getFrameManager().getGalaxyFrame(), context, starter));
		waitFor(() -> context.getGameStatusManager().getGameState() == GameState.ACTIVE
				&& !starter.getPlayerFleets().isEmpty() ? Boolean.TRUE : null);
		assertTrue(context.getFactionManager().getFactions().size() > 1);

		final long start = context.getClock().getTimeInMillans();
		waitFor(() -> context.getClock().getTimeInMillans() > start ? Boolean.TRUE : null);
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 2400; ++i) {
			final AtomicReference<T> result = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> {
				try {
					result.set(condition.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			if (result.get() != null) {
				return result.get();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in time");
	}

	private static <T> T find(Class<T> type) {
		for (Frame frame : Frame.getFrames()) {
			if (type.isInstance(frame) && frame.isDisplayable()) {
				return type.cast(frame);
			}
		}
		return null;
	}

	private static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				final AbstractButton found = button((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
