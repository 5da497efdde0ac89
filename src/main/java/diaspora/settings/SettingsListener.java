/*
 * Receives old and new values when the build rate or flags change.
 */
package diaspora.settings;

public interface SettingsListener {
    public void buildRateChanged(SettingsManager settings, double oldBuildRate, double buildRate);
    public void flagsChanged(SettingsManager settings, int oldFlags, int flags);
}
