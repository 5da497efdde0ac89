/*
 * Declares what a research facility exposes and accepts. It covers its type and owning
 * installation, and its module counts in allocated, specified and pending form, with the pending
 * modules' build time and completion time. It also covers its current task and that task's
 * progress, its current and desired proficiency, and the research inputs it uses. It extends
 * Extendable and Destructable, and init ties it to a context and an installation.
 */
package diaspora.installation.research;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.faction.Proficiency;
import diaspora.freight.ManifestItem;
import diaspora.installation.Extendable;
import diaspora.installation.Installation;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;

import java.util.List;

/**
 * A research facility in an installation's research bay: built in modules, specialized to a
 * proficiency, and running research tasks that raise the faction's level in it.
 */
public interface Facility extends Extendable, Destructable {

	public void init(DiasporaContext context, Installation installation);

	public void recover();

	public FacilityType getFacilityType();

	public Installation getInstallation();

	public long getAllocatedModules();

	public void updateAllocatedModules(long modules);

	public void updateSpecifiedModules(long modules);

	public long getPendingModules();

	public long getPendingModulesConstructionTimeMillans();

	public long getPendingModulesCompletionTimeMillans();

	public FacilityTask getTask();

	public TaskDescriptor getTaskDescriptor();

	public TimeProgress getTaskProgress();

	public TimedTaskProgress getConstructionProgress();

	public Proficiency getSpecialization();

	public Proficiency getDesiredSpecialization();

	public void updateDesiredSpecialization(Proficiency proficiency);

	public Proficiency[] getResearchOptions();

	public ResearchInputParameters getResearchInputParameters();

	public void specializationComplete(FacilitySpecializationTask specializationTask);

	/**
	 * Receives the finished task from FacilityResearchTask.complete, which passes itself, so the
	 * trials, material proficiency and complexity of the round can be read from it.
	 */
	public void researchComplete(FacilityResearchTask researchTask);

	public boolean isSuspended();

	public void updateSuspended(boolean suspended);

	public List<ManifestItem> getConstructionManifest();

	public boolean isComplete();

	public void destroyModules(long modules);

	public Facility copy();
}
