package in.torvenor.sdk.kyc.callback;

import com.google.mlkit.vision.face.Face;

import java.util.List;

/**
 * Carries the face detector's results to the camera screen that is showing; the last screen to
 * listen gets them.
 */
public class TorvenorCallbacks {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final TorvenorCallbacks INSTANCE = new TorvenorCallbacks();

    /**
     * Holds the screen's listener until another one replaces it; passing null stops delivery.
     */
    private TorvenorFaceListener faceListener;

    private TorvenorCallbacks() {
    }

    public static TorvenorCallbacks getInstance() {
        return INSTANCE;
    }

    public void listenFaceDetection(TorvenorFaceListener listener) {
        // Replaces rather than adds, so only one screen gets the results.
        faceListener = listener;
    }

    /**
     * Called by the face detector for every analysed frame, with an empty list when no face was
     * found.
     */
    public void onFaceDetected(List<Face> faces) {
        // With no listener set, the frame's results are dropped.
        if (faceListener != null) {
            faceListener.faceDetected(faces);
        }
    }

    public interface TorvenorFaceListener {
        void faceDetected(List<Face> face);
    }
}
