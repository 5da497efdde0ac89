package diaspora.species;

import diaspora.DiasporaContext;

import java.util.List;

/** Manages all the species and related objects. */
public interface SpeciesManager
{
    /**
     * Initialises the species manager
     * @param context
     */
    public void init(DiasporaContext context);

    /**
     * Adds a species.
     * @param species The species to add.
     */
    public void addSpecies(Species species);

    /**
     * Returns the species.
     * @return Species.
     */
    public List<Species> getSpecies();

    /**
     * Returns the species for the given type.
     * @param type The species type to filter by.
     * @return Species for the given type.
     */
    public List<Species> getSpecies(SpeciesType type);

    /**
     * Returns the last added species for the given type.
     * @param type The species type to filter by.
     * @return Last added species for the given type.
     */
    public Species getLastSpecies(SpeciesType type);

    /**
     * Creates an interior race if there are none.
     * @return The created or existing one.
     */
    public Species createInteriorOtherSpecies();

    /**
     * Creates a tribe race if there are none.
     * @return The created or existing one.
     */
    public Species createOutcastOtherSpecies();

    /**
     * Creates interior Federation species if there are none.
     */
    public void createInteriorFederationSpecies();

    /**
     * Creates interior enslaved species if there are none.
     */
    public void createInteriorEnslavedSpecies();

    /**
     * Returns the species by UID.
     * @param uid The UID.
     * @return The species.
     */
    public Species getSpeciesByUID(long uid);

    /**
     * Adds a species manager listener.
     * @param listener The listener to add.
     */
    public void addSpeciesManagerListener(SpeciesManagerListener listener);

    /**
     * Removes a species manager listener.
     * @param listener The listener to remove.
     */
    public void removeSpeciesManagerListener(SpeciesManagerListener listener);
}
