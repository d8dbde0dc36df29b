package net.minecraft.client;

/** Stand-in for the client's options: only the gamma (brightness) setting, 0.5 at first. */
public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);

    public OptionInstance<Double> m_231927_() {
        return gamma;
    }
}
