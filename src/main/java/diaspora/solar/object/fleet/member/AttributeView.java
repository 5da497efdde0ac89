/*
 * Shows an attribute model as a two-column table. Row indexes follow the declaration order of
 * Attribute. Every read goes through the model, so the table always shows current levels, and
 * edits made through inc and dec reach the model directly.
 */
package diaspora.solar.object.fleet.member;

import javax.swing.table.AbstractTableModel;

/**
 * Table of an attribute model, one row per attribute with its level. inc and dec change the model
 * and repaint the row.
 */
public class AttributeView extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Row i is ATTRIBUTES[i]. values() builds a new array on each call, so it is cached once here.
	 */
	private static final Attribute[] ATTRIBUTES = Attribute.values();

	private final AttributeModel model;

	public AttributeView(final AttributeModel model)
	{
		this.model = model;
	}

	public AttributeModel getModel()
	{
		return model;
	}

	public int getValue(final int row)
	{
		return model.getLevel(ATTRIBUTES[row]);
	}

	public void inc(final int row)
	{
		// Any range check is left to the model. Only this row is repainted.
		model.setLevel(ATTRIBUTES[row], getValue(row) + 1);
		fireTableRowsUpdated(row, row);
	}

	public void dec(final int row)
	{
		model.setLevel(ATTRIBUTES[row], getValue(row) - 1);
		fireTableRowsUpdated(row, row);
	}

	@Override
	public int getRowCount()
	{
		return ATTRIBUTES.length;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(final int column)
	{
		return column == 0 ? "Attribute" : "Level";
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		return column == 0 ? String.class : Integer.class;
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		// Column 0 shows the constant's name. Column 1 is boxed as an Integer to match
		// getColumnClass.
		return column == 0 ? ATTRIBUTES[row].toString() : Integer.valueOf(getValue(row));
	}
}
