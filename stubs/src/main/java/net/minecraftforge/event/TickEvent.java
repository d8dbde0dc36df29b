package net.minecraftforge.event;

/** Stand-in for the tick events, posted on the Forge bus at the start and the end of a tick. */
public class TickEvent {
    public enum Phase {
        START,
        END
    }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
