/*
 * Hosts a WebView that loads the address from the EXTRA_URL extra, shows the page title and load
 * progress, and routes navigations. With isNewWeb set, each web link opens in a new instance of
 * this activity instead of in place. Other schemes and downloads go to the system as ACTION_VIEW
 * intents. Page scripts can call share on the object registered as "tthj", and a header button
 * shares the launch address. All setup happens in onCreate, and the lifecycle methods pass pause,
 * resume and teardown on to the WebView.
 */
package com.briterex.hanju.ttkvod.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.WebShare;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.ttkvod.BaseActivity;

@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {

	public final static String EXTRA_URL = "url";
	public final static String IS_SHOW_MENU = "isShowMenu";
	
	WebView xiangYueWebView;
	TextView webTitle, actionClose;
	View webRefer, back;
	String url;
	ProgressBar progressBar;
	/**
	 * When true, web links open in a fresh instance of this activity that carries the same flag,
	 * so the pages stack up.
	 */
	boolean isNewWeb	=	false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url	= intent.getStringExtra(EXTRA_URL);
		intent.getAction();
		
		// These lookups rely on the layout being in place once super.onCreate returns, since this
		// class sets no content view itself.
		xiangYueWebView 		= (WebView) findViewById(R.id.xiangYueWebView);
		webTitle 				= (TextView) findViewById(R.id.webTitle);
		webRefer 				= findViewById(R.id.webRefer);
		back 					= findViewById(R.id.back);
		progressBar 			= (ProgressBar) findViewById(R.id.url_loading);
		actionClose 			= (TextView) findViewById(R.id.actionClose);
		
		isNewWeb				= intent.getBooleanExtra("isNewWeb", false);
		// A null or empty address only shows a message; the WebView is then left unconfigured and
		// nothing loads.
		if (url==null||url.equals("")) {
			showMsg("地址错误");
		}
		else{
			if(url.substring(0,1).equals("w")||url.substring(0,1).equals("W")){
				url="http://"+url;
			}
			debugInfo("url = "+url);
			if (isNewWeb) {
				// Hides the close button in child pages, but onProgressChanged sets its visibility
				// again once a page reaches 100.
				actionClose.setVisibility(View.INVISIBLE);
			}
			xiangYueWebView.getSettings().setJavaScriptEnabled(true);
			xiangYueWebView.getSettings().setAllowFileAccess(true);
			xiangYueWebView.getSettings().setDomStorageEnabled(true);
			String ua = xiangYueWebView.getSettings().getUserAgentString();
			// Appends "/tthj" to the default user agent, so requests from this view carry that
			// suffix.
			xiangYueWebView.getSettings().setUserAgentString(ua+"/tthj");
			// Makes WebExternalInterface available to page scripts under the global name "tthj";
			// only its annotated share method can be called from script.
			xiangYueWebView.addJavascriptInterface(new WebExternalInterface(), "tthj");
			xiangYueWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					debugError("url = "+url);
					Uri uri = Uri.parse(url);
					boolean isInterrupt = false;
					// When isNewWeb is off, web addresses return false and the WebView follows
					// them in place; when it is on, they open in a child activity with request
					// code 100 and the current IS_SHOW_MENU value.
					if ((url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp"))) {
						if (isNewWeb) {
							Intent intent = new Intent(WebActivity.this, WebActivity.class);
							intent.putExtra(EXTRA_URL, url);
							intent.putExtra("isNewWeb", true);
							intent.putExtra(IS_SHOW_MENU, getIntent().getBooleanExtra(IS_SHOW_MENU, false));
							startActivityForResult(intent, 100);
							isInterrupt = true;
						}
					} else if("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())){
						isInterrupt = true;
						try{
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}catch (ActivityNotFoundException e) {
							isInterrupt = true;
						}
					}else {
						// Any other scheme is also handed to the system and always consumed; every
						// exception from starting the intent is ignored.
						isInterrupt = true;
						try{
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						}catch (Exception e) {
						}
					}
					return isInterrupt;
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			webRefer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideInputMethod();
					TtkShare ttkShare = new TtkShare();
					ttkShare.setTitle("来自《天天韩剧》的分享");
					ttkShare.setContent("链接");
					// Uses the url field, which holds the launch address after prefixing, not the
					// page currently shown.
					ttkShare.setUrl(url);
					
					ShareMenu shareMenu = new ShareMenu(that);
					shareMenu.setTtkShare(ttkShare);
					shareMenu.create();
					shareMenu.show();
				}
			});
			// The share button is made visible only when this extra is true; otherwise it keeps
			// its visibility from the layout.
			if (getIntent().getBooleanExtra(IS_SHOW_MENU, false)) {
				webRefer.setVisibility(View.VISIBLE);
			}
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back steps through web history first and closes the activity only when no
					// history is left.
					if (xiangYueWebView.canGoBack()) {
						xiangYueWebView.goBack();
					} else {
						finish();
					}
				}
			});
			actionClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			xiangYueWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the progress bar hides, and the close button shows only when there is
					// web history to go back through.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
						if (xiangYueWebView.canGoBack()) {
							actionClose.setVisibility(View.VISIBLE);
						} else {
							actionClose.setVisibility(View.GONE);
						}
					} else {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					super.onConsoleMessage(consoleMessage);
					debugError("onConsoleMessage = "+consoleMessage.message() + " -> " + consoleMessage.messageLevel());
					// Returning true marks the console message as handled after it has been logged
					// here.
					return true;
				}
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					webTitle.setText(title);
				}
			});
			xiangYueWebView.setDownloadListener(new DownloadListener() {
				   @Override
				   public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				      // Downloads are not fetched in the app; the URL goes to whatever app handles
				      // ACTION_VIEW, and nothing happens if none does.
				      Uri uri = Uri.parse(url);
				      Intent it = new Intent(Intent.ACTION_VIEW, uri);           
				      try{
				         startActivity(it);
				      }catch (ActivityNotFoundException e) {
				      }
				   }
			});
			xiangYueWebView.loadUrl(url);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (xiangYueWebView != null) {
			xiangYueWebView.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (xiangYueWebView != null) {
			// The view is detached from its parent and emptied before destroy, and all of this
			// runs before super.onDestroy.
			ViewGroup parent = (ViewGroup) xiangYueWebView.getParent();
			if (parent != null) {
				parent.removeView(xiangYueWebView);
			}
			xiangYueWebView.removeAllViews();
			xiangYueWebView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the WebView here and resuming it in onResume keeps the page's activity in step
		// with the screen.
		if (xiangYueWebView != null) {
			xiangYueWebView.onPause();
		}
	}
	
	@Override
    public void onBackPressed() {
		if (xiangYueWebView.canGoBack()) {
			xiangYueWebView.goBack();
		} else {
			super.onBackPressed();
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from child pages started with request code 100 get no handling beyond the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class WebExternalInterface {
		@JavascriptInterface  
	    public void share(String share) {
			// Page script calls this off the UI thread; the JSON is parsed here, the share menu is
			// built on the UI thread, and a null parse result does nothing.
			final WebShare webShare = HanJuVodConfig.pareData("", share, WebShare.class);
			debugError("share json = "+webShare);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webShare != null) {
						ShareMenu shareMenu = new ShareMenu(that);
						TtkShare ttkShare = new TtkShare();
						ttkShare.setImageUrl(webShare.getPic());
						ttkShare.setUrl(webShare.getLink());
						ttkShare.setContent(webShare.getSummary());
						ttkShare.setTitle(webShare.getTitle());
						ttkShare.setTarget_type(5);
						ttkShare.setTarget_name("资讯");
						shareMenu.setTtkShare(ttkShare);
						shareMenu.create();
						
						// 分享目标：1 QQ，2 QQ空间，3 微信，4 朋友圈，5 微博
						int type = 3;
						// Unlisted type strings keep the default 3; both spellings under the last
						// case map to 4.
						switch (webShare.getType()) {
							case "weixin":
								type = 3;
								break;
							case "weibo":
								type = 5;
								break;
							case "qq":
								type = 1;
								break;
							case "qq_zone":
								type = 2;
								break;
							case "pengyouquan":
							case "pengyouqyan":
								type = 4;
								break;
							default:
								break;
						}
						shareMenu.share(type);
					}
				}  
			});
	    }
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		
	}
}
