/*
 * Drives the System window of a started game with synthetic Swing events and checks what the view
 * and the game model show in return. A class-level setup fetches the solar frame and its canvas
 * once the starter system is watched, and an @After step puts the window back to the starter
 * system with no menu, pending tool or wizard mode. Tests cover panning and zoom, the history of
 * viewed systems, selection by clicking the map centre, the information tool, and the wizard's
 * fleet tools. Helpers dispatch key and mouse events straight to the canvas, read the open popup
 * from MenuSelectionManager, and search component trees recursively.
 */
package diaspora.solar;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.CreateFleetWizard;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the star-system ("System") window of a running game: map view, history of viewed
 * systems, selection, system information and the wizard tools.
 */
public class SystemWindowTest {
	/**
	 * One game started for the whole class; game.system is the starter system that each test
	 * returns to.
	 */
	private static TestGame game;
	/**
	 * The solar frame from the frame manager, cast to GameSolarFrame for its watch and history
	 * tools.
	 */
	private static GameSolarFrame frame;
	/**
	 * The first SolarCanvas in the frame, which receives every synthetic key and mouse event.
	 */
	private static SolarCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		// The frame manager's solar frame must be a GameSolarFrame here, or the cast fails the
		// setup.
		frame = (GameSolarFrame) game.context.getFrameManager().getSolarFrame();
		canvas = onEdt(() -> all(frame, SolarCanvas.class).get(0));
		// Waits for a non-zero width because later clicks aim at width / 2 and height / 2, which
		// would miss on a canvas not yet laid out.
		waitFor(() -> canvas.isShowing() && canvas.getWidth() > 0 && game.system.isWatched() ? Boolean.TRUE : null);
	}

	/** Each test leaves the starter system shown, wizard mode off and no menu or order open. */
	@After
	public void showStarterSystem() throws Exception {
		onEdt(() -> {
			// Clearing the selected path closes any popup a test left open, so popup() starts out
			// null.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// Clearing the action callback cancels a wizard tool still waiting for a map click.
			canvas.setActionParameterCallback(null);
			game.context.getWizardState().setEnabled(false);
			frame.setSolarModel(game.system);
			// The history test hides the window by closing every system, so the reset makes it
			// visible again.
			frame.setVisible(true);
			return null;
		});
	}

	/** Arrow keys and a right drag pan, [ ] and the wheel zoom, the centre tool centres. */
	@Test(timeout = 120000)
	public void panZoomAndCentreTheMap() throws Exception {
		onEdt(() -> {
			// Centring puts the view origin at exactly 0, which makes the first arrow step
			// measurable from zero.
			button(frame, "centre").doClick();
			return null;
		});
		assertEquals(0.0, canvas.getViewOrigin().getX(), 0.0);
		// One right-arrow press from x 0 gives the pan step at this zoom; the steps below are
		// compared against it.
		final double step = onEdt(() -> {
			key(KeyEvent.VK_RIGHT);
			return canvas.getViewOrigin().getX();
		});
		assertTrue(step > 0.0);
		// The down arrow moves y by the same step as the right arrow moves x.
		onEdt(() -> {
			key(KeyEvent.VK_DOWN);
			return null;
		});
		assertEquals(step, canvas.getViewOrigin().getY(), 1e-6);
		// a right drag of 50 pixels to the left moves the view back to the right by one step
		onEdt(() -> {
			// Only the drag event carries BUTTON3_DOWN_MASK; press and release name the button
			// instead.
			mouse(MouseEvent.MOUSE_PRESSED, 300, 200, MouseEvent.BUTTON3, 0);
			mouse(MouseEvent.MOUSE_DRAGGED, 250, 200, MouseEvent.NOBUTTON, MouseEvent.BUTTON3_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, 250, 200, MouseEvent.BUTTON3, 0);
			return null;
		});
		assertEquals(2 * step, canvas.getViewOrigin().getX(), 1e-6);

		// zoomed in once, the same key moves the view half as far; the wheel zooms back out
		final double zoomedStep = onEdt(() -> {
			// The close bracket zooms in, so a following right arrow moves the view half as far:
			// step / 2.
			key(KeyEvent.VK_CLOSE_BRACKET);
			final double x = canvas.getViewOrigin().getX();
			key(KeyEvent.VK_RIGHT);
			return canvas.getViewOrigin().getX() - x;
		});
		assertEquals(step / 2, zoomedStep, 1e-6);
		final double wheelStep = onEdt(() -> {
			// One unit of wheel rotation undoes the bracket zoom, so the next right-arrow move is
			// the full step again.
			canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10,
					0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			final double x = canvas.getViewOrigin().getX();
			key(KeyEvent.VK_RIGHT);
			return canvas.getViewOrigin().getX() - x;
		});
		assertEquals(step, wheelStep, 1e-6);
		onEdt(() -> {
			// The open bracket zooms out from that level, so the left arrow moves the view by -2 *
			// step.
			key(KeyEvent.VK_OPEN_BRACKET);
			final double x = canvas.getViewOrigin().getX();
			key(KeyEvent.VK_LEFT);
			assertEquals(-2 * step, canvas.getViewOrigin().getX() - x, 1e-6);
			return null;
		});

		onEdt(() -> {
			// Centring resets both axes, whatever the pan and zoom before it.
			button(frame, "centre").doClick();
			return null;
		});
		assertEquals(0.0, canvas.getViewOrigin().getX(), 0.0);
		assertEquals(0.0, canvas.getViewOrigin().getY(), 0.0);

		// the view follows a watched fleet as game time passes
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		onEdt(() -> {
			// Watching the fleet makes the view follow it; the redraw applies the new origin.
			frame.watch(fleet);
			canvas.redrawAll();
			return null;
		});
		final Point2D.Double at = new Point2D.Double();
		onEdt(() -> {
			// Maps the fleet's local origin through its transform at the current game time to get
			// its galactic point.
			fleet.getPositionalTransform(game.context.getClock().getTimeInMillans()).transform(new Point2D.Double(), at);
			return null;
		});
		// The tolerance of 1% of the coordinate plus 1000 leaves room for the fleet moving between
		// the redraw and this reading.
		assertEquals(at.x, canvas.getViewOrigin().getX(), Math.abs(at.x) * 0.01 + 1000);
		assertEquals(at.y, canvas.getViewOrigin().getY(), Math.abs(at.y) * 0.01 + 1000);
	}

	/** Previous / next system, rename, close. */
	@Test(timeout = 120000)
	public void historyMovesRenamesAndCloses() throws Exception {
		// An unscanned system without foreign fleets.
		final SolarModel other = onEdt(() -> otherSystem(false));
		onEdt(() -> {
			frame.setSolarModel(other);
			return null;
		});
		// Once a second system is shown, Previous becomes enabled; Next stays disabled because
		// this system is the end of the history.
		waitFor(() -> other.isWatched() && label(other.getName()) && button(frame, "Previous system").isEnabled() ? Boolean.TRUE : null);
		assertFalse(button(frame, "Next system").isEnabled());

		onEdt(() -> {
			button(frame, "Previous system").doClick();
			return null;
		});
		waitFor(() -> game.system.isWatched() && label(game.system.getName()) && button(frame, "Next system").isEnabled() ? Boolean.TRUE
				: null);
		// Only the shown system counts as watched, so going back stops watching the other system.
		assertFalse(other.isWatched());
		onEdt(() -> {
			button(frame, "Next system").doClick();
			return null;
		});
		waitFor(() -> other.isWatched() && label(other.getName()) ? Boolean.TRUE : null);

		// rename the shown system
		EventQueue.invokeLater(() -> button(frame, "Edit name").doClick());
		final JDialog input = waitFor(() -> find(JDialog.class));
		onEdt(() -> {
			// The padded input checks that the name is stored trimmed.
			all(input, JTextField.class).get(0).setText("  Haven  ");
			button(input, "OK").doClick();
			return null;
		});
		waitFor(() -> "Haven".equals(other.getName()) && label("Haven") ? Boolean.TRUE : null);

		// a blank name is refused
		EventQueue.invokeLater(() -> button(frame, "Edit name").doClick());
		final JDialog blank = waitFor(() -> find(JDialog.class));
		onEdt(() -> {
			all(blank, JTextField.class).get(0).setText("   ");
			button(blank, "OK").doClick();
			return null;
		});
		// A name of only spaces closes the dialog but leaves the old name unchanged.
		waitFor(() -> find(JDialog.class) == null ? Boolean.TRUE : null);
		assertEquals("Haven", other.getName());

		// close drops the shown system and shows the one before
		onEdt(() -> {
			// Close removes the shown system, the renamed one, so the starter becomes the last
			// entry and Next is disabled.
			button(frame, "Close").doClick();
			return null;
		});
		waitFor(() -> game.system.isWatched() && label(game.system.getName()) && !button(frame, "Next system").isEnabled() ? Boolean.TRUE
				: null);
		// closing every system of the history hides the window
		onEdt(() -> {
			// A hundred clicks clear whatever history is left; the window must then hide. The
			// @After step shows it again.
			for (int i = 0; i < 100; ++i) {
				button(frame, "Close").doClick();
			}
			return null;
		});
		waitFor(() -> frame.isShowing() ? null : Boolean.TRUE);
	}

	/**
	 * Showing a system while back in the history drops the systems ahead; showing an earlier
	 * system again moves it to the end.
	 */
	@Test(timeout = 120000)
	public void historyDropsForwardSystemsAndMovesRevisitedOne() throws Exception {
		final List<SolarModel> others = onEdt(() -> {
			// The galaxy's systems minus the starter; the first three become b, c and d.
			final List<SolarModel> list = new ArrayList<>(game.context.getFrameManager().getGalaxyFrame().getGalacticModel().getSystems());
			list.remove(game.system);
			return list.subList(0, 3);
		});
		final SolarModel b = others.get(0);
		final SolarModel c = others.get(1);
		final SolarModel d = others.get(2);
		// The history becomes [.., starter, b, c], with c shown.
		onEdt(() -> {
			frame.setSolarModel(b);
			frame.setSolarModel(c);
			return null;
		});
		waitFor(() -> shows(c) && button(frame, "Previous system").isEnabled() ? Boolean.TRUE : null);
		// Two steps back leave the starter shown, with b and c ahead of it.
		onEdt(() -> {
			button(frame, "Previous system").doClick();
			button(frame, "Previous system").doClick();
			return null;
		});
		waitFor(() -> shows(game.system) && button(frame, "Next system").isEnabled() ? Boolean.TRUE : null);
		onEdt(() -> {
			// Showing d from there drops b and c, so d is at the end and Next is disabled.
			frame.setSolarModel(d);
			return null;
		});
		waitFor(() -> shows(d) && !button(frame, "Next system").isEnabled() ? Boolean.TRUE : null);
		onEdt(() -> {
			button(frame, "Previous system").doClick();
			return null;
		});
		waitFor(() -> shows(game.system) ? Boolean.TRUE : null);

		// [.., starter, d]: showing the starter again puts it after d
		onEdt(() -> {
			// From [.., starter, d], Next shows d, and showing the starter again should give [..,
			// d, starter].
			button(frame, "Next system").doClick();
			return null;
		});
		waitFor(() -> shows(d) ? Boolean.TRUE : null);
		onEdt(() -> {
			frame.setSolarModel(game.system);
			return null;
		});
		waitFor(() -> shows(game.system) && !button(frame, "Next system").isEnabled() ? Boolean.TRUE : null);
		onEdt(() -> {
			// Previous after the move reaches d, which proves the starter was moved to the end and
			// not just revisited in place.
			button(frame, "Previous system").doClick();
			return null;
		});
		waitFor(() -> shows(d) ? Boolean.TRUE : null);
	}

	/** A deep space volume can be shown but not renamed; a system can. */
	@Test(timeout = 120000)
	public void deepSpaceCannotBeRenamed() throws Exception {
		// A deep-space volume at a point offset from the starter system on both axes, taken from
		// the galactic model.
		final SolarModel deepSpace = onEdt(() -> game.context.getFrameManager().getGalaxyFrame().getGalacticModel()
				.getDeepSpace(new DeepSpaceKey(game.system.getX() + 30000.0, game.system.getY() + 30000.0))
				.getSolarModel());
		onEdt(() -> {
			frame.setSolarModel(deepSpace);
			canvas.redrawAll();
			return null;
		});
		// A deep-space volume can be shown, but Edit name stays disabled for it.
		waitFor(() -> shows(deepSpace) && !button(frame, "Edit name").isEnabled() ? Boolean.TRUE : null);
		onEdt(() -> {
			// Back on the starter system, Edit name is enabled again.
			button(frame, "Previous system").doClick();
			return null;
		});
		waitFor(() -> shows(game.system) && button(frame, "Edit name").isEnabled() ? Boolean.TRUE : null);
	}

	private static boolean shows(SolarModel model) {
		// A model counts as shown when it is watched and its name appears in one of the frame's
		// labels.
		return model.isWatched() && label(model.getName());
	}

	/** A click on the star or on a fleet selects it and shows its actions. */
	@Test(timeout = 120000)
	public void clickSelectsObjectAndShowsItsActions() throws Exception {
		// The star is wrapped so the lambdas below can read it through a final holder.
		final SolarObjectRef star = new SolarObjectRef(game.system.getPrimaryStar());
		onEdt(() -> {
			frame.setSolarModel(game.system);
			return null;
		});
		// With the starter shown, the test clicks the centre and picks the star by name if a popup
		// offers several objects.
		onEdt(() -> clickCentreAndChoose(star.object.getName()));
		// The side toolbar's tooltips must equal the star's action short descriptions, in the same
		// order.
		assertEquals(descriptions(((Commandable) star.object).getSolarActions()), onEdt(() -> tooltips(sideToolbar())));

		// a click on nothing clears the selection
		onEdt(() -> {
			// A press 3 pixels inside the bottom-left corner aims at empty space.
			mouse(MouseEvent.MOUSE_PRESSED, 3, canvas.getHeight() - 3, MouseEvent.BUTTON1, 0);
			return null;
		});
		// The empty-toolbar check applies only when the corner press opened no popup.
		if (onEdt(() -> popup()) == null) {
			assertEquals(0, (int) onEdt(() -> sideToolbar().getComponentCount()));
		}

		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		onEdt(() -> {
			// Watching the fleet centres the view on it, and clearing the selection first means
			// the click has to select the fleet itself.
			frame.watch(fleet);
			canvas.select(null);
			return clickCentreAndChoose(fleet.getName());
		});
		assertEquals(descriptions(fleet.getSolarActions()), onEdt(() -> tooltips(sideToolbar())));

		// every planet of the system
		for (SolarObject o : game.system.getSystemObjects()) {
			// Each planet is watched in turn and clicked at the centre; the assertion message
			// names the planet.
			if (o instanceof Planet) {
				onEdt(() -> {
					frame.watch(o);
					canvas.select(null);
					return clickCentreAndChoose(o.getName());
				});
				assertEquals(o.getName(), descriptions(o.getSolarActions()), onEdt(() -> tooltips(sideToolbar())));
			}
		}
	}

	/** The show system information tool opens the System Info frame on the shown system. */
	@Test(timeout = 120000)
	public void systemInformationOpensInfoFrame() throws Exception {
		onEdt(() -> {
			button(frame, "show system information").doClick();
			return null;
		});
		final HistoryInfoFrame info = game.context.getFrameManager().getSystemInfoFrame();
		// Polls until the frame is showing and all five tabs exist; returning null before then
		// keeps the wait going.
		final List<String> tabs = waitFor(() -> {
			if (!info.isShowing()) {
				return null;
			}
			final JTabbedPane tabbed = all(info, JTabbedPane.class).get(0);
			final List<String> names = new ArrayList<>();
			for (int i = 0; i < tabbed.getTabCount(); ++i) {
				names.add(tabbed.getTabComponentAt(i).getName());
			}
			return names.size() == 5 ? names : null;
		});
		assertEquals(Arrays.asList("System", "Resources", "Fleets", "Sovereignty", "Variables"), tabs);
		onEdt(() -> {
			// The info frame is hidden so it does not stay open into later tests that look for
			// dialogs or windows.
			info.setVisible(false);
			return null;
		});
	}

	/** The wizard's Visit System marks the shown system scanned. */
	@Test(timeout = 120000)
	public void wizardVisitSystemMarksItScanned() throws Exception {
		final SolarModel other = onEdt(() -> otherSystem(false));
		// The chosen system must start out unscanned, so the later assertion shows an effect of
		// the tool.
		assertFalse(other.getVolume().isPlayerScanned());
		wizard();
		onEdt(() -> {
			frame.setSolarModel(other);
			// Visit System acts on the system just shown, and the scanned flag is checked right
			// after the click without waiting.
			button(frame, "Visit System").doClick();
			return null;
		});
		assertTrue(other.getVolume().isPlayerScanned());
	}

	/** The wizard's Add Fleet creates a seeded, supplied player fleet at the clicked point; Cancel adds none. */
	@Test(timeout = 120000)
	public void wizardAddFleetCreatesFleet() throws Exception {
		wizard();
		// A snapshot of the system's fleets lets the new fleet be found as the one not in the set.
		final Set<Fleet> before = new HashSet<>(game.system.getFleets());
		onEdt(() -> {
			// The view is centred so the press at the canvas middle falls on a known point of the
			// system.
			canvas.centreView();
			button(frame, "Add Fleet").doClick();
			mouse(MouseEvent.MOUSE_PRESSED, canvas.getWidth() / 2, canvas.getHeight() / 2, MouseEvent.BUTTON1, 0);
			return null;
		});
		final JPopupMenu popup = waitFor(() -> popup());
		final JMenuItem addPlayer = onEdt(() -> (JMenuItem) menuElement(popup, "Add Player Fleet..."));
		// The fleet wizard is opened by a queued click so the test can work it from outside.
		EventQueue.invokeLater(() -> addPlayer.doClick());
		final CreateFleetWizard wizard = waitFor(() -> find(CreateFleetWizard.class));
		onEdt(() -> {
			all(wizard, JTextField.class).get(0).setText("Wizard Fleet");
			// Writes 2 into row 0, column 2 of the wizard's table model; the test expects that to
			// give a fleet of two members.
			all(wizard, JTable.class).get(0).getModel().setValueAt(2, 0, 2);
			button(wizard, "Ok").doClick();
			return null;
		});
		final Fleet added = waitFor(() -> {
			for (Fleet f : game.system.getFleets()) {
				if (!before.contains(f)) {
					return f;
				}
			}
			return null;
		});
		assertEquals("Wizard Fleet", added.getName());
		assertTrue(added.getFaction().isPlayerFaction());
		assertEquals(2, added.getConstituents().size());
		// The fleet takes its designation from its first member.
		assertEquals(added.getConstituents().iterator().next().getDesignation(), added.getDesignation());
		// Replenishments and spares are expected to equal total accommodation and total
		// maintenance times 600.
		assertEquals(added.getTotalAccommodation() * 600L, added.getReplenishments());
		assertEquals(added.getTotalMaintenance() * 600L, added.getSpares());
		// A fleet with any accommodation must start with inhabitants.
		assertTrue(added.getTotalAccommodation() == 0 || added.getTotalInhabitants() > 0);
		// No pause whose state text mentions Adding may remain after the wizard closes.
		assertTrue(game.context.getClock().getPausedState() == null || !game.context.getClock().getPausedState().contains("Adding"));

		// a cancelled wizard adds no fleet
		final Set<Fleet> now = new HashSet<>(game.system.getFleets());
		onEdt(() -> {
			button(frame, "Add Fleet").doClick();
			mouse(MouseEvent.MOUSE_PRESSED, canvas.getWidth() / 2, canvas.getHeight() / 2, MouseEvent.BUTTON1, 0);
			return null;
		});
		final JPopupMenu again = waitFor(() -> popup());
		final JMenuItem addAgain = onEdt(() -> (JMenuItem) menuElement(again, "Add Player Fleet..."));
		EventQueue.invokeLater(() -> addAgain.doClick());
		final CreateFleetWizard cancelled = waitFor(() -> find(CreateFleetWizard.class));
		onEdt(() -> {
			button(cancelled, "Cancel").doClick();
			return null;
		});
		waitFor(() -> find(CreateFleetWizard.class) == null ? Boolean.TRUE : null);
		// Cancelling leaves the system's fleet set exactly as it was.
		assertEquals(now, new HashSet<>(game.system.getFleets()));
	}

	/** In a new game Add Fleet offers a fleet of every faction, the AI factions included. */
	@Test(timeout = 120000)
	public void wizardAddFleetOffersEveryFaction() throws Exception {
		wizard();
		onEdt(() -> {
			button(frame, "Add Fleet").doClick();
			mouse(MouseEvent.MOUSE_PRESSED, canvas.getWidth() / 2, canvas.getHeight() / 2, MouseEvent.BUTTON1, 0);
			return null;
		});
		final JPopupMenu popup = waitFor(() -> popup());
		final List<String> items = onEdt(() -> itemTexts(popup));
		for (Faction f : onEdt(() -> new ArrayList<>(game.context.getFactionManager().getFactions()))) {
			// The player faction appears as Add Player Fleet...; every other faction appears as
			// Add <name> Fleet....
			assertTrue(items.toString(), items.contains(f.isPlayerFaction() ? "Add Player Fleet..." : "Add " + f.getName() + " Fleet..."));
		}
	}

	/** The wizard's Remove Fleet destroys the clicked fleet. */
	@Test(timeout = 120000)
	public void wizardRemoveFleetDestroysIt() throws Exception {
		wizard();
		// a foreign fleet of its own, not a base linked to a planet
		final Fleet target = onEdt(() -> {
			for (SolarModel sm : game.context.getFrameManager().getGalaxyFrame().getGalacticModel().getSystems()) {
				for (Fleet f : foreignFleets(sm)) {
					if (sm != game.system && sm.getSystemObjects().stream()
							.noneMatch(o -> o instanceof Planet && ((Planet) o).getLinkedFleet() == f)) {
						return f;
					}
				}
			}
			throw new AssertionError("no unlinked foreign fleet");
		});
		final SolarModel other = target.getSolarModel();
		onEdt(() -> {
			frame.watch(target);
			canvas.redrawAll();
			button(frame, "Remove Fleet").doClick();
			// Called with a null name, this only presses the centre; the popup that follows is
			// read below.
			return clickCentreAndChoose(null);
		});
		final JPopupMenu popup = waitFor(() -> popup());
		onEdt(() -> {
			// Each object under the point gets a submenu named after it, and Remove Fleet is
			// picked from the target's submenu.
			final JMenu menu = (JMenu) menuElement(popup, target.getName());
			((JMenuItem) menuElement(menu.getPopupMenu(), "Remove Fleet")).doClick();
			return null;
		});
		assertTrue(target.isDestroyed());
		// The destroyed fleet must also be gone from its system's fleet list.
		assertFalse(other.getFleets().contains(target));
	}

	/**
	 * On a planet, Remove Fleet is offered only while a fleet is linked to it, and destroys
	 * that fleet, not the planet.
	 */
	@Test(timeout = 120000)
	public void wizardRemoveFleetOnPlanetDestroysLinkedFleet() throws Exception {
		wizard();
		// Unlinked planets in systems other than the starter that hold at least one foreign fleet.
		final List<Planet> planets = onEdt(() -> {
			final List<Planet> list = new ArrayList<>();
			for (SolarModel sm : game.context.getFrameManager().getGalaxyFrame().getGalacticModel().getSystems()) {
				for (SolarObject o : sm.getSystemObjects()) {
					if (sm != game.system && !foreignFleets(sm).isEmpty() && o instanceof Planet && ((Planet) o).getLinkedFleet() == null) {
						list.add((Planet) o);
					}
				}
			}
			return list;
		});
		assertTrue(planets.size() > 0);
		final Planet planet = planets.get(0);
		// The first foreign fleet of the planet's system is the one linked to it later.
		final Fleet linked = onEdt(() -> foreignFleets(planet.getSolarModel()).get(0));

		// no linked fleet: the planet offers no Remove Fleet
		onEdt(() -> {
			frame.watch(planet);
			canvas.redrawAll();
			button(frame, "Remove Fleet").doClick();
			return clickCentreAndChoose(null);
		});
		final JPopupMenu without = waitFor(() -> popup());
		// Without a linked fleet, the planet gets no entry in the popup.
		assertFalse(onEdt(() -> itemTexts(without)).contains(planet.getName()));
		onEdt(() -> {
			// Closes the first popup, cancels the pending tool, links the fleet, then arms the
			// tool again for a new click.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			canvas.setActionParameterCallback(null);
			planet.setLinkedFleet(linked);
			button(frame, "Remove Fleet").doClick();
			return clickCentreAndChoose(null);
		});
		final JPopupMenu with = waitFor(() -> popup());
		onEdt(() -> {
			final JMenu menu = (JMenu) menuElement(with, planet.getName());
			((JMenuItem) menuElement(menu.getPopupMenu(), "Remove Fleet")).doClick();
			return null;
		});
		assertTrue(linked.isDestroyed());
		// Remove Fleet on a planet destroys the linked fleet while the planet stays.
		assertFalse(planet.isDestroyed());
	}

	/** The wizard's purge, once confirmed, destroys every foreign fleet of the shown system. */
	@Test(timeout = 120000)
	public void wizardPurgeDestroysForeignFleets() throws Exception {
		wizard();
		// An unscanned system that has foreign fleets.
		final SolarModel other = onEdt(() -> otherSystem(true));
		final List<Fleet> foreign = onEdt(() -> foreignFleets(other));
		onEdt(() -> {
			frame.setSolarModel(other);
			return null;
		});
		// Cancel keeps them
		EventQueue.invokeLater(() -> button(frame, "Purge foreign fleets").doClick());
		final JDialog cancel = waitFor(() -> find(JDialog.class));
		onEdt(() -> {
			button(cancel, "Cancel").doClick();
			return null;
		});
		waitFor(() -> find(JDialog.class) == null ? Boolean.TRUE : null);
		// Cancel leaves the first foreign fleet intact.
		assertFalse(foreign.get(0).isDestroyed());

		EventQueue.invokeLater(() -> button(frame, "Purge foreign fleets").doClick());
		final JDialog confirm = waitFor(() -> find(JDialog.class));
		onEdt(() -> {
			button(confirm, "OK").doClick();
			return null;
		});
		waitFor(() -> foreign.stream().allMatch(Fleet::isDestroyed) ? Boolean.TRUE : null);
		assertTrue(foreignFleets(other).stream().noneMatch(foreign::contains));
		// The purge touches only the shown system, so the player's fleets in the starter remain.
		assertFalse(game.system.getPlayerFleets().isEmpty());
	}

	/** The wizard's Heal fleet resupplies and repairs the clicked fleet. */
	@Test(timeout = 120000)
	public void wizardHealFleetRepairsAndResupplies() throws Exception {
		wizard();
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		final FleetMember member = fleet.getConstituents().iterator().next();
		onEdt(() -> {
			// One point of damage and empty supplies give Heal something to restore.
			member.receiveDamage(1);
			fleet.setReplenishments(0L);
			fleet.setSpares(0L);
			return null;
		});
		assertTrue(member.getDamage() > 0);
		onEdt(() -> {
			frame.watch(fleet);
			canvas.redrawAll();
			button(frame, "Heal fleet").doClick();
			return clickCentreAndChoose(null);
		});
		final JPopupMenu popup = waitFor(() -> popup());
		onEdt(() -> {
			final JMenu menu = (JMenu) menuElement(popup, fleet.getName());
			((JMenuItem) menuElement(menu.getPopupMenu(), "Heal Fleet")).doClick();
			return null;
		});
		// Heal clears all damage and sets supplies to the same totals times 600 that a new wizard
		// fleet receives.
		assertEquals(0L, member.getDamage());
		assertEquals(fleet.getTotalAccommodation() * 600L, fleet.getReplenishments());
		assertEquals(fleet.getTotalMaintenance() * 600L, fleet.getSpares());
	}

	// ----- helpers -----

	/** Holds a solar object for use in lambdas. */
	private static final class SolarObjectRef {
		/**
		 * Final and set once, so lambdas can read it.
		 */
		final SolarObject object;

		SolarObjectRef(SolarObject object) {
			this.object = object;
		}
	}

	private static void wizard() throws Exception {
		onEdt(() -> {
			// The assertion needs wizard mode on afterwards; the @After reset guarantees it is off
			// at the start of each test.
			menuItem("Wizard", "Wizard Mode").doClick();
			return null;
		});
		assertTrue(game.context.isWizardMode());
		// The wizard tools appear in the toolbar after the mode changes, so the test waits for Add
		// Fleet.
		waitFor(() -> button(frame, "Add Fleet") != null ? Boolean.TRUE : null);
	}

	private static SolarModel otherSystem(boolean withForeignFleets) {
		for (SolarModel sm : game.context.getFrameManager().getGalaxyFrame().getGalacticModel().getSystems()) {
			// Returns the first system, in galaxy order, that is not the starter, is unscanned,
			// and has foreign fleets exactly when the flag asks for them.
			if (sm != game.system && !sm.getVolume().isPlayerScanned() && withForeignFleets == !foreignFleets(sm).isEmpty()) {
				return sm;
			}
		}
		// Fails the test when no system fits the request.
		throw new AssertionError("no such system");
	}

	private static List<Fleet> foreignFleets(SolarModel sm) {
		final List<Fleet> result = new ArrayList<>();
		for (Fleet f : sm.getFleets()) {
			// Keeps fleets of any non-player faction, in the system's fleet order.
			if (!f.getFaction().isPlayerFaction()) {
				result.add(f);
			}
		}
		return result;
	}

	/**
	 * Clicks the middle of the map; when a menu offers several objects, picks the named one (no
	 * choice when the name is null).
	 */
	private static Object clickCentreAndChoose(String name) {
		// Presses the left button at the canvas middle; no release is sent.
		mouse(MouseEvent.MOUSE_PRESSED, canvas.getWidth() / 2, canvas.getHeight() / 2, MouseEvent.BUTTON1, 0);
		final JPopupMenu popup = popup();
		if (popup != null && name != null) {
			// Menu text is cut to 30 characters: a 35-character name shows as its first 27
			// characters plus "...", which is 30 in all.
			final String text = name.length() <= 30 ? name : name.substring(0, 27) + "...";
			((JMenuItem) menuElement(popup, text)).doClick();
			// Closes the popup after the choice so the next popup() call starts clean.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		}
		// Returns null so the call can be the value of an onEdt lambda.
		return null;
	}

	private static List<String> descriptions(ToolAction[] actions) {
		final List<String> result = new ArrayList<>();
		for (ToolAction a : actions) {
			// The short descriptions are compared with the side toolbar's tooltips, so their order
			// matters.
			result.add((String) a.getValue(Action.SHORT_DESCRIPTION));
		}
		return result;
	}

	private static void key(int code) {
		// Sends only KEY_PRESSED, with no typed or released event.
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private static void mouse(int id, int x, int y, int button, int modifiers) {
		// A single click count, and never a popup trigger.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
	}

	private static boolean label(String text) {
		for (JLabel l : all(frame, JLabel.class)) {
			if (text.equals(l.getText())) {
				return true;
			}
		}
		return false;
	}

	private static JToolBar sideToolbar() {
		for (JToolBar bar : all(frame, JToolBar.class)) {
			// The side toolbar is the first vertical toolbar in the frame's component walk.
			if (bar.getOrientation() == SwingConstants.VERTICAL) {
				return bar;
			}
		}
		throw new AssertionError("no side toolbar");
	}

	private static List<String> tooltips(Container container) {
		final List<String> result = new ArrayList<>();
		for (Component c : container.getComponents()) {
			// Reads only the container's direct children, not nested buttons.
			if (c instanceof AbstractButton) {
				result.add(((AbstractButton) c).getToolTipText());
			}
		}
		return result;
	}

	private static JPopupMenu popup() {
		final MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// The popup is the root of the current selection path, and only when that root is a
		// JPopupMenu; otherwise the result is null.
		return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
	}

	private static List<String> itemTexts(JPopupMenu menu) {
		final List<String> result = new ArrayList<>();
		for (MenuElement e : menu.getSubElements()) {
			// JMenu extends JMenuItem, so submenu names are listed too.
			if (e instanceof JMenuItem) {
				result.add(((JMenuItem) e).getText());
			}
		}
		return result;
	}

	private static MenuElement menuElement(JPopupMenu menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			// The first exact text match wins, and a submenu can be returned and cast to JMenu.
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
				return e;
			}
		}
		throw new AssertionError("no menu item " + text + " in " + itemTexts(menu));
	}

	private static JMenuItem menuItem(String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); ++i) {
			final JMenu m = frame.getJMenuBar().getMenu(i);
			if (menu.equals(m.getText())) {
				for (int j = 0; j < m.getItemCount(); ++j) {
					// JMenu.getItem returns null for entries that are not menu items, such as
					// separators, so those are skipped.
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
						return m.getItem(j);
					}
				}
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	/**
	 * Depth-first, with a parent before its children, and includes matches nested inside other
	 * matches.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		final List<T> result = new ArrayList<>();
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
