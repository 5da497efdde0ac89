/*
 * Lets the player pick among a fleet's members with a shipyard of positive specified capacity, and
 * shows one InstallationShipyardViewPanel at a time for the member picked. The member list is
 * fixed when the panel is built. The frame's visibility is remembered, so each newly created
 * shipyard panel starts or stops its updates to match it.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.InstallationShipyardViewPanel;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The shipyards of a fleet: the player picks one of the members with a shipyard and works with its
 * orders.
 */
@SuppressWarnings("serial")
public class FleetShipyardViewPanel extends InfoPanel {

	private final DiasporaContext context;
	private final JComboBox<FleetMember> cbMember = new JComboBox<FleetMember>();
	private InstallationShipyardViewPanel shipyardPanel = null;
	/**
	 * Last visibility passed in, applied to every shipyard panel created afterwards.
	 */
	private boolean parentFrameVisible = false;

	public FleetShipyardViewPanel(Fleet fleet, DiasporaContext context) {
		super("Shipyards");
		this.context = context;
		setLayout(new BorderLayout());
		List<FleetMember> members = new LinkedList<FleetMember>();
		for (FleetMember member : fleet.getConstituents()) {
			// Members without a shipyard model, or with zero capacity, are left out.
			if (member.getShipyardModel() != null && member.getShipyardModel().getSpecifiedShipyardCapacity() > 0) {
				members.add(member);
			}
		}
		cbMember.setModel(new DefaultComboBoxModel<FleetMember>(members.toArray(new FleetMember[members.size()])));
		cbMember.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change of selection fires a DESELECTED event and then a SELECTED one; only the
				// latter rebuilds the panel.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					showShipyard((FleetMember) e.getItem());
				}
			}
		});
		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(new TitledBorder("Member"));
		top.add(cbMember, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		if (members.isEmpty()) {
			add(new JLabel("No shipyards"), BorderLayout.CENTER);
		} else {
			// The model already selects the first member before the listener can hear of it, so
			// that member's shipyard is shown directly.
			showShipyard(members.get(0));
		}
	}

	/**
	 * Replaces the shipyard shown by the given member's.
	 */
	private void showShipyard(FleetMember member) {
		if (shipyardPanel != null) {
			// The old panel is hidden before it is disposed, so its updates stop, and is then
			// taken out of the layout.
			shipyardPanel.setParentFrameVisible(false);
			shipyardPanel.dispose();
			remove(shipyardPanel);
		}
		InstallationShipyardModel model = member.getShipyardModel();
		shipyardPanel = new InstallationShipyardViewPanel(member, context, model);
		add(shipyardPanel, BorderLayout.CENTER);
		shipyardPanel.setParentFrameVisible(parentFrameVisible);
		// Needed for the swapped child to be laid out and shown.
		revalidate();
		repaint();
	}

	@Override
	public void dispose() {
		if (shipyardPanel != null) {
			shipyardPanel.dispose();
		}
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		parentFrameVisible = visible;
		if (shipyardPanel != null) {
			shipyardPanel.setParentFrameVisible(visible);
		}
	}
}
