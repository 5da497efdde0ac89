package diaspora.galactic.generator;

public class GalaxyGeneratorFactory {
}
