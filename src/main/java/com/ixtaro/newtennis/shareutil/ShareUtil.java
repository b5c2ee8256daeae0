/*
 * Builds WeChat messages for a web page, an image or a mini program page and hands them to send.
 * send checks that WeChat is installed, names the request and picks the scene. Every message gets
 * its thumbnail from setThumb, which scales the given bitmap to a fixed square and stores it as
 * JPEG bytes. The overload taking thumbUrl loads the image with Glide first and then calls the
 * bitmap overload, so all web-page shares end in the same path. The app id and mini program id are
 * read from ShareManager.CONFIG on each call.
 */
package com.ixtaro.newtennis.shareutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信。platform：3 微信好友，4 朋友圈，6 小程序（发给好友）。
 * 未安装微信时回调 shareFailure；否则把消息交给微信，分享结果由微信回到应用。
 */
public class ShareUtil {

    public static final int WX = 3;
    public static final int WX_TIMELINE = 4;

    /**
     * 缩略图边长（像素），压缩后要在微信限制的 32KB 以内。
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 分享网页链接。
     */
    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl, Bitmap thumb, ShareListener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        setThumb(msg, thumb);
        send(context, platform, "webpage", msg, listener);
    }

    /**
     * 分享网页链接，缩略图取 thumbUrl 的图片；取不到时用 thumb。
     */
    public static void shareMedia(final Context context, final int platform, final String title, final String summary, final String targetUrl, String thumbUrl, final Bitmap thumb, final ShareListener listener) {
        // Skipping the download when WeChat is missing lets send report the failure at once
        // instead of after an image load.
        if (TextUtils.isEmpty(thumbUrl) || !getApi(context).isWXAppInstalled()) {
            shareMedia(context, platform, title, summary, targetUrl, thumb, listener);
            return;
        }
        // The target asks Glide for a THUMB_SIZE by THUMB_SIZE bitmap, which setThumb then scales
        // to that same size.
        Glide.with(context).asBitmap().load(thumbUrl).into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareMedia(context, platform, title, summary, targetUrl, resource, listener);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load falls back to the caller's thumb; if that is null, the message
                // goes out without a thumbnail.
                shareMedia(context, platform, title, summary, targetUrl, thumb, listener);
            }
        });
    }

    /**
     * 分享一张图片。
     */
    public static void shareImage(Context context, int platform, Bitmap bitmap, ShareListener listener) {
        // The same bitmap is both the shared image and the source of its thumbnail.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        setThumb(msg, bitmap);
        send(context, platform, "img", msg, listener);
    }

    /**
     * 分享小程序页面 path；低版本微信打开 targetUrl 网页。
     */
    public static void shareWxminProgram(Context context, int platform, String title, String summary, String targetUrl, Bitmap thumb, String path, ShareListener listener) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = targetUrl;
        // userName carries the mini program id from ShareManager.CONFIG and is null if the config
        // never set one.
        miniProgram.userName = ShareManager.CONFIG.getWxMiniProgramId();
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = summary;
        setThumb(msg, thumb);
        send(context, platform, "miniProgram", msg, listener);
    }

    private static IWXAPI getApi(Context context) {
        // A new IWXAPI is created on every call, with the configured app id and signature checking
        // turned on.
        return WXAPIFactory.createWXAPI(context, ShareManager.CONFIG.getWxId(), true);
    }

    private static void send(Context context, int platform, String type, WXMediaMessage msg, ShareListener listener) {
        IWXAPI api = getApi(context);
        if (!api.isWXAppInstalled()) {
            listener.shareFailure(new Exception("未安装微信"));
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The message type followed by the millisecond clock keeps separate requests apart when
        // WeChat reports back, e.g. "webpage" plus the current millis.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only WX_TIMELINE posts to Moments; WX (3), the mini program value 6 and any other number
        // go to a chat.
        req.scene = platform == WX_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            listener.shareFailure(new Exception("分享请求发送失败"));
        }
    }

    private static void setThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Both sides are forced to THUMB_SIZE, so a non-square source is stretched rather than
        // cropped.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85 keeps the 150-pixel square small.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        msg.thumbData = out.toByteArray();
    }
}
