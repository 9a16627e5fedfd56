// Stand-in for the host: collects what a GUI screen draws, one line per text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        lines.add("text \"" + text.getString() + "\" centred at " + x + " " + y);
    }

    public void text(Font font, String text, int x, int y, int color) {
        lines.add(text + " at " + x + " " + y);
    }

    public List<String> lines() { return lines; }
}
