/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.tencent.thumbplayer.tcmedia.api;

public class TPPostProcessFrameBuffer {
}
