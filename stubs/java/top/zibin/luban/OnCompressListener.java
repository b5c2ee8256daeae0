// Stand-in for Luban (top.zibin.luban.OnCompressListener): progress of Luban.launch(), on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /** Called once for each image, with the compressed (or untouched) file. */
    void onSuccess(File file);

    void onError(Throwable e);
}
