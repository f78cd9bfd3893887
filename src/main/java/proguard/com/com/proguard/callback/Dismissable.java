package proguard.com.com.proguard.callback;

/**
 * 声明关闭接口
 */

public interface  Dismissable {
    /**
     * 关闭
     */
    void dismiss();
}
