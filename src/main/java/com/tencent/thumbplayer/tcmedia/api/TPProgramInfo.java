/*
 * Keeps a program url in one public mutable field, which is null until it is assigned.
 */
package com.tencent.thumbplayer.tcmedia.api;

public class TPProgramInfo {
    public String url;
}
