/*
 * A modeless window whose slider maps an integer percent to a linear gain, the value divided by
 * 100, and writes it to the audio manager on every change, with a label showing the percent. The
 * slider is set from the current gain before its listener is added, so opening the dialog does not
 * write the gain back.
 */
package diaspora.sound;

import diaspora.DiasporaContext;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Audio &gt; Master Gain window: a slider from silence to twice unity gain that sets the
 * master gain of all game sounds as it moves.
 */
@SuppressWarnings("serial")
public class MasterGainDialog extends JDialog {
	private static final int UNITY = 100;
	
	private final DiasporaContext context;
	private final JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 2 * UNITY, UNITY);
	private final JLabel value = new JLabel();
	
	public MasterGainDialog(Window owner, DiasporaContext context) {
		super(owner, "Master Gain", ModalityType.MODELESS);
		this.context = context;
		// For example a gain of 0.75 sets the slider to 75; a gain above 2 is held by the slider
		// at 200.
		slider.setValue(Math.round(context.getAudioManager().getMasterGain() * UNITY));
		slider.setMajorTickSpacing(UNITY / 2);
		slider.setMinorTickSpacing(UNITY / 10);
		slider.setPaintTicks(true);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				MasterGainDialog.this.context.getAudioManager().setMasterGain(slider.getValue() / (float) UNITY);
				showValue();
			}
		});
		setLayout(new BorderLayout());
		add(slider, BorderLayout.CENTER);
		add(value, BorderLayout.EAST);
		getRootPane().setBorder(new EmptyBorder(8, 8, 8, 8));
		showValue();
		// Closing only hides the window, so the same dialog can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
	
	private void showValue() {
		value.setText(slider.getValue() + "%");
	}
}
