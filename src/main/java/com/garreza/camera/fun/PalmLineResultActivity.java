/*
 * Re-reads the palm line list and takes the first analysis of the first line whose type matches.
 * It then passes that analysis's image address for the chosen gender to FragmentPalmLineResult
 * under "img_url".
 */
package com.garreza.camera.fun;

import android.os.Bundle;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;
import com.garreza.camera.fun.fragment.FragmentPalmLineResult;
import com.garreza.camera.fun.model.PalmLineBean;

/**
 * The result of one palm line ("type" extra): the line's image for the gender in the "male" extra.
 */
public class PalmLineResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palm_line_result);
        boolean male = getIntent().getBooleanExtra("male", false);
        // Without a type extra, the fate line is shown.
        int type = getIntent().getIntExtra("type", PalmLineBean.LINE_TYPE_FATE);

        String imageUrl = null;
        for (PalmLineBean line : PalmLineActivity.loadPalmLines(this)) {
            // Lines without analyses are skipped. When nothing matches, imageUrl stays null and
            // the fragment receives a null address.
            if (line.getLineType() == type && line.getChild() != null && !line.getChild().isEmpty()) {
                PalmLineBean.PalmLineAnalysisBean analysis = line.getChild().get(0);
                imageUrl = male ? analysis.getImgMale() : analysis.getImgFemale();
                break;
            }
        }
        Bundle args = new Bundle();
        args.putString("img_url", imageUrl);
        // This runs on every creation, including after rotation, and replaces any fragment the
        // system restored into the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.palm_result_container, FragmentPalmLineResult.newInstance(args))
                .commit();
    }
}
