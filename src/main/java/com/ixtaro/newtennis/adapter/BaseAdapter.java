package com.ixtaro.newtennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.ixtaro.newtennis.bean.ArticleBean;

import java.util.ArrayList;

/**
 * RecyclerView adapter base for the article editor lists: keeps a LayoutInflater for the rows and
 * takes a new list of ArticleBean through notifyDataSetChanged(list).
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Replaces the rows with dataList and redraws them.
     */
    public abstract void notifyDataSetChanged(ArrayList<ArticleBean> dataList);
}
