/*
 * Drives the game's Message View through its Swing components to check that messages, demands,
 * bottlenecked factories, alerts and news reach the right tab and that each tab's buttons act on
 * the faction or open the right frame. One game is started for the whole class, so the player
 * faction, its lists, its settings and the clock carry over from one test to the next. Each test
 * changes the faction from the test thread, then polls the view with waitFor until the change
 * shows, and touches components through onEdt. The private helpers at the bottom locate windows,
 * tabs, rows and buttons by walking the component tree.
 */
package diaspora.faction;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandView;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.faction.diplomacy.news.FactionNewsView;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.freight.FreightType;
import diaspora.info.InfoFrame;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's Message View (toolbar Messages and Alerts buttons, or opened by the faction when
 * something arrives) and the jobs of its tabs.
 */
public class MessageViewTest {
	/**
	 * Filled by the default uncaught exception handler from whatever thread throws, including the
	 * event thread, while the test thread reads it, hence a copy-on-write list.
	 */
	private static final List<Throwable> failures = new CopyOnWriteArrayList<>();
	private static TestGame game;
	private static Faction player;
	private static Faction other;

	/**
	 * Installs the handler before the game starts so that exceptions thrown during start-up are
	 * also recorded. It then picks as the other faction the first non-player faction that has a
	 * controller; if none has one, the field stays null.
	 */
	@BeforeClass
	public static void startGame() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(e);
			e.printStackTrace();
		});
		game = TestGame.start();
		player = game.context.getFactionManager().getPlayerFaction();
		for (Faction faction : game.context.getFactionManager().getFactions()) {
			if (faction != player && faction.getFactionController() != null) {
				other = faction;
				break;
			}
		}
	}

	/**
	 * After each test, an empty task goes through onEdt so that events already queued can settle
	 * first; any throwable gathered by then fails the test, with the list as the message.
	 */
	@After
	public void noUncaughtExceptions() throws Exception {
		onEdt(() -> null);
		assertTrue(failures.toString(), failures.isEmpty());
	}

	@Test(timeout = 120000)
	public void newMessageOpensMessagesTabReadingMarksItReadAndDeleteRemovesIt() throws Exception {
		final Message message = new Message(game.context.getClock().getTimeInMillans(), other, "Greetings",
				"We come in peace.", false);
		player.addMessage(message);
		final InfoPanel panel = waitFor(() -> selectedPanel("Messages"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int row = waitFor(() -> rowOf(table, message));
		waitFor(() -> tabLabel("Messages").contains("[") ? Boolean.TRUE : null);

		// Selecting the row is what marks the message read, and that happens within the selection
		// call, so the check follows at once without waiting.
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		assertTrue(message.isRead());
		// The label goes back to plain Messages only when nothing is unread, and messages left by
		// earlier tests may still be unread, so either condition ends the wait.
		waitFor(() -> "Messages".equals(tabLabel("Messages")) || player.getMessagesList().stream().anyMatch(m -> !m.isRead()) ? Boolean.TRUE : null);
		assertTrue(onEdt(() -> labelShown(panel, "Greetings")));
		assertTrue(onEdt(() -> labelShown(panel, other.getName())));

		// The delete removes the message from the faction inside the click, while the table row
		// disappears later and is polled for.
		click(panel, "delete");
		assertFalse(player.getMessagesList().contains(message));
		waitFor(() -> rowOf(table, message) == null ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void demandOpensDemandsTabAndShowsTheDemandingFaction() throws Exception {
		final long now = game.context.getClock().getTimeInMillans();
		// The deadline is thirty days ahead: 86400000 ms a day times 30 is 2592000000, more than
		// an int holds, so the long literal keeps the product from overflowing.
		final FactionDemand demand = new FactionDemand(game.context, 1, now, now + 86400000L * 30, other,
				new TributeFactionDemandModel(FreightType.values()[0], BigInteger.valueOf(100), BigInteger.valueOf(100)),
				null, game.system);
		player.addDemand(demand);
		final InfoPanel panel = waitFor(() -> selectedPanel("Demands"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// The table may be sorted, so each view row is mapped to its model row before
				// asking the demand model which demand it holds.
				if (((FactionDemandView) table.getModel()).getDemand(table.convertRowIndexToModel(i)) == demand) {
					return i;
				}
			}
			return null;
		});
		assertSame(other, onEdt(() -> table.getValueAt(row, FactionDemandView.COL_FACTION)));

		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		// Hiding the diplomacy frame first means that seeing it shown afterwards proves the button
		// opened it.
		hide(game.context.getFrameManager().getDiplomacyFrame());
		click(panel, "show diplomatic information");
		waitFor(() -> game.context.getFrameManager().getDiplomacyFrame().isShowing() ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void bottlenecksTabListsFactoriesAndEditsThreshold() throws Exception {
		final InfoPanel panel = openTab("Bottlenecks");
		clickLater(panel, "edit threshold");
		final JDialog dialog = dialog();
		onEdt(() -> { find(dialog, JSlider.class).setValue(90); return null; });
		answer(dialog, "Ok");
		assertEquals(90, player.getBottleneckThreshold());
		// The threshold is also kept in the faction's variable store under key 59; the default of
		// 0 passed here cannot equal 90, so a value that was never written fails the check.
		assertEquals(90L, player.getVariableStore().getAIIntegerValue(59, 0L));
		assertTrue(onEdt(() -> labelShown(panel, "90")));

		clickLater(panel, "edit threshold");
		final JDialog cancelled = dialog();
		onEdt(() -> { find(cancelled, JSlider.class).setValue(60); return null; });
		answer(cancelled, "Cancel");
		// Cancel must leave the value set by the first dialog untouched, even though the slider
		// was moved to 60.
		assertEquals(90, player.getBottleneckThreshold());

		// Takes the first factory of any member of any player fleet; the assertion below fails the
		// test if the player has none.
		final Factory factory = onEdt(() -> {
			for (Fleet fleet : player.getFleetsList()) {
				for (FleetMember member : fleet.getConstituents()) {
					if (!member.getFactories().isEmpty()) {
						return member.getFactories().get(0);
					}
				}
			}
			return null;
		});
		assertNotNull(factory);
		final JTable table = onEdt(() -> find(panel, JTable.class));
		player.addBottleneckedFactory(factory);
		final int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((FactionBottleneckedFactoryView) table.getModel()).getFactory(table.convertRowIndexToModel(i)) == factory) {
					return i;
				}
			}
			return null;
		});
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		hide((Window) game.context.getFrameManager().getFleetFrame());
		click(panel, "show fleet industry");
		waitFor(() -> ((Window) game.context.getFrameManager().getFleetFrame()).isShowing() ? Boolean.TRUE : null);

		player.removeBottleneckedFactory(factory);
		// The row count is compared with the faction's list size rather than with a fixed number,
		// because other tests may have left bottlenecked factories behind.
		waitFor(() -> table.getRowCount() == player.getBottleneckedFactoriesList().size() ? Boolean.TRUE : null);
	}

	/** The Bottlenecks tab still follows the faction's bottlenecks after its frame was hidden and shown. */
	@Test(timeout = 120000)
	public void bottlenecksTabFollowsFactionAfterFrameHiddenAndShown() throws Exception {
		final InfoPanel panel = openTab("Bottlenecks");
		// The frame is hidden and shown again before the view's model is fetched, to check that
		// the model keeps following the faction's list after that round trip.
		final Window frame = onEdt(() -> SwingUtilities.getWindowAncestor(panel));
		onEdt(() -> { frame.setVisible(false); frame.setVisible(true); return null; });
		final FactionBottleneckedFactoryView view = onEdt(() -> (FactionBottleneckedFactoryView) find(panel, JTable.class).getModel());
		// Picks a factory not yet in the bottleneck list so that adding it is a real change; get
		// throws if every factory is already listed.
		final Factory factory = onEdt(() -> player.getFleetsList().stream().flatMap(f -> f.getConstituents().stream())
				.flatMap(m -> m.getFactories().stream()).filter(f -> !player.getBottleneckedFactoriesList().contains(f)).findFirst().get());
		player.addBottleneckedFactory(factory);
		assertTrue(onEdt(() -> IntStream.range(0, view.getRowCount()).anyMatch(i -> view.getFactory(i) == factory)));
		player.removeBottleneckedFactory(factory);
		assertFalse(onEdt(() -> IntStream.range(0, view.getRowCount()).anyMatch(i -> view.getFactory(i) == factory)));
	}

	@Test(timeout = 120000)
	public void warningAlertOpensAlertsTabAndIsPacified() throws Exception {
		final InfoPanel first = openTab("Alerts");
		final JCheckBox autoPacify = onEdt(() -> find(first, JCheckBox.class));
		// Auto pacify is a faction setting that earlier tests may have switched on, and it would
		// pacify the new alert by itself, so it is turned off first.
		if (onEdt(autoPacify::isSelected)) {
			onEdt(() -> { autoPacify.doClick(); return null; });
		}
		assertFalse(player.isAutoPacifyAlert());
		// Key 54 of the variable store mirrors the auto pacify setting; the default of 1 makes a
		// missing value fail the check against 0.
		assertEquals(0L, player.getVariableStore().getAIIntegerValue(54, 1L));

		final Fleet fleet = player.getFleetsList().get(0);
		final FactionAlert alert = player.raiseAlert(FactionAlertLevel.WARNING, FactionAlertType.Intrusion,
				"Hostile fleet sighted", fleet, fleet.getSolarModel());
		final InfoPanel panel = waitFor(() -> selectedPanel("Alerts"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		// The galaxy frame's Alerts button shows the number of alerts as its text; waiting for it
		// to match the list size shows the toolbar followed the new alert.
		waitFor(() -> String.valueOf(player.getAlertsList().size()).equals(button(galaxy, "Alerts").getText()) ? Boolean.TRUE : null);
		final int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((FactionAlertView) table.getModel()).getAlert(table.convertRowIndexToModel(i)) == alert) {
					return i;
				}
			}
			return null;
		});
		assertFalse(alert.isPacified());
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		click(panel, "pacify alert");
		// Pacifying happens within the click, so the alert's state can be checked straight away.
		assertTrue(alert.isPacified());
		hide((Window) game.context.getFrameManager().getFleetFrame());
		click(panel, "show information");
		waitFor(() -> ((Window) game.context.getFrameManager().getFleetFrame()).isShowing() ? Boolean.TRUE : null);

		// The alert is retracted so that later tests start without it, and the toolbar count is
		// checked once more to follow the removal.
		player.retractAlert(alert);
		waitFor(() -> String.valueOf(player.getAlertsList().size()).equals(button(galaxy, "Alerts").getText()) ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void messageViewSystemAndContactFollowTheMessagesReferences() throws Exception {
		// This message carries the test system as its place, while the one from the player has no
		// place, so only this one should enable view system and contact.
		final Message fromOther = new Message(game.context.getClock().getTimeInMillans(), other, "Trade offer",
				"Meet us here.", null, game.system, false);
		final Message fromSelf = new Message(game.context.getClock().getTimeInMillans(), player, "Note to self",
				"Remember the milk.", false);
		player.addMessage(fromSelf);
		player.addMessage(fromOther);
		final InfoPanel panel = waitFor(() -> selectedPanel("Messages"));
		final JTable table = onEdt(() -> find(panel, JTable.class));

		// A message with no place and from the player: nothing to view or contact.
		final int selfRow = waitFor(() -> rowOf(table, fromSelf));
		onEdt(() -> { table.setRowSelectionInterval(selfRow, selfRow); return null; });
		assertFalse(onEdt(() -> button(panel, "view system").isEnabled()));
		assertFalse(onEdt(() -> button(panel, "contact").isEnabled()));

		final int row = waitFor(() -> rowOf(table, fromOther));
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		hide(game.context.getFrameManager().getSolarFrame());
		click(panel, "view system");
		waitFor(() -> game.context.getFrameManager().getSolarFrame().isShowing() ? Boolean.TRUE : null);
		hide(game.context.getFrameManager().getDiplomacyFrame());
		click(panel, "contact");
		waitFor(() -> game.context.getFrameManager().getDiplomacyFrame().isShowing() ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void alertsAreOrderedByPrecedenceAndAutoPacifiedWhenAsked() throws Exception {
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		// Here the view is opened with the toolbar's Alerts button, which should land on the
		// Alerts tab.
		onEdt(() -> { button(galaxy, "Alerts").doClick(); return null; });
		final InfoPanel panel = waitFor(() -> selectedPanel("Alerts"));
		final JCheckBox autoPacify = onEdt(() -> find(panel, JCheckBox.class));
		// The checkbox is first brought to off and then clicked once, so the test knows it
		// switched the setting on itself and can check that the store now holds 1.
		if (onEdt(autoPacify::isSelected)) {
			onEdt(() -> { autoPacify.doClick(); return null; });
		}
		assertFalse(player.isAutoPacifyAlert());
		onEdt(() -> { autoPacify.doClick(); return null; });
		assertTrue(player.isAutoPacifyAlert());
		assertEquals(1L, player.getVariableStore().getAIIntegerValue(54, 0L));

		final Fleet fleet = player.getFleetsList().get(0);
		// An info alert is only sounded: it is pacified as soon as it is seen.
		final FactionAlert info = player.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.Supplies,
				"Supplies low", fleet, fleet.getSolarModel());
		assertTrue(info.isPacified());
		final FactionAlert warning = player.raiseAlert(FactionAlertLevel.WARNING, FactionAlertType.FreightLimit,
				"Cargo limit passed", fleet, fleet.getSolarModel());
		assertFalse(warning.isPacified());
		final JTable table = onEdt(() -> find(panel, JTable.class));
		// The live warning stands above every pacified alert.
		waitFor(() -> {
			Integer warningRow = null;
			int lastLive = -1;
			int firstPacified = Integer.MAX_VALUE;
			for (int i = 0; i < table.getRowCount(); i++) {
				final FactionAlert shown = ((FactionAlertView) table.getModel()).getAlert(table.convertRowIndexToModel(i));
				if (shown == warning) {
					warningRow = i;
				}
				if (shown.isPacified()) {
					firstPacified = Math.min(firstPacified, i);
				} else {
					lastLive = i;
				}
			}
			return warningRow != null && lastLive < firstPacified && firstPacified != Integer.MAX_VALUE ? Boolean.TRUE : null;
		});
		assertEquals(FactionAlertPrecedence.Warning, warning.getPrecedence());
		assertEquals(FactionAlertPrecedence.PacifiedInfo, info.getPrecedence());

		// With auto pacify on, the warning is pacified by itself a few seconds later.
		waitFor(() -> warning.isPacified() ? Boolean.TRUE : null);
		assertEquals(FactionAlertPrecedence.PacifiedWarning, warning.getPrecedence());
		// Both alerts are retracted so that later tests do not find them in the table.
		player.retractAlert(info);
		player.retractAlert(warning);
		assertFalse(player.hasAlert(warning));
	}

	@Test(timeout = 120000)
	public void demandGoToSystemShowsTheDemandsSystem() throws Exception {
		final long now = game.context.getClock().getTimeInMillans();
		// Ten days ahead is 864000000 ms; this demand uses a different id and freight type from
		// the other demand test, so the two demands differ.
		final FactionDemand demand = new FactionDemand(game.context, 2, now, now + 86400000L * 10, other,
				new TributeFactionDemandModel(FreightType.values()[1], BigInteger.valueOf(50), BigInteger.valueOf(20)),
				null, game.system);
		player.addDemand(demand);
		final InfoPanel panel = waitFor(() -> selectedPanel("Demands"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		final int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((FactionDemandView) table.getModel()).getDemand(table.convertRowIndexToModel(i)) == demand) {
					return i;
				}
			}
			return null;
		});
		assertSame(game.system, demand.getReferenceLocation());
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		// Only checks that locate demand is enabled for the selected demand and can be clicked;
		// its effect is not checked here.
		click(panel, "locate demand");
		hide(game.context.getFrameManager().getSolarFrame());
		click(panel, "go to system");
		waitFor(() -> game.context.getFrameManager().getSolarFrame().isShowing() ? Boolean.TRUE : null);
	}

	@Test(timeout = 120000)
	public void deletingSeveralMessagesRemovesAllAndSelectsTheNextOne() throws Exception {
		final long now = game.context.getClock().getTimeInMillans();
		// The timestamps are one millisecond apart, so the newest-first order of the three is
		// fully set.
		final Message first = new Message(now - 3, other, "First", "1", false);
		final Message second = new Message(now - 2, other, "Second", "2", false);
		final Message third = new Message(now - 1, other, "Third", "3", false);
		player.addMessage(first);
		player.addMessage(second);
		player.addMessage(third);
		final InfoPanel panel = waitFor(() -> selectedPanel("Messages"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		waitFor(() -> rowOf(table, first) != null && rowOf(table, second) != null && rowOf(table, third) != null ? Boolean.TRUE : null);
		// Newest first: third, second, first.
		assertTrue(rowOf(table, third) < rowOf(table, second));
		assertTrue(rowOf(table, second) < rowOf(table, first));

		// Both rows are selected in one event-thread task, so the delete below acts on a two-row
		// selection.
		onEdt(() -> {
			table.setRowSelectionInterval(rowOf(table, third), rowOf(table, third));
			table.addRowSelectionInterval(rowOf(table, second), rowOf(table, second));
			return null;
		});
		click(panel, "delete");
		assertFalse(player.getMessagesList().contains(third));
		assertFalse(player.getMessagesList().contains(second));
		assertTrue(player.getMessagesList().contains(first));
		waitFor(() -> rowOf(table, second) == null && rowOf(table, third) == null ? Boolean.TRUE : null);
		// Column 0 holds the message object itself, so comparing it by identity shows that the
		// selection moved to the one message that remains.
		waitFor(() -> table.getSelectedRow() >= 0 && table.getValueAt(table.getSelectedRow(), 0) == first ? Boolean.TRUE : null);
	}

	/**
	 * Only urgent messages and news bring the clock back to its normal rate; urgent news opens the
	 * News tab on the item, where the category filter and delete work.
	 */
	@Test(timeout = 120000)
	public void onlyUrgentMessagesAndNewsSlowTheClockAndNewsTabFiltersAndDeletes() throws Exception {
		// The final true marks this item urgent, like the Ultimatum message below, while the
		// conflict item and the routine message are not.
		final NewsItem politics = new NewsItem(game.context.getClock().getTimeInMillans(), NewsCategory.Politics,
				"Election held", "A new council rules.", game.system, true);
		final NewsItem conflict = new NewsItem(game.context.getClock().getTimeInMillans(), NewsCategory.Conflict,
				"Border clash", "Shots were fired.", false);
		// The clock is shared by all tests, so the finally block sets the rate back to 1 even when
		// an assertion fails partway through.
		try {
			onEdt(() -> { game.context.getClockController().setRate(4); return null; });
			player.addMessage(new Message(game.context.getClock().getTimeInMillans(), other, "Routine", "Nothing new.", false));
			player.addNewsItem(conflict);
			// Two empty event-thread tasks give the non-urgent arrivals time to act on the clock
			// before the rate is checked to still be 4.
			onEdt(() -> null);
			onEdt(() -> null);
			assertEquals(4, game.context.getClock().getRate());
			// Every message opens the Messages tab, but only urgent news opens the News tab.
			waitFor(() -> selectedPanel("Messages"));

			player.addMessage(new Message(game.context.getClock().getTimeInMillans(), other, "Ultimatum", "Leave now.", true));
			waitFor(() -> game.context.getClock().getRate() == 1 ? Boolean.TRUE : null);

			onEdt(() -> { game.context.getClockController().setRate(4); return null; });
			player.addNewsItem(politics);
			waitFor(() -> game.context.getClock().getRate() == 1 ? Boolean.TRUE : null);
		} finally {
			onEdt(() -> { game.context.getClockController().setRate(1); return null; });
		}
		final InfoPanel panel = waitFor(() -> selectedPanel("News"));
		final JTable table = onEdt(() -> find(panel, JTable.class));
		waitFor(() -> newsRowOf(table, conflict) != null ? Boolean.TRUE : null);
		// The urgent item is the one shown, and reading it marks it read.
		waitFor(() -> newsRowOf(table, politics) != null && newsRowOf(table, politics) == table.getSelectedRow() ? Boolean.TRUE : null);
		assertTrue(politics.isRead());
		assertTrue(onEdt(() -> labelShown(panel, "Election held")));

		// Reading the other item first: under a category filter, the first selection of an unread
		// item is lost when the panel marks it read (a row update under a RowFilter drops it).
		final int unfiltered = newsRowOf(table, conflict);
		onEdt(() -> { table.setRowSelectionInterval(unfiltered, unfiltered); return null; });
		assertTrue(conflict.isRead());

		// The category filter is taken to be the first combo box in the panel, and its entry is
		// chosen by its displayed text.
		final JComboBox<?> filter = onEdt(() -> find(panel, JComboBox.class));
		onEdt(() -> {
			for (int i = 0; i < filter.getItemCount(); i++) {
				if (String.valueOf(filter.getItemAt(i)).equals("Conflict")) {
					filter.setSelectedIndex(i);
				}
			}
			return null;
		});
		waitFor(() -> newsRowOf(table, politics) == null && newsRowOf(table, conflict) != null ? Boolean.TRUE : null);

		final int row = newsRowOf(table, conflict);
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		// After the delete the politics item must still be in the faction's list, because the
		// filter only hid it from the table.
		click(panel, "delete");
		assertFalse(player.getNewsList().contains(conflict));
		waitFor(() -> newsRowOf(table, conflict) == null ? Boolean.TRUE : null);
		assertTrue(player.getNewsList().contains(politics));
	}

	// ---------------------------------------------------------------------------------------

	/** Opens the Message View from the toolbar's Messages button and selects the named tab. */
	private static InfoPanel openTab(String name) throws Exception {
		final JFrame galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		onEdt(() -> { button(galaxy, "Messages").doClick(); return null; });
		final InfoFrame frame = waitFor(() -> findTitled("Message View"));
		return waitFor(() -> {
			final JTabbedPane tabbed = find(frame, JTabbedPane.class);
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				if (name.equals(tabbed.getTabComponentAt(i).getName())) {
					tabbed.setSelectedIndex(i);
					return (InfoPanel) tabbed.getComponentAt(i);
				}
			}
			return null;
		});
	}

	/** The panel of the Message View's selected tab when it is the named one, else null. */
	private static InfoPanel selectedPanel(String name) {
		// Returns null both when the frame is not yet shown and when another tab is selected, so
		// waitFor keeps polling until the named tab is the selected one.
		final InfoFrame frame = findTitled("Message View");
		if (frame == null || !frame.isShowing()) {
			return null;
		}
		final JTabbedPane tabbed = find(frame, JTabbedPane.class);
		final int index = tabbed.getSelectedIndex();
		return index >= 0 && name.equals(tabbed.getTabComponentAt(index).getName()) ? (InfoPanel) tabbed.getComponentAt(index) : null;
	}

	/**
	 * Reads the visible text of a tab, which is held by its tab component, a JLabel, and can
	 * differ from the name used to find it.
	 */
	private static String tabLabel(String name) {
		final JTabbedPane tabbed = find(findTitled("Message View"), JTabbedPane.class);
		for (int i = 0; i < tabbed.getTabCount(); i++) {
			if (name.equals(tabbed.getTabComponentAt(i).getName())) {
				return ((JLabel) tabbed.getTabComponentAt(i)).getText();
			}
		}
		return null;
	}

	/**
	 * getValueAt takes view indices, so the row found is a view row, ready for selection. The
	 * message is matched by identity in column 0, and null means it is not shown.
	 */
	private static Integer rowOf(JTable table, Message message) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 0) == message) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Unlike rowOf, the item comes from the news model, which is indexed by model rows, so each
	 * view row is converted first.
	 */
	private static Integer newsRowOf(JTable table, NewsItem item) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (((FactionNewsView) table.getModel()).getItem(table.convertRowIndexToModel(i)) == item) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Checks that the button exists and is enabled before queueing, so a missing or disabled
	 * button fails here. The click itself is only queued, which leaves the test thread free to
	 * handle a dialog the action opens.
	 */
	private static void clickLater(Container container, String tooltip) throws Exception {
		final AbstractButton button = onEdt(() -> button(container, tooltip));
		assertNotNull(tooltip, button);
		assertTrue(tooltip, onEdt(button::isEnabled));
		EventQueue.invokeLater(button::doClick);
	}

	/**
	 * The lookup, the check and the click run in one event-thread task that onEdt waits on, so
	 * whatever the action changes within the click is in place for the next assertion.
	 */
	private static void click(Container container, String tooltip) throws Exception {
		onEdt(() -> {
			final AbstractButton button = button(container, tooltip);
			assertTrue(tooltip, button.isEnabled());
			button.doClick();
			return null;
		});
	}

	/**
	 * Returns the first showing dialog among all windows.
	 */
	private static JDialog dialog() throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	/**
	 * Waits until the dialog is hidden, then lets queued events run so that what the answer
	 * changed is in place before the caller checks it.
	 */
	private static void answer(JDialog dialog, String buttonText) throws Exception {
		onEdt(() -> { button(dialog, buttonText).doClick(); return null; });
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
		onEdt(() -> null);
	}

	/**
	 * Searches depth-first through nested containers for a label or text component whose text
	 * equals the given text exactly.
	 */
	private static boolean labelShown(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel) component).getText())) {
				return true;
			}
			if (component instanceof javax.swing.text.JTextComponent && text.equals(((javax.swing.text.JTextComponent) component).getText())) {
				return true;
			}
			if (component instanceof Container && labelShown((Container) component, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Windows that are hidden but still displayable are returned too; selectedPanel adds its own
	 * showing check on top.
	 */
	private static InfoFrame findTitled(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof InfoFrame && window.isDisplayable() && title.equals(((InfoFrame) window).getTitle())) {
				return (InfoFrame) window;
			}
		}
		return null;
	}

	/** Hides the window, so that a test can see an action show it. */
	private static void hide(Window window) throws Exception {
		onEdt(() -> { window.setVisible(false); return null; });
	}

	/**
	 * Depth-first search that returns the first component of the type in child order, which may be
	 * the container's own child or one nested further down, and null when there is none.
	 */
	private static <T> T find(Container container, Class<T> type) {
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
