// Stand-in for cropview's CropperParams (com.jeanboy.cropview.cropper): the aspect ratio a crop
// keeps (0, 0 for free).
package com.jeanboy.cropview.cropper;

public class CropperParams {

    public int aspectX;
    public int aspectY;

    public CropperParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
