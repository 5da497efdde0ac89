/*
 * Modal dialog asking for the key and term type of a new belief variable. The Ok button stays
 * disabled until the trimmed key is non-empty and a type is selected, rechecked on every text edit
 * and type change; that check also stores the current key and type that getKey and getTermType
 * return. Callers show the dialog, wait for setVisible(true) to return, then test isCancelled
 * before reading the key and type.
 */
package diaspora.agent.belief;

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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewBeliefDialog extends JDialog
{
    private static final Logger logger = Logger.getLogger(NewBeliefDialog.class.getName());
    private final DiasporaContext context;
    /**
     * The fifteen term types offered for a new variable, listed in the combo box in this order.
     */
    private static final TermType[] types = new TermType[] {TermType.AsteroidBeltType, TermType.Attitude, TermType.Designation, TermType.Faction, TermType.Fleet,
            TermType.FleetList, TermType.FreightType, TermType.FreightTypeSet, TermType.Manifest, TermType.MiningResourceType, TermType.Number,
            TermType.Orbitable, TermType.String, TermType.System, TermType.SystemList};
    /**
     * Starts true so closing the window counts as a cancel; only the Ok button sets it to false.
     */
    private boolean cancelled = true;
    private final JTextField tfKey = new JTextField(20);
    /**
     * A combo box built from an array selects its first entry, so the type is AsteroidBeltType
     * until the user picks another.
     */
    private final JComboBox<TermType> cbType = new JComboBox<>(NewBeliefDialog.types);
    private boolean updating = false;
    private final JButton ok = new JButton("Ok");
    private String key;
    private TermType type;
    
    public NewBeliefDialog(Window window, DiasporaContext context)
    {
        // Application modality blocks the caller's setVisible(true) until the dialog is hidden.
        super(window, "New Variable", Dialog.ModalityType.APPLICATION_MODAL);
        setLayout(new BorderLayout());
        this.context = context;

        add(getMainPanel(), BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.SOUTH);
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    /**
     * Wraps a component in a panel with a titled border so each input gets its own caption.
     */
    private final Component getTitledComponent(Component component, String title)
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    private final Component getMainPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        
        // north 
        
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        
        north.add(getTitledComponent(tfKey, "Key"));
        north.add(getTitledComponent(cbType, "Type"));
        
        // All three document events rerun the check, so typing, deleting and pasting all update
        // the Ok button and stored key.
        tfKey.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void removeUpdate(DocumentEvent event)
            {
                checkOk();
            }
            @Override
            public void insertUpdate(DocumentEvent event)
            {
                checkOk();
            }
            @Override
            public void changedUpdate(DocumentEvent event)
            {
                checkOk();
            }
        });
        cbType.addItemListener(new ItemListener() 
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                checkOk();
            }
        });
        
        panel.add(north, BorderLayout.NORTH);
        
        
        return panel;
    }
    
    private final void checkOk()
    {
        // The key is stored trimmed: "  fuel " becomes "fuel", and a key of only spaces becomes
        // empty and keeps Ok disabled.
        key = tfKey.getText().trim();
        type = (TermType)cbType.getSelectedItem();
        ok.setEnabled(key.length() > 0 && type != null);
    }
    
    public boolean isCancelled()
    {
        return cancelled;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public TermType getTermType()
    {
        return type;
    }
    
    private Component getButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                cancelled = true;
                // Hiding the dialog returns control to the caller blocked in setVisible(true),
                // which then reads cancelled, key and type from this object.
                setVisible(false);
                dispose();
            }
        });
        ok.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                cancelled = false;
                setVisible(false);
                dispose();
            }
        });
        // Ok starts disabled and is enabled only once checkOk sees a non-empty key.
        ok.setEnabled(false);
        panel.add(ok);
        panel.add(cancel);
        return panel;
    }
}
