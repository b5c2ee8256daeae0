/*
 * Outcome callbacks for a share; ShareUtil calls shareFailure when WeChat is missing or sending
 * fails.
 */
package com.ixtaro.newtennis.shareutil.share;

/**
 * 分享结果。
 */
public abstract class ShareListener {

    public abstract void shareSuccess();

    public abstract void shareFailure(Exception e);

    public abstract void shareCancel();
}
