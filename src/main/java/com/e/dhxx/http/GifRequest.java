/*
 * GIF-capable image view that shows either a local file or a remote image cached on disk.
 * readDH_Headerimg treats an address without "http" as a local path. For a remote address it looks
 * up the SQLite file table by remoteaddr and shows the stored file if it still exists; otherwise
 * it shows a placeholder and starts ImageBackClass in the background. readLocal records the pixel
 * size and mime in imageInfo and the aspect ratio in imgscale, then hands the image to the view.
 */
package com.e.dhxx.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.widget.ImageView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GifRequest extends GifImageView implements Serializable {
    /**
     * Collects imgurl, cw, ch and mime for the image shown; the sizes are stored as strings.
     */
    public JSONObject imageInfo =new JSONObject();
    public String accessibilityLabel = "";
    private MainActivity mainActivity ;
    public boolean orCanjian = false;
    public String filetype = "";
    /**
     * Width divided by height of the last decoded file; it is left unchanged when decoding fails.
     */
    public float imgscale ;
    public String mime ;


    public GifRequest(MainActivity mainActivity ){
        super(mainActivity);
        this.mainActivity = mainActivity;
    }



    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    public void setAccessibilityLabel(String accessibilityLabel) {
        this.accessibilityLabel = accessibilityLabel;
    }

    public void readDH_Headerimg(String uri){
        try {
            // Any address containing "http" anywhere counts as remote; everything else is read
            // straight from disk.
            if(!uri.contains("http")){
                // 本地地址直接读取
                this.readLocal(uri);
                return;
            }
            // 请求网络画面展示
            SqliteObj so = new SqliteObj(this.mainActivity);
            so.CreateDHFileTable();

            JSONObject dhuse = new JSONObject();
            dhuse.put("remoteaddr",uri);
            JSONObject endobj = so.SelectDHFileTable(dhuse);
            so.closeDB();
            // On a miss, the placeholder is set at once so the view is not empty while the
            // background task runs.
            if(endobj.getString("code").equals("false")){
                // 首先创建一个图片
                this.mainActivity.createImage(this,"img/shop/img.png",false);
                // 文件不存在就创建一个异步任务
                new ImageBackClass(this,uri,this.mainActivity,"gif").executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
            }else{
                // 验证该文件是否存在
                dhuse = new JSONObject(endobj.getString("message"));
                String path = dhuse.getString("localaddr");
                File file=new File(path);
                if(!file.exists()){
                    // 展示默认图片
                    this.mainActivity.createImage(this,"img/shop/img.png",false);
                    // 文件不存在创建一个异步任务
                    new ImageBackClass(this,uri,this.mainActivity,"gif").executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
                }else{
                    dhuse = new JSONObject(dhuse.getString("message"));
                    String url = dhuse.getString("localaddr");
                    // mime comes from the stored type and is copied into imageInfo by readLocal.
                    this.mime = dhuse.getString("type");
                    this.imageInfo.put("imgurl",uri);
                    this.readLocal(url);
                    return;
                }
            }
        }catch (Exception e){
            // Any failure is only printed, leaving whichever image was last set on the view.
            e.printStackTrace();
        }
    }



    // 读取本地文件
    private void readLocal(String url) throws Exception{
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        // GetTrueUri swaps the file path for a MediaStore content URI when the file is indexed
        // there; otherwise the file URI is kept.
        Uri uri = new GetTrueUri(this.mainActivity).geturi(Uri.fromFile(new File(url)));
        // The bitmap is decoded only to read its size and is recycled right away, while display
        // goes through setImageURI. For example, 300x150 gives cw "300", ch "150" and imgscale
        // 2.0.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if(bitmap != null){
            this.imageInfo.put("cw",""+bitmap.getWidth());
            this.imageInfo.put("ch",""+bitmap.getHeight());
            this.imageInfo.put("mime",this.mime);
            imgscale = (float)(bitmap.getWidth()/1.0)/bitmap.getHeight();
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        this.setImageURI(uri);
    }


}
