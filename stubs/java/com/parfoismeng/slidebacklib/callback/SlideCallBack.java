// Stand-in for SlideBack's SlideCallBack (com.parfoismeng.slidebacklib.callback): told when a swipe
// in from a screen edge has gone far enough, with the edge it came from (0 left, 1 right).
package com.parfoismeng.slidebacklib.callback;

public interface SlideCallBack {
    void onSlide(int edgeFrom);
}
