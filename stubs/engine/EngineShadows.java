/*
 * Stand-in for the native engine (libOgreJNI), which is not built here. Under Robolectric the
 * package com.zenvibex.ogre.nativejni is instrumented and each class below shadows one of its JNI
 * classes, so every native call is handed to Engine, which records it and answers queries with
 * what the run registered.
 */
package engine;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.Surface;

import com.zenvibex.ogre.ui.HUITableCellView;
import com.zenvibex.ogre.ui.HUIView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadows for the JNI classes of the native engine: each native method is replaced by
 * a static method that hands its name and arguments to Engine.call, so the call is recorded in
 * order and printed instead of reaching native code. Void methods do nothing more, while query
 * methods return the answer the run registered with Engine.answer, cast to the declared type. When
 * no answer is registered they return 0, false or null, where the native library would compute a
 * value.
 */
public class EngineShadows {
	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$ViewJNI", isInAndroidSdk = false)
	public static class ShadowViewJNI {
		@Implementation
		protected static void onFinishNotify(Object target, String tag) {
			Engine.call("onFinishNotify", target, tag);
		}
		@Implementation
		protected static void onTapGesture(Object target) {
			Engine.call("onTapGesture", target);
		}
		@Implementation
		protected static void onPanGesture(Object target, int x, int y, float tx, float ty, float startX, float startY, int state) {
			Engine.call("onPanGesture", target, x, y, tx, ty, startX, startY, state);
		}
		@Implementation
		protected static void onRotateGesture(Object target, float rotation, int state) {
			Engine.call("onRotateGesture", target, rotation, state);
		}
		@Implementation
		protected static void onPinchGesture(Object target, float scale, int state) {
			Engine.call("onPinchGesture", target, scale, state);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$ButtonJNI", isInAndroidSdk = false)
	public static class ShadowButtonJNI {
		@Implementation
		protected static void onClickButton(Object target) {
			Engine.call("onClickButton", target);
		}
		@Implementation
		protected static void onTouchDown(Object target, float x, float y) {
			Engine.call("onTouchDown", target, x, y);
		}
		@Implementation
		protected static void onTouchDragOutsideNotify(Object target, float beforeX, float beforeY, float afterX, float afterY) {
			Engine.call("onTouchDragOutsideNotify", target, beforeX, beforeY, afterX, afterY);
		}
		@Implementation
		protected static void onTouchDragInsideNotify(Object target, float beforeX, float beforeY, float afterX, float afterY) {
			Engine.call("onTouchDragInsideNotify", target, beforeX, beforeY, afterX, afterY);
		}
		@Implementation
		protected static void onTouchCancel(Object target) {
			Engine.call("onTouchCancel", target);
		}
		@Implementation
		protected static void onTouchUp(Object target) {
			Engine.call("onTouchUp", target);
		}
		@Implementation
		protected static void onTouchUpOutsideNotify(Object target) {
			Engine.call("onTouchUpOutsideNotify", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$ViewCommonJNI", isInAndroidSdk = false)
	public static class ShadowViewCommonJNI {
		/**
		 * No path is resolved: the result is the registered answer for getImagePath, else null.
		 */
		@Implementation
		protected static String getImagePath(String fileName, int scale) {
			return (String) Engine.call("getImagePath", fileName, scale);
		}
		@Implementation
		protected static String getImageUrl(String fileName, float scale, boolean adaptiveScreenScale) {
			return (String) Engine.call("getImageUrl", fileName, scale, adaptiveScreenScale);
		}
		@Implementation
		protected static String getFullImagePath(String fileName) {
			return (String) Engine.call("getFullImagePath", fileName);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$ImageViewJNI", isInAndroidSdk = false)
	public static class ShadowImageViewJNI {
		@Implementation
		protected static void onPostExecuteNotify(Object target, String url, int width, int height) {
			Engine.call("onPostExecuteNotify", target, url, width, height);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$TextViewNotifyJNI", isInAndroidSdk = false)
	public static class ShadowTextViewNotifyJNI {
		@Implementation
		protected static void firstResponderResultNotify(Object target, float height, float width) {
			Engine.call("firstResponderResultNotify", target, height, width);
		}
		@Implementation
		protected static void textViewDidChangeNotify(Object target) {
			Engine.call("textViewDidChangeNotify", target);
		}
		/**
		 * The engine does not judge the text here; the result is false unless the run registered
		 * an answer.
		 */
		@Implementation
		protected static boolean shouldChangeTextInRangeNotify(Object target, String text, int maxLength, int length) {
			return Engine.answerBoolean(Engine.call("shouldChangeTextInRangeNotify", target, text, maxLength, length));
		}
		@Implementation
		protected static void textViewKeyboardHideNotify(Object target) {
			Engine.call("textViewKeyboardHideNotify", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$TableViewDataSourceJNI", isInAndroidSdk = false)
	public static class ShadowTableViewDataSourceJNI {
		/**
		 * Section and row counts are not computed by the engine; each is 0 unless an answer is
		 * registered, so a table sees no rows by default.
		 */
		@Implementation
		protected static int numberOfSectionsInTableView(Object target) {
			return Engine.answerInt(Engine.call("numberOfSectionsInTableView", target));
		}
		@Implementation
		protected static int numberOfRowsInSection(int section, Object target) {
			return Engine.answerInt(Engine.call("numberOfRowsInSection", section, target));
		}
		/**
		 * No cell is built: the view is the registered answer, else null.
		 */
		@Implementation
		protected static HUITableCellView cellForRowAtIndexPath(int section, int row, Object target) {
			return (HUITableCellView) Engine.call("cellForRowAtIndexPath", section, row, target);
		}
		@Implementation
		protected static HUIView viewForHeaderInSection(int section, Object target) {
			return (HUIView) Engine.call("viewForHeaderInSection", section, target);
		}
		@Implementation
		protected static HUIView viewForFooterInSection(int section, Object target) {
			return (HUIView) Engine.call("viewForFooterInSection", section, target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$TableViewDelegateJNI", isInAndroidSdk = false)
	public static class ShadowTableViewDelegateJNI {
		/**
		 * Heights come only from registered answers, else 0.
		 */
		@Implementation
		protected static int heightForRowAtIndexPath(int section, int row, Object target) {
			return Engine.answerInt(Engine.call("heightForRowAtIndexPath", section, row, target));
		}
		@Implementation
		protected static int heightForHeaderInSection(int section, Object target) {
			return Engine.answerInt(Engine.call("heightForHeaderInSection", section, target));
		}
		@Implementation
		protected static int heightForFooterInSection(int section, Object target) {
			return Engine.answerInt(Engine.call("heightForFooterInSection", section, target));
		}
		@Implementation
		protected static void didSelectRowAtIndexPath(int section, int row, Object target) {
			Engine.call("didSelectRowAtIndexPath", section, row, target);
		}
		@Implementation
		protected static void tableViewDidScroll(Object target) {
			Engine.call("tableViewDidScroll", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$SliderViewJNI", isInAndroidSdk = false)
	public static class ShadowSliderViewJNI {
		@Implementation
		protected static void onStartTrackingTouch(Object target) {
			Engine.call("onStartTrackingTouch", target);
		}
		@Implementation
		protected static void onProgressChanged(Object target, float value, boolean fromUser) {
			Engine.call("onProgressChanged", target, value, fromUser);
		}
		@Implementation
		protected static void onStopTrackingTouch(Object target) {
			Engine.call("onStopTrackingTouch", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$AlertDialogNotifyJNI", isInAndroidSdk = false)
	public static class ShadowAlertDialogNotifyJNI {
		@Implementation
		protected static void clickedButtonNotify(Object target, int index) {
			Engine.call("clickedButtonNotify", target, index);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$WebViewClientJNI", isInAndroidSdk = false)
	public static class ShadowWebViewClientJNI {
		@Implementation
		protected static void onPageFinished(Object target) {
			Engine.call("onPageFinished", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$MediaPlayerJNI", isInAndroidSdk = false)
	public static class ShadowMediaPlayerJNI {
		@Implementation
		protected static void onShowNotify(Object target) {
			Engine.call("onShowNotify", target);
		}
		@Implementation
		protected static void onHideNotify(Object target) {
			Engine.call("onHideNotify", target);
		}
		@Implementation
		protected static void onPlayFinishedNotify(Object target, int result) {
			Engine.call("onPlayFinishedNotify", target, result);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$CameraViewNotifyJNI", isInAndroidSdk = false)
	public static class ShadowCameraViewNotifyJNI {
		@Implementation
		protected static void takePhotoResultNotify(Object target, Bitmap bitmap) {
			Engine.call("takePhotoResultNotify", target, bitmap);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$HttpRequestUtilsJNI", isInAndroidSdk = false)
	public static class ShadowHttpRequestUtilsJNI {
		@Implementation
		protected static void onLoading(Object target, long total, long current, boolean isUploading) {
			Engine.call("onLoading", target, total, current, isUploading);
		}
		@Implementation
		protected static void onSuccess(Object target, String result) {
			Engine.call("onSuccess", target, result);
		}
		@Implementation
		protected static void onFailure(Object target, String message) {
			Engine.call("onFailure", target, message);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$FacebookJNI", isInAndroidSdk = false)
	public static class ShadowFacebookJNI {
		@Implementation
		protected static void onFacebookShareSuccessNotify(Object target) {
			Engine.call("onFacebookShareSuccessNotify", target);
		}
		@Implementation
		protected static void onFacebookShareCancelNotify(Object target) {
			Engine.call("onFacebookShareCancelNotify", target);
		}
		@Implementation
		protected static void onFacebookShareFailNotify(Object target) {
			Engine.call("onFacebookShareFailNotify", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$TwitterJNI", isInAndroidSdk = false)
	public static class ShadowTwitterJNI {
		@Implementation
		protected static void onTwitterShareSuccessNotify(Object target) {
			Engine.call("onTwitterShareSuccessNotify", target);
		}
		@Implementation
		protected static void onTwitterShareCancelNotify(Object target) {
			Engine.call("onTwitterShareCancelNotify", target);
		}
		@Implementation
		protected static void onTwitterShareFailNotify(Object target) {
			Engine.call("onTwitterShareFailNotify", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$InstagramJNI", isInAndroidSdk = false)
	public static class ShadowInstagramJNI {
		@Implementation
		protected static void onInstagramShareSuccessNotify(Object target) {
			Engine.call("onInstagramShareSuccessNotify", target);
		}
		@Implementation
		protected static void onInstagramShareCancelNotify(Object target) {
			Engine.call("onInstagramShareCancelNotify", target);
		}
		@Implementation
		protected static void onInstagramShareFailNotify(Object target) {
			Engine.call("onInstagramShareFailNotify", target);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreJNI$AudioRecordControllerJNI", isInAndroidSdk = false)
	public static class ShadowAudioRecordControllerJNI {
		@Implementation
		protected static void onAddRecordSourceNotify(String filePath, short[] samples, int length) {
			Engine.call("onAddRecordSourceNotify", filePath, samples, length);
		}
	}

	@Implements(className = "com.zenvibex.ogre.nativejni.OgreActivityJNI", isInAndroidSdk = false)
	public static class ShadowOgreActivityJNI {
		@Implementation
		protected static void setContext(Activity activity) {
			Engine.call("setContext", activity);
		}
		@Implementation
		protected static void setResourcePath(String path) {
			Engine.call("setResourcePath", path);
		}
		@Implementation
		protected static void setDocumentPath(String path) {
			Engine.call("setDocumentPath", path);
		}
		/**
		 * No engine or render window is created; the asset manager and surface are only recorded.
		 */
		@Implementation
		protected static void createOgre(AssetManager assetManager, Surface surface) {
			Engine.call("createOgre", assetManager, surface);
		}
		@Implementation
		protected static void createInternalResources(Surface surface) {
			Engine.call("createInternalResources", surface);
		}
		/**
		 * Nothing is drawn; each frame is only recorded as a call.
		 */
		@Implementation
		protected static void renderOneFrame() {
			Engine.call("renderOneFrame");
		}
		@Implementation
		protected static void termWindow() {
			Engine.call("termWindow");
		}
		@Implementation
		protected static void destroy() {
			Engine.call("destroy");
		}
		@Implementation
		protected static void onEnterBackground() {
			Engine.call("onEnterBackground");
		}
		@Implementation
		protected static void onBringtoFront() {
			Engine.call("onBringtoFront");
		}
		@Implementation
		protected static void onScroll(float distanceX, float distanceY) {
			Engine.call("onScroll", distanceX, distanceY);
		}
		@Implementation
		protected static void onScale(float scaleFactor, int phase) {
			Engine.call("onScale", scaleFactor, phase);
		}
		@Implementation
		protected static void runAudioThread() {
			Engine.call("runAudioThread");
		}
	}
}
