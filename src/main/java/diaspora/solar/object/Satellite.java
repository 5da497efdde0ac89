package diaspora.solar.object;

public class Satellite {
}
