/*
 * Shows the faction's route constraints in a single-selection list, with ok and cancel buttons,
 * and blocks its caller until closed. The constructor builds the buttons panel and then the list
 * panel, which fills its model from the faction's constraints map, preselects the current
 * constraint and calls checkOk. Every settled selection change also runs checkOk, which caches the
 * choice in selected and enables ok only while something is selected. Ok sets cancelled to false
 * before hiding and disposing; cancel and the window's close box leave it true.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.solar.PlayerRouteConstraint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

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
 * Modal picker for one of the faction's route constraints, listed by name. After it closes, check
 * isCancelled() before using getConstraint(); closing the window counts as cancelled.
 */
@SuppressWarnings("serial")
public class SetRouteConstraintDialog extends JDialog
{
	private final Faction faction;
	/**
	 * Starts true so that closing the window, which no button handler sees, still reads as
	 * cancelled; only the ok action sets it false.
	 */
	private boolean cancelled = true;
	private final JList<PlayerRouteConstraint> lConstraints = new JList<PlayerRouteConstraint>();
	/**
	 * Created with the field so that checkOk, called from getMainPanel, can enable it regardless
	 * of build order.
	 */
	private final JButton ok = new JButton("Ok");
	/**
	 * The constraint to preselect; may be null, and then the list opens with nothing selected.
	 */
	private final PlayerRouteConstraint current;
	/**
	 * Cached by checkOk and returned by getConstraint; it keeps the last selection even when the
	 * dialog is cancelled.
	 */
	private PlayerRouteConstraint selected;

	public SetRouteConstraintDialog(Window parent, DiasporaContext context, Faction faction,
			PlayerRouteConstraint current)
	{
		// Application modality makes setVisible(true) wait in the caller until the dialog is
		// hidden.
		super(parent, "Set Route Constraint", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());

		this.faction = faction;
		this.current = current;

		// The buttons come first, so that a preselected constraint enables ok afterwards.
		add(getButtonsPanel(), BorderLayout.SOUTH);
		add(getMainPanel(), BorderLayout.CENTER);

		setPreferredSize(new Dimension(500, 400));
		// Disposing on close does not touch cancelled, so it stays true.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private final Component getMainPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Route Constraints"));
		panel.add(new JScrollPane(lConstraints), BorderLayout.CENTER);

		lConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lConstraints.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent lse)
			{
				// Skips the intermediate events of a drag, so checkOk runs once per settled
				// selection.
				if (!lse.getValueIsAdjusting())
					checkOk();
			}
		});
		lConstraints.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus)
			{
				// Shows each constraint by its name; any other value passes through unchanged.
				Object label = (value instanceof PlayerRouteConstraint) ? ((PlayerRouteConstraint)value).getName() : value;
				return super.getListCellRendererComponent(list, label, index, isSelected, hasFocus);
			}
		});

		// The constraints map is keyed by name, so the list comes out in name order.
		DefaultListModel<PlayerRouteConstraint> model = new DefaultListModel<PlayerRouteConstraint>();
		for (Map.Entry<String, PlayerRouteConstraint> entry : faction.getRouteConstraints().entrySet())
			model.addElement(entry.getValue());
		lConstraints.setModel(model);

		// Selection goes through the model's equals lookup; if no element equals current, nothing
		// is selected and ok stays disabled.
		if (current != null)
			lConstraints.setSelectedValue(current, true);

		// Called directly because no selection event fires when current is null or absent, so ok
		// and selected still match the list.
		checkOk();

		return panel;
	}

	private final void checkOk()
	{
		selected = lConstraints.getSelectedValue();
		// Because ok is enabled only here and only for a non-null selection, a dialog closed by ok
		// always yields a constraint.
		ok.setEnabled(selected != null);
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public PlayerRouteConstraint getConstraint()
	{
		return selected;
	}

	private Component getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton cancel = new JButton("Cancel");

		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				cancelled = true;
				// Hiding releases the caller's modal wait; dispose then frees the window.
				SetRouteConstraintDialog.this.setVisible(false);
				SetRouteConstraintDialog.this.dispose();
			}
		});

		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Ok can only be pressed while selected is non-null.
				cancelled = false;
				SetRouteConstraintDialog.this.setVisible(false);
				SetRouteConstraintDialog.this.dispose();
			}
		});

		// Stays disabled until checkOk sees a selection.
		ok.setEnabled(false);
		panel.add(ok);
		panel.add(cancel);

		return panel;
	}
}
