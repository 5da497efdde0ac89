/*
 * Modal dialog that lets the user pick one or more system terms by typing a name prefix. Each edit
 * of the text field rebuilds the list model from the galaxy's sorted solar models plus a
 * local-system entry. The rebuild keeps earlier selections that still match, and Ok is enabled
 * only while something is selected. The selection is copied into terms on every change, and after
 * the dialog closes callers read isCancelled and getSystems.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.agent.term.constant.LocalSystemConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SystemTermDialog extends JDialog
{
	private static final Logger logger=Logger.getLogger(SystemTermDialog.class.getName());
	
	private final DiasporaContext context;
	/**
	 * Starts true so closing the window any way but Ok reads as cancelled.
	 */
	private boolean cancelled=true;
	private final JTextField tfSolarModel=new JTextField(20);
	private final JList<SystemTerm> lTerms=new JList<SystemTerm>();
	private final JButton ok=new JButton("Ok");
	
	public SystemTermDialog(Window owner, DiasporaContext context, SolarModel currentSystem)
	{
		super(owner,"System Selection",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		this.context=context;
		
		// Built before the main panel so the list refresh inside getMainPanel sets Ok's state
		// last; in the other order, getButtonsPanel's setEnabled(false) would override an
		// automatic single-match selection.
		add(getButtonsPanel(),BorderLayout.SOUTH);
		add(getMainPanel(currentSystem),BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(500,400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getTitledComponent(Component comp, String name)
	{
		JPanel p=new JPanel(new BorderLayout());
		p.add(comp,BorderLayout.CENTER);
		p.setBorder(new TitledBorder(name));
		return p;
	}
	
	private final Component getMainPanel(SolarModel currentSystem)
	{
		JPanel p=new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder("System"));
		
		p.add(tfSolarModel,BorderLayout.NORTH);
		p.add(new JScrollPane(lTerms),BorderLayout.CENTER);
		
		// With a current system, its name pre-fills the field and is selected so typing replaces
		// it; the initial refresh then filters on that name.
		if(currentSystem!=null)
		{
			tfSolarModel.setText(currentSystem.getName());
			tfSolarModel.selectAll();
		}
		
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
		
		lTerms.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lTerms.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Only final selection events are handled, so checkOk runs once per completed
				// gesture rather than for every intermediate step.
				if(!e.getValueIsAdjusting())
					checkOk();
			}
		});
		
		updateSolarModelList();
		
		return p;
	}
	
	private boolean updating=false;
	
	private final void updateSolarModelList()
	{
		// The selection is saved first because installing a new model clears the JList selection.
		List<SystemTerm> sts=lTerms.getSelectedValuesList();
		
		ListModel<SystemTerm> lm=getSystemListModel();
		
		updating=true;
		lTerms.setModel(lm);
		updating=false;
		
		// A single match is selected automatically, even if it was not selected before.
		if(lm.getSize()==1)
			lTerms.setSelectedIndex(0);
		else if(!sts.isEmpty())
		{
			// The earlier selections are restored only if they still match the new prefix; otherwise
			// the list is left unselected.
			String stxt=tfSolarModel.getText().toLowerCase();
			
			for(int i=0;i<lm.getSize();i++)
			{
				SystemTerm st=lm.getElementAt(i);
				String stermtxt=st.toString().toLowerCase();
				
				if(sts.contains(st) && stermtxt.startsWith(stxt))
				{
					lTerms.addSelectionInterval(i,i);
					lTerms.ensureIndexIsVisible(i);
				}
			}
		}
		else
			lTerms.clearSelection();
		
		checkOk();
	}
	
	/**
	 * Builds a fresh model filtered by a case-insensitive prefix of the field text; an empty field
	 * lists everything. The local-system entry comes first and stays when the text is a prefix of
	 * "local", e.g. "lo" keeps it alongside systems whose names start with "lo", while "x" drops
	 * it.
	 */
	private final ListModel<SystemTerm> getSystemListModel()
	{
		String stxt=tfSolarModel.getText().toLowerCase();
		List<SolarModel> systemlist=context.getFrameManager().getGalaxyFrame().getGalacticModel().getSolarModelSortedList();
		DefaultListModel<SystemTerm> lm=new DefaultListModel<SystemTerm>();
		
		if(stxt.length()>0)
		{
			if("local".startsWith(stxt))
				lm.addElement(new LocalSystemConstant());
		}
		else
			lm.addElement(new LocalSystemConstant());
		
		for(SolarModel sm:systemlist)
		{
			if(stxt.length()>0)
			{
				if(sm.getName().toLowerCase().startsWith(stxt))
					lm.addElement(SystemConstant.getConstant(sm));
			}
			else
				lm.addElement(SystemConstant.getConstant(sm));
		}
		
		return lm;
	}
	
	private final void checkOk()
	{
		// Stores the current selection so getSystems still reflects it after the dialog is
		// disposed.
		terms=lTerms.getSelectedValuesList();
		
		ok.setEnabled(terms.size()>0);
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	/**
	 * Holds the latest selection; it starts empty and is not cleared on cancel, so it is
	 * meaningful only when isCancelled is false.
	 */
	private List<SystemTerm> terms=Collections.emptyList();
	
	public List<SystemTerm> getSystems()
	{
		return terms;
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
				cancelled=false;
				setVisible(false);
				dispose();
			}
		});
		// Ok starts disabled until checkOk sees a selection.
		ok.setEnabled(false);
		
		p.add(ok);
		p.add(cancel);
		return p;
	}
}
