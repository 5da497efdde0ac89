package diaspora.solar;

public class NewSolarFactionSystemVariableDialog {
}
