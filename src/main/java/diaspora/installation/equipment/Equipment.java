package diaspora.installation.equipment;

import diaspora.DiasporaContext;
import diaspora.installation.Installation;
import diaspora.installation.InstallationGenericModel;
import diaspora.renderer.TimedTaskProgress;

/**
 * One type of equipment in an installation's equipment bay, built in modules out of the bay's
 * modules.
 */
public interface Equipment extends InstallationGenericModel {

    EquipmentType getEquipmentType();

    void init(DiasporaContext context, Installation installation);

    void recover();

    boolean isConstructionSuspended();

    void updateConstructionSuspended(boolean constructionSuspended);

    TimedTaskProgress getConstructionProgress();

    /**
     * Adds what the built modules give, and what the specified ones would give, to the
     * capabilities.
     */
    void addCapabilities(EquipmentCapabilities capabilities);

    Equipment copy();
}
