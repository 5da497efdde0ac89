package diaspora.solar.object;

public class GasGiant {
}
