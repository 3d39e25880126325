package com.zenvibex.ogre;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class attr {
		public static final int dividerWidth = 0x7f010000;
	}
	public static final class drawable {
		public static final int album_default_pic = 0x7f020000;
		public static final int auth_follow_cb_chd = 0x7f020001;
		public static final int auth_follow_cb_unc = 0x7f020002;
		public static final int btn_back_nor = 0x7f020003;
		public static final int classic_platform_corners_bg = 0x7f020004;
		public static final int cursor_clolor = 0x7f020005;
		public static final int edittext_back = 0x7f020006;
		public static final int img_cancel = 0x7f020007;
		public static final int logo_facebook = 0x7f020009;
		public static final int logo_twitter = 0x7f02000a;
		public static final int pin = 0x7f02000b;
		public static final int skyblue_actionbar_back_btn = 0x7f02000f;
		public static final int skyblue_actionbar_ok_btn = 0x7f020010;
		public static final int skyblue_editpage_bg = 0x7f020011;
		public static final int skyblue_editpage_close = 0x7f020012;
		public static final int skyblue_editpage_divider = 0x7f020013;
		public static final int skyblue_editpage_image_bg = 0x7f020014;
		public static final int skyblue_editpage_image_remove = 0x7f020015;
		public static final int skyblue_platform_checked = 0x7f020016;
		public static final int skyblue_platform_list_item = 0x7f020017;
		public static final int skyblue_platform_list_item_selected = 0x7f020018;
		public static final int skyblue_platform_list_selector = 0x7f020019;
		public static final int ssdk_auth_title_back = 0x7f02001b;
		public static final int ssdk_back_arr = 0x7f02001c;
		public static final int ssdk_logo = 0x7f02001d;
		public static final int ssdk_oks_ptr_ptr = 0x7f02001e;
		public static final int ssdk_title_div = 0x7f02001f;
		public static final int title_back = 0x7f020022;
		public static final int title_shadow = 0x7f020023;
	}
	/**
	 * 全局控件ID
	 */
	public static final class id {
		public static final int base_layout = 0x7f060000;
		public static final int actionbarLayout = 0x7f06000b;
		public static final int mainRelLayout = 0x7f06000c;
		public static final int titleLayout = 0x7f06000d;
		/**
		 * 标题控件ID
		 */
		public static final int titleEditText = 0x7f06000e;
		public static final int closeImageView = 0x7f06000f;
		public static final int divider = 0x7f060010;
		public static final int textEditText = 0x7f060011;
		public static final int atLayout = 0x7f060012;
		public static final int textCounterTextView = 0x7f060013;
		public static final int hScrollView = 0x7f060014;
		public static final int imagesLinearLayout = 0x7f060015;
		public static final int atTextView = 0x7f060016;
		public static final int atDescTextView = 0x7f060017;
		public static final int imageView = 0x7f060018;
		public static final int imageRemoveBtn = 0x7f060019;
		public static final int backImageView = 0x7f06001a;
		public static final int okImageView = 0x7f06001b;
		public static final int gridView = 0x7f06001c;
		public static final int logoImageView = 0x7f06001d;
		public static final int nameTextView = 0x7f06001e;
		public static final int checkedImageView = 0x7f06001f;
	}
	public static final class layout {
		public static final int activity = 0x7f030000;
		public static final int edittext = 0x7f030002;
		public static final int skyblue_editpage = 0x7f030004;
		public static final int skyblue_editpage_at_layout = 0x7f030005;
		public static final int skyblue_editpage_inc_image_layout = 0x7f030006;
		public static final int skyblue_share_actionbar = 0x7f030007;
		public static final int skyblue_share_platform_list = 0x7f030008;
		public static final int skyblue_share_platform_list_item = 0x7f030009;
	}
	public static final class string {
		/**
		 * 百度贴吧
		 */
		public static final int baidutieba = 0x7f04003c;
		public static final int baidutieba_client_inavailable = 0x7f04000e;
		/**
		 * 蓝牙分享
		 */
		public static final int bluetooth = 0x7f040032;
		public static final int camera_error1 = 0x7f040057;
		public static final int camera_error2 = 0x7f040058;
		public static final int camera_error3 = 0x7f040059;
		public static final int cancel = 0x7f040046;
		/**
		 * 豆瓣
		 */
		public static final int douban = 0x7f04001f;
		/**
		 * Dropbox
		 */
		public static final int dropbox = 0x7f040029;
		/**
		 * 电子邮件
		 */
		public static final int email = 0x7f04001a;
		/**
		 * 印象笔记
		 */
		public static final int evernote = 0x7f040021;
		public static final int facebook = 0x7f040016;
		public static final int facebookmessenger = 0x7f04003b;
		public static final int finish = 0x7f040047;
		/**
		 * Flickr
		 */
		public static final int flickr = 0x7f040027;
		/**
		 * Foursquare
		 */
		public static final int foursquare = 0x7f040024;
		public static final int google_plus_client_inavailable = 0x7f040005;
		/**
		 * Google+
		 */
		public static final int googleplus = 0x7f040023;
		public static final int image_saved = 0x7f04005c;
		/**
		 * Instagram
		 */
		public static final int instagram = 0x7f04002b;
		public static final int instagram_client_inavailable = 0x7f040008;
		public static final int instapager_email_or_password_incorrect = 0x7f04003a;
		public static final int instapager_login_html = 0x7f040000;
		/**
		 * Instapaper
		 */
		public static final int instapaper = 0x7f040035;
		/**
		 * Instapaper邮箱
		 */
		public static final int instapaper_email = 0x7f040036;
		/**
		 * Instapaper登录
		 */
		public static final int instapaper_login = 0x7f040038;
		public static final int instapaper_logining = 0x7f040039;
		/**
		 * Instapaper密码
		 */
		public static final int instapaper_pwd = 0x7f040037;
		/**
		 * 开心网
		 */
		public static final int kaixin = 0x7f040019;
		public static final int kakaostory = 0x7f040030;
		public static final int kakaostory_client_inavailable = 0x7f04000c;
		public static final int kakaotalk = 0x7f04002f;
		public static final int kakaotalk_client_inavailable = 0x7f04000b;
		public static final int laiwang = 0x7f04003d;
		public static final int laiwang_client_inavailable = 0x7f04000f;
		public static final int laiwangmoments = 0x7f04003e;
		/**
		 * Line
		 */
		public static final int line = 0x7f040031;
		public static final int line_client_inavailable = 0x7f04000a;
		/**
		 * LinkedIn
		 */
		public static final int linkedin = 0x7f040022;
		public static final int list_friends = 0x7f04004f;
		/**
		 * 明道
		 */
		public static final int mingdao = 0x7f04002e;
		public static final int mingdao_share_content = 0x7f040042;
		public static final int multi_share = 0x7f04004b;
		/**
		 * 网易微博
		 */
		public static final int neteasemicroblog = 0x7f04001e;
		public static final int not_install_instagram = 0x7f04005f;
		public static final int not_install_wechat = 0x7f040060;
		public static final int ok = 0x7f040056;
		/**
		 * Pinterest
		 */
		public static final int pinterest = 0x7f040026;
		public static final int pinterest_client_inavailable = 0x7f040007;
		/**
		 * Pocket
		 */
		public static final int pocket = 0x7f040034;
		public static final int pull_to_refresh = 0x7f040051;
		/**
		 * QQ
		 */
		public static final int qq = 0x7f040025;
		public static final int qq_client_inavailable = 0x7f040006;
		/**
		 * QZone
		 */
		public static final int qzone = 0x7f040012;
		public static final int refreshing = 0x7f040053;
		public static final int release_to_refresh = 0x7f040052;
		/**
		 * 人人网
		 */
		public static final int renren = 0x7f040018;
		public static final int select_a_friend = 0x7f040055;
		public static final int select_one_plat_at_least = 0x7f04004e;
		public static final int shake2share = 0x7f040054;
		public static final int share = 0x7f04004a;
		public static final int share_cancel = 0x7f04005d;
		public static final int share_canceled = 0x7f04004d;
		public static final int share_completed = 0x7f04004c;
		public static final int share_failed = 0x7f040050;
		public static final int share_success = 0x7f04005e;
		public static final int share_to = 0x7f040049;
		public static final int share_to_baidutieba = 0x7f04003f;
		public static final int share_to_mingdao = 0x7f040043;
		public static final int share_to_qq = 0x7f040041;
		public static final int share_to_qzone = 0x7f040040;
		public static final int share_to_qzone_default = 0x7f040044;
		public static final int sharing = 0x7f040048;
		/**
		 * 短信
		 */
		public static final int shortmessage = 0x7f04001b;
		/**
		 * 新浪微博
		 */
		public static final int sinaweibo = 0x7f040010;
		/**
		 * 搜狐微博
		 */
		public static final int sohumicroblog = 0x7f04001c;
		/**
		 * 搜狐随身看
		 */
		public static final int sohusuishenkan = 0x7f04001d;
		/**
		 * 腾讯微博
		 */
		public static final int tencentweibo = 0x7f040011;
		/**
		 * Tumblr
		 */
		public static final int tumblr = 0x7f040028;
		/**
		 * Twitter
		 */
		public static final int twitter = 0x7f040017;
		public static final int update_now = 0x7f04005b;
		public static final int use_login_button = 0x7f040045;
		/**
		 * VKontakte
		 */
		public static final int vkontakte = 0x7f04002a;
		public static final int video_saved = 0x7f04005a;
		public static final int website = 0x7f040002;
		/**
		 * 微信
		 */
		public static final int wechat = 0x7f040013;
		public static final int wechat_client_inavailable = 0x7f040004;
		public static final int wechatfavorite = 0x7f040015;
		public static final int wechatmoments = 0x7f040014;
		public static final int weibo_oauth_regiseter = 0x7f040001;
		public static final int weibo_upload_content = 0x7f040003;
		/**
		 * WhatsApp
		 */
		public static final int whatsapp = 0x7f040033;
		public static final int whatsapp_client_inavailable = 0x7f04000d;
		/**
		 * 易信
		 */
		public static final int yixin = 0x7f04002c;
		public static final int yixin_client_inavailable = 0x7f040009;
		/**
		 * YixinMoments
		 */
		public static final int yixinmoments = 0x7f04002d;
		/**
		 * 有道云笔记
		 */
		public static final int youdao = 0x7f040020;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a HorizontalListView.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #HorizontalListView_android_divider com.zenvibex.ogre:android_divider}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HorizontalListView_android_fadingEdgeLength com.zenvibex.ogre:android_fadingEdgeLength}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HorizontalListView_android_requiresFadingEdge com.zenvibex.ogre:android_requiresFadingEdge}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HorizontalListView_dividerWidth com.zenvibex.ogre:dividerWidth}</code></td><td></td></tr>
		 * </table>
		 * @see #HorizontalListView_android_divider
		 * @see #HorizontalListView_android_fadingEdgeLength
		 * @see #HorizontalListView_android_requiresFadingEdge
		 * @see #HorizontalListView_dividerWidth
		 */
		public static final int[] HorizontalListView = {
			0x10100e0, 0x1010129, 0x10103a5, 0x7f010000
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#divider}
		 * attribute's value can be found in the {@link #HorizontalListView} array.
		 * 
@attr android:divider
		 */
		public static final int HorizontalListView_android_divider = 1;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
		 * attribute's value can be found in the {@link #HorizontalListView} array.
		 * 
@attr android:fadingEdgeLength
		 */
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
		 * attribute's value can be found in the {@link #HorizontalListView} array.
		 * 
@attr android:requiresFadingEdge
		 */
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.zenvibex.ogre.R.attr#dividerWidth}
		 * attribute's value can be found in the {@link #HorizontalListView} array.
		 * 
@attr ref com.zenvibex.ogre.R.attr#dividerWidth
		 */
		public static final int HorizontalListView_dividerWidth = 3;
	};
}
