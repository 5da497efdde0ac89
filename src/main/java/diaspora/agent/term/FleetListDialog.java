/*
 * A modal dialog for editing an ordered list of fleets in a table backed by FleetFactionListView.
 * A vertical toolbar adds fleets chosen in a MultiFleetDialog, deletes the selected rows, and
 * moves the selected rows up or down. A selection listener turns the delete and move actions on
 * only while rows are selected. The Ok button clears the cancelled flag, while Cancel or closing
 * the window leaves it set. A caller shows the dialog, then checks isCancelled before reading
 * getFleetList.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.FactionIdentifierRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetFactionListView;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FleetListDialog extends JDialog 
{
	private static final Logger logger = Logger.getLogger( FleetListDialog.class.getName() );
	
	private final DiasporaContext context;
	private final Faction faction;

	/**
	 * Starts as true, so closing the window by its frame counts as a cancel, and only Ok sets it
	 * to false.
	 */
	private boolean cancelled = true;
	private final JTable table;
	private FleetFactionListView tableModel;
	
	public FleetListDialog( Window owner, DiasporaContext context, Faction faction, FleetList fleets ) 
	{
		// The default modality makes setVisible(true) block the caller until the dialog is hidden.
		super( owner, "Fleet List", DEFAULT_MODALITY_TYPE );
		
        setLayout( new BorderLayout() );
        
        this.context = context;
        this.faction = faction;
        
        // A null list opens the dialog with an empty table.
        if ( fleets == null )
        {
        	this.tableModel = new FleetFactionListView();
        }
        else
        {
	        // The model is built from a snapshot from getFleets, so edits never touch the caller's
	        // FleetList, and the result must be read back through getFleetList.
	        this.tableModel = new FleetFactionListView( fleets.getFleets() );
        }
        
        this.table = new JTable( tableModel );
        table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        table.getTableHeader().setReorderingAllowed( false );
        table.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        
        // Renderers are keyed by column class, so the model's columns that report these classes
        // are drawn by them.
        table.setDefaultRenderer( Designation.class, new DesignationRenderer() );
        table.setDefaultRenderer( DesignatedString.class, new DesignatedStringRenderer() );
        table.setDefaultRenderer( FactionIdentifier.class, new FactionIdentifierRenderer() );
                
        add( getMainPanel(), BorderLayout.CENTER );
        add( getButtonsPanel(), BorderLayout.SOUTH );

        // This size takes effect when the caller runs pack.
        this.setPreferredSize( new Dimension( 800, 400 ) );

        // Disposing on close leaves cancelled as true.
        this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

	}
	
	private final Component getTitledComponent( Component component, String title )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( component, BorderLayout.CENTER );
		panel.setBorder( new TitledBorder( title ) );
		return panel;
	}
	
	private final Component getMainPanel() 
	{
		JPanel panel = new JPanel( new BorderLayout() );
		
		JPanel tablePanel = new JPanel( new BorderLayout() );

		tablePanel.setBorder( new TitledBorder( "Fleets" ) );
		tablePanel.add( new JScrollPane( table ), BorderLayout.CENTER );
        
		panel.add( tablePanel, BorderLayout.CENTER );
		
		JToolBar toolbar = new JToolBar( SwingConstants.VERTICAL );
		
		ToolAction addAction = new ToolAction( IconLoader.getIcon( "diaspora/icons/dias_add.png" ), "add fleet" )
		{
			public void actionPerformed( ActionEvent event ) 
			{
                MultiFleetDialog dialog = new MultiFleetDialog( FleetListDialog.this, context, faction, null );
                dialog.pack();
                dialog.setVisible( true );
                // Chosen fleets are appended to the end of the table only if the child dialog was
                // not cancelled.
                if ( dialog.isCancelled() == false )
                {
                	for ( final Fleet fleet : dialog.getFleets() )
                	{
                		tableModel.add( fleet );
                	}
                }
			}
		};
		
		final ToolAction deleteAction = new ToolAction( IconLoader.getIcon( "diaspora/icons/dias_delete.png" ), "delete fleet" )
		{
			public void actionPerformed( ActionEvent event ) 
			{
				int[] rows = table.getSelectedRows();
				if ( rows.length > 0 )
				{
					// Rows are removed from the highest index down, so each removal leaves the
					// indexes still to process valid. For rows 2 and 5, row 5 is removed first and
					// then row 2.
					for ( int i = rows.length-1; i >= 0; --i )
					{
						tableModel.remove( rows[ i ] );
					}
				}
			}
		};
		// The three edit actions start disabled because nothing is selected yet, and the selection
		// listener turns them on later.
		deleteAction.setEnabled( false );
		
		final ToolAction moveUpAction = new ToolAction( IconLoader.getIcon( "diaspora/icons/dias_arrow_up.png" ), "move up" )
		{
			public void actionPerformed( ActionEvent event ) 
			{
				int[] rows = table.getSelectedRows();
				int len = rows.length;
				if ( len > 0 )
				{
					// Only the first selected row is checked against the top. For rows 3 to 5 (len
					// 3), this calls swap(2, 5), the row above and the last selected row.
					int row = rows[ 0 ];
					if ( row > 0 )
					{
						tableModel.swap( row-1, row+len-1 );
						// The new selection runs from one above the first row to one above the
						// last, so rows 3 to 5 become 2 to 4.
						table.getSelectionModel().setSelectionInterval( rows[0]-1, rows[rows.length-1]-1 );
					}
				}
			}
		};
		moveUpAction.setEnabled( false );
		
		final ToolAction moveDownAction = new ToolAction( IconLoader.getIcon( "diaspora/icons/dias_arrow_down.png" ), "move down" )
		{
			public void actionPerformed( ActionEvent event ) 
			{
				int[] rows = table.getSelectedRows();
				int len = rows.length;
				if ( len > 0 )
				{
					// Only the last selected row is checked against the bottom. For rows 3 to 5,
					// this calls swap(6, 3), the row below and the first selected row, then
					// selects rows 4 to 6.
					int row = rows[ len-1 ];
					if ( row < tableModel.getRowCount()-1 )
					{
						tableModel.swap( row+1, row-len+1 );
						table.getSelectionModel().setSelectionInterval( rows[0]+1, rows[rows.length-1]+1 );
					}
				}
			}
		};
		moveDownAction.setEnabled( false );
		
		
		toolbar.add( new JButton( addAction ) );
		toolbar.add( new JButton( deleteAction ) );
		toolbar.add( new JButton( moveUpAction ) );
		toolbar.add( new JButton( moveDownAction ) );
		toolbar.setFloatable( false );
		
		panel.add( toolbar, BorderLayout.EAST );
		
		table.getSelectionModel().addListSelectionListener( 
			new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent event ) 
				{
					// Events fired while the selection is still being dragged are skipped, so the
					// actions update once the selection settles.
					if ( event.getValueIsAdjusting() == false )
					{
						int[] rows = table.getSelectedRows();
						deleteAction.setEnabled( rows.length > 0 );
						moveUpAction.setEnabled( rows.length > 0 );
						moveDownAction.setEnabled( rows.length > 0 );
					}
				}
			}
		);
		
		return panel;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public FleetList getFleetList()
	{
		return tableModel.getFleetList();
	}
	
	private Component getButtonsPanel() 
	{
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event ) 
			{
				cancelled = true;
				setVisible( false );
				dispose();
			}
		} );
		
		JButton okay = new JButton( "Ok" );
		okay.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event ) 
			{
				// Only this button marks the edit as accepted, and hiding the dialog returns
				// control to the caller blocked in setVisible.
				cancelled = false;
				setVisible( false );
				dispose();
			}
		} );
		
		panel.add( okay );
		panel.add( cancel );
		return panel;
	}
}
