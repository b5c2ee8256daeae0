// Stand-in for Folivora's LinearLayout (cn.cricin.folivora.view): in the library a LinearLayout
// whose background shapes come from layout attributes; here a plain android.widget.LinearLayout.
package cn.cricin.folivora.view;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
