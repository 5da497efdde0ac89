package diaspora.solar.tree;

public class DefaultSolarObjectTreeNode {
}
