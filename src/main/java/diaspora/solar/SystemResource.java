package diaspora.solar;

public class SystemResource {
}
