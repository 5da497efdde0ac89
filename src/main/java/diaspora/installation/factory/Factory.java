package diaspora.installation.factory;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.Extendable;
import diaspora.installation.Installation;
import diaspora.renderer.Efficiency;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.Utilization;

import java.util.List;

/**
 * A production facility within an Installation; it can be extended with modules and damaged
 * through Destructable.
 */
public interface Factory extends Extendable, Destructable {

        /**
	 * Initialises the Factory, passing in the context and parent Installation.
	 *
	 * @param context The DiasporaContext in which the Factory exists.
	 * @param installation The parent Installation to which the Factory belongs and is
	 * 			allocated.
	 */
	public void init(DiasporaContext context, Installation installation);

    /**
     * Restores state after loading; the shown code does not fix when it is called relative to
     * init.
     */
    public void recover();

    public FactoryType getFactoryType();
    /**
     * Total modules, as opposed to those allocated or specified below.
     */
    public long getModules();
    /**
     * Modules currently assigned to the Factory by its Installation.
     */
    public long getAllocatedModules();
    /**
     * Modules requested for the Factory, which may differ from those allocated.
     */
    public long getSpecifiedModules();
    /**
     * The task currently running, such as a specialization or manufacturing task.
     */
    public FactoryTask getTask();
    public TaskDescriptor getTaskDescriptor();
    public TimeProgress getTaskProgress();

    /**
     * Updates the number of allocated modules in the Factory instance.
     *
     * @param modules Number of modules allocated to the Factory
     */
    public void updateAllocatedModules(long modules);

    /**
     * Updates the number of specified modules in the Factory instance.
     *
     * @param modules Number of modules specified for the Factory
     */
    public void updateSpecifiedModules(long modules);

    /**
     * Changes the desired specialization of the Factory to the value given.
     *
     * @param type Type of Freight with which to change specialization
     */
    public void updateDesiredSpecialization(FreightType type);

    /**
     * Called when a FactorySpecializationTask is complete.
     *
     * @param specializationTask The completed specialization task.
     */
    public void specializationComplete(FactorySpecializationTask specializationTask);

    /**
     * Called when a FactoryManufacturingTask is complete.
     *
     * @param manufacturingTask The completed manufacturing task.
     */
    public void manufacturingComplete(FactoryManufacturingTask manufacturingTask);

    /**
     * Checks whether the Factory's current state and the state of its input and/or output buffers
     * allows production to proceed.
     *
     * @param factoryManufacturingTask The task producing a batch of the Factory's specialty.
     * @param blocked Whether the buffers of the give task are blocked or not.
     */
    public void checkBuffer(FactoryBufferedTask factoryManufacturingTask, boolean blocked);

    /**
     * Freight needed to build the Factory.
     */
    public List<ManifestItem> getConstructionManifest();
    /**
     * Recipe for the current specialization.
     */
    public ManufacturingParameters getManufacturingParameters();
    public FreightType getSpecialization();
    /**
     * Freight types this Factory can be specialized to produce.
     */
    public FreightType[] getManufacturingOptions();
    public boolean isManufacturingSuspended();
    /**
     * Pauses or resumes production, separately from construction suspension.
     */
    public void updateManufacturingSuspended(boolean manufacturingSuspended);

    /**
     * Checks if the Factory's construction is complete.
     *
     * @return True if construction of the Factory is complete, false if still underway.
     */
    public boolean isComplete();

    /**
     * Checks whether construction of the Factory is suspended.
     *
     * @return True if construction is suspended, false if underway.
     */
    public boolean isConstructionSuspended();

    /**
     * Suspends/resumes construction of the Factory.
     *
     * @param constructionSuspended True if construction should be suspended, or false if resumed.
     */
    public void updateConstructionSuspended(boolean constructionSuspended);
    public TimedTaskProgress getConstructionProgress();
    public Efficiency getEfficiency();
	public Utilization getUtilization();
    public Installation getInstallation();

    /**
     * Destroys a number of modules of the Factory.
     *
     * @param destroyed Number of modules destroyed.
     */
    public void destroyModules(long destroyed);

    /**
     * Checks if the Factory is causing a bottleneck.
     */
    public void checkBottleneck();

    /**
     * Produces a detached copy of the Factory's configuration.
     */
    public Factory copy();
}
