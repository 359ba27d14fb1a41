// Stand-in for the GPU filter library's image view (vip.frendy.fliter): shows its image with its filter
// applied (computed on the CPU) in a plain ImageView.
package vip.frendy.fliter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vip.frendy.fliter.base.GPUImageFilter;

public class GPUImageView extends FrameLayout {
    private final GPUImage mGPUImage;
    private final ImageView mImageView;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mImageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_INSIDE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        requestRender();
    }

    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    /**
     * Shows the image again with the filter as it now stands.
     */
    public void requestRender() {
        mImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }

    public Bitmap capture() throws InterruptedException {
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Writes the filtered image as a JPEG at fullPath; once it is written the listener hears the file's
     * Uri. With no image, or when the file cannot be written, the listener is not called.
     */
    public void saveToPictures(String fullPath, final OnPictureSavedListener listener) {
        Bitmap bitmap = mGPUImage.getBitmapWithFilterApplied();
        if (bitmap == null) {
            return;
        }
        File file = new File(fullPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final Uri uri = Uri.fromFile(file);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(uri);
                }
            });
        }
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
