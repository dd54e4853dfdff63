/*
 * Wraps the context of one stored WebView to show toasts, report the package name, look up string
 * resources by name, return the static theme name and keep string preferences; every method
 * reaches the context through that WebView, so it must not be null.
 */
package com.bradeno.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Toast;

import com.bradeno.livewallpaper.mai.Wallpaper;

public class JSInterface {

    private WebView webView;

    public JSInterface(WebView webView) {
        this.webView = webView;
    }

    public void doEchoTest(String text) {
        Toast.makeText(webView.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public String getPackageName(){
        Context context = webView.getContext();
        return context.getPackageName();
    }

    public String getStringFrRes(String resId) {
        String pkgName = getPackageName();
        Resources resources = webView.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier(resId, "string", pkgName);
        return resources.getString(resourceId);
    }

    public String getCategoryName() {
        return Wallpaper.themeName;
    }

    public String getPref(String key){
        Context context = webView.getContext();
        SharedPreferences pref = context.getSharedPreferences("JLMaiPref", Context.MODE_PRIVATE);
        // A missing key yields an empty string; the file name matches setPref so both use one
        // store.
        return pref.getString(key,"");
    }

    public void setPref(String key, String value) {
        Context context = webView.getContext();
        SharedPreferences pref = context.getSharedPreferences("JLMaiPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // commit writes synchronously before returning.
        edit.commit();
    }
}
