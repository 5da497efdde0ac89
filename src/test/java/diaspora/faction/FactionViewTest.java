/*
 * Opens the player's Faction View from the galaxy frame's flag button and works each tab's actions
 * through the Swing UI, checking the effect on the faction and on the tab's tables and lists.
 * Tests share one started game and faction, so names made in one test, such as "Scout" or "Hold",
 * can still exist in later ones. The tab helper reopens the view and selects a tab by its tab
 * component's name. Actions that open a dialog are posted with clickLater and then answered from
 * the test thread by answer, dialog or chooseFile; actions that open none run at once through
 * click. All Swing reads and writes go through onEdt, waits through waitFor polling for a non-null
 * result.
 */
package diaspora.faction;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.faction.variable.global.FactionGlobalVariableKey;
import diaspora.faction.variable.system.FactionSystemVariableKey;
import diaspora.freight.FactionFreightStoreLimitsView;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.info.InfoFrame;
import diaspora.info.InfoPanel;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.storyline.Storyline;
import diaspora.storyline.classic.FactionMarketQuote;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.FactionRelationView;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetListView;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.species.InhabitantLimits;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's Faction View (toolbar flag button) and the jobs of its tabs.
 */
public class FactionViewTest {
	/**
	 * Copy-on-write because the uncaught-exception handler may add to it from the event thread
	 * while the test thread reads it.
	 */
	private static final List<Throwable> failures = new CopyOnWriteArrayList<>();
	private static TestGame game;
	private static Faction player;
	/** The flag button's tooltip: the faction's name at the start. */
	private static String flag;

