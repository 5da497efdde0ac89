/*
 * Drives the fleet information frame through its Swing controls as a player would, then checks the
 * game model behind them. Each test finds a fleet, opens the shared frame through the fleet's
 * "properties for" tool action and selects tabs by panel class. It then presses buttons or fills
 * in the modal dialogs they open, found by title or class among all windows. One game is started
 * for the whole class and its state carries over between tests, so tests undo what they can:
 * names, flags, wizard mode and added facilities. Uncaught exceptions from any thread are gathered
 * by a default handler and checked at the end of every test through noFailures.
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
import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.AgentLinkPanel;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.FactionFleetAIContextViewPanel;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreContentsView;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightStoreViewPanel;
import diaspora.freight.SetFreightStoreLimitsDialog;
import diaspora.freight.MarketViewPanel;
import diaspora.info.HistoryInfoFrame;
import diaspora.installation.InstallationResearchModel;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.installation.research.FacilityDesign;
import diaspora.installation.research.FacilityType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.factions.aegis.AegisClassicFactionController;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fleet information frame ("properties for" a fleet) and its tabs, for the player's own fleet
 * and for foreign fleets.
 */
public class FleetInfoFrameTest {
	/**
	 * One game shared by all tests, started once in startGame; every test reads and changes the
	 * same system, factions and frames.
	 */
	private static TestGame game;
	/**
	 * Synchronized because the handler may add from any thread, such as the event thread, while a
	 * test thread reads it. It is never cleared, so one recorded failure also fails the noFailures
	 * check of every later test.
	 */
	private static final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());

	@BeforeClass
	public static void startGame() throws Exception {
		// Installed before the game starts, so uncaught exceptions on threads without a handler of
		// their own are recorded from startup onward instead of only being printed.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		game = TestGame.start();
	}

	/** The player's starting fleet: the largest of the player's fleets in the starter system. */
	private static Fleet playerFleet() {
		// Recomputed on each call rather than cached, because tests run in no fixed order and some
		// of them split members off into new player fleets; taking the maximum by member count
		// keeps choosing the fleet that still holds the most members. get throws if the player has
		// no fleets.
		return game.system.getPlayerFleets().stream().max(Comparator.comparingInt(Fleet::getNumberOfMembers)).get();
	}

	/** A fleet of another faction; its frame offers locate, watch and intercept. */
	private static Fleet foreignFleet() throws Exception {
		// Polls because no foreign fleet may exist yet. It returns the first fleet of the first
		// non-player faction that has any, so repeated calls give the same fleet while the faction
		// and fleet lists keep their order.
		return waitFor(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (!faction.isPlayerFaction() && faction.hasFleets()) {
					return faction.getFleets().get(0);
				}
			}
			return null;
		});
	}

	/** Runs the fleet's "properties for" action, as the system window's toolbar does. */
	private static HistoryInfoFrame openFleetFrame(Fleet fleet) throws Exception {
		// The frame manager hands out one frame for all fleets; opening another fleet replaces
		// what it shows rather than opening a second window.
		final HistoryInfoFrame frame = game.context.getFrameManager().getFleetFrame();
		onEdt(() -> {
			for (ToolAction action : fleet.getTabularActions()) {
				// Matched by prefix because the description goes on with the fleet's name;
				// String.valueOf turns a missing description into the text "null" instead of
				// throwing.
				if (String.valueOf(action.getValue(Action.SHORT_DESCRIPTION)).startsWith("properties for ")) {
					action.actionPerformed(null);
					return null;
				}
			}
			throw new AssertionError("no properties action");
		});
		// Waits for both conditions because the reused frame may still be showing the fleet opened
		// before this one.
		waitFor(() -> frame.isShowing() && fleet.getName().equals(shownName(frame)) ? Boolean.TRUE : null);
		return frame;
	}

	/** The name shown at the top of the info frame. */
	private static String shownName(HistoryInfoFrame frame) {
		// The name label is looked up inside the container that holds the Edit name button.
		final AbstractButton editName = button(frame, "Edit name");
		final JLabel[] label = new JLabel[1];
		// The assignment always yields a non-null label, so the predicate is always false and the
		// search visits every label; label[0] ends up holding the last JLabel in depth-first
		// order.
		component(editName.getParent(), JLabel.class, l -> (label[0] = l) == null);
		return label[0] == null ? null : label[0].getText();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T component(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			// The unchecked cast comes only after isInstance has matched the type.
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
		return onEdt(() -> {
			// Uses the first tabbed pane found in the frame.
			final JTabbedPane tabs = component(frame, JTabbedPane.class, t -> true);
			for (int i = 0; i < tabs.getTabCount(); i++) {
				// Tabs are matched by the class of their content panel, so titles play no part and
				// a subclass of the type also matches.
				if (type.isInstance(tabs.getComponentAt(i))) {
					tabs.setSelectedIndex(i);
					return type.cast(tabs.getComponentAt(i));
				}
			}
			throw new AssertionError("no tab " + type.getSimpleName());
		});
	}

	private static List<String> tabNames(HistoryInfoFrame frame) throws Exception {
		return onEdt(() -> {
			final JTabbedPane tabs = component(frame, JTabbedPane.class, t -> true);
			final List<String> names = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				// Names come from the Component name of each custom tab component, not from the
				// tab title; a tab without a tab component would throw here.
				names.add(tabs.getTabComponentAt(i).getName());
			}
			return names;
		});
	}

	/** Clicks a button later on the event thread, for buttons that open a modal dialog. */
	private static void clickLater(Container container, String text) throws Exception {
		// Only the lookup runs on the event thread; the click itself is queued.
		final AbstractButton button = onEdt(() -> button(container, text));
		assertNotNull(text, button);
		// Queued instead of run through onEdt because showing a modal dialog blocks the click
		// until the dialog closes, and the test thread must stay free to find the dialog and press
		// its buttons.
		EventQueue.invokeLater(button::doClick);
	}

	private static void click(Container container, String text) throws Exception {
		onEdt(() -> {
			final AbstractButton button = button(container, text);
			assertNotNull(text, button);
			// Checked first because doClick on a disabled button does nothing, which would
			// otherwise show up only as a later, unclear assertion.
			assertTrue(text + " enabled", button.isEnabled());
			button.doClick();
			return null;
		});
	}

	/** The modal dialog now showing. */
	private static JDialog dialog(String title) throws Exception {
		// Prefix matching lets one title stand for dialogs whose titles carry extra text, such as
		// "Dump " for a dump dialog that names its freight. The comparison is case-sensitive.
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().startsWith(title)) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	private static void waitClosed(JDialog dialog) throws Exception {
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
	}

	private static void noFailures() {
		assertEquals(String.valueOf(failures), 0, failures.size());
	}

	/**
	 * Runs the change on the event thread and, in the task queued right after it, lists each table
	 * whose shown row count differs from its model's.
	 */
	private static List<String> staleTablesAfter(Runnable change, Callable<List<JTable>> tables) throws Exception {
		// Carries the list from the event thread back to the test thread.
		final CompletableFuture<List<String>> stale = new CompletableFuture<>();
		// The change runs on the event thread, and the check is queued only after it has run, so
		// the check follows every task the change queued itself. In the industry test, for
		// example, the re-adding of the member is queued during the change and so runs before the
		// check.
		EventQueue.invokeAndWait(() -> {
			change.run();
			EventQueue.invokeLater(() -> {
				final List<String> found = new ArrayList<>();
				try {
					for (JTable table : tables.call()) {
						// getRowCount on the table counts rows through its row sorter, while the
						// model's count is the true one; they differ only when a sorter has not
						// yet followed a model change, so tables without a sorter never count as
						// stale.
						if (table.getRowCount() != table.getModel().getRowCount()) {
							found.add(table.getModel().getClass().getSimpleName() + " shows " + table.getRowCount() + " of " + table.getModel().getRowCount());
						}
					}
				} catch (Exception e) {
					// An exception while collecting tables becomes an entry of the list, so the
					// future always completes and the test fails with a message instead of waiting
					// out its timeout.
					found.add(String.valueOf(e));
				}
				stale.complete(found);
			});
		});
		// Blocks the test thread until the queued check has run.
		return stale.get();
	}

	@Test(timeout = 120000)
	public void opensBrowsesAndRenamesFleetInformation() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		// The player's own fleet shows all seven tabs, in this order.
		assertEquals(List.of("Members", "Cargo", "Industry", "Research", "Shipyards", "Inhabitants", "Agent"), tabNames(frame));
		assertNotNull(onEdt(() -> button(frame, "locate " + fleet.getName())));
		assertNotNull(onEdt(() -> button(frame, "auto-dock")));

		final String oldName = fleet.getName();
		clickLater(frame, "Edit name");
		final JDialog rename = dialog("Input");
		onEdt(() -> {
			// The surrounding spaces are part of the check: both the shown name and the model name
			// must come out trimmed.
			component(rename, JTextField.class, f -> true).setText("  Renamed Fleet ");
			button(rename, "OK").doClick();
			return null;
		});
		waitFor(() -> "Renamed Fleet".equals(shownName(frame)) ? Boolean.TRUE : null);
		assertEquals("Renamed Fleet", fleet.getName());

		// a foreign fleet's frame replaces it; its name cannot be edited, < goes back, > forward
		final Fleet foreign = foreignFleet();
		// Opens the same frame again; the returned frame is not needed because frame is already
		// held.
		openFleetFrame(foreign);
		assertEquals(List.of("Members", "Market", "Ship Sales"), tabNames(frame));
		// Previous enables because the player's fleet sits earlier in the frame's history; Edit
		// name disables because the foreign fleet cannot be renamed.
		waitFor(() -> button(frame, "Previous").isEnabled() && !button(frame, "Edit name").isEnabled() ? Boolean.TRUE : null);
		assertNotNull(onEdt(() -> button(frame, "locate " + foreign.getName())));
		click(frame, "Previous");
		waitFor(() -> "Renamed Fleet".equals(shownName(frame)) && button(frame, "Next").isEnabled() ? Boolean.TRUE : null);
		assertEquals("Members", tabNames(frame).get(0));
		click(frame, "Next");
		waitFor(() -> foreign.getName().equals(shownName(frame)) ? Boolean.TRUE : null);

		// Close takes the foreign fleet out of the history and shows the one before
		click(frame, "Close");
		waitFor(() -> "Renamed Fleet".equals(shownName(frame)) ? Boolean.TRUE : null);
		// closing the last fleet of the history hides the frame
		for (int i = 0; i < 100 && onEdt(frame::isVisible); i++) {
			click(frame, "Close");
		}
		assertFalse(onEdt(frame::isVisible));
		onEdt(() -> {
			// Restores the starting name, since later tests use the same fleet.
			fleet.setName(oldName);
			return null;
		});
		noFailures();
	}

	@Test(timeout = 120000)
	public void managesFleetMembers() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		final DefaultFleetViewPanel panel = tab(frame, DefaultFleetViewPanel.class);
		// The members table, the first JTable in the panel.
		final JTable table = component(panel, JTable.class, t -> true);

		// with no row chosen, splitting off a new fleet is refused
		clickLater(panel, "move member to new fleet");
		// A fresh frame has no row chosen, so the split is refused with this dialog.
		final JDialog refused = dialog("Cannot create new fleet");
		onEdt(() -> {
			button(refused, "OK").doClick();
			return null;
		});

		// change designation of the first row
		final FleetMember first = onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			// The view row is turned into a model row because the table may be sorted.
			return ((FleetView) table.getModel()).getMember(table.convertRowIndexToModel(0));
		});
		// Picks a designation other than the current one: the second constant if the member has
		// the first, otherwise the first; this needs at least two constants.
		final Designation newDesignation = first.getDesignation() == Designation.values()[0] ? Designation.values()[1] : Designation.values()[0];
		clickLater(panel, "change designation");
		final JDialog designation = dialog("Change designation");
		onEdt(() -> {
			component(designation, JComboBox.class, c -> true).setSelectedItem(newDesignation);
			button(designation, "OK").doClick();
			return null;
		});
		waitFor(() -> first.getDesignation() == newDesignation ? Boolean.TRUE : null);

		// the smallest member splits off into a new fleet of its own
		final FleetMember small = onEdt(() -> {
			FleetMember smallest = null;
			int smallestRow = -1;
			// Scans view rows for the least volume; the strict comparison keeps the first of equal
			// members. smallestRow is a view row and stays -1 only for an empty table, where the
			// selection call below would throw.
			for (int row = 0; row < table.getRowCount(); row++) {
				final FleetMember member = ((FleetView) table.getModel()).getMember(table.convertRowIndexToModel(row));
				if (smallest == null || member.getVolume() < smallest.getVolume()) {
					smallest = member;
					smallestRow = row;
				}
			}
			table.setRowSelectionInterval(smallestRow, smallestRow);
			return smallest;
		});
		// Totals taken before the split, to check below that people and freight are only moved.
		final int members = fleet.getNumberOfMembers();
		final long inhabitants = fleet.getTotalInhabitants();
		final long freight = fleet.getFreightStore().getLoad();
		clickLater(panel, "move member to new fleet");
		final JDialog newFleetDialog = dialog("New Fleet");
		onEdt(() -> {
			component(newFleetDialog, JTextField.class, f -> true).setText("Split Fleet");
			button(newFleetDialog, "Ok").doClick();
			return null;
		});
		// Each poll presses Ok on any split dialog that shows up, then checks whether the chosen
		// member has left the fleet.
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof FleetSplitDialog && window.isShowing()) {
					button((FleetSplitDialog) window, "Ok").doClick();
				}
			}
			return small.getFleet() != fleet ? Boolean.TRUE : null;
		});
		assertEquals(members - 1, fleet.getNumberOfMembers());
		final Fleet split = small.getFleet();
		assertEquals("Split Fleet", split.getName());
		assertEquals(1, split.getNumberOfMembers());
		assertEquals(fleet.getFaction(), split.getFaction());
		// Polled because the system's list of player fleets may take up the new fleet later than
		// the member moves.
		waitFor(() -> game.system.getPlayerFleets().contains(split) ? Boolean.TRUE : null);
		// the split moves people and freight, it neither makes nor loses any
		assertEquals(inhabitants, fleet.getTotalInhabitants() + split.getTotalInhabitants());
		assertEquals(freight, fleet.getFreightStore().getLoad() + split.getFreightStore().getLoad());
		// The new fleet may not hold more people than it has room for.
		assertTrue(split.getTotalInhabitants() <= split.getTotalAccommodation());

		// choosing every member asks before the whole fleet goes; No keeps it
		onEdt(() -> {
			// Every remaining row, that is members - 1 rows, so self-destruct would take the whole
			// fleet.
			table.selectAll();
			return null;
		});
		clickLater(panel, "self-destruct");
		final JDialog confirm = dialog("Confirm self-destruct");
		onEdt(() -> {
			button(confirm, "No").doClick();
			return null;
		});
		waitFor(() -> confirm.isShowing() ? null : Boolean.TRUE);
		assertFalse(fleet.isDestroyed());
		assertEquals(members - 1, fleet.getNumberOfMembers());

		// one member self-destructs; its people and freight are first moved to the rest
		final FleetMember condemned = onEdt(() -> {
			// The last view row, read through the model as before.
			table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
			return ((FleetView) table.getModel()).getMember(table.convertRowIndexToModel(table.getRowCount() - 1));
		});
		final long people = fleet.getTotalInhabitants();
		clickLater(panel, "self-destruct");
		// Found by class rather than title, and only while showing.
		final FleetMemberDestroyDialog destroy = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof FleetMemberDestroyDialog && window.isShowing()) {
					return (FleetMemberDestroyDialog) window;
				}
			}
			return null;
		});
		onEdt(() -> {
			button(destroy, "Self-destruct").doClick();
			return null;
		});
		waitFor(() -> condemned.isDestroyed() ? Boolean.TRUE : null);
		assertEquals(members - 2, fleet.getNumberOfMembers());
		// Moved people are capped by the room left in the fleet: with 100 people and room for 80
		// after the member is gone, 80 remain.
		assertEquals(Math.min(people, fleet.getTotalAccommodation()), fleet.getTotalInhabitants());

		// a member moved to join the split fleet travels as a transfer fleet and merges into it
		final FleetMember mover = onEdt(() -> {
			// Still the last row, which now holds a different member since the destroyed one has
			// left the table.
			final int row = table.getRowCount() - 1;
			table.setRowSelectionInterval(row, row);
			return ((FleetView) table.getModel()).getMember(table.convertRowIndexToModel(row));
		});
		clickLater(panel, "move member to join fleet");
		final JDialog select = dialog("Select fleet to join");
		onEdt(() -> {
			// The dialog may hold several tables, so the one backed by a FleetListView is chosen;
			// no row is selected if the split fleet is not listed.
			final JTable fleets = component(select, JTable.class, t -> t.getModel() instanceof FleetListView);
			for (int row = 0; row < fleets.getRowCount(); row++) {
				if (((FleetListView) fleets.getModel()).getMember(fleets.convertRowIndexToModel(row)) == split) {
					fleets.setRowSelectionInterval(row, row);
				}
			}
			button(select, "Ok").doClick();
			return null;
		});
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof FleetSplitDialog && window.isShowing()) {
					button((FleetSplitDialog) window, "Ok").doClick();
				}
			}
			return mover.getFleet() == split ? Boolean.TRUE : null;
		});
		// Three members have left: one split off, one destroyed and one moved, so the split fleet
		// now holds the first member and the mover.
		assertEquals(members - 3, fleet.getNumberOfMembers());
		assertEquals(2, split.getNumberOfMembers());
		noFailures();
	}

	@Test(timeout = 120000)
	public void managesCargo() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		final FreightStoreViewPanel panel = tab(frame, FreightStoreViewPanel.class);

		// suspend alerts, then enable them again
		final boolean pacified = fleet.getFreightStore().isAlertsPacified();
		// The button text depends on the current state; the two clicks flip it and then restore
		// it, and each assertion follows its click directly because the click runs to its end on
		// the event thread.
		click(panel, pacified ? "enable alerts" : "suspend alerts");
		assertEquals(!pacified, fleet.getFreightStore().isAlertsPacified());
		click(panel, pacified ? "suspend alerts" : "enable alerts");
		assertEquals(pacified, fleet.getFreightStore().isAlertsPacified());

		// dump part of the first item of the contents
		final JTable contents = component(panel, JTable.class, t -> t.getColumnCount() == 3);
		final FreightItem item = onEdt(() -> {
			contents.setRowSelectionInterval(0, 0);
			return ((FreightStoreContentsView) contents.getModel()).getItem(contents.convertRowIndexToModel(0));
		});
		final long load = fleet.getFreightStore().getLoad(item.getType());
		// Half the item's volume, rounded down by integer division: 7 gives 3, and a volume of 1
		// gives 0.
		final long dumped = item.getVolume() / 2;
		clickLater(panel, "dump freight");
		final JDialog dump = dialog("Dump ");
		onEdt(() -> {
			component(dump, JSpinner.class, s -> true).setValue(dumped);
			button(dump, "OK").doClick();
			return null;
		});
		// Only the load of the item's type is compared, and it must fall by exactly the amount
		// dumped.
		waitFor(() -> fleet.getFreightStore().getLoad(item.getType()) == load - dumped ? Boolean.TRUE : null);

		// another limit set can be chosen
		clickLater(panel, "change limit set");
		final JDialog limits = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof SetFreightStoreLimitsDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		final FreightStoreLimits chosen = onEdt(() -> {
			final JList<?> list = component(limits, JList.class, l -> true);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Picks the first entry that is not the same object as the fleet's current limit
				// set.
				if (list.getModel().getElementAt(i) != fleet.getFreightStoreLimits()) {
					list.setSelectedIndex(i);
					break;
				}
			}
			button(limits, "Ok").doClick();
			// Read after Ok, from the list's selection at that moment.
			return (FreightStoreLimits) list.getSelectedValue();
		});
		// The fleet and its freight store must both point at the chosen set.
		waitFor(() -> fleet.getFreightStoreLimits() == chosen && fleet.getFreightStore().getLimits() == chosen ? Boolean.TRUE : null);
		waitClosed(limits);
		noFailures();
	}

	@Test(timeout = 120000)
	public void managesFleetIndustry() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		final FleetFactoryViewPanel panel = tab(frame, FleetFactoryViewPanel.class);
		final JTable table = component(panel, JTable.class, t -> true);
		final Factory factory = onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			return ((FleetFactoryView) table.getModel()).getFactory(table.convertRowIndexToModel(0));
		});
		// Polled because the button enables only once the row selection has been handled.
		waitFor(() -> button(panel, "suspend manufacturing").isEnabled() ? Boolean.TRUE : null);
		click(panel, "suspend manufacturing");
		assertTrue(factory.isManufacturingSuspended());
		click(panel, "resume manufacturing");
		assertFalse(factory.isManufacturingSuspended());

		// the size can be lowered to one module less
		final long modules = factory.getSpecifiedModules();
		clickLater(panel, "change size of facility");
		final JDialog size = dialog("Enter number of desired modules");
		onEdt(() -> {
			// The spinner takes a Double here; the target is one module fewer than now specified.
			component(size, JSpinner.class, sp -> true).setValue((double) (modules - 1));
			button(size, "OK").doClick();
			return null;
		});
		waitFor(() -> factory.getSpecifiedModules() == modules - 1 ? Boolean.TRUE : null);

		// show member properties opens the member's own Industry tab
		click(panel, "show member properties");
		// A separate frame from the fleet frame, for single members.
		final HistoryInfoFrame memberFrame = game.context.getFrameManager().getFleetMemberFrame();
		// The owning member is reached from the factory through its installation and that
		// installation's container.
		final FleetMember owner = factory.getInstallation().getInstallationContainer().getFleetMember();
		waitFor(() -> memberFrame.isShowing() && owner.getName().equals(shownName(memberFrame)) ? Boolean.TRUE : null);
		onEdt(() -> {
			final JTabbedPane tabs = component(memberFrame, JTabbedPane.class, t -> true);
			// The member frame must open on its Industry tab.
			assertEquals("Industry", tabs.getTabComponentAt(tabs.getSelectedIndex()).getName());
			// Hidden again so it does not stay open over later tests.
			memberFrame.setVisible(false);
			return null;
		});
		noFailures();
	}

	@Test(timeout = 120000)
	public void listsResearchFacilitiesAndShipyards() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		final FleetFacilityViewPanel research = tab(frame, FleetFacilityViewPanel.class);
		// Counted on the event thread over all members, as the research table should show one row
		// for each facility.
		final int facilities = onEdt(() -> {
			int count = 0;
			for (FleetMember member : fleet.getConstituents()) {
				count += member.getFacilities().size();
			}
			return count;
		});
		waitFor(() -> component(research, JTable.class, t -> true).getRowCount() == facilities ? Boolean.TRUE : null);

		// the shipyard tab offers each member with a shipyard
		final FleetShipyardViewPanel shipyards = tab(frame, FleetShipyardViewPanel.class);
		onEdt(() -> {
			final JComboBox<?> members = component(shipyards, JComboBox.class, c -> true);
			int count = 0;
			for (FleetMember member : fleet.getConstituents()) {
				// Only members with a positive specified shipyard capacity count; the combo must
				// offer exactly those, and there must be at least one.
				if (member.getShipyardModel().getSpecifiedShipyardCapacity() > 0) {
					count++;
				}
			}
			assertTrue(count > 0);
			assertEquals(count, members.getItemCount());
			return null;
		});
		noFailures();
	}

	@Test(timeout = 120000)
	public void industryAndResearchTablesFollowAMemberLeaving() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		// Each tab is selected in turn so both panels exist; the tables are kept to be checked
		// after the member leaves.
		final JTable factories = component(tab(frame, FleetFactoryViewPanel.class), JTable.class, t -> true);
		final JTable facilities = component(tab(frame, FleetFacilityViewPanel.class), JTable.class, t -> true);
		// a member with a factory is given a research facility too
		final FleetMember member = waitFor(() -> fleet.getConstituents().stream().filter(m -> !m.getFactories().isEmpty()).findFirst().orElse(null));
		final InstallationResearchModel research = member.getFactories().get(0).getInstallation().getResearchModel();
		final Facility facility = new FacilityDesign(FacilityType.Incremental, 10, null).createFacility();
		onEdt(() -> {
			research.addFacility(facility);
			return null;
		});
		waitFor(() -> factories.getRowCount() > 0 && facilities.getRowCount() > 0 ? Boolean.TRUE : null);
		// the research table sorted by its first column, as a click on its header does
		onEdt(() -> {
			// Sorting gives the research table a row sorter, whose view is what can lag behind its
			// model.
			facilities.getRowSorter().toggleSortOrder(0);
			return null;
		});
		// the member leaves, and joins again once the tables have dropped its rows
		assertEquals(List.of(), staleTablesAfter(() -> {
			fleet.remove(member);
			// Queued inside the change, so the rejoin runs before the check: the check sees the
			// tables after both the removal and the rejoin.
			EventQueue.invokeLater(() -> fleet.add(member));
		}, () -> List.of(factories, facilities)));
		waitFor(() -> fleet.getConstituents().contains(member) ? Boolean.TRUE : null);
		onEdt(() -> {
			// Removes the facility added above, leaving the member as it was.
			research.removeFacility(facility);
			return null;
		});
		noFailures();
	}

	@Test(timeout = 120000)
	public void inhabitantTablesFollowARecalculation() throws Exception {
		final Fleet fleet = playerFleet();
		final FleetInhabitantsViewPanel panel = tab(openFleetFrame(fleet), FleetInhabitantsViewPanel.class);
		// The species table is the one whose model is a FleetSpeciesView.
		final JTable species = component(panel, JTable.class, t -> t.getModel() instanceof FleetSpeciesView);
		waitFor(() -> species.getRowCount() > 0 ? Boolean.TRUE : null);
		// choosing a species opens its age table, which recalculates from the fleet
		assertEquals(List.of(), staleTablesAfter(() -> {
			// Clearing first makes choosing row 0 a change of selection even when row 0 was
			// already chosen.
			species.clearSelection();
			species.setRowSelectionInterval(0, 0);
		}, () -> List.of(component(panel, FleetSpeciesInhabitantsViewPanel.class, p -> true).getTable())));
		// the table of all the fleet's inhabitants, as the transfer dialog shows it
		final List<FleetAllInhabitantsViewPanel> all = new ArrayList<>();
		// The panel is built inside the change on the event thread; the list only carries it out
		// of the lambda so its table can be checked and it can be disposed.
		assertEquals(List.of(), staleTablesAfter(() -> all.add(new FleetAllInhabitantsViewPanel(fleet, game.context)),
				() -> List.of(all.get(0).getTable())));
		onEdt(() -> {
			all.get(0).dispose();
			return null;
		});
		noFailures();
	}

	@Test(timeout = 120000)
	public void setsAssimilationAndAgentAlerts() throws Exception {
		final Fleet fleet = playerFleet();
		final HistoryInfoFrame frame = openFleetFrame(fleet);
		final FleetInhabitantsViewPanel inhabitants = tab(frame, FleetInhabitantsViewPanel.class);
		// Parallel arrays: each flag with the text of the checkbox that toggles it.
		final int[] flags = { Fleet.FLAG_AssimilateRefugees, Fleet.FLAG_AssimilatePrisoners, Fleet.FLAG_AssimilatePirates };
		final String[] boxes = { "Refugees", "Prisoners", "Pirates" };
		for (int i = 0; i < flags.length; i++) {
			final boolean before = fleet.isFlag(flags[i]);
			click(inhabitants, boxes[i]);
			assertEquals(boxes[i], !before, fleet.isFlag(flags[i]));
		}
		// A second pass clicks every box again, undoing the first pass.
		for (int i = 0; i < flags.length; i++) {
			final boolean before = fleet.isFlag(flags[i]);
			click(inhabitants, boxes[i]);
			assertEquals(boxes[i], !before, fleet.isFlag(flags[i]));
		}

		// another population limit set can be chosen
		clickLater(inhabitants, "change limit set");
		final JDialog limits = dialog("Set Inhabitant Limits");
		final InhabitantLimits chosen = onEdt(() -> {
			final JList<?> list = component(limits, JList.class, l -> true);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i) != fleet.getInhabitantLimits()) {
					list.setSelectedIndex(i);
					break;
				}
			}
			// If every entry is the current set, the first is taken so a selection exists; the
			// chosen set then equals the current one.
			if (list.getSelectedIndex() < 0) {
				list.setSelectedIndex(0);
			}
			button(limits, "Ok").doClick();
			return (InhabitantLimits) list.getSelectedValue();
		});
		waitFor(() -> fleet.getInhabitantLimits() == chosen ? Boolean.TRUE : null);

		final AgentLinkPanel agent = tab(frame, AgentLinkPanel.class);
		final JCheckBox alert = onEdt(() -> component(agent, JCheckBox.class, c -> "Alert detected hostiles".equals(c.getText())));
		// A selected box means hostile alerts are on, that is, the NoHostileAlert flag is clear.
		assertEquals(!fleet.isFlag(Fleet.FLAG_NoHostileAlert), alert.isSelected());
		click(agent, "Alert detected hostiles");
		assertEquals(!alert.isSelected(), fleet.isFlag(Fleet.FLAG_NoHostileAlert));
		click(agent, "Alert detected hostiles");
		assertEquals(!alert.isSelected(), fleet.isFlag(Fleet.FLAG_NoHostileAlert));

		// an agent linked to the fleet (as the agent editor links one) is paused, resumed,
		// shown and unlinked from the tab
		final Agent linked = onEdt(() -> {
			// A new agent with a fresh UID is initialised for the fleet's faction, added to that
			// faction and linked to the fleet.
			final Agent created = new Agent(new AgentDescriptor(game.context.getUIDManager().obtainAgentUID(), "Test Agent"));
			created.init(game.context, fleet.getFaction());
			fleet.getFaction().addAgent(created);
			fleet.setAgent(created);
			return created;
		});
		// The table of the linked agent is the one with three columns.
		final JTable current = component(agent, JTable.class, t -> t.getColumnCount() == 3);
		waitFor(() -> "Test Agent".equals(current.getValueAt(0, 0)) && button(agent, "disable").isEnabled() ? Boolean.TRUE : null);
		click(agent, "disable");
		assertTrue(linked.isSuspended());
		click(agent, "enable");
		assertFalse(linked.isSuspended());
		click(agent, "info");
		final HistoryInfoFrame agentFrame = game.context.getFrameManager().getAgentFrame();
		waitFor(() -> agentFrame.isShowing() ? Boolean.TRUE : null);
		onEdt(() -> {
			agentFrame.setVisible(false);
			return null;
		});
		click(agent, "unlink");
		// Unlinking clears the agent's fleet UID and empties the agent's cell in the table.
		waitFor(() -> linked.getFleetUID() == null && current.getValueAt(0, 0) == null ? Boolean.TRUE : null);
		noFailures();
	}

	@Test(timeout = 120000)
	public void inspectsForeignFleetAndItsWizardPanels() throws Exception {
		final Fleet foreign = foreignFleet();
		final HistoryInfoFrame frame = openFleetFrame(foreign);
		final ForeignFleetViewPanel members = tab(frame, ForeignFleetViewPanel.class);
		waitFor(() -> component(members, JTable.class, t -> true).getRowCount() == foreign.getNumberOfMembers() ? Boolean.TRUE : null);
		// read-only: no member tools for a fleet the player cannot command
		assertEquals(null, onEdt(() -> button(members, "change designation")));
		final MarketViewPanel market = tab(frame, MarketViewPanel.class);
		assertNotNull(component(market, JTable.class, t -> true));

		// wizard mode adds the full cargo panel
		onEdt(() -> {
			game.context.getWizardState().setEnabled(true);
			// Showing the info again rebuilds the tabs under wizard mode.
			frame.showInfo(foreign.getInfoGenerator());
			return null;
		});
		try {
			final FactionController controller = foreign.getFaction().getFactionController();
			// Classic faction controllers add an AI panel, so the count is the three foreign tabs
			// plus cargo, plus one for that panel.
			final boolean aiPanel = controller instanceof AegisClassicFactionController
					|| controller instanceof AbstractClassicFactionController;
			assertEquals(aiPanel ? 5 : 4, tabNames(frame).size());
			assertNotNull(tab(frame, FreightStoreViewPanel.class));
			if (aiPanel) {
				// the controller's panel lists the fleet's AI values
				final FactionFleetAIContextViewPanel ai = tab(frame, FactionFleetAIContextViewPanel.class);
				// One row per entry of the three AI context collections.
				final int values = foreign.getAIStringContext().size() + foreign.getAIIntegerContext().size() + foreign.getAIStringSetContext().size();
				waitFor(() -> component(ai, JTable.class, t -> true).getRowCount() == values ? Boolean.TRUE : null);
			}
		} finally {
			// Done in finally so wizard mode is switched off even if an assertion fails, since the
			// game is shared.
			onEdt(() -> {
				game.context.getWizardState().setEnabled(false);
				return null;
			});
		}
		noFailures();
	}

	@Test(timeout = 120000)
	public void buysShipsFromForeignFleet() throws Exception {
		// Polls for the first member of any non-player fleet with a positive export price.
		final FleetMember forSale = waitFor(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (!faction.isPlayerFaction()) {
					for (Fleet fleet : faction.getFleets()) {
						for (FleetMember member : fleet.getConstituents()) {
							if (member.getExportPrice() > 0) {
								return member;
							}
						}
					}
				}
			}
			return null;
		});
		final Fleet seller = forSale.getFleet();
		final Faction player = playerFleet().getFaction();
		final HistoryInfoFrame frame = openFleetFrame(seller);
		final ExportFleetViewPanel sales = tab(frame, ExportFleetViewPanel.class);
		final JTable table = component(sales, JTable.class, t -> true);
		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (((ExportFleetView) table.getModel()).getMember(table.convertRowIndexToModel(row)) == forSale) {
					table.setRowSelectionInterval(row, row);
				}
			}
			assertEquals(1, table.getSelectedRowCount());
			return null;
		});
		// without the drams the purchase is refused
		final BigInteger price = BigInteger.valueOf(forSale.getExportPrice());
		// Brings the player's drams to one below the price: with a price of 500 and 800 drams,
		// lack is -301 and the drams become 499.
		final BigInteger lack = price.subtract(player.getDrams()).subtract(BigInteger.ONE);
		player.incDrams(lack);
		clickLater(sales, "buy as new fleet");
		final JDialog refused = dialog("Cannot buy ships");
		onEdt(() -> {
			button(refused, "OK").doClick();
			return null;
		});
		waitFor(() -> refused.isShowing() ? null : Boolean.TRUE);
		assertEquals(price.subtract(BigInteger.ONE), player.getDrams());
		assertEquals(seller, forSale.getFleet());

		// Adds the price again, giving twice the price less one, which is enough to buy.
		player.incDrams(price);
		final BigInteger before = player.getDrams();
		clickLater(sales, "buy as new fleet");
		final JDialog newFleetDialog = dialog("New Fleet");
		final String limits = onEdt(() -> {
			component(newFleetDialog, JTextField.class, f -> true).setText("Bought Fleet");
			// the dialog preselects no limit set: take the first offered, which the bought fleet keeps
			final JComboBox<?> combo = component(newFleetDialog, JComboBox.class, c -> c.getSelectedItem() == null);
			combo.setSelectedIndex(0);
			button(newFleetDialog, "Ok").doClick();
			// The set's name is kept to compare with the bought fleet's limit set ID.
			return ((FreightStoreLimits) combo.getSelectedItem()).getName();
		});
		waitFor(() -> player.getFleets().stream().anyMatch(f -> f.getConstituents().stream().anyMatch(m -> m.getName().equals(forSale.getName()))) ? Boolean.TRUE : null);
		// The purchase must take exactly the price.
		assertEquals(before.subtract(price), player.getDrams());

		// a second ship, bought to join the new fleet, travels to it as a transfer fleet
		final Fleet bought = onEdt(() -> player.getFleets().stream().filter(f -> "Bought Fleet".equals(f.getName())).findFirst().get());
		assertEquals(limits, bought.getFreightStoreLimitID());
		// Another member of the seller that is for sale, other than the one just bought.
		final FleetMember second = waitFor(() -> {
			for (FleetMember member : seller.getConstituents()) {
				if (member.getExportPrice() > 0 && member != forSale) {
					return member;
				}
			}
			return null;
		});
		final String secondName = second.getName();
		final BigInteger secondPrice = BigInteger.valueOf(second.getExportPrice());
		// Adds that member's price, so this purchase can be afforded too.
		player.incDrams(secondPrice);
		final BigInteger beforeSecond = player.getDrams();
		// Opens the seller's frame again and reads its sales table afresh.
		final ExportFleetViewPanel salesAgain = tab(openFleetFrame(seller), ExportFleetViewPanel.class);
		final JTable tableAgain = component(salesAgain, JTable.class, t -> true);
		// Polled until the second member appears in the table, then its row is selected.
		waitFor(() -> {
			for (int row = 0; row < tableAgain.getRowCount(); row++) {
				if (((ExportFleetView) tableAgain.getModel()).getMember(tableAgain.convertRowIndexToModel(row)) == second) {
					tableAgain.setRowSelectionInterval(row, row);
					return Boolean.TRUE;
				}
			}
			return null;
		});
		clickLater(salesAgain, "move member to join fleet");
		// This title starts in lower case, unlike the one in the members test; the prefix match is
		// case-sensitive.
		final JDialog select = dialog("select fleet to join");
		onEdt(() -> {
			final JTable fleets = component(select, JTable.class, t -> t.getModel() instanceof FleetListView);
			for (int row = 0; row < fleets.getRowCount(); row++) {
				if (((FleetListView) fleets.getModel()).getMember(fleets.convertRowIndexToModel(row)) == bought) {
					fleets.setRowSelectionInterval(row, row);
				}
			}
			button(select, "Ok").doClick();
			return null;
		});
		waitFor(() -> bought.getConstituents().stream().anyMatch(m -> m.getName().equals(secondName)) ? Boolean.TRUE : null);
		// The second purchase must take exactly its own price.
		assertEquals(beforeSecond.subtract(secondPrice), player.getDrams());
		noFailures();
	}
}
