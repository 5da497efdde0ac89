/*
 * Builds the research bay panel: a facility table in the centre and a vertical toolbar on the
 * east. The toolbar offers add, resize, a pair of extension buttons, respecialize and remove. Each
 * handler reads the selected facilities from the table, converting view rows to model rows, and
 * then acts on the research model; add and resize pause the context clock while their dialogs are
 * open. The table model keeps its own copy of the facility list and changes it only through
 * addFacility and removeFacility, which post the change to the event thread. A selection listener
 * enables each button only when its handler has something to act on.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.faction.Proficiency;
import diaspora.info.InfoPanel;
import diaspora.installation.research.Facility;
import diaspora.installation.research.FacilityDesign;
import diaspora.installation.research.FacilityDesignDialog;
import diaspora.installation.research.FacilityType;
import diaspora.renderer.FacilityTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.ProficiencyRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Configuration of an installation's research bay: its facilities, their sizes and what they
 * research.
 */
public class InstallationResearchConfigurationPanel extends InfoPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the installation once; every handler reads free space from it and sends its
	 * changes to it.
	 */
	private final InstallationResearchModel researchModel;
	private final DiasporaContext context;
	/**
	 * Holds the rows the table shows; it is fed by addFacility and removeFacility on this panel,
	 * not by the research model directly.
	 */
	private final FacilityTableModel facilities;

	/**
	 * The permitter decides whether a facility may grow by the given number of modules, judged
	 * against the bay's free space measured by specified size.
	 */
	private final ExtensionButtonPair extensionButtons = new ExtensionButtonPair(new ExtensionPermitter() {
		@Override
		public boolean canExtend(Extendable e, long modules) {
			// Modules the facility is already giving up count toward the growth first.
			if (e.getSpecifiedModules() >= e.getModules()) {
				// The facility is not shrinking, so the whole growth must come from free modules.
				return researchModel.getSpecifiedFreeModules() >= modules;
			}
			// Example: a facility with 5 built and 3 specified is already giving up 2, so growing
			// by 4 needs only 2 free modules.
			return researchModel.getSpecifiedFreeModules() >= modules - (e.getModules() - e.getSpecifiedModules());
		}
	});

	public InstallationResearchConfigurationPanel(final Installation installation, final DiasporaContext context) {
		super("Research");
		this.researchModel = installation.getResearchModel();
		this.context = context;
		// Seeded with the facilities present at construction; later additions and removals must
		// come through this panel's methods.
		this.facilities = new FacilityTableModel(researchModel.getFacilities());

		setLayout(new BorderLayout());
		setBorder(new TitledBorder("Research Facilities"));

		final JTable table = new JTable(facilities);
		table.setDefaultRenderer(FacilityType.class, new FacilityTypeRenderer());
		table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		table.setDefaultRenderer(TaskDescriptor.class, new TaskDescriptorRenderer());
		table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
		table.setAutoCreateRowSorter(true);
		// Multiple selection lets resize, remove and the extension buttons act on several
		// facilities at once; respecialize still requires exactly one.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);

		final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);

		final JButton add = new JButton(IconLoader.getIcon("diaspora/icons/dias_add.png"));
		add.setToolTipText("Add new facility...");
		add.addActionListener(new ActionListener() {
			// Each listener reuses a single pause lock across clicks; pause and release are always
			// paired through the finally block.
			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checked before pausing, so a full bay shows the error without stopping the
				// clock.
				if (researchModel.getSpecifiedFreeModules() <= 0) {
					JOptionPane.showMessageDialog(InstallationResearchConfigurationPanel.this,
							"No free space for new facility", "Unable to comply", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The clock stays paused while the modal design dialog is open, and finally
				// releases it even if the dialog or facility creation throws.
				context.getClock().pause(pauseLock);
				try {
					FacilityDesignDialog dialog = new FacilityDesignDialog(
							SwingUtilities.getWindowAncestor(InstallationResearchConfigurationPanel.this), context, false);
					dialog.pack();
					dialog.setLocationRelativeTo(InstallationResearchConfigurationPanel.this);
					dialog.setVisible(true);
					// A cancelled dialog adds nothing, even if designs were made in it.
					if (!dialog.isCancelled()) {
						for (FacilityDesign design : dialog.getFacilityDesigns()) {
							// Designs that no longer fit in the free modules are skipped.
							if (researchModel.getSpecifiedFreeModules() >= design.getModules()) {
								researchModel.addFacility(design.createFacility());
							}
						}
					}
				} finally {
					context.getClock().release(pauseLock);
				}
			}
		});
		toolbar.add(add);

		final JButton changeDesired = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"));
		changeDesired.setToolTipText("change size of facility");
		changeDesired.addActionListener(new ActionListener() {
			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			public void actionPerformed(ActionEvent e) {
				final List<Facility> selected = getSelected(table);
				if (selected.isEmpty()) {
					return;
				}
				context.getClock().pause(pauseLock);
				try {
					// Starting at Long.MAX_VALUE means the first facility sets the minimum; the
					// loop gathers both the smallest and the summed specified sizes.
					long modules = Long.MAX_VALUE;
					long total = 0;
					for (Facility facility : selected) {
						modules = Math.min(modules, facility.getSpecifiedModules());
						total += facility.getSpecifiedModules();
					}
					// Every selected facility gets the same value, so the cap shares their
					// specified modules plus the free modules evenly. Example: specified 3 and 5
					// with 4 free gives (8+4)/2 = 6, and the spinner starts at 3. Math.max keeps
					// the cap from falling below the start value.
					long max = Math.max(modules, (total + researchModel.getSpecifiedFreeModules()) / selected.size());
					SpinnerNumberModel spinnerModel = new SpinnerNumberModel(modules, 0.0, max, 1.0);
					int answer = JOptionPane.showOptionDialog(InstallationResearchConfigurationPanel.this, new JSpinner(spinnerModel),
							"Enter number of desired modules", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
					if (answer == JOptionPane.OK_OPTION) {
						// The spinner was built with doubles, so its value is read as a Number and
						// narrowed to long.
						long value = ((Number) spinnerModel.getValue()).longValue();
						for (Facility facility : selected) {
							facility.updateSpecifiedModules(value);
						}
						// The research model is notified once, after all the selected facilities
						// have been updated.
						researchModel.fireTaskUpdated();
					}
				} finally {
					context.getClock().release(pauseLock);
				}
			}
		});
		toolbar.add(changeDesired);
		toolbar.add(extensionButtons.getButton1());
		toolbar.add(extensionButtons.getButton2());

		final JButton research = new JButton(IconLoader.getIcon("diaspora/icons/dias_cog.png"));
		research.setToolTipText("change research specialization");
		research.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final List<Facility> selected = getSelected(table);
				// Exactly one facility is required, because the dialog offers that facility's
				// options and preselects its desired specialization.
				if (selected.size() != 1) {
					return;
				}
				final Facility facility = selected.get(0);
				Object choice = JOptionPane.showInputDialog(InstallationResearchConfigurationPanel.this, "Research",
						"Research specialization", JOptionPane.QUESTION_MESSAGE, null, facility.getResearchOptions(),
						facility.getDesiredSpecialization());
				// showInputDialog returns null when the dialog is cancelled or closed, and nothing
				// changes then.
				if (choice != null) {
					facility.updateDesiredSpecialization((Proficiency) choice);
					researchModel.fireTaskUpdated();
				}
			}
		});
		toolbar.add(research);

		final JButton remove = new JButton(IconLoader.getIcon("diaspora/icons/dias_delete.png"));
		remove.setToolTipText("remove facility");
		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final List<Facility> selected = getSelected(table);
				if (selected.isEmpty()) {
					return;
				}
				int choice = JOptionPane.showConfirmDialog(InstallationResearchConfigurationPanel.this,
						"Really remove " + selected.size() + " facilities?", "Confirm removal", JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION) {
					for (Facility facility : selected) {
						// Facilities are removed through the research model; the table rows go
						// away only once this panel's removeFacility is called.
						researchModel.removeFacility(facility);
					}
				}
			}
		});
		toolbar.add(remove);
		add(toolbar, BorderLayout.EAST);

		changeDesired.setEnabled(false);
		research.setEnabled(false);
		remove.setEnabled(false);
		extensionButtons.setEnabled(false);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events fired during a drag are skipped, so the buttons update once
				// the selection settles.
				if (e.getValueIsAdjusting()) {
					return;
				}
				final List<Facility> selected = getSelected(table);
				changeDesired.setEnabled(!selected.isEmpty());
				research.setEnabled(selected.size() == 1);
				remove.setEnabled(!selected.isEmpty());
				extensionButtons.setEnabled(!selected.isEmpty());
				// Passes the current selection to the extension pair, so its permitter and buttons
				// work on these facilities.
				extensionButtons.setExtendables(selected);
			}
		});
	}

	/**
	 * Row indexes are converted from view to model because the table is sortable; without this, a
	 * sorted table would return the wrong facilities.
	 */
	private List<Facility> getSelected(JTable table) {
		final List<Facility> selected = new ArrayList<Facility>();
		for (int row : table.getSelectedRows()) {
			selected.add(facilities.getFacility(table.convertRowIndexToModel(row)));
		}
		return selected;
	}

	/**
	 * May be called from any thread.
	 */
	public void fireTaskUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Fires only when rows exist, so an empty table never gets a range like 0 to -1.
				if (facilities.getRowCount() > 0) {
					facilities.fireTableRowsUpdated(0, facilities.getRowCount() - 1);
				}
				// The extension buttons are refreshed in the same event-thread task, right after
				// the rows.
				extensionButtons.updateButtons();
			}
		});
	}

	public void addFacility(Facility facility) {
		facilities.addFacility(facility);
	}

	public void removeFacility(Facility facility) {
		facilities.removeFacility(facility);
	}

	@Override
	public void dispose() {
	}

	/**
	 * The facilities of the bay; the list is only changed on the event thread.
	 */
	private static final class FacilityTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final int COL_TYPE = 0;
		private static final int COL_SPECIALIZATION = 1;
		private static final int COL_MODULES = 2;
		private static final int COL_CONSTRUCTION = 3;
		private static final int COL_TASK = 4;
		private static final int COL_PROGRESS = 5;

		private final List<Facility> facilities;

		FacilityTableModel(List<Facility> facilities) {
			// A private copy, so rows change only through the posted add and remove tasks below
			// and never because of the caller's list.
			this.facilities = new ArrayList<Facility>(facilities);
		}

		Facility getFacility(int row) {
			return facilities.get(row);
		}

		void addFacility(final Facility facility) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					facilities.add(facility);
					// The facility is appended, so the inserted row is always the last index.
					fireTableRowsInserted(facilities.size() - 1, facilities.size() - 1);
				}
			});
		}

		void removeFacility(final Facility facility) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int i = facilities.indexOf(facility);
					// A facility not in the list is ignored, so repeated or unknown removals fire
					// no event.
					if (i >= 0) {
						facilities.remove(i);
						fireTableRowsDeleted(i, i);
					}
				}
			});
		}

		@Override
		public int getRowCount() {
			return facilities.size();
		}

		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case COL_TYPE: return "Type";
			case COL_SPECIALIZATION: return "Specialization";
			case COL_MODULES: return "Modules";
			case COL_CONSTRUCTION: return "Construction";
			case COL_TASK: return "Task";
			case COL_PROGRESS: return "Task Progress";
			default: return "col " + col;
			}
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case COL_TYPE: return FacilityType.class;
			case COL_SPECIALIZATION: return Proficiency.class;
			case COL_MODULES: return LongProgress.class;
			case COL_CONSTRUCTION: return TimedTaskProgress.class;
			case COL_TASK: return TaskDescriptor.class;
			case COL_PROGRESS: return TimeProgress.class;
			default: return Object.class;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			final Facility facility = facilities.get(row);
			switch (col) {
			case COL_TYPE: return facility.getFacilityType();
			case COL_SPECIALIZATION: return facility.getSpecialization();
			// Built modules measured against the facility's specified target.
			case COL_MODULES: return new LongProgress(facility.getModules(), facility.getSpecifiedModules());
			case COL_CONSTRUCTION: return facility.getConstructionProgress();
			case COL_TASK: return facility.getTaskDescriptor();
			case COL_PROGRESS: return facility.getTaskProgress();
			default: return null;
			}
		}
	}
}
