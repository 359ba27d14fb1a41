/*
 * Hosts four beauty-editing tabs (smooth, whiten, thin face, big eye) and keeps one child editor
 * at a time in the content container. A tab click goes through onClick, which asks the current
 * BaseEditFragment for its result path and hands that path to the next child through
 * onChildArguments. onChildArguments creates the chosen child and records a usage event. For the
 * thin-face and big-eye tabs it may first show a one-time animated tip, and it gives those two
 * children the redo and undo buttons. Confirm, cancel, redo and undo clicks are passed to
 * whichever child is current, and updateTabStyles marks the selected tab.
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
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.fragment.BaseFragmentExt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 美颜
 */

public class FragmentEditBeautyFace extends BaseFragmentExt implements View.OnClickListener {

    /**
     * Icons and labels of the four tabs. updateTabStyles gives the selected tab its _sel icon, the
     * forground_4 color and fake-bold text, and gives the other three the plain icon, text_9 and
     * normal weight.
     */
    private ImageView smoothIcon;
    private ImageView whitenIcon;
    private ImageView thinFaceIcon;
    private ImageView bigEyeIcon;
    private TextView smoothText;
    private TextView whitenText;
    private TextView thinFaceText;
    private TextView bigEyeText;
    /**
     * Holds the redo and undo buttons. updateTabStyles shows it only on the thin-face and big-eye
     * tabs.
     */
    private LinearLayout wardLayout;
    /**
     * These are handed to the thin-face and big-eye children through onUpdate, so those children
     * can swap the icons when their canvas can step forward or back.
     */
    private ImageView forwardButton;
    private ImageView backwardButton;
    /**
     * Overlay pieces for the first-visit GIF tip. gifLayout stays hidden until onChildArguments
     * shows it.
     */
    private ImageView gifImage;
    private TextView gifTip;
    private LinearLayout gifLayout;
    private TextView tryButton;

    /**
     * The arguments are later passed unchanged to the first child, so a "path" entry here picks
     * the starting image.
     */
    public static FragmentEditBeautyFace newInstance(Bundle arguments) {
        FragmentEditBeautyFace fragment = new FragmentEditBeautyFace();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_beauty_face;
    }

    @Override
    protected void initViews() {
        smoothIcon = rootView.findViewById(R.id.iv_edit_smooth);
        whitenIcon = rootView.findViewById(R.id.iv_edit_whiten);
        thinFaceIcon = rootView.findViewById(R.id.iv_edit_thin_face);
        bigEyeIcon = rootView.findViewById(R.id.iv_edit_big_eye);
        smoothText = rootView.findViewById(R.id.tv_edit_smooth);
        whitenText = rootView.findViewById(R.id.tv_edit_whiten);
        thinFaceText = rootView.findViewById(R.id.tv_edit_thin_face);
        bigEyeText = rootView.findViewById(R.id.tv_edit_big_eye);
        wardLayout = rootView.findViewById(R.id.ward_layout);
        forwardButton = rootView.findViewById(R.id.forward);
        backwardButton = rootView.findViewById(R.id.backward);
        gifImage = rootView.findViewById(R.id.gif_img);
        gifTip = rootView.findViewById(R.id.gif_tip);
        tryButton = rootView.findViewById(R.id.try_now);
        gifLayout = rootView.findViewById(R.id.gif_layout);
        // gifLayout gets a click listener so taps on the overlay stop at it. onClick has no branch
        // for its id, so those taps do nothing.
        gifLayout.setOnClickListener(this);

        // The smooth tab always opens first, with this fragment's own arguments.
        showFragment(R.id.content, FragmentEditSmooth.newInstance(getArguments()));
        updateTabStyles(R.id.smooth);

        // target_page_2 holds a tab view id, and -1 means none. When it is set, that tab replaces
        // smooth at once, with the same arguments. A value other than the four tab ids changes
        // neither the child nor the tab styles, because onChildArguments and updateTabStyles only
        // branch on those ids.
        Bundle args = getArguments();
        if (args != null) {
            int targetPage = args.getInt("target_page_2", -1);
            if (targetPage != -1) {
                onChildArguments(targetPage, args);
            }
        }
    }

