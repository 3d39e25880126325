/*
 * Plays PCM audio through a streaming AudioTrack whose static fields are shared by every method
 * here. audioInit builds the track at the requested rate, channels and sample width, starts a
 * playback thread, and returns an empty array. The array's length is the track's frame count times
 * the channel count. The playback thread raises its priority, starts the track, then stays inside
 * native OgreActivityJNI.runAudioThread. The two write methods push one whole array into the
 * track. audioQuit waits for that thread to end, then stops and frees the track.
 */
package com.zenvibex.ogre.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.zenvibex.ogre.nativejni.OgreActivityJNI;

public class AudioHelper {
    private static AudioTrack mAudioTrack;
    private static Object mBuf;
    private static Thread mAudioThread;

    public static Object audioInit(int nSampleRate, boolean is16Bit, boolean stereo, int desiredFrames) {
        int channelConfig = stereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame: 4 for stereo 16-bit, 1 for mono 8-bit.
        int frameSize = (stereo ? 2 : 1) * (is16Bit ? 2 : 1);

        Log.v("SDL", "SDL audio: wanted " + (stereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (nSampleRate / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        // getMinBufferSize is in bytes, so it is rounded up to whole frames. For stereo 16-bit
        // with a 7001-byte minimum, (7001+3)/4 = 1751, which replaces a requested 1024.
        desiredFrames = Math.max(desiredFrames,
                (AudioTrack.getMinBufferSize(nSampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        // The buffer size argument is in bytes, hence frames times frameSize.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate, channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

        // The thread is started here, before mBuf below is created.
        audioStartThread();

        Log.v("SDL", "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + (mAudioTrack.getSampleRate() / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        // Length counts samples, not bytes: 1751 stereo frames give 3502 shorts.
        if (is16Bit) mBuf = new short[desiredFrames * (stereo ? 2 : 1)];
        else mBuf = new byte[desiredFrames * (stereo ? 2 : 1)];

        return mBuf;
    }

    public static void audioStartThread() {
        mAudioThread = new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

                // The track is started before the native loop runs.
                mAudioTrack.play();

                // Blocks for as long as the native code keeps it, and the thread ends when it
                // returns; audioQuit's join waits for that.
                OgreActivityJNI.runAudioThread();
            }
        });

        mAudioThread.start();
    }

    /**
     * write reports how many shorts it took, so partial writes advance i and the loop goes on. A
     * result of 0 sleeps 1 ms and retries, with interrupts ignored. A negative result logs and
     * returns, dropping the rest of the buffer.
     */
    public static void audioWriteShortBuffer(short[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            } else {
                Log.w("SDL", "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Same loop as audioWriteShortBuffer, counting bytes instead of shorts.
     */
    public static void audioWriteByteBuffer(byte[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            } else {
                Log.w("SDL", "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * join has no timeout, so this blocks until runAudioThread returns. The fields are then
     * nulled, so a repeated call skips both steps and a later audioInit starts afresh.
     */
    public static void audioQuit() {
        if (mAudioThread != null) {
            try {
                mAudioThread.join();
            } catch (Exception e) {
                Log.v("SDL", "Problem stopping audio thread: " + e);
            }
            mAudioThread = null;
        }

        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
