// Stand-in for Luban (top.zibin.luban.Luban), the image compressor: each image larger than the
// ignoreBy size is decoded scaled down by a power of two (long side at most 1280 px when the
// picture is a usual shape) and written as a JPEG into the target folder; smaller images, and
// those the filter refuses, are handed back untouched. launch() works on a background thread and
// answers through the OnCompressListener on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnRenameListener renameListener;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<File> files) {
            this.files.addAll(files);
            return this;
        }

        /** Images of at most this many KB are not compressed. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setRenameListener(OnRenameListener renameListener) {
            this.renameListener = renameListener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener compressListener) {
            this.compressListener = compressListener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<File> sources = new ArrayList<>(files);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener != null) compressListener.onStart();
                        }
                    });
                    for (final File source : sources) {
                        try {
                            final File result = compress(source);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) compressListener.onSuccess(result);
                                }
                            });
                        } catch (final IOException e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) compressListener.onError(e);
                                }
                            });
                        }
                    }
                }
            }).start();
        }

        private File compress(File source) throws IOException {
            String path = source.getAbsolutePath();
            if (predicate != null && !predicate.apply(path)) return source;
            if (source.length() <= ignoreByKb * 1024L) return source;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode: " + path);

            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            String name = renameListener != null ? renameListener.rename(path)
                    : System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg";
            File target = new File(dir, name);
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        /**
         * Power of two that brings the long side to at most 1280 px. Long thin pictures (panoramas,
         * long screenshots) are only shrunk until their short side is at most 1280 px, so their text
         * stays readable.
         */
        private static int sampleSize(int width, int height) {
            int longSide = Math.max(width, height);
            int shortSide = Math.min(width, height);
            boolean thin = shortSide * 3 < longSide;
            int side = thin ? shortSide : longSide;
            int sample = 1;
            while (side / sample > 1280) {
                sample *= 2;
            }
            return sample;
        }
    }
}
