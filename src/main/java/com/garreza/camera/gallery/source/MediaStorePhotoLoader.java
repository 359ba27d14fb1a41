/*
 * Reads every image row from the external MediaStore and keeps images whose files exist and are at
 * least 9000 bytes. For each, it records the date taken, parent folder, bounds-only decoded size
 * and MIME type. loadPhotos also records the month of the oldest date taken. groupByDate then
 * builds buckets for today, the previous six days, and each month back to that oldest month or
 * earliestTime, whichever is later. It puts each photo into a bucket and drops the empty ones.
 * Results go to a LoadCallback.
 */
package com.garreza.camera.gallery.source;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 从系统读取图片文件
 */
public class MediaStorePhotoLoader implements PhotoLoader {

    private Context context;
    /**
     * Keys are the folder names seen by extractCategory. Each maps to the same constant value, so
     * repeats just overwrite.
     */
    private HashMap<String, String> categoryNames;
    /**
     * Set by loadPhotos to the first day of the month of the oldest date taken among the cursor's
     * rows. buildDateRange uses it as the oldest month when it is later than earliestTime.
     */
    private Date oldestPhotoMonth;
    /**
     * A fixed lower bound in epoch milliseconds for how far back buildDateRange goes.
     */
    private long earliestTime = 1356969600000L;

    public MediaStorePhotoLoader(Context context) {
        this.context = context;
        categoryNames = new HashMap<>();
    }

