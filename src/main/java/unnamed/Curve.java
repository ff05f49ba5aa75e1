package unnamed;

/**
 * General interface for a curve.
 * How the curve is calculated is independent for the user of this interface
 */
public abstract class Curve {
    /**
     * Creates a curve of the given type through the given time points and values.
     * A single time point always gives a constant curve.
     */

    public static Curve create(int type, double[] timePoints, double[][] values) {
        // A single time point always gives a constant curve, whatever type was asked for. For
        // example, type 0 with timePoints {0.5} gives a SingleValueCurve at 0.5. Any type other
        // than 0 or 2 gives a MonotonicCurve.
        int len = timePoints.length;
        if (len == 1) type = 2;
        switch (type) {
            case 0:
                return new CubicCurve(timePoints, values);
            case 2:
                return new SingleValueCurve(timePoints[0], values[0]);
        }
        return new MonotonicCurve(timePoints, values);
    }

    /**
     * Creates a lookup curve from the given start points, time points and values.
     */
    public static Curve createFromInts(int[] startPoints, double[] timePoints, double[][] values) {
        return new LookupCurve(startPoints, timePoints, values);
    }

    /**
     * Return the value of the dimension flex at position t
     *
     * @return the value
     */

    public abstract double valueAt(double t, int flex);

    /**
     * fill value[] with the curves evaluated at t
     */
    public abstract void fillValues(double t, double[] value);

    public abstract void fillFloats(double t, float[] value);

    /**
     * Return the derivative of the dimension flex at position t
     *
     * @return the derivative
     */

    public abstract double derivativeAt(double t, int flex);

    /**
     * Fill vel[] with the derivative evaluated at t
     */
    public abstract void fillDerivatives(double t, double[] vel);

    /**
     * the time points used to define the curve
     */
    public abstract double[] getTimePoints();

    /**
     * Constant curve: t is ignored, and every derivative is zero.
     */
    public static class SingleValueCurve extends Curve {
        public double time;
        public double[] values;

        public SingleValueCurve(double time, double[] values) {
            super();
            this.time = time;
            this.values = values;
        }

        @Override
        public double valueAt(double t, int flex) {
            return values[flex];
        }

        @Override
        public void fillValues(double t, double[] value) {
            // Copies values.length entries, so value must be at least that long.
            System.arraycopy(values, 0, value, 0, values.length);
        }

        @Override
        public void fillFloats(double t, float[] value) {
            for (int i = 0; i < values.length; i++) {
                value[i] = (float) values[i];
            }
        }

        @Override
        public double derivativeAt(double t, int flex) {
            return 0;
        }

        @Override
        public void fillDerivatives(double t, double[] vel) {
            for (int i = 0; i < values.length; i++) {
                vel[i] = 0;
            }
        }

        @Override
        public double[] getTimePoints() {
            // A new one-element array is built on each call.
            return new double[]{time};
        }
    }
}
