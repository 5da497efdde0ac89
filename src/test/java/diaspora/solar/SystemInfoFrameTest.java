/*
 * Opens the System Information frame for the starter system of a started game and exercises each
 * of its tabs. The class setup pauses the clock, shows the starter system in the System window and
 * clicks its information tool, then keeps the frame in a static field for every test. Helpers run
 * Swing work through onEdt, search component trees recursively, and poll with waitFor until a
 * supplier stops returning null. Dialogs that block are opened with invokeLater and closed by
 * button text. The tests share one game and one frame, so a change made by one test, such as the
 * rename to Haven, stays in effect for the others.
 */
package diaspora.solar;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.agent.term.TermType;
import diaspora.faction.Faction;
import diaspora.faction.variable.definition.NewFactionVariableDefinitionDialog;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitingSolarObject;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.time.PauseLock;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The System Information frame (section L), opened with "show system information" in the System
 * window showing the starter system, with the game clock paused.
 */
public class SystemInfoFrameTest {
	/**
	 * One game started for the whole class; every test reads the starter system and the context
	 * from it.
	 */
	private static TestGame game;
	/**
	 * The player faction, used for sovereignty claims and faction variables.
	 */
	private static Faction player;
	/**
	 * The System Information frame from the frame manager, set once the tool click has shown it.
	 */
	private static HistoryInfoFrame frame;

	@BeforeClass
	public static void openSystemInfo() throws Exception {
		game = TestGame.start();
		// With the clock paused, table contents such as row counts and claims stay still while the
		// assertions compare them with the model.
		game.context.getClock().pause(new PauseLock("system info test"));
		player = game.context.getFactionManager().getPlayerFaction();
		final SolarFrame solarFrame = game.context.getFrameManager().getSolarFrame();
		// The System window must show the starter system before the click, because the information
		// frame opens on whatever system is shown.
		onEdt(() -> {
			solarFrame.setSolarModel(game.system);
			button(solarFrame, "show system information").doClick();
			return null;
		});
		frame = game.context.getFrameManager().getSystemInfoFrame();
		// Showing can lag behind the click, so the setup waits instead of asserting at once.
		waitFor(() -> frame.isShowing() ? Boolean.TRUE : null);
	}

