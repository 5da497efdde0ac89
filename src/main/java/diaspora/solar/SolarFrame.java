package diaspora.solar;

public abstract class SolarFrame {
}
