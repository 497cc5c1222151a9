/*
 * Corrects angles and radii for a scale using two fixed lookup tables built once when the class
 * loads. linearAngles maps an angle piecewise-linearly onto a corrected angle. ratioTable holds
 * one row per angle, every 5 degrees; each row maps a radius band number to a ratio. linearRatio
 * first passes the angle through the inherited baseRatio and then interpolates it in linearAngles.
 * mapRadius finds a band from maxRadius, reads a ratio from each of the two rows that bracket the
 * angle, blends within the band and then across the angle, and multiplies radius and scale by the
 * result. Both tables are public, static and mutable, so every instance shares them, and the ratio
 * values are rewritten in place once at the end of the second static block.
 */
package device.link;

import android.graphics.PointF;
import android.util.SparseArray;

import collection.SparseArrays;
import scale.BaseScale;
import support.ArrayFill;

/**
 * Final subclass of BaseScale that overrides three of its methods with fixed arithmetic and table
 * lookups. It declares no instance fields of its own.
 */
public final class StorageManager extends BaseScale {

    /**
     * Angle correction table. In the fill calls below, each key comes after its value, and the
     * keys run from 0 to 360 in steps of 5. SparseArray keeps its keys in ascending order, and the
     * pairwise scan in linearRatio needs that order to find the interval holding an angle.
     */
    public static final SparseArray<Float> linearAngles;

    static {
        linearAngles = new SparseArray<>();
        // Each call starts with a value and then alternates key and value, ending on a key. So
        // 0.0f goes with 0, 4.8f with 5, 9.7f with 10 and 14.6f with 15.
        Util.fillFloats(0.0f, linearAngles, 0, 4.8f, 5, 9.7f, 10, 14.6f, 15);
        Util.fillFloats(19.6f, linearAngles, 20, 24.4f, 25, 29.35f, 30, 34.25f, 35);
        Util.fillFloats(39.25f, linearAngles, 40, 44.25f, 45, 49.25f, 50, 54.25f, 55);
        Util.fillFloats(59.35f, linearAngles, 60, 64.4f, 65, 69.6f, 70, 74.6f, 75);
        // Between its fixed points the table drifts a little from the identity: 90 maps to 90.0
        // here, and 180, 270 and 360 also map to themselves further down.
        Util.fillFloats(79.7f, linearAngles, 80, 84.8f, 85, 90.0f, 90, 95.2f, 95);
        Util.fillFloats(100.3f, linearAngles, 100, 105.4f, 105, 110.4f, 110, 115.6f, 115);
        Util.fillFloats(120.65f, linearAngles, 120, 125.75f, 125, 130.75f, 130, 135.75f, 135);
        Util.fillFloats(140.75f, linearAngles, 140, 145.75f, 145, 150.65f, 150, 155.6f, 155);
        Util.fillFloats(160.4f, linearAngles, 160, 165.4f, 165, 170.3f, 170, 175.2f, 175);
        Util.fillFloats(180.0f, linearAngles, 180, 184.8f, 185, 189.8f, 190, 194.6f, 195);
        Util.fillFloats(199.4f, linearAngles, 200, 204.4f, 205, 209.2f, 210, 214.2f, 215);
        Util.fillFloats(219.1f, linearAngles, 220, 224.1f, 225, 229.1f, 230, 234.1f, 235);
        Util.fillFloats(239.2f, linearAngles, 240, 244.3f, 245, 249.5f, 250, 254.6f, 255);
        Util.fillFloats(259.7f, linearAngles, 260, 264.8f, 265, 270.0f, 270, 275.2f, 275);
        Util.fillFloats(280.3f, linearAngles, 280, 285.4f, 285, 290.5f, 290, 295.7f, 295);
        Util.fillFloats(300.8f, linearAngles, 300, 305.9f, 305, 310.9f, 310, 315.9f, 315);
        Util.fillFloats(320.9f, linearAngles, 320, 325.8f, 325, 330.8f, 330, 335.6f, 335);
        Util.fillFloats(340.6f, linearAngles, 340, 345.4f, 345, 350.2f, 350, 355.2f, 355);
        // 360 gets its own put so that the last interval, [355, 360), has an upper key. Without
        // it, angles from 355 upward would find no interval and come back uncorrected.
        linearAngles.put(360, 360.0f);
    }

    /**
     * Scales grid indices by fixed per-axis factors, 0.5 per column and 0.564 per row. For
     * example, cell (4, 10) becomes (2.0, 5.64). Nothing is clamped, so negative indices give
     * negative coordinates.
     */
    @Override
    public final PointF toPoint(int col, int row) {
        return new PointF(col * 0.5f, row * 0.564f);
    }

    /**
     * Returns the corrected angle. The input is first transformed by baseRatio, inherited and not
     * overridden here, using rightBorder. That result is then placed between two neighbouring keys
     * of linearAngles and interpolated linearly.
     */
    @Override
    public final float linearRatio(float angle, float rightBorder) {
        angle = baseRatio(angle, rightBorder);
        for (int i = 1; i < linearAngles.size(); i++) {
            // Uses the half-open interval [key(i-1), key(i)), so an angle exactly on a key returns
            // that key's value. Example: 7.5 lies in [5, 10), whose values are 4.8 and 9.7, giving
            // 4.8 + 4.9 * 2.5 / 5 = 7.25.
            if (angle >= linearAngles.keyAt(i - 1) && angle < linearAngles.keyAt(i))
                return linearAngles.valueAt(i - 1) + (linearAngles.valueAt(i) - linearAngles.valueAt(i - 1)) *
                        (angle - linearAngles.keyAt(i - 1)) /
                        (linearAngles.keyAt(i) - linearAngles.keyAt(i - 1));
        }
        // Reached when no interval holds the angle: below the first key, at or above the last key,
        // or NaN. The value from baseRatio is then returned unchanged. At exactly 360 this matches
        // the table value anyway.
        return angle;
    }

