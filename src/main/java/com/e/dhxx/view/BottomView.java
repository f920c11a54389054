/*
 * Builds a bottom tab bar from the style list in mainActivity.bottomstyles and switches the main
 * content area between four lazily created pages. createComponent splits the styles into
 * selected-state and normal-state lists of titles, RGB text colours and image paths, then lays out
 * one fixed-width button per selected-state entry along the bottom edge of the screen. onClick
 * first paints every button in its normal state, then paints the tapped one selected and brings
 * the page matching its tag to the front. It creates that page on the first tap and reuses it
 * afterwards. createComponent must run before onClick or kechenclick, because both read the lists
 * and buttons it fills.
 */
package com.e.dhxx.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.gongju.GongJuView;
import com.e.dhxx.view.kechen.KeChenView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.wode.WodeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The buttons are placed by translation rather than layout coordinates, so every LayoutParams
 * position is 0,0 and the horizontal offset alone separates the tabs.
 */
public class BottomView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {
    private MainActivity mainActivity;
    /**
     * The lists ending in 1 hold the selected-state look and the lists ending in 2 the
     * normal-state look; index i in each list belongs to the button tagged "i".
     */
    private ArrayList<String> titles1 = new ArrayList<>();
    private ArrayList<String> titles2 = new ArrayList<>();
    /**
     * Each colour entry is one comma-joined string such as "255,0,0", split again and parsed to
     * red, green and blue whenever a label is painted.
     */
    private ArrayList<String> colors1 = new ArrayList<>();
    private ArrayList<String> colors2 = new ArrayList<>();

    /**
     * Asset paths built from the style's position in bottomstyles, not from any field in the style
     * itself.
     */
    private ArrayList<String> imgurls1 = new ArrayList<>();
    private ArrayList<String> imgurls2 = new ArrayList<>();

    /**
     * Background RGB triples as strings: upcolor for the selected button, backcolor for the rest.
     */
    private JSONArray upcolor = new JSONArray();
    private JSONArray backcolor = new JSONArray();

    /**
     * Buttons in creation order, so arrayList.get(1) is the button tagged "1".
     */
    private ArrayList<SY_coustombtn> arrayList = new ArrayList<>();


