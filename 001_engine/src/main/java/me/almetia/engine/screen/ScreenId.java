/*
 * Hands out stable ids for each game and purpose pair. The first request for a key reserves the
 * next block of 16 starting at 60000, so keys get 60000, 60016 and so on; repeat requests return
 * the same id.
 */
package me.almetia.engine.screen;

import java.util.HashMap;
import java.util.Map;

public final class ScreenId {

    private static final int BASE   = 60_000;
    private static final int STRIDE = 16;

    private ScreenId() {}

    private static final Map<String, Integer> ALLOCATED = new HashMap<>();
    private static int next = BASE;

    public static synchronized int of(String gameId, String purpose) {
        String key = gameId + ":" + purpose;
        Integer existing = ALLOCATED.get(key);
        if (existing != null) return existing;
        int id = next;
        next += STRIDE;
        ALLOCATED.put(key, id);
        return id;
    }
}
