/*
 * Holds one block of raw audio bytes with its sample count, channel count and sample rate, stored
 * as given without checking that they agree.
 */
package com.quanorio.jrtc;

public class AudioFrame {

    public byte[] audioSamples;
    public int nSamples;
    public int nChannels;
    public int samplesPerSec;

    public AudioFrame() {}

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public AudioFrame(byte[] audioSamples, int nSamples, int nChannels, int samplesPerSec) {
        this.audioSamples = audioSamples;
        this.nSamples = nSamples;
        this.nChannels = nChannels;
        this.samplesPerSec = samplesPerSec;
    }

    @Override
    public String toString() {
        // Prints only the buffer length, e.g. "audioSamples=960 bytes", or "null" when no buffer
        // is set.
        return "AudioFrame{" +
                "audioSamples=" + (audioSamples != null ? audioSamples.length + " bytes" : "null") +
                ", nSamples=" + nSamples +
                ", nChannels=" + nChannels +
                ", samplesPerSec=" + samplesPerSec +
                '}';
    }
}
