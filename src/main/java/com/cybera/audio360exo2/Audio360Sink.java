/*
 * Acts as an ExoPlayer AudioSink that feeds 16-bit 48 kHz PCM into a SpatDecoderQueue and reports
 * the playback position back. handleBuffer fixes startMediaTimeUs from the first buffer and
 * compares each later buffer with that start plus the frames submitted, rebasing after a jump of
 * more than 200 ms or after handleDiscontinuity. The position comes from the samples spat has
 * dequeued, smoothed while playing by averaging offsets against the system clock. configure and
 * flush both go through reset, which empties the queue and clears the sync and clock state.
 */
package com.cybera.audio360exo2;

import android.media.AudioFormat;
import android.util.Log;

import com.google.android.exoplr2avp.Format;
import com.google.android.exoplr2avp.PlaybackParameters;
import com.google.android.exoplr2avp.audio.AudioAttributes;
import com.google.android.exoplr2avp.audio.AudioSink;
import com.google.android.exoplr2avp.audio.AuxEffectInfo;
import com.google.android.exoplr2avp.util.Util;
import com.cybera.audio360.Audio360;
import com.cybera.audio360.ChannelMap;
import com.cybera.audio360.PlayState;
import com.cybera.audio360.SpatDecoderQueue;

import java.nio.ByteBuffer;

public class Audio360Sink implements AudioSink {
    private static final String TAG = "Audio360Sink";

    /**
     * The only rate configure accepts, so at this rate 48000 samples equal 1,000,000 µs.
     */
    private static final int SAMPLE_RATE = 48000;
    private static final int NUM_BITS = 16;
    /**
     * 16 / 8 = 2 bytes per sample, used to turn buffer bytes into a sample count.
     */
    private static final int NUM_BYTES_PER_SAMPLE = NUM_BITS / 8;
    private static final int MAX_CHANNELS = 18;

    /**
     * NOT_SET: no buffer since reset and no position. IN_SYNC: timestamps are being checked.
     * NEED_SYNC: the next buffer rebases startMediaTimeUs.
     */
    private static final int START_NOT_SET = 0;
    private static final int START_IN_SYNC = 1;
    private static final int START_NEED_SYNC = 2;

    /**
     * Clock offsets are sampled at most once every 30 ms.
     */
    private static final int MIN_PLAYHEAD_OFFSET_SAMPLE_INTERVAL_US = 30000;
    private static final int MAX_PLAYHEAD_OFFSET_COUNT = 10;

    private Listener listener;
    private SpatDecoderQueue spat;

    private int numChannels;
    private ChannelMap channelMap;

    private long latencyUs;
    private long lastPlayheadSampleTimeUs;
    /**
     * Ring of the last MAX_PLAYHEAD_OFFSET_COUNT offsets (spat position minus system time);
     * playheadOffsetCount says how many are filled.
     */
    private final long[] playheadOffsets;
    private int playheadOffsetCount;
    private long smoothedPlayheadOffsetUs;
    private int nextPlayheadOffsetIndex;
    /**
     * Bytes queued since reset, the basis of the expected timestamp in handleBuffer.
     */
    private long submittedPcmBytes;

    private int syncState;
    /**
     * Media time that maps to the start of spat output; it is added to every reported position.
     */
    private long startMediaTimeUs;


    public Audio360Sink(SpatDecoderQueue spat, ChannelMap channelMap) {
        this(spat, channelMap, 0);
    }

    /**
     * Create a new Audio360Sink to use with a Exo MediaPlayer instance
     * @param spat the SpatDecoderQueue to attach this output sink to
     * @param channelMap the ChannelMap used for spatialisation
     * @param latencyMs output latency, subtracted from the reported position while the source has not ended
     */
    public Audio360Sink(SpatDecoderQueue spat, ChannelMap channelMap, double latencyMs) {
        this.spat = spat;
        this.channelMap = channelMap;
        startMediaTimeUs = 0;
        syncState = START_NOT_SET;
        playheadOffsets = new long[MAX_PLAYHEAD_OFFSET_COUNT];
        // For example, 12.5 ms becomes 12500 µs.
        latencyUs = msToUs(latencyMs);
    }

    private long audioSamplesToUs(long audioSamples) {
        // Multiplies before dividing to keep precision; 4800 samples gives 4800 * 1000000 / 48000
        // = 100000 µs.
        return audioSamples * 1000000L / SAMPLE_RATE;
    }

    private long getSpatDequeuedInUs() {
        return audioSamplesToUs(spat.getNumSamplesDequeuedPerChannel().longValue());
    }

