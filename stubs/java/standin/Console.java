package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.*;
import net.norbetro.client.util.LangHelper;

/** Stand-in for the game's launcher and window: starts the client entrypoints, then runs commands. */
public final class Console {
    private static final List<String> OUT = new ArrayList<>();
    private static final class_310 CLIENT = class_310.method_1551();
    private static int mouseX, mouseY;

    static {
        try (var in = new InputStreamReader(Console.class.getResourceAsStream("/fabric.mod.json"))) {
            // Only the client entrypoints run, as plain class names; Fabric Loader runs main
            // entrypoints first and also accepts a field or method after a double colon.
            for (JsonElement entrypoint : JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            exec(line).forEach(System.out::println);
        }
    }

    public static void print(String line) { OUT.add(line); }

    public static List<String> exec(String line) {
        String rest = line.replaceFirst("^\\S+ ?", "");
        String[] args = rest.split(" ");
        class_408 screen = CLIENT.screen;
        switch (line.split(" ")[0]) {
            case "chat" -> CLIENT.chatHud.method_44811(class_2561.method_43470(rest), null, null);
            case "open" -> (CLIENT.screen = new class_408()).method_25426();
            case "close" -> {
                CLIENT.screen = null;
                screen.method_25432();
            }
            case "move", "press" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
                if (line.startsWith("press")) {
                    CLIENT.field_1729.leftDown = true;
                    screen.method_25402(new class_11909(mouseX, mouseY, 0), false);
                }
            }
            case "release" -> CLIENT.field_1729.leftDown = false;
            case "scroll" -> screen.method_25401(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0, Double.parseDouble(args[2]));
            case "type" -> rest.codePoints().forEach(cp -> CLIENT.screen.method_25400(new class_11905(cp, 0)));
            case "key" -> screen.method_25404(new class_11908(Integer.parseInt(rest), 0, 0));
            case "tick" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    // Only end-tick listeners run, with no game tick or start-tick event between
                    // them as the real client loop has.
                    ClientTickEvents.END_CLIENT_TICK.forEach(l -> l.onEndTick(CLIENT));
                }
            }
            case "frame" -> {
                class_332 context = new class_332(OUT::add);
                CLIENT.chatHud.render(context, screen != null);
                HudRenderCallback.EVENT.forEach(l -> l.onHudRender(context, null));
                if (screen != null) screen.method_25394(context, mouseX, mouseY, 0);
            }
            case "lang" -> {
                CLIENT.field_1690.field_1883 = rest;
                LangHelper.invalidate();
            }
            default -> print("unknown command: " + line);
        }
        List<String> printed = List.copyOf(OUT);
        OUT.clear();
        return printed;
    }
}
