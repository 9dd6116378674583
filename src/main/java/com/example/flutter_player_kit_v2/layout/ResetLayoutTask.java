/*
 * Runnable posted to a PlayerLayoutContainer that moves the player view back to its laid-out
 * position and forces a new layout pass. After 100 ms it posts a SizeLogTask that compares the
 * view's size with targetWidth and targetHeight. It skips all of this if the container is
 * INACTIVE. On either path it clears the container's pending-reset reference.
 */
package com.example.flutter_player_kit_v2.layout;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

/**
 * 延迟重置任务
 * 重置播放视图的位置，并在 100ms 后检查尺寸
 */
public class ResetLayoutTask implements Runnable {
    /**
     * Kept with the target size so that SizeLogTask can read all three through this task.
     */
    public final PlayerLayoutContainer container;
    public final int targetWidth;
    public final int targetHeight;
    
    public ResetLayoutTask(final PlayerLayoutContainer container, int targetWidth, int targetHeight)
    {
        this.container = container;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void run() {
        if (PlayerLayoutContainer.getLayoutState(container) == PlayerLayoutContainer.LayoutState.INACTIVE) {
            // 取消重置
            LogFacade.info(StringDecoder._se_v1("").intern());
            // Cleared on both paths so the container no longer holds a reference to a queued
            // reset.
            PlayerLayoutContainer.setPendingReset(container,null);
            return;
        }

        // 重置位置
        PlayerLayoutContainer.getPlayerView(container).setX(0);
        PlayerLayoutContainer.getPlayerView(container).setY(0);
        PlayerLayoutContainer.getPlayerView(container).setTranslationX(0);
        PlayerLayoutContainer.getPlayerView(container).setTranslationY(0);
        // 强制重新布局和重绘
        PlayerLayoutContainer.getPlayerView(container).invalidate();
        PlayerLayoutContainer.getPlayerView(container).requestLayout();

        LogFacade.info(StringDecoder._se_v1("").intern());
        
        // 延迟100ms后获取尺寸和位置并打印
        container.postDelayed(new SizeLogTask(this), 100);
        
        PlayerLayoutContainer.setPendingReset(container,null);
    }


}
