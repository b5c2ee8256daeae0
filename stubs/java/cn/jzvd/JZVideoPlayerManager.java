// Stand-in for JiaoZiVideoPlayer's JZVideoPlayerManager (cn.jzvd): the player in the page (first
// floor) and the full-screen copy laid over the page (second floor). The current player is the
// full-screen one while it shows, else the page one.
package cn.jzvd;

public class JZVideoPlayerManager {

    private static JZVideoPlayer firstFloor;
    private static JZVideoPlayer secondFloor;

    public static JZVideoPlayer getFirstFloor() {
        return firstFloor;
    }

    public static void setFirstFloor(JZVideoPlayer player) {
        firstFloor = player;
    }

    public static JZVideoPlayer getSecondFloor() {
        return secondFloor;
    }

    public static void setSecondFloor(JZVideoPlayer player) {
        secondFloor = player;
    }

    public static JZVideoPlayer getCurrentJzvd() {
        return secondFloor != null ? secondFloor : firstFloor;
    }

    /** Ends playback on both floors. */
    public static void completeAll() {
        if (secondFloor != null) {
            secondFloor.onCompletion();
        }
        if (firstFloor != null) {
            firstFloor.onCompletion();
        }
    }
}
