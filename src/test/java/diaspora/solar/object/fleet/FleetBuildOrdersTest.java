package diaspora.solar.object.fleet;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.solar.SolarCanvas;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Building orders to the player's starting fleet: a base on a planet, then an
 * orbital station over it. They run in name order, as the fleet settles on the planet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FleetBuildOrdersTest {

	private static TestGame game;
	private static Fleet fleet;
	private static VisitablePlanet planet;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start(2L);
		fleet = game.system.getPlayerFleets().iterator().next();
	}

	/** Build a base on a planet; the planet becomes the fleet's. */
	@Test(timeout = 120000)
	public void a_buildBaseOnPlanet() throws Exception {
		final SolarCanvas.ActionParameterCallback query = solarCommand();
		planet = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				if (object instanceof VisitablePlanet && valid(query, object).contains("Build base station")
						&& !((VisitablePlanet) object).getResourceZones().isEmpty()) {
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
		final int members = fleet.getConstituents().size();
		objectOrder("Build base station", planet, planet.getResourceZones().get(0));
		addStructure();
		waitFor(() -> fleet.getConstituents().size() == members + 1 ? Boolean.TRUE : null);
		onEdt(() -> {
			assertSame(fleet, planet.getLinkedFleet());
			assertSame(planet, fleet.getLinkedPlanet());
			// A base cannot move, so neither can the fleet that holds it.
			assertFalse(fleet.isMobile());
			return null;
		});
	}

	/** Build an orbital station over the fleet's own planet, where an immobile fleet may build. */
	@Test(timeout = 120000)
	public void b_buildOrbitalStation() throws Exception {
		final List<FleetMember> before = new ArrayList<>(fleet.getConstituents());
		objectOrder("Build orbital station", planet, null);
		addStructure();
		waitFor(() -> fleet.getConstituents().size() == before.size() + 1 ? Boolean.TRUE : null);
		onEdt(() -> {
			final List<FleetMember> added = new ArrayList<>(fleet.getConstituents());
			added.removeAll(before);
			assertEquals(1, added.size());
			assertFalse(added.get(0).isMobile());
			return null;
		});
	}

	/** Confirms any occupation warnings, then picks the first design in the structure dialog. */
	private static void addStructure() throws Exception {
		final AddStructureDialog dialog = waitFast(() -> {
			final JOptionPane pane = inWindows(JOptionPane.class);
			if (pane != null) {
				button(pane, "OK").doClick();
			}
			return TestGame.find(AddStructureDialog.class);
		});
		onEdt(() -> {
			final JTable table = component(dialog, JTable.class);
			assertTrue(table.getRowCount() > 0);
			table.setRowSelectionInterval(0, 0);
			button(dialog, "Ok").doClick();
			return null;
		});
	}

	private static SolarCanvas canvas() throws Exception {
		return (SolarCanvas) field(game.context.getFrameManager().getSolarFrame(), "solarCanvas");
	}

	/** Presses the fleet's command button in the system window and returns the canvas's order query. */
	private static SolarCanvas.ActionParameterCallback solarCommand() throws Exception {
		perform(action(fleet.getSolarActions(), "command " + fleet.getName()));
		return onEdt(() -> (SolarCanvas.ActionParameterCallback) field(canvas(), "actionParameterCallback"));
	}

	/**
	 * As the popup's object menu item: act on the target, then leave command mode. The order may
	 * ask for confirmation, so it runs later on the event thread.
	 */
	private static void objectOrder(String name, SolarObject target, Object parameter) throws Exception {
		final SolarCanvas.ActionParameterCallback callback = solarCommand();
		SolarObjectAction order = null;
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (action.getName().equals(name) && onEdt(() -> action.isValidTarget(callback.getModifiers(), target))) {
				order = action;
			}
		}
		assertNotNull(name + " not offered on " + target, order);
		final SolarObjectAction chosen = order;
		EventQueue.invokeLater(() -> {
			chosen.act(new Point2D.Double(target.getX(), target.getY()), callback.getModifiers(), target, parameter,
					game.context.getClock());
			try {
				canvas().setActionParameterCallback(null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static List<String> valid(SolarCanvas.ActionParameterCallback callback, SolarObject target) {
		final List<String> names = new ArrayList<>();
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (action.isValidTarget(callback.getModifiers(), target)) {
				names.add(action.getName());
			}
		}
		return names;
	}

	/** Waits for the condition with the game clock at its highest rate (messages reset it). */
	private static <T> T waitFast(Callable<T> condition) throws Exception {
		return waitFor(() -> {
			game.context.getClockController().speedMax();
			return condition.call();
		});
	}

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
		assertNotNull(action);
		onEdt(() -> {
			action.actionPerformed(new ActionEvent(game.context.getFrameManager().getSolarFrame(), ActionEvent.ACTION_PERFORMED, ""));
			return null;
		});
	}

	private static ToolAction action(ToolAction[] actions, String tooltip) {
		for (ToolAction action : actions) {
			if (action != null && tooltip.equals(action.getValue(ToolAction.SHORT_DESCRIPTION))) {
				return action;
			}
		}
		return null;
	}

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
}
