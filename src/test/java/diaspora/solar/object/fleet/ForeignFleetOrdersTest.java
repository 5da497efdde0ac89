package diaspora.solar.object.fleet;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.solar.SolarCanvas;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Orders of a player fleet towards fleets of other factions and the fleet frame's
 * auto-dock. The foreign fleets are made in the starter system through the wizard's Create
 * Fleet dialog. The clock keeps its normal rate: the foreign fleets are made beside the main
 * fleet, which at a faster rate would have orbited far off before the order is given.
 */
public class ForeignFleetOrdersTest {

	private static TestGame game;
	private static Fleet main;
	private static Faction player;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		main = onEdt(() -> game.system.getPlayerFleets().iterator().next());
		player = onEdt(() -> game.context.getFactionManager().getPlayerFaction());
	}

	@Test(timeout = 120000)
	public void trackKeepsForeignFleetTracked() throws Exception {
		final Fleet foreign = addForeignFleet("Shadowed", f -> f.getGroup().isDiplomatic() && !f.isHostileTowards(player) && !player.isHostileTowards(f));
		assertFalse(onEdt(foreign::isTracked));
		order(main, foreign, "Track");
		waitFor(() -> foreign.isTracked() && main.getTask() == null ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void deliverTributeHandsOverDemandedFreight() throws Exception {
		final Fleet foreign = addForeignFleet("Collector", f -> f.getGroup().isDiplomatic() && !f.isHostileTowards(player) && !player.isHostileTowards(f));
		final FreightType type = onEdt(() -> {
			for (FreightType t : FreightType.values()) {
				if (main.getFreightStore().getExportAmount(t) >= 10) {
					return t;
				}
			}
			return null;
		});
		assertNotNull(type);
		// the other fleet's store asks for that freight, as its controller sets hub limits
		EventQueue.invokeAndWait(() -> {
			final FreightStoreLimits limits = new FreightStoreLimits();
			limits.setAll(type, 10000, 10000, null, null, null, null);
			foreign.getFreightStore().setLimits(limits);
		});
		assertTrue(onEdt(() -> foreign.getFreightStore().getImportAmount(type)) >= 10);
		assertFalse("nothing owed yet", onEdt(() -> main.hasTributeFor(foreign)));
		// the other faction demands 10 units of tribute from the player
		final TributeFactionDemandModel model = new TributeFactionDemandModel(type, BigInteger.TEN, BigInteger.TEN);
		EventQueue.invokeAndWait(() -> {
			final long now = game.context.getClock().getTimeInMillans();
			player.addDemand(new FactionDemand(game.context, 0, now, now + (1024L << 20), foreign.getFaction(), model, null, null));
		});
		final long mainBefore = onEdt(() -> main.getFreightStore().getLoad(type));
		final long foreignBefore = onEdt(() -> foreign.getFreightStore().getLoad(type));
		order(main, foreign, "Deliver Tribute");
		waitFor(() -> main.getTask() == null && foreign.getFreightStore().getLoad(type) == foreignBefore + 10 ? Boolean.TRUE : null);
		assertEquals(mainBefore - 10, (long) onEdt(() -> main.getFreightStore().getLoad(type)));
		assertEquals(BigInteger.ZERO, onEdt(model::getRemainingQuantity));
		assertFalse("nothing more owed", onEdt(() -> main.hasTributeFor(foreign)));
	}

	@Test(timeout = 120000)
	public void rescueHandsStrandedFleetToPlayer() throws Exception {
		final Fleet stranded = addForeignFleet("Stranded", f -> f.getFactionController() != null && f.getNumberOccupiedSystems() == 0
				&& !f.isHostileTowardsPlayer() && f.getGroup() != diaspora.faction.Group.Human);
		final String rescuedName = onEdt(() -> stranded.getName() + " (" + stranded.getFaction().getName() + ")");
		order(main, stranded, "Rescue");
		// its controller hands the crews over as a new player fleet in place of the stranded one
		final Fleet rescued = waitFor(() -> game.system.getPlayerFleets().stream().filter(f -> rescuedName.equals(f.getName())).findFirst().orElse(null));
		assertTrue(onEdt(stranded::isDestroyed));
		assertEquals(1, (int) onEdt(() -> rescued.getConstituents().size()));
	}

	@Test(timeout = 120000)
	public void communicateOpensDiplomacyFrame() throws Exception {
		final Fleet foreign = addForeignFleet("Envoy", f -> f.getGroup().isDiplomatic() && !player.getRelationTo(f).isSeen());
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		EventQueue.invokeAndWait(() -> {
			game.context.getFrameManager().getSolarFrame().select(foreign);
			buttonStarting(solarFrame, "communicate with").doClick();
		});
		final Window diplomacy = game.context.getFrameManager().getDiplomacyFrame();
		waitFor(() -> diplomacy.isShowing() ? Boolean.TRUE : null);
		assertTrue(onEdt(() -> player.getRelationTo(foreign.getFaction()).isSeen()));
	}

	@Test(timeout = 120000)
	public void autoDockDocksCraftWithoutJumpDrive() throws Exception {
		final List<FleetMember> craft = onEdt(() -> {
			final List<FleetMember> found = new ArrayList<>();
			for (FleetMember member : main.getConstituents()) {
				if (member.getJumpDriveRange() <= 0) {
					found.add(member);
				}
			}
			return found;
		});
		assertFalse("starting fleet has craft without jump drive", craft.isEmpty());
		EventQueue.invokeAndWait(() -> main.getSolarActions()[2].actionPerformed(null));
		final Window frame = game.context.getFrameManager().getFleetFrame();
		final DefaultFleetViewPanel panel = waitFor(() -> component(frame, DefaultFleetViewPanel.class));
		// Members tab: undock everything, which leaves the fleet unable to jump
		EventQueue.invokeAndWait(() -> {
			final JTable table = component(panel, JTable.class);
			table.selectAll();
			button(panel, "undock member").doClick();
		});
		for (FleetMember member : craft) {
			assertEquals(null, onEdt(member::getDockedWith));
		}
		EventQueue.invokeAndWait(() -> button(frame, "auto-dock").doClick());
		for (FleetMember member : craft) {
			assertNotNull(member.getName() + " docked", onEdt(member::getDockedWith));
		}
		waitFor(() -> main.getJumpRange() > 0 ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void ordersOfferedOnlyForFittingTargets() throws Exception {
		final Fleet foreign = addForeignFleet("Stranger", f -> f.getGroup().isDiplomatic() && !f.isHostileTowards(player) && !player.isHostileTowards(f)
				&& !player.getRelationTo(f).isActiveTreaty(diaspora.faction.diplomacy.TreatyType.Trade));
		// own-fleet orders are not offered on another faction's fleet, nor on the fleet itself
		for (String name : new String[] { "Join", "Rearm", "Transfer Freight" }) {
			assertFalse(name, offered(main, foreign, name));
			assertFalse(name, offered(main, main, name));
		}
		assertFalse(offered(main, foreign, "Transfer Inhabitants"));
		// no trade without a trade treaty, no tribute without a demand
		assertFalse(offered(main, foreign, "Import"));
		assertFalse(offered(main, foreign, "Export"));
		assertFalse(offered(main, foreign, "Deliver Tribute"));
		// only foreign fleets are tracked; a faction that still holds systems takes no rescue
		assertTrue(offered(main, foreign, "Track"));
		assertFalse(offered(main, main, "Track"));
		assertEquals(onEdt(() -> foreign.getFaction().getNumberOccupiedSystems() == 0), offered(main, foreign, "Rescue"));
		EventQueue.invokeAndWait(() -> component(game.context.getFrameManager().getSolarFrame(), SolarCanvas.class).setActionParameterCallback(null));
	}

	/** Whether command mode offers the order of that name on the target. */
	private static boolean offered(Fleet fleet, SolarObject target, String name) throws Exception {
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		EventQueue.invokeAndWait(() -> {
			game.context.getFrameManager().getSolarFrame().select(fleet);
			button(solarFrame, "command " + fleet.getName()).doClick();
		});
		final SolarCanvas.ActionParameterCallback callback = callback();
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (name.equals(action.getName())) {
				return onEdt(() -> action.isValidTarget(callback.getModifiers(), target));
			}
		}
		throw new AssertionError(name + " not an order of " + fleet.getName());
	}

	/**
	 * A fleet of the first faction that fits, next to the main fleet, with one ship of the
	 * faction's first design chosen in the Create Fleet wizard.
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
		assertNotNull("a fitting faction", faction);
		// The system window's "Add <faction> Fleet..." actions are listed from the factions known
		// when the window was built, before a new game seeds the other factions; so the fleet is
		// made here the way that action makes it, through the same Create Fleet wizard.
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
			component(create, javax.swing.JTextField.class).setText(name);
			component(create, JTable.class).getModel().setValueAt(1, 0, 2);
			button(create, "Ok").doClick();
		});
		final Fleet fleet = waitFor(() -> game.system.getFleets().stream().filter(f -> name.equals(f.getName())).findFirst().orElse(null));
		assertEquals(faction, onEdt(fleet::getFaction));
		return fleet;
	}

	/**
	 * command &lt;fleet&gt; on the system window, then the popup's item of that name for the
	 * clicked target, as SolarCanvas builds it.
	 */
	private static void order(Fleet fleet, SolarObject target, String name) throws Exception {
		final Window solarFrame = game.context.getFrameManager().getSolarFrame();
		EventQueue.invokeAndWait(() -> {
			game.context.getFrameManager().getSolarFrame().select(fleet);
			button(solarFrame, "command " + fleet.getName()).doClick();
		});
		final SolarCanvas.ActionParameterCallback callback = callback();
		for (SolarObjectAction action : callback.getObjectActions()) {
			if (name.equals(action.getName())) {
				assertTrue(name + " offered on " + target.getName(), onEdt(() -> action.isValidTarget(callback.getModifiers(), target)));
				EventQueue.invokeAndWait(() -> {
					action.act(new Point2D.Double(target.getX(), target.getY()), callback.getModifiers(), target, null, game.context.getClock());
					component(solarFrame, SolarCanvas.class).setActionParameterCallback(null);
				});
				return;
			}
		}
		throw new AssertionError(name + " not an order of " + fleet.getName());
	}

	private static SolarCanvas.ActionParameterCallback callback() throws Exception {
		final SolarCanvas canvas = component(game.context.getFrameManager().getSolarFrame(), SolarCanvas.class);
		final Field field = SolarCanvas.class.getDeclaredField("actionParameterCallback");
		field.setAccessible(true);
		final SolarCanvas.ActionParameterCallback callback = onEdt(() -> (SolarCanvas.ActionParameterCallback) field.get(canvas));
		assertNotNull("order mode entered", callback);
		return callback;
	}

	private static AbstractButton buttonStarting(Container container, String prefix) {
		for (AbstractButton button : components(container, AbstractButton.class)) {
			if (button.getToolTipText() != null && button.getToolTipText().startsWith(prefix)) {
				return button;
			}
		}
		throw new AssertionError("no button " + prefix);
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
		final List<T> found = components(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> components(Container container, Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
