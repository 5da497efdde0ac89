/*
 * Adds readers for a single equipment record and for the settings block, each consuming fields
 * from the stream in a fixed order. All equipment fields are read before the type name is
 * resolved, so the stream stays aligned for the next record even when this one is discarded.
 */
package diaspora.game;

import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentType;
import diaspora.settings.SettingsManager;

import java.io.IOException;
import java.io.InputStream;

public class AbstractDecoder4 extends AbstractDecoder3{

	public AbstractDecoder4(InputStream in,GameProgressDialog progressDialog){
		
		super(in,progressDialog);
		
	}

	
	/**
	 * Returns null instead of throwing when the stored type name matches no EquipmentType
	 * constant.
	 */
	protected Equipment readEquipmentItem() throws IOException{
		
		final String TYPE_NAME = readString();
		final long MODULES = readLong();
		final long SPECIFIED_MODULES = readLong();
		final long ALLOCATED_MODULES = readLong();
		final long PENDING_MODULES = readLong();
		final long PENDING_MODULES_CONSTRUCTION_MILLANS = readLong();
		final long PENDING_MODULES_COMPLETION_MILLANS = readLong();
		final boolean CONSTRUCTION_SUSPENDED = readBoolean();
		
		try{
			
			// valueOf throws IllegalArgumentException for an unrecognised name, which the catch
			// below turns into null.
			EquipmentType equipmentType = EquipmentType.valueOf(TYPE_NAME);
			
			DefaultEquipment equipment = new DefaultEquipment(equipmentType);
			equipment.setModules(MODULES);
			equipment.setSpecifiedModules(SPECIFIED_MODULES);
			equipment.setAllocatedModules(ALLOCATED_MODULES);
			equipment.setPendingModules(PENDING_MODULES);
			equipment.setPendingModulesConstructionTimeMillans(PENDING_MODULES_CONSTRUCTION_MILLANS);
			equipment.setPendingModulesCompletionTimeMillans(PENDING_MODULES_COMPLETION_MILLANS);
			equipment.setConstructionSuspended(CONSTRUCTION_SUSPENDED);
			
			return equipment;
			
		}catch(IllegalArgumentException e){
			
			return null;
		}
			
	}


	protected SettingsManager readSettingsManager()throws IOException{

		SettingsManager manager = new SettingsManager();
		
		// The build-rate double is read before the flags int; swapping these reads would misalign
		// the stream.
		manager.recoverBuildRate(readDouble());
		manager.recoverFlags(readInt());
		
		return manager;
	}


}
