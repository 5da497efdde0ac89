/*
 * Drives the game's Swing windows through one shared TestGame to check that ship and structure
 * designs can be created, edited, shown as design sheets, and saved to and loaded from design
 * files. Each test reaches its window by clicking buttons found by tooltip, waits for dialogs with
 * waitFor polling, and touches Swing state only inside onEdt. Clicks that open a dialog are posted
 * later through clickLater, so the test thread stays free to fill in and close that dialog. All
 * tests act on the same player faction, so designs added by one test stay for the tests that
 * follow. Exceptions thrown on any thread are collected and fail the test that is running when
 * they surface.
 */
package diaspora.faction;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.game.GameFactory;
import diaspora.info.HistoryInfoFrame;
import diaspora.info.InfoFrame;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.FactoryDesignDialog;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetShipyardViewPanel;
import diaspora.solar.object.fleet.member.DefaultAttributeModel;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Section O: the ship and structure design dialogs of the Faction View's Designs tab, the design
 * sheet and the export / import of designs.
 */
public class DesignsTest {
	/**
	 * Copy-on-write because the default handler may add to it from the event thread while the test
	 * thread reads it.
	 */
	private static final List<Throwable> failures = new CopyOnWriteArrayList<>();
	private static TestGame game;
	private static Faction player;

