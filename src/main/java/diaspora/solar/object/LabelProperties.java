package diaspora.solar.object;

public class LabelProperties {
}
