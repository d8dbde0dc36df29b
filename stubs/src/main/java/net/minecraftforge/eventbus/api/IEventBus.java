package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for an event bus. Events reach the listeners whose parameter type they are. */
public interface IEventBus {
    <T> void addListener(Consumer<T> listener);

    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    void post(Object event);
}
