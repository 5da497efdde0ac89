/*
 * Gathers the faction's own fleets and the fleets in its sightings once, drops destroyed ones and
 * duplicates, sorts them by name ignoring case, and keeps that list for the dialog's life. Each
 * edit of the filter text rebuilds the list model through updateFleetList. Each finished selection
 * change runs checkOk, which copies the selection into the fleet field and enables Ok only while a
 * fleet is selected. Callers read isCancelled and getFleet after setVisible returns.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
 * Modal picker for exactly one fleet: the faction's own fleets and the fleets it has sighted,
 * sorted by name and filtered by a case-insensitive name prefix.
 */
public class FleetDialog extends JDialog
{
	/**
	 * Starts true so closing the window without pressing Ok counts as a cancel.
	 */
	private boolean cancelled=true;
	private final JTextField tfFleet=new JTextField(20);
	private final JList<Fleet> lFleets=new JList<Fleet>();
	private final JButton ok=new JButton("Ok");
	/**
	 * Fixed at construction; the filter never changes it, it only chooses which entries the list
	 * model shows.
	 */
	private final List<Fleet> fleets=new ArrayList<Fleet>();
	/**
	 * The last completed selection, written only by checkOk; null while nothing is selected.
	 */
	private Fleet fleet;
	
	public FleetDialog(Window owner, DiasporaContext context, Faction faction, Fleet currentFleet)
	{
		super(owner,"Fleet Selection",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		// The LinkedHashSet lists a fleet that is both owned and sighted only once; sighted fleets
		// come after the own fleets.
		Set<Fleet> known=new LinkedHashSet<Fleet>(faction.getFleets());
		known.addAll(faction.getFleetSystemSightings().keySet());
		for(Fleet f:known)
		{
			if(!f.isDestroyed())
				fleets.add(f);
		}
		// Ignoring case puts, for example, "alpha" before "Beta".
		Collections.sort(fleets,new Comparator<Fleet>(){

			@Override
			public int compare(Fleet f1, Fleet f2)
			{
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		
		add(getButtonsPanel(),BorderLayout.SOUTH);
		add(getMainPanel(currentFleet),BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(500,400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getMainPanel(Fleet currentFleet)
	{
		JPanel p=new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder("Fleet"));
		
		p.add(tfFleet,BorderLayout.NORTH);
		p.add(new JScrollPane(lFleets),BorderLayout.CENTER);
		
		lFleets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the last event of a selection change is handled, so dragging across the list runs
		// checkOk once.
		lFleets.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting())
					checkOk();
			}
		});
		
		// All three document events refilter, so typing and deleting both keep the list in step
		// with the text.
		tfFleet.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateFleetList();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateFleetList();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateFleetList();
			}
		});
		
		// The list is filled with the empty filter before currentFleet is looked up; if
		// currentFleet is not listed, nothing gets selected and Ok stays disabled.
		updateFleetList();
		
		if(currentFleet!=null)
			lFleets.setSelectedValue(currentFleet,true);
		
		return p;
	}
	
	/**
	 * Lists the fleets whose lower-case name starts with the filter text, keeping the selection
	 * while it still matches; a single match is selected.
	 */
	private final void updateFleetList()
	{
		// Read before setModel, which drops the current selection.
		Fleet selected=lFleets.getSelectedValue();
		String ftxt=tfFleet.getText().toLowerCase();
		
		DefaultListModel<Fleet> lm=new DefaultListModel<Fleet>();
		for(Fleet f:fleets)
		{
			// An empty filter matches every fleet, since startsWith("") is true. The filter "ar"
			// matches "Argo" and "arrow" but not "Star".
			if(f.getName().toLowerCase().startsWith(ftxt))
				lm.addElement(f);
		}
		lFleets.setModel(lm);
		
		// A single match is selected even when another fleet was selected before, so Ok is ready
		// without a click.
		if(lm.getSize()==1)
			lFleets.setSelectedIndex(0);
		else if(selected!=null&&lm.contains(selected))
			lFleets.setSelectedValue(selected,true);
		
		// Ok is reset after the model swap whether or not a selection survived.
		checkOk();
	}
	
	private final void checkOk()
	{
		fleet=lFleets.getSelectedValue();
		ok.setEnabled(fleet!=null);
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	/**
	 * The selected fleet; read it only when isCancelled() is false.
	 */
	public Fleet getFleet()
	{
		return fleet;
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
				// Ok is enabled only while a fleet is selected, so fleet is non-null whenever
				// cancelled becomes false.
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
