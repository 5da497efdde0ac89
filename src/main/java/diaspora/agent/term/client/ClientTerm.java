package diaspora.agent.term.client;

import diaspora.agent.term.Term;

/**
 * A placeholder for the client fleet of a service; a service replaces it with the actual fleet
 * through bindFleetClient when it binds a behaviour to that fleet.
 */
public interface ClientTerm extends Term {
}
