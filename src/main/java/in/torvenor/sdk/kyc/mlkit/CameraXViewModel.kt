package `in`.torvenor.sdk.kyc.mlkit

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ExecutionException

/**
 * Hands out the process's camera provider once CameraX is ready. Without a usable camera the
 * provider never arrives and the screens stay on their instructions.
 */
class CameraXViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * lazy asks CameraX for the provider once per view model, on the first read.
     */
    val processCameraProvider: LiveData<ProcessCameraProvider> by lazy {
        val liveData = MutableLiveData<ProcessCameraProvider>()
        try {
            val future = ProcessCameraProvider.getInstance(getApplication())
            // The listener runs on the main executor, so the value can be set directly instead of
            // posted.
            future.addListener({
                try {
                    liveData.value = future.get()
                } catch (e: ExecutionException) {
                    Log.e("Torvenor", "Camera provider failed", e)
                } catch (e: InterruptedException) {
                    Log.e("Torvenor", "Camera provider failed", e)
                }
            }, ContextCompat.getMainExecutor(getApplication()))
        } catch (e: IllegalStateException) {
            // CameraX has no camera implementation to start.
            Log.e("Torvenor", "Camera provider failed", e)
        }
        liveData
    }
}
