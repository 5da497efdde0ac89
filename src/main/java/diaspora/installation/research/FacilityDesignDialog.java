/*
 * Modal dialog that offers each non-vacant facility type paired with each of its specialization
 * options, plus the vacant type with no specialization when asked for. These options are
 * one-module designs in a FacilityDesignsView that cannot be edited. The user selects rows and
 * sets one module count, and Ok is enabled only while at least one row is selected. After the
 * dialog closes, callers check isCancelled and then read getFacilityDesigns, which copies each
 * selected design at the chosen size.
 */
package diaspora.installation.research;

import diaspora.DiasporaContext;
import diaspora.faction.Proficiency;
import diaspora.renderer.FacilityTypeRenderer;
import diaspora.renderer.ProficiencyRenderer;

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
 * Picks new facility designs: one or more facility types with the proficiency each researches,
 * all of one size. The vacant design is offered only on request.
 */
public class FacilityDesignDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final FacilityDesignsView designs;
	private final JTable table;
	/**
	 * The spinner holds doubles from 1 upwards, starting at 100, capped at Long.MAX_VALUE;
	 * getFacilityDesigns truncates the value to a long.
	 */
	private final SpinnerNumberModel modules = new SpinnerNumberModel(100.0, 1.0, (double) Long.MAX_VALUE, 1.0);
	/**
	 * Starts true so that closing the window by any route other than Ok reports a cancel; only the
	 * Ok button clears it.
	 */
	private boolean cancelled = true;

	public FacilityDesignDialog(Window owner, DiasporaContext context, boolean includeVacant) {
		super(owner, "New facility");
		setModal(true);
		final List<FacilityDesign> options = new ArrayList<FacilityDesign>();
		for (FacilityType type : FacilityType.values()) {
			if (type == FacilityType.Vacant) {
				if (includeVacant) {
					// The vacant design has no specialization, so it is added once rather than
					// once per option.
					options.add(new FacilityDesign(type, 1L, null));
				}
			} else {
				for (Proficiency proficiency : type.getSpecializationOptions()) {
					options.add(new FacilityDesign(type, 1L, proficiency));
				}
			}
		}
		designs = new FacilityDesignsView(options, false);
		table = new JTable(designs);
		// Hides the modules column from the view only; the model keeps it, since every option is
		// one module and the spinner sets the real size.
		table.removeColumn(table.getColumnModel().getColumn(FacilityDesignsView.COL_MODULES));
		table.setDefaultRenderer(FacilityType.class, new FacilityTypeRenderer());
		table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		final JPanel size = new JPanel(new FlowLayout(FlowLayout.LEFT));
		size.add(new JLabel("Modules per facility"));
		size.add(new JSpinner(modules));

		final JButton ok = new JButton("Ok");
		ok.setEnabled(false);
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
	public List<FacilityDesign> getFacilityDesigns() {
		final List<FacilityDesign> result = new ArrayList<FacilityDesign>();
		final long size = modules.getNumber().longValue();
		for (int row : table.getSelectedRows()) {
			// Selected rows are view indexes, so they are converted to model indexes before
			// lookup. Each design is copied so the one-module options held by the table stay
			// unchanged.
			final FacilityDesign design = designs.getDesign(table.convertRowIndexToModel(row)).copy();
			design.setModules(size);
			result.add(design);
		}
		return result;
	}
}
