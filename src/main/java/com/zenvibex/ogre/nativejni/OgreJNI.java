/*
 * Declares the native entry points that Java views call to report events to the engine or to ask
 * it for data, one nested class per kind of caller. Every method is static and native, so nothing
 * here holds state; most take a target object that the caller passes through unchanged, as
 * CameraInterface does with its picture target.
 */
package com.zenvibex.ogre.nativejni;

import android.graphics.Bitmap;

import com.zenvibex.ogre.ui.HUITableCellView;
import com.zenvibex.ogre.ui.HUIView;

/**
 * Calls from the Java views into the native engine (libOgreJNI), grouped by the view that makes
 * them. The engine implements each method.
 */
public class OgreJNI {

	public static class ViewJNI {
		public static native void onFinishNotify(Object target, String tag);
		public static native void onTapGesture(Object target);
		public static native void onPanGesture(Object target, int x, int y, float tx, float ty,
				float startX, float startY, int state);
		public static native void onRotateGesture(Object target, float rotation, int state);
		public static native void onPinchGesture(Object target, float scale, int state);
	}

	public static class ButtonJNI {
		public static native void onClickButton(Object target);
		public static native void onTouchDown(Object target, float x, float y);
		/**
		 * The drag notifications carry the touch point both before and after the move.
		 */
		public static native void onTouchDragOutsideNotify(Object target, float beforeX, float beforeY,
				float afterX, float afterY);
		public static native void onTouchDragInsideNotify(Object target, float beforeX, float beforeY,
				float afterX, float afterY);
		public static native void onTouchCancel(Object target);
		public static native void onTouchUp(Object target);
		public static native void onTouchUpOutsideNotify(Object target);
	}

	public static class ViewCommonJNI {
		/**
		 * These return strings instead of notifying: the view asks the engine to turn a file name
		 * into a path or URL, getImagePath with an int scale and getImageUrl with a float one.
		 */
		public static native String getImagePath(String fileName, int scale);
		public static native String getImageUrl(String fileName, float scale, boolean adaptiveScreenScale);
		public static native String getFullImagePath(String fileName);
	}

	public static class ImageViewJNI {
		public static native void onPostExecuteNotify(Object target, String url, int width, int height);
	}

	public static class TextViewNotifyJNI {
		public static native void firstResponderResultNotify(Object target, float height, float width);
		public static native void textViewDidChangeNotify(Object target);
		/**
		 * The one text call that returns a value: a boolean from the engine for a proposed change,
		 * given the text and two lengths.
		 */
		public static native boolean shouldChangeTextInRangeNotify(Object target, String text,
				int maxLength, int length);
		public static native void textViewKeyboardHideNotify(Object target);
	}

	public static class TableViewDataSourceJNI {
		/**
		 * Data-source calls return what the table shows: section and row counts, and cell, header
		 * and footer views handed back by the engine.
		 */
		public static native int numberOfSectionsInTableView(Object target);
		public static native int numberOfRowsInSection(int section, Object target);
		public static native HUITableCellView cellForRowAtIndexPath(int section, int row, Object target);
		public static native HUIView viewForHeaderInSection(int section, Object target);
		public static native HUIView viewForFooterInSection(int section, Object target);
	}

	public static class TableViewDelegateJNI {
		/**
		 * Heights come back as ints, while selection and scrolling only notify.
		 */
		public static native int heightForRowAtIndexPath(int section, int row, Object target);
		public static native int heightForHeaderInSection(int section, Object target);
		public static native int heightForFooterInSection(int section, Object target);
		public static native void didSelectRowAtIndexPath(int section, int row, Object target);
		public static native void tableViewDidScroll(Object target);
	}

	public static class SliderViewJNI {
		public static native void onStartTrackingTouch(Object target);
		public static native void onProgressChanged(Object target, float value, boolean fromUser);
		public static native void onStopTrackingTouch(Object target);
	}

	public static class AlertDialogNotifyJNI {
		public static native void clickedButtonNotify(Object target, int index);
	}

	public static class WebViewClientJNI {
		public static native void onPageFinished(Object target);
	}

	public static class MediaPlayerJNI {
		public static native void onShowNotify(Object target);
		public static native void onHideNotify(Object target);
		public static native void onPlayFinishedNotify(Object target, int result);
	}

	public static class CameraViewNotifyJNI {
		/**
		 * bitmap is null when the camera delivered no picture data, since CameraInterface decodes
		 * only non-null data.
		 */
		public static native void takePhotoResultNotify(Object target, Bitmap bitmap);
	}

	public static class HttpRequestUtilsJNI {
		/**
		 * Progress arrives as total and current longs, flagged by isUploading; onSuccess and
		 * onFailure each carry one string.
		 */
		public static native void onLoading(Object target, long total, long current, boolean isUploading);
		public static native void onSuccess(Object target, String result);
		public static native void onFailure(Object target, String message);
	}

	/**
	 * The three share groups follow one pattern: a success, a cancel and a fail notification, each
	 * taking only the target.
	 */
	public static class FacebookJNI {
		public static native void onFacebookShareSuccessNotify(Object target);
		public static native void onFacebookShareCancelNotify(Object target);
		public static native void onFacebookShareFailNotify(Object target);
	}

	public static class TwitterJNI {
		public static native void onTwitterShareSuccessNotify(Object target);
		public static native void onTwitterShareCancelNotify(Object target);
		public static native void onTwitterShareFailNotify(Object target);
	}

	public static class InstagramJNI {
		public static native void onInstagramShareSuccessNotify(Object target);
		public static native void onInstagramShareCancelNotify(Object target);
		public static native void onInstagramShareFailNotify(Object target);
	}

	public static class AudioRecordControllerJNI {
		/**
		 * Like ViewCommonJNI it takes no target; it passes a file path, a buffer of 16-bit samples
		 * and a length.
		 */
		public static native void onAddRecordSourceNotify(String filePath, short[] samples, int length);
	}
}
