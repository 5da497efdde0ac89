/*
 * Lets the player choose, on two percentage sliders, how much of a fleet's freight and inhabitants
 * go to a fleet split off from it, and then moves them. The constructor presets each slider to the
 * new fleet's share of the two fleets' combined cargo capacity or accommodation, and disables a
 * slider when the new fleet has none of that room. Ok calls moveShare with the slider values as
 * fractions and clears the cancelled flag before hiding the modal dialog, so the caller reads
 * isCancelled once the dialog returns.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.species.InhabitantModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;

/**
 * Dialog shown when members are split off into a new fleet: the player chooses which share of the
 * freight and of the inhabitants goes with them. The shares start in proportion to the cargo
 * capacity and the accommodation of the two fleets.
 */
public class FleetSplitDialog extends JDialog {

	/**
	 * Starts as true, so closing from the title bar counts as a cancel.
	 */
	private boolean cancelled = true;
	private final Fleet fleet;
	private final Fleet newFleet;
	private final JSlider slFreight = new JSlider(0, 100);
	private final JSlider slInhabitants = new JSlider(0, 100);

	public FleetSplitDialog(Window owner, Fleet fleet, Fleet newFleet, DiasporaContext context) {
		super(owner, "Split Fleet", Dialog.ModalityType.APPLICATION_MODAL);
		this.fleet = fleet;
		this.newFleet = newFleet;
		setLayout(new BorderLayout());
		long newCapacity = newFleet.getFreightStore().getCapacity();
		long newAccommodation = newFleet.getTotalAccommodation();
		// With 300 scu in the new fleet and 900 in the old, the freight slider starts at round(100
		// * 300 / 1200) = 25.
		slFreight.setValue(getPercentage(newCapacity, fleet.getFreightStore().getCapacity() + newCapacity));
		// A new fleet without cargo space starts at 0 and cannot be moved off it, so no freight
		// moves.
		slFreight.setEnabled(newCapacity > 0);
		slInhabitants.setValue(getPercentage(newAccommodation, fleet.getTotalAccommodation() + newAccommodation));
		slInhabitants.setEnabled(newAccommodation > 0);
		JPanel fields = new JPanel(new GridLayout(2, 1));
		fields.add(getTitledComponent(slFreight, "Freight moved to " + newFleet.getName() + " (%)"));
		fields.add(getTitledComponent(slInhabitants, "Inhabitants moved to " + newFleet.getName() + " (%)"));
		add(new JLabel("Splitting " + newFleet.getName() + " from " + fleet.getName()), BorderLayout.NORTH);
		add(fields, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);
		for (JSlider slider : new JSlider[] { slFreight, slInhabitants }) {
			slider.setMajorTickSpacing(25);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
		}
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Rounds part / total to a whole percent, and gives 0 instead of dividing when the total is
	 * zero or negative.
	 */
	private static int getPercentage(long part, long total) {
		return total <= 0 ? 0 : (int) Math.round(100.0 * part / total);
	}

	private final Component getTitledComponent(Component component, String text) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(text));
		return panel;
	}

	private Component getButtonsPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton ok = new JButton("Ok");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Slider values run from 0 to 100, so 40 becomes a share of 0.4.
				moveShare(fleet, newFleet, slFreight.getValue() / 100.0, slInhabitants.getValue() / 100.0);
				cancelled = false;
				setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		});
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		return buttonPanel;
	}

	/**
	 * @return whether the split was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Moves the given shares of one fleet's freight and inhabitants to another, as far as the
	 * other's cargo space and accommodation go. The inhabitants of each age and species move
	 * alike.
	 */
	static void moveShare(Fleet from, Fleet to, double freightShare, double inhabitantShare) {
		if (freightShare > 0) {
			for (FreightType type : FreightType.values()) {
				// Each load's share is truncated, then cut to the room the receiving store still
				// has for that type; 0.3 of 25 units moves 7.
				long amount = Math.min((long) (from.getFreightStore().getLoad(type) * freightShare),
						to.getFreightStore().getAvailableCapacity(type));
				if (amount > 0) {
					from.getFreightStore().transferTo(type, amount, to.getFreightStore());
				}
			}
		}
		long wanted = (long) (from.getTotalInhabitants() * inhabitantShare);
		// Free accommodation in the receiving fleet; nothing moves when none is left or the wanted
		// number truncates to nobody.
		long room = to.getTotalAccommodation() - to.getTotalInhabitants();
		if (wanted <= 0 || room <= 0) {
			return;
		}
		// Scales the share down so the move fits the room: 1000 inhabitants at 0.5 want 500, and
		// with room for 200 the share becomes 0.5 * 200 / 500 = 0.2.
		double share = inhabitantShare * Math.min(1.0, (double) room / wanted);
		List<InhabitantModel> moved = new LinkedList<InhabitantModel>();
		List<InhabitantModel> sources = from.getInhabitantModels();
		for (InhabitantModel source : sources) {
			InhabitantModel model = new InhabitantModel(source.getSpecies());
			// Each age bucket is cut by the same share and truncated, so small buckets may move
			// nobody.
			for (int age = 0; age < source.getMaxAge(); age++) {
				long males = (long) (source.getMales(age) * share);
				long females = (long) (source.getFemales(age) * share);
				if (males > 0 || females > 0) {
					source.transferInhabitants(model, age, males, females);
				}
			}
			moved.add(model);
		}
		// transferInhabitants changed the source models in place, and the same list is set back on
		// the old fleet.
		from.setInhabitantModels(sources);
		to.addInhabitants(moved);
	}

}
