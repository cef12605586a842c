package com.hikvision.hikconnect.playui.base.page;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.BasePlayAdapter;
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
    private int currentPosition = RecyclerView.NO_POSITION;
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
