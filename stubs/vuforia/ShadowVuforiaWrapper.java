// Stand-in for the native tracking engine behind VuforiaWrapper (see README: Stand-ins).
package vuforia;

import android.app.Activity;
import android.opengl.Matrix;
import android.util.Size;
import android.util.SizeF;

import com.midelor.iisdk.control.tracking.vuforia.VuforiaTrackingTarget;
import com.midelor.iisdk.control.tracking.vuforia.VuforiaVideoBackground;
import com.midelor.iisdk.control.tracking.vuforia.VuforiaWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the native tracking engine behind VuforiaWrapper's external functions (the engine,
 * its camera and its cloud recognition can't be had here). A Robolectric shadow, registered in
 * src/test/resources/robolectric.properties; it answers only the functions TrackingManager_Vuforia
 * calls.
 *
 * It refuses every licence key (initialize) and every pair of cloud keys (targetFinder_init): the
 * licence check stays in force. Only a test's own call to acceptKeysForTest lets it past. Past it,
 * it keeps the trackables it is given, starts and stops, and reports as visible the target that a
 * test's call to cameraSees names, while the camera and the tracker run: a local trackable, or any
 * picture while cloud recognition runs.
 */
@Implements(VuforiaWrapper.class)
public class ShadowVuforiaWrapper {
    /** The physical size that every seen target is given, in metres. */
    public static final SizeF TARGET_SIZE = new SizeF(0.2f, 0.15f);
    /** The camera image and the texture it is uploaded to. */
    public static final Size CAMERA_IMAGE_SIZE = new Size(640, 480);
    public static final Size CAMERA_TEXTURE_SIZE = new Size(1024, 512);

    private static boolean keysAccepted;
    private static String seenTarget;
    private static boolean torch;
    private static int autoFocusCount;

    private final Set<String> trackables = new HashSet<>();
    private boolean initialized;
    private boolean cameraRunning;
    private boolean trackerRunning;
    private boolean recognitionRunning;
    private int viewWidth = 1;
    private int viewHeight = 1;

    /** Tests only: lets the licence and cloud keys pass. */
    public static void acceptKeysForTest() {
        keysAccepted = true;
    }

    /** Tests only: the picture the camera sees now, or null for none. */
    public static void cameraSees(String targetName) {
        seenTarget = targetName;
    }

    public static boolean isTorchOn() {
        return torch;
    }

    public static int getAutoFocusCount() {
        return autoFocusCount;
    }

    @Resetter
    public static void reset() {
        keysAccepted = false;
        seenTarget = null;
        torch = false;
        autoFocusCount = 0;
    }

    // Initializer

    @Implementation
    protected void setInitParameters(Activity activity, String licenseKey) {
    }

    @Implementation
    protected int initialize() {
        if (!keysAccepted) {
            return VuforiaWrapper.Companion.getRESULT_ERROR_GENERIC();
        }
        initialized = true;
        return VuforiaWrapper.Companion.getRESULT_SUCCESS();
    }

    @Implementation
    protected void deinitialize() {
        initialized = false;
        trackables.clear();
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }

    // Object Tracker

    @Implementation
    protected int objectTracker_init() {
        return initialized ? VuforiaWrapper.Companion.getRESULT_SUCCESS() : VuforiaWrapper.Companion.getRESULT_ERROR_GENERIC();
    }

    @Implementation
    protected void objectTracker_deinit() {
        trackerRunning = false;
    }

    @Implementation
    protected void objectTracker_start() {
        trackerRunning = true;
    }

    @Implementation
    protected void objectTracker_stop() {
        trackerRunning = false;
    }

    @Implementation
    protected void objectTracker_createTrackable(int width, int height, byte[] pixels, String name) {
        trackables.add(name);
    }

    @Implementation
    protected void objectTracker_clearTrackables() {
        trackables.clear();
    }

    // Target Finder

    @Implementation
    protected int targetFinder_init(String accessKey, String secretKey) {
        return keysAccepted ? VuforiaWrapper.Companion.getRESULT_SUCCESS() : VuforiaWrapper.Companion.getRESULT_ERROR_GENERIC();
    }

    @Implementation
    protected void targetFinder_deinit() {
        recognitionRunning = false;
    }

    @Implementation
    protected void targetFinder_startRecognition() {
        recognitionRunning = true;
    }

    @Implementation
    protected void targetFinder_stop() {
        recognitionRunning = false;
    }

    @Implementation
    protected void targetFinder_clearTrackables() {
    }

    // State

    @Implementation
    protected VuforiaTrackingTarget state_getTrackingTarget() {
        String seen = seenTarget;
        if (!cameraRunning || !trackerRunning || seen == null) {
            return null;
        }
        if (!trackables.contains(seen) && !recognitionRunning) {
            return null;
        }
        // Half a metre in front of the camera, facing it.
        float[] pose = new float[16];
        Matrix.setIdentityM(pose, 0);
        Matrix.translateM(pose, 0, 0f, 0f, -0.5f);
        return new VuforiaTrackingTarget(seen, TARGET_SIZE, pose);
    }

    // Camera Device

    @Implementation
    protected int cameraDevice_init() {
        return initialized ? VuforiaWrapper.Companion.getRESULT_SUCCESS() : VuforiaWrapper.Companion.getRESULT_ERROR_CAMERA_ACCESS();
    }

    @Implementation
    protected void cameraDevice_deinit() {
        cameraRunning = false;
    }

    @Implementation
    protected int cameraDevice_start() {
        cameraRunning = initialized;
        return cameraRunning ? VuforiaWrapper.Companion.getRESULT_SUCCESS() : VuforiaWrapper.Companion.getRESULT_ERROR_CAMERA_ACCESS();
    }

    @Implementation
    protected void cameraDevice_stop() {
        cameraRunning = false;
        torch = false;
    }

    @Implementation
    protected int cameraDevice_setAutoFocus() {
        if (!cameraRunning) {
            return VuforiaWrapper.Companion.getRESULT_ERROR_CAMERA_ACCESS();
        }
        autoFocusCount++;
        return VuforiaWrapper.Companion.getRESULT_SUCCESS();
    }

    @Implementation
    protected void cameraDevice_setFlashTorchMode(boolean enabled) {
        torch = enabled && cameraRunning;
    }

    // Rendering

    @Implementation
    protected void onSurfaceCreated() {
    }

    @Implementation
    protected void onSurfaceChanged(int viewWidth, int viewHeight) {
        this.viewWidth = Math.max(viewWidth, 1);
        this.viewHeight = Math.max(viewHeight, 1);
    }

    @Implementation
    protected float[] rendering_projectionMatrix() {
        float[] projection = new float[16];
        Matrix.perspectiveM(projection, 0, 60f, (float) viewWidth / viewHeight, 0.01f, 10f);
        return projection;
    }

    @Implementation
    protected void rendering_begin() {
    }

    @Implementation
    protected VuforiaVideoBackground rendering_updateVideoBackgroundTexture() {
        return cameraRunning ? new VuforiaVideoBackground(CAMERA_IMAGE_SIZE, CAMERA_TEXTURE_SIZE) : null;
    }

    @Implementation
    protected void rendering_end() {
    }
}
