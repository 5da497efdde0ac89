package diaspora.galactic;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.DiasporaContext;
import diaspora.game.GameFactory;
import diaspora.game.GameState;
import diaspora.game.InitialFleetViewFrame;
import diaspora.info.InfoFrame;
import diaspora.solar.ChooseGalaxySolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.SystemViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Choose Cluster" window of a new game: paging through candidate clusters, the cluster
 * information table and a look at a candidate system before arriving.
 */
public class ChooseGalaxyFrameTest {

	private static DiasporaContext context;
	private static ChooseGalaxyFrame frame;

	@BeforeClass
	public static void newGame() throws Exception {
		EventQueue.invokeAndWait(GameFactory::createNewGame);
		final InitialFleetViewFrame initialFrame = waitFor(() -> find(InitialFleetViewFrame.class));
		final Field contextField = InitialFleetViewFrame.class.getDeclaredField("context");
		contextField.setAccessible(true);
		context = (DiasporaContext) contextField.get(initialFrame);
		EventQueue.invokeAndWait(() -> button(initialFrame, "Accept >").doClick());
		frame = (ChooseGalaxyFrame) context.getFrameManager().getGalaxyFrame();
		waitFor(frame::getGalacticModel);
	}

	private static Object field(String name) throws Exception {
		final Field field = ChooseGalaxyFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	private static void click(Container container, String textOrTooltip) throws Exception {
		onEdt(() -> {
			button(container, textOrTooltip).doClick();
			return null;
		});
	}

	/** Waits for the generated cluster whose key has the given seed and size. */
	private static GalacticModel cluster(long seed, int systems) throws Exception {
		return waitFor(() -> {
			final GalacticModel model = frame.getGalacticModel();
			return model != null && model.getGeneratorKey().getSeed() == seed
					&& model.getGeneratorKey().getTotalSolarSystems() == systems ? model : null;
		});
	}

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

	private static boolean hasLabel(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel) component).getText())) {
				return true;
			}
			if (component instanceof Container && hasLabel((Container) component, text)) {
				return true;
			}
		}
		return false;
	}

	/** The sorted names and places of the cluster's systems. */
	private static List<String> names(GalacticModel model) {
		final List<String> names = new ArrayList<>();
		for (SolarModel system : model.getSystems()) {
			names.add(system.getName() + "@" + system.getX() + "," + system.getY());
		}
		Collections.sort(names);
		return names;
	}

	/** The view row showing the named system, or -1. */
	private static int rowOf(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (name.equals(table.getValueAt(i, 0).toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test(timeout = 180000)
	public void seedsAndSizePageThroughCandidateClusters() throws Exception {
		final JTextField seedField = (JTextField) field("tfSeed");
		final JSpinner spinner = (JSpinner) field("spSystems");
		final int systems = (Integer) onEdt(spinner::getValue);
		click(frame, "first");
		final long seed0 = Long.parseLong(onEdt(seedField::getText));
		final GalacticModel first = cluster(seed0, systems);
		assertEquals(GameState.INITIALIZE, context.getGameStatusManager().getGameState());
		assertFalse(first.getSystems().isEmpty());
		assertFalse(onEdt(() -> button(frame, "previous").isEnabled()));

		// ">>" goes to the newest candidate, made from a fresh seed
		click(frame, "last");
		final long seed1 = Long.parseLong(onEdt(seedField::getText));
		assertNotEquals(seed0, seed1);
		final GalacticModel second = cluster(seed1, systems);
		assertTrue(onEdt(() -> button(frame, "previous").isEnabled()));

		// "<<" regenerates the first candidate from its seed: the same systems at the same places
		click(frame, "first");
		final GalacticModel again = cluster(seed0, systems);
		assertNotSame(first, again);
		assertEquals(names(first), names(again));
		assertNotEquals(names(first), names(second));
		click(frame, "last");
		assertEquals(names(second), names(cluster(seed1, systems)));
		// ">" past the newest candidate makes another one
		click(frame, "next");
		final long seed2 = Long.parseLong(onEdt(seedField::getText));
		assertNotEquals(seed1, seed2);
		cluster(seed2, systems);
		click(frame, "previous");
		cluster(seed1, systems);

		// a typed seed replaces the current candidate
		onEdt(() -> { seedField.setText("4242"); seedField.postActionEvent(); return null; });
		assertFalse(cluster(4242, systems).getSystems().isEmpty());

		// the system count is held to 512..65536; out of range values are clamped and remembered
		try {
			onEdt(() -> { spinner.setValue(100); return null; });
			assertEquals(512, onEdt(spinner::getValue));
			assertEquals(512, ChooseGalaxyFrame.getUserPrefs().getInt("new.totalSystems", 0));
			final GalacticModel small = cluster(4242, 512);
			assertTrue(systems == 512 || small.getSystems().size() < first.getSystems().size());
		} finally {
			onEdt(() -> { spinner.setValue(systems); return null; });
		}
		cluster(4242, systems);
	}

	@Test(timeout = 180000)
	public void clusterInformationListsSystemsAndLeadsToTheirView() throws Exception {
		final GalacticModel model = waitFor(frame::getGalacticModel);
		click(frame, "cluster information");
		final InfoFrame info = waitFor(() -> find(InfoFrame.class));
		assertEquals("Cluster Information", info.getTitle());
		final ClusterChooseSystemViewPanel panel = waitFor(() -> component(info, ClusterChooseSystemViewPanel.class));
		final JTable table = onEdt(() -> component(panel, JTable.class));
		assertEquals(model.getSystems().size(), table.getModel().getRowCount());
		assertTrue(onEdt(table::getRowCount) > 0);
		// asking again brings the same window to the front
		click(frame, "cluster information");
		assertSame(info, find(InfoFrame.class));

		// the name filter narrows the rows to matching systems
		final SolarModel starter = model.getSystems().stream().filter(SolarModel::isStarterSystem).findFirst().get();
		final JTextField name = onEdt(() -> component(panel, JTextField.class));
		onEdt(() -> { name.setText(starter.getName().toLowerCase()); return null; });
		final int rows = onEdt(table::getRowCount);
		assertTrue(rows >= 1 && rows < model.getSystems().size());
		assertTrue(onEdt(() -> rowOf(table, starter.getName())) >= 0);

		// a query with a capital matches the exact case only
		final String lower = starter.getName().toLowerCase();
		final String capital = Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
		onEdt(() -> { name.setText(capital); return null; });
		final long exact = model.getSystems().stream()
				.filter(system -> system.getVolume().isPlayerDetected() && system.getName().contains(capital)).count();
		assertEquals(exact, (long) onEdt(table::getRowCount));
		// Reachable "Yes" keeps just the starter systems
		onEdt(() -> { name.setText(""); component(panel, JComboBox.class).setSelectedIndex(1); return null; });
		final long starters = model.getSystems().stream()
				.filter(system -> system.isStarterSystem() && system.getVolume().isPlayerDetected()).count();
		assertEquals(starters, (long) onEdt(table::getRowCount));
		onEdt(() -> { name.setText(lower); return null; });
		final int row = onEdt(() -> rowOf(table, starter.getName()));
		assertTrue(row >= 0);

		// a selected row offers locate / view / info / arrive for that system
		assertNull(onEdt(() -> button(panel, "locate system")));
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		assertNotNull(onEdt(() -> button(panel, "view system")));
		assertNotNull(onEdt(() -> button(panel, "arrive in this system")));
		click(panel, "locate system");
		// the cluster map selects the system: its actions are on the galaxy window's side bar
		assertNotNull(onEdt(() -> button(frame, "arrive in this system")));

		// view system shows the candidate system in the set-up system window
		click(frame, "view system");
		final ChooseGalaxySolarFrame system = (ChooseGalaxySolarFrame) context.getFrameManager().getSolarFrame();
		waitFor(() -> system.isVisible() ? Boolean.TRUE : null);
		assertTrue(onEdt(() -> hasLabel(system, starter.getName())));

		// show system information lists the system's objects only, as the game has not started
		click(frame, "show system information");
		final JFrame systemInfo = (JFrame) context.getFrameManager().getSystemInfoFrame();
		waitFor(() -> systemInfo.isVisible() ? Boolean.TRUE : null);
		assertNotNull(onEdt(() -> component(systemInfo, SystemViewPanel.class)));
		assertEquals(1, (int) onEdt(() -> component(systemInfo, JTabbedPane.class).getTabCount()));

		// paging to another candidate closes the cluster information and the system window
		click(frame, "next");
		waitFor(() -> !info.isDisplayable() && !system.isVisible() ? Boolean.TRUE : null);
	}
}
