package com.hikvision.hikconnect.playui.base.page;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager;

import unnamed.BasePlayAdapter;
import unnamed.PlayController;

/**
 * Base of the play pages. The page names its play layout; this class installs the layout manager
 * and the adapter (which keeps one PlayController per source), knows the current window, stops
 * the players, and tells the page's ComponentManager of the current window, its status changes
 * and configuration changes. Written in Java so that getPlayLayout() also reads as playLayout.
 */
public abstract class PlayFragment extends Fragment {
    /** The page's main-thread handler. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ComponentManager componentManager;
    private BasePlayAdapter pageAdapter;
    private int currentPosition = RecyclerView.NO_POSITION;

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

    /** The window at this adapter position is now the one shown. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        onPlayStatusChanged(getCurrentPlayController());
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
