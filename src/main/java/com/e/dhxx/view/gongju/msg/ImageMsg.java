/*
 * Builds one image chat message inside the message's CustomBtn and gives it a long-press menu for
 * forwarding and deleting. createImageInfo reads the image list from the message JSON and stacks
 * one view per image, each scaled to a fixed width. It loads each image from its local file when
 * that file exists, and from its remote path otherwise, then returns the height the message takes
 * up. The listeners share the bkView, opView and sup fields with createImageInfo, so
 * createImageInfo must run before any of them fires. A long press shows a transparent mask and the
 * menu, and a plain tap opens every image of the chat in Zoom2Activity.
 */
package com.e.dhxx.view.gongju.msg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Zoom2Activity;
import com.e.dhxx.http.GetTrueUri;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiaoTian;
import com.e.dhxx.view.gongju.friend.LiaoTianView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

//图片消息
public class ImageMsg {
	
	private MainActivity mainActivity;
	
	/**
	 * Full-screen transparent mask and the forward/delete menu, both added to the chat view rather
	 * than to the message, so the menu can float over other messages.
	 */
	private View bkView;
	private AbsoluteLayout opView;
	
	public JSONObject msg;
	/**
	 * The message container passed to createImageInfo; every listener reads its position,
	 * zhuanfamsg and content description.
	 */
	private CustomBtn sup;
	
	
	public ImageMsg(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	
	/**
	 * Set by a long press on an image so that image_click can ignore the tap that follows it.
	 */
	private boolean longclick = false;
	
	
	
	//返回消息内容的总高度
	public int createImageInfo(JSONObject msg,String sendphone,CustomBtn supbtn,String type) throws Exception
	{
		sup = supbtn;
		this.msg = msg;
		
				// Every image is drawn at this fixed width, with its height derived from the
				// image's aspect ratio.
				int liaotiankuangw = this.mainActivity.textHeight*4;
				
				
				// Invisible helper layout that only supplies positions for the images; it is
				// removed from supbtn before the method returns.
				LinearLayout liaotiankuang = new LinearLayout(this.mainActivity);
				supbtn.addView(liaotiankuang,liaotiankuangw,LayoutParams.WRAP_CONTENT);
				liaotiankuang.setOrientation(LinearLayout.VERTICAL);
				liaotiankuang.setPadding(this.mainActivity.textHeight/2, this.mainActivity.textHeight/2, this.mainActivity.textHeight/2, this.mainActivity.textHeight/2);
				liaotiankuang.setTranslationX(supbtn.othertouxiang.getLayoutParams().width+this.mainActivity.textHeight/2);
				liaotiankuang.setTranslationY(this.mainActivity.textHeight/4+supbtn.othertouxiang.getTranslationY());
				
				
				liaotiankuang.setVisibility(View.INVISIBLE);
				
				opView = new AbsoluteLayout(this.mainActivity);
				

				CustomBtn zhuanfabtn = new CustomBtn(this.mainActivity);
				int uphdh = createUpImgDownlabel("img/zhuanfa.png","转发",zhuanfabtn);
				// Both menu buttons use the height measured for the forward button, so the menu is
				// two buttons side by side, each textHeight*2 wide.
				opView.addView(zhuanfabtn,this.mainActivity.textHeight*2,uphdh);
				
				CustomBtn shanchubtn = new CustomBtn(this.mainActivity);
				createUpImgDownlabel("img/shanchu.png","删除",shanchubtn);
				opView.addView(shanchubtn,this.mainActivity.textHeight*2,uphdh);
				shanchubtn.setTranslationX(this.mainActivity.textHeight*2);
				
				
				this.mainActivity.gongJuView.liaoTianView.addView(opView,this.mainActivity.textHeight*4,uphdh);
				opView.setVisibility(View.INVISIBLE);


				bkView = new View(this.mainActivity);				//透明遮罩，点击其余部分关闭菜单
				// The mask is sized to the main area, so a tap anywhere outside the menu reaches
				// hideOpView.
				this.mainActivity.gongJuView.liaoTianView.addView(bkView,this.mainActivity.mainw,this.mainActivity.mainh);
				
				
				bkView.setBackgroundColor(0x00000000);
				bkView.setVisibility(View.INVISIBLE);
				bkView.setOnClickListener(new hideOpView());

				opView.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.shenhuise_overlay));
				this.mainActivity.setBorderStroke(this.mainActivity.textHeight/4, opView, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 0);
				
				
				
