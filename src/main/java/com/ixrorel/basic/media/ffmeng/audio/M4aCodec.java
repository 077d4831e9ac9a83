/*
 * Feeds PCM into an AAC-LC MediaCodec encoder and writes its output through a MediaMuxer into an
 * MPEG-4 file. Calls go setOutput, start, any number of offer calls, then close; these share the
 * codec, the muxer, the track and the running timestamp. Each offer alternates queuing input with
 * draining output, and the muxer starts only once the encoder reports its format.
 */
package com.ixrorel.basic.media.ffmeng.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit PCM into an AAC .m4a file: start, offer the PCM frames in order, close.
 */
public class M4aCodec {
    private final int sampleRate;
    private final int channels;
    private final int bitRate;
    private String output;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its format; until then the muxer is not started and no
     * sample is written.
     */
    private int track = -1;
    private long presentationUs;

    public M4aCodec(int sampleRate, int channels, int bitRate) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitRate = bitRate;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void start() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        try {
            // If the muxer cannot be created, the encoder that is already running is released
            // before the exception is rethrown, so a failed start leaves nothing open.
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            codec.stop();
            codec.release();
            codec = null;
            throw e;
        }
    }

    /** Encodes length bytes of pcm; gain and flags are kept for the frame format. */
    public void offer(byte[] pcm, int length, float gain, int flags) {
        int offset = 0;
        while (offset < length) {
            // Waits up to 10 ms for an input buffer; when none is free, the loop drains output and
            // tries again.
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                int size = Math.min(buffer.remaining(), length - offset);
                buffer.put(pcm, offset, size);
                codec.queueInputBuffer(index, 0, size, presentationUs, 0);
                // A second of audio is sampleRate × channels × 2 bytes; e.g. 4096 bytes at 44100
                // Hz stereo add 4096000000 / 176400 = 23219 µs.
                presentationUs += size * 1_000_000L / (sampleRate * channels * 2);
                offset += size;
            }
            drain(false);
        }
    }

    public void close() {
        int index = codec.dequeueInputBuffer(10_000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(true);
        codec.stop();
        codec.release();
        // Stopping a muxer that never started would throw, so it is stopped only after a track was
        // added.
        if (track >= 0) {
            muxer.stop();
        }
        muxer.release();
    }

    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, end ? 10_000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are skipped because the format given to addTrack already
                // carries that data.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!end || index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
        }
    }
}
