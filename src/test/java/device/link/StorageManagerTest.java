/*
 * Checks StorageManager's three mappings: toPoint builds a PointF from two numbers, linearRatio
 * corrects an angle piecewise-linearly after rescaling it to a 360 range, and mapRadius scales a
 * radius by a table ratio chosen by angle row and radius step. Both methods are also checked at
 * the edges of their tables.
 */
package device.link;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    /**
     * One instance serves every test, since the tests only call its mapping methods.
     */
    private final StorageManager scale = new StorageManager();

    @Test
    public void mapsPointsAnglesAndRadii() {
        PointF p = scale.toPoint(4, 10);
        assertEquals(2.0f, p.x, 1e-5f);
        assertEquals(5.64f, p.y, 1e-5f);

        // 7 lies between 5 (4.8) and 10 (9.7); an angle range of 180 doubles 3.5 to 7 first.
        assertEquals(6.76f, scale.linearRatio(7, 360), 1e-4f);
        assertEquals(6.76f, scale.linearRatio(3.5f, 180), 1e-4f);

        // maxRadius 200, radius 37.5: step 10, rstep 3, fraction 0.7; angle 12 blends rows 10 and 15
        // by 2/5, each ratio lowered by 0.95 / step.
        assertEquals(18.8046f, scale.mapRadius(12, 37.5f, 2, 200), 1e-3f);
        // Angles outside [0, 360) keep ratio 1.
        assertEquals(75f, scale.mapRadius(360, 37.5f, 2, 200), 1e-5f);
    }

    @Test
    public void edgeRulesOfTheTables() {
        // linearRatio: the closing 360 entry brackets 355..360; angles outside [0, 360) come back unchanged.
        assertEquals(357.6f, scale.linearRatio(357.5f, 360), 1e-4f);
        assertEquals(-10f, scale.linearRatio(-10, 360), 1e-5f);

        // Below one step: first entry, no blend (1.2000246 - 0.95).
        assertEquals(4 * 0.2500246f, scale.mapRadius(0, 4, 1, 200), 1e-4f);
        // Past the row's end (row 0 stops at step 11): the last entry, with or without a remainder.
        assertEquals(190 * 0.24318206f, scale.mapRadius(0, 190, 1, 200), 1e-3f);
        // Gives the same ratio as the 190 case: past a row's end the fractional blend is skipped,
        // so the result is just radius × last entry.
        assertEquals(115 * 0.24318206f, scale.mapRadius(0, 115, 1, 200), 1e-3f);
    }
}
