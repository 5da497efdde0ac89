/*
 * Draws each message cell of a JTable with one reused panel that holds a single label. The
 * constructor takes the focus border from the look and feel, or a grey line when none is set, plus
 * an empty border with the same insets. Because the same panel serves every row,
 * getTableCellRendererComponent sets the border, text and colours again on each call.
 */
package diaspora.faction.diplomacy.correspondence;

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

/**
 * Table cell renderer that shows the sender and subject, colours unread messages blue and urgent
 * unread ones red. Selected unread messages mix that colour with the selection foreground.
 */
public class MessageRenderer extends JPanel implements TableCellRenderer
{
	private final JLabel label = new JLabel();
	private final static Color COL_UNREAD = Color.BLUE;
	private final static Color COL_URGENT = Color.RED;
	private final Border focusBorder;
	private final Border defaultBorder;
	
	public MessageRenderer()
	{
		super();
		setOpaque(true);
		label.setOpaque(true);
		Border border = UIManager.getBorder("Table.focusCellHighlightBorder");
		if(border == null)
		{
			border = new LineBorder(Color.GRAY, 1);
		}
		focusBorder = border;
		// Matching insets keep the label text from shifting when focus moves between cells.
		defaultBorder = new EmptyBorder(border.getBorderInsets(this));
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setBorder(hasFocus ? focusBorder : defaultBorder);
		
		// The column's values must be Message objects; a message without a sender shows "--" as
		// its sender.
		Message message = (Message)value;
		String sender = (message.getSender() != null) ? message.getSender().getName() : "--";
		label.setText(sender + ": " + message.getSubject());
		
		Color unread = message.isUrgent() ? COL_URGENT : COL_UNREAD;
		if(isSelected)
		{
			setAllBackground(table.getSelectionBackground());
			setAllForeground(message.isRead() ? table.getSelectionForeground() : blend(unread, table.getSelectionForeground()));
		}
		else
		{
			setAllBackground(table.getBackground());
			setAllForeground(message.isRead() ? table.getForeground() : unread);
		}
		
		return this;
	}
	
	private static Color blend(Color a, Color b)
	{
		// Averages each channel with integer division, e.g. blue (0,0,255) with white
		// (255,255,255) gives (127,127,255).
		return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2,
				(a.getBlue() + b.getBlue()) / 2);
	}
	
	private final void setAllBackground(Color col)
	{
		// Both panel and label get the colour because the opaque label covers the panel's centre.
		super.setBackground(col);
		label.setBackground(col);
	}
	
	private final void setAllForeground(Color col)
	{
		super.setForeground(col);
		label.setForeground(col);
	}
}
