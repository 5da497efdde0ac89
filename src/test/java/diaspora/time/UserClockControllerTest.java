package diaspora.time;

import static diaspora.TestGame.button;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diaspora.TestGame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clock buttons and keys of the galaxy and system windows: pause / resume and game speed.
 */
public class UserClockControllerTest {

	private static TestGame game;
	private static JFrame galaxy;
	private static JFrame system;

	@BeforeClass
	public static void startGame() throws Exception {
		game = TestGame.start();
		galaxy = (JFrame) game.context.getFrameManager().getGalaxyFrame();
		system = (JFrame) game.context.getFrameManager().getSolarFrame();
		// the new game releases its set-up pause once the factions are recovered
		waitFor(() -> game.context.getClock().isPaused() ? null : Boolean.TRUE);
	}

	/** Runs the action bound to the key in the frame's root pane, as the key press would. */
	private static void key(JFrame frame, int keyCode, int modifiers) {
		final Object name = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyCode, modifiers));
		frame.getRootPane().getActionMap().get(name).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, null));
	}

	private static long timeAfterWait(DiasporaClock clock) throws Exception {
		final long before = clock.getTimeInMillans();
		Thread.sleep(300);
		return clock.getTimeInMillans() - before;
	}

	@Test(timeout = 120000)
	public void pauseButtonAndSpaceStopAndResumeGameTime() throws Exception {
		final DiasporaClock clock = game.context.getClock();
		final JButton galaxyPause = onEdt(() -> (JButton) button(galaxy, "pause clock"));
		assertNotNull(galaxyPause);
		assertEquals(null, clock.getPausedState());

		onEdt(() -> { galaxyPause.doClick(); return null; });
		assertTrue(clock.isPaused());
		assertEquals("paused (user request)", clock.getPausedState());
		assertEquals(0, timeAfterWait(clock));
		// every pause button, in both windows, now offers to resume
		assertEquals("resume clock", galaxyPause.getToolTipText());
		assertNotNull(onEdt(() -> button(system, "resume clock")));

		// Space in the system window resumes
		onEdt(() -> { key(system, KeyEvent.VK_SPACE, 0); return null; });
		assertFalse(clock.isPaused());
		assertTrue(timeAfterWait(clock) > 0);
		assertEquals("pause clock", galaxyPause.getToolTipText());

		// another party's pause lock keeps the clock paused after the user resumes
		final PauseLock other = new PauseLock("dialog");
		clock.pause(other);
		onEdt(() -> { key(galaxy, KeyEvent.VK_SPACE, 0); return null; });
		onEdt(() -> { key(galaxy, KeyEvent.VK_SPACE, 0); return null; });
		assertTrue(clock.isPaused());
		assertEquals("paused (dialog)", clock.getPausedState());
		final long frozen = clock.getTimeInMillans();
		clock.release(other);
		assertFalse(clock.isPaused());
		// the clock continues from the frozen time without a jump
		final long resumed = clock.getTimeInMillans();
		assertTrue(resumed >= frozen && resumed - frozen < 1000);
	}

	@Test(timeout = 120000)
	public void speedButtonsAndKeysChangeTheClockRate() throws Exception {
		final DiasporaClock clock = game.context.getClock();
		final JButton min = onEdt(() -> (JButton) button(galaxy, "minimum clock rate"));
		final JButton slower = onEdt(() -> (JButton) button(galaxy, "decrease clock rate"));
		final JButton faster = onEdt(() -> (JButton) button(galaxy, "increase clock rate"));
		final JButton max = onEdt(() -> (JButton) button(galaxy, "maximum clock rate"));
		final JButton systemMax = onEdt(() -> (JButton) button(system, "maximum clock rate"));
		onEdt(() -> { min.doClick(); return null; });
		waitFor(() -> clock.getRate() == 1 ? Boolean.TRUE : null);
		assertFalse(slower.isEnabled());
		assertFalse(min.isEnabled());
		assertTrue(faster.isEnabled());

		onEdt(() -> { faster.doClick(); return null; });
		assertEquals(2, clock.getRate());
		assertTrue(slower.isEnabled());
		assertTrue(min.isEnabled());
		onEdt(() -> { key(system, KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK); return null; });
		assertEquals(4, clock.getRate());
		onEdt(() -> { key(galaxy, KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK); return null; });
		assertEquals(2, clock.getRate());
		onEdt(() -> { slower.doClick(); return null; });
		assertEquals(1, clock.getRate());
		assertFalse(slower.isEnabled());
		// slowing further from the minimum is refused
		assertFalse(onEdt(() -> game.context.getClockController().slowDown()));
		assertEquals(1, clock.getRate());

		// a faster clock gains game time faster
		final long atMin = timeAfterWait(clock);
		onEdt(() -> { max.doClick(); return null; });
		final int maxRate = clock.getRate();
		assertTrue(maxRate > 1);
		assertFalse(max.isEnabled());
		assertFalse(faster.isEnabled());
		// the buttons of the other window follow
		assertFalse(systemMax.isEnabled());
		assertTrue(timeAfterWait(clock) > atMin * 100);
		// doubling from the maximum is refused
		assertFalse(onEdt(() -> game.context.getClockController().speedUp()));
		assertEquals(maxRate, clock.getRate());

		onEdt(() -> { key(galaxy, KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK); return null; });
		assertEquals(1, clock.getRate());
		onEdt(() -> { key(system, KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK); return null; });
		assertEquals(maxRate, clock.getRate());
		// the game itself drops to the minimum (combat, alerts) from its own threads
		game.context.getClockController().setRate(1);
		waitFor(() -> clock.getRate() == 1 && !min.isEnabled() ? Boolean.TRUE : null);
		assertTrue(onEdt(max::isEnabled));
		assertFalse(onEdt(slower::isEnabled));
	}
}
