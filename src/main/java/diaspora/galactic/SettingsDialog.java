/*
 * Shows a modal dialog with two sliders, seeded from the settings manager's current build rate and
 * AI support factor, and hands the chosen values back as doubles. Each slider stores its setting
 * as a scaled integer: the pace slider holds the build rate times 10, and the AI slider holds the
 * factor times 100. Ok clears the canceled flag before closing, while Cancel and the window's
 * close control leave it true. The caller shows the dialog, which blocks because it is modal, then
 * checks isCanceled and reads getBuildRate and getAISupportFactor only if it is false.
 */
package diaspora.galactic;

import diaspora.DiasporaContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class SettingsDialog extends JDialog {
	private final JSlider paceSlider;
	private final JSlider aiSupportSlider;
	/**
	 * Starts true, so any way of leaving the dialog other than Ok reads as canceled.
	 */
	private boolean canceled = true;
	public SettingsDialog(final JFrame frame, final DiasporaContext context) {
		super(frame, "Settings", true);
		// Orientation 0 is horizontal, and the range 10..80 is a build rate of 1.0..8.0 times ten;
		// a rate of 2.5 starts the slider at 25, and the cast truncates 2.55 to 25 as well. The
		// slider's range model throws IllegalArgumentException if the stored rate falls outside
		// 1.0..8.0.
		this.paceSlider = new JSlider(0, 10, 80, (int)(context.getSettingsManager().getBuildRate() * 10));
		// The range 25..500 is a factor of 0.25..5.0 as a percentage, so a factor of 1.0 starts
		// the slider at 100.
		this.aiSupportSlider = new JSlider(0, 25, 500, (int)(context.getSettingsManager().getAISupportFactor() * 100));
		this.setLayout(new BorderLayout());
		final JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		settingsPanel.add(getPacePanel());
		settingsPanel.add(getEconomyPanel());
		this.add(settingsPanel, BorderLayout.CENTER);
		final JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(getJButton("Ok", new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				SettingsDialog.this.canceled = false;
				close();
			}
		}));
		buttonPanel.add(getJButton("Cancel", new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// Closing through the window frame skips this listener, so canceled keeps its
				// initial true and is treated like Cancel.
				SettingsDialog.this.canceled = true;
				close();
			}
		}));
		this.add(buttonPanel, BorderLayout.SOUTH);
		// DISPOSE_ON_CLOSE releases the dialog when the frame is closed, without going through
		// either button listener.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	private JPanel getPacePanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JLabel explanatory = new JLabel("Increasing game pace speeds up construction of ships and stations, as well as accelerating early game storyline events.");
		explanatory.setFont(explanatory.getFont().deriveFont(Font.ITALIC));
		panel.add(explanatory, BorderLayout.NORTH);
		// Keyed by slider value, so the label "n" sits at value n*10 and the user sees the
		// unscaled build rate.
		final Hashtable labelTable = new Hashtable();
		labelTable.put(10, getLabel("1"));
		labelTable.put(20, getLabel("2"));
		labelTable.put(30, getLabel("3"));
		labelTable.put(40, getLabel("4"));
		labelTable.put(50, getLabel("5"));
		labelTable.put(60, getLabel("6"));
		labelTable.put(70, getLabel("7"));
		labelTable.put(80, getLabel("8"));
		this.paceSlider.setMajorTickSpacing(10);
		// A minor spacing of 1 with snapping allows every integer value, which is a rate step of
		// 0.1.
		this.paceSlider.setMinorTickSpacing(1);
		this.paceSlider.setPaintTicks(true);
		this.paceSlider.setPaintLabels(true);
		this.paceSlider.setSnapToTicks(true);
		this.paceSlider.setLabelTable(labelTable);
		panel.setBorder(new TitledBorder("Pace"));
		panel.add(this.paceSlider, BorderLayout.CENTER);
		return panel;
	}
	private JPanel getEconomyPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JLabel explanatory = new JLabel("AI economic efficiency affects the number of ships that non-player factions can support per system.");
		explanatory.setFont(explanatory.getFont().deriveFont(Font.ITALIC));
		panel.add(explanatory, BorderLayout.NORTH);
		// No label table is set, so the slider labels its major ticks itself: 25, 50, ... 500.
		// Snapping to minor ticks limits the value to multiples of 5.
		this.aiSupportSlider.setMajorTickSpacing(25);
		this.aiSupportSlider.setMinorTickSpacing(5);
		this.aiSupportSlider.setPaintTicks(true);
		this.aiSupportSlider.setPaintLabels(true);
		this.aiSupportSlider.setSnapToTicks(true);
		panel.setBorder(new TitledBorder("AI Economic Efficiency (%)"));
		panel.add(this.aiSupportSlider, BorderLayout.CENTER);
		return panel;
	}
	private JButton getJButton(final String label, final ActionListener actionListener) {
		final JButton jButton = new JButton(label);
		jButton.addActionListener(actionListener);
		return jButton;
	}
	private JLabel getLabel(final String label) {
		return new JLabel(label);
	}
	/**
	 * Hiding the dialog returns control to the caller blocked in the modal setVisible(true). The
	 * slider fields keep their values after dispose, so the getters still work.
	 */
	private void close() {
		this.setVisible(false);
		this.dispose();
	}
	public boolean isCanceled() { return this.canceled; }
	/**
	 * Undoes the scaling by ten, so a slider value of 25 yields 2.5.
	 */
	public double getBuildRate() { return ((double)this.paceSlider.getValue()) / 10; }
	/**
	 * Undoes the percentage scaling, so 150 yields 1.5.
	 */
	public double getAISupportFactor() { return ((double)this.aiSupportSlider.getValue()) / 100; }
}
