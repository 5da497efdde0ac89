/*
 * Drives the game's real Swing windows to check orders between two of the player's own fleets,
 * reading and changing game state on the event thread through onEdt. split() carves a new fleet
 * off the main fleet using the fleet frame and its New Fleet and Split Fleet dialogs. orderLater()
 * puts the system window into command mode, reads the canvas's private callback by reflection and
 * returns the named action aimed at the target; order() runs that action at once. Each test then
 * polls with waitFor until the model shows the result. The game and main fleet are static and set
 * once, so every test splits further members off the same fleet.
 */
package diaspora.solar.object.fleet;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.freight.FreightType;
import diaspora.solar.SolarCanvas;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Orders between two of the player's own fleets: the starting fleet is split
 * the way the Members tab does it, then one part is ordered to meet the other.
 */
public class FleetRendezvousOrdersTest {

	/**
	 * One game is shared by all tests, and each test changes it, so every count is read fresh just
	 * before its order.
	 */
	private static TestGame game;
	/**
	 * The first fleet the system's player fleets yield; every split takes members from it.
	 */
	private static Fleet main;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		main = onEdt(() -> game.system.getPlayerFleets().iterator().next());
	}

	@Test(timeout = 120000)
	public void joinMergesSplitFleetBackIntoMain() throws Exception {
		final Fleet part = split("Joiner", 2);
		// Copied before the order because the part is destroyed once it joins, and its list may no
		// longer hold the members afterwards.
		final List<FleetMember> members = onEdt(() -> new ArrayList<>(part.getConstituents()));
		final int before = onEdt(() -> main.getConstituents().size());
		order(part, main, "Join");
		waitFor(() -> part.isDestroyed() ? Boolean.TRUE : null);
		onEdt(() -> {
			// Worked case: main had 8 members and the part 2, so main must now hold 10.
			assertEquals(before + members.size(), main.getConstituents().size());
			assertTrue(main.getConstituents().containsAll(members));
			assertEquals(main, part.getJoined());
			assertFalse(game.system.getPlayerFleets().contains(part));
			return null;
		});
	}

	@Test(timeout = 120000)
	public void transferFreightHandsChosenCargoOver() throws Exception {
		final Fleet part = split("Freighter", 2);
		final FreightType type = onEdt(() -> {
			for (FreightType t : FreightType.values()) {
				// Picks the first type that main actually carries and the part still has room for;
				// null fails the assertion below.
				if (main.getFreightStore().getLoad(t) > 0 && part.getFreightStore().getAvailableCapacity(t) > 0) {
					return t;
				}
			}
			return null;
		});
		assertNotNull(type);
		final long mainBefore = onEdt(() -> main.getFreightStore().getLoad(type));
		final long partBefore = onEdt(() -> part.getFreightStore().getLoad(type));
		// Caps the amount at what main has, at 10, and at the part's free room; with main holding
		// 4 and room 30, the amount is 4.
		final long amount = onEdt(() -> Math.min(mainBefore, Math.min(10L, part.getFreightStore().getAvailableCapacity(type))));
		// main gives the freight to the part: the dialog opens from the order itself
		final Runnable act = orderLater(main, part, "Transfer Freight");
		// Posted rather than run with invokeAndWait, so the test thread does not wait on the
		// action that opens the dialog and can go on to find it.
		EventQueue.invokeLater(act);
		final JDialog dialog = waitFor(() -> dialog("Transfer Freight"));
		EventQueue.invokeAndWait(() -> {
			final JTable table = component(dialog, JTable.class);
			for (int row = 0; row < table.getRowCount(); ++row) {
				if (type.toString().equals(table.getValueAt(row, 0))) {
					// Column 0 holds the type name and column 3 the amount. The view row is
					// converted because the model row may differ when the table is sorted.
					table.getModel().setValueAt(amount, table.convertRowIndexToModel(row), 3);
				}
			}
			button(dialog, "Ok").doClick();
		});
		// Waits until main's task has cleared and the part's load has risen by exactly the amount.
		waitFor(() -> main.getTask() == null && part.getFreightStore().getLoad(type) == partBefore + amount ? Boolean.TRUE : null);
		assertEquals(mainBefore - amount, (long) onEdt(() -> main.getFreightStore().getLoad(type)));
	}

	@Test(timeout = 120000)
	public void cancelledFreightTransferOrdersNothing() throws Exception {
		final Fleet part = split("Idler", 1);
		// Kept so the test can show that cancelling left main's task unchanged.
		final FleetTask before = onEdt(main::getTask);
		final Runnable act = orderLater(main, part, "Transfer Freight");
		EventQueue.invokeLater(act);
		final JDialog dialog = waitFor(() -> dialog("Transfer Freight"));
		assertTrue("clock stands while choosing", onEdt(game.context.getClock()::isPaused));
		EventQueue.invokeAndWait(() -> button(dialog, "Cancel").doClick());
		waitFor(() -> dialog("Transfer Freight") == null ? Boolean.TRUE : null);
		assertEquals(before, onEdt(main::getTask));
		assertFalse("clock released", onEdt(game.context.getClock()::isPaused));
	}

	@Test(timeout = 120000)
	public void importAndExportMoveGoodsByThresholds() throws Exception {
		final Fleet part = split("Trader", 1);
		final long total = onEdt(() -> main.getFreightStore().getLoad() + part.getFreightStore().getLoad());
		final long wanted = onEdt(() -> {
			long sum = 0;
			// The volume main would export to the part is what the part should gain when it
			// imports from main.
			for (diaspora.freight.TradeItem item : main.getExportsTo(part)) {
				sum += item.getVolume();
			}
			return sum;
		});
		assertTrue("main has exports the empty part imports", wanted > 0);
		final long partBefore = onEdt(() -> part.getFreightStore().getLoad());
		order(part, main, "Import");
		// The total across both fleets is checked next, so freight must only move between them,
		// not appear or vanish.
		waitFor(() -> part.getTask() == null && part.getFreightStore().getLoad() == partBefore + wanted ? Boolean.TRUE : null);
		assertEquals(total, (long) onEdt(() -> main.getFreightStore().getLoad() + part.getFreightStore().getLoad()));
		// exporting back: what main now imports from the part leaves the part
		final long back = onEdt(() -> {
			long sum = 0;
			for (diaspora.freight.TradeItem item : part.getExportsTo(main)) {
				sum += item.getVolume();
			}
			return sum;
		});
		final long partAfterImport = onEdt(() -> part.getFreightStore().getLoad());
		order(part, main, "Export");
		waitFor(() -> part.getTask() == null && part.getFreightStore().getLoad() == partAfterImport - back ? Boolean.TRUE : null);
		assertEquals(total, (long) onEdt(() -> main.getFreightStore().getLoad() + part.getFreightStore().getLoad()));
	}

	@Test(timeout = 120000)
	public void transferInhabitantsRecallsChosenPeople() throws Exception {
		final Fleet part = split("Ferry", 1);
		final long partBefore = onEdt(part::getTotalInhabitants);
		final long mainBefore = onEdt(main::getTotalInhabitants);
		order(part, main, "Transfer Inhabitants");
		final JDialog dialog = waitFor(() -> dialog("Transfer Inhabitants"));
		// the right-hand table shows the met fleet: recall 5 males and 5 females of one band
		final FleetAllInhabitantsViewPanel there = onEdt(() -> components(dialog, FleetAllInhabitantsViewPanel.class).get(0));
		final int row = onEdt(() -> {
			for (int r = 0; r < there.getTable().getRowCount(); ++r) {
				// A band needs at least 5 of each because both spinners are set to 5; -1 fails the
				// assertion below.
				if (there.getMales(r) >= 5 && there.getFemales(r) >= 5) {
					return r;
				}
			}
			return -1;
		});
		assertTrue(row >= 0);
		EventQueue.invokeAndWait(() -> {
			there.getTable().setRowSelectionInterval(row, row);
			// The click is posted separately so the counts dialog it opens does not hold up
			// invokeAndWait.
			EventQueue.invokeLater(() -> button(dialog, "recall").doClick());
		});
		// This title has a lower-case "i", unlike the outer dialog; dialog() matches titles
		// exactly, including case.
		final JDialog counts = waitFor(() -> dialog("Transfer inhabitants"));
		EventQueue.invokeAndWait(() -> {
			for (JSpinner spinner : components(counts, JSpinner.class)) {
				// Both spinners are set to 5, one for males and one for females, which gives the
				// 10 asserted below.
				spinner.setValue(5L);
			}
			button(counts, "OK").doClick();
		});
		EventQueue.invokeAndWait(() -> button(dialog, "Ok").doClick());
		waitFor(() -> dialog("Transfer Inhabitants") == null ? Boolean.TRUE : null);
		assertEquals(partBefore + 10, (long) onEdt(part::getTotalInhabitants));
		assertEquals(mainBefore - 10, (long) onEdt(main::getTotalInhabitants));
	}

	@Test(timeout = 120000)
	public void rearmRefillsReplenishmentsFromOtherFleet() throws Exception {
		final Fleet part = split("Rearmer", 1);
		// Starting from zero means any later rise can only come from the rearm.
		EventQueue.invokeAndWait(() -> part.setReplenishments(0));
		final long stockBefore = onEdt(() -> main.getFreightStore().getLoad(FreightType.SUPPLIES_REPLENISHMENTS));
		order(part, main, "Rearm");
		waitFor(() -> part.getTask() == null && part.getReplenishments() > 0 ? Boolean.TRUE : null);
		final long taken = stockBefore - onEdt(() -> main.getFreightStore().getLoad(FreightType.SUPPLIES_REPLENISHMENTS));
		assertTrue(taken > 0);
		// Each unit of supplies taken must yield at least 512 replenishments; 3 units taken means
		// at least 1536.
		assertTrue(onEdt(part::getReplenishments) >= taken * 512);
	}

	@Test(timeout = 120000)
	public void changeDesignationFromSystemInfoRow() throws Exception {
		final Fleet part = split("Relabel", 1);
		// Chooses the first designation unless the part already has it, then the second, so the
		// target always differs from the current one.
		final Designation target = onEdt(() -> part.getDesignation() == Designation.values()[0] ? Designation.values()[1] : Designation.values()[0]);
		EventQueue.invokeAndWait(() -> button(game.context.getFrameManager().getSolarFrame(), "show system information").doClick());
		final Window frame = game.context.getFrameManager().getSystemInfoFrame();
		// the Fleets tab lists the system's fleets by name
		final JTable table = waitFor(() -> {
			final diaspora.solar.SolarFleetsViewPanel fleets = component(frame, diaspora.solar.SolarFleetsViewPanel.class);
			return fleets == null ? null : component(fleets, JTable.class);
		});
		// Returning null keeps waitFor polling until the table lists the new fleet.
		final int row = waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); ++r) {
				if (part.getName().equals(table.getValueAt(r, 0))) {
					return r;
				}
			}
			return null;
		});
		EventQueue.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			EventQueue.invokeLater(() -> button(frame, "change designation").doClick());
		});
		final JDialog choose = waitFor(() -> dialog("Change designation"));
		EventQueue.invokeAndWait(() -> {
			component(choose, javax.swing.JComboBox.class).setSelectedItem(target);
			button(choose, "OK").doClick();
		});
		waitFor(() -> part.getDesignation() == target ? Boolean.TRUE : null);
	}

	/**
	 * Splits the last members listed in the main fleet's Members tab off as a new fleet via its
	 * "move member to new fleet", leaving all freight and inhabitants with the main fleet.
	 */
	private static Fleet split(String name, int count) throws Exception {
		// The action at index 2 is relied on to open main's fleet frame, which is fetched next.
		EventQueue.invokeAndWait(() -> main.getSolarActions()[2].actionPerformed(null));
		final Window frame = game.context.getFrameManager().getFleetFrame();
		final DefaultFleetViewPanel panel = waitFor(() -> component(frame, DefaultFleetViewPanel.class));
		EventQueue.invokeAndWait(() -> {
			final JTable table = component(panel, JTable.class);
			table.clearSelection();
			// the last rows of the list
			table.setRowSelectionInterval(table.getRowCount() - count, table.getRowCount() - 1);
			EventQueue.invokeLater(() -> button(panel, "move member to new fleet").doClick());
		});
		final JDialog newFleet = waitFor(() -> dialog("New Fleet"));
		EventQueue.invokeAndWait(() -> {
			component(newFleet, JTextField.class).setText(name);
			button(newFleet, "Ok").doClick();
		});
		// Each test passes its own name, so the filter finds only this split's fleet.
		final Fleet fleet = waitFor(() -> game.system.getPlayerFleets().stream().filter(f -> name.equals(f.getName())).findFirst().orElse(null));
		// The Split Fleet dialog is awaited only when the new fleet can hold freight or people;
		// otherwise the code does not wait for it.
		if (onEdt(() -> fleet.getFreightStore().getCapacity() > 0 || fleet.getTotalAccommodation() > 0)) {
			final JDialog share = waitFor(() -> dialog("Split Fleet"));
			EventQueue.invokeAndWait(() -> {
				// no freight and no people go along
				for (JSlider slider : components(share, JSlider.class)) {
					// Every slider at zero keeps all freight and people with main, which the
					// Import test needs to find the part empty.
					slider.setValue(0);
				}
				button(share, "Ok").doClick();
			});
		}
		// Makes sure no share dialog is left open before the next step, whichever branch ran.
		waitFor(() -> dialog("Split Fleet") == null ? Boolean.TRUE : null);
		return fleet;
	}

	/** Runs the order the way the system window's command mode does once the target is clicked. */
	private static void order(Fleet fleet, SolarObject target, String name) throws Exception {
		// Runs the returned action on the event thread and waits for it to finish.
		EventQueue.invokeAndWait(orderLater(fleet, target, name));
	}

	/**
	 * command &lt;fleet&gt; on the system window, then the popup's item of that name for the
	 * clicked target, as SolarCanvas builds it.
	 */
	private static Runnable orderLater(Fleet fleet, SolarObject target, String name) throws Exception {
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		EventQueue.invokeAndWait(() -> {
			// messages and demands drop the clock back to its slowest rate
			button(solarFrame, "maximum clock rate").doClick();
			game.context.getFrameManager().getSolarFrame().select(fleet);
			button(solarFrame, "command " + fleet.getName()).doClick();
		});
		final SolarCanvas canvas = component(solarFrame, SolarCanvas.class);
		// The callback is a private field, read here by reflection; null means command mode was
		// not entered.
		final Field field = SolarCanvas.class.getDeclaredField("actionParameterCallback");
		field.setAccessible(true);
		final SolarCanvas.ActionParameterCallback callback = (SolarCanvas.ActionParameterCallback) field.get(canvas);
		assertNotNull("command mode entered", callback);
		for (diaspora.solar.action.SolarObjectAction action : callback.getObjectActions()) {
			if (name.equals(action.getName())) {
				// The target is checked before anything is returned, so an order not offered on it
				// fails here rather than later.
				assertTrue(name + " offered on " + target.getName(), onEdt(() -> action.isValidTarget(callback.getModifiers(), target)));
				return () -> {
					action.act(new Point2D.Double(target.getX(), target.getY()), callback.getModifiers(), target, null, game.context.getClock());
					// Clearing the callback leaves command mode, so the next order starts from a
					// fresh command click.
					canvas.setActionParameterCallback(null);
				};
			}
		}
		// Reached only when command mode lists no action of that name.
		throw new AssertionError(name + " not an order of " + fleet.getName());
	}

	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			// Only a showing dialog with exactly this title counts; null makes waitFor keep
			// polling.
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static <T> T component(Container container, Class<T> type) {
		final List<T> found = components(container, type);
		// The first match in depth-first order, or null if there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> components(Container container, Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				// Recurses into every container, so nested matches are found too, each added
				// before its own descendants.
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
