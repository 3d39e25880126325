/*
 * Tests the share helpers over a bare activity, with ShareSDK's outcome set before each call to
 * complete, cancel or error. The Facebook, Twitter and Instagram helpers must report each result
 * to the engine under their target. Messenger, WeChat and QQ shares are judged by what reaches the
 * chosen platform's listener. Whether an app is installed comes from packages added to
 * Robolectric's package manager.
 */
package com.zenvibex.ogre.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenvibex.ogre.camera3d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private Activity activity;
	private final List<String> shared = new ArrayList<String>();

	@Before
	public void start() {
		Engine.reset();
		ShareSDK.setOutcome("complete");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package by name so the helpers' install checks find it.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Hears what a platform is asked to share, as the platform's own listener. */
	private void listen(String platform) {
		ShareSDK.getPlatform(platform).setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> result) {
				// Copying into a TreeMap fixes the key order, so the recorded text can be compared
				// as a string.
				shared.add(p.getName() + " " + new java.util.TreeMap<String, Object>(result));
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
	}

	private List<String> notices() {
		// Idles the main looper so posted notices arrive, checks that each engine call went to the
		// "cpp" target, and returns the call names in order.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (Engine.Call call : Engine.calls()) {
			assertEquals("cpp", call.args[0]);
			names.add(call.name);
		}
		return names;
	}

	@Test
	public void facebookTwitterAndInstagramReportEachResultToTheEngine() {
		HFacebook facebook = HFacebook.getInstance(activity);
		facebook.setTarget("cpp");
		facebook.sendImage("Look", "my idol", "/sdcard/a.png");
		ShareSDK.setOutcome("cancel");
		facebook.sendText("Look", null);
		ShareSDK.setOutcome("error");
		// Each outcome gives exactly one notice: complete gives Success, cancel gives Cancel and
		// error gives Fail.
		facebook.sendLink("Look", "see ", "/sdcard/a.png", "http://x.test/v");
		assertEquals("[onFacebookShareSuccessNotify, onFacebookShareCancelNotify, onFacebookShareFailNotify]",
				notices().toString());

		Engine.reset();
		ShareSDK.setOutcome("complete");
		HTwitter twitter = HTwitter.getInstance(activity);
		twitter.setTarget("cpp");
		// A null title and text still share and report success.
		twitter.sendImage(null, null, "/sdcard/b.png");
		twitter.sendLink("T", "read ", "/sdcard/b.png", "http://x.test/t");
		ShareSDK.setOutcome("error");
		twitter.sendText("T", "words");
		assertEquals("[onTwitterShareSuccessNotify, onTwitterShareSuccessNotify, onTwitterShareFailNotify]",
				notices().toString());

		Engine.reset();
		ShareSDK.setOutcome("complete");
		HInstagram instagram = HInstagram.getInstance(activity);
		instagram.setTarget("cpp");
		instagram.sendImage("I", "pic", "/sdcard/c.png");
		// Without the Instagram package the helper only shows a toast and sends no notice; once
		// the package is installed, the same call succeeds.
		assertEquals(activity.getString(R.string.not_install_instagram), ShadowToast.getTextOfLatestToast());
		assertTrue(notices().isEmpty());
		install("com.instagram.android");
		instagram.sendImage("I", "pic", "/sdcard/c.png");
		ShareSDK.setOutcome("cancel");
		instagram.sendLink("I", "pic", "/sdcard/c.png", "http://x.test/i");
		assertEquals("[onInstagramShareSuccessNotify, onInstagramShareCancelNotify]", notices().toString());
	}

	@Test
	public void messengerWechatAndQqShareToTheChosenPlatform() {
		HFacebookMessager messenger = HFacebookMessager.getInstance(activity);
		// The Messenger app is reported as not installed, yet the gif still reaches the
		// FacebookMessenger platform, with its path under address.
		assertFalse(messenger.isAppInstalled());
		listen("FacebookMessenger");
		messenger.sendGif("/sdcard/d.gif");
		assertEquals("FacebookMessenger {address=/sdcard/d.gif}", shared.get(0));

		HWechat wechat = HWechat.getInstance(activity);
		wechat.setPlatform("Friends");
		listen("Wechat");
		wechat.sendImage("/sdcard/t.png", "/sdcard/o.png");
		// Without the WeChat package nothing is shared, so shared stays at one entry, and a toast
		// is shown instead.
		assertEquals(activity.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shared.size());
		install("com.tencent.mm");
		// Moments sends to the WechatMoments platform; a link goes out with shareType 4, and a gif
		// with shareType 9 and the gif path as imagePath.
		wechat.setPlatform("Moments");
		listen("WechatMoments");
		wechat.sendLink("W", "watch", "/sdcard/t.png", "http://x.test/w");
		wechat.sendGif("/sdcard/t.png", "/sdcard/o.gif");
		assertEquals("WechatMoments {imagePath=/sdcard/t.png, shareType=4, text=watch, title=W, url=http://x.test/w}",
				shared.get(1));
		assertEquals("WechatMoments {imagePath=/sdcard/o.gif, shareType=9}", shared.get(2));
		try {
			// A platform name outside the accepted ones throws IllegalArgumentException.
			wechat.setPlatform("Timeline");
			fail();
		} catch (IllegalArgumentException refused) {
			// an unknown platform is refused
		}

		TencentQQ qq = TencentQQ.getInstance(activity);
		assertFalse(qq.isAppInstalled());
		// QZone receives the share even though isAppInstalled is false, and the link goes out as
		// titleUrl.
		qq.setPlatform("QZone");
		listen("QZone");
		qq.sendLink("Q", "read", "/sdcard/q.png", "http://x.test/q");
		assertEquals("QZone {imagePath=/sdcard/q.png, text=read, title=Q, titleUrl=http://x.test/q}", shared.get(3));
		ShareSDK.setOutcome("error");
		// With error as the outcome, neither authorize call adds anything to shared, which stays
		// at four entries.
		qq.authorize();
		wechat.authorize();
		assertEquals(4, shared.size());
	}
}
