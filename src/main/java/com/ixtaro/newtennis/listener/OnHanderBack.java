/*
 * Generic callback that passes back a position, a type and a typed bean.
 */
package com.ixtaro.newtennis.listener;

public interface OnHanderBack<T> {
    void callBack(int pos,int type,T bean);
}
