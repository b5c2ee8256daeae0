/*
 * Callback that receives a key and its asynchronously loaded cache value.
 */
package com.ixtaro.newtennis.utils.acache;

public interface OnACacheListener {
    public void onData(String key,Object v);
}
