package diaspora.solar;

public interface SystemResourcesView {
}
