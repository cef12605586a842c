/*
 * A single play window built entirely in code: a dark frame with a picture view, a status label in
 * the top-left corner and a centred play button. onMeasure fits the picture to innerRatio within
 * the height it is given. The label text and the button's visibility come from the PlayController
 * only when updatePlayStatusView runs, which setPlayController does once. A later status change
 * shows only after another call.
 */
package com.hikvision.hikconnect.playui.base.playview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.source.PlaySource;

import unnamed.PlayController;

/**
 * One play window: the picture area at the inner ratio (height/width), fitted and centred, the
 * status of its PlayController, and the play icon. A tap on the window plays it.
 */
public class PlayView extends FrameLayout {
    private final View picture;
    private final TextView statusText;
    private final TextView playIcon;
    private float innerRatio = 9 / 16f;
    private PlayController playController;

    public PlayView(Context context) {
        super(context);
        setBackgroundColor(0xFF202020);
        picture = new View(context);
        picture.setBackgroundColor(0xFF455A64);
        // Starts at 0×0. onMeasure sets the real size before each measure pass.
        addView(picture, new LayoutParams(0, 0, Gravity.CENTER));
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setPadding(8, 4, 8, 4);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        playIcon = new TextView(context);
        playIcon.setText(R.string.play);
        playIcon.setTextColor(Color.WHITE);
        playIcon.setBackgroundColor(0xFF1E88E5);
        playIcon.setPadding(24, 12, 24, 12);
        addView(playIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap while no controller is attached does nothing.
        setOnClickListener(v -> {
            if (playController != null) playController.play();
        });
    }

    public void setInnerRatio(float ratio) {
        innerRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The picture takes the full width unless that would make it too tall. Example: a width of
        // 1080 at 9/16 wants 607; if only 500 is offered, the height is 500 and the width becomes
        // 500/0.5625 = 888. The picture is then centred with bars at the sides.
        int height = Math.min((int) (width * innerRatio), MeasureSpec.getSize(heightMeasureSpec));
        picture.getLayoutParams().width = (int) (height / innerRatio);
        picture.getLayoutParams().height = height;
        // Must come after the picture's params are set, so that FrameLayout measures the picture
        // with the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PlayController getPlayController() {
        return playController;
    }

    public void setPlayController(PlayController controller) {
        playController = controller;
        updatePlayStatusView();
    }

    public PlaySource getPlaySource() {
        return playController == null ? null : playController.getPlaySource();
    }

    public View getPlayIcon() {
        return playIcon;
    }

    public void updatePlayStatusView() {
        PlayStatus status = playController == null ? PlayStatus.STOP : playController.getPlayStatus();
        // Indexes the play_status array by the enum's ordinal, so that array needs one entry per
        // PlayStatus, in enum order. With no controller the status counts as STOP, the first
        // entry.
        statusText.setText(getResources().getStringArray(R.array.play_status)[status.ordinal()]);
        // The button hides while PLAYING or LOADING and shows for STOP, PAUSE, FAILURE and
        // ENCRYPT.
        playIcon.setVisibility(status == PlayStatus.PLAYING || status == PlayStatus.LOADING ? GONE : VISIBLE);
    }
}
