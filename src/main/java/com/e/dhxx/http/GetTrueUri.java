package com.e.dhxx.http;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.e.dhxx.MainActivity;

public class GetTrueUri {
    private MainActivity mainActivity ;

    public GetTrueUri(MainActivity context){
        this.mainActivity = context;
    }
    //  返回真实的URI
    public Uri geturi(Uri uri){
        // Only file-scheme URIs are looked up; content and other schemes pass straight through.
        if (uri.getScheme().equals("file")) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // The path is decoded first because the query matches plain paths, so /x/a%20b.jpg
                // is matched as /x/a b.jpg.
                path = Uri.decode(path);
                ContentResolver cr = this.mainActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID },
                        buff.toString(), new String[] { path }, null);
                int index = 0;

                // If several rows share the path, the last row's _ID wins; with no rows, index
                // stays 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                cur.close();

                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/"
                                    + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                        return uri;
                    }
                }
            }
        }
        return uri;
    }
}
