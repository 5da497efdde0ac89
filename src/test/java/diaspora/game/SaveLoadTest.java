package diaspora.game;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import diaspora.DiasporaContext;
import diaspora.StartMenu;
import diaspora.TestGame;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticCanvas;
import diaspora.galactic.GameGalacticFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Save, Save As and Load from the galaxy window's File menu, Load Game from the start menu, and
 * quitting the game.
 * The tests run in name order: the first one saves before any file is known.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {

	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	private static TestGame game;
	/** The systems of the game saved in second.dsf. */
	private static List<String> savedSystems;
	/** The status System.exit was last called with, or null. */
	private static volatile Integer exitStatus;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				// everything else is allowed
			}

			@Override
			public void checkExit(int status) {
				// frames set to exit on close ask too; only a real exit is stopped
				for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
					if ("java.lang.Runtime".equals(element.getClassName()) && "exit".equals(element.getMethodName())) {
						exitStatus = status;
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	/** The galaxy window of the game now running. */
	private static GameGalacticFrame galaxy() throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof GameGalacticFrame && window.isShowing()) {
					return (GameGalacticFrame) window;
				}
			}
			return null;
		});
	}

	private static DiasporaContext context(GameGalacticFrame frame) throws Exception {
		final Field field = GameGalacticFrame.class.getDeclaredField("context");
		field.setAccessible(true);
		return (DiasporaContext) field.get(frame);
	}

	/** Starts the File menu item later on the event thread, as a click would (it may block in a dialog). */
	private static void menu(JFrame frame, String text) {
		EventQueue.invokeLater(() -> {
			final JMenu file = frame.getJMenuBar().getMenu(0);
			for (int i = 0; i < file.getItemCount(); i++) {
				final JMenuItem item = file.getItem(i);
				if (item != null && text.equals(item.getText())) {
					item.doClick();
					return;
				}
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	private static <T> T component(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				final T found = component((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the showing dialog that holds a component of the type. */
	private static <T> T inDialog(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && component((JDialog) window, type) != null) {
					return component((JDialog) window, type);
				}
			}
			return null;
		});
	}

	/** Picks the file in the file chooser now showing. */
	private static void choose(File file) throws Exception {
		final JFileChooser chooser = inDialog(JFileChooser.class);
		onEdt(() -> {
			chooser.setCurrentDirectory(file.getParentFile());
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Waits for the message dialog of the given title, returns its message and closes it. */
	private static String message(String title) throws Exception {
		final JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			return null;
		});
		return onEdt(() -> {
			final String text = String.valueOf(component(dialog, JOptionPane.class).getMessage());
			dialog.dispose();
			return text;
		});
	}

	/** Answers the confirmation dialog of the given title with the button of the given text. */
	private static void answer(String title, String buttonText) throws Exception {
		final JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			return null;
		});
		onEdt(() -> {
			button(dialog, buttonText).doClick();
			return null;
		});
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
	}

	/** Waits until the save file is written in full and no progress dialog is left. */
	private static void saved(File file, long after) throws Exception {
		waitFor(() -> file.isFile() && file.lastModified() >= after && !new File(file.getPath() + "_tmp").exists()
				&& inDialogNow(GeneralProgressDialog.class) ? Boolean.TRUE : null);
	}

	private static boolean inDialogNow(Class<?> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return false;
			}
		}
		return true;
	}

	private static List<String> systems(DiasporaContext context) {
		final List<String> names = new ArrayList<>();
		for (SolarModel system : context.getGalacticModel().getSystems()) {
			names.add(system.getUID() + " " + system.getName() + " " + system.isStarterSystem()
					+ " scanned " + system.getVolume().isPlayerScanned() + " detected " + system.getVolume().isPlayerDetected());
		}
		Collections.sort(names);
		return names;
	}

	private static List<String> factions(DiasporaContext context) {
		final List<String> names = new ArrayList<>();
		for (Faction faction : context.getFactionManager().getFactions()) {
			names.add(faction.getUID() + " " + faction.getName() + " " + faction.getFleets().size());
		}
		Collections.sort(names);
		return names;
	}

	private static List<String> playerFleets(DiasporaContext context) {
		final List<String> fleets = new ArrayList<>();
		for (Fleet fleet : context.getFactionManager().getPlayerFaction().getFleets()) {
			fleets.add(fleet.getName() + " in " + fleet.getSolarModel().getName() + ": " + fleet.getConstituents().size()
					+ " members, " + fleet.getTotalInhabitants() + " people, " + fleet.getReplenishments() + " replenishments");
		}
		Collections.sort(fleets);
		return fleets;
	}

	@Test(timeout = 240000)
	public void a_saveSaveAsAndLoadRestoreTheGame() throws Exception {
		final GameGalacticFrame frame = galaxy();
		final DiasporaContext context = game.context;
		final File first = new File(folder.getRoot(), "first.dsf");
		final File second = new File(folder.getRoot(), "second");
		final File secondDsf = new File(folder.getRoot(), "second.dsf");

		// nothing saved yet: Save asks for a file
		long start = System.currentTimeMillis() - 1000;
		menu(frame, "Save");
		choose(first);
		saved(first, start);
		assertEquals(folder.getRoot().getAbsolutePath(), Preferences.userNodeForPackage(GameFactory.class).get("saveDirectory", null));
		assertEquals(folder.getRoot(), GameFactory.getSaveDirectory());
		// saving leaves the clock running
		waitFor(() -> context.getClock().isPaused() ? null : Boolean.TRUE);

		// Save As under a name without extension writes <name>.dsf
		start = System.currentTimeMillis() - 1000;
		menu(frame, "Save As...");
		choose(second);
		saved(secondDsf, start);
		assertFalse(second.exists());

		// a folder inside the installation is refused; nothing is written there
		final File inside = new File(System.getProperty("user.dir"), "refused.dsf");
		menu(frame, "Save As...");
		choose(inside);
		assertEquals("Save files must not be kept in the game installation directory", message("Save Failed"));
		assertFalse(inside.exists());
		assertEquals(folder.getRoot(), GameFactory.getSaveDirectory());

		// Save now writes the last file without asking, with the game frozen at a known time and
		// the map moved to another system
		final SolarModel elsewhere = context.getGalacticModel().getSystems().stream()
				.filter(system -> system != game.system).findFirst().get();
		onEdt(() -> { frame.locateGalactic(elsewhere.getVolume()); return null; });
		final Point2D viewOrigin = onEdt(() -> (Point2D) frame.getViewOrigin().clone());
		final double zoom = onEdt(frame::getZoomFactor);
		assertEquals(elsewhere.getVolume().getGalacticX(), viewOrigin.getX(), 1e-6);
		// the player has sighted Abandoned Ruins (a faction recovered after the player's) in a
		// system it no longer watches
		final Fleet ruins = context.getFactionManager().getAbandonedFaction().getFleets().stream()
				.filter(fleet -> !fleet.getSolarModel().getVolume().isPlayerMonitored()).findFirst().get();
		onEdt(() -> { context.getFactionManager().getPlayerFaction().addFleetSystemSighting(ruins, ruins.getSolarModel()); return null; });
		onEdt(() -> { context.getClockController().togglePause(); return null; });
		final long savedTime = context.getClock().getTimeInMillans();
		final long firstModified = first.lastModified();
		Thread.sleep(1100);
		start = System.currentTimeMillis() - 500;
		menu(frame, "Save");
		saved(secondDsf, start);
		assertEquals(firstModified, first.lastModified());
		final List<String> systems = systems(context);
		savedSystems = systems;
		final List<String> factions = factions(context);
		final List<String> fleets = playerFleets(context);
		assertTrue(factions.size() > 1);
		assertFalse(fleets.isEmpty());
		onEdt(() -> { context.getClockController().togglePause(); return null; });

		// Load replaces the running game by the saved one; the galaxy map draws while it does
		final List<String> drawFailures = new CopyOnWriteArrayList<>();
		Logger.getLogger(GalacticCanvas.class.getName()).setFilter(record -> drawFailures.add(record.getMessage() + ": " + record.getThrown()));
		menu(frame, "Load...");
		final JFileChooser chooser = inDialog(JFileChooser.class);
		assertFalse(chooser.getFileFilter().accept(new File(folder.getRoot(), "notes.txt")));
		choose(secondDsf);
		final GameGalacticFrame loadedFrame = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof GameGalacticFrame && window != frame && window.isShowing()
						&& context((GameGalacticFrame) window).getGalacticModel() != null) {
					return (GameGalacticFrame) window;
				}
			}
			return null;
		});
		final DiasporaContext loaded = context(loadedFrame);
		assertNotSame(context, loaded);
		assertFalse(frame.isDisplayable());
		assertEquals(GameState.ACTIVE, loaded.getGameStatusManager().getGameState());
		// the restored game releases its loading pause once it is rebuilt
		waitFor(() -> loaded.getClock().isPaused() ? null : Boolean.TRUE);
		assertTrue(drawFailures.toString(), drawFailures.isEmpty());
		assertTrue(systems.equals(systems(loaded)));
		assertEquals(factions, factions(loaded));
		assertEquals(fleets, playerFleets(loaded));
		// the map opens where it was when saved
		assertEquals(viewOrigin, onEdt(loadedFrame::getViewOrigin));
		assertEquals(zoom, onEdt(loadedFrame::getZoomFactor), 1e-9);
		final long loadedTime = loaded.getClock().getTimeInMillans();
		assertTrue(loadedTime + " >= " + savedTime, loadedTime >= savedTime);
		assertTrue(loadedTime - savedTime < (1L << 24));
		// the loaded game runs
		waitFor(() -> loaded.getClock().getTimeInMillans() > loadedTime ? Boolean.TRUE : null);
		// a plain save now goes to the file loaded
		assertEquals(secondDsf.getAbsoluteFile(), lastSaveFile().getAbsoluteFile());
	}

	private static File lastSaveFile() throws Exception {
		final Field field = GameFactory.class.getDeclaredField("lastSaveFile");
		field.setAccessible(true);
		return (File) field.get(null);
	}

	@Test(timeout = 120000)
	public void b_loadingABrokenFileKeepsTheGameRunning() throws Exception {
		final File bad = new File(folder.getRoot(), "broken.dsf");
		Files.write(bad.toPath(), new byte[] { 1, 2, 3, 4 });
		final GameGalacticFrame frame = galaxy();
		final DiasporaContext context = context(frame);
		menu(frame, "Load...");
		choose(bad);
		assertTrue(message("Load Failed").length() > 0);
		assertTrue(frame.isShowing());
		waitFor(() -> context.getClock().isPaused() ? null : Boolean.TRUE);
		final long time = context.getClock().getTimeInMillans();
		waitFor(() -> context.getClock().getTimeInMillans() > time ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void c_closingTheGalaxyWindowAsksBeforeQuitting() throws Exception {
		final GameGalacticFrame frame = galaxy();
		final Runnable close = () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		exitStatus = null;

		EventQueue.invokeLater(close);
		answer("Confirm exit", "Cancel");
		EventQueue.invokeLater(close);
		answer("Confirm exit", "OK");
		answer("Game closing", "Cancel");
		assertNull(exitStatus);
		assertTrue(frame.isShowing());

		// Yes saves to the last file, then ends the program
		final File last = lastSaveFile();
		final long start = System.currentTimeMillis() - 1000;
		EventQueue.invokeLater(close);
		answer("Confirm exit", "OK");
		answer("Game closing", "Yes");
		waitFor(() -> exitStatus);
		assertEquals(Integer.valueOf(0), exitStatus);
		saved(last, start);
		final byte[] head = Arrays.copyOf(Files.readAllBytes(last.toPath()), 2);
		assertArrayEquals(new byte[] { 0x1f, (byte) 0x8b }, head);
		// the stopped exit surfaces as a failed save here
		assertTrue(message("Save Failed").contains("exit 0"));

		// No ends the program without saving
		exitStatus = null;
		EventQueue.invokeLater(close);
		answer("Confirm exit", "OK");
		answer("Game closing", "No");
		waitFor(() -> exitStatus);
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	@Test(timeout = 120000)
	public void d_startMenuLoadGameStartsTheSavedGame() throws Exception {
		final GameGalacticFrame running = galaxy();
		final StartMenu menu = onEdt(() -> {
			final StartMenu startMenu = new StartMenu();
			startMenu.display(true);
			return startMenu;
		});
		EventQueue.invokeLater(() -> button(menu, "Load Game").doClick());
		choose(new File(folder.getRoot(), "second.dsf"));
		final GameGalacticFrame loadedFrame = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof GameGalacticFrame && window != running && window.isShowing()
						&& context((GameGalacticFrame) window).getGalacticModel() != null) {
					return (GameGalacticFrame) window;
				}
			}
			return null;
		});
		assertFalse(menu.isDisplayable());
		final DiasporaContext loaded = context(loadedFrame);
		assertEquals(GameState.ACTIVE, loaded.getGameStatusManager().getGameState());
		waitFor(() -> loaded.getClock().isPaused() ? null : Boolean.TRUE);
		assertTrue(savedSystems.equals(systems(loaded)));
		final long time = loaded.getClock().getTimeInMillans();
		waitFor(() -> loaded.getClock().getTimeInMillans() > time ? Boolean.TRUE : null);
	}
}
