/*
 * Supplies display data for effect entries: one shared mask color, a display name taken from a
 * string resource or the English title, and drawable ids chosen by exact match on the entry's
 * sample string. getThumb gives each filter entry its own sample image and also knows the frame
 * entries. createThumb instead maps every sample in a filter group to a single group image. Both
 * fall back to a sticker placeholder or the original thumbnail. The context is held for the
 * helper's lifetime and is read only by getNameString.
 */
package vip.frendy.camerame.filter;

import android.content.Context;

import com.evrelia.camera.ThumbProvider;
import com.evrelia.camera.entity.BaseEffect;

import vip.frendy.camerame.R;

/**
 * The sample string is the only key for both thumbnail lookups; the title fields matter only for
 * the name.
 */
public class MeFilterTypeHelper implements ThumbProvider<BaseEffect> {

    /**
     * May be null, in which case getNameString falls back to the English title rather than looking
     * up a resource.
     */
    private Context mContext;

    public MeFilterTypeHelper(Context context) {
        this.mContext = context;
    }

    @Override
    public int getColor(BaseEffect data) {
        // Returns the same color resource id for every entry. Since data is not read, a null entry
        // is accepted here.
        return R.color.mask_filter;
    }

    @Override
    public int getName(BaseEffect data) {
        // Always returns 0 whatever the entry is; the readable name comes only from getNameString.
        return 0;
    }

    @Override
    public String getNameString(BaseEffect data) {
        // -1 means there is no string resource. A title id of -1, or a null context, returns the
        // English title; any other id is looked up and returns the localized string.
        if (data.getTitleId() == -1 || mContext == null) {
            return data.getTitleEnglish();
        }

        // An id that is not a valid string resource makes getString throw
        // Resources.NotFoundException.
        return mContext.getResources().getString(data.getTitleId());
    }

