/*
 * Carries what a client needs to place one block display: its id, the dimension as a string, a
 * world position, an item identifier and a BlockDisplaySpec. The write method and the private
 * buffer constructor must keep the same field order, since nothing in the stream marks field
 * boundaries except that order.
 */
package me.almetia.engine.display.packet;

import me.almetia.engine.display.BlockDisplaySpec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public record ShowBlockDisplayPayload(int id, String dimension, Vec3 pos, Identifier itemId,
                                       BlockDisplaySpec spec)
    implements CustomPacketPayload {

    public static final Type<ShowBlockDisplayPayload> TYPE = new Type<>(Identifier.parse("zlex-engine:show_block_display"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShowBlockDisplayPayload> STREAM_CODEC =
        CustomPacketPayload.codec(ShowBlockDisplayPayload::write, ShowBlockDisplayPayload::new);

    private ShowBlockDisplayPayload(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, which keeps these reads in step with
        // write: id, dimension, x, y, z, item id, then the spec's own encoding.
        this(buf.readInt(), buf.readUtf(),
            new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
            Identifier.parse(buf.readUtf()),
            BlockDisplaySpec.read(buf));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(id);
        buf.writeUtf(dimension);
        buf.writeDouble(pos.x);
        buf.writeDouble(pos.y);
        buf.writeDouble(pos.z);
        buf.writeUtf(itemId.toString());
        spec.write(buf);
    }

    @Override public Type<ShowBlockDisplayPayload> type() { return TYPE; }
}
