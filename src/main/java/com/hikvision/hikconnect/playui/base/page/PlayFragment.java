package com.hikvision.hikconnect.playui.base.page;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager;
import com.hikvision.hikconnect.playui.common.source.LivePlaySource;
import com.hikvision.hikconnect.playui.common.source.PlaySource;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.BasePlayAdapter;
import unnamed.CameraSourceInfo;
import unnamed.PlayController;
import unnamed.PlayPageCallback;

/**
 * Base of the play pages. The page names its play layout; this class installs the layout manager
 * and the adapter (which keeps one PlayController per source), knows the current window, stops
 * the players, and tells the page's ComponentManager of the current window, its status changes
 * and configuration changes, and its page callbacks of a change of the current window's source. Written in Java so that getPlayLayout() also reads as playLayout.
 */
public abstract class PlayFragment extends Fragment {
    /** The page's main-thread handler. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ComponentManager componentManager;
    private BasePlayAdapter pageAdapter;
    /** The first window until the page shows another (ScrollPlayLayout's listener tells it). */
    private int currentPosition = 0;
    private final Set<PlayPageCallback> pageCallbacks = new LinkedHashSet<>();

    public abstract PlayLayout getPlayLayout();

    /** Set first, so that the components have found their views before play is set up. */
    public void setComponentManager(ComponentManager manager) {
        componentManager = manager;
    }

    public void setLayoutManagerAndAdapter(WindowModeLayoutManager layoutManager, BasePlayAdapter adapter) {
        pageAdapter = adapter;
        adapter.setStatusListener(this::onPlayStatusChanged);
        getPlayLayout().setLayoutManager(layoutManager);
        getPlayLayout().setAdapter(adapter);
    }

    public BasePlayAdapter getPageAdapter() {
        return pageAdapter;
    }

    public WindowModeLayoutManager windowLayoutManager() {
        return (WindowModeLayoutManager) getPlayLayout().getLayoutManager();
    }

    /** Plays these cameras, one window each; a camera that does not convert is left out. */
    public void startPlay(List<SimpleDeviceCameraPair> cameras) {
        List<PlaySource> sources = new ArrayList<>();
        for (SimpleDeviceCameraPair camera : cameras) {
            CameraSourceInfo info = CameraSourceInfo.Companion.create(camera);
            if (info == null) continue;
            LivePlaySource source = new LivePlaySource();
            source.setSourceInfo(info);
            sources.add(source);
        }
        pageAdapter.setSources(sources);
    }

    /** Puts the play area (the play layout's parent) this many dp below the top of the page. */
    public void setTopOffset(int dp) {
        View area = (View) getPlayLayout().getParent();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) area.getLayoutParams();
        params.topMargin = Utils.INSTANCE.dp2px(getContext(), dp);
        area.setLayoutParams(params);
    }

    /** Back was pressed: true if the page used it. */
    public boolean onBackPressed() {
        return false;
    }

    public PlayController getCurrentPlayController() {
        return pageAdapter == null ? null : pageAdapter.controllerAt(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addPageCallback(PlayPageCallback callback) {
        pageCallbacks.add(callback);
    }

    /** The window at this adapter position is now the one shown. */
    public void setCurrentPosition(int position) {
        PlayController old = getCurrentPlayController();
        currentPosition = position;
        PlayController now = getCurrentPlayController();
        onPlayStatusChanged(now);
        for (PlayPageCallback callback : pageCallbacks) {
            callback.onPlaySourceChanged(old == null ? null : old.getPlaySource(), now == null ? null : now.getPlaySource());
        }
    }

    private void onPlayStatusChanged(PlayController controller) {
        if (componentManager != null && controller == getCurrentPlayController()) {
            componentManager.onWindowChanged(controller);
        }
    }

    public void stopAllPlay() {
        if (pageAdapter != null) pageAdapter.stopAll();
    }

    public void refreshPlayers() {
        stopAllPlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (componentManager != null) componentManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        stopAllPlay();
        super.onDestroyView();
    }
}
