/*
 * Runs after a ResetLayoutTask and reads the player view's current position and size from that
 * task's container. It logs at debug level when the width and height equal the task's targets.
 * Otherwise it logs at info level with both the target size and the actual size.
 */
package com.example.flutter_player_kit_v2.layout;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

public class SizeLogTask implements Runnable {
    /**
     * Supplies the container and the expected width and height.
     */
    public final ResetLayoutTask task;
    
    public SizeLogTask(ResetLayoutTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // The view may be gone by the time this delayed task runs; then nothing is logged.
        if (PlayerLayoutContainer.getPlayerView(task.container) == null) return;
        
        float viewX = PlayerLayoutContainer.getPlayerView(task.container).getX();
        float viewY = PlayerLayoutContainer.getPlayerView(task.container).getY();
        int viewWidth = PlayerLayoutContainer.getPlayerView(task.container).getWidth();
        int viewHeight = PlayerLayoutContainer.getPlayerView(task.container).getHeight();

        // These message fragments are shared by both log branches, so the two messages use the
        // same layout for size and position.
        String end = StringDecoder._se_v1("").intern();
        String beforeY = StringDecoder._se_v1("").intern();
        String beforeX = StringDecoder._se_v1("").intern();
        String sizeSeparator = StringDecoder._se_v1("").intern();
        
        // 判断是否和期待的一样
        // 期望的 targetWidth 和 targetHeight 是指目标的宽和高
        boolean isMatchedTarget = (viewWidth == task.targetWidth && viewHeight == task.targetHeight);

        if (isMatchedTarget) {
            LogFacade.debug(StringDecoder._se_v1("").intern() + viewWidth + sizeSeparator + viewHeight
                    + beforeX + viewX + beforeY + viewY + end);
        } else {
            LogFacade.info(StringDecoder._se_v1("").intern() + task.targetWidth + sizeSeparator + task.targetHeight
                    + StringDecoder._se_v1("").intern() + viewWidth + sizeSeparator + viewHeight
                    + beforeX + viewX + beforeY + viewY + end);
        }
    }
}
