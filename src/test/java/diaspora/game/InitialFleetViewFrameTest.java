/*
 * Starts a new game, which shows the initial-fleet chooser, and exercises that chooser through its
 * buttons, seed field, size box and table. Private fields of the frame are read once by reflection
 * and kept in static fields shared by the tests. The tests run in name order because a_, b_ and c_
 * use the same frame and the last one accepts and disposes it. Fleets are compared as lists of
 * name/type strings taken from the table model, so two candidates match when they hold the same
 * members in the same order.
 */
package diaspora.game;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.ShipDesignView;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The "Choose Initial Fleet" window of a new game: browsing fleet sizes and seeds, and the build
 * properties of a member's design, and Accept (last, as it closes the window).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitialFleetViewFrameTest {

	private static InitialFleetViewFrame frame;
	private static DiasporaContext context;
	private static JTable table;
	private static JTextField seedField;
	private static JComboBox<?> sizeBox;

	@BeforeClass
	public static void newGame() throws Exception {
		// createNewGame runs on the event thread; the chooser is then awaited as a window.
		EventQueue.invokeAndWait(GameFactory::createNewGame);
		frame = waitFor(() -> find(InitialFleetViewFrame.class));
		context = (DiasporaContext) field("context");
		table = (JTable) field("table");
		seedField = (JTextField) field("tfSeed");
		sizeBox = (JComboBox<?>) field("cbSize");
	}

	private static Object field(String name) throws Exception {
		// Reads a private field of the shown frame by name; a renamed field fails with
		// NoSuchFieldException.
		final Field field = InitialFleetViewFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	/** Names of the members the table shows, in model order. */
	private static List<String> members() throws Exception {
		return onEdt(() -> {
			final List<String> names = new ArrayList<>();
			final InitialFleetView view = (InitialFleetView) table.getModel();
			for (FleetMember member : view.getMembers()) {
				names.add(member.getName() + "/" + member.getType());
			}
			return names;
		});
	}

	private static void click(String textOrTooltip) throws Exception {
		onEdt(() -> {
			button(frame, textOrTooltip).doClick();
			return null;
		});
	}

	private static void enterSeed(String text) throws Exception {
		onEdt(() -> {
			seedField.setText(text);
			// postActionEvent acts as Enter in the field, which applies the typed seed.
			seedField.postActionEvent();
			return null;
		});
	}

	@Test(timeout = 120000)
	public void a_sizeAndSeedBrowseCandidateFleets() throws Exception {
		final AbstractButton first = onEdt(() -> button(frame, "first"));
		final AbstractButton previous = onEdt(() -> button(frame, "previous"));
		click("first");
		final List<String> fleet0 = members();
		final String seed0 = onEdt(seedField::getText);
		assertFalse(fleet0.isEmpty());
		// At the first candidate, both backward buttons are disabled.
		assertFalse(previous.isEnabled());
		assertFalse(first.isEnabled());

		// ">" at the end makes a new candidate with a fresh seed
		click("next");
		final String seed1 = onEdt(seedField::getText);
		assertNotEquals(seed0, seed1);
		final List<String> fleet1 = members();
		assertTrue(previous.isEnabled());

		// "<" replays the first candidate exactly
		click("previous");
		assertEquals(seed0, onEdt(seedField::getText));
		assertEquals(fleet0, members());
		// ">>" jumps to the newest candidate
		click("last");
		assertEquals(seed1, onEdt(seedField::getText));
		assertEquals(fleet1, members());

		// a typed seed gives the same fleet each time; text that is no number keeps the last seed
		enterSeed("12345");
		final List<String> typed = members();
		click("first");
		click("last");
		assertEquals("12345", onEdt(seedField::getText));
		assertEquals(typed, members());
		// Rejected text is replaced by the last valid seed, and the fleet stays the same.
		enterSeed("not a number");
		assertEquals("12345", onEdt(seedField::getText));
		assertEquals(typed, members());

		// the size changes how many ships the candidate has
		onEdt(() -> { sizeBox.setSelectedItem(InitialFleetSize.Minimal); return null; });
		// Minimal must yield fewer members than Considerable, and the table must show every
		// member.
		final int minimal = members().size();
		onEdt(() -> { sizeBox.setSelectedItem(InitialFleetSize.Considerable); return null; });
		final int considerable = members().size();
		assertTrue(minimal + " < " + considerable, minimal < considerable);
		assertEquals(considerable, (int) onEdt(table::getRowCount));
		// the size is kept with the candidate in the history
		click("first");
		click("last");
		assertEquals(InitialFleetSize.Considerable, onEdt(sizeBox::getSelectedItem));
	}

	@Test(timeout = 120000)
	public void b_buildPropertiesShowTheSelectedMembersDesign() throws Exception {
		final AbstractButton properties = onEdt(() -> button(frame, "show build properties"));
		assertNotNull(properties);
		onEdt(() -> { table.clearSelection(); return null; });
		// Show build properties is enabled only with exactly one row selected: none here, one
		// next, and two at the end.
		assertFalse(properties.isEnabled());
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		assertTrue(properties.isEnabled());
		// Row 0 of the view, converted to the model row to get the member.
		final FleetMember member = onEdt(() -> ((InitialFleetView) table.getModel()).getMember(table.convertRowIndexToModel(0)));

		click("show build properties");
		final JFrame design = (JFrame) context.getFrameManager().getDesignFrame();
		waitFor(() -> design.isVisible() ? Boolean.TRUE : null);
		final ShipDesignView view = waitFor(() -> component(design, ShipDesignView.class));
		assertNotNull(view);
		final JTabbedPane tabs = onEdt(() -> component(design, JTabbedPane.class));
		// The design window shows a single tab, for the one design.
		assertEquals(1, (int) onEdt(tabs::getTabCount));
		// the design shown is the one the member was built to
		assertTrue(onEdt(() -> containsText(design, member.getTypeClass())));

		// two selected rows have no single design to show
		onEdt(() -> { table.setRowSelectionInterval(0, 1); return null; });
		assertFalse(properties.isEnabled());
	}

	@Test(timeout = 120000)
	public void c_acceptMakesTheShownFleetThePlayersFirstFleet() throws Exception {
		// Fix size Scant and seed 777, so the accepted fleet is known from the table beforehand.
		onEdt(() -> { sizeBox.setSelectedItem(InitialFleetSize.Scant); return null; });
		enterSeed("777");
		final List<String> shown = members();
		final Faction player = context.getFactionManager().getPlayerFaction();
		assertTrue(player.getFleets().isEmpty());

		click("Accept >");
		// Accept disposes the chooser, and the cluster window then appears.
		assertFalse(frame.isDisplayable());
		final Window cluster = (Window) context.getFrameManager().getGalaxyFrame();
		waitFor(() -> cluster.isShowing() ? Boolean.TRUE : null);
		// The player had no fleets before Accept, so exactly one new fleet must exist.
		assertEquals(1, player.getFleets().size());
		final Fleet fleet = player.getFleets().get(0);
		assertSame(player, fleet.getFaction());
		// the fleet is made of the ships shown and named after the first of them
		assertTrue(shown.get(0).startsWith(fleet.getName() + "/"));
		final List<String> members = new ArrayList<>();
		for (FleetMember member : fleet.getConstituents()) {
			members.add(member.getName() + "/" + member.getType());
		}
		// Both lists are sorted because the fleet's member order need not match the table's.
		Collections.sort(members);
		final List<String> sortedShown = new ArrayList<>(shown);
		Collections.sort(sortedShown);
		assertEquals(sortedShown, members);
		// the chosen size is remembered, stores are filled and the crew fits the accommodation
		assertEquals(InitialFleetSize.Scant.ordinal(), player.getAIIntegerValue(57).intValue());
		// Stores are set from totals: replenishments are accommodation times 600 and spares are
		// maintenance times 600. For example, an accommodation of 4 must give 2400 replenishments.
		assertEquals(fleet.getTotalAccommodation() * 600, fleet.getReplenishments());
		assertEquals(fleet.getTotalMaintenance() * 600, fleet.getSpares());
		if (fleet.getTotalAccommodation() > 0) {
			assertTrue(fleet.getTotalInhabitants() > 0);
			assertTrue(fleet.getTotalInhabitants() <= fleet.getTotalAccommodation());
		}
	}

	private static <T> T component(Container container, Class<T> type) {
		// Depth-first search that returns the first match, exploring a container fully before its
		// later siblings, or null if there is none.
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

	private static boolean containsText(Container container, String text) {
		for (Component component : container.getComponents()) {
			// Labels must equal the text exactly; text components need only contain it.
			if (component instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) component).getText())
					|| component instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) component).getText().contains(text)) {
				return true;
			}
			if (component instanceof Container && containsText((Container) component, text)) {
				return true;
			}
		}
		return false;
	}
}