    // load photos from the media store
    @Override
    public void loadPhotos(LoadCallback callback) {
        Cursor cursor = null;
        List<Photo> photos = new ArrayList<>();
        // Starts as the first day of the current month, and it stays there if the cursor has no
        // rows.
        oldestPhotoMonth = new Date(System.currentTimeMillis());
        truncateTime(oldestPhotoMonth);
        oldestPhotoMonth.setDate(1);
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            // Rows are walked from last to first, so photos are added in reverse cursor order.
            if (cursor != null && cursor.moveToLast()) {
                long oldestTaken = Long.MAX_VALUE;
                do {
                    int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                    int titleIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    String imagePath = cursor.getString(pathIndex);
                    long dateTaken = cursor.getLong(dateIndex);
                    // Tracks the smallest DATE_TAKEN over all rows, counting rows later skipped
                    // for a missing file or small size.
                    oldestTaken = Math.min(oldestTaken, dateTaken);
                    String title = cursor.getString(titleIndex);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // inJustDecodeBounds reads only the header: MIME type, width and height, with
                    // no pixels. For a file that cannot be decoded, these are null and -1.
                    BitmapFactory.decodeFile(imagePath, options);
                    String type = options.outMimeType;
                    String height = String.valueOf(options.outHeight);
                    String width = String.valueOf(options.outWidth);
                    File file = new File(imagePath);
                    boolean isExist = file.exists();
                    if (isExist) {
                        InputStream is = new FileInputStream(file);
                        // Integer division happens before the float conversion. For example, 8999
                        // bytes gives 8 and the photo is skipped, while 9000 gives 9 and it is
                        // kept.
                        float size = is.available() / 1000;
                        is.close();
                        String sizeStr = "" + size + "KB";
                        if (size > 8) {
                            Photo photo = new Photo();
                            Date date = new Date();
                            date.setTime(dateTaken);
                            photo.setDate(date);
                            photo.setPath(imagePath);
                            photo.setPhotoCateg(extractCategory(imagePath));
                            photo.setTitle(title);
                            photo.setType(type);
                            photo.setLength(height);
                            photo.setWidth(width);
                            photo.setSize(sizeStr);
                            photos.add(photo);
                        }
                    }
                } while (cursor.moveToPrevious());
                // Moves the oldest-month marker to midnight on the first day of the month
                // containing the oldest photo.
                oldestPhotoMonth.setTime(oldestTaken);
                truncateTime(oldestPhotoMonth);
                oldestPhotoMonth.setDate(1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            photos = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // photos is null only when the query or a row failed; the callback then gets onNoPhotos in
        // place of a partial list.
        if (photos != null) {
            callback.onPhotosLoaded(photos);
        } else {
            callback.onNoPhotos();
        }
    }

    private void truncateTime(Date date) {
        date.setSeconds(0);
        date.setMinutes(0);
        date.setHours(0);
    }

    /**
     * Group 0 is today at midnight, groups 1 to 6 are earlier midnights, group 7 is the start of
     * this month, and later groups are month starts going back. A photo dated after group 0 goes
     * there. Otherwise it goes to the first group i whose date is strictly between it and group
     * i-1. For example, a photo from 15:00 yesterday is not after today 00:00, but it is after
     * yesterday 00:00 and before today 00:00, so it goes in group 1.
     */
    @Override
    public void groupByDate(List<Photo> photos, LoadCallback callback) {
        List<PhotoGroup> photoGroups = new ArrayList<>();
        List<Date> dates = buildDateRange();
        for (Date date : dates) {
            PhotoGroup photoGroup = new PhotoGroup();
            List<Photo> photoList = new ArrayList<>();
            photoGroup.setDate(date);
            photoGroup.setPhotos(photoList);
            photoGroups.add(photoGroup);
        }
        for (Photo photo : photos) { // For each Media
            for (int i = 1; i < photoGroups.size(); i++) { // For each media group
                if (photo.getDate().after(photoGroups.get(0).getDate())) { // If media was taken after the latest group
                    photoGroups.get(0).getPhotos().add(photo); // add media into latest group`s photos
                    break;
                } else if (photo.getDate().after(photoGroups.get(i).getDate()) && photo.getDate().before(photoGroups.get(i - 1).getDate())) {
                    photoGroups.get(i).getPhotos().add(photo);
                    break;
                }
            }
        }
        // Iterator.remove is used so empty groups can be dropped while iterating, leaving only
        // dated buckets that hold photos.
        for (Iterator<PhotoGroup> it = photoGroups.iterator(); it.hasNext(); ) { // For each media group
            PhotoGroup photoGroup = it.next();
            if (photoGroup.getPhotos().size() == 0) { // If there is no media in the group, remove the group
                it.remove();
            }
        }
        if (photoGroups != null) {
            callback.onGroupsLoaded(photoGroups);
        } else {
            callback.onNoPhotos();
        }
    }

    /**
     * Returns the second-to-last path segment, which is the parent folder. For example,
     * "/sdcard/DCIM/Camera/a.jpg" gives "Camera". A path with no "/" throws here, and the catch in
     * loadPhotos turns that into onNoPhotos.
     */
    private String extractCategory(String imagePath) {
        String pathSplittedString[] = imagePath.split("/");
        categoryNames.put(pathSplittedString[pathSplittedString.length - 2], "categname");
        return pathSplittedString[pathSplittedString.length - 2];
    }

    /**
     * The month loop stops when a generated month start prints exactly like earliestDate or is no
     * longer after it. An OutOfMemoryError is caught and the list built so far is returned.
     */
    private List<Date> buildDateRange() {
        List<Date> dateList = new ArrayList<>();
        Date current;
        Date currentDate = new Date(System.currentTimeMillis());
        truncateTime(currentDate);
        current = currentDate;
        // Seven daily entries: today at midnight and the six days before, newest first.
        for (int i = 0; i < 7; i++) {
            dateList.add(current);
            current = previousDay(current);
        }
        // The start of the current month follows the daily entries. Month starts going back are
        // appended after it.
        current = firstDayOfMonth(currentDate);
        dateList.add(current);
        Date earliestDate = new Date(earliestTime);
        // earliestDate becomes the later of earliestTime and oldestPhotoMonth.
        if (oldestPhotoMonth != null && oldestPhotoMonth.getTime() > earliestDate.getTime()) {
            earliestDate = oldestPhotoMonth;
        }
        try {
            while (current.after(earliestDate) && (current.toString()).compareTo(earliestDate.toString()) != 0) {
                current = previousMonth(current);
                dateList.add(current);
            }
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * Each helper keeps the time of day and uses the lenient Calendar, so day 0 or month -1 rolls
     * into the previous month or year. For example, March 1 minus one day gives the last day of
     * February.
     */
    private Date previousDay(Date currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        return calendar.getTime();
    }

    private Date firstDayOfMonth(Date currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Stepping back from a first-of-month date keeps day 1. For example, January 1 becomes
     * December 1 of the previous year.
     */
    private Date previousMonth(Date currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        return calendar.getTime();
    }
}
