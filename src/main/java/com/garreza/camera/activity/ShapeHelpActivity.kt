/*
 * Shows a scrolling list of four body-shape help tips, each with a title, a description and a
 * looping demo video. onCreate prepares the local video folder first, then builds the tips, starts
 * background downloads of any video not yet stored, and attaches the adapter. Each ShapeTips
 * carries a state that the downloads set and row binding reads: a row plays the local file only
 * when that file exists and state is 2, and otherwise streams it from the CDN base URL. Opening
 * and closing the screen are each recorded as a usage event.
 */
package com.garreza.camera.activity

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.garreza.camera.R
import com.garreza.camera.config.CdnUrls
import com.garreza.camera.config.UsageRecorder
import com.garreza.camera.net.EffectDownloader
import com.garreza.camera.net.NetworkListeners
import com.garreza.camera.util.DisplayUtil
import com.garreza.camera.widget.LinearSpacingItemDecoration
import com.evrelia.camera.util.StorageUtil
import java.io.File
import org.jetbrains.anko.doAsync

class ShapeHelpActivity : BaseActivity(), View.OnClickListener {

    /**
     * Base folder for cached videos; each file path is formed by appending a video name directly
     * to this string.
     */
    private var videoDir: String? = null
    private val tipsList: ArrayList<ShapeTips> = arrayListOf()
    private val list: RecyclerView get() = findViewById(R.id.list)

    /**
     * The order is relied on: setupList pairs indexes 0 to 3 with the breast, slim, hip and manual
     * tips.
     */
    private val videoNames = arrayListOf(
            "breast.mp4", "slim.mp4", "hip.mp4", "manual.mp4")

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_shape_help)
        // Must run before setupList, because the downloads and every row binding build their file
        // paths from videoDir.
        initVideoDir()

        findViewById<View>(R.id.close).setOnClickListener(this)

        setupList()

        UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_LAUNCH_PV")
    }

    private fun setupList() {
        tipsList += ShapeTips(getStringResource(R.string.breast),
                getStringResource(R.string.adjust_breast_tips), videoNames[0])

        tipsList += ShapeTips(getStringResource(R.string.slim),
                getStringResource(R.string.adjust_waist_tips), videoNames[1])

        tipsList += ShapeTips(getStringResource(R.string.hip),
                getStringResource(R.string.adjust_hip_tips), videoNames[2])

        tipsList += ShapeTips(getStringResource(R.string.manual),
                getStringResource(R.string.adjust_manual_tips), videoNames[3])

        // Downloads are asynchronous, so rows bound before a download finishes still see state 1
        // and stream the video from the CDN.
        downloadVideos()

        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(LinearSpacingItemDecoration(DisplayUtil.dpToPx(this, 30f)))
        list.adapter = TipsAdapter()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.close) {
            onBackPressed()
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_CLOSE_PV")
        }
    }

    private fun getStringResource(id: Int): String = resources.getString(id)

    private fun initVideoDir() {
        videoDir = StorageUtil.getFilePath(this, "video")

        val root = File(videoDir)
        if (!root.exists()) {
            root.mkdirs()
        }
    }

    /**
     * Runs off the main thread. A tip whose file already exists is marked 2. Otherwise its state
     * becomes 1 and a download into videoDir is requested, and only onSuccess moves it to 2, so a
     * failed download leaves it at 1. If videoDir is null, the tip stays at 0.
     */
    private fun downloadVideos() = doAsync {
        tipsList.forEach {
            if (File(videoDir + it.name).exists()) {
                it.state = 2
            } else {
                videoDir?.let {dir ->
                    it.state = 1

                    val url = CdnUrls.videoBaseUrl + it.name
                    EffectDownloader.instance.downloadFile(url, it.name, dir, object : NetworkListeners.ResultCallback<String> {
                        override fun onStatus(status: Int) {
                        }

                        override fun onFailure(msg: String) {
                        }

                        override fun onSuccess(result: String) {
                            it.state = 2
                        }
                    })
                }
            }
        }
    }

    // state: 0 = not loaded, 1 = downloading, 2 = stored locally
    data class ShapeTips(val title: String, val desc: String, val name: String, var state: Int = 0)

    inner class TipsAdapter : RecyclerView.Adapter<TipsAdapter.TipViewHolder>()  {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {

            return TipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape_help,
                    parent, false))
        }

        override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
            // Rows are not recycled, so each row keeps its own VideoView and prepared listener
            // instead of having them reused for another tip.
            holder.setIsRecyclable(false)
            holder.bind(tipsList[position])
        }

        override fun getItemCount(): Int = tipsList.size

        inner class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val tipsTitle: TextView = itemView.findViewById(R.id.tips_title)
            private val tipsDesc: TextView = itemView.findViewById(R.id.tips_desc)
            private val tipsVideo: VideoView = itemView.findViewById(R.id.tips_video)
            val tipsLoading: ProgressBar = itemView.findViewById(R.id.tips_loading)

            fun bind(tips: ShapeTips) = with(tips) {
                tipsTitle.text = title
                tipsDesc.text = desc

                val videoUri =
                        if (File(videoDir + name).exists() && state == 2) {
                            Uri.parse(File(videoDir + name).absolutePath)
                        } else {
                            Uri.parse(CdnUrls.videoBaseUrl + name)
                        }
                tipsVideo.setVideoURI(videoUri)
                tipsVideo.requestFocus()
                tipsVideo.start()

                // The spinner stays visible until the player is prepared. The prepared listener
                // then starts looping playback and hides it.
                tipsLoading.visibility = View.VISIBLE

                tipsVideo.setOnPreparedListener {
                    it?.start()
                    it?.isLooping = true
                    tipsLoading.visibility = View.GONE
                }
            }
        }
    }
}
