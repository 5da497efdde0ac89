package diaspora;

/**
 * Told when wizard mode is switched on or off.
 */
public interface WizardStateListener {
	public void wizardStateChanged(boolean wizardState);
}
