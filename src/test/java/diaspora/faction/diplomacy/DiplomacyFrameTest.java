/*
 * Drives the Diplomacy frame of a started TestGame through Swing. A one-time setup pauses the
 * clock and finds a peaceful Interior faction's fleet. It then runs that fleet's "communicate
 * with" action, waits for the frame to show, moves the fleet into the starter system and hides the
 * System window. Each test selects a tab by its tab component's name and finds tables and buttons
 * by walking the component tree. It changes game state directly or clicks a button, then polls
 * with waitFor until the view shows the change. The static fields are shared by every test, and no
 * test resets the game, so treaties, influence, news and hostility set by one test stay in place
 * for the others.
 */
package diaspora.faction.diplomacy;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.time.PauseLock;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Diplomacy frame of another faction (section K), opened with "communicate with" on one of
 * its fleets, with the game clock paused so the AI leaves the relation alone.
 */
public class DiplomacyFrameTest {
	/**
	 * Set once in openDiplomacy and read by every test.
	 */
	private static TestGame game;
	private static Faction player;
	private static Faction foreign;
	private static Fleet foreignFleet;
	/**
	 * The Diplomacy frame held by the frame manager; tests look up tabs, labels and tables inside
	 * its content pane.
	 */
	private static HistoryInfoFrame frame;

	@BeforeClass
	public static void openDiplomacy() throws Exception {
		game = TestGame.start();
		// The lock is not released anywhere here, so the clock stays paused for every test.
		game.context.getClock().pause(new PauseLock("diplomacy test"));
		player = game.context.getFactionManager().getPlayerFaction();
		// a fleet, not bound to a planet, of an Interior faction (the group that takes proposed
		// legislation) that holds systems and is at peace with the player; after communicating it
		// is moved into the starter system, where the player's fleet watches it
		foreignFleet = waitFor(() -> {
			// Returning null at the end makes waitFor poll again, so the search repeats until such
			// a faction and fleet exist.
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				// Hostility is checked from both sides, because isHostileTowards is asked of one
				// faction about another.
				if (faction.getGroup() == Group.Interior && !faction.getOccupiedSystemsSet().isEmpty()
						&& !faction.isHostileTowards(player) && !player.isHostileTowards(faction)) {
					for (Fleet fleet : faction.getFleets()) {
						// The first fleet without a linked planet is taken; which one that is
						// depends on the order getFleets returns.
						if (fleet.getLinkedPlanet() == null) {
							return fleet;
						}
					}
				}
			}
			return null;
		});
		foreign = foreignFleet.getFaction();
		// The relation must start unseen, so the assertion after the frame opens shows that
		// communicating is what marks it seen.
		assertFalse(player.getRelationTo(foreign).isSeen());
		onEdt(() -> {
			// The action is found by its tooltip and fired on the event thread with an event whose
			// source is the fleet, as a click in the fleet's table would send.
			action(foreignFleet.getTabularActions(), "communicate with " + foreignFleet.getName())
					.actionPerformed(new ActionEvent(foreignFleet, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		frame = game.context.getFrameManager().getDiplomacyFrame();
		// The frame is shown on the event queue after the action returns, so it is polled for
		// rather than checked at once.
		waitFor(() -> frame.isShowing() ? Boolean.TRUE : null);
		assertTrue(player.getRelationTo(foreign).isSeen());
		onEdt(() -> {
			// Placing the fleet in the monitored starter system gives the Assets tab at least one
			// fleet to list.
			game.system.addSolarObject(foreignFleet);
			return null;
		});
		assertTrue(foreignFleet.getSolarModel().isPlayerMonitored());
		// the System window's map is not needed here and keeps the event thread busy drawing
		onEdt(() -> {
			game.context.getFrameManager().getSolarFrame().setVisible(false);
			return null;
		});
	}

	/**
	 * Matches the tooltip text exactly; when nothing matches, the AssertionError names the tooltip
	 * so the failing test shows which action was missing.
	 */
	private static ToolAction action(ToolAction[] actions, String tooltip) {
		for (ToolAction action : actions) {
			if (tooltip.equals(action.getValue(Action.SHORT_DESCRIPTION))) {
				return action;
			}
		}
		throw new AssertionError("no action " + tooltip);
	}

	/** Selects the tab of that name and returns its panel. */
	private static Container tab(String name) throws Exception {
		// Tabs are matched by the name of their tab component, not by the tab title, and the first
		// JTabbedPane found in the tree is taken to be the frame's.
		return onEdt(() -> {
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				if (name.equals(tabs.getTabComponentAt(i).getName())) {
					tabs.setSelectedIndex(i);
					return (Container) tabs.getComponentAt(i);
				}
			}
			throw new AssertionError("no tab " + name);
		});
	}

	/**
	 * Walks the tree depth first in child order and adds nested matches too, so index positions
	 * such as get(0) and get(2) in the tests follow the layout order of the panel.
	 */
	private static <T> List<T> components(Container container, Class<T> type) {
		final List<T> result = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				result.add(type.cast(component));
			}
			if (component instanceof Container) {
				result.addAll(components((Container) component, type));
			}
		}
		return result;
	}