    private long getSubmittedFrames() {
        // Depends on numChannels set by configure; 3840 bytes on 2 channels gives 3840 / 2 / 2 =
        // 960 frames.
        return submittedPcmBytes / numChannels / NUM_BYTES_PER_SAMPLE;
    }

    private boolean hasCurrentPositionUs() {
        return syncState != START_NOT_SET;
    }

    // calculate the offset of the "in use" playhead
    private void maybeInterpolateClock() {
        long correctedPositionUs = getSpatDequeuedInUs();
        // A zero position means nothing has been dequeued yet, so no offset is recorded before
        // output starts.
        if (correctedPositionUs == 0) {
            return;
        }

        long nowUs = System.nanoTime() / 1000L;
        long dtSampleUs = nowUs - lastPlayheadSampleTimeUs;
        // After a reset lastPlayheadSampleTimeUs is 0, so the first call always takes a sample.
        if (dtSampleUs >= MIN_PLAYHEAD_OFFSET_SAMPLE_INTERVAL_US) {

            // Storing position minus now lets getCurrentPositionUs add the current time and
            // extrapolate between samples.
            playheadOffsets[nextPlayheadOffsetIndex] = correctedPositionUs - nowUs;
            // Wraps at 10, so once the ring is full the oldest offset is overwritten.
            nextPlayheadOffsetIndex = (nextPlayheadOffsetIndex + 1) % MAX_PLAYHEAD_OFFSET_COUNT;
            if (playheadOffsetCount < MAX_PLAYHEAD_OFFSET_COUNT) {
                playheadOffsetCount++;
            }

            lastPlayheadSampleTimeUs = nowUs;
            smoothedPlayheadOffsetUs = 0;

            for (int i=0; i<playheadOffsetCount; i++) {
                // Each term is divided before summing, which averages without overflowing and
                // truncates each term; offsets 1000 and 2000 give 500 + 1000 = 1500.
                smoothedPlayheadOffsetUs += playheadOffsets[i] / playheadOffsetCount;
            }
        }
    }

    private long msToUs(double ms) {
        return (long) (ms * 1000);
    }

    /**
     * With the count at zero, getCurrentPositionUs falls back to the raw dequeued position until
     * new samples arrive.
     */
    private void resetClockParams() {
        smoothedPlayheadOffsetUs = 0;
        playheadOffsetCount = 0;
        nextPlayheadOffsetIndex = 0;
        lastPlayheadSampleTimeUs = 0;
    }

    @Override
    public void configure(Format inputFormat, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        if (inputFormat.pcmEncoding != AudioFormat.ENCODING_PCM_16BIT){
            throw new ConfigurationException("Incompatible bit depth", inputFormat);
        }
        if (inputFormat.sampleRate != SAMPLE_RATE) {
            throw new ConfigurationException("Incompatible sample rate", inputFormat);
        }
        // The stream's channel count must equal what the ChannelMap expects, because enqueueing
        // interprets the data through that map.
        int mapChannels = Audio360.getNumChannelsForMap(channelMap);
        if (mapChannels != inputFormat.channelCount) {
            throw new ConfigurationException(
                    "Incorrect number of channels for defined ChannelMap. " +
                    "The stream has " + inputFormat.channelCount + " channels, expected " + mapChannels + " channels.",
                    inputFormat);
        }

        numChannels = inputFormat.channelCount;

        // Reconfiguring drops any queued audio and restarts timing.
        reset();
    }

    @Override
    public void disableTunneling() {
        // NOP
    }

    @Override
    public void enableTunnelingV21() {
        // NOP
    }

    @Override
    public void experimentalFlushWithoutAudioTrackRelease() {
        // NOP
    }

    @Override
    public void flush() {
        reset();
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        return null;
    }

    /** return the ChannelMap used with this output sink */
    public ChannelMap getChannelMap() {
        return channelMap;
    }

    @Override
    public long getCurrentPositionUs(boolean sourceEnded) {

        if (!hasCurrentPositionUs()) {
            // Until the first non-empty buffer sets the start time, Long.MIN_VALUE signals that
            // there is no position yet.
            return Long.MIN_VALUE;
        }

        // Offsets are sampled only while playing, so time spent paused never enters the average.
        if (spat.getPlayState() == PlayState.PLAYING) {
            maybeInterpolateClock();
        }
        long nowUs = System.nanoTime() / 1000L;

        long pos;
        if (playheadOffsetCount == 0) {
            pos = getSpatDequeuedInUs();
        } else {
            pos = nowUs + smoothedPlayheadOffsetUs;
        }

        if (!sourceEnded) {
            // Output latency is removed while media still flows; once the source has ended the
            // full position is reported.
            pos -= latencyUs;
        }

        // For example, start 2,000,000 plus pos 500,000 minus latency 40,000 gives 2,460,000 µs.
        return startMediaTimeUs + pos;
    }

