/*
 * Four download methods wrap the shared worker in an Anko background task, pick a target directory
 * from the camera or edit manager, and turn the worker's result callback into DataLoadCallback
 * statuses posted to the main thread. Success sends the no-argument status, failure sends -1, and
 * 1 is posted once the worker call itself returns, so its order relative to the result depends on
 * whether the worker finishes before returning. Each outcome is also recorded as a usage event
 * keyed by the effect's name, with the failure message appended. downloadFile skips all of this.
 */
package com.garreza.camera.net

import com.garreza.camera.config.UsageRecorder
import com.garreza.camera.net.callback.DataLoadCallback
import com.garreza.camera.net.NetworkListeners.ResultCallback
import com.evrelia.camera.entity.BaseEffect
import java.util.concurrent.Future
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import vip.frendy.camerame.MeManager
import vip.frendy.imagedit.EditEffect
import vip.frendy.imagedit.EditManager

/**
 * Downloads filters and stickers in the background and reports progress on the UI thread.
 */
object EffectDownloader {

    /**
     * Exposes the singleton as a static field so Java callers can write EffectDownloader.instance.
     */
    @JvmField
    val instance = this

    /**
     * One worker is shared by every download method, so concurrent calls from different background
     * tasks all go through it.
     */
    private val worker = EffectDownloadWorker()

    fun downloadFilter(filter: BaseEffect, callback: DataLoadCallback): Future<Unit> {
        return doAsync {
            // The path is read on the background thread, inside the task, rather than by the
            // caller.
            val effectDownloadPath = MeManager.getInstance().getFilterDownloadPath()
            worker.downloadEffect(filter, effectDownloadPath, object : ResultCallback<BaseEffect> {
                // Intermediate worker statuses are dropped; callers see only the three statuses
                // posted below.
                override fun onStatus(status: Int) {

                }

                override fun onSuccess(effect: BaseEffect) {
                    uiThread {
                        callback.onStatus()
                    }
                    // Recording runs on whichever thread invoked onSuccess, not on the main
                    // thread, right after the UI update has been queued.
                    UsageRecorder.recordUsage("/APP/CAMERA_FILTER_DOWNLOAD_SUCCESS_PV", filter.filter)
                }

                override fun onFailure(msg: String) {
                    uiThread {
                        callback.onStatus(-1)
                    }
                    // The failure event value joins the filter name and message with an
                    // underscore, e.g. name "warm" and message "timeout" give "warm_timeout".
                    UsageRecorder.recordUsage("/APP/CAMERA_FILTER_DOWNLOAD_FAIL_PV", filter.filter + "_" + msg)
                }
            })
            // This is posted after downloadEffect returns, whether it succeeded or failed.
            uiThread {
                callback.onStatus(1)
            }
        }
    }

    fun downloadSticker(sticker: BaseEffect, callback: DataLoadCallback): Future<Unit> {
        return doAsync {
            val stickerDownloadPath = MeManager.getInstance().getStickerDownloadPath()
            worker.downloadZip(sticker, stickerDownloadPath, object : ResultCallback<BaseEffect> {
                override fun onStatus(status: Int) {

                }

                override fun onSuccess(effect: BaseEffect) {
                    uiThread {
                        callback.onStatus()
                    }
                    UsageRecorder.recordUsage("/APP/CAMERA_STICKER_DOWNLOAD_SUCCESS_PV", sticker.titleEnglish)
                }

                override fun onFailure(msg: String) {
                    uiThread {
                        callback.onStatus(-1)
                    }
                    UsageRecorder.recordUsage("/APP/CAMERA_STICKER_DOWNLOAD_FAIL_PV", sticker.titleEnglish + "_" + msg)
                }
            })
            uiThread {
                callback.onStatus(1)
            }
        }
    }

    /**
     * An alias for downloadSticker, with the same zip download and statuses.
     */
    fun download(sticker: BaseEffect, callback: DataLoadCallback): Future<Unit> = downloadSticker(sticker, callback)

    fun downloadEditSticker(sticker: EditEffect, callback: DataLoadCallback): Future<Unit> {
        return doAsync {
            // Edit stickers go to the edit manager's directory and use the worker's
            // downloadSticker instead of downloadZip.
            val stickerDownloadPath = EditManager.getInstance().getEditStickerDownloadPath()
            worker.downloadSticker(sticker, stickerDownloadPath, object : ResultCallback<EditEffect> {
                override fun onStatus(status: Int) {

                }

                override fun onSuccess(effect: EditEffect) {
                    uiThread {
                        callback.onStatus()
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_DOWNLOAD_SUCCESS_PV", sticker.sticker)
                }

                override fun onFailure(msg: String) {
                    uiThread {
                        callback.onStatus(-1)
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_DOWNLOAD_FAIL_PV", sticker.sticker + "_" + msg)
                }
            })
            uiThread {
                callback.onStatus(1)
            }
        }
    }

    fun downloadMakeupSticker(sticker: EditEffect, callback: DataLoadCallback): Future<Unit> {
        return doAsync {
            // Same flow as downloadEditSticker except for the makeup directory; the usage events
            // reuse the edit sticker names.
            val stickerDownloadPath = EditManager.getInstance().getEditMakeupStickerDownloadPath()
            worker.downloadSticker(sticker, stickerDownloadPath, object : ResultCallback<EditEffect> {
                override fun onStatus(status: Int) {

                }

                override fun onSuccess(effect: EditEffect) {
                    uiThread {
                        callback.onStatus()
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_DOWNLOAD_SUCCESS_PV", sticker.sticker)
                }

                override fun onFailure(msg: String) {
                    uiThread {
                        callback.onStatus(-1)
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_DOWNLOAD_FAIL_PV", sticker.sticker + "_" + msg)
                }
            })
            uiThread {
                callback.onStatus(1)
            }
        }
    }

    /**
     * Runs on the caller's thread with no UI hop or usage recording; the caller's ResultCallback
     * gets the worker's results directly.
     */
    fun downloadFile(url: String, name: String, path: String, callback: ResultCallback<String>) {
        worker.downloadFile(url, name, path, callback)
    }

}
