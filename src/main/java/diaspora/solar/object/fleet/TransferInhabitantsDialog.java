/*
 * Modal dialog that shows the inhabitants of two fleets side by side and moves selected groups
 * between them. Each side is a FleetAllInhabitantsViewPanel restricted by a species filter built
 * from both fleets. The two arrow buttons between the tables ask for male and female counts and
 * move up to those counts from each selected row, changing both fleets directly through
 * incInhabitants. Changes take effect at once, so there is no cancel; Ok and the window close both
 * go through tryClose, which checks accommodation before releasing the two panels and disposing
 * the dialog.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.species.Species;
import diaspora.species.SpeciesFilter;
import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * dialog to transfer inhabitants between two fleets
 * 
 */
public class TransferInhabitantsDialog extends JDialog {

	/**
	 * Both fleets are modified in place; fleet1 is shown left of the arrow buttons and fleet2 on
	 * the right.
	 */
	private final Fleet fleet1;
	private final Fleet fleet2;
	/**
	 * Created in getInhabitantsTransferPanel during construction and disposed by release when the
	 * dialog closes.
	 */
	private FleetAllInhabitantsViewPanel inhabFleet1;
	private FleetAllInhabitantsViewPanel inhabFleet2;
	private final DiasporaContext context;

	/**
	 * creates a new panel decorated with a border using the given component and
	 * title
	 * 
	 * @param component
	 *            component to wrap into titled panel
	 * @param text
	 *            title
	 * @return titled panel
	 */
	private final JPanel getTitledPanel(Component component, String text) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(text));
		return panel;
	}

	/**
	 * creates a new transfer dialog
	 * 
	 * @param parent
	 *            parent frame
	 * @param fleet1
	 *            first fleet
	 * @param fleet2
	 *            second fleet
	 * @param context
	 */
	public TransferInhabitantsDialog(Window parent, Fleet fleet1, Fleet fleet2, final DiasporaContext context) {
		// Application modal, so the caller's setVisible(true) blocks until tryClose disposes the
		// dialog.
		super(parent, "Transfer Inhabitants", Dialog.ModalityType.APPLICATION_MODAL);
		this.context = context;
		this.fleet1 = fleet1;
		this.fleet2 = fleet2;
		setLayout(new BorderLayout());
		add(getInhabitantsTransferPanel(), BorderLayout.CENTER);
		final JPanel buttonsPanel = new JPanel(new FlowLayout());
		JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tryClose();
			}
		});
		buttonsPanel.add(ok);
		add(buttonsPanel, BorderLayout.SOUTH);
		// Closing from the title bar does nothing by default. The same overload check and release
		// as Ok then run, and decide whether the window is disposed.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				tryClose();
			}
		});
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setPreferredSize(new Dimension(1200, 600));
	}

	/**
	 * @return component to transfer inhabitants
	 */
	private Component getInhabitantsTransferPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		// Both panels get filters built from the same fleet pair, so the two sides list species by
		// the same rule.
		inhabFleet1 = new FleetAllInhabitantsViewPanel(fleet1, context, SpeciesFilter.createSpeciesFilter(fleet1, fleet2));
		inhabFleet2 = new FleetAllInhabitantsViewPanel(fleet2, context, SpeciesFilter.createSpeciesFilter(
		        fleet1, fleet2));
		// Multiple interval selection lets one transfer cover several species and age rows at
		// once.
		inhabFleet1.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		inhabFleet2.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// fleet2 goes at the far right, and fleet1 in the centre with the arrow column on its
		// right, so the arrows sit between the two tables.
		panel.add(getTitledPanel(inhabFleet2, fleet2.getName()), BorderLayout.EAST);
		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(getTitledPanel(inhabFleet1, fleet1.getName()), BorderLayout.CENTER);
		final JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
		buttonsPanel.add(Box.createVerticalGlue());
		JButton to2 = new JButton("<");
		to2.setToolTipText("recall");
		to2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Selected rows of fleet2's table; with none selected the button does nothing and
				// no count prompt appears.
				int rows[] = inhabFleet2.getTable().getSelectedRows();
				if (rows.length > 0) {
					// Counts start at zero and may go up to Long.MAX_VALUE; the amount actually
					// moved is capped per row below.
					final LongSpinnerNumberModel m = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
					final LongSpinnerNumberModel f = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
					final JSpinner spinM = DiasporaSwingUtilities.createLongJSpinner(m);
					final JSpinner spinF = DiasporaSwingUtilities.createLongJSpinner(f);
					final JPanel content = new JPanel(new FlowLayout());
					content.add(getTitledPanel(spinM, "Males"));
					content.add(getTitledPanel(spinF, "Females"));
					// Counts are applied only if the user confirms with OK; Cancel or closing the
					// prompt leaves both fleets unchanged.
					if (JOptionPane.showOptionDialog(TransferInhabitantsDialog.this, content,
					        "Transfer inhabitants", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					        null, null) == JOptionPane.OK_OPTION) {
						long males = m.getValue();
						long females = f.getValue();
						// The entered counts apply to each selected row separately, not as a
						// total: with 10 males entered and rows holding 4 and 20 males, 4 and 10
						// move, 14 in all.
						for (int row : rows) {
							final Species species = inhabFleet2.getSpecies(row);
							final int age = inhabFleet2.getAge(row);
							// Capping by the row's current counts keeps the amount taken from
							// fleet2 no larger than what that row showed.
							final long toMales = Math.min(inhabFleet2.getMales(row), males);
							final long toFemales = Math.min(inhabFleet2.getFemales(row), females);
							fleet1.incInhabitants(species, age, toMales, toFemales);
							fleet2.incInhabitants(species, age, -toMales, -toFemales);
						}
					}
				}
			}
		});
		buttonsPanel.add(to2);
		JButton to1 = new JButton(">");
		to1.setToolTipText("distribute");
		to1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirror of the recall handler: rows come from fleet1's table and the capped
				// counts move from fleet1 to fleet2.
				int rows[] = inhabFleet1.getTable().getSelectedRows();
				if (rows.length > 0) {
					final LongSpinnerNumberModel m = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
					final LongSpinnerNumberModel f = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
					final JSpinner spinM = DiasporaSwingUtilities.createLongJSpinner(m);
					final JSpinner spinF = DiasporaSwingUtilities.createLongJSpinner(f);
					final JPanel content = new JPanel(new FlowLayout());
					content.add(getTitledPanel(spinM, "Males"));
					content.add(getTitledPanel(spinF, "Females"));
					if (JOptionPane.showOptionDialog(TransferInhabitantsDialog.this, content,
					        "Transfer inhabitants", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					        null, null) == JOptionPane.OK_OPTION) {
						long males = m.getValue();
						long females = f.getValue();
						for (int row : rows) {
							final Species species = inhabFleet1.getSpecies(row);
							final int age = inhabFleet1.getAge(row);
							final long toMales = Math.min(inhabFleet1.getMales(row), males);
							final long toFemales = Math.min(inhabFleet1.getFemales(row), females);
							fleet1.incInhabitants(species, age, -toMales, -toFemales);
							fleet2.incInhabitants(species, age, toMales, toFemales);
						}
					}
				}
			}
		});
		buttonsPanel.add(to1);
		buttonsPanel.add(Box.createVerticalGlue());
		centerPanel.add(buttonsPanel, BorderLayout.EAST);
		panel.add(centerPanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * tries to close the dialog
	 */
	private final void tryClose() {
		// If both fleets together hold more inhabitants than their combined accommodation, the
		// dialog closes at once without the per-fleet checks; for example 120 and 30 inhabitants
		// against 100 and 40 accommodation gives 150 over 140, so it closes.
		if (fleet1.getTotalInhabitants() + fleet2.getTotalInhabitants() > fleet1.getTotalAccommodation()
		        + fleet2.getTotalAccommodation()) {
			release();
			setVisible(false);
			dispose();
		} else {
			// Otherwise each fleet must fit its own accommodation; the first overloaded fleet is
			// reported and the dialog stays open. For example 120 and 10 against 100 and 40 gives
			// 130 within 140, but fleet1 exceeds its 100, so its message shows.
			if (fleet1.getTotalInhabitants() > fleet1.getTotalAccommodation()) {
				JOptionPane.showMessageDialog(this, fleet1.getName() + " is overloaded with inhabitants",
				        "Overloaded fleet", JOptionPane.ERROR_MESSAGE);
			} else {
				if (fleet2.getTotalInhabitants() > fleet2.getTotalAccommodation()) {
					JOptionPane.showMessageDialog(this, fleet2.getName() + " is overloaded with inhabitants",
					        "Overloaded fleet", JOptionPane.ERROR_MESSAGE);
				} else {
					release();
					setVisible(false);
					dispose();
				}
			}
		}
	}

	/**
	 * releases components
	 */
	private void release() {
		// Disposes both inhabitant panels; tryClose calls this on each closing path before
		// disposing the dialog itself.
		inhabFleet1.dispose();
		inhabFleet2.dispose();
	}
}
