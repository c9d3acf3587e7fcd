// Stand-in for ML Kit's face detection entry point (com.google.mlkit.vision.face.FaceDetection).
package com.google.mlkit.vision.face;

public class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