				supbtn.setLongClickable(true);
				supbtn.setOnLongClickListener(new btnLong());
				zhuanfabtn.setOnClickListener(new zhuanfa_click());
				shanchubtn.setOnClickListener(new shanchu_click());
				
				
				
				// For the user's own messages, the content sits to the left of the avatar, the
				// progress bar sits left of the content, and the menu is aligned to the right
				// edge; other messages mirror this.
				if(sendphone.equals(this.mainActivity.userphone))
				{

					liaotiankuang.setTranslationX(supbtn.othertouxiang.getTranslationX()-liaotiankuang.getLayoutParams().width- this.mainActivity.textHeight/2);
					supbtn.progressBar.setTranslationX(liaotiankuang.getTranslationX()-supbtn.progressBar.getLayoutParams().width-this.mainActivity.textHeight/4);
					supbtn.progressBar.setTranslationY(this.mainActivity.textHeight/2);
					opView.setTranslationX(this.mainActivity.mainw-this.mainActivity.bordertop-opView.getLayoutParams().width);
				}
				else
				{
					supbtn.progressBar.setTranslationX(liaotiankuang.getTranslationX()+liaotiankuang.getLayoutParams().width+this.mainActivity.textHeight/4);
					supbtn.progressBar.setTranslationY(this.mainActivity.textHeight/2);
					opView.setTranslationX(this.mainActivity.bordertop);
				}


				
				this.mainActivity.getRealHeight(liaotiankuang);
				float y = 0;
				
				
				// The "msg" field holds a JSON array string with one object per image, each giving
				// width, height, localpath, remotepath and mime.
				JSONArray ja = new JSONArray(msg.getString("msg"));
				
				for(int a = 0;a<ja.length();a++)
				{
					JSONObject jb = new JSONObject(ja.getString(a));
					
					float imagewidth = Float.parseFloat(jb.getString("width"));
					float imageheight = Float.parseFloat(jb.getString("height"));
					
					String imagelocalpath = jb.getString("localpath");
					String imageremotepath = jb.getString("remotepath");
					String mimetype = jb.getString("mime").toLowerCase();
					
					
					
					
					int w = liaotiankuangw;
					float dw = imagewidth;
					float dh = imageheight;
					
					// This works out to w*height/width; with w=200 and a 400x300 image, dw =
					// 200/1.333 = 150, so h = 150.
					dw = w/(dw/dh);
					dh = dw;
					
					
					int h = (int)dh;
				
					SY_coustombtn imagebtn = new SY_coustombtn(this.mainActivity);
					
					supbtn.addView(imagebtn,w,h);
					// GIFs get an animated view with a stretched scale type; every other type gets
					// a rounded view with corner radius textHeight/4.
					if(mimetype.contains("gif"))
					{
						imagebtn.gifimage = new GifRequest(this.mainActivity);
						imagebtn.addView(imagebtn.gifimage,w,h);
						imagebtn.gifimage.setScaleType(ImageView.ScaleType.FIT_XY);
						
						
						
						// A local file is preferred; otherwise the remote path is fetched.
						if(new File(imagelocalpath).exists())
						{
							Uri uri = Uri.fromFile(new File(imagelocalpath));
							uri = new GetTrueUri(this.mainActivity).geturi(uri);
							imagebtn.gifimage.setImageURI(uri);
						}
						else
						{
							imagebtn.gifimage.readDH_Headerimg(imageremotepath);
						}
					}
					else
					{
						imagebtn.liaotianPhoto = new RoundImageView(this.mainActivity,null,this.mainActivity.textHeight/4);
						imagebtn.addView(imagebtn.liaotianPhoto,w,h);
		
					
						if(new File(imagelocalpath).exists())			//如果本地文件存在，直接读本地文件
						{
							Bitmap bitmap = BitmapFactory.decodeFile(imagelocalpath);
							
							this.mainActivity.createImageByBitmap(bitmap,imagebtn.liaotianPhoto);
						}
						else
						{
							// This links the view back to its container before the remote load
							// starts.
							imagebtn.liaotianPhoto.supview = imagebtn;
							
							
							imagebtn.liaotianPhoto.readDH_Headerimg(imageremotepath);
						}
					}
					
					
					
					
					imagebtn.setTranslationX(liaotiankuang.getTranslationX());
					imagebtn.setTranslationY(liaotiankuang.getTranslationY()+y);
					// Images stack downward with a gap of textHeight/4; e.g. heights 150 and 100
					// with textHeight 40 put the second image 160 below the first.
					y+=h+this.mainActivity.textHeight/4;
					imagebtn.createLiaoTianBk(w,h);
					
					supbtn.imagesbtn.add(imagebtn);
					
					
					// Each image carries its own JSON as its content description; image_click
					// reads localpath from it.
					imagebtn.setContentDescription(ja.getString(a));
					imagebtn.setOnClickListener(new image_click());
					imagebtn.setLongClickable(true);
					imagebtn.setOnLongClickListener(new btnLong());
					
					// Type "1" hides the image's background and corner overlay.
					if(type.equals("1"))
					{
						imagebtn.dhPicradius.setVisibility(View.INVISIBLE);
						imagebtn.imageBk.setVisibility(View.INVISIBLE);
					}
					
					
					
					
				}

				

