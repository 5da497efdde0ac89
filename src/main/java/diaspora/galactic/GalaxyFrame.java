package diaspora.galactic;

public abstract class GalaxyFrame {
}
