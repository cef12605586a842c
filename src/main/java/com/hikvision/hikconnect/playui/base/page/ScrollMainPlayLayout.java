package com.hikvision.hikconnect.playui.base.page;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager;

/** The main live page's play layout, laid out by a WindowModeLayoutManager (one is set before it is read). */
public class ScrollMainPlayLayout extends PlayLayout {
    public ScrollMainPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public WindowModeLayoutManager getLayoutManager() {
        return (WindowModeLayoutManager) super.getLayoutManager();
    }
}
