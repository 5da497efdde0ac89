/*
 * Shows a modal dialog with a 0–100 probability slider for one pending piece of legislation, and
 * shows what the change would cost in influence. Each slider move recomputes the cost from a
 * signed quadratic around 50, scaled by the legislation's resistance when resistance opposes the
 * move. It then recolours the cost label and enables or disables Ok against the relation's current
 * influence. Ok deducts the cost from the relation, adds it to the legislation's spent influence
 * and stores the new probability; Ok and Cancel both dispose the dialog.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InfluenceLegislationDialog extends JDialog {
	
	private static final Color DARK_RED = new Color(190, 20, 20);
	private static final Color DARK_GREEN = new Color(60, 160, 60);
	
	/**
	 * Formats costs with grouping and no decimals, so 12345 shows as 12,345.
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
		"#,##0");
	
	private final FactionRelation relation;
	private final PendingLegislation legislation;
	private final JSlider probabilitySlider;
	
	private final JLabel influenceCostLabel = new JLabel("0");
	/**
	 * Last cost computed by the slider listener; it stays 0 until the slider first moves, so Ok
	 * before then only closes.
	 */
	private int influenceCost;
	private final JButton okButton;
	
	public InfluenceLegislationDialog(Window window,
			final FactionRelation relation,
			final PendingLegislation legislation,
			final DiasporaContext context) {
		
		super(window, "Influence Legislation", Dialog.ModalityType.APPLICATION_MODAL);
		
		this.relation = relation;
		this.legislation = legislation;
		// Horizontal slider from 0 to 100, starting at the legislation's current probability so
		// the initial cost is zero.
		this.probabilitySlider = new JSlider(0, 0, 100, legislation.getProbability());
		
		this.setLayout(new BorderLayout());
		{
			// The slider listener built here reads okButton only when the slider changes, and by
			// then the constructor has assigned it below.
			this.add(getMainPanel(), BorderLayout.CENTER);
		}
		{
			final JPanel buttonPanel = new JPanel(new FlowLayout());
			{
				okButton = getJButton("Ok", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Rechecks the influence because the listener disabled Ok against the
						// influence seen at the last slider move; a zero cost leaves the
						// legislation untouched.
						if ((influenceCost > 0) && (influenceCost <= relation.getInfluence())) {
							legislation.incInfluenceSpent(influenceCost);
							legislation.setProbability(probabilitySlider.getValue());
							
							relation.incrementInfluence(-influenceCost);
						}
						close();
					}
				});
				buttonPanel.add(okButton);
				
				buttonPanel.add(getJButton("Cancel", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						close();
					}
				}));
			}
			this.add(buttonPanel, BorderLayout.SOUTH);
		}
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(800, 200));
	}
	
	private JPanel getMainPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		{
			final JPanel sliderPanel = new JPanel(new BorderLayout());
			{
				final Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
				labels.put(0, getLabel("0%"));
				labels.put(10, getLabel("10%"));
				labels.put(20, getLabel("20%"));
				labels.put(30, getLabel("30%"));
				labels.put(40, getLabel("40%"));
				labels.put(50, getLabel("50%"));
				labels.put(60, getLabel("60%"));
				labels.put(70, getLabel("70%"));
				labels.put(80, getLabel("80%"));
				labels.put(90, getLabel("90%"));
				labels.put(100, getLabel("100%"));

				probabilitySlider.setMajorTickSpacing(10);
				probabilitySlider.setMinorTickSpacing(1);
				probabilitySlider.setPaintTicks(true);
				probabilitySlider.setPaintLabels(true);
				// Minor spacing of 1 with snapping keeps the value on whole percentages.
				probabilitySlider.setSnapToTicks(true);
				probabilitySlider.setLabelTable(labels);
				
				probabilitySlider.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						final int value = probabilitySlider.getValue();
						influenceCost = getInfluenceCost(value);
						
						// Black when nothing changes, red with Ok disabled when the relation lacks
						// the influence, green when it can pay.
						if (influenceCost == 0) {
							influenceCostLabel.setForeground(Color.BLACK);
							okButton.setEnabled(true);
							
						} else if (influenceCost > relation.getInfluence()) {
							influenceCostLabel.setForeground(DARK_RED);
							okButton.setEnabled(false);
							
						} else {
							influenceCostLabel.setForeground(DARK_GREEN);
							okButton.setEnabled(true);
						}	
						influenceCostLabel.setText(DECIMAL_FORMAT.format(influenceCost));
					}
				});
				
				sliderPanel.setBorder(new TitledBorder("Probability"));
				sliderPanel.add(probabilitySlider, BorderLayout.CENTER);
			}
			panel.add(sliderPanel);
			
			final JPanel costPanel = new JPanel(new BorderLayout());
			{
				influenceCostLabel.setFont(influenceCostLabel.getFont().deriveFont(16f));
				
				final JPanel costLabelPanel = new JPanel(new FlowLayout());
				{
					costLabelPanel.add(influenceCostLabel);
				}
				costPanel.setBorder(new TitledBorder("Influence Required"));
				costPanel.add(costLabelPanel, BorderLayout.CENTER);
			}
			panel.add(costPanel);
		}
		
		{
			final JPanel outerPanel = new JPanel(new BorderLayout());
			outerPanel.add(panel, BorderLayout.NORTH);
			return outerPanel;
		}
		
	}
	
	/**
	 * Cost is the distance between the potentials of the old and new probability, multiplied by
	 * resistance only when resistance opposes the move: positive resistance makes raises dearer,
	 * negative makes lowerings dearer, otherwise the raw distance is charged. Example: from 50 to
	 * 60 the potentials are 0 and 100, change 100, so resistance 3 costs 300. From 60 to 40 they
	 * are 100 and -100, change 200, so resistance -2 costs 400 and resistance 3 costs 200.
	 */
	private int getInfluenceCost(int probability) {
		if (probability == legislation.getProbability()) {
			return 0;
		}
		
		final int potential1 = getPotential(legislation.getProbability());
		final int potential2 = getPotential(probability);
		
		final int change = Math.abs(potential1 - potential2);
		
		final int resistance = legislation.getResistance();
		
		if ((probability - legislation.getProbability()) > 0) {
			if (resistance > 0) {
				return change * resistance;
			}
			return change;
			
		} else {
			if (resistance < 0) {
				return -(change * resistance);
			}
			return change;
		}
	}
	
	/**
	 * Signed square of the distance from 50, so steps far from the middle cost more: 70 gives 400,
	 * 30 gives -400, 50 gives 0.
	 */
	private int getPotential(int probability) {
		if (probability >= 50) {
			final int i = probability - 50;
			return i * i;
		}
		final int i = probability - 50;
		return -(i * i);
	}
	
	private JButton getJButton(String text, ActionListener listener) {
		final JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}
	
	private JLabel getLabel(String text) {
		return new JLabel(text);
	}
	
	private void close() {
		this.setVisible(false);
		this.dispose();
	}
}
