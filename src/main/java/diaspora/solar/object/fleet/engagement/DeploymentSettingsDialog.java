/*
 * Modal dialog that edits two deployment options, an auto-deploy flag and a hull-integrity retreat
 * threshold from 0 to 100, starting from the values passed to the constructor. The caller shows
 * it, which blocks until Ok, Cancel or the title-bar close disposes it. The caller then reads
 * isCanceled and, if that is false, the two getters, which read the current widget values.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class DeploymentSettingsDialog extends JDialog
{
	private final JCheckBox cbAutoDeploy;
	private final JSlider hullIntegrityRetreatSlider;
	/**
	 * Only Ok sets this false. Closing the window with the title bar leaves it true, so
	 * callers see that the same as Cancel.
	 */
	private boolean canceled = true;
	
	public DeploymentSettingsDialog(Dialog parent, boolean autoDeploy, int hullIntegrityRetreatThreshold)
	{
		super(parent, "Deployment Settings", true);
		
		cbAutoDeploy = new JCheckBox("Auto deploy", autoDeploy);
		// The slider range is 0 to 100. Because getHullIntegrityRetreatPanel turns on snapping
		// with a minor spacing of 5, a dragged value settles on the nearest multiple of 5, so 43
		// becomes 45.
		hullIntegrityRetreatSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, hullIntegrityRetreatThreshold);
		
		// main dialog
		setLayout(new BorderLayout());
		
		// main panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(cbAutoDeploy);
		mainPanel.add(getHullIntegrityRetreatPanel());
		add(mainPanel, BorderLayout.CENTER);
		
		// button panel
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton ok = getJButton("Ok", new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The flag must be cleared before close, because disposing ends the modal wait and
				// the caller reads isCanceled right after.
				canceled = false;
				close();
			}
		});
		buttonPanel.add(ok);
		JButton cancel = getJButton("Cancel", new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				canceled = true;
				close();
			}
		});
		buttonPanel.add(cancel);
		add(buttonPanel, BorderLayout.SOUTH);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Builds the titled slider panel under an italic caption. It also configures the shared slider
	 * field, so it must run after the constructor has created that slider.
	 */
	private JPanel getHullIntegrityRetreatPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		JLabel label = new JLabel("Units below this hull integrity will attempt to retreat to the rear.");
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		panel.add(label, BorderLayout.NORTH);
		
		hullIntegrityRetreatSlider.setMajorTickSpacing(10);
		hullIntegrityRetreatSlider.setMinorTickSpacing(5);
		hullIntegrityRetreatSlider.setPaintTicks(true);
		hullIntegrityRetreatSlider.setPaintLabels(true);
		hullIntegrityRetreatSlider.setSnapToTicks(true);
		
		panel.setBorder(new TitledBorder("Hull Integrity"));
		panel.add(hullIntegrityRetreatSlider, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JButton getJButton(String text, ActionListener listener)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}
	
	private JLabel getLabel(String text)
	{
		return new JLabel(text);
	}
	
	/**
	 * Hiding and then disposing ends the modal wait in the caller's show call, which can then read
	 * the results through the getters.
	 */
	private void close()
	{
		this.setVisible(false);
		this.dispose();
	}

	public boolean isCanceled()
	{
		return canceled;
	}
	
	/**
	 * Returns the slider value from 0 to 100 whether or not the dialog was canceled, so callers
	 * check isCanceled first.
	 */
	public int getHullIntegrityRetreatThreshold()
	{
		return hullIntegrityRetreatSlider.getValue();
	}

	/**
	 * Like the threshold getter, this reports the checkbox state even after Cancel.
	 */
	public boolean isAutoDeploy()
	{
		return cbAutoDeploy.isSelected();
	}
}
