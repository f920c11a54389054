/*
 * Shows one place on a full-screen map under a header bar, with a marker on it, and offers to open
 * that place in an installed third-party map app. createComponent builds the view stack and stores
 * the place as JSON in the option button's content description. A tap on the button makes
 * showMoreMap_click build a chooser with one row per detected app, which slides up from the
 * bottom. A row tap makes chooser_click launch that app by URI scheme. The cancel row or a tap on
 * the backdrop runs hideMore, which slides the chooser back off-screen.
 */
package com.e.dhxx.view.gongju.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.view.UpView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapSubView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private UpView upView;
    private MapView mapView;
    /**
     * Bottom sheet holding one text row per detected map app plus a cancel row; while hidden it
     * sits at translationY mainh with its top at the screen's bottom edge.
     */
    private AbsoluteLayout chooserView;
    /**
     * Transparent full-screen view placed above the map and the button, so while it is visible, a
     * tap outside the chooser closes it instead of reaching the map.
     */
    private View bkView;

    /**
     * Registering itself as touch listener makes this layout swallow every touch that its children
     * do not handle.
     */
    public MapSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setOnTouchListener(this);
    }

    /**
     * Must run once before any click handler fires, because they use chooserView and bkView, which
     * are created here. Children are added bottom to top: header, map, button, backdrop, chooser.
     * The backdrop therefore covers the button, and the chooser draws over everything.
     */
    public void createComponent(View view, LatLng latLng, String name) {
        upView = new UpView(mainActivity);
        this.addView(upView, mainActivity.mainw, 2 * mainActivity.textHeight);
        upView.createComponent(name, this);

        BaiduMapOptions options = new BaiduMapOptions();
        options.mapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView = new MapView(mainActivity, options);
        // The map takes the height left under the header and is shifted down by the header's
        // height so the two do not overlap.
        this.addView(mapView, mainActivity.mainw, mainActivity.mainh - upView.getLayoutParams().height);
        mapView.setTranslationY(upView.getLayoutParams().height);

        // Zoom 18 is applied at once; the two animated updates then move the centre to latLng and
        // settle on zoom 16.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mapView.getMap().animateMapStatus(update);

        update = MapStatusUpdateFactory.zoomTo(16.0f);
        mapView.getMap().animateMapStatus(update);

        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latLng.latitude)
                .longitude(latLng.longitude)
                .build();
        // Feeds the target point to the map as location data as well as placing a marker there.
        mapView.getMap().setMyLocationData(locData);

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.miaodian);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        mapView.getMap().addOverlay(option);

        ImageView imageView = new ImageView(mainActivity);
        // The button is a 1.5 textHeight square placed near the bottom-left corner, using the
        // bordertop margin.
        this.addView(imageView, (int) (1.5 * mainActivity.textHeight), (int) (1.5 * mainActivity.textHeight));
        mainActivity.createImage(imageView, "img/option.png", false);
        imageView.setTranslationX(2 * mainActivity.bordertop);
        imageView.setTranslationY(mainActivity.mainh - mainActivity.bordertop - mainActivity.textHeight);

        bkView = new View(mainActivity);
        this.addView(bkView, mainActivity.mainw, mainActivity.mainh);
        bkView.setBackgroundColor(0x00000000);
        bkView.setVisibility(INVISIBLE);

        chooserView = new AbsoluteLayout(mainActivity);
        this.addView(chooserView, mainActivity.mainw, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
        chooserView.setBackgroundColor(this.getResources().getColor(R.color.baise));
        // Parked just below the visible area; showMoreMap_click animates it up from here.
        chooserView.setTranslationY(mainActivity.mainh);
        chooserView.setVisibility(INVISIBLE);

        try {
            // Coordinates are stored as strings, so chooser_click parses them back with
            // Float.parseFloat.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", latLng.latitude + "");
            jsonObject.put("longitude", latLng.longitude + "");
            jsonObject.put("name", name);
            imageView.setContentDescription(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setOnClickListener(new showMoreMap_click());
        bkView.setOnClickListener(new hideMore_click());
    }

    class showMoreMap_click implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                final JSONObject jsonObject = new JSONObject(v.getContentDescription().toString());
                JSONArray jsonArray = new JSONArray();
                // Each installed app adds one entry. Each entry carries the shared place JSON
                // under "message" and the display name under "name", which chooser_click later
                // matches by exact string comparison.
                if (isAvilible(mainActivity, "com.baidu.BaiduMap")) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("message", jsonObject);
                    jsonObject1.put("name", "百度地图");
                    jsonObject1.put("geocity", jsonObject.getString("name"));
                    jsonArray.put(jsonObject1);
                }
                if (isAvilible(mainActivity, "com.autonavi.minimap")) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("message", jsonObject);
                    jsonObject1.put("name", "高德地图");
                    jsonObject1.put("geocity", jsonObject.getString("name"));
                    jsonArray.put(jsonObject1);
                }
                if (isAvilible(mainActivity, "com.tencent.map")) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("message", jsonObject);
                    jsonObject1.put("name", "腾讯地图");
                    jsonObject1.put("geocity", jsonObject.getString("name"));
                    jsonArray.put(jsonObject1);
                }
                // With no app found, an error is shown and neither the backdrop nor the chooser is
                // made visible.
                if (jsonArray.length() == 0) {
                    mainActivity.showError2("未安装任何地图软件");
                    return;
                }
                // Rows are stacked from textHeight downward, and each row advances by twice its
                // measured height. For example, with textHeight 40 and row height 40, two apps sit
                // at 40 and 120, cancel sits at 200, and realHeight ends at 280.
                float realHeight = mainActivity.textHeight;
                bkView.setVisibility(VISIBLE);
                chooserView.setVisibility(VISIBLE);
                // Old rows are cleared so repeated opens do not stack duplicate entries.
                chooserView.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json3 = jsonArray.getJSONObject(i);
                    TextView textView = new TextView(mainActivity);
                    mainActivity.createText_3(textView, json3.getString("name"), mainActivity.mainw, mainActivity.normalfontsize,
                            Gravity.CENTER, chooserView, false, false);
                    textView.setTranslationY(realHeight);
                    realHeight += 2 * mainActivity.getRealHeight(textView);
                    textView.setContentDescription(json3.toString());
                    textView.setOnClickListener(new chooser_click());
                }
                TextView textView = new TextView(mainActivity);
                mainActivity.createText_3(textView, "取消", mainActivity.mainw, mainActivity.normalfontsize,
                        Gravity.CENTER, chooserView, false, false);
                textView.setTranslationY(realHeight);
                realHeight += 2 * mainActivity.getRealHeight(textView);
                textView.setOnClickListener(new hideMore_click());
                // The layout params are replaced so the sheet's height equals the accumulated
                // realHeight, which the slide target below depends on.
                chooserView.setLayoutParams(new AbsoluteLayout.LayoutParams(chooserView.getLayoutParams().width,
                        (int) realHeight, 0, 0));
                int orih = chooserView.getLayoutParams().height;
                // Animates from the current offset to mainh minus the sheet height, which leaves
                // the sheet's bottom flush with the bottom of the screen.
                ObjectAnimator animator = ObjectAnimator.ofFloat(chooserView, "translationY",
                        new float[]{chooserView.getTranslationY(), mainActivity.mainh - orih});
                animator.setDuration(300);
                AnimatorSet set = new AnimatorSet();
                set.play(animator);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                set.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists every installed package on each call, and one button tap calls this three times. A
     * null list is treated as "not installed".
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Decodes the row's stored JSON and opens the matching app with an ACTION_VIEW intent. The
     * Baidu scheme receives a location as "lat,lng". The other two schemes receive the point as a
     * route destination with no start coordinates.
     */
    class chooser_click implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject(v.getContentDescription().toString());
                JSONObject json1 = json.getJSONObject("message");
                // The coordinates pass through float, so they keep only about seven significant
                // digits.
                float lng0 = Float.parseFloat(json1.getString("longitude"));
                float lat0 = Float.parseFloat(json1.getString("latitude"));
                if (json.getString("name").equals("百度地图")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" +
                            lat0 + "," + lng0));
                    mainActivity.startActivity(intent);
                }
                if (json.getString("name").equals("高德地图")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" +
                            "sourceApplication=appName&" +
                            "slat=&slon=&sname=我的位置&dlat=" + lat0
                            + "&dlon=" + lng0 + "&dname=目的地&dev=0&t=2"));
                    mainActivity.startActivity(intent);
                }
                if (json.getString("name").equals("腾讯地图")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?" +
                            "type=drive&from=&fromcoord=&to=目的地&tocoord=" + lat0 + "," + lng0 +
                            "&policy=0&referer=appName"));
                    mainActivity.startActivity(intent);
                }
                // Hides the chooser only after the launch; an exception from startActivity jumps
                // to the catch, and the sheet stays open.
                hideMore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class hideMore_click implements OnClickListener {
        @Override
        public void onClick(View v) {
            hideMore();
        }
    }

    /**
     * Slides the chooser back to mainh. Both views are made invisible only when the animation
     * ends, so the backdrop keeps catching taps for the 300 ms slide.
     */
    private void hideMore() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(chooserView, "translationY",
                new float[]{chooserView.getTranslationY(), mainActivity.mainh});
        animator.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chooserView.setVisibility(INVISIBLE);
                bkView.setVisibility(INVISIBLE);
            }
        });
        set.start();
    }

    // Consumes all touches so they do not reach views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
