// Stand-in for Android-Skin-Loader's skin-load listener (cn.feng.skin.manager.listener.ILoaderListener).
package cn.feng.skin.manager.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
