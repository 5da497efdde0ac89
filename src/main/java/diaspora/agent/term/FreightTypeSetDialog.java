/*
 * Edits a working copy of a freight type set, held as one boolean per freight type in
 * FreightType.values() order. The table model reads and writes that array directly. getSet turns
 * the ticked rows into a new set, so the set passed in is only read. Callers check isCancelled
 * after setVisible returns and then call getSet.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Modal editor of a freight type set: one row per freight type with a Selected check box.
 */
public class FreightTypeSetDialog extends JDialog
{
	/**
	 * Starts true so closing the window without pressing Ok counts as a cancel.
	 */
	private boolean cancelled=true;
	/**
	 * Row i of the table stands for types[i] and its flag selected[i]; both arrays have the same
	 * length.
	 */
	private final FreightType[] types=FreightType.values();
	private final boolean[] selected=new boolean[types.length];
	
	/**
	 * The rows start selected for the types in set, which may be null; the set itself is not
	 * changed.
	 */
	public FreightTypeSetDialog(Window owner, FreightTypeSet set, DiasporaContext context)
	{
		super(owner,"Freight Types",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		// With a null set every row starts unticked.
		for(int i=0;i<types.length;i++)
			selected[i]=set!=null&&set.contains(types[i]);
		
		JTable table=new JTable(new AbstractTableModel(){

			@Override
			public int getRowCount()
			{
				return types.length;
			}

			@Override
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(int column)
			{
				return column==0?"Freight Type":"Selected";
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				// The Boolean class makes JTable draw and edit column 1 as a check box.
				return column==0?String.class:Boolean.class;
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				return column==0?types[row].toString():selected[row];
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Only the Selected column can be edited; the freight type names are fixed.
				return column==1;
			}

			@Override
			public void setValueAt(Object value, int row, int column)
			{
				// Values that are not Boolean are ignored; fireTableRowsUpdated redraws just the
				// changed row.
				if(column==1&&value instanceof Boolean)
				{
					selected[row]=(Boolean)value;
					fireTableRowsUpdated(row,row);
				}
			}
		});
		// Keeps the name column on the left.
		table.getTableHeader().setReorderingAllowed(false);
		
		JScrollPane pane=new JScrollPane(table);
		pane.setBorder(new TitledBorder("Freight Types"));
		add(pane,BorderLayout.CENTER);
		add(getButtonsPanel(),BorderLayout.SOUTH);
		
		setPreferredSize(new Dimension(400,400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	/**
	 * Builds a new set on each call from the rows currently selected.
	 */
	public FreightTypeSet getSet()
	{
		// With no row ticked this returns an empty set, not null.
		FreightTypeSet set=new FreightTypeSet();
		for(int i=0;i<types.length;i++)
		{
			if(selected[i])
				set.add(types[i]);
		}
		return set;
	}
	
	private Component getButtonsPanel()
	{
		JPanel p=new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton ok=new JButton("Ok");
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
				// Ok is always enabled, so an empty selection is an accepted result.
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
