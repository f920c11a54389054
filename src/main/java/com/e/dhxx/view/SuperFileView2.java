/*
 * Displays a PDF inside a FrameLayout. readDH_Headerimg picks a local file, a cached download or a
 * fresh download, and each successful path ends in showPdf, which opens one PdfRenderer and hands
 * it to a ListView. PageAdapter asks renderPage for one bitmap per visible row and keeps it as the
 * row's tag, and recycle frees it when the row is scrapped, reused or the view stops. The
 * renderer, its file descriptor and the stopped flag are shared state: onStopDisplay sets stopped
 * and closes them, and showPdf and showFailure check stopped so a late result draws nothing.
 */
package com.e.dhxx.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Shows a PDF as a vertical list of page pictures, each as wide as this view. A remote file is
 * looked up in the file cache (DHFileTable) and downloaded when missing; a path without "http" is
 * read as a local file. Pages are rendered with PdfRenderer only when their row is shown.
 */
public class SuperFileView2 extends FrameLayout {
    private MainActivity mainActivity;
    /**
     * Host pane; a finished download is drawn only while this pane still has a parent.
     */
    private PdfPane pdfPane;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Open renderer for the current file: null before showPdf succeeds and after closeRenderer,
     * and PageAdapter reports zero pages while it is null.
     */
    private PdfRenderer pdfRenderer;
    /**
     * Stays open as long as pdfRenderer reads from it, and is closed together with it in
     * closeRenderer.
     */
    private ParcelFileDescriptor fileDescriptor;
    /**
     * Running download task, cleared by onPostExecute or onStopDisplay.
     */
    private PdfBackClass pdfBackClass;
    /**
     * Set by onStopDisplay and cleared again by readDH_Headerimg; it blocks showPdf and the error
     * message once the pane is closed.
     */
    private boolean stopped = false;

