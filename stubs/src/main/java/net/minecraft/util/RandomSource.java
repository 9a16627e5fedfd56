// Stand-in for the host: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    static RandomSource create() { return wrap(new Random()); }
    static RandomSource create(long seed) { return wrap(new Random(seed)); }

    /**
     * Both factories use java.util.Random here, not Minecraft's own random sources.
     */
    private static RandomSource wrap(Random random) {
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
        };
    }
}
