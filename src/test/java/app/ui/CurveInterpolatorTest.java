/*
 * Checks the curve returned by a new Project's getSearchPane: its end points, linear interpolation
 * between table entries, unscaleBy undoing scaleBy, and the quadratic and hyperbolic modes.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CurveInterpolatorTest {

    @Test
    void defaultCurveInterpolatesItsTableAndScalingInverts() {
        CurveInterpolator curve = new Project().getSearchPane();
        assertEquals(7.0, curve.apply(7.0, 0.0));
        assertEquals(0.0, curve.apply(7.0, 0.995));
        assertEquals(0.0, curve.scaleBy(7.0, 1.0));

        double atHalf = -0.1 * (1.0 - 1.1 / 0.6);
        double atSixTenths = -0.1 * (1.0 - 1.1 / 0.7);
        assertEquals(10 * atHalf, curve.scaleBy(10.0, 0.5), 1e-9);
        // 0.55 lies midway between the 0.5 and 0.6 entries, so apply is expected to give 10 times
        // the mean of the two factors, each worked out as -0.1*(1-1.1/(x+0.1)) for its x.
        assertEquals(10 * (atHalf + atSixTenths) / 2, curve.apply(10.0, 0.55), 1e-9);
        assertEquals(3.0, curve.unscaleBy(curve.scaleBy(3.0, 0.37), 0.37), 1e-9);
    }

    @Test
    void quadraticAndHyperbolicModes() {
        CurveInterpolator curve = new Project().getSearchPane();
        curve.setMode(1);
        assertEquals(10 * 0.25, curve.apply(10.0, 0.5), 1e-9);
        curve.setMode(2);
        assertEquals(10 * (2.0 / 1.5 - 1.0), curve.scaleBy(10.0, 0.5), 1e-9);
    }
}