    @Override
    protected void initData() {
        // ok, cancel, the four tabs, forward and backward all go to onClick.
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.smooth).setOnClickListener(this);
        rootView.findViewById(R.id.whiten).setOnClickListener(this);
        rootView.findViewById(R.id.thin_face).setOnClickListener(this);
        rootView.findViewById(R.id.big_eye).setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Before a tab switch, the current child flattens its edits to a file through
        // getResultPath(). The next child then opens that path, so edits carry from tab to tab. If
        // getResultPath() returns null or an empty string, the original arguments are reused and
        // the next tab loads the source image.
        if (view.getId() == R.id.smooth || view.getId() == R.id.whiten || view.getId() == R.id.thin_face
                || view.getId() == R.id.big_eye) {
            Bundle args = getArguments();
            if (currentFragment instanceof BaseEditFragment) {
                String path = ((BaseEditFragment) currentFragment).getResultPath();
                if (!TextUtils.isEmpty(path)) {
                    // The new Bundle holds only "path". Other keys of the original arguments, such
                    // as target_page_2, do not reach the next child.
                    args = new Bundle();
                    args.putString("path", path);
                }
            }
            onChildArguments(view.getId(), args);
        } else if (view.getId() == R.id.back) {
            // getActivity() is null once the fragment is detached, and then the click is ignored.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (view.getId() == R.id.ok) {
            // Confirm, cancel, redo and undo act only on the current child. If the child is not a
            // BaseEditFragment, the click does nothing.
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onConfirm();
            }
        } else if (view.getId() == R.id.cancel) {
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onCancel();
            }
        } else if (view.getId() == R.id.forward) {
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onRedo();
            }
        } else if (view.getId() == R.id.backward) {
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onUndo();
            }
        }
    }

    @Override
    protected void onChildArguments(int targetId, Bundle args) {
        // Runs the base class handling before this fragment swaps the child.
        super.onChildArguments(targetId, args);

        if (targetId == R.id.smooth) {
            switchFragment(R.id.content, FragmentEditSmooth.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SMOOTH_PV");
        } else if (targetId == R.id.whiten) {
            switchFragment(R.id.content, FragmentEditWhiten.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_WHITEN_PV");
        } else if (targetId == R.id.thin_face) {
            // The flag is cleared as soon as the overlay is shown. The tip therefore counts as
            // seen even if the user never taps the try button.
            if (AppSettings.isFirstInFace()) {
                UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACELIFT_TIP_PV");
                gifLayout.setVisibility(View.VISIBLE);
                // Glide loads the drawable as an animated GIF. DiskCacheStrategy.SOURCE caches the
                // source data rather than transformed frames.
                Glide.with(this).load(R.drawable.beauty_thin_face).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
                AppSettings.setFirstInFace(false);
                gifTip.setText(R.string.face_tip);
                // Each showing sets a new listener on the shared try button. It records the tap
                // and hides the overlay, whichever tip is up.
                tryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACELIFT_TIP_TRY_PV");
                        gifLayout.setVisibility(View.GONE);
                    }
                });
            }

            switchFragment(R.id.content, FragmentEditThinFace.newInstance(args));
            // onUpdate goes to whatever currentFragment holds after switchFragment. The buttons
            // are passed here and for big eye only, which matches the tabs where updateTabStyles
            // shows wardLayout.
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onUpdate(forwardButton, backwardButton);
            }
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACELIFT_PV");
        } else if (targetId == R.id.big_eye) {
            if (AppSettings.isFirstInEye()) {
                UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_ENLARGE_TIP_PV");
                gifLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.beauty_big_eye).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
                gifTip.setText(R.string.eye_tip);
                AppSettings.setFirstInEye(false);
                tryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_ENLARGE_TIP_TRY_PV");
                        gifLayout.setVisibility(View.GONE);
                    }
                });
            }

            switchFragment(R.id.content, FragmentEditBigEye.newInstance(args));
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onUpdate(forwardButton, backwardButton);
            }
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_ENLARGE_PV");
        }
        // Runs for every target id. For an id that is not a tab, no branch of updateTabStyles
        // matches and nothing changes.
        updateTabStyles(targetId);
    }

    private void updateTabStyles(int tabId) {
        // Returns early if any tab view is missing, so a layout without one of them cannot cause a
        // null dereference.
        if (smoothIcon == null || whitenIcon == null || thinFaceIcon == null || bigEyeIcon == null
                || smoothText == null || whitenText == null || thinFaceText == null || bigEyeText == null) {
            return;
        }
        // Each branch sets all four tabs, so nothing from the previous selection is left. For
        // example, tabId == R.id.whiten gives whiten btn_whiten_sel_b, forground_4 and bold text,
        // gives the other three their _w_b icons, text_9 and normal text, and hides wardLayout.
        if (tabId == R.id.smooth) {
            smoothIcon.setImageResource(R.drawable.btn_smooth_sel_b);
            whitenIcon.setImageResource(R.drawable.btn_whiten_w_b);
            thinFaceIcon.setImageResource(R.drawable.btn_shape_w_b);
            bigEyeIcon.setImageResource(R.drawable.btn_enlarge_w_b);

            smoothText.setTextColor(getResources().getColor(R.color.forground_4));
            whitenText.setTextColor(getResources().getColor(R.color.text_9));
            thinFaceText.setTextColor(getResources().getColor(R.color.text_9));
            bigEyeText.setTextColor(getResources().getColor(R.color.text_9));

            smoothText.getPaint().setFakeBoldText(true);
            whitenText.getPaint().setFakeBoldText(false);
            thinFaceText.getPaint().setFakeBoldText(false);
            bigEyeText.getPaint().setFakeBoldText(false);

            wardLayout.setVisibility(View.GONE);
        } else if (tabId == R.id.whiten) {
            smoothIcon.setImageResource(R.drawable.btn_smooth_w_b);
            whitenIcon.setImageResource(R.drawable.btn_whiten_sel_b);
            thinFaceIcon.setImageResource(R.drawable.btn_shape_w_b);
            bigEyeIcon.setImageResource(R.drawable.btn_enlarge_w_b);

            smoothText.setTextColor(getResources().getColor(R.color.text_9));
            whitenText.setTextColor(getResources().getColor(R.color.forground_4));
            thinFaceText.setTextColor(getResources().getColor(R.color.text_9));
            bigEyeText.setTextColor(getResources().getColor(R.color.text_9));

            smoothText.getPaint().setFakeBoldText(false);
            whitenText.getPaint().setFakeBoldText(true);
            thinFaceText.getPaint().setFakeBoldText(false);
            bigEyeText.getPaint().setFakeBoldText(false);

            wardLayout.setVisibility(View.GONE);
        } else if (tabId == R.id.thin_face) {
            smoothIcon.setImageResource(R.drawable.btn_smooth_w_b);
            whitenIcon.setImageResource(R.drawable.btn_whiten_w_b);
            thinFaceIcon.setImageResource(R.drawable.btn_shape_sel_b);
            bigEyeIcon.setImageResource(R.drawable.btn_enlarge_w_b);

            smoothText.setTextColor(getResources().getColor(R.color.text_9));
            whitenText.setTextColor(getResources().getColor(R.color.text_9));
            thinFaceText.setTextColor(getResources().getColor(R.color.forground_4));
            bigEyeText.setTextColor(getResources().getColor(R.color.text_9));

            smoothText.getPaint().setFakeBoldText(false);
            whitenText.getPaint().setFakeBoldText(false);
            thinFaceText.getPaint().setFakeBoldText(true);
            bigEyeText.getPaint().setFakeBoldText(false);

            wardLayout.setVisibility(View.VISIBLE);
        } else if (tabId == R.id.big_eye) {
            smoothIcon.setImageResource(R.drawable.btn_smooth_w_b);
            whitenIcon.setImageResource(R.drawable.btn_whiten_w_b);
            thinFaceIcon.setImageResource(R.drawable.btn_shape_w_b);
            bigEyeIcon.setImageResource(R.drawable.btn_enlarge_sel_b);

            smoothText.setTextColor(getResources().getColor(R.color.text_9));
            whitenText.setTextColor(getResources().getColor(R.color.text_9));
            thinFaceText.setTextColor(getResources().getColor(R.color.text_9));
            bigEyeText.setTextColor(getResources().getColor(R.color.forground_4));

            smoothText.getPaint().setFakeBoldText(false);
            whitenText.getPaint().setFakeBoldText(false);
            thinFaceText.getPaint().setFakeBoldText(false);
            bigEyeText.getPaint().setFakeBoldText(true);

            wardLayout.setVisibility(View.VISIBLE);
        }
    }
}
