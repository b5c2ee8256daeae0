// Stand-in for Luban (top.zibin.luban.CompressionPredicate): decides which images get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    /** false leaves the image at path as it is. */
    boolean apply(String path);
}
