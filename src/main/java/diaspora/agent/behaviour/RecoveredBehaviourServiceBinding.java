package diaspora.agent.behaviour;

import diaspora.agent.service.Service;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

/**
 * A service binding as read from a save file: the service UID and the client fleet UID, resolved
 * once the game is recovered.
 */
public class RecoveredBehaviourServiceBinding {
    private final String serviceUID;
    private final String clientUID;

    public RecoveredBehaviourServiceBinding(String serviceUID, String clientUID) {
        this.serviceUID = serviceUID;
        this.clientUID = clientUID;
    }

    /**
     * Returns null when the service or the client fleet no longer exists.
     */
    public BehaviourServiceBinding recover(RecoveryYellowPages pages) {
        Service service = pages.getService(serviceUID);
        Fleet client = pages.getFleet(clientUID);
        if (service == null || client == null) {
            return null;
        }
        return new BehaviourServiceBinding(service, client);
    }
}
