package com.zenvibex.ogre.app;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds the fields annotated with {@link BindView} to the activity's views.
 */
public class AnnotateUtils {

	/**
	 * Assigns each @BindView field the view with its id, and makes the activity the view's click
	 * listener where click is true.
	 */
	public static void initBindView(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			View view = activity.findViewById(bind.id());
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (bind.click() && view != null) {
				view.setOnClickListener((View.OnClickListener) activity);
			}
		}
	}
}
