/*
 * Maps the app's language codes to Locales and applies them. getSystemLanguage turns the system's
 * first locale into one of the map's keys, or "en". getLocale turns a key back into a Locale, with
 * a fallback. createLocaleContext builds a Context whose resources use that Locale. The static,
 * mutable map localeByCode is the state shared by getLocale and its callers.
 */
package com.dorritro.btmobile.lib.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class AppLanguageUtils {

    /**
     * Keys are the codes getSystemLanguage returns. Most map to a Locale with a country, e.g. "de"
     * gives de_DE, while "en" gives English with no country.
     */
    public static HashMap<String, Locale> localeByCode = new HashMap<String, Locale>(10) {{
        this.put("zh_CN", Locale.SIMPLIFIED_CHINESE);//简体中文
        this.put("zh_TW", Locale.TRADITIONAL_CHINESE);//繁体中文
        this.put("en", Locale.ENGLISH);//英语
        this.put("de", Locale.GERMANY);//德语
        this.put("ja", Locale.JAPAN);//日文
        this.put("fr", Locale.FRANCE);//法文
        this.put("it", Locale.ITALY);//意大利
        this.put("ru", new Locale("ru", "RU"));//俄罗斯
        this.put("pt", new Locale("pt", "PT"));//葡萄牙语
        this.put("es", new Locale("es", "ES"));//西班牙语
    }};

    public static Context createLocaleContext(Context context, String languageCode) {
        // LocaleList and setLocales need API 24 (N), so on older devices the context comes back
        // unchanged and the requested language is not applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        }

        Resources resources = context.getResources();
        Locale locale = getLocale(languageCode);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // setLocales replaces the whole preference list with just this locale, so no other
        // language is tried before it when resources are looked up.
        configuration.setLocales(new LocaleList(locale));

        // Callers must use the returned context, because the locale takes effect only there.
        context = context.createConfigurationContext(configuration);
        return context;
    }

    public static Locale getLocale(String languageCode) {
        // An exact key match wins. A null or unknown code falls through to the device default
        // below.
        if (localeByCode.containsKey(languageCode)) {
            return localeByCode.get(languageCode);
        }

        // Fallback: the device default Locale itself is kept, not the map's entry, when its
        // language is one of the mapped ones. E.g. an unknown code with default de_AT returns
        // de_AT, while default ko_KR matches nothing and gives English.
        Locale locale = Locale.getDefault();
        Set<String> codes = localeByCode.keySet();
        boolean isMatch = false;
        for (String key : codes) {
            Locale tempLocale = localeByCode.get(key);
            if (TextUtils.equals(tempLocale.getLanguage(), locale.getLanguage())) {
                isMatch = true;
                break;
            }
        }

        //没有匹配到
        if (!isMatch) locale = Locale.ENGLISH;

        return locale;
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        // Only the language part is compared, except for Chinese: a Traditional script or a TW, HK or
        // MO region gives "zh_TW", any other Chinese locale "zh_CN".
        Configuration configuration = Resources.getSystem().getConfiguration();
        // Only the first locale in the system list is used, and a language not handled in the
        // chain below stays "en".
        Locale locale = ConfigurationCompat.getLocales(configuration).get(0);
        String code = "en";
        String currentLanguage = locale.getLanguage();
        boolean isTraditional = TextUtils.equals("Hant", locale.getScript())
                || TextUtils.equals(Locale.TRADITIONAL_CHINESE.getCountry(), locale.getCountry())
                || TextUtils.equals("HK", locale.getCountry()) || TextUtils.equals("MO", locale.getCountry());
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), currentLanguage) && !isTraditional) {
            code = "zh_CN";
        } else if (TextUtils.equals(Locale.TRADITIONAL_CHINESE.getLanguage(), currentLanguage)) {
            code = "zh_TW";
        } else if (TextUtils.equals(Locale.GERMAN.getLanguage(), currentLanguage)) {
            code = "de";
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), currentLanguage)) {
            code = "ja";
        } else if (TextUtils.equals(Locale.FRANCE.getLanguage(), currentLanguage)) {
            code = "fr";
        } else if (TextUtils.equals(Locale.ITALY.getLanguage(), currentLanguage)) {
            code = "it";
        } else if (TextUtils.equals(new Locale("ru", "RU").getLanguage(), currentLanguage)) {
            code = "ru";
        } else if (TextUtils.equals(new Locale("pt", "PT").getLanguage(), currentLanguage)) {
            code = "pt";
        } else if (TextUtils.equals(new Locale("es", "ES").getLanguage(), currentLanguage)) {
            code = "es";
        }
        return code;
    }
}
