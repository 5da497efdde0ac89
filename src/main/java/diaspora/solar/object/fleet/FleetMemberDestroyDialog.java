package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog which confirms the self-destruct of members, which the caller has moved into a
 * condemned fleet. The player may first have their freight and inhabitants moved to the rest of
 * the fleet, as far as its room goes; whatever stays behind is lost with them.
 */
public class FleetMemberDestroyDialog extends JDialog {

	/**
	 * Starts as true, so closing from the title bar counts as a cancel.
	 */
	private boolean cancelled = true;
	private final Fleet fleet;
	private final Fleet condemned;
	private final JCheckBox cbSalvage = new JCheckBox("Move freight and inhabitants to the remaining fleet", true);

	public FleetMemberDestroyDialog(Window owner, Fleet fleet, Fleet condemned, DiasporaContext context) {
		super(owner, "Confirm self-destruct", Dialog.ModalityType.APPLICATION_MODAL);
		this.fleet = fleet;
		this.condemned = condemned;
		setLayout(new BorderLayout());
		DefaultListModel<String> members = new DefaultListModel<String>();
		long volume = 0L;
		for (FleetMember member : condemned.getConstituents()) {
			members.addElement(member.getName());
			volume += member.getVolume();
		}
		add(new JLabel(String.format("Self-destruct %d members of %s (%,d SCU)?", members.size(), fleet.getName(),
				volume)), BorderLayout.NORTH);
		add(new JScrollPane(new JList<String>(members)), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(cbSalvage, BorderLayout.NORTH);
		south.add(getButtonsPanel(), BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	private Component getButtonsPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton ok = new JButton("Self-destruct");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (cbSalvage.isSelected()) {
					FleetSplitDialog.moveShare(condemned, fleet, 1.0, 1.0);
				}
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
	 * @return whether the self-destruct was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

}
