// Stand-in for the danmaku renderer's comment collection (master.flame.danmaku).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    int size();
}
