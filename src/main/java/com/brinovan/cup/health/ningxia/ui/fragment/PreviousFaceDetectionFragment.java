/*
 * Entry screen before face verification: the user must tick an agreement box before the face check
 * or the alternative verification path responds, and the face check first requests the camera
 * permission. Identity values come in through the arguments and go on to WebActivity's
 * openFaceDetectionFragment or openBandForCheckFragment. flagChecked is shared state that
 * updateCheckedState keeps in step with the checkbox while restyling both action buttons.
 * Permission results come back through the annotated methods tied to REQUEST_CAMERA. After a
 * permanent denial the user is sent to system settings, and onActivityResult asks again on return.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.shadowhelper.ShadowHelper;
import com.brinovan.cup.health.ningxia.shadowhelper.ShadowOptions;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.brinovan.cup.health.ningxia.utils.BaseFragment;
import com.brinovan.cup.health.ningxia.utils.DensityUtil;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

// 开始人脸识别
public class PreviousFaceDetectionFragment extends BaseFragment {

    private static final int REQUEST_CAMERA = 1002;

    private String idCardNo;
    private String userName;
    private String mobile;
    private String cardType;

    private WebActivity webActivity;

    private TextView tipView;

    private TextView nextView;
    private TextView otherView;

    private LinearLayout protocolLayout;
    private TextView checkProtocolView;
    private CheckBox agreeBox;
    /**
     * The single source of truth for agreement; it starts false, so both action buttons begin
     * greyed and ignore taps.
     */
    private boolean flagChecked = false;

    private TextView hospitalView;
    private TextView cancelView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WebActivity, which supplies all navigation calls; any other host
        // throws ClassCastException.
        webActivity = (WebActivity) getActivity();

        Bundle bundle = getArguments();

        if (bundle != null){
            idCardNo = bundle.getString("IDCardNo");
            userName = bundle.getString("userName");
            mobile = bundle.getString("mobile");
            cardType = bundle.getString("cardType");
        }
    }

    /**
     * The keys written here must match those read in onCreate; a null argument just arrives as
     * null.
     */
    public static PreviousFaceDetectionFragment newInstance(String idCardNo, String userName, String mobile, String cardType) {
        PreviousFaceDetectionFragment fragment = new PreviousFaceDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IDCardNo",idCardNo);
        bundle.putString("userName",userName);
        bundle.putString("mobile",mobile);
        bundle.putString("cardType",cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_previous_face_detection,container,false);

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);

        hospitalView = (TextView) rootView.findViewById(R.id.tv_hospital);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);

        nextView = (TextView) rootView.findViewById(R.id.tv_next);
        otherView = (TextView) rootView.findViewById(R.id.tv_other);

        checkProtocolView = (TextView) rootView.findViewById(R.id.tv_checkProtocol);
        agreeBox = (CheckBox) rootView.findViewById(R.id.cb_agree);
        protocolLayout = (LinearLayout) rootView.findViewById(R.id.ll_Protocol);

        // Applies the style for the current flag when the view is built. flagChecked belongs to
        // the fragment instance, so a recreated view shows the earlier choice.
        updateCheckedState(flagChecked);

        return rootView;
    }

    @Override
    public void initViews() {
        cancelView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        checkProtocolView.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);

        // No loop occurs: updateCheckedState calls setChecked with the value just received, and
        // CompoundButton only notifies when the state actually changes.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckedState(isChecked);
            }
        });
    }

    @Override
    public void initData() {

        hospitalView.setText("掌上健康宁夏");

        // String.format turns a null userName into the literal text "null".
        tipView.setText(String.format("人脸识别验证你的身份信息，请确保你是 %s 本人操作",userName));
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                removeFromStack();
                break;
            case R.id.tv_next:
                // 开始人脸识别
                if (flagChecked){
                    // Taps are ignored until the agreement is ticked. callback(this) sends the
                    // result to the annotated methods, and rationaleListener handles the
                    // explanation step.
                    AndPermission.with(this)
                                .requestCode(REQUEST_CAMERA)
                                .permission(Manifest.permission.CAMERA)
                                .rationale(rationaleListener)
                                .callback(this)
                                .start();
                }
                break;
            case R.id.ll_Protocol:
                // Tapping the row toggles the flag. The resulting setChecked also fires the
                // checkbox listener once, which reapplies the same state.
                updateCheckedState(!flagChecked);
                break;
            case R.id.tv_other:
                // 使用其他身份验证方法
                if (flagChecked){
                    // Unlike the face path, this passes all four identity values and needs no
                    // permission.
                    webActivity.openBandForCheckFragment(idCardNo,userName,mobile,cardType);
                }
                break;
            // The agreement can be opened whether or not the box is ticked.
            case R.id.tv_checkProtocol:
                // 查看用户协议
                webActivity.openFaceDetectionProtocolFragment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfirm(int requestCode) {

    }

    @Override
    protected void onCancel(int requestCode) {

    }

    /**
     * Sets the flag, syncs the checkbox and restyles nextView and otherView together, so both
     * buttons always share one look for the current state.
     */
    private void updateCheckedState(boolean isChecked) {

        flagChecked = isChecked;

        agreeBox.setChecked(flagChecked);

        if (flagChecked){

            // Both gradient stops use the same colour, so the fill looks solid. The radius is
            // 30dp, and the shadow is shifted 5dp down with no horizontal offset.
            ShadowOptions.ShadowBuilder shadowBuilder = new ShadowOptions.ShadowBuilder()
                    .setShadowColor(Color.parseColor("#55269ce5"))
                    .setGradientColors( new int[]{Color.parseColor("#269CE5"), Color.parseColor("#269CE5")})
                    .setCornerRadius(DensityUtil.dp2px(30.0F))
                    .setShadowDx(0)
                    .setShadowDy(DensityUtil.dp2px(5.0F));

            ShadowHelper.apply(nextView, shadowBuilder);
            ShadowHelper.apply(otherView, shadowBuilder);
        }else {

            // The same geometry is used with a flat fill instead of a gradient, so only the
            // colours change between the two states.
            ShadowOptions.ShadowBuilder shadowBuilder = new ShadowOptions.ShadowBuilder()
                    .setShadowColor(Color.parseColor("#55999999"))
                    .setFillColor(Color.parseColor("#989cab"))
                    .setCornerRadius(DensityUtil.dp2px(30.0F))
                    .setShadowDx(0)
                    .setShadowDy(DensityUtil.dp2px(5.0F));

            ShadowHelper.apply(nextView, shadowBuilder);
            ShadowHelper.apply(otherView, shadowBuilder);
        }
    }

    /* 申请相机权限 */
    @PermissionYes(REQUEST_CAMERA)
    private void onCameraPermissionGranted(List<String> grantedPermission) {
        // Only the ID number and name are passed to face detection; mobile and cardType are not
        // forwarded.
        LogUtils.logErrorTagged("PreviousFaceDetectionFragment", "申请相机权限成功");
        webActivity.openFaceDetectionFragment(idCardNo,userName);
    }

    @PermissionNo(REQUEST_CAMERA)
    private void onCameraPermissionDenied(List<String> deniedPermissions) {
        // Receives the denied list for REQUEST_CAMERA; the branch chosen depends on whether the
        // system will still show its prompt.
        LogUtils.logErrorTagged("PreviousFaceDetectionFragment", "申请相机权限失败");
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 打开权限设置页
            AndPermission.defaultSettingDialog(this, 11002)
                    .setTitle("获取权限提示")
                    .setMessage("相机权限被拒绝，无法进行人脸识别")
                    .setPositiveButton("去设置")
                    .show();

            // Returning here skips the re-request. The settings dialog's code 11002 brings control
            // back through onActivityResult instead.
            return;
        }

        // Otherwise it asks again for exactly the permissions that were denied, using the activity
        // rather than the fragment as the request context.
        AndPermission.with(webActivity)
                .requestCode(REQUEST_CAMERA)
                .permission(deniedPermissions.toArray(new String[deniedPermissions.size()]))
                .rationale(rationaleListener)
                .callback(this)
                .start();
    }

    /**
     * Rationale callback.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        // The positive button resumes the paused request. The negative button only closes the
        // dialog and never calls the rationale.
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(webActivity)
                    .setTitle("获取权限提示")
                    .setMessage("相机权限被拒绝，无法进行人脸识别")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从系统权限设置页返回后，重新申请权限
        switch (requestCode) {
            // 11002 matches the settings dialog above. Camera permission is requested again on
            // return whatever resultCode is, and other request codes are ignored.
            case 11002: {
                AndPermission.with(this)
                        .requestCode(REQUEST_CAMERA)
                        .permission(Manifest.permission.CAMERA)
                        .rationale(rationaleListener)
                        .callback(this)
                        .start();

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
