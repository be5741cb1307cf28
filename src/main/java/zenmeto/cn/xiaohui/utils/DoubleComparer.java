/*
 * Compares doubles with an absolute tolerance of 0.0001 by default: they are equal when
 * Double.compare says so or their difference's magnitude is at most delta, e.g. 1.00005 and 1.0.
 */
package zenmeto.cn.xiaohui.utils;

public class DoubleComparer {
    private static final double DEFAULT_DELTA = 0.0001;

    public static boolean considerEqual(double v1, double v2) {
        return considerEqual(v1, v2, DEFAULT_DELTA);
    }

    public static boolean considerEqual(double v1, double v2, double delta) {
        return Double.compare(v1, v2) == 0 || considerZero(v1 - v2, delta);
    }

    public static boolean considerZero(double value) {
        return considerZero(value, DEFAULT_DELTA);
    }

    public static boolean considerZero(double value, double delta) {
        return Math.abs(value) <= delta;
    }
}
