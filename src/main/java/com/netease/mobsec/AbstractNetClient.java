package com.netease.mobsec;

/** A network client that the host may hand to the SDK; the SDK keeps it for its requests. */
public abstract class AbstractNetClient {
}
