package com.garreza.camera.edit;

import com.garreza.camera.listener.OnDoneListener;
import com.garreza.camera.fragment.BaseFragment;

/**
 * Base for edit pages. Every hook but onUpdate is a no-op and getResultPath returns null, so subclasses
 * override only what they use.
 */
public abstract class BaseEditFragment extends BaseFragment {
    public OnDoneListener editListener;

    public String getResultPath() {
        return null;
    }

    /**
     * A host hands its OnDoneListener through here; subclasses take other arguments too.
     */
    public void onUpdate(Object... args) {
        if (args.length == 1 && args[0] instanceof OnDoneListener) {
            setEditListener((OnDoneListener) args[0]);
        }
    }

    public void onConfirm() {}

    public void onCancel() {}

    public void onUndo() {}

    public void onRedo() {}

    public void setEditListener(OnDoneListener listener) {
        this.editListener = listener;
    }
}