    @Override
    public int getThumb(BaseEffect data) {
        // sample must be non-null, because a switch on a null String throws NullPointerException
        // before any case is tested.
        String sample = data.sample;
        // Every branch, default included, assigns drawableId, so the starting value of -1 is never
        // returned.
        int drawableId = -1;
        // Matching is exact and case-sensitive through String.equals, so "Filter_sample_mk_1" or a
        // name with a trailing space falls to default.
        switch (sample) {
            // Each sample name maps to the drawable of the same name, one image per entry. For
            // example, "filter_sample_mk_3" returns R.drawable.filter_sample_mk_3.
            case "filter_sample_mk_1":
                drawableId = R.drawable.filter_sample_mk_1;
                break;
            case "filter_sample_mk_2":
                drawableId = R.drawable.filter_sample_mk_2;
                break;
            case "filter_sample_mk_3":
                drawableId = R.drawable.filter_sample_mk_3;
                break;
            case "filter_sample_mk_4":
                drawableId = R.drawable.filter_sample_mk_4;
                break;
            case "filter_sample_mk_5":
                drawableId = R.drawable.filter_sample_mk_5;
                break;
            case "filter_sample_mk_6":
                drawableId = R.drawable.filter_sample_mk_6;
                break;
            case "filter_sample_mk_7":
                drawableId = R.drawable.filter_sample_mk_7;
                break;
            case "filter_sample_mk_8":
                drawableId = R.drawable.filter_sample_mk_8;
                break;
            // fc entries run from 1 to 6. An fc_7 sample has no case here, falls to default and
            // gets the original thumbnail.
            case "filter_sample_fc_1":
                drawableId = R.drawable.filter_sample_fc_1;
                break;
            case "filter_sample_fc_2":
                drawableId = R.drawable.filter_sample_fc_2;
                break;
            case "filter_sample_fc_3":
                drawableId = R.drawable.filter_sample_fc_3;
                break;
            case "filter_sample_fc_4":
                drawableId = R.drawable.filter_sample_fc_4;
                break;
            case "filter_sample_fc_5":
                drawableId = R.drawable.filter_sample_fc_5;
                break;
            case "filter_sample_fc_6":
                drawableId = R.drawable.filter_sample_fc_6;
                break;
            // md entries also run from 1 to 6, each returning its own sample drawable.
            case "filter_sample_md_1":
                drawableId = R.drawable.filter_sample_md_1;
                break;
            case "filter_sample_md_2":
                drawableId = R.drawable.filter_sample_md_2;
                break;
            case "filter_sample_md_3":
                drawableId = R.drawable.filter_sample_md_3;
                break;
            case "filter_sample_md_4":
                drawableId = R.drawable.filter_sample_md_4;
                break;
            case "filter_sample_md_5":
                drawableId = R.drawable.filter_sample_md_5;
                break;
            case "filter_sample_md_6":
                drawableId = R.drawable.filter_sample_md_6;
                break;
            // yo entries run from 1 to 7, one more than md and fc, so yo_7 is matched while md_7
            // is not.
            case "filter_sample_yo_1":
                drawableId = R.drawable.filter_sample_yo_1;
                break;
            case "filter_sample_yo_2":
                drawableId = R.drawable.filter_sample_yo_2;
                break;
            case "filter_sample_yo_3":
                drawableId = R.drawable.filter_sample_yo_3;
                break;
            case "filter_sample_yo_4":
                drawableId = R.drawable.filter_sample_yo_4;
                break;
            case "filter_sample_yo_5":
                drawableId = R.drawable.filter_sample_yo_5;
                break;
            case "filter_sample_yo_6":
                drawableId = R.drawable.filter_sample_yo_6;
                break;
            case "filter_sample_yo_7":
                drawableId = R.drawable.filter_sample_yo_7;
                break;
            // cf entries run from 1 to 8, like mk and la.
            case "filter_sample_cf_1":
                drawableId = R.drawable.filter_sample_cf_1;
                break;
            case "filter_sample_cf_2":
                drawableId = R.drawable.filter_sample_cf_2;
                break;
            case "filter_sample_cf_3":
                drawableId = R.drawable.filter_sample_cf_3;
                break;
            case "filter_sample_cf_4":
                drawableId = R.drawable.filter_sample_cf_4;
                break;
            case "filter_sample_cf_5":
                drawableId = R.drawable.filter_sample_cf_5;
                break;
            case "filter_sample_cf_6":
                drawableId = R.drawable.filter_sample_cf_6;
                break;
            case "filter_sample_cf_7":
                drawableId = R.drawable.filter_sample_cf_7;
                break;
            case "filter_sample_cf_8":
                drawableId = R.drawable.filter_sample_cf_8;
                break;
            // la entries run from 1 to 8. Each case returns a distinct drawable, unlike
            // createThumb, which gives all of them filter_la.
            case "filter_sample_la_1":
                drawableId = R.drawable.filter_sample_la_1;
                break;
            case "filter_sample_la_2":
                drawableId = R.drawable.filter_sample_la_2;
                break;
            case "filter_sample_la_3":
                drawableId = R.drawable.filter_sample_la_3;
                break;
            case "filter_sample_la_4":
                drawableId = R.drawable.filter_sample_la_4;
                break;
            case "filter_sample_la_5":
                drawableId = R.drawable.filter_sample_la_5;
                break;
            case "filter_sample_la_6":
                drawableId = R.drawable.filter_sample_la_6;
                break;
            case "filter_sample_la_7":
                drawableId = R.drawable.filter_sample_la_7;
                break;
            case "filter_sample_la_8":
                drawableId = R.drawable.filter_sample_la_8;
                break;
            // bw entries run from 1 to 6 and are the last filter group before the frame entries.
            case "filter_sample_bw_1":
                drawableId = R.drawable.filter_sample_bw_1;
                break;
            case "filter_sample_bw_2":
                drawableId = R.drawable.filter_sample_bw_2;
                break;
            case "filter_sample_bw_3":
                drawableId = R.drawable.filter_sample_bw_3;
                break;
            case "filter_sample_bw_4":
                drawableId = R.drawable.filter_sample_bw_4;
                break;
            case "filter_sample_bw_5":
                drawableId = R.drawable.filter_sample_bw_5;
                break;
            case "filter_sample_bw_6":
                drawableId = R.drawable.filter_sample_bw_6;
                break;
            // frame1 to frame15 have their own images here but no case in createThumb, which
            // returns the original thumbnail for them.
            case "frame1":
                drawableId = R.drawable.frame1;
                break;
            case "frame2":
                drawableId = R.drawable.frame2;
                break;
            case "frame3":
                drawableId = R.drawable.frame3;
                break;
            case "frame4":
                drawableId = R.drawable.frame4;
                break;
            case "frame5":
                drawableId = R.drawable.frame5;
                break;
            case "frame6":
                drawableId = R.drawable.frame6;
                break;
            case "frame7":
                drawableId = R.drawable.frame7;
                break;
            case "frame8":
                drawableId = R.drawable.frame8;
                break;
            case "frame9":
                drawableId = R.drawable.frame9;
                break;
            case "frame10":
                drawableId = R.drawable.frame10;
                break;
            case "frame11":
                drawableId = R.drawable.frame11;
                break;
            case "frame12":
                drawableId = R.drawable.frame12;
                break;
            case "frame13":
                drawableId = R.drawable.frame13;
                break;
            case "frame14":
                drawableId = R.drawable.frame14;
                break;
            case "frame15":
                drawableId = R.drawable.frame15;
                break;
            // The check uses contains, not startsWith, so "my_sticker_a" also matches and gets the
            // sticker placeholder.
            default:
                if (sample.contains("sticker_")) {
                    drawableId = R.drawable.sticker_none;
                } else {
                    // Any other name gets the original thumbnail. For example, an entry from
                    // Effect.getDefault("thumb") has the sample "thumb" and lands here.
                    drawableId = R.drawable.filter_thumb_original;
                }
                break;
        }
        return drawableId;
    }

