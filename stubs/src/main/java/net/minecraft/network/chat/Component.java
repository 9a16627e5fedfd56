// Stand-in for the host: a chat or GUI text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** The plain text, with any section-sign codes the text itself holds. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    default FormattedCharSequence getVisualOrderText() { return new FormattedCharSequence(getString()); }
}
