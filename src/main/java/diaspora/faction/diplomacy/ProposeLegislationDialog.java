/*
 * Shows a modal table of legislation the relation's owner faction could propose, and lets the user
 * buy one with influence from the given relation. Selecting a row stores it in the legislation
 * field and enables Ok only when the relation's influence covers that row's proposal cost. Ok
 * checks the cost again, deducts it, queues the legislation on the owner and disposes the dialog.
 * Cancel and the window close button just dispose it.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.renderer.LegislationTypeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProposeLegislationDialog extends JDialog
{
	private static final Color DARK_RED = new Color(190, 20, 20);
	private static final Color DARK_GREEN = new Color(60, 160, 60);
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	
	private final FactionRelation relation;
	private final PossibleLegislationView possibleLegislationView;
	/**
	 * Row chosen in the table. It stays null until a row is selected, and keeps the last pick when
	 * the selection is cleared, while Ok is disabled.
	 */
	private PendingLegislation legislation;
	private final JButton okButton;
	
	public ProposeLegislationDialog(final Window window, final FactionRelation relation, final DiasporaContext diasporaContext)
	{
		// APPLICATION_MODAL blocks input to the application's other windows while shown, and
		// setVisible(true) on a modal dialog does not return until the dialog closes.
		super(window, "Influence Legislation", ModalityType.APPLICATION_MODAL);
		this.relation = relation;
		
		this.possibleLegislationView = new PossibleLegislationView(relation.getOwner());
		
		setLayout(new BorderLayout());
		
		final JTable table = new JTable(possibleLegislationView);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// These widths assume the model has at least four columns; getColumn throws for an index
		// that does not exist.
		table.getColumnModel().getColumn(0).setPreferredWidth(600);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.getColumnModel().getColumn(3).setPreferredWidth(50);
		table.setDefaultRenderer(LegislationType.class, new LegislationTypeRenderer());
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent event)
			{
				// Skips the events of a drag still in progress, so the cost check runs once per
				// settled selection.
				if (!event.getValueIsAdjusting())
				{
					final int selectedRow = table.getSelectedRow();
					
					if (selectedRow >= 0)
					{
						// Converts the view index to a model index so the right datum is fetched
						// if the table is sorted or filtered. With influence 50, a proposal cost
						// of 40 enables Ok, while a cost of 60 leaves it disabled.
						legislation = possibleLegislationView.getDatum(table.convertRowIndexToModel(selectedRow));
						okButton.setEnabled(relation.getInfluence() >= legislation.getProposalCost());
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			}
		});
		
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		final JPanel buttonPanel = new JPanel(new FlowLayout());
		okButton = getJButton("Ok", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Re-checks the cost at click time because influence may have changed since the
				// row was selected. Before any selection legislation is null, so a click only
				// disables the button. With influence 50 and cost 40, the relation is left with
				// 10.
				if (legislation != null && relation.getInfluence() >= legislation.getProposalCost())
				{
					relation.incrementInfluence(-legislation.getProposalCost());
					relation.getOwner().addPendingLegislation(legislation);
					
					close();
				}
				else
					okButton.setEnabled(false);
			}
		});
		buttonPanel.add(okButton);
		
		buttonPanel.add(getJButton("Cancel", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				close();
			}
		}));
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(1000, 400));
	}
	
	private JButton getJButton(final String name, final ActionListener actionListener)
	{
		final JButton button = new JButton(name);
		button.addActionListener(actionListener);
		return button;
	}

	private JLabel getLabel(final String name)
	{
		return new JLabel(name);
	}
	
	private void close()
	{
		// Hides the dialog, which releases a caller blocked in setVisible(true), then frees its
		// native resources.
		setVisible(false);
		dispose();
	}
}
