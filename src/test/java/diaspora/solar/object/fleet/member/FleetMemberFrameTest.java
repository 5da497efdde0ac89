/*
 * Drives a running test game through its Swing windows to check the fleet member frame and its
 * tabs. Each test picks a member of the player's largest fleet and opens its frame through the
 * fleet frame's Members tab. It then performs one tool action with buttons and dialogs, and waits
 * until the game model and the tables show the result. Helpers find components by a recursive
 * search, select tabs and table rows through onEdt, and answer modal dialogs; buttons that open a
 * modal dialog are clicked with invokeLater, so the test thread stays free to answer it. Uncaught
 * exceptions from any thread go into one shared list, and most tests end by asserting that the
 * list is empty.
 */
package diaspora.solar.object.fleet.member;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.BigLock;
import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.Proficiency;
import diaspora.hardpoint.HardpointViewPanel;
import diaspora.info.HistoryInfoFrame;
import diaspora.installation.Installation;
import diaspora.installation.InstallationConfigurationPanel;
import diaspora.installation.InstallationDockView;
import diaspora.installation.InstallationDockViewPanel;
import diaspora.installation.InstallationEquipmentBayConfigurationPanel;
import diaspora.installation.InstallationGenericModel;
import diaspora.installation.InstallationIndustrialConfigurationPanel;
import diaspora.installation.InstallationModulesView;
import diaspora.installation.InstallationResearchConfigurationPanel;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.InstallationShipyardViewPanel;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentView;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryView;
import diaspora.installation.research.Facility;
import diaspora.solar.object.fleet.DefaultFleetViewPanel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFacilityViewPanel;
import diaspora.solar.object.fleet.ForeignFleetView;
import diaspora.solar.object.fleet.ForeignFleetViewPanel;
import diaspora.solar.object.fleet.FleetView;
import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Fleet Member" frame opened by "show member properties" on a fleet's Members tab, and its
 * configuration, equipment, industry, research, dock, shipyard and mounting tabs.
 */
