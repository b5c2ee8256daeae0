/*
 * Generic item click callback with position, type and typed bean.
 */
package com.ixtaro.newtennis.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int pos, int type, T bean);
}
