/*
 * Client-only screen that edits one text value and sends it to the server. init lays out a
 * centered edit box with Cancel and OK buttons; OK or either Enter key calls submit, which sends a
 * TextInputChangePayload carrying the screen id, field id and current text, then closes the
 * screen. Cancel only calls onClose and sends nothing. The game is not paused while it is open.
 */
package me.almetia.engine.screen;

import me.almetia.engine.screen.packet.TextInputChangePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class EngineTextInputScreen extends Screen {

    private final int screenId;
    private final String fieldId;
    private final String initialValue;
    private final String placeholder;
    private final int maxLength;

    private EditBox editBox;

    public EngineTextInputScreen(int screenId, String fieldId, String title,
                                  String initialValue, String placeholder, int maxLength) {
        // A null or empty title falls back to a fixed prompt.
        super(Component.literal(title != null && !title.isEmpty() ? title : "Enter value"));
        this.screenId     = screenId;
        this.fieldId      = fieldId;
        this.initialValue = initialValue == null ? "" : initialValue;
        this.placeholder  = placeholder == null ? "" : placeholder;
        // Zero or negative max lengths fall back to 256.
        this.maxLength    = maxLength <= 0 ? 256 : maxLength;
    }

    @Override
    protected void init() {
        // Positions come from the screen center; for example, a 400-wide screen puts the 240-wide
        // box at x = 200 - 120 = 80.
        int cx = this.width / 2;
        int cy = this.height / 2;

        int boxW = 240;
        int boxH = 20;
        this.editBox = new EditBox(this.font, cx - boxW / 2, cy - boxH / 2, boxW, boxH,
                Component.literal(placeholder));
        this.editBox.setMaxLength(maxLength);
        this.editBox.setValue(initialValue);
        this.editBox.setHint(Component.literal(placeholder));
        this.addRenderableWidget(this.editBox);
        // Focuses the box so typing goes straight into it.
        this.setInitialFocus(this.editBox);

        int btnW = 100;
        int btnY = cy + 20;
        // Cancel sits left of center and OK sits right of it, with 4 pixels on each side, for an
        // 8-pixel gap between them.
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(cx - btnW - 4, btnY, btnW, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("OK"), b -> submit())
                .bounds(cx + 4, btnY, btnW, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is drawn after the widgets, 50 pixels above the center, which places it above
        // the edit box.
        int titleY = this.height / 2 - 50;
        graphics.centeredText(this.font, this.title, this.width / 2, titleY, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Both Enter keys submit instead of passing through to the default key handling.
        if (key == 257 /* ENTER */ || key == 335 /* KP_ENTER */) {
            submit();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void submit() {
        String value = this.editBox.getValue();
        ClientPlayNetworking.send(new TextInputChangePayload(screenId, fieldId, value));
        // Closes by setting no screen, after the value has been sent.
        Minecraft.getInstance().setScreenAndShow(null);
    }
}
