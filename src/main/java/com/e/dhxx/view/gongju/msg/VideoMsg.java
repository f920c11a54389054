/*
 * Builds the chat row for a video message inside the CustomBtn `sup`. It reads the first entry of
 * the message's "msg" JSON array to size a thumbnail, overlays a play icon that opens the video
 * with an ACTION_VIEW intent, and adds a two-button menu (opView) and a transparent backdrop
 * (bkView) to liaoTianView. A long press on the row shows both overlays, and a tap on the backdrop
 * hides them. The listeners read sup, bkView and opView, so createVidioInfo must run before any of
 * them fires.
 */
package com.e.dhxx.view.gongju.msg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.MovieRequst;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiaoTian;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMsg {
	private MainActivity mainActivity;

	public JSONObject		msg;
	private View         	bkView;
	private AbsoluteLayout	opView;
	private CustomBtn		sup;
	public VideoMsg(MainActivity mainActivityt) {
		mainActivity = mainActivityt;
	}
	/**
	 * Returns the height the row needs: the bottom edge of sup's last child plus one textHeight.
	 * toppadding only serves as a positioning reference and is removed before returning;
	 * panduanstring equal to userphone switches to the own-message layout.
	 */
	public int createVidioInfo(JSONObject msgt,String panduanstring,CustomBtn supt,String zhuanfaflag)throws Exception{
		sup = supt;
		msg = msgt;
		
		
		// The thumbnail is always four text heights wide; its height comes from the video's aspect
		// ratio below.
		int itemwidth = mainActivity.textHeight*4;
		LinearLayout	toppadding = new LinearLayout(mainActivity);
		sup.addView(toppadding,itemwidth,LayoutParams.WRAP_CONTENT);
		toppadding.setOrientation(LinearLayout.VERTICAL);
		toppadding.setPadding(mainActivity.textHeight/2, mainActivity.textHeight/2,
				              mainActivity.textHeight/2, mainActivity.textHeight/2);
		// The default placement, used for other senders, puts the column half a text height to the
		// right of othertouxiang.
		toppadding.setTranslationX(sup.othertouxiang.getLayoutParams().width + mainActivity.textHeight/2);
		toppadding.setTranslationY(mainActivity.textHeight/4+sup.othertouxiang.getTranslationY());		
		toppadding.setVisibility(View.INVISIBLE);
		
		opView = new AbsoluteLayout(mainActivity);
		CustomBtn    zhuanfa = new CustomBtn(mainActivity);
		// The height returned for the first button is reused for the second, so both cells are
		// equally tall.
		int h = createUpImgDownlabel("img/zhuanfa.png","转发",zhuanfa);
		opView.addView(zhuanfa,2*mainActivity.textHeight,h);
		
		CustomBtn    shanchu = new CustomBtn(mainActivity);
		createUpImgDownlabel("img/shanchu.png","删除",shanchu);		
		opView.addView(shanchu,2*mainActivity.textHeight,h);
		// Each button cell is 2*textHeight wide inside a 4*textHeight opView, so this shift puts
		// the second button right beside the first.
		shanchu.setTranslationX(2*mainActivity.textHeight);
		
		mainActivity.gongJuView.liaoTianView.addView(opView,4*mainActivity.textHeight,h);
		opView.setVisibility(View.INVISIBLE);
		
		bkView = new View(mainActivity);
		// The backdrop spans mainw by mainh and is fully transparent, so a tap anywhere outside
		// the menu reaches hideOpView.
		mainActivity.gongJuView.liaoTianView.addView(bkView,mainActivity.mainw,mainActivity.mainh);
		bkView.setBackgroundColor(0x00000000);
		bkView.setVisibility(View.INVISIBLE);
		bkView.setOnClickListener(new hideOpView());
		opView.setBackgroundColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
		mainActivity.setBorderStroke(mainActivity.textHeight/4,opView,
				R.color.shenhuise_overlay,R.color.shenhuise_overlay,Color.TRANSPARENT);
		
		sup.setLongClickable(true);
		sup.setOnLongClickListener(new btnLong());
		zhuanfa.setOnClickListener(new zhuanfa_click());
		shanchu.setOnClickListener(new shanchu_click());
		
		if(panduanstring.equals(mainActivity.userphone)){//自己的消息
	 		// For own messages the column moves to the left of othertouxiang, the progress bar
	 		// sits further left, and the menu is right-aligned, inset by bordertop.
	 		toppadding.setTranslationX(sup.othertouxiang.getTranslationX()
					        -toppadding.getLayoutParams().width-mainActivity.textHeight/2);
			sup.progressBar.setTranslationX(toppadding.getTranslationX()
					        -sup.progressBar.getLayoutParams().width-mainActivity.textHeight/4);
			sup.progressBar.setTranslationY(mainActivity.textHeight/2);
			opView.setTranslationX(mainActivity.mainw-mainActivity.bordertop-opView.getLayoutParams().width);
		}
		else{
			// For other senders the progress bar sits to the right of the column, a quarter text
			// height away.
			sup.progressBar.setTranslationX(toppadding.getTranslationX()
					 +toppadding.getLayoutParams().width+mainActivity.textHeight/4);
			sup.progressBar.setTranslationY(mainActivity.textHeight/2);
			opView.setTranslationX(mainActivity.bordertop);
		}
		
		mainActivity.getRealHeight(toppadding);
		float top = toppadding.getTranslationY();
		
		JSONArray msgarray = new JSONArray(msg.getString("msg"));
		JSONObject videoinfo = new JSONObject(msgarray.getString(0));
		// Example: width "640" and height "360" give 1.777…; with textHeight 50, itemwidth is 200
		// and videoheight is (int)(200/1.777…) = 112.
		float scaleSize1 = (float)(Float.parseFloat(videoinfo.getString("width"))/1)/Float.parseFloat(videoinfo.getString("height"));
		videoinfo.getString("localpath");
		String serverPath = videoinfo.getString("remotepath");
		String locaphotoPath = videoinfo.getString("localphoto");
		String serverphotoPath = videoinfo.getString("remotephoto");

		int videoheight = (int)(itemwidth/scaleSize1);
		
		SY_coustombtn videobtn = new SY_coustombtn(mainActivity);
		sup.addView(videobtn,itemwidth,videoheight);
		videobtn.liaotianPhoto = new RoundImageView(mainActivity,null,mainActivity.textHeight/4);
		videobtn.movieRequst = new MovieRequst(mainActivity);
		videobtn.addView(videobtn.liaotianPhoto,itemwidth,videoheight);
		// An empty remotephoto means the thumbnail is decoded from the local file; otherwise both
		// the video header and the thumbnail are requested from the server paths.
		if(serverphotoPath.equals("")){//读取本地图片
		    Bitmap scaledMap = BitmapFactory.decodeFile(locaphotoPath);
		    mainActivity.createImageByBitmap(scaledMap,videobtn.liaotianPhoto);
		}
		else{//读取服务器的图片
			videobtn.movieRequst.readDH_Headermp4(serverPath);
			videobtn.liaotianPhoto.supview = videobtn;
			videobtn.liaotianPhoto.readDH_Headerimg(serverphotoPath);
		}
		
		videobtn.setTranslationX(toppadding.getTranslationX());
		videobtn.setTranslationY(top+0);
		
		ImageView bofang = new ImageView(mainActivity);
		videobtn.addView(bofang,mainActivity.textHeight,mainActivity.textHeight);
		// The play icon is centred, e.g. (200-50)/2 = 75 horizontally and (112-50)/2 = 31
		// vertically.
		bofang.setTranslationX((itemwidth-bofang.getLayoutParams().width)/2);
		bofang.setTranslationY((videoheight-bofang.getLayoutParams().height)/2);
		mainActivity.createImage(bofang,"img/bofang-2.png",false);
		// The entry's JSON text travels in the content description; bofang_click parses it back to
		// pick the URL.
		bofang.setContentDescription(msgarray.getString(0));
		bofang.setOnClickListener(new bofang_click());
		
		videobtn.createLiaoTianBk(itemwidth,videoheight);

		sup.imagesbtn.add(videobtn);
		
		videobtn.upcount = 1;
		videobtn.setContentDescription(msgarray.getString(0));
		// With zhuanfaflag "1", the dhPicradius and imageBk views that createLiaoTianBk made are
		// hidden.
		if(zhuanfaflag.equals("1")){
			videobtn.dhPicradius.setVisibility(View.INVISIBLE);
			videobtn.imageBk.setVisibility(View.INVISIBLE);
		}
		// zhuanfa_click reads the whole message from zhuanfamsg, not from this object's msg field.
		sup.zhuanfamsg = msg;
		msg = msgt;

		// The video button was the last view added to sup, so its bottom edge sets the returned
		// height.
		View view = sup.getChildAt(sup.getChildCount()-1);
        sup.removeViewInLayout(toppadding);
	    return (int)view.getLayoutParams().height+(int)view.getTranslationY()
	    	           +mainActivity.textHeight;
	}
	/**
	 * Lays out an icon centred in a 2*textHeight cell, with the label centred under it. It returns
	 * the label's bottom plus the icon's top offset, so the space below the label matches the
	 * space above the icon.
	 */
	public int createUpImgDownlabel(String url,String label,CustomBtn supt){
		ImageRequest imagerequest = new ImageRequest(mainActivity);
		mainActivity.createImage(imagerequest, url, false);
		
		TextView peo = new TextView(mainActivity);
		mainActivity.createText_3(peo,label,
				LayoutParams.WRAP_CONTENT,
				mainActivity.smallfontsize,
				Gravity.CENTER, supt, false, false);
		peo.setTextColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
		
		AbsoluteLayout.LayoutParams siparams = new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0);  
		supt.addView(imagerequest,siparams);
		imagerequest.setTranslationX((2*mainActivity.textHeight-imagerequest.getLayoutParams().width)/2);
		imagerequest.setTranslationY(mainActivity.textHeight/4);
		
		// The label is centred by its measured width, because WRAP_CONTENT gives no width in its
		// layout params.
		peo.setTranslationX((2*mainActivity.textHeight-mainActivity.getRealWidth(peo))/2);
		peo.setTranslationY(mainActivity.textHeight/6+imagerequest.getTranslationY()+imagerequest.getLayoutParams().height);
		return (int)peo.getTranslationY()+mainActivity.getRealHeight(peo)+(int)imagerequest.getTranslationY();
	}
	class hideOpView implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			bkView.setVisibility(View.INVISIBLE);
			opView.setVisibility(View.INVISIBLE);
		}
		
	}
	class btnLong implements OnLongClickListener {
		@Override
		public boolean onLongClick(View arg0) {
			// The overlays are brought to the front so they draw above rows added to liaoTianView
			// after them.
			bkView.bringToFront();opView.bringToFront();
			bkView.setVisibility(View.VISIBLE);opView.setVisibility(View.VISIBLE);
            // top is the row's on-screen y: its translation minus the scroll offset plus upView's
            // height. Rows within 2*textHeight of the visible top get the menu below them; any
            // other row gets it above, overlapping by a quarter text height.
            float top = sup.getTranslationY()-mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY()+mainActivity.gongJuView.liaoTianView.upView.getLayoutParams().height;
            if((sup.getTranslationY()-mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY())<=2*mainActivity.textHeight)           	
            	opView.setTranslationY(top+sup.getLayoutParams().height);
            else
                opView.setTranslationY(top-opView.getLayoutParams().height+mainActivity.textHeight/4);    
			// Returning false reports the long press as not consumed.
			return false;
		}
    }
	class zhuanfa_click implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			try{
				bkView.setVisibility(View.INVISIBLE);
				opView.setVisibility(View.INVISIBLE);
				JSONArray msgarray = new JSONArray(sup.zhuanfamsg.getString("msg"));
				// Forwarding is refused with an error if any entry has an empty remotepath, so
				// only entries that all have server paths reach liaoTianView.zhuanfa_click.
				boolean flag = true;
				for(int i = 0;i<msgarray.length();i++){
					JSONObject temp = new JSONObject(msgarray.getString(i));
					if(temp.getString("remotepath").equals("")){
						flag = false;
						break;
					}
				}
				if(!flag){
					mainActivity.showError2("文件不存在");
					return;
				}
				mainActivity.gongJuView.liaoTianView.zhuanfa_click(sup.zhuanfamsg);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	class shanchu_click implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			try{
				SqlLiaoTian tian = new SqlLiaoTian(mainActivity);
				tian.CreateLiaoTianTable();
				// The record to delete is identified by the JSON in sup's content description.
				// Afterwards msgbtns is cleared and checkSqlData rebuilds the list from the
				// database.
				tian.DeleteLiaoTianTable(new JSONObject(sup.getContentDescription().toString()));		
				tian.closeDB();
				bkView.setVisibility(View.INVISIBLE);
				opView.setVisibility(View.INVISIBLE);
				mainActivity.gongJuView.liaoTianView.msgbtns.clear();
				mainActivity.gongJuView.liaoTianView.checkSqlData();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	class bofang_click implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			//播放视屏
			String url = "";
			try{
				JSONObject temp = new JSONObject(arg0.getContentDescription().toString());
				if(temp.getString("remotepath").equals(""))
					url = "file:///"+temp.getString("localpath");
                else
                	url = temp.getString("remotepath");
			}
			catch(Exception e){
				e.printStackTrace();
			}
			Intent it = new Intent(Intent.ACTION_VIEW);
		    it.setDataAndType(Uri.parse(url), "video/*");
		    try{
		    	mainActivity.startActivity(it);
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    }
		}
		
	}
}
