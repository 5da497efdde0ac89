/*
 * Collects the choices for new mountings in a dialog and turns them into pending HardpointModels.
 * The caller shows it and reads isCancelled; only when that is false should it read getCount and
 * call createHardpoint once per mounting. Changes to the unit size or the unit count rebuild an
 * Emplacement so the label shows its volume per mounting.
 */
package diaspora.hardpoint;

import diaspora.DiasporaContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Asks for a new mounting: the emplacement type, the unit size, the units per mounting and how
 * many such mountings to add, up to the given number. A unit holds at most
 * HardpointModel.MAX_UNIT_VOLUME.
 */
public class HardpointDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JComboBox<EmplacementType> type = new JComboBox<EmplacementType>(EmplacementType.values());
	private final SpinnerNumberModel unitSize = new SpinnerNumberModel(100, 1, HardpointModel.MAX_UNIT_VOLUME, 10);
	private final SpinnerNumberModel units = new SpinnerNumberModel(1, 1, 100, 1);
	private final SpinnerNumberModel count;
	private final JLabel volume = new JLabel();
	/**
	 * Starts true so that closing the window any way but Ok counts as cancelled; only the Ok
	 * handler clears it.
	 */
	private boolean cancelled = true;

	public HardpointDialog(Window owner, int maxCount, boolean modal, DiasporaContext context) {
		super(owner, "Add mounting");
		setModal(modal);
		// Math.max keeps the maximum at least the initial value 1, as SpinnerNumberModel rejects a
		// maximum below its value; e.g. a maxCount of 0 still gives a range of 1 to 1.
		count = new SpinnerNumberModel(1, 1, Math.max(1, maxCount), 1);

		final JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Type"));
		fields.add(type);
		fields.add(new JLabel("Unit size (SCU)"));
		fields.add(new JSpinner(unitSize));
		fields.add(new JLabel("Units"));
		fields.add(new JSpinner(units));
		fields.add(new JLabel("Mountings"));
		fields.add(new JSpinner(count));
		fields.add(new JLabel("Volume per mounting (SCU)"));
		fields.add(volume);
		final ChangeListener volumeUpdater = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				volume.setText(Long.toString(createEmplacement().getVolume()));
			}
		};
		unitSize.addChangeListener(volumeUpdater);
		units.addChangeListener(volumeUpdater);
		// Called once directly so the label shows a volume before any spinner moves.
		volumeUpdater.stateChanged(null);

		final JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				dispose();
			}
		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		setLayout(new BorderLayout());
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Enter presses Ok.
		getRootPane().setDefaultButton(ok);
	}

	private Emplacement createEmplacement() {
		// Reads the current selections on each call, so the result follows whatever the combo and
		// spinners hold at that moment.
		return new Emplacement((EmplacementType) type.getSelectedItem(), unitSize.getNumber().intValue(),
				units.getNumber().intValue());
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * How many mountings to add.
	 */
	public int getCount() {
		return count.getNumber().intValue();
	}

	/**
	 * A new, pending hardpoint with the chosen emplacement; call once per mounting.
	 */
	public HardpointModel createHardpoint() {
		// Each call builds a new Emplacement, so mountings added in a loop never share one.
		return new HardpointModel(createEmplacement(), HardpointStatus.Pending);
	}
}
