/*
 * Image or video entry for the preview library: through IThumbViewInfo it supplies the image URL,
 * the start bounds for the zoom animation and an optional video URL. It round-trips through a
 * Parcel, with writeToParcel writing url, bounds, user and videoUrl in one order that the Parcel
 * constructor reads back in the same order.
 */
package com.ixtaro.newtennis.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 把要显示的图片对象抽取出来成一个bean
 */
public class ShowImgBean implements IThumbViewInfo {
    public String url="";
    /**
     * Neither public constructor sets this, so it stays null until assigned.
     */
    public Rect mBounds;//缩放动画的起始范围
    public String user="用户字段";//user或其他需要的字段

    public String videoUrl="";//视频播放地址

    public ShowImgBean(String url){
        this.url = url;
    }

    /**
     * Video URL comes first here and the image URL second, the reverse of the field order.
     */
    public ShowImgBean(String videoUrl, String url) {
        this.url = url;
        this.videoUrl = videoUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Nullable
    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Reads positionally, so any change to the write order in writeToParcel must be made here too;
     * Rect is read with its own class loader.
     */
    protected ShowImgBean(Parcel in) {
        url = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        user = in.readString();
        videoUrl = in.readString();
    }

    public static final Parcelable.Creator<ShowImgBean> CREATOR = new Parcelable.Creator<ShowImgBean>() {
        @Override
        public ShowImgBean createFromParcel(Parcel in) {
            return new ShowImgBean(in);
        }

        @Override
        public ShowImgBean[] newArray(int size) {
            return new ShowImgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
        dest.writeString(user);
        dest.writeString(videoUrl);
    }
}
