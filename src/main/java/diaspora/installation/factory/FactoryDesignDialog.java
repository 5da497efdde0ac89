/*
 * Runs a modal dialog in which the user selects one or more rows of allowed designs and chooses a
 * single size. The table model is built from the extraction parameters, optionally including a
 * vacant row. Ok is enabled only while at least one row is selected, and it is the only control
 * that clears the cancelled flag. After the dialog closes, the caller checks isCancelled and then
 * reads getFactoryDesigns, which builds a fresh copy from each selected row.
 */
package diaspora.installation.factory;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.FreightTypeRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks new factory designs: one or more factory types with their specializations, all of one
 * size. The choice is made from the designs the extraction parameters allow.
 */
public class FactoryDesignDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final FactoryDesignWizardTableModel designs;
    private final JTable table;
    /**
     * A double model starting at 100, with a minimum of 1 and a step of 1; the maximum is
     * Long.MAX_VALUE converted to double.
     */
    private final SpinnerNumberModel modules = new SpinnerNumberModel(100.0, 1.0, (double) Long.MAX_VALUE, 1.0);
    /**
     * Stays true if the window is closed or Cancel is pressed.
     */
    private boolean cancelled = true;

    public FactoryDesignDialog(Window owner, DiasporaContext context, InstallationExtractionParameters parameters,
            boolean includeVacant) {
        super(owner, "New factory");
        // Modal, so showing the dialog blocks the caller until it is disposed.
        setModal(true);
        designs = new FactoryDesignWizardTableModel(parameters, includeVacant);
        table = new JTable(designs);
        table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
        table.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        final JPanel size = new JPanel(new FlowLayout(FlowLayout.LEFT));
        size.add(new JLabel("Modules per factory"));
        size.add(new JSpinner(modules));

        final JButton ok = new JButton("Ok");
        // Starts disabled because nothing is selected yet; the selection listener turns it on and
        // off after that.
        ok.setEnabled(false);
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose so the caller sees it as soon as the modal call
                // returns.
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
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                ok.setEnabled(table.getSelectedRowCount() > 0);
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        final JPanel south = new JPanel(new BorderLayout());
        south.add(size, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A new design for each selected row, of the chosen size.
     */
    public List<FactoryDesign> getFactoryDesigns() {
        final List<FactoryDesign> result = new ArrayList<FactoryDesign>();
        // The spinner holds a double, so longValue drops any fractional part.
        final long size = modules.getNumber().longValue();
        for (int row : table.getSelectedRows()) {
            // Converts the view row to a model row so sorting cannot pick the wrong design, and
            // copies so the wizard rows stay unchanged.
            final FactoryDesign design = designs.getDesign(table.convertRowIndexToModel(row)).copy();
            // Every selected design gets the same size, replacing whatever size it had.
            design.setModules(size);
            result.add(design);
        }
        return result;
    }
}
