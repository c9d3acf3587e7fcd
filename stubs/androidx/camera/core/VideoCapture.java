// Stand-in for the old CameraX video use case (androidx.camera.core.VideoCapture): there is no camera here, so every recording fails at its start.
package androidx.camera.core;

import android.net.Uri;
import android.util.Size;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {

    private static final int ERROR_INVALID_CAMERA = 5;

    private VideoCapture() {
        super(new UseCaseConfig<VideoCapture>() {
            @Override
            public Config getConfig() {
                return OptionsBundle.emptyBundle();
            }
        });
    }

    /** No camera takes this use case, so it has no configuration to give. */
    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, UseCaseConfigFactory factory) {
        return null;
    }

    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(Config config) {
        return null;
    }

    public void startRecording(OutputFileOptions outputFileOptions, Executor executor, OnVideoSavedCallback callback) {
        // The library's use case records from a bound camera; this one never records and reports
        // ERROR_INVALID_CAMERA through the executor on every call.
        executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA,
                "No camera to record " + outputFileOptions.file.getName() + " from", null));
    }

    /** Nothing is being recorded, so there is nothing to stop. */
    public void stopRecording() {
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** The settings of a recording; with no camera to record from, none of them is ever applied. */
    public static final class Builder {

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setMaxResolution(Size resolution) {
            return this;
        }

        public Builder setCameraSelector(CameraSelector cameraSelector) {
            return this;
        }

        public Builder setVideoFrameRate(int videoFrameRate) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
