package diaspora.solar.object.fleet;

/**
 * Hears about changes of a {@link FleetDescriptor}.
 */
public interface FleetDescriptorListener {
	public void nameChanged(FleetDescriptor descriptor, String oldName, String newName);
}