	/** Selects the tab of that name and returns its panel. */
	private static Container tab(String name) throws Exception {
		// Matches the name of the tab's custom tab component, not the tab title. It selects the
		// tab so the searched panel is the one on screen, and it fails with AssertionError on an
		// unknown name.
		return onEdt(() -> {
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				if (name.equals(tabs.getTabComponentAt(i).getName())) {
					tabs.setSelectedIndex(i);
					return (Container) tabs.getComponentAt(i);
				}
			}
			throw new AssertionError("no tab " + name);
		});
	}

	/**
	 * Collects depth-first in getComponents order, and includes matches nested inside other
	 * matches, so get(0) is the first match in that walk.
	 */
	private static <T> List<T> components(Container container, Class<T> type) {
		final List<T> result = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				result.add(type.cast(component));
			}
			if (component instanceof Container) {
				result.addAll(components((Container) component, type));
			}
		}
		return result;
	}

	/**
	 * Only an exact text match counts, so a label with padding or extra text does not match.
	 */
	private static boolean hasLabel(Container container, String text) {
		for (JLabel label : components(container, JLabel.class)) {
			if (text.equals(label.getText())) {
				return true;
			}
		}
		return false;
	}

	/** The view row whose column holds the value, or null. */
	private static Integer row(JTable table, int column, Object value) {
		// Calls value.equals on each cell, so value must not be null. Returning null instead of a
		// row lets the result be passed straight to waitFor, which keeps polling until the row
		// appears.
		for (int row = 0; row < table.getRowCount(); ++row) {
			if (value.equals(table.getValueAt(row, column))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Selecting a single row interval on the event thread triggers the table's selection
	 * listeners, as a user click would.
	 */
	private static void select(JTable table, int row) throws Exception {
		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Clicks a button that opens a modal dialog and returns the dialog. */
	private static <T extends JDialog> T clickToDialog(Container container, String tooltip, Class<T> type) throws Exception {
		// The button is looked up on the event thread but clicked later through invokeLater,
		// because a modal dialog would block a synchronous click until it closed and the wait
		// could never run.
		final AbstractButton button = onEdt(() -> button(container, tooltip));
		EventQueue.invokeLater(button::doClick);
		// showingDialog is called twice; both calls must see the same dialog, which holds while
		// only one dialog is open.
		return waitFor(() -> type.isInstance(showingDialog()) ? type.cast(showingDialog()) : null);
	}

	/**
	 * Waits for the dialog to stop being displayable, meaning it has been disposed and not just
	 * hidden, before the test reads the model.
	 */
	private static void close(JDialog dialog, String buttonText) throws Exception {
		onEdt(() -> {
			button(dialog, buttonText).doClick();
			return null;
		});
		waitFor(() -> dialog.isDisplayable() ? null : Boolean.TRUE);
	}

	/** The dialog on screen now, or null. */
	private static JDialog showingDialog() {
		// Returns the first showing JDialog in Window.getWindows order, so the helpers rely on no
		// more than one dialog being open at a time.
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	@Test(timeout = 120000)
	public void systemInfoShowsTabsAndRenamesSystem() throws Exception {
		final List<String> names = onEdt(() -> {
			final List<String> result = new ArrayList<>();
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				result.add(tabs.getTabComponentAt(i).getName());
			}
			return result;
		});
		// Both the set and the order of the five tabs are asserted.
		assertEquals(List.of("System", "Resources", "Fleets", "Sovereignty", "Variables"), names);

		// The name dialog is modal, so the click is queued and the test waits for the dialog from
		// outside.
		EventQueue.invokeLater(button(frame, "Edit name")::doClick);
		final JDialog dialog = waitFor(() -> showingDialog());
		onEdt(() -> {
			// The padded input checks that the stored name is trimmed to Haven.
			components(dialog.getContentPane(), JTextField.class).get(0).setText("  Haven  ");
			return null;
		});
		close(dialog, "OK");
		assertEquals("Haven", game.system.getName());
		// The frame's label is refreshed separately from the model, so the test polls for the new
		// text.
		waitFor(() -> hasLabel(frame.getContentPane(), "Haven") ? Boolean.TRUE : null);
	}

	/**
	 * The system's bodies; a selected row offers that body's actions, and "call fleet into
	 * orbit" sends the chosen fleet there.
	 */
	@Test(timeout = 120000)
	public void systemTabListsBodiesAndOffersTheirActions() throws Exception {
		// The System tab lists one row per body of the system, which is compared against
		// getSystemObjects.
		final Container panel = tab("System");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		waitFor(() -> table.getRowCount() == game.system.getSystemObjects().size() ? Boolean.TRUE : null);
		// Takes the first body that is both Orbitable and an OrbitingSolarObject, in the system's
		// object order.
		final SolarObject planet = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				if (object instanceof Orbitable && object instanceof OrbitingSolarObject) {
					return object;
				}
			}
			return null;
		});
		// waitFor yields the view row once the name appears in the name column, and that row is
		// then selected.
		select(table, waitFor(() -> row(table, SystemView.COL_NAME, planet.getName())));
		// Gathers the action of every button in every toolbar of the panel, so only the selected
		// body's actions may be there.
		final List<Object> shown = onEdt(() -> {
			final List<Object> result = new ArrayList<>();
			for (JToolBar toolbar : components(panel, JToolBar.class)) {
				for (AbstractButton button : components(toolbar, AbstractButton.class)) {
					result.add(button.getAction());
				}
			}
			return result;
		});
		// The body's tabular actions must match the toolbar buttons exactly and in the same order.
		assertEquals(List.of((Object[]) planet.getTabularActions()), shown);

		// The first player fleet in the starter system is the one sent into orbit.
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		final FleetSelectionDialog dialog = clickToDialog(panel, "call fleet into orbit", FleetSelectionDialog.class);
		// Ok stays disabled until a fleet row is selected.
		assertFalse("Ok waits for a fleet", onEdt(() -> button(dialog, "Ok").isEnabled()));
		onEdt(() -> {
			final JTable fleets = components(dialog.getContentPane(), JTable.class).get(0);
			for (int row = 0; row < fleets.getRowCount(); ++row) {
				// Matches by containment in the text of column 0. Every matching row gets selected
				// in turn, so the last match stays selected.
				if (fleets.getValueAt(row, 0).toString().contains(fleet.getName())) {
					fleets.setRowSelectionInterval(row, row);
				}
			}
			return null;
		});
		close(dialog, "Ok");
		// The task is checked by the suffix of its class name, and the message shows the task if
		// the check fails.
		assertTrue(String.valueOf(fleet.getTask()), fleet.getTask().getClass().getSimpleName().endsWith("OrbitTask"));
	}

	/** The resource zones of the scanned system's bodies. */
	@Test(timeout = 120000)
	public void resourcesTabListsZones() throws Exception {
		final Container panel = tab("Resources");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// Resource zones are listed only for a scanned system, so that is checked first.
		assertTrue(game.system.isPlayerScanned());
		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); ++row) {
				// Each row needs both a name and a resource; an empty table is ruled out by the
				// wait above.
				assertNotNull(table.getValueAt(row, SystemResourcesView.COL_NAME));
				assertNotNull(table.getValueAt(row, SystemResourcesView.COL_RESOURCE));
			}
			return null;
		});
	}

	/** The fleets in the watched system, and their actions. */
	@Test(timeout = 120000)
	public void fleetsTabListsFleetsInSystem() throws Exception {
		final Container panel = tab("Fleets");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// One row per fleet present in the system, of any faction.
		waitFor(() -> table.getRowCount() == game.system.getFleets().size() ? Boolean.TRUE : null);
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		// Column 0 holds the fleet name; selecting that row brings up the fleet's own tool.
		select(table, waitFor(() -> row(table, 0, fleet.getName())));
		// The properties tool is found by a tooltip built from the fleet name.
		assertNotNull(onEdt(() -> button(panel, "properties for " + fleet.getName())));
	}

	/** The factions that claim the system. */
	@Test(timeout = 120000)
	public void sovereigntyTabListsClaims() throws Exception {
		final Container panel = tab("Sovereignty");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// The claim is stamped with the current paused game time; the table must then show the
		// player's name in column 0.
		game.system.addSovereigntyClaim(player, new SovereigntyClaim(player, game.context.getClock().getTimeInMillans()));
		waitFor(() -> row(table, 0, player.getName()));
		// The row count must equal the number of claims on the system, so no claim is left out or
		// doubled.
		assertEquals(game.system.getSovereigntyClaims().size(), (int) onEdt(table::getRowCount));
	}

	/**
	 * A variable defined, given a slot in this system, and deleted again; a definition with a
	 * blank key cannot be confirmed.
	 */
	@Test(timeout = 120000)
	public void variablesDefinedSetAndDeleted() throws Exception {
		final Container panel = tab("Variables");
		// In the inner tabs, index 0 holds the per-system values and index 1 holds the faction's
		// variable definitions.
		final JTabbedPane inner = onEdt(() -> components(panel, JTabbedPane.class).get(0));
		final Container values = (Container) inner.getComponentAt(0);
		final Container definitions = (Container) inner.getComponentAt(1);

		final NewFactionVariableDefinitionDialog defDialog = clickToDialog(definitions, "add variable", NewFactionVariableDefinitionDialog.class);
		final JTextField key = onEdt(() -> components(defDialog.getContentPane(), JTextField.class).get(0));
		onEdt(() -> {
			// A key made only of spaces counts as blank, so Ok stays disabled; a real key and a
			// type must be set before confirming.
			key.setText("   ");
			assertFalse(button(defDialog, "Ok").isEnabled());
			key.setText("target");
			components(defDialog.getContentPane(), JComboBox.class).get(0).setSelectedItem(TermType.Number);
			return null;
		});
		close(defDialog, "Ok");
		// The new definition is stored under its key with the chosen type.
		assertEquals(TermType.Number, player.getFactionVariableDefinitions().get("target").getType());

		final NewSolarFactionSystemVariableDialog valueDialog = clickToDialog(values, "add variable", NewSolarFactionSystemVariableDialog.class);
		onEdt(() -> {
			final JComboBox<?> combo = components(valueDialog.getContentPane(), JComboBox.class).get(0);
			// The combo is set to the definition object itself, not its key.
			combo.setSelectedItem(player.getFactionVariableDefinitions().get("target"));
			return null;
		});
		close(valueDialog, "Ok");
		final JTable table = onEdt(() -> components(values, JTable.class).get(0));
		final int row = waitFor(() -> row(table, 0, "target"));
		// Exactly one system variable exists once the slot is added.
		assertEquals(1, player.getFactionSystemVariables().getFactionSystemVariables().size());

		select(table, row);
		EventQueue.invokeLater(button(values, "delete variable")::doClick);
		// The delete asks for confirmation, and Yes is needed for the variable to go.
		close(waitFor(() -> showingDialog()), "Yes");
		assertTrue(player.getFactionSystemVariables().getFactionSystemVariables().isEmpty());
		// The model empties at once, but the table refreshes afterwards, so the test polls until
		// the row is gone.
		waitFor(() -> row(table, 0, "target") == null ? Boolean.TRUE : null);
	}
}
