/*
 * Links two lists: choosing a system refills the orbitable list from that system's sorted
 * orbitables. A finished selection change in either list runs checkOk, which copies both
 * selections into fields and enables Ok only when both are set. The system list is built once from
 * the galactic model's sorted list; the orbitable list is rebuilt on each system change. Callers
 * read isCancelled, then getSolarModel and getOrbitable, after setVisible returns.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal picker for an orbitable: a system on the left, then one of its orbitables on the right.
 */
public class OrbitableDialog extends JDialog
{
	/**
	 * Starts true so closing the window without pressing Ok counts as a cancel.
	 */
	private boolean cancelled=true;
	/**
	 * Its selection decides what lOrbitables shows.
	 */
	private final JList<SolarModel> lSystems=new JList<SolarModel>();
	private final JList<Orbitable> lOrbitables=new JList<Orbitable>();
	private final JButton ok=new JButton("Ok");
	/**
	 * These two fields mirror the two selections and are written only by checkOk.
	 */
	private SolarModel solarModel;
	private Orbitable orbitable;
	
	/**
	 * Starts on the given system and orbitable; either may be null.
	 */
	public OrbitableDialog(Window owner, DiasporaContext context, SolarModel currentSystem, OrbitableValue current)
	{
		super(owner,"Orbitable Selection",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		DefaultListModel<SolarModel> systems=new DefaultListModel<SolarModel>();
		// The system list is built once here and has no filter.
		for(SolarModel sm:context.getFrameManager().getGalaxyFrame().getGalacticModel().getSolarModelSortedList())
			systems.addElement(sm);
		lSystems.setModel(systems);
		lSystems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the last event of a change refills the orbitables, so a drag rebuilds the right
		// list once.
		lSystems.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting())
					updateOrbitableList();
			}
		});
		
		// Orbitables are shown by name.
		lOrbitables.setCellRenderer(new DefaultListCellRenderer(){

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// The name is handed on in place of the object; the cast holds because the model
				// only ever holds Orbitables.
				return super.getListCellRendererComponent(list,((Orbitable)value).getName(),index,isSelected,cellHasFocus);
			}
		});
		lOrbitables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lOrbitables.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting())
					checkOk();
			}
		});
		
		JPanel main=new JPanel(new GridLayout(1,2));
		JScrollPane systemsPane=new JScrollPane(lSystems);
		systemsPane.setBorder(new TitledBorder("System"));
		JScrollPane orbitablesPane=new JScrollPane(lOrbitables);
		orbitablesPane.setBorder(new TitledBorder("Orbitable"));
		main.add(systemsPane);
		main.add(orbitablesPane);
		
		add(main,BorderLayout.CENTER);
		add(getButtonsPanel(),BorderLayout.SOUTH);
		
		// The system must be selected first: that fires updateOrbitableList, which builds the
		// model the orbitable is then looked up in. If the orbitable is not in that system's list,
		// only the system ends up selected and Ok stays disabled.
		if(current!=null)
		{
			lSystems.setSelectedValue(current.getSystem(),true);
			lOrbitables.setSelectedValue(current.getOrbitable(),true);
		}
		else if(currentSystem!=null)
			lSystems.setSelectedValue(currentSystem,true);
		// Sets the Ok state even when nothing was selected; with current and currentSystem both
		// null, Ok starts disabled.
		checkOk();
		
		setPreferredSize(new Dimension(500,400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Lists the orbitables of the selected system; the selection is cleared.
	 */
	private final void updateOrbitableList()
	{
		// With no system selected, the orbitable list is left empty.
		DefaultListModel<Orbitable> lm=new DefaultListModel<Orbitable>();
		SolarModel selected=lSystems.getSelectedValue();
		if(selected!=null)
		{
			for(Orbitable o:selected.getOrbitableSortedList())
				lm.addElement(o);
		}
		lOrbitables.setModel(lm);
		// No orbitable is selected in the new model at this point, so checkOk disables Ok.
		checkOk();
	}
	
	private final void checkOk()
	{
		solarModel=lSystems.getSelectedValue();
		orbitable=lOrbitables.getSelectedValue();
		ok.setEnabled(solarModel!=null&&orbitable!=null);
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public SolarModel getSolarModel()
	{
		return solarModel;
	}
	
	public Orbitable getOrbitable()
	{
		return orbitable;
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
				// Ok is enabled only when both lists have a selection, so both getters return
				// non-null values after Ok.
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
