/*
 * Starts one game for the whole class, adds an agent to the player's faction and opens its editor
 * through the agent's first action, then drives each editor tab by pressing its buttons as a user
 * would. All tests share that game, agent and frame, so each test undoes most of what it adds: the
 * behaviour, service and variable it creates are deleted again and the fleet link is removed.
 * Buttons are found by text or tooltip. A click that opens a modal dialog is posted with
 * invokeLater and the dialog awaited by polling, because a click run through onEdt would block
 * until the dialog closed.
 */
package diaspora.agent;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.belief.NewBeliefDialog;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceViewPanel;
import diaspora.agent.task.MoveToAgentTask;
import diaspora.agent.task.TaskEditorUtil;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.faction.Faction;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.GeneralJumpToSystemTask;
import diaspora.time.PauseLock;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agent editor (section M): an agent made as the Agents tab's "add agent" makes it, opened
 * with its "properties for agent" action, with the game clock paused.
 */
public class AgentFrameTest {
	/**
	 * Shared by all tests; set once in openAgent and not replaced.
	 */
	private static TestGame game;
	private static Faction player;
	private static Agent agent;
	private static HistoryInfoFrame frame;

	@BeforeClass
	public static void openAgent() throws Exception {
		game = TestGame.start();
		// Keeps game time from advancing while the tests click; this class never releases the
		// lock.
		game.context.getClock().pause(new PauseLock("agent test"));
		player = game.context.getFactionManager().getPlayerFaction();
		agent = onEdt(() -> {
			// The id comes from the game's own counter, so it differs from every agent id already
			// handed out in this game.
			final Agent a = new Agent(new AgentDescriptor(game.context.getUIDManager().obtainAgentUID(), "Courier"));
			a.init(game.context, player);
			player.addAgent(a);
			// No real UI event exists here, so the action is called directly with a null event.
			a.getActions()[0].actionPerformed(null);
			return a;
		});
		// The editor is reached through the frame manager rather than searched for among the
		// windows.
		frame = game.context.getFrameManager().getAgentFrame();
		waitFor(() -> frame.isShowing() ? Boolean.TRUE : null);
	}

