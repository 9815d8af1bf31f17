package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry. */
public record class_640(com.mojang.authlib.GameProfile method_2966) {}
