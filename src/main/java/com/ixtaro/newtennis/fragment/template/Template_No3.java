/*
 * Third numbered template: hands R.layout.fg_templateno3 to TemplateBase and returns true from
 * isWrite, so names and article text use R.color.write.
 */
package com.ixtaro.newtennis.fragment.template;

import com.ixtaro.newtennis.R;

public class Template_No3 extends TemplateBase {
    public static final String TAG = Template_No3.class.getSimpleName();

    public static Template_No3 newInstance() {
        return new Template_No3();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fg_templateno3;
    }

    @Override
    protected boolean isWrite() {
        return true;
    }
}
