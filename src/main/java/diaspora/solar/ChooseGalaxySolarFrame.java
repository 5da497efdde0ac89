package diaspora.solar;

public class ChooseGalaxySolarFrame {
}
