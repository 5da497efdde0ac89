package diaspora.species;

import java.util.Collection;

/** Listens to things happening related to species. */
public interface SpeciesManagerListener
{
    /**
     * Called when the images of the listed species have been created or
     * updated.
     * @param speciesManager
     * @param species
     */
    public void speciesImage(SpeciesManager speciesManager, Collection<Species> species);

    /**
     * Called when a new species has been added.
     * @param speciesManager
     * @param species
     */
    public void speciesAdded(SpeciesManager speciesManager, Species species);
}
