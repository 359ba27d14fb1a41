/*
 * Hosts the body-shape editors behind four tabs and keeps one of them in R.id.content at a time.
 * initViews puts the breast editor in with this fragment's own arguments, then jumps to the tab
 * whose view id is stored under "target_page_2", if one is given. On a tab click, the current
 * editor is asked for a saved result path and the next editor opens on that path, so edits build
 * up across tabs. The ok, cancel, forward and backward buttons reach the current editor only when
 * it is a BaseEditFragment. updateTabState restyles the four tabs after each switch.
 */
package com.garreza.camera.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragmentExt;

public class FragmentEditShape extends BaseFragmentExt implements View.OnClickListener {

    /**
     * The given bundle becomes the fragment arguments, which initViews reads both for the first
     * editor and for the optional target page.
     */
    public static FragmentEditShape newInstance(Bundle args) {

        FragmentEditShape fragment = new FragmentEditShape();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Icon and label views of the four tabs, looked up in initViews; updateTabState changes
     * nothing unless all eight have been found.
     */
    private ImageView breastIcon;
    private ImageView slimIcon;
    private ImageView hipIcon;
    private ImageView manualIcon;
    private TextView breastText;
    private TextView slimText;
    private TextView hipText;
    private TextView manualText;
    /**
     * Holds the forward and backward buttons and is shown only while the manual tab is selected.
     */
    private LinearLayout wardLayout;
    private ImageView forwardIcon;
    private ImageView backwardIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_shape;
    }

    @Override
    protected void initViews() {
        breastIcon = rootView.findViewById(R.id.iv_edit_breast);
        slimIcon = rootView.findViewById(R.id.iv_edit_slim);
        hipIcon = rootView.findViewById(R.id.iv_edit_hip);
        manualIcon = rootView.findViewById(R.id.iv_edit_manual);

        breastText = rootView.findViewById(R.id.tv_edit_breast);
        slimText = rootView.findViewById(R.id.tv_edit_slim);
        hipText = rootView.findViewById(R.id.tv_edit_hip);
        manualText = rootView.findViewById(R.id.tv_edit_manual);

        wardLayout = rootView.findViewById(R.id.ward_layout);
        forwardIcon = rootView.findViewById(R.id.forward);
        backwardIcon = rootView.findViewById(R.id.backward);

        // The breast editor always goes in first, even when a target page follows and replaces it
        // straight away.
        showFragment(R.id.content, FragmentEditBreast.newInstance(getArguments()));
        updateTabState(R.id.breast);

        final Bundle arg = getArguments();
        if(arg != null) {
            // -1 means no target, and any other value is treated as a tab view id. For example,
            // R.id.hip swaps the hip editor in and highlights the hip tab. An id that matches no
            // tab only reaches the base class and leaves the breast tab highlighted.
            final int targetPage = arg.getInt("target_page_2", -1);
            if (targetPage != -1) {
                // The whole argument bundle, including its "path", is handed on to the target
                // editor.
                onChildArguments(targetPage, arg);
            }
        }
    }

