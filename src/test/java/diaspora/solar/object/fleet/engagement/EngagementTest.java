package diaspora.solar.object.fleet.engagement;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.faction.Faction;
import diaspora.solar.SolarCanvas;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.object.fleet.CreateFleetWizard;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Combat: the player's fleet intercepts a foreign fleet, confirms the act of war, fights
 * the engagement and takes the loot. The clock keeps its normal rate: the foreign fleets are made beside the main
 * fleet, which at a faster rate would have orbited far off before the order is given.
 */
public class EngagementTest {

	private static TestGame game;
	private static Fleet main;
	private static Faction player;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		main = onEdt(() -> game.system.getPlayerFleets().iterator().next());
		player = onEdt(() -> game.context.getFactionManager().getPlayerFaction());
	}

	@Test(timeout = 180000)
	public void interceptConfirmFightAndLoot() throws Exception {
		final Fleet enemy = addForeignFleet("Victim", f -> f.getGroup() == diaspora.faction.Group.Interior
				&& !f.isHostileTowards(player) && !player.isHostileTowards(f) && armoured(f) != null);
		final Faction faction = onEdt(enemy::getFaction);
		final List<FleetMember> ships = onEdt(() -> new ArrayList<>(enemy.getConstituents()));
		final int membersBefore = onEdt(() -> main.getConstituents().size());
		order(main, enemy, "Intercept");

		// Act of war confirmed, then the engagement dialog
		final JDialog confirm = waitFor(() -> dialog("Confirm engagement"));
		EventQueue.invokeLater(() -> button(confirm, "Ok").doClick());
		final JDialog engagement = fight();
		assertTrue(onEdt(() -> player.isHostileTowards(faction)));
		// the player's hits got through field and armour: no enemy hull is left whole
		for (FleetMember ship : ships) {
			assertTrue(ship.getName(), onEdt(() -> ship.getDamage() > 0));
		}

		// Capture what survived the roll, take the commodities
		final int captured = onEdt(() -> {
			final EngagementLootCapturePanel capture = component(engagement, EngagementLootCapturePanel.class);
			if (capture == null) {
				return 0;
			}
			final int rows = component(capture, JTable.class).getRowCount();
			button(capture, "Capture all").doClick();
			assertEquals(0, component(capture, JTable.class).getRowCount());
			button(capture, "Next >").doClick();
			return rows;
		});
		final long[] taken = onEdt(() -> {
			final EngagementLootCommodityPanel commodities = component(engagement, EngagementLootCommodityPanel.class);
			assertNotNull(commodities);
			long sum = 0;
			long room = 0;
			final JTable table = component(commodities, JTable.class);
			for (int row = 0; row < table.getRowCount(); ++row) {
				final diaspora.freight.FreightItem item = ((diaspora.freight.FreightStoreContentsView) table.getModel()).getItem(row);
				sum += item.getVolume();
				room += Math.min(item.getVolume(), main.getFreightStore().getAvailableCapacity(item.getType()));
			}
			final long before = main.getFreightStore().getLoad();
			button(commodities, "Take all").doClick();
			final long after = main.getFreightStore().getLoad();
			button(commodities, "Done").doClick();
			return new long[] { sum, after - before, room };
		});
		waitFor(() -> dialog("Engagement") == null ? Boolean.TRUE : null);
		waitFor(() -> enemy.isDestroyed() ? Boolean.TRUE : null);
		assertEquals(membersBefore + captured, (int) onEdt(() -> main.getConstituents().size()));
		// the loot went into the hold, as far as its limits left room
		assertTrue(taken[1] <= taken[0]);
		assertTrue(taken[2] == 0 || taken[1] > 0);
		assertFalse(onEdt(() -> game.system.getFleets().contains(enemy)));
	}

	/**
	 * A locked weapon whose EPM is restored twice stays locked: only a disabled one returns to Idle.
	 */
	@Test(timeout = 180000)
	public void restoreKeepsLockedEffectorLocked() throws Exception {
		final EffectorState state = onEdt(() -> {
			final Effector e = main.getConstituents().stream().map(Participant::new).peek(p -> p.setDeployment(DeploymentArea.Forward))
					.flatMap(p -> p.getEffectors().stream()).filter(x -> x.getAmmunitionImpactMultipler() > 0).findFirst().get();
			e.setState(EffectorState.Locked);
			e.incEPMDamage(e.getRemainingEPMCapacity() / 2);
			e.receiveEPMRestore(1);
			e.receiveEPMRestore(1);
			return e.getState();
		});
		assertEquals(EffectorState.Locked, state);
	}

	/**
	 * The engagement dialog once the interception connects: Engage, fight on auto until won, Loot.
	 */
	private static JDialog fight() throws Exception {
		final JDialog engagement = waitFor(() -> dialog("Engagement"));
		EventQueue.invokeAndWait(() -> button(engagement, "Engage >").doClick());
		waitFor(() -> component(engagement, EngagementPanel.class));
		EventQueue.invokeAndWait(() -> button(engagement, "Auto >>").doClick());
		final AbstractButton loot = waitFor(() -> button(engagement, "Loot"));
		EventQueue.invokeAndWait(loot::doClick);
		return engagement;
	}

	/**
	 * A two-ship fleet (smallest design with armour and a deflector field) of the first faction that fits, next to the main fleet, made the way the system window's wizard "Add &lt;faction&gt; Fleet..." makes it.
	 */
	private static Fleet addForeignFleet(String name, Predicate<Faction> which) throws Exception {
		final Faction faction = onEdt(() -> {
			for (Faction f : game.context.getFactionManager().getFactions()) {
				if (f != player && !f.getShipDesignsList().isEmpty() && which.test(f)) {
					return f;
				}
			}
			return null;
		});
		assertNotNull(faction);
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		final Fleet made = onEdt(() -> {
			final Fleet f = new Fleet(new FleetDescriptor(game.context.getUIDManager().obtainFleetUID(), "New"));
			f.init(game.context);
			f.setFaction(faction);
			f.setLocation(main.getX() + 1e-3, main.getY());
			f.rotate(0.0);
			return f;
		});
		EventQueue.invokeLater(() -> {
			final CreateFleetWizard wizard = new CreateFleetWizard(solarFrame, made, game.context);
			wizard.pack();
			wizard.setVisible(true);
			if (!wizard.isCancelled() && made.getConstituents().size() > 0) {
				game.system.addSolarObject(made);
			}
		});
		final JDialog create = waitFor(() -> dialog("Create Fleet"));
		EventQueue.invokeAndWait(() -> {
			component(create, JTextField.class).setText(name);
			// two ships of the smallest armoured design
			final javax.swing.table.TableModel designs = component(create, JTable.class).getModel();
			for (int row = 0; row < designs.getRowCount(); ++row) {
				if (armoured(faction).toString().equals(designs.getValueAt(row, 0))) {
					designs.setValueAt(2, row, 2);
				}
			}
			button(create, "Ok").doClick();
		});
		return waitFor(() -> game.system.getFleets().contains(made) ? made : null);
	}

	/**
	 * command &lt;fleet&gt; on the system window, then the popup's item of that name for the
	 * clicked target, as SolarCanvas builds it.
	 */
	private static void order(Fleet fleet, Fleet target, String name) throws Exception {
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		EventQueue.invokeAndWait(() -> {
			game.context.getFrameManager().getSolarFrame().select(fleet);
			button(solarFrame, "command " + fleet.getName()).doClick();
		});
		final SolarCanvas canvas = component(solarFrame, SolarCanvas.class);
		final Field field = SolarCanvas.class.getDeclaredField("actionParameterCallback");
		field.setAccessible(true);
		final SolarCanvas.ActionParameterCallback callback = onEdt(() -> (SolarCanvas.ActionParameterCallback) field.get(canvas));
		assertNotNull("order mode entered", callback);
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (name.equals(action.getName())) {
				assertTrue(name + " offered on " + target.getName(), onEdt(() -> action.isValidTarget(callback.getModifiers(), target)));
				EventQueue.invokeAndWait(() -> {
					action.act(new Point2D.Double(target.getX(), target.getY()), callback.getModifiers(), target, null, game.context.getClock());
					canvas.setActionParameterCallback(null);
				});
				return;
			}
		}
		throw new AssertionError(name + " not an order of " + fleet.getName());
	}

	/**
	 * The faction's smallest design with armour and a deflector field, or null.
	 */
	private static MobileHullDesign armoured(Faction faction) {
		MobileHullDesign smallest = null;
		for (MobileHullDesign design : faction.getShipDesignsList()) {
			if (design.getArmourStrength() > 0 && design.getDeflectorFieldStrength() > 0
					&& (smallest == null || design.getVolume() < smallest.getVolume())) {
				smallest = design;
			}
		}
		return smallest;
	}

	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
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
}
