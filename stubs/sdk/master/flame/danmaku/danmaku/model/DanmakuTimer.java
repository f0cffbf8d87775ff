// Stand-in for the danmaku renderer's timeline clock (master.flame.danmaku): only the type of the
// callback parameter; the stand-in view never draws, so it never ticks.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
