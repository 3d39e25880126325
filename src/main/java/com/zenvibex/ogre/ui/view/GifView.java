/*
 * Plays an animated GIF file, stretched to fill the view. playGif either takes an already decoded
 * Movie from an LRU cache keyed by file name or starts a background decode. The decoded result is
 * cached, and it is shown only if its name is still the current file. onDraw picks the frame from
 * elapsed time and calls invalidate, so drawing repeats for as long as a movie is set.
 */
package com.zenvibex.ogre.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import com.zenvibex.ogre.utils.PrintLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifView extends View {
	
	private static final String TAG = GifView.class.getSimpleName();
	
    // 使用軟件繪製動畫
    public GifView(Context context) {
    	super(context);
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null); //强制使用软件绘制动画
    	
    }
    public GifView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    public GifView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
	
    private Movie mMovie;
    private long mMovieStart;
    private String mFileName; // 當前生效圖片
    
    /**
     * maxMemory is in KB, so a 256 MB heap gives 262144 and cacheSize 32768. Each movie counts
     * as one ARGB frame, in KB.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);   
    final int cacheSize = maxMemory / 8;  //取運行內存1/8空間 
    private LruCache<String, Movie> gifCache = new LruCache<String, Movie>(cacheSize) {
        @Override
        protected int sizeOf(String key, Movie value) {
            // Example: a 100 by 50 GIF counts 100*50*4/1024 = 19, plus 1, so 20 KB; the plus 1
            // keeps even tiny movies from counting as zero.
            return value.width() * value.height() * 4 / 1024 + 1;
        }
    };
	
    public void setMovie(Movie movie) {
        mMovie = movie;
    }
    
    // 附加到窗口時，重新開始繪製動畫
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	this.invalidate();  // 從新繪制調用onDraw方法
    }
	
	public void playGif(String fileName) {
		// Null stops playback and empties the whole cache, not just one entry.
		if (fileName == null) {
			this.mMovie = null;
			this.mFileName = null;
			gifCache.evictAll();
			invalidate();
		} else if (!fileName.equals(mFileName)) {
			Movie cacheMovie = gifCache.get(fileName);  
			if (cacheMovie != null) {   
				PrintLog.d(TAG, " Gif from gifCache--------->");
	            //從cache中取出gif
		    	setMovie(cacheMovie);
		    	this.mFileName = fileName;
		    	invalidate();
		    	return;
	        }
			// This is set before decoding starts. onPostExecute shows the movie only while it still
			// names the decoded file.
			this.mFileName = fileName;
			new GifDecodeAsyncTask(this).execute(mFileName);
		}
	}
    
    @Override 
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The start time is taken once, at the first draw, and never reset, so the position of
        // every movie counts from that draw.
        if (0 == mMovieStart) { // 第一次
            mMovieStart = now;
        }
        if (mMovie != null) {
            int duration = mMovie.duration();
            if (duration == 0) {
                duration = 1000; //表示1秒顯示一張
            }
            // Example: a duration of 800 ms with 2000 ms elapsed gives frame time 400. A zero
            // duration was already turned into 1000, so the modulo never divides by zero.
            int realTime = (int) ((now - mMovieStart) % duration);
            mMovie.setTime(realTime);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // X and Y scale separately, so the drawn aspect ratio follows the canvas, not the GIF.
            float scaleX = width/(float)mMovie.width();
            float scaleY = height/(float)mMovie.height();
            canvas.scale(scaleX, scaleY);
            mMovie.draw(canvas, 0, 0);
			this.invalidate();
        }
    }
    
    private static final int BUFFERED_SIZE = 1024; 
    
    /**
     * An inner class, so onPostExecute reads the enclosing view's gifCache and mFileName directly.
     */
    @SuppressLint("NewApi")
	private class GifDecodeAsyncTask extends AsyncTask<String, Void, Movie> {
    	
    	private final WeakReference<GifView> mWeakReference;
    	private String mDecodedName;
    	
    	public GifDecodeAsyncTask(GifView view) {
    		mWeakReference = new WeakReference<GifView>(view);
    	}
    	
    	@Override
    	protected Movie doInBackground(String... params) {
    		// Kept for onPostExecute, which compares it with the view's current file.
    		mDecodedName = params[0];
    		File gifFile = new File(params[0]);
			Movie movie = null;
        	InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(gifFile));
	        	byte[] gifBytes = streamToBytes(is);
	        	movie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    		return movie;
    	}
        
        private byte[] streamToBytes(InputStream is) {
            ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFERED_SIZE);
            int len;
            byte[] buffer = new byte[BUFFERED_SIZE];
            try {
                // read returns -1 at end of stream; an IOException keeps the bytes read so far,
                // and those are still handed to the decoder.
                while((len = is.read(buffer)) >= 0) {
                    os.write(buffer, 0, len);  
                }
            } catch (IOException e) {
            	e.printStackTrace();
            }
            return os.toByteArray();
        } 
    	
    	@Override
        protected void onPostExecute(Movie movie) { 
            GifView gifView = mWeakReference.get();   
            if (movie != null &&  mDecodedName != null)
            {
            	 // Cached even when a newer file has taken over, so a later playGif of this name
            	 // needs no decode.
            	 gifCache.put(mDecodedName, movie);  
            }
            // A later playGif has taken over: its file is shown, not this one.
            if (!mDecodedName.equals(mFileName)) {
                return;
            }
            // A null movie here clears the picture, and onDraw then stops re-invalidating.
            gifView.setMovie(movie);
            gifView.postInvalidate(); //若是onPostExecute是非主線程調用，須要調用此方法
        }
    }
}
