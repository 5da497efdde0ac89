package diaspora.galactic.object;

public class DeepSpaceDescriptor {
}
