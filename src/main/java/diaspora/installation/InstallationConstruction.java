package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;

/**
 * An installation being built to a design: first its hull (real estate), then the modules of each
 * part, then the fittings (factories, facilities and equipment). Construction has started once the
 * hull has a target size.
 */
public class InstallationConstruction {

	private InstallationDesign installationDesign;
	private Installation installation;

	public void init(DiasporaContext context, InstallationContainer container) {
		installation.init(context, container);
	}

	public void recover() {
		installation.recover();
	}

	public InstallationDesign getInstallationDesign() {
		return installationDesign;
	}

	public void setInstallationDesign(InstallationDesign installationDesign) {
		this.installationDesign = installationDesign;
	}

	public Installation getInstallation() {
		return installation;
	}

	public void setInstallation(Installation installation) {
		this.installation = installation;
	}

	/**
	 * Gives the hull its designed size, which starts its construction; the parts follow as the hull
	 * grows. Does nothing once started.
	 */
	public void startConstruction() {
		if (!isConstructionStarted()) {
			installation.getRealEstateModel().updateAllocatedModules(installationDesign.getRealEstateModules());
		}
	}

	public boolean isConstructionStarted() {
		final InstallationRealEstateModel realEstateModel = installation.getRealEstateModel();
		return realEstateModel.getAllocatedModules() > 0 || realEstateModel.getModules() > 0;
	}

	/**
	 * Hands the hull's modules out to the parts again, after the hull or equipment changed.
	 */
	public void update() {
		if (isConstructionStarted()) {
			installation.checkAllocation();
			installation.getEquipmentBayModel().checkAllocation();
		}
	}

	public boolean isRealEstateComplete() {
		return installation.getRealEstateModel().getModules() >= installationDesign.getRealEstateModules();
	}

	private static boolean isComplete(InstallationGenericModel model) {
		return model.getModules() >= model.getSpecifiedModules();
	}

	private InstallationGenericModel[] getModels() {
		return new InstallationGenericModel[] { installation.getCargoBayModel(), installation.getDockModel(),
				installation.getShipyardModel(), installation.getEquipmentBayModel(), installation.getIndustrialModel(),
				installation.getResearchModel(), installation.getAccommodationModel(), installation.getRecreationModel() };
	}

	public boolean areModulesComplete() {
		for (InstallationGenericModel model : getModels()) {
			if (!isComplete(model)) {
				return false;
			}
		}
		return true;
	}

	public boolean areFittingsComplete() {
		return installation.getEquipmentBayModel().isEquipmentComplete()
				&& installation.getIndustrialModel().areFactoriesComplete()
				&& installation.getResearchModel().areFacilitiesComplete();
	}

	/**
	 * One task for the hull, one per part and one per factory, facility and piece of equipment.
	 */
	public long getTasksTotal() {
		return 1 + getModels().length + installation.getIndustrialModel().getFactories().size()
				+ installation.getResearchModel().getFacilities().size()
				+ installation.getEquipmentBayModel().getEquipment().size();
	}

	public long getTasksComplete() {
		long complete = isRealEstateComplete() ? 1 : 0;
		for (InstallationGenericModel model : getModels()) {
			if (isComplete(model)) {
				complete++;
			}
		}
		for (Factory factory : installation.getIndustrialModel().getFactories()) {
			if (factory.getModules() == factory.getSpecifiedModules()) {
				complete++;
			}
		}
		for (Facility facility : installation.getResearchModel().getFacilities()) {
			if (facility.getModules() == facility.getSpecifiedModules()) {
				complete++;
			}
		}
		for (Equipment equipment : installation.getEquipmentBayModel().getEquipment()) {
			if (equipment.getModules() == equipment.getSpecifiedModules()) {
				complete++;
			}
		}
		return complete;
	}

	public void destroyModules(long count) {
		installation.destroyModules(count);
	}

	public void destroy() {
		installation.destroy();
	}
}
