package com.e.dhxx.httptext;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.e.dhxx.MainActivity;

import org.json.JSONObject;
import org.xml.sax.XMLReader;

import java.net.URLDecoder;

/**
 * Tag handler for HtmlText. Html converts img tags to ImageSpans itself, so the tag handler only
 * sees the tags it does not know; once the document ends (closing html or body) every ImageSpan
 * whose picture was loaded gets a ClickableImage over it, whose position is that picture's index
 * in HtmlText.images. Pictures that failed to load get no span.
 */
public class CustomerTagHandler implements Html.TagHandler {

    private MainActivity mainActivity;
    private HtmlText htmlText;
    private boolean done = false;

    public CustomerTagHandler(MainActivity mainActivity, HtmlText htmlText) {
        this.mainActivity = mainActivity;
        this.htmlText = htmlText;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening || done) {
            return;
        }
        if (tag.equalsIgnoreCase("html") || tag.equalsIgnoreCase("body")) {
            done = true;
            addClickableImages(output);
        }
    }

    private void addClickableImages(Editable output) {
        ImageSpan[] imageSpans = output.getSpans(0, output.length(), ImageSpan.class);
        boolean[] used = new boolean[htmlText.images.length()];
        for (ImageSpan imageSpan : imageSpans) {
            int position = findPosition(imageSpan.getSource(), used);
            if (position < 0) {
                continue;
            }
            used[position] = true;
            int start = output.getSpanStart(imageSpan);
            int end = output.getSpanEnd(imageSpan);
            output.setSpan(new ClickableImage(position), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // 找出该图片在images中的位置(按加载顺序)
    private int findPosition(String source, boolean[] used) {
        if (source == null) {
            return -1;
        }
        try {
            String url = URLDecoder.decode(source, "utf-8");
            for (int i = 0; i < htmlText.images.length(); i++) {
                if (used[i]) {
                    continue;
                }
                JSONObject imageinfo = new JSONObject(htmlText.images.getString(i));
                if (imageinfo.getString("imgurl").equals(url)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
