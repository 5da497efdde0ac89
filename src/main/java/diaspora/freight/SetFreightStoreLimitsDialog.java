/*
 * Modal dialog for picking one of a faction's freight store limits. The list holds the faction's
 * limits in sorted order with the current one preselected; each settled selection updates selected
 * and enables Ok only when something is chosen. Ok clears cancelled before hiding and disposing,
 * so callers check isCancelled, then getLimits.
 */
package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SetFreightStoreLimitsDialog extends JDialog
{
	private final static Logger logger = 
			Logger.getLogger(SetFreightStoreLimitsDialog.class.getName());
	
	
	private final DiasporaContext context;
	private final Faction faction;
	/**
	 * Starts true so closing the window from its frame counts as a cancel.
	 */
	private boolean cancelled = true;
	private final JList<FreightStoreLimits> lLimits = new JList<FreightStoreLimits>();
	private final JButton ok = new JButton("Ok");
	
	
	private final FreightStoreLimits current;
	private FreightStoreLimits selected;

	
	public SetFreightStoreLimitsDialog(Window parent, DiasporaContext c, 
				Faction f, FreightStoreLimits current)
	{
		// APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is hidden.
		super(parent, "Set Freight Store Limits", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		context = c;
		faction = f;
		this.current = current;
	
		// Buttons go first: getButtonsPanel disables ok, and the later checkOk in getMainPanel
		// must run after that to enable it when current is preselected.
		add(getButtonsPanel(), BorderLayout.SOUTH);
		add(getMainPanel(), BorderLayout.CENTER);

		setPreferredSize(new Dimension(500, 400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	
	private final Component getTitledComponent(Component c, String name)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(c, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(name));
		
		return panel;
	}
	
	
	private final Component getMainPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Limits"));
		panel.add(new JScrollPane(lLimits), BorderLayout.CENTER);
		
		lLimits.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel lsm = lLimits.getSelectionModel();
		lsm.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent lse)
			{
				// Acting only on the final event of a drag avoids updating selected on every
				// intermediate change.
				if (!lse.getValueIsAdjusting())
					checkOk();
			}
		});
		
		// The model is set before selecting current, since setSelectedValue can only find items
		// already in the model.
		lLimits.setModel(getLimitListModel());
		
		if (current!=null)
			lLimits.setSelectedValue(current, true);
		
		checkOk();
		
		return panel;
	}
	
	
	private final ListModel<FreightStoreLimits> getLimitListModel()
	{
		// The TreeSet orders the limits by their compareTo and drops any that compare equal.
		Set<FreightStoreLimits> fsls = new TreeSet<>(faction.getFreightStoreLimits().values());
		DefaultListModel<FreightStoreLimits> dlm = new DefaultListModel<FreightStoreLimits>();
		for (FreightStoreLimits fsl : fsls)
			dlm.addElement(fsl);
		
		return dlm;
	}
	
	
	private final void checkOk()
	{
		selected = lLimits.getSelectedValue();
		// getLimits reports this field, so it follows the last checked selection, or null when
		// nothing is chosen.
		ok.setEnabled(selected!=null);
	}


	public boolean isCancelled()
	{
		return cancelled;
	}
	
	
	/**
	 * Meaningful only when isCancelled is false; after a cancel it may still hold the last
	 * selection.
	 */
	public FreightStoreLimits getLimits()
	{
		return selected;
	}
	
	
	private Component getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton cancel = new JButton("Cancel");
		
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				cancelled = true;
				SetFreightStoreLimitsDialog.this.setVisible(false);
				SetFreightStoreLimitsDialog.this.dispose();
			}
		});
		
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				cancelled = false;
				SetFreightStoreLimitsDialog.this.setVisible(false);
				SetFreightStoreLimitsDialog.this.dispose();
			}
		});
		
		ok.setEnabled(false);
		panel.add(ok);
		panel.add(cancel);

		return panel;
	}
}
