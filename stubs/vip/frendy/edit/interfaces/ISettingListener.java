// Stand-in for the editing library's vip.frendy.edit.interfaces.ISettingListener (not served by any registry).
package vip.frendy.edit.interfaces;

/** Called when the setting handle of a sticker on an OperateView is tapped. */
public interface ISettingListener {
    void showSettingBar();
}
