/*
 * Integration tests that start one game shared by the whole class and check what happens while
 * game time passes. They cover scheduler ordering, suspend and pause, the daily, yearly and
 * relation ticks, storyline events, fleet motion and combat, factory retraining, price ticks,
 * agents, sensor range and window upkeep. Time is driven in one of two ways. runUntil keeps
 * clicking the galaxy window's maximum clock rate button while it polls a condition. runTask puts
 * a tick, often read out of a private field, onto the task manager thread and waits until it has
 * run. Because the tests share game state, several of them undo their changes in finally blocks:
 * listeners, pause locks, agent bindings and sensor range.
 */
package diaspora.task;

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
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.condition.Conjunction;
import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactorySpecializationTask;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetListener;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import diaspora.storyline.classic.ClassicStoryline;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Section Q: what runs by itself while a game goes on, driven by raising the clock rate through
 * the clock buttons or by running a scheduled tick on the task manager as it would.
 */
public class RunningGameTest {
	/**
	 * These statics are set once and never rebuilt, so state left behind by one test is seen by
	 * the tests that run after it.
	 */
	private static TestGame game;
	private static DiasporaClock clock;
	private static TaskManager tasks;
	private static Faction player;
	private static JFrame galaxy;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		clock = game.context.getClock();
		tasks = game.context.getTaskManager();
		player = game.context.getFactionManager().getPlayerFaction();
		galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
	}

	/** Clicks "maximum clock rate" whenever the game has slowed the clock down again. */
	private static void fast() throws Exception {
		// The button must be read and clicked on the event thread, so when called from another
		// thread this method runs itself again through onEdt. A disabled button is not clicked, so
		// calling it repeatedly does no harm.
		if (!EventQueue.isDispatchThread()) {
			onEdt(() -> { fast(); return null; });
		} else if (button(galaxy, "maximum clock rate").isEnabled()) {
			button(galaxy, "maximum clock rate").doClick();
		}
	}

	/** Keeps the clock at full speed until the condition holds. */
	private static void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Each poll checks the condition first and speeds the clock up only when the condition
		// fails. A clock the game has slowed down in the meantime is therefore raised again. How
		// long polling continues is up to waitFor and the test timeout.
		waitFor(() -> {
			if (Boolean.TRUE.equals(condition.call())) {
				return Boolean.TRUE;
			}
			fast();
			return null;
		});
	}

	/**
	 * The field may be declared on a superclass, such as an abstract controller, so the search
	 * walks up from the runtime class. It throws NoSuchFieldException when no class in the chain
	 * declares the name, and the price test relies on this to skip factions.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (type != null) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs the task on the task thread, as the task manager runs a due task, and waits for it. */
	private static void runTask(Runnable task) throws Exception {
		// A counter task is queued behind the task under test, and its running is taken as proof
		// that the first task has run. This relies on the task manager running executed tasks in
		// the order they were submitted.
		final AtomicLong done = new AtomicLong();
		tasks.execute(task);
		tasks.execute(done::incrementAndGet);
		waitFor(() -> done.get() > 0 ? Boolean.TRUE : null);
	}

	/** A fleet listener that counts the calls of each method. */
	private static FleetListener counter(Map<String, Integer> calls) {
		return (FleetListener) Proxy.newProxyInstance(FleetListener.class.getClassLoader(), new Class<?>[] { FleetListener.class },
				(proxy, method, args) -> {
					// Calls declared on Object are answered without being counted, with equals by
					// identity, so the listener can be added and later removed from a fleet's
					// listeners. Every other call adds one under its method name and returns null,
					// which suits listener methods returning void.
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "counter";
					}
					// The map is updated under its own lock because listener calls may arrive on
					// another thread while the test thread reads the counts through count.
					synchronized (calls) {
						calls.merge(method.getName(), 1, Integer::sum);
					}
					return null;
				});
	}

	private static int count(Map<String, Integer> calls, String method) {
		synchronized (calls) {
			return calls.getOrDefault(method, 0);
		}
	}

	private static Fleet playerFleet() {
		// Returns the first player fleet in the home system; next throws if there is none.
		return game.system.getPlayerFleets().iterator().next();
	}

	/** Game-time tasks run in order of their due time once the faster clock reaches it. */
	@Test(timeout = 120000)
	public void clockRunsScheduledTasksInOrderOfGameTime() throws Exception {
		fast();
		assertEquals(16384, clock.getRate());
		final List<String> ran = new CopyOnWriteArrayList<>();
		final Map<String, Long> at = Collections.synchronizedMap(new HashMap<>());
		final long now = clock.getTimeInMillans();
		// late is due at the absolute time now + 2000000, and soon at 1000000 after it is
		// scheduled. So soon is due first even though late was queued earlier, and the plain
		// execute is expected to run before both.
		tasks.scheduleAbsolute(() -> { at.put("late", clock.getTimeInMillans()); ran.add("late"); }, now + 2000000L);
		tasks.scheduleRelative(() -> { at.put("soon", clock.getTimeInMillans()); ran.add("soon"); }, 1000000L);
		tasks.execute(() -> ran.add("now"));
		runUntil(() -> ran.size() == 3);
		assertEquals(List.of("now", "soon", "late"), ran);
		// Each task stores the clock time at which it ran, so these checks prove that neither task
		// fired before its due time.
		assertTrue(at.get("late") >= now + 2000000L);
		assertTrue(at.get("soon") >= now + 1000000L);
	}

	/** Rules of the scheduler: suspend holds tasks back, a paused clock holds game tasks but not real-time ones. */
	@Test(timeout = 120000)
	public void suspendAndPauseHoldTasksBack() throws Exception {
		fast();
		final List<String> ran = new CopyOnWriteArrayList<>();
		// While the manager is suspended, even an immediate execute must wait; it must not run
		// within 300 ms of real time.
		tasks.suspend();
		tasks.execute(() -> ran.add("held"));
		Thread.sleep(300);
		assertTrue(ran.isEmpty());
		tasks.resume();
		waitFor(() -> ran.contains("held") ? Boolean.TRUE : null);

		final PauseLock lock = new PauseLock("test");
		// With the clock paused, a game task due one unit after the frozen time must not run,
		// while the real-time task still does. This shows that scheduleReal does not follow the
		// game clock.
		clock.pause(lock);
		try {
			final long frozen = clock.getTimeInMillans();
			tasks.scheduleAbsolute(() -> ran.add("game"), frozen + 1);
			tasks.scheduleReal(() -> ran.add("real"), 50);
			waitFor(() -> ran.contains("real") ? Boolean.TRUE : null);
			Thread.sleep(300);
			assertFalse(ran.contains("game"));
			assertEquals(frozen, clock.getTimeInMillans());
		} finally {
			// Released in finally so that a failed assertion does not leave the shared clock
			// paused for later tests.
			clock.release(lock);
		}
		// Once the clock is released, the held game task becomes due as time moves on.
		runUntil(() -> ran.contains("game"));
	}

	/** Each game day the player's fleets use up supplies and report them. */
	@Test(timeout = 120000)
	public void dailyTickUpdatesFleetSupplies() throws Exception {
		final Fleet fleet = playerFleet();
		final Map<String, Integer> calls = new HashMap<>();
		final FleetListener listener = counter(calls);
		fleet.addFleetListener(listener);
		try {
			// The clock time shifted right by 24 bits is the value the test treats as the day. The
			// check after the update requires this value to have gone up.
			final long day = clock.getTimeInMillans() >>> 24;
			runUntil(() -> count(calls, "fleetSuppliesUpdated") > 0);
			assertTrue(clock.getTimeInMillans() >>> 24 > day);
			assertTrue(player.getThreat() > 0.0);
		} finally {
			fleet.removeFleetListener(listener);
		}
	}

	/** A faction left without fleets is removed at the next daily tick, with news for the player. */
	@Test(timeout = 120000)
	public void dailyTickRemovesDeadFactionWithNews() throws Exception {
		// Picks the AI faction with a classic controller and the fewest fleets; get throws if no
		// faction qualifies.
		final Faction doomed = onEdt(() -> game.context.getFactionManager().getFactions().stream()
				.filter(f -> !f.isPlayerFaction() && f.getFactionController() instanceof AbstractClassicFactionController && f.hasFleets())
				.min((a, b) -> Integer.compare(a.getFleets().size(), b.getFleets().size())).get());
		onEdt(() -> {
			for (Fleet fleet : doomed.getFleets()) {
				// Destroying the fleets does not remove the faction by itself; the next assertions
				// require it to stay listed until a tick runs.
				fleet.destroy();
			}
			return null;
		});
		assertFalse(doomed.hasFleets());
		assertTrue(game.context.getFactionManager().getFactions().contains(doomed));
		runUntil(() -> !game.context.getFactionManager().getFactions().contains(doomed));
		assertTrue(doomed.isDestroyed());
		assertTrue(player.getNewsList().stream().anyMatch(n -> n.getHeadline().startsWith(doomed.getName())));
	}

	/** The yearly tick updates the inhabitants of the player's fleets within their room. */
	@Test(timeout = 120000)
	public void yearlyTickBreedsInhabitantsWithinAccommodation() throws Exception {
		final Fleet fleet = playerFleet();
		final long before = fleet.getTotalInhabitants();
		assertTrue(before > 0);
		final Map<String, Integer> calls = new HashMap<>();
		final FleetListener listener = counter(calls);
		fleet.addFleetListener(listener);
		try {
			// The yearly ticker is read from a private field of the faction manager and run once
			// directly.
			runTask((Runnable) field(game.context.getFactionManager(), "yearlyTicker"));
			assertTrue(count(calls, "fleetInhabitantsUpdated") > 0);
			assertTrue(fleet.getTotalInhabitants() > 0);
			// Inhabitants may not rise above the fleet's room, but a fleet already above its room
			// may keep its count. For example, 120 inhabitants with room for 100 allow up to 120.
			assertTrue(fleet.getTotalInhabitants() <= Math.max(before, fleet.getTotalAccommodation()));
		} finally {
			fleet.removeFleetListener(listener);
		}
	}

	/** The relation tick moves influence the way the opinion points. */
	@Test(timeout = 120000)
	public void relationTickDriftsInfluenceWithOpinion() throws Exception {
		final Faction other = game.context.getFactionManager().getFactions().stream()
				.filter(f -> !f.isPlayerFaction()).findFirst().get();
		final FactionRelation relation = other.getRelationTo(player);
		// The ticker belongs to the other faction and acts on that faction's relation to the
		// player.
		final Runnable ticker = (Runnable) field(other, "relationTicker");

		// The Kindred modifier is set to 40, then -40, then 0, giving a positive, a negative and a
		// zero opinion. Influence is read just before each single tick, so only that tick's change
		// is measured. The modifier is left at 0 afterwards.
		relation.setOpinionModifier(OpinionModifierTrigger.Kindred, 40);
		assertTrue(relation.getOpinion() > 0);
		int influence = relation.getInfluence();
		runTask(ticker);
		assertTrue(relation.getInfluence() > influence);

		relation.setOpinionModifier(OpinionModifierTrigger.Kindred, -40);
		assertTrue(relation.getOpinion() < 0);
		influence = relation.getInfluence();
		runTask(ticker);
		assertTrue(relation.getInfluence() < influence);

		relation.setOpinionModifier(OpinionModifierTrigger.Kindred, 0);
		assertEquals(0, relation.getOpinion());
		influence = relation.getInfluence();
		runTask(ticker);
		assertEquals(influence, relation.getInfluence());
	}

	/** Each day the AI factions go over their fleets and total up their threat. */
	@Test(timeout = 120000)
	public void aiFactionsTotalTheirThreatDaily() throws Exception {
		final long day = clock.getTimeInMillans() >>> 24;
		runUntil(() -> clock.getTimeInMillans() >>> 24 > day);
		final PauseLock lock = new PauseLock("test");
		// Pausing keeps a new day from starting while the sums are compared.
		clock.pause(lock);
		try {
			// the factions' daily passes are queued behind the day's tick
			runTask(() -> { });
			int checked = 0;
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				// abandoned factions report no threat
				if (faction.isPlayerFaction() || faction.getGroup() == Group.Abandoned
						|| !(faction.getFactionController() instanceof AbstractClassicFactionController) || faction.getFleets().isEmpty()) {
					continue;
				}
				double sum = 0.0;
				for (Fleet fleet : faction.getFleets()) {
					sum += fleet.getThreat();
				}
				// The allowed difference is 1% of the sum plus 1. For example, a sum of 250 allows
				// the faction's threat to lie between 246.5 and 253.5.
				assertEquals(faction.getName(), sum, faction.getThreat(), sum * 0.01 + 1.0);
				assertTrue(faction.getDiscoveredThreat() <= faction.getThreat());
				checked++;
			}
			// At least one faction must have been checked, so the loop cannot pass without
			// checking anything.
			assertTrue(checked > 0);
		} finally {
			clock.release(lock);
		}
	}

	/** A fleet follows its motion plan step by step until it holds orbit. */
	@Test(timeout = 120000)
	public void fleetFollowsMotionPlanIntoOrbit() throws Exception {
		final Fleet fleet = playerFleet();
		final Orbitable target = onEdt(() -> {
			for (SolarObject object : game.system.getSystemObjects()) {
				// Takes the first orbitable object other than the one the fleet already orbits. If
				// there is none, the result is null and the next assertion fails.
				if (object instanceof Orbitable && object != fleet.getOrbiting()) {
					return (Orbitable) object;
				}
			}
			return null;
		});
		assertNotNull(target);
		final double x = fleet.getX();
		final double y = fleet.getY();
		onEdt(() -> { fleet.orbit(target); return null; });
		// orbit gives the fleet a task at once; reaching the orbit takes game time.
		assertNotNull(fleet.getTask());
		runUntil(() -> fleet.getOrbiting() == target);
		// The fleet must have moved more than 1 unit from where it started.
		assertTrue(Math.hypot(fleet.getX() - x, fleet.getY() - y) > 1.0);
	}

	/** Storyline events: a fleet remnant arrives with a mayday; the neutral zone dissolves with urgent news. */
	@Test(timeout = 120000)
	public void storylineEventsBringRemnantsAndDissolveNeutralZone() throws Exception {
		final ClassicStoryline storyline = (ClassicStoryline) game.context.getStoryline();
		final long remnants = storyline.getAIIntegerValue(6, 1L);
		assertTrue(remnants > 0);
		final int fleets = player.getFleets().size();
		final int messages = player.getMessagesList().size();
		// Each arrival must add one fleet and one message for the player and lower the stored
		// value read with key 6 by one.
		runTask((Runnable) field(storyline, "fleetRemnantArrival"));
		assertEquals(fleets + 1, player.getFleets().size());
		assertEquals(remnants - 1, storyline.getAIIntegerValue(6, 1L));
		assertEquals(messages + 1, player.getMessagesList().size());

		assertFalse(storyline.isNeutralZoneDissolved());
		// The clock is sped up first, so that the later drop to rate 1 shows the dissolution
		// slowed it.
		fast();
		runTask((Runnable) field(storyline, "neutralZoneDissolution"));
		assertTrue(storyline.isNeutralZoneDissolved());
		assertTrue(player.getNewsList().stream().anyMatch(n -> "Neutral Zone Dissolved!".equals(n.getHeadline())));
		waitFor(() -> clock.getRate() == 1 ? Boolean.TRUE : null);
		// a second run changes nothing
		final int news = player.getNewsList().size();
		runTask((Runnable) field(storyline, "neutralZoneDissolution"));
		assertEquals(news, player.getNewsList().size());
	}

	/** An AI fleet that reaches a hostile AI fleet it intercepts fights it out without the player. */
	@Test(timeout = 120000)
	public void aiInterceptionEndsInAutomaticCombat() throws Exception {
		// Looks through every ordered pair of distinct factions that are neither player nor
		// independent for a mobile fleet with threat above zero that shares a solar model with a
		// fleet of the other faction. A later match replaces the stored one only when its factions
		// are hostile. The result is therefore the last hostile match if there is one, otherwise
		// the first match, and null if nothing matches.
		final Fleet[] pair = onEdt(() -> {
			Fleet[] found = null;
			for (Faction a : game.context.getFactionManager().getFactions()) {
				for (Faction b : game.context.getFactionManager().getFactions()) {
					if (a == b || a.isPlayerFaction() || b.isPlayerFaction() || a.isIndependentFaction() || b.isIndependentFaction()) {
						continue;
					}
					for (Fleet fa : a.getFleets()) {
						for (Fleet fb : b.getFleets()) {
							if (fa.getSolarModel() == fb.getSolarModel() && fa.isMobile() && fa.getThreat() > 0.0
									&& (found == null || a.isHostileTowards(b))) {
								found = new Fleet[] { fa, fb };
							}
						}
					}
				}
			}
			return found;
		});
		assertNotNull("no AI fleets of two factions share a system", pair);
		if (!pair[0].getFaction().isHostileTowards(pair[1].getFaction())) {
			// as an AI faction's declaration of war would
			onEdt(() -> { pair[0].getFaction().setHostileTowards(pair[1].getFaction()); return null; });
		}
		assertTrue(pair[0].getFaction().isHostileTowards(pair[1].getFaction()));
		// Both volumes are recorded so that a loss in either fleet counts as combat having
		// happened.
		final double volume0 = pair[0].getVolume();
		final double volume1 = pair[1].getVolume();
		onEdt(() -> { pair[0].intercept(pair[1]); return null; });
		// Passes as soon as either fleet is destroyed or either volume shrinks; the test does not
		// wait for the fight to end.
		runUntil(() -> pair[0].isDestroyed() || pair[1].isDestroyed()
				|| pair[0].getVolume() < volume0 || pair[1].getVolume() < volume1);
	}

	/** An idle factory given an output retrains for it as game time runs. */
	@Test(timeout = 120000)
	public void factorySpecializesForNewOutput() throws Exception {
		final Factory factory = onEdt(() -> {
			for (Fleet fleet : player.getFleets()) {
				for (FleetMember member : fleet.getConstituents()) {
					for (Factory candidate : member.getFactories()) {
						// Requires at least two manufacturing options, so an output different from
						// the current specialization can always be chosen.
						if (candidate.getModules() > 0 && candidate.getTask() == null && candidate.getManufacturingOptions().length > 1) {
							return candidate;
						}
					}
				}
			}
			return null;
		});
		assertNotNull("no idle factory", factory);
		// Picks whichever of the first two options is not the current specialization.
		final FreightType chosen = factory.getManufacturingOptions()[0] == factory.getSpecialization()
				? factory.getManufacturingOptions()[1] : factory.getManufacturingOptions()[0];
		// as the industry configuration's "change specialization" does
		onEdt(() -> { factory.updateDesiredSpecialization(chosen); return null; });
		assertTrue(factory.getTask() instanceof FactorySpecializationTask);
		// Done once the specialization matches and the retraining task has gone.
		runUntil(() -> factory.getSpecialization() == chosen && !(factory.getTask() instanceof FactorySpecializationTask));
	}

	/** Price ticks keep each faction's bid below its offer, within the spread limits. */
	@Test(timeout = 120000)
	public void priceTicksMoveQuotesWithinTheirLimits() throws Exception {
		ClassicFactionMerchandisePrices prices = null;
		Faction trader = null;
		// Uses the first faction whose controller, or a superclass of it, declares
		// merchandisePrices; the catch skips controllers without that field.
		for (Faction faction : game.context.getFactionManager().getFactions()) {
			if (faction.getFactionController() != null) {
				try {
					prices = (ClassicFactionMerchandisePrices) field(faction.getFactionController(), "merchandisePrices");
					trader = faction;
					break;
				} catch (NoSuchFieldException e) {
					// not a trading faction
				}
			}
		}
		assertNotNull("no trading faction", prices);
		@SuppressWarnings("unchecked")
		final Map<Object, Long> base = new HashMap<>((Map<Object, Long>) field(prices, "basePrices"));
		assertFalse(base.isEmpty());
		// the first ticks ran at the start and are due again later
		assertTrue(trader.getVariableStore().getAIIntegerValue(140) > 0L);

		final Runnable[] ticks = new Runnable[2];
		int i = 0;
		// Creates one instance of each nested class whose name ends in FluctuationTick, passing
		// the prices object as the outer instance. The two slots assume there are exactly two such
		// classes.
		for (Class<?> type : ClassicFactionMerchandisePrices.class.getDeclaredClasses()) {
			if (type.getSimpleName().endsWith("FluctuationTick")) {
				final Constructor<?> constructor = type.getDeclaredConstructor(ClassicFactionMerchandisePrices.class);
				constructor.setAccessible(true);
				ticks[i++] = (Runnable) constructor.newInstance(prices);
			}
		}
		final Map<Object, String> first = quotes(prices, base);
		boolean changed = false;
		// Twelve runs alternate between the two ticks. After each run, one of the values stored
		// under keys 140 and 139 must be later than the clock time read just before the run.
		for (int n = 0; n < 12; n++) {
			final long time = clock.getTimeInMillans();
			runTask(ticks[n % 2]);
			assertTrue(trader.getVariableStore().getAIIntegerValue(n % 2 == 0 ? 140 : 139) > time
					|| trader.getVariableStore().getAIIntegerValue(n % 2 == 0 ? 139 : 140) > time);
			for (Map.Entry<Object, Long> entry : base.entrySet()) {
				final Object quote = prices.getQuote((diaspora.freight.FreightType) entry.getKey());
				final long bid = ((diaspora.storyline.classic.FactionMarketQuote) quote).getBidPrice();
				final long offer = ((diaspora.storyline.classic.FactionMarketQuote) quote).getOfferPrice();
				// Each quote must keep its bid below its offer and stay within 5 of its base
				// price; for example, a base of 100 allows 95 to 105.
				assertTrue(bid < offer);
				// base -1 (supply) -1 (fluctuation) - 3 (widest spread) at the lowest
				assertTrue(bid >= entry.getValue() - 5 && offer <= entry.getValue() + 5);
			}
			// changed only needs to become true once in the twelve runs.
			changed |= !quotes(prices, base).equals(first);
		}
		assertTrue(changed);
	}

	/**
	 * Records each quote as bid/offer text read straight from its private fields, so two snapshots
	 * can be compared with equals.
	 */
	private static Map<Object, String> quotes(ClassicFactionMerchandisePrices prices, Map<Object, Long> base) throws Exception {
		final Map<Object, String> quotes = new HashMap<>();
		for (Object type : base.keySet()) {
			final Object quote = prices.getQuote((diaspora.freight.FreightType) type);
			quotes.put(type, field(quote, "bidPrice") + "/" + field(quote, "offerPrice"));
		}
		return quotes;
	}

	/** The agent manager ticks a linked agent, which activates its behaviour; a suspended agent rests. */
	@Test(timeout = 120000)
	public void agentManagerTicksLinkedAgents() throws Exception {
		final Fleet fleet = playerFleet();
		final Agent agent = onEdt(() -> {
			// A new agent with a single Wait behaviour is created on the event thread, added to
			// the player and bound to the player fleet. The finally block below unbinds it from
			// the fleet.
			final Agent a = new Agent(new AgentDescriptor(game.context.getUIDManager().obtainAgentUID(), "Keeper"));
			a.init(game.context, player);
			player.addAgent(a);
			final Behaviour idle = new Behaviour(new BehaviourDescriptor(game.context.getUIDManager().obtainBehaviourUID(), "Wait"));
			idle.init(game.context, a);
			a.addBehaviour(idle);
			fleet.setAgent(a);
			return a;
		});
		try {
			// without a precondition that holds, the behaviour stays inactive
			final long start = clock.getTimeInMillans();
			// Lets clock time advance by 4 × 65536 before checking that the behaviour stayed
			// inactive; an index of -1 is what the agent reports with nothing active.
			runUntil(() -> clock.getTimeInMillans() > start + 4 * 65536L);
			assertEquals(-1, agent.getActiveBehaviourIndex());
			assertEquals(BehaviourState.Inactive, agent.getBehaviours().get(0).getState());
			// an empty conjunction always holds
			onEdt(() -> agent.getBehaviours().get(0).getPrecondition().add(new Conjunction()));
			runUntil(() -> agent.getActiveBehaviourIndex() == 0 && agent.getBehaviours().get(0).getState() == BehaviourState.Active);
			assertEquals("Wait", agent.getActiveBehaviourName());

			onEdt(() -> { agent.setSuspended(true); return null; });
			runUntil(() -> agent.getActiveBehaviourIndex() == -1 && agent.getBehaviours().get(0).getState() == BehaviourState.AgentSuspended);
		} finally {
			onEdt(() -> { fleet.setAgent(null); return null; });
		}
	}

	/** The player watches the system it is in, and a longer sensor range reaches the neighbours. */
	@Test(timeout = 120000)
	public void sensorRangeMonitorsNearbySystems() throws Exception {
		final Volume home = game.system.getVolume();
		assertTrue(home.isPlayerMonitored());
		assertTrue(home.isPlayerScanned());
		// Finds the nearest other system without player fleets, measured from the home system's
		// position.
		final SolarModel nearest = onEdt(() -> {
			SolarModel best = null;
			for (SolarModel model : game.context.getGalacticModel().getSystems()) {
				if (model != game.system && !model.hasPlayerFleets() && (best == null
						|| distance(model) < distance(best))) {
					best = model;
				}
			}
			return best;
		});
		final double range = home.getPlayerSEWRange();
		final boolean watched = nearest.getVolume().isPlayerMonitored();
		try {
			// The test treats distance / 20000 as the range that just reaches the neighbour:
			// adding 0.01 reaches it and subtracting 0.01 falls short. For example, a neighbour
			// 50000 away gives 2.51 and then 2.49.
			onEdt(() -> { home.setPlayerSEWRange(distance(nearest) / 20000.0 + 0.01); return null; });
			assertTrue(nearest.getVolume().isPlayerMonitored());
			assertTrue(nearest.getVolume().isPlayerScanned());
			for (Fleet fleet : nearest.getFleets()) {
				assertTrue(player.hasSeen(fleet.getFaction()));
			}
			onEdt(() -> { home.setPlayerSEWRange(distance(nearest) / 20000.0 - 0.01); return null; });
			// Monitoring is compared with its earlier value only when the original range also fell
			// short of the neighbour.
			if (range < distance(nearest) / 20000.0) {
				assertEquals(watched, nearest.getVolume().isPlayerMonitored());
			}
			// once scanned, always scanned
			assertTrue(nearest.getVolume().isPlayerScanned());
		} finally {
			// Restores the range saved above so that later tests see the original sensor coverage.
			onEdt(() -> { home.setPlayerSEWRange(range); return null; });
		}
	}

	private static double distance(SolarModel model) {
		return Math.hypot(model.getX() - game.system.getX(), model.getY() - game.system.getY());
	}

	/** The memory bar fills in and the galaxy window remembers where it was put. */
	@Test(timeout = 120000)
	public void memoryBarAndWindowGeometryKeepUpToDate() throws Exception {
		final JProgressBar memory = onEdt(() -> titledBar(galaxy, "Memory"));
		assertNotNull(memory);
		waitFor(() -> memory.getValue() > 0 ? Boolean.TRUE : null);

		// The galaxy frame's location is stored under jframe.location in the user preferences node
		// for the frame class's package. The wait passes once both new coordinates appear there
		// between > and <.
		final Preferences prefs = Preferences.userNodeForPackage(galaxy.getClass());
		// The offsets of 7 and 3 only make the new position differ from the current one.
		final Point moved = onEdt(() -> new Point(galaxy.getX() + 7, galaxy.getY() + 3));
		onEdt(() -> { galaxy.setLocation(moved); return null; });
		waitFor(() -> {
			final String xml = prefs.get("jframe.location", "");
			return xml.contains(">" + moved.x + "<") && xml.contains(">" + moved.y + "<") ? Boolean.TRUE : null;
		});
	}

	/**
	 * A depth-first search for a component with a TitledBorder of the given title that returns
	 * that component's first direct JProgressBar child. A titled component without one is searched
	 * further down.
	 */
	private static JProgressBar titledBar(Container container, String title) {
		for (Component component : container.getComponents()) {
			if (component instanceof javax.swing.JComponent && ((javax.swing.JComponent) component).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((javax.swing.JComponent) component).getBorder()).getTitle())) {
				for (Component child : ((Container) component).getComponents()) {
					if (child instanceof JProgressBar) {
						return (JProgressBar) child;
					}
				}
			}
			if (component instanceof Container) {
				final JProgressBar found = titledBar((Container) component, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