				supbtn.zhuanfamsg = msg;
				this.msg = msg;
				
				
				// The last child is taken before the helper layout is removed, so the height is
				// measured from the last image added.
				View bottom = supbtn.getChildAt(supbtn.getChildCount()-1);
				supbtn.removeViewInLayout(liaotiankuang);
				
				// Bottom of that view plus textHeight of spacing; e.g. an image of height 150 at
				// translationY 300 with textHeight 50 gives 500.
				return bottom.getLayoutParams().height+(int)bottom.getTranslationY()+this.mainActivity.textHeight;
	}
	
	
	
	
	
	
	/**
	 * Closes the menu when the mask is tapped.
	 */
	class hideOpView implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			bkView.setVisibility(View.INVISIBLE);
			opView.setVisibility(View.INVISIBLE);
			
		}
		
	}

	/**
	 * Shared by the container and every image, so a long press anywhere on the message opens the
	 * same menu.
	 */
	class btnLong implements View.OnLongClickListener
	{

		@Override
		public boolean onLongClick(View v) {
			// Only a long press on an image sets this flag, which its following image_click consumes.
			longclick = v != sup;
			// Both views are brought to the front first, so the mask covers messages added after
			// it and the menu sits above the mask.
			bkView.bringToFront();
			opView.bringToFront();
			
			bkView.setVisibility(View.VISIBLE);
			opView.setVisibility(View.VISIBLE);
			
			//计算消息在屏幕上的y
			float y = sup.getTranslationY()- mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY()+ mainActivity.gongJuView.liaoTianView.upView.getLayoutParams().height;
			
			//如果消息靠近顶部  菜单出现在消息下方
			if(sup.getTranslationY()- mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY()<=mainActivity.textHeight*2)
			{
				// Near the top, the menu goes below the message; y is the message's on-screen top,
				// offset by the header height.
				opView.setTranslationY(y+sup.getLayoutParams().height);
				
			}
			//否则  菜单出现在消息上方
			else
			{
				opView.setTranslationY(y-opView.getLayoutParams().height+mainActivity.textHeight/4);
			}
			
		
			
			// Returning false leaves the long press unconsumed, so Android still delivers a click
			// on release; longclick exists to swallow that click on images.
			return false;
		}
		
	}
	//转发
	class zhuanfa_click implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			try
			{
				bkView.setVisibility(View.INVISIBLE);
				opView.setVisibility(View.INVISIBLE);
				
				
				JSONObject jb = sup.zhuanfamsg;			
				
				// Forwarding is refused if any image has an empty remotepath; an empty image array
				// passes this check and is forwarded.
				boolean tianjia = true;
				
				JSONArray ja = new JSONArray(jb.getString("msg"));
				for(int a = 0;a<ja.length();a++)
				{
					JSONObject json = new JSONObject(ja.getString(a));
					
					if(json.getString("remotepath").equals("")) {tianjia = false;break;}
				}
				
				
				if(!tianjia)
				{
					mainActivity.showError2("文件不存在");
					return;
				}
				
				
				
				
				// This passes the whole message JSON saved on the container to the chat view.
				mainActivity.gongJuView.liaoTianView.zhuanfa_click(sup.zhuanfamsg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	//删除
	class shanchu_click implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			try
			{
				// The table is created first so the delete does not fail on a fresh database, and
				// the database is closed before the chat view is refreshed.
				SqlLiaoTian sql = new SqlLiaoTian(mainActivity);
				sql.CreateLiaoTianTable();
				// The row to delete is identified by the JSON held in the container's content
				// description.
				sql.DeleteLiaoTianTable(new JSONObject(sup.getContentDescription().toString()));
				sql.closeDB();
				
				bkView.setVisibility(View.INVISIBLE);
				opView.setVisibility(View.INVISIBLE);
				// The in-memory message list is cleared before checkSqlData runs.
				mainActivity.gongJuView.liaoTianView.msgbtns.clear();
				mainActivity.gongJuView.liaoTianView.checkSqlData();
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
		
	
	
	class image_click implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
			//如果使用了长按操作  点击时忽略
			if(longclick)
			{
				longclick = false;
				return;
			}
			
			
			
			
			try
			{
				JSONArray info_arr = new JSONArray();				//参数JSONArray  整个聊天记录所有图片
				
				// The tapped image is matched by its localpath, so if two images share a path, the
				// later one wins.
				String clickimglocalpath = new JSONObject(v.getContentDescription().toString()).getString("localpath");
				
				
				int clickposition = 0;
				
				
				
				if(sup.supView instanceof LiaoTianView)				//如果是聊天界面内
				{
					
					LiaoTianView lt = (LiaoTianView)sup.supView;
					
					
					int index = 0;
					
					
					for(int a = 0;a<lt.msgbtns.size();a++)
					{
						JSONObject jb = lt.msgbtns.get(a);
						JSONObject jb_sub = new JSONObject(jb.getString("msg"));
						if(jb_sub.getString("type").equals("image"))
						{
							
							JSONArray ja = new JSONArray(jb_sub.getString("msg"));
							for(int b = 0;b<ja.length();b++)
							{
							
								JSONObject jc = new JSONObject(ja.getString(b));
							
								// cw, ch and index are added to each image so Zoom2Activity
								// receives sizes and positions alongside the paths.
								jc.put("cw", jc.getString("width"));
								jc.put("ch", jc.getString("height"));
							
							
								jc.put("index", ""+index);
								
								
								
								String clicklocalpath = jc.getString("localpath");
								// This check runs before an image can be skipped, so a skipped
								// tapped image leaves clickposition on the index that the next
								// kept image takes.
								if(clicklocalpath.equals(clickimglocalpath))
								{
									clickposition = index;
								}
								
								
								
								String imgurl = jc.getString("remotepath");
								if(!imgurl.equals(""))
								{
									jc.put("imgurl", imgurl);
								}
								else
								{
									imgurl = jc.getString("localpath");
									if(new File(imgurl).exists())
									{
										jc.put("imgurl", imgurl);
									}
									else
									{
										// An image with no remote path and no local file is left
										// out, and index is not advanced; e.g. with A kept, B
										// skipped and C kept, C gets index 1.
										continue;
									}
								}
								
								index++;
								info_arr.put(jc.toString());
							}
						}
					}
					
					
					
				}
				
				// Outside LiaoTianView, info_arr stays empty and index 0 is sent; both extras are
				// strings.
				Intent intent = new Intent(mainActivity,Zoom2Activity.class);
				
				intent.putExtra("infos", info_arr.toString());
				intent.putExtra("index", ""+clickposition);
				
				mainActivity.startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			
		}
		
	}
	
	
	
	
	
	
	
	
	
	//创建图片在上文字在下的按钮，返回其高度
	public int createUpImgDownlabel(String localpath,String title,CustomBtn supbtn)
	{
		// The icon is a textHeight square centred within a button textHeight*2 wide, with the
		// label centred beneath it.
		ImageRequest up = new ImageRequest(this.mainActivity);
		mainActivity.createImage(up,localpath,false);
		
		
		TextView label = new TextView(this.mainActivity);
		mainActivity.createText_3(label,title,LayoutParams.WRAP_CONTENT,this.mainActivity.smallfontsize, Gravity.CENTER,supbtn,false,false);
		label.setTextColor(this.mainActivity.getResources().getColor(R.color.qianhuise_overlay));					
		
		
		
		supbtn.addView(up,new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0));
		up.setTranslationX((mainActivity.textHeight*2-up.getLayoutParams().width)/2);
		up.setTranslationY(mainActivity.textHeight/4);
		label.setTranslationX((mainActivity.textHeight*2-mainActivity.getRealWidth(label))/2);
		// The label starts textHeight/6 below the icon's bottom edge.
		label.setTranslationY(mainActivity.textHeight/6+up.getTranslationY()+up.getLayoutParams().height);
		
		
		
		
		// The label's bottom plus the icon's top margin, which gives equal padding below; e.g.
		// textHeight 60 and a label 30 tall give 85+30+15 = 130.
		return (int)label.getTranslationY()+mainActivity.getRealHeight(label)+(int)up.getTranslationY();
		
	}
	
	
	
	
	
}
