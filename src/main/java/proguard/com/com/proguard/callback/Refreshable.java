package proguard.com.com.proguard.callback;

/**
 * 声明刷新接口
 */

public interface Refreshable {
    /**
     * 刷新
     */
    void refresh();
}
