package diaspora.agent.behaviour;

import diaspora.agent.service.Service;
import diaspora.solar.object.fleet.Fleet;

/**
 * Ties a behaviour to the service that created it and to the client fleet it serves.
 */
public class BehaviourServiceBinding {
    private final Service service;
    private final Fleet client;

    public BehaviourServiceBinding(Service service, Fleet client) {
        this.service = service;
        this.client = client;
    }

    public Service getService() {
        return service;
    }

    public Fleet getClient() {
        return client;
    }
}
