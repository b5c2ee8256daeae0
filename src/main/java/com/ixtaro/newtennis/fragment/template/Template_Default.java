/*
 * Default preview template: hands R.layout.fg_templatedefault to TemplateBase, which does all
 * binding and keeps the gray text colours.
 */
package com.ixtaro.newtennis.fragment.template;

import com.ixtaro.newtennis.R;

public class Template_Default extends TemplateBase {
    public static final String TAG = Template_Default.class.getSimpleName();

    public static Template_Default newInstance() {
        return new Template_Default();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fg_templatedefault;
    }
}
