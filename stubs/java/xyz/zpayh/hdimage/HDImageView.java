// Stand-in for HDImageView (xyz.zpayh.hdimage): shows a (possibly tall) picture at the view's width,
// its height following the picture. setImageURI takes "res:///<resource id>", an http(s) address
// (loaded with Glide), a file:// or content:// URI, or a plain file path.
package xyz.zpayh.hdimage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class HDImageView extends ImageView {

    private static final String RES_PREFIX = "res:///";

    public HDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageURI(String uri) {
        if (uri.startsWith(RES_PREFIX)) {
            // An id that names no resource leaves the view empty (ImageView logs it).
            setImageResource(Integer.parseInt(uri.substring(RES_PREFIX.length())));
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            Glide.with(getContext()).load(uri).into(this);
        } else if (uri.contains("://")) {
            setImageURI(Uri.parse(uri));
        } else {
            setImageURI(Uri.fromFile(new File(uri)));
        }
    }
}
