/*
 * Shows read-only details of one gallery photo passed as the Serializable "photo" extra: title,
 * type, album, formatted date, dimensions, size and path. The screen sits under a toolbar whose
 * home button goes back.
 */
package com.garreza.camera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.gallery.model.Photo;

import java.text.SimpleDateFormat;

public class PhotoInfoActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView typeText;
    private TextView albumText;
    private TextView dateText;
    private TextView resolutionText;
    private TextView sizeText;
    private TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_info);
        initViews();
        showPhotoInfo();
    }

    private void initViews() {
        titleText = findViewById(R.id.photo_title);
        typeText = findViewById(R.id.photo_type);
        albumText = findViewById(R.id.photo_album);
        dateText = findViewById(R.id.photo_date);
        resolutionText = findViewById(R.id.photo_resolution);
        sizeText = findViewById(R.id.photo_size);
        pathText = findViewById(R.id.photo_path);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    /**
     * Reads the photo extra and fills each text view. initViews must run first so the fields are
     * bound.
     */
    private void showPhotoInfo() {
        Photo photo = (Photo) getIntent().getSerializableExtra("photo");
        titleText.setText(photo.getTitle());
        typeText.setText(photo.getType());
        albumText.setText(photo.getPhotoCateg());
        // Formats as year-month-day with 24-hour time and seconds, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(photo.getDate());
        dateText.setText(date);
        // Shown as length×width with the multiplication sign; for example, 4000 and 3000 give
        // 4000×3000.
        resolutionText.setText(photo.getLength() + "\u00d7" + photo.getWidth());
        sizeText.setText(photo.getSize());
        pathText.setText(photo.getPath());
    }

    /**
     * Home goes back, but the superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
