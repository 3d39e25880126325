/*
 * Stand-in for android-gif-drawable's GifImageView, whose native decoder cannot load here: a
 * plain ImageView that shows the GifDrawable it is given.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context) {
		super(context);
	}
}
