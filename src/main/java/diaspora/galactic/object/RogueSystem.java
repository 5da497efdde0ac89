package diaspora.galactic.object;

public class RogueSystem {
}
