package standin;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.norbetro.client.network.ClientNetworkHandler.VoiceAudioPayload;
import net.norbetro.client.network.ClientNetworkHandler.VoiceUploadPayload;

/** Stand-in for a game server with the mod's server side: the local Player, online Alex and Steve. */
public final class StandInServer {
    public static final List<GameProfile> PLAYERS = List.of(new GameProfile(UUID.randomUUID(), "Player"),
            new GameProfile(UUID.randomUUID(), "Alex"), new GameProfile(UUID.randomUUID(), "Steve"));

    public static void receive(class_8710 payload) {
        VoiceUploadPayload upload = (VoiceUploadPayload) payload;
        Console.print("server: " + upload.type() + " from Player to " + (upload.target() == null ? "all"
                : upload.targetName() + " " + upload.target()) + ", " + upload.seconds() + " s, " + upload.opus().length + " bytes");
        UUID id = UUID.randomUUID();
        ClientPlayNetworking.receive(new VoiceAudioPayload(id, upload.opus()));
        chat("🔊 Player [VM:" + id + ":" + upload.seconds() + ":Player:" + upload.type().name().charAt(0) + "]");
    }

    public static void chat(String line) {
        class_310.method_1551().chatHud.method_44811(class_2561.method_43470(line), null, null);
    }

    /**
     * Every command is answered as unknown, unlike a game server, which runs its registered
     * commands.
     */
    public static void command(String command) { Console.print("server: unknown command"); }
}
