/*
 * Drives one shared game through a fixed series of fleet orders and checks each outcome. Orders
 * are issued the way the canvases' popup menus do it, not with mouse clicks: a helper runs the
 * fleet's "command" tool action, reads the canvas's private action-parameter callback by
 * reflection, picks the named action that is valid for the target, calls act, and clears the
 * callback. Every test uses the same static game and fleet and runs in name order. Each test
 * starts from where the previous one left the fleet: stopped, orbiting, landed, docked, jumped,
 * and finally exported and destroyed. Long waits go through waitFast, which keeps the game clock
 * at its highest rate while polling.
 */
package diaspora.solar.object.fleet;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.galactic.GalacticCanvas;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.generator.StarType;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.SolarCanvas;
import diaspora.solar.SolarModel;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.MoveToTask;
import diaspora.solar.object.fleet.task.SchwarzschildJumpDialog;
import diaspora.solar.object.fleet.task.StopTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Orders to the player's starting fleet in command mode. The tests run in
 * name order, as the fleet travels on from one to the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FleetOrdersTest {

	/**
	 * Created once in startGame and never reset, so every test sees the state the earlier tests
	 * left behind.
	 */
	private static TestGame game;
	/**
	 * The same fleet is moved, landed, docked, jumped and finally exported, so running one test on
	 * its own may not find the fleet in the state it expects.
	 */
	private static Fleet fleet;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start(2L);
		// Takes whichever player fleet the iterator yields first; if the system has none, next()
		// throws and the whole class fails before any test runs.
		fleet = game.system.getPlayerFleets().iterator().next();
	}

	/** Command mode offers the orders valid on each target and can be cancelled. */
	@Test(timeout = 120000)
	public void a_commandModeOffersValidOrdersAndCancels() throws Exception {
		final SolarModel system = game.system;
		// The callback exists only after the command action has run, which is why the checks below
		// read it from the returned object and not from the canvas beforehand.
		final SolarCanvas.ActionParameterCallback callback = solarCommand();
		onEdt(() -> {
			assertSame(fleet, callback.getActionSource());
			// names drops actions whose isValid is false, so this pins both which point orders are
			// offered and the order they are listed in.
			assertEquals(List.of("Move", "Stop"), names(callback.getPointActions()));
			final OrbitableStar star = system.getPrimaryStar();
			final InterSystemLink link = system.getInterSystemLinkSortedList().get(0);
			assertTrue(valid(callback, star).contains("Orbit"));
			assertFalse(valid(callback, star).contains("Land"));
			// Small craft without jump drive keep the fleet from jumping until they dock.
			assertFalse(fleet.isJumpCapable());
			assertFalse(valid(callback, link).contains("Jump"));
			// Cancelling alone is not taken as enough: the canvas field is cleared explicitly and
			// checked to be null, so the next solarCommand reads a fresh callback.
			callback.cancel();
			canvas().setActionParameterCallback(null);
			assertNull(field(canvas(), "actionParameterCallback"));
			return null;
		});

		// In the galaxy window a fleet that cannot jump is only told so.
		final GalacticCanvas.ActionParameterCallback galactic = galacticCommand();
		onEdt(() -> {
			assertSame(fleet, galactic.getActionSource());
			// The galactic volume of the system at the far end of this system's first sorted link.
			final GalacticObject other = link(system).getForeignSystem().getVolume();
			// The list must equal exactly this one entry, so any other action valid on that target
			// fails the test.
			assertEquals(List.of("Jump Incapable"), validGalactic(galactic, other));
			galactic.cancel();
			((GalacticCanvas) field(game.context.getFrameManager().getGalaxyFrame(), "galacticCanvas")).setActionParameterCallback(null);
			return null;
		});
	}

	/** Move to a point, then stop. */
	@Test(timeout = 120000)
	public void b_moveToPointThenStop() throws Exception {
		// Halves the fleet's coordinates and shifts y by 1000. For example, a fleet at (4000,
		// 2000) is sent to (2000, 3000).
		final Point2D.Double target = new Point2D.Double(fleet.getX() / 2.0, fleet.getY() / 2.0 + 1000.0);
		pointOrder("Move", target);
		assertTrue(fleet.getTask() instanceof MoveToTask);
		// Arrival means the straight-line distance to the target is under 1.0; waitFor keeps
		// polling while the callable returns null.
		waitFast(() -> Math.hypot(fleet.getX() - target.x, fleet.getY() - target.y) < 1.0 ? Boolean.TRUE : null);

		// A fresh move is issued first so that the Stop below has a moving task to replace.
		pointOrder("Move", new Point2D.Double(0.0, 0.0));
		assertNotNull(fleet.getTask());
		pointOrder("Stop", new Point2D.Double(0.0, 0.0));
		// The move is dropped; the fleet brakes and then holds its position.
		assertTrue(fleet.getTask() instanceof StopTask);
		// The stop is complete once its task reports itself terminal.
		waitFast(() -> fleet.getTask().isTerminal() ? Boolean.TRUE : null);
		final double x = fleet.getX();
		final double y = fleet.getY();
		// Records the clock, then lets more than 100000 units of game time pass, and requires each
		// coordinate to stay within 1.0 of where the fleet stopped.
		final long time = game.context.getClock().getTimeInMillans();
		waitFast(() -> game.context.getClock().getTimeInMillans() > time + 100000 ? Boolean.TRUE : null);
		assertEquals(x, fleet.getX(), 1.0);
		assertEquals(y, fleet.getY(), 1.0);

		// Stopping a fleet at rest ends at once too.
		pointOrder("Stop", new Point2D.Double(0.0, 0.0));
		assertTrue(fleet.getTask() instanceof StopTask);
		waitFast(() -> fleet.getTask().isTerminal() ? Boolean.TRUE : null);
	}

	/** Orbit the star, then enter an asteroid field. */
	@Test(timeout = 180000)
	public void c_orbitStarAndEnterAsteroidField() throws Exception {
		final OrbitableStar star = game.system.getPrimaryStar();
		// The order takes no parameter here. Success is seen when the fleet reports the star as
		// the body it orbits.
		objectOrder("Orbit", star, null);
		waitFast(() -> fleet.getOrbiting() == star ? Boolean.TRUE : null);

		// Uses the first resource field in the system's object list; the assertion below fails if
		// the system has none.
		final OrbitalResourceField field = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				if (object instanceof OrbitalResourceField) {
					return (OrbitalResourceField) object;
				}
			}
			return null;
		});
		assertNotNull(field);
		objectOrder("Orbit", field, null);
		waitFast(() -> fleet.getOrbitingResourceField() == field ? Boolean.TRUE : null);
	}

	/** Land on a planet. */
	@Test(timeout = 180000)
	public void d_landOnPlanet() throws Exception {
		// Command mode is entered here only to ask which planets accept Land. It is cleared
		// afterwards because objectOrder enters command mode again for itself.
		final SolarCanvas.ActionParameterCallback query = solarCommand();
		final VisitablePlanet planet = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				// Picks the first planet in list order for which Land is currently a valid target.
				if (object instanceof VisitablePlanet && valid(query, object).contains("Land")) {
					return (VisitablePlanet) object;
				}
			}
			return null;
		});
		onEdt(() -> {
			canvas().setActionParameterCallback(null);
			return null;
		});
		assertNotNull(planet);
		objectOrder("Land", planet, null);
		// The landing counts only when the link is set on both sides: planet to fleet and fleet to
		// planet.
		waitFast(() -> planet.getLinkedFleet() == fleet && fleet.getLinkedPlanet() == planet ? Boolean.TRUE : null);
		// A landed fleet is no longer offered a landing on the same planet.
		final SolarCanvas.ActionParameterCallback callback = solarCommand();
		onEdt(() -> {
			assertFalse(valid(callback, planet).contains("Land"));
			canvas().setActionParameterCallback(null);
			return null;
		});
	}

	/** Jump through a link, after docking the small craft. */
	@Test(timeout = 180000)
	public void e_jumpThroughLink() throws Exception {
		// Found by its tooltip. Docking must make the fleet jump-capable, which the first test
		// showed it was not.
		perform(action(fleet.getInfoActions(), "auto-dock"));
		assertTrue(fleet.isJumpCapable());
		final InterSystemLink link = link(game.system);
		objectOrder("Jump", link, null);
		// The jump is complete when the fleet belongs to the system on the other side of the link.
		waitFast(() -> fleet.getSolarModel() == link.getForeignSystem() ? Boolean.TRUE : null);
	}

	/** Arterial jump back, then a general jump to a black hole's system. */
	@Test(timeout = 240000)
	public void f_galacticJumps() throws Exception {
		// The foreign system the fleet reached in the previous test.
		final SolarModel start = fleet.getSolarModel();
		// Targets the volume of the home system, so this order brings the fleet back to where the
		// game started.
		galacticOrder("Jump (arterial)", game.system.getVolume());
		waitFast(() -> fleet.getSolarModel() == game.system ? Boolean.TRUE : null);

		// A general jump within one hop of the drive's range.
		galacticOrder("Jump (general)", start.getVolume());
		assertNotNull(fleet.getTask());
		waitFast(() -> fleet.getSolarModel() == start ? Boolean.TRUE : null);
	}

	/** Intercept a fleet of another faction, then call the chase off. */
	@Test(timeout = 120000)
	public void g_interceptForeignFleet() throws Exception {
		// Scans every system and returns the first fleet that is neither the player's faction's
		// nor destroyed; null fails the assertion below.
		final Fleet target = onEdt(() -> {
			for (SolarModel model : game.context.getGalacticModel().getSystems()) {
				for (Fleet other : model.getFleets()) {
					if (!other.getFaction().isPlayerFaction() && !other.isDestroyed()) {
						return other;
					}
				}
			}
			return null;
		});
		assertNotNull(target);
		galacticOrder("Intercept", target);
		onEdt(() -> {
			assertTrue(fleet.getTask() instanceof InterceptTask);
			assertSame(target, fleet.getIntercepting());
			return null;
		});
		// Stop is given at the fleet's own position. The assertions that follow run with no wait,
		// so the intercept must already be dropped when act returns.
		pointOrder("Stop", new Point2D.Double(fleet.getX(), fleet.getY()));
		assertFalse(fleet.getTask() instanceof InterceptTask);
		assertNull(fleet.getIntercepting());
	}

	/** Leave the cluster from the black hole; the fleet is written to a file and removed. */
	@Test(timeout = 180000)
	public void h_schwarzschildJumpExportsFleet() throws Exception {
		// The order does not ask for the fleet to be in the black hole's system: it flies to the
		// centre of its own system and leaves from there.
		final OrbitableStar blackHole = blackHoleSystem().getPrimaryStar();
		// blackHoleSystem selects by star type Q, so this checks that the nearest such system was
		// found.
		assertEquals(StarType.Q, blackHole.getStarType());
		// Schwarzschild Jump must not be offered on the home star. The callback this query creates
		// is cleared just after.
		assertFalse(valid(solarCommand(), game.system.getPrimaryStar()).contains("Schwarzschild Jump"));
		onEdt(() -> {
			canvas().setActionParameterCallback(null);
			return null;
		});
		// The system window follows the fleet, which keeps its position current.
		perform(action(fleet.getSolarActions(), "watch " + fleet.getName()));
		objectOrder("Schwarzschild Jump", blackHole, null);
		// waitFast returns the dialog itself once TestGame.find stops returning null.
		final SchwarzschildJumpDialog dialog = waitFast(() -> TestGame.find(SchwarzschildJumpDialog.class));
		assertTrue(game.context.getClock().isPaused());
		// Taken from the galaxy's generator key; both targets below are built from it.
		final String clusterKey = game.context.getGalacticModel().getGeneratorKey().getUID();

		// A target in this cluster is refused.
		onEdt(() -> {
			// Appends "-1F" to this cluster's own key, which is a destination inside the current
			// cluster.
			component(dialog, JTextField.class).setText(clusterKey + "-1F");
			// The click is queued with invokeLater instead of being made inside the block, so
			// onEdt can return before any dialog the click opens. closeMessage then finds that
			// dialog and closes it.
			EventQueue.invokeLater(() -> button(dialog, "Ok").doClick());
			return null;
		});
		assertEquals("Cannot jump within this cluster; not enough curvature", closeMessage());

		// Changes only the key's first character: 'A' becomes 'B', and any other letter becomes
		// 'A'. For example, "A7Q" gives "B7Q-1F" and "C7Q" gives "A7Q-1F".
		final String foreign = (clusterKey.charAt(0) == 'A' ? 'B' : 'A') + clusterKey.substring(1) + "-1F";
		// createTempFile reserves a unique name; the file is then deleted so the export creates
		// it, and it is removed again when the JVM exits.
		final File file = File.createTempFile("export", ".dfl");
		file.delete();
		file.deleteOnExit();
		onEdt(() -> {
			component(dialog, JTextField.class).setText(foreign);
			EventQueue.invokeLater(() -> button(dialog, "Ok").doClick());
			return null;
		});
		// Polls until a displayable dialog holds a JFileChooser, which the accepted target opens.
		final JFileChooser chooser = waitFor(() -> inWindows(JFileChooser.class));
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// The export is complete when the fleet is destroyed. After that the file must hold data,
		// the jump dialog must be gone and the clock must run again.
		waitFor(() -> fleet.isDestroyed() ? Boolean.TRUE : null);
		assertTrue(file.length() > 0);
		assertFalse(dialog.isDisplayable());
		assertFalse(game.context.getClock().isPaused());
	}

	/**
	 * Returns the system nearest to the home system, by straight-line distance, whose primary star
	 * is of type Q. Ties keep the system seen first, and the result is null if no such system
	 * exists.
	 */
	private static SolarModel blackHoleSystem() throws Exception {
		return onEdt(() -> {
			SolarModel nearest = null;
			for (SolarModel model : game.context.getGalacticModel().getSystems()) {
				if (model.getPrimaryStar() != null && model.getPrimaryStar().getStarType() == StarType.Q && (nearest == null
						|| game.system.getStraightLineDistance(model) < game.system.getStraightLineDistance(nearest))) {
					nearest = model;
				}
			}
			return nearest;
		});
	}

	/**
	 * Throws IndexOutOfBoundsException when the system has no links.
	 */
	private static InterSystemLink link(SolarModel system) {
		return system.getInterSystemLinkSortedList().get(0);
	}

	/**
	 * The canvas is read from a private field of the solar frame, so renaming that field breaks
	 * every solar order in this class.
	 */
	private static SolarCanvas canvas() throws Exception {
		return (SolarCanvas) field(game.context.getFrameManager().getSolarFrame(), "solarCanvas");
	}

	/** Presses the fleet's command button in the system window and returns the canvas's order query. */
	private static SolarCanvas.ActionParameterCallback solarCommand() throws Exception {
		perform(action(fleet.getSolarActions(), "command " + fleet.getName()));
		return onEdt(() -> (SolarCanvas.ActionParameterCallback) field(canvas(), "actionParameterCallback"));
	}

	/**
	 * The galaxy-window counterpart of solarCommand. It reaches the callback through the
	 * galacticCanvas field of the galaxy frame.
	 */
	private static GalacticCanvas.ActionParameterCallback galacticCommand() throws Exception {
		perform(action(fleet.getGalacticActions(), "command " + fleet.getName()));
		return onEdt(() -> (GalacticCanvas.ActionParameterCallback) field(
				field(game.context.getFrameManager().getGalaxyFrame(), "galacticCanvas"), "actionParameterCallback"));
	}

	/** As the popup's point menu item: act, then leave command mode. */
	private static void pointOrder(String name, Point2D.Double point) throws Exception {
		// Command mode is entered anew for each order, because every order clears the callback
		// once it has acted.
		final SolarCanvas.ActionParameterCallback callback = solarCommand();
		onEdt(() -> {
			for (SolarPointAction action : callback.getPointActions()) {
				// Acts on the first action that both matches the name and reports itself valid.
				// The callback's modifiers are passed on as they are.
				if (action.getName().equals(name) && action.isValid()) {
					action.act(point, callback.getModifiers(), game.context.getClock());
					canvas().setActionParameterCallback(null);
					return null;
				}
			}
			// fail throws, so the return after it is never reached.
			fail(name + " not offered");
			return null;
		});
	}

	/** As the popup's object menu item: act on the target, then leave command mode. */
	private static void objectOrder(String name, SolarObject target, Object parameter) throws Exception {
		final SolarCanvas.ActionParameterCallback callback = solarCommand();
		onEdt(() -> {
			for (SolarObjectAction action : callback.getObjectActions()) {
				if (action.getName().equals(name) && action.isValidTarget(callback.getModifiers(), target)) {
					// The click point handed to act is the target's own current position.
					action.act(new Point2D.Double(target.getX(), target.getY()), callback.getModifiers(), target, parameter,
							game.context.getClock());
					canvas().setActionParameterCallback(null);
					return null;
				}
			}
			fail(name + " not offered on " + target);
			return null;
		});
	}

	/**
	 * Works like objectOrder, but on the galaxy canvas: it acts at the target's galactic
	 * coordinates with no parameter, then clears that canvas's callback.
	 */
	private static void galacticOrder(String name, GalacticObject target) throws Exception {
		final GalacticCanvas.ActionParameterCallback callback = galacticCommand();
		onEdt(() -> {
			for (GalacticObjectAction action : callback.getObjectActions()) {
				if (action.getName().equals(name) && action.isValidTarget(callback.getModifiers(), target)) {
					action.act(new Point2D.Double(target.getGalacticX(), target.getGalacticY()), callback.getModifiers(), target,
							null, game.context.getClock());
					((GalacticCanvas) field(game.context.getFrameManager().getGalaxyFrame(), "galacticCanvas"))
							.setActionParameterCallback(null);
					return null;
				}
			}
			fail(name + " not offered on " + target);
			return null;
		});
	}

	/**
	 * Collects the names of point actions whose isValid is true, keeping array order.
	 */
	private static List<String> names(SolarPointAction[] actions) {
		final List<String> names = new ArrayList<>();
		for (SolarPointAction action : actions) {
			if (action.isValid()) {
				names.add(action.getName());
			}
		}
		return names;
	}

	/**
	 * Collects the names of object actions valid on the target under the callback's current
	 * modifiers, keeping array order.
	 */
	private static List<String> valid(SolarCanvas.ActionParameterCallback callback, SolarObject target) {
		final List<String> names = new ArrayList<>();
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (action.isValidTarget(callback.getModifiers(), target)) {
				names.add(action.getName());
			}
		}
		return names;
	}

	/**
	 * The galactic counterpart of valid, over GalacticObjectAction and the galactic callback.
	 */
	private static List<String> validGalactic(GalacticCanvas.ActionParameterCallback callback, GalacticObject target) {
		final List<String> names = new ArrayList<>();
		for (GalacticObjectAction action : callback.getObjectActions()) {
			if (action.isValidTarget(callback.getModifiers(), target)) {
				names.add(action.getName());
			}
		}
		return names;
	}

	/** Waits for the condition with the game clock at its highest rate (messages reset it). */
	private static <T> T waitFast(Callable<T> condition) throws Exception {
		return waitFor(() -> {
			// speedMax is called on every poll rather than once, so a message that resets the
			// clock rate only slows one polling step.
			game.context.getClockController().speedMax();
			return condition.call();
		});
	}

	/** Closes the next message dialog and returns its message. */
	private static String closeMessage() throws Exception {
		// Waits until some displayable dialog contains a JOptionPane.
		final JOptionPane pane = waitFor(() -> inWindows(JOptionPane.class));
		return onEdt(() -> {
			// String.valueOf turns a null message into "null" rather than throwing.
			final String message = String.valueOf(pane.getMessage());
			button(pane, "OK").doClick();
			return message;
		});
	}

	/**
	 * Looks only in JDialogs that are displayable, and returns the first match in the order
	 * Window.getWindows lists them, or null.
	 */
	private static <T> T inWindows(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isDisplayable()) {
				final T found = component(window, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void perform(ToolAction action) throws Exception {
		// A missing action, for example a tooltip with no match, fails here with an assertion
		// instead of a NullPointerException inside the event call.
		assertNotNull(action);
		onEdt(() -> {
			// The event's source is always the solar frame, also for the galaxy-window actions
			// passed in from galacticCommand.
			action.actionPerformed(new ActionEvent(game.context.getFrameManager().getSolarFrame(), ActionEvent.ACTION_PERFORMED, ""));
			return null;
		});
	}

	/**
	 * Matches on the tooltip, stored under SHORT_DESCRIPTION, and skips null entries in the array.
	 * It returns null when nothing matches.
	 */
	private static ToolAction action(ToolAction[] actions, String tooltip) {
		for (ToolAction action : actions) {
			if (action != null && tooltip.equals(action.getValue(ToolAction.SHORT_DESCRIPTION))) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Depth-first search: each child is tested before its own children are searched, and the first
	 * match found is returned.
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
	 * Walks from the object's own class up through its superclasses and reads the first declared
	 * field with this name, private or not. It throws NoSuchFieldException when no class in the
	 * chain declares it.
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
		throw new NoSuchFieldException(name);
	}

	/** Once the fleet has left, no further jump dialog opens and the clock runs on. */
	@Test(timeout = 120000)
	public void i_noJumpDialogAfterExport() throws Exception {
		// Relies on h_schwarzschildJumpExportsFleet having run first. More than 100000 units of
		// game time must pass with no new jump dialog.
		final long time = game.context.getClock().getTimeInMillans();
		waitFast(() -> game.context.getClock().getTimeInMillans() > time + 100000 ? Boolean.TRUE : null);
		assertNull(onEdt(() -> TestGame.find(SchwarzschildJumpDialog.class)));
	}
}
