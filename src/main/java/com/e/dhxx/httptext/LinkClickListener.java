package com.e.dhxx.httptext;

/**
 * Callbacks for taps in an HtmlText. Returning true means handled; false lets the span's own
 * onClick run.
 */
public interface LinkClickListener {

    boolean onLinkClick(String url);    // param: url (url to be opened)

    boolean onImgClick(ClickableImage image);   // param: image (image to be opened)
}
