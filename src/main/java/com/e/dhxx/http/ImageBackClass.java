/*
 * Downloads one image URL on a background thread, saves it under mainActivity.SAVED_IMAGE_PATH,
 * then on the UI thread records the file in the SQLite file table and shows it in the target view.
 * doInBackground picks a path by the subtype after the last slash of the Content-Type: gif bytes
 * are copied raw, jpg and jpeg are decoded and re-encoded as JPEG, and anything else is re-encoded
 * as PNG and may get a logo stamped on it. The result reaches onPostExecute as a Bitmapclass
 * inside a Message bundle; onPostExecute inserts the row, decodes the saved file and fills the
 * view's imageInfo, mime and imgscale before any crop or zoom. showProgress has to be called
 * before the task runs so that onPostExecute has a spinner to remove.
 */
package com.e.dhxx.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class ImageBackClass extends AsyncTask<Message, Integer, Message> {
    private MainActivity mainActivity;
    private String uri;
    /**
     * Set only by the ImageRequest constructor; the non-gif branches of doInBackground and
     * onPostExecute, and showProgress, read it.
     */
    private ImageRequest imageView;
    /**
     * Set only by the GifRequest constructor; onPostExecute uses it only when the downloaded
     * subtype is gif.
     */
    private GifRequest gifImageView;
    /**
     * When true, onPostExecute crops the decoded bitmap to a centred square; it is tested before
     * orZoom, so it wins when both are set.
     */
    public boolean orCaijian=false;
    /**
     * When true and orCaijian is false, onPostExecute trims the sides so the image matches the
     * screen's mainw to mainh ratio.
     */
    public boolean orZoom=false;
    public ViewGroup supview=null;
    private ProgressBar progressBar=null;
    private String filetype;

    public ImageBackClass(GifRequest imageView2, String uri2,MainActivity mainActivity2,String filetype) {
    	gifImageView=imageView2;
        uri = uri2;
        mainActivity=mainActivity2;
        this.filetype=filetype;
    }
    public ImageBackClass(ImageRequest imageView2, String uri2,MainActivity mainActivity2,String filetype) {
    	imageView=imageView2;
        uri = uri2;
        mainActivity=mainActivity2;
        this.filetype=filetype;
    }
    /**
     * Carries the saved path, the file stem, the subtype and the content length from
     * doInBackground to onPostExecute through a Bundle; only uri, time, mine and length are set on
     * that path, and putSerializable needs the Serializable marker.
     */
    class Bitmapclass implements Serializable
    {
        public BitmapDrawable getBitmapDrawable() {
            return bitmapDrawable;
        }

        public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
            this.bitmapDrawable = bitmapDrawable;
        }

        private BitmapDrawable bitmapDrawable;
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getMine() {
            return mine;
        }

        public void setMine(String mine) {
            this.mine = mine;
        }

        private String mine;
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        private String  time;
        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        private String  length;
        /**
         * Every string field starts empty rather than null; the uri assigned here is this nested
         * class's own field, not the outer task's URL.
         */
        public Bitmapclass()
        {
            id="";
            uri="";
            title="";
            mobile_url="";
            if_show="";
            time="";
            length="";
        }
        private String id;
        private String title;
        private String mobile_url;
        private String if_show;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        private String uri;
    }


    /**
     * Adds a square spinner, textHeight on each side, to supview and centres it over imageView by
     * offsetting from the view's translation, e.g. a 300-wide view at translationX 20 with a
     * 60-wide spinner puts the spinner at 20 + (300 - 60) / 2 = 140. A null supview adds nothing,
     * and onPostExecute then has nothing to remove.
     */
    public void showProgress(ViewGroup supview)//显示progress
    {
        this.supview=supview;
        if (supview!=null)
        {
            progressBar=new ProgressBar(mainActivity);
            supview.addView(progressBar,mainActivity.textHeight,mainActivity.textHeight);
            progressBar.setTranslationX( imageView.getTranslationX()+ (imageView.getLayoutParams().width-progressBar.getLayoutParams().width)/2);
            progressBar.setTranslationY(imageView.getTranslationY()+ (imageView.getLayoutParams().height-progressBar.getLayoutParams().height)/2);
            progressBar.bringToFront();
        }
    }


	/**
	 * Returns a Message whose bundle holds a Bitmapclass under "key", or null when any step throws
	 * (connecting, decoding, writing the file), and that null makes onPostExecute only take down
	 * the spinner.
	 */
	@Override
    protected Message doInBackground(Message... params) {
        Message message=new Message();
        try {
            HttpURLConnection urlConnection=(HttpURLConnection) new URL(uri).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            BitmapFactory.Options options = new BitmapFactory.Options();
            int length=urlConnection.getContentLength();
            // The incremented filenum is appended to the millisecond time to form the file stem,
            // e.g. time 123456 with filenum 7 gives the stem "1234567"; the stem names the file
            // and is stored as createtime.
            mainActivity.filenum++;
            // An unknown length (-1, a chunked reply) downloads the same way.
            {
                String getheader=urlConnection.getContentType();
                // The subtype is whatever follows the last slash, e.g. "image/png" gives "png",
                // and it is used both as the file extension and as the branch key; a missing
                // header makes getContentType return null and the substring call throw, ending in
                // the null result.
                String mine=getheader.substring(getheader.lastIndexOf("/")+1);
                String currentTimeMillis=new Date().getTime()+"";
                String fn=currentTimeMillis+mainActivity.filenum;
                // Gif bytes are copied unchanged so every frame survives, since decoding into a
                // Bitmap would keep only one frame.
                if (mine.toLowerCase().equals("gif")) {
                    DataInputStream in = new DataInputStream(urlConnection.getInputStream());
                    try {
                        DataOutputStream out = new DataOutputStream(new FileOutputStream(mainActivity.SAVED_IMAGE_PATH + fn + "." + mine));
                        try {
                            byte[] buffer = new byte[512];
                            int count = 0;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                                out.flush();
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                        urlConnection.disconnect();
                    }

                }
                else if (mine.toLowerCase().equals("jpg")||mine.toLowerCase().equals("jpeg")) {
                    Bitmap _bm = null;
                    InputStream is = urlConnection.getInputStream();
                    // Both branches set the same options, so the 102400-byte threshold does not
                    // change the decode; a length of -1 falls into the else branch.
                    if (length >= 102400)//大于100K
                    {
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;
                        _bm = BitmapFactory.decodeStream(is, null, options);

                    } else {
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;//这种配置解码最清晰
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;
                        _bm = BitmapFactory.decodeStream(is, null, options);
                    }
                    FileOutputStream fout = null;
                    fout = new FileOutputStream(mainActivity.SAVED_IMAGE_PATH + fn + "." + mine);
                    // The decoded image is re-encoded at quality 100 to the stem path instead of
                    // saving the server's raw bytes.
                    _bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.close();
                    is.close();
                    // Only the file is passed on, so the bitmap is freed here and onPostExecute
                    // decodes the file again from disk.
                    if (!_bm.isRecycled()) {
                        _bm.recycle();
                    }
                }
                else
                {
                    //下载非gif图片机制
                    Bitmap _bm = null;
                    InputStream is = urlConnection.getInputStream();
                    if (length >= 102400)//大于100K
                    {
                        options.inPreferredConfig= Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        options.inSampleSize=1;
                        _bm = BitmapFactory.decodeStream(is,null, options);

                    }else
                    {
                        options.inPreferredConfig= Bitmap.Config.ARGB_8888;//这种配置解码最清晰
                        options.inJustDecodeBounds = false;
                        options.inSampleSize=1;
                        _bm = BitmapFactory.decodeStream(is,null, options);
                    }
                    FileOutputStream fout = null;
                    fout = new FileOutputStream(mainActivity.SAVED_IMAGE_PATH+fn+"."+mine);
                    _bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.close();
                    is.close();
                    // When the ImageRequest asks for a logo, the PNG just written is overwritten
                    // by a copy with the asset drawn over it.
                    if (imageView.orLogo)
                    {
                      //说明Logo!!!
                        Bitmap bmlogo=null;
                        InputStream isf  = mainActivity.getAssets().open("img/moyi.png");
                        bmlogo=BitmapFactory.decodeStream(isf);
                        isf.close();
                        // The logo is shrunk to 0.24 of its size through zoomImg before it is
                        // drawn.
                        bmlogo=mainActivity.zoomImg(bmlogo,0.24f);
                        //再把logo画在新的bitmap上就可以
                        Bitmap newmap=_bm.copy(Bitmap.Config.ARGB_8888, true);//获取一个可修改的
                        Canvas canvas = new Canvas(newmap);
                        canvas.drawBitmap(_bm, new Matrix(), null);
                        // An identity Matrix places the logo at (0,0), the image's top-left
                        // corner.
                        canvas.drawBitmap(bmlogo, new Matrix(), null);
                        // Opening the same path again truncates the file, so the stamped image
                        // replaces the plain one.
                        fout = new FileOutputStream(mainActivity.SAVED_IMAGE_PATH+fn+"."+mine);
                        newmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.close();
                        if (!bmlogo.isRecycled())
                        {
                            bmlogo.recycle();
                        }
                        if (!newmap.isRecycled())
                        {
                            newmap.recycle();
                        }
                    }
                    if (!_bm.isRecycled()) {
                        _bm.recycle();
                    }
                }
                // Only the path, stem, subtype and content length are packed; the bitmaps are
                // already recycled, and a missing length travels as the string "-1".
                Bitmapclass bitmapclass=new Bitmapclass();
                bitmapclass.setUri(mainActivity.SAVED_IMAGE_PATH + fn+"."+mine);
                bitmapclass.setTime(fn);
                bitmapclass.setMine(mine);
                bitmapclass.setLength(length+"");
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",bitmapclass);
                message.setData(bundle);
                return message;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, because the block above always returns.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    //在doInBackground()函数执行完毕后，UI主线程会回调这个方法。
    // 通常会在这个方法中将获取的数据展示到用户界面上
    @Override
    protected void onPostExecute(Message result) {
        // A null result means the download failed: the spinner is removed and the view keeps
        // whatever it showed before.
        if (result==null||result.equals(null))
        {
            if (progressBar!=null)
            {
                supview.removeViewInLayout(progressBar);
            }
            return;
        }
        else
        {
            Bitmapclass bitmapclass=(Bitmapclass)result.getData().getSerializable("key");
            try {
                // The row stores the stem as createtime, the full local path, stem plus extension
                // as filename, the URL as remoteaddr and the subtype as type; ImageRequest later
                // looks rows up by remoteaddr to skip the download.
                SqliteObj sqlobj=new SqliteObj(mainActivity);
                sqlobj.CreateDHFileTable();
                JSONObject insertjson=new JSONObject();
                insertjson.put("createtime",bitmapclass.getTime());
                insertjson.put("localaddr",bitmapclass.getUri());
                insertjson.put("filename",bitmapclass.getTime()+"."+bitmapclass.getMine());
                insertjson.put("remoteaddr",uri);
                insertjson.put("length",bitmapclass.getLength());
                insertjson.put("type",bitmapclass.getMine());
                sqlobj.InserDHFileTable(insertjson);
                sqlobj.closeDB();
                // A gif is handed to the GifRequest by URI so it can animate; the file is decoded
                // once more only to read width and height for imageInfo and imgscale, and that
                // bitmap is then recycled.
                if (bitmapclass.getMine().toLowerCase().equals("gif"))
                {
                    gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GetTrueUri getTrueUri=new GetTrueUri(mainActivity);
                    Uri rawuri=getTrueUri.geturi(Uri.fromFile(new File(bitmapclass.getUri())));
                    gifImageView.setImageURI(rawuri);
                    Bitmap bitmap=BitmapFactory.decodeFile(bitmapclass.getUri());
                    gifImageView.imageInfo.put("cw",bitmap.getWidth()+"");
                    gifImageView.imageInfo.put("ch",bitmap.getHeight()+"");
                    gifImageView.imageInfo.put("mime",bitmapclass.getMine());
                    gifImageView.imageInfo.put("imgurl",uri);
                    gifImageView.mime=bitmapclass.getMine();
                    // imgscale is width over height as a float, e.g. 400x300 gives about 1.333.
                    gifImageView.imgscale=(bitmap.getWidth())/1.0f/(bitmap.getHeight());
                    if (!bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }

                }
                else {
                    GetTrueUri getTrueUri=new GetTrueUri(mainActivity);
                    Uri rawuri=getTrueUri.geturi(Uri.fromFile(new File(bitmapclass.getUri())));
                    Bitmap bitmap=BitmapFactory.decodeFile(bitmapclass.getUri());
                    // Bitmaps of 200000 bytes or more are halved in each dimension before their
                    // size is recorded, e.g. a 250x200 ARGB_8888 image at 4 bytes per pixel is
                    // exactly 200000 bytes and becomes 125x100.
                    if (bitmap.getByteCount()>=200000)
                    {
                        bitmap=mainActivity.zoomImg(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2);
                    }
                    imageView.imageInfo.put("cw",bitmap.getWidth()+"");
                    imageView.imageInfo.put("ch",bitmap.getHeight()+"");
                    imageView.imageInfo.put("mime",bitmapclass.getMine());
                    imageView.imageInfo.put("imgurl",uri);
                    imageView.mime=bitmapclass.getMine();
                    imageView.imgscale=(bitmap.getWidth())/1.0f/(bitmap.getHeight());
                    imageView.filepath=bitmapclass.getUri();
                    // The crop keeps the largest centred square, e.g. 400x300 gives
                    // Rect(50,0,350,300) and 300x400 gives Rect(0,50,300,350); the last argument
                    // to decodeRegionImage is 0 when the type is png and 1 otherwise.
                    if (orCaijian)
                    {
                    	int width=bitmap.getWidth();
                        int height=bitmap.getHeight();
                        // The type read back here is the subtype just put into the row.
                        if (insertjson.getString("type").equals("png"))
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
                    else if (orZoom)
                    {
                    	int width=bitmap.getWidth();
                        int height=bitmap.getHeight();
                        float TWidth=(mainActivity.mainw)/1.0f;//目标宽度
                        float THeight=mainActivity.mainh;//目标高度
                        float dim =TWidth/THeight;
                        int remwidth=(int)(width-dim*height);
                        bitmap=mainActivity.decodeRegionImageFile(bitmapclass.getUri(),new Rect(remwidth/2,0,width-remwidth/2,height));
                    }
                    
                    // Every non-gif path ends here, so a cropped, zoomed or untouched bitmap is
                    // shown the same way.
                    mainActivity.createImageByBitmap(bitmap,imageView);
                }
            }catch (Exception e)
            {
                // A failure while inserting or showing is only logged, and the spinner is still
                // removed below.
                e.printStackTrace();
            }
            if (progressBar!=null)
            {
                supview.removeViewInLayout(progressBar);
            }
        }
    }
}
