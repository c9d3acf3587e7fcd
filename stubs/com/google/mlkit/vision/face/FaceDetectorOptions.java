// Stand-in for ML Kit face detection's options (com.google.mlkit.vision.face.FaceDetectorOptions).
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    private final int classificationMode;

    private FaceDetectorOptions(int classificationMode) {
        this.classificationMode = classificationMode;
    }

    /**
     * Sets classification mode alone; ML Kit's Builder also sets landmark and contour modes.
     */
    public static class Builder {
        private int classificationMode = CLASSIFICATION_MODE_NONE;

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(classificationMode);
        }
    }
}
