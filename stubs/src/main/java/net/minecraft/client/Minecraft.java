// Stand-in for the host: the client, with its level, player, font, camera, sounds and GUI screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;

import standin.Host;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private MinecraftServer singleplayerServer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public SoundManager getSoundManager() { return soundManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(MinecraftServer server) { singleplayerServer = server; }

    /** The client thread is the caller's here, so the task runs at once. */
    public void execute(Runnable task) { task.run(); }

    /** Opens the screen (laid out for the window) or, with null, closes the open one. */
    public void setScreenAndShow(Screen next) {
        Screen old = screen;
        screen = next;
        if (next == null) {
            if (old != null) Host.print("screen", null, "closed \"" + old.getTitle().getString() + "\"");
            return;
        }
        next.init(this, GUI_WIDTH, GUI_HEIGHT);
        Host.print("screen", null, "opened \"" + next.getTitle().getString() + "\"");
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        next.extractRenderState(graphics, 0, 0, 0f);
        for (String line : graphics.lines()) Host.print("screen", null, line);
    }
}
