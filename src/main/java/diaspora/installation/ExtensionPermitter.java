package diaspora.installation;

/**
 * Decides whether an Extendable may grow by the given number of modules.
 */
public interface ExtensionPermitter {

	boolean canExtend(Extendable extendable, long modules);
}
