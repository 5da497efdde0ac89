/*
 * Modal dialog for choosing a set of species. It builds a SpeciesSetView table model from the
 * optional starting set and shows it in a multi-select table. Add and remove buttons tick or
 * untick the highlighted rows, and Ok and Cancel close the dialog. After it closes, the caller
 * reads isCancelled and getSpeciesSet, and the result is rebuilt from the ticked rows on each
 * call.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpeciesSetDialog extends JDialog {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(SpeciesSetDialog.class.getName());

	private final DiasporaContext context;

	/**
	 * Starts true and only Ok clears it, so Cancel and closing the window by its frame both count
	 * as cancelled.
	 */
	private boolean cancelled = true;
	private final JTable table;
	private SpeciesSetView tableModel;

	public SpeciesSetDialog(Window owner, DiasporaContext context, SpeciesSet speciesSet) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until Ok, Cancel or closing
		// the frame ends the dialog, after which the results can be read.
		super(owner, "Species Set", Dialog.ModalityType.APPLICATION_MODAL);

		setLayout(new BorderLayout());

		this.context = context;
		// With no starting set nothing is ticked. Otherwise the view receives a sorted copy of the
		// species, so edits in the dialog never touch the set passed in.
		if (speciesSet == null) {
			this.tableModel = new SpeciesSetView(context);
		} else {
			this.tableModel = new SpeciesSetView(context, speciesSet.getSpecies());
		}
		this.table = new JTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Multiple-interval selection lets add and remove act on several highlighted rows at once.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		setPreferredSize(new Dimension(500, 400));
		// Closing from the window frame disposes the dialog without touching cancelled, which
		// keeps its default of true.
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

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new TitledBorder("Species"));
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(tablePanel, BorderLayout.CENTER);

		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add") {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Add changes only the ticked flag of each highlighted row. Rows are never
				// inserted or removed, so the selected indices stay valid throughout the loop.
				int[] rows = table.getSelectedRows();
				if (rows.length > 0) {
					for (int i = rows.length - 1; i >= 0; i--) {
						tableModel.setSelected(rows[i], true);
					}
				}
			}

		};
		ToolAction removeAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "remove") {

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] rows = table.getSelectedRows();
				if (rows.length > 0) {
					for (int i = rows.length - 1; i >= 0; i--) {
						tableModel.setSelected(rows[i], false);
					}
				}
			}
		};
		// Remove starts disabled because no row is highlighted yet, and the selection listener
		// below enables it once one is. Add stays enabled and does nothing when the selection is
		// empty.
		removeAction.setEnabled(false);

		toolbar.add(new JButton(addAction));
		toolbar.add(new JButton(removeAction));
		toolbar.setFloatable(false);
		panel.add(toolbar, BorderLayout.EAST);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is still being dragged and updates
				// only on the final one.
				if (!e.getValueIsAdjusting()) {
					int[] selectedRows = table.getSelectedRows();
					removeAction.setEnabled(selectedRows.length > 0);
				}
			}
		});

		return panel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Builds a new set from the ticked rows each time and does not look at cancelled, so it
	 * returns the ticked species even after Cancel. Callers tell the two outcomes apart with
	 * isCancelled.
	 */
	public SpeciesSet getSpeciesSet() {
		return tableModel.getSpeciesSet();
	}

	private Component getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		JButton cancelbutton = new JButton("Cancel");
		cancelbutton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});

		JButton okbutton = new JButton("Ok");
		okbutton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});

		panel.add(okbutton);
		panel.add(cancelbutton);

		return panel;
	}
}
