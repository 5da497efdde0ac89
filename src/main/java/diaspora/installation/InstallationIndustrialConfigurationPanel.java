/*
 * Swing panel that shows an installation's industrial modules: a fixed-size summary table of
 * module usage at the top, a sortable table of its factories in the centre, and a vertical toolbar
 * of factory actions on the right. Each dialog-driven action pauses the game clock with a
 * PauseLock and releases it in a finally block. A selection listener on the factory table enables
 * or disables the toolbar buttons to match the selected factories. While the parent frame is
 * visible, a task on the context's renderer executor runs renderRunnable on the event thread every
 * 50 ms to refresh both table models under the global BigLock.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.freight.FreightType;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryDesignDialog;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.FactoryView;
import diaspora.installation.factory.InstallationExtractionParameters;
import diaspora.installation.factory.ManufacturingParameters;
import diaspora.renderer.Efficiency;
import diaspora.renderer.EfficiencyRenderer;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ManufacturingParametersRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.renderer.Utilization;
import diaspora.renderer.UtilizationRenderer;
import diaspora.solar.SolarModel;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class InstallationIndustrialConfigurationPanel extends InfoPanel {

	/**
	 * Static, so every panel's summary table shares this one renderer for Long columns.
	 */
	private static TableCellRenderer LONG_RENDERER = new LongRenderer();

	private Installation installation;
	private InstallationIndustrialModel industrialModel;
	private final DiasporaContext context;
	
	/**
	 * Refreshes the factory view and the summary model while holding the global lock, so the reads
	 * do not interleave with other code holding the same lock; setParentFrameVisible runs it on
	 * the event thread through invokeAndWait.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				factories.update();
				realEstateTableModel.update();
			}
			finally {
				lock.unlock();
			}
		}
	};

	/**
	 * Non-null only while the periodic refresh is scheduled; it is set and cleared under the
	 * global lock in setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	private JLabel getLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		return label;
	}

	/**
	 * Assigned in createSummaryPanel, which the constructor calls first, so it is set before any
	 * refresh or fireTaskUpdated can use it.
	 */
	private InstallationIndustrialRealEstateTableModel realEstateTableModel;
	private final FactoryView factories;
	/**
	 * Decides whether the selected factory can grow by the requested number of modules, measured
	 * against the installation's free modules.
	 */
	private final ExtensionButtonPair extensionButtons =
			new ExtensionButtonPair(new ExtensionPermitter() {

				@Override
				public boolean canExtend(Extendable e, long modules) {
					// When the specified size is already at or above the current module count, the
					// whole extension must come from free modules.
					if (e.getSpecifiedModules() >= e.getModules()) {
						return industrialModel.getSpecifiedFreeModules() >= modules;
					}
					else {
						// Otherwise the gap between current and specified modules is credited
						// against the request. Example: 10 modules, 7 specified, request 5 gives a
						// gap of 3, so 2 free modules are needed.
						long unspecifiedNeeded = modules - (e.getModules() - e.getSpecifiedModules());
						return industrialModel.getSpecifiedFreeModules() >= unspecifiedNeeded;
					}
				}

			});

	public InstallationIndustrialConfigurationPanel(final Installation installation, final DiasporaContext context) {
		super("Industry");

		this.installation = installation;
		this.industrialModel = installation.getIndustrialModel();
		this.context = context;

		this.setLayout(new BorderLayout());
		// createSummaryPanel reads industrialModel, so it must run after that field is assigned.
		this.add(createSummaryPanel(), BorderLayout.NORTH);

		this.factories = new FactoryView(installation);
		final JTable table = new JTable(factories);
		// JTable picks these renderers by the class the model reports for each column.
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
		table.setDefaultRenderer(TaskDescriptor.class, new TaskDescriptorRenderer());
		table.setDefaultRenderer(Efficiency.class, new EfficiencyRenderer());
		table.setDefaultRenderer(Utilization.class, new UtilizationRenderer());
		table.setDefaultRenderer(ManufacturingParameters.class, new ManufacturingParametersRenderer());

		// Rows sort by column 0 and then column 1. Sorting on updates keeps that order as the 50
		// ms refresh changes rows, which is why every action converts view rows to model rows.
		TableRowSorter<FactoryView> sorter = new TableRowSorter<>(factories);
		List<RowSorter.SortKey> sortKeys = new LinkedList<>();
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);
		sorter.setSortsOnUpdates(true);

		table.setRowSorter(sorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.add(new JScrollPane(table), BorderLayout.CENTER);

		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		JButton butt = new JButton(IconLoader.getIcon("diaspora/icons/dias_add.png"));
		butt.addActionListener(new ActionListener() {

			// The pause holds only while the dialog is open; the finally block resumes the clock
			// even on cancel or an exception.
			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			public void actionPerformed(ActionEvent e) {
				// The design dialog opens only when at least one free module exists; otherwise the
				// user gets an error message instead.
				if (industrialModel.getSpecifiedFreeModules() > 0) {
					context.getClock().pause(pauseLock);
					try {
						InstallationExtractionParameters extractionParameters =
								InstallationExtractionParameters.forInstallation(installation);

						FactoryDesignDialog dialog =
								new FactoryDesignDialog(SwingUtilities.getWindowAncestor(InstallationIndustrialConfigurationPanel.this),
										context, extractionParameters, false);
						dialog.pack();
						dialog.setLocationRelativeTo(InstallationIndustrialConfigurationPanel.this);
						dialog.setVisible(true);
						if (!dialog.isCancelled()) {
							for (FactoryDesign factoryDesign : dialog.getFactoryDesigns()) {
								// The free count is read again for each design, and any design
								// larger than it is skipped without a message.
								if (industrialModel.getSpecifiedFreeModules() >= factoryDesign.getModules()) {
									industrialModel.addFactory(factoryDesign.createFactory());
								}
							}
						}
					}
					finally {
						context.getClock().release(pauseLock);
					}
				}
				else {
					JOptionPane.showMessageDialog(InstallationIndustrialConfigurationPanel.this,
							"No free space for new factory", "Unable to comply", JOptionPane.ERROR_MESSAGE);
				}
			}

		});
		butt.setToolTipText("Add new factory...");
		toolbar.add(butt);

		final JButton changeDesired = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"));
		changeDesired.addActionListener(new ActionListener() {

			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			public void actionPerformed(ActionEvent ev) {
				int[] selectedRows = table.getSelectedRows();
				if (selectedRows.length > 0) {
					context.getClock().pause(pauseLock);
					try {
						// Starting at Long.MAX_VALUE makes the loop keep the smallest specified
						// size, while total sums them all. Example: sizes 4 and 6 with 10 free
						// modules give modules 4, total 10 and a ceiling of (10 + 10) / 2 = 10.
						long modules = Long.MAX_VALUE;
						long total = 0;
						for (int row : selectedRows) {
							long specified = factories.getFactory(table.convertRowIndexToModel(row)).getSpecifiedModules();
							modules = Math.min(modules, specified);
							total += specified;
						}
						// The ceiling is never below the smallest current size, so the spinner
						// always admits the present value; above it, the selected factories all
						// set to the value must fit in their present sizes plus the free modules.
						long max = Math.max(modules,
								(total + industrialModel.getSpecifiedFreeModules()) / selectedRows.length);
						SpinnerNumberModel spinnerModel = new SpinnerNumberModel(modules, 0.0, max, 1.0);
						JSpinner spinner = new JSpinner(spinnerModel);
						int answer = JOptionPane.showOptionDialog(InstallationIndustrialConfigurationPanel.this, spinner,
								"Enter number of desired modules", JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, null, null);
						if (answer == JOptionPane.OK_OPTION) {
							// The spinner's value is read through Number because its boxed type is
							// not fixed, and it is then truncated to a whole module count.
							long value = ((Number) spinnerModel.getValue()).longValue();
							for (int row : selectedRows) {
								// Every selected factory gets the same value, so sizes that
								// differed before become equal.
								factories.getFactory(table.convertRowIndexToModel(row)).updateSpecifiedModules(value);
							}
							// A single notification follows the whole batch rather than one per
							// factory.
							industrialModel.fireTaskUpdated();
						}
					}
					finally {
						context.getClock().release(pauseLock);
					}
				}
			}

		});
		changeDesired.setToolTipText("change size of facility");
		changeDesired.setEnabled(false);

		toolbar.add(changeDesired);

		toolbar.add(extensionButtons.getButton1());
		toolbar.add(extensionButtons.getButton2());
		extensionButtons.setEnabled(false);

		final JButton manufacturingSettings = new JButton(IconLoader.getIcon("diaspora/icons/dias_cog.png"));
		manufacturingSettings.addActionListener(new ActionListener() {

			private final PauseLock pauseLock = new PauseLock("specialization");

			@Override
			public void actionPerformed(ActionEvent ev) {
				int[] selectedRows = table.getSelectedRows();
				if (selectedRows.length > 0) {
					context.getClock().pause(pauseLock);
					try {
						// Only the first selected factory's type and options are read. The
						// selection listener enables this button only when every selected factory
						// shares one type, so that factory stands for all of them.
						Factory factory = factories.getFactory(table.convertRowIndexToModel(selectedRows[0]));
						FactoryType factoryType = factory.getFactoryType();
						FreightType[] freightTypes = factory.getManufacturingOptions();
						// With no options, only extraction factories get an explanation; for other
						// types the click does nothing.
						if (freightTypes != null && freightTypes.length > 0) {
							JComboBox comboBox = new JComboBox(freightTypes);
							int answer = JOptionPane.showOptionDialog(
									InstallationIndustrialConfigurationPanel.this,
									comboBox,
									"Change specialization",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE,
									null, null, null);
							if (answer == JOptionPane.OK_OPTION) {
								// Extraction needs the storyline's confirmation unless the
								// container has no solar model. Declining returns early, and the
								// finally block still releases the pause.
								if (factoryType == FactoryType.Extraction) {
									SolarModel solarModel = installation.getInstallationContainer().getSolarModel();
									if (solarModel == null || context.getStoryline().confirmExtraction(
											installation.getInstallationContainer().getFaction(), solarModel,
											InstallationIndustrialConfigurationPanel.this)) {
										// OK
									}
									else {
										return;
									}
								}

								FreightType freightType = (FreightType) comboBox.getSelectedItem();
								for (int row : selectedRows) {
									factories.getFactory(table.convertRowIndexToModel(row))
											.updateDesiredSpecialization(freightType);
								}
							}
						}
						else if (factoryType == FactoryType.Extraction) {
							JOptionPane.showMessageDialog(InstallationIndustrialConfigurationPanel.this,
									"There are no local resource zones that can be exploited",
									"Unable to specialize",
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
					finally {
						context.getClock().release(pauseLock);
					}
				}
			}

		});
		manufacturingSettings.setEnabled(false);
		manufacturingSettings.setToolTipText("change specialization");
		toolbar.add(manufacturingSettings);

		final JButton resumeManufacturing = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"));
		final JButton suspendManufacturing = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
		resumeManufacturing.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The action applies to every selected row, then swaps the two buttons directly
				// instead of waiting for the next selection event.
				for (int row : table.getSelectedRows()) {
					factories.getFactory(table.convertRowIndexToModel(row)).updateManufacturingSuspended(false);
				}
				resumeManufacturing.setEnabled(false);
				suspendManufacturing.setEnabled(true);
			}

		});
		resumeManufacturing.setEnabled(false);
		resumeManufacturing.setToolTipText("resume manufacturing");
		toolbar.add(resumeManufacturing);
		suspendManufacturing.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// This mirrors resume: every selected factory is suspended, and the pair of
				// buttons is swapped.
				for (int row : table.getSelectedRows()) {
					factories.getFactory(table.convertRowIndexToModel(row)).updateManufacturingSuspended(true);
				}
				suspendManufacturing.setEnabled(false);
				resumeManufacturing.setEnabled(true);
			}

		});
		suspendManufacturing.setEnabled(false);
		suspendManufacturing.setToolTipText("suspend manufacturing");
		toolbar.add(suspendManufacturing);

		final JButton resumeConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_go.png"));
		final JButton suspendConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_error.png"));
		resumeConstruction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Construction uses its own pair of buttons and flag, handled the same way as
				// manufacturing.
				for (int row : table.getSelectedRows()) {
					factories.getFactory(table.convertRowIndexToModel(row)).updateConstructionSuspended(false);
				}
				resumeConstruction.setEnabled(false);
				suspendConstruction.setEnabled(true);
			}

		});
		resumeConstruction.setEnabled(false);
		resumeConstruction.setToolTipText("resume construction");
		toolbar.add(resumeConstruction);
		suspendConstruction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				for (int row : table.getSelectedRows()) {
					factories.getFactory(table.convertRowIndexToModel(row)).updateConstructionSuspended(true);
				}
				suspendConstruction.setEnabled(false);
				resumeConstruction.setEnabled(true);
			}

		});
		suspendConstruction.setEnabled(false);
		suspendConstruction.setToolTipText("suspend construction");
		toolbar.add(suspendConstruction);

		toolbar.setFloatable(false);
		this.add(toolbar, BorderLayout.EAST);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are ignored; the buttons update once the
				// selection settles.
				if (e.getValueIsAdjusting()) {
					return;
				}
				int[] selectedRows = table.getSelectedRows();
				changeDesired.setEnabled(selectedRows.length >= 1);
				extensionButtons.setEnabled(selectedRows.length >= 1);
				// This local shadows the field of the same name, so the loop reaches the view
				// through the qualified this.factories.
				Collection<Factory> factories = new LinkedList<>();
				Set<FactoryType> factoryTypes = EnumSet.noneOf(FactoryType.class);
				boolean anySuspendedManufacturing = false;
				boolean anyRunningManufacturing = false;
				boolean anySuspendedConstruction = false;
				boolean anyRunningConstruction = false;
				for (int row : selectedRows) {
					Factory factory = InstallationIndustrialConfigurationPanel.this.factories
							.getFactory(table.convertRowIndexToModel(row));
					// The flags are independent, so a mixed selection enables both suspend and
					// resume. Example: one suspended and one running factory enable both
					// manufacturing buttons.
					anySuspendedManufacturing = anySuspendedManufacturing || factory.isManufacturingSuspended();
					anyRunningManufacturing = anyRunningManufacturing || !factory.isManufacturingSuspended();
					anySuspendedConstruction = anySuspendedConstruction || factory.isConstructionSuspended();
					anyRunningConstruction = anyRunningConstruction || !factory.isConstructionSuspended();
					factoryTypes.add(factory.getFactoryType());
					factories.add(factory);
				}
				extensionButtons.setExtendables(factories);
				// Specialization needs exactly one factory type. An empty selection yields zero
				// types and disables the button.
				manufacturingSettings.setEnabled(factoryTypes.size() == 1);
				suspendManufacturing.setEnabled(anyRunningManufacturing);
				resumeManufacturing.setEnabled(anySuspendedManufacturing);
				suspendConstruction.setEnabled(anyRunningConstruction);
				resumeConstruction.setEnabled(anySuspendedConstruction);
			}

		});
	}

	/**
	 * Builds the titled summary box and assigns realEstateTableModel as a side effect, so the
	 * constructor must call it before any refresh runs.
	 */
	private final JComponent createSummaryPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder("Industrial Units"));
		panel.add(getLabel("Industrial units are a type of configurable module that must be further allocated into specific facilities"));
		panel.add(getLabel("such as refineries, material fabrication, and component manufactories"));

		realEstateTableModel = new InstallationIndustrialRealEstateTableModel(industrialModel);
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		JPanel tablePanel = new JPanel(flowLayout);
		JTable table = new JTable(realEstateTableModel);
		table.setDefaultRenderer(Long.class, LONG_RENDERER);
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		// The table is capped at 600 pixels wide at its current preferred height, and its
		// preferred size is pinned to that cap so the layout neither stretches nor shrinks it.
		table.setMaximumSize(new Dimension(600, table.getPreferredSize().height));
		table.setPreferredSize(table.getMaximumSize());
		JPanel interior = new JPanel();
		interior.setLayout(new BoxLayout(interior, BoxLayout.Y_AXIS));
		// The table sits outside a scroll pane, so its header must be added by hand above it.
		interior.add(table.getTableHeader());
		interior.add(table);
		interior.setMaximumSize(table.getMaximumSize());
		tablePanel.add(interior);
		// The height is the header plus the table plus the FlowLayout gap above and below. Setting
		// the minimum to the same size keeps the box layout from squeezing it.
		tablePanel.setMaximumSize(new Dimension(800,
				flowLayout.getVgap() * 2 + table.getTableHeader().getPreferredSize().height + table.getPreferredSize().height));
		tablePanel.setMinimumSize(tablePanel.getMaximumSize());
		tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		table.setAlignmentX(Component.LEFT_ALIGNMENT);
		table.getTableHeader().setAlignmentX(Component.LEFT_ALIGNMENT);
		this.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(tablePanel);
		return panel;
	}

	/**
	 * Forwards to the factory view so the table shows a factory added elsewhere.
	 */
	public void addFactory(Factory factory) {
		factories.addFactory(factory);
	}

	/**
	 * Forwards to the factory view so the table drops a factory removed elsewhere.
	 */
	public void removeFactory(Factory factory) {
		factories.removeFactory(factory);
	}

	/**
	 * Posts the change to the event thread, so the table event fires there whichever thread calls
	 * this.
	 */
	public void fireTaskUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				realEstateTableModel.fireTableDataChanged();
			}
		});
	}

	@Override
	public void dispose() {

	}

	/**
	 * Every lock in this panel is the single global lock from BigLock, shared with the rest of the
	 * program.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Showing the frame starts a refresh every 50 ms after an initial 50 ms delay, but only if
	 * none is already running. Hiding it cancels the refresh without interrupting a run in
	 * progress and clears the future.
	 */
	@Override
	public void setParentFrameVisible(boolean visible) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// invokeAndWait blocks the executor thread until the refresh
								// finishes on the event thread, so with a fixed delay runs never
								// pile up. Catching the exception keeps the schedule alive, since
								// a periodic task that throws is not run again.
								SwingUtilities.invokeAndWait(renderRunnable);
							}
							catch (Exception e) {}
						}
					}, 50L, 50L, TimeUnit.MILLISECONDS);
				}
			}
			else if (renderFuture != null) {
				renderFuture.cancel(false);
				renderFuture = null;
			}
		}
		finally {
			lock.unlock();
		}
	}

}
