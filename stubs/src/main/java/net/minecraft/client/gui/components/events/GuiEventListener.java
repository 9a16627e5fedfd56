// Stand-in for the host: something on a GUI screen that takes focus and input.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.KeyEvent;

public interface GuiEventListener {
    default boolean keyPressed(KeyEvent event) { return false; }

    default boolean charTyped(char c) { return false; }

    default void setFocused(boolean focused) {}
}