public class FleetMemberFrameTest {
	/**
	 * Started once and shared by every test. Tests dock craft, add facilities and add structures,
	 * and nothing here undoes those changes, so later tests see them.
	 */
	private static TestGame game;
	/**
	 * Synchronized because the handler adds to it on whichever thread failed, while the test
	 * thread reads it.
	 */
	private static final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());

	@BeforeClass
	public static void startGame() throws Exception {
		// Installed before the game starts, so exceptions thrown while the game starts are
		// recorded too.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		game = TestGame.start();
	}

	/** The player's starting fleet: the largest of the player's fleets in the starter system. */
	private static Fleet playerFleet() {
		// Looked up again on each call rather than cached, so a member added by one test is seen
		// by later ones. get() throws when the player has no fleet in the system.
		return game.system.getPlayerFleets().stream().max(Comparator.comparingInt(Fleet::getNumberOfMembers)).get();
	}

	private static Installation installation(FleetMember member) {
		// The cast throws for members that are not DefaultFleetMember. Predicates passed to
		// member(...) call this on each constituent until one matches, so every member they
		// examine must be of that class.
		return ((DefaultFleetMember) member).getHullModel().getInstallation();
	}

	private static FleetMember member(Predicate<FleetMember> test) throws Exception {
		// Returns null when no constituent matches. The first match in constituent order wins.
		return onEdt(() -> playerFleet().getConstituents().stream().filter(test).findFirst().orElse(null));
	}

	/** Opens the fleet frame, selects the member on the Members tab and shows its properties. */
	private static HistoryInfoFrame openMemberFrame(FleetMember member) throws Exception {
		// Order matters: the member must be selected in the Members table before its properties
		// tool can act on it. The wait covers the frame being shown and filled after the click
		// returns.
		final DefaultFleetViewPanel members = selectInFleet(member);
		click(members, "show member properties");
		final HistoryInfoFrame frame = game.context.getFrameManager().getFleetMemberFrame();
		waitFor(() -> frame.isShowing() && component(frame, Component.class, c -> c instanceof FleetMemberViewPanel) != null ? Boolean.TRUE : null);
		return frame;
	}

	private static DefaultFleetViewPanel selectInFleet(FleetMember member) throws Exception {
		final Fleet fleet = member.getFleet();
		final HistoryInfoFrame fleetFrame = game.context.getFrameManager().getFleetFrame();
		onEdt(() -> {
			for (ToolAction action : fleet.getTabularActions()) {
				// Runs every action whose tooltip starts with this prefix; this is how the fleet
				// frame is opened. String.valueOf turns a missing description into "null" instead
				// of throwing.
				if (String.valueOf(action.getValue(Action.SHORT_DESCRIPTION)).startsWith("properties for ")) {
					action.actionPerformed(null);
				}
			}
			return null;
		});
		// The cast returns null while the panel is absent, so waitFor keeps polling until the
		// fleet frame holds it.
		final DefaultFleetViewPanel members = waitFor(() -> (DefaultFleetViewPanel) component(fleetFrame, Component.class, c -> c instanceof DefaultFleetViewPanel));
		// The first JTable found depth-first is taken as the members table.
		final JTable table = component(members, JTable.class, t -> true);
		waitFor(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Compared by identity. convertRowIndexToModel maps the view row to the model row,
				// so this also works when the table is sorted. The wait goes on until the member's
				// row appears.
				if (((FleetView) table.getModel()).getMember(table.convertRowIndexToModel(row)) == member) {
					table.setRowSelectionInterval(row, row);
					return Boolean.TRUE;
				}
			}
			return null;
		});
		return members;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T component(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && test.test((T) child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				final T found = component((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Selects the tab of the panel type and returns the panel. */
	private static <T extends Component> T tab(HistoryInfoFrame frame, Class<T> type) throws Exception {
		// Matches tabs by the class of their component, not by title. Only the first JTabbedPane
		// found is searched. Selecting the tab makes its panel visible before the caller uses it;
		// a missing tab throws an AssertionError from inside onEdt.
		return onEdt(() -> {
			final JTabbedPane tabs = component(frame, JTabbedPane.class, t -> true);
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (type.isInstance(tabs.getComponentAt(i))) {
					tabs.setSelectedIndex(i);
					return type.cast(tabs.getComponentAt(i));
				}
			}
			throw new AssertionError("no tab " + type.getSimpleName());
		});
	}

	private static void clickLater(Container container, String text) throws Exception {
		final AbstractButton button = onEdt(() -> button(container, text));
		assertNotNull(text, button);
		// invokeLater lets doClick block in a modal dialog without holding up onEdt, so the caller
		// can go on to answer the dialog. Unlike click, this does not check that the button is
		// enabled.
		EventQueue.invokeLater(button::doClick);
	}

	private static void click(Container container, String text) throws Exception {
		onEdt(() -> {
			final AbstractButton button = button(container, text);
			assertNotNull(text, button);
			// A disabled button ignores doClick, so without this check a disabled tool would show
			// up only as a timeout in a later wait.
			assertTrue(text + " enabled", button.isEnabled());
			button.doClick();
			return null;
		});
	}

	/** The modal dialog now showing whose title starts with the text. */
	private static JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Matches on a title prefix and takes the first showing match in
				// Window.getWindows() order.
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().startsWith(title)) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	/** Answers a spinner dialog with the value and OK. */
	private static void answerSpinner(String title, Object value) throws Exception {
		final JDialog dialog = dialog(title);
		onEdt(() -> {
			// The first spinner in the dialog gets the value as given, so callers choose its type:
			// the factory test passes a double, the module and equipment tests a long.
			component(dialog, JSpinner.class, s -> true).setValue(value);
			button(dialog, "OK").doClick();
			return null;
		});
	}

	private static void press(String title, String button) throws Exception {
		final JDialog dialog = dialog(title);
		onEdt(() -> {
			button(dialog, button).doClick();
			return null;
		});
	}

	private static void noFailures() {
		// Using the list's text as the message prints the collected throwables when the check
		// fails.
		assertEquals(String.valueOf(failures), 0, failures.size());
	}

	@Test(timeout = 120000)
	public void showsMemberAndReallocatesModules() throws Exception {
		final FleetMember member = member(m -> true);
		final HistoryInfoFrame frame = openMemberFrame(member);
		final List<String> tabs = onEdt(() -> {
			final JTabbedPane pane = component(frame, JTabbedPane.class, t -> true);
			final List<String> names = new ArrayList<>();
			for (int i = 0; i < pane.getTabCount(); i++) {
				// Tab names come from each tab component's getName(), not from the tab titles. The
				// comparison below also checks their order.
				names.add(pane.getTabComponentAt(i).getName());
			}
			return names;
		});
		assertEquals(List.of("Configuration", "Equipment", "Industry", "Research", "Dock", "Shipyard", "Mountings"), tabs);

		final FleetMemberViewPanel configuration = tab(frame, FleetMemberViewPanel.class);
		final InstallationConfigurationPanel hull = component(configuration, InstallationConfigurationPanel.class, p -> true);
		// Picked by model type, because the configuration panel can hold other tables too.
		final JTable table = component(hull, JTable.class, t -> t.getModel() instanceof InstallationModulesView);
		final InstallationGenericModel module = onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				final InstallationGenericModel candidate = ((InstallationModulesView) table.getModel()).getModule(table.convertRowIndexToModel(row));
				// Only a module with at least one specified module is chosen, so the requested
				// count specified - 1 is never negative. For example, 12 specified modules leads
				// to asking for 11 and then waiting until the module reports 11.
				if (candidate.getSpecifiedModules() > 0) {
					table.setRowSelectionInterval(row, row);
					return candidate;
				}
			}
			return null;
		});
		final long specified = module.getSpecifiedModules();
		clickLater(hull, "reallocate modules");
		answerSpinner("Enter number of desired modules", specified - 1);
		// The wait is on the model, not the table, since the change shows up there once the
		// dialog's OK has been handled.
		waitFor(() -> module.getSpecifiedModules() == specified - 1 ? Boolean.TRUE : null);
		noFailures();
	}

	/**
	 * Same row search as in showsMemberAndReallocatesModules, but with any test. It throws an
	 * AssertionError inside onEdt when no row matches, instead of returning null.
	 */
	private static InstallationGenericModel selectModule(JTable table, Predicate<InstallationGenericModel> test) throws Exception {
		return onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				final InstallationGenericModel candidate = ((InstallationModulesView) table.getModel()).getModule(table.convertRowIndexToModel(row));
				if (test.test(candidate)) {
					table.setRowSelectionInterval(row, row);
					return candidate;
				}
			}
			throw new AssertionError("no such module");
		});
	}

	@Test(timeout = 120000)
	public void changesVolumeOfEquipment() throws Exception {
		final FleetMember member = member(m -> !installation(m).getEquipmentBayModel().getEquipment().isEmpty());
		final HistoryInfoFrame frame = openMemberFrame(member);
		final InstallationEquipmentBayConfigurationPanel panel = tab(frame, InstallationEquipmentBayConfigurationPanel.class);
		final JTable table = component(panel, JTable.class, t -> t.getModel() instanceof EquipmentView);
		final Equipment equipment = onEdt(() -> {
			// Selects view row 0 and maps it to the model, so the equipment taken is the one
			// displayed first.
			table.setRowSelectionInterval(0, 0);
			return ((EquipmentView) table.getModel()).getEquipment(table.convertRowIndexToModel(0));
		});
		final long specified = equipment.getSpecifiedModules();
		clickLater(panel, "change volume of equipment");
		// Asks for one module fewer, for example 5 down to 4.
		answerSpinner("Enter number of desired modules", specified - 1);
		waitFor(() -> equipment.getSpecifiedModules() == specified - 1 ? Boolean.TRUE : null);

		// its construction is suspended and resumed
		waitFor(() -> button(panel, "suspend construction").isEnabled() ? Boolean.TRUE : null);
		click(panel, "suspend construction");
		assertTrue(equipment.isConstructionSuspended());
		click(panel, "resume construction");
		assertFalse(equipment.isConstructionSuspended());
		noFailures();
	}

	@Test(timeout = 120000)
	public void shrinksAndAddsFactories() throws Exception {
		final FleetMember member = member(m -> !installation(m).getIndustrialModel().getFactories().isEmpty());
		final HistoryInfoFrame frame = openMemberFrame(member);
		final InstallationIndustrialConfigurationPanel panel = tab(frame, InstallationIndustrialConfigurationPanel.class);
		final int count = installation(member).getIndustrialModel().getFactories().size();
		// With no free industrial modules, adding a factory is refused with an "Unable to comply"
		// message. That refusal is dismissed here before modules are freed below.
		if (installation(member).getIndustrialModel().getSpecifiedFreeModules() <= 0) {
			clickLater(panel, "Add new factory...");
			press("Unable to comply", "OK");
		}
		final JTable table = component(panel, JTable.class, t -> t.getModel() instanceof FactoryView);
		final Factory factory = onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			return ((FactoryView) table.getModel()).getFactory(table.convertRowIndexToModel(0));
		});
		final long specified = factory.getSpecifiedModules();
		clickLater(panel, "change size of facility");
		// Shrinks the factory by ten modules, for example from 40 to 30.
		answerSpinner("Enter number of desired modules", (double) (specified - 10));
		waitFor(() -> factory.getSpecifiedModules() == specified - 10 ? Boolean.TRUE : null);

		// the freed modules take a new factory
		clickLater(panel, "Add new factory...");
		final JDialog design = dialog("New factory");
		onEdt(() -> {
			// Takes the first design and ten modules, which is exactly what the shrink above
			// freed. The button here is labelled "Ok", unlike the "OK" of the spinner dialogs.
			component(design, JTable.class, t -> true).setRowSelectionInterval(0, 0);
			component(design, JSpinner.class, s -> true).setValue(10.0);
			button(design, "Ok").doClick();
			return null;
		});
		waitFor(() -> installation(member).getIndustrialModel().getFactories().size() == count + 1 ? Boolean.TRUE : null);
		// Worked example: with no free modules at first, shrinking 40 to 30 frees ten, and the
		// ten-module factory takes all of them, leaving the zero checked here.
		assertEquals(0, installation(member).getIndustrialModel().getSpecifiedFreeModules());
		noFailures();
	}

	@Test(timeout = 120000)
	public void addsResearchFacility() throws Exception {
		final FleetMember member = member(m -> true);
		final HistoryInfoFrame frame = openMemberFrame(member);
		final InstallationResearchConfigurationPanel panel = tab(frame, InstallationResearchConfigurationPanel.class);
		final Installation installation = installation(member);
		final int count = installation.getResearchModel().getFacilities().size();
		// Same refusal path as for factories. After it, room is made on the Configuration tab:
		// first in the hull's free real estate if needed, then in the research model.
		if (installation.getResearchModel().getSpecifiedFreeModules() <= 0) {
			clickLater(panel, "Add new facility...");
			press("Unable to comply", "OK");
			// give research ten more modules on the Configuration tab
			final FleetMemberViewPanel configuration = tab(frame, FleetMemberViewPanel.class);
			final InstallationConfigurationPanel hull = component(configuration, InstallationConfigurationPanel.class, p -> true);
			final JTable table = component(hull, JTable.class, t -> t.getModel() instanceof InstallationModulesView);
			final long research = installation.getResearchModel().getSpecifiedModules();
			final long free = installation.getRealEstateModel().getSpecifiedFreeModules();
			// Worked example: with research at 20 and 3 free hull modules, a donor of 30 goes down
			// to 20, leaving 13 free. Research then grows from 20 to 30, which gives it at least
			// ten free modules.
			if (free < 10) {
				final InstallationGenericModel donor = selectModule(table, m -> m != installation.getResearchModel() && m.getSpecifiedModules() >= 10);
				final long donorModules = donor.getSpecifiedModules();
				clickLater(hull, "reallocate modules");
				answerSpinner("Enter number of desired modules", donorModules - 10);
				waitFor(() -> donor.getSpecifiedModules() == donorModules - 10 ? Boolean.TRUE : null);
			}
			selectModule(table, m -> m == installation.getResearchModel());
			clickLater(hull, "reallocate modules");
			answerSpinner("Enter number of desired modules", research + 10);
			// Waits on research's free modules, since that is what the new ten-module facility
			// needs.
			waitFor(() -> installation.getResearchModel().getSpecifiedFreeModules() >= 10 ? Boolean.TRUE : null);
			// Brings the research tab back to the front before its button is clicked.
			tab(frame, InstallationResearchConfigurationPanel.class);
		}
		clickLater(panel, "Add new facility...");
		final JDialog design = dialog("New facility");
		onEdt(() -> {
			component(design, JTable.class, t -> true).setRowSelectionInterval(0, 0);
			component(design, JSpinner.class, s -> true).setValue(10.0);
			button(design, "Ok").doClick();
			return null;
		});
		waitFor(() -> installation.getResearchModel().getFacilities().size() == count + 1 ? Boolean.TRUE : null);
		// Both the model and the panel's table must reach one more facility; the table is the
		// first one in the panel.
		waitFor(() -> component(panel, JTable.class, t -> true).getRowCount() == count + 1 ? Boolean.TRUE : null);

		// the fleet's Research tab lists the new facility too
		final int facilities = onEdt(() -> playerFleet().getConstituents().stream().mapToInt(m -> m.getFacilities().size()).sum());
		selectInFleet(member);
		final HistoryInfoFrame fleetFrame = game.context.getFrameManager().getFleetFrame();
		final FleetFacilityViewPanel fleetResearch = tab(fleetFrame, FleetFacilityViewPanel.class);
		waitFor(() -> component(fleetResearch, JTable.class, t -> true).getRowCount() == facilities ? Boolean.TRUE : null);
		// Rules out the row check above passing on an empty table.
		assertTrue(facilities > 0);

		// the new facility takes another field of research, then is removed
		final Facility facility = installation.getResearchModel().getFacilities().get(count);
		// Opened again because the fleet frame was brought forward in between.
		final HistoryInfoFrame again = openMemberFrame(member);
		final InstallationResearchConfigurationPanel research = tab(again, InstallationResearchConfigurationPanel.class);
		final JTable facilityTable = component(research, JTable.class, t -> true);
		onEdt(() -> {
			final int row = facilityTable.convertRowIndexToView(count);
			facilityTable.setRowSelectionInterval(row, row);
			return null;
		});
		// Any research option other than the current desired one; null when the current one is the
		// only option.
		final Proficiency other = Arrays.stream(facility.getResearchOptions()).filter(p -> p != facility.getDesiredSpecialization()).findFirst().orElse(null);
		clickLater(research, "change research specialization");
		final JDialog choose = dialog("Research specialization");
		onEdt(() -> {
			// many options come as a list, a few as a combo box
			final javax.swing.JList<?> list = component(choose, javax.swing.JList.class, l -> true);
			if (list != null) {
				list.setSelectedValue(other, true);
			} else {
				component(choose, javax.swing.JComboBox.class, c -> true).setSelectedItem(other);
			}
			button(choose, "OK").doClick();
			return null;
		});
		// Checked on the model's desired specialization, not on what the table shows.
		waitFor(() -> facility.getDesiredSpecialization() == other ? Boolean.TRUE : null);
		clickLater(research, "remove facility");
		press("Confirm removal", "Yes");
		// Confirming with "Yes" brings the facility count back to its value before the add.
		waitFor(() -> installation.getResearchModel().getFacilities().size() == count ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void docksMemberAndShowsItInTheDock() throws Exception {
		// The carrier is the first member with free dock space. The craft must be a different,
		// mobile member that fits in that space.
		final FleetMember carrier = member(m -> m.getDockModel().getAvailableCapacity() > 0);
		final FleetMember craft = member(m -> m != carrier && m.isMobile() && m.getVolume() <= carrier.getDockModel().getAvailableCapacity());
		final DefaultFleetViewPanel members = selectInFleet(craft);
		clickLater(members, "dock member");
		final JDialog select = dialog("Select dock");
		onEdt(() -> {
			final javax.swing.JComboBox<?> docks = component(select, javax.swing.JComboBox.class, c -> true);
			// The dock is chosen by passing the carrier object itself to the combo box.
			docks.setSelectedItem(carrier);
			button(select, "OK").doClick();
			return null;
		});
		waitFor(() -> craft.getDockedWith() == carrier ? Boolean.TRUE : null);

		final HistoryInfoFrame frame = openMemberFrame(carrier);
		final InstallationDockViewPanel dock = tab(frame, InstallationDockViewPanel.class);
		// Exactly one row is expected: the craft just docked.
		waitFor(() -> component(dock, JTable.class, t -> true).getRowCount() == 1 ? Boolean.TRUE : null);

		final DefaultFleetViewPanel again = selectInFleet(craft);
		// A synchronous click, since undocking opens no dialog.
		click(again, "undock member");
		waitFor(() -> craft.getDockedWith() == null ? Boolean.TRUE : null);

		// fill dock takes in the craft without jump drive of the chosen designation
		final FleetMember shortRange = member(m -> m != carrier && m.isMobile() && m.getJumpDriveRange() <= 0
				&& m.getDockedWith() == null && m.getVolume() <= carrier.getDockModel().getAvailableCapacity());
		assertNotNull(shortRange);
		final DefaultFleetViewPanel fill = selectInFleet(carrier);
		// Waits until the selected carrier's fill tool is enabled before clicking it.
		waitFor(() -> button(fill, "fill dock").isEnabled() ? Boolean.TRUE : null);
		clickLater(fill, "fill dock");
		final JDialog designation = dialog("Dock designation");
		onEdt(() -> {
			// The designation chosen decides which craft fill dock takes in; the test checks that
			// the short-range member ended up in the carrier.
			component(designation, javax.swing.JComboBox.class, c -> true).setSelectedItem(shortRange.getDesignation());
			button(designation, "OK").doClick();
			return null;
		});
		waitFor(() -> shortRange.getDockedWith() == carrier ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void queuesAndAbortsShipConstruction() throws Exception {
		final FleetMember yard = member(m -> m.getShipyardModel().getSpecifiedShipyardCapacity() > 0);
		final HistoryInfoFrame frame = openMemberFrame(yard);
		final InstallationShipyardViewPanel panel = tab(frame, InstallationShipyardViewPanel.class);
		final InstallationShipyardModel model = yard.getShipyardModel();
		// Queue length at the start; new orders are then expected at indices queued and beyond.
		final int queued = model.getContents().size();
		// The design list and the order queue are told apart by their column counts.
		final JTable designs = component(panel, JTable.class, t -> t.getColumnCount() == 13);
		waitFor(() -> designs.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> {
			designs.setRowSelectionInterval(0, 0);
			return null;
		});
		// A synchronous click that should add exactly one order to the end of the queue.
		click(panel, "add single");
		waitFor(() -> model.getContents().size() == queued + 1 ? Boolean.TRUE : null);

		final JTable orders = component(panel, JTable.class, t -> t.getColumnCount() == 7);
		waitFor(() -> orders.getRowCount() == queued + 1 ? Boolean.TRUE : null);
		onEdt(() -> {
			// Selects the new order's row, taking view rows to follow queue order.
			orders.setRowSelectionInterval(queued, queued);
			return null;
		});
		// the order's build properties open in the Construction frame
		click(panel, "show build properties");
		final HistoryInfoFrame construction = game.context.getFrameManager().getConstructionFrame();
		final MobileHullConstruction order = model.getContents().get(queued);
		waitFor(() -> construction.isShowing() && component(construction, MobileHullConstructionViewPanel.class, p -> true) != null ? Boolean.TRUE : null);
		// The construction panel's first child carries a titled border whose title must be the
		// order's name.
		assertEquals(order.getName(), onEdt(() -> ((javax.swing.border.TitledBorder) ((javax.swing.JComponent) component(construction, MobileHullConstructionViewPanel.class, p -> true).getComponent(0)).getBorder()).getTitle()));
		onEdt(() -> {
			// The construction frame is hidden again before more orders are added.
			construction.setVisible(false);
			return null;
		});

		// four more orders; the last moves up one place and back
		click(panel, "add four");
		waitFor(() -> model.getContents().size() == queued + 5 && orders.getRowCount() == queued + 5 ? Boolean.TRUE : null);
		final MobileHullConstruction last = model.getContents().get(queued + 4);
		onEdt(() -> {
			orders.setRowSelectionInterval(queued + 4, queued + 4);
			return null;
		});
		click(panel, "increase priority");
		waitFor(() -> model.getContents().get(queued + 3) == last ? Boolean.TRUE : null);
		// The table selection follows the order as it moves up.
		assertEquals(queued + 3, (int) onEdt(() -> orders.getSelectedRow()));
		click(panel, "decrease priority");
		waitFor(() -> model.getContents().get(queued + 4) == last ? Boolean.TRUE : null);

		// all five new orders are aborted together
		onEdt(() -> {
			// Selects all five new orders, so one confirmation aborts them together and the queue
			// goes back to its starting length.
			orders.setRowSelectionInterval(queued, queued + 4);
			return null;
		});
		clickLater(panel, "abort construction");
		press("Confirm Abort", "OK");
		waitFor(() -> model.getContents().size() == queued ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void addsMounting() throws Exception {
		// Only members whose specified count of mountings is below their limit can take another.
		final FleetMember member = member(m -> m.getSpecifiedHardpointCountLimit() > m.getHardpoints().getSpecifiedCount());
		assertNotNull("a member with room for a mounting", member);
		final HistoryInfoFrame frame = openMemberFrame(member);
		final HardpointViewPanel panel = tab(frame, HardpointViewPanel.class);
		final int count = member.getHardpoints().size();
		clickLater(panel, "add mounting...");
		// Accepts the dialog's defaults.
		press("Add mounting", "Ok");
		waitFor(() -> member.getHardpoints().size() == count + 1 ? Boolean.TRUE : null);
		final JTable table = component(panel, JTable.class, t -> true);
		waitFor(() -> table.getRowCount() == count + 1 ? Boolean.TRUE : null);

		// taking the new mounting down frees its place in the count
		final int specified = member.getHardpoints().getSpecifiedCount();
		onEdt(() -> {
			table.setRowSelectionInterval(count, count);
			return null;
		});
		clickLater(panel, "take down mounting");
		press("Confirm mounting removal", "Yes");
		waitFor(() -> member.getHardpoints().getSpecifiedCount() == specified - 1 ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void addsStructureAndScalesIt() throws Exception {
		final Fleet fleet = playerFleet();
		final int count = fleet.getNumberOfMembers();
		// Any member is selected, so the fleet's member tools are shown.
		final DefaultFleetViewPanel members = selectInFleet(member(m -> true));
		// the tool shows while the fleet orbits something
		waitFor(() -> button(members, "add structure"));
		clickLater(members, "add structure");
		// A "Confirm build" dialog may come first; it is answered with OK on the way, and the loop
		// returns once the "Add Structure" dialog shows. That title is matched by its ending, not
		// by its start.
		final JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					final JDialog shown = (JDialog) window;
					if (shown.getTitle().startsWith("Confirm build")) {
						button(shown, "OK").doClick();
					} else if (shown.getTitle().endsWith("Add Structure")) {
						return shown;
					}
				}
			}
			return null;
		});
		onEdt(() -> {
			// Adds the first structure type listed.
			component(dialog, JTable.class, t -> true).setRowSelectionInterval(0, 0);
			button(dialog, "Ok").doClick();
			return null;
		});
		waitFor(() -> fleet.getNumberOfMembers() == count + 1 ? Boolean.TRUE : null);
		// The first immobile member is taken as the new structure. It must be extensible for the
		// doubling tool used below.
		final FleetMember structure = member(m -> !m.isMobile());
		assertTrue(structure.isExtensible());

		final HistoryInfoFrame frame = openMemberFrame(structure);
		final FleetMemberViewPanel configuration = tab(frame, FleetMemberViewPanel.class);
		final long volume = structure.getSpecifiedVolume();
		click(configuration, "all modules x2");
		// Only checks that the specified volume grew after "all modules x2".
		waitFor(() -> structure.getSpecifiedVolume() > volume ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void wizardShowsLightweightBaseOfForeignFleet() throws Exception {
		// Polls through the non-player factions until an undocked lightweight base exists.
		final LightweightBaseFleetMember base = waitFor(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (!faction.isPlayerFaction()) {
					for (Fleet fleet : faction.getFleets()) {
						for (FleetMember member : fleet.getConstituents()) {
							if (member instanceof LightweightBaseFleetMember && member.getDockedWith() == null) {
								return (LightweightBaseFleetMember) member;
							}
						}
					}
				}
			}
			return null;
		});
		final Fleet fleet = base.getFleet();
		onEdt(() -> {
			// Wizard mode is turned back off in the finally block, even when an assertion fails,
			// so later tests run in normal mode.
			game.context.getWizardState().setEnabled(true);
			return null;
		});
		try {
			final HistoryInfoFrame fleetFrame = game.context.getFrameManager().getFleetFrame();
			onEdt(() -> {
				// The foreign fleet is shown directly through its info generator.
				fleetFrame.showInfo(fleet.getInfoGenerator());
				return null;
			});
			// in wizard mode a foreign fleet's members get the player's member tools
			final ForeignFleetViewPanel members = waitFor(() -> (ForeignFleetViewPanel) component(fleetFrame, Component.class, c -> c instanceof ForeignFleetViewPanel));
			// The check is that the button exists; a null result fails.
			assertNotNull(onEdt(() -> button(members, "change designation")));
			final JTable table = component(members, JTable.class, t -> true);
			waitFor(() -> {
				for (int row = 0; row < table.getRowCount(); row++) {
					// The foreign panel's model is a ForeignFleetView; the row is matched by
					// identity, as in selectInFleet.
					if (((ForeignFleetView) table.getModel()).getMember(table.convertRowIndexToModel(row)) == base) {
						table.setRowSelectionInterval(row, row);
						return Boolean.TRUE;
					}
				}
				return null;
			});
			click(members, "show member properties");
			final HistoryInfoFrame frame = game.context.getFrameManager().getFleetMemberFrame();
			final LightweightBaseConfigurationPanel configuration = waitFor(() -> frame.isShowing()
					? component(frame, LightweightBaseConfigurationPanel.class, p -> true) : null);
			assertNotNull(tab(frame, HardpointViewPanel.class));
			final DecimalFormat format = new DecimalFormat("#,##0");
			final String modules = format.format(base.getModules()) + "/" + format.format(base.getDesiredModules());
			// "#,##0" groups thousands with no decimals. For example, 1234 of 2000 modules reads
			// "1,234/2,000"; there are no spaces around the slash here, unlike the dock bar.
			assertEquals(modules, onEdt(() -> component(configuration, DProgressBar.class, b -> true).getString()));
		} finally {
			onEdt(() -> {
				game.context.getWizardState().setEnabled(false);
				return null;
			});
		}
		noFailures();
	}

	/** A construction step leaves an AI base's armour, deflector and EPM strength as a fresh base of its size has them. */
	@Test(timeout = 120000)
	public void constructionStepKeepsLightweightBaseDefencesToItsSize() throws Exception {
		// Looks for a non-player base that already has some desired armour strength.
		final LightweightBaseFleetMember base = waitFor(() -> game.context.getFactionManager().getFactions().stream()
				.filter(f -> !f.isPlayerFaction()).flatMap(f -> f.getFleets().stream()).flatMap(f -> f.getConstituents().stream())
				.filter(m -> m instanceof LightweightBaseFleetMember && m.getDesiredArmourStrength() > 0)
				.map(m -> (LightweightBaseFleetMember) m).findFirst().orElse(null));
		// Reads the private construction-step Runnable by reflection, so one step can be run
		// directly.
		final Field step = LightweightBaseFleetMember.class.getDeclaredField("incrementConstructionRunnable");
		step.setAccessible(true);
		// The game's BigLock is held across the step and the comparisons, and the finally block
		// releases it even when an assertion fails.
		BigLock.getLock().lock();
		try {
			((Runnable) step.get(base)).run();
			final FactionController controller = base.getFleet().getFaction().getFactionController();
			// A fresh base built with the same module count and the same template from the owning
			// faction's controller. The faction's knowledge is applied to it before its defences
			// are compared with the stepped base's.
			final LightweightBaseFleetMember fresh = new LightweightBaseFleetMember(0, base.getModules(),
					controller.getBaseTemplate(base.getTemplateID()), controller.createSkillModel());
			fresh.updateFactionKnowledge(base.getFleet().getFaction());
			// A delta of 0 requires the doubles to be exactly equal.
			assertEquals(fresh.getDesiredArmourStrength(), base.getDesiredArmourStrength(), 0);
			assertEquals(fresh.getDesiredDeflectorFieldStrength(), base.getDesiredDeflectorFieldStrength(), 0);
			assertEquals(fresh.getDesiredEPMStrength(), base.getDesiredEPMStrength(), 0);
		} finally {
			BigLock.getLock().unlock();
		}
	}

	/** The Dock tab open while a craft docks: the bar counts the craft, the Dock (SCU) column draws a bar. */
	@Test(timeout = 120000)
	public void dockTabFollowsDockingCraft() throws Exception {
		final FleetMember carrier = member(m -> m.getDockModel().getAvailableCapacity() > 0);
		final FleetMember craft = member(m -> m != carrier && m.isMobile() && m.getDockedWith() == null
				&& m.getVolume() <= carrier.getDockModel().getAvailableCapacity());
		final InstallationDockViewPanel dock = tab(openMemberFrame(carrier), InstallationDockViewPanel.class);
		final JTable table = component(dock, JTable.class, t -> true);
		// Row count taken with the Dock tab already open, so the test checks that the table
		// updates while it is showing.
		final int rows = onEdt(table::getRowCount);
		clickLater(selectInFleet(craft), "dock member");
		final JDialog select = dialog("Select dock");
		onEdt(() -> {
			component(select, javax.swing.JComboBox.class, c -> true).setSelectedItem(carrier);
			button(select, "OK").doClick();
			return null;
		});
		waitFor(() -> table.getRowCount() == rows + 1 ? Boolean.TRUE : null);
		final DecimalFormat format = new DecimalFormat("#,##0");
		assertEquals(format.format(carrier.getDockModel().getLoad()) + " / " + format.format(carrier.getDockModel().getDockCapacity()),
				onEdt(() -> component(dock, DProgressBar.class, b -> !(b instanceof DockSummaryRenderer)).getString()));
		final int col = InstallationDockView.COL_DOCK_CAPACITY;
		// The cell renderer prepared for row 0 of the dock capacity column must be a
		// DockSummaryRenderer.
		assertTrue(onEdt(() -> table.prepareRenderer(table.getCellRenderer(0, col), 0, col)) instanceof DockSummaryRenderer);
		// Leaves the craft undocked again, as the other docking test does.
		click(selectInFleet(craft), "undock member");
		waitFor(() -> craft.getDockedWith() == null ? Boolean.TRUE : null);
		noFailures();
	}
}
