/*
 * Builds a location-picker panel with a search bar, a map and a scrolling list of nearby places,
 * and sends the chosen place onward as JSON with a map snapshot. createComponent must run first,
 * because it creates every view and starts the location client. Each fix from MyLocationListener
 * updates the map and the shared locData. The first fix, and any text typed or submitted, posts a
 * message to mapHandler that runs a nearby PoiSearch. onGetPoiResult passes the places to
 * flushMap, which rebuilds the list. Tapping a row copies its JSON to the send button, and sending
 * snapshots the map, adds the image path and hands the list to LiaoTianView.
 */
package com.e.dhxx.view.gongju.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.gongju.friend.LiaoTianView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Also listens for PoiSearch results; mapHandler registers this instance as the listener when it
 * first creates poiSearch.
 */
public class UserMapView extends AbsoluteLayout implements
		View.OnTouchListener, OnGetPoiSearchResultListener {
	private MainActivity mainActivity;
	/**
	 * Public and created in createComponent; stays null until then, which is why the location
	 * listener checks it.
	 */
	public MapView mapView; 
	
	private View view;
	private EditText editText;
	private View bkView;// 背景
	/**
	 * Rows from the latest flushMap, in list order; btn_click walks them to clear the previous
	 * selection.
	 */
	private ArrayList<SY_coustombtn> btns= new ArrayList<SY_coustombtn>();
	private SY_coustomscroll sy_coustomscroll;
	private TextView send;
	/**
	 * Caller handed to createComponent; the selected place goes to it only when it is a
	 * LiaoTianView.
	 */
	private View supView;
	
	private LocationClient mLocationClient;
	private boolean isFirstLocate = true;
	/**
	 * Latest fix, null until the first location callback; search and flushMap read its latitude
	 * and longitude.
	 */
	private MyLocationData locData;
	private PoiSearch poiSearch;
	/**
	 * Cleared on the first fix so the automatic nearby search runs once per instance.
	 */
	private boolean isFirstSearch = true;
	
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	/**
	 * Degrees times this gives radians, e.g. 90 * 0.01745329252 ≈ 1.5708.
	 */
	static double DEF_PI180 = 0.01745329252; // 角度与弧度之间的转换
	/**
	 * In metres, so both distance methods return metres.
	 */
	static double DEF_R = 6370693.5; // 地球半径

	public UserMapView(MainActivity activit) {
		super(activit);
		mainActivity=activit;
		this.setOnTouchListener(this);
		this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}
	// 创建组件
	public void createComponent(View supView) {
		this.supView=supView;
		// Marks this panel as the activity's current edit view; cancel and send set it back to
		// allLiaoTianBottom.
		mainActivity.editView=this;
		// 背景
		initEidtBKView();
		// 取消
		TextView cancel = new TextView(mainActivity);
		mainActivity.createText_3(cancel,
				"取消", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER
				, this, false, false);

		cancel.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		cancel.setTranslationY(mainActivity.textHeight / 2);
		cancel.setTranslationX(mainActivity.bordertop);
		cancel.setOnClickListener(new quxiao());

		// Width of the search box, leaving room for cancel and send. With mainw 1080, cancel width
		// 90, bordertop 30 and textHeight 60, this gives 1080 - 180 - 60 - 30 = 810.
		int viewwidth = mainActivity.mainw - mainActivity.getRealWidth(cancel)*2 - mainActivity.bordertop*2  - mainActivity.textHeight/2;
		
		// 编辑框view
		view = new View(mainActivity);
		addView(view, viewwidth, (int) (mainActivity.textHeight * 1.5));
		mainActivity.setBorderStroke(mainActivity.textHeight / 2, view, R.color.baise,
				R.color.baise, 0);
		view.setTranslationY(mainActivity.textHeight / 2);
		view.setTranslationX(cancel.getTranslationX()
				+ mainActivity.getRealWidth(cancel) + mainActivity.textHeight / 4);
		// Re-centres cancel vertically on the search box now that the box height is known: box top
		// plus half the gap between the two heights.
		cancel.setTranslationY(view.getTranslationY()
				+ (view.getLayoutParams().height - mainActivity
						.getRealHeight(cancel)) / 2);
		// 放大镜
		ImageView search = new ImageView(mainActivity);
		mainActivity.createImage(search, "img/search.png", false);
		addView(search, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
		search.setTranslationX(view.getTranslationX() + mainActivity.textHeight / 2);
		search.setTranslationY((view.getLayoutParams().height - search
				.getLayoutParams().height) / 2 + view.getTranslationY());
		// 编辑框
		editText = new EditText(mainActivity);
		mainActivity.createEdit_1(editText, cancel.getTranslationX(), 0);
		// setTextSize takes scaled pixels, so the pixel size (about half a text height) is divided
		// by density.
		editText.setTextSize(mainActivity.textHeight * 1.05f / 2
				/ mainActivity.density);
		// Leaves room for the magnifier on the left plus an equal gap and half-height margins on
		// each side.
		addView(editText, view.getLayoutParams().width - search.getLayoutParams().width
				* 2 - mainActivity.textHeight, view.getLayoutParams().height);
		editText.setTranslationY(view.getTranslationY());
		editText.setTranslationX(search.getTranslationX()
				+ search.getLayoutParams().width + mainActivity.textHeight / 2);

		editText.setTextColor(getResources().getColor(R.color.black));
		editText.setHint("搜索");
		// The box stays hidden until the outline view is tapped (showEditText).
		editText.setVisibility(View.INVISIBLE);
		editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackgroundColor(getResources().getColor(R.color.baise));

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including clearing, so each keystroke schedules its own
				// nearby search.
				search(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		editText.setOnEditorActionListener(new textFieldShouldReturn());

		view.setOnClickListener(new showEditText());

		bkView.setOnClickListener(new hideEdit());
		// 发送
		send = new TextView(mainActivity);
		mainActivity.createText_3(send,
				"发送", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER
				, this, false, false);

		send.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		send.setTranslationY(cancel.getTranslationY());
		send.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(send) - mainActivity.bordertop);
		send.setOnClickListener(new sender_click());
		// Greyed out and disabled until a list row is chosen in btn_click.
		send.setEnabled(false);
		send.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		//地图
		BaiduMapOptions options = new BaiduMapOptions();
		options.mapType(BaiduMap.MAP_TYPE_NORMAL);  //地图类型
		mapView = new MapView(mainActivity, options);
		addView(mapView, mainActivity.mainw, mainActivity.mainh/3);
		// Placed just below the search box with a quarter-height gap; the list below is sized from
		// this position.
		mapView.setTranslationY(view.getTranslationY() + view.getLayoutParams().height + mainActivity.textHeight/4);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(18.0f);  //地图缩放级别
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		// 隐藏地图的第二个子控件（图片或缩放控件）
		View child = mapView.getChildAt(1);
		// Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(INVISIBLE);
		}
		// 开启定位图层
		mapView.getMap().setMyLocationEnabled(true);
		mLocationClient = new LocationClient(mainActivity);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);  //开启GPS
		// Coordinates come back in bd09ll, the same system the map and PoiSearch use, so fixes go
		// onto the map without conversion.
		option.setCoorType("bd09ll");  //坐标类型：bd09ll
		option.setIsNeedLocationPoiList(true);  //获取周边POI信息,获取到的位置结果中包含的POI信息
		// The listener fires about once a second. Each fix adds a marker; only the first starts a
		// nearby search.
		option.setScanSpan(1000);  //每1秒更新一次
		mLocationClient.setLocOption(option);	
		MyLocationListener listener = new MyLocationListener();
		mLocationClient.registerLocationListener(listener);	
		mLocationClient.start();

		sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		// The list fills the height left under the map. This reads this view's own layout params,
		// so they must be set before createComponent is called.
		this.addView(
				sy_coustomscroll,
				getLayoutParams().width
						- mainActivity.bordertop * 2,
				getLayoutParams().height
						- (int) (mapView
								.getTranslationY())
						- mapView.getLayoutParams().height);

		sy_coustomscroll.createComponent(this, false);
		sy_coustomscroll.orScrollUp = false;
		sy_coustomscroll.setTranslationY(mapView.getTranslationY()
				+ mapView.getLayoutParams().height);
		sy_coustomscroll.setTranslationX(mainActivity.bordertop);
		// Resets the scroll position using the pull-down header height as the offset; flushMap
		// repeats this after each rebuild.
		sy_coustomscroll.endnormal(sy_coustomscroll.xiala_view.getLayoutParams().height);
	}
	
    /**
     * 搜索结果回调
     */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error == ERRORNO.NO_ERROR) {

		}
		// Both a normal result and an ambiguous-keyword result rebuild the list from getAllPoi;
		// any other error code leaves the current list as it is.
		if (result.error == ERRORNO.NO_ERROR) {
			try{
				flushMap(result.getAllPoi());
			}catch(Exception e){e.printStackTrace();}
			
		}
		if (result.error == ERRORNO.AMBIGUOUS_KEYWORD) {
			try {
				flushMap(result.getAllPoi());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}
	/**
	 * 精确搜索结果回调
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

	}
	/*
	     * 刷新地图上的标注
	     */
	public void flushMap (List<PoiInfo> poiInfoList) throws Exception {
		// content_liner must still hold at least one child after this, because each new row is
		// positioned under the current last child.
		mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);  //先删除content_liner 内的各项btn
		btns.clear();
		// The previous selection is gone with the old rows, so sending is disabled again until a
		// new row is tapped.
		send.setEnabled(false);
		send.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		for (int i = 0; i < poiInfoList.size(); i++) {
			PoiInfo poiInfo = poiInfoList.get(i);						
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", poiInfo.name);
			jsonObject.put("placemark", poiInfo.address);
			jsonObject.put("phoneNumber", poiInfo.phoneNum);
			// Coordinates are stored as strings; btn_click parses them back with
			// Double.parseDouble.
			jsonObject.put("latitude", poiInfo.getLocation().latitude+"");
			jsonObject.put("longitude", poiInfo.getLocation().longitude+"");
			// Metres from the latest fix, as a whole-number string, so locData must be set before
			// results arrive.
			jsonObject.put("distance", GetShortDistance(locData.longitude, locData.latitude, poiInfo.getLocation().longitude,  poiInfo.getLocation().latitude));

			View topView = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
			SY_coustombtn btn = new SY_coustombtn(mainActivity);
			sy_coustomscroll.content_liner.addView(btn, sy_coustomscroll.getLayoutParams().width, mainActivity.textHeight*5);
			// Rows are stacked by translation: each starts at the previous row's top plus its
			// height.
			btn.setTranslationY(topView.getTranslationY()	+ topView.getLayoutParams().height);
			// The row lays itself out from the JSON and returns its real height, which replaces
			// the initial five text-heights.
			int height = btn.createMapLocationInfo(jsonObject, this);
			btn.setLayoutParams(new LayoutParams(btn.getLayoutParams().width, height, 0, 0));
			btn.setOnClickListener(new btn_click());
			// The content description carries the place's JSON; btn_click reads it back to select
			// the place.
			btn.setContentDescription(jsonObject.toString());
			btns.add(btn);
		}
		sy_coustomscroll.orScrollUp = false;
		sy_coustomscroll.endnormal(sy_coustomscroll.xiala_view.getLayoutParams().height);
	}
	
	/**
     * 用一般勾股定理，计算的距离 
     * @param lon1
     * @param lat1
     * @param lon2
     * @param lat2
     * @return
     */
    public String GetShortDistance(double lon1, double lat1, double lon2, double lat2)
    {
          // Flat approximation: the longitude gap is scaled by the cosine of the first latitude,
          // the latitude gap is used as is, and Pythagoras combines them. It suits short
          // distances.
          double ew1, ns1, ew2, ns2;
          double dx, dy, dew;
          double distance;
          // 角度转换为弧度
          ew1 = lon1 * DEF_PI180;
          ns1 = lat1 * DEF_PI180;
          ew2 = lon2 * DEF_PI180;
          ns2 = lat2 * DEF_PI180;
          // 经度差
          dew = ew1 - ew2;
          // 若跨东经和西经180 度，进行调整
          if (dew > DEF_PI)
                dew = DEF_2PI - dew;
          else if (dew < -DEF_PI)
                dew = DEF_2PI + dew;
          // Example: lat 40 for both points, lon 116.00 vs 116.01. dew is -0.000174533, cos(40°)
          // is 0.766, so dx ≈ -851.8 and dy = 0.
          dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在赤道上)
          dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经线上)
      // 勾股定理求斜边长
          distance = Math.sqrt(dx * dx + dy * dy);
        // The "#" pattern rounds to a whole number with half-even rounding, so the example above
        // returns "852".
        DecimalFormat df = new DecimalFormat("#");
        return df.format(distance);
    }
	
	/**
	 * 计算地面两点间的距离
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public double GetLongDistance(double lon1, double lat1, double lon2, double lat2)
	{
		  // Spherical law of cosines: the cosine of the central angle comes from both latitudes
		  // and the longitude gap, and acos times the radius gives the arc length in metres.
		  double ew1, ns1, ew2, ns2;
		  double distance;
		  // 角度转换为弧度
		  ew1 = lon1 * DEF_PI180;
		  ns1 = lat1 * DEF_PI180;
		  ew2 = lon2 * DEF_PI180;
		  ns2 = lat2 * DEF_PI180;
		  // 求大圆劣弧与球心所夹的角(弧度)
		  double cos = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
		  // Rounding can push the value just past ±1, for example when both points are the same,
		  // and acos would then return NaN. The clamp keeps the result at 0 or π·R instead.
		  if(cos > 1){
			  cos = 1;
		  }else if(cos < -1){
			  cos = -1;
		  }		  
		  // Example: (0°, 0°) to (0°, 1°). cos ≈ 0.99985, acos ≈ 0.017453, times R ≈ 111,189 m.
		  distance = Math.acos(cos);
		  // 求大圆劣弧长度
		  distance *= DEF_R;
		  return distance;
	}
	
    //搜索
	private void search(String keyword){   
		// Before the first fix, locData is null. The exception is caught here and no search is
		// posted.
		try{
			Message msg = new Message();
			msg.getData().putString("latitude",  locData.latitude+"");   //纬度
			msg.getData().putString("longitude",locData.longitude+"");  //经度
			msg.getData().putString("name",keyword);
			mapHandler handler = new mapHandler();		
			// The Handler binds to the calling thread's Looper, and the search itself starts 100
			// ms later in handleMessage.
			handler.sendMessageDelayed(msg, 100);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops fixes first, so no callback touches the map after it is destroyed below.
		mLocationClient.stop();	
		mapView.getMap().setMyLocationEnabled(false);
		mapView.onDestroy();
		if (poiSearch != null) {
			poiSearch.destroy();
			// Cleared so that a later handleMessage would build a fresh PoiSearch instead of using
			// the destroyed one.
			poiSearch = null;
		}
	}

	@Override
	protected void removeDetachedView(View child, boolean animate) {
		super.removeDetachedView(child, animate);
	}

	// 发消息
	class sender_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// The snapshot arrives in a callback. The rest of sending, including closing the
				// panel, waits until the image is ready.
				mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
					
					@Override
					public void onSnapshotReady(Bitmap bitmap) {				
						// The file name is the current time in milliseconds, so each send writes a
						// new PNG under SAVED_IMAGE_PATH.
						File f = new File(mainActivity.SAVED_IMAGE_PATH+ new Date().getTime() + ".png");
						try{
							FileOutputStream out = new FileOutputStream(f);
							try {
								// PNG is lossless, so the quality value 90 has no effect on the
								// output.
								bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
								out.flush();
							} finally {
								// Closed in finally, so the stream is released even when compress
								// or flush throws.
								out.close();
							}
							// v is the send button, whose content description btn_click set to the
							// selected row's JSON.
							final JSONObject jsonObject =new JSONObject(v.getContentDescription().toString());
							jsonObject.put("mapimg", f.getPath());
							// Hands the view changes to the UI thread, since the snapshot callback
							// thread is not assumed to be it.
							mainActivity.runOnUiThread(new Runnable() {					
								@Override
								public void run() {
									if(supView instanceof LiaoTianView){
										List<JSONObject> list = new ArrayList<JSONObject>();
										list.add(jsonObject);
										((LiaoTianView)supView).addMaps(list);
									}
									mainActivity.editView=mainActivity.allLiaoTianBottom;
									new SY_anminate(mainActivity).zuoyou_close(UserMapView.this, true);
								}
							});
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
		

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//搜索
	class mapHandler extends Handler{ 
		@Override
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			// Float.parseFloat keeps about seven significant digits, so 39.9151234 comes back near
			// 39.91512.
			float latitude = Float.parseFloat(bundle.getString("latitude"));   //纬度
			float longitude = Float.parseFloat(bundle.getString("longitude"));  //经度
			String name= bundle.getString("name");			
			// Created lazily on the first search and reused; onDetachedFromWindow destroys it.
			if (poiSearch == null) {
				poiSearch = PoiSearch.newInstance();
				poiSearch.setOnGetPoiSearchResultListener(UserMapView.this);
			}
			// Searches the keyword within 30,000 m of the given point; results come back through
			// onGetPoiResult.
			poiSearch.searchNearby(new PoiNearbySearchOption().keyword(name).location(
				    new LatLng(latitude, longitude)).radius(30000));
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false lets touches continue to the child views and their click listeners.
		return false;
	}
	//编辑输入框
	class showEditText implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// bkView is brought in front of the other children so that a tap anywhere on it runs
			// hideEdit.
			bkView.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			bkView.bringToFront();
			mainActivity.showBordkey(editText, UserMapView.this);
			
		}
	}
	//取消
	class quxiao implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Restores the activity's edit view before the closing animation, the same as after
			// sending.
			mainActivity.editView=mainActivity.allLiaoTianBottom;
			new SY_anminate(mainActivity).zuoyou_close(UserMapView.this, true);
		}
	}
	// 取消编辑输入框
	class hideEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			editText.setVisibility(View.INVISIBLE);
			bkView.setVisibility(View.INVISIBLE);
			// Clearing the text fires the TextWatcher, so an empty-keyword search is scheduled as
			// well.
			editText.setText("");
			InputMethodManager imm = (InputMethodManager) mainActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	// 编辑框的完成
	class textFieldShouldReturn implements EditText.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_SEARCH and IME_NULL start a search here. Other action ids return
			// false and fall through to default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
				// The box stays visible with its text; only the full-screen tap catcher is hidden.
				bkView.setVisibility(View.INVISIBLE);
				String str = editText.getText().toString();
				// The TextWatcher has already searched this text while it was typed, so this posts
				// a second search for the same keyword.
				search(str);
				InputMethodManager imm = (InputMethodManager) mainActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				return true;
			} else {
				return false;
			}
		}

	}
	//创建背景
	private void initEidtBKView() {
		// 背景
		bkView = new View(mainActivity);
		// Full-screen and transparent, so while it is visible any tap outside the widgets in front
		// of it closes editing.
		addView(bkView, mainActivity.mainw, mainActivity.mainh);
		bkView.setBackgroundColor(getResources().getColor(R.color.transparent));
		bkView.setVisibility(View.INVISIBLE);
		bkView.setOnClickListener(new hideEdit());
	}
	 //定位
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes can arrive before createComponent has built the map, or with no location. Both
			// are ignored.
			if (location == null || mapView == null)
				return;
			if (isFirstLocate) {
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(					
						new LatLng(location.getLatitude(), location.getLongitude()));  					
				mapView.getMap().animateMapStatus(update);  
				
				update = MapStatusUpdateFactory.zoomTo(16f);   //地图缩放倍数
				mapView.getMap().animateMapStatus(update);  
				// Compared before setMyLocationData below, so the first fix (no stored data) keeps
				// recentering. Only a later fix equal to the stored one stops it, for example two
				// identical fixes A then A.
				if(mapView.getMap().getLocationData() != null && mapView.getMap().getLocationData().latitude == location.getLatitude() && 
										mapView.getMap().getLocationData().longitude == location.getLongitude())
				isFirstLocate = false;
			}				
		
			// Stored in the shared field, so later searches and distance values use the newest
			// position.
			locData = new MyLocationData.Builder()
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mapView.getMap().setMyLocationData(locData);   //定位位置
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.miaodian);			
			OverlayOptions option = new MarkerOptions()
			.position(new LatLng(location.getLatitude(), location.getLongitude()))			
			.icon(bitmap);  
			// Each fix adds another marker; btn_click removes markers within the map's status
			// limit when a place is chosen.
			mapView.getMap().addOverlay(option);
			if (isFirstSearch) {
				isFirstSearch = false;
				Message msg = new Message();
				msg.getData().putString("latitude",  locData.latitude+"");   //纬度
				msg.getData().putString("longitude",locData.longitude+"");  //经度
				// The first fix fills the list with nearby results for the fixed keyword "餐饮".
				msg.getData().putString("name","餐饮");
				mapHandler handler = new mapHandler();
				handler.sendMessageDelayed(msg, 100);
			}
		}
	}
	//选择地点
	class btn_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hides every row's indicator, then shows the tapped row's, so at most one row appears
			// selected.
			for(int i=0;i<btns.size();i++){
				btns.get(i).imageView.setVisibility(View.INVISIBLE);
			}	
			SY_coustombtn btn=(SY_coustombtn)v;
			btn.imageView.setVisibility(View.VISIBLE);
			// The selection lives in send's content description, which sender_click reads when
			// sending.
			send.setContentDescription(btn.getContentDescription().toString());
			send.setEnabled(true);
			send.setTextColor(getResources().getColor(R.color.qianlan_overlay));

			try {
				JSONObject jsonObject = new JSONObject(send.getContentDescription().toString());
				// Removes the markers found within the map's status limit bounds, including fix
				// markers, before marking the chosen place.
				List<Marker> markerList = mapView.getMap().getMarkersInBounds(mapView.getMap().getMapStatusLimit());      							
				for(int i =0 ; i < markerList.size() ;i++){    							
					markerList.get(i).remove();
				}		

				// Parses the coordinates that flushMap stored as strings, then centres on the
				// place at zoom 16 and drops a single marker.
				LatLng point = new LatLng(Double.parseDouble(jsonObject.getString("latitude")), Double.parseDouble(jsonObject.getString("longitude")));     									
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);  
				mapView.getMap().animateMapStatus(update);
				update = MapStatusUpdateFactory.zoomTo(16f);	
				mapView.getMap().animateMapStatus(update);  
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.miaodian);			
				OverlayOptions option = new MarkerOptions()
				.position(point)				
				.icon(bitmap);  
				mapView.getMap().addOverlay(option); 
				InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
			} catch (Exception e) {
				e.printStackTrace();
			}       					
		}
	}
	

}
