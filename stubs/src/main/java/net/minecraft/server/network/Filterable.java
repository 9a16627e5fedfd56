// Stand-in for the host: a text with an optional filtered form (for book titles and pages).
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    /** The same text for everyone: no filtered form. */
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
}
