/*
 * Checks both end-gateway mixins from several sides: fabric.mod.json must name exactly one mixin
 * config, whose client list names both mixins in a fixed order, each mixin's class file must
 * reference @Mixin and its target class, and each @Inject handler must hook the right target
 * method at HEAD, cancellably, with a signature that fits that method. The last two tests call
 * each handler reflectively and check that it cancels, and for isSpawning that it returns false.
 */
package me.almetia.engine.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** E11: the end-gateway mixins, followed through the config, their targets and their handlers. */
class EndGatewayMixinTest {

    private static String read(Class<?> c, String resource) throws IOException {
        try (InputStream in = c.getResourceAsStream(resource)) {
            // ISO_8859_1 maps each byte to one char, so binary class files can be searched byte
            // for byte with String.contains.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static Method handler(Class<?> mixin) {
        // Takes the first declared method carrying @Inject, so each mixin is expected to have
        // exactly one such method.
        Method h = Arrays.stream(mixin.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(Inject.class))
                .findFirst().orElseThrow();
        // Lets invoke call the handler even if it is not public.
        h.setAccessible(true);
        return h;
    }

    @Test
    void configNamesBothMixinsAndTheirTargets() throws Exception {
        Class<?> me = getClass();
        assertEquals("[\"zlex-render.mixins.json\"]",
                JsonParser.parseString(read(me, "/fabric.mod.json")).getAsJsonObject().get("mixins").toString());
        JsonObject config = JsonParser.parseString(read(me, "/zlex-render.mixins.json")).getAsJsonObject();
        assertEquals("[\"EndGatewayNoBeamMixin\",\"EndGatewayNoParticleMixin\"]", config.get("client").toString());
        List<Class<?>> targets = List.of(TheEndGatewayBlockEntity.class, EndGatewayBlock.class);
        List<String> methods = List.of("isSpawning", "animateTick");
        // Index i pairs client entry i with targets.get(i) and methods.get(i): the first mixin
        // hooks isSpawning on TheEndGatewayBlockEntity, the second animateTick on EndGatewayBlock.
        for (int i = 0; i < 2; i++) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "."
                    + config.getAsJsonArray("client").get(i).getAsString());
            // @Mixin is kept in the class file only: find its target in the constant pool.
            String cls = read(mixin, mixin.getSimpleName() + ".class");
            for (String entry : List.of("Lorg/spongepowered/asm/mixin/Mixin;",
                    "L" + targets.get(i).getName().replace('.', '/') + ";")) {
                // A constant pool UTF-8 entry is tag 1 followed by a two-byte big-endian length,
                // so "\1\0" plus one char encodes the length; this holds only for names shorter
                // than 256 bytes.
                assertTrue(cls.contains("\1\0" + (char) entry.length() + entry), entry);
            }
            Method h = handler(mixin);
            Inject inject = h.getAnnotation(Inject.class);
            assertArrayEquals(new String[] {methods.get(i)}, inject.method());
            assertEquals("HEAD", inject.at()[0].value());
            assertTrue(inject.cancellable());
            // The handler takes the target's parameters, then the callback info.
            Class<?>[] p = h.getParameterTypes();
            // Drops the trailing callback parameter; getMethod throws NoSuchMethodException unless
            // the target has a public method with exactly the remaining parameter types.
            Method target = targets.get(i).getMethod(methods.get(i), Arrays.copyOf(p, p.length - 1));
            // A void target takes CallbackInfo and any other takes CallbackInfoReturnable.
            assertEquals(target.getReturnType() == void.class ? CallbackInfo.class : CallbackInfoReturnable.class,
                    p[p.length - 1]);
        }
    }

    @Test
    void noParticleCancelsAnimateTick() throws Exception {
        // The true flag makes the info cancellable; in Mixin, cancel on a non-cancellable info
        // throws.
        CallbackInfo ci = new CallbackInfo("animateTick", true);
        // The four nulls fill animateTick's parameters; the handler must cancel without reading
        // them.
        handler(EndGatewayNoParticleMixin.class).invoke(new EndGatewayNoParticleMixin(), null, null, null, null, ci);
        assertTrue(ci.isCancelled());
    }

    @Test
    void noBeamReturnsFalse() throws Exception {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("isSpawning", true);
        // isSpawning has no parameters, so the handler takes only the callback info; cancelling
        // with false is what the two checks below see.
        handler(EndGatewayNoBeamMixin.class).invoke(new EndGatewayNoBeamMixin(), cir);
        assertTrue(cir.isCancelled());
        assertFalse(cir.getReturnValue());
    }
}
