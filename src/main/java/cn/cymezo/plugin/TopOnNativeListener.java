/*
 * A single-method interface, so a lambda or a method reference such as answers::add can implement
 * it.
 */
package cn.cymezo.plugin;

/**
 * The ready-callback: the game hands in its implementation and is told whether an ad is ready.
 */
public interface TopOnNativeListener {
    void onNativeLoadOver(boolean ready);
}
