package diaspora.galactic.object;

public class SolarModelDescriptor {
}
