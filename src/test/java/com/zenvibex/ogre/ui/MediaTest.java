/*
 * Tests the video player and the two GIF views. The video test builds its own activity controller,
 * after resetting the engine and HUIView state, so it can pause and resume the activity around a
 * seek. The GIF test swaps Movie for a shadow that decodes with BitmapFactory. It polls GifView's
 * private mMovie field, because decoding there completes after playGif returns.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.ui.view.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

	@Test
	public void videoShowsPlaysReportsItsEndAndKeepsItsPlaceAcrossPause() {
		Engine.reset();
		HUIView.resetState(false);
		// A controller, unlike EngineRun.start, gives access to pause and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Its target "video" comes back as the first argument of each notification the player
		// sends.
		HMediaPlayer player = HMediaPlayer.getInstance(main);
		player.setTarget("video");
		player.setContentURL("file:///sdcard/clip.mp4");
		player.setPosition(10, 20, true, true);
		player.setSize(160, 90, true, true);
		player.show();
		EngineRun.idle(400);
		assertEquals("video", Engine.calls("onShowNotify").get(0).args[0]);
		VideoView video = player.mVideoView;
		// Showing places the VideoView in a container that is fully opaque and 160 wide once the
		// show has run.
		assertEquals(1f, ((android.view.View) video.getParent()).getAlpha(), 0);
		assertEquals(160, ((android.view.View) video.getParent()).getWidth());
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("file:///sdcard/clip.mp4", shadow.getVideoURIString());

		player.play();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		player.pause();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		player.play();
		video.seekTo(4200);
		// Seeking to 0 while paused does not stick: resume restores the 4200 reached before the
		// pause.
		controller.pause();
		video.seekTo(0);
		controller.resume();
		assertEquals(4200, video.getCurrentPosition());

		// Completion reports 1 and an error reports -1, as the second argument of
		// onPlayFinishedNotify.
		shadow.getOnCompletionListener().onCompletion(null);
		shadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals(1, Engine.calls("onPlayFinishedNotify").get(0).args[1]);
		assertEquals(-1, Engine.calls("onPlayFinishedNotify").get(1).args[1]);
		player.stop();
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());

		player.hide();
		EngineRun.idle(400);
		assertEquals("video", Engine.calls("onHideNotify").get(0).args[0]);
		// Hiding detaches the video's container from its parent and clears the shown flag.
		assertNull(video.getParent().getParent());
		assertFalse(HMediaPlayer.s_hasShow);
	}

	/**
	 * Writes an 8×4 GIF into the cache directory, black except for its top-left pixel.
	 */
	private static File gif(MainActivity main, String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		File file = new File(main.getCacheDir(), name);
		ImageIO.write(image, "gif", file);
		return file;
	}

	/** The platform's GIF decoder behind Movie, which has no native library here. */
	@Implements(Movie.class)
	public static class ShadowGifMovie {
		/**
		 * The single frame this movie draws, set by decodeByteArray.
		 */
		private Bitmap frame;

		@Implementation
		protected static Movie decodeByteArray(byte[] data, int offset, int length) {
			// The whole GIF is decoded as one still frame. Data that BitmapFactory cannot read
			// gives null, so no Movie is made.
			Bitmap frame = BitmapFactory.decodeByteArray(data, offset, length);
			if (frame == null) {
				return null;
			}
			// A Movie is built through its long constructor, so its shadow can be given the frame.
			Movie movie = ReflectionHelpers.callConstructor(Movie.class,
					ReflectionHelpers.ClassParameter.from(long.class, 1L));
			((ShadowGifMovie) Shadow.extract(movie)).frame = frame;
			return movie;
		}

		@Implementation
		protected int width() {
			return frame.getWidth();
		}

		@Implementation
		protected int height() {
			return frame.getHeight();
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y) {
			canvas.drawBitmap(frame, x, y, null);
		}
	}

	/** Lets the decoding task run until the view's movie is no longer old. */
	private static Object decoded(GifView view, Field field, Object old) throws Exception {
		// Runs the main looper and sleeps in turn, for up to 100 rounds, so decoding off the main
		// thread can finish. The field may still hold the old value if it never does.
		for (int i = 0; i < 100 && field.get(view) == old; i++) {
			EngineRun.idle(20);
			Thread.sleep(10);
		}
		return field.get(view);
	}

	@Test
	@Config(shadows = ShadowGifMovie.class)
	public void gifViewsPlayAFileAndKeepItUntilEmptied() throws Exception {
		MainActivity main = EngineRun.start();
		String path = gif(main, "spin.gif", 0xFF0000).getPath();
		HUIGifView gifs = new HUIGifView(main);
		gifs.create("");
		// Playing the same path again keeps the same drawable. Only after playGif(null) empties
		// the view does the same path give a new one.
		gifs.playGif(path);
		Drawable first = ((ImageView) gifs.getView()).getDrawable();
		assertEquals(8, first.getIntrinsicWidth());
		gifs.playGif(path);
		assertSame(first, ((ImageView) gifs.getView()).getDrawable());
		gifs.playGif(null);
		gifs.playGif(path);
		assertNotSame(first, ((ImageView) gifs.getView()).getDrawable());

		GifView movie = new GifView(main);
		movie.playGif(path);
		Field field = GifView.class.getDeclaredField("mMovie");
		field.setAccessible(true);
		Object red = decoded(movie, field, null);
		// Width 8 shows the shadow decoded the file.
		assertEquals(8, ((Movie) red).width());
		movie.layout(0, 0, 16, 8);
		Bitmap shown = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		movie.draw(new Canvas(shown));
		// The 8×4 movie shown in a 16×8 view puts its red corner pixel at (1,1).
		assertEquals(Color.RED, shown.getPixel(1, 1));
		// switching back and forth between two files shows the last one asked for
		String green = gif(main, "green.gif", 0x00FF00).getPath();
		movie.playGif(green);
		Object greenMovie = decoded(movie, field, red);
		movie.playGif(path);
		movie.playGif(green);
		// After asking for red and then green again, the view still holds the same green movie
		// object.
		assertSame(greenMovie, field.get(movie));
		movie.playGif(null);
		assertNull(field.get(movie));
		movie.playGif(path);
		movie.playGif(null);
		// Asking for null right after a path leaves the field null, even after decoding has had
		// time to run.
		assertNull(decoded(movie, field, null));
	}
}
