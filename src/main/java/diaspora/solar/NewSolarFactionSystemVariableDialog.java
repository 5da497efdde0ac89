/*
 * Fills a modal chooser with the faction's variable definitions, shown in a combo box as key and
 * type, and keeps a flag for whether the user confirmed a choice. The constructor reads the
 * definitions row by row through the set view and wires Ok and Cancel to set the flag, then hide
 * and dispose the dialog. Because the dialog is application modal, setVisible(true) blocks its
 * caller until one of these buttons or the window frame closes it.
 */
package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSetView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that asks which of the faction's variable definitions gets a value for a system;
 * callers read isCancelled and getDefinition after it closes.
 */
@SuppressWarnings("serial")
public class NewSolarFactionSystemVariableDialog extends JDialog {
	/**
	 * Starts true so that closing the window by its frame counts as a cancel; only Ok clears it.
	 */
	private boolean cancelled = true;
	private final JComboBox<FactionVariableDefinition> cbDefinition = new JComboBox<FactionVariableDefinition>();

	public NewSolarFactionSystemVariableDialog(Window owner, DiasporaContext context, Faction faction) {
		super(owner, "New System Variable", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());

		// Definitions are added in the set view's row order, so the combo lists them in that
		// order; with no definitions the box stays empty and getDefinition returns null.
		final FactionVariableDefinitionSetView definitions = new FactionVariableDefinitionSetView(faction.getFactionVariableDefinitions());
		for (int row = 0; row < definitions.getRowCount(); row++) {
			cbDefinition.addItem(definitions.getDefinition(row));
		}
		cbDefinition.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				// Any value that is not a definition, such as null when nothing is selected, goes
				// to the default renderer unchanged.
				final Object label = (value instanceof FactionVariableDefinition)
						? ((FactionVariableDefinition) value).getKey() + " (" + ((FactionVariableDefinition) value).getType() + ")"
						: value;
				return super.getListCellRendererComponent(list, label, index, selected, focus);
			}
		});

		final JPanel main = new JPanel(new BorderLayout());
		main.add(cbDefinition, BorderLayout.CENTER);
		main.setBorder(new TitledBorder("Variable"));
		add(main, BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is set before hiding because setVisible(false) ends the modal wait of
				// the caller, which then reads isCancelled.
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		// Ok needs a definition to choose.
		ok.setEnabled(cbDefinition.getItemCount() > 0);
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		// Closing by the window frame disposes the dialog without touching the flag, so it stays
		// at its initial true.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * This returns the current selection even after Cancel, so only isCancelled tells whether it
	 * was chosen.
	 */
	public FactionVariableDefinition getDefinition() {
		return (FactionVariableDefinition) cbDefinition.getSelectedItem();
	}
}
