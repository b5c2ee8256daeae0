// Stand-in for JiaoZiVideoPlayer's JZMediaInterface (cn.jzvd): the media engine a player drives.
// Before prepare() the player sets currentDataSource (the address to play) and dataSourceObjects
// (what setUp was given: [0] the address map, then any extras such as a header map). An engine
// reports back on the main thread to JZVideoPlayerManager.getCurrentJzvd(): onPrepared() when
// ready (the player then calls start()). release() may be called when nothing is prepared.
package cn.jzvd;

public abstract class JZMediaInterface {

    public Object currentDataSource;
    public Object[] dataSourceObjects;

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();
}
