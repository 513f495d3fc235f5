package com.zalrenix.arkanum.essentia;

/** Exposes an essentia storage. */
public interface EssentiaHolder {

    /**
     * EssentiaStorage never calls onEssentiaChanged itself, so callers must do it after each
     * change.
     */
    EssentiaStorage essentia();

    /** Called after the stored essentia changed. */
    void onEssentiaChanged();
}
