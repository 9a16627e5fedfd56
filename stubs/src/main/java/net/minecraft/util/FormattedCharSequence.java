// Stand-in for the host: text laid out for drawing; here it keeps the plain string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
