package diaspora;

import diaspora.galactic.ChooseGalaxyFrame;
import diaspora.galactic.GalacticModel;
import diaspora.game.GameFactory;
import diaspora.game.GameState;
import diaspora.game.InitialFleetViewFrame;
import diaspora.solar.NewGameInitializationDialog;
import diaspora.solar.SolarModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Test helpers: a new game started the way the start menu's New Game starts it, and ways to wait
 * for and find what the game shows.
 */
public final class TestGame {
	/** The running game. */
	public final DiasporaContext context;
	/** The starter system the player's fleet arrived in. */
	public final SolarModel system;

	private TestGame(DiasporaContext context, SolarModel system) {
		this.context = context;
		this.system = system;
	}

	/**
	 * New Game, Accept on the first starting fleet, arrival in the first starter system of the
	 * generated cluster; returns once the set-up has released the clock, with the game active and
	 * the player's fleet in that system.
	 */
	public static TestGame start() throws Exception {
		return start(null);
	}

	/**
	 * As {@link #start()}, with the seed, if not null, entered in the set-up window first. Seed 2
	 * (with 1024 systems, set here too) gives a first starter system with planets and asteroid fields.
	 */
	public static TestGame start(Long seed) throws Exception {
		EventQueue.invokeAndWait(GameFactory::createNewGame);
		final InitialFleetViewFrame initialFrame = waitFor(() -> find(InitialFleetViewFrame.class));
		final Field contextField = InitialFleetViewFrame.class.getDeclaredField("context");
		contextField.setAccessible(true);
		final DiasporaContext context = (DiasporaContext) contextField.get(initialFrame);
		EventQueue.invokeAndWait(() -> button(initialFrame, "Accept >").doClick());
		if (seed != null) {
			final Field seedField = ChooseGalaxyFrame.class.getDeclaredField("tfSeed");
			final Field systemsField = ChooseGalaxyFrame.class.getDeclaredField("spSystems");
			seedField.setAccessible(true);
			systemsField.setAccessible(true);
			final JTextField text = (JTextField) seedField.get(context.getFrameManager().getGalaxyFrame());
			final JSpinner systems = (JSpinner) systemsField.get(context.getFrameManager().getGalaxyFrame());
			EventQueue.invokeAndWait(() -> {
				systems.setValue(1024);
				text.setText(seed.toString());
				text.postActionEvent();
			});
		}
		final SolarModel system = waitFor(() -> {
			final GalacticModel model = context.getFrameManager().getGalaxyFrame().getGalacticModel();
			if (model == null || seed != null && model.getGeneratorKey().getSeed() != seed) {
				return null;
			}
			return model.getSystems().stream().filter(SolarModel::isStarterSystem).findFirst().orElse(null);
		});
		EventQueue.invokeAndWait(() -> new NewGameInitializationDialog(context.getFrameManager().getGalaxyFrame(), context, system));
		// the set-up releases the clock once the factions are recovered, when the player may act
		waitFor(() -> context.getGameStatusManager().getGameState() == GameState.ACTIVE
				&& !system.getPlayerFleets().isEmpty() && !context.getClock().isPaused() ? Boolean.TRUE : null);
		return new TestGame(context, system);
	}

	/**
	 * Calls the condition on the event thread every 100 ms until it gives a non-null value, for at
	 * most four minutes.
	 */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 2400; ++i) {
			final T result = onEdt(condition);
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in time");
	}

	/**
	 * Runs the call on the event thread and returns its result.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Exception> failure = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * The first displayable window of the type, or null.
	 */
	public static <T> T find(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isDisplayable()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * The first button in the container whose text or tooltip is the given one, or null.
	 */
	public static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton) {
				final AbstractButton button = (AbstractButton) component;
				if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
					return button;
				}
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
