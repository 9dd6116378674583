// Stand-in for the VAP animation player: the settings of the animation being played.
package com.tencent.qgame.animplayer;

public class AnimConfig {
}
