package com.garreza.camera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.util.StorageUtil;
import com.garreza.camera.R;
import com.garreza.camera.activity.ShapeHelpActivity;
import com.garreza.camera.adapter.FilterBaseAdapter;
import com.garreza.camera.adapter.MakeupStickerAdapter;
import com.garreza.camera.adapter.StickerEditAdapter;
import com.garreza.camera.presenter.EffectDownloader;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.settings.PreferenceHelper;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vip.frendy.camerame.MeManager;
import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.util.Util;
import vip.frendy.imagedit.EditEffect;
import vip.frendy.imagedit.EditManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EffectDownloadTest {
    private static final byte[] CONTENT = "lookup".getBytes();
    private final CdnServer cdn = CdnServer.instance;
    private Activity activity;

    @Before
    public void setUp() {
        cdn.reset();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance().init(context, "sp_camera");
        MeManager.getInstance().init(context, new int[5], "", "");
        EditManager.getInstance().init(context);
        Util.filterIndex = 0;
        activity = Robolectric.setupActivity(Activity.class);
    }

    private View row(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BaseEffect filter(String name) {
        BaseEffect effect = new BaseEffect();
        effect.filter = name;
        effect.sample = "filter_sample_la_1";
        return effect;
    }

    private static EditEffect sticker(String name) {
        return new Gson().fromJson("{\"sticker\":\"" + name + "\"}", EditEffect.class);
    }

    @Test
    public void tappedFilterDownloadsAndIsSelected() throws Exception {
        cdn.files.put("new.filter", CONTENT);
        final BaseEffect effect = filter("new.filter");
        FilterBaseAdapter adapter = new FilterBaseAdapter(activity, new ArrayList<>(Arrays.asList(filter(""), effect)));
        final List<BaseEffect> selected = new ArrayList<>();
        adapter.setOnFilterClickListener(selected::add);

        row(adapter, 1).performClick();
        CdnServer.await(() -> !selected.isEmpty());

        File saved = new File(MeManager.getInstance().getFilterDownloadPath(), "new.filter");
        assertTrue(Arrays.equals(CONTENT, Files.readAllBytes(saved.toPath())));
        assertEquals(saved.getAbsolutePath(), effect.path);
        assertEquals(2, effect.status);
        assertSame(effect, selected.get(0));
        assertEquals(1, Util.filterIndex);
    }

    @Test
    public void failedFilterDownloadToastsAndStaysDownloadable() throws Exception {
        BaseEffect effect = filter("missing.filter");
        FilterBaseAdapter adapter = new FilterBaseAdapter(activity, new ArrayList<>(Arrays.asList(filter(""), effect)));
        final List<BaseEffect> selected = new ArrayList<>();
        adapter.setOnFilterClickListener(selected::add);

        row(adapter, 1).performClick();
        CdnServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, effect.status);
        assertTrue(selected.isEmpty());
        assertFalse(new File(MeManager.getInstance().getFilterDownloadPath(), "missing.filter").exists());
    }

    private ArrayList<BaseEffect> filters(int count) {
        ArrayList<BaseEffect> effects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            effects.add(filter("f" + i));
            cdn.files.put("f" + i, CONTENT);
        }
        return effects;
    }

    @Test
    public void cameraPrefetchDownloadsFiltersTwoToEightAndStops() throws Exception {
        AppSettings.setTipsFilterShow(true);
        new EffectDownloader().downloadBaseEffects(filters(12), null);

        CdnServer.await(() -> !AppSettings.isTipsFilterShow());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6", "f7", "f8"), cdn.requests);
    }

    @Test
    public void prefetchSkipsADownloadedLastFilterWithoutRunningPastIt() throws Exception {
        AppSettings.setTipsFilterShow(true);
        final ArrayList<BaseEffect> effects = filters(12);
        effects.get(8).path = "/already/there";
        new EffectDownloader().downloadBaseEffects(effects, null);

        CdnServer.await(() -> effects.get(7).status == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6", "f7"), cdn.requests);
    }

    @Test
    public void editorStickerDownloadsAndIsSelected() throws Exception {
        cdn.files.put("face.png", CONTENT);
        EditEffect effect = sticker("face.png");
        final List<EditEffect> selected = new ArrayList<>();

        row(new StickerEditAdapter(Arrays.asList(effect), selected::add), 0).performClick();
        CdnServer.await(() -> !selected.isEmpty());

        assertEquals(new File(EditManager.getInstance().getEditStickerDownloadPath(), "face.png").getAbsolutePath(), effect.path);
        assertTrue(new File(effect.path).exists());
        assertEquals(2, effect.status);
    }

    @Test
    public void makeupStickerDownloadsAndIsSelected() throws Exception {
        cdn.files.put("brow.png", CONTENT);
        EditEffect effect = sticker("brow.png");
        final List<EditEffect> selected = new ArrayList<>();

        row(new MakeupStickerAdapter(Arrays.asList(effect), selected::add), 0).performClick();
        CdnServer.await(() -> !selected.isEmpty());

        assertEquals(new File(EditManager.getInstance().getEditMakeupStickerDownloadPath(), "brow.png").getAbsolutePath(), effect.path);
        assertTrue(new File(effect.path).exists());
        assertEquals(2, effect.status);
    }

    @Test
    public void shapeHelpVideoDownloadsThenPlaysFromTheFile() throws Exception {
        final List<File> videos = new ArrayList<>();
        for (String name : new String[]{"breast.mp4", "slim.mp4", "hip.mp4", "manual.mp4"}) {
            cdn.files.put(name, CONTENT);
            videos.add(new File(StorageUtil.getFilePath(activity, "video"), name));
        }
        Robolectric.buildActivity(ShapeHelpActivity.class).setup();
        CdnServer.await(() -> videos.stream().allMatch(File::exists));

        // Opened again, the screen finds the saved videos before it binds its rows.
        ActivityController<ShapeHelpActivity> again = Robolectric.buildActivity(ShapeHelpActivity.class).create();
        Thread.sleep(300);
        again.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = again.get().findViewById(R.id.list);
        VideoView video = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tips_video);
        assertEquals(videos.get(0).getAbsolutePath(), shadowOf(video).getVideoURIString());
    }
}
