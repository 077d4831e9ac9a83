/*
 * Captures microphone PCM on a background thread and writes it as SerialRecord frames. start opens
 * the recorder and the file, and record then reads buffers until close clears the flag. Afterwards
 * record writes the end frame and releases everything. Each frame's time is worked out from the
 * bytes read so far, and VoicePlayer finds the duration in the end frame, which has no bytes.
 * onStart is called on the thread that calls start, while onProgress and onStop come from the
 * recording thread.
 */
package lib.app.core.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.serial.SerialRecord;

/**
 * Records the microphone (44.1 kHz, stereo, 16-bit PCM) into a take file of SerialRecord
 * frames: each frame holds the time since the start (ms), its loudness (0..1) and its PCM bytes;
 * a last frame without bytes holds the total duration. The callback hears start, progress and
 * stop on the recording thread.
 */
public class VoiceRecorder {
    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 2;

    public interface Callback {
        void onStart();

        void onStop();

        void onProgress(long duration, float flatten);
    }

    private String output;
    private Callback callback;
    private volatile boolean recording;

    public void setOutput(String output) {
        this.output = output;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    @SuppressLint("MissingPermission")
    public void start() throws IOException {
        // The minimum is at least 4096 bytes; the next line rounds it up to a multiple of 4, so
        // 7102 becomes (7102 + 3) / 4 * 4 = 7104.
        int minSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        // AudioRecord takes whole frames only (4 bytes for 16-bit stereo).
        int bufferSize = (minSize + CHANNELS * 2 - 1) / (CHANNELS * 2) * (CHANNELS * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that failed to initialise is released before the error is thrown, so the
        // microphone is not held.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("microphone unavailable");
        }
        DataOutputStream out;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
        } catch (IOException e) {
            // The recorder is released when the output file can't be opened.
            audioRecord.release();
            throw e;
        }
        // The flag is set before the thread starts, so its loop runs at once.
        recording = true;
        audioRecord.startRecording();
        if (callback != null) {
            callback.onStart();
        }
        new Thread(() -> record(audioRecord, out, bufferSize), "voice-recorder").start();
    }

    private void record(AudioRecord audioRecord, DataOutputStream out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long bytes = 0;
        try {
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A zero or negative read, which is an error code, is not written; the loop waits
                // 10 ms and tries again.
                if (read <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                bytes += read;
                // This is the end time of the buffer in ms. 44100 samples times 2 channels times 2
                // bytes is 176400 bytes a second, so 4096 bytes after the start gives 4096000 /
                // 176400 = 23 ms. bytes is a long, so multiplying by 1000 does not overflow.
                long time = bytes * 1000 / (SAMPLE_RATE * CHANNELS * 2);
                float level = level(buffer, read);
                new SerialRecord(time, level, read, buffer).writeTo(out);
                if (callback != null) {
                    callback.onProgress(time, level);
                }
            }
            // The end frame carries the total time and no bytes; VoicePlayer stops at it and reads
            // the duration from it.
            new SerialRecord(bytes * 1000 / (SAMPLE_RATE * CHANNELS * 2), 0, 0, null).writeTo(out);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Resources are freed and onStop is called whether the loop ended normally or failed.
            audioRecord.stop();
            audioRecord.release();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /** The loudest sample of the buffer, from 0 to 1. */
    private static float level(byte[] buffer, int length) {
        // Samples are little-endian 16-bit: the low byte is masked and the high byte keeps its
        // sign. For example, bytes 0x00 0x80 give -32768, which is level 1.0. An odd last byte is
        // ignored.
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            max = Math.max(max, sample);
        }
        return max / 32768f;
    }

    /** Ends the take; the file is complete when onStop comes. */
    public void close() {
        // The thread notices the cleared flag after its current read.
        recording = false;
    }
}
