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
import java.util.List;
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

/**
 * A dialog for managing a collection of system definitions. Important methods are the constructor, which takes
 * an existing set of systems as a parameter, and the getSystemList method which returns the new set of systems
 * as managed by this dialog. Cancel operations should use the isCancelled method.
 * 
 */
public class SystemListDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(SystemListDialog.class.getName());

	// reference to context
	private final DiasporaContext context;
	
	// true if the dialog was cancelled
	private boolean cancelled = true;
	
	// the table in which systems are shown
	private final JTable table;

	// the current table model
	private SystemListView tableModel;

	/**
	 * Creates a SystemListDialog.
	 * 
	 * @param parent the parent window
	 * @param context the diaspora context
	 * @param systemList the list of systems managed by this dialog, may be null
	 */
	public SystemListDialog(final Window parent, final DiasporaContext context, final SystemList systemList) {
		super(parent, "System List", Dialog.ModalityType.APPLICATION_MODAL);
		
		setLayout(new BorderLayout());		
		this.context = context;		
	
		// initialize listview
		if (systemList == null) {
			// With no list given, the dialog starts empty. Otherwise it works on a copy, so the
			// caller's SystemList is not modified by the dialog.
			tableModel = new SystemListView();
		} else {
			tableModel = new SystemListView(systemList.getSystems());
		}
		
		// create table using listview
		table = new JTable(tableModel);		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
				
		// configure selection         
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		

		// add main panels
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		// set default size and operation
		setPreferredSize(new Dimension(500, 400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getTitledComponent(final Component c, final String title) {
		final JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return p;
	}
	
	/**
	 * Get main panel from which the rest of the dialog is built.
	 */
	private final Component getMainPanel() {
		final JPanel main = new JPanel(new BorderLayout());

		final JPanel p2 = new JPanel(new BorderLayout());
		p2.setBorder(new TitledBorder("Systems"));				
		p2.add(new JScrollPane(table), BorderLayout.CENTER);		
		main.add(p2, BorderLayout.CENTER);
		
		final JToolBar tb = new JToolBar(JToolBar.VERTICAL);
		
		final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add system") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The nested dialog is modal, so setVisible blocks until it closes, and its result
				// can be read right after.
				final SystemTermDialog stDialog = new SystemTermDialog(SystemListDialog.this, context, null);
				stDialog.pack();
				stDialog.setVisible(true);
				if (!stDialog.isCancelled()) {
					final List<SystemTerm> newSystems = stDialog.getSystems();
					if (newSystems != null) {
						for (final SystemTerm newSystem : newSystems) {
							tableModel.add(newSystem);
						}
					}
				}
			}			
		};
		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete system") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] sel = table.getSelectedRows();
				if (sel.length > 0) {
					// Rows are removed from the highest index down, so the earlier removals do not
					// shift the indices still waiting to be removed.
					for (int i=sel.length-1; i>=0; i--) {
						tableModel.remove(sel[i]);
					}
				}
			}			
		};
		deleteAction.setEnabled(false);
		final ToolAction moveUpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"), "move up") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] sel = table.getSelectedRows();
				final int count = sel.length;
				if (count > 0) {
					final int firstRow = sel[0];
					// The selection is assumed to be one contiguous block; firstRow+count-1 is
					// then its last row. Swapping the row above with that last row moves the block
					// up by one. For example, with rows 2 to 4 selected, rows 1 and 4 are swapped.
					if (firstRow > 0) {
						tableModel.swap(firstRow-1, firstRow+count-1);
						// The selection is moved along with the rows, so pressing the button again
						// keeps moving the same block.
						table.getSelectionModel().setSelectionInterval(sel[0]-1, sel[sel.length-1]-1);
					}
				}
			}			
		};
		moveUpAction.setEnabled(false);
		final ToolAction moveDownAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"), "move down") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] sel = table.getSelectedRows();
				final int count = sel.length;
				if (count > 0) {
					final int lastRow = sel[count-1];
					if (lastRow < tableModel.getRowCount()-1) {
						// This mirrors move up: the row below the block is swapped with the
						// block's first row. For example, with rows 2 to 4 selected, rows 5 and 2
						// are swapped.
						tableModel.swap(lastRow+1, lastRow-count+1);
						table.getSelectionModel().setSelectionInterval(sel[0]+1, sel[sel.length-1]+1);
					}
				}
			}			
		};
		moveDownAction.setEnabled(false);
		
		tb.add(new JButton(addAction));
		tb.add(new JButton(deleteAction));
		tb.add(new JButton(moveUpAction));
		tb.add(new JButton(moveDownAction));
		tb.setFloatable(false);
		main.add(tb, BorderLayout.EAST);
		
		// on row selection, enable the delete and move actions only if at least one system is selected
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					final int[] sel = table.getSelectedRows();
					deleteAction.setEnabled(sel.length > 0);
					moveUpAction.setEnabled(sel.length > 0);
					moveDownAction.setEnabled(sel.length > 0);
				}				
			}
		});

		
		return main;
	}
	
	/**
	 * Returns true if the dialog was cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/** 
	 * Returns the list of systems managed by this dialog.
	 */
	public SystemList getSystemList() { 		
		// This builds the result from the table model whether or not the dialog was cancelled, so
		// callers must check isCancelled first.
		return tableModel.getSystemList();
	}
	
	/**
	 * Returns the component containing the Ok and Cancel buttons.
	 */
	private Component getButtonsPanel() {		
		final JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));

		final JButton cancel = new JButton("Cancel");
		
		cancel.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}			
		});
		
		final JButton ok = new JButton("Ok");		
		ok.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		
		p.add(ok);
		p.add(cancel);
				
		return p;
	}
}
