/*
 * Modal dialog that asks for a key and a term type for a new faction variable and hands both back
 * to the caller after it closes. Edits to the key field and changes to the type combo both call
 * checkOk, which stores the trimmed key and the selected type in fields and enables Ok only when
 * both are present. Ok clears the cancelled flag, while Cancel and the window's close button leave
 * it true. The caller is expected to construct the dialog, show it (showing blocks because the
 * dialog is application-modal), then check isCancelled before reading getKey and getTermType.
 */
package diaspora.faction.variable.definition;

import diaspora.DiasporaContext;
import diaspora.agent.term.TermType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewFactionVariableDefinitionDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(NewFactionVariableDefinitionDialog.class.getName());
    
    private final DiasporaContext context;
    /**
     * The types offered in the combo, in this order. A combo built from a non-empty array selects
     * its first entry, so a type is already chosen before the user touches it.
     */
    private static final TermType[] types = new TermType[]{
            TermType.AsteroidBeltType,
            TermType.Attitude,
            TermType.Designation,
            TermType.Faction,
            TermType.Fleet,
            TermType.FleetList,
            TermType.FreightType,
            TermType.FreightTypeSet,
            TermType.Manifest,
            TermType.MiningResourceType,
            TermType.Number,
            TermType.Orbitable,
            TermType.String,
            TermType.System,
            TermType.SystemList
    };
    
    /**
     * Starts true so that closing the window with the title-bar button, which only disposes the
     * dialog, still reads as a cancel.
     */
    private boolean cancelled = true;
    
    private final JTextField tfKey = new JTextField(20);
    private final JComboBox<TermType> cbType = new JComboBox<>(types);

    private boolean updating = false;
    private final JButton ok = new JButton("Ok");
    /**
     * key and type are written only by checkOk, so both stay null until the user has edited the
     * key or changed the type.
     */
    private String key;
    private TermType type;

    public NewFactionVariableDefinitionDialog(Window owner, DiasporaContext context) {
        super(owner, "New Variable", Dialog.ModalityType.APPLICATION_MODAL);
        setLayout(new BorderLayout());
        
        this.context = context;
        
        add(getMainPanel(), BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private final Component getTitledComponent(Component component, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    private final Component getMainPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        
        main.add(getTitledComponent(tfKey, "Key"));
        main.add(getTitledComponent(cbType, "Type"));
        
        // Every insert, removal or attribute change in the key text re-runs the check, so the Ok
        // button tracks the text as it is typed.
        tfKey.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                checkOk();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkOk();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkOk();
            }
        });
        
        // A selection change fires one event for the deselected item and one for the selected
        // item, so checkOk can run twice per change; it only re-reads the widgets, so the repeat
        // is harmless.
        cbType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                checkOk();
            }
        });
        
        panel.add(main, BorderLayout.NORTH);
        return panel;
    }

    private final void checkOk() {
        // Trimming means "  ab " is stored as "ab" and enables Ok, while "   " trims to empty and
        // disables it.
        key = tfKey.getText().trim();
        type = (TermType) cbType.getSelectedItem();
        ok.setEnabled((key.length() > 0) && (type != null));
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getKey() {
        return key;
    }
    
    public TermType getTermType() {
        return type;
    }

    private Component getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                setVisible(false);
                dispose();
            }
        });

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ok can only be clicked after checkOk has stored a non-empty key and a type, so
                // the getters return usable values whenever cancelled is false.
                cancelled = false;
                setVisible(false);
                dispose();
            }
        });
        
        // Starts disabled because the key field is empty when the dialog opens.
        ok.setEnabled(false);

        panel.add(ok);
        panel.add(cancel);

        return panel;
    }
}
