/*
 * Second numbered preview template: hands R.layout.fg_templateno2 to TemplateBase, which does all
 * binding and keeps gray text colours.
 */
package com.ixtaro.newtennis.fragment.template;

import com.ixtaro.newtennis.R;

public class Template_No2 extends TemplateBase {
    public static final String TAG = Template_No2.class.getSimpleName();

    public static Template_No2 newInstance() {
        return new Template_No2();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fg_templateno2;
    }
}
