/*
 * A modal dialog in which the user picks a bottleneck utilization threshold as a whole percentage
 * from 50 to 100. The caller builds it with the current value and shows it. Because the dialog is
 * APPLICATION_MODAL, setVisible(true) blocks until the dialog closes. The caller then checks
 * isCanceled and, if that is false, reads getBottleneckThreshold.
 */
package diaspora.faction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;

public class FactionBottleneckThresholdDialog extends JDialog {
	
	private final JSlider slider;
	/**
	 * Starts true, so any way out other than Ok counts as canceled.
	 */
	private boolean canceled = true;
	
	public FactionBottleneckThresholdDialog(Window parent, int currentThreshold) {
		super(parent,"Bottleneck Threshold",ModalityType.APPLICATION_MODAL);
		
		// Orientation 0 is horizontal and the range is 50 to 100; a currentThreshold outside that
		// range makes the slider model throw IllegalArgumentException.
		this.slider = new JSlider(0,50,100,currentThreshold);
		
		setLayout(new BorderLayout());
		add(getSliderPanel(),BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(getJButton("Ok",new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only Ok clears the flag, and it does so before close so the caller sees it once
				// the modal call returns.
				canceled = false;
				close();
			}
		}));
		buttonPanel.add(getJButton("Cancel",new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				close();
			}
		}));
		add(buttonPanel,BorderLayout.SOUTH);
		
		// Closing from the title bar disposes without touching canceled, so it stays true and
		// reads as canceled.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	private JPanel getSliderPanel() {
		JPanel slider1Panel = new JPanel(new BorderLayout());
		JLabel label = getLabel("Fully constructed factories with a utilization over this value will be considered a bottleneck.");
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		slider1Panel.add(label,BorderLayout.NORTH);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		// Minor ticks are spaced 1 apart, so snapping still allows any whole percent.
		slider.setSnapToTicks(true);
		slider1Panel.setBorder(new TitledBorder("Utilization Threshold (%)"));
		slider1Panel.add(slider,BorderLayout.CENTER);
		
		return slider1Panel;
	}
	
	private JButton getJButton(String label, final ActionListener actionListener) {
		JButton button = new JButton(label);
		button.addActionListener(actionListener);
		return button;
	}
	
	private JLabel getLabel(String label) {
		return new JLabel(label);
	}
	
	private void close() {
		setVisible(false);
		dispose();
	}
	
	public boolean isCanceled() {
		return canceled;
	}

	/* remember that slider uses integer percentages (50-100)! */
	public int getBottleneckThreshold() {
		// Returns the slider's value even if the dialog was canceled.
		return slider.getValue();
	}

}
