/*
 * Holds the two objects the workflow page last reported. Each setter replaces its reference whole
 * and each getter reads it back, with no other logic. The factory creates the model with no
 * arguments.
 */
package in.torvenor.sdk.kyc.workflow.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import in.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject;
import in.torvenor.sdk.kyc.workflow.TorvenorStateObject;

/**
 * Keeps what the workflow page last reported: its state and its request for the native camera.
 * Set from the page's JavaScript thread, so the fields are volatile.
 */
public class WorkflowViewModel extends ViewModel {

    public static final ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
            // The cast is unchecked: a WorkflowViewModel comes back whatever class is requested,
            // so callers must ask for this class.
            return (T) new WorkflowViewModel();
        }
    };

    /**
     * Both fields start null and stay null until the page reports, so either getter can return
     * null.
     */
    private volatile TorvenorStateObject currentStateObject;
    private volatile TorvenorCameraStateObject cameraStateObject;

    public TorvenorStateObject getCurrentStateObject() {
        return currentStateObject;
    }

    /**
     * The two fields are independent, so a reader on another thread sees the latest reference of
     * each, but not a state and camera request known to come from the same moment.
     */
    public void setCurrentStateObject(TorvenorStateObject currentStateObject) {
        this.currentStateObject = currentStateObject;
    }

    public TorvenorCameraStateObject getCameraStateObject() {
        return cameraStateObject;
    }

    public void setCameraStateObject(TorvenorCameraStateObject cameraStateObject) {
        this.cameraStateObject = cameraStateObject;
    }
}