    /**
     * Returns radius * ratio * scale. The ratio comes from ratioTable, blended first along the
     * radius and then along the angle. The radius is split into bands maxRadius/20 wide, and the
     * band number selects the entry within a row.
     */
    @Override
    public final float mapRadius(float angle, float radius, float scale, int maxRadius) {
        // step is the band width cut to an int, rstep the band number, and offset the remainder
        // cut to an int. Example: maxRadius 200 gives step 10; radius 37 gives rstep 3 and offset
        // 7. Because offset is truncated, radius 37.9 blends exactly like 37.
        int step = (int)(maxRadius/20.f), rstep = (int)(radius/step), offset = (int)(radius%step);
        // A radius under one band would give band 0, and every row key written below is 1 or more.
        // Clamping to band 1 with no remainder makes all small radii use each row's first entry
        // without blending.
        if (rstep < 1) {
            rstep = 1;
            offset = 0;
        }
        // Logs the band and the blend fraction offset/step; for radius 37 with step 10 this is 3
        // and 0.7.
        DebugLog.log("map radius: step = " + rstep + ", remain = " + (float)offset/(float)step);
        // Kept when the angle fits no row interval (below the first row key, at or above the last,
        // or NaN). The radius then passes through unscaled by any ratio and is only multiplied by
        // scale.
        float mappedRatio = 1.0f;
        for (int i = 1; i < ratioTable.size(); i++) {
            // Same half-open bracket test as in linearRatio, here over row keys spaced 5 degrees
            // apart. Only one interval can match, so the loop breaks after it.
            if (angle >= ratioTable.keyAt(i - 1) && angle < ratioTable.keyAt(i)) {
                SparseArray<Float> left = ratioTable.valueAt(i - 1);
                // Takes the entry for band rstep if the row has one. Otherwise it takes the row's
                // last entry, which holds its largest band because SparseArray sorts keys. So a
                // radius past a row's end reuses the outermost ratio. In that case rstep+1 is
                // missing as well, so the blend below is skipped.
                float leftRatio = left.valueAt(left.indexOfKey(rstep) >= 0 ? left.indexOfKey(rstep) : left.size()-1);
                // Moves offset/step of the way toward the next band's entry; with the example
                // above, that is 70 percent. The left operand is a float, so the multiply and
                // divide run in float arithmetic and no integer division drops the fraction.
                if (offset > 0) {
                    int rstep1 = left.indexOfKey(rstep + 1);
                    if (rstep1 >= 0)
                        leftRatio += (left.valueAt(rstep1) - leftRatio) * offset / step;
                }
                // Same lookup on the row above the angle. Rows end at different band keys, so one
                // side may clamp while the other still blends.
                SparseArray<Float> right = ratioTable.valueAt(i);
                float rightRatio = right.valueAt(right.indexOfKey(rstep) >= 0 ? right.indexOfKey(rstep) : right.size()-1);
                if (offset > 0){
                    int rstep1 = right.indexOfKey(rstep + 1);
                    if (rstep1 >= 0)
                        rightRatio += (right.valueAt(rstep1) - rightRatio) * offset / step;
                }
                // Blends the two row ratios by where the angle sits in its 5-degree interval.
                // Example with the shifted values: angle 2.5, radius 15, step 10 gives band 1 and
                // offset 5. Row 0 gives 0.2500246 moved halfway to 0.243759, which is 0.2468918.
                // Row 5 gives 0.2530014 moved halfway to 0.2477426, which is 0.250372. Halfway
                // between those is 0.2486319.
                mappedRatio = leftRatio + (rightRatio - leftRatio) *
                        (angle - ratioTable.keyAt(i - 1)) /
                        (ratioTable.keyAt(i) - ratioTable.keyAt(i - 1));
                break;
            }
        }
        // Continuing the example, r = 0.2486319 * 15, about 3.7295. The log shows this value
        // before scale is applied.
        float r = mappedRatio*radius;
        DebugLog.log("map radius: mappedRatio = " + mappedRatio + ", " + radius + " => " + r);
        // scale is applied last, so the log above never includes it.
        return r*scale;
    }