    @Override
    public int getFormatSupport(Format format) {
        // Only the channel count and linear PCM are checked here, while configure additionally
        // demands 16-bit and 48 kHz.
        boolean supported = (format.channelCount <= MAX_CHANNELS
                && Util.isEncodingLinearPcm(format.pcmEncoding));
        // 2 = supported directly, 0 = unsupported
        return supported ? 2 : 0;
    }

    public int getNumDecoderChannels(){
        return numChannels;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return PlaybackParameters.DEFAULT;
    }

    @Override
    public boolean getSkipSilenceEnabled() {
        return false;
    }

    @Override
    public boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int encodedAccessUnitCount) throws InitializationException, WriteException {
        if (!buffer.hasRemaining()) {
            // An empty buffer counts as consumed without touching the sync state.
            return true;
        }

        if (syncState == START_NOT_SET) {
            // A negative first timestamp is clamped to 0.
            startMediaTimeUs = Math.max(0, presentationTimeUs);
            syncState = START_IN_SYNC;
        } else {
            long calculatedPresentationTime = startMediaTimeUs +
                    audioSamplesToUs(getSubmittedFrames());

            if (syncState == START_IN_SYNC
                    && Math.abs(calculatedPresentationTime - presentationTimeUs) > 200000) {
                Log.e(TAG, "Discontinuity detected [expected " + calculatedPresentationTime +
                        ", got " + presentationTimeUs + "]");
                syncState = START_NEED_SYNC;
            }
            if (syncState == START_NEED_SYNC) {
                // Shifts the start by the gap; expected 1,000,000 and got 1,500,000 moves the
                // start forward by 500,000 µs.
                startMediaTimeUs += presentationTimeUs - calculatedPresentationTime;
                syncState = START_IN_SYNC;
                if (listener != null) {
                    listener.onPositionDiscontinuity();
                }
            }
        }

        int bytesRemaining = buffer.remaining();
        // Counts samples over all channels (bytes / 2), not frames.
        int numSamples =  bytesRemaining / NUM_BYTES_PER_SAMPLE;

        // All or nothing. Returning false makes the caller resend the same buffer, and because the
        // rebase above already happened, the retry matches the expected time and stays in sync.
        if (spat.getFreeSpaceInQueue(channelMap) < numSamples) {
            return false;
        }

        // Counted only once the data is certain to be enqueued, so a rejected buffer does not
        // shift later expected timestamps.
        submittedPcmBytes += buffer.remaining();
        spat.enqueueDataInt16(buffer, numSamples, channelMap);

        return true;
    }


    @Override
    public void handleDiscontinuity() {
        // Only an anchored stream is flagged; in NOT_SET the next buffer sets the start anyway.
        if (syncState == START_IN_SYNC) {
            syncState = START_NEED_SYNC;
        }
    }

    @Override
    public boolean hasPendingData() {
        long dyn = spat.getFreeSpaceInQueue(channelMap);
        long fixed = spat.getQueueSize(channelMap);
        // Data is pending whenever the free space is less than the full queue size.
        return dyn != fixed;
    }

    @Override
    public boolean isEnded() {
        return spat.getEndOfStreamStatus() && !hasPendingData();
    }

    @Override
    public void pause() {
        spat.pause();
        // Offsets sampled before the pause would no longer match the stalled output position, so
        // they are discarded.
        resetClockParams();
    }

    @Override
    public void play() {
        spat.play();
    }

    @Override
    public void playToEndOfStream() throws WriteException {
        spat.setEndOfStream(true);
    }

    @Override
    public void reset() {
        spat.flushQueue();
        startMediaTimeUs = 0;
        syncState = START_NOT_SET;
        submittedPcmBytes = 0;
        resetClockParams();
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // NOP
    }

    @Override
    public void setAudioSessionId(int audioSessionId) {
        // NOP
    }

    @Override
    public void setAuxEffectInfo(AuxEffectInfo auxEffectInfo) {
        // NOP
    }

    /** set the ChannelMap used with this output sink */
    public void setChannelMap(ChannelMap channelMap) {
        // Takes effect for later queue checks and enqueues; numChannels changes only when
        // configure runs.
        this.channelMap = channelMap;
    }

    @Override
    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // NOP
    }

    @Override
    public void setSkipSilenceEnabled(boolean skipSilenceEnabled) {
        // NOP
    }

    @Override
    public void setVolume(float volume) {
        spat.setVolume(volume, 0.0f);
    }

    @Override
    public boolean supportsFormat(Format format) {
        return getFormatSupport(format) != 0;
    }
}