	/** Selects the tab of that name and returns its panel. */
	private static Container tab(String name) throws Exception {
		return onEdt(() -> {
			// Uses the first tabbed pane found depth-first, and matches tabs by the name of their
			// tab component, not by their title.
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				if (name.equals(tabs.getTabComponentAt(i).getName())) {
					// Selecting the tab makes its panel current, as a user's click on the tab
					// would.
					tabs.setSelectedIndex(i);
					return (Container) tabs.getComponentAt(i);
				}
			}
			// This is an Error, not an Exception, so onEdt's catch does not record it and
			// invokeAndWait reports it wrapped instead.
			throw new AssertionError("no tab " + name);
		});
	}

	/**
	 * Collects every match depth-first in component order, including matches nested inside other
	 * matches.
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
	 * Changes the selection on the event thread, as a user's click would.
	 */
	private static void select(JTable table, int row) throws Exception {
		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Selects the row whose first column shows the text. */
	private static void selectRow(JTable table, String text) throws Exception {
		// Polls because the table may not yet show a row added by the previous step; the index
		// found is then selected.
		select(table, waitFor(() -> {
			for (int row = 0; row < table.getRowCount(); ++row) {
				if (text.equals(String.valueOf(table.getValueAt(row, 0)))) {
					return row;
				}
			}
			return null;
		}));
	}

	private static void click(Container container, String tooltip) throws Exception {
		onEdt(() -> {
			final AbstractButton button = button(container, tooltip);
			// doClick on a disabled button does nothing, so without this check the test would go
			// on silently; the tooltip becomes the failure message.
			assertTrue(tooltip, button.isEnabled());
			button.doClick();
			return null;
		});
	}

	/** Clicks a button that opens a modal dialog and returns the dialog. */
	private static <T extends JDialog> T clickToDialog(Container container, String tooltip, Class<T> type) throws Exception {
		// The lookup runs on the event thread, but the click is only posted, since the modal
		// dialog it opens would hold an onEdt call until closed.
		final AbstractButton button = onEdt(() -> button(container, tooltip));
		EventQueue.invokeLater(button::doClick);
		// Both showingDialog calls run in the same event-thread call, so the type test and the
		// cast see the same window.
		return waitFor(() -> type.isInstance(showingDialog()) ? type.cast(showingDialog()) : null);
	}

	/** Types the text into the open input dialog and confirms it. */
	private static void input(String text) throws Exception {
		final JDialog dialog = waitFor(() -> showingDialog());
		onEdt(() -> {
			// Writes into the first text field found in the dialog.
			components(dialog.getContentPane(), JTextField.class).get(0).setText(text);
			button(dialog, "OK").doClick();
			return null;
		});
		// Waits until the dialog is disposed, so the action behind OK has run before the caller
		// checks its result.
		waitFor(() -> dialog.isDisplayable() ? null : Boolean.TRUE);
	}

	/**
	 * Answers Yes to the confirmation a delete or clear asks for, then waits until that dialog is
	 * gone.
	 */
	private static void confirm() throws Exception {
		final JDialog dialog = waitFor(() -> showingDialog());
		onEdt(() -> {
			button(dialog, "Yes").doClick();
			return null;
		});
		waitFor(() -> dialog.isDisplayable() ? null : Boolean.TRUE);
	}

	/** The dialog on screen now, or null. */
	private static JDialog showingDialog() {
		// Returns the first showing dialog in Window.getWindows order, which with several open
		// need not be the newest.
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	@Test(timeout = 120000)
	public void propertiesOpenAgentTabs() throws Exception {
		final List<String> names = onEdt(() -> {
			final List<String> result = new ArrayList<>();
			final JTabbedPane tabs = components(frame.getContentPane(), JTabbedPane.class).get(0);
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				result.add(tabs.getTabComponentAt(i).getName());
			}
			return result;
		});
		// The tabs must be exactly these, in this order.
		assertEquals(List.of("Fleet", "Behaviours", "Services", "Variables"), names);
	}

	/** The agent linked to a chosen fleet, switched off and on, and unlinked. */
	@Test(timeout = 120000)
	public void agentLinkedDisabledEnabledUnlinked() throws Exception {
		final Container panel = tab("Fleet");
		// The first of the player's fleets in the starter system; TestGame.start waits until there
		// is at least one.
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		final FleetSelectionDialog dialog = clickToDialog(panel, "link", FleetSelectionDialog.class);
		onEdt(() -> {
			final JTable table = components(dialog.getContentPane(), JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); ++row) {
				// Selects every row whose first column contains the fleet's name, and the last
				// such row stays selected.
				if (table.getValueAt(row, 0).toString().contains(fleet.getName())) {
					table.setRowSelectionInterval(row, row);
				}
			}
			button(dialog, "Ok").doClick();
			return null;
		});
		// The agent is checked only after the dialog is disposed, once Ok has done its work.
		waitFor(() -> dialog.isDisplayable() ? null : Boolean.TRUE);
		assertSame(fleet, agent.getManaging());
		// Polled because the panel may enable unlink after the link itself is made.
		waitFor(() -> button(panel, "unlink").isEnabled() ? Boolean.TRUE : null);

		// disable and enable act within the click, so isSuspended is checked right after each.
		click(panel, "disable");
		assertTrue(agent.isSuspended());
		click(panel, "enable");
		assertFalse(agent.isSuspended());

		click(panel, "unlink");
		// Leaves the agent unlinked for the other tests.
		assertNull(agent.getManaging());
	}

	/** A behaviour added, renamed and deleted; a blank name adds none. */
	@Test(timeout = 120000)
	public void behavioursAddedRenamedDeleted() throws Exception {
		final Container panel = tab("Behaviours");
		final int before = agent.getBehaviours().size();
		// Only posted, since the click opens a modal name prompt that input then fills.
		EventQueue.invokeLater(button(panel, "add behaviour")::doClick);
		// A name of only spaces must add nothing.
		input("   ");
		assertEquals(before, agent.getBehaviours().size());
		EventQueue.invokeLater(button(panel, "add behaviour")::doClick);
		input("Patrol");
		assertEquals(before + 1, agent.getBehaviours().size());
		// The new behaviour is expected at the end of the list, at the index of the old size.
		final Behaviour behaviour = agent.getBehaviours().get(before);
		assertEquals("Patrol", behaviour.getName());

		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		selectRow(table, "Patrol");
		EventQueue.invokeLater(button(panel, "rename behaviour")::doClick);
		input("Guard");
		assertEquals("Guard", behaviour.getName());
		// Delete staying enabled shows that the row is still selected after the rename.
		assertTrue("selection kept after rename", onEdt(() -> button(panel, "delete behaviour").isEnabled()));
		// Found again by its new name, since the row may have moved after the rename.
		selectRow(table, "Guard");
		EventQueue.invokeLater(button(panel, "delete behaviour")::doClick);
		confirm();
		assertFalse(agent.getBehaviours().contains(behaviour));
	}

	/** The task menu of a behaviour offers MoveTo. */
	@Test(timeout = 120000)
	public void taskMenuOffersMoveTo() throws Exception {
		final List<String> items = onEdt(() -> {
			final List<String> result = new ArrayList<>();
			// Builds the popup directly with null for the last three arguments and collects the
			// text of each button item.
			for (Component item : TaskEditorUtil.getTaskPopupMenu(game.context, frame, agent, null, null, null).getComponents()) {
				if (item instanceof AbstractButton) {
					result.add(((AbstractButton) item).getText());
				}
			}
			return result;
		});
		// The list is the failure message, so a missing entry shows what was offered instead.
		assertTrue(items.toString(), items.contains("MoveTo( system, x, y )"));
	}

	/** MoveTo naming a linked system, not the managed fleet's own, gives a jump to that system. */
	@Test(timeout = 120000)
	public void moveToAnotherSystemJumpsThere() throws Exception {
		final Fleet fleet = game.system.getPlayerFleets().iterator().next();
		// The foreign end of the first link in the sorted list, a system other than the fleet's
		// own.
		final SolarModel other = game.system.getInterSystemLinkSortedList().get(0).getForeignSystem();
		final MoveToAgentTask moveTo = new MoveToAgentTask(new Term[] {
				SystemConstant.getConstant(other), new NumberConstant(1d), new NumberConstant(2d)});
		final FleetTask task = onEdt(() -> {
			// small craft without jump drives dock first, as the fleet's "auto-dock" does
			fleet.prepareForJump();
			// The task is set up with the agent, and the agent manages the fleet only while
			// evaluate runs; the finally clears the link even if evaluate throws, so other tests
			// see an unlinked agent.
			moveTo.init(game.context, agent);
			agent.setManaging(fleet);
			try {
				// A throwaway behaviour with a fresh id is passed to evaluate.
				return moveTo.evaluate(agent, new Behaviour(new BehaviourDescriptor(game.context.getUIDManager().obtainBehaviourUID(), "Go")));
			} finally {
				agent.setManaging(null);
			}
		});
		// The task's string form is the failure message.
		assertTrue(String.valueOf(task), task instanceof GeneralJumpToSystemTask);
		// The jump must aim at the system named in the term.
		assertSame(other, ((GeneralJumpToSystemTask) task).getTarget());
	}

	/** A service added, its editor shown when selected, and deleted. */
	@Test(timeout = 120000)
	public void servicesAddedEditedDeleted() throws Exception {
		final Container panel = tab("Services");
		EventQueue.invokeLater(button(panel, "add service")::doClick);
		input("Deliveries");
		// Found by name, and polled since the service may show up after the prompt closes.
		final Service service = waitFor(() -> {
			for (Service s : agent.getServices()) {
				if ("Deliveries".equals(s.getName())) {
					return s;
				}
			}
			return null;
		});
		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		selectRow(table, "Deliveries");
		// Selecting the row must bring a ServiceViewPanel into the tab.
		waitFor(() -> components(panel, ServiceViewPanel.class).isEmpty() ? null : Boolean.TRUE);
		EventQueue.invokeLater(button(panel, "delete service")::doClick);
		confirm();
		assertFalse(agent.getServices().contains(service));
	}

	/**
	 * A number variable added, its value set through the term editor, an unreadable
	 * number ignored, the value cleared and the variable deleted.
	 */
	@Test(timeout = 120000)
	public void beliefsAddedEditedClearedDeleted() throws Exception {
		final Container panel = tab("Variables");
		final NewBeliefDialog dialog = clickToDialog(panel, "add variable", NewBeliefDialog.class);
		onEdt(() -> {
			// The first text field holds the name and the first combo box the type; Number lets
			// the value be edited as a number.
			components(dialog.getContentPane(), JTextField.class).get(0).setText("range");
			components(dialog.getContentPane(), JComboBox.class).get(0).setSelectedItem(TermType.Number);
			button(dialog, "Ok").doClick();
			return null;
		});
		// A new variable has the chosen type but no value yet.
		waitFor(() -> agent.getBeliefSet().getBeliefs().containsKey("range") ? Boolean.TRUE : null);
		assertEquals(TermType.Number, agent.getBeliefSet().getType("range"));
		assertNull(agent.getBeliefSet().get("range"));

		final JTable table = onEdt(() -> components(panel, JTable.class).get(0));
		selectRow(table, "range");
		EventQueue.invokeLater(button(panel, "edit variable")::doClick);
		input("12.5");
		assertEquals(12.5, ((NumberConstant) agent.getBeliefSet().get("range")).getValue(), 0.0);
		// Selected again before each button, since the table may lose its selection after an edit.
		selectRow(table, "range");
		EventQueue.invokeLater(button(panel, "edit variable")::doClick);
		// Text that cannot be read as a number must leave the previous 12.5 in place.
		input("twelve");
		assertEquals(12.5, ((NumberConstant) agent.getBeliefSet().get("range")).getValue(), 0.0);

		selectRow(table, "range");
		EventQueue.invokeLater(button(panel, "clear variable")::doClick);
		confirm();
		// Clearing keeps the variable but drops its value; deleting then removes the name itself.
		assertNull(agent.getBeliefSet().get("range"));
		selectRow(table, "range");
		EventQueue.invokeLater(button(panel, "delete variable")::doClick);
		confirm();
		assertFalse(agent.getBeliefSet().getBeliefs().containsKey("range"));
	}
}
