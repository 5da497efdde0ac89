/*
 * Provides a panel for splitting an installation's equipment bay modules among individual pieces
 * of equipment. The top area explains the bay and shows a real-estate table built on the bay
 * model. Below it are the defensive munitions table and a sortable equipment table with a vertical
 * toolbar. The toolbar changes the desired module count, extends equipment, and suspends or
 * resumes construction, with buttons enabled according to the selection. While the parent frame is
 * visible, a task on the renderer executor refreshes the equipment view and real-estate model on
 * the event thread every 50 ms under the global lock. Hiding the frame cancels that task.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.info.InfoPanel;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.equipment.EquipmentView;
import diaspora.renderer.EquipmentString;
import diaspora.renderer.EquipmentStringRenderer;
import diaspora.renderer.EquipmentTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Panel for configuring equipment and modules within an equipment bay.
 * 
 * 
 */
@SuppressWarnings("serial")
public class InstallationEquipmentBayConfigurationPanel extends InfoPanel
{
	/**
	 * Static, so one renderer instance is shared by every panel.
	 */
	private static TableCellRenderer LONG_RENDERER = new LongRenderer();
	private Installation installation;
	private InstallationEquipmentBayModel equipmentModel;
	private final DiasporaContext context;

	/**
	 * Runs on the event thread through invokeAndWait and holds the global lock, so both models
	 * re-read their data without interleaving with other code that holds the same lock.
	 */
	private final Runnable renderRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			ReentrantLock lock = getLock();
			lock.lock();
			try
			{
				equipment.update();
				realEstateTableModel.update();
			}
			finally
			{
				lock.unlock();
			}
		}
	};

	/**
	 * Null whenever the frame is hidden. It is read and written only while holding the global
	 * lock.
	 */
	private ScheduledFuture<?> renderFuture;

	private InstallationEquipmentBayRealEstateTableModel realEstateTableModel;
	private final EquipmentView equipment;

	/**
	 * Decides whether extending by delta modules fits within the bay's unallocated modules.
	 */
	private final ExtensionButtonPair extensionButtons = new ExtensionButtonPair(
			new ExtensionPermitter()
			{
				@Override
				public boolean canExtend(Extendable extendable, long delta)
				{
					// When specified modules already meet or exceed the current modules, the whole
					// delta must come out of the free modules.
					if (extendable.getSpecifiedModules() >= extendable.getModules())
						return equipmentModel.getSpecifiedFreeModules() >= delta;

					// Otherwise the shortfall already counted in the specification offsets the
					// delta. With 10 modules, 6 specified and a delta of 5, d = 5 - 4 = 1, so one
					// free module is needed. A delta smaller than the gap makes d negative.
					long d = delta
							- (extendable.getModules() - extendable.getSpecifiedModules());
					return equipmentModel.getSpecifiedFreeModules() >= d;
				}
			});

	private JLabel getLabel(String text)
	{
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		return label;
	}

	/**
	 * Create a new equipment bay configuration panel.
	 * 
	 * @param i
	 *            {@link Installation} that the equipment bay is located on.
	 * @param context
	 *            Task context.
	 */
	public InstallationEquipmentBayConfigurationPanel(Installation i,
			DiasporaContext context)
	{
		super("Equipment");

		this.installation = i;
		this.equipmentModel = i.getEquipmentBayModel();
		this.context = context;

		setLayout(new BorderLayout());

		// Must exist before the panels below are built, because the equipment table wraps it.
		equipment = new EquipmentView(i);

		// The summary panel is built first because createSummaryPanel assigns
		// realEstateTableModel, which renderRunnable and fireTaskUpdated use.
		add(createSummaryPanel(), BorderLayout.NORTH);
		add(getMainPanel(), BorderLayout.CENTER);
	}

	private Component getDefensiveMunitionPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		JTable munitions = new JTable(installation.getInstallationContainer()
				.getFleetMember().getMunitionModel().getDefensiveMunitionView());

		munitions.setDefaultRenderer(LongProgress.class,
				new LongProgressRenderer());
		munitions.setDefaultRenderer(EquipmentString.class,
				new EquipmentStringRenderer());

		// The header is added by hand because the table is not inside a scroll pane, which would
		// otherwise supply it.
		p.add(munitions.getTableHeader());
		p.add(munitions);

		p.setBorder(new TitledBorder("Defensive Munitions"));

		return p;
	}

	private Component getMainPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		p.add(getDefensiveMunitionPanel());
		p.add(getEquipmentPanel());

		return p;
	}

	private Component getEquipmentPanel()
	{
		JPanel p = new JPanel(new BorderLayout());

		final JTable table = new JTable(equipment);
		table.setDefaultRenderer(LongProgress.class,
				new LongProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class,
				new TimedTaskProgressRenderer());
		table.setDefaultRenderer(EquipmentType.class,
				new EquipmentTypeRenderer());
		table.setDefaultRenderer(TaskDescriptor.class,
				new TaskDescriptorRenderer());

		// Sorting makes view rows differ from model rows, so every lookup below goes through
		// convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);

		// Starts sorted ascending on the first column.
		table.getRowSorter().toggleSortOrder(0);

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		p.add(new JScrollPane(table), BorderLayout.CENTER);

		JToolBar buttonHolder = new JToolBar(SwingConstants.VERTICAL);

		final JButton changeDesired = new JButton(
				IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"));
		changeDesired.addActionListener(new ActionListener()
		{
			private final PauseLock pauseLock = new PauseLock("construction");

			@Override
			@SuppressWarnings("boxing")
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if (row < 0) return;

				// The clock stays paused while the modal dialog is open. The finally block
				// releases it even if the update throws.
				context.getClock().pause(pauseLock);

				try
				{
					Equipment equipment = InstallationEquipmentBayConfigurationPanel.this.equipment
							.getEquipment(table.convertRowIndexToModel(row));
					long min = equipment.getSpecifiedModules();
					// Taking the max keeps the upper bound from falling below the starting value,
					// which SpinnerNumberModel rejects. With 4 specified and 3 free the range is
					// 0..7 from 4; with -2 free the upper bound stays 4.
					long max = Math.max(equipment.getSpecifiedModules(),
							equipment.getSpecifiedModules()
									+ equipmentModel.getSpecifiedFreeModules());

					SpinnerNumberModel m = new SpinnerNumberModel(min, 0, max,
							1);
					JSpinner spinner = new JSpinner(m);

					int r = JOptionPane.showOptionDialog(
							InstallationEquipmentBayConfigurationPanel.this,
							spinner, "Enter number of desired modules",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, null, null);

					if (r == JOptionPane.OK_OPTION)
					{
						long v = ((Number)m.getValue()).longValue();
						if (v >= 0)
						{
							equipment.updateSpecifiedModules(v);
							// Tells the bay model that the allocation changed so its views can
							// refresh.
							equipmentModel.fireTaskUpdated();
						}
					}
				}
				finally
				{
					context.getClock().release(pauseLock);
				}
			}
		});
		changeDesired.setToolTipText("change volume of equipment");
		changeDesired.setEnabled(false);
		buttonHolder.add(changeDesired);

		buttonHolder.add(extensionButtons.getButton1());
		buttonHolder.add(extensionButtons.getButton2());

		extensionButtons.setEnabled(false);

		// The button named stop resumes construction, matching its tooltip, and cont suspends it.
		final JButton stop = new JButton(
				IconLoader.getIcon("diaspora/icons/dias_brick_go.png"));
		final JButton cont = new JButton(
				IconLoader.getIcon("diaspora/icons/dias_brick_error.png"));

		stop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (int row : table.getSelectedRows())
					InstallationEquipmentBayConfigurationPanel.this.equipment
							.getEquipment(table.convertRowIndexToModel(row))
							.updateConstructionSuspended(false);

				// Afterwards only the opposite action stays enabled, whatever the previous mix of
				// selected states.
				stop.setEnabled(false);
				cont.setEnabled(true);
			}
		});

		stop.setEnabled(false);
		stop.setToolTipText("resume construction");
		buttonHolder.add(stop);

		cont.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (int row : table.getSelectedRows())
					InstallationEquipmentBayConfigurationPanel.this.equipment
							.getEquipment(table.convertRowIndexToModel(row))
							.updateConstructionSuspended(true);

				cont.setEnabled(false);
				stop.setEnabled(true);
			}
		});

		cont.setEnabled(false);
		cont.setToolTipText("suspend construction");
		buttonHolder.add(cont);

		buttonHolder.setFloatable(false);

		p.add(buttonHolder, BorderLayout.EAST);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						// Skips intermediate events fired while a selection is still being
						// dragged.
						if (e.getValueIsAdjusting()) return;

						int[] rows = table.getSelectedRows();
						boolean canContinue = false;
						boolean canStop = false;

						// canContinue is true if any selected item is suspended, and canStop if
						// any is running. Selecting one of each enables both buttons.
						for (int r : rows)
						{
							Equipment c = InstallationEquipmentBayConfigurationPanel.this.equipment
									.getEquipment(table.convertRowIndexToModel(r));

							canContinue = canContinue
									|| c.isConstructionSuspended();
							canStop = canStop || !c.isConstructionSuspended();
						}

						cont.setEnabled(canStop);
						stop.setEnabled(canContinue);

						// Editing the desired count and extending need exactly one selected item.
						// Any other selection detaches the extendable and disables both.
						if (rows.length == 1)
						{
							Equipment c = InstallationEquipmentBayConfigurationPanel.this.equipment
									.getEquipment(table.convertRowIndexToModel(rows[0]));
							changeDesired.setEnabled(true);

							extensionButtons.setEnabled(true);
							extensionButtons.setExtendable(c);
						}
						else
						{
							extensionButtons.setExtendable(null);
							changeDesired.setEnabled(false);
							extensionButtons.setEnabled(false);
						}
					}
				});

		return p;
	}

	@SuppressWarnings("boxing")
	private final JComponent createSummaryPanel()
	{
		JPanel summaryPanel = new JPanel();

		summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.Y_AXIS));

		summaryPanel.setBorder(new TitledBorder("Equipment Bay"));

		summaryPanel
				.add(getLabel("Equipment bays are a type of configurable module that must be further allocated into specific equipment"));
		summaryPanel
				.add(getLabel("such as armour, deflector field, and EPM shell"));

		this.realEstateTableModel = new InstallationEquipmentBayRealEstateTableModel(
				equipmentModel);
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		JPanel realEstateHolder = new JPanel(flowLayout);
		JTable realEstateTable = new JTable(realEstateTableModel);
		realEstateTable.setDefaultRenderer(Long.class, LONG_RENDERER);
		realEstateTable.setDefaultRenderer(LongProgress.class,
				new LongProgressRenderer());
		realEstateTable.setDefaultRenderer(TimedTaskProgress.class,
				new TimedTaskProgressRenderer());
		// Caps the table at 600 pixels wide and its preferred height, and makes that its preferred
		// size too.
		realEstateTable.setMaximumSize(new Dimension(600,
				realEstateTable.getPreferredSize().height));
		realEstateTable.setPreferredSize(realEstateTable.getMaximumSize());

		/*
		 * Hack to make JTable and TableHeader appear in a column.
		 */
		JPanel t = new JPanel();
		t.setLayout(new BoxLayout(t, BoxLayout.Y_AXIS));
		t.add(realEstateTable.getTableHeader());
		t.add(realEstateTable);
		t.setMaximumSize(realEstateTable.getMaximumSize());

		realEstateHolder.add(t);
		// Sizes the holder to the table plus its header plus the flow layout's top and bottom
		// gaps, up to 800 wide, so the box layout neither stretches nor squeezes it.
		realEstateHolder.setMaximumSize(new Dimension(800, flowLayout
				.getVgap()
				* 2
				+ realEstateTable.getTableHeader().getPreferredSize().height
				+ realEstateTable.getPreferredSize().height));
		realEstateHolder.setMinimumSize(realEstateHolder.getMaximumSize());
		realEstateHolder.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		summaryPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		realEstateTable.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		realEstateTable.getTableHeader().setAlignmentX(JComponent.LEFT_ALIGNMENT);
		this.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		summaryPanel.add(realEstateHolder);

		return summaryPanel;
	}

	/**
	 * Add equipment to be managed by this display pane.
	 * 
	 * @param equipment
	 *            {@link Equipment} to manage.
	 */
	public void addEquipment(Equipment equipment)
	{
		this.equipment.addEquipment(equipment);
	}

	/**
	 * Remove equipment from this display pane.
	 * 
	 * @param equipment
	 *            {@link Equipment} to remove.
	 */
	public void removeEquipment(Equipment equipment)
	{
		this.equipment.removeEquipment(equipment);
	}

	/**
	 * Force the display to update based on changes to the underlying model.
	 */
	public void fireTaskUpdated()
	{
		// Queued on the event thread, so it can be called from other threads.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				realEstateTableModel.fireTableDataChanged();
			}
		});
	}

	@Override
	public void dispose()
	{
		// Do nothing
	}

	/**
	 * Every caller shares this single global lock.
	 */
	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}

	@Override
	public void setParentFrameVisible(boolean visible)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			if (visible)
			{
				// Only starts a schedule when none is active, so repeated visible calls do not
				// stack refresh tasks.
				if (renderFuture == null || renderFuture.isCancelled())
				{
					// The delay counts from the end of each run. Because invokeAndWait blocks the
					// executor thread until the event-thread refresh finishes, refreshes cannot
					// pile up.
					renderFuture = context.getRendererExecutorService()
							.scheduleWithFixedDelay(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										// Exceptions are swallowed because any exception escaping
										// a fixed-delay task would suppress all later runs of the
										// schedule.
										SwingUtilities.invokeAndWait(renderRunnable);
									}
									catch (Exception e)
									{
										// Ignore
									}
								}
							}, 50, 50, TimeUnit.MILLISECONDS);
				}
			}
			else if (renderFuture != null)
			{
				// Passing false lets a refresh that is already running finish before the schedule
				// stops.
				renderFuture.cancel(false);
				renderFuture = null;
			}
		}
		finally
		{
			lock.unlock();
		}
	}
}
