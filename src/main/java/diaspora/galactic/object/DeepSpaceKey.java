/*
 * Immutable key for a point in deep space, made of x, y and a seed that defaults to a value
 * derived from the coordinates. getUID writes the key as a comma-separated string and fromUID
 * parses one back. The hash code is the seed, and equality compares all three values.
 */
package diaspora.galactic.object;

import diaspora.galactic.GalacticModel;
import java.awt.geom.Point2D;
import java.util.Locale;

public class DeepSpaceKey {
  private final double x, y;
  private final long seed;
  private final int hashCode;

  /**
   * Expects DEEPSPACE,x,y,seed. Returns null for any other prefix; if a field is missing or fails
   * to parse, it prints the stack trace and returns null.
   */
  public static DeepSpaceKey fromUID(String UID) {
    try {
      if (!UID.startsWith("DEEPSPACE")) {
        return null;
      }
      String[] data = UID.split(",");
      double x = Double.parseDouble(data[1]);
      double y = Double.parseDouble(data[2]);
      long seed = Long.parseLong(data[3]);
      return new DeepSpaceKey(x, y, seed);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The cast truncates toward zero: x=1, y=2 gives 7+31+134=172, and x=0.5, y=0 gives 22.5, stored
   * as 22.
   */
  private static long getSeed(double x, double y) {
    return (long) (7 + 31 * x + 67 * y);
  }

  public DeepSpaceKey(double x, double y) {
    this(x, y, getSeed(x, y));
  }

  public DeepSpaceKey(double x, double y, long seed) {
    this.x = x;
    this.y = y;
    this.seed = seed;

    // Equal keys always share a seed, so hashing on the seed alone stays consistent with equals.
    hashCode = (int) (seed);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public long getSeed() {
    return seed;
  }

  public String getUID() {
    return String.format(Locale.ENGLISH, "DEEPSPACE,%f,%f,%d", getX(), getY(), getSeed());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DeepSpaceKey) {
      DeepSpaceKey that = (DeepSpaceKey) o;
      return that.x == this.x && that.y == this.y && that.seed == this.seed;
    }

    return false;
  }

  @Override
  public int hashCode() {
    return hashCode;
  }

  @Override
  public String toString() {
    return String.format("(%.2f,%.2f,%d)", getX(), getY(), getSeed());
  }

  public int getNextLinkMinorAxis() {
    return 1000000;
  }

  public double getStraightLineDistance(Point2D.Double that) {
    double dx = that.getX() - getX();
    double dy = that.getY() - getY();
    // Euclidean distance from this key's point, divided into units of GalacticModel.PARSEC.
    return Math.sqrt(dx * dx + dy * dy) / GalacticModel.PARSEC;
  }
}
