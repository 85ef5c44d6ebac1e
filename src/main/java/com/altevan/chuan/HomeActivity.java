/*
 * Runs the home screen: a ScrollWebView showing a start page, a swipe-to-refresh header, an action
 * bar and settings menu chosen by setMode, a one-off city lookup from the network location, push
 * and update setup, and social sharing of the current page. onCreate wires these in a fixed order
 * and then registers freshReceiver and runs initPush. A refresh starts when the page is pulled or
 * scrolled to its top: isFreshWebEnd goes false and myFreshWeb reloads the page. The first "fresh"
 * broadcast after that writes the result text, stops the spinner and schedules handler to hide the
 * header one second later. Page file uploads store their callback in mUploadMessage, open the
 * gallery with request code 1, and onActivityResult hands the picked Uri back.
 */
package com.altevan.chuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.chuan.dao.DataCleanManager;
import com.altevan.chuan.dao.UpdateManager;
import com.altevan.chuan.modle.UrlInfo;
import com.altevan.chuan.modle.WebInfo;
import com.altevan.chuan.util.ConnectionDetector;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyActionBarThree;
import com.altevan.chuan.util.MyActionBarTwo;
import com.altevan.chuan.util.MyDialogTool;
import com.altevan.chuan.util.MyWebChromeClient;
import com.altevan.chuan.util.MyWebViewClient;
import com.altevan.chuan.util.PushUtils;
import com.altevan.chuan.util.ScrollWebView;
import com.altevan.chuan.util.SharepfUtils;
import com.altevan.chuan.util.SysApplication;
import com.altevan.chuan.util.UMengShare;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code handler waits for; freshReceiver posts it after a refresh result so the header
	 * hides after FRESH_DELAY_MILLIS.
	 */
	public static final int SET_HIDE_FRESH_STATE = 0x11;
	/**
	 * Action freshReceiver is registered for; the boolean extra under CURRENT_NET_FLAG reports
	 * failure when true, and a missing extra also counts as failure.
	 */
	public static final String SET_NET_STATE_ACTION = "fresh";
	public static final String CURRENT_NET_FLAG = "netflag";
	private static final long FRESH_DELAY_MILLIS = 1000;

	private final Context homeContext = this;
	/**
	 * Picks the action bar variant in onCreate: 1 is a popup menu, 2 an inline homeMenu toggle,
	 * any other value the bar with share and settings buttons; it is not reassigned in this class.
	 */
	private int setMode = 1;
	private RelativeLayout homeMenu;
	/**
	 * Built only by initPopupWindows in mode 1; the mode 1 "other" click dereferences it, so that
	 * listener depends on the popup existing.
	 */
	private PopupWindow popupWindow;
	private String startUrl;
	private ScrollWebView webView;
	private Boolean isOnline;
	private RelativeLayout webHeadInfo;
	private TextView webHeadTxtTip;
	/**
	 * Stays false from the start of a refresh until the first result broadcast, so later
	 * broadcasts for the same refresh do not change the header text again.
	 */
	private boolean isFreshWebEnd = true; // 当前WebView的状态
	private SwipeRefreshLayout topRefresh;
	private Location location;
	private LocationManager locationManager;

	/**
	 * Pending page upload callback; it is set by HomeWebChromeClient, then answered once and
	 * nulled in selectImage or onActivityResult so a stale callback is never reused.
	 */
	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_HOME);

		topRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		homeMenu = (RelativeLayout) findViewById(R.id.home_menu);
		webView = (ScrollWebView) findViewById(R.id.web_dispView);
		
		// Each branch wires the back button to myGoBack; only the "other" button behaviour and the
		// menu setup differ.
		if(setMode == 1){
	 		MyActionBarTwo myHomeActionBar = new MyActionBarTwo(this, true);
			myHomeActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
				@Override
				public void onGoBackClick(View v) {
					myGoBack();
				}
			});
			myHomeActionBar.setOnOtherClickListener(new MyActionBarTwo.OnOtherClickListener() {
				@Override
				public void onOtherClick(View v) {
					// Shows the popup below the button, offset 10 px right and 10 px down.
					popupWindow.showAsDropDown(v, 10, 10);
				}
			});
			// Creates popupWindow straight after the listener is attached, before any click can
			// reach it.
			initPopupWindows();
		}
		else if(setMode == 2){
			MyActionBarTwo myHomeActionBar = new MyActionBarTwo(this, true);
			myHomeActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
				@Override
				public void onGoBackClick(View v) {
					myGoBack();
				}
			});
			myHomeActionBar
					.setOnOtherClickListener(new MyActionBarTwo.OnOtherClickListener() {
						@Override
						public void onOtherClick(View v) {
							// Each press flips the inline menu between shown and hidden.
							if (homeMenu.getVisibility() == View.GONE) {
								homeMenu.setVisibility(View.VISIBLE);
							} else {
								homeMenu.setVisibility(View.GONE);
							}
						}
					});
			initHomeMenu();
		}
		else{
			MyActionBarThree myHomeActionBar = new MyActionBarThree(this);
			myHomeActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
				@Override
				public void onGoBackClick(View v) {
					myGoBack();
				}
			});
			myHomeActionBar.setOnMoreClickListener(new MyActionBarThree.OnMoreClickListener() {
				
				@Override
				public void onShareClick(View v) {
					// A null or empty stored share code means the user is not logged in, so a
					// prompt is shown instead of the share board; openShare(false) gives the
					// shorter platform list.
					if(SharepfUtils.getShareCode(HomeActivity.this)==null || SharepfUtils.getShareCode(HomeActivity.this).equals(""))
					{
						Toast.makeText(HomeActivity.this, "请登入", 2).show();
					}
					else
					{
						openShare(false);
					}
				}
				
				@Override
				public void onOtherClick(View v) {
					
					// 跳转到设置界面
					Intent   intent =new Intent(HomeActivity.this,SetActivity.class);
					//启动
					startActivity(intent);
				}
			});
		}
		
		
		
		
		// 初始化各个平台
		UMengShare.platformConfigInit();
		Config.dialogSwitch = true; // 是否显示授权页面
		PushUtils.initPush(getApplicationContext());
		Log.e("", "homeActivity_sharecode====>" + SharepfUtils.getShareCode(this));
		
		// Includes a half-second sleep on the UI thread, so web setup below starts at least 500 ms
		// later.
		initLoaCity();

		// 初始化网页与下拉刷新动作
		initWebView();
		initPullDown();

		// 注册订阅事件---用于刷新WebView的刷新
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SET_NET_STATE_ACTION);
		registerReceiver(freshReceiver, mFilter);

		// Runs last: a notification launch opens the message centre, any other launch checks for
		// an app update.
		initPush();

	}

	private void initLoaCity(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Updates are requested only when a cached network fix exists; with none, no listener is
		// registered and no city is saved by this activity.
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location != null){
			Log.e("", "location====>"+location);
			// Asks for updates at most every 2000 ms and only after moving 10 m.
			locationManager.requestLocationUpdates (LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener); 
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	//定义LocationListener监听器以监听位置
	LocationListener locationListener = new LocationListener(){
		@Override
		public void onLocationChanged(Location location) { 
			updateWithNewLocation(location);  
		}  
		@Override
		public void onProviderDisabled(String provider) { 
			// A disabled provider passes null, which updateWithNewLocation geocodes as coordinates
			// (0, 0).
			updateWithNewLocation(null);  
		}  
		@Override
		public void onProviderEnabled(String provider) {  } 
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { } 
	};
	//更新得到新的位置信息  
	public void updateWithNewLocation(Location location){ 
		// Defaults used when location is null, so the geocoder is then queried for (0, 0).
		double lat = 0;
		double lng = 0;
		
		if (location != null){ 
			lat = location.getLatitude();
			lng = location.getLongitude();
		} 
		
		//反向地理位置解析，获取相应位置的地址  
		Geocoder gc = new Geocoder(this);
		List<Address> addList = null; // 一个Address 拥有多行地址 

		try {
			// At most one address is requested; an IOException leaves addList null and nothing is
			// saved.
			addList = gc.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(addList!=null && addList.size()>0){ 
			Address ad = addList.get(0); //取第一个列  
			Log.e("", "当前所在城市===>"+ad.getLocality());
			// Stores the locality of the first address, which may itself be null when the address
			// has none.
			SharepfUtils.saveShareCity(this, ad.getLocality());
		}
	}


	private void initPush() {
		// Compared constant-first, so a null intent action falls to the update check.
		if ("android.intent.action.MESSAGE".equals(getIntent().getAction())) {
			// 由消息通知启动时打开消息中心
			Intent intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
			//加载翻页效果
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else {
			initUpgrade();
		}
	}

	/**
	 * Both menu layouts carry the same eight item ids, and every one routes to onClick below.
	 */
	private void initSetView(View v) {
		v.findViewById(R.id.popup_about).setOnClickListener(this);
		v.findViewById(R.id.popup_checkupdate).setOnClickListener(this);
		v.findViewById(R.id.popup_clearcache).setOnClickListener(this);
		v.findViewById(R.id.popup_exit).setOnClickListener(this);
		v.findViewById(R.id.popup_feedback).setOnClickListener(this);
		v.findViewById(R.id.popup_msg_center).setOnClickListener(this);
		v.findViewById(R.id.popup_msg_notify).setOnClickListener(this);
		v.findViewById(R.id.popup_share).setOnClickListener(this);
	}

	private void initHomeMenu() {
		LinearLayout popupView = (LinearLayout) findViewById(R.id.popup_view);
		initSetView(popupView);
	}

	@SuppressLint("InflateParams")
	private void initPopupWindows() {
		// 获取自定义布局文件activity_popup.xml的视图
		View winView = LayoutInflater.from(this).inflate(R.layout.activity_popup, null);
		// 创建PopupWindow实例,宽度和高度都包裹内容
		popupWindow = new PopupWindow(winView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置popwindow可聚焦
		popupWindow.setFocusable(true);
		// 背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroud_popup));
		
		// 获取它里面的各个子元素设置其属性
		initSetView(winView);
	}

	private void initUpgrade() {
		// 初始化当前APP的更新
		boolean isAppUpgradeOpen = getSharedPreferences("data_pref", MODE_PRIVATE).getBoolean("isAppUpgradeOpen", true);
		if (isAppUpgradeOpen) {
			UpdateManager updateMgr = new UpdateManager(homeContext);
			// Uses the boolean overload with false, unlike the menu's "check update" item, which
			// calls the no-argument overload.
			updateMgr.startUpdate(false);
		}
	}

	@SuppressLint("InlinedApi")
	private void initPullDown() {
		topRefresh.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
		// Starts disabled; isContainUnfreshUrl and onPageTop enable it and every scroll change
		// disables it again.
		topRefresh.setEnabled(false);
		topRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 更改状态为正在刷新
				isFreshWebEnd = false;
				webHeadTxtTip.setText("正在刷新");
				webHeadInfo.setVisibility(View.VISIBLE);
				// 刷新WebView
				myFreshWeb();
			}
		});
	}

	@Override
	protected void onResume() {
		// 设在当前的Activity
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_HOME);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(freshReceiver);
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {

		Intent intent = getIntent();
		// The fallback applies only with no intent; an intent without a "startUrl" extra leaves
		// startUrl null.
		if (intent != null) {
			startUrl = intent.getStringExtra("startUrl");
		} else {
			startUrl = "http://home.example/list.php";
		}

		webHeadInfo = (RelativeLayout) findViewById(R.id.webHeadInfo);
		webHeadTxtTip = (TextView) findViewById(R.id.webHeadTxtTip);
		webHeadInfo.setVisibility(View.GONE);
		isFreshWebEnd = true;

		// One folder under the app cache dir is used for both the database and the app cache
		// paths.
		String cacheDirPath = getCacheDir().getAbsolutePath() + "/webViewCache";

		// 设置WebView属性，能够执行Javascript脚本
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false); // 取消垂直滚动条
		webView.setHorizontalScrollBarEnabled(false); // 取消水平滚动条
		WebSettings webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置合理的缓存机制
		webSet.setDomStorageEnabled(true); // 启用或禁用适用的DOM存储API(默认禁用)
		webSet.setDatabaseEnabled(true); // 设置是否启用适当的数据库的API(默认禁用）
		webSet.setGeolocationEnabled(true); // 开启地理位置
		webSet.setDatabasePath(cacheDirPath); // 设置数据库路径
		webSet.setAppCacheEnabled(true); // 开启APP的缓存功能
		webSet.setAppCachePath(cacheDirPath); // 设置APP的缓存路径
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		CookieManager.getInstance().setAcceptCookie(true);// cookie
		// The marker is appended with no separator to the existing user agent string.
		webSet.setUserAgentString(webSet.getUserAgentString() + "androidapp");// userAgent

		// 设置WebChromeClient与WebViewClient
		webView.setWebChromeClient(new HomeWebChromeClient(HomeActivity.this)); // 添加WebChromeClient
		webView.setWebViewClient(new MyWebViewClient(webView, HomeActivity.this)); // 添加WebViewClient
		webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() { // 回顶部监听事件
					@Override
					public void onScrollChanged(int l, int t, int oldl,	int oldt) {
						// Every scroll disables the pull gesture, so it can only begin after
						// onPageTop re-enables it.
						topRefresh.setEnabled(false);
					}

					// 拉到web的顶端而引起的刷新事件
					@Override
					public void onPageTop(int l, int t, int oldl, int oldt) {
						// 不在不刷新集合里的页面才刷新
						if (!isContainUnfreshUrl(webView.getUrl())) {
							isFreshWebEnd = false;
							webHeadTxtTip.setText("正在刷新...");
							topRefresh.setEnabled(true);
							// 刷新WebView
							myFreshWeb();
						}
					}

					@Override
					public void onPageEnd(int l, int t, int oldl, int oldt) {

					}
				});

		// 判断网络状况
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Offline, the bundled asset page loads instead of startUrl; the back key and
		// getWebContent both treat that asset as the home page.
		isOnline = cd.isConnectingToInternet();
		if (!isOnline) {
			webView.loadUrl("file:///android_asset/home.html");
		} else {
			webView.loadUrl(startUrl);
			webView.reload();
		}
	}

	// 判定当前URL是否在不刷新的集合里
	public boolean isContainUnfreshUrl(String url) {
		// Trims both sides before comparing, so url must be non-null; for example " a " matches
		// "a".
		for (String unfreshUrl : UrlInfo.UNFRESH_URL) {
			if (unfreshUrl.trim().equals(url.trim())) {
				topRefresh.setEnabled(false);
				return true;
			}
		}
		topRefresh.setEnabled(true);
		return false;
	}

	// 用于延迟隐藏刷新提示
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SET_HIDE_FRESH_STATE) {
				webHeadInfo.setVisibility(View.GONE);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	// 获取当前webView的信息--（刷新状态）
	BroadcastReceiver freshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(SET_NET_STATE_ACTION)) {
				// 获取当前的网络标记---默认为true
				boolean isErr = intent.getBooleanExtra(CURRENT_NET_FLAG, true);

				// 设置文字提示
				String strResult = null;
				if (isErr) {
					strResult = "刷新失败";
				} else {
					strResult = "刷新完成";
				}

				// 设置提示
				if (!isFreshWebEnd) {
					isFreshWebEnd = true;
					webHeadTxtTip.setText(strResult);
					topRefresh.setRefreshing(false);

					// 一个延迟Message去隐藏
					handler.sendEmptyMessageDelayed(SET_HIDE_FRESH_STATE,FRESH_DELAY_MILLIS);
				}
			}
		}
	};

	// 获取当前的分享内容
	private WebInfo getWebContent() {
		// Starts with the home list address and flag 0; fields below overwrite these when the
		// WebView has a usable page.
		WebInfo shareContent = new WebInfo("http://home.example/list.php", 0); // 系统默认的

		// 获取当前的的Webview对象
		if (webView != null) {
			// 有url
			if (webView.getUrl() != null	&& !webView.getUrl().equals("file:///android_asset/home.html")) {

				// 没有Title
				if (webView.getTitle() == null) {
					// 设置第一个的标明
					shareContent.setFlagWithTitle(2);
				} else if (webView.getTitle().isEmpty()) { // 标题为空
					shareContent.setFlagWithTitle(3);
				} else { // 全部都满足
					shareContent.setTitle(webView.getTitle());
					shareContent.setFlag(4);	
				}

				// Url不为空
				if (!webView.getUrl().isEmpty()) {
					shareContent.setUrl(webView.getUrl());
				}
			} else { // 无url或为本地首页
				shareContent.setFlagWithTitle(1);
			}
		}

		return shareContent;
	}

	// 复制
	private boolean sharecCopy(WebInfo copyInfo) {

		boolean isSuccess = false;

		if (copyInfo == null) {
			return isSuccess;
		} else {
			// 获取剪切板
			ClipboardManager cmb = (ClipboardManager) homeContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the WebInfo's toString() text under the label "simple_text".
			ClipData copyText = ClipData.newPlainText("simple_text", copyInfo.toString());
			// 为剪切板设置内容
			cmb.setPrimaryClip(copyText);
			isSuccess = true;
		}
		return isSuccess;
	}

	// 短信分享
	private boolean shareSMS(WebInfo smsInfo) {
		boolean isSuccess = false;
		if (smsInfo == null) {
			return isSuccess;
		} else {
			// 调用短信界面
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", smsInfo.toString());
			homeContext.startActivity(sendIntent);
			isSuccess = true;
		}
		return isSuccess;
	}

	// 添加按钮监听
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			WebInfo webInfo = getWebContent();

			Log.e("", "哪种分享 ==> " + share_media + "=======snsPlatform========>" + snsPlatform);

			// Custom buttons are told apart by mShowWord, which must equal the keyword strings
			// passed to addButton in openShare; anything else is treated as a platform share.
			if (snsPlatform.mShowWord.equals("str_umeng_love_btn")) {
				// 添加收藏
				new MyDialogTool(homeContext).collectDialog(webInfo.getTitleByFlag(),webInfo.getUrl());
			} else if (snsPlatform.mShowWord.equals("str_umeng_sms_btn")) {
				shareSMS(webInfo);
			} else if (snsPlatform.mShowWord.equals("str_umeng_copy_btn")) {
				sharecCopy(webInfo);
				Toast.makeText(homeContext, "复制成功", Toast.LENGTH_SHORT).show();
			} else {
				UMImage image = new UMImage(homeContext,R.drawable.ic_launcher);
				UMImage thumb = new UMImage(homeContext, R.drawable.ic_launcher);
				image.setThumb(thumb);
				Log.e("", "umShareListener========>"+umShareListener);
				
				// Shared text carries the user's share code, and the target link is a fixed share
				// page, not the current WebView URL.
				StringBuffer contentBuffer = new StringBuffer();
				contentBuffer.append("转呗，开启全民阅读全民赚钱新时代");
				contentBuffer.append("\n分享码:").append(SharepfUtils.getShareCode(HomeActivity.this));
				new ShareAction(HomeActivity.this)
				.withMedia(image)
				.withTitle(webInfo.getTitleByFlag())
				.withText(contentBuffer.toString())
				.withTargetUrl("http://share.example/appshare.php") // 分享的链接
				.setPlatform(share_media).setCallback(umShareListener).share();

			}
		}
	};

	// 分享的回调结果
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(homeContext, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
			Log.e("", "分享成功啦======>" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(homeContext, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			Log.e("", "分享失败啦======>" + platform + "--------t------->" + t);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(homeContext, platform + " 分享取消了", Toast.LENGTH_SHORT)
					.show();
			Log.e("", "分享取消了======>" + platform);
		}
	};

	// 打开分享
	public void openShare(boolean isAll) {
		ShareAction sAction = new ShareAction(HomeActivity.this);
		if (isAll == false) {
			// false shows five platforms; true shows those same five plus two more, seven in all.
			sAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
		} else {
			sAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.RENREN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA);
		}
		// The three custom buttons use the keyword strings shareBoardlistener matches on; changing
		// one side requires changing the other.
		sAction.addButton("str_umeng_love_btn", "str_umeng_love_btn", "info_icon_1", "info_icon_1").setShareboardclickCallback(shareBoardlistener);
		sAction.addButton("str_umeng_sms_btn", "str_umeng_sms_btn", "info_icon_2", "info_icon_2");
		sAction.addButton("str_umeng_copy_btn", "str_umeng_copy_btn", "info_icon_3", "info_icon_3");
		sAction.open();
	}

	// 包装的GoBack事件---用于点击ActionBar
	private void myGoBack() {
		// Uses WebView history first; with none, it reloads the home list rather than leaving the
		// activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.loadUrl("http://home.example/list.php");
		}
	}

	// 刷新当前Web页面并重新绑定推送
	private void myFreshWeb() {
		// refresh 刷新网页
		MyWebViewClient.refreshView(webView);
		PushUtils.unbindPush(getApplicationContext());
		PushUtils.initPush(getApplicationContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isSolve = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isSolve = true;
			// On the home list or the offline asset page the back key offers an exit dialog;
			// elsewhere it navigates back.
			if (!("http://home.example/list.php".equals(webView.getUrl()) || "file:///android_asset/home.html".equals(webView.getUrl()))) {
				myGoBack();
			}
			else {
				new MyDialogTool(homeContext).exitDialog();
			}
		}

		// The back key is always consumed here, so the system never finishes the activity
		// directly; other keys return false.
		return isSolve;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_share: // 分享好友
			// Same login check as the share button: a null or empty share code shows a prompt
			// instead of the board.
			if(SharepfUtils.getShareCode(this)==null || SharepfUtils.getShareCode(this).equals(""))
			{
				Toast.makeText(HomeActivity.this, "请登入", 2).show();
			}
			else
			{
				openShare(false);
			}
			break;
		case R.id.popup_msg_center: // 消息中心
			Intent msgCenterIntent = new Intent(HomeActivity.this, MessageActivity.class);
			startActivity(msgCenterIntent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.popup_msg_notify: // 消息通知
			Intent msgNotifyIntent = new Intent(HomeActivity.this, NotifyActivity.class);
			startActivity(msgNotifyIntent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.popup_clearcache:
			new MyDialogTool(HomeActivity.this).showYesNoDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cache errors are only logged; the success toast shows only when clearing worked.
					try {
						DataCleanManager.clearAllCache(homeContext);
						Toast.makeText(homeContext, "清除成功！", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, "清空缓存?", "清空缓存?,是否继续？");
			break;
		case R.id.popup_checkupdate:// 检查更新
			UpdateManager updateMgr = new UpdateManager(homeContext);
			// No-argument update check, unlike the startup check in initUpgrade, which passes
			// false.
			updateMgr.startUpdate();
			break;
		case R.id.popup_about:// 关于
			Intent aboutsIntent = new Intent(HomeActivity.this, AboutActivity.class);
			startActivity(aboutsIntent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.popup_feedback: // 意见反馈
			Intent feedBackIntent = new Intent(HomeActivity.this, FeedbackActivity.class);
			startActivity(feedBackIntent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.popup_exit: // 退出
			new MyDialogTool(HomeActivity.this).exitDialog();
			break;
		}
	}

	private void selectImage() {
		// Without a storage card the pending upload is answered with null and cleared, so the
		// page's chooser is not left waiting.
		if (SysApplication.checkSDcard()) {
			chosePic();
		} else {
			Toast.makeText(this, "请插入手机存储卡!", Toast.LENGTH_SHORT).show();
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	// 从相册选择图片
	private void chosePic2() {
		Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
		innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "请选择图片");
		// Request code 1 is the one onActivityResult treats as an upload result.
		this.startActivityForResult(wrapperIntent, 1);
	}

	// 从相册选择图片
	private void chosePic() {
		// Picks from external image media; request code 1 routes the result to mUploadMessage.
		Intent innerIntent = new Intent(Intent.ACTION_PICK,	MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.startActivityForResult(innerIntent, 1);
	}

	private class HomeWebChromeClient extends MyWebChromeClient {

		public HomeWebChromeClient(Activity myActivity) {
			super(myActivity);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Funnels into the three-argument version with empty accept type and capture values.
			openFileChooser(uploadMsg, "", "");
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			// The given acceptType is dropped; empty strings are passed on instead.
			openFileChooser(uploadMsg, "", "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			// The callback is stored before the picker opens so onActivityResult can answer it.
			mUploadMessage = uploadMsg;
			HomeActivity.this.selectImage();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancelled pick or missing data sends null; the callback is then cleared so it is
	    // answered only once.
	    if (requestCode == 1) {
	        if (mUploadMessage == null) {
	            return;
	        }
	        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
	    } else if (requestCode == 2) {
	        return;
	    }else {
	    	Log.e("", "分享的回调 =======> " );
	    	// Every other request code is forwarded to the share API so its login and share flows
	    	// can finish.
	    	UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
	    }
	}
}