    /**
     * Radius ratio table. Outer keys are angles from 0 to 360 in steps of 5; each inner row maps a
     * band number, starting at 1, to a ratio. Rows mirror each other: 5 matches 175, 85 matches
     * 95, 185 matches 355, and 260 matches 280. So the 0 to 180 half is symmetric about 90 and the
     * 180 to 360 half about 270. As written, the last band key in a row ranges from 7 to 12.
     */
    public static final SparseArray<SparseArray<Float>> ratioTable;
    static {
        ratioTable = new SparseArray<>();
        SparseArray<Float> ratios0 = new SparseArray<>();
        // Util.fillFloats uses the same value-then-key layout as in the angle table: 1.2000246f
        // with band 1, 0.718759f with band 2, and so on.
        Util.fillFloats(1.2000246f, ratios0, 1, 0.718759f, 2, 0.55837303f, 3, 0.48131853f, 4);
        Util.fillFloats(0.4326531f, ratios0, 5, 0.40209708f, 6, 0.3786942f, 7, 0.3625194f, 8);
        // ArrayFill.fillFloats follows the same value-then-key layout, here with three pairs
        // instead of four.
        ArrayFill.fillFloats(0.34779775f, ratios0, 9, 0.3375268f, 10, 0.3295457f, 11);
        // SparseArrays.ensure is given the filled row together with its angle key, 0. The array it
        // returns is filled below as the row for the next angle, 5, and is then passed to the next
        // ensure call with that key.
        SparseArray<Float> ratios5 = SparseArrays.ensure(ratioTable, 0, ratios0);
        ratios5.put(1, 1.2030014f);
        ratios5.put(2, 0.7227426f);
        Util.fillFloats(0.56172407f, ratios5, 3, 0.48397115f, 4, 0.4367004f, 5, 0.4057891f, 6);
        Util.fillFloats(0.38370997f, ratios5, 7, 0.36559466f, 8, 0.3539139f, 9, 0.3425012f, 10);
        SparseArray<Float> ratios10 = SparseArrays.ensure(ratioTable, 5, ratios5);
        ratios10.put(1, 1.2050657f);
        ratios10.put(2, 0.7227426f);
        ratios10.put(3, 0.56678224f);
        Util.fillFloats(0.48573166f, ratios10, 4, 0.43912682f, 5, 0.4104712f, 6, 0.3879351f, 7);
        ArrayFill.fillFloats(0.3710343f, ratios10, 8, 0.35836878f, 9, 0.34925237f, 10);
        SparseArray<Float> ratios15 = SparseArrays.ensure(ratioTable, 10, ratios10);
        Util.fillFloats(1.2078996f, ratios15, 1, 0.72532743f, 2, 0.569435f, 3, 0.49149197f, 4);
        Util.fillFloats(0.44537196f, ratios15, 5, 0.4146291f, 6, 0.39267278f, 7, 0.37598744f, 8);
        ratios15.put(9, 0.36511382f);
        ratios15.put(10, 0.35643685f);
        SparseArray<Float> ratios20 = SparseArrays.ensure(ratioTable, 15, ratios15);
        Util.fillFloats(1.2116967f, ratios20, 1, 0.7324017f, 2, 0.57263654f, 3, 0.49568778f, 4);
        Util.fillFloats(0.44952035f, ratios20, 5, 0.41874257f, 6, 0.39798495f, 7, 0.38354716f, 8);
        ratios20.put(9, 0.37218392f);
        ratios20.put(10, 0.363496f);
        SparseArray<Float> ratios25 = SparseArrays.ensure(ratioTable, 20, ratios20);
        Util.fillFloats(1.2153833f, ratios25, 1, 0.7365825f, 2, 0.57865036f, 3, 0.4996849f, 4);
        Util.fillFloats(0.45562991f, ratios25, 5, 0.42537734f, 6, 0.40452608f, 7, 0.39023593f, 8);
        ratios25.put(9, 0.38028523f);
        // Here a row is stored with a direct put, and the following row starts as a new array
        // instead of coming from ensure. The same pattern appears at several other angles.
        ratioTable.put(25, ratios25);
        SparseArray<Float> ratios30 = new SparseArray<>();
        Util.fillFloats(1.2181153f, ratios30, 1, 0.73772115f, 2, 0.5832908f, 3, 0.50607574f, 4);
        Util.fillFloats(0.45974723f, ratios30, 5, 0.42991126f, 6, 0.412884f, 7, 0.39257127f, 8);
        ratios30.put(9, 0.38800943f);
        ratioTable.put(30, ratios30);
        SparseArray<Float> ratios35 = new SparseArray<>();
        Util.fillFloats(1.2235304f, ratios35, 1, 0.74181885f, 2, 0.58465904f, 3, 0.512227f, 4);
        Util.fillFloats(0.4667347f, ratios35, 5, 0.43763664f, 6, 0.41953698f, 7, 0.40669075f, 8);
        ratios35.put(9, 0.39670217f);
        ratioTable.put(35, ratios35);
        SparseArray<Float> ratios40 = new SparseArray<>();
        Util.fillFloats(1.2275842f, ratios40, 1, 0.742619f, 2, 0.59270686f, 3, 0.5153591f, 4);
        Util.fillFloats(0.47438645f, ratios40, 5, 0.4470708f, 6, 0.42755964f, 7, 0.41393566f, 8);
        ratios40.put(9, 0.40489197f);
        ratioTable.put(40, ratios40);
        SparseArray<Float> ratios45 = new SparseArray<>();
        Util.fillFloats(1.2321442f, ratios45, 1, 0.7486537f, 2, 0.5992757f, 3, 0.52458656f, 4);
        Util.fillFloats(0.47977334f, ratios45, 5, 0.4528437f, 6, 0.43487543f, 7, 0.42366406f, 8);
        SparseArray<Float> ratios50 = SparseArrays.ensure(ratioTable, 45, ratios45);
        Util.fillFloats(1.2362465f, ratios50, 1, 0.7557533f, 2, 0.60146147f, 3, 0.5287195f, 4);
        Util.fillFloats(0.48507467f, ratios50, 5, 0.4589133f, 6, 0.44274333f, 7, 0.4314549f, 8);
        SparseArray<Float> ratios55 = SparseArrays.ensure(ratioTable, 50, ratios50);
        Util.fillFloats(1.2366465f, ratios55, 1, 0.7598409f, 2, 0.60828143f, 3, 0.53250176f, 4);
        Util.fillFloats(0.4905172f, ratios55, 5, 0.46713427f, 6, 0.44897196f, 7, 0.43807656f, 8);
        SparseArray<Float> ratios60 = SparseArrays.ensure(ratioTable, 55, ratios55);
        Util.fillFloats(1.2370054f, ratios60, 1, 0.76426935f, 2, 0.6124002f, 3, 0.54026717f, 4);
        Util.fillFloats(0.49825805f, ratios60, 5, 0.47025296f, 6, 0.45602965f, 7, 0.4440261f, 8);
        SparseArray<Float> ratios65 = SparseArrays.ensure(ratioTable, 60, ratios60);
        Util.fillFloats(1.2460032f, ratios65, 1, 0.7740356f, 2, 0.616714f, 3, 0.5450376f, 4);
        Util.fillFloats(0.50308263f, ratios65, 5, 0.47700492f, 6, 0.46237016f, 7, 0.45206237f, 8);
        SparseArray<Float> ratios70 = SparseArrays.ensure(ratioTable, 65, ratios65);
        Util.fillFloats(1.2474494f, ratios70, 1, 0.7755339f, 2, 0.618485f, 3, 0.5451618f, 4);
        Util.fillFloats(0.5071499f, ratios70, 5, 0.48189354f, 6, 0.46721932f, 7, 0.4551703f, 8);
        SparseArray<Float> ratios75 = SparseArrays.ensure(ratioTable, 70, ratios70);
        Util.fillFloats(1.248059f, ratios75, 1, 0.77658606f, 2, 0.62322485f, 3, 0.5515617f, 4);
        Util.fillFloats(0.5085641f, ratios75, 5, 0.4839228f, 6, 0.47069877f, 7, 0.457772f, 8);
        SparseArray<Float> ratios80 = SparseArrays.ensure(ratioTable, 75, ratios75);
        Util.fillFloats(1.2504096f, ratios80, 1, 0.7772587f, 2, 0.623648f, 3, 0.5535429f, 4);
        ArrayFill.fillFloats(0.5114805f, ratios80, 5, 0.48754096f, 6, 0.47283393f, 7);
        SparseArray<Float> ratios85 = SparseArrays.ensure(ratioTable, 80, ratios80);
        Util.fillFloats(1.2523971f, ratios85, 1, 0.7817341f, 2, 0.62651736f, 3, 0.55453646f, 4);
        ArrayFill.fillFloats(0.51297754f, ratios85, 5, 0.49047968f, 6, 0.47497445f, 7);
        SparseArray<Float> ratios90 = SparseArrays.ensure(ratioTable, 85, ratios85);
        Util.fillFloats(1.255063f, ratios90, 1, 0.782525f, 2, 0.62668073f, 3, 0.5548839f, 4);
        ArrayFill.fillFloats(0.51350605f, ratios90, 5, 0.4913733f, 6, 0.4753356f, 7);
        SparseArray<Float> ratios95 = SparseArrays.ensure(ratioTable, 90, ratios90);
        Util.fillFloats(1.2523971f, ratios95, 1, 0.7817341f, 2, 0.62651736f, 3, 0.55453646f, 4);
        ArrayFill.fillFloats(0.51297754f, ratios95, 5, 0.49047968f, 6, 0.47497445f, 7);
        SparseArray<Float> ratios100 = SparseArrays.ensure(ratioTable, 95, ratios95);
        Util.fillFloats(1.2504096f, ratios100, 1, 0.7772587f, 2, 0.623648f, 3, 0.5535429f, 4);
        ArrayFill.fillFloats(0.5114805f, ratios100, 5, 0.48754096f, 6, 0.47283393f, 7);
        SparseArray<Float> ratios105 = SparseArrays.ensure(ratioTable, 100, ratios100);
        Util.fillFloats(1.248059f, ratios105, 1, 0.77658606f, 2, 0.62322485f, 3, 0.5515617f, 4);
        Util.fillFloats(0.5085641f, ratios105, 5, 0.4839228f, 6, 0.47069877f, 7, 0.457772f, 8);
        SparseArray<Float> ratios110 = SparseArrays.ensure(ratioTable, 105, ratios105);
        Util.fillFloats(1.2474494f, ratios110, 1, 0.7755339f, 2, 0.618485f, 3, 0.5451618f, 4);
        Util.fillFloats(0.5071499f, ratios110, 5, 0.48189354f, 6, 0.46721932f, 7, 0.4551703f, 8);
        SparseArray<Float> ratios115 = SparseArrays.ensure(ratioTable, 110, ratios110);
        Util.fillFloats(1.2460032f, ratios115, 1, 0.7740356f, 2, 0.616714f, 3, 0.5450376f, 4);
        Util.fillFloats(0.50308263f, ratios115, 5, 0.47700492f, 6, 0.46237016f, 7, 0.45206237f, 8);
        SparseArray<Float> ratios120 = SparseArrays.ensure(ratioTable, 115, ratios115);
        Util.fillFloats(1.2370054f, ratios120, 1, 0.76426935f, 2, 0.6124002f, 3, 0.54026717f, 4);
        Util.fillFloats(0.49825805f, ratios120, 5, 0.47025296f, 6, 0.45602965f, 7, 0.4440261f, 8);
        SparseArray<Float> ratios125 = SparseArrays.ensure(ratioTable, 120, ratios120);
        Util.fillFloats(1.2366465f, ratios125, 1, 0.7598409f, 2, 0.60828143f, 3, 0.53250176f, 4);
        Util.fillFloats(0.4905172f, ratios125, 5, 0.46713427f, 6, 0.44897196f, 7, 0.43807656f, 8);
        SparseArray<Float> ratios130 = SparseArrays.ensure(ratioTable, 125, ratios125);
        Util.fillFloats(1.2362465f, ratios130, 1, 0.7557533f, 2, 0.60146147f, 3, 0.5287195f, 4);
        Util.fillFloats(0.48507467f, ratios130, 5, 0.4589133f, 6, 0.44274333f, 7, 0.4314549f, 8);
        SparseArray<Float> ratios135 = SparseArrays.ensure(ratioTable, 130, ratios130);
        Util.fillFloats(1.2321442f, ratios135, 1, 0.7486537f, 2, 0.5992757f, 3, 0.52458656f, 4);
        Util.fillFloats(0.47977334f, ratios135, 5, 0.4528437f, 6, 0.43487543f, 7, 0.42366406f, 8);
        SparseArray<Float> ratios140 = SparseArrays.ensure(ratioTable, 135, ratios135);
        Util.fillFloats(1.2275842f, ratios140, 1, 0.742619f, 2, 0.59270686f, 3, 0.5153591f, 4);
        Util.fillFloats(0.47438645f, ratios140, 5, 0.4470708f, 6, 0.42755964f, 7, 0.41393566f, 8);
        ratios140.put(9, 0.40489197f);
        ratioTable.put(140, ratios140);
        SparseArray<Float> ratios145 = new SparseArray<>();
        Util.fillFloats(1.2235304f, ratios145, 1, 0.74181885f, 2, 0.58465904f, 3, 0.512227f, 4);
        Util.fillFloats(0.4667347f, ratios145, 5, 0.43763664f, 6, 0.41953698f, 7, 0.40669075f, 8);
        ratios145.put(9, 0.39670217f);
        ratioTable.put(145, ratios145);
        SparseArray<Float> ratios150 = new SparseArray<>();
        Util.fillFloats(1.2181153f, ratios150, 1, 0.73772115f, 2, 0.5832908f, 3, 0.50607574f, 4);
        Util.fillFloats(0.45974723f, ratios150, 5, 0.42991126f, 6, 0.412884f, 7, 0.39257127f, 8);
        ratios150.put(9, 0.38800943f);
        ratioTable.put(150, ratios150);
        SparseArray<Float> ratios155 = new SparseArray<>();
        Util.fillFloats(1.2153833f, ratios155, 1, 0.7365825f, 2, 0.57865036f, 3, 0.4996849f, 4);
        Util.fillFloats(0.45562991f, ratios155, 5, 0.42537734f, 6, 0.40452608f, 7, 0.39023593f, 8);
        ratios155.put(9, 0.38028523f);
        ratioTable.put(155, ratios155);
        SparseArray<Float> ratios160 = new SparseArray<>();
        Util.fillFloats(1.2116967f, ratios160, 1, 0.7324017f, 2, 0.57263654f, 3, 0.49568778f, 4);
        Util.fillFloats(0.44952035f, ratios160, 5, 0.41874257f, 6, 0.39798495f, 7, 0.38354716f, 8);
        ratios160.put(9, 0.37218392f);
        ratios160.put(10, 0.363496f);
        SparseArray<Float> ratios165 = SparseArrays.ensure(ratioTable, 160, ratios160);
        Util.fillFloats(1.2078996f, ratios165, 1, 0.72532743f, 2, 0.569435f, 3, 0.49149197f, 4);
        Util.fillFloats(0.44537196f, ratios165, 5, 0.4146291f, 6, 0.39267278f, 7, 0.37598744f, 8);
        ratios165.put(9, 0.36511382f);
        ratios165.put(10, 0.35643685f);
        SparseArray<Float> ratios170 = SparseArrays.ensure(ratioTable, 165, ratios165);
        ratios170.put(1, 1.2050657f);
        ratios170.put(2, 0.7227426f);
        ratios170.put(3, 0.56678224f);
        Util.fillFloats(0.48573166f, ratios170, 4, 0.43912682f, 5, 0.4104712f, 6, 0.3879351f, 7);
        ArrayFill.fillFloats(0.3710343f, ratios170, 8, 0.35836878f, 9, 0.34925237f, 10);
        SparseArray<Float> ratios175 = SparseArrays.ensure(ratioTable, 170, ratios170);
        ratios175.put(1, 1.2030014f);
        ratios175.put(2, 0.7227426f);
        ratios175.put(3, 0.56172407f);
        Util.fillFloats(0.48397115f, ratios175, 4, 0.4367004f, 5, 0.4057891f, 6, 0.38370997f, 7);
        ArrayFill.fillFloats(0.36559466f, ratios175, 8, 0.3539139f, 9, 0.3425012f, 10);
        SparseArray<Float> ratios180 = SparseArrays.ensure(ratioTable, 175, ratios175);
        Util.fillFloats(1.2000246f, ratios180, 1, 0.718759f, 2, 0.55837303f, 3, 0.48131853f, 4);
        Util.fillFloats(0.4326531f, ratios180, 5, 0.40209708f, 6, 0.3786942f, 7, 0.3625194f, 8);
        ArrayFill.fillFloats(0.34779775f, ratios180, 9, 0.3375268f, 10, 0.3295457f, 11);
        SparseArray<Float> ratios185 = SparseArrays.ensure(ratioTable, 180, ratios180);
        Util.fillFloats(1.1975244f, ratios185, 1, 0.71813595f, 2, 0.558346f, 3, 0.48156646f, 4);
        Util.fillFloats(0.43030077f, ratios185, 5, 0.39837885f, 6, 0.3755786f, 7, 0.3584793f, 8);
        ArrayFill.fillFloats(0.34505665f, ratios185, 9, 0.3343207f, 10, 0.3244058f, 11);
        SparseArray<Float> ratios190 = SparseArrays.ensure(ratioTable, 185, ratios185);
        Util.fillFloats(1.2039127f, ratios190, 1, 0.71717256f, 2, 0.5600347f, 3, 0.47881317f, 4);
        Util.fillFloats(0.43013334f, ratios190, 5, 0.39768127f, 6, 0.37418967f, 7, 0.35619658f, 8);
        ArrayFill.fillFloats(0.34196293f, ratios190, 9, 0.33101648f, 10, 0.3209498f, 11);
        SparseArray<Float> ratios195 = SparseArrays.ensure(ratioTable, 190, ratios190);
        Util.fillFloats(1.196441f, ratios195, 1, 0.7210132f, 2, 0.5585106f, 3, 0.48027918f, 4);
        Util.fillFloats(0.43092483f, ratios195, 5, 0.39802256f, 6, 0.37279704f, 7, 0.35498056f, 8);
        ArrayFill.fillFloats(0.34014237f, ratios195, 9, 0.3282725f, 10, 0.3188617f, 11);
        SparseArray<Float> ratios200 = SparseArrays.ensure(ratioTable, 195, ratios195);
        Util.fillFloats(1.2024078f, ratios200, 1, 0.7218789f, 2, 0.5617095f, 3, 0.48054928f, 4);
        Util.fillFloats(0.42950702f, ratios200, 5, 0.3961928f, 6, 0.37178376f, 7, 0.35347736f, 8);
        ArrayFill.fillFloats(0.33923945f, ratios200, 9, 0.3262481f, 10, 0.316311f, 11);
        SparseArray<Float> ratios205 = SparseArrays.ensure(ratioTable, 200, ratios200);
        Util.fillFloats(1.2057558f, ratios205, 1, 0.725975f, 2, 0.5622658f, 3, 0.48041126f, 4);
        Util.fillFloats(0.43129903f, ratios205, 5, 0.39855745f, 6, 0.37279972f, 7, 0.35413852f, 8);
        Util.fillFloats(0.33778003f, ratios205, 9, 0.32582682f, 10, 0.3155728f, 11, 0.30713f, 12);
        SparseArray<Float> ratios210 = SparseArrays.ensure(ratioTable, 205, ratios205);
        Util.fillFloats(1.2076714f, ratios210, 1, 0.72710353f, 2, 0.56691515f, 3, 0.48254687f, 4);
        Util.fillFloats(0.43192744f, ratios210, 5, 0.39818156f, 6, 0.3725319f, 7, 0.35329497f, 8);
        Util.fillFloats(0.33763653f, ratios210, 9, 0.3261959f, 10, 0.314733f, 11, 0.30401f, 12);
        SparseArray<Float> ratios215 = SparseArrays.ensure(ratioTable, 210, ratios210);
        Util.fillFloats(1.2097132f, ratios215, 1, 0.7298388f, 2, 0.56841326f, 3, 0.4869829f, 4);
        Util.fillFloats(0.43464342f, ratios215, 5, 0.39975253f, 6, 0.37336546f, 7, 0.3535754f, 8);
        Util.fillFloats(0.3381835f, ratios215, 9, 0.32586995f, 10, 0.31486586f, 11, 0.3046f, 12);
        SparseArray<Float> ratios220 = SparseArrays.ensure(ratioTable, 215, ratios215);
        // Single puts take the place of fill calls here. The resulting row holds the same values
        // as the rows for 225, 315 and 320.
        ratios220.put(1, 1.216361f);
        ratios220.put(2, 0.7322268f);
        ratios220.put(3, 0.5681657f);
        ratios220.put(4, 0.48814675f);
        ratios220.put(5, 0.4366134f);
        ratios220.put(6, 0.40091696f);
        ratios220.put(7, 0.37656814f);
        ratios220.put(8, 0.35510242f);
        Util.fillFloats(0.34036502f, ratios220, 9, 0.32602146f, 10, 0.3143158f, 11, 0.3052997f, 12);
        ratioTable.put(220, ratios220);
        // Built as a separate new array, so it is a different object from row 220 even though its
        // values are the same.
        SparseArray<Float> ratios225 = new SparseArray<>();
        ratios225.put(1, 1.216361f);
        ratios225.put(2, 0.7322268f);
        ratios225.put(3, 0.5681657f);
        ratios225.put(4, 0.48814675f);
        ratios225.put(5, 0.4366134f);
        ratios225.put(6, 0.40091696f);
        ratios225.put(7, 0.37656814f);
        ratios225.put(8, 0.35510242f);
        ratios225.put(9, 0.34036502f);
        ratios225.put(10, 0.32602146f);
        ratios225.put(11, 0.3143158f);
        ratios225.put(12, 0.3052997f);
        SparseArray<Float> ratios230 = SparseArrays.ensure(ratioTable, 225, ratios225);
        Util.fillFloats(1.2211807f, ratios230, 1, 0.7404181f, 2, 0.57861984f, 3, 0.491583f, 4);
        Util.fillFloats(0.44016632f, ratios230, 5, 0.40454745f, 6, 0.3791059f, 7, 0.35814124f, 8);
        ratios230.put(9, 0.34099406f);
        ratios230.put(10, 0.32739744f);
        SparseArray<Float> ratios235 = SparseArrays.ensure(ratioTable, 230, ratios230);
        Util.fillFloats(1.2216796f, ratios235, 1, 0.7434546f, 2, 0.577729f, 3, 0.49614736f, 4);
        Util.fillFloats(0.442388f, ratios235, 5, 0.40655336f, 6, 0.38023397f, 7, 0.35903192f, 8);
        ratios235.put(9, 0.3412479f);
        ratioTable.put(235, ratios235);
        SparseArray<Float> ratios240 = new SparseArray<>();
        Util.fillFloats(1.2306153f, ratios240, 1, 0.74669117f, 2, 0.5789321f, 3, 0.49796337f, 4);
        Util.fillFloats(0.44643196f, ratios240, 5, 0.40846226f, 6, 0.38289094f, 7, 0.360224f, 8);
        SparseArray<Float> ratios245 = SparseArrays.ensure(ratioTable, 240, ratios240);
        Util.fillFloats(1.2312857f, ratios245, 1, 0.7498683f, 2, 0.58285373f, 3, 0.49868366f, 4);
        Util.fillFloats(0.44818392f, ratios245, 5, 0.41219023f, 6, 0.3824907f, 7, 0.36306036f, 8);
        SparseArray<Float> ratios250 = SparseArrays.ensure(ratioTable, 245, ratios245);
        Util.fillFloats(1.227193f, ratios250, 1, 0.7540418f, 2, 0.58706254f, 3, 0.5035733f, 4);
        Util.fillFloats(0.4480652f, ratios250, 5, 0.4122108f, 6, 0.38319084f, 7, 0.40924492f, 8);
        SparseArray<Float> ratios255 = SparseArrays.ensure(ratioTable, 250, ratios250);
        Util.fillFloats(1.2384062f, ratios255, 1, 0.7510459f, 2, 0.5891352f, 3, 0.5036522f, 4);
        ArrayFill.fillFloats(0.45083126f, ratios255, 5, 0.412601f, 6, 0.3859218f, 7);
        SparseArray<Float> ratios260 = SparseArrays.ensure(ratioTable, 255, ratios255);
        Util.fillFloats(1.2445253f, ratios260, 1, 0.7527797f, 2, 0.58886945f, 3, 0.50328946f, 4);
        ArrayFill.fillFloats(0.45194444f, ratios260, 5, 0.41463676f, 6, 0.38622895f, 7);
        SparseArray<Float> ratios265 = SparseArrays.ensure(ratioTable, 260, ratios260);
        Util.fillFloats(1.2313989f, ratios265, 1, 0.75376683f, 2, 0.59040654f, 3, 0.5040592f, 4);
        ArrayFill.fillFloats(0.45225126f, ratios265, 5, 0.41376993f, 6, 0.3866927f, 7);
        SparseArray<Float> ratios270 = SparseArrays.ensure(ratioTable, 265, ratios265);
        Util.fillFloats(1.2325637f, ratios270, 1, 0.75377554f, 2, 0.58792f, 3, 0.5034471f, 4);
        ArrayFill.fillFloats(0.4515068f, ratios270, 5, 0.4147968f, 6, 0.38589686f, 7);
        SparseArray<Float> ratios275 = SparseArrays.ensure(ratioTable, 270, ratios270);
        Util.fillFloats(1.2313989f, ratios275, 1, 0.75376683f, 2, 0.59040654f, 3, 0.5040592f, 4);
        ArrayFill.fillFloats(0.45225126f, ratios275, 5, 0.41376993f, 6, 0.3866927f, 7);
        SparseArray<Float> ratios280 = SparseArrays.ensure(ratioTable, 275, ratios275);
        Util.fillFloats(1.2445253f, ratios280, 1, 0.7527797f, 2, 0.58886945f, 3, 0.50328946f, 4);
        ArrayFill.fillFloats(0.45194444f, ratios280, 5, 0.41463676f, 6, 0.38622895f, 7);
        SparseArray<Float> ratios285 = SparseArrays.ensure(ratioTable, 280, ratios280);
        Util.fillFloats(1.2384062f, ratios285, 1, 0.7510459f, 2, 0.5891352f, 3, 0.5036522f, 4);
        ArrayFill.fillFloats(0.45083126f, ratios285, 5, 0.412601f, 6, 0.3859218f, 7);
        SparseArray<Float> ratios290 = SparseArrays.ensure(ratioTable, 285, ratios285);
        Util.fillFloats(1.227193f, ratios290, 1, 0.7540418f, 2, 0.58706254f, 3, 0.5035733f, 4);
        Util.fillFloats(0.4480652f, ratios290, 5, 0.4122108f, 6, 0.38319084f, 7, 0.40924492f, 8);
        SparseArray<Float> ratios295 = SparseArrays.ensure(ratioTable, 290, ratios290);
        Util.fillFloats(1.2312857f, ratios295, 1, 0.7498683f, 2, 0.58285373f, 3, 0.49868366f, 4);
        Util.fillFloats(0.44818392f, ratios295, 5, 0.41219023f, 6, 0.3824907f, 7, 0.36306036f, 8);
        SparseArray<Float> ratios300 = SparseArrays.ensure(ratioTable, 295, ratios295);
        Util.fillFloats(1.2306153f, ratios300, 1, 0.74669117f, 2, 0.5789321f, 3, 0.49796337f, 4);
        Util.fillFloats(0.44643196f, ratios300, 5, 0.40846226f, 6, 0.38289094f, 7, 0.360224f, 8);
        SparseArray<Float> ratios305 = SparseArrays.ensure(ratioTable, 300, ratios300);
        Util.fillFloats(1.2216796f, ratios305, 1, 0.7434546f, 2, 0.577729f, 3, 0.49614736f, 4);
        Util.fillFloats(0.442388f, ratios305, 5, 0.40655336f, 6, 0.38023397f, 7, 0.35903192f, 8);
        ratios305.put(9, 0.3412479f);
        ratioTable.put(305, ratios305);
        SparseArray<Float> ratios310 = new SparseArray<>();
        Util.fillFloats(1.2211807f, ratios310, 1, 0.7404181f, 2, 0.57861984f, 3, 0.491583f, 4);
        Util.fillFloats(0.44016632f, ratios310, 5, 0.40454745f, 6, 0.3791059f, 7, 0.35814124f, 8);
        ratios310.put(9, 0.34099406f);
        ratios310.put(10, 0.32739744f);
        ratioTable.put(310, ratios310);
        SparseArray<Float> ratios315 = new SparseArray<>();
        ratios315.put(1, 1.216361f);
        ratios315.put(2, 0.7322268f);
        ratios315.put(3, 0.5681657f);
        ratios315.put(4, 0.48814675f);
        ratios315.put(5, 0.4366134f);
        ratios315.put(6, 0.40091696f);
        ratios315.put(7, 0.37656814f);
        ratios315.put(8, 0.35510242f);
        ratios315.put(9, 0.34036502f);
        ratios315.put(10, 0.32602146f);
        ratios315.put(11, 0.3143158f);
        ratios315.put(12, 0.3052997f);
        ratioTable.put(315, ratios315);
        SparseArray<Float> ratios320 = new SparseArray<>();
        ratios320.put(1, 1.216361f);
        ratios320.put(2, 0.7322268f);
        ratios320.put(3, 0.5681657f);
        ratios320.put(4, 0.48814675f);
        ratios320.put(5, 0.4366134f);
        ratios320.put(6, 0.40091696f);
        ratios320.put(7, 0.37656814f);
        ratios320.put(8, 0.35510242f);
        ratios320.put(9, 0.34036502f);
        ratios320.put(10, 0.32602146f);
        ratios320.put(11, 0.3143158f);
        ratios320.put(12, 0.3052997f);
        SparseArray<Float> ratios325 = SparseArrays.ensure(ratioTable, 320, ratios320);
        Util.fillFloats(1.2097132f, ratios325, 1, 0.7298388f, 2, 0.56841326f, 3, 0.4869829f, 4);
        Util.fillFloats(0.43464342f, ratios325, 5, 0.39975253f, 6, 0.37336546f, 7, 0.3535754f, 8);
        Util.fillFloats(0.3381835f, ratios325, 9, 0.32586995f, 10, 0.31486586f, 11, 0.3046f, 12);
        SparseArray<Float> ratios330 = SparseArrays.ensure(ratioTable, 325, ratios325);
        Util.fillFloats(1.2076714f, ratios330, 1, 0.72710353f, 2, 0.56691515f, 3, 0.48254687f, 4);
        Util.fillFloats(0.43192744f, ratios330, 5, 0.39818156f, 6, 0.3725319f, 7, 0.35329497f, 8);
        Util.fillFloats(0.33763653f, ratios330, 9, 0.3261959f, 10, 0.314733f, 11, 0.30401f, 12);
        SparseArray<Float> ratios335 = SparseArrays.ensure(ratioTable, 330, ratios330);
        Util.fillFloats(1.2057558f, ratios335, 1, 0.725975f, 2, 0.5622658f, 3, 0.48041126f, 4);
        Util.fillFloats(0.43129903f, ratios335, 5, 0.39855745f, 6, 0.37279972f, 7, 0.35413852f, 8);
        Util.fillFloats(0.33778003f, ratios335, 9, 0.32582682f, 10, 0.3155728f, 11, 0.30713f, 12);
        SparseArray<Float> ratios340 = SparseArrays.ensure(ratioTable, 335, ratios335);
        Util.fillFloats(1.2024078f, ratios340, 1, 0.7218789f, 2, 0.5617095f, 3, 0.48054928f, 4);
        Util.fillFloats(0.42950702f, ratios340, 5, 0.3961928f, 6, 0.37178376f, 7, 0.35347736f, 8);
        ArrayFill.fillFloats(0.33923945f, ratios340, 9, 0.3262481f, 10, 0.316311f, 11);
        SparseArray<Float> ratios345 = SparseArrays.ensure(ratioTable, 340, ratios340);
        Util.fillFloats(1.196441f, ratios345, 1, 0.7210132f, 2, 0.5585106f, 3, 0.48027918f, 4);
        Util.fillFloats(0.43092483f, ratios345, 5, 0.39802256f, 6, 0.37279704f, 7, 0.35498056f, 8);
        ArrayFill.fillFloats(0.34014237f, ratios345, 9, 0.3282725f, 10, 0.3188617f, 11);
        SparseArray<Float> ratios350 = SparseArrays.ensure(ratioTable, 345, ratios345);
        Util.fillFloats(1.2039127f, ratios350, 1, 0.71717256f, 2, 0.5600347f, 3, 0.47881317f, 4);
        Util.fillFloats(0.43013334f, ratios350, 5, 0.39768127f, 6, 0.37418967f, 7, 0.35619658f, 8);
        ArrayFill.fillFloats(0.34196293f, ratios350, 9, 0.33101648f, 10, 0.3209498f, 11);
        SparseArray<Float> ratios355 = SparseArrays.ensure(ratioTable, 350, ratios350);
        Util.fillFloats(1.1975244f, ratios355, 1, 0.71813595f, 2, 0.558346f, 3, 0.48156646f, 4);
        Util.fillFloats(0.43030077f, ratios355, 5, 0.39837885f, 6, 0.3755786f, 7, 0.3584793f, 8);
        ArrayFill.fillFloats(0.34505665f, ratios355, 9, 0.3343207f, 10, 0.3244058f, 11);
        SparseArray<Float> ratios360 = SparseArrays.ensure(ratioTable, 355, ratios355);
        Util.fillFloats(1.2000246f, ratios360, 1, 0.718759f, 2, 0.55837303f, 3, 0.48131853f, 4);
        Util.fillFloats(0.4326531f, ratios360, 5, 0.40209708f, 6, 0.3786942f, 7, 0.3625194f, 8);
        ArrayFill.fillFloats(0.34779775f, ratios360, 9, 0.3375268f, 10, 0.3295457f, 11);
        // The last row repeats row 0's values, so angles just below 360 blend toward the same
        // ratios as angles just above 0.
        ratioTable.put(360, ratios360);
        // Subtract a fixed offset of 76 from every ratio, scaled by radius step * 80
        for (int i = 0; i < ratioTable.size(); i++) {
            SparseArray<Float> ratios = ratioTable.valueAt(i);
            for (int j = 0; j < ratios.size(); j++) {
                // Here radius is the band key, not a pixel radius. Every key written above is 1 or
                // more, so the divisor below is never zero.
                int radius = ratios.keyAt(j);
                float ratio = ratios.valueAt(j);
                // (ratio * 80k - 76) / (80k) simplifies to ratio - 0.95/k for band key k. A stored
                // 1.2000246 at band 1 becomes 0.2500246, and 0.718759 at band 2 becomes 0.243759.
                // The shift shrinks as the band grows, so inner bands change the most.
                ratio = (ratio * (80.f*(float)radius) - 76.0f)/(80.f*(float)radius);
                // setValueAt writes into the row object that ratioTable holds, so the change is
                // visible to mapRadius with no second put.
                ratios.setValueAt(j, ratio);
            }
        }
    }
}
