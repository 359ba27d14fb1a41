/*
 * Hosts the makeup tools: a row of six tab buttons picks which child edit fragment fills
 * R.id.content. Opening a tool hides the tab row (editLayout); lip and hair also show the
 * undo/redo row (wardLayout) and, on first entry, an animated tip. The ok, cancel, forward and
 * backward buttons forward to whichever child is current when it is a BaseEditFragment, and onDone
 * or ok bring the tab row back. Each child is built from a Bundle whose "path" may be swapped for
 * the previous child's result path, so edits carry from one tool to the next.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.listener.OnDoneListener;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragmentExt;
import com.garreza.camera.settings.AppSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FragmentEditMakeup extends BaseFragmentExt implements View.OnClickListener, OnDoneListener {
    public static FragmentEditMakeup newInstance(Bundle bundle) {
        FragmentEditMakeup fragment = new FragmentEditMakeup();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Undo/redo row; shown only while the lip or hair tool is open.
     */
    private LinearLayout wardLayout;
    /**
     * Tab row holding the six tool buttons; hidden while any tool is open.
     */
    private LinearLayout editLayout;
    private ImageView backwardButton;
    private ImageView forwardButton;
    /**
     * Overlay for the first-entry tip, holding the gif, its text and the try-now button.
     */
    private LinearLayout gifLayout;
    private ImageView gifImage;
    private TextView gifTip;
    private TextView tryNowButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_makeup;
    }

    @Override
    protected void initViews() {
        // Views must be bound before adjustButtonWidth and the initial child are set up, since
        // both touch them.
        wardLayout = rootView.findViewById(R.id.ward_layout);
        forwardButton = rootView.findViewById(R.id.forward);
        backwardButton = rootView.findViewById(R.id.backward);
        gifImage = rootView.findViewById(R.id.gif_img);
        gifTip = rootView.findViewById(R.id.gif_tip);
        tryNowButton = rootView.findViewById(R.id.try_now);
        gifLayout = rootView.findViewById(R.id.gif_layout);
        editLayout = rootView.findViewById(R.id.edit_layout);
        gifLayout.setOnClickListener(this);
        adjustButtonWidth();
        // The lip tool is the first child, built from the original arguments without going through
        // onChildArguments, so no tip or usage record happens here.
        showFragment(R.id.content, FragmentEditLip.newInstance(getArguments()));
        // Hands the undo/redo buttons to the child when it is a BaseEditFragment; otherwise they
        // stay unwired.
        if(currentFragment instanceof BaseEditFragment) {
            ((BaseEditFragment)currentFragment).onUpdate(forwardButton, backwardButton);
        }

        Bundle bundle = getArguments();
        if(bundle != null) {
            // The stored value is a tab view id used as the jump target, e.g. R.id.eye_brow opens
            // the brow sticker tool; -1 means no jump.
            int targetPage = bundle.getInt("target_page_2", -1);
            // The flag is written into the same Bundle that the jump hands to the child, so that
            // child sees ShowTab false.
            bundle.putBoolean("ShowTab", false);
            // Runs before the jump, so the undo/redo row is hidden unless the jump opens lip or
            // hair (which show it).
            wardLayout.setVisibility(View.GONE);
            if(targetPage != -1) {
                onChildArguments(targetPage, bundle);
            }
        }
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.lip).setOnClickListener(this);
        rootView.findViewById(R.id.hair).setOnClickListener(this);
        rootView.findViewById(R.id.eye_shadow).setOnClickListener(this);
        rootView.findViewById(R.id.eye_lashes).setOnClickListener(this);
        rootView.findViewById(R.id.eye_pupil).setOnClickListener(this);
        rootView.findViewById(R.id.eye_brow).setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any of the six tab ids opens the matching tool through onChildArguments, the same path
        // the start-up jump uses.
        if(v.getId() == R.id.lip ||
                v.getId() == R.id.hair ||
                v.getId() == R.id.eye_shadow ||
                v.getId() == R.id.eye_lashes ||
                v.getId() == R.id.eye_pupil ||
                v.getId() == R.id.eye_brow)
        {
            Bundle bundle = getArguments();
            if(currentFragment instanceof BaseEditFragment) {
                // When the child's result path is non-empty, a fresh bundle replaces the arguments
                // so the next tool starts from that path instead of the original one.
                String path = ((BaseEditFragment) currentFragment).getResultPath();
                // Example: after the lip tool produced a file, tapping hair builds a Bundle with
                // only that path and ShowTab true, so any other original arguments are not passed
                // on.
                if (!TextUtils.isEmpty(path)) {
                    bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putBoolean("ShowTab", true);
                } else if (bundle != null) {
                    bundle.putBoolean("ShowTab", true);
                }
            }
            onChildArguments(v.getId(), bundle);
        }else if(v.getId() == R.id.back) {
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        }else if(v.getId() == R.id.ok) {
            // Ok commits the child's edit and returns to the tab row; cancel below only forwards
            // to the child and leaves both rows as they are.
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onConfirm();
                editLayout.setVisibility(View.VISIBLE);
                wardLayout.setVisibility(View.GONE);
            }
        }else if(v.getId() == R.id.cancel) {
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onCancel();
            }
        }else if(v.getId() == R.id.forward) {
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onRedo();
            }
        }else if(v.getId() == R.id.backward) {
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUndo();
            }
        }
    }

    @Override
    protected void onChildArguments(int id, Bundle bundle) {
        // The base class handling runs before any of the tool-specific steps below.
        super.onChildArguments(id, bundle);
        if(id == R.id.lip) {
            // The flag is cleared as soon as the tip appears, not when try-now is tapped.
            if(AppSettings.isFirstInLip()){
                UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LIP_TIP_PV");
                gifLayout.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.SOURCE makes Glide cache the undecoded source of the gif.
                Glide.with(this).load(R.drawable.makeup_lip).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
                AppSettings.setFirstInLip(false);
                gifTip.setText(R.string.lip_tip);
                // A new try-now listener is set each time a tip shows; it only records usage and
                // hides the overlay.
                tryNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LIP_TIP_TRY_PV");
                        gifLayout.setVisibility(View.GONE);
                    }
                });
            }
            // Lip and hair are the only tools with undo/redo, so the row is shown here and hidden
            // for the eye tools.
            wardLayout.setVisibility(View.VISIBLE);

            switchFragment(R.id.content, FragmentEditLip.newInstance(bundle));
            // Gives the child the undo/redo buttons and this fragment as its done listener, so the
            // child can call onDone to restore the tab row.
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onUpdate(forwardButton, backwardButton);
                ((BaseEditFragment) currentFragment).onUpdate(this);
            }
            // The tab row stays hidden until ok or onDone shows it again.
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LIP_PV");
        }else if(id == R.id.hair){
            if(AppSettings.isFirstInHair()){
                UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_TIP_PV");
                gifLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.makeup_hair).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
                gifTip.setText(R.string.hair_tip);
                AppSettings.setFirstInHair(false);
                tryNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_TIP_TRY_PV");
                        gifLayout.setVisibility(View.GONE);
                    }
                });
            }
            wardLayout.setVisibility(View.VISIBLE);

            switchFragment(R.id.content, FragmentEditHair.newInstance(bundle));
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUpdate(forwardButton, backwardButton);
                ((BaseEditFragment)currentFragment).onUpdate(this);
            }
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_PV");
        }else if(id == R.id.eye_pupil){
            // Eye sticker tools get no undo/redo buttons, only the done listener.
            wardLayout.setVisibility(View.GONE);

            switchFragment(R.id.content, FragmentEditEPupilSticker.newInstance(bundle));
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUpdate(this);
            }
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_PUPIL_CLICK_PV");
        }else if(id == R.id.eye_lashes){
            wardLayout.setVisibility(View.GONE);

            switchFragment(R.id.content, FragmentEditELashesSticker.newInstance(bundle));
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUpdate(this);
            }
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LASHES_CLICK_PV");
        }else if(id == R.id.eye_shadow){
            wardLayout.setVisibility(View.GONE);

            switchFragment(R.id.content, FragmentEditEShadowSticker.newInstance(bundle));
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUpdate(this);
            }
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SHADOW_CLICK_PV");
        }else if(id == R.id.eye_brow){
            wardLayout.setVisibility(View.GONE);

            switchFragment(R.id.content, FragmentEditEBrowSticker.newInstance(bundle));
            if(currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment)currentFragment).onUpdate(this);
            }
            editLayout.setVisibility(View.GONE);
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_BROW_CLICK_PV");
        }
    }

    @Override
    public void onDone() {
        // Called by the child when it finishes; same layout change as the ok branch without
        // calling onConfirm.
        editLayout.setVisibility(View.VISIBLE);
        wardLayout.setVisibility(View.GONE);
    }

    // Sizes each tab button to 1/4.5 of the screen width
    private void adjustButtonWidth() {
        // Fallback width used when no activity is attached; 1080 / 4.5 gives 240 px per tab.
        int screenWidth = 1080;
        if(getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
            } else {
                screenWidth = 0;
            }
        }

        LinearLayout tabButtonLipLayout = rootView.findViewById(R.id.lip);
        // The cast requires the lip tab's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabButtonLipLayout.getLayoutParams();
        // Example: a 1440 px wide screen gives (int)(1440 / 4.5) = 320 px per tab.
        lp.width = (int)(screenWidth/4.5);
        tabButtonLipLayout.setLayoutParams(lp);

        // The same LayoutParams object is shared by all six tabs, so they get identical widths and
        // any later change to lp reaches all of them.
        rootView.findViewById(R.id.hair).setLayoutParams(lp);
        rootView.findViewById(R.id.eye_shadow).setLayoutParams(lp);
        rootView.findViewById(R.id.eye_lashes).setLayoutParams(lp);
        rootView.findViewById(R.id.eye_pupil).setLayoutParams(lp);
        rootView.findViewById(R.id.eye_brow).setLayoutParams(lp);
    }
}