	@BeforeClass
	public static void startGame() throws Exception {
		// Installed before the game starts, so exceptions thrown while the game starts are
		// collected too.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(e);
			e.printStackTrace();
		});
		game = TestGame.start();
		// Fetched once; every test creates, removes or saves designs of this one faction.
		player = game.context.getFactionManager().getPlayerFaction();
	}

	@After
	public void noUncaughtExceptions() throws Exception {
		// The empty task waits its turn on the event thread, so clicks and events queued during
		// the test have run before the failures are checked.
		onEdt(() -> null);
		assertTrue(failures.toString(), failures.isEmpty());
	}

	/** New ship design with a factory, an attribute point and cargo modules. */
	@Test(timeout = 120000)
	public void newShipDesignWithFactoryAttributeAndModules() throws Exception {
		final MobileHullDesign design = newShipDesign("Probe", "Surveyor", true);
		assertEquals("Probe", design.getType());
		// the prefix defaults to the class
		assertEquals("Surveyor", design.getNamePrefix());
		// 7 is the cargo count that newShipDesign always passes to fillDesign.
		assertEquals(7L, design.getInstallationDesign().getCargoModules());
		assertEquals(1, design.getInstallationDesign().getFactoryDesigns().size());
		// One more than a fresh DefaultAttributeModel, because addFactoryAndAttribute presses
		// "increment" exactly once.
		assertEquals(new DefaultAttributeModel().getAttributePoints() + 1, design.getAttributeModel().getAttributePoints());
		assertTrue(design.getVolume() > 0);
	}

	/** Runs "new design" on the Ships tab with the type and class, 7 cargo modules and, if asked, a factory and one attribute point. */
	private static MobileHullDesign newShipDesign(String type, String typeClass, boolean factory) throws Exception {
		// The count is taken first so the new design shows up as the list growing by exactly one.
		final int before = player.getShipDesignsList().size();
		final Container panel = designs("Ships");
		// Posted for later, so a dialog that blocks inside the click does not block the test
		// thread that must answer it.
		clickLater(panel, "new design");
		final JDialog dialog = waitFor(() -> showing(ShipDesignDialog.class));
		final AbstractButton ok = onEdt(() -> button(dialog, "Ok"));
		// With every field empty, Ok starts disabled.
		assertFalse(ok.isEnabled());

		// Class and cargo are filled, but a ship design also needs a type, so Ok stays disabled
		// until the next step.
		fillDesign(dialog, typeClass, 7L);
		assertFalse("no type yet", ok.isEnabled());
		onEdt(() -> { titled(dialog, "Type", JTextComponent.class).setText(type); return null; });
		assertTrue(ok.isEnabled());
		if (factory) {
			addFactoryAndAttribute(dialog);
		}
		// The design is added only when Ok is pressed; a dialog closed any other way adds nothing.
		onEdt(() -> { ok.doClick(); return null; });

		// waitFor returns once its supplier gives a non-null value, so the condition is turned
		// into TRUE or null.
		waitFor(() -> player.getShipDesignsList().size() == before + 1 ? Boolean.TRUE : null);
		// The new design is found by its class; the first design with that class is taken, so each
		// test uses its own class name.
		final MobileHullDesign design = onEdt(() -> {
			for (MobileHullDesign d : player.getShipDesignsList()) {
				if (typeClass.equals(d.getTypeClass())) {
					return d;
				}
			}
			return null;
		});
		assertNotNull(design);
		return design;
	}

	/** New structure design; a class alone with modules is enough. */
	@Test(timeout = 120000)
	public void newStructureDesignWithFactoryAttributeAndModules() throws Exception {
		final int before = player.getStructureDesignsList().size();
		final Container panel = designs("Structures");
		clickLater(panel, "new design");
		final JDialog dialog = waitFor(() -> showing(StructureDesignDialog.class));
		final AbstractButton ok = onEdt(() -> button(dialog, "Ok"));
		assertFalse(ok.isEnabled());

		// Unlike a ship design, a structure design needs no type: class and cargo modules enable
		// Ok.
		fillDesign(dialog, "Anchor", 5L);
		// The prefix is set by hand here, so the check below shows the typed prefix is kept
		// instead of the class.
		onEdt(() -> { titled(dialog, "Prefix", JTextComponent.class).setText("ANC"); return null; });
		assertTrue(ok.isEnabled());
		addFactoryAndAttribute(dialog);
		onEdt(() -> { ok.doClick(); return null; });

		waitFor(() -> player.getStructureDesignsList().size() == before + 1 ? Boolean.TRUE : null);
		final StaticHullDesign design = onEdt(() -> {
			for (StaticHullDesign d : player.getStructureDesignsList()) {
				if ("Anchor".equals(d.getTypeClass())) {
					return d;
				}
			}
			return null;
		});
		assertNotNull(design);
		assertEquals("ANC", design.getNamePrefix());
		assertEquals(5L, design.getInstallationDesign().getCargoModules());
		assertEquals(1, design.getInstallationDesign().getFactoryDesigns().size());
		assertEquals(new DefaultAttributeModel().getAttributePoints() + 1, design.getAttributeModel().getAttributePoints());
	}

	/** Editing keeps type and class fixed; Ok follows the class; overlong names are refused; Cancel adds nothing. */
	@Test(timeout = 120000)
	public void designDialogRulesForEditingNamesAndCancel() throws Exception {
		final Container panel = designs("Ships");
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final MobileHullDesign selected = onEdt(() -> {
			// The first row in view order is selected, and convertRowIndexToModel maps it through
			// any sorting to the design behind it.
			table.setRowSelectionInterval(0, 0);
			return ((FactionShipDesignView) table.getModel()).getMember(table.convertRowIndexToModel(0));
		});
		clickLater(panel, "edit design");
		final JDialog edit = waitFor(() -> showing(ShipDesignDialog.class));
		onEdt(() -> {
			final JTextComponent type = titled(edit, "Type", JTextComponent.class);
			final JTextComponent typeClass = titled(edit, "Class", JTextComponent.class);
			// When a design is edited, type and class are shown but not editable.
			assertFalse(type.isEditable());
			assertFalse(typeClass.isEditable());
			assertEquals(selected.getType(), type.getText());
			assertEquals(selected.getTypeClass(), typeClass.getText());
			final AbstractButton ok = button(edit, "Ok");
			assertTrue(ok.isEnabled());
			// Setting the text in code still works on a non-editable field, and a blank class
			// alone is enough to disable Ok.
			typeClass.setText(" ");
			assertFalse(ok.isEnabled());
			button(edit, "Cancel").doClick();
			return null;
		});
		// The edit dialog must be gone before the next dialog is searched for, or showing() could
		// return it again.
		waitFor(() -> edit.isShowing() ? null : Boolean.TRUE);

		final int before = player.getShipDesignsList().size();
		clickLater(panel, "new design");
		final JDialog dialog = waitFor(() -> showing(ShipDesignDialog.class));
		onEdt(() -> {
			final JTextComponent type = titled(dialog, "Type", JTextComponent.class);
			// An 11-character type is refused as a whole and the field stays empty, while the
			// 8-character type below is kept.
			type.setText("TooLongType");
			assertEquals("", type.getText());
			type.setText("Eight888");
			assertEquals("Eight888", type.getText());
			final JTextComponent typeClass = titled(dialog, "Class", JTextComponent.class);
			// The same refusal holds for the class: a 25-character name leaves the field empty.
			typeClass.setText("A class name of 25 chars.");
			assertEquals("", typeClass.getText());
			// With cargo set but class empty, Ok stays disabled.
			titled(dialog, "Cargo", JSpinner.class).setValue(3L);
			assertFalse(button(dialog, "Ok").isEnabled());
			button(dialog, "Cancel").doClick();
			return null;
		});
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
		// Lets the Cancel click finish before the design count is compared.
		onEdt(() -> null);
		assertEquals(before, player.getShipDesignsList().size());
	}

	/** The shipyard's "show design" opens the read-only design sheet of the chosen design. */
	@Test(timeout = 120000)
	public void shipyardShowDesignOpensDesignSheet() throws Exception {
		// a small design, so that the first shipyard can build it
		newShipDesign("Tug", "Hauler", false);
		// The first fleet the player owns; its fleet frame holds the shipyard tab.
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		final HistoryInfoFrame fleetFrame = game.context.getFrameManager().getFleetFrame();
		onEdt(() -> {
			// The fleet's properties action is found by its tooltip "properties for " plus the
			// fleet name and run directly with no event.
			for (ToolAction action : fleet.getTabularActions()) {
				if (("properties for " + fleet.getName()).equals(action.getValue(Action.SHORT_DESCRIPTION))) {
					action.actionPerformed(null);
				}
			}
			return null;
		});
		// Polls until the fleet frame has built its tabs, then selects the shipyard tab and
		// returns its panel.
		final FleetShipyardViewPanel shipyards = waitFor(() -> {
			final JTabbedPane tabs = find(fleetFrame, JTabbedPane.class);
			for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
				if (tabs.getComponentAt(i) instanceof FleetShipyardViewPanel) {
					tabs.setSelectedIndex(i);
					return (FleetShipyardViewPanel) tabs.getComponentAt(i);
				}
			}
			return null;
		});
		// the member with a shipyard
		onEdt(() -> {
			// Picks the first member whose shipyard has capacity above zero and fails if none has
			// one.
			final JComboBox<?> members = find(shipyards, JComboBox.class);
			for (int i = 0; i < members.getItemCount(); i++) {
				if (((FleetMember) members.getItemAt(i)).getShipyardModel().getSpecifiedShipyardCapacity() > 0) {
					members.setSelectedIndex(i);
					return null;
				}
			}
			throw new AssertionError("no shipyard");
		});
		// The options table and the class filter sit two levels above the "show design" button.
		final AbstractButton show = waitFor(() -> button(shipyards, "show design"));
		final JTable options = onEdt(() -> find(show.getParent().getParent(), JTable.class));
		// the class filter narrows the options to the new design
		onEdt(() -> {
			final JTextComponent filter = titled(show.getParent().getParent(), "Class", JTextComponent.class);
			filter.setText("Hauler");
			filter.setCaretPosition(filter.getText().length());
			return null;
		});
		// The filter must narrow the options to exactly one row, the "Hauler" design made at the
		// start of the test.
		waitFor(() -> options.getRowCount() == 1 ? Boolean.TRUE : null);
		onEdt(() -> {
			options.setRowSelectionInterval(0, 0);
			show.doClick();
			return null;
		});
		final HistoryInfoFrame designFrame = game.context.getFrameManager().getDesignFrame();
		final ShipDesignView view = waitFor(() -> designFrame.isShowing() ? find(designFrame, ShipDesignView.class) : null);
		// The sheet shows type and class joined by a space, here "Tug" and "Hauler".
		assertTrue(onEdt(() -> labelShown(designFrame, "Tug Hauler")));
		assertNotNull(view);
	}

	/** Ship designs saved to a .dmd file load back for the faction. */
	@Test(timeout = 120000)
	public void shipDesignsExportAndImport() throws Exception {
		final File dir = Files.createTempDirectory("designs").toFile();
		// A copy taken on the event thread, so the later comparison is not affected by changes to
		// the faction's list.
		final List<MobileHullDesign> designs = onEdt(() -> new ArrayList<>(player.getShipDesignsList()));
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		// Posted for later because saving first shows a file chooser, which choose then answers
		// from this thread.
		EventQueue.invokeLater(() -> GameFactory.saveShipDesigns(galaxy, designs));
		// The name is given without extension; the save adds ".dmd", which is the file awaited
		// next.
		choose(new File(dir, "fleet"));
		final File file = new File(dir, "fleet.dmd");
		waitFor(() -> file.isFile() ? Boolean.TRUE : null);
		// Once the file exists, no "_tmp" file is left beside it.
		assertFalse(new File(dir, "fleet.dmd_tmp").exists());

		final AtomicReference<List<MobileHullDesign>> loaded = new AtomicReference<>();
		// Loading also shows a chooser, so it runs on the event thread and hands its result back
		// through the reference.
		EventQueue.invokeLater(() -> loaded.set(GameFactory.loadShipDesigns(galaxy, player)));
		choose(file);
		// Waits until the load has returned a non-null list.
		waitFor(loaded::get);
		assertEquals(designs.size(), loaded.get().size());
		// Designs are compared by index, so the file must keep their order.
		for (int i = 0; i < designs.size(); i++) {
			final MobileHullDesign a = designs.get(i);
			final MobileHullDesign b = loaded.get().get(i);
			assertEquals(a.getType(), b.getType());
			assertEquals(a.getTypeClass(), b.getTypeClass());
			assertEquals(a.getNamePrefix(), b.getNamePrefix());
			assertEquals(a.getVolume(), b.getVolume());
			assertEquals(a.getInstallationDesign().getFactoryDesigns().size(), b.getInstallationDesign().getFactoryDesigns().size());
			assertEquals(a.getMountings().size(), b.getMountings().size());
			assertEquals(a.getAttributeModel().getAttributePoints(), b.getAttributeModel().getAttributePoints());
		}
	}

	/** "save designs", then "load designs" on the Ships tab brings back two deleted designs. */
	@Test(timeout = 120000)
	public void designsTabSavesAndLoadsDeletedDesigns() throws Exception {
		final File file = new File(Files.createTempDirectory("designs").toFile(), "tab.dmd");
		final Container panel = designs("Ships");
		final int before = onEdt(() -> player.getShipDesignsList().size());
		clickLater(panel, "save designs");
		choose(file);
		waitFor(() -> file.isFile() ? Boolean.TRUE : null);
		// The first design is removed twice because the list shifts after each removal; this needs
		// at least two designs.
		assertEquals(before - 2, (int) onEdt(() -> {
			player.removeShipDesign(player.getShipDesignsList().get(0));
			player.removeShipDesign(player.getShipDesignsList().get(0));
			return player.getShipDesignsList().size();
		}));
		clickLater(panel, "load designs");
		choose(file);
		// Waiting for the exact count shows that only the two deleted designs come back:
		// duplicates of the others would overshoot the count, never match it, and the test would
		// time out.
		waitFor(() -> player.getShipDesignsList().size() == before ? Boolean.TRUE : null);
	}

	/** "show design" on the Structures tab opens the selected design's sheet with its modules. */
	@Test(timeout = 120000)
	public void structureShowDesignOpensSheet() throws Exception {
		// structureShowDesignOpensSheet relies on at least one structure design existing at this
		// point.
		final Container panel = designs("Structures");
		final StaticHullDesign design = onEdt(() -> {
			final JTable table = find(panel, JTable.class);
			table.setRowSelectionInterval(0, 0);
			return ((FactionStructureDesignView) table.getModel()).getMember(table.convertRowIndexToModel(0));
		});
		clickLater(panel, "show design");
		final HistoryInfoFrame frame = game.context.getFrameManager().getDesignFrame();
		waitFor(() -> frame.isShowing() ? find(frame, StructureDesignView.class) : null);
		// The sheet shows the cargo modules with the default locale's grouping, for example 1234
		// as "1,234" in an English locale.
		assertTrue(onEdt(() -> textShown(frame, String.format("%,d", design.getInstallationDesign().getCargoModules()))));
	}

	/** A file that is no design file is refused with an error message and loads nothing. */
	@Test(timeout = 120000)
	public void loadingAFaultyDesignFileReportsFailure() throws Exception {
		final File file = File.createTempFile("broken", ".dmd");
		// Four arbitrary bytes, which are not a design file.
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		final AtomicReference<Object> loaded = new AtomicReference<>();
		// String.valueOf turns a null result into the text "null", so waitFor, which ignores null,
		// can tell that the load has returned.
		EventQueue.invokeLater(() -> loaded.set(String.valueOf(GameFactory.loadShipDesigns(galaxy, player))));
		choose(file);
		final JDialog error = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The failure is reported in a dialog titled "Load Failed".
				if (window instanceof JDialog && window.isShowing() && "Load Failed".equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			return null;
		});
		onEdt(() -> { button(error, "OK").doClick(); return null; });
		// After OK is pressed the load returns null, which shows up here as "null".
		assertEquals("null", waitFor(loaded::get));
	}

	/** Structure designs saved to a .dsd file load back. */
	@Test(timeout = 120000)
	public void structureDesignsExportAndImport() throws Exception {
		final File dir = Files.createTempDirectory("designs").toFile();
		final List<StaticHullDesign> designs = onEdt(() -> new ArrayList<>(player.getStructureDesignsList()));
		// The round trip proves nothing unless there is at least one design.
		assertFalse(designs.isEmpty());
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		EventQueue.invokeLater(() -> GameFactory.saveStructureDesigns(galaxy, designs));
		// Here the name already ends in ".dsd", and the saved file keeps exactly that name.
		choose(new File(dir, "bases.dsd"));
		final File file = new File(dir, "bases.dsd");
		waitFor(() -> file.isFile() ? Boolean.TRUE : null);

		final AtomicReference<List<StaticHullDesign>> loaded = new AtomicReference<>();
		// Unlike ship designs, structure designs load without a faction.
		EventQueue.invokeLater(() -> loaded.set(GameFactory.loadStructureDesigns(galaxy)));
		choose(file);
		waitFor(loaded::get);
		assertEquals(designs.size(), loaded.get().size());
		for (int i = 0; i < designs.size(); i++) {
			final StaticHullDesign a = designs.get(i);
			final StaticHullDesign b = loaded.get().get(i);
			// Structure designs must keep their UID through the file.
			assertEquals(a.getUID(), b.getUID());
			assertEquals(a.getTypeClass(), b.getTypeClass());
			assertEquals(a.getNamePrefix(), b.getNamePrefix());
			assertEquals(a.getVolume(), b.getVolume());
			assertEquals(a.getInstallationDesign().getCargoModules(), b.getInstallationDesign().getCargoModules());
			assertEquals(a.getAttributeModel().getAttributePoints(), b.getAttributeModel().getAttributePoints());
		}
	}

	/** Fills the class, checks Ok waits for modules, then sets the cargo modules. */
	private static void fillDesign(JDialog dialog, String typeClass, long cargo) throws Exception {
		// Runs on the event thread so the Ok check sits exactly between setting the class and
		// setting the cargo: a class alone must leave Ok disabled.
		onEdt(() -> {
			final AbstractButton ok = button(dialog, "Ok");
			titled(dialog, "Class", JTextComponent.class).setText(typeClass);
			assertFalse("no modules yet", ok.isEnabled());
			titled(dialog, "Cargo", JSpinner.class).setValue(cargo);
			return null;
		});
	}

	/** Adds the first factory offered and one attribute point. */
	private static void addFactoryAndAttribute(JDialog dialog) throws Exception {
		// The factory dialog must be answered from this thread, so the click is posted for later.
		clickLater(dialog, "add factory");
		final FactoryDesignDialog factory = waitFor(() -> showing(FactoryDesignDialog.class));
		onEdt(() -> {
			final JTable table = find(factory, JTable.class);
			// At least one factory must be offered; the first is taken.
			assertTrue(table.getRowCount() > 0);
			table.setRowSelectionInterval(0, 0);
			button(factory, "Ok").doClick();
			return null;
		});
		// The attribute step starts only once the factory dialog has closed.
		waitFor(() -> factory.isShowing() ? null : Boolean.TRUE);
		onEdt(() -> {
			final AbstractButton increment = button(dialog, "increment");
			// The attribute table is found two levels above the increment button.
			final JTable attributes = find(increment.getParent().getParent(), JTable.class);
			attributes.setRowSelectionInterval(0, 0);
			// Increment is checked to be enabled after the first attribute row is selected.
			assertTrue(increment.isEnabled());
			increment.doClick();
			return null;
		});
	}

	/** Opens the player's Faction View on the Designs tab and returns its Ships or Structures panel. */
	private static Container designs(String kind) throws Exception {
		// The faction's button in the galaxy frame is found by the faction's current name used as
		// tooltip.
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		onEdt(() -> { button(galaxy, player.getName()).doClick(); return null; });
		// Polls until a showing window titled "Faction View" appears.
		final InfoFrame frame = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof InfoFrame && window.isShowing() && "Faction View".equals(((InfoFrame) window).getTitle())) {
					return (InfoFrame) window;
				}
			}
			return null;
		});
		return waitFor(() -> {
			final JTabbedPane tabbed = find(frame, JTabbedPane.class);
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				// The Designs tab is found by its panel type, then its inner tab ("Ships" or
				// "Structures") is found by title and selected.
				if (tabbed.getComponentAt(i) instanceof FactionDesignViewPanel) {
					tabbed.setSelectedIndex(i);
					final JTabbedPane inner = find((InfoPanel) tabbed.getComponentAt(i), JTabbedPane.class);
					final int index = inner.indexOfTab(kind);
					inner.setSelectedIndex(index);
					return (Container) inner.getComponentAt(index);
				}
			}
			return null;
		});
	}

	/** Picks the file in the showing file chooser dialog and approves it. */
	private static void choose(File file) throws Exception {
		// Any showing dialog that contains a JFileChooser is taken as the chooser.
		final JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JFileChooser.class) != null) {
					return (JDialog) window;
				}
			}
			return null;
		});
		onEdt(() -> {
			final JFileChooser chooser = find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			// approveSelection acts like pressing the chooser's approve button, which lets the
			// posted save or load go on.
			chooser.approveSelection();
			return null;
		});
		// Returns only after the chooser dialog has closed.
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
	}

	private static void clickLater(Container container, String tooltip) throws Exception {
		final AbstractButton button = onEdt(() -> button(container, tooltip));
		// Fails with the tooltip as message when no button has it; unlike the Faction View tests,
		// the button is not checked to be enabled.
		assertNotNull(tooltip, button);
		EventQueue.invokeLater(button::doClick);
	}

	/**
	 * Returns the first showing window of the given type, or null so waitFor keeps polling.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** The component of the type inside the panel titled with the given text. */
	private static <T> T titled(Container container, String title, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) component).getBorder()).getTitle())) {
				final T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
			if (component instanceof Container) {
				final T found = titled((Container) component, title, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Matches a JLabel anywhere in the tree with exactly this text; visibility of the label is not
	 * checked.
	 */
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

	/**
	 * Same search as labelShown, for text components.
	 */
	private static boolean textShown(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTextComponent && text.equals(((JTextComponent) component).getText())) {
				return true;
			}
			if (component instanceof Container && textShown((Container) component, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The container itself is tested first, then its children depth-first, and the first match
	 * wins.
	 */
	private static <T> T find(Container container, Class<T> type) {
		if (type.isInstance(container)) {
			return type.cast(container);
		}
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
