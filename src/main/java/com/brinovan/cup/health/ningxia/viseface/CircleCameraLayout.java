/*
 * Hosts the circular face-recognition camera preview. Every constructor runs init, which creates a
 * Timer, reads width and border from XML only in one case, and starts scheduleShow. That polls
 * every 50 ms, hopping to the main thread, until setCameraPreview has supplied a preview. Then
 * show sets the picture size, starts the camera and builds a container holding a frame with the
 * preview plus a FaceRectView overlay. release cancels the timer and any pending task, after which
 * a run already posted returns without acting.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.DeviceUtils;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人脸识别自定义预览界面 圆形预览界面
 *
 */
public class CircleCameraLayout extends RelativeLayout {

    public CircleCameraLayout(Context context) {
        super(context);
        init(context, null, -1, -1);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both style arguments are -1 here, the case in which init reads the XML width and border;
        // the three- and four-argument constructors do so only when given -1.
        init(context, attrs, -1, -1);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = 21)
    public CircleCameraLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private Context mContext;
    private Timer timer;
    private TimerTask timerTask;

    private CameraPreview cameraPreview;
    private FaceRectView faceRectView;

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;

        //定时器 初始化
        timer = new Timer();

        // Otherwise layoutWidth and borderWidth stay 0, so show builds a frame of zero width and a
        // cameraHeight of 0.
        if (attrs != null && defStyleAttr == -1 && defStyleRes == -1) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleCameraLayout, defStyleAttr,
                    defStyleRes);
            //提取 XML 配置的宽度
            layoutWidth = (int) a.getDimension(0, -2);
            //边框宽度 默认值 circle_border_width
            borderWidth = (int) a.getDimension(2,
                    getResources().getDimensionPixelSize(R.dimen.circle_border_width));

            a.recycle();
        }
        // Polling starts at construction, before any preview exists, so the view builds itself
        // shortly after setCameraPreview is called.
        scheduleShow();
    }

    /**
     * Picked up by the next 50 ms poll; replacing it after show has run does not rebuild the
     * layout.
     */
    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    /**
     * Field initializers run before the constructor body, so the values init assigns are the ones
     * that remain.
     */
    private int layoutWidth = 0;
    private int borderWidth = 0;

    private int cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
    private int camera_layout_margin_top3 = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top3);
    private int circle_view_inner = getResources().getDimensionPixelSize(R.dimen.circle_view_inner);
    private int circle_view_outer = getResources().getDimensionPixelSize(R.dimen.circle_view_outer);

    /**
     * After release, timer is null, so scheduleShow() must not be called again; a run already
     * posted to the main thread then does nothing.
     */
    public void release() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //定时器 这里是延时刷新 50毫秒
    public void scheduleShow() {
        // A new task per call; its run happens on the Timer thread, so it only posts to the main
        // looper, where the views and the timerTask field are touched.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // After release() the timer is gone: a run already posted does nothing.
                        if (timer == null) {
                            return;
                        }
                        // Clearing the field first means release() only ever cancels a task that
                        // is still pending, and scheduleShow() can install the next one.
                        timerTask.cancel();
                        timerTask = null;

                        if (cameraPreview != null) {
                            //显示人脸识别 拍照 预览的界面
                            show();
                        } else {
                            //重新定时 直到 cameraPreview 设置完成
                            scheduleShow();
                        }
                    }
                });
            }
        };
        // A one-shot delay; repetition comes only from scheduleShow calling itself while no
        // preview is set.
        timer.schedule(timerTask, 50);
    }

    /**
     * 人脸识别 显示相机预览的界面
     */
    private void show() {
        // Any exception inside, such as a missing camera, is reported and printed, and nothing is
        // added to the layout.
        try {
            RelativeLayout relativeLayoutBody = new RelativeLayout(mContext);
            //CircleCameraLayout 的布局, 宽度铺满, 高度自适应
            RelativeLayout.LayoutParams myRelativeLayoutParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            myRelativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            relativeLayoutBody.setBackgroundColor(Color.TRANSPARENT);
            relativeLayoutBody.setClipChildren(false);
            //添加 -> 相机
            Camera camera = cameraPreview.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> preSizeList = parameters.getSupportedPreviewSizes();
            // Logs each supported preview size for diagnosis; the loop changes nothing.
            for (Camera.Size size:preSizeList) {
                LogUtils.logDebug("人脸识别 1 preSizeList size.width " + size.width);
                LogUtils.logDebug("人脸识别 1 preSizeList size.height " + size.height);
            }
            try {
                // The picture size is matched to the current preview size. If the camera rejects
                // it, the fallback forces 1920x1080 and sets the static usingDefaultPreviewSize
                // flag, which this method reads below to shorten the frame and never resets.
                parameters.setPictureSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
                camera.setParameters(parameters);
            } catch (Exception e) {
                LogUtils.logDebug("人脸识别1 CircleCameraLayout  重新寻找预览尺寸 强制默认值");
                FaceCameraUtils.usingDefaultPreviewSize = true;
                parameters.setPictureSize(1920, 1080);
                camera.setParameters(parameters);
                e.printStackTrace();
                EnvironmentUtils.reportMessage("人脸识别1 FaceUtil  重新寻找预览尺寸 强制默认值");
                EnvironmentUtils.commitCatchedThrowable(e,"");
            }
            camera.startPreview();
            //添加 -> 预览布局
            MyFrameLayout linearLayoutCamera = new MyFrameLayout(mContext);
            Camera.Size preSize = cameraPreview.getCameraSize();
            //按相机预览宽高比计算高度
            int cameraHeight = (int) (1f * preSize.width / preSize.height * layoutWidth);
            LogUtils.logDebug("相机高度 cameraHeight0 " + cameraHeight);
            LogUtils.logDebug("相机高度 preSize.height " + preSize.height);
            LogUtils.logDebug("相机高度 preSize.width " + preSize.width);
            LogUtils.logDebug("相机高度 FaceUtil.force " + FaceCameraUtils.usingDefaultPreviewSize);
            EnvironmentUtils.reportMessage("相机高度 cameraHeight0:" + cameraHeight);
            EnvironmentUtils.reportMessage("相机高度 preSize.height" + preSize.height);
            EnvironmentUtils.reportMessage("相机高度 preSize.width" + preSize.width);
            EnvironmentUtils.reportMessage("相机高度 cameraHeight0:" + cameraHeight);
            EnvironmentUtils.reportMessage("人脸识别0 FaceUtil.force " + FaceCameraUtils.usingDefaultPreviewSize);
            //使用了默认预览尺寸且不是 MIX2 时 减小高度
            if (FaceCameraUtils.usingDefaultPreviewSize && !"MIX2".equals(DeviceUtils.getModel())) {
                // With the example above this gives 966.
                cameraHeight -= 100;
            }
            EnvironmentUtils.reportMessage("相机高度 cameraHeight1:" + cameraHeight);

            //设置 预览界面布局 宽 layoutWidth, 高 cameraHeight
            RelativeLayout.LayoutParams linearLayoutCameraParam = new RelativeLayout.LayoutParams(
                    layoutWidth, cameraHeight);
            linearLayoutCameraParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            if ("MIX2".equals(DeviceUtils.getModel())) {
                // This changes the field itself, so each run of show on that model adds another
                // 200 pixels to the top margin.
                camera_layout_margin_top3 += 200;
            }

            linearLayoutCameraParam.setMargins(0, camera_layout_margin_top3, 0, 0);
            linearLayoutCamera.setLayoutParams(linearLayoutCameraParam);
            linearLayoutCamera.addView(cameraPreview);
            linearLayoutCamera.setBackgroundColor(Color.TRANSPARENT);

            //添加 FaceRectView 是为了 人脸识别的正方形框
            faceRectView = new FaceRectView(mContext);
            // The overlay surface is placed above the window and made translucent so the preview
            // stays visible through it.
            faceRectView.setZOrderOnTop(true);
            faceRectView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            // Half the amount by which the frame is taller than wide, less half the border; e.g.
            // cameraHeight 966, layoutWidth 600 and borderWidth 10 give 183 - 5 = 178, applied as
            // negative top and bottom margins on the body.
            int overflow = (cameraHeight - layoutWidth) / 2 - borderWidth / 2;
            myRelativeLayoutParam.setMargins(0, -overflow, 0, -overflow);
            relativeLayoutBody.setLayoutParams(myRelativeLayoutParam);
            relativeLayoutBody.addView(linearLayoutCamera);

            if (null != faceRectView) {
                relativeLayoutBody.addView(faceRectView);
            }
            // Only reached when every step above succeeded; each run builds a fresh container.
            addView(relativeLayoutBody);

        } catch (Exception e) {
            EnvironmentUtils.commitCatchedThrowable(e,"");
            e.printStackTrace();
        }

    }


    /**
     * Null until show has completed; callers must check for null before using it.
     */
    public FaceRectView getFaceRectView() {
        return faceRectView;
    }

    public CameraPreview getCameraPreview() {
        return cameraPreview;
    }

}
