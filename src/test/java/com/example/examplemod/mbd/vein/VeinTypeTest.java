/*
 * Checks the clamping in VeinOutput and VeinType, and their weighted and ranged draws, using a
 * Random whose answer each test fixes.
 */
package com.example.examplemod.mbd.vein;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Random;

import org.junit.jupiter.api.Test;

class VeinTypeTest {

    /** A Random whose nextInt always answers bound - 1 - back, so a test picks the draw. */
    private static Random drawing(int back) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                // back 0 gives the largest value below bound and back 1 the next one, so with
                // bound 4 drawing(3) yields 0.
                return bound - 1 - back;
            }
        };
    }

    @Test
    void outputsAndCapacitiesAreClamped() {
        // Zero weight and zero amounts are raised to 1, and a max below min is raised to min.
        VeinOutput zero = new VeinOutput(VeinOutput.OutputType.ITEM, "minecraft:raw_iron", 0, 0, 0);
        assertEquals(1, zero.getWeight());
        assertEquals(1, zero.getMinAmount());
        assertEquals(1, zero.getMaxAmount());
        VeinOutput inverted = new VeinOutput(VeinOutput.OutputType.ITEM, "minecraft:raw_iron", 2, 5, 2);
        assertEquals(5, inverted.getMaxAmount());

        VeinType negative = new VeinType("a", "a", -5, 10);
        assertEquals(0, negative.getMinCapacity());
        // A min capacity of -5 becomes 0, drawing(0) returns the top of the range (10), and for
        // 100-50 the max is lifted to 100.
        assertEquals(10, negative.getRandomCapacity(drawing(0)));
        VeinType inverse = new VeinType("b", "b", 100, 50);
        assertEquals(100, inverse.getMaxCapacity());
        assertEquals(100, inverse.getRandomCapacity(drawing(0)));
    }

    @Test
    void weightedPickFollowsWeightsAndAmountsAreInclusive() {
        VeinOutput iron = new VeinOutput(VeinOutput.OutputType.ITEM, "minecraft:raw_iron", 3, 2, 5);
        VeinOutput copper = new VeinOutput(VeinOutput.OutputType.ITEM, "minecraft:raw_copper", 1, 1, 1);
        VeinType type = new VeinType("mixed").addOutput(iron).addOutput(copper);
        assertEquals(4, type.getTotalWeight());
        // With total weight 4, drawing(0) gives 3 and picks copper, the last output, while
        // drawing(1) and drawing(3) give 2 and 0 and pick iron, which covers the first three.
        assertSame(copper, type.getRandomOutput(drawing(0)));
        assertSame(iron, type.getRandomOutput(drawing(1)));
        assertSame(iron, type.getRandomOutput(drawing(3)));
        // Amounts are inclusive: the two ends of iron's 2-5 range come out as 5 and 2.
        assertEquals(5, iron.getRandomAmount(drawing(0)));
        assertEquals(2, iron.getRandomAmount(drawing(3)));
        assertNull(VeinType.EMPTY.getRandomOutput(new Random(1)));
    }
}
