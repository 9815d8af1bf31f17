package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.*;

/** Stand-in for Fabric API's PayloadTypeRegistry. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(32767), S2C = new PayloadTypeRegistry(1048576);
    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new HashMap<>();
    private final int maxBytes;

    private PayloadTypeRegistry(int maxBytes) { this.maxBytes = maxBytes; }

    public static PayloadTypeRegistry playC2S() { return C2S; }
    public static PayloadTypeRegistry playS2C() { return S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        // A repeated id silently replaces its codec here, while Fabric API throws on a second
        // registration.
        codecs.put(id, codec);
    }

    // Host only: the payload through its codec, as on the wire, refused over the game's limit.
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload) {
        var codec = (class_9139<class_2540, T>) codecs.get(payload.method_56479());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        if (buf.flip() > maxBytes) throw new IllegalArgumentException("Payload may not be larger than " + maxBytes + " bytes");
        return codec.decode(buf);
    }
}
