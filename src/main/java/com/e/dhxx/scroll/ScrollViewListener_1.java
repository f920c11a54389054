package com.e.dhxx.scroll;

/**
 * Receiver for VERTICALScrollView's scroll changes; its only method comes from
 * VerticalScrollViewListener, so either type can be handed to setScrollViewListener.
 */
public interface ScrollViewListener_1 extends VerticalScrollViewListener
{
}