    @Override
    protected void initData() {
        // forwardIcon and backwardIcon come from initViews, so these two calls need initViews to
        // have run already.
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.breast).setOnClickListener(this);
        rootView.findViewById(R.id.slim).setOnClickListener(this);
        rootView.findViewById(R.id.hip).setOnClickListener(this);
        rootView.findViewById(R.id.manual).setOnClickListener(this);
        forwardIcon.setOnClickListener(this);
        backwardIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching tabs carries the current edits over. getResultPath() on the current editor
        // writes its result to a file, and the next editor is opened on that file.
        if(v.getId() == R.id.breast || v.getId() == R.id.slim
                || v.getId() == R.id.hip || v.getId() == R.id.manual) {
            // Falls back to the original arguments when the current editor is not a
            // BaseEditFragment or returns an empty or null path. The next editor then opens on the
            // image named in those arguments.
            Bundle args = getArguments();
            if(currentFragment instanceof BaseEditFragment){
                final String path = ((BaseEditFragment)currentFragment).getResultPath();
                if(!TextUtils.isEmpty(path)){
                    // The fresh bundle holds only "path"; other keys of the original arguments,
                    // such as "target_page_2", are not carried over.
                    args = new Bundle();
                    args.putString("path", path);
                }
            }
            onChildArguments(v.getId(), args);
        } else if (v.getId() == R.id.back) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.ok) {
            // ok, cancel, forward and backward all do nothing unless the shown editor is a
            // BaseEditFragment.
            if(currentFragment instanceof BaseEditFragment){
                ((BaseEditFragment)currentFragment).onConfirm();
            }
        } else if (v.getId() == R.id.cancel) {
            if(currentFragment instanceof BaseEditFragment){
                ((BaseEditFragment)currentFragment).onCancel();
            }
        } else if (v.getId() == R.id.forward) {
            if(currentFragment instanceof BaseEditFragment){
                ((BaseEditFragment)currentFragment).onRedo();
            }
        } else if (v.getId() == R.id.backward) {
            if(currentFragment instanceof BaseEditFragment){
                ((BaseEditFragment)currentFragment).onUndo();
            }
        }
    }

    @Override
    protected void onChildArguments(final int childId, final Bundle args) {
        // Every id reaches the base class first, whether or not it matches a tab below.
        super.onChildArguments(childId, args);
        if (childId == R.id.breast) {
            switchFragment(R.id.content, FragmentEditBreast.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_BREAST_CLICK_PV");
        } else if (childId == R.id.slim) {
            switchFragment(R.id.content, FragmentEditSlim.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SLIM_CLICK_PV");
        } else if (childId == R.id.hip) {
            switchFragment(R.id.content, FragmentEditHip.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HIP_CLICK_PV");
        } else if (childId == R.id.manual) {
            switchFragment(R.id.content, FragmentEditWarp.newInstance(args));
            // Only the manual editor is handed the forward and backward icons, through onUpdate.
            // The check comes after switchFragment, so it acts on whatever currentFragment holds
            // once that call returns.
            if(currentFragment instanceof BaseEditFragment){
                ((BaseEditFragment)currentFragment).onUpdate(forwardIcon, backwardIcon);
            }
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_MANUAL_CLICK_PV");
        }

        // Runs for every id; an id that matches no tab leaves the tab styling as it was.
        updateTabState(childId);
    }

    /**
     * Marks one tab as selected: its icon gets the _p drawable, and its label gets the forground_4
     * colour and fake bold. The other three go back to their plain icon, the text_9 colour and
     * normal weight.
     */
    private void updateTabState(int tabId) {
        // Returns without change if any of the eight tab views is missing.
        if (breastIcon == null || slimIcon == null || hipIcon == null || manualIcon == null
                || breastText == null || slimText == null || hipText == null || manualText == null) {
            return;
        }
        if (tabId == R.id.breast) {
            breastIcon.setImageResource(R.drawable.ic_photo_breast_p);
            slimIcon.setImageResource(R.drawable.ic_photo_slim);
            hipIcon.setImageResource(R.drawable.ic_photo_hip);
            manualIcon.setImageResource(R.drawable.ic_photo_manual);

            breastText.setTextColor(getResources().getColor(R.color.forground_4));
            slimText.setTextColor(getResources().getColor(R.color.text_9));
            hipText.setTextColor(getResources().getColor(R.color.text_9));
            manualText.setTextColor(getResources().getColor(R.color.text_9));

            breastText.getPaint().setFakeBoldText(true);
            slimText.getPaint().setFakeBoldText(false);
            hipText.getPaint().setFakeBoldText(false);
            manualText.getPaint().setFakeBoldText(false);

            // The forward/backward bar stays hidden on the three preset tabs.
            wardLayout.setVisibility(View.GONE);
        } else if (tabId == R.id.slim) {
            breastIcon.setImageResource(R.drawable.ic_photo_breast);
            slimIcon.setImageResource(R.drawable.ic_photo_slim_p);
            hipIcon.setImageResource(R.drawable.ic_photo_hip);
            manualIcon.setImageResource(R.drawable.ic_photo_manual);

            breastText.setTextColor(getResources().getColor(R.color.text_9));
            slimText.setTextColor(getResources().getColor(R.color.forground_4));
            hipText.setTextColor(getResources().getColor(R.color.text_9));
            manualText.setTextColor(getResources().getColor(R.color.text_9));

            breastText.getPaint().setFakeBoldText(false);
            slimText.getPaint().setFakeBoldText(true);
            hipText.getPaint().setFakeBoldText(false);
            manualText.getPaint().setFakeBoldText(false);

            wardLayout.setVisibility(View.GONE);
        } else if (tabId == R.id.hip) {
            breastIcon.setImageResource(R.drawable.ic_photo_breast);
            slimIcon.setImageResource(R.drawable.ic_photo_slim);
            hipIcon.setImageResource(R.drawable.ic_photo_hip_p);
            manualIcon.setImageResource(R.drawable.ic_photo_manual);

            breastText.setTextColor(getResources().getColor(R.color.text_9));
            slimText.setTextColor(getResources().getColor(R.color.text_9));
            hipText.setTextColor(getResources().getColor(R.color.forground_4));
            manualText.setTextColor(getResources().getColor(R.color.text_9));

            breastText.getPaint().setFakeBoldText(false);
            slimText.getPaint().setFakeBoldText(false);
            hipText.getPaint().setFakeBoldText(true);
            manualText.getPaint().setFakeBoldText(false);

            wardLayout.setVisibility(View.GONE);
        } else if (tabId == R.id.manual) {
            breastIcon.setImageResource(R.drawable.ic_photo_breast);
            slimIcon.setImageResource(R.drawable.ic_photo_slim);
            hipIcon.setImageResource(R.drawable.ic_photo_hip);
            manualIcon.setImageResource(R.drawable.ic_photo_manual_p);

            breastText.setTextColor(getResources().getColor(R.color.text_9));
            slimText.setTextColor(getResources().getColor(R.color.text_9));
            hipText.setTextColor(getResources().getColor(R.color.text_9));
            manualText.setTextColor(getResources().getColor(R.color.forground_4));

            breastText.getPaint().setFakeBoldText(false);
            slimText.getPaint().setFakeBoldText(false);
            hipText.getPaint().setFakeBoldText(false);
            manualText.getPaint().setFakeBoldText(true);

            // Only the manual tab shows the forward/backward bar, which matches onChildArguments
            // handing those icons to the warp editor.
            wardLayout.setVisibility(View.VISIBLE);
        }
    }
}
