// Stand-in for Folivora's EditText (cn.cricin.folivora.view): in the library an EditText whose
// background shapes come from layout attributes; here a plain android.widget.EditText.
package cn.cricin.folivora.view;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
