package diaspora.renderer;

import diaspora.installation.equipment.EquipmentType;

/**
 * A text that belongs to a type of equipment, such as a munition named with the equipment that
 * uses it, so that the renderer can colour it like the equipment. Orders by text.
 */
public class EquipmentString implements Comparable<EquipmentString> {
	private final String value;
	private final EquipmentType equipmentType;

	public EquipmentString(String value, EquipmentType equipmentType) {
		this.value = value;
		this.equipmentType = equipmentType;
	}

	public String getValue() {
		return value;
	}

	public EquipmentType getEquipmentType() {
		return equipmentType;
	}

	@Override
	public int compareTo(EquipmentString other) {
		return value.compareTo(other.value);
	}

	@Override
	public String toString() {
		return value;
	}
}
