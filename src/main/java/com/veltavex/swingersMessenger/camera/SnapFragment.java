/*
 * Runs a camera screen that takes a photo or records a video clip, shows the result, and passes
 * its file path to a chat screen for a chosen friend. onResume opens the camera on a background
 * thread, then a CameraPreview surface is added on the UI thread; its surface callbacks set the
 * orientation and start the preview. A tap captures a photo and a long press starts recording,
 * which a later tap or the timer stops. Both paths end in initSend, which shows the preview and
 * the send and cancel buttons. cancelSend clears the paths and reopens the camera, so the fields
 * photoPath, videoPath, isRecording and the static camera carry the state between these steps.
 */
package com.veltavex.swingersMessenger.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.message.SelectFriendsDialog;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;
import com.veltavex.swingersMessenger.users.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SnapFragment extends Fragment {

    FrameLayout preview;
    LinearLayout cameraBtn;
    ImageView switchCamera,cancelBtn,doneBtn;
    ImageView imagePreview;
    VideoView videoPreview;
    DonutProgress recordProgress;
    Timer recordTimer;
    CameraPreview cameraPreview;
    /**
     * Maximum of the progress bar, in milliseconds; with the 1000 ms step this gives ten ticks
     * before recording stops.
     */
    public int RECORD_MAX_TIME = 10000;
    /**
     * Progress step per timer tick in milliseconds, and also the timer period.
     */
    public static final int RECORD_TIMER_FREG = 1000;

    /**
     * Orientation of the camera sensor
     */
    int mSensorOrientation;

    static final SparseIntArray ORIENTATIONS = new SparseIntArray();



    /**
     * Static, so one open camera is shared by every instance of this fragment. Null means none is
     * open: releaseCamera sets it to null, and startCamera assigns it from a background thread.
     */
    static Camera camera;
    MediaRecorder mediaRecorder;
    /**
     * Type codes passed to getMediaOutputFile to pick the file prefix and extension.
     */
    public int MEDIA_TYPE_PHOTO = 1;
    public int MEDIA_TYPE_VIDEO = 2;
    /**
     * Static, so the chosen front or back camera is kept across fragment instances.
     */
    static int currentCameraId = 0;
    /**
     * Decides whether a tap on the camera button stops a recording or takes a photo.
     */
    boolean isRecording = false;
    static int rotation = 0;
    /**
     * An empty string means no capture. A non-empty photoPath takes priority over videoPath in
     * initSend and in the send handler.
     */
    String videoPath = "";
    String photoPath = "";
    String APP_NAME = "Messenger" ;
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public SnapFragment() {
    }
    final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only wires views and listeners here; the camera is opened later in onResume.
        View view = inflater.inflate(R.layout.fragment_snap, container, false);
        preview = view.findViewById(R.id.preview);
        cameraBtn = view.findViewById(R.id.camera);
        switchCamera = view.findViewById(R.id.switch_camera);
        cancelBtn = view.findViewById(R.id.close);
        doneBtn = view.findViewById(R.id.chat_send);
        imagePreview = view.findViewById(R.id.image);
        videoPreview = view.findViewById(R.id.videoView);
        recordProgress = view.findViewById(R.id.progress_bar);
        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSwitchCamera();
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRecording) {
                    stopRecordingFromCamara();
                } else {
                    takeSnapFromCamera();
                }
            }
        });
        // Tapping the preview area always tries a snap, without checking isRecording.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeSnapFromCamera();
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // and take a photo.
        cameraBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                recordFromCamera();
                return true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSend();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SelectFriendsDialog selectFriendsDialog = new SelectFriendsDialog(getContext());
                selectFriendsDialog.setOnUserSelected(new SelectFriendsDialog.OnUserSelected() {
                    @Override
                    public void onSelected(User user) {
                        // Copies of the paths are needed because cancelSend, called next, resets
                        // both fields to empty strings.
                        String dPhoto = photoPath, dVideo = videoPath;
                        MyLog.e("MyLog - Photo to upload -" + photoPath + " " + videoPath + dPhoto + dVideo);
                        cancelSend();
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("title", user.getName());
                        intent.putExtra("cid", user.getCid());
                        intent.putExtra("userid", user.getId());
                        // Only one media extra is sent: the photo when one exists, otherwise the
                        // video path, which may itself be empty.
                        if(dPhoto  .isEmpty()){
                            intent.putExtra("send_video", dVideo);
                        } else {
                            intent.putExtra("send_photo", dPhoto);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        getContext().startActivity(intent);
                    }
                });
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the camera permission is checked, but all four are requested. While it is missing
        // the camera is not started.
        int requestResult = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (requestResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 150);
        } else {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the device camera for other apps; startCamera checks isResumed to
        // catch an open that finishes after this.
        releaseCamera();
    }

    /**
     * The record timer reaches the activity on its own thread, so it must not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(recordTimer != null){
            recordTimer.cancel();
        }
    }

    public void takeSnapFromCamera() {
        // With no open camera the first tap only starts it and captures nothing.
        if(camera == null){
            startCamera();
        } else {
            MyLog.e("Taking snap");
            // takePicture throws while a capture runs, and once one is taken the preview stays
            // stopped until cancelSend restarts the camera.
            try {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                        // The callback receives the JPEG bytes and writes them unchanged to a new
                        // timestamped file.
                        File pictureFile = getMediaOutputFile(MEDIA_TYPE_PHOTO);
                        if (pictureFile == null) {
                            MyLog.e("Failed to create storage");
                        } else {
                            try {
                                FileOutputStream fos = new FileOutputStream(pictureFile);
                                try {
                                    fos.write(data);
                                } finally {
                                    fos.close();
                                }
                                // The path is set only after the write succeeds, so a failed save
                                // leaves no preview to send.
                                photoPath = pictureFile.toString();
                                initSend();
                            } catch (FileNotFoundException e) {
                                MyLog.e("File not found: " + e.getMessage());
                            } catch (IOException e) {
                                MyLog.e("Error accessing file: " + e.getMessage());
                            }
                        }
                    }
                });
            } catch (RuntimeException e) {
                MyLog.e("Camera busy - " + e.getMessage());
            }
        }
    }
    public void recordFromCamera() {
        if(camera != null) {
            // The order matters for MediaRecorder: unlock the camera before handing it over, set
            // the sources before the profile, then set the output and preview, then prepare and
            // start.
            mediaRecorder = new MediaRecorder();
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            try {
                // If no file is returned, the NullPointerException is caught and videoPath keeps
                // its previous value.
                videoPath = getMediaOutputFile(MEDIA_TYPE_VIDEO).toString();
            } catch(NullPointerException e){
                MyLog.e("Failed to get video store path");
            }
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
            try {
                mediaRecorder.setOrientationHint(rotation);
                mediaRecorder.prepare();
                mediaRecorder.start();
                showRecordProgress();
                isRecording = true;
            } catch (Exception e) {
                // On any setup failure the recorder is released and the camera relocked, and
                // isRecording stays false.
                releaseMediaRecorder();
                MyLog.e("Video -" + e.getMessage());
            }
        }
    }

    public void showRecordProgress() {
        recordProgress.setMax(RECORD_MAX_TIME);
        recordProgress.setVisibility(View.VISIBLE);
        // A new timer is made for each recording. The delay of 0 makes the first tick run at once,
        // then once per second.
        recordTimer = new Timer();

        recordTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
               // Stop threshold: with 10000 and a 1000 step this is 9001, so the tick that sees
               // progress at 9001 or more stops recording.
                // Progress starts at 1 (see stopRecordingFromCamara), so it climbs 1, 1001, ...
                // 9001 and the stop happens on the tenth tick, about ten seconds in.
                if(recordProgress.getProgress() >= RECORD_MAX_TIME - (RECORD_TIMER_FREG - 1)){
                    MyLog.e("Video Finished recording");
                    // The timer runs on its own thread, so recorder and view work is posted to the
                    // UI thread. getActivity() returns null once the fragment is detached, which
                    // is why onDestroy cancels the timer.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopRecordingFromCamara();
                        }
                    });
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This increment is posted after the check above, so each check sees the
                        // value from before this tick's step.
                        recordProgress.setProgress(recordProgress.getProgress() + RECORD_TIMER_FREG);
                    }
                });
            }
        }, 0, RECORD_TIMER_FREG);


    }

    public void releaseMediaRecorder(){
        if (mediaRecorder != null) {
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            // Gives the camera back to this process after the recorder held it; camera must still
            // be non-null here.
            camera.lock();           // lock camera for later use
        }
    }

    public void stopRecordingFromCamara() {
        // Exceptions are swallowed, for example when stop finds no valid data because recording
        // began moments ago. In that case the recorder is not released and the timer is not
        // cancelled, but the UI below is still reset.
        try {
            // stop recording and release the recorder
            mediaRecorder.stop();  // stop the recording
            releaseMediaRecorder(); // release the MediaRecorder object
            recordTimer.cancel();
        }catch (Exception e){

        }
        recordProgress.setVisibility(View.GONE);
        recordProgress.setProgress(1);
        // The camera is fully reopened so the preview works again after the recorder has used it.
        releaseCamera();
        startCamera();
        isRecording = false;
        // Shows the recorded video unless a photo path is still set.
        initSend();
    }

    public void initSend() {
        cancelBtn.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.VISIBLE);
        switchCamera.setVisibility(View.GONE);

        if(!photoPath.isEmpty()){
            // Decodes the whole file at full size with the shared default options.
            Bitmap imageBitmap = BitmapFactory.decodeFile(photoPath, bitmapOptions);
            try {
                ExifInterface exif = new ExifInterface(photoPath);
                // A missing tag yields ORIENTATION_UNDEFINED, which matches no case and leaves the
                // bitmap unrotated.
                int orientation =  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // For example a photo tagged ORIENTATION_ROTATE_90 at 4000x3000 is shown as a
                // 3000x4000 bitmap.
                switch (orientation){
                    case ExifInterface.ORIENTATION_ROTATE_90: imageBitmap = rotateImage(imageBitmap, 90); break;
                    case ExifInterface.ORIENTATION_ROTATE_180: imageBitmap = rotateImage(imageBitmap, 180);break;
                    case ExifInterface.ORIENTATION_ROTATE_270: imageBitmap = rotateImage(imageBitmap, 270);break;
                }

            } catch (Exception e) {

            }
            imagePreview.setImageBitmap(imageBitmap);
            imagePreview.setVisibility(View.VISIBLE);
        } else {
            videoPreview.setVideoPath(videoPath);
            videoPreview.setVisibility(View.VISIBLE);
        }
    }
    public  static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new bitmap through the rotation matrix, with filtering on; the source is not
        // changed.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    public void cancelSend() {
        photoPath ="";
        videoPath = "";
        cancelBtn.setVisibility(View.GONE);
        doneBtn.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        imagePreview.setVisibility(View.GONE);
        switchCamera.setVisibility(View.VISIBLE);
        // Reopening is needed because a captured photo leaves the preview stopped.
        releaseCamera();
        startCamera();
    }

    public void releaseCamera() {
        if(camera != null){
            // Errors on stop or release are ignored, and the field is cleared in any case, so a
            // later startCamera opens afresh.
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e){

            }
            camera = null;
        }
    }

    /**
     * currentCameraId is the camera index for Camera.open, toggling between 0 and 1.
     * It changes only when a camera is already open.
     */
    public void initSwitchCamera() {
        if(camera != null){
            releaseCamera();
            // Toggles only between indexes 0 and 1, so other camera indexes are never chosen.
            if(currentCameraId == 0) {
                currentCameraId = 1;
            } else {
                currentCameraId = 0;
            }
            startCamera();
        } else {
            startCamera();

        }
    }

    public void startCamera(){
        // Camera.open can block, so it runs on a background thread and only the view work is
        // posted to the UI thread. An open failure is only logged.
        new AsyncTask<Integer, Void, Void>(){
            @Override
            protected Void doInBackground(Integer... integers) {
                try {
                    camera = Camera.open(currentCameraId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Paused while the camera opened: onPause found none to release.
                            if(!isResumed()){
                                releaseCamera();
                                return;
                            }
                            // The preview keeps its own reference to the camera that was just
                            // opened.
                            cameraPreview = new CameraPreview(getContext(), camera);
                            // Clears any earlier preview so only one surface is attached to the
                            // camera.
                            preview.removeAllViews();
                            preview.addView(cameraPreview);
                        }
                    });

                }catch(Exception e){
                    MyLog.e("Error - Initializing camera error - " + e.getMessage());
                }
                return null;
            }
        }.execute(1);
    }

    private File getMediaOutputFile(int type){
        // The folder is created at the root of public external storage. If mkdirs fails this is
        // logged, but a File is still returned, and writing to it then fails.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(""), APP_NAME);
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                MyLog.e("Failed to create app directory");
            }
        }

        // Second resolution, so two captures of the same type within one second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        if(type == MEDIA_TYPE_PHOTO){
            return new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        } else  if(type == MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
        }

        // Any type other than the two codes gives null.
        return null;
    }

    /** A basic Camera preview class */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder mHolder;
        private Camera mCamera;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Orientation and parameters are set before startPreview. If setting them throws,
                // the catch below also skips starting the preview.
                setCameraDisplayOrientation();
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                MyLog.e("Error starting camera preview - " + e.getMessage());
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // empty. The camera is released in onPause.
        }

        /**
         * Restarts the preview on the same holder after a size or format change, stopping it first
         * so the display can be set again.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (mHolder.getSurface() == null){
                // preview surface does not exist
                return;
            }

            // stop preview before making changes
            try {
                // stopPreview may throw if no preview was running, which is ignored.
                mCamera.stopPreview();
            } catch (Exception e){

            }

            // start preview with new settings
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();

            } catch (Exception e){
                MyLog.e("Error starting camera preview - " + e.getMessage());
            }
        }

        /**
         * Sets the preview rotation for the display and the rotation the camera applies to still
         * pictures. It reads the current display rotation and the sensor angle of currentCameraId.
         */
        public void setCameraDisplayOrientation() {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(currentCameraId, info);
            int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
            int result;
            int pictureRotation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation - degrees + 360) % 360;
                // The front camera preview is mirrored, so the angle is inverted. Example: sensor
                // 270, display 0 gives 270, then (360-270)%360 = 90.
                result = (360 - result) % 360;
                // The display turns against the device, so the still-picture rotation for the
                // front camera adds the display angle, without the mirror step applied to the
                // preview. Example: sensor 270, display 90 gives 0.
                pictureRotation = (info.orientation + degrees) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
                // The back camera subtracts the display angle for the picture rotation, as for the
                // preview. Example: sensor 90, display 90 gives 0 for both.
                pictureRotation = (info.orientation - degrees + 360) % 360;
            }
            mCamera.setDisplayOrientation(result);
            Camera.Parameters param = mCamera.getParameters();
            // Auto focus is set whatever the device supports. If setParameters rejects it, the
            // exception reaches surfaceCreated's catch.
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            param.setRotation(pictureRotation);
            mCamera.setParameters(param);
        }
    }
}