	/**
	 * Looks for an exact, case-sensitive match of the whole label text anywhere in the tree.
	 */
	private static boolean hasLabel(Container container, String text) {
		for (JLabel label : components(container, JLabel.class)) {
			if (text.equals(label.getText())) {
				return true;
			}
		}
		return false;
	}

	/** The view row whose first column holds the value, or null. */
	private static Integer row(JTable table, Object value) {
		for (int row = 0; row < table.getRowCount(); ++row) {
			if (table.getValueAt(row, 0) == value) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Once the table shows the value, selects its row and clicks the button in one event, so no
	 * table refresh clears the selection in between; a modal dialog the click opens stays open.
	 */
	private static void later(JTable table, Object value, AbstractButton button) throws Exception {
		// Waits on the test thread until the row exists, then does the rest on the event thread.
		waitFor(() -> row(table, value));
		// invokeLater rather than a blocking call, because doClick may open a modal dialog whose
		// event loop would otherwise hold the test thread. The row is looked up again inside,
		// because the table may have been rebuilt since the wait.
		EventQueue.invokeLater(() -> {
			final int row = row(table, value);
			table.setRowSelectionInterval(row, row);
			assertTrue(button.isEnabled());
			button.doClick();
		});
	}

	/**
	 * Runs on the event thread and returns once the selection is set.
	 */
	private static void select(JTable table, int row) throws Exception {
		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/**
	 * Blocks until the click has been handled, so only buttons that open no modal dialog may be
	 * clicked this way.
	 */
	private static void click(AbstractButton button) throws Exception {
		onEdt(() -> {
			assertTrue(button.isEnabled());
			button.doClick();
			return null;
		});
	}

	/** Clicks a button that opens a modal dialog and returns the dialog. */
	private static <T extends JDialog> T clickToDialog(AbstractButton button, Class<T> type) throws Exception {
		// The enabled check runs first on its own, so that it is not made inside the queued click.
		onEdt(() -> {
			assertTrue(button.isEnabled());
			return null;
		});
		// The click is queued rather than waited on, because the modal dialog's loop would not
		// return until the dialog closes.
		EventQueue.invokeLater(button::doClick);
		// Polls until the showing dialog has the requested class, then casts it.
		return waitFor(() -> type.isInstance(showingDialog()) ? type.cast(showingDialog()) : null);
	}

	/**
	 * Clicks the named button of the dialog on screen. It returns only after that dialog is
	 * disposed, which the isDisplayable check detects.
	 */
	private static void answer(String buttonText) throws Exception {
		final JDialog dialog = waitFor(() -> showingDialog());
		onEdt(() -> {
			button(dialog, buttonText).doClick();
			return null;
		});
		waitFor(() -> dialog.isDisplayable() ? null : Boolean.TRUE);
	}

	/** The dialog on screen now, or null. */
	private static JDialog showingDialog() {
		// If several dialogs are showing, the one returned is the first in the order
		// Window.getWindows gives.
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	@Test(timeout = 120000)
	public void communicateOpensDiplomacyTabs() throws Exception {
		// Collects the tab component names in tab order, so the assertion below checks both the
		// set of tabs and their order.
		final List<String> names = onEdt(() -> {
			final List<String> result = new ArrayList<>();
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				result.add(tabs.getTabComponentAt(i).getName());
			}
			return result;
		});
		assertEquals(List.of("Relations", "Treaties", "Government", "News", "Systems", "Assets"), names);
		// The header shows the foreign faction's name as a label text.
		assertTrue(onEdt(() -> hasLabel(frame.getContentPane(), foreign.getName())));
	}

	/** Opinion with its modifiers, and the allies and enemies of the faction. */
	@Test(timeout = 120000)
	public void relationsShowOpinionModifiersAndEnemies() throws Exception {
		final Container panel = tab("Relations");
		final FactionRelation relation = foreign.getRelationTo(player);
		final JTable modifiers = onEdt(() -> components(panel, JTable.class).get(0));

		// The modifier is set on the foreign side of the relation, which is the side the Relations
		// tab shows.
		relation.setOpinionModifier(OpinionModifierTrigger.Mistrust, -40);
		// The expected label is the descriptor followed by the opinion with thousands grouping,
		// e.g. an opinion of -1250 gives "(-1,250)".
		final String expected = String.format("%s (%s)", relation.getOpinionDescriptor(),
				new DecimalFormat("#,##0").format(relation.getOpinion()));
		waitFor(() -> hasLabel(panel, expected) ? Boolean.TRUE : null);
		// Column 1 of the modifier table holds OpinionModifier objects, so the row is matched by
		// trigger and value.
		waitFor(() -> {
			for (int row = 0; row < modifiers.getRowCount(); ++row) {
				final OpinionModifier modifier = (OpinionModifier) modifiers.getValueAt(row, 1);
				if (modifier.getTrigger() == OpinionModifierTrigger.Mistrust && modifier.getModifier() == -40) {
					return Boolean.TRUE;
				}
			}
			return null;
		});

		// A modifier set back to 0 is expected to drop out of the table, so the wait succeeds only
		// when no Mistrust row is left.
		relation.setOpinionModifier(OpinionModifierTrigger.Mistrust, 0);
		waitFor(() -> {
			for (int row = 0; row < modifiers.getRowCount(); ++row) {
				if (((OpinionModifier) modifiers.getValueAt(row, 1)).getTrigger() == OpinionModifierTrigger.Mistrust) {
					return null;
				}
			}
			return Boolean.TRUE;
		});

		// the enemy table lists the diplomatic factions the faction is hostile towards, once a
		// second
		final JTable enemies = onEdt(() -> components(panel, JTable.class).get(2));
		// Takes the first diplomatic faction that is neither side of this relation.
		final Faction enemy = waitFor(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (faction != foreign && faction != player && faction.getGroup().isDiplomatic()) {
					return faction;
				}
			}
			return null;
		});
		foreign.setHostileTowards(enemy);
		waitFor(() -> {
			for (int row = 0; row < enemies.getRowCount(); ++row) {
				// Column 0 of the enemy table holds faction identifiers, compared by identity.
				if (enemies.getValueAt(row, 0) == enemy.getFactionIdentifier()) {
					return Boolean.TRUE;
				}
			}
			return null;
		});
	}

	/**
	 * The faction's offer is accepted at its cost in drams and becomes a treaty on both sides;
	 * an active treaty is cancelled after confirmation.
	 */
	@Test(timeout = 120000)
	public void treatiesAcceptedAtCostAndCancelled() throws Exception {
		final Container panel = tab("Treaties");
		final FactionRelation relation = foreign.getRelationTo(player);
		// In tree order the first table lists active treaties and the second lists offered ones.
		final JTable active = onEdt(() -> components(panel, JTable.class).get(0));
		final JTable offered = onEdt(() -> components(panel, JTable.class).get(1));

		// The extra 1000 drams cover the 100-dram price, and the balance is read after the top-up
		// so only the treaty's cost is measured.
		player.incDrams(BigInteger.valueOf(1000));
		final BigInteger before = player.getDrams();
		// with the clock paused and its tasks held, as a save holds the game, the faction does not
		// replace the offer with its own free one and only the treaty moves the drams
		game.context.getTaskManager().suspend();
		// The finally block resumes the task manager even if the wait times out.
		try {
			relation.addPossibleTreaty(new PossibleTreaty(TreatyType.Trade, BigInteger.valueOf(100)));
			later(offered, TreatyType.Trade, button(panel, "accept treaty"));
			waitFor(() -> relation.isActiveTreaty(TreatyType.Trade) ? Boolean.TRUE : null);
		} finally {
			game.context.getTaskManager().resume();
		}
		// E.g. a balance of 1500 before accepting must read 1400 afterwards.
		assertEquals(before.subtract(BigInteger.valueOf(100)), player.getDrams());
		assertTrue(relation.isActiveTreaty(TreatyType.Trade));
		assertTrue(player.getRelationTo(foreign).isActiveTreaty(TreatyType.Trade));
		// Cancelling asks for confirmation in a modal dialog, so the click is queued with later
		// and answer presses "Yes".
		later(active, TreatyType.Trade, button(panel, "cancel treaty"));
		answer("Yes");
		waitFor(() -> relation.isActiveTreaty(TreatyType.Trade) ? null : Boolean.TRUE);
		assertFalse(relation.isActiveTreaty(TreatyType.Trade));
		assertFalse(player.getRelationTo(foreign).isActiveTreaty(TreatyType.Trade));
		// The relation changes before the table is refreshed, so the row's removal is waited for
		// separately.
		waitFor(() -> row(active, TreatyType.Trade) == null ? Boolean.TRUE : null);
	}

	/**
	 * Wizard "+1k" adds influence, which pays to propose legislation and then to push its
	 * probability.
	 */
	@Test(timeout = 120000)
	public void influenceProposesAndPushesLegislation() throws Exception {
		final Container panel = tab("Government");
		final FactionRelation relation = foreign.getRelationTo(player);
		onEdt(() -> {
			// The influence button appears only with the wizard on, which is why it is polled for
			// next.
			game.context.getWizardState().setEnabled(true);
			return null;
		});
		final AbstractButton addInfluence = waitFor(() -> button(panel, "add influence"));
		final int before = relation.getInfluence();
		click(addInfluence);
		click(addInfluence);
		click(addInfluence);
		click(addInfluence);
		// Four clicks at 1000 each, e.g. 250 influence before gives 4250.
		assertEquals(before + 4000, relation.getInfluence());

		final int pending = foreign.getPendingLegislation().size();
		final AbstractButton propose = button(panel, "propose legislation");
		// The button is enabled only once influence allows a proposal, so the test waits for it.
		waitFor(() -> propose.isEnabled() ? Boolean.TRUE : null);
		final ProposeLegislationDialog proposal = clickToDialog(propose, ProposeLegislationDialog.class);
		final JTable possible = onEdt(() -> components(proposal.getContentPane(), JTable.class).get(0));
		assertTrue(possible.getRowCount() > 0);
		select(possible, 0);
		// The price is read from the row that is proposed, so the influence check below works for
		// any legislation listed first.
		final int cost = (Integer) possible.getValueAt(0, PossibleLegislationView.COL_COST);
		click(button(proposal, "Ok"));
		assertFalse(proposal.isDisplayable());
		assertEquals(pending + 1, foreign.getPendingLegislation().size());
		// E.g. 250 before, plus 4000, minus a cost of 300, leaves 3950.
		assertEquals(before + 4000 - cost, relation.getInfluence());

		// The second table in the Government panel lists pending legislation; its row 0 is tied
		// back to the model object by its policy.
		final JTable table = onEdt(() -> components(panel, JTable.class).get(1));
		waitFor(() -> table.getRowCount() > 0 ? Boolean.TRUE : null);
		select(table, 0);
		final PendingLegislation legislation = onEdt(() -> {
			for (PendingLegislation candidate : foreign.getPendingLegislation()) {
				if (candidate.getPolicy().equals(table.getValueAt(0, 0))) {
					return candidate;
				}
			}
			return null;
		});
		assertNotNull(legislation);
		final int influence = relation.getInfluence();
		final int probability = legislation.getProbability();
		final InfluenceLegislationDialog dialog = clickToDialog(button(panel, "influence legislation"), InfluenceLegislationDialog.class);
		// One step in a direction the slider can go: 40 becomes 41, while 100 becomes 99.
		final int target = probability < 100 ? probability + 1 : probability - 1;
		onEdt(() -> {
			components(dialog.getContentPane(), javax.swing.JSlider.class).get(0).setValue(target);
			return null;
		});
		click(button(dialog, "Ok"));
		assertEquals(target, legislation.getProbability());
		assertTrue(relation.getInfluence() < influence);
		// All influence taken from the relation is recorded as spent on this legislation.
		assertEquals(influence - relation.getInfluence(), legislation.getInfluenceSpent());
	}

	/** News about the faction is listed, marked read when selected, and deleted. */
	@Test(timeout = 120000)
	public void newsAboutFactionReadAndDeleted() throws Exception {
		final Container panel = tab("News");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// The first item has no faction, while the second is tied to the foreign faction and the
		// starter system, so only the second belongs on this faction's tab.
		final NewsItem other = new NewsItem(1, NewsCategory.Cluster, "unrelated", "not about them", false);
		final NewsItem item = new NewsItem(2, NewsCategory.Cluster, "about them", "their news", game.system, false);
		item.addFaction(foreign);
		player.addNewsItem(other);
		player.addNewsItem(item);
		waitFor(() -> {
			for (int row = 0; row < table.getRowCount(); ++row) {
				if (table.getValueAt(row, 0) == item) {
					return Boolean.TRUE;
				}
			}
			return null;
		});
		final int row = onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); ++r) {
				// Every row is checked to show that the unrelated item is filtered out.
				assertTrue(table.getValueAt(r, 0) != other);
				if (table.getValueAt(r, 0) == item) {
					return r;
				}
			}
			return -1;
		});
		// Selecting the row is what marks the item read, and its title then shows as a label.
		select(table, row);
		assertTrue(item.isRead());
		assertTrue(onEdt(() -> hasLabel(panel, "about them")));
		// Deleting removes only the selected item from the player's list; the unrelated item
		// stays.
		click(button(panel, "delete"));
		assertFalse(player.getNewsList().contains(item));
		assertTrue(player.getNewsList().contains(other));
		waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); ++r) {
				if (table.getValueAt(r, 0) == item) {
					return null;
				}
			}
			return Boolean.TRUE;
		});
	}

	/** Once another faction was shown in the frame, the faction's News tab shown again still follows its news. */
	@Test(timeout = 120000)
	public void newsFollowedAfterAnotherFactionWasShown() throws Exception {
		// Any diplomatic faction other than the two under test that has a fleet will do.
		final Fleet otherFleet = waitFor(() -> {
			for (Faction faction : game.context.getFactionManager().getFactions()) {
				if (faction != foreign && faction != player && faction.getGroup().isDiplomatic() && !faction.getFleets().isEmpty()) {
					return faction.getFleets().iterator().next();
				}
			}
			return null;
		});
		// Communicating with the other fleet rebinds the frame to that faction, and communicating
		// with foreignFleet then switches it back.
		for (Fleet fleet : List.of(otherFleet, foreignFleet)) {
			onEdt(() -> {
				action(fleet.getTabularActions(), "communicate with " + fleet.getName())
						.actionPerformed(new ActionEvent(fleet, ActionEvent.ACTION_PERFORMED, null));
				return null;
			});
			// The faction name label shows that the frame has switched before the next fleet is
			// used.
			waitFor(() -> hasLabel(frame.getContentPane(), fleet.getFaction().getName()) ? Boolean.TRUE : null);
		}
		final Container panel = tab("News");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		final NewsItem item = new NewsItem(3, NewsCategory.Cluster, "after switching", "their news", game.system, false);
		item.addFaction(foreign);
		player.addNewsItem(item);
		// The new item has to reach the News table after the switch back.
		waitFor(() -> row(table, item));
	}

	/** The systems the faction occupies, and "go to system" opens one in the System window. */
	@Test(timeout = 120000)
	public void occupiedSystemsListedAndShown() throws Exception {
		final Container panel = tab("Systems");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// The table can fill after the tab is selected, so the wait is for a row count equal to
		// the number of occupied systems.
		waitFor(() -> table.getRowCount() == foreign.getOccupiedSystemsSet().size() ? Boolean.TRUE : null);
		final List<String> names = onEdt(() -> {
			final List<String> result = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); ++row) {
				result.add((String) table.getValueAt(row, 0));
			}
			return result;
		});
		for (SolarModel system : foreign.getOccupiedSystemsSet()) {
			assertTrue(names.contains(system.getName()));
		}
		// The System window was hidden in setup, so seeing it again with the first row's system
		// name shows that "go to system" opened it.
		select(table, 0);
		click(button(panel, "go to system"));
		final String first = names.get(0);
		waitFor(() -> game.context.getFrameManager().getSolarFrame().isShowing()
				&& hasLabel(game.context.getFrameManager().getSolarFrame().getContentPane(), first) ? Boolean.TRUE : null);
	}

	/** The faction's fleets in systems the player watches, and their information. */
	@Test(timeout = 120000)
	public void visibleFleetsListedAndOpened() throws Exception {
		final Container panel = tab("Assets");
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		// Built on the event thread, and only fleets in player-monitored systems count, which the
		// Assets table is expected to match in number.
		final List<Fleet> expected = onEdt(() -> {
			final List<Fleet> result = new ArrayList<>();
			for (Fleet fleet : foreign.getFleets()) {
				if (fleet.getSolarModel() != null && fleet.getSolarModel().isPlayerMonitored()) {
					result.add(fleet);
				}
			}
			return result;
		});
		// Holds because setup moved foreignFleet into the starter system.
		assertFalse("a foreign fleet in the starter system", expected.isEmpty());
		waitFor(() -> table.getRowCount() == expected.size() ? Boolean.TRUE : null);
		select(table, 0);
		click(button(panel, "show fleet information"));
		final HistoryInfoFrame fleetFrame = game.context.getFrameManager().getFleetFrame();
		waitFor(() -> fleetFrame.isShowing() ? Boolean.TRUE : null);
		// Passes if any listed fleet's name is on the fleet frame, since the first table row need
		// not be the first fleet in this list.
		assertTrue(onEdt(() -> {
			for (Fleet fleet : expected) {
				if (hasLabel(fleetFrame.getContentPane(), fleet.getName())) {
					return true;
				}
			}
			return false;
		}));
	}
}
