/*
 * Shows a faction's messages as a sortable table beside a reading pane, with toolbar actions to
 * delete, locate, view the referenced system and contact the sender. A FactionMessageView table
 * model supplies the rows. Because the table has a row sorter, every selected view row is
 * converted to a model index before its Message is fetched. A selection listener fills the header
 * labels and HTML body, marks an unread message as read, and enables each action according to what
 * that message references. A table model listener rewrites the tab label with the unread count
 * after every model change, and dispose clears the open flag and detaches the view.
 */
package diaspora.faction.diplomacy.correspondence;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.TabComponent;
import diaspora.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FactionMessageViewPanel extends InfoPanel
{
    /**
     * Key shared by the input map and the action map so that the Delete keystroke resolves to
     * deleteAction.
     */
    private static final String ACTION_DELETE = "Delete";

    /**
     * Starts true; dispose sets it false.
     */
    public boolean open = true;
    private final DiasporaContext context;
    private final Faction faction;
    private final FactionMessageView view;
    private final JTable table;

    public FactionMessageViewPanel(final DiasporaContext context, final Faction faction)
    {
        super("Messages");
        this.context = context;
        this.faction = faction;
        this.view = new FactionMessageView(faction);

        // Runs on every model event, including the row update fired when a message is marked read,
        // so the count stays current. tabComponent is inherited from InfoPanel. With 3 unread
        // messages the label becomes "Messages [3]" with the count in bold; with none it is plain
        // "Messages".
        view.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                int count = view.getUnreadCount();
                if (count > 0)
                    tabComponent.updateLabel("<html>Messages <b>["+count+"]</b></html>");
                else
                    tabComponent.updateLabel("Messages");
            }
        });

        setLayout(new BorderLayout());

        table = new JTable(view);
        // The row sorter has to exist before getRowSorter() is used below to set the initial sort:
        // column 0, descending.
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        table.getRowSorter().setSortKeys(sortKeys);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setDefaultRenderer(Message.class, new MessageRenderer());

        table.getColumnModel().getColumn(0).setPreferredWidth(200);

        // Each row is two and a half times the default height, for example 16 pixels becomes 40,
        // which gives the message renderer more vertical room.
        table.setRowHeight((int) (table.getRowHeight()*2.5));

        // WHEN_IN_FOCUSED_WINDOW makes the Delete key fire anywhere in the window, not only when
        // the table has focus.
        InputMap inputMap = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = table.getActionMap();

        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete")
        {
            public void actionPerformed(final ActionEvent e)
            {
                // Indices here are view rows, so they follow the current sort order.
                int[] rows = table.getSelectedRows();

                int highestRow = -1;

                if (rows.length > 0)
                {
                    // predict the number of rows that should exist later
                    int predictedRowCount = table.getRowCount() - rows.length;

                    // All messages are looked up before any is removed, so every view-to-model
                    // conversion uses the row positions as they were when the selection was made.
                    List<Message> toRemove = new LinkedList<Message>();

                    for (int row : rows)
                    {
                        toRemove.add(view.getMessage(table.convertRowIndexToModel(row)));
                        highestRow = Math.max(highestRow, row);
                    }

                    for (Message message : toRemove)
                    {
                        faction.removeMessage(message);
                    }

                    // This is the view index that the first row after the deleted block should
                    // move to. For example, deleting rows 2 to 4 of 10 gives predictedRowCount 7,
                    // highestRow 4 and next 5-3=2, so row 2 is selected. Deleting rows 8 and 9
                    // gives next 8, which is not below 8, so the else branch selects the last row.
                    // When every row is deleted nothing is selected.
                    int next = (1+highestRow)-rows.length;

                    if (predictedRowCount > next)
                    {
                        try
                        {
                            // setRowSelectionInterval throws IllegalArgumentException for an index
                            // outside the table's current rows; the exception is ignored and no
                            // new selection is made.
                            table.setRowSelectionInterval(next, next);
                        }
                        catch (IllegalArgumentException iae) {}
                    }
                    else if (predictedRowCount > 0)
                    {
                        try
                        {
                            table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
                        }
                        catch (IllegalArgumentException iae) {}
                    }
                }
            }
        };
        // Each action starts disabled and is enabled by the selection listener once a message is
        // selected.
        deleteAction.setEnabled(false);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_DELETE);
        actionMap.put(ACTION_DELETE, deleteAction);

        // The message list sits on the left; the reading pane and its toolbar fill the centre.
        add(new JScrollPane(table), BorderLayout.WEST);

        JPanel viewPanel = new JPanel(new BorderLayout());

        JPanel labels = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));
        // The labels start as a single space rather than empty text, so each keeps a line of
        // height before any message is shown.
        final JLabel from = new JLabel(" ");
        final JLabel subject = new JLabel(" ");
        final JLabel timestamp = new JLabel(" ");
        // The subject font drops the bold bit and is scaled to 1.5 times its size; the sender and
        // timestamp labels reuse this derived font.
        subject.setFont(subject.getFont().deriveFont(subject.getFont().getStyle()
                & ~java.awt.Font.BOLD, subject.getFont().getSize2D()*1.5f));
        from.setFont(subject.getFont());
        timestamp.setFont(subject.getFont());
        labels.add(from);
        labels.add(subject);
        labels.add(timestamp);
        viewPanel.add(labels, BorderLayout.NORTH);

        final JEditorPane content = new JEditorPane();
        content.setContentType("text/html");
        content.setEditable(false);
        viewPanel.add(content, BorderLayout.CENTER);

        // A referenced fleet takes precedence and is located in the solar view. Otherwise the
        // galactic view centres on the volume of getReferenceSolarModel.
        final ToolAction trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate")
        {
            public void actionPerformed(final ActionEvent e)
            {
                int selectedRow = table.getSelectedRow();
                if (selectedRow >= 0)
                {
                    int viewRow = table.convertRowIndexToModel(selectedRow);
                    Message msg = view.getMessage(viewRow);
                    Fleet fleet = msg.getReferenceFleet();
                    SolarModel system = msg.getReferenceSolarModel();

                    if(fleet != null){
                    	
                    	 context.getFrameManager().getGalaxyFrame().locateSolar(fleet);
                    }
                    else if(system != null){
                    	
                    	 context.getFrameManager().getGalaxyFrame().locateGalactic(system.getVolume());
                    }
                   
                }
            }
        };
        trackAction.setEnabled(false);
        
        // Opens the solar frame on the fleet's own system, with the fleet passed along, when the
        // fleet has one. Otherwise it falls back to getReferenceLocation, which is a different
        // accessor from the one the locate action uses.
        final ToolAction systemAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "view system")
        {
        	public void actionPerformed(final ActionEvent e)
        	{
        		int selectedRow = table.getSelectedRow();
        		if (selectedRow >= 0)
        		{
        			int viewRow = table.convertRowIndexToModel(selectedRow);
        			Message msg = view.getMessage(viewRow);
        			
        			SolarFrame solarFrame = context.getFrameManager().getSolarFrame();
                    SolarModel system = msg.getReferenceLocation();
        			Fleet fleet = msg.getReferenceFleet();

        			if(fleet != null){
        				
        				SolarModel fleetModel = fleet.getSolarModel();
        				if(fleetModel != null){
        					
        					solarFrame.setSolarModel(fleetModel, fleet);
        					solarFrame.setVisible(true);
					        // bring the SolarFrame on top
					        solarFrame.toFront();
        				}
        				else if (system != null)
        				{
        					// show system
        					solarFrame.setSolarModel(system);
        					solarFrame.setVisible(true);
					        // bring the SolarFrame on top
					        solarFrame.toFront();
        				}
        			}
        			else if (system != null)
                    {
                        // show system
        				solarFrame.setSolarModel(system);
        				solarFrame.setVisible(true);
        				// bring the SolarFrame on top
        				solarFrame.toFront();
                    }
        		}
        	}
        };
        systemAction.setEnabled(false);
        
        // Opens diplomacy with the sender only when the sender is a non-player faction. The info
        // generator is built for this panel's faction.
        final ToolAction contactAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_comment.png"), "contact"){
        	public void actionPerformed(final ActionEvent e){
        		int selectedRow = table.getSelectedRow();
                if (selectedRow >= 0)
                {
                    int viewRow = table.convertRowIndexToModel(selectedRow);
                    Message msg = view.getMessage(viewRow);
              
                    Faction selected = msg.getSender();
                    
                        if (selected != null && !selected.isPlayerFaction())
                        {
                        	
                        	context.getFrameManager().getDiplomacyFrame().showInfo(selected.getDiplomacyInfoGenerator(faction));
                        }
                }
        	}
        };
        contactAction.setEnabled(false);
        
        JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
        toolbar.add(new JButton(deleteAction));
        toolbar.add(new JButton(trackAction));
        toolbar.add(new JButton(systemAction));
        toolbar.add(new JButton(contactAction));
        toolbar.setFloatable(false);
        viewPanel.add(toolbar, BorderLayout.EAST);

        add(viewPanel, BorderLayout.CENTER);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events from a drag or a shift-click are skipped, so only the
                // settled selection is shown.
                if (e.getValueIsAdjusting())
                    return;
                
                try
                {
                    // With a multiple selection, getSelectedRow returns the lowest selected view
                    // row, so that message is the one displayed.
                    int row = table.getSelectedRow();
                    if (row > -1)
                    {
                        int viewRow = table.convertRowIndexToModel(row);

                        Message msg = view.getMessage(viewRow);

                        from.setText(msg.getSender() != null ? msg.getSender().getName() : " ");
                        subject.setText(msg.getSubject());
                        timestamp.setText(TimeUtil.timeToString(msg.getTimestampMillans()));
                        
                        content.setText(msg.getMessage());
                        if (!msg.isRead())
                        {
                            msg.setRead(true);
                            // Firing the update redraws the row as read and triggers the tab-label
                            // listener, which lowers the unread count.
                            view.fireTableRowsUpdated(viewRow, viewRow);
                        }

                        SolarModel module = msg.getReferenceLocation();
                        // Locate is enabled only when trackAction finds something: the fleet's
                        // system when there is a fleet, else getReferenceSolarModel.
                        Fleet fleet = msg.getReferenceFleet();
                        trackAction.setEnabled(fleet != null ? fleet.getSolarModel() != null : msg.getReferenceSolarModel() != null);
                        // View system is enabled only when getReferenceLocation is non-null. A
                        // message that has a fleet but no reference location leaves it disabled.
                        systemAction.setEnabled(module != null);
                        deleteAction.setEnabled(true);
                        contactAction.setEnabled(msg.getSender() != null && !msg.getSender().isPlayerFaction());
                    }
                    else
                    {
                        // With no selection the reading pane is blanked and every action is
                        // disabled.
                        from.setText(" ");
                        subject.setText(" ");
                        timestamp.setText(" ");
                        content.setText("");
                        trackAction.setEnabled(false);
                        systemAction.setEnabled(false);
                        deleteAction.setEnabled(false);
                        contactAction.setEnabled(false);
                    }
                }
                catch (Exception ex)
                {
                    // Any exception while filling the pane is printed, which can leave the labels
                    // and actions partly updated.
                    ex.printStackTrace();
                }
            }
        });

        setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Exposes the tab component, inherited from InfoPanel, whose label the unread-count listener
     * rewrites.
     */
    public TabComponent getTabComponent()
    {
        return tabComponent;
    }

    /**
     * Stopping the view lets it detach from its faction, so no further model events reach this
     * panel.
     */
    public void dispose()
    {
        open = false;
        view.dispose();
    }

    private final ReentrantLock getLock()
    {
        return BigLock.getLock();
    }
}
