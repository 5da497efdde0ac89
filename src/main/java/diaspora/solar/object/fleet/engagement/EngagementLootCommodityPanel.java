/*
 * Loot page that gathers salvage from every member of the beaten fleet into a temporary store,
 * joins it with that fleet's hold and shows the store in a table. The take buttons move the chosen
 * items, or all of them, into the friendly fleet's hold. Done releases the view and the store,
 * destroys the beaten members and closes the dialog.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreContentsView;
import diaspora.renderer.FreightItemRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Last page of a won engagement: the salvage of the beaten fleet's remaining members and its
 * cargo, which the player moves into the own fleet's hold. Done scuttles the beaten fleet's
 * remaining members and closes the dialog; the emptied fleet is then removed by its engager.
 */
public class EngagementLootCommodityPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final EngagementDialog dialog;
	private final Fleet friendlyFleet;
	private final Fleet opposingFleet;
	/**
	 * Its limit is half of Long.MAX_VALUE, so adding two such amounts together still fits in a
	 * long.
	 */
	private final FreightStore lootStore = new FreightStore("Loot", Long.MAX_VALUE / 2);
	private final FreightStoreContentsView lootView;
	private final JTable table;

	public EngagementLootCommodityPanel(final EngagementDialog dialog, final Fleet friendlyFleet, final Fleet opposingFleet, final DiasporaContext context)
	{
		super(new BorderLayout());
		this.dialog = dialog;
		this.friendlyFleet = friendlyFleet;
		this.opposingFleet = opposingFleet;

		// The store is initialised with the context before any loot is added to it.
		lootStore.init(context);
		for (final FleetMember member : opposingFleet.getConstituents())
		{
			// Loot is added from every constituent the beaten fleet still lists.
			member.addLoot(lootStore, 1.0);
		}
		opposingFleet.getFreightStore().mergeWith(lootStore);

		lootView = new FreightStoreContentsView(lootStore);
		table = new JTable(lootView);
		table.setDefaultRenderer(FreightItem.class, new FreightItemRenderer(context, friendlyFleet.getFaction()));
		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(lootView.getLoadProgress(), BorderLayout.NORTH);
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		tablePanel.setBorder(new TitledBorder("Loot"));
		add(tablePanel, BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(getButton("Take selected", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final List<FreightItem> items = new ArrayList<FreightItem>();
				for (final int row : table.getSelectedRows())
				{
					// Items are read from the view before any transfer starts, since the transfers
					// change the store behind the rows.
					items.add(lootView.getItem(table.convertRowIndexToModel(row)));
				}
				take(items);
			}
		}));
		buttons.add(getButton("Take all", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// A copy of the item list is passed, so take does not loop over the store's own
				// list while transfers change it.
				take(new ArrayList<FreightItem>(lootStore.getItems()));
			}
		}));
		buttons.add(getButton("Done", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				finish();
			}
		}));
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton getButton(final String text, final ActionListener listener)
	{
		final JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Moves the items into the friendly hold, as far as its limits allow.
	 */
	private void take(final List<FreightItem> items)
	{
		for (final FreightItem item : items)
		{
			lootStore.transferTo(item.getType(), item.getSubType(), item.getVolume(), friendlyFleet.getFreightStore());
		}
	}

	private void finish()
	{
		// The view is released before the store it shows is destroyed.
		lootView.dispose();
		lootStore.destroy();
		for (final FleetMember member : opposingFleet.getConstituents())
		{
			// This runs after the loot was gathered in the constructor, so destroying the members
			// does not lose their salvage.
			member.destroy();
		}
		// Closing here ends the whole engagement dialog, not just this page.
		dialog.setVisible(false);
		dialog.dispose();
	}
}
