/*
 * Lets the user narrow the galaxy's systems by a typed name prefix and pick one. Each filter edit
 * runs updateSolarModelList, which rebuilds the list from the galactic model's sorted list on
 * every call instead of from a kept copy. Each finished selection change runs checkOk, which
 * copies the selection into solarModel and enables Ok only while a system is selected. Callers
 * check isCancelled and then getSolarModel after setVisible returns.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal picker that filters systems by a case-insensitive name prefix and lets the user select
 * exactly one system.
 */
public class SystemDialog extends JDialog
{
	/**
	 * Kept so that each refilter can fetch the sorted system list again through the frame manager.
	 */
	private final DiasporaContext context;
	/**
	 * Starts true so closing the window without pressing Ok counts as a cancel.
	 */
	private boolean cancelled=true;
	private final JTextField tfSolarModel=new JTextField(20);
	private final JList<SolarModel> lSystems=new JList<SolarModel>();
	private final JButton ok=new JButton("Ok");
	/**
	 * The last completed selection, written only by checkOk; null while nothing is selected.
	 */
	private SolarModel solarModel;
	
	public SystemDialog(Window owner, DiasporaContext context, SolarModel currentSystem)
	{
		super(owner,"System Selection",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		this.context=context;
		
		add(getButtonsPanel(),BorderLayout.SOUTH);
		add(getMainPanel(currentSystem),BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(500,400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getMainPanel(SolarModel currentSystem)
	{
		JPanel p=new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder("System"));
		
		p.add(tfSolarModel,BorderLayout.NORTH);
		p.add(new JScrollPane(lSystems),BorderLayout.CENTER);
		
		lSystems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the last event of a selection change is handled, so a drag runs checkOk once.
		lSystems.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting())
					checkOk();
			}
		});
		
		// All three document events refilter, so typing and deleting both keep the list in step
		// with the text.
		tfSolarModel.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateSolarModelList();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateSolarModelList();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateSolarModelList();
			}
		});
		
		// The list is filled before the current system is looked up in it; if the galaxy has just
		// one system, it is already selected here.
		updateSolarModelList();
		
		// The current system starts selected, with the filter left empty so every system shows.
		if(currentSystem!=null)
			lSystems.setSelectedValue(currentSystem,true);
		
		return p;
	}
	
	/**
	 * Lists the systems whose lower-case name starts with the filter text, keeping the selection
	 * while it still matches; a single match is selected.
	 */
	private final void updateSolarModelList()
	{
		// Read before setModel, which drops the current selection.
		SolarModel selected=lSystems.getSelectedValue();
		String stxt=tfSolarModel.getText().toLowerCase();
		
		DefaultListModel<SolarModel> lm=new DefaultListModel<SolarModel>();
		for(SolarModel sm:context.getFrameManager().getGalaxyFrame().getGalacticModel().getSolarModelSortedList())
		{
			// An empty filter matches every system, since startsWith("") is true. The filter "so"
			// matches "Sol" and "Solace" but not "Aso".
			if(sm.getName().toLowerCase().startsWith(stxt))
				lm.addElement(sm);
		}
		lSystems.setModel(lm);
		
		// A single match is selected even when another system was selected before; a selection
		// that no longer matches is dropped.
		if(lm.getSize()==1)
			lSystems.setSelectedIndex(0);
		else if(selected!=null&&lm.contains(selected))
			lSystems.setSelectedValue(selected,true);
		
		// Ok is reset after the model swap whether or not a selection survived.
		checkOk();
	}
	
	private final void checkOk()
	{
		solarModel=lSystems.getSelectedValue();
		ok.setEnabled(solarModel!=null);
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	/**
	 * The selected system; read it only when isCancelled() is false.
	 */
	public SolarModel getSolarModel()
	{
		return solarModel;
	}
	
	private Component getButtonsPanel()
	{
		JPanel p=new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton cancel=new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelled=true;
				setVisible(false);
				dispose();
			}
		});
		
		ok.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Ok is enabled only while a system is selected, so solarModel is non-null
				// whenever cancelled becomes false.
				cancelled=false;
				setVisible(false);
				dispose();
			}
		});
		
		p.add(ok);
		p.add(cancel);
		return p;
	}
}
