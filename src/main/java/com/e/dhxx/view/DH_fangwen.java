/*
 * Shows a web page inside an AbsoluteLayout panel that has a title bar, a web view and a thin
 * progress bar. createComponent builds that panel for web_url, which must be set, and the panel
 * must already be added to a parent, because sizes are read from getLayoutParams(). Page titles,
 * load errors and download or external-page requests are shown in the title bar. Loading progress
 * is animated so the bar only moves forward. loaddata is a separate path that fills the whole
 * panel with a web view of a bundled asset page and creates no title bar.
 */
package com.e.dhxx.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;

import org.json.JSONObject;

public class DH_fangwen extends AbsoluteLayout implements AdvancedWebView.Listener {
    public AdvancedWebView mWebView;
    private MainActivity mainActivity;
    private ProgressBar progressbar;
    /**
     * Target progress for the next animation, from onProgressChanged.
     */
    private int value;
    private boolean show = false;
    private boolean show1 = false;
    public String bianhao = "";
    private int type;
    /**
     * Address loaded by createComponent; onReceivedTitle compares it to choose a fixed title.
     */
    public String web_url;
    /**
     * When false, createComponent hides the title bar and lets the web view take the panel's full
     * height.
     */
    public boolean showfanhui = true;

    private JSONObject json;
    private boolean createNew;
    private String html;
    public String content;
    private int method;

    private UpView upView;

    public DH_fangwen(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * Fields showfanhui and web_url must be set before this call; the agreement-link handler below
     * sets web_url after addView and before createComponent for the same reason.
     */
    public void createComponent() {
        upView = new UpView(mainActivity);
        addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
        upView.createComponent("", this);

        // Moving the hidden bar up by its own height keeps it off screen.
        if (!showfanhui) {
            upView.setVisibility(INVISIBLE);
            upView.setTranslationY(-upView.getLayoutParams().height);
            // An embedded page is not a page of its own, so the back key must not close it.
            mainActivity.panearr.remove(this);
        }

        mWebView = new AdvancedWebView(mainActivity);

        if (showfanhui) {
            // The web view is narrower than the panel by bordertop on each side and is shifted
            // right by bordertop to centre it. With the title bar it fills mainh minus the bar
            // height and starts just below the bar.
            addView(mWebView, (getLayoutParams().width - (mainActivity.bordertop * 2)),
                    mainActivity.mainh - upView.getLayoutParams().height);
            mWebView.setTranslationY(upView.getLayoutParams().height);
        } else {
            addView(mWebView, (getLayoutParams().width - (mainActivity.bordertop * 2)),
                    getLayoutParams().height);
        }
        mWebView.setTranslationX(mainActivity.bordertop);


        progressbar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 10 pixels high, full screen width, and sits at the web view's top edge.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mainActivity.mainw, 10, 0, 0);
        progressbar.setLayoutParams(params);

        Drawable drawable = mainActivity.getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);

        addView(progressbar);
        progressbar.setTranslationY(mWebView.getTranslationY());


        mWebView.setListener(mainActivity, this);

        mWebView.setGeolocationEnabled(false);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setThirdPartyCookiesEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // 链接在当前WebView中打开；协议页面在新的页面中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // A non-empty address with no hit-test result is loaded in place and reported as
                // handled.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }

                // The two agreement pages open in a new DH_fangwen panel that slides in over
                // yinSiView, instead of replacing the current page.
                if (url.equals("https://www.portal.example/pages/xieyi.html") ||
                        url.equals("https://www.portal.example/pages/fuwu.html")
                ) {
                    DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                    mainActivity.yinSiView.addView(dh_fangwen, mainActivity.mainw, mainActivity.mainh);
                    dh_fangwen.web_url = url;
                    dh_fangwen.createComponent();


                    SY_anminate sy_anminate = new SY_anminate(mainActivity);

                    sy_anminate.zuoyou_open(dh_fangwen, mainActivity.yinSiView, mainActivity.mainw, null);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //更新标题文字
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The agreement pages get fixed titles, "隐私政策" for the privacy policy and "服务协议"
                // for the service agreement, instead of the page's own title.
                if (web_url.equals("https://www.portal.example/pages/xieyi.html")) {
                    upView.setTitle("隐私政策");
                } else if (web_url.equals("https://www.portal.example/pages/fuwu.html")) {
                    upView.setTitle("服务协议");
                } else {
                    upView.setTitle(title);
                }
            }

            //更新加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden. The next load that reports less than 100 finds it
                // hidden, shows it again and restarts from 0, so a second page's progress does not
                // begin where the first one ended.
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                } else {
                    if (progressbar.getVisibility() == GONE) {
                        progressbar.setVisibility(VISIBLE);

                        oldvalue = 0;
                        progressbar.setProgress(oldvalue);
                    }
                    value = newProgress;
                    setAnimation();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        mWebView.addHttpHeader("X-Requested-With", "");
        mWebView.loadUrl(web_url);
    }

    /**
     * Stores body in html and loads the bundled asset page html/sy.html into a new web view.
     * upView stays null on this path, which is why the listener callbacks below check it.
     */
    public void loaddata(String body) {
        html = body;
        mWebView = new AdvancedWebView(mainActivity);
        // Sized from this panel's own layout params, so the panel must already be in a parent.
        addView(mWebView, getLayoutParams().width, getLayoutParams().height);

        mWebView.setListener(mainActivity, this);

        mWebView.setGeolocationEnabled(false);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setThirdPartyCookiesEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // 链接在当前WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Prints the alert text and confirms at once, so page scripts never wait on a dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                try {
                    System.out.println(message);
                } catch (Exception e1) {

                }
                result.confirm();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        mWebView.addHttpHeader("X-Requested-With", "");


        mWebView.loadUrl("file:///android_asset/html/sy.html");
    }

    /**
     * Last progress value drawn on the bar; the animations only ever raise it.
     */
    private int oldvalue = 0;
    /**
     * Gate that stops a new animation from starting until the current one has drawn its first
     * rising frame.
     */
    private boolean mo = true;

    /**
     * Starts a one-second animation from oldvalue to value, and only when the target is higher and
     * the gate is open. For example, reports of 30 then 70 animate 0→30, and once 30's first frame
     * is drawn they animate from the current value toward 70.
     */
    private void setAnimation() {
        if (!mo || value <= oldvalue) {
            return;
        }
        mo = false;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldvalue, value).setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animators can overlap, so a frame that would lower the bar is ignored; the shown
                // progress never decreases.
                if (oldvalue >= (int) animation.getAnimatedValue()) {
                    return;
                }

                progressbar.setProgress((int) animation.getAnimatedValue());
                // Reopens the gate on the first frame that moves the bar, not when the animation
                // ends.
                mo = true;
                oldvalue = ((Integer) animation.getAnimatedValue()).intValue();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {


    }

    @Override
    public void onPageFinished(String url) {
    }

    /**
     * Shows "无法访问的地址" ("unreachable address"). The download and external-page callbacks below also
     * report through the title, and all three do nothing when there is no title bar.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        if (upView != null) {
            upView.setTitle("无法访问的地址");
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        if (upView != null) {
            upView.setTitle("此APP不提供下载功能");
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
        if (upView != null) {
            upView.setTitle(url);
        }
    }
}