    public BottomView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);

        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }


    /**
     * Rebuilds the style lists from scratch on every call; any JSON or number error is caught and
     * printed, leaving whatever buttons were added before it.
     */
    public void createComponent() {
        try {
            upcolor = new JSONArray();
            backcolor = new JSONArray();

            titles2.clear();
            titles1.clear();
            imgurls1.clear();
            imgurls2.clear();

            colors1.clear();
            colors2.clear();

            JSONObject jsonObject1;

            for (int i = 0; i < 8; i++) {
                jsonObject1 = new JSONObject();
                jsonObject1.put("imgurl", "img/img_" + i + ".png");

            }

            // Starts at 1, so the first style (i = 0) is odd and goes to the normal-state lists,
            // the second (i = 1) to the selected-state lists, and so on. For example, eight styles
            // give four buttons, with selected images img_1, img_3, img_5, img_7 and normal images
            // img_0, img_2, img_4, img_6.
            int index = 1;

            JSONObject jsonObject;
            JSONArray ary;
            String content;

            // styles alternate: entries at even positions describe the selected state, the others the normal state
            for (int i = 0; i < mainActivity.bottomstyles.length(); i++) {
                // Each entry of bottomstyles is itself a JSON string and needs title, titlecolor,
                // bottomup and bottomback, or getString throws and ends the whole build.
                jsonObject = new JSONObject(mainActivity.bottomstyles.getString(i));

                if (index % 2 == 0) {
                    titles1.add(jsonObject.getString("title"));
                    ary = new JSONArray(jsonObject.getString("titlecolor"));

                    // Joins the colour array with commas: ["12","34","56"] becomes "12,34,56".
                    content = "";
                    for (int x = 0; x < ary.length(); x++) {
                        content += ary.getString(x);
                        if (x < ary.length() - 1) {
                            content += ",";
                        }
                    }
                    colors1.add(content);

                    imgurls1.add("img/img_" + i + ".png");
                } else {

                    titles2.add(jsonObject.getString("title"));
                    ary = new JSONArray(jsonObject.getString("titlecolor"));

                    content = "";
                    for (int x = 0; x < ary.length(); x++) {
                        content += ary.getString(x);
                        if (x < ary.length() - 1) {
                            content += ",";
                        }
                    }

                    colors2.add(content);

                    imgurls2.add("img/img_" + i + ".png");
                }
                index += 1;


                // Reassigned on every style, so the background colours of the last style in the
                // list are the ones all buttons use.
                upcolor = new JSONArray(jsonObject.getString("bottomup"));
                backcolor = new JSONArray(jsonObject.getString("bottomback"));

            }

            SY_coustombtn coustombtn;
            View line;

            // The button count is titles1.size(). Button i also reads titles2.get(i),
            // colors2.get(i) and imgurls2.get(i), so the normal-state lists need at least as many
            // entries.
            for (int i = 0; i < titles1.size(); i++) {
                coustombtn = new SY_coustombtn(mainActivity);
                addView(coustombtn, new AbsoluteLayout.LayoutParams
                        (mainActivity.mainw / 4,
                                (int) (mainActivity.textHeight * 2.1f), 0, 0));

                line = new View(mainActivity);
                // A 2-pixel divider across the top of each button. It is added before
                // createUpImgDownlabel_forbottom, which places it at child index 0, ahead of the
                // image and label that onClick finds at index 1 and at the last index.
                coustombtn.addView(line, (int) (coustombtn.getLayoutParams().width), 2);
                line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));

                // The first button starts in the selected state, matching the first page shown.
                if (i == 0) {
                    coustombtn.createUpImgDownlabel_forbottom(imgurls1.get(i),
                            titles1.get(i), (mainActivity.mainw / 4));
                    ((TextView) coustombtn.getChildAt(coustombtn.getChildCount() - 1))
                            .setTextColor(Color.argb(255, Integer.parseInt(colors1.get(i).split(",")[0])
                                    , Integer.parseInt(colors1.get(i).split(",")[1]),
                                    Integer.parseInt(colors1.get(i).split(",")[2])));

                    coustombtn.setBackgroundColor(Color.argb(255, Integer.parseInt(upcolor.getString(0)),
                            Integer.parseInt(upcolor.getString(1)),
                            Integer.parseInt(upcolor.getString(2))));
                } else {
                    coustombtn.createUpImgDownlabel_forbottom(imgurls2.get(i),
                            titles2.get(i), (mainActivity.mainw / 4));
                    ((TextView) coustombtn.getChildAt(coustombtn.getChildCount() - 1))
                            .setTextColor(Color.argb(255, Integer.parseInt(colors2.get(i).split(",")[0])
                                    , Integer.parseInt(colors2.get(i).split(",")[1]),
                                    Integer.parseInt(colors2.get(i).split(",")[2])));
                    coustombtn.setBackgroundColor(Color.argb(255, Integer.parseInt(backcolor.getString(0)),
                            Integer.parseInt(backcolor.getString(1)),
                            Integer.parseInt(backcolor.getString(2))));

                }
                // The tag is the button's position as a string; onClick parses it back to index
                // the lists and to choose the page.
                coustombtn.setTag("" + i);


                coustombtn.setOnClickListener(this);

                // Each tab is a quarter of the screen wide: with mainw 1080, button 2 sits at x =
                // 540. The bar lays out at most four tabs side by side.
                coustombtn.setTranslationX(mainActivity.mainw * i / 4);
                coustombtn.setTranslationY(mainActivity.mainh -
                        mainActivity.textHeight * 2.1f);

                arrayList.add(coustombtn);
                // Publishes the bar height so other views can reserve space for it; with
                // textHeight 40 it is (int) 84.0 = 84.
                mainActivity.bottomHeight = (int) (mainActivity.textHeight * 2.1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a tap on the second tab (tag "1") and needs at least two buttons to exist.
     */
    public void kechenclick() {
        onClick(arrayList.get(1));
    }

    @Override
    public void onClick(View view) {

        // Only SY_coustombtn buttons are registered with this listener, so the cast holds for the
        // calls this class makes.
        SY_coustombtn clickview = (SY_coustombtn) view;
        try {
            // Resets children 0 to titles2.size() - 1 of this layout, which assumes the buttons
            // are the first children, in tag order.
            for (int i = 0; i < titles2.size(); i++) {
                SY_coustombtn coustombtn = (SY_coustombtn) getChildAt(i);
                TextView textView = (TextView) coustombtn.getChildAt(coustombtn.getChildCount() - 1);
                textView.setText(titles2.get(i));

                textView.setTextColor(Color.argb(255, Integer.parseInt(colors2.get(i).split(",")[0])
                        , Integer.parseInt(colors2.get(i).split(",")[1]),
                        Integer.parseInt(colors2.get(i).split(",")[2])));


                // Child 1 is the image view, after the divider at index 0.
                ImageRequest im = (ImageRequest) coustombtn.getChildAt(1);
                mainActivity.createImage(im, imgurls2.get(i), false);
                coustombtn.setBackgroundColor(Color.argb(255, Integer.parseInt(backcolor.getString(0)),
                        Integer.parseInt(backcolor.getString(1)),
                        Integer.parseInt(backcolor.getString(2))));
            }


            TextView textView = (TextView) clickview.getChildAt(clickview.getChildCount() - 1);
            // The selected look is applied after the reset loop, so the tapped button ends
            // highlighted even though the loop repainted it as normal.
            int ii = Integer.parseInt(view.getTag().toString());
            textView.setText(titles1.get(ii));
            textView.setTextColor(Color.argb(255, Integer.parseInt(colors1.get(ii).split(",")[0]),
                    Integer.parseInt(colors1.get(ii).split(",")[1]),
                    Integer.parseInt(colors1.get(ii).split(",")[2])));


            ImageRequest im = (ImageRequest) clickview.getChildAt(1);
            mainActivity.createImage(im, imgurls1.get(ii), false);
            view.setBackgroundColor(Color.argb(255, Integer.parseInt(upcolor.getString(0)),
                    Integer.parseInt(upcolor.getString(1)),
                    Integer.parseInt(upcolor.getString(2))));


            // Tag "3" refreshes an existing page through readSql; tags "0" to "2" only bring an
            // existing page forward. Each new page is sized mainw by mainh minus the bar height so
            // it ends above the bar.
            if (clickview.getTag().toString().equals("3")) {
                if (mainActivity.wodeView == null) {
                    mainActivity.wodeView = new WodeView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.wodeView, mainActivity.mainw,
                            mainActivity.mainh - clickview.getLayoutParams().height);
                    mainActivity.wodeView.createComponent();

                } else {
                    mainActivity.wodeView.readSql();
                }
                mainActivity.progressView.hide();
                mainActivity.wodeView.bringToFront();
            } else if (clickview.getTag().toString().equals("2")) {
                // Runs on every tap of tab "2", before the page exists and after.
                mainActivity.initSocket();
                if (mainActivity.gongJuView == null) {
                    mainActivity.gongJuView = new GongJuView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.gongJuView, mainActivity.mainw,
                            mainActivity.mainh - clickview.getLayoutParams().height);
                    mainActivity.gongJuView.createComponent();

                }

                mainActivity.progressView.hide();
                mainActivity.gongJuView.bringToFront();

            } else if (clickview.getTag().toString().equals("1")) {
                if (mainActivity.keChenView == null) {
                    mainActivity.keChenView = new KeChenView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.keChenView, mainActivity.mainw,
                            mainActivity.mainh - clickview.getLayoutParams().height);
                    mainActivity.keChenView.createComponent();

                }

                mainActivity.progressView.hide();
                mainActivity.keChenView.bringToFront();
            } else if (clickview.getTag().toString().equals("0")) {
                if (mainActivity.shouYeView == null) {
                    mainActivity.shouYeView = new ShouYeView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.shouYeView, mainActivity.mainw,
                            mainActivity.mainh - clickview.getLayoutParams().height);
                    mainActivity.shouYeView.createComponent();
                }

                mainActivity.progressView.hide();
                mainActivity.shouYeView.bringToFront();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every touch that reaches the bar's own background, so taps between or behind the
     * buttons never reach views underneath it.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return true;
    }

}
