/*
 * Keeps the chosen app language as a number stored as text through SPUtils and maps it to a
 * Locale. updateLanguage applies it to the application's resources at once, and attachBaseContext
 * builds the context each page starts with. Any value without its own case, including
 * follow-system, resolves to the system locale.
 */
package com.ixtaro.newtennis.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixtaro.newtennis.utils.SPUtils;

import java.util.Locale;

/**
 * 应用内语言（LanguageType 的取值），保存在 SP 里；页面在 attachBaseContext 时按它换语言。
 */
public class MultiLanguageUtil {

    private static final String SAVE_LANGUAGE = "save_language";
    private static MultiLanguageUtil instance;

    public static synchronized MultiLanguageUtil getInstance() {
        if (instance == null) {
            instance = new MultiLanguageUtil();
        }
        return instance;
    }

    /**
     * 没设置过时为跟随系统。
     */
    public int getLanguageType(Context context) {
        // A stored value that does not parse as a number is treated as follow-system too.
        String type = SPUtils.getInstance(context).getString(SAVE_LANGUAGE, String.valueOf(LanguageType.LANGUAGE_FOLLOW_SYSTEM));
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return LanguageType.LANGUAGE_FOLLOW_SYSTEM;
        }
    }

    /**
     * 保存语言并立即改掉应用的资源配置；已打开的页面要重新打开才会换语言。
     */
    public void updateLanguage(Context context, int languageType) {
        SPUtils.getInstance(context).putString(SAVE_LANGUAGE, String.valueOf(languageType));
        Locale locale = getLocale(languageType);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        // The application's Resources object is changed in place, so later lookups through the
        // application context use the new locale.
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 返回套用了已选语言的 context。
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = getLocale(getInstance().getLanguageType(context));
        // A copy is edited so that, on API 24 and above, the incoming context's configuration
        // object is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        // Before API 24 there is no configuration context, so the context's own resources are
        // updated and the same context is returned.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }

    private static Locale getLocale(int languageType) {
        switch (languageType) {
            case LanguageType.LANGUAGE_EN:
                return Locale.ENGLISH;
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageType.LANGUAGE_CHINESE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            default:
                // Resources.getSystem() reflects the device setting rather than the app's changed
                // configuration, so following the system still works after an override.
                return Resources.getSystem().getConfiguration().locale;
        }
    }
}
