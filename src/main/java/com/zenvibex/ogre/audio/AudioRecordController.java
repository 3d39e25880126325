/*
 * Records 44.1 kHz stereo 16-bit microphone audio on a background thread and passes it to native
 * code through onAddRecordSourceNotify. That call carries one of three things: first the file path
 * with no samples, then each chunk of samples, and last a call with nulls and a zero count.
 * startRecord clears the exit flag and starts the thread. stopRecord sets the flag and stops the
 * recorder. One AudioRecord, made in the constructor, serves every recording.
 */
package com.zenvibex.ogre.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zenvibex.ogre.nativejni.OgreJNI;

import java.util.Arrays;

public class AudioRecordController {

    private static final int SAMPLE_RATE = 44100;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private RecordThread mRecordThread;
    private Context mContext;
    /**
     * volatile because the caller's thread and the record thread both touch these.
     */
    private volatile AudioRecord mRecord;
    private String mFilePath;
    private volatile boolean mExit = false;
    private int mBufferSize = 2048;
    /**
     * One read fills at most these 2048 shorts.
     */
    private short[] mInBuffer = new short[mBufferSize];

    public boolean isRecording() {
        return false;
    }


    public AudioRecordController(Context context) {
        mContext = context;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT);


        // The buffer size argument is in bytes: ten times the platform minimum.
        mRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT, bufferSize * 10);
    }


    public void startRecord(String mp4File) {
        mFilePath = mp4File;
        mExit = false;
        mRecordThread = new RecordThread();
        mRecordThread.start();
    }

    private class RecordThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

            try {
                // Capture starts half a second after startRecord.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                mRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This first call gives native code the file path before any samples.
            OgreJNI.AudioRecordControllerJNI.onAddRecordSourceNotify(mFilePath, null, 0);
            
            while (!mExit) {
                int read = mRecord.read(mInBuffer, 0, mBufferSize);
                // A failed read ends the recording.
                if (read < 0) {
                    break;
                }
                // Each pass sends a copy of the samples read (at most 2048 shorts, 1024 stereo
                // frames), so the next read cannot overwrite data already handed on.
                short[] samples = Arrays.copyOf(mInBuffer, read);
                OgreJNI.AudioRecordControllerJNI.onAddRecordSourceNotify(null, samples, samples.length);
            }
            // A stop that came before startRecording above would leave the microphone running.
            try {
                // Both stopRecord and this exit path call stop; each catches its own exception.
                mRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Nulls and a zero count tell native code the stream has ended.
            OgreJNI.AudioRecordControllerJNI.onAddRecordSourceNotify(null,null,0);
        }
    }

    public void stopRecord(){
        // The record thread sees this only after its current read returns.
        mExit = true;
        // The thread is not joined; it keeps running until it sees mExit.
        mRecordThread = null;
        try
        {
            mRecord.stop();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
