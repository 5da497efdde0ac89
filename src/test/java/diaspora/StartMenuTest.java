/*
 * Drives the real start menu through its buttons on the Swing event thread and checks which
 * windows appear and disappear. A class-wide security manager turns System.exit into a recorded
 * status and an exception, so the Exit button can be tested without ending the JVM, and it is
 * removed after all tests. Every test first disposes any start menu left from an earlier one, so
 * results do not depend on test order, and waitFor polling covers the gap between a click and the
 * window it brings up.
 */
package diaspora;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import diaspora.game.InitialFleetViewFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's start: the start menu and its New Game, Load Game and Exit buttons.
 */
public class StartMenuTest {

	/**
	 * Created before the tests and deleted once they all finish; only the load test writes into
	 * it.
	 */
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	/** The status System.exit was last called with, or null. */
	private static volatile Integer exitStatus;

	/**
	 * Installed before any test so that the Exit button's call is recorded instead of ending the
	 * test run.
	 */
	@BeforeClass
	public static void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			// Without this override the base class would check each permission against the
			// security policy and could deny the tests' own work.
			@Override
			public void checkPermission(Permission permission) {
				// everything else is allowed
			}

			@Override
			public void checkExit(int status) {
				// frames set to exit on close ask too; only a real exit is stopped
				for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
					// System.exit goes through Runtime.exit, so finding that frame on the stack
					// marks a real exit request.
					if ("java.lang.Runtime".equals(element.getClassName()) && "exit".equals(element.getMethodName())) {
						exitStatus = status;
						// The exception travels back out of the button click, where the exit test
						// catches it.
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
	}

	/**
	 * Restores normal exits so later test classes in the same JVM are unaffected.
	 */
	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	/** Disposes any start menu left by an earlier test and opens a new one. */
	private static StartMenu freshMenu() throws Exception {
		// Windows are disposed and created on the event thread; the null return is there only
		// because onEdt takes a Callable.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof StartMenu) {
					window.dispose();
				}
			}
			new StartMenu().display(true);
			return null;
		});
		// Polls until find sees a displayable StartMenu rather than assuming display has finished.
		return waitFor(() -> find(StartMenu.class));
	}

	/** The first showing dialog of the given title, or null. */
	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/**
	 * Depth-first search of the container tree, returning the first match in component order, or
	 * null.
	 */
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

	@Test(timeout = 120000)
	public void launchShowsTheStartMenuAndExitEndsTheProgram() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof StartMenu) {
					window.dispose();
				}
			}
			return null;
		});
		// Starts the program as a launch with no arguments would.
		Main.main(new String[0]);
		// Waits for a menu that is showing, not merely displayable, because find also accepts
		// windows not yet on screen.
		final StartMenu menu = waitFor(() -> find(StartMenu.class) != null && find(StartMenu.class).isShowing() ? find(StartMenu.class) : null);
		assertEquals("Diaspora", menu.getTitle());
		assertTrue(menu.isUndecorated());
		assertEquals(JFrame.EXIT_ON_CLOSE, menu.getDefaultCloseOperation());
		assertNotNull(button(menu, "New Game"));
		assertNotNull(button(menu, "Load Game"));
		// Cleared just before the click so the assertion below sees only this exit's status.
		exitStatus = null;
		try {
			// onEdt rethrows the SecurityException raised inside the click, and the catch below
			// absorbs it.
			onEdt(() -> {
				button(menu, "Exit").doClick();
				return null;
			});
		} catch (SecurityException expected) {
			// the program asked to end
		}
		// Exit must request status 0.
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	@Test(timeout = 180000)
	public void newGameThenMenuReturnsToTheStartMenu() throws Exception {
		final StartMenu menu = freshMenu();
		onEdt(() -> {
			button(menu, "New Game").doClick();
			return null;
		});
		// New Game disposes the menu within the click itself, so this holds without waiting.
		assertFalse(menu.isDisplayable());
		// The fleet frame may appear after the click returns, so it is polled for.
		final InitialFleetViewFrame fleetFrame = waitFor(() -> find(InitialFleetViewFrame.class));
		assertTrue(fleetFrame.isShowing());

		onEdt(() -> {
			button(fleetFrame, "< Menu").doClick();
			return null;
		});
		assertFalse(fleetFrame.isDisplayable());
		final StartMenu again = waitFor(() -> find(StartMenu.class));
		// The menu brought back is a new instance, not the old one reshown.
		assertNotSame(menu, again);
		assertTrue(again.isShowing());
	}

	/** Presses Load Game and waits for its file chooser. */
	private static JFileChooser loadGame(StartMenu menu) throws Exception {
		// Posted with invokeLater because the modal chooser would keep the click running until it
		// closed, and an onEdt call would then never return.
		EventQueue.invokeLater(() -> button(menu, "Load Game").doClick());
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Any showing dialog that holds a JFileChooser counts, since the chooser's dialog
				// title is not checked.
				if (window instanceof JDialog && window.isShowing() && component((JDialog) window, JFileChooser.class) != null) {
					return component((JDialog) window, JFileChooser.class);
				}
			}
			return null;
		});
	}

	@Test(timeout = 120000)
	public void loadGameCancelOrAFileThatIsNoSaveBringsTheMenuBack() throws Exception {
		// The file has the save extension but plain text content, so the filter accepts it and
		// loading it fails.
		final File bad = folder.newFile("broken.dsf");
		Files.write(bad.toPath(), "not a saved game".getBytes("UTF-8"));
		final StartMenu menu = freshMenu();
		final JFileChooser cancelled = loadGame(menu);
		onEdt(() -> {
			cancelled.cancelSelection();
			return null;
		});
		// Cancelling must put the same menu back on screen before Load Game is pressed again.
		waitFor(() -> menu.isShowing() ? Boolean.TRUE : null);
		final JFileChooser chooser = loadGame(menu);
		// the chooser offers only save files
		assertTrue(chooser.getFileFilter().accept(bad));
		assertFalse(chooser.getFileFilter().accept(new File(folder.getRoot(), "notes.txt")));
		onEdt(() -> {
			chooser.setSelectedFile(bad);
			chooser.approveSelection();
			return null;
		});
		// The failure is reported in a dialog titled Load Failed, which must be dismissed before
		// the menu returns.
		final JDialog failed = waitFor(() -> dialog("Load Failed"));
		onEdt(() -> {
			button(failed, "OK").doClick();
			return null;
		});
		// no game was started from the broken file, and the menu is back
		waitFor(() -> menu.isShowing() ? Boolean.TRUE : null);
		// find gives null when no displayable game frame exists, so this confirms no game was
		// opened.
		assertEquals(null, find(diaspora.galactic.GameGalacticFrame.class));
	}
}
