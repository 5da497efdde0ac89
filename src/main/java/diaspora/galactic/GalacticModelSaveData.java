package diaspora.galactic;

public class GalacticModelSaveData {
}
