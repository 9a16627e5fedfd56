package me.almetia.sabocraft.game;

import java.util.ArrayList;
import java.util.List;

import me.almetia.sabocraft.SabocraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Final-room chamber — one 10-seat round table enclosed by barrier inner
 * walls and an end-gateway outer shell.
 *
 * <h2>Layout</h2>
 * Ten seats arranged in a 4.5-block radius around the table centre.
 * Seats are generated procedurally; gameplay code that needs seat
 * positions calls {@link #seatPositions()}.
 *
 * <h2>Interior blocks</h2>
 * <ul>
 *   <li>Barrier floor, ceiling and walls (h=6, r=7).</li>
 *   <li>Polished-blackstone round table top at centre height, r=2.</li>
 *   <li>Polished-blackstone stairs at the 10 seat radii.</li>
 * </ul>
 */
public final class SaboFinalRoom {
    private SaboFinalRoom() {}

    /** Centre of the chamber. */
    public static final BlockPos CENTER = new BlockPos(500, 200, 500);

    /** Half-dimension of the inner walls. */
    private static final int INNER_HALF = 7;
    /** Half-dimension of the play-area floor, one block inside the inner walls. */
    private static final int INNER_FLOOR_HALF = 6;
    private static final int INNER_HEIGHT = 6;
    /** Half-dimension of the outer shell — one block outside the inner walls. */
    private static final int OUTER_HALF = INNER_HALF + 1;

    /** 10 seats on a 4.5-block ring, inside the inner floor bounds. */
    private static final double SEAT_RADIUS = 4.5;
    /** Stair ring — one block inside the seat ring. */
    private static final double STAIR_RADIUS = 3.5;
    /** Round table radius. */
    private static final int TABLE_HALF = 2;

    public static final int SEAT_COUNT = 10;

    /** Set once built; cleared by {@link #reset()} and {@link #clearAll(ServerLevel)}. */
    private static boolean built = false;

    /** Forget the "already built" flag so the next
     *  {@link #build(ServerLevel)} call will rebuild. */
    public static void reset() { built = false; }

    /**
     * Build the chamber at the fixed {@link #CENTER}. Idempotent until
     * reset — the {@code built} flag suppresses a second pass.
     */
    public static void build(ServerLevel level) {
        if (built) return;
        // Set before any block is placed. Only reset() or clearAll() allows another build.
        built = true;

        int cx = CENTER.getX();
        int cy = CENTER.getY();
        int cz = CENTER.getZ();
        BlockState outer = Blocks.END_GATEWAY.defaultBlockState();
        BlockState inner = Blocks.BARRIER.defaultBlockState();
        BlockState air   = Blocks.AIR.defaultBlockState();

        // ─── 1. Outer shell at radius OUTER_HALF ────────────────────
        // 4 vertical faces (faces ±X and ±Z) + top + bottom.
        for (int dy = -1; dy <= INNER_HEIGHT; dy++) {
            // The side faces sit at ±8 and run from cy-1 to cy+6. The caps below add cy-2 and
            // cy+7.
            for (int d = -OUTER_HALF; d <= OUTER_HALF; d++) {
                // Flag 3 notifies neighbours and sends the change to clients.
                level.setBlock(new BlockPos(cx + OUTER_HALF, cy + dy, cz + d), outer, 3);
                level.setBlock(new BlockPos(cx - OUTER_HALF, cy + dy, cz + d), outer, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz + OUTER_HALF), outer, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz - OUTER_HALF), outer, 3);
            }
        }
        // Top + bottom caps on the outer shell.
        for (int dx = -OUTER_HALF; dx <= OUTER_HALF; dx++) {
            for (int dz = -OUTER_HALF; dz <= OUTER_HALF; dz++) {
                level.setBlock(new BlockPos(cx + dx, cy - 2, cz + dz), outer, 3);
                level.setBlock(new BlockPos(cx + dx, cy + INNER_HEIGHT + 1, cz + dz), outer, 3);
            }
        }

        // ─── 2. Inner barrier walls ─────────────────────────────────
        for (int dy = 0; dy < INNER_HEIGHT; dy++) {
            for (int d = -INNER_HALF; d <= INNER_HALF; d++) {
                level.setBlock(new BlockPos(cx + INNER_HALF, cy + dy, cz + d), inner, 3);
                level.setBlock(new BlockPos(cx - INNER_HALF, cy + dy, cz + d), inner, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz + INNER_HALF), inner, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz - INNER_HALF), inner, 3);
            }
        }

        // Carve interior air so the room isn't filled in on rebuild.
        for (int dy = 0; dy < INNER_HEIGHT; dy++) {
            // This runs before the table and stairs, which both sit at cy inside this volume and
            // would otherwise be wiped. It stays within ±6, so the ±7 barrier walls remain intact.
            for (int dx = -INNER_FLOOR_HALF; dx <= INNER_FLOOR_HALF; dx++) {
                for (int dz = -INNER_FLOOR_HALF; dz <= INNER_FLOOR_HALF; dz++) {
                    level.setBlock(new BlockPos(cx + dx, cy + dy, cz + dz), air, 3);
                }
            }
        }

        // ─── 3. Barrier floor (sized to inner-1) ────────────────────
        for (int dx = -INNER_FLOOR_HALF; dx <= INNER_FLOOR_HALF; dx++) {
            for (int dz = -INNER_FLOOR_HALF; dz <= INNER_FLOOR_HALF; dz++) {
                level.setBlock(new BlockPos(cx + dx, cy - 1, cz + dz), inner, 3);
            }
        }
        // Barrier ceiling at y=INNER_HEIGHT.
        for (int dx = -INNER_FLOOR_HALF; dx <= INNER_FLOOR_HALF; dx++) {
            for (int dz = -INNER_FLOOR_HALF; dz <= INNER_FLOOR_HALF; dz++) {
                level.setBlock(new BlockPos(cx + dx, cy + INNER_HEIGHT, cz + dz), inner, 3);
            }
        }

        // ─── 4. Round table top at centre height, r=TABLE_HALF ──────
        BlockState table = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        for (int dx = -TABLE_HALF; dx <= TABLE_HALF; dx++) {
            for (int dz = -TABLE_HALF; dz <= TABLE_HALF; dz++) {
                // Rounded square: dx²+dz² ≤ 5 keeps the 5×5 square minus its four corners (8 > 5),
                // which gives 21 blocks.
                if (dx * dx + dz * dz <= TABLE_HALF * TABLE_HALF + 1) {
                    level.setBlock(new BlockPos(cx + dx, cy, cz + dz), table, 3);
                }
            }
        }

        // ─── 5. Seat stairs ring at radius STAIR_RADIUS ─────────────
        // One stair per seat.
        BlockState stairBase = Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState();
        for (int i = 0; i < SEAT_COUNT; i++) {
            double angle = 2 * Math.PI * i / SEAT_COUNT;
            // Measured from the middle of the centre block. For stair 0, x = cx+0.5+3.5 = cx+4.0,
            // which floors to cx+4, and z = cz.
            double sx = cx + 0.5 + Math.cos(angle) * STAIR_RADIUS;
            double sz = cz + 0.5 + Math.sin(angle) * STAIR_RADIUS;
            BlockPos stairPos = new BlockPos((int) Math.floor(sx), cy, (int) Math.floor(sz));
            // Facing is derived from the dominant axis of the radial
            // direction; only N/S/E/W are needed.
            Direction facing = directionTowardCenter(stairPos).getOpposite();
            // Stair 0 at (cx+4, cz) gets WEST as its direction toward the centre, so it faces
            // EAST, away from the table.
            BlockState stair = stairBase.setValue(StairBlock.FACING, facing);
            level.setBlock(stairPos, stair, 3);
        }

        SabocraftMod.LOGGER.info("Sabocraft: chamber built at {}, {}, {} in {}",
            cx, cy, cz, level.dimension().identifier());
    }

    /** Returns the N/S/E/W direction pointing from {@code pos} toward
     *  the chamber centre. */
    private static Direction directionTowardCenter(BlockPos pos) {
        int dx = CENTER.getX() - pos.getX();
        int dz = CENTER.getZ() - pos.getZ();
        // Diagonal ties resolve to the X axis.
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Recolour the chamber's interior walls, floor and ceiling so the
     * winner is obvious from any seat:
     * <ul>
     *   <li>{@code impostorsWon=true} → interior goes red.</li>
     *   <li>{@code impostorsWon=false} → interior goes green.</li>
     * </ul>
     */
    public static void colorInterior(ServerLevel level, boolean impostorsWon) {
        // Concrete replaces the barriers, so the walls stay solid but become visible. The outer
        // shell, table and stairs are left untouched.
        BlockState reveal = impostorsWon
            ? Blocks.RED_CONCRETE.defaultBlockState()
            : Blocks.GREEN_CONCRETE.defaultBlockState();
        int cx = CENTER.getX();
        int cy = CENTER.getY();
        int cz = CENTER.getZ();
        // Walls — flat surfaces on the 4 sides.
        for (int dy = 0; dy < INNER_HEIGHT; dy++) {
            for (int d = -INNER_HALF; d <= INNER_HALF; d++) {
                level.setBlock(new BlockPos(cx + INNER_HALF, cy + dy, cz + d), reveal, 3);
                level.setBlock(new BlockPos(cx - INNER_HALF, cy + dy, cz + d), reveal, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz + INNER_HALF), reveal, 3);
                level.setBlock(new BlockPos(cx + d, cy + dy, cz - INNER_HALF), reveal, 3);
            }
        }
        // Floor + ceiling — the barrier planes recolour to match so
        // every surface reads the same team color.
        for (int dx = -INNER_FLOOR_HALF; dx <= INNER_FLOOR_HALF; dx++) {
            for (int dz = -INNER_FLOOR_HALF; dz <= INNER_FLOOR_HALF; dz++) {
                level.setBlock(new BlockPos(cx + dx, cy - 1, cz + dz), reveal, 3);
                level.setBlock(new BlockPos(cx + dx, cy + INNER_HEIGHT, cz + dz), reveal, 3);
            }
        }
        SabocraftMod.LOGGER.info("Sabocraft: chamber recoloured {}",
            impostorsWon ? "RED" : "GREEN");
    }

    /** Teardown — clears every block the chamber wrote so the next
     *  build creates a fresh chamber. */
    public static void clearAll(ServerLevel level) {
        int cx = CENTER.getX();
        int cy = CENTER.getY();
        int cz = CENTER.getZ();
        BlockState air = Blocks.AIR.defaultBlockState();
        // Sweep a bounding box that covers every chamber element in one
        // pass — air everywhere.
        for (int dx = -OUTER_HALF; dx <= OUTER_HALF; dx++) {
            for (int dz = -OUTER_HALF; dz <= OUTER_HALF; dz++) {
                for (int dy = -2; dy <= INNER_HEIGHT + 1; dy++) {
                    level.setBlock(new BlockPos(cx + dx, cy + dy, cz + dz), air, 3);
                }
            }
        }
        built = false;
        SabocraftMod.LOGGER.info("Sabocraft: chamber cleared at {}, {}, {}",
            cx, cy, cz);
    }

    /**
     * Every seat's world-space position (feet at {@code CENTER.y}).
     *
     * <p>Seat 0 is due-east; seats proceed at
     * {@code 2π * i / SEAT_COUNT} radians.
     */
    public static List<Vec3> seatPositions() {
        List<Vec3> seats = new ArrayList<>(SEAT_COUNT);
        for (int i = 0; i < SEAT_COUNT; i++) {
            double angle = 2 * Math.PI * i / SEAT_COUNT;
            // Seat 0 lands at (cx+5.0, cy, cz+0.5), one block outside its stair at cx+4. Seats are
            // spaced 36° apart.
            double x = CENTER.getX() + 0.5 + Math.cos(angle) * SEAT_RADIUS;
            double z = CENTER.getZ() + 0.5 + Math.sin(angle) * SEAT_RADIUS;
            seats.add(new Vec3(x, CENTER.getY(), z));
        }
        return seats;
    }

    /** Yaw (degrees) that points a player at the chamber centre from the
     *  given seat position. */
    public static float seatYaw(Vec3 seat) {
        // For seat 0, dx = -4.5 and dz = 0, so atan2(4.5, 0) = 90°, which faces west toward the
        // table.
        double dx = CENTER.getX() + 0.5 - seat.x;
        double dz = CENTER.getZ() + 0.5 - seat.z;
        // atan2(-dx, dz) replicates Minecraft's yaw convention — 0° =
        // south (+Z), 90° = west (-X), 180° = north (-Z), 270° = east.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    // ─── Screen geometry

    /**
     * The screen hangs on the wall at
     * {@code z = CENTER.z + INNER_HALF - 0.05}, flush against the inner
     * surface of the back wall.
     */
    public static Vec3 screenCenter() {
        // z = cz+6.95 sits 0.05 in front of the +Z wall face at cz+7. A 6 by 3.5 panel centred at
        // cy+3.5 spans cy+1.75 to cy+5.25 and x from cx-2.5 to cx+3.5, which is inside the
        // interior.
        return new Vec3(
            CENTER.getX() + 0.5,
            CENTER.getY() + 3 + 0.5, // screen centre above seat feet
            CENTER.getZ() + INNER_HALF - 0.05);
    }

    /** Normal pointing toward the chamber centre. */
    public static Vec3 screenNormal() {
        // -Z points from the +Z wall back across the room toward the seats.
        return new Vec3(0, 0, -1);
    }

    /**
     * Sizes are in blocks. They must keep the panel inside the ±6 interior and between cy and
     * cy+6.
     */
    public static float screenWidth()  { return 6.0f; }
    public static float screenHeight() { return 3.5f; }
}
