/*
 * Holds a point with x, y and z and gives planar geometry on x and y: distances, azimuths and
 * angles to the y axis. z is stored and negated by invertCoordinats, but no distance or angle
 * method reads it.
 */
package ru.obmeto.mocklocations;

public class Pointt {
    private double x = 0;
    private double y = 0;
    private double z = 0;


    public Pointt() {
    }


    public Pointt(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;

    }

    @Override
    public String toString() {
        return "Point [x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    public double distanceTo0() {
        return this.distanceTo(new Pointt());

    }

    /**
     * Plain Euclidean distance on x and y only: (0,0) to (3,4) gives 5.
     */
    public double distanceTo(Pointt p2) {
        //Катет
        double AB = p2.getX() - this.getX();
        // Другой Катет
        double BC = p2.getY() - this.getY();
        // Гипотенюза
        double AC = Math.sqrt(Math.pow(AB, 2) + Math.pow(BC, 2));
        return AC;
    }

    /**
     * Gets a 0 to 90 degree angle from the absolute x difference over the distance, then moves it
     * into its quadrant. From (0,0), (1,1) stays 45 and (1,-1) becomes 315. Coincident points
     * divide 0 by 0 and give NaN.
     */
    private double azimuth(double x1, double y1, double x2, double y2) {
        double r = Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        double gradus = Math.toDegrees(Math.acos(Math.abs(x2 - x1) / r));

        // These checks are not exclusive; when x or y values are equal, more than one can apply in
        // turn.
        if (x1 >= x2 & y1 >= y2) gradus += 180;
        if (x1 >= x2 & y1 <= y2) gradus = 180 - gradus;
        if (x1 <= x2 & y1 >= y2) gradus = 360 - gradus;
        return gradus;
    }

    public double azimuthTo(Pointt other) {
        // These two equal-coordinate cases return fixed values without calling azimuth.
        if (this.x == other.x && this.y > other.y) return 0;
        if (this.x > other.x && this.y == other.y) return 270;

        // Shifts by 90 and wraps into 0 to 360. From the origin, (1,1) gives 135, and (1,-1) gives
        // 315 + 90 = 405, wrapped to 45.
        double retVal = azimuth(this.x, this.y, other.x, other.y) + 90;
        if (retVal >= 360) retVal -= 360;
        return retVal;


    }

    public double azimuthTo0() {
        return azimuth(0, 0, this.x, this.y);
    }


    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }


    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }


    private double square(double d) {
        return Math.pow(d, 2);
    }

    public void invertCoordinats() {
        this.setX(-1 * this.getX());
        this.setY(-1 * this.getY());
        this.setZ(-1 * this.getZ());
    }


    /**
     * Clockwise angle from the positive y axis: (1,0) gives 90 and (-1,0) gives 270. The zero
     * vector divides by 0 and gives NaN.
     */
    public double degressToY() {
        double vectorLength = Math.sqrt(square(x) + square(y));
        double cos = y / vectorLength;
        double angel = Math.toDegrees(Math.acos(cos));

        if (x < 0) angel = 360 - angel;
        return angel;

    }

    /**
     * Cosine of the angle between a and b from their x-y dot product; it does not use this point's
     * own fields.
     */
    public double getCosFi(Pointt a, Pointt b) {
        return (a.x * b.x + a.y * b.y) / (Math.sqrt(square(a.x) + square(a.y)) * Math.sqrt(square(b.x) + square(b.y)));
    }

    public double getFi() {

        // Angle to the positive y axis from 0 to 180, without the side that degressToY adds; the
        // length 10 does not change the cosine.
        double fi = getCosFi(new Pointt(0, 10, 0), this);
        return Math.toDegrees(Math.acos(fi));
    }

    public double getCosA() {

        // The same cosine to the y axis that degressToY starts from.
        return y / Math.sqrt(square(x) + square(y));
    }


}
