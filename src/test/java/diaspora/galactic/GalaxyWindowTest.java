/*
 * Drives the game's galaxy window with synthetic key, mouse and wheel events and with button and
 * menu clicks, then checks the map view, the side toolbar, information frames, dialogs and wizard
 * tools against the game model. One game is started for the whole class, and its frame and canvas
 * sit in static fields, so every test shares that state: tests that use the map frame it
 * themselves, and they hide the information frames and dialogs they open. Swing work runs inside
 * onEdt calls. Anything that appears later is awaited with waitFor on a lambda that yields null
 * until it is ready. The helpers at the end find components by depth-first search and read open
 * popups from the default MenuSelectionManager.
 */
package diaspora.galactic;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.galactic.object.Volume;
import diaspora.info.InfoFrame;
import diaspora.solar.GameSolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.sound.DiasporaAudioClip;
import diaspora.sound.MasterGainDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the galaxy ("Cluster") window of a running game: map view, colouring, selection, cluster
 * information, latest news, settings, master gain, wizard mode and its purge tool, and opening a
 * system's map.
 */
public class GalaxyWindowTest {
	/**
	 * Shared by every test and set once in startGame.
	 */
	private static TestGame game;
	private static GameGalacticFrame frame;
	private static GalacticCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		frame = (GameGalacticFrame) game.context.getFrameManager().getGalaxyFrame();
		// The canvas is the first GalacticCanvas in a depth-first search of the frame.
		canvas = onEdt(() -> first(frame, GalacticCanvas.class));
		// Tests dispatch events at pixel positions derived from the canvas size, so wait until it
		// is on screen and has a non-zero width.
		waitFor(() -> canvas.isShowing() && canvas.getWidth() > 0 ? Boolean.TRUE : null);
	}

	/** Arrow keys and a right drag pan, the wheel and [ ] zoom, the centre tool centres. */
	@Test(timeout = 120000)
	public void panZoomAndCentreTheMap() throws Exception {
		// Start from a known view: the centre tool puts the view origin at 0, which the arrow and
		// drag checks below compare against.
		onEdt(() -> {
			button(frame, "centre").doClick();
			return null;
		});
		assertEquals(0.0, frame.getViewOrigin().getX(), 0.0);
		final double zoom = frame.getZoomFactor();

		final double x0 = onEdt(() -> {
			// A right-arrow press moves the view origin to a positive x; the down arrow does the
			// same for y.
			key(KeyEvent.VK_RIGHT);
			return frame.getViewOrigin().getX();
		});
		assertTrue(x0 > 0.0);
		final double y0 = onEdt(() -> {
			key(KeyEvent.VK_DOWN);
			return frame.getViewOrigin().getY();
		});
		assertTrue(y0 > 0.0);
		// right drag to the right moves the view to the left
		onEdt(() -> {
			// Press, drag 100 pixels to the right and release with button 3; as in a real drag,
			// the drag event carries BUTTON3_DOWN_MASK in its modifiers.
			mouse(MouseEvent.MOUSE_PRESSED, 200, 200, MouseEvent.BUTTON3, 0);
			mouse(MouseEvent.MOUSE_DRAGGED, 300, 200, MouseEvent.NOBUTTON, InputEvent.BUTTON3_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, 300, 200, MouseEvent.BUTTON3, 0);
			return null;
		});
		assertTrue(frame.getViewOrigin().getX() < x0);

		onEdt(() -> {
			// Zoom trace from the starting factor z: one ] gives 2z, two [ give 2z/4 = z/2, and
			// one wheel notch with rotation -1 gives z again. The 1e-12 tolerance expects exact
			// doubling and halving.
			key(KeyEvent.VK_CLOSE_BRACKET);
			return null;
		});
		assertEquals(zoom * 2, frame.getZoomFactor(), 1e-12);
		onEdt(() -> {
			key(KeyEvent.VK_OPEN_BRACKET);
			key(KeyEvent.VK_OPEN_BRACKET);
			return null;
		});
		assertEquals(zoom / 2, frame.getZoomFactor(), 1e-12);
		onEdt(() -> {
			canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
			return null;
		});
		assertEquals(zoom, frame.getZoomFactor(), 1e-12);

		onEdt(() -> {
			button(frame, "centre").doClick();
			return null;
		});
		assertEquals(0.0, frame.getViewOrigin().getX(), 0.0);
		assertEquals(0.0, frame.getViewOrigin().getY(), 0.0);
	}

	/** The View menu switches the colouring mode and stores it in player AI variable 55. */
	@Test(timeout = 120000)
	public void viewMenuSwitchesColouringMode() throws Exception {
		final Faction player = game.context.getFactionManager().getPlayerFaction();
		// The items follow the order of GalacticViewMode's constants, so item i must give modes[i]
		// and the stored value i + 1.
		final String[] items = { "Attitude", "Faction", "Alliance", "Remarkable", "Scanned" };
		final GalacticViewMode[] modes = GalacticViewMode.values();
		// Frame the starter system so that its label is on the canvas for the pixel counts below.
		onEdt(() -> frameOn(game.system.getVolume()));
		for (int i = 0; i < items.length; ++i) {
			final String item = items[i];
			onEdt(() -> {
				menuItem(frame, "View", item).doClick();
				// the map is drawn in the new mode without failing
				canvas.redrawForeground();
				return null;
			});
			assertEquals(modes[i], canvas.getViewMode());
			assertEquals(i + 1, player.getAIIntegerValue(55, 0L));
			assertTrue(menuItem(frame, "View", item).isSelected());
		}
		// the label of the scanned starter system takes the scanned colour only in Scanned mode
		assertTrue(onEdt(() -> countPixels(Volume.FONT_COLOR_SCANNED.getRGB())) > 0);
		onEdt(() -> {
			menuItem(frame, "View", "Faction").doClick();
			return null;
		});
		// Back in Faction mode, no pixel of the canvas may have the scanned font colour.
		assertEquals(0, (int) onEdt(() -> countPixels(Volume.FONT_COLOR_SCANNED.getRGB())));
	}

	/** A click on a lone system selects it and fills the side toolbar; a click on nothing clears it. */
	@Test(timeout = 120000)
	public void clickSelectsSystemAndShowsItsActions() throws Exception {
		// A system with no fleets, framed so that clicks near the middle of the canvas hit it.
		final Volume lone = onEdt(() -> loneSystem().getVolume());
		onEdt(() -> frameOn(lone));
		onEdt(() -> {
			// Press near the bottom-left corner, away from the framed system, to clear any
			// selection left by earlier tests.
			mouse(MouseEvent.MOUSE_PRESSED, 3, canvas.getHeight() - 3, MouseEvent.BUTTON1, 0);
			return null;
		});
		assertEquals(0, (int) onEdt(() -> sideToolbar().getComponentCount()));
		assertNull(onEdt(() -> button(sideToolbar(), "view system")));

		// selectCentre picks the system from a choice menu when one appears, so afterwards the
		// toolbar holds the system's actions.
		onEdt(() -> selectCentre(lone));
		assertNotNull(onEdt(() -> button(sideToolbar(), "view system")));
		assertNotNull(onEdt(() -> button(sideToolbar(), "show system information")));
		assertNotNull(onEdt(() -> button(sideToolbar(), "jump fleet to system")));

		// the starter system holds the player's fleets: the click asks which object is meant
		onEdt(() -> frameOn(game.system.getVolume()));
		onEdt(() -> clickCentre());
		// The choice menu opens as a popup; the lambda returns null until a popup is on the
		// selected menu path.
		final JPopupMenu popup = waitFor(() -> popup());
		final JMenu yourFleets = (JMenu) menuElement(popup, "Your Fleets");
		assertNotNull(yourFleets);
		// Any player fleet will do; its entry sits under the Your Fleets submenu, under its
		// galactic pick name.
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		onEdt(() -> {
			((JMenuItem) menuElement(yourFleets.getPopupMenu(), fleet.getGalacticPickName())).doClick();
			return null;
		});
		// The side toolbar must show exactly the fleet's galactic actions, in order, as button
		// tooltips.
		final List<String> tips = onEdt(() -> tooltips(sideToolbar()));
		final List<String> expected = new ArrayList<>();
		for (ToolAction action : fleet.getGalacticActions()) {
			expected.add((String) action.getValue(Action.SHORT_DESCRIPTION));
		}
		assertEquals(expected, tips);
		onEdt(() -> {
			// Close the popup so that later tests start with no menu open.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
	}

	/** The cluster information tool opens a filterable list of the systems. */
	@Test(timeout = 120000)
	public void clusterInformationListsAndFiltersSystems() throws Exception {
		onEdt(() -> {
			button(frame, "cluster information").doClick();
			return null;
		});
		final InfoFrame info = waitFor(() -> infoFrame("Cluster Information"));
		final JTable table = waitFor(() -> first(info, JTable.class));
		// More than one row shows that the list holds several systems before any filtering.
		final int all = onEdt(() -> table.getRowCount());
		assertTrue(all > 1);
		final String name = game.system.getName();
		onEdt(() -> {
			// Typing the starter system's name into the first text field filters the list.
			first(info, JTextField.class).setText(name);
			return null;
		});
		// Wait until the row count drops below the unfiltered count; at least the starter system
		// must remain.
		final int filtered = waitFor(() -> table.getRowCount() < all ? table.getRowCount() : null);
		assertTrue(filtered >= 1);
		onEdt(() -> {
			// Each remaining row must contain the name in either its name column or its catalog
			// name column.
			for (int row = 0; row < table.getRowCount(); ++row) {
				assertTrue(String.valueOf(table.getValueAt(row, ClusterSystemsView.COL_NAME)).contains(name)
						|| table.getValueAt(row, ClusterSystemsView.COL_CATALOG_NAME).toString().contains(name));
			}
			// Selecting a row is what makes the locate system button available.
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		final AbstractButton locate = waitFor(() -> button(info, "locate system"));
		// Row 0 is a view index; convert it to the model index to get the system that row shows.
		final SolarModel shown = onEdt(() -> ((ClusterSystemsView) table.getModel()).getSystem(table.convertRowIndexToModel(0)));
		onEdt(() -> {
			locate.doClick();
			return null;
		});
		// Locate centres the map, so the view origin equals the system's galactic coordinates.
		assertEquals(shown.getVolume().getGalacticX(), frame.getViewOrigin().getX(), 1e-6);
		assertEquals(shown.getVolume().getGalacticY(), frame.getViewOrigin().getY(), 1e-6);
		onEdt(() -> {
			info.setVisible(false);
			return null;
		});
	}

	/** A news item shows in the Latest News strip; its link opens the News tab on the item. */
	@Test(timeout = 120000)
	public void latestNewsHeadlineOpensNewsTab() throws Exception {
		final Faction player = game.context.getFactionManager().getPlayerFaction();
		// A news item stamped with the current game clock, in the Cluster category.
		final NewsItem item = new NewsItem(game.context.getClock().getTimeInMillans(), NewsCategory.Cluster, "Test headline",
				"Test message", false);
		player.addNewsItem(item);
		final JEditorPane pane = onEdt(() -> first(frame, JEditorPane.class));
		// The strip is the first JEditorPane in the frame; wait until its document text contains
		// the headline.
		waitFor(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Test headline") ? Boolean.TRUE : null);
		onEdt(() -> {
			// Click one pixel right of the left edge of the character in the middle of the
			// document, where the headline link is expected. The event goes straight to the pane
			// as a MOUSE_CLICKED event.
			final Rectangle r = pane.modelToView(pane.getDocument().getLength() / 2);
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 1, r.y + r.height / 2, 1,
					false, MouseEvent.BUTTON1));
			return null;
		});
		final InfoFrame messages = waitFor(() -> infoFrame("Message View"));
		waitFor(() -> {
			final JTabbedPane tabs = first(messages, JTabbedPane.class);
			// The News tab is recognised by its tab component's name; until that tab is selected,
			// keep waiting.
			if (!"News".equals(tabs.getTabComponentAt(tabs.getSelectedIndex()).getName())) {
				return null;
			}
			final JTable table = first((Container) tabs.getSelectedComponent(), JTable.class);
			// The selected row's first column must hold this very item, compared by identity.
			return table.getSelectedRow() >= 0 && table.getValueAt(table.getSelectedRow(), 0) == item ? Boolean.TRUE : null;
		});
		onEdt(() -> {
			messages.setVisible(false);
			return null;
		});
	}

	/**
	 * A lower-case name query matches in any case, one with capitals only in the same case; the
	 * Scanned filter keeps scanned systems only.
	 */
	@Test(timeout = 120000)
	public void clusterFiltersFollowCaseAndScannedRules() throws Exception {
		onEdt(() -> {
			button(frame, "cluster information").doClick();
			return null;
		});
		final InfoFrame info = waitFor(() -> infoFrame("Cluster Information"));
		final JTable table = waitFor(() -> first(info, JTable.class));
		final JTextField name = onEdt(() -> first(info, JTextField.class));
		final String catalog = game.system.getCatalogName();
		// The row count is read in the same EDT task as setText, so filtering must follow the text
		// change at once.
		final int exact = onEdt(() -> {
			name.setText(catalog);
			return table.getRowCount();
		});
		assertTrue(exact >= 1);
		assertEquals(exact, (int) onEdt(() -> {
			// The all-lower-case query must match the same rows as the catalog name itself.
			name.setText(catalog.toLowerCase());
			return table.getRowCount();
		}));
		// capital first letter, the rest in lower case: differs in case from the catalog name
		final String mixed = catalog.substring(0, 1).toUpperCase() + catalog.substring(1).toLowerCase();
		// Example: the catalog name "NGC12" gives "Ngc12", which must match nothing. When the
		// catalog name already has that form, the two strings are equal and the check is skipped.
		if (!mixed.equals(catalog)) {
			assertEquals(0, (int) onEdt(() -> {
				name.setText(mixed);
				return table.getRowCount();
			}));
		}
		final List<SolarModel> scanned = onEdt(() -> {
			// Clear the name query, then set the third combo box to its second entry, the Scanned
			// filter.
			name.setText("");
			all(info, JComboBox.class).get(2).setSelectedIndex(1);
			final List<SolarModel> rows = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); ++row) {
				// Collect the model of each row in view order; each must be player-scanned, and
				// the starter system must be among them.
				rows.add(((ClusterSystemsView) table.getModel()).getSystem(table.convertRowIndexToModel(row)));
			}
			return rows;
		});
		assertTrue(scanned.contains(game.system));
		for (SolarModel sm : scanned) {
			assertTrue(sm.isPlayerScanned());
		}
		onEdt(() -> {
			// Reset the filter to its first entry and hide the frame for the tests that follow.
			all(info, JComboBox.class).get(2).setSelectedIndex(0);
			info.setVisible(false);
			return null;
		});
	}

	/** Game > Settings changes pace and AI economy on Ok, nothing on Cancel. */
	@Test(timeout = 120000)
	public void settingsDialogChangesPaceAndAIEconomy() throws Exception {
		// the storyline's neutral zone dissolution (storyline AI variable 4) is still to come
		final Long dissolution = game.context.getStoryline().getAIIntegerValue(4);
		// Queued without waiting; the test thread then polls for the dialog instead of running the
		// click itself.
		EventQueue.invokeLater(() -> menuItem(frame, "Game", "Settings...").doClick());
		SettingsDialog dialog = waitFor(() -> TestGame.find(SettingsDialog.class));
		final SettingsDialog first = dialog;
		onEdt(() -> {
			// Slider 0 is pace and slider 1 is AI economy. Per the assertions that follow, 35
			// gives build rate 3.5 and 150 gives AI support factor 1.5.
			final List<JSlider> sliders = all(first, JSlider.class);
			sliders.get(0).setValue(35);
			sliders.get(1).setValue(150);
			button(first, "Ok").doClick();
			return null;
		});
		// Wait for the new build rate to show, then check the AI factor.
		waitFor(() -> game.context.getSettingsManager().getBuildRate() == 3.5 ? Boolean.TRUE : null);
		assertEquals(1.5, game.context.getSettingsManager().getAISupportFactor(), 1e-9);
		// a faster pace brings the storyline's pending events forward
		assertNotNull(dissolution);
		// Only a date still in the future must move earlier; one that has already passed is not
		// checked.
		if (dissolution > game.context.getClock().getTimeInMillans()) {
			assertTrue(game.context.getStoryline().getAIIntegerValue(4) < dissolution);
		}

		EventQueue.invokeLater(() -> menuItem(frame, "Game", "Settings...").doClick());
		dialog = waitFor(() -> TestGame.find(SettingsDialog.class));
		final SettingsDialog second = dialog;
		onEdt(() -> {
			final List<JSlider> sliders = all(second, JSlider.class);
			// The reopened dialog must show the accepted values. The change to 80 is then
			// cancelled, so the rate stays 3.5.
			assertEquals(35, sliders.get(0).getValue());
			assertEquals(150, sliders.get(1).getValue());
			sliders.get(0).setValue(80);
			button(second, "Cancel").doClick();
			return null;
		});
		waitFor(() -> TestGame.find(SettingsDialog.class) == null ? Boolean.TRUE : null);
		assertEquals(3.5, game.context.getSettingsManager().getBuildRate(), 1e-9);
	}

	/** Closing Settings with the window's close button changes nothing, as Cancel does. */
	@Test(timeout = 120000)
	public void settingsDialogClosedByWindowChangesNothing() throws Exception {
		// Baseline rate, whatever earlier tests left behind.
		final double rate = game.context.getSettingsManager().getBuildRate();
		EventQueue.invokeLater(() -> menuItem(frame, "Game", "Settings...").doClick());
		final SettingsDialog dialog = waitFor(() -> TestGame.find(SettingsDialog.class));
		onEdt(() -> {
			final JSlider pace = all(dialog, JSlider.class).get(0);
			// Choose a value that surely differs from the current one: 10 if the slider is at 80,
			// otherwise 80.
			pace.setValue(pace.getValue() == 80 ? 10 : 80);
			// Close the dialog as the title bar's close button would, with a WINDOW_CLOSING event.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor(() -> TestGame.find(SettingsDialog.class) == null ? Boolean.TRUE : null);
		assertEquals(rate, onEdt(() -> game.context.getSettingsManager().getBuildRate()), 1e-9);
	}

	/** Audio > Master Gain sets the master gain of the game sounds. */
	@Test(timeout = 120000)
	public void masterGainDialogSetsGain() throws Exception {
		onEdt(() -> {
			menuItem(frame, "Audio", "Master Gain...").doClick();
			return null;
		});
		final MasterGainDialog dialog = waitFor(() -> TestGame.find(MasterGainDialog.class));
		onEdt(() -> {
			// Slider value 50 gives master gain 0.5, on the audio manager and on each clip it
			// holds.
			first(dialog, JSlider.class).setValue(50);
			return null;
		});
		assertEquals(0.5f, game.context.getAudioManager().getMasterGain(), 1e-6f);
		for (DiasporaAudioClip clip : game.context.getAudioManager().getClips()) {
			assertEquals(0.5f, clip.getMasterGain(), 1e-6f);
		}
		onEdt(() -> {
			// Restore 100, which is gain 1.0, before hiding the dialog.
			first(dialog, JSlider.class).setValue(100);
			dialog.setVisible(false);
			return null;
		});
		assertEquals(1.0f, game.context.getAudioManager().getMasterGain(), 1e-6f);
	}

	/** Wizard Mode adds the wizard tools; the purge tool clears a system of foreign fleets. */
	@Test(timeout = 120000)
	public void wizardModeAndPurgeOfForeignFleets() throws Exception {
		// Wizard mode spans both frames. Both titles gain (WIZARD), the cluster window gets the
		// purge tool, and the system window gets an Add Fleet tool and a checked Wizard Mode item.
		final GameSolarFrame solarFrame = (GameSolarFrame) game.context.getFrameManager().getSolarFrame();
		onEdt(() -> {
			menuItem(frame, "Wizard", "Wizard Mode").doClick();
			return null;
		});
		assertTrue(game.context.isWizardMode());
		waitFor(() -> "Cluster (WIZARD)".equals(frame.getTitle()) && "System (WIZARD)".equals(solarFrame.getTitle()) ? Boolean.TRUE : null);
		assertNotNull(onEdt(() -> button(frame, "Purge foreign fleets")));
		assertNotNull(onEdt(() -> button(solarFrame, "Add Fleet")));
		assertTrue(onEdt(() -> menuItem(solarFrame, "Wizard", "Wizard Mode").isSelected()));

		// The first system other than the starter one that holds a non-player fleet; the test
		// needs such a system to exist.
		final SolarModel target = onEdt(() -> {
			for (SolarModel sm : frame.getGalacticModel().getSystems()) {
				if (sm != game.system && foreignFleets(sm).size() > 0) {
					return sm;
				}
			}
			return null;
		});
		assertNotNull("a system with foreign fleets", target);
		// Keep the fleets found before the purge, so they can be checked afterwards.
		final List<Fleet> foreign = onEdt(() -> foreignFleets(target));
		onEdt(() -> {
			// Arm the purge tool and frame the target; the purge is then chosen from the system's
			// entry in the centre-click menu.
			button(frame, "Purge foreign fleets").doClick();
			return frameOn(target.getVolume());
		});
		onEdt(() -> clickCentre());
		final JPopupMenu popup = waitFor(() -> popup());
		onEdt(() -> {
			// the purge is offered on the system's menu
			final JMenu systemMenu = (JMenu) menuElement(popup, target.getVolume().getGalacticPickName());
			((JMenuItem) menuElement(systemMenu.getPopupMenu(), "Purge foreign fleets")).doClick();
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		// Each foreign fleet must be destroyed and gone from the system, while the player's fleets
		// in the starter system remain.
		for (Fleet f : foreign) {
			assertTrue(f.isDestroyed());
			assertFalse(target.getFleets().contains(f));
		}
		assertFalse(game.system.getPlayerFleets().isEmpty());

		onEdt(() -> {
			// Toggle wizard mode off; the titles and tools must return to normal.
			menuItem(frame, "Wizard", "Wizard Mode").doClick();
			return null;
		});
		assertFalse(game.context.isWizardMode());
		waitFor(() -> "Cluster".equals(frame.getTitle()) && button(frame, "Purge foreign fleets") == null ? Boolean.TRUE : null);
		assertNull(onEdt(() -> button(solarFrame, "Add Fleet")));
	}

	/** View system on a selected system shows it in the System window. */
	@Test(timeout = 120000)
	public void viewSystemOpensItsMap() throws Exception {
		// A system without fleets, selected through a click near the centre.
		final SolarModel lone = onEdt(() -> loneSystem());
		onEdt(() -> frameOn(lone.getVolume()));
		onEdt(() -> selectCentre(lone.getVolume()));
		onEdt(() -> {
			button(sideToolbar(), "view system").doClick();
			return null;
		});
		final GameSolarFrame solarFrame = (GameSolarFrame) game.context.getFrameManager().getSolarFrame();
		// The System window must be showing, the system must be watched, and a label must carry
		// its name.
		waitFor(() -> solarFrame.isShowing() && lone.isWatched() && label(solarFrame, lone.getName()) ? Boolean.TRUE : null);
		// Watching the new system leaves the starter system unwatched.
		assertFalse(game.system.isWatched());
	}

	// ----- helpers -----

	private static List<Fleet> foreignFleets(SolarModel sm) {
		// Fleets of sm whose faction is not the player's, in the system's fleet order.
		final List<Fleet> result = new ArrayList<>();
		for (Fleet f : sm.getFleets()) {
			if (!f.getFaction().isPlayerFaction()) {
				result.add(f);
			}
		}
		return result;
	}

	/** A system of the cluster other than the starter one, with no fleets and far from others. */
	private static SolarModel loneSystem() {
		// Returns the first match in the galactic model's order; only fleets and player monitoring
		// are checked.
		for (SolarModel sm : frame.getGalacticModel().getSystems()) {
			if (sm != game.system && sm.getFleets().isEmpty() && !sm.getVolume().isPlayerMonitored()) {
				return sm;
			}
		}
		throw new AssertionError("no system without fleets");
	}

	/** Centres the map on the volume, at the default zoom. */
	private static Object frameOn(Volume volume) {
		// setViewpoint takes x, y and zoom; the method returns null only so that it fits a
		// value-returning onEdt lambda, as do selectCentre and clickCentre.
		canvas.setViewpoint(volume.getGalacticX(), volume.getGalacticY(), 0.015625);
		return null;
	}

	/** Clicks the middle of the map; when a menu offers several objects, chooses the volume. */
	private static Object selectCentre(Volume volume) {
		// With no popup, the click has already selected; otherwise pick the volume's entry and
		// close the menu.
		clickCentre();
		final JPopupMenu popup = popup();
		if (popup != null) {
			((JMenuItem) menuElement(popup, volume.getGalacticPickName())).doClick();
			MenuSelectionManager.defaultManager().clearSelectedPath();
		}
		return null;
	}

	private static Object clickCentre() {
		// A left-button press only, with no release or click event, two pixels right of and above
		// the middle.
		mouse(MouseEvent.MOUSE_PRESSED, canvas.getWidth() / 2 + 2, canvas.getHeight() / 2 - 2, MouseEvent.BUTTON1, 0);
		return null;
	}

	private static void key(int code) {
		// A KEY_PRESSED event with no character, dispatched straight to the canvas without needing
		// focus.
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private static void mouse(int id, int x, int y, int button, int modifiers) {
		// Click count 1 and no popup trigger; the modifiers carry held-button masks for drags.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
	}

	private static int countPixels(int rgb) {
		// Renders the canvas, after a foreground redraw, into an off-screen ARGB image of its own
		// size. It then counts the pixels whose RGB matches, ignoring alpha through the 0xffffff
		// mask.
		final BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		canvas.redrawForeground();
		final Graphics2D g = image.createGraphics();
		canvas.paint(g);
		g.dispose();
		int count = 0;
		for (int x = 0; x < image.getWidth(); ++x) {
			for (int y = 0; y < image.getHeight(); ++y) {
				if ((image.getRGB(x, y) & 0xffffff) == (rgb & 0xffffff)) {
					++count;
				}
			}
		}
		return count;
	}

	private static JToolBar sideToolbar() {
		for (JToolBar bar : all(frame, JToolBar.class)) {
			// The side toolbar is the first vertical toolbar found; the test fails if there is
			// none.
			if (bar.getOrientation() == SwingConstants.VERTICAL) {
				return bar;
			}
		}
		throw new AssertionError("no side toolbar");
	}

	private static List<String> tooltips(Container container) {
		final List<String> result = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton) {
				// Tooltips of the buttons that are direct children, in component order.
				result.add(((AbstractButton) c).getToolTipText());
			}
		}
		return result;
	}

	private static JPopupMenu popup() {
		final MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// When a popup is open, the selected path starts with it; an empty path, or one starting
		// with a menu bar, gives null.
		return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
	}

	private static MenuElement menuElement(JPopupMenu menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			// Direct sub-elements only, matched by exact text; returns null if none match.
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
				return e;
			}
		}
		return null;
	}

	private static JMenuItem menuItem(JFrame f, String menu, String item) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); ++i) {
			final JMenu m = f.getJMenuBar().getMenu(i);
			if (menu.equals(m.getText())) {
				for (int j = 0; j < m.getItemCount(); ++j) {
					// getItem returns null for entries that are not menu items, such as
					// separators, so those are skipped.
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
						return m.getItem(j);
					}
				}
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	private static InfoFrame infoFrame(String title) {
		for (Window w : Window.getWindows()) {
			// Only showing InfoFrames count, so a hidden frame with the same title is not found.
			if (w instanceof InfoFrame && w.isShowing() && title.equals(((InfoFrame) w).getTitle())) {
				return (InfoFrame) w;
			}
		}
		return null;
	}

	private static boolean label(Container container, String text) {
		for (JLabel l : all(container, JLabel.class)) {
			// Exact text match on any JLabel at any depth.
			if (text.equals(l.getText())) {
				return true;
			}
		}
		return false;
	}

	static <T> T first(Container container, Class<T> type) {
		// The first match in depth-first pre-order, or null.
		final List<T> found = all(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Container container, Class<T> type) {
		final List<T> result = new ArrayList<>();
		// Pre-order: a matching component comes before its own descendants, and the search still
		// continues inside it.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				result.add(type.cast(c));
			}
			if (c instanceof Container) {
				result.addAll(all((Container) c, type));
			}
		}
		return result;
	}

}
