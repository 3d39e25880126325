/*
 * Tests AudioHelper playback and AudioRecordController recording against Robolectric's audio
 * shadows, checking what Engine receives. The shadow subclass turns 16-bit writes into
 * little-endian bytes, so Robolectric's audio data listener receives them as it receives byte
 * writes. Playback checks buffer sizes, one runAudioThread call per audioInit, and the exact bytes
 * played. Recording checks the order of the notifications: path first, then samples, then an empty
 * end.
 */
package com.zenvibex.ogre.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTest.ShadowShortAudioTrack.class)
public class AudioTest {

	/** The device's audio output takes 16-bit samples as it takes bytes, little-endian. */
	@Implements(AudioTrack.class)
	public static class ShadowShortAudioTrack extends ShadowAudioTrack {
		@Implementation
		protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts,
				int format, boolean isBlocking) {
			// Each short becomes two bytes, low byte first. For example, 0x0102 becomes 02 01.
			byte[] bytes = new byte[sizeInShorts * 2];
			for (int i = 0; i < sizeInShorts; i++) {
				bytes[2 * i] = (byte) audioData[offsetInShorts + i];
				bytes[2 * i + 1] = (byte) (audioData[offsetInShorts + i] >> 8);
			}
			// Halves the byte count so the caller gets a count of shorts written.
			return native_write_byte(bytes, 0, bytes.length, format, isBlocking) / 2;
		}
	}

	@Test
	public void playbackGivesTheEngineABufferAndPlaysWhatItWrites() throws Exception {
		Engine.reset();
		// A 4000-byte minimum makes small frame requests fall back to the device minimum.
		ShadowAudioTrack.setMinBufferSize(4000);
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));

		Object buffer = AudioHelper.audioInit(22050, true, true, 512);
		// 4000 bytes of 4-byte frames is 1000 frames, more than the 512 asked for
		assertEquals(2000, ((short[]) buffer).length);
		// With false, false the buffer comes back as bytes: 8000 frames, over the minimum, give
		// 8000 bytes.
		Object small = AudioHelper.audioInit(22050, false, false, 8000);
		assertEquals(8000, ((byte[]) small).length);
		AudioHelper.audioQuit();
		// Waits up to about one second for both audioInit calls to reach the engine.
		for (int i = 0; i < 100 && Engine.calls("runAudioThread").size() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, Engine.calls("runAudioThread").size());

		AudioHelper.audioInit(22050, true, false, 256);
		AudioHelper.audioWriteShortBuffer(new short[] {1, 2, 0x0102});
		AudioHelper.audioQuit();
		// 1 and 2 arrive as 01 00 and 02 00, and 0x0102 arrives as 02 01.
		assertArrayEquals(new byte[] {1, 0, 2, 0, 2, 1}, played.toByteArray());
	}

	@Test
	public void recordingSendsThePathThenSamplesThenTheEnd() throws Exception {
		Engine.reset();
		// Every read returns 100 samples of value 7.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < 100; i++) {
					audioData[offsetInShorts + i] = 7;
				}
				return 100;
			}
		});
		AudioRecordController recorder = new AudioRecordController(RuntimeEnvironment.getApplication());
		recorder.startRecord("/sdcard/voice.mp4");
		// Waits up to about three seconds for the path notification and at least two sample
		// notifications.
		for (int i = 0; i < 300 && Engine.calls("onAddRecordSourceNotify").size() < 3; i++) {
			Thread.sleep(10);
		}
		recorder.stopRecord();
		// Gives the recording thread time to send its final notification after stop.
		Thread.sleep(100);
		List<Engine.Call> calls = Engine.calls("onAddRecordSourceNotify");
		// The first notification carries only the path; sample notifications carry a null path,
		// the array and a count.
		assertArrayEquals(new Object[] {"/sdcard/voice.mp4", null, 0}, calls.get(0).args);
		assertNull(calls.get(1).args[0]);
		assertEquals(100, calls.get(1).args[2]);
		assertEquals(7, ((short[]) calls.get(1).args[1])[99]);
		assertArrayEquals(new Object[] {null, null, 0}, calls.get(calls.size() - 1).args);
		assertTrue(calls.size() >= 4);
	}
}
