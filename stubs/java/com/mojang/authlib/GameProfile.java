package com.mojang.authlib;

/** Stand-in for authlib's GameProfile. */
public record GameProfile(java.util.UUID id, String name) {}
