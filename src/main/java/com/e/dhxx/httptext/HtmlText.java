/*
 * Turns an HTML fragment into styled, selectable text whose network images are fetched, scaled to
 * the screen width and made tappable. The constructor rewrites the markup into tags that
 * Html.fromHtml understands, installs the touch handler and starts a worker thread. run() then
 * parses on that thread; the image getter blocks on each download and appends an entry to images.
 * The result is handed back to the UI thread for display. Taps on links open a DH_fangwen page,
 * and taps on images open Zoom2Activity with the collected images list.
 */
package com.e.dhxx.httptext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.Zoom2Activity;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlText extends AppCompatTextView implements Runnable {

    /**
     * Holds one JSON string per image that loaded, in the order the parser asked for them. The
     * worker thread fills it during parsing, and the image click handler reads it on the UI
     * thread.
     */
    public JSONArray images = new JSONArray();
    private MainActivity mainActivity;
    private String html;
    private int imgHeight;
    private ViewGroup view;

    public HtmlText(final MainActivity mainActivity, ViewGroup view, String html) {
        super(mainActivity);

        setTextIsSelectable(true);
        this.mainActivity = mainActivity;
        this.view = view;
        this.html = html;

        // Each replaceAll takes a regex. The order matters: escaped tags are restored first, so
        // they get rewritten as well. For example, <span style="color: #ff0000;"> ends up as <font
        // color='#ff0000'>. Semicolons are removed everywhere in the text, not only inside style
        // attributes.
        this.html = this.html.replaceAll("&lt;", "<");
        this.html = this.html.replaceAll("<span", "<font").replaceAll("</span", "</font").replaceAll(";", "");
        this.html = this.html.replaceAll("style=\"color: ", "color=\"");
        this.html = this.html.replaceAll("style=\"font-size: ", "textSize=\"");
        this.html = this.html.replaceAll("\"", "'");
        this.html = this.html.replaceAll("<br>", "");

        // Each handler returns true, which stops LinkMovementMethodEx from also running the span's
        // own onClick.
        this.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
            @Override
            public boolean onLinkClick(String web_url) {
                DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                dh_fangwen.web_url = web_url;
                dh_fangwen.showfanhui = true;
                // The page is added full-screen before createComponent() is called, and only then
                // slid in over the view that holds this text.
                mainActivity.frameLayout.addView(dh_fangwen, mainActivity.mainw, mainActivity.mainh);
                dh_fangwen.createComponent();
                new SY_anminate(mainActivity).zuoyou_open(dh_fangwen, HtmlText.this.view, mainActivity.mainw, null);
                return true;
            }

            @Override
            public boolean onImgClick(ClickableImage image) {
                Intent intent = new Intent(mainActivity, Zoom2Activity.class);
                // Zoom2Activity gets the whole list as text, plus the tapped image's position as a
                // string.
                intent.putExtra("infos", images.toString());
                intent.putExtra("index", "" + image.position);
                mainActivity.startActivity(intent);
                return true;
            }
        }));

        // Parsing cannot run on the UI thread, because the image getter does blocking HTTP reads.
        new Thread(this).start();//网络访问必须开线程
    }

    /**
     * 半角转全角
     */
    public static String ToSBC(String input) {
        // Converts printable ASCII to full-width forms. A space becomes U+3000, and characters
        // from '!' to '~' are shifted by 65248, so 'A' (65) becomes 'Ａ' (65313). All other
        // characters are kept.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    Drawable getImageFromNetwork(String link) {
        Drawable drawable = null;
        URL url = null;
        try {
            // The URL is taken from the last "http" in the link through to its end, so any text
            // before it is dropped.
            int index = link.lastIndexOf("http");
            String source = link.substring(index, index + 1);
            if (source.equals("s")) {
                index = link.lastIndexOf("https");
            }
            url = new URL(link.substring(index, link.length()));
        } catch (IOException e) {
            System.out.println("bbbbb=" + url);
            return drawable;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // A response that is not labelled as an image yields null, and the finally block still
            // closes the connection.
            if (!connection.getContentType().contains("image")) return null;
            is = connection.getInputStream();
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            System.out.println("bbbbb=" + url);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    System.out.println("bbbbb=" + url);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return drawable;
    }

    @Override
    public void run() {
        //此为异步线程
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // Image sources can arrive percent-encoded, so they are decoded before
                    // fetching. When the getter returns null, the parser shows a placeholder and
                    // no entry is added to images.
                    String url = URLDecoder.decode(source, "utf-8");
                    drawable = getImageFromNetwork(url);
                    if (drawable == null) {
                        return null;//找不到图片，忽略
                    }
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // The image is scaled to the screen width minus both borders, keeping its
                    // aspect ratio. With mainw 1080, bordertop 40 and an 800x400 bitmap: w = 1000,
                    // bl = 2.0, h = 500.
                    float bl = (bitmap.getWidth() / 1.0f) / bitmap.getHeight();
                    int w = mainActivity.mainw - mainActivity.bordertop * 2;
                    int h = (int) (w / bl);
                    drawable.setBounds(0, 0, w, h);
                    // The same width, height and URL are recorded, so the zoom view can lay the
                    // image out the same way.
                    JSONObject imageinfo = new JSONObject();
                    imageinfo.put("cw", "" + w);
                    imageinfo.put("ch", "" + h);
                    imageinfo.put("imgurl", url);
                    imageinfo.put("mime", "png");
                    images.put(imageinfo.toString());
                    if (bitmap != null && bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                } catch (Exception e) {
                    System.out.println("bbbbb=" + source);
                    return null;
                }
                return drawable;
            }
        };

        final Spanned spanned;
        // API 24 and later need the mode flag; older releases only have the three-argument
        // overload.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imgGetter, new CustomerTagHandler(mainActivity, this));
        } else {
            spanned = Html.fromHtml(html, imgGetter, new CustomerTagHandler(mainActivity, this));
        }
        // Views may only be changed on the UI thread. spanned is final, so it can be captured
        // here.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The text size converts a pixel value to sp-like units, using half of
                    // textHeight divided by density.
                    setTextSize(mainActivity.textHeight / 2.0f / mainActivity.density);
                    setText(spanned);//TextView可以显示html文本了
                    if (view instanceof ZhiShiKuSubView) {
                        ((ZhiShiKuSubView) view).createTuiJain(spanned, imgHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
