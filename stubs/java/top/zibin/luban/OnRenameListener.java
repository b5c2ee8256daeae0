// Stand-in for Luban (top.zibin.luban.OnRenameListener): names the compressed file.
package top.zibin.luban;

public interface OnRenameListener {
    /** Returns the file name (in the target folder) for the compressed copy of filePath. */
    String rename(String filePath);
}
