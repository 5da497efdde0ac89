package diaspora.agent.service;

/**
 * Static data of a service: its UID and its name.
 */
public class ServiceDescriptor {
	private final String uid;
	private String name;

	public ServiceDescriptor(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUID() {
		return this.uid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
