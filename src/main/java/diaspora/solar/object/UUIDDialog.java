/*
 * Shows one identifier string in a read-only text field inside an application-modal dialog. An Ok
 * button hides and disposes it, and because the dialog is modal, making it visible blocks the
 * caller until it closes.
 */
package diaspora.solar.object;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class UUIDDialog extends JDialog {

    public UUIDDialog(Window window, String title, String uuid) {
        super(window, title, Dialog.ModalityType.APPLICATION_MODAL);

        this.setLayout(new BorderLayout());

        JTextField field = new JTextField(uuid);
        // Not editable, but the text can still be selected, so the identifier can be copied out.
        field.setEditable(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder("UUID"));
        this.add(panel, BorderLayout.CENTER);

        JPanel panelButtons = new JPanel(new FlowLayout());
        JButton buttonOk = new JButton("Ok");
        buttonOk.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        panelButtons.add(buttonOk);
        this.add(panelButtons, BorderLayout.SOUTH);

        // Closing the window frame disposes the dialog just as the Ok button does.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

}
