/*
 * Converts Cartesian x, y into a radius and an angle in radians within [0, 2π), and converts that
 * angle to degrees for display.
 */
package diaspora.galactic.object;

public class PolarCoordinates {
  /**
   * Angle 0 points along negative y and grows toward positive x. So (1,0) gives π/2, (0,1) gives π
   * and (-1,0) gives 3π/2, and the origin gives 0.
   */
  public static PolarCoordinates getPolarCoordinates(double x, double y) {
    double r = Math.sqrt(x * x + y * y);

    double a;
    if (r == 0) {
      a = 0;
    } else if (y < 0) {
      a = Math.asin(x / r);
    } else {
      a = Math.PI - Math.asin(x / r);
    }
    // Only the y<0, x<0 branch yields a negative arcsine, and adding a full turn moves it into the
    // top of the range.
    if (a < 0) {
      a += 6.283185307179586;
    }
    return new PolarCoordinates(r, a);
  }

  private final double radius, radians;

  public PolarCoordinates(double fRadius, double fRadians) {
    super();

    radius = fRadius;
    radians = fRadians;
  }

  public double getRadius() {
    return radius;
  }

  public double getRadians() {
    return radians;
  }

  public double getDegrees() {
    return radians * 360 / 6.283185307179586;
  }

  @Override
  public String toString() {
    return String.format("(%.2f, %.2f)", getRadius(), getDegrees());
  }
}
