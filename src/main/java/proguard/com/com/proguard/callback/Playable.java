package proguard.com.com.proguard.callback;

/**
 * 开始/暂停接口
 */

public interface Playable {
    /**
     * 播放
     */
    void play();

    /**
     * 暂停
     */
    void pause();
}
