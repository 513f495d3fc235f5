// Stand-in for authlib's GameProfile (the game is not served here): only what the mod calls.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;
    public GameProfile(UUID id, String name) {
        if (id == null && (name == null || name.isBlank())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id; this.name = name;
    }
    public UUID getId() { return id; }
    public String getName() { return name; }
    public boolean isComplete() { return id != null && name != null && !name.isBlank(); }
    public boolean equals(Object o) { return this == o || o instanceof GameProfile g && Objects.equals(id, g.id) && Objects.equals(name, g.name); }
    public int hashCode() { return Objects.hash(id, name); }
    public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
