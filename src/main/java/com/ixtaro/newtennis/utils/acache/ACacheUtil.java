/*
 * Static wrappers around ACache, each call getting the cache for the given Context through
 * ACache.get. saveData and the listener form of getData run the cache call on the RxJava io
 * scheduler and deliver the result on the Android main thread. They report each step in the log
 * under the tag "ACache". The listener form hands the loaded value to an OnACacheListener. The
 * plain getData and remove run on the caller's thread and return ACache's result directly.
 */
package com.ixtaro.newtennis.utils.acache;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ACacheUtil {

    /**
     * Returns at once; the write happens later on an io thread, so a read issued right after this
     * call may run before the write.
     */
    public static void saveData(final Context ctx,final String key, final Serializable value){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The value put returns is emitted only so that onNext fires; the subscriber uses
                // just the key, for logging.
                subscriber.onNext(ACache.get(ctx).put(key, value));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ACache", String.format("saveData onCompleted..\t%s\t",key) );
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed and logged, so the caller is never told that a
                        // save failed.
                        e.printStackTrace();
                        Log.d("ACache", String.format("saveData onError..\t$1%s\t$2%s",key,e.getMessage()) );
                    }

                    @Override
                    public void onNext(Object v) {
                        Log.d("ACache", String.format("saveData onNext..\t%s\t",key) );
                    }
                });
    }

    /**
     * Asynchronous read: the listener is called once, on the main thread, with the key and
     * whatever getAsObject returned.
     */
    public static void getData(final Context ctx,final String key,final OnACacheListener onACacheListener){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The lookup runs on the io thread because of subscribeOn; emitting before
                // onCompleted keeps the listener call ahead of the completion log.
                subscriber.onNext(ACache.get(ctx).getAsObject(key));
                subscriber.onCompleted();
                Log.d("ACache", String.format("saveData call..\t%s\t",key) );
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ACache", String.format("getData onCompleted..\t%s\t",key) );
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d("ACache", String.format("getData onError..\t$1%s\t$2%s",key,e.getMessage()) );
                    }

                    @Override
                    public void onNext(Object v) {
                        // The key is passed back with the value so that one listener can serve
                        // several keys.
                        onACacheListener.onData(key,v);
                        Log.d("ACache", String.format("getData onNext..\t%s\t",key) );
                    }
                });
    }

    /**
     * Synchronous form: the read runs on whatever thread calls it, with no scheduler switch.
     */
    public static Object getData(Context ctx,String key){
        return ACache.get(ctx).getAsObject(key);
    }

    /**
     * Returns ACache's own boolean result for removing the entry.
     */
    public static boolean remove(Context ctx,String key){
        return ACache.get(ctx).remove(key);
    }

    private void test(){
    }
}
