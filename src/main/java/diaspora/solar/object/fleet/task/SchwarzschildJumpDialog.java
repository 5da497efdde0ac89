/*
 * Modal dialog that asks for a target Schwarzschild UUID and, if the text passes validation, hands
 * the fleet to GameFactory.saveFleet under the given fleet UUID. The Ok handler splits the text on
 * hyphens and requires at least four parts that each parse as hexadecimal. It rejects targets
 * whose text starts with this cluster's UUID, and it closes the dialog only when saving reports
 * success. Callers read isCancelled after the modal dialog returns; it stays true unless a save
 * succeeded.
 */
package diaspora.solar.object.fleet.task;

import diaspora.game.GameFactory;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SchwarzschildJumpDialog extends JDialog {
    /**
     * Starts true so that closing the window and pressing Cancel both report cancellation.
     */
    private boolean cancelled = true;
    private final Fleet fleet;
    private final String fleetUUID;
    private final String clusterUUID;

    private final JTextField tfUUID = new JTextField(40);

    public SchwarzschildJumpDialog(Window parent, Fleet fleet, String fleetUUID, String clusterUUID) {
        super(parent, "Schwarzschild Jump", ModalityType.APPLICATION_MODAL);

        this.fleet = fleet;
        this.fleetUUID = fleetUUID;
        this.clusterUUID = clusterUUID;

        setLayout(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        p.add(tfUUID, BorderLayout.CENTER);
        p.setBorder(new TitledBorder("Target Schwarzschild UUID"));

        add(p, BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private Component getButtonsPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                setVisible(false);
                dispose();
            }
        });

        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String uuid = tfUUID.getText().trim();
                // Example: "a1-b2-c3-d4" splits into four parts and passes this check, while
                // "a1-b2" has two and is rejected. Parts beyond the fourth are allowed and are not
                // checked.
                String[] components = uuid.split("-");

                if (components.length < 4) {
                    JOptionPane.showMessageDialog(SchwarzschildJumpDialog.this, "Target UUID invalid", "Unable to jump",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    // The BigInteger values are discarded; each constructor only serves as a
                    // hexadecimal check that throws NumberFormatException on a bad or empty part,
                    // such as "zz".
                    new BigInteger(components[0], 16);
                    new BigInteger(components[1], 16);
                    new BigInteger(components[2], 16);
                    new BigInteger(components[3], 16);

                    // A prefix match on the cluster UUID rejects jumps within the current cluster,
                    // including an exact match.
                    if (uuid.startsWith(clusterUUID)) {
                        JOptionPane.showMessageDialog(SchwarzschildJumpDialog.this,
                                "Cannot jump within this cluster; not enough curvature", "Unable to jump",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // If saving fails, the dialog stays open and cancelled stays true.
                    if (GameFactory.saveFleet(SchwarzschildJumpDialog.this, fleet, fleetUUID, uuid)) {
                        cancelled = false;
                        setVisible(false);
                        dispose();
                    }
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(SchwarzschildJumpDialog.this, "Target UUID invalid", "Unable to jump",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        p.add(btnOk);
        p.add(btnCancel);

        return p;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
