/*
 * Builds the faction's Bottlenecks info panel: a sortable table over the bottleneck table model, a
 * header that shows and edits the faction's bottleneck threshold, and a toolbar that shows a
 * selected factory's fleet in the fleet frame or locates it in the galaxy frame. While the parent
 * frame is visible, a task on the renderer executor runs every 50 ms, moves to the event thread
 * and calls the model's update under the global lock, so the progress cells refresh; hiding the
 * frame cancels it. A model listener rewrites the tab label with the current row count after every
 * table event.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.InstallationContainer;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.ManufacturingParameters;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.Efficiency;
import diaspora.renderer.EfficiencyRenderer;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.ManufacturingParametersRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.renderer.Utilization;
import diaspora.renderer.UtilizationRenderer;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class FactionBottleneckedFactoryViewPanel extends InfoPanel
{
	private Faction faction;
	private final DiasporaContext context;
	private final FactionBottleneckedFactoryView factories;

	/**
	 * Run on the event thread by the scheduled task; holds the global lock while calling update,
	 * which itself only posts the row-updated event for later.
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
				factories.update();
			}
			finally
			{
				lock.unlock();
			}
		}
	};

	/**
	 * Handle of the periodic refresh; null while none is scheduled, and read or written only under
	 * the global lock in setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;
	
	public FactionBottleneckedFactoryViewPanel(DiasporaContext context, Faction faction)
	{
		super("Bottlenecks");
		this.faction = faction;
		this.context = context;
		
		setLayout(new BorderLayout());
		factories = new FactionBottleneckedFactoryView(faction);
		final JTable table = new JTable(factories);
		// Runs on every model event, including the periodic row updates, so the count stays
		// current: three rows give the title followed by a bold [3], zero rows the plain title.
		factories.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				int i = factories.getRowCount();
				if(i > 0)
					tabComponent.updateLabel("<html>Bottlenecks <b>[" + i + "]</b></html>");
				else
					tabComponent.updateLabel("Bottlenecks");
			}
		});
		
		// set cell renderers
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
		table.setDefaultRenderer(TaskDescriptor.class, new TaskDescriptorRenderer());
		table.setDefaultRenderer(Efficiency.class, new EfficiencyRenderer());
		table.setDefaultRenderer(Utilization.class, new UtilizationRenderer());
		table.setDefaultRenderer(ManufacturingParameters.class, new ManufacturingParametersRenderer());
		
		// Sorts by factory type, then by specialization, both ascending; sortsOnUpdates makes the
		// periodic row-updated events re-sort the view too.
		TableRowSorter<FactionBottleneckedFactoryView> sorter =  new TableRowSorter<FactionBottleneckedFactoryView>(factories);
		List<RowSorter.SortKey> keys =new LinkedList<RowSorter.SortKey>();
		keys.add(new RowSorter.SortKey(FactionBottleneckedFactoryView.COL_TYPE, SortOrder.ASCENDING));
		keys.add(new RowSorter.SortKey(FactionBottleneckedFactoryView.COL_SPECIALIZATION, SortOrder.ASCENDING));
		sorter.setSortKeys(keys);
		sorter.setSortsOnUpdates(true);
		table.setRowSorter(sorter);
		
		// setup table
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroller = new JScrollPane(table);
		add(scroller, BorderLayout.CENTER);

		// setup header panel
		JPanel headerPanel = new JPanel(new FlowLayout());
		{
			JPanel eqf = new JPanel(new FlowLayout());
			// The label starts from the faction's threshold and changes only in this button's
			// handler.
			final JLabel l = new JLabel(Integer.toString(faction.getBottleneckThreshold()));
			l.setFont(l.getFont().deriveFont(16.0f));;
			eqf.add(l);
			JButton edit = new JButton(IconLoader.getIcon("diaspora/icons/dias_cog.png"));
			edit.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					FactionBottleneckThresholdDialog fftd = new FactionBottleneckThresholdDialog(
						SwingUtilities.getWindowAncestor(FactionBottleneckedFactoryViewPanel.this),
						faction.getBottleneckThreshold());
					fftd.pack();
					fftd.setVisible(true);
					// Only a dialog that was not canceled pushes its value to the faction and to
					// the label, both taken from the same getBottleneckThreshold call result.
					if(!fftd.isCanceled())
					{
						faction.updateBottleneckThreshold(fftd.getBottleneckThreshold());
						l.setText(Integer.toString(fftd.getBottleneckThreshold()));
					}
				}
			});
			edit.setToolTipText("edit threshold");
			eqf.add(edit);
			Component c = getTitledComponent(eqf, "Threshold");
			headerPanel.add(c, BorderLayout.CENTER);
		}
		add(headerPanel, BorderLayout.NORTH);

		// setup control toolbar
		JToolBar controlBar = new JToolBar(JToolBar.VERTICAL);
		final JButton properties = new JButton(IconLoader.getIcon("diaspora/icons/dias_information.png"));
		properties.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedRow is a view index; convertRowIndexToModel maps it back through the
				// sorter before the factory lookup, without which a sorted table would act on the
				// wrong fleet.
				int i = table.getSelectedRow();
				if(i >= 0)
				{
					int j = table.convertRowIndexToModel(i);
					Factory f = factories.getFactory(j);
					Fleet fleet = f.getInstallation().getInstallationContainer().getFleet();
					InfoGenerator generator = fleet.getInfoGenerator();
					context.getFrameManager().getFleetFrame().showInfo(generator, "Industry");
				}
			}
		});
		// Starts disabled until the selection listener sees a selected row.
		properties.setEnabled(false);
		properties.setToolTipText("show fleet industry");
		controlBar.add(properties);
		final JButton locate = new JButton(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"));
			locate.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					int i = table.getSelectedRow();
					if(i >= 0)
					{
						// Same view-to-model conversion as the properties button, since sorting
						// reorders the view.
						int j = table.convertRowIndexToModel(i);
						InstallationContainer c = factories.getFactory(j).getInstallation().getInstallationContainer();
						Fleet fleet = c.getFleet();
						context.getFrameManager().getGalaxyFrame().locateSolar(fleet);
					}
				}
			});
			locate.setEnabled(false);
			locate.setToolTipText("locate fleet");
			controlBar.add(locate);
		controlBar.setFloatable(false);
		add(controlBar, BorderLayout.EAST);
		
		// listen to selection
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Events fired while a selection is still being adjusted are skipped; both buttons
				// are then enabled exactly when some row is selected.
				if(e.getValueIsAdjusting()) return;
				int[] x = table.getSelectedRows();
				properties.setEnabled(x.length > 0);
				locate.setEnabled(x.length > 0);				
			}
		});
	}
	
	@Override
	public void dispose()
	{
		// Releases the model's faction listener; the refresh task is stopped separately, through
		// setParentFrameVisible(false).
		factories.dispose();
	}

	private final ReentrantLock getLock()
	{
		return(BigLock.getLock());
	}
	
	@Override
	public void setParentFrameVisible(boolean visible)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			if(visible)
			{
				// Schedules only when no task is active, so showing the frame twice does not start
				// a second refresh loop.
				if(renderFuture == null || renderFuture.isCancelled())
				{
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// invokeAndWait blocks the executor thread until the refresh has
								// run on the event thread, so with a fixed delay the runs never
								// overlap; exceptions are swallowed because one escaping would
								// stop all later runs of a scheduleWithFixedDelay task.
								SwingUtilities.invokeAndWait(renderRunnable);
							}
							catch(Exception e)
							{
							}
						}
					}, 25*2, 25*2, TimeUnit.MILLISECONDS);
				}
			}
			else
			{
				if(renderFuture != null)
				{
					// cancel(false) lets a refresh already running finish; clearing the field lets
					// the next show schedule a new task.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * Wraps a component in a panel with a titled border, as used for the threshold controls.
	 */
	private final Component getTitledComponent(Component c, String title)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return(p);
	}
}