	@BeforeClass
	public static void startGame() throws Exception {
		// Installed before the game starts, so exceptions thrown while the game starts are caught
		// as well.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(e);
			e.printStackTrace();
		});
		game = TestGame.start();
		player = game.context.getFactionManager().getPlayerFaction();
		// Captured before any test renames the faction; openFactionView always looks the button up
		// by this value.
		flag = player.getName();
	}

	@After
	public void noUncaughtExceptions() throws Exception {
		// Waits for an empty task on the event thread, so everything queued during the test has
		// run before the failures are checked.
		onEdt(() -> null);
		assertTrue(failures.toString(), failures.isEmpty());
	}

	@Test(timeout = 120000)
	public void flagButtonOpensTabbedViewAndEditNameRenamesFaction() throws Exception {
		final InfoFrame frame = openFactionView();
		// Tabs are named by their tab components' names, not by tab titles.
		final List<String> tabs = onEdt(() -> {
			final JTabbedPane tabbed = find(frame, JTabbedPane.class);
			final List<String> names = new ArrayList<>();
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				names.add(tabbed.getTabComponentAt(i).getName());
			}
			return names;
		});
		// List equality, so both the names and their order are checked.
		assertEquals(List.of("Assets", "Agents", "Designs", "Knowledge", "Diplomacy", "Routes", "Inhabitant Limits",
				"Cargo Limits", "Market", "Variables"), tabs);

		final String oldName = player.getName();
		clickLater(frame, "Edit name");
		// A name of only spaces is refused and the faction keeps its name.
		answer("  ", "OK");
		assertEquals("a blank name renames nothing", oldName, player.getName());

		// Relations kept by the other factions survive the rename.
		final Map<Faction, FactionRelation> relations = new HashMap<>();
		// Each faction is first asked for its relation to every faction, then its relation to the
		// player is recorded, so after the rename the very same objects can be compared.
		for (Faction f : game.context.getFactionManager().getFactions()) {
			game.context.getFactionManager().getFactions().forEach(f::getRelationTo);
			relations.put(f, f.getRelationTo(player));
		}
		clickLater(frame, "Edit name");
		answer("New Horizons", "OK");
		assertEquals("New Horizons", player.getName());
		// assertSame, with the faction's name as message: the rename must keep each relation
		// object.
		relations.forEach((f, relation) -> assertSame(f.getName(), relation, f.getRelationTo(player)));
		// The view's header label follows the new name.
		waitFor(() -> labelShown(frame, "New Horizons") ? Boolean.TRUE : null);
		// A second click brings the same frame forward.
		assertSame(frame, openFactionView());
	}

	@Test(timeout = 120000)
	public void assetsTabListsFleetsAndChangesDesignationAndRoute() throws Exception {
		final InfoPanel panel = tab("Assets");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		// Waits until the table lists every fleet of the player and at least one.
		waitFor(() -> table.getRowCount() == player.getFleetsList().size() && table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		final Fleet fleet = onEdt(() -> ((FactionAssetView) table.getModel()).getMember(table.convertRowIndexToModel(0)));

		// Picks a designation other than the current one: the first value, or the second if the
		// fleet already has the first; this needs at least two values.
		final Designation target = fleet.getDesignation() == Designation.values()[0] ? Designation.values()[1] : Designation.values()[0];
		clickLater(panel, "change designation");
		final JDialog dialog = dialog();
		onEdt(() -> { find(dialog, JComboBox.class).setSelectedItem(target); return null; });
		// Null text presses OK without typing, keeping the combo box choice made above.
		answer(null, "OK");
		assertEquals(target, fleet.getDesignation());

		// Added on the event thread before the dialog opens, so its list offers the new
		// constraint.
		final PlayerRouteConstraint constraint = new PlayerRouteConstraint("Safe roads");
		onEdt(() -> { player.addRouteConstraint(constraint); return null; });
		clickLater(panel, "set route constraint");
		final JDialog routeDialog = dialog();
		onEdt(() -> { find(routeDialog, JList.class).setSelectedValue(constraint, false); return null; });
		answer(null, "Ok");
		assertSame(constraint, fleet.getRouteConstraint());
		assertTrue(player.isRouteConstraintUsed(constraint));
		// The route column shows the constraint's name once the table has refreshed; row 0 is
		// still the fleet chosen above.
		waitFor(() -> "Safe roads".equals(table.getValueAt(0, FactionAssetView.COL_ROUTE)) ? Boolean.TRUE : null);

		// Cancel leaves the fleet's constraint alone.
		clickLater(panel, "set route constraint");
		// The dialog opens again but Cancel must not clear or replace the constraint.
		answer(null, "Cancel");
		assertSame(constraint, fleet.getRouteConstraint());
	}

	@Test(timeout = 120000)
	public void agentsTabAddsCopiesSuspendsSavesLoadsAndDeletesAgents() throws Exception {
		final InfoPanel panel = tab("Agents");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int before = player.getAgentsList().size();

		clickLater(panel, "add agent");
		answer("Scout", "OK");
		// waitFor returns the agent once a name match exists.
		final Agent scout = waitFor(() -> agentNamed("Scout"));
		waitFor(() -> table.getRowCount() == before + 1 ? Boolean.TRUE : null);

		selectRow(table, scout);
		clickLater(panel, "copy agent");
		answer("Scout II", "OK");
		final Agent copy = waitFor(() -> agentNamed("Scout II"));
		assertTrue(copy != scout);
		// The copy is a new object with its own UID, not a second reference to the first agent.
		assertTrue(copy.getUID() != scout.getUID());

		selectRow(table, scout);
		// click runs at once on the event thread; the state can be checked straight after because
		// no dialog opens.
		click(panel, "disable agent");
		assertTrue(scout.isSuspended());
		click(panel, "enable agent");
		assertFalse(scout.isSuspended());

		// A unique name without extension in the temp directory; the save adds ".dag".
		final File file = new File(System.getProperty("java.io.tmpdir"), "scout-" + System.nanoTime());
		clickLater(panel, "save agent");
		chooseFile(file);
		final File saved = new File(file.getPath() + ".dag");
		waitFor(() -> saved.isFile() ? Boolean.TRUE : null);
		saved.deleteOnExit();

		clickLater(panel, "load agent");
		chooseFile(saved);
		// Loading adds a second agent named "Scout" instead of replacing the one already there.
		waitFor(() -> player.getAgentsList().stream().filter(a -> "Scout".equals(a.getName())).count() == 2 ? Boolean.TRUE : null);

		// Delete, answered No, keeps the agent; Yes removes it.
		selectRow(table, copy);
		clickLater(panel, "delete agent");
		answer(null, "No");
		assertNotNull(agentNamed("Scout II"));
		clickLater(panel, "delete agent");
		answer(null, "Yes");
		waitFor(() -> agentNamed("Scout II") == null ? Boolean.TRUE : null);
		// Before plus Scout, Scout II and the loaded Scout, minus the deleted Scout II, gives
		// before + 2.
		waitFor(() -> table.getRowCount() == before + 2 ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void designsTabCopiesAndDeletesShipDesigns() throws Exception {
		final InfoPanel panel = tab("Designs");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int before = player.getShipDesignsList().size();
		// A copy needs a design to select.
		assertTrue(before > 0);
		waitFor(() -> table.getRowCount() == before ? Boolean.TRUE : null);

		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// Copy opens the same ShipDesignDialog as "new design", filled from the selected row.
		clickLater(panel, "copy design");
		final JDialog dialog = dialog();
		assertTrue(dialog instanceof ShipDesignDialog);
		answer(null, "Ok");
		waitFor(() -> player.getShipDesignsList().size() == before + 1 && table.getRowCount() == before + 1 ? Boolean.TRUE : null);

		// Row 0 may now be the original or the copy; the count returns to before either way.
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		clickLater(panel, "delete design");
		answer(null, "Yes");
		waitFor(() -> player.getShipDesignsList().size() == before && table.getRowCount() == before ? Boolean.TRUE : null);

		// New design, cancelled, adds nothing.
		clickLater(panel, "new design");
		answer(null, "Cancel");
		assertEquals(before, player.getShipDesignsList().size());

		// The Structures tab does the same for station designs.
		final JTabbedPane pane = onEdt(() -> find(panel, JTabbedPane.class));
		// The Structures panel is taken by position as the second inner tab.
		onEdt(() -> { pane.setSelectedIndex(1); return null; });
		final Container structures = (Container) onEdt(() -> pane.getComponentAt(1));
		final JTable structureTable = onEdt(() -> find(structures, JTable.class));
		final int structureCount = player.getStructureDesignsList().size();
		assertTrue(structureCount > 0);
		waitFor(() -> structureTable.getRowCount() == structureCount ? Boolean.TRUE : null);
		onEdt(() -> { structureTable.setRowSelectionInterval(0, 0); return null; });
		clickLater(structures, "copy design");
		assertTrue(dialog() instanceof StructureDesignDialog);
		answer(null, "Ok");
		waitFor(() -> player.getStructureDesignsList().size() == structureCount + 1 ? Boolean.TRUE : null);
		onEdt(() -> { structureTable.setRowSelectionInterval(0, 0); return null; });
		clickLater(structures, "delete design");
		answer(null, "Yes");
		waitFor(() -> player.getStructureDesignsList().size() == structureCount ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void knowledgeTabShowsProficiencyLevelsAndFollowsChanges() throws Exception {
		final InfoPanel panel = tab("Knowledge");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		// One row per Proficiency value.
		assertEquals(Proficiency.values().length, (int) onEdt(table::getRowCount));
		final Proficiency proficiency = Proficiency.values()[0];
		// Column 2 holds a ProficiencyLevel; the first model row is mapped to its view row to read
		// it.
		final int row = onEdt(() -> table.convertRowIndexToView(0));
		assertEquals(player.getFactionKnowledge().get(proficiency).get(), onEdt(() -> ((ProficiencyLevel) table.getValueAt(row, 2)).get()));

		// Set in the model directly; the table has to follow without any click.
		onEdt(() -> { player.getFactionKnowledge().set(proficiency, 7L); return null; });
		assertEquals(7L, player.getFactionKnowledge().get(proficiency).longValue());
		waitFor(() -> ((ProficiencyLevel) table.getValueAt(row, 2)).longValue() == 7L ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void routesTabAddsCopiesAndDeletesConstraintsButKeepsOnesInUse() throws Exception {
		final InfoPanel panel = tab("Routes");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int before = player.getRouteConstraints().size();

		clickLater(panel, "add constraint");
		answer("Core worlds", "OK");
		// The constraint is looked up in the faction by the name typed into the prompt.
		final PlayerRouteConstraint core = player.getRouteConstraint("Core worlds");
		assertNotNull(core);
		waitFor(() -> table.getRowCount() == before + 1 ? Boolean.TRUE : null);

		// The flags are edited in the table.
		final int row = onEdt(() -> rowOf(table, "Core worlds"));
		// Column 1 edits the avoid-hostile flag, as the check below shows.
		onEdt(() -> { table.setValueAt(Boolean.TRUE, row, 1); return null; });
		assertTrue(core.isAvoidHostile());

		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		clickLater(panel, "copy constraint");
		answer("Core worlds 2", "OK");
		// The copy carries the flag but is a separate object.
		assertTrue(player.getRouteConstraint("Core worlds 2").isAvoidHostile());
		assertTrue(player.getRouteConstraint("Core worlds 2") != core);

		// A taken name is refused.
		onEdt(() -> { table.setRowSelectionInterval(rowOf(table, "Core worlds"), rowOf(table, "Core worlds")); return null; });
		clickLater(panel, "copy constraint");
		// Typing the taken name brings up a second dialog, which the next answer dismisses; the
		// count stays at before + 2.
		answer("Core worlds 2", "OK");
		answer(null, "OK");
		assertEquals(before + 2, player.getRouteConstraints().size());

		// One in use by a fleet stays.
		final Fleet fleet = player.getFleetsList().get(0);
		final PlayerRouteConstraint old = fleet.getRouteConstraint();
		// With a fleet using "Core worlds", which is still selected, delete is refused with a
		// message.
		onEdt(() -> { fleet.setRouteConstraint(core); return null; });
		clickLater(panel, "delete constraint");
		answer(null, "OK");
		assertSame(core, player.getRouteConstraint("Core worlds"));
		// Restores the fleet's old constraint so later tests see it unchanged.
		onEdt(() -> { fleet.setRouteConstraint(old); return null; });

		onEdt(() -> { table.setRowSelectionInterval(rowOf(table, "Core worlds 2"), rowOf(table, "Core worlds 2")); return null; });
		// Run with click, not clickLater: deleting an unused constraint opens no dialog, so it can
		// run at once.
		click(panel, "delete constraint");
		assertNull(player.getRouteConstraint("Core worlds 2"));
		waitFor(() -> table.getRowCount() == before + 1 ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void routesTabBarsSystemsThatJumpRoutesAvoid() throws Exception {
		// A destination whose unconstrained route from the starter system passes another system.
		final List<diaspora.solar.SolarModel> pick = onEdt(() -> {
			for (diaspora.solar.SolarModel system : game.context.getGalacticModel().getSystems()) {
				final List<diaspora.solar.SolarModel> route = game.system.getGeneralRouteTo(system, 0.8, null);
				if (route.size() > 2) {
					return List.of(system, route.get(1));
				}
			}
			return null;
		});
		assertNotNull(pick);
		final InfoPanel panel = tab("Routes");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		clickLater(panel, "add constraint");
		answer("No through road", "OK");
		final PlayerRouteConstraint constraint = player.getRouteConstraint("No through road");
		final int row = onEdt(() -> rowOf(table, "No through road"));
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });

		clickLater(panel, "set barred systems");
		final JDialog list = dialog();
		// "add system" opens a second dialog on top of the barred-systems list.
		clickLater(list, "add system");
		final JDialog chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The system chooser is the showing dialog that is not the list dialog.
				if (window instanceof JDialog && window.isShowing() && window != list) {
					return (JDialog) window;
				}
			}
			return null;
		});
		onEdt(() -> { find(chooser, JTextField.class).setText(pick.get(1).getName()); button(chooser, "Ok").doClick(); return null; });
		// Ok on the list dialog stores the barred system in the constraint.
		answer(null, "Ok");

		// Cancel keeps the barred system although the dialog removed it.
		clickLater(panel, "set barred systems");
		final JDialog again = dialog();
		onEdt(() -> { find(again, JTable.class).setRowSelectionInterval(0, 0); button(again, "delete system").doClick(); return null; });
		// The list dialog removes the system, but Cancel drops that change.
		answer(null, "Cancel");
		assertEquals(java.util.Set.of(pick.get(1).getUID()), constraint.getBlacklist());
		// Column 4 counts the barred systems: one.
		assertEquals(1, (int) onEdt(() -> (Integer) table.getValueAt(row, 4)));
		// Route search with the constraint avoids the barred system.
		assertFalse(onEdt(() -> game.system.getGeneralRouteTo(pick.get(0), 0.8, constraint).contains(pick.get(1))));
	}

	@Test(timeout = 120000)
	public void inhabitantLimitsTabCreatesRenamesCopiesAndDeletesSets() throws Exception {
		final InfoPanel panel = tab("Inhabitant Limits");
		@SuppressWarnings("unchecked")
		final JList<String> list = onEdt(() -> find(panel, JList.class));

		clickLater(panel, "new limits");
		// The name is trimmed to "Colonists", and the new set becomes the selected one.
		answer(" Colonists ", "OK");
		assertNotNull(player.getInhabitantLimits("Colonists"));
		assertEquals("Colonists", onEdt(list::getSelectedValue));

		clickLater(panel, "rename limits");
		answer("Settlers", "OK");
		assertNull(player.getInhabitantLimits("Colonists"));
		assertEquals("Settlers", player.getInhabitantLimits("Settlers").getName());

		// Set limit: the chosen species gets the limit and reproduction rule from the dialog.
		final JTable table = onEdt(() -> find(panel, JTable.class));
		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// The species of the first row is the one the "set limit" dialog changes.
		final diaspora.species.Species species = onEdt(() -> ((FactionInhabitantLimitsView) table.getModel()).getDatum(table.convertRowIndexToModel(0)).getSpecies());
		clickLater(panel, "set limit");
		final JDialog limitDialog = dialog();
		onEdt(() -> {
			find(limitDialog, JSpinner.class).setValue(4000L);
			final javax.swing.JCheckBox allow = find(limitDialog, javax.swing.JCheckBox.class);
			// An unticked checkbox leads to restricted reproduction, as the checks below show.
			allow.setSelected(false);
			return null;
		});
		answer(null, "Ok");
		assertEquals(4000, player.getInhabitantLimits("Settlers").getBPLimit(species));
		assertTrue(player.getInhabitantLimits("Settlers").isReproductionRestricted(species));

		// The copy carries the limit set on "Settlers", which is kept as well.
		clickLater(panel, "copy limits");
		answer("Settlers copy", "OK");
		assertNotNull(player.getInhabitantLimits("Settlers copy"));
		assertEquals(4000, player.getInhabitantLimits("Settlers copy").getBPLimit(species));
		assertNotNull(player.getInhabitantLimits("Settlers"));

		// Renaming onto a taken name is refused.
		clickLater(panel, "rename limits");
		// The second answer dismisses the message that refuses the taken name.
		answer("Settlers", "OK");
		answer(null, "OK");
		assertNotNull(player.getInhabitantLimits("Settlers copy"));

		// In use: refused.
		final Fleet fleet = player.getFleetsList().get(0);
		final diaspora.species.InhabitantLimits old = fleet.getInhabitantLimits();
		// A set used by a fleet cannot be deleted; the old limits are restored afterwards.
		onEdt(() -> { fleet.setInhabitantLimits(player.getInhabitantLimits("Settlers copy")); return null; });
		clickLater(panel, "delete limits");
		answer(null, "OK");
		assertNotNull(player.getInhabitantLimits("Settlers copy"));
		onEdt(() -> { fleet.setInhabitantLimits(old); return null; });

		// Once unused and selected, the set is removed from both the faction and the list.
		onEdt(() -> { list.setSelectedValue("Settlers copy", true); return null; });
		clickLater(panel, "delete limits");
		answer(null, "OK");
		assertNull(player.getInhabitantLimits("Settlers copy"));
		assertFalse(onEdt(() -> listHas(list, "Settlers copy")));
	}

	@Test(timeout = 120000)
	public void inhabitantLimitsTabShowsTheNewGamesHumanLimit() throws Exception {
		final InfoPanel panel = tab("Inhabitant Limits");
		final JList<?> list = onEdt(() -> find(panel, JList.class));
		// Cleared first, so selecting "Human" is a real change even if it was already selected.
		onEdt(() -> { list.clearSelection(); list.setSelectedValue("Human", true); return null; });
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int bpLimit = onEdt(() -> {
			final FactionInhabitantLimitsView view = (FactionInhabitantLimitsView) table.getModel();
			for (int i = 0; i < view.getRowCount(); i++) {
				if (view.getDatum(i).getSpecies() == player.getDominantSpecies()) {
					return view.getDatum(i).getBPLimit();
				}
			}
			// -1 when the dominant species has no row, which fails the check.
			return -1;
		});
		// The new game's "Human" set gives the dominant species a limit of 10000.
		assertEquals(10000, bpLimit);
	}

	@Test(timeout = 120000)
	public void cargoLimitsTabCreatesSetsLimitSavesAndLoadsSets() throws Exception {
		final InfoPanel panel = tab("Cargo Limits");
		@SuppressWarnings("unchecked")
		final JList<String> list = onEdt(() -> find(panel, JList.class));
		final JTable table = onEdt(() -> find(panel, JTable.class));

		clickLater(panel, "new limits");
		answer("Hold", "OK");
		final FreightStoreLimits hold = player.getFreightStoreLimits("Hold");
		assertNotNull(hold);
		// The new set becomes the selected one.
		assertEquals("Hold", onEdt(list::getSelectedValue));

		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// The freight type of the first row is the one the "set limit" dialog changes.
		final FreightType type = onEdt(() -> ((FactionFreightStoreLimitsView) table.getModel()).getType(table.convertRowIndexToModel(0)));
		clickLater(panel, "set limit");
		final JDialog dialog = dialog();
		onEdt(() -> { find(dialog, JSpinner.class).setValue(2500L); return null; });
		answer(null, "Ok");
		assertEquals(2500, hold.getBPLimit(type));

		clickLater(panel, "copy limits");
		answer("Hold copy", "OK");
		assertEquals(2500, player.getFreightStoreLimits("Hold copy").getBPLimit(type));
		// Copying onto a taken name is refused, so the set keeps its object.
		onEdt(() -> { list.setSelectedValue("Hold", true); return null; });
		// The name prompt is accepted as offered; that name is taken, so a message follows, and it
		// is dismissed only after the check below.
		clickLater(panel, "copy limits");
		answer(null, "OK");
		assertSame(hold, player.getFreightStoreLimits("Hold"));
		answer(null, "OK");

		final File file = new File(System.getProperty("java.io.tmpdir"), "limits-" + System.nanoTime());
		clickLater(panel, "save limits");
		chooseFile(file);
		// The saved file is found by its prefix because the test does not know the extension; a
		// "_tmp" file is skipped.
		final File saved = waitFor(() -> {
			for (File f : file.getParentFile().listFiles()) {
				if (f.getName().startsWith(file.getName()) && !f.getName().endsWith("_tmp")) {
					return f;
				}
			}
			return null;
		});
		saved.deleteOnExit();

		// Loading merges by name: the changed set gets its saved limit back.
		onEdt(() -> { hold.setAll(type, 10, null, null, null, null, null); return null; });
		clickLater(panel, "load limits");
		chooseFile(saved);
		// Loading merges by name into the existing object, bringing back 2500.
		waitFor(() -> hold.getBPLimit(type) == 2500 ? Boolean.TRUE : null);
		assertSame(hold, player.getFreightStoreLimits("Hold"));

		onEdt(() -> { list.setSelectedValue("Hold copy", true); return null; });
		clickLater(panel, "delete limits");
		answer(null, "OK");
		assertNull(player.getFreightStoreLimits("Hold copy"));
	}

	@Test(timeout = 120000)
	public void variablesTabDefinesAndSetsGlobalVariables() throws Exception {
		final InfoPanel panel = tab("Variables");
		final JTabbedPane pane = onEdt(() -> find(panel, JTabbedPane.class));
		// The inner tabs are taken by position: definitions first, global values second,
		// per-system values third.
		final Container definitions = (Container) onEdt(() -> pane.getComponentAt(0));
		final Container globals = (Container) onEdt(() -> pane.getComponentAt(1));

		clickLater(definitions, "add variable");
		final JDialog dialog = dialog();
		// Defines a variable "reserve" of type Number.
		onEdt(() -> {
			find(dialog, JTextComponent.class).setText("reserve");
			find(dialog, JComboBox.class).setSelectedItem(TermType.Number);
			return null;
		});
		answer(null, "Ok");
		assertEquals(TermType.Number, player.getFactionVariableDefinitions().get("reserve").getType());

		onEdt(() -> { pane.setSelectedIndex(1); return null; });
		clickLater(globals, "add variable");
		final JDialog globalDialog = dialog();
		// The global value's dialog offers the definitions in a combo box.
		onEdt(() -> { find(globalDialog, JComboBox.class).setSelectedItem(player.getFactionVariableDefinitions().get("reserve")); return null; });
		answer(null, "Ok");
		final FactionGlobalVariableKey key = new FactionGlobalVariableKey(player.getFactionVariableDefinitions().get("reserve"));
		assertTrue(player.getFactionGlobalVariables().getFactionGlobalVariables().containsKey(key));
		final JTable table = onEdt(() -> find(globals, JTable.class));
		waitFor(() -> table.getRowCount() == 1 ? Boolean.TRUE : null);

		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		clickLater(globals, "edit variable");
		// "12.5" becomes a NumberConstant with exactly that value.
		answer("12.5", "OK");
		assertEquals(12.5, ((NumberConstant) player.getFactionGlobalVariables().get(key)).getValue(), 0.0);
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		clickLater(globals, "clear variable");
		answer(null, "Yes");
		// Clearing drops the value but keeps the key.
		assertNull(player.getFactionGlobalVariables().get(key));
		assertTrue(player.getFactionGlobalVariables().getFactionGlobalVariables().containsKey(key));

		// A per-system value of the same definition.
		final Container systems = (Container) onEdt(() -> pane.getComponentAt(2));
		onEdt(() -> { pane.setSelectedIndex(2); return null; });
		clickLater(systems, "add variable");
		final JDialog systemDialog = dialog();
		onEdt(() -> {
			// The dialog's two combo boxes, collected depth-first: the definition first, then the
			// system.
			final List<JComboBox<?>> boxes = new ArrayList<>();
			collect(systemDialog, JComboBox.class, boxes);
			boxes.get(0).setSelectedItem(player.getFactionVariableDefinitions().get("reserve"));
			boxes.get(1).setSelectedItem(game.system);
			return null;
		});
		answer(null, "Ok");
		// The key pairs the definition with the SystemConstant of the starter system.
		final FactionSystemVariableKey systemKey = new FactionSystemVariableKey(player.getFactionVariableDefinitions().get("reserve"),
				SystemConstant.getConstant(game.system));
		assertTrue(player.getFactionSystemVariables().getFactionSystemVariables().containsKey(systemKey));

		// Deleting the definition takes its global and system values with it.
		onEdt(() -> { pane.setSelectedIndex(0); return null; });
		final JTable definitionTable = onEdt(() -> find(definitions, JTable.class));
		onEdt(() -> {
			final int row = rowOf(definitionTable, "reserve");
			definitionTable.setRowSelectionInterval(row, row);
			return null;
		});
		// Deleting the definition also removes its global and per-system values.
		clickLater(definitions, "delete variable");
		answer(null, "Yes");
		assertNull(player.getFactionVariableDefinitions().get("reserve"));
		assertFalse(player.getFactionGlobalVariables().getFactionGlobalVariables().containsKey(key));
		assertFalse(player.getFactionSystemVariables().getFactionSystemVariables().containsKey(systemKey));
	}

	@Test(timeout = 120000)
	public void diplomacyTabCreatesAndLeavesAlliance() throws Exception {
		final InfoPanel panel = tab("Diplomacy");
		// The second table found depth-first is the alliances table; the first lists factions.
		final JTable alliances = onEdt(() -> tables(panel).get(1));

		clickLater(panel, "create alliance");
		answer("Free Worlds", "OK");
		// A message follows the name prompt and is dismissed.
		answer(null, "OK");
		final Alliance alliance = waitFor(player::getAlliance);
		assertEquals("Free Worlds", alliance.getName());
		assertTrue(alliance.isMember(player));
		assertTrue(game.context.getAllianceManager().getAlliances().contains(alliance));

		// Creating another asks first; No keeps the current alliance.
		clickLater(panel, "create alliance");
		// A second create first asks whether to leave the current alliance.
		answer(null, "No");
		assertSame(alliance, player.getAlliance());

		// Yes moves the player to the new alliance.
		clickLater(panel, "create alliance");
		answer(null, "Yes");
		// Yes is followed by the name prompt and a closing message.
		answer("Second Pact", "OK");
		answer(null, "OK");
		final Alliance second = waitFor(() -> player.getAlliance() != alliance ? player.getAlliance() : null);
		assertEquals("Second Pact", second.getName());
		assertFalse(alliance.isMember(player));
		assertTrue(second.isMember(player));

		// Finds the new alliance's row by its identifier in column 0.
		final int row = waitFor(() -> {
			for (int i = 0; i < alliances.getRowCount(); i++) {
				if (second.getAllianceIdentifier().equals(alliances.getValueAt(i, 0))) {
					return i;
				}
			}
			return null;
		});
		onEdt(() -> { alliances.clearSelection(); alliances.setRowSelectionInterval(row, row); return null; });
		// The tab refreshes its tables every second; a chosen row stays chosen through refreshes.
		final java.util.concurrent.atomic.AtomicInteger refreshes = new java.util.concurrent.atomic.AtomicInteger();
		// Each model event counts as a refresh; after two, the selected row must still be the
		// same.
		onEdt(() -> { alliances.getModel().addTableModelListener(e -> refreshes.incrementAndGet()); return null; });
		waitFor(() -> refreshes.get() >= 2 ? Boolean.TRUE : null);
		assertEquals(row, (int) onEdt(alliances::getSelectedRow));
		clickLater(panel, "leave alliance");
		answer(null, "Yes");
		assertNull(player.getAlliance());
		assertFalse(second.isMember(player));
	}

	@Test(timeout = 120000)
	public void marketTabShowsQuotesOfTheChosenFaction() throws Exception {
		// A faction that quotes some freight, made known to the player.
		final Faction seen = onEdt(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (faction != player && faction.getFactionController() != null) {
					for (FreightType type : FreightType.values()) {
						if (faction.getFactionController().getQuote(type) != null) {
							player.setSeen(faction, true);
							return faction;
						}
					}
				}
			}
			return null;
		});
		assertNotNull(seen);
		// Any open view is disposed, so the view opened next is built after the faction became
		// seen.
		final InfoFrame old = findTitled("Faction View");
		if (old != null) {
			onEdt(() -> { old.dispose(); return null; });
		}
		final InfoPanel panel = tab("Market");
		final JComboBox<?> factions = onEdt(() -> find(panel, JComboBox.class));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		// One row per freight type; model row i belongs to the i-th freight type.
		assertEquals(FreightType.values().length, (int) onEdt(table::getRowCount));
		onEdt(() -> { factions.setSelectedItem(seen); return null; });
		assertSame(seen, onEdt(factions::getSelectedItem));
		int quoted = 0;
		for (int i = 0; i < FreightType.values().length; i++) {
			final int row = i;
			final FreightType type = FreightType.values()[i];
			assertEquals(type.toString(), onEdt(() -> table.getModel().getValueAt(row, 0)));
			final FactionMarketQuote quote = seen.getFactionController().getQuote(type);
			// Bid in column 1 and offer in column 2, both null for an unquoted type.
			assertEquals(quote == null ? null : quote.getBidPrice(), onEdt(() -> table.getModel().getValueAt(row, 1)));
			assertEquals(quote == null ? null : quote.getOfferPrice(), onEdt(() -> table.getModel().getValueAt(row, 2)));
			quoted += quote == null ? 0 : 1;
		}
		assertTrue(quoted > 0);
	}

	@Test(timeout = 120000)
	public void wizardModeAddsAIContextTabs() throws Exception {
		// The view is rebuilt with wizard mode on, which adds the AI context tabs.
		final InfoFrame old = findTitled("Faction View");
		if (old != null) {
			onEdt(() -> { old.dispose(); return null; });
		}
		game.context.getWizardState().setEnabled(true);
		try {
			// The table shows key, type name and value text, here 9001, "Integer" and "42".
			player.getVariableStore().putAIIntegerValue(9001, 42L);
			final InfoPanel panel = tab("AI Context");
			final JTable table = onEdt(() -> find(panel, JTable.class));
			waitFor(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (Integer.valueOf(9001).equals(table.getValueAt(i, 0))) {
						return "42".equals(table.getValueAt(i, 2)) && "Integer".equals(table.getValueAt(i, 1)) ? Boolean.TRUE : null;
					}
				}
				return null;
			});
			// Refresh reads the store again.
			player.getVariableStore().putAIIntegerValue(9001, 43L);
			// The table picks up the new value 43 only after "refresh".
			click(panel, "refresh");
			waitFor(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (Integer.valueOf(9001).equals(table.getValueAt(i, 0))) {
						return "43".equals(table.getValueAt(i, 2)) ? Boolean.TRUE : null;
					}
				}
				return null;
			});

			final InfoPanel storyline = tab("Storyline AI Context");
			final JTable storylineTable = onEdt(() -> find(storyline, JTable.class));
			final Storyline story = game.context.getStoryline();
			// One row for each entry of the storyline's four AI contexts.
			final int expected = story.getAIStringContext().size() + story.getAIIntegerContext().size()
					+ story.getAIStringSetContext().size() + story.getAIIntegerMapContext().size();
			click(storyline, "refresh");
			assertEquals(expected, (int) onEdt(storylineTable::getRowCount));
		} finally {
			// Removes the value, turns wizard mode off and disposes the view, so later tests get a
			// view without the wizard tabs.
			player.getVariableStore().removeAIIntegerValue(9001);
			game.context.getWizardState().setEnabled(false);
			final InfoFrame wizardFrame = findTitled("Faction View");
			onEdt(() -> { wizardFrame.dispose(); return null; });
		}
	}

	@Test(timeout = 120000)
	public void assetsTabSetsLimitSetsFiltersAndOpensFleetInformation() throws Exception {
		final InfoPanel cargoLimits = tab("Cargo Limits");
		// Each set is made on its own tab first, so the asset dialogs can offer it.
		clickLater(cargoLimits, "new limits");
		answer("Bulk", "OK");
		final FreightStoreLimits bulk = player.getFreightStoreLimits("Bulk");
		final InfoPanel inhabitantLimits = tab("Inhabitant Limits");
		clickLater(inhabitantLimits, "new limits");
		answer("Crew only", "OK");
		final InhabitantLimits crew = player.getInhabitantLimits("Crew only");
		final InfoPanel panel = tab("Assets");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		final Fleet fleet = onEdt(() -> ((FactionAssetView) table.getModel()).getMember(table.convertRowIndexToModel(0)));

		clickLater(panel, "set cargo limits");
		final JDialog cargo = dialog();
		onEdt(() -> { find(cargo, JList.class).setSelectedValue(bulk, false); return null; });
		answer(null, "Ok");
		// The fleet refers to its cargo set by name.
		assertEquals("Bulk", fleet.getFreightStoreLimitID());
		assertTrue(player.isFreightStoreLimitsUsed("Bulk"));

		clickLater(panel, "set inhabitant limits");
		final JDialog inhabitants = dialog();
		onEdt(() -> { find(inhabitants, JList.class).setSelectedValue(crew, false); return null; });
		answer(null, "Ok");
		assertSame(crew, fleet.getInhabitantLimits());
		assertTrue(player.isInhabitantLimitsUsed("Crew only"));

		// The limit set in use cannot be deleted from its tab.
		final InfoPanel limits = tab("Cargo Limits");
		onEdt(() -> { ((JList<?>) find(limits, JList.class)).setSelectedValue("Bulk", false); return null; });
		// Deleting a set in use is refused with a message, and the set stays.
		clickLater(limits, "delete limits");
		answer(null, "OK");
		assertSame(bulk, player.getFreightStoreLimits("Bulk"));

		// The name filter hides fleets whose name does not hold the text.
		tab("Assets");
		final JTextField name = onEdt(() -> find(panel, JTextField.class));
		onEdt(() -> { name.setText("no fleet is called this"); return null; });
		// A filter text no fleet name holds leaves the table empty.
		waitFor(() -> table.getRowCount() == 0 ? Boolean.TRUE : null);
		onEdt(() -> { name.setText(fleet.getName()); return null; });
		waitFor(() -> table.getRowCount() >= 1 ? Boolean.TRUE : null);
		// Clearing the filter shows all fleets again.
		onEdt(() -> { name.setText(""); return null; });

		// The fleet's row is searched again because filtering may have reordered the rows.
		final int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((FactionAssetView) table.getModel()).getMember(table.convertRowIndexToModel(i)) == fleet) {
					return i;
				}
			}
			return null;
		});
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		// Hidden first, so seeing it show proves the action opened it.
		hide((Window) game.context.getFrameManager().getFleetFrame());
		click(panel, "show fleet information");
		waitFor(() -> ((Window) game.context.getFrameManager().getFleetFrame()).isShowing() ? Boolean.TRUE : null);
		hide(game.context.getFrameManager().getSolarFrame());
		click(panel, "track fleet");
		waitFor(() -> game.context.getFrameManager().getSolarFrame().isShowing() ? Boolean.TRUE : null);
		// "locate fleet" is only checked to be enabled and to run without an exception.
		click(panel, "locate fleet");
	}

	@Test(timeout = 120000)
	public void agentsTabLinksAndUnlinksAgentToFleet() throws Exception {
		final InfoPanel panel = tab("Agents");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		clickLater(panel, "add agent");
		answer("Pilot", "OK");
		final Agent pilot = waitFor(() -> agentNamed("Pilot"));
		final Fleet fleet = player.getFleetsList().get(0);

		selectRow(table, pilot);
		clickLater(panel, "link agent");
		final JDialog dialog = dialog();
		assertTrue(dialog instanceof FleetSelectionDialog);
		onEdt(() -> {
			final JTable fleets = find(dialog, JTable.class);
			for (int i = 0; i < fleets.getRowCount(); i++) {
				// Selects the row of the chosen fleet in the selection dialog.
				if (((FleetListView) fleets.getModel()).getMember(fleets.convertRowIndexToModel(i)) == fleet) {
					fleets.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		answer(null, "Ok");
		// Linking makes the fleet the agent's managed object; unlinking below clears it.
		assertSame(fleet, pilot.getManaging());

		// Properties open the agent's own frame; locate and track follow its fleet.
		selectRow(table, pilot);
		// Hidden first, so seeing it show proves the action opened it.
		hide((Window) game.context.getFrameManager().getAgentFrame());
		click(panel, "show agent properties");
		waitFor(() -> ((Window) game.context.getFrameManager().getAgentFrame()).isShowing() ? Boolean.TRUE : null);
		hide(game.context.getFrameManager().getSolarFrame());
		click(panel, "track agent");
		waitFor(() -> game.context.getFrameManager().getSolarFrame().isShowing() ? Boolean.TRUE : null);

		selectRow(table, pilot);
		click(panel, "unlink agent");
		assertNull(pilot.getManaging());
	}

	@Test(timeout = 120000)
	public void wizardShowDetailsOpensAnAIFactionsViewWithItsControllerTab() throws Exception {
		// The first other faction with a controller, marked as seen so the Diplomacy tab lists it.
		final Faction ai = onEdt(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (faction != player && faction.getFactionController() != null) {
					player.setSeen(faction, true);
					return faction;
				}
			}
			return null;
		});
		// Any open view is disposed, so the view opened next is built with wizard mode on.
		final InfoFrame old = findTitled("Faction View");
		if (old != null) {
			onEdt(() -> { old.dispose(); return null; });
		}
		game.context.getWizardState().setEnabled(true);
		try {
			final InfoPanel panel = tab("Diplomacy");
			final JTable factions = onEdt(() -> tables(panel).get(0));
			final int row = waitFor(() -> {
				for (int i = 0; i < factions.getRowCount(); i++) {
					if (((FactionRelationView) factions.getModel()).getFaction(factions.convertRowIndexToModel(i)) == ai) {
						return i;
					}
				}
				return null;
			});
			onEdt(() -> { factions.setRowSelectionInterval(row, row); return null; });
			// Counts the showing Faction Views, so the check after "show details" can prove
			// exactly one was added.
			final int before = onEdt(() -> frames("Faction View").size());
			click(panel, "show details");
			// The AI faction's view is the one whose labels show the AI's name.
			final InfoFrame aiFrame = waitFor(() -> {
				for (InfoFrame frame : frames("Faction View")) {
					if (labelShown(frame, ai.getName())) {
						return frame;
					}
				}
				return null;
			});
			assertEquals(before + 1, (int) onEdt(() -> frames("Faction View").size()));
			final List<String> tabs = onEdt(() -> {
				final JTabbedPane tabbed = find(aiFrame, JTabbedPane.class);
				final List<String> names = new ArrayList<>();
				for (int i = 0; i < tabbed.getTabCount(); i++) {
					names.add(tabbed.getTabComponentAt(i).getName());
				}
				return names;
			});
			assertEquals(List.of("Assets", "Agents", "Designs", "Knowledge", "Diplomacy"), tabs.subList(0, 5));
			// The AI's view has a sixth tab beyond the first five.
			assertEquals(6, tabs.size());
			// A faction's Diplomacy frame serves whoever asks, in either order: the player gets
			// the player's treaty tools, the AI none.
			final InfoPanel aiPanel = onEdt(() -> (InfoPanel) find(aiFrame, JTabbedPane.class).getComponentAt(4));
			// A third faction to show; this needs at least three factions.
			final Faction other = onEdt(() -> {
				for (Faction faction : game.context.getFactionManager().getFactions()) {
					if (faction != player && faction != ai) {
						return faction;
					}
				}
				return null;
			});
			// Asked from the AI, then the player, then the AI again, so the shared frame must
			// switch its tools each time.
			assertFalse(showDiplomacy(aiPanel, other));
			assertTrue(showDiplomacy(panel, other));
			assertFalse(showDiplomacy(aiPanel, other));
			onEdt(() -> { aiFrame.dispose(); return null; });

			// +1m adds a million drams to the viewing faction.
			final java.math.BigInteger drams = player.getDrams();
			// Each press adds 1,000,000 drams to the viewing faction.
			click(panel, "add drams");
			assertEquals(drams.add(java.math.BigInteger.valueOf(1000000)), player.getDrams());
		} finally {
			game.context.getWizardState().setEnabled(false);
			// Turns wizard mode off and disposes the view, so later tests get a view without the
			// wizard tabs.
			final InfoFrame frame = findTitled("Faction View");
			onEdt(() -> { frame.dispose(); return null; });
		}
	}

	@Test(timeout = 120000)
	public void cancelledBlankOrTakenEntriesChangeNothing() throws Exception {
		final InfoPanel agents = tab("Agents");
		final int agentCount = player.getAgentsList().size();
		clickLater(agents, "add agent");
		answer(null, "Cancel");
		assertEquals(agentCount, player.getAgentsList().size());

		final InfoPanel routes = tab("Routes");
		final int routeCount = player.getRouteConstraints().size();
		clickLater(routes, "add constraint");
		// A name of only spaces adds no constraint.
		answer("   ", "OK");
		assertEquals(routeCount, player.getRouteConstraints().size());

		final InfoPanel cargo = tab("Cargo Limits");
		@SuppressWarnings("unchecked")
		final JList<String> list = onEdt(() -> find(cargo, JList.class));
		clickLater(cargo, "new limits");
		answer("Ballast", "OK");
		final FreightStoreLimits ballast = player.getFreightStoreLimits("Ballast");
		// A taken name: the first set in the list unless that is "Ballast", then the second.
		final String taken = onEdt(() -> list.getModel().getElementAt(0).equals("Ballast") ? list.getModel().getElementAt(1) : list.getModel().getElementAt(0));
		final FreightStoreLimits other = player.getFreightStoreLimits(taken);
		clickLater(cargo, "rename limits");
		answer(taken, "OK");
		// Renaming onto the taken name is refused with a message, and both sets keep their
		// objects.
		answer(null, "OK");
		assertSame(ballast, player.getFreightStoreLimits("Ballast"));
		assertSame(other, player.getFreightStoreLimits(taken));
		// A new set under a taken name keeps the old set and selects it.
		clickLater(cargo, "new limits");
		// Unlike rename, no message follows here: the existing set is kept and selected.
		answer(taken, "OK");
		assertSame(other, player.getFreightStoreLimits(taken));
		assertEquals(taken, onEdt(list::getSelectedValue));

		// A closed Faction View is made anew by the flag button.
		final InfoFrame frame = openFactionView();
		onEdt(() -> { frame.dispose(); return null; });
		final InfoFrame reopened = openFactionView();
		// Once disposed, the flag button builds a new frame instead of reusing the old one.
		assertTrue(reopened != frame);
		assertTrue(onEdt(reopened::isShowing));
	}

	// ---------------------------------------------------------------------------------------

	private static Agent agentNamed(String name) {
		// First agent with that name, or null so waitFor keeps polling.
		for (Agent agent : player.getAgentsList()) {
			if (name.equals(agent.getName())) {
				return agent;
			}
		}
		return null;
	}

	private static void selectRow(JTable table, Agent agent) throws Exception {
		// Finds the agent by identity in the model and selects its view row; polls until the table
		// holds it.
		waitFor(() -> {
			final FactionAgentView view = (FactionAgentView) table.getModel();
			for (int i = 0; i < view.getRowCount(); i++) {
				if (view.getAgent(i) == agent) {
					final int row = table.convertRowIndexToView(i);
					table.setRowSelectionInterval(row, row);
					return Boolean.TRUE;
				}
			}
			return null;
		});
	}

	/** Shows the faction from the Diplomacy tab; true when its Diplomacy frame offers "accept treaty". */
	private static boolean showDiplomacy(InfoPanel panel, Faction faction) throws Exception {
		// The first table of the panel lists the factions.
		final JTable table = onEdt(() -> tables(panel).get(0));
		waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((FactionRelationView) table.getModel()).getFaction(table.convertRowIndexToModel(i)) == faction) {
					table.setRowSelectionInterval(i, i);
					return Boolean.TRUE;
				}
			}
			return null;
		});
		click(panel, "show diplomatic information");
		final Window frame = (Window) game.context.getFrameManager().getDiplomacyFrame();
		// The shared Diplomacy frame must show this faction's name before its tools are checked.
		waitFor(() -> frame.isShowing() && labelShown(frame, faction.getName()) ? Boolean.TRUE : null);
		// button returns null when no button has that tooltip.
		return onEdt(() -> button(frame, "accept treaty") != null);
	}

	/**
	 * Depth-first; a JTable is added without searching inside it.
	 */
	private static List<JTable> tables(Container container) {
		final List<JTable> tables = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (component instanceof JTable) {
				tables.add((JTable) component);
			} else if (component instanceof Container) {
				tables.addAll(tables((Container) component));
			}
		}
		return tables;
	}

	/**
	 * Only showing frames count.
	 */
	private static List<InfoFrame> frames(String title) {
		final List<InfoFrame> frames = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof InfoFrame && window.isShowing() && title.equals(((InfoFrame) window).getTitle())) {
				frames.add((InfoFrame) window);
			}
		}
		return frames;
	}

	/**
	 * Matches column 0 in view rows and returns -1 when no row matches.
	 */
	private static int rowOf(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (name.equals(table.getValueAt(i, 0))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean listHas(JList<String> list, String value) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (value.equals(list.getModel().getElementAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** Picks the file in the showing file chooser and approves it. */
	private static void chooseFile(File file) throws Exception {
		// Takes the first showing dialog as the one holding the chooser.
		final JDialog dialog = dialog();
		onEdt(() -> {
			final JFileChooser chooser = find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
	}

	private static InfoFrame openFactionView() throws Exception {
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		// Finds the flag button by the name captured at startup.
		onEdt(() -> { button(galaxy, flag).doClick(); return null; });
		// findTitled accepts a hidden view as long as it is not disposed.
		return waitFor(() -> findTitled("Faction View"));
	}

	/** Opens the Faction View on the named tab and returns that tab's panel once it shows. */
	private static InfoPanel tab(String name) throws Exception {
		final InfoFrame frame = openFactionView();
		return waitFor(() -> {
			final JTabbedPane tabbed = find(frame, JTabbedPane.class);
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				// Matches the tab component's name and selects that tab before returning its
				// panel.
				if (name.equals(tabbed.getTabComponentAt(i).getName())) {
					tabbed.setSelectedIndex(i);
					return (InfoPanel) tabbed.getComponentAt(i);
				}
			}
			return null;
		});
	}

	private static void clickLater(Container container, String tooltip) throws Exception {
		final AbstractButton button = onEdt(() -> button(container, tooltip));
		assertNotNull(tooltip, button);
		// Checked on the event thread before posting, so a disabled action fails here instead of
		// silently doing nothing.
		assertTrue(tooltip, onEdt(button::isEnabled));
		EventQueue.invokeLater(button::doClick);
	}

	private static void click(Container container, String tooltip) throws Exception {
		// Runs and finishes on the event thread, so its effect can be checked straight after.
		onEdt(() -> {
			final AbstractButton button = button(container, tooltip);
			assertTrue(tooltip, button.isEnabled());
			button.doClick();
			return null;
		});
	}

	private static JDialog dialog() throws Exception {
		// The first showing dialog of any kind; when several show, the order of Window.getWindows
		// decides.
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	/** Types the text (unless null) into the showing dialog and presses its button; waits for it to close. */
	private static void answer(String text, String buttonText) throws Exception {
		final JDialog dialog = dialog();
		onEdt(() -> {
			if (text != null) {
				// Types into the first text component of the dialog.
				find(dialog, JTextComponent.class).setText(text);
			}
			button(dialog, buttonText).doClick();
			return null;
		});
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
		// Waits until the event thread has finished handling the button, so the changes it made
		// are visible.
		onEdt(() -> null);
	}

	private static boolean labelShown(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) component).getText())) {
				return true;
			}
			if (component instanceof Container && labelShown((Container) component, text)) {
				return true;
			}
		}
		return false;
	}

	private static InfoFrame findTitled(String title) {
		for (Window window : Window.getWindows()) {
			// Displayable, not showing: a hidden view still counts, a disposed one does not.
			if (window instanceof InfoFrame && window.isDisplayable() && title.equals(((InfoFrame) window).getTitle())) {
				return (InfoFrame) window;
			}
		}
		return null;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void collect(Container container, Class type, List found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(component);
			}
			if (component instanceof Container) {
				collect((Container) component, type, found);
			}
		}
	}

	/** Hides the window, so that a test can see an action show it. */
	private static void hide(Window window) throws Exception {
		onEdt(() -> { window.setVisible(false); return null; });
	}

	/**
	 * Unlike the search in DesignsTest, the container itself is never matched, only its
	 * descendants.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				final T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
