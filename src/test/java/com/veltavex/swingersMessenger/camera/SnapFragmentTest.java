/*
 * Drives the snap page of MainActivity with two registered cameras: preview, permission request,
 * photo and cancel, video recording, switching, rotation, release after pause, and sending a snap
 * through the friend picker to a chat that uploads it. Before each test the cameras are registered
 * and SnapFragment's static camera state is reset.
 */
package com.veltavex.swingersMessenger.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

public class SnapFragmentTest extends ServerTest {
    MainActivity activity;
    SnapFragment snap;

    @Before
    public void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing 0 is the back camera and 1 the front, so camera 0 faces back with sensor
            // orientation 90 and camera 1 faces front with 270.
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 1, 2, 2, 1000, 30, 640, 480, 3, 1000, 44100, 1));
        // These statics keep their values between tests, so each test starts with no camera open
        // and camera 0 selected.
        SnapFragment.camera = null;
        SnapFragment.currentCameraId = 0;
    }

    void open(boolean granted) throws Exception {
        if (granted) {
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Page 1 of the pager is the snap tab.
        activity = main(null, 1);
        snap = fragment(activity, SnapFragment.class);
        if (granted) {
            // The preview may arrive later, so the test waits until the preview container holds
            // one child.
            idleUntil(() -> snap.preview.getChildCount() == 1);
        }
    }

    /** Send, then the first friend in the list, and the chat that this opens. */
    Intent sendToFirstFriend() throws Exception {
        snap.doneBtn.performClick();
        // The dialog's content view is the ListView itself, so it is child 0 of
        // android.R.id.content.
        final ListView friends = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The test waits until the dialog has gathered twelve friends from the stub server.
        idleUntil(() -> friends.getCount() == 12);
        friends.performItemClick(null, 0, 0);
        // Picking a row must close the dialog and start ChatActivity for user "2".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("userid"));
        return intent;
    }

    @Test
    public void grantedCameraShowsPreview() throws Exception {
        open(true);
        assertTrue(snap.preview.getChildAt(0) instanceof SnapFragment.CameraPreview);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutCameraPermissionAsksForIt() throws Exception {
        open(false);
        // Both CAMERA and RECORD_AUDIO must be among the requested permissions; others may be
        // asked for too.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        assertNull(SnapFragment.camera);
    }

    @Test
    public void tapTakesPhotoAndCancelReturnsToCapture() throws Exception {
        open(true);
        snap.cameraBtn.performClick();
        // A tap takes a photo; its path ends in .jpg and the screen switches to the preview, with
        // send shown and camera switching hidden.
        assertTrue(snap.photoPath.endsWith(".jpg"));
        assertEquals(View.VISIBLE, snap.imagePreview.getVisibility());
        assertEquals(View.VISIBLE, snap.doneBtn.getVisibility());
        assertEquals(View.GONE, snap.switchCamera.getVisibility());
        snap.cancelBtn.performClick();
        // Cancel clears the path to "" and restores the capture controls; the camera is then
        // opened again, which the last line waits for.
        assertEquals("", snap.photoPath);
        assertEquals(View.GONE, snap.imagePreview.getVisibility());
        assertEquals(View.GONE, snap.doneBtn.getVisibility());
        assertEquals(View.VISIBLE, snap.switchCamera.getVisibility());
        idleUntil(() -> SnapFragment.camera != null);
    }

    @Test
    public void longPressRecordsTapStopsAndVideoIsSent() throws Exception {
        open(true);
        // A long press starts recording, and a tap while recording stops it and shows the video
        // preview.
        snap.cameraBtn.performLongClick();
        assertTrue(snap.isRecording);
        assertEquals(View.VISIBLE, snap.recordProgress.getVisibility());
        snap.cameraBtn.performClick();
        assertFalse(snap.isRecording);
        assertEquals(View.VISIBLE, snap.videoPreview.getVisibility());
        String video = snap.videoPath;
        assertTrue(video.endsWith(".mp4"));
        // The picked friend's chat gets the recorded path as the send_video extra.
        assertEquals(video, sendToFirstFriend().getStringExtra("send_video"));
    }

    @Test
    public void switchOpensTheOtherCamera() throws Exception {
        open(true);
        snap.switchCamera.performClick();
        // The switch opens camera 1 later, so the test waits for it to be the last one opened.
        idleUntil(() -> SnapFragment.camera != null && ShadowCamera.getLastOpenedCameraId() == 1);
        assertEquals(1, SnapFragment.currentCameraId);
    }

    @Test
    public void landscapePhotoRotationFollowsTheDisplay() throws Exception {
        open(true);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        snap.cameraPreview.setCameraDisplayOrientation();
        // With the display at ROTATION_90, the expected rotation parameter is 0 for the back
        // camera (sensor 90) and, after switching, for the front camera (sensor 270).
        assertEquals(0, SnapFragment.camera.getParameters().getInt("rotation"));
        // The old preview is kept so the wait below can tell when the front camera's preview
        // replaces it.
        final SnapFragment.CameraPreview back = snap.cameraPreview;
        snap.switchCamera.performClick();
        idleUntil(() -> snap.cameraPreview != back);
        snap.cameraPreview.setCameraDisplayOrientation();
        assertEquals(0, SnapFragment.camera.getParameters().getInt("rotation"));
    }

    @Test
    public void cameraThatOpensAfterPauseIsReleased() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        snap = fragment(main.get(), SnapFragment.class);
        idleUntil(() -> snap.preview.getChildCount() == 1);
        main.pause();
        snap.startCamera();
        // Unlike idleUntil, this wait neither runs the looper nor fails on timeout; it only gives
        // the camera up to ten seconds to open.
        for (long end = System.currentTimeMillis() + 10000; SnapFragment.camera == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // After the main looper runs, a camera that opened after the pause must have been
        // released, leaving SnapFragment.camera null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SnapFragment.camera);
    }

    @Test
    public void photoSentToFriendReachesServer() throws Exception {
        open(true);
        snap.cameraBtn.performClick();
        String photo = snap.photoPath;
        Intent intent = sendToFirstFriend();
        assertEquals(photo, intent.getStringExtra("send_photo"));
        // Starting ChatActivity with that intent loads the conversation and then uploads the photo
        // named in send_photo.
        Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idleUntil(() -> server.files.size() == 1);
        // ChatActivity uploads under the file's own name, so the stored key ends with the photo's
        // file name.
        assertTrue(server.files.keySet().iterator().next().endsWith(photo.substring(photo.lastIndexOf('/') + 1)));
    }
}
