/*
 * Builds the two Sabocraft item stacks, a named bell and a named written tutorial book, and
 * recognises them later. Each factory first calls markAs, which writes the item's kind string
 * under NBT_KEY in the stack's custom data component. kindOf reads that string back, and is
 * compares it with a wanted kind. Identification reads only the custom data, so a stack's display
 * name can change without affecting whether it is recognised.
 */
package me.almetia.sabocraft.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Factory for Sabocraft items. Every item carries a hidden NBT tag
 * (sabocraft: "meeting_button" / "tutorial_book") so we can detect them
 * regardless of renaming.
 */
public final class SaboItems {

    /**
     * Key under which markAs stores the kind string and kindOf looks it up; changing it stops
     * stacks created earlier from being recognised.
     */
    public static final String NBT_KEY = "sabocraft";

    /**
     * Kind values stored under NBT_KEY; callers pass these to is to test a stack.
     */
    public static final String KIND_MEETING_BUTTON = "meeting_button";
    public static final String KIND_TUTORIAL_BOOK  = "tutorial_book";

    private SaboItems() {}

    // --- Factories --------------------------------------------------------

    /** Bell used to call a meeting. */
    public static ItemStack meetingButton() {
        ItemStack s = new ItemStack(Items.BELL);
        // The kind lives in custom data, which is separate from the CUSTOM_NAME set next, so
        // renaming the bell leaves it detectable.
        markAs(s, KIND_MEETING_BUTTON);
        s.set(DataComponents.CUSTOM_NAME,
                Component.literal("Emergency Meeting")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        s.set(DataComponents.RARITY, Rarity.UNCOMMON);
        return s;
    }

    /** Written book holding the tutorial text. */
    public static ItemStack tutorialBook() {
        ItemStack s = new ItemStack(Items.WRITTEN_BOOK);
        markAs(s, KIND_TUTORIAL_BOOK);

        // Each page is wrapped in passThrough, so the same text is used whether or not text
        // filtering applies; explicit newlines decide where lines break on each page.
        List<Filterable<Component>> pages = List.of(
            Filterable.passThrough(Component.literal(
                "\u00a7lSabocraft\u00a7r\n\n" +
                "10 players.\n" +
                "One \u00a7cimpostor\u00a7r.\n" +
                "One life each.\n\n" +
                "\u00a7aCrew\u00a7r win by\n" +
                "doing the task\n" +
                "and the final\n" +
                "vote.\n\n" +
                "\u00a7cImpostor\u00a7r wins\n" +
                "by surviving.")),
            Filterable.passThrough(Component.literal(
                "\u00a7lMeetings\u00a7r\n\n" +
                "Right-click your\n" +
                "\u00a76Bell\u00a7r to call\n" +
                "a meeting.\n\n" +
                "Everyone goes\n" +
                "to the table.\n\n" +
                "You can't call\n" +
                "a meeting for\n" +
                "30s after you\n" +
                "take damage.")),
            Filterable.passThrough(Component.literal(
                "\u00a7lThe Vote\u00a7r\n\n" +
                "Each meeting:\n" +
                "\u00a7e15s\u00a7r talk\n" +
                "\u00a7e30s\u00a7r vote\n" +
                "\u00a7e10s\u00a7r tally\n\n" +
                "Pick a player\n" +
                "or SKIP on the\n" +
                "back-wall screen.\n\n" +
                "Most votes = out.")),
            Filterable.passThrough(Component.literal(
                "\u00a7lThe Task\u00a7r\n\n" +
                "Crewmates are\n" +
                "DM'd a shared\n" +
                "task. Do it to\n" +
                "start the final\n" +
                "vote.\n\n" +
                "The \u00a7cimpostor\u00a7r\n" +
                "doesn't know\n" +
                "the task.")),
            Filterable.passThrough(Component.literal(
                "\u00a7lWinning\u00a7r\n\n" +
                "Crew win ONLY by\n" +
                "voting out the\n" +
                "impostor at the\n" +
                "final vote.\n\n" +
                "Correct pick:\n" +
                "\u00a7a\u00a7lGREEN\u00a7r room.\n\n" +
                "Wrong / skip:\n" +
                "\u00a7c\u00a7lRED\u00a7r room \u2014\n" +
                "impostor wins."))
        );

        // Arguments are the title, the author, generation 0, the pages, and true, which marks the
        // content as already resolved.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough("Sabocraft Tutorial"),
                "Sabocraft",
                0,
                pages,
                true
        );
        s.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        // Gives the book stack a styled display name in addition to the title stored in the book
        // content.
        s.set(DataComponents.CUSTOM_NAME,
                Component.literal("Sabocraft Tutorial")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        return s;
    }

    // --- Identification ----------------------------------------------------

    /** Returns the Sabocraft kind string if this stack is one of ours, else null. */
    public static String kindOf(ItemStack stack) {
        // Null and empty stacks both give null rather than throwing.
        if (stack == null || stack.isEmpty()) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return null;
        CompoundTag tag = data.copyTag();
        // Returns null when the key is absent; when the key holds a non-string value, getString
        // gives an empty Optional, which orElse also turns into null.
        if (!tag.contains(NBT_KEY)) return null;
        return tag.getString(NBT_KEY).orElse(null);
    }

    public static boolean is(ItemStack stack, String kind) {
        // Calling equals on kind rather than on the result keeps a null from kindOf from throwing:
        // a plain bell gives kindOf null, so is returns false. kind itself must not be null.
        return kind.equals(kindOf(stack));
    }

    private static void markAs(ItemStack stack, String kind) {
        // update applies the lambda to the stack's custom data and stores the result back, so any
        // other keys already present are kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putString(NBT_KEY, kind));
    }
}
