package diaspora.installation;

/**
 * The sizes of a module type, as shown in the installation's module table: built, allocated and
 * specified modules.
 */
public class Construction {

	private final long modules;
	private final long allocatedModules;
	private final long specifiedModules;

	public Construction(long modules, long allocatedModules, long specifiedModules) {
		this.modules = modules;
		this.allocatedModules = allocatedModules;
		this.specifiedModules = specifiedModules;
	}

	public long getModules() {
		return modules;
	}

	public long getAllocatedModules() {
		return allocatedModules;
	}

	public long getSpecifiedModules() {
		return specifiedModules;
	}

	/**
	 * E.g. "40/50 (60)": built, allocated and, in brackets, specified.
	 */
	@Override
	public String toString() {
		return modules + "/" + allocatedModules + " (" + specifiedModules + ")";
	}
}
