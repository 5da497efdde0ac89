package diaspora.galactic;

public class SystemNumberEditor {
}
