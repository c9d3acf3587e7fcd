/*
 * Plays back a recorded video so the user can review it, then either retake it or submit it, with
 * an optional OTP shown beside the player. onCreateView reads the navigation arguments first, then
 * binds views and listeners. Once the VideoView is prepared, setVideoProgress starts a main-looper
 * handler that polls the playback position once a second, and the play button toggles between
 * start and pause. Both the retake and submit actions stop that polling, post a "video_preview"
 * fragment result and pop the back stack. onDestroyView also stops the polling.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

internal class TorvenorVideoPreviewFragment : Fragment() {
    val args: TorvenorVideoPreviewFragmentArgs by navArgs()
    private lateinit var filePath: Uri
    private lateinit var imagePreview: ImageView
    private lateinit var imagePlay: ImageView
    private lateinit var retake_video: TextView
    private lateinit var submit_video: TextView
    private lateinit var video_view: VideoView
    private lateinit var player_seekbar: SeekBar
    private lateinit var txt_current_time: TextView
    private lateinit var txt_total_time: TextView
    private lateinit var txt_prev_otp_torvenor: TextView
    private lateinit var torvenor_lnr_prev_otp: LinearLayout
    private var otp: String? = null
    private var otpType: String? = null
    /**
     * Playback position in milliseconds, as returned by VideoView.currentPosition, held as a
     * Double and converted back to Int or Long wherever it is used.
     */
    var current_pos = 0.0
    private var total_duration = 0.0
    /**
     * handler and runnable are only assigned in setVideoProgress after the video is prepared, so
     * code that runs earlier must check whether they are initialized.
     */
    lateinit var handler: Handler
    lateinit var runnable: Runnable

    /**
     * Must run before initView, because initView reads otp and initPlayer reads the lateinit
     * filePath.
     */
    private fun bundleData() {
        filePath = args.filePath
        otp = args.otp
        otpType = args.otpType
    }

    private fun initView(view: View) {
        imagePreview = view.findViewById(R.id.imagePreview)
        imagePlay = view.findViewById(R.id.imagePlay)
        retake_video = view.findViewById(R.id.retake_video)
        submit_video = view.findViewById(R.id.submit_video)
        video_view = view.findViewById(R.id.video_view)
        player_seekbar = view.findViewById(R.id.player_seekbar)
        txt_current_time = view.findViewById(R.id.txt_current_time)
        txt_total_time = view.findViewById(R.id.txt_total_time)
        val layout_progress: LinearLayout = view.findViewById(R.id.layout_progress)
        txt_prev_otp_torvenor = view.findViewById(R.id.txt_prev_otp_torvenor)
        torvenor_lnr_prev_otp = view.findViewById(R.id.torvenor_lnr_prev_otp)
        // Hidden by default, so a null or empty OTP, or the "otp_none" type, leaves it hidden.
        torvenor_lnr_prev_otp.visibility = View.GONE
        imagePreview.visibility = View.VISIBLE
        // Show the OTP only when one was given and the type is not "otp_none"
        if (otp != null) {
            if (otp!!.isNotEmpty()) {
                if (otpType != "otp_none") {
                    torvenor_lnr_prev_otp.visibility = View.VISIBLE
                    txt_prev_otp_torvenor.text = "OTP $otp"
                }
            }
        }
        initPlayer()
        retake_video.setOnClickListener {
            // Polling is stopped before navigating away so the runnable stops touching this
            // fragment's views; the handler may not exist yet if the video never prepared.
            stopProgress()
            // The listener tells the two outcomes apart by key: "retake" carries a boolean and
            // "fileUri" carries the submitted Uri.
            setFragmentResult("video_preview", bundleOf("retake" to true))
            findNavController().popBackStack()
        }
        imagePlay.setOnClickListener {
            startPlayer()
        }
        submit_video.setOnClickListener {
            stopProgress()
            setFragmentResult("video_preview", bundleOf("fileUri" to args.filePath))
            findNavController().popBackStack()
        }
    }

    fun initPlayer() {
        video_view.setVideoURI(filePath)


        video_view.setOnCompletionListener {
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
        }

        // Duration is only valid after preparation, so progress setup waits for this callback.
        video_view.setOnPreparedListener {
            setVideoProgress()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = requireActivity() as AppCompatActivity
        val view: View = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        bundleData()
        initView(view)
        return view
    }

    fun setVideoProgress() {
        current_pos = video_view.currentPosition.toDouble()
        total_duration = video_view.duration.toDouble()
        // For example, a 12.5 s clip gives a duration of 12500, so the seek bar max is 12500, one
        // step per millisecond.
        txt_total_time.setText(TorvenorVideoUtils.timeConversion(total_duration.toLong()))
        txt_current_time.setText(TorvenorVideoUtils.timeConversion(current_pos.toLong()))
        player_seekbar.max = total_duration.toInt()
        handler = Handler(Looper.getMainLooper())
        // Refreshes the seek bar and the current time every second
        runnable = object : Runnable {
            override fun run() {
                try {
                    current_pos = video_view.currentPosition.toDouble()
                    player_seekbar.progress = current_pos.toInt()
                    txt_current_time.setText(TorvenorVideoUtils.timeConversion(current_pos.toLong()))
                    // Reschedules itself, so the loop keeps running until stopProgress removes it;
                    // if an IllegalStateException is thrown, the loop ends without rescheduling.
                    handler.postDelayed(this, 1000)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
        handler.postDelayed(runnable, 1000)

        player_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Left empty so that dragging does not seek on every step; seeking happens only on
            // release.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress uses the same millisecond units as max, so releasing at 4000 seeks to 4
                // s.
                current_pos = seekBar.progress.toDouble()
                video_view.seekTo(current_pos.toInt())
            }
        })
    }

    fun startPlayer() {
        // The completion listener in initPlayer resets this icon to play when the video ends.
        if (video_view.isPlaying) {
            video_view.pause()
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
        } else {
            video_view.start()
            imagePlay.setImageResource(R.drawable.ic_pause)
        }
    }

    fun stopProgress() {
        if (::handler.isInitialized) {
            // A null token removes every pending callback and message on this handler, including
            // the self-reposting runnable.
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onDestroyView() {
        // Runs before super so no queued refresh fires against views that are being destroyed.
        stopProgress()
        super.onDestroyView()
    }
}
