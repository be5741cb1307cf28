// Stand-in for CameraView, which the served androidx.camera:camera-view no longer has: a camera
// view on the served CameraX classes, a PreviewView driven by a LifecycleCameraController. Where
// CameraX finds no camera (the host has none), the view shows no preview and a picture fails as on
// a device without a camera.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

public class CameraView extends FrameLayout {
    public enum CaptureMode {
        IMAGE
    }

    private LifecycleCameraController controller;

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        PreviewView preview = new PreviewView(context);
        try {
            controller = new LifecycleCameraController(context);
            preview.setController(controller);
        } catch (IllegalStateException noCameraImplementation) {
            controller = null;
        }
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The camera opens and closes with the owner's lifecycle. */
    public void bindToLifecycle(@NonNull LifecycleOwner owner) {
        if (controller != null) {
            controller.bindToLifecycle(owner);
        }
    }

    /** CameraSelector.LENS_FACING_FRONT (0) or LENS_FACING_BACK (1). */
    public void setCameraLensFacing(Integer lensFacing) {
        if (controller != null) {
            controller.setCameraSelector(new CameraSelector.Builder().requireLensFacing(lensFacing).build());
        }
    }

    public void setCaptureMode(@NonNull CaptureMode mode) {
        if (controller != null) {
            controller.setEnabledUseCases(CameraController.IMAGE_CAPTURE);
        }
    }

    public void takePicture(@NonNull ImageCapture.OutputFileOptions options, @NonNull Executor executor,
                            @NonNull ImageCapture.OnImageSavedCallback callback) {
        if (controller == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "no camera", null)));
        } else {
            controller.takePicture(options, executor, callback);
        }
    }
}
