/*
 * Starts file downloads through the khttp Download builder and returns the resulting okhttp Call.
 * The effect, zip and sticker methods follow one pattern: mark the item as downloading, then
 * request the CDN base URL plus the item's remote name. While the request runs they report
 * progress as a percentage. On failure they set the item's status back, and on success they store
 * its path before calling back. downloadFile passes the URL, name and path straight through and
 * reports no progress.
 */
package com.garreza.camera.net

import com.garreza.camera.config.CdnUrls
import com.evrelia.camera.entity.BaseEffect
import okhttp3.Call
import vip.frendy.imagedit.EditEffect
import vip.frendy.khttp.Download

class EffectDownloadWorker {

    /**
     * The status is set before the request is built, so a caller reading it right after this
     * returns already sees STATE_DOWNLOADING. The remote name doubles as the local file name.
     */
    fun downloadEffect(effect: BaseEffect, path: String, callback: NetworkListeners.ResultCallback<BaseEffect>): Call {
        effect.status = BaseEffect.STATE_DOWNLOADING
        return Download {
            url = CdnUrls.imageBaseUrl + effect.filter
            filePath = path
            fileName = effect.filter
            // Progress is an integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
            onRequestProgress { curr, total -> callback.onStatus((curr * 100 / total).toInt()) }
            onFail {
                // Resetting to STATE_NONE stops the item from staying marked as downloading after
                // a failed request.
                effect.status = BaseEffect.STATE_NONE
                callback.onFailure(it)
            }
            onSuccess {
                effect.status = BaseEffect.STATE_DOWNLOADED
                // The status and the path from the success callback are set before onSuccess, so
                // the listener sees a downloaded item with its local path.
                effect.path = it
                callback.onSuccess(effect)
            }
        }
    }

    fun downloadZip(effect: BaseEffect, path: String, callback: NetworkListeners.ResultCallback<BaseEffect>): Call {
        effect.status = BaseEffect.STATE_DOWNLOADING
        return Download {
            // This matches downloadEffect, except that zipName supplies both the URL suffix and
            // the local file name.
            url = CdnUrls.imageBaseUrl + effect.zipName
            filePath = path
            fileName = effect.zipName
            onRequestProgress { curr, total -> callback.onStatus((curr * 100 / total).toInt()) }
            onFail {
                effect.status = BaseEffect.STATE_NONE
                callback.onFailure(it)
            }
            onSuccess {
                effect.status = BaseEffect.STATE_DOWNLOADED
                effect.path = it
                callback.onSuccess(effect)
            }
        }
    }

    fun downloadSticker(sticker: EditEffect, path: String, callback: NetworkListeners.ResultCallback<EditEffect>): Call {
        // Stickers reuse the BaseEffect status constants, so they share the effect download
        // states.
        sticker.status = BaseEffect.STATE_DOWNLOADING
        return Download {
            url = CdnUrls.imageBaseUrl + sticker.sticker
            filePath = path
            fileName = sticker.sticker
            onRequestProgress { curr, total -> callback.onStatus((curr * 100 / total).toInt()) }
            onFail {
                sticker.status = BaseEffect.STATE_NONE
                callback.onFailure(it)
            }
            onSuccess {
                sticker.status = BaseEffect.STATE_DOWNLOADED
                sticker.path = it
                callback.onSuccess(sticker)
            }
        }
    }

    /**
     * Unlike the methods above, this one has no progress callback and no item status, and the
     * callback receives the success value unchanged.
     */
    fun downloadFile(_url: String, _name: String, _path: String, _callback: NetworkListeners.ResultCallback<String>) = Download {
        url = _url
        filePath = _path
        fileName = _name
        onFail { _callback.onFailure(it) }
        onSuccess { _callback.onSuccess(it) }
    }
}
