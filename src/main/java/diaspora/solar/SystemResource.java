package diaspora.solar;

import diaspora.resource.ResourceType;

/**
 * A resource type as a cell of the system resources table.
 */
public class SystemResource {
	private final ResourceType type;

	public SystemResource(ResourceType type) {
		this.type = type;
	}

	public String getResource() {
		return type.toString();
	}

	public boolean isRare() {
		return type.isRare();
	}

	@Override
	public String toString() {
		return getResource();
	}
}
