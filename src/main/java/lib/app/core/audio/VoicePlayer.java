/*
 * Plays a take on a new thread for each play. setDataSource scans the file once to take the
 * duration from the end frame. play starts a worker that streams the PCM frames into an
 * AudioTrack, and pause clears the playing flag that the worker checks before each frame.
 * position, the time of the last frame played, is kept between runs, so a later play skips frames
 * up to it.
 */
package lib.app.core.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.serial.SerialRecord;

/**
 * Plays a take file written by VoiceRecorder. The listener hears the start (with the duration),
 * the progress (0..1 and the position in ms) and the end, on the playing thread; pause stops at
 * the current frame and play goes on from there (from the start once it had ended).
 */
public class VoicePlayer {

    public interface Listener {
        void onPlayStart(long duration);

        void onPlayProgress(float progress, long position);

        void onPlayComplete();
    }

    private Listener listener;
    private String path;
    private long duration;
    private volatile boolean playing;
    private long position;
    private Thread worker;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reads the take's duration from its last frame. */
    public void setDataSource(String path) throws IOException {
        if (!new File(path).exists()) {
            throw new IOException("no take at " + path);
        }
        this.path = path;
        this.position = 0;
        try (DataInputStream in = open()) {
            SerialRecord record = new SerialRecord();
            // Frames are read until one has no bytes; that end frame's time is the duration, for
            // example 3000 for a three second take.
            do {
                record.readFrom(in);
            } while (record.getLength() > 0);
            duration = record.getTime();
        }
    }

    private DataInputStream open() throws IOException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
    }

    public void play() {
        if (path == null || playing) {
            return;
        }
        // Waiting for the last worker means only one thread writes audio, and its final position
        // is visible here. The check skips the wait when play is called from the worker itself, as
        // from onPlayComplete; joining its own thread would block forever.
        Thread previous = worker;
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and no playback starts.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Once a take has ended, position equals duration, so play starts over from 0.
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        worker = new Thread(this::run, "voice-player");
        worker.start();
    }

    public void pause() {
        // The worker sees this before it reads the next frame. The frame being written finishes,
        // and position stays at that frame's time.
        playing = false;
    }

    private void run() {
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(VoiceRecorder.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, VoiceRecorder.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (listener != null) {
            listener.onPlayStart(duration);
        }
        try (DataInputStream in = open()) {
            track.play();
            SerialRecord record = new SerialRecord();
            while (playing) {
                record.readFrom(in);
                if (record.getLength() <= 0) {
                    // Setting position to duration makes the next play start over from the
                    // beginning.
                    position = duration;
                    break;
                }
                // Every run reads the file from its start and skips frames up to the saved
                // position. For example, after a pause at 1200 ms, the frames stamped 1200 and
                // earlier are not played again.
                if (record.getTime() <= position) {
                    continue;
                }
                track.write(record.getPayload(), 0, record.getLength());
                position = record.getTime();
                if (listener != null) {
                    // The check on duration avoids dividing by zero for a take with no audio.
                    listener.onPlayProgress(duration == 0 ? 0 : (float) position / duration, position);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on pause, at the end of the take and on a read error alike, so
            // onPlayComplete also comes after a pause.
            playing = false;
            track.stop();
            track.release();
            if (listener != null) {
                listener.onPlayComplete();
            }
        }
    }
}
