/*
 * Integration tests that drive solar-object actions through the real Swing UI of one shared game.
 * Each action is found by its exact tooltip and then run in one of two ways. It runs directly on
 * the event thread when it returns at once, or through invokeLater when it opens a modal dialog.
 * In the modal case the test thread polls for the dialog and clicks through it. Results are
 * checked on the event thread, partly by reading private frame and canvas fields through
 * reflection. All tests share the static game, so each one starts from the fleets and frames the
 * earlier tests left behind.
 */
package diaspora.solar.object;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.galactic.GameGalacticFrame;
import diaspora.galactic.generator.StarType;
import diaspora.game.FleetEncoder;
import diaspora.solar.GameSolarFrame;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetListView;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Actions of stars, planets, links and other solar objects. The tests run in name
 * order, as the player's fleet travels on from one to the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolarObjectActionsTest {

	/**
	 * Set once before any test and never reset, so fleet moves, frame switches and received fleets
	 * carry over from one test to the next.
	 */
	private static TestGame game;

	@BeforeClass
	public static void startGame() throws Exception {
		// The black-hole test fails unless the cluster built from this argument holds a star of
		// type Q.
		game = TestGame.start(2L);
	}

	/** Locate a solar object on the galaxy map. */
	@Test(timeout = 120000)
	public void locateCentresGalaxyOnSystem() throws Exception {
		final SolarModel system = game.system;
		final GameGalacticFrame galaxy = (GameGalacticFrame) game.context.getFrameManager().getGalaxyFrame();
		// The primary star is only an OrbitableStar, so a non-Star yields null and fails the
		// assertion instead of throwing ClassCastException.
		final Star star = system.getPrimaryStar() instanceof Star ? (Star) system.getPrimaryStar() : null;
		assertNotNull(star);
		// perform runs the action to completion on the event thread, so the checks below already
		// see its effects.
		perform(action(star.getSolarActions(), "locate " + star.getName()), galaxy);
		onEdt(() -> {
			assertTrue(galaxy.isVisible());
			// The view origin must equal the system's coordinates within 1e-9, allowing for
			// floating-point rounding.
			assertEquals(system.getX(), galaxy.getViewOrigin().getX(), 1e-9);
			assertEquals(system.getY(), galaxy.getViewOrigin().getY(), 1e-9);
			assertSame(system.getVolume(), field(field(galaxy, "galacticCanvas"), "picked"));
			return null;
		});
	}

	/** Track an object, also in another system; follow a link to its far end. */
	@Test(timeout = 120000)
	public void trackAndFollowLinkSwitchSystems() throws Exception {
		final GameSolarFrame frame = (GameSolarFrame) game.context.getFrameManager().getSolarFrame();
		final InterSystemLink link = game.system.getInterSystemLinkSortedList().get(0);
		// The tooltip keeps the name the link had at start-up.
		perform(link.getSolarActions()[1], frame);
		assertTrue(String.valueOf(link.getSolarActions()[1].getValue(ToolAction.SHORT_DESCRIPTION)).startsWith("track #"));
		onEdt(() -> {
			assertTrue(frame.isVisible());
			assertSame(game.system, field(frame, "solarModel"));
			assertSame(link, field(field(frame, "solarCanvas"), "watched"));
			return null;
		});

		perform(action(link.getSolarActions(), "follow link"), frame);
		onEdt(() -> {
			final InterSystemLink far = link.getForeignLink();
			assertSame(link.getForeignSystem(), far.getSolarModel());
			// After following, the frame shows the foreign system, which the link reports as the
			// far link's own model.
			assertSame(far.getSolarModel(), field(frame, "solarModel"));
			// The far system is not monitored, so the canvas keeps the link selected but stops
			// following it at the next redraw.
			assertSame(far, field(field(frame, "solarCanvas"), "picked"));
			return null;
		});

		// Tracking an object of the first system brings the frame back to it.
		final Star star = (Star) game.system.getPrimaryStar();
		perform(action(star.getSolarActions(), "track " + star.getName()), frame);
		onEdt(() -> {
			assertSame(game.system, field(frame, "solarModel"));
			assertSame(star, field(field(frame, "solarCanvas"), "watched"));
			return null;
		});
	}

	/** Schwarzschild UUID of a black hole; receive a fleet sent to it, once only. */
	@Test(timeout = 180000)
	public void blackHoleShowsUuidAndReceivesFleetOnce() throws Exception {
		// Scanning every system's objects on the event thread returns the first Q-type star found,
		// or null if none exists.
		final Star blackHole = onEdt(() -> {
			for (SolarModel model : game.context.getGalacticModel().getSystems()) {
				for (SolarObject object : model.getSystemObjects()) {
					if (object instanceof Star && ((Star) object).getStarType() == StarType.Q) {
						return (Star) object;
					}
				}
			}
			return null;
		});
		assertNotNull("cluster has no black hole", blackHole);
		final Star plainStar = (Star) game.system.getPrimaryStar();
		// A black hole offers two more actions than a plain star, namely the UUID display and
		// fleet receiving used below.
		assertEquals(2, plainStar.getSolarActions().length);
		assertEquals(4, blackHole.getSolarActions().length);

		// invokeLater is used because the action opens a modal dialog, which would block an onEdt
		// call; the test thread polls for the dialog instead.
		EventQueue.invokeLater(() -> action(blackHole.getSolarActions(), "show Schwarzchild UUID").actionPerformed(
				new ActionEvent(game.context.getFrameManager().getSolarFrame(), ActionEvent.ACTION_PERFORMED, "")));
		final UUIDDialog uuidDialog = waitFor(() -> find(UUIDDialog.class));
		final String uuid = onEdt(() -> {
			final JTextField text = component(uuidDialog, JTextField.class);
			assertTrue(!text.isEditable());
			button(uuidDialog, "Ok").doClick();
			return text.getText();
		});
		final String clusterKey = game.context.getGalacticModel().getGeneratorKey().getUID();
		// The UUID must begin with the cluster generator key followed by a hyphen.
		assertTrue(uuid, uuid.startsWith(clusterKey + "-"));
		// Waiting for disposal keeps later find(JDialog.class) calls from returning this dialog.
		waitFor(() -> uuidDialog.isDisplayable() ? null : Boolean.TRUE);

		// A fleet file sent to this black hole, and one sent elsewhere.
		final Fleet sent = game.system.getPlayerFleets().iterator().next();
		final File good = writeFleet(sent, "fleet-uuid-1", uuid);
		// Appending "0" gives a target that differs from the black hole's UUID while the fleet
		// data stays the same.
		final File wrong = writeFleet(sent, "fleet-uuid-2", uuid + "0");
		final int before = game.context.getFactionManager().getPlayerFaction().getFleets().size();

		receive(blackHole, good);
		// The arrival is any player fleet in the black hole's system other than the one that was
		// written out.
		final Fleet arrived = waitFor(() -> {
			for (Fleet fleet : blackHole.getSolarModel().getPlayerFleets()) {
				if (fleet != sent) {
					return fleet;
				}
			}
			return null;
		});
		assertEquals(sent.getName(), arrived.getName());
		assertEquals(sent.getConstituents().size(), arrived.getConstituents().size());
		assertEquals(before + 1, game.context.getFactionManager().getPlayerFaction().getFleets().size());

		// Resending the same file reuses fleet UUID "fleet-uuid-1", which must be refused.
		receive(blackHole, good);
		assertEquals("Fleet already arrived", closeMessage());
		receive(blackHole, wrong);
		assertEquals("Target UUID mismatch: " + uuid + "0", closeMessage());
		// The faction count is still before + 1, so neither refused file added a fleet.
		assertEquals(before + 1, game.context.getFactionManager().getPlayerFaction().getFleets().size());
	}

	/**
	 * Call the fleet into orbit of the star; call it to land on a planet; command the
	 * planet's linked fleet.
	 */
	@Test(timeout = 180000)
	public void callFleetToOrbitAndLandThenCommandThroughPlanet() throws Exception {
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		final OrbitableStar star = game.system.getPrimaryStar();
		// Orbit and landing calls come from the tabular actions, not the solar ones, and each
		// opens a modal fleet chooser.
		EventQueue.invokeLater(() -> action(star.getTabularActions(), "call fleet into orbit").actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
		chooseFleet(fleet);
		waitFor(() -> fleet.getTask() instanceof StarOrbitTask ? Boolean.TRUE : null);
		// First wait until the task is assigned, then run the clock at full speed until the fleet
		// actually orbits the star.
		waitFast(() -> fleet.getOrbiting() == star ? Boolean.TRUE : null);

		final VisitablePlanet planet = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				// Only a planet with no linked fleet can take the landing, so the first free
				// VisitablePlanet is chosen.
				if (object instanceof VisitablePlanet && ((VisitablePlanet) object).getLinkedFleet() == null) {
					return (VisitablePlanet) object;
				}
			}
			return null;
		});
		assertNotNull(planet);
		EventQueue.invokeLater(() -> action(planet.getTabularActions(), "call fleet to land").actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
		chooseFleet(fleet);
		// Either a relative orbit task or an immediate link counts as the landing having started.
		waitFor(() -> fleet.getTask() instanceof RelativeOrbitTask || fleet.getLinkedPlanet() == planet ? Boolean.TRUE : null);
		waitFast(() -> planet.getLinkedFleet() == fleet && fleet.getLinkedPlanet() == planet ? Boolean.TRUE : null);

		// Once landed, the planet's solar actions gain command and properties entries named after
		// the fleet.
		final ToolAction command = action(planet.getSolarActions(), "command " + fleet.getName());
		assertNotNull(action(planet.getSolarActions(), "properties for " + fleet.getName()));
		final GameSolarFrame frame = (GameSolarFrame) game.context.getFrameManager().getSolarFrame();
		perform(command, frame);
		onEdt(() -> {
			final SolarCanvas canvas = (SolarCanvas) field(frame, "solarCanvas");
			final SolarCanvas.ActionParameterCallback callback = (SolarCanvas.ActionParameterCallback) field(canvas, "actionParameterCallback");
			assertNotNull(callback);
			assertSame(fleet, callback.getActionSource());
			// Clearing the callback stops the canvas from still waiting for a command parameter in
			// later tests.
			canvas.setActionParameterCallback(null);
			return null;
		});
	}

	/** Send a fleet to the system at the other end of a link. */
	@Test(timeout = 180000)
	public void linkJumpSendsFleetToOtherSystem() throws Exception {
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		// Small craft without jump drives dock first.
		perform(action(fleet.getInfoActions(), "auto-dock"), game.context.getFrameManager().getSolarFrame());
		assertTrue(fleet.isJumpCapable());
		final InterSystemLink link = game.system.getInterSystemLinkSortedList().get(0);
		EventQueue.invokeLater(() -> action(link.getSolarActions(), "jump fleet to system").actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
		chooseFleet(fleet);
		waitFor(() -> fleet.getTask() != null ? Boolean.TRUE : null);
		// The fleet counts as arrived once its solar model is the link's foreign system.
		waitFast(() -> fleet.getSolarModel() == link.getForeignSystem() ? Boolean.TRUE : null);
	}

	/** Waits for the condition with the game clock at its highest rate (messages reset it). */
	private static <T> T waitFast(Callable<T> condition) throws Exception {
		// speedMax is called on every poll, not just once, so the rate is restored after each
		// reset.
		return waitFor(() -> {
			game.context.getClockController().speedMax();
			return condition.call();
		});
	}

	/**
	 * Starts the receive action without blocking, waits for a dialog that contains a file chooser,
	 * then approves the file; it does not wait for the outcome.
	 */
	private static void receive(Star blackHole, File file) throws Exception {
		EventQueue.invokeLater(() -> action(blackHole.getSolarActions(), "Receive fleet").actionPerformed(
				new ActionEvent(game.context.getFrameManager().getSolarFrame(), ActionEvent.ACTION_PERFORMED, "")));
		final JFileChooser chooser = waitFor(() -> {
			final JDialog dialog = find(JDialog.class);
			return dialog == null ? null : component(dialog, JFileChooser.class);
		});
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Closes the next message dialog and returns its message. */
	private static String closeMessage() throws Exception {
		// Polls until an open dialog holds a JOptionPane, then clicks "OK" and returns its message
		// as text.
		final JOptionPane pane = waitFor(() -> {
			final JDialog dialog = find(JDialog.class);
			return dialog == null ? null : component(dialog, JOptionPane.class);
		});
		return onEdt(() -> {
			final String message = String.valueOf(pane.getMessage());
			button(pane, "OK").doClick();
			return message;
		});
	}

	/**
	 * Writes the fleet as a gzip-compressed fleet file under the given fleet and target UUIDs; the
	 * temporary file is removed when the JVM exits.
	 */
	private static File writeFleet(Fleet fleet, String fleetUuid, String targetUuid) throws Exception {
		final File file = File.createTempFile("fleet", ".dfl");
		file.deleteOnExit();
		onEdt(() -> {
			// Encoding runs on the event thread, and closing the encoder also completes the gzip
			// stream.
			final FleetEncoder encoder = new FleetEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))));
			encoder.persistFleet(fleetUuid, targetUuid, fleet);
			encoder.close();
			return null;
		});
		return file;
	}

	private static void chooseFleet(Fleet fleet) throws Exception {
		final FleetSelectionDialog dialog = waitFor(() -> find(FleetSelectionDialog.class));
		onEdt(() -> {
			final JTable table = component(dialog, JTable.class);
			for (int row = 0; row < table.getRowCount(); ++row) {
				// Table rows may be sorted, so each view row is mapped to its model index before
				// the fleet is compared.
				if (((FleetListView) table.getModel()).getMember(table.convertRowIndexToModel(row)) == fleet) {
					table.setRowSelectionInterval(row, row);
				}
			}
			// Exactly one row must match; if the fleet is not listed, the test fails before
			// clicking "Ok".
			assertEquals(1, table.getSelectedRowCount());
			button(dialog, "Ok").doClick();
			return null;
		});
	}

	/**
	 * Runs the action synchronously on the event thread; a missing action fails here rather than
	 * with a NullPointerException, and actions that open modal dialogs must not use this.
	 */
	private static void perform(ToolAction action, Component source) throws Exception {
		assertNotNull(action);
		onEdt(() -> {
			action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
			return null;
		});
	}

	/**
	 * Returns the first action whose tooltip equals the text exactly, or null if none matches.
	 */
	private static ToolAction action(ToolAction[] actions, String tooltip) {
		for (ToolAction action : actions) {
			if (tooltip.equals(action.getValue(ToolAction.SHORT_DESCRIPTION))) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Searches depth-first in child order and returns the first instance found, so a nested match
	 * in an earlier child wins over a later sibling.
	 */
	private static <T> T component(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				final T found = component((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Looks up the named field from the runtime class toward Object, so inherited private fields
	 * are found too; the first class that declares it wins.
	 */
	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the hierarchy declares the name.
		throw new NoSuchFieldException(name);
	}
}
