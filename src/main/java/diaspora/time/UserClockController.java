/*
 * Builds the pause and clock-rate buttons that drive the clock returned by the context, and keeps
 * every copy of each button in step. init must run before any create method, since each one reads
 * the current rate to set the button's starting state. Button handlers call speedUp, slowDown or
 * setRateImpl; setRateImpl enables or disables every registered button for the new rate and only
 * then sets the clock rate. Pausing goes through a PauseLock owned by this controller.
 */
package diaspora.time;

import diaspora.DiasporaContext;
import diaspora.IconLoader;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

/*
 * Mediates control of the DiasporaClock while the user is running the simulation.  Clock 
 * rate and pause are controlled by the user.
 */
public class UserClockController {
	/**
	 * With DefaultDiasporaClock, releasing this lock ends only the user's pause; the clock stays
	 * paused while any other PauseLock is held.
	 */
	private final PauseLock pauseLock=new PauseLock("user request");
	/**
	 * Tracks only this controller's pause, not clock.isPaused(), so a toggle undoes exactly what
	 * the user did.
	 */
	private boolean userPaused=false;
	private DiasporaContext context;
	/**
	 * This is 2^14, so doubling from 1 reaches it in 14 clicks.
	 */
	private static final int MAX_CLOCK_RATE=16384;
	private final List<JButton> pauseButtons=new LinkedList<JButton>();
	private final List<JButton> slowButtons=new LinkedList<JButton>();
	private final List<JButton> speedButtons=new LinkedList<JButton>();
	private final List<JButton> minButtons=new LinkedList<JButton>();
	private final List<JButton> maxButtons=new LinkedList<JButton>();
	
	public void init(DiasporaContext context) {
		this.context=context;
	}
	
	public JButton createPauseButton() {
		final JButton button=new JButton(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				togglePause();
			}
		});
		button.setToolTipText("pause clock");
		pauseButtons.add(button);
		return button;
	}
	
	public JButton createMinButton() {
		final JButton min=new JButton(IconLoader.getIcon("diaspora/icons/dias_control_start_blue.png"));
		min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// If the rate is already 1, the button is just disabled and the rate is not set
				// again.
				if (context.getClock().getRate()==1) {
					min.setEnabled(false);
					return;
				}
				setRateImpl(1);
			}
		});
		min.setToolTipText("minimum clock rate");
		// Reads the clock, so context must already be set by init.
		min.setEnabled(context.getClock().getRate()>1);
		minButtons.add(min);
		return min;
	}
	
	public JButton createSlowButton() {
		final JButton slower=new JButton(IconLoader.getIcon("diaspora/icons/dias_control_rewind_blue.png"));
		slower.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!slowDown()) {slower.setEnabled(false);}
			}
		});
		slower.setToolTipText("decrease clock rate");
		slower.setEnabled(context.getClock().getRate()>1);
		slowButtons.add(slower);
		return slower;
	}
	
	/**
	 * The boolean return reports whether the rate changed; the button handlers disable themselves
	 * when it is false.
	 */
	public boolean speedMax() {
		if (context.getClock().getRate()<MAX_CLOCK_RATE) {
			setRateImpl(MAX_CLOCK_RATE);
			return true;
		}
		return false;
	}
	
	public boolean speedMin() {
		if (context.getClock().getRate()>1) {
			setRateImpl(1);
			return true;
		}
		return false;
	}
	
	public boolean speedUp() {
		int rate=context.getClock().getRate();
		if (rate<MAX_CLOCK_RATE) {
			// Doubling a power of two no higher than 8192 lands on 16384 at most, but a rate such
			// as 10000 from setRate would double to 20000.
			setRateImpl(rate*2);
			return true;
		}
		return false;
	}
	
	public boolean slowDown() {
		int rate=context.getClock().getRate();
		if (rate>1) {
			// Integer halving, so a rate of 3 becomes 1.
			setRateImpl(rate/2);
			return true;
		}
		return false;
	}
	
	public void togglePause() {
		DiasporaClock clock=context.getClock();
		if (userPaused) {
			clock.release(pauseLock);
			userPaused=false;
		}
		else {
			clock.pause(pauseLock);
			userPaused=true;
		}
		context.getClock().getRate();
		// The icon and tooltip show what the next click will do: play while paused, pause while
		// running.
		for (JButton button: pauseButtons) {
			button.setIcon(userPaused ?
				IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png") :
				IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
				button.setToolTipText(userPaused ? "resume clock" : "pause clock");
		}
	}
	
	/**
	 * sets the clock rate on the Swing thread
	 * @param clockRate
	 */
	public void setRate(final int clockRate) {
		// Runs right away on the Swing thread; otherwise it is queued there so button updates
		// never happen on another thread.
		if (EventQueue.isDispatchThread()) {
			setRateImpl(clockRate);
		}
		else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setRateImpl(clockRate);	
				}
			});
		}
	}
	
	/**
	 * Does not change threads itself; button handlers reach it already on the Swing thread.
	 */
	private void setRateImpl(int rate) {
		for (JButton button: maxButtons) {
			button.setEnabled(rate<MAX_CLOCK_RATE); 
		}
		for (JButton button: speedButtons) {
			button.setEnabled(rate<MAX_CLOCK_RATE);
		}
		for (JButton button: slowButtons) {
			button.setEnabled(rate>1);
		}
		for (JButton button: minButtons) {
			button.setEnabled(rate>1);
		}
		// DefaultDiasporaClock notifies its ClockRateListeners from inside setRate.
		context.getClock().setRate(rate);
	}
	
	public JButton createSpeedButton() {
		final JButton faster=new JButton(IconLoader.getIcon("diaspora/icons/dias_control_fastforward_blue.png"));
		faster.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!speedUp()) {faster.setEnabled(false);}
			}
		});
		faster.setToolTipText("increase clock rate");
		faster.setEnabled(context.getClock().getRate()<MAX_CLOCK_RATE);
		speedButtons.add(faster);
		return faster;
	}
	
	public JButton createMaxButton() {
		final JButton max=new JButton(IconLoader.getIcon("diaspora/icons/dias_control_end_blue.png"));
		max.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (context.getClock().getRate()==MAX_CLOCK_RATE) {
					max.setEnabled(false);
					return;
				}
				setRateImpl(MAX_CLOCK_RATE);
			}
		});
		max.setToolTipText("maximum clock rate");
		max.setEnabled(context.getClock().getRate()<MAX_CLOCK_RATE);
		maxButtons.add(max);
		return max;
	}
}
