package com.tencent.thumbplayer.tcmedia.log;

// A player's log settings: its tag, made of the owner's tag and its own name.
public class PlayerConfig {
    private String tag;

    public PlayerConfig(PlayerConfig parent, String name) {
        apply(parent, name);
    }

    public void apply(PlayerConfig parent, String name) {
        String base = parent == null ? "" : parent.getTag();
        this.tag = name == null ? base : base + name;
    }

    public String getTag() {
        return tag;
    }
}
