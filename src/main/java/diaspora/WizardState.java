package diaspora;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether wizard mode, the set of cheat and debug tools, is on. Listeners hear of each change.
 */
public class WizardState {
	private final List<WizardStateListener> listeners = new CopyOnWriteArrayList<WizardStateListener>();
	private volatile boolean enabled;
	
	public WizardState(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Listeners are told only when the state really changes.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			for (WizardStateListener listener : listeners) {
				listener.wizardStateChanged(enabled);
			}
		}
	}
	
	public void addWizardStateListener(WizardStateListener listener) {
		listeners.add(listener);
	}
	
	public void removeWizardStateListener(WizardStateListener listener) {
		listeners.remove(listener);
	}
}
