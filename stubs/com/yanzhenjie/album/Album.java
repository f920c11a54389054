// Stand-in for the yanzhenjie Album picker: no picker screen of its own. startAlbum opens the system
// image picker for a result; parseResult turns that result into file paths (content URIs are copied
// into the app's cache directory, so callers may overwrite the files freely).
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Album {
    private static final String TAG = "Album";
    private static Context appContext;
    private static int limit = 1;

    private Album() {
    }

    /** toolbarColor and statusBarColor styled the library's own screen; the system picker ignores them. */
    public static void startAlbum(Activity activity, int requestCode, int limitCount,
                                  int toolbarColor, int statusBarColor) {
        appContext = activity.getApplicationContext();
        limit = Math.max(1, limitCount);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no image picker installed", e);
        }
    }

    /** File paths of the images picked, at most limitCount of them; empty when nothing was picked. */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (paths.size() >= limit) {
                break;
            }
            String path = toPath(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        } catch (RuntimeException e) {
            // type unknown: fall back to .jpg
        }
        File dir = new File(appContext.getCacheDir(), "album");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext != null ? ext : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            Log.w(TAG, "cannot read picked image " + uri, e);
            return null;
        }
    }
}
