package diaspora.solar.object.fleet.member;

/**
 * A lightweight member that hosts a LightweightDockModel and is told when its contents change.
 */
public interface LightweightDockContainer
{
	void fireDockContentsChanged();
}
