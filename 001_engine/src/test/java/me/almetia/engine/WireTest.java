/*
 * Checks the wire formats: each payload goes through its STREAM_CODEC and back, and malformed
 * bytes either throw or fall back in fixed ways. Values are compared through dump, a reflective
 * text form, rather than through equals, so any differing field shows up in the failure message.
 * The screen payload's content holds one element of each kind, so each element's write and read
 * are exercised.
 */
package me.almetia.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.*;
import java.util.List;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import me.almetia.engine.display.BlockDisplaySpec;
import me.almetia.engine.display.packet.*;
import me.almetia.engine.label.*;
import me.almetia.engine.label.packet.*;
import me.almetia.engine.screen.*;
import me.almetia.engine.screen.packet.*;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Wire: every payload, through its STREAM_CODEC, and every element reads back exactly what it wrote. */
class WireTest {

    /** Every record component and public instance field, recursively, as text. */
    private static String dump(Object o) throws ReflectiveOperationException {
        // Leaf values print with String.valueOf; Vec3 and Identifier count as leaves, so their own
        // text form is used.
        if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Enum
                || o instanceof Vec3 || o instanceof Identifier) {
            return String.valueOf(o);
        }
        StringBuilder s = new StringBuilder(o.getClass().getSimpleName()).append('{');
        // Lists dump each entry, records dump each component through its accessor, and other
        // objects dump only their public non-static fields.
        if (o instanceof List<?> list) {
            for (Object e : list) s.append(dump(e)).append("; ");
        } else if (o instanceof Record) {
            for (RecordComponent c : o.getClass().getRecordComponents()) {
                s.append(c.getName()).append('=').append(dump(c.getAccessor().invoke(o))).append(' ');
            }
        } else {
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) s.append(f.getName()).append('=').append(dump(f.get(o))).append(' ');
            }
        }
        return s.append('}').toString();
    }

    private static RegistryFriendlyByteBuf buf(Consumer<RegistryFriendlyByteBuf> write) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        write.accept(buf);
        return buf;
    }

    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value)
            throws ReflectiveOperationException {
        RegistryFriendlyByteBuf buf = buf(b -> codec.encode(b, value));
        T read = codec.decode(buf);
        // No bytes may be left over: a reader that takes fewer bytes than the writer wrote fails
        // here.
        assertEquals(0, buf.readableBytes());
        assertEquals(dump(value), dump(read));
    }

    @Test
    void everyPayloadAndElementReadsBack() throws ReflectiveOperationException {
        roundTrip(ButtonClickPayload.STREAM_CODEC, new ButtonClickPayload(1234, "btn"));
        roundTrip(HideScreenPayload.STREAM_CODEC, new HideScreenPayload(-7));
        // The non-ASCII character checks that strings survive the UTF-8 round trip.
        roundTrip(TextInputChangePayload.STREAM_CODEC, new TextInputChangePayload(42, "field", "välue"));
        roundTrip(HideLabelPayload.STREAM_CODEC, new HideLabelPayload(0x7A6B5C4D));
        roundTrip(HideBlockDisplayPayload.STREAM_CODEC, new HideBlockDisplayPayload(10001));
        roundTrip(ShowBlockDisplayPayload.STREAM_CODEC, new ShowBlockDisplayPayload(9001, "dim",
                new Vec3(1.5, -2.25, 3.125), Identifier.parse("zlex:thing"), new BlockDisplaySpec(1f, 2f, 3f, 4f)));
        // Every builder option is set, plus one line row, one header row and one subheader row.
        roundTrip(ShowLabelPayload.STREAM_CODEC, new ShowLabelPayload(new LabelDef(5, "dim", new Vec3(1, 2, 3)),
                WorldLabel.builder().scale(0.031f).shadow(false).background(0x12345678).border(0x9ABCDEF0)
                        .width(3.5f).line("a", 0x01010101).header("h").subheader("s", 0x02020202).build()));
        roundTrip(ShowScreenPayload.STREAM_CODEC, new ShowScreenPayload(
                new ScreenDef(77, "dim", new Vec3(1.5, 2.5, 3.5), new Vec3(0, 3, 4), 2.5f, 1.25f),
                ScreenContent.builder().background(0x0A0B0C0E)
                        .add(new TextElement(0.11f, 0.22f, "txt", 0x01020304, 0.033f, true, false))
                        .add(new ImageElement(0.1f, 0.2f, 0.3f, 0.4f, "zlex:img"))
                        .add(new ButtonElement(0.5f, 0.6f, 0.7f, 0.8f, "bid", "lbl", 0x11111111, 0x22222222))
                        .add(new RectElement(0.15f, 0.25f, 0.35f, 0.45f, 0x33333333))
                        .add(new TextInputElement(0.12f, 0.23f, 0.34f, 0.45f, "fid", "val", "ph", "title", 17,
                                0x44444444, 0x55555555))
                        .build()));
    }

    @Test
    void unknownElementFailsUnknownRowKindIsText() {
        // Element kind byte 9 matches no element, so read throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ScreenElement.read(buf(b -> b.writeByte(9))));
        RegistryFriendlyByteBuf label = buf(b -> {
            // A label written by hand: the header values, then a row count of 1.
            b.writeFloat(0.02f).writeBoolean(true).writeInt(0).writeInt(0).writeFloat(2f).writeVarInt(1);
            // The row ends with the varint 7. It must read back with kind TEXT and leave no byte
            // unread.
            b.writeUtf("t").writeInt(-1).writeFloat(0.02f).writeBoolean(false).writeVarInt(7);
        });
        assertEquals(WorldLabel.RowKind.TEXT, WorldLabel.read(label).lines.get(0).kind());
        assertEquals(0, label.readableBytes());
    }

    @Test
    void aCountPastTheBytesLeftFailsTheDecode() {
        // A negative count and one far past the few bytes written must both throw
        // IllegalStateException, for label rows and screen elements alike.
        for (int count : new int[] {-1, Integer.MAX_VALUE}) {
            assertThrows(IllegalStateException.class, () -> WorldLabel.read(
                    buf(b -> b.writeFloat(0.02f).writeBoolean(true).writeInt(0).writeInt(0).writeFloat(2f).writeVarInt(count))));
            assertThrows(IllegalStateException.class, () -> ScreenContent.read(buf(b -> b.writeInt(0).writeVarInt(count))));
        }
    }
}