    /**
     * Maps a sample to its group image rather than the per-entry one, so all entries of a group
     * share one drawable. For example, "filter_sample_la_5" and "filter_sample_la_8" both return
     * R.drawable.filter_la.
     */
    public int createThumb(BaseEffect data) {
        String sample = data.sample;
        // As in getThumb, a null sample throws NullPointerException at the switch.
        int drawableId = -1;
        // The cases here repeat getThumb's filter cases but leave out its frame cases.
        switch (sample) {
            // Every mk sample from 1 to 8 collapses to filter_mk; only the group matters, not the
            // number.
            case "filter_sample_mk_1":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_2":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_3":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_4":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_5":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_6":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_7":
                drawableId = R.drawable.filter_mk;
                break;
            case "filter_sample_mk_8":
                drawableId = R.drawable.filter_mk;
                break;
            // fc samples 1 to 6 share filter_fc. An fc_7 sample still goes to default, because the
            // cases are exact strings rather than prefix tests.
            case "filter_sample_fc_1":
                drawableId = R.drawable.filter_fc;
                break;
            case "filter_sample_fc_2":
                drawableId = R.drawable.filter_fc;
                break;
            case "filter_sample_fc_3":
                drawableId = R.drawable.filter_fc;
                break;
            case "filter_sample_fc_4":
                drawableId = R.drawable.filter_fc;
                break;
            case "filter_sample_fc_5":
                drawableId = R.drawable.filter_fc;
                break;
            case "filter_sample_fc_6":
                drawableId = R.drawable.filter_fc;
                break;
            // md samples 1 to 6 share filter_md.
            case "filter_sample_md_1":
                drawableId = R.drawable.filter_md;
                break;
            case "filter_sample_md_2":
                drawableId = R.drawable.filter_md;
                break;
            case "filter_sample_md_3":
                drawableId = R.drawable.filter_md;
                break;
            case "filter_sample_md_4":
                drawableId = R.drawable.filter_md;
                break;
            case "filter_sample_md_5":
                drawableId = R.drawable.filter_md;
                break;
            case "filter_sample_md_6":
                drawableId = R.drawable.filter_md;
                break;
            // yo samples 1 to 7 share filter_yo, matching the seven yo cases in getThumb.
            case "filter_sample_yo_1":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_2":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_3":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_4":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_5":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_6":
                drawableId = R.drawable.filter_yo;
                break;
            case "filter_sample_yo_7":
                drawableId = R.drawable.filter_yo;
                break;
            // cf samples 1 to 8 share filter_cf.
            case "filter_sample_cf_1":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_2":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_3":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_4":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_5":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_6":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_7":
                drawableId = R.drawable.filter_cf;
                break;
            case "filter_sample_cf_8":
                drawableId = R.drawable.filter_cf;
                break;
            // la samples 1 to 8 share filter_la.
            case "filter_sample_la_1":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_2":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_3":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_4":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_5":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_6":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_7":
                drawableId = R.drawable.filter_la;
                break;
            case "filter_sample_la_8":
                drawableId = R.drawable.filter_la;
                break;
            // bw samples 1 to 6 share filter_bw. A new sample needs a case here as well as in
            // getThumb, or it falls to default in the method that lacks it.
            case "filter_sample_bw_1":
                drawableId = R.drawable.filter_bw;
                break;
            case "filter_sample_bw_2":
                drawableId = R.drawable.filter_bw;
                break;
            case "filter_sample_bw_3":
                drawableId = R.drawable.filter_bw;
                break;
            case "filter_sample_bw_4":
                drawableId = R.drawable.filter_bw;
                break;
            case "filter_sample_bw_5":
                drawableId = R.drawable.filter_bw;
                break;
            case "filter_sample_bw_6":
                drawableId = R.drawable.filter_bw;
                break;
            // Uses the same fallback as getThumb, so frame samples and unknown names both get the
            // original thumbnail. Names containing "sticker_" get the placeholder.
            default:
                if (sample.contains("sticker_")) {
                    drawableId = R.drawable.sticker_none;
                } else {
                    drawableId = R.drawable.filter_thumb_original;
                }
                break;
        }

        // As in getThumb, the default branch always assigns a value, so the result is never -1.
        return drawableId;
    }

}
