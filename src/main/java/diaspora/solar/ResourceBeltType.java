package diaspora.solar;

public enum ResourceBeltType {
}
