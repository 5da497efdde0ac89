package diaspora.species;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;

/** Represents a species filter. */
public class SpeciesFilter
{
    /** The species. */
    private final Species species;

    /**
     * Constructor.
     * @param species
     */
    public SpeciesFilter(Species species)
    {
        this.species = species;
    }

    /**
     * Returns The species.
     * @return The species.
     */
    public Species getSpecies()
    {
        return species;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // A null species is the "no filter" entry, shown as "--"; callers must expect getSpecies()
        // to return null for it.
        return species == null ? "--" : species.getName();
    }

    /**
     * Creates a species filter based on a fleet.
     * @param fleet
     * @return Species filter.
     */
    public static JComboBox<SpeciesFilter> createSpeciesFilter(Fleet fleet)
    {
        JComboBox<SpeciesFilter> cmb = new JComboBox<SpeciesFilter>();
        // The null filter is added first, so it is the initial selection and the list always
        // offers an unfiltered choice.
        cmb.addItem(new SpeciesFilter(null));
        // TreeSet drops duplicate species and sorts the entries by Species' natural order, so
        // Species must be Comparable.
        Set<Species> species = new TreeSet<Species>();
        for (InhabitantModel model : fleet.getInhabitantModels())
        {
            // Species with no living inhabitants in the fleet are left out, as are models without
            // a species.
            if ((model.getSpecies() != null) &&
                    (model.getTotalInhabitants() > 0))
                species.add(model.getSpecies());
        }
        for (Species sp : species)
            cmb.addItem(new SpeciesFilter(sp));
        return cmb;
    }

    /**
     * Creates a species filter based on two fleets.
     * @param fleet1
     * @param fleet2
     * @return Species filter.
     */
    public static JComboBox<SpeciesFilter> createSpeciesFilter(Fleet fleet1, Fleet fleet2)
    {
        JComboBox<SpeciesFilter> cmb = new JComboBox<SpeciesFilter>();
        cmb.addItem(new SpeciesFilter(null));
        // One set is shared by both fleets, so a species present in both is listed once.
        Set<Species> species = new TreeSet<Species>();
        for (InhabitantModel model : fleet1.getInhabitantModels())
        {
            Species sp = model.getSpecies();
            if (sp != null)
            {
                if (model.getTotalInhabitants() > 0)
                    species.add(sp);
            }
        }
        for (InhabitantModel model : fleet2.getInhabitantModels())
        {
            Species sp = model.getSpecies();
            if (sp != null)
            {
                if (model.getTotalInhabitants() > 0)
                    species.add(sp);
            }
        }
        for (Species sp : species)
            cmb.addItem(new SpeciesFilter(sp));
        return cmb;
    }

    /**
     * Creates the species filter for all species known to the species manager
     * of the given context.
     * @param context
     * @return Species filter.
     */
    public static JComboBox<SpeciesFilter> createSpeciesFilter(DiasporaContext context)
    {
        JComboBox<SpeciesFilter> cmb = new JComboBox<SpeciesFilter>();
        cmb.addItem(new SpeciesFilter(null));
        // Entries follow the manager's list order and are neither sorted nor de-duplicated.
        for (Species sp : context.getSpeciesManager().getSpecies())
            cmb.addItem(new SpeciesFilter(sp));
        return cmb;
    }
}
