/*
 * Swing panel titled Configuration that shows a fleet member's attributes, capabilities and skills
 * as tables, with the member's own configuration panel below them when the member provides one.
 * The constructor fetches that nested panel, registers this panel as a listener on the member, and
 * then builds the layout. dispose undoes both by unregistering and disposing the nested panel. For
 * extensible members, a fixed toolbar on the east edge offers buttons that scale all modules by 2
 * or by 5. Of the listener callbacks, only the name change does anything.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class FleetMemberViewPanel extends InfoPanel implements FleetMemberListener
{

	private final static Logger logger = Logger.getLogger(FleetMemberViewPanel.class.getName());
	
	private final DiasporaContext context;
	private final FleetMember member;
	private final JLabel labName = new JLabel();
	/**
	 * Supplied by the member and possibly null; when null it is not shown, not told about frame
	 * visibility and not disposed.
	 */
	private final InfoPanel hullConfigurationPanel;
	
	public FleetMemberViewPanel (final DiasporaContext context, final FleetMember member)
	{
		super ("Configuration");
		this.context = context;
		this.member = member;
		setLayout (new BorderLayout());
		// Must be assigned before getMainPanel runs, because that method null-checks this field
		// and adds it.
		hullConfigurationPanel = member.getConfigurationPanel();		
		
		// Balanced by removeFleetMemberListener in dispose.
		member.addFleetMemberListener(this);
		add (new JScrollPane (getMainPanel(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		
		setPreferredSize(new Dimension (800, 800));
	}
	
	
	/**
	 * Stacks the mind panel above the hull configuration panel. As a side effect, for extensible
	 * members it adds the scaling toolbar straight to this panel's east side, outside the scroll
	 * pane, so the buttons stay in view while the content scrolls.
	 */
	private Component getMainPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
		
		panel.add (getMindPanel());
		
		if (hullConfigurationPanel != null)
		{
			panel.add (hullConfigurationPanel);
			
			if (member.isExtensible())
			{
				final JToolBar bar = new JToolBar (SwingConstants.VERTICAL);
				final JButton b = new JButton ("x2");
				b.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						// Delegates to FleetMember.scale; the tooltip describes the effect as
						// doubling all modules.
						member.scale (2);
					}
				});
				b.setToolTipText ("all modules x2");
				bar.add (b);
				
				final JButton b2 = new JButton ("x5");
				b2.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						member.scale (5);
					}
				});
				b2.setToolTipText ("all modules x5");
				bar.add (b2);
				
				// Keeps the toolbar fixed, so it cannot be dragged out of the panel.
				bar.setFloatable (false);
			      
				add (bar, BorderLayout.EAST);				
			}
		}
		
		return panel;
	}
	
	
	private Component getMindPanel()
	{
		// Attributes and capabilities sit on the west side, and skills fill the centre.
		final JPanel panel = new JPanel (new BorderLayout());
		
		panel.add (getWestMindPanel(), BorderLayout.WEST);
		panel.add (getSkillPanel(), BorderLayout.CENTER);
		
		panel.setPreferredSize(new Dimension (400, 300));
				
		return panel;
	}


	private Component getWestMindPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
		
		final JComponent ap = getAttributePanel();
		ap.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add (ap);
		
		final JComponent capPanel = getCapabilitiesPanel();
		capPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
		panel.add (capPanel);
		
		return panel;
	}

	
	private JComponent getAttributePanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));		
		// The widths below need the attribute view to have at least two columns; getColumn fails
		// on a missing index.
		final JTable table = new JTable (member.getAttributeModel().getView());
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);  
		// The header is added by hand because the table is not inside a scroll pane, which would
		// otherwise show it.
		panel.add (table.getTableHeader());
		panel.add (table);
		panel.setBorder (new TitledBorder ("Attributes"));		
		return panel;
	}


	private JComponent getCapabilitiesPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));		
		// Same two-column layout as the attribute table, built from the member's capabilities
		// view.
		final JTable table = new JTable (member.getCapabilitiesView());
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);  
		panel.add (table.getTableHeader());
		panel.add (table);
		panel.setBorder (new TitledBorder ("Capabilities"));		
		return panel;
	}
	
	
	private Component getSkillPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));				
		// The skill view needs at least three columns for the widths set here.
		final JTable table = new JTable (member.getSkillModel().getView());
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);  
		table.getColumnModel().getColumn(2).setPreferredWidth(50);  
		panel.add (table.getTableHeader());
		panel.add (table);
		panel.setBorder (new TitledBorder ("Skills"));		
		panel.setPreferredSize(new Dimension (400, 200));
		return panel;
	}
	
	
	@Override
	public void dispose()
	{
		// Unregisters first so no further member events reach a disposed panel, then disposes the
		// nested panel obtained from the member.
		member.removeFleetMemberListener(this);
		if (hullConfigurationPanel != null)
			hullConfigurationPanel.dispose();
	}


	@Override
	public void fleetMemberNameChanged(FleetMember escort, String name)
	{
		// The only event acted on; the handlers below leave the display unchanged.
		labName.setText (name);
	}


	@Override
	public void fleetMemberFleetChanged(FleetMember escort, Fleet newFleet)
	{
		
	}


	@Override
	public void fleetMemberDesignationChanged(FleetMember escort, Designation designation)
	{

	}


	@Override
	public void fleetMemberHullModelUpdated(FleetMember member,
		FleetMemberHullModel model)
	{

	}


	@Override
	public void fleetMemberMountsUpdated(FleetMember escort)
	{

	}


	@Override
	public void fleetMemberEquipmentUpdated(FleetMember escort)
	{

	}


	@Override
	public void setParentFrameVisible (boolean yesNo)
	{
		// Passes visibility on to the nested configuration panel so that it follows the parent
		// frame as well.
		super.setParentFrameVisible (yesNo);
		
		if (hullConfigurationPanel != null)
			hullConfigurationPanel.setParentFrameVisible (yesNo);
	}


	@Override
	public void fleetMemberFactoryAdded(FleetMember member, Factory fa)
	{
		// does nothing
	}


	@Override
	public void fleetMemberFactoryRemoved(FleetMember member, Factory fa)
	{
		// does nothing
	}


	@Override
	public void fleetMemberFacilityAdded(FleetMember member, Facility facility)
	{
		// does nothing
	}


	@Override
	public void fleetMemberFacilityRemoved(FleetMember member, Facility facility)
	{
		// does nothing
	}

	
}
