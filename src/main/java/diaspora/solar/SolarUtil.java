package diaspora.solar;

public class SolarUtil {
}