    public SuperFileView2(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    /**
     * Starts a load and adds the spinner first; showPdf or showFailure hides it again. A path
     * containing "http" anywhere is treated as remote, so a plain storage path opens at once,
     * while a URL is first looked up by its remoteaddr in DHFileTable.
     */
    public void readDH_Headerimg(String remoteaddr, PdfPane pdfPane) {
        this.pdfPane = pdfPane;
        // Cleared here so a view that was stopped earlier can load again.
        stopped = false;
        progressBar = new ProgressBar(mainActivity);
        addView(progressBar, new LayoutParams(mainActivity.textHeight * 2, mainActivity.textHeight * 2, Gravity.CENTER));
        try {
            if (!remoteaddr.contains("http")) {
                showPdf(new File(remoteaddr));
                return;
            }
            SqliteObj sqlobj = new SqliteObj(mainActivity);
            sqlobj.CreateDHFileTable();
            JSONObject seljson = new JSONObject();
            seljson.put("remoteaddr", remoteaddr);
            // The lookup returns code "true" and the stored row as JSON text in message when a
            // record for this remoteaddr exists.
            JSONObject selresult = sqlobj.SelectDHFileTable(seljson);
            sqlobj.closeDB();
            if (selresult.getString("code").equals("true")) {
                JSONObject message = new JSONObject(selresult.getString("message"));
                File file = new File(message.getString("localaddr"));
                if (file.exists()) {
                    showPdf(file);
                    return;
                }
                // 文件已被删除,删除记录后重新下载
                sqlobj.CreateDHFileTable();
                sqlobj.DeleteDHFileTable(message);
                sqlobj.closeDB();
            }
            // Reached when there was no record or its file was gone; the download runs off the UI
            // thread and continues in onPostExecute.
            pdfBackClass = new PdfBackClass(remoteaddr);
            pdfBackClass.executeOnExecutor(Executors.newCachedThreadPool(), new Message[0]);
        } catch (Exception e) {
            e.printStackTrace();
            showFailure();
        }
    }

    /**
     * Called when the pane closes: stops a running download and frees the renderer and page
     * pictures.
     */
    public void onStopDisplay() {
        // Set first so a showFailure call during teardown stays silent.
        stopped = true;
        if (pdfBackClass != null) {
            // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute;
            // doInBackground also checks isCancelled and deletes the partial file.
            pdfBackClass.cancel(true);
            pdfBackClass = null;
        }
        if (listView != null) {
            // Only rows still attached are visited; rows already scrapped were recycled by the
            // RecyclerListener.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                if (child instanceof ImageView) {
                    recycle((ImageView) child);
                }
            }
        }
        // Removes the list and spinner so the frame is empty for the next readDH_Headerimg.
        removeAllViews();
        listView = null;
        closeRenderer();
    }

    /**
     * Opens the file read-only, builds a PdfRenderer on it and shows the pages in a full-size
     * ListView; a stopped view ignores the call. Any earlier renderer is closed first, so a second
     * load doesn't leave the old descriptor open.
     */
    private void showPdf(File file) {
        if (stopped) {
            return;
        }
        try {
            closeRenderer();
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (Throwable e) {
            // 无法打开PDF(文件损坏或本机没有PDF引擎)
            e.printStackTrace();
            // Closes whatever was opened before the failure, for example the descriptor when the
            // PdfRenderer constructor throws.
            closeRenderer();
            showFailure();
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
        listView = new ListView(mainActivity);
        // The gap between pages is an eighth of textHeight, for example 5 px when textHeight is
        // 40.
        listView.setDividerHeight(mainActivity.textHeight / 8);
        listView.setAdapter(new PageAdapter());
        // A row moved to the scrap heap gives up its page bitmap at once, so only pages near the
        // screen hold memory.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof ImageView) {
                    recycle((ImageView) view);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Always hides the spinner, but shows the error only while the view hasn't been stopped.
     */
    private void showFailure() {
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
        if (!stopped) {
            mainActivity.showError("PDF加载失败");
        }
    }

    /**
     * Closes the renderer before the descriptor it reads from; both fields become null even if a
     * close throws, so a later call does nothing.
     */
    private void closeRenderer() {
        try {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        pdfRenderer = null;
        fileDescriptor = null;
    }

    /**
     * Width used for rendered pages: the laid-out width, else a fixed width from the layout
     * params, else mainw. Before the first layout getWidth() is 0, so a MATCH_PARENT (-1) param
     * falls through to mainw.
     */
    private int pageWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        if (getLayoutParams() != null && getLayoutParams().width > 0) {
            return getLayoutParams().width;
        }
        return mainActivity.mainw;
    }

    /**
     * The bitmap is kept in the tag because setImageBitmap(null) drops the view's own reference.
     * The image is cleared before recycling so the view never draws a recycled bitmap; a tag that
     * isn't a Bitmap, or is already recycled, is only cleared.
     */
    private void recycle(ImageView imageView) {
        Object tag = imageView.getTag();
        imageView.setImageBitmap(null);
        imageView.setTag(null);
        if (tag instanceof Bitmap && !((Bitmap) tag).isRecycled()) {
            ((Bitmap) tag).recycle();
        }
    }

    /**
     * Renders a page at pageWidth, keeping its aspect ratio, or returns null without a renderer.
     * For example, width 1080 and a 595×842 page give height 1080*842/595 = 1528. The page is
     * closed in finally because PdfRenderer allows only one open page at a time.
     */
    private Bitmap renderPage(int index) {
        if (pdfRenderer == null) {
            return null;
        }
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        try {
            int width = pageWidth();
            // Math.max keeps the height at least 1, because createBitmap rejects a zero height,
            // which a very wide page could produce.
            int height = Math.max(1, (int) (width / 1.0f * page.getHeight() / page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Areas that render leaves undrawn show white instead of transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    /**
     * The row count is the renderer's page count, so the list is empty while the renderer is null;
     * the item and the id are both just the position.
     */
    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A reused row first gives up the bitmap of the page it showed before.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
                recycle(imageView);
            } else {
                imageView = new ImageView(mainActivity);
                // adjustViewBounds together with WRAP_CONTENT height lets each row take its
                // bitmap's height.
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            try {
                Bitmap bitmap = renderPage(position);
                imageView.setImageBitmap(bitmap);
                imageView.setTag(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return imageView;
        }
    }

    /**
     * Saves the PDF to SAVED_IMAGE_PATH + ms + ".pdf", records it in DHFileTable and shows it.
     */
    private class PdfBackClass extends AsyncTask<Message, Integer, Message> {
        private String uri;

        PdfBackClass(String uri) {
            this.uri = uri;
        }

        /**
         * Streams the response body in 4096-byte chunks into a new file under SAVED_IMAGE_PATH,
         * named by the current milliseconds. It returns a Message whose data holds the path
         * ("url") and byte count ("length") as strings, or null on any exception; onPostExecute
         * turns null into the failure message.
         */
        @Override
        protected Message doInBackground(Message... params) {
            Message message = new Message();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(uri).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                DataInputStream in = new DataInputStream(urlConnection.getInputStream());
                byte[] buffer = new byte[4096];
                int count;
                int len = 0;
                File file = new File(mainActivity.SAVED_IMAGE_PATH + new Date().getTime() + ".pdf");
                DataOutputStream out = null;
                try {
                    out = new DataOutputStream(new FileOutputStream(file));
                    while ((count = in.read(buffer)) != -1) {
                        // Checked on each chunk so a cancel stops the writing quickly, not only at
                        // the end.
                        if (isCancelled()) {
                            break;
                        }
                        out.write(buffer, 0, count);
                        len += count;
                    }
                } finally {
                    // Both streams are closed even when a read or write throws.
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                }
                // A cancelled download leaves no partial file behind.
                if (isCancelled()) {
                    file.delete();
                    return null;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", file.getPath());
                // The length is kept as text, the form in which it goes into the table row.
                bundle.putString("length", len + "");
                message.setData(bundle);
                return message;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Message result) {
            // Cleared first so a later onStopDisplay doesn't cancel a finished task.
            pdfBackClass = null;
            if (result == null) {
                showFailure();
                return;
            }
            Bundle bundle = result.getData();
            try {
                // One timestamp serves createtime and the stored filename, so a time t gives
                // "sy_t.pdf"; the file on disk keeps the name chosen earlier in doInBackground.
                String currentTimeMillis = new Date().getTime() + "";
                SqliteObj sqlobj = new SqliteObj(mainActivity);
                sqlobj.CreateDHFileTable();
                JSONObject insertjson = new JSONObject();
                insertjson.put("createtime", currentTimeMillis);
                insertjson.put("localaddr", bundle.getString("url"));
                insertjson.put("filename", "sy_" + currentTimeMillis + ".pdf");
                insertjson.put("remoteaddr", uri);
                insertjson.put("length", bundle.getString("length"));
                insertjson.put("type", "pdf");
                sqlobj.InserDHFileTable(insertjson);
                sqlobj.closeDB();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 页面已关闭则不再显示
            if (!stopped && pdfPane != null && pdfPane.getParent() != null) {
                showPdf(new File(bundle.getString("url")));
            }
        }
    }
}
