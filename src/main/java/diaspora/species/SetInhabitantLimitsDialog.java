/*
 * Shows a modal dialog that lists the faction's inhabitant limits in sorted order and preselects
 * the current one. The Ok button is enabled only while a limit is selected, and each selection
 * change refreshes both the stored choice and the button. After the dialog closes, callers read
 * isCancelled and then getLimits.
 */
package diaspora.species;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SetInhabitantLimitsDialog extends JDialog
{
    private static final Logger logger = Logger.getLogger(SetInhabitantLimitsDialog.class.getName());

    private final DiasporaContext context;

    private final Faction faction;
    /**
     * Starts true so that closing the window without pressing Ok counts as a cancel.
     */
    private boolean cancelled = true;

    private final JList<InhabitantLimits> lLimits = new JList<>();

    private final JButton ok = new JButton("Ok");

    /**
     * Preselected on open when it is present in the list.
     */
    private final InhabitantLimits current;
    /**
     * Mirrors the list selection and is refreshed by checkOk.
     */
    private InhabitantLimits selected;

    public SetInhabitantLimitsDialog(final Window parent, DiasporaContext context, Faction faction, InhabitantLimits current)
    {
        super(parent, "Set Inhabitant Limits", Dialog.ModalityType.APPLICATION_MODAL);
        this.setLayout(new BorderLayout());

        this.context = context;
        this.faction = faction;
        this.current = current;

        // Builds the buttons panel first because it disables Ok, and the main panel's checkOk then
        // re-enables Ok when current is preselected; the reverse order would leave Ok disabled.
        this.add(getButtonsPanel(), BorderLayout.SOUTH);
        this.add(getMainPanel(), BorderLayout.CENTER);

        this.setPreferredSize(new Dimension(500, 400));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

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

        panel.setBorder(new TitledBorder("Limits"));

        panel.add(new JScrollPane(lLimits), BorderLayout.CENTER);
        lLimits.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lLimits.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips intermediate events fired while a selection is still changing.
                if (!e.getValueIsAdjusting())
                {
                    checkOk();
                }
            }
        });

        lLimits.setModel(this.getLimitListModel());

        if (null != current)
        {
            lLimits.setSelectedValue(current, true);
        }

        this.checkOk();
        return panel;
    }

    private final ListModel<InhabitantLimits> getLimitListModel()
    {
        // The TreeSet puts the limits in their natural sort order, and entries that compare equal
        // appear only once.
        Set<InhabitantLimits> d = new TreeSet<>(faction.getInhabitantLimits().values());

        DefaultListModel<InhabitantLimits> model = new DefaultListModel<>();

        for (InhabitantLimits r : d)
        {
            model.addElement(r);
        }

        return model;
    }

    private final void checkOk()
    {
        selected = lLimits.getSelectedValue();
        ok.setEnabled(null != selected);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public InhabitantLimits getLimits()
    {
        // Holds the last selection even after Cancel, so callers check isCancelled first.
        return selected;
    }

    private Component getButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                cancelled = true;
                SetInhabitantLimitsDialog.this.setVisible(false);
                SetInhabitantLimitsDialog.this.dispose();
            }
        });

        ok.addActionListener(new ActionListener()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                // Only the Ok path clears cancelled.
                cancelled = false;
                SetInhabitantLimitsDialog.this.setVisible(false);
                SetInhabitantLimitsDialog.this.dispose();
            }
        });
        ok.setEnabled(false);

        panel.add(ok);
        panel.add(cancel);
        return panel;
    }
}
