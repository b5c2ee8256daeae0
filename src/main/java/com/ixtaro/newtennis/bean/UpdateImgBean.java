/*
 * Parcelable record of the file paths, names, storage path and dimensions returned for an uploaded
 * image, all kept as strings. writeToParcel writes the seven fields in a fixed order and the
 * Parcel constructor reads them back in that same order, so adding or reordering a field means
 * changing both.
 */
package com.ixtaro.newtennis.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求上传照片url返回的图片数据
 */
public class UpdateImgBean  implements Parcelable{

    public String dimFilePath = "";
    public String dimfileName = "";
    public String srcFileName = "";
    public String srcFilePath = "";
    public String storagePath = "";
    public String height = "";
    public String width = "";

    public UpdateImgBean() {
    }

    /**
     * Reads strings positionally; a mismatch with the writeToParcel order shifts values into the
     * wrong fields without any error.
     */
    protected UpdateImgBean(Parcel in) {
        dimFilePath = in.readString();
        dimfileName = in.readString();
        srcFileName = in.readString();
        srcFilePath = in.readString();
        storagePath = in.readString();
        height = in.readString();
        width = in.readString();
    }

    /**
     * Required by Parcelable: rebuilds one instance through the Parcel constructor or allocates a
     * typed array.
     */
    public static final Parcelable.Creator<UpdateImgBean> CREATOR = new Parcelable.Creator<UpdateImgBean>() {
        @Override
        public UpdateImgBean createFromParcel(Parcel in) {
            return new UpdateImgBean(in);
        }

        @Override
        public UpdateImgBean[] newArray(int size) {
            return new UpdateImgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dimFilePath);
        dest.writeString(dimfileName);
        dest.writeString(srcFileName);
        dest.writeString(srcFilePath);
        dest.writeString(storagePath);
        dest.writeString(height);
        dest.writeString(width);
    }
}
