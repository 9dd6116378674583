/*
 * Modular helpers for positive moduli: floorMod yields a non-negative remainder, modularDifference
 * builds on it, and nearestStep uses that to snap a target to the last grid point reachable from a
 * start; int and long versions mirror each other.
 */
package app.mathutil;

import apkmanager.stringen.v1.H9f741363;

public abstract class FloorMath {
    public final static int modularDifference(int a, int b, int base) {
        // Reducing each operand first keeps the subtraction inside (-base, base), so a - b cannot
        // overflow; a=2, b=5, base=4 gives floorMod(2 - 1, 4) = 1.
        return floorMod(floorMod(a, base) - floorMod(b, base), base);
    }

    public final static long modularDifference(long a, long b, long base) {
        return floorMod(floorMod(a, base) - floorMod(b, base), base);
    }

    // Last value reached when stepping from a towards b by step without passing b.
    public final static int nearestStep(int a, int b, int step) {
        if (step > 0) {
            if (a < b) {
                // a=1, b=10, step=4: difference 1, result 9, the last of 1, 5, 9.
                return b - modularDifference(b, a, step);
            }
        }
        else if (step < 0) {
            if (a > b) {
                // a=10, b=1, step=-4: difference 1, result 2, the last of 10, 6, 2.
                return b + modularDifference(a, b, -step);
            }
        }
        else throw(new IllegalArgumentException(H9f741363._se_v1("").intern()));

        // A start already at or beyond b in the step direction returns b itself.
        return b;
    }

    // Last value reached when stepping from a towards b by step without passing b.
    public final static long nearestStep(long a, long b, long step) {
        if (step > 0) {
            if (a < b) {
                return b - modularDifference(b, a, step);
            }
        }
        else if (step < 0) {
            if (a > b) {
                return b + modularDifference(a, b, -step);
            }
        }
        else throw(new IllegalArgumentException(H9f741363._se_v1("").intern()));

        return b;
    }

    public final static int floorMod(int dividend, int divisor) {
        int fm = dividend % divisor;
        // With a positive divisor, -7 % 3 is -1, corrected to 2; a zero divisor throws
        // ArithmeticException.
        if (fm >= 0) return fm;
        return fm + divisor;
    }
    
    public final static long floorMod(long dividend, long divisor) {
        long fm = dividend % divisor;
        if (fm >= 0) return fm;
        return fm + divisor;
    }

}
