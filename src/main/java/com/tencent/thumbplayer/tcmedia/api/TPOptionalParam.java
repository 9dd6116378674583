/*
 * Built in place: each build method sets the key and the paramType, fills one payload and returns
 * this so calls can be chained.
 */
package com.tencent.thumbplayer.tcmedia.api;

// A keyed option handed to the core player: a long value or a queue of ints.
public class TPOptionalParam {
    public static final int TP_OPTIONAL_PARAM_TYPE_LONG = 2;
    public static final int TP_OPTIONAL_PARAM_TYPE_QUEUE_INT = 4;

    public static class OptionalParamLong {
        public long value;
    }

    public static class OptionalParamQueueInt {
        public int[] queueValue;
    }

    /**
     * key and paramType stay 0 until a build method runs.
     */
    private int key;
    private int paramType;
    private OptionalParamLong paramLong;
    private OptionalParamQueueInt paramQueueInt;

    public TPOptionalParam buildLong(int key, long value) {
        this.key = key;
        this.paramType = TP_OPTIONAL_PARAM_TYPE_LONG;
        this.paramLong = new OptionalParamLong();
        this.paramLong.value = value;
        return this;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through.
     */
    public TPOptionalParam buildQueueInt(int key, int[] queue) {
        this.key = key;
        this.paramType = TP_OPTIONAL_PARAM_TYPE_QUEUE_INT;
        this.paramQueueInt = new OptionalParamQueueInt();
        this.paramQueueInt.queueValue = queue;
        return this;
    }

    public int getKey() {
        return key;
    }

    /**
     * paramType tells which getter holds the payload; the other payload stays null unless an
     * earlier build on the same object set it.
     */
    public int getParamType() {
        return paramType;
    }

    public OptionalParamLong getParamLong() {
        return paramLong;
    }

    public OptionalParamQueueInt getParamQueueInt() {
        return paramQueueInt;
    }
}
