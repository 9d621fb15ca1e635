package me.garvatra.sethome.acf.lib.timings;

/**
 * A Timing that does not do anything.
 */
class EmptyTiming extends MCTiming {
    @Override
    public final MCTiming startTiming() {
        // Returns itself so chained calls work without recording any timing.
        return this;
    }

    @Override
    public final void stopTiming() {
    }
}
