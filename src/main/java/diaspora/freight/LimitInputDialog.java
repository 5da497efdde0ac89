/*
 * Shows a modal editor for one freight type's stock settings: a limit, import, export and alert
 * thresholds in parts per ten thousand, and import and export limit prices. The constructor builds
 * one spinner per value, pairs each optional value with a checkbox, then loads the passed values,
 * where null leaves the box unticked. The caller shows the dialog, which blocks until Ok, Cancel
 * or the window close, then checks isCanceled and reads the getters; each optional getter returns
 * null when its box is unticked and otherwise the spinner value.
 */
package diaspora.freight;

import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LimitInputDialog extends JDialog {

	private final JCheckBox allowImport = new JCheckBox();
	private final JCheckBox allowExport = new JCheckBox();
	private final JCheckBox alert = new JCheckBox();
	private final JCheckBox importLimitPx = new JCheckBox();
	private final JCheckBox exportLimitPx = new JCheckBox();
	/**
	 * Threshold spinners run from 0 to 10000 parts per ten thousand, so 10000 means the full
	 * amount and the int conversions in the getters cannot overflow.
	 */
	private final LongSpinnerNumberModel spImportPct = new LongSpinnerNumberModel(
			0L, 0L, 10000L);
	private final LongSpinnerNumberModel spExportPct = new LongSpinnerNumberModel(
			0L, 0L, 10000L);
	private final LongSpinnerNumberModel spAlert = new LongSpinnerNumberModel(
			0L, 0L, 10000L);
	private final LongSpinnerNumberModel spLimit = new LongSpinnerNumberModel(
			0L, 0L, 10000L);
	/**
	 * Price spinners allow 0 to 1,000,000, a wider range than the percentage spinners.
	 */
	private final LongSpinnerNumberModel spImportLimitPx = new LongSpinnerNumberModel(
			0L, 0L, 1000000L);
	private final LongSpinnerNumberModel spExportLimitPx = new LongSpinnerNumberModel(
			0L, 0L, 1000000L);
	/**
	 * Starts true so that closing the window by its frame control, which never reaches the Ok
	 * handler, is reported as a cancel.
	 */
	private boolean canceled = true;

	/**
	 * Wraps a component in a vertical panel with a titled border so each setting shows its label
	 * above its controls.
	 */
	private final JPanel getTitledComponent(JComponent c, String title) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(c);
		panel.setBorder(new TitledBorder(title));
		return panel;
	}
	
	private JButton getJButton(String text, ActionListener onClick) {
		JButton button = new JButton(text);
		button.addActionListener(onClick);
		return button;
	}

	public LimitInputDialog(Window parent, String title, Integer importThreshold,
			Integer exportThreshold, Integer alertThreshold, int load,
			Long importLimitPrice, Long exportLimitPrice) {
		// Application-modal, so setVisible(true) blocks the caller until close hides the dialog,
		// after which the getters can be read.
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

		// NORTH
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// Limit
		JSpinner spinLimit = DiasporaSwingUtilities.createLongJSpinner(spLimit);
		panel.add(getTitledComponent(spinLimit, "Limit (\u2031)"));

		// Import Threshold
		JPanel panelImport = new JPanel(new FlowLayout());
		JSpinner importThresholdSpinner = DiasporaSwingUtilities.createLongJSpinner(spImportPct);
		panelImport.add(importThresholdSpinner);
		panelImport.add(allowImport);
		// Raising the spinner above zero ticks the allow box so a typed value is not silently
		// ignored; setting it back to zero does not untick the box, so an import threshold of 0
		// can still be returned.
		spImportPct.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (spImportPct.getValue().intValue() > 0) {
					allowImport.setSelected(true);
				}
			}
		});
		panel.add(getTitledComponent(panelImport, "Import Threshold (\u2031)"));

		// Export Threshold
		JPanel panelExport = new JPanel(new FlowLayout());
		JSpinner exportThresholdSpinner = DiasporaSwingUtilities.createLongJSpinner(spExportPct);
		panelExport.add(exportThresholdSpinner);
		panelExport.add(allowExport);
		spExportPct.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (spExportPct.getValue().intValue() > 0) {
					allowExport.setSelected(true);
				}
			}
		});
		panel.add(getTitledComponent(panelExport, "Export Threshold (\u2031)"));

		// Alert Threshold
		JPanel panelAlert = new JPanel(new FlowLayout());
		JSpinner alertSpinner = DiasporaSwingUtilities.createLongJSpinner(spAlert);
		panelAlert.add(alertSpinner);
		panelAlert.add(alert);
		spAlert.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (spAlert.getValue().intValue() > 0) {
					alert.setSelected(true);
				}
			}
		});
		panel.add(getTitledComponent(panelAlert, "Alert Threshold (\u2031)"));

		// Import Limit Price
		JPanel panelLimitImport = new JPanel(new FlowLayout());
		JSpinner importLimitPriceSpinner = DiasporaSwingUtilities.createLongJSpinner(spImportLimitPx);
		panelLimitImport.add(importLimitPriceSpinner);
		panelLimitImport.add(importLimitPx);
		spImportLimitPx.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (spImportLimitPx.getValue() > 0L) {
					importLimitPx.setSelected(true);
				}
			}
		});
		panel.add(getTitledComponent(panelLimitImport, "Import Limit Price"));

		// Export Limit Price
		JPanel panelLimitExport = new JPanel(new FlowLayout());
		JSpinner exportLimitPriceSpinner = DiasporaSwingUtilities.createLongJSpinner(spExportLimitPx);
		panelLimitExport.add(exportLimitPriceSpinner);
		panelLimitExport.add(exportLimitPx);
		spExportLimitPx.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (spExportLimitPx.getValue() > 0L) {
					exportLimitPx.setSelected(true);
				}
			}
		});
		panel.add(getTitledComponent(panelLimitExport, "Export Limit Price"));

		panel.add(Box.createVerticalGlue());

		// Initial values are applied after the listeners are attached, so a positive value also
		// fires its listener, which ticks a box that is ticked here anyway; for a null value the
		// spinner keeps 0 and the box is unticked explicitly.
		spLimit.setValue(load);
		if (importThreshold != null) {
			allowImport.setSelected(true);
			spImportPct.setValue(importThreshold);
		} else {
			allowImport.setSelected(false);
		}
		if (exportThreshold != null) {
			allowExport.setSelected(true);
			spExportPct.setValue(exportThreshold);
		} else {
			allowExport.setSelected(false);
		}
		if (alertThreshold != null) {
			alert.setSelected(true);
			spAlert.setValue(alertThreshold);
		} else {
			alert.setSelected(false);
		}
		if (importLimitPrice != null) {
			importLimitPx.setSelected(true);
			spImportLimitPx.setValue(importLimitPrice);
		} else {
			importLimitPx.setSelected(false);
		}
		if (exportLimitPrice != null) {
			exportLimitPx.setSelected(true);
			spExportLimitPx.setValue(exportLimitPrice);
		} else {
			exportLimitPx.setSelected(false);
		}
		add(panel, BorderLayout.NORTH);

		// SOUTH
		JPanel panelButtons = new JPanel(new FlowLayout());
		JButton bOk = getJButton("Ok", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared before closing so the caller, unblocked by close, sees the dialog as
				// confirmed.
				canceled = false;
				close();
			}
		});
		panelButtons.add(bOk);

		JButton bCancel = getJButton("Cancel", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				close();
			}
		});
		panelButtons.add(bCancel);
		add(panelButtons, BorderLayout.SOUTH);
		
		// Disposing on the window close leaves canceled at true, which the caller reads as a
		// cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Blank or whitespace-only text gives null and negative numbers are clamped, so " -5 " gives
	 * 0; text that is not a whole number makes the Long constructor throw NumberFormatException.
	 */
	private final Long getLong(JTextField textField) {
		String text = textField.getText().trim();
		if (text.length() == 0) {
			return null;
		} else {
			Long n = new Long(text);
			return n < 0 ? 0L : n;
		}
	}

	/**
	 * Returns null whenever the box is unticked, even if the spinner shows a value, e.g. unticked
	 * with 300 gives null; ticked with 0 gives 0.
	 */
	public Integer getImportThreshold() {
		Integer result = null;
		if (allowImport.isSelected()) {
			result = spImportPct.getValue().intValue();
		}
		return result;
	}

	public Integer getExportThreshold() {
		Integer result = null;
		if (allowExport.isSelected()) {
			result = spExportPct.getValue().intValue();
		}
		return result;
	}

	public Integer getAlertThreshold() {
		Integer result = null;
		if (alert.isSelected()) {
			result = spAlert.getValue().intValue();
		}
		return result;
	}

	/**
	 * Has no checkbox, so the spinner value is always returned, starting from the load passed to
	 * the constructor.
	 */
	public int getLimit() {
		return spLimit.getValue().intValue();
	}

	public Long getImportLimitPrice() {
		Long result = null;
		if (importLimitPx.isSelected()) {
			result = spImportLimitPx.getValue().longValue();
		}
		return result;
	}
	
	public Long getExportLimitPrice() {
		Long result = null;
		if (exportLimitPx.isSelected()) {
			result = spExportLimitPx.getValue().longValue();
		}
		return result;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Hiding ends the modal setVisible call; the checkbox and spinner models stay readable after
	 * dispose, so the getters still work.
	 */
	private void close() {
		setVisible(false);
		dispose();
	}
}
