package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import standin.StandInServer;

/** Stand-in for Fabric API's ClientPlayNetworking: the other end is StandInServer. */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<class_8710>> RECEIVERS = new HashMap<>();

    public static void send(class_8710 payload) { StandInServer.receive(PayloadTypeRegistry.playC2S().transfer(payload)); }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // A second handler for the same id replaces the first here, while Fabric API refuses a
        // duplicate registration.
        RECEIVERS.put(id, (PlayPayloadHandler<class_8710>) handler);
    }

    // Host only: a payload from the server.
    public static void receive(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transfer(payload);
        RECEIVERS.get(received.method_56479()).receive(received, null);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {}
}
