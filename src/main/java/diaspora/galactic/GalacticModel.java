package diaspora.galactic;

public class GalacticModel {
}
