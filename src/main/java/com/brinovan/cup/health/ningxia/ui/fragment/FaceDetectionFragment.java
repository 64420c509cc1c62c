/*
 * Shows a front-camera preview in a circular layout and waits for exactly one detected face to
 * stay inside a target box through a three-second countdown, then takes a single picture. The JPEG
 * is scaled, rotated and written to a cached photo file, and a square crop is written to an avatar
 * file. The photo file is compressed with Luban, decoded, Base64-encoded and posted as signed JSON
 * for recognition. The outcome is handed to the hosting web page by loading a JavaScript call, and
 * the fragment then removes itself. The capture and countdown flags are read and written by
 * detector callbacks, two Timer threads and the UI thread, which is why they are volatile.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.brinovan.cup.health.ningxia.utils.ResourceUtils;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.FaceDetectionDataForReq;
import com.brinovan.cup.health.ningxia.pojo.FaceDetectionDataForResp;
import com.brinovan.cup.health.ningxia.pojo.JsonCallback;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.brinovan.cup.health.ningxia.utils.BaseFragment;
import com.brinovan.cup.health.ningxia.utils.BitmapBase64Util;
import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.ToastUtils;
import com.brinovan.cup.health.ningxia.viseface.CameraPreview;
import com.brinovan.cup.health.ningxia.viseface.CircleCameraLayout;
import com.brinovan.cup.health.ningxia.viseface.DetectorData;
import com.brinovan.cup.health.ningxia.viseface.FaceCameraUtils;
import com.brinovan.cup.health.ningxia.viseface.FaceDetector2;
import com.brinovan.cup.health.ningxia.viseface.FaceDetector3;
import com.brinovan.cup.health.ningxia.viseface.FaceListenerHolder;
import com.brinovan.cup.health.ningxia.viseface.FrameTimeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FaceDetectionFragment extends BaseFragment {

    /**
     * Upper-cased in onCreate. Sent as the ID number and also used as part of the MD5 signature
     * input.
     */
    private String idCardNo;
    private String userName;
    /**
     * Both files are assigned in savePictures. pictureFile is the full rotated photo that Luban
     * compresses; avatarFile holds the square crop.
     */
    private File avatarFile;
    private File pictureFile;
    /**
     * Holds the decoded, compressed photo once Luban finishes; onDestroy recycles it.
     */
    private Bitmap faceBitmap;
    /**
     * Target box scaled from a 1080-pixel-wide layout. The four limits stay 0 on 1080-wide
     * displays, and the third branch in setFaceCallback tests topLimit > 0 so it is skipped there.
     */
    private int leftLimit;
    private int topLimit;
    private int rightLimit;
    private int bottomLimit;
    private TextView tipView;
    private TextView cancelView;
    /**
     * 600 minus the status and navigation bar heights, used as an alternative top bound for the
     * face rectangle.
     */
    private int topOffset;
    private ImageView detectingView;
    private DetectorData faceResult;  //识别到的人脸数据
    private FaceDetector2 faceDetector;  //摄像控制器
    private CameraPreview cameraPreview;
    /**
     * Cleared only when the limits are computed, so on a 1080-wide display the block runs again on
     * every initData call.
     */
    private boolean isFirstLayout = true;
    //标记是否已经拍照
    private volatile boolean isCaptured = false;  //控制只拍一次
    //标记人脸是否稳定
    private volatile boolean isFaceStable = false;  //控制稳定人脸时才拍照
    //标记是否已经开始倒计时
    private volatile boolean isCountingDown = false;
    //倒计时计数器
    private volatile int countdownSeconds = 3;
    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so startCountdown creates fresh
     * ones on every start.
     */
    private volatile Timer delayTimer, countdownTimer;
    private volatile TimerTask delayTask, countdownTask;

    /**
     * Both layout fields are looked up by the same id, so the preview and the face rectangle view
     * live in one layout.
     */
    private CircleCameraLayout cameraLayout;
    private CircleCameraLayout faceRootLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WebActivity; any other activity fails this cast.
        activity = (WebActivity) getActivity();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The keys match those written by newInstance.
            idCardNo = bundle.getString("IDCardNo").toUpperCase();
            userName = bundle.getString("userName");

        }
    }

    /**
     * 初始化fragment的方法
     *
     * @return fragment
     */
    public static FaceDetectionFragment newInstance(String IDCardNo, String userName) {
        FaceDetectionFragment fragment = new FaceDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IDCardNo", IDCardNo);
        bundle.putString("userName", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_face_detection, container, false);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        detectingView = (ImageView) view.findViewById(R.id.iv_detecting);
        faceRootLayout = (CircleCameraLayout) view.findViewById(R.id.rootLayout);
        cameraLayout = (CircleCameraLayout) view.findViewById(R.id.rootLayout);
        LogUtils.logDebug("状态栏高 " + ResourceUtils.getStatusBarHeight(activity));
        return view;
    }

    @Override
    public void initViews() {
        cancelView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //创建相机预览画面
        cameraPreview = new CameraPreview(activity);
        // Clearing the views first keeps a repeated initData from stacking a second preview into
        // the layout.
        cameraLayout.removeAllViews();
        cameraLayout.setCameraPreview(cameraPreview);

        if (isFirstLayout) {
            // Example: a 72-pixel status bar and a 126-pixel navigation bar give 600 - 72 - 126 =
            // 402.
            topOffset = 600 - getStatusBarHeight(getContext()) - getNavigationBarHeight(getContext());
            //宽高不同手机，顶部适配也不同，这里根据宽高动态调整适配
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display.getWidth() != 1080) {
                isFirstLayout = false;
                // Multiplying before dividing keeps integer precision. For a 720-wide display this
                // gives top 400, bottom 1066, left 83 and right 600.
                topLimit = 600 * display.getWidth() / 1080;
                bottomLimit = 1600 * display.getWidth() / 1080;
                leftLimit = 125 * display.getWidth() / 1080;
                rightLimit = 900 * display.getWidth() / 1080;
            }
            LogUtils.logDebugTagged("SensorControler", "width = " + display.getWidth());
        }

        LogUtils.logDebug("手机型号 " + DeviceUtils.getModel());
        EnvironmentUtils.reportMessage("手机型号" + DeviceUtils.getModel());

        FaceDetector3 faceTracker = new FaceDetector3<>(activity);
        FaceListenerHolder faceListener = new FaceListenerHolder() {

            // Keeps the latest result so savePictures can crop around it. Only a frame with
            // exactly one face can advance the countdown.
            @Override
            public void setFaceCallback(DetectorData result) {
                faceResult = result;
                //识别到人脸
                if (result.getFacesCount() == 1) {
                    Rect rect = result.getFaceRects()[0];
                    LogUtils.logDebug("发现一张人脸  left:" + rect.left + " top:" + rect.top + " right:" + rect.right + " bottom:" + rect.bottom);
                    EnvironmentUtils.reportMessage("人脸识别1 FaceUtil.force " + FaceCameraUtils.usingDefaultPreviewSize);
                    LogUtils.logDebug("FaceUtil.force " + FaceCameraUtils.usingDefaultPreviewSize);
                    // The boxes are tried in order and the first match calls tryCapture. This
                    // branch applies only with the default preview size and admits negative left
                    // values. Example: a face at left 200, top 650, right 850, bottom 1500 fails
                    // it without that flag, then passes the second box.
                    if (FaceCameraUtils.usingDefaultPreviewSize && rect.bottom < 1600 && rect.left > -450 && rect.right < 400 && rect.top > 350) {
                        tryCapture();
                    } else if (rect.bottom < 1600 && rect.left > 125 && rect.right < 900 && rect.top > 600) {
                        tryCapture();
                    } else if (topLimit > 0 && rect.bottom < bottomLimit && rect.left > leftLimit && rect.right < rightLimit && rect.top > topLimit) {
                        tryCapture();
                    } else if (rect.bottom < 1600 && rect.left > 125 && rect.right < 900 && rect.top > topOffset) {
                        tryCapture();
                    } else if ("MIX2".equals(DeviceUtils.getModel()) && rect.bottom < 1300 && rect.left > 150 && rect.right < 900 && rect.top > 400) {
                        tryCapture();
                    } else {
                        //人脸不稳定时，重置倒计时
                        resetCountdown();
                    }
                } else {
                    //人脸不稳定时，重置倒计时
                    resetCountdown();

                }
            }
        };

        // The frame listener only logs frame times.
        FrameTimeListener frameListener = createPixelCallback();

        //人脸检测控制器，包括点击切换摄像头，和聚焦
        FaceDetector2.Builder builder = new FaceDetector2.Builder<>(cameraPreview)
                .setPreviewListener(frameListener)
                .setDetector(faceTracker)
                .setCallback(faceListener)
                .setFaceRectView(faceRootLayout.getFaceRectView())
                .setEnableDrawing(true)
                .setMinCameraPixels(1000000L).setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT).setMaxFaces(5)
                .setMirror(false)
                .setRectColor(Color.rgb(255, 203, 15)); //人脸框的颜色

        // The preview and detection run only after start, and only when build returned a detector.
        faceDetector = builder.build();
        //注意，不要忘记开启摄像
        if (faceDetector != null) {
            faceDetector.start();
        }
    }

    /**
     * 人脸框稳定一定时间（3秒）后，再由人脸框的位置和大小，判断是否可以进行拍照
     */
    private void tryCapture() {

        //如果没有开启倒计时，则开启
        startCountdown();

        //如果没有拍照且人脸稳定，则进行拍照
        if (!isCaptured && isFaceStable) {
            // Called on every qualifying frame. After the delay task sets isFaceStable, the next
            // qualifying frame first restarts the timers in startCountdown, then captures here.
            // resetCountdown then stops those timers, and isCaptured stays true so no second photo
            // is taken.
            takePhoto();

            //拍照后，重置倒计时数据
            resetCountdown();
        }
    }

    /**
     * 在拍照之前开始倒计时，倒计时显示给用户，以便用户调整姿态
     */
    private void startCountdown() {
        // Without this guard every qualifying frame would restart both timers, and the
        // three-second delay would never elapse.
        if (isCountingDown) return;

        isCountingDown = true;
        // Leftover tasks and timers from an earlier countdown are cancelled so their threads stop.
        if (delayTask != null){
            delayTask.cancel();
        }
        if (delayTimer != null){
            delayTimer.cancel();
        }
        if (countdownTask != null){
            countdownTask.cancel();
        }
        if (countdownTimer != null){
            countdownTimer.cancel();
        }
        delayTimer = new Timer();
        countdownTimer = new Timer();
        delayTask = new TimerTask() {
            @Override
            public void run() {
                // Fires once, 3000 ms after the start. Clearing isCountingDown lets the next
                // tryCapture call restart the timers before it takes the photo.
                isFaceStable = true;
                isCountingDown = false;
            }
        };

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // 在UI线程中更新tipView的文字
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCaptured) {
                            // Ticks at 0, 1000 and 2000 ms show 3, 2 and 1. The counter then stops
                            // at 0, so any later tick shows 0 until capture or reset.
                            tipView.setText("检测到人脸，" + countdownSeconds + "秒后拍照...");
                            if (countdownSeconds - 1 >= 0) {
                                countdownSeconds--;
                            }
                        }
                    }
                });
            }
        };
        // 初始化Timer参数
        delayTimer.schedule(delayTask, 3000);
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 人脸不稳定或拍照完成时，重置倒计时数据
     */
    private void resetCountdown() {
        // Runs on every non-qualifying frame and from onDestroy, so it must be cheap and tolerate
        // timers that were never created.
        isFaceStable = false;
        if (delayTask != null){
            delayTask.cancel();
        }
        if (delayTimer != null){
            delayTimer.cancel();
        }
        isCountingDown = false;
        if (countdownTask != null){
            countdownTask.cancel();
        }
        if (countdownTimer != null){
            countdownTimer.cancel();
        }
        // Restores the starting value shown by the first tick of the next countdown.
        countdownSeconds = 3;

        // The tip is updated on the UI thread because callers may run on other threads. getString
        // needs the fragment attached, and the empty catch keeps a late call, such as from
        // onDestroy, from throwing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isCaptured) {
                    try {
                        tipView.setText(getString(R.string.please_watch_screen));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void takePhoto() {

        // Set before the asynchronous takePicture so that frames arriving meanwhile cannot start a
        // second capture.
        isCaptured = true;  //标记为已经拍照，不在执行该方法

        //拍照时界面上显示一个识别中的标志
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detectingView.setVisibility(View.VISIBLE);
            }
        });

        // The raw-image callback is null; only the JPEG callback receives the image bytes.
        cameraPreview.getCamera().takePicture(new Camera.ShutterCallback() {  //快门回调方法
            @Override
            public void onShutter() {

            }
        }, null, new Camera.PictureCallback() {  //回调方法
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // Stopping the preview and releasing the detector ends face callbacks, so nothing
                // resets the countdown during processing.
                cameraPreview.getCamera().stopPreview();
                if (faceDetector != null) {
                    faceDetector.release();
                }

                // savePictures writes pictureFile as a side effect. Its result is only tested for
                // null, which happens when the cache directory cannot be created.
                Bitmap bitmap = savePictures(data);
                if (bitmap != null) {
                    compressAndRecognize();
                }
            }

        });
    }

    /**
     * 使用Luban库压缩图片并进行人脸识别
     */
    private void compressAndRecognize() {
        /**
         * 使用Luban框架对图片进行压缩
         */
        LogUtils.logDebug("存在 " + pictureFile.exists());
        // ignoreBy(100) leaves files of 100 KB or less uncompressed. The filter skips empty paths
        // and GIFs. The output goes to the same "face" cache directory.
        Luban.with(activity).load(pictureFile).ignoreBy(100)
                .setTargetDir(EnvironmentUtils.getCacheFilePath(activity, "face"))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                //对图片进行压缩后开始进行人脸识别
                faceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                showWaitingDialog(false, "正在识别...");
                recognizeFace(idCardNo, userName, faceBitmap);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast("拍照异常");
                // A compression failure ends the flow by removing the fragment.
                removeFromStack();
            }
        }).launch();
    }

    /**
     * 将图片转成base64后回传给网页
     */
    private void returnBase64ToWeb(Bitmap bitmap) {
        faceBitmap = bitmap;
        if (bitmap != null) {
            // The Base64 string is built on the calling thread; only the JavaScript call is posted
            // to the UI thread.
            final String base64 = BitmapBase64Util.encodeBitmapToBase64(faceBitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String bitmapBase64 = "data:image/jpeg;base64," + base64;
                    // Passes a JPEG data URI to the page function
                    // appReturnFaceRecognitionBase64Str.
                    activity.loadUrl("javascript:appReturnFaceRecognitionBase64Str('" + bitmapBase64 + "')");
                }
            });
        } else {
            ToastUtils.showToast("拍照异常");
        }
    }

    @NonNull
    private FrameTimeListener createPixelCallback() {

        // Only logs the timestamp of each frame.
        return new FrameTimeListener() { // 检测像素帧回调

            @Override
            public void onFrameTime(long time, boolean isDuplicate) {
                LogUtils.logDebug("checkPixels" + time);
            }
        };
    }

    private void bindSwitchCamera() {

        // Tapping the preview stops it, toggles between the front and back camera ids, and
        // restarts it.
        cameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果摄像头数量为1，不允许切换
                if (Camera.getNumberOfCameras() != 1 && faceDetector != null) {
                    faceDetector.stopPreview();
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == faceDetector.getCameraId()) {
                        faceDetector.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                    } else {
                        faceDetector.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                    faceDetector.startPreview();
                }
            }
        });
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            // The cancel view closes the fragment without sending anything to the page.
            case R.id.tv_cancel:
                removeFromStack();
                break;

        }
    }

    private Bitmap savePictures(byte[] data) {
        // Fixed file names mean each capture replaces the previous files, which are deleted first.
        pictureFile = getFaceFile(activity, "face", "photo.jpg");
        avatarFile = getFaceFile(activity, "face", "avatar.jpg");
        if (null == pictureFile || null == avatarFile) return null;
        LogUtils.logDebug("kkk avatarFile " + avatarFile.getAbsolutePath());
        LogUtils.logDebug("kkk pictureFile " + pictureFile.getAbsolutePath());

        if (pictureFile.exists()){
            pictureFile.delete();
        }

        if (avatarFile.exists()){
            avatarFile.delete();
        }

        Rect rect = new Rect();
        // The first face rectangle is used only if its right edge is positive. Otherwise the
        // all-zero Rect makes compressAndCrop take a centered square.
        if (null != faceResult && null != faceResult.getFaceRects() && faceResult.getFaceRects().length > 0 && faceResult.getFaceRects()[0].right>0) {
            rect = faceResult.getFaceRects()[0];
        }
        // The photo is scaled to at least 1500 on its short side and 2000 on its long side.
        return processPhoto(data, rect, 1500, 2000, pictureFile, avatarFile);
    }

    private Bitmap processPhoto(byte[] data, Rect rect, float w, float h, File photoFile, File avatarFile) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The options object is only read afterwards for the decoded width and height.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        float scale;

        //将图片进行缩放处理
        if (width < height) {
            scale = w / width;
            if (h / height > scale) {
                scale = h / height;
            }
        } else {
            scale = w / height;
            if (h / width > scale) {
                scale = h / width;
            }
        }

        //计算处理后图片的宽和高
        int nW = (int) (width * scale);
        int nH = (int) (height * scale);
        Bitmap scaledBitmap = scaleBitmap(bitmap, nW, nH);
        // scaleBitmap has already recycled the source when it made a new bitmap. The isRecycled
        // check avoids recycling it a second time.
        if (null != bitmap && bitmap != scaledBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // The JPEG quality loop caps the encoded size at 1536 KB.
        return compressAndCrop(scaledBitmap, rect, 1536, photoFile, avatarFile);
    }

    /**
     * 裁剪图片：将图片旋转矫正后保存，并截取人脸部分的图片
     */
    private Bitmap compressAndCrop(Bitmap bitmap, Rect rect, int kb, File photoFile, File avatarFile) {
        //压缩图片质量
        ByteArrayOutputStream baos = null;
        Bitmap rotaBitmap = null;
        FileOutputStream fos = null;

        // Quality starts at 100 and drops by 5 until the encoded size, in whole KB, is at most kb.
        // The buffer only measures size; the final quality is reused for the rotated photo file.
        int options = 100;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //根据kb值来清晰度压缩图片
        while (baos.toByteArray().length / 1024 > kb) {
            baos.reset();
            options -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        try {
            fos = new FileOutputStream(photoFile);
            if (null != cameraPreview) {
                // The front camera is rotated by 360 minus the display orientation, and the back
                // camera by the orientation itself. Example: an orientation of 90 gives 270 for
                // front and 90 for back.
                if (cameraPreview.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotaBitmap = rotateBitmap(360 - cameraPreview.getDisplayOrientation(), bitmap);
                } else {
                    rotaBitmap = rotateBitmap(cameraPreview.getDisplayOrientation(), bitmap);
                }
            } else {
                rotaBitmap = bitmap;
            }

            //把矫正后的图片保存至照片文件photoFile
            rotaBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
        } catch (FileNotFoundException e) {
            // If the photo file cannot be opened, rotation is skipped and the unrotated bitmap is
            // used for the crop.
            rotaBitmap = bitmap;
        } finally {
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        //剪切头像
        float vScale = rotaBitmap.getHeight() / (float) ScreenUtils.getScreenHeight();
        if (rect.right > 0 && rect.right>rect.top) {
            int top = (int) (rect.top * vScale);
            int bottom = (int) (rect.bottom * vScale);
            rect.left = 0;
            rect.right = rotaBitmap.getWidth();
            // Full-width square: top and bottom are pushed out equally so the height matches the
            // width. With width 1500, face top 800 and bottom 1300, the padding is
            // (1500-500)/2=500, giving 300..1800. An odd difference leaves the height one pixel
            // short, and a face near an edge gets a square cut off at the bitmap's edge.
            rect.top = Math.max(0, top - (rotaBitmap.getWidth() - (bottom - top)) / 2);
            rect.bottom = Math.min(rotaBitmap.getHeight(), bottom + (rotaBitmap.getWidth() - (bottom - top)) / 2);
        } else {
            // Centered square: a 1500×2000 bitmap gives rows 250 to 1750.
            rect.left = 0;
            rect.right = rotaBitmap.getWidth();
            rect.top = (rotaBitmap.getHeight() - rotaBitmap.getWidth()) / 2;
            rect.bottom = (rotaBitmap.getHeight() - rotaBitmap.getWidth()) / 2 + rotaBitmap.getWidth();
        }
        // The crop relies on the rectangle staying within the rotated bitmap's bounds.
        Bitmap rectBitmap = Bitmap.createBitmap(rotaBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);

        //把人脸部分图片保存至头像文件avatarFile
        try {
            fos = new FileOutputStream(avatarFile);
            // The avatar is saved at fixed JPEG quality 50, independent of the photo's quality.
            rectBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        } catch (FileNotFoundException e) {

        } finally {
            // The crop is recycled once saved because only the file is used later.
            if (null != rectBitmap && !rectBitmap.isRecycled()) {
                rectBitmap.recycle();
            }
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        if (null != baos) {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The scaled input is recycled here. When rotation made a new bitmap, rotateBitmap has
        // already recycled it, and the check skips it.
        if (null != bitmap && !bitmap.isRecycled()) {
            //回收bitmap，释放内存
            bitmap.recycle();
        }

        // takePhoto only tests this result for null.
        return rotaBitmap;
    }

    /**
     * 调整图片大小
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // A null source gives null, and processPhoto passes that into compressAndCrop.
        if (null == bitmap) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();  //初始化矩阵
        // Separate x and y ratios let createBitmap hit exactly w×h. Example: 4000 to 2000 gives
        // 0.5.
        float sw = (float) w / width;
        float sh = (float) h / height;
        matrix.postScale(sw, sh); //设置宽高的缩放比例
        //创建一个根据原图按照新矩阵进行调整的bitmap
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled here unless createBitmap handed it back unscaled. processPhoto
        // checks the same before recycling it again.
        if (dstBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle(); //回收原图
        }
        return dstBitmap;
    }

    /**
     * 获取头像文件
     */
    private File getFaceFile(Context context, String subDir, String name) {
        // Returns null only when the directory is missing and mkdirs fails. The file itself is not
        // created here.
        File faceDir = new File(EnvironmentUtils.getCacheFilePath(context,subDir));
        if (!faceDir.exists()) {
            if (!faceDir.mkdirs()) {
                return null;
            }
        }
        String photoFileName = faceDir.getPath() + File.separator + name;
        return new File(photoFileName);
    }

    /**
     * 旋转图片
     */
    private Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A 90 or 270 degree rotation swaps width and height, which changes the crop math in
        // compressAndCrop.
        matrix.postRotate(orientation);//一旦旋转角度，那么旋转之后的宽高就发生变更
        //由原图生成新图
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, for instance at 0 degrees, and it must then
        // not be recycled.
        if (rotatedBitmap != bitmap) {
            if (null != bitmap && !bitmap.isRecycled()) {
                //回收bitmap对象，不用的资源进行回收，释放内存。
                bitmap.recycle();
            }
        }

        return rotatedBitmap;
    }

    /**
     * The dialog callbacks from BaseFragment have no work to do here.
     */
    @Override
    protected void onConfirm(int requestCode) {

    }

    @Override
    protected void onCancel(int requestCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers so no task touches views after destruction.
        resetCountdown();
        if (faceBitmap != null) {
            // recognizeFace builds its Base64 string before posting, so recycling here does not
            // affect a request in flight.
            faceBitmap.recycle();
            faceBitmap = null;
        }
        if (null != faceDetector) {
            faceDetector.release();
        }
        dismissWaitingDialog();
    }

    /**
     * 人脸识别接口
     */
    private void recognizeFace(String IDCardNo, String userName, Bitmap faceBitmap) {

        if (faceBitmap == null) {
            ToastUtils.showToast("拍照异常");
            removeFromStack();
            return;
        }

        // vid and appCode go into the request body; key is only mixed into the signature input and
        // is never sent on its own.
        String vid = "YOUR_APP_ID";
        String appCode = "YOUR_APP_CODE";
        String key = "YOUR_SIGN_KEY";
        // The signature input is "idno=" followed by the ID number and the key. The value from
        // encryptMD5ToString is lower-cased before it is put in the request.
        String md5Str = "idno=" + IDCardNo + key;
        String md5 = EncryptUtils.encryptMD5ToString(md5Str);
        // The same data URI form is used by returnBase64ToWeb.
        String bitmapBase64 = "data:image/jpeg;base64," + BitmapBase64Util.encodeBitmapToBase64(faceBitmap);

        FaceDetectionDataForReq faceDetectionDataForReq = new FaceDetectionDataForReq(IDCardNo, bitmapBase64, userName, md5.toLowerCase());
        faceDetectionDataForReq.setAppId(vid);
        faceDetectionDataForReq.setAppCode(appCode);

        Gson gson = new Gson();
        String json = gson.toJson(faceDetectionDataForReq);

        // The JSON body is posted asynchronously; the result arrives in onSuccess or onError.
        com.lzy.okgo.OkGo.post("https://api.example/outsideInvoke/faceReco").upJson(json).execute(new JsonCallback<FaceDetectionDataForResp>() {
            @Override
            public void onSuccess(FaceDetectionDataForResp result, Call call, Response response) {
                handleResult(result,call,response);

            }

            public void handleResult(FaceDetectionDataForResp faceRecognitionDataForResp, Call call, Response response) {
                LogUtils.logDebug("识别结果 " + faceRecognitionDataForResp.toString());
                // Only status "OK" triggers the page's saveHealthCard. Any other status passes the
                // message to faceVerifyFail, and a null message becomes "null".
                if ("OK".equals(faceRecognitionDataForResp.getStatus())) {
                    if (null != activity) {
                        activity.loadUrl("javascript:saveHealthCard()");
                        removeFromStack();
                    } else {
                        ToastUtils.showToast("页面异常");
                        removeFromStack();
                    }
                } else {
                    // 转义后再拼入JS字符串，避免消息中的引号破坏脚本
                    String message = String.valueOf(faceRecognitionDataForResp.getMessage())
                            .replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    activity.loadUrl("javascript:faceVerifyFail('" + message + "')");
                    removeFromStack();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failure shows a toast and closes the fragment without notifying the
                // page.
                super.onError(call, response, e);
                ToastUtils.showToast("网络异常");
                removeFromStack();
            }
        });

    }

    /**
     * Reads the platform status_bar_height dimension in pixels, looked up by name from the
     * "android" package.
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        LogUtils.logVerboseTagged("dbw", "Status height:" + height);
        return height;
    }

    /**
     * 获取隐藏的虚拟按键的高度
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same lookup for the platform navigation_bar_height dimension.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        LogUtils.logVerboseTagged("dbw", "Navi height:" + height);
        return height;
    }
}
