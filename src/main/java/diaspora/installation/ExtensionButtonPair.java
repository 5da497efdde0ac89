package diaspora.installation;

import diaspora.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;

/**
 * Two buttons acting on the selected extendables: the first doubles their target size, the second
 * halves it. Doubling is offered only when the permitter allows the growth of every one of them.
 */
public class ExtensionButtonPair {

	private final ExtensionPermitter permitter;
	private final JButton button1 = new JButton(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"));
	private final JButton button2 = new JButton(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"));
	private List<Extendable> extendables = Collections.emptyList();
	private boolean enabled = true;

	public ExtensionButtonPair(ExtensionPermitter permitter) {
		this.permitter = permitter;
		button1.setToolTipText("Double the specified modules");
		button2.setToolTipText("Halve the specified modules");
		button1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Extendable extendable : extendables) {
					extendable.incAndGetSpecifiedModules(getGrowth(extendable));
				}
				updateButtons();
			}
		});
		button2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Extendable extendable : extendables) {
					final long specified = extendable.getSpecifiedModules();
					extendable.incAndGetSpecifiedModules(-(specified - specified / 2));
				}
				updateButtons();
			}
		});
	}

	/**
	 * Doubling adds the current target, or one module to an empty one.
	 */
	private static long getGrowth(Extendable extendable) {
		return Math.max(1, extendable.getSpecifiedModules());
	}

	public JButton getButton1() {
		return button1;
	}

	public JButton getButton2() {
		return button2;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateButtons();
	}

	public void setExtendable(Extendable extendable) {
		if (extendable == null) {
			setExtendables(Collections.<Extendable>emptyList());
		} else {
			setExtendables(Collections.singletonList(extendable));
		}
	}

	public void setExtendables(Collection<? extends Extendable> extendables) {
		this.extendables = new ArrayList<Extendable>(extendables);
		updateButtons();
	}

	/**
	 * Re-reads the extendables' sizes; call after their targets change elsewhere.
	 */
	public void updateButtons() {
		boolean canGrow = enabled && !extendables.isEmpty();
		boolean canShrink = false;
		for (Extendable extendable : extendables) {
			canGrow &= permitter.canExtend(extendable, getGrowth(extendable));
			canShrink |= extendable.getSpecifiedModules() > 0;
		}
		button1.setEnabled(canGrow);
		button2.setEnabled(enabled && canShrink);
	}
}
