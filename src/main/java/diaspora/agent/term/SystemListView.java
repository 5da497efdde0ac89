/*
 * Adapts an ordered, editable list of system terms to a one-column Swing table model whose cells
 * show each term's text. Edits go through remove, add and swap. Each changes the private list and
 * then fires the matching table event so attached views refresh. getSystemList wraps the current
 * rows in a SystemList.
 */
package diaspora.agent.term;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class SystemListView extends AbstractTableModel
{
	private final ArrayList<SystemTerm> members;
	
	public SystemListView()
	{
		this(new ArrayList<SystemTerm>());
	}
	
	/**
	 * Copies the given collection into its own list, keeping its iteration order, so later changes
	 * to the caller's collection do not alter the rows.
	 */
	public SystemListView(Collection<SystemTerm> values)
	{
		this.members=new ArrayList<SystemTerm>(values);
	}
	
	public SystemTerm getMember(int index)
	{
		return members.get(index);
	}
	
	public int indexOf(SystemTerm term)
	{
		return members.indexOf(term);
	}
	
	public SystemList getSystemList()
	{
		return new SystemList(members);
	}
	
	/**
	 * Moves the term at index1 to index2 rather than exchanging two terms; e.g. [A,B,C,D] with
	 * swap(0,2) gives [B,C,A,D], so every row between the two indexes is reported as updated.
	 */
	public void swap(int index1,int index2)
	{
		SystemTerm st=members.remove(index1);
		members.add(index2,st);
		
		if(index1<index2)
			fireTableRowsUpdated(index1,index2);
		else
			fireTableRowsUpdated(index2,index1);
	}
	
	@Override
	public int getRowCount()
	{
		return members.size();
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}
	
	public static final int COL_SYSTEM=0;
	
	@Override
	public String getColumnName(int columnIndex)
	{
		switch(columnIndex)
		{
		case COL_SYSTEM:return "System";
		default:
			return "col "+columnIndex;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
		case COL_SYSTEM:return String.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// A null member yields a null cell in any column.
		SystemTerm st=members.get(rowIndex);
		if(st==null)
			return null;
		
		switch(columnIndex)
		{
		case COL_SYSTEM:return st.toString();
		default:
			return null;
		}
	}
	
	public void remove(int index)
	{
		members.remove(index);
		fireTableRowsDeleted(index,index);
	}
	
	public void add(SystemTerm system)
	{
		members.add(system);
		fireTableRowsInserted(members.size()-1,members.size()-1);
	}
	
	public void add(int index, SystemTerm system)
	{
		members.add(index,system);
		fireTableRowsInserted(index,index);
	}
}
