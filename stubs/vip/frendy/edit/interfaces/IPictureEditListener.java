// Stand-in for the editing library's vip.frendy.edit.interfaces.IPictureEditListener (not served by any registry).
package vip.frendy.edit.interfaces;

/** Told by an editing tool that it wrote its result (path) or was left without one. */
public interface IPictureEditListener {
    void onPictureEditApply(int eftId, String path);

    void onPictureEditCancel(int eftId);
}
