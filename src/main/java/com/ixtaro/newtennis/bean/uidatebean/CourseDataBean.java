/*
 * Holds the training course home data as three lists of training items, dictionary entries and
 * photos, each starting empty. Only the dictionary entry type can travel through an Android
 * Parcel; the training and photo entries are plain field holders whose strings all start empty.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 训练课程首页
 */
public class CourseDataBean {
    public ArrayList<TrainListBean> trainList = new ArrayList<>();
    public ArrayList<DictionaryListBean> dictionaryList = new ArrayList<>();
    public ArrayList<PhotosListBean> photosList = new ArrayList<>();

    public static class PhotosListBean {
        public String trainid = "";//训练主键
        public String img = "";//链接地址

    }

    public static class DictionaryListBean implements Parcelable {
        public String code = "";//字典代码
        public String name = "";//字典名称

        public DictionaryListBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, code then name; swapping
         * the order on either side would put each value into the other field.
         */
        protected DictionaryListBean(Parcel in) {
            code = in.readString();
            name = in.readString();
        }

        /**
         * Android looks up this static field by name to rebuild entries from a Parcel and to
         * create arrays of them.
         */
        public static final Creator<DictionaryListBean> CREATOR = new Creator<DictionaryListBean>() {
            @Override
            public DictionaryListBean createFromParcel(Parcel in) {
                return new DictionaryListBean(in);
            }

            @Override
            public DictionaryListBean[] newArray(int size) {
                return new DictionaryListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
        }
    }

    public static class TrainListBean {
        public String trainid = "";//训练项目主键
        public String trainName = "";//训练项目名称
        public String stadiumName = "";//训练项目上课地点或主场馆名称
        public String address = "";//训练项目上课位置地址
        public String typeName = "";//项目体系名称
        public String typeCode = "";//项目体系代码
        public String expense = "";//价格
        public String grouplimit = "";//名额限制
        public String enrollPeopleCount = "";//报名人数
        /**
         * flag is an int that starts at 1, while every other field in this type is a string that
         * starts empty.
         */
        public int flag = 1;
        public String distance = "";//距当前位置
        public String teamPrice = "";//团购价
        public String trainPhotos = "";//培训图片
        public String realPrice = "";//原价,显示时有划线处理
        public String isvalid = "";
    }
}
