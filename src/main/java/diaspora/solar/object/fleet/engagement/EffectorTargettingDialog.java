/*
 * Modal dialog where the player picks one enemy participant and, for electromagnetic effectors,
 * one of that participant's effectors. It then maps each emplacement type to the Effect to fire. A
 * selection listener on the target list keeps the effector combo box filled. Ok and Cancel set the
 * cancelled flag and close, and the getters read the selections after the modal call returns.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal choice of the target for the selected effectors. Electromagnetic effectors also need the
 * effector of the target they are to disable. Callers read the result after setVisible(true)
 * returns.
 */
public class EffectorTargettingDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The nova and dissociator effects keep only final fields, so one shared instance per weapon
	 * serves every dialog and every shot.
	 */
	private static final Effect EFFECT_NOVA = new EffectNova();
	private static final Effect EFFECT_AM = new EffectAM();
	private static final Effect EFFECT_PD = new EffectPD();

	private final JList<Participant> targetList;
	private final JComboBox<Effector> targetEffectors = new JComboBox<Effector>();
	/**
	 * Starts true so that closing the window through its frame counts as a cancel; only Ok clears
	 * it.
	 */
	private boolean cancelled = true;

	public EffectorTargettingDialog(final JDialog owner, final List<Effector> effectors, final List<Participant> targets)
	{
		super(owner, "Select target", true);
		setLayout(new BorderLayout());

		// The targets are copied into an array, so later changes to the caller's list do not reach
		// the dialog.
		targetList = new JList<Participant>(targets.toArray(new Participant[0]));
		targetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JPanel targetPanel = new JPanel(new BorderLayout());
		targetPanel.add(new JScrollPane(targetList), BorderLayout.CENTER);
		targetPanel.setBorder(new TitledBorder("Target"));
		add(targetPanel, BorderLayout.CENTER);

		boolean hasEM = false;
		for (final Effector effector : effectors)
		{
			// The effector picker is shown only if at least one effector is electromagnetic, but
			// the combo box is refilled on every target change either way.
			hasEM |= effector.getEmplacement().getType() == EmplacementType.ElectroMagnetic;
		}
		if (hasEM)
		{
			final JPanel emPanel = new JPanel(new BorderLayout());
			emPanel.add(new JLabel("Effector to disable"), BorderLayout.NORTH);
			emPanel.add(targetEffectors, BorderLayout.CENTER);
			add(emPanel, BorderLayout.NORTH);
		}

		targetList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				// Skips the intermediate events of a drag, so the combo model is rebuilt once per
				// settled selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}
				final Participant target = targetList.getSelectedValue();
				// A fresh model lists the new target's effectors. With no target the combo is
				// emptied, and getEffect then yields null for electromagnetic effectors.
				targetEffectors.setModel(target == null ? new DefaultComboBoxModel<Effector>()
						: new DefaultComboBoxModel<Effector>(target.getEffectors().toArray(new Effector[0])));
			}
		});

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				cancelled = false;
				close();
			}
		});
		buttons.add(ok);
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				cancelled = true;
				close();
			}
		});
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		if (targets.size() > 0)
		{
			// The first target is selected after the listener is registered, so the combo is
			// filled for it. With no targets nothing is selected and getTarget returns null.
			targetList.setSelectedIndex(0);
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void close()
	{
		// Hiding the modal dialog lets the caller's setVisible(true) return before the window is
		// released.
		setVisible(false);
		dispose();
	}

	/**
	 * True unless the dialog was closed with Ok.
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	public Participant getTarget()
	{
		return targetList.getSelectedValue();
	}

	/**
	 * The effect for effectors of the given type against the chosen target; null for types that
	 * cannot act on an enemy, or for an electromagnetic effector when no target effector is
	 * chosen.
	 */
	public Effect getEffect(final EmplacementType type)
	{
		switch (type)
		{
			case NovaEmission:
				return EFFECT_NOVA;
			case AntiMatter:
				return EFFECT_AM;
			case PhysicalDissociator:
				return EFFECT_PD;
			case ElectroMagnetic:
			{
				final Effector targetEffector = (Effector) targetEffectors.getSelectedItem();
				// A new effect is built on each call because it binds the effector chosen in the
				// combo box.
				return targetEffector == null ? null : new EffectDisableEffector(targetEffector);
			}
			default:
				return null;
		}
	}
}
