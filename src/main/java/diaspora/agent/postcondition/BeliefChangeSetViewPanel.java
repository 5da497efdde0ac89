/*
 * Shows a belief change set as a sortable table, with a vertical toolbar of add, delete, clear and
 * edit actions beside it. Each action that changes the set writes to the BeliefChangeSet directly.
 * It then calls view.reload() so the table model reads the set again, and asks the service, when
 * one was given, to rebind its postcondition. Add and edit pause the context clock while their
 * dialog is shown and release it in a finally block. A selection listener enables delete and clear
 * for any selection and enable edit only for exactly one row.
 */
package diaspora.agent.postcondition;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.service.Service;
import diaspora.agent.term.Term;
import diaspora.command.ToolAction;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel allowing to view and edit a BeliefChangeSet.
 */
public class BeliefChangeSetViewPanel extends JPanel
{
	private final DiasporaContext context;
	private final Agent agent;
	/**
	 * The set being edited, shared by the table model and every toolbar action.
	 */
	private final BeliefChangeSet set;
	/**
	 * Table model built over set; it does not show a change to set until reload() is called.
	 */
	private final BeliefChangeSetView view;
	private final JTable table;
	/**
	 * May be null; when present, every change to the set is followed by a call to
	 * rebindPostcondition().
	 */
	private final Service service;
	
	public BeliefChangeSetViewPanel(final DiasporaContext context, final Agent agent, final BeliefChangeSet set, final Service service)
	{
		this.context = context;
		this.agent = agent;
		this.set = set;
		this.view = new BeliefChangeSetView(set);
		this.service = service;
		
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("Variables"));
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// getRowSorter() is only non-null because auto row sorting was switched on just above; one
		// toggle sorts ascending on the first column at startup.
		table.getRowSorter().toggleSortOrder(0);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		final JToolBar bar = new JToolBar(JToolBar.VERTICAL);
		
		final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add variable")
		{
			// Each pausing action owns its own lock, so the pause and release calls always pair on
			// the same object.
			private final PauseLock pauseLock = new PauseLock("add variable");
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Pausing comes before the dialog is built; the finally block releases the lock
				// even if the dialog or set.add throws.
				context.getClock().pause(pauseLock);
				try
				{
					final NewBeliefChangeDialog dialog = new NewBeliefChangeDialog(SwingUtilities.getWindowAncestor(BeliefChangeSetViewPanel.this), agent, context);
					dialog.pack();
					dialog.setVisible(true);
					if( dialog.isCancelled() == false )
					{
						final String key = dialog.getKey();
						
						try
						{
							// A new variable starts with a null term; if adding fails, the error
							// is shown but reload and rebind still run.
							set.add(key, null);
						}
						catch(final Exception ex)
						{
							ex.printStackTrace();
							JOptionPane.showMessageDialog(BeliefChangeSetViewPanel.this, ex.toString(), "Failed to add variable", JOptionPane.ERROR_MESSAGE);
						}
						
						view.reload();
						
						if( service != null )
							service.rebindPostcondition();
					}
				}
				finally
				{
					context.getClock().release(pauseLock);
				}
			}
		};
		
		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete variable")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// These are view indices, which differ from model indices once the table is
				// sorted.
				final int[] selected = table.getSelectedRows();
				if( selected.length > 0 )
				{
					if( JOptionPane.showConfirmDialog(BeliefChangeSetViewPanel.this, "Really delete " + countToString("variable", selected.length) + "?", "Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
					{
						// All keys are read before any removal, and each row goes through
						// convertRowIndexToModel, so every lookup hits the row the user actually
						// picked.
						final String[] keys = new String[selected.length];
						for(int i = 0; i < selected.length; ++i)
							keys[i] = view.getBeliefChange(table.convertRowIndexToModel(selected[i])).getKey();
						
						for(final String key : keys)
							set.remove(key);
						
						view.reload();
					
						if( service != null )
							service.rebindPostcondition();
					}
				}
			}
		};
		
		// All three selection-based actions start disabled until the listener below sees a
		// selection.
		deleteAction.setEnabled(false);
		
		final ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "clear variable")
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final int[] selected = table.getSelectedRows();
				if( selected.length > 0 )
				{
					if( JOptionPane.showConfirmDialog(BeliefChangeSetViewPanel.this, "Really clear " + countToString("variable", selected.length) + "?", "Confirm clearance", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
					{
						final String[] keys = new String[selected.length];
						for(int i = 0; i < selected.length; ++i)
							keys[i] = view.getBeliefChange(table.convertRowIndexToModel(selected[i])).getKey();
						
						// Clearing stores a null term under the same key, so the variable stays in
						// the set, unlike with delete.
						for(final String key : keys)
							set.put(key, null);
						
						view.reload();
					
						if( service != null )
							service.rebindPostcondition();
					}
				}
			}
		};
		
		cancelAction.setEnabled(false);
		
		final ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit variable")
		{
			private final PauseLock pauseLock = new PauseLock("edit variable");
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				final int[] selected = table.getSelectedRows();
				// Edit handles exactly one row; with zero or several selected rows it does
				// nothing.
				if( selected.length == 1 )
				{
					context.getClock().pause(pauseLock);
					try
					{
						final int row = selected[0];
						
						final BeliefChange bc = view.getBeliefChange(table.convertRowIndexToModel(row));
						
						// The editor starts from the variable's current type and term, and the
						// last argument tells it whether a service is attached.
						final BeliefChangeEditorDialog editor = new BeliefChangeEditorDialog(SwingUtilities.getWindowAncestor(BeliefChangeSetViewPanel.this), context, agent, bc.getType(), bc.getTerm(), (service != null));
						editor.pack();
						editor.setVisible(true);
						
						if( editor.isCancelled() == false )
						{
							// Set the new value of the variable.
							final Term term = editor.getTerm();
							// A confirmed editor that returns a null term leaves the stored value
							// as it was, though reload and rebind still run.
							if( term != null )
							{
								// The new term is initialised with the agent before it is stored.
								term.init(agent);
								
								set.put(bc.getKey(), term);
							}
							
							view.reload();
							
							if( service != null )
								service.rebindPostcondition();
						}
					}
					finally
					{
						context.getClock().release(pauseLock);
					}
				}
			}
		};
		
		editAction.setEnabled(false);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				// Intermediate events during a drag selection are skipped, so the button states
				// are set once the selection settles.
				if( e.getValueIsAdjusting() == false )
				{
					final int[] selected = table.getSelectedRows();
					deleteAction.setEnabled(selected.length > 0);
					cancelAction.setEnabled(selected.length > 0);
					editAction.setEnabled(selected.length == 1);
				}
			}
		});
		
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		bar.add(new JButton(addAction));
		bar.add(new JButton(deleteAction));
		bar.add(new JButton(cancelAction));
		bar.add(new JButton(editAction));
		bar.setFloatable(false);
		
		add(bar, BorderLayout.EAST);
		
		setPreferredSize(new Dimension(400, 200));
	}
	
	/**
	 * Formats a count with a noun, pluralised with "s" unless the count is 1.
	 */
	private static final String countToString(final String noun, final int count)
	{
		// For example, count 1 gives "1 variable", and 3 or 0 give "3 variables" or "0 variables".
		return ((count == 1) ? (count + " " + noun) : (count + " " + noun + "s"));
	}
}
