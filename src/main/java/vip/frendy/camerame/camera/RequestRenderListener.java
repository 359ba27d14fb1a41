/*
 * Callback contract through which a caller asks for rendering to start.
 */
package vip.frendy.camerame.camera;

public interface RequestRenderListener {
    void startRequestRender();
}
