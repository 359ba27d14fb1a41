/*
 * Reads the palm line list from a bundled JSON asset and adds one padded TextView per entry, in
 * the list's order, to a container in the layout. Clicking a view starts that line's result,
 * passing the gender from the incoming intent and the line's type. loadPalmLines is
 * package-visible because PalmLineResultActivity reads the same asset to find a line's images.
 */
package com.garreza.camera.fun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;
import com.garreza.camera.fun.model.PalmLineBean;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The palm lines from the palm data; each opens its result for the gender in the "male" extra.
 */
public class PalmLineActivity extends BaseActivity {

    /**
     * A path inside the app's assets; the file is decoded as a JSON list of palm lines.
     */
    private static final String PALM_DATA = "palm/palm_lines.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palm_line);
        // A missing extra counts as female. The variable is final so the click listeners below can
        // capture it.
        final boolean male = getIntent().getBooleanExtra("male", false);
        ViewGroup lineLayout = findViewById(R.id.layout_palm_lines);
        // 16 dp converted to pixels; for example, density 2.0 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // An unreadable or empty asset leaves the container with no rows.
        for (final PalmLineBean line : loadPalmLines(this)) {
            TextView lineView = new TextView(this);
            lineView.setText(line.getDesc());
            lineView.setPadding(padding, padding, padding, padding);
            lineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentLauncher.startPalmLineResult(PalmLineActivity.this, male, line.getLineType());
                }
            });
            lineLayout.addView(lineView);
        }
    }

    /**
     * The palm lines of the asset palm data; an empty list when it cannot be read.
     */
    static List<PalmLineBean> loadPalmLines(Context context) {
        // try-with-resources closes the asset stream on both the success and the failure path.
        try (InputStream in = context.getAssets().open(PALM_DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream and does not return 0 for a non-empty
            // buffer, so the > 0 test stops at the same point.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The whole file is collected before it is decoded as UTF-8, so a multi-byte character
            // split between two reads stays intact. The TypeToken gives Gson the generic list
            // type.
            List<PalmLineBean> lines = JsonUtils.fromJson(out.toString("UTF-8"),
                    new TypeToken<List<PalmLineBean>>() {
                    }.getType());
            // A null result from JsonUtils and an IOException both fall through to a new empty
            // list.
            if (lines != null) {
                return lines;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
