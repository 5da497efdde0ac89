package diaspora.installation;

import diaspora.freight.ManifestItem;

import java.util.List;

/**
 * Generic model which represents any installation from an ore depot to a space borne ship yard .
 * Involves raw real estate, equipment that may be loaded or installed, and modifiers on top of specific 
 * installation types
 */
public interface InstallationGenericModel extends Extendable{
	public String getName();
	public long getModules();
	public long getAllocatedModules();
	public long getPendingModules();
	public long getPendingModulesConstructionTimeMillans();
	public long getPendingModulesCompletionTimeMillans();
	/**
	 * Sets the target size. Construction or deconstruction moves the built count toward it.
	 */
	public void updateSpecifiedModules(long value);
	public void updateAllocatedModules(long value);
	public long getMinimumModules();
	public List<ManifestItem> getConstructionManifest();
	/**
	 * Removes built modules, such as from damage. It does not go through the construction refund.
	 */
	public void destroyModules(long value);
	public void sparesShortfall(double sparesAvailability);
}
