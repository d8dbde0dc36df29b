package net.minecraft.resources;

/** Stand-in for a registry key, such as a dimension's. Each key is one instance, compared with ==. */
public final class ResourceKey<T> {
    private final String location;

    private ResourceKey(String location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(String location) {
        return new ResourceKey<>(location);
    }

    @Override
    public String toString() {
        return location;
    }
}
