/*
 * Edits freight volumes in a modal table, one row for each FreightType. The volumes live in an
 * array indexed like FreightType.values(). The table model reads and writes that array, and
 * getManifest builds a new Manifest from it. Ok and Cancel only set cancelled and dispose the
 * dialog.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.Manifest;
import diaspora.freight.ManifestItem;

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
 * Modal editor of a manifest: one row per freight type with an editable volume; a volume of zero
 * leaves the type out.
 */
public class ManifestDialog extends JDialog
{
	private boolean cancelled=true;
	private final FreightType[] types=FreightType.values();
	/**
	 * volumes[i] belongs to types[i], and both follow the order of FreightType.values().
	 */
	private final long[] volumes=new long[types.length];
	
	/**
	 * The volumes start from manifest, which may be null; the manifest itself is not changed.
	 */
	public ManifestDialog(Window owner, Manifest manifest, DiasporaContext context)
	{
		super(owner,"Manifest",ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		if(manifest!=null)
		{
			// An ordinal is also the type's index in values(); a later item of the same type
			// overwrites an earlier one.
			for(ManifestItem item:manifest.getItems())
				volumes[item.getType().ordinal()]=item.getVolume();
		}
		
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
				return column==0?"Freight Type":"Volume (SCU)";
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				// Declaring Long makes JTable's number editor hand edited volumes to setValueAt as
				// Long.
				return column==0?String.class:Long.class;
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				return column==0?types[row].toString():volumes[row];
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column==1;
			}

			@Override
			public void setValueAt(Object value, int row, int column)
			{
				// Negative volumes are stored as zero.
				if(column==1&&value instanceof Long)
				{
					volumes[row]=Math.max(0L,(Long)value);
					// Redraws the row so the cell shows the stored value; for example, an entry of
					// -5 is shown as 0.
					fireTableRowsUpdated(row,row);
				}
			}
		});
		table.getTableHeader().setReorderingAllowed(false);
		
		JScrollPane pane=new JScrollPane(table);
		pane.setBorder(new TitledBorder("Manifest"));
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
	 * Builds a new manifest on each call from the volumes currently entered.
	 */
	public Manifest getManifest()
	{
		// Calls setVolume for every type, zeros included, so the result depends only on the
		// entered volumes.
		Manifest manifest=new Manifest();
		for(int i=0;i<types.length;i++)
			manifest.setVolume(types[i],volumes[i]);
		return manifest;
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
				// getManifest still returns the entered volumes after a cancel, so callers check
				// isCancelled first.
				cancelled=true;
				setVisible(false);
				dispose();
			}
		});
		
		ok.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The volumes are already stored from each cell edit, so Ok only marks the result
				// as accepted.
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
