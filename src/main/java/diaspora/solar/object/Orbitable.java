package diaspora.solar.object;

public interface Orbitable {
}
