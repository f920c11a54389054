/*
 * An image view that shows a picture from a local path or a remote URL, shrinks briefly on each
 * press, and records the size and type of what it shows in imageInfo. For a URL, readDH_Headerimg
 * first looks up the SQLite file table by remoteaddr; when a row exists and its file is still on
 * disk, readLocal shows that file directly. Otherwise a placeholder asset cropped to the view's
 * aspect is shown, and an ImageBackClass task downloads the real image, saves it, adds the row and
 * replaces the placeholder. Flags such as orCanjian, orLogo and supview have to be set before
 * readDH_Headerimg, because that task copies or reads them.
 */
package com.e.dhxx.http;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ImageRequest extends AppCompatImageView implements Serializable {
    private MainActivity mainActivity;
    public String accessibilityLabel="";
    public String mime;
    /**
     * Width divided by height of the bitmap last shown, measured after any halving.
     */
    public float imgscale;
    /**
     * Local path of the shown file, set by readLocal and by ImageBackClass.
     */
    public String filepath="";
    /**
     * Requests a centred square crop; it is copied to the download task as orCaijian and applied
     * by readLocal to files already on disk.
     */
    public boolean orCanjian=false;
    public boolean orZoom=false;
    /**
     * Parent that receives the download spinner; null means no spinner.
     */
    public ViewGroup supview=null;
    public boolean showBK=true;
    /**
     * Holds cw, ch, mime and imgurl as strings for the image currently shown.
     */
    public JSONObject imageInfo=new JSONObject();

    /**
     * Read by ImageBackClass on its background thread for downloads that are neither gif nor jpeg;
     * when true, a logo is stamped onto the saved PNG.
     */
    public boolean orLogo=false;
    public String filetype="";

    public ImageRequest(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // On press the view scales to 90% over 100 ms, then back to full size over 50 ms once that
        // animation ends; returning false leaves the event unconsumed, so click handling still
        // runs.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.9f);
                    animatorX.setDuration(100);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.9f);
                    animatorY.setDuration(100);
                    AnimatorSet animatorSet = new AnimatorSet();//组合动画

                    animatorSet.play(animatorX).with(animatorY);

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 0.9f, 1f);
                            animatorX.setDuration(50);
                            ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1f);
                            animatorY.setDuration(50);
                            AnimatorSet animatorSet = new AnimatorSet();//组合动画

                            animatorSet.play(animatorX).with(animatorY);
                            animatorSet.start();
                        }
                    });
                    animatorSet.start();
                }
                return false;
            }
        });
    }
    /**
     * This constructor sets no touch listener, so views built from an AttributeSet have no press
     * animation.
     */
    public ImageRequest(MainActivity mainActivity, AttributeSet attributeSet)
    {
        super(mainActivity,attributeSet);
        this.mainActivity = mainActivity;
    }

    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    public void setAccessibilityLabel(String accessibilityLabel) {
        this.accessibilityLabel = accessibilityLabel;
    }

      public void readDH_Headerimg(String remoteaddr)//读取图片：远程地址先查本地缓存，未缓存则下载
       {
           try {
               // A string that does not contain "http" is treated as a local file path.
               if (!remoteaddr.contains("http"))
               {
                readLocal(remoteaddr);
               }
               else
               {
                   SqliteObj sqlobj=new SqliteObj(mainActivity);
                   sqlobj.CreateDHFileTable();
                   JSONObject seljson=new JSONObject();
                   seljson.put("remoteaddr",remoteaddr);
                   JSONObject selresult=sqlobj.SelectDHFileTable(seljson);
                   sqlobj.closeDB();
                   // A code of "false" means there is no row for this URL, so the placeholder is
                   // shown and a download starts.
                   if (selresult.getString("code").equals("false"))
                   {
                       Bitmap getbitmap=mainActivity.decodeAsset("img/shop/img.png");
                       // The placeholder is cropped to the view's aspect only when both layout
                       // dimensions are positive; a square view or missing layout params keep it
                       // whole.
                       if (getLayoutParams()!=null&&getLayoutParams().width>0&&getLayoutParams().height>0)
                       {
                           if (getLayoutParams().width>getLayoutParams().height)
                           {
                               // For a wide view the full width is kept and a centred band of
                               // height width/dim is cut, e.g. a 600x300 view (dim 2) on a
                               // 400-wide asset keeps rows 100 to 300.
                               float dim=(getLayoutParams().width)/1.0f/(getLayoutParams().height);
                               int width=getbitmap.getWidth();
                               getbitmap=mainActivity.decodeRegionImage(getbitmap,new Rect(0,(width-(int)(width/1.0f/dim))/2,width,(int)(width/1.0f/dim)+(width-(int)(width/1.0f/dim))/2),0);
                           }
                           else  if (getLayoutParams().width<getLayoutParams().height)
                           {
                               // For a tall view the full height is kept and a centred strip of
                               // width height*dim is cut, e.g. a 300x600 view (dim 0.5) on a
                               // 400-high asset keeps columns 100 to 300.
                               float dim=(getLayoutParams().width)/1.0f/(getLayoutParams().height);
                               int height=getbitmap.getHeight();
                               int width=(int)(height*dim);//获取目标宽度
                               getbitmap=mainActivity.decodeRegionImage(getbitmap,new Rect((height-width)/2,0,width+(height-width)/2,height),0);
                           }
                       }

                       // The placeholder is shown before the task starts, so the view has
                       // something to display while the download runs.
                       mainActivity.createImageByBitmap(getbitmap,this);

                       ImageBackClass imageBackClass=new ImageBackClass(this,remoteaddr,mainActivity,filetype);
                       imageBackClass.orCaijian=orCanjian;
                       imageBackClass.showProgress(supview);
                       // Each call builds a new cached thread pool, so downloads run side by side
                       // instead of queuing on AsyncTask's default serial executor.
                       imageBackClass.executeOnExecutor(Executors.newCachedThreadPool(), new Message[0]);
                   }
                   else
                   {
                       JSONObject message=new JSONObject(selresult.getString("message"));
                       String localaddr=message.getString("localaddr");
                       File file=new File(localaddr);
                       // A row whose file is gone is handled like a miss, except that the task
                       // gets filetype "gif", orCanjian is not copied and no spinner is shown.
                       if (!file.exists())//不存在下载
                       {
                           Bitmap getbitmap=mainActivity.decodeAsset("img/shop/img.png");
                           if (getLayoutParams()!=null&&getLayoutParams().width>0&&getLayoutParams().height>0)
                           {
                               if (getLayoutParams().width>getLayoutParams().height)
                               {
                                   float dim=(getLayoutParams().width)/1.0f/(getLayoutParams().height);
                                   int width=getbitmap.getWidth();
                                   getbitmap=mainActivity.decodeRegionImage(getbitmap,new Rect(0,(width-(int)(width/1.0f/dim))/2,width,(int)(width/1.0f/dim)+(width-(int)(width/1.0f/dim))/2),0);
                               }
                               else  if (getLayoutParams().width<getLayoutParams().height)
                               {
                                   float dim=(getLayoutParams().width)/1.0f/(getLayoutParams().height);
                                   int height=getbitmap.getHeight();
                                   int width=(int)(height*dim);//获取目标宽度
                                   getbitmap=mainActivity.decodeRegionImage(getbitmap,new Rect((height-width)/2,0,width+(height-width)/2,height),0);
                               }
                           }

                           mainActivity.createImageByBitmap(getbitmap,this);

                           ImageBackClass imageBackClass=new ImageBackClass(this,remoteaddr,mainActivity,"gif");
                           imageBackClass.executeOnExecutor(Executors.newCachedThreadPool(), new Message[0]);
                       }
                       else
                       {
                           // On a hit, mime comes from the stored type so that readLocal can
                           // choose the crop argument.
                           mime=message.getString("type");
                           imageInfo.put("imgurl",remoteaddr);
                           readLocal(localaddr);
                       }
                   }
               }

           }catch (Exception e)
           {
               e.printStackTrace();
           }
       }
      
      /**
       * Decodes the file through the path GetTrueUri returns and falls back to the raw path if
       * that gives null, then halves bitmaps of 200000 bytes or more, fills imageInfo and crops to
       * a centred square when orCanjian is set.
       */
      private void readLocal(String localaddr) throws Exception//传递的是文件路径
      {
    	  GetTrueUri getTrueUri=new GetTrueUri(mainActivity);
    	  Uri rawuri=getTrueUri.geturi(Uri.fromFile(new File(localaddr)));
    	  Bitmap bitmap=BitmapFactory.decodeFile(rawuri.getPath());
    	  if (bitmap==null)
    	  {
    		  bitmap=BitmapFactory.decodeFile(localaddr);
    	  }
    	  if (bitmap.getByteCount()>=200000)
          {
              bitmap=mainActivity.zoomImg(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2);
          }
    	  filepath=localaddr;
          int width=bitmap.getWidth();
          int height=bitmap.getHeight();
          imageInfo.put("cw",bitmap.getWidth()+"");
          imageInfo.put("ch",bitmap.getHeight()+"");
          // mime has to be set before this call; readDH_Headerimg sets it only for cached rows,
          // not for plain local paths.
          imageInfo.put("mime",mime);
          imgscale=(bitmap.getWidth())/1.0f/(bitmap.getHeight());
          if (orCanjian)
          {
              // Same crop as in ImageBackClass, e.g. 400x300 gives Rect(50,0,350,300); the last
              // argument is 0 for png and 1 for any other type.
              if (mime.equals("png"))
              {
                  if (width>height)
                  {
                      bitmap=mainActivity.decodeRegionImage(bitmap,new Rect((width-height)/2,0,(width-height)/2+height,height),0);
                  }
                  else
                  {
                      bitmap=mainActivity.decodeRegionImage(bitmap,new Rect(0,(height-width)/2,width,(height-width)/2+width),0);
                  }
              }
              else
              {
                  if (width>height)
                  {
                      bitmap=mainActivity.decodeRegionImage(bitmap,new Rect((width-height)/2,0,(width-height)/2+height,height),1);
                  }
                  else
                  {
                      bitmap=mainActivity.decodeRegionImage(bitmap,new Rect(0,(height-width)/2,width,(height-width)/2+width),1);
                  }
              }
          }
          // filepath still names the uncropped file even when a cropped bitmap is shown.
          mainActivity.createImageByBitmap(bitmap,this);
      }
}
