package net.fabricmc.fabric.api.event;

import java.util.ArrayList;

/** Stand-in for Fabric API's Event: its listeners, called by the host in order. */
public class Event<T> extends ArrayList<T> {
    public void register(T listener) { add(listener); }
}
