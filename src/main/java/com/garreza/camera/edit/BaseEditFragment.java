package com.garreza.camera.edit;

import com.garreza.camera.listener.OnDoneListener;
import com.garreza.camera.fragment.BaseFragment;

/**
 * Base for edit pages. Every hook is a no-op and getTitle returns null, so subclasses override
 * only what they use.
 */
public abstract class BaseEditFragment extends BaseFragment {
    public OnDoneListener editListener;

    public String getTitle() {
        return null;
    }

    public void onUpdate(Object... args) {}

    public void onConfirm() {}

    public void onCancel() {}

    public void onReset() {}

    public void onRelease() {}

    public void setEditListener(OnDoneListener listener) {
        this.editListener = listener;
    }
}
