/*
 * Draws a news cell as a headline label inside a bordered panel, and one instance is returned for
 * every cell the table paints. Unread items get blue text, while read items use the table's normal
 * or selection text color. The background follows the table's normal or selection color, and the
 * focused cell gets the look-and-feel focus border.
 */
package diaspora.faction.diplomacy.news;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class NewsItemRenderer extends JPanel implements TableCellRenderer
{
	private final JLabel label = new JLabel();
	private final static Color COL_UNREAD = Color.BLUE;
	private final static Color COL_UNREAD_SELECTED = COL_UNREAD.brighter();
	private final Border focusBorder;
	private final Border defaultBorder;
	
	public NewsItemRenderer()
	{
		super();
		// Both panel and label are opaque, so the label paints its own background over the panel
		// and the two need matching colors.
		setOpaque(true);
		label.setOpaque(true);
		// Falls back to a 1-pixel gray line when the look and feel defines no focus border.
		Border border = UIManager.getBorder("Table.focusCellHighlightBorder");
		if(border == null)
		{
			border = new LineBorder(Color.GRAY, 1);
		}
		focusBorder = border;
		// An empty border with the same insets keeps the headline in the same place whether or not
		// the cell has focus.
		defaultBorder = new EmptyBorder(border.getBorderInsets(this));
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Border
		if(hasFocus)
		{
			setBorder(focusBorder);
		}
		else
		{
			setBorder(defaultBorder);
		}
		
		// Message
		NewsItem item = (NewsItem)value;
		label.setText(item.getHeadline());
		
		// Background and foreground
		if(isSelected)
		{
			setAllBackground(table.getSelectionBackground());
			if(item.isRead())
			{
				setAllForeground(table.getSelectionForeground());
			}
			else
			{
				setAllForeground(COL_UNREAD_SELECTED);
			}
		}
		else
		{
			setAllBackground(table.getBackground());
			if(item.isRead())
			{
				setAllForeground(table.getForeground());
			}
			else
			{
				setAllForeground(COL_UNREAD);
			}
		}
		
		// Done
		return this;
	}
	private final void setAllBackground(Color col)
	{
		// Sets the color on both the panel and the opaque label, because the label would otherwise
		// keep its old color on top of the panel.
		super.setBackground(col);
		label.setBackground(col);
	}
	private final void setAllForeground(Color col)
	{
		super.setForeground(col);
		label.setForeground(col);
	}
}
