/*
 * Shows the signed-in user's profile (name, email, numeric id, avatar) and lets the user change
 * the avatar, open the name, password and delete-account screens, or log out. The avatar change
 * runs as a chain of callbacks: the picker dialog asks for permissions, then the camera or album
 * is launched, then onActivityResult passes the image to uCrop, and the cropped result is decoded,
 * shrunk, saved to the cache dir and uploaded. After a successful upload the returned fileSecret
 * is written into mPersonInfoBean, which is then saved through LMS. Profile data is reloaded from
 * LMS in every onResume, which also sends a logged-out user to the login screen.
 */
package com.dorritro.lms.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.utils.FileUtil;
import com.dorritro.lms.sdk.utils.ImageUtil;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.PermissionsUtils;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.weiget.LmsChooseDialog;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人信息修改界面
 */
public class LmsUserInfoActivity extends LmsBaseActivity {

    private TextView mTvNick;
    private LinearLayout mLlNick, mLlHead;
    private ImageView mIvHead;
    private TextView mLlPass;  //登录密码
    private TextView mLlDelUser;  //注销用户
    private TextView mTvEmail;
    private LmsClassicDialog mDialog;
    /**
     * Filled only by initData's callback and stays null until local user info arrives.
     * updateUserInfo uses it to build the cache file name and to store the new profile picture.
     */
    private PersonInfoBean mPersonInfoBean;
    private LmsLoadDialog mLoadDialog;
    private TextView mTvDorritroId;
    private LinearLayout mLlDorritroId;
    /**
     * Together with mClickCount this counts taps on the id row. A series starts at the first tap
     * after more than 3 s and must reach 10 taps within 3 s of that first tap.
     */
    private long mLastClickTime=0L;
    private int mClickCount=1;
    private String mSdkVer="SDK Version: V2.6.6";

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_userinfo;
    }

    /**
     * Looks up the views and creates the confirm and loading dialogs once, so onClick and the
     * upload flow reuse the same instances.
     */
    @Override
    public void initView() {
        setTitle(R.string.lms_setting_person);
        mDialog = new LmsClassicDialog(mContext);
        mLoadDialog = new LmsLoadDialog(mContext);
        mTvNick = findViewById(R.id.tv_lms_nick);
        mTvEmail = findViewById(R.id.tv_email);
        mLlNick = findViewById(R.id.ll_lms_nick);
        mLlHead = findViewById(R.id.ll_lms_head);
        mIvHead = findViewById(R.id.iv_lms_head);
        mLlPass = findViewById(R.id.ll_lms_pass);
        mLlDelUser = findViewById(R.id.ll_del_user);
        mTvDorritroId = findViewById(R.id.tv_topdonid);
        mLlDorritroId = findViewById(R.id.ll_topdonid);

    }

    /**
     * Asks LMS for the locally stored user info and fills the text views from the callback. A null
     * result leaves the screen and mPersonInfoBean as they were.
     */
    @Override
    public void initData() {
        LMS.getInstance().getLocalUserInfo(new IPersonCallback() {
            @Override
            public void callback(PersonInfoBean info) {
                if (info != null) {
                    mPersonInfoBean = info;
                    mTvNick.setText(info.getUserName());
                    mTvEmail.setText(info.getEmail());
                    mTvDorritroId.setText(String.valueOf(info.getDorritroId()));
                    // When no cached avatar file exists at the stored local path, the avatar comes
                    // from the server URL instead.
                    if (FileUtil.fileIsExists(info.getHeadLocalPath())) {
                        File file = new File(info.getHeadLocalPath());
                        String name = file.getName();
                        // Example: the cached name "1234_avatar.jpeg" split on "_" gives "1234",
                        // which is then compared with the user's id.
                        String[] split = name.split("_");
                        // Only a cached file whose name starts with this user's dorritroId is used,
                        // since uploads save it as dorritroId_avatar.jpeg. A file left by another
                        // account, or saved under the timestamp fallback name, falls back to the
                        // URL.
                        if (TextUtils.equals(mPersonInfoBean.getDorritroId(), split[0])) {
                            loadHead(info.getHeadLocalPath());
                        } else {
                            loadHead(info.getUrl());
                        }
                    } else {
                        loadHead(info.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Routes every clickable row and the logout button to the single onClick dispatcher below.
     */
    @Override
    public void setListener() {
        super.setListener();
        mLlNick.setOnClickListener(this);
        mLlHead.setOnClickListener(this);
        findViewById(R.id.btn_lms_logout).setOnClickListener(this);
        mLlPass.setOnClickListener(this);
        mLlDelUser.setOnClickListener(this);
        mLlDorritroId.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_lms_nick) {
            LMS.getInstance().activityModifyName();
        } else if (id == R.id.ll_lms_head) {
            // Each picker choice first goes through PermissionsUtils. The matching
            // IPermissionsResult then launches the camera or the album, so nothing starts until
            // the permission is granted.
            final LmsChooseDialog dialog = new LmsChooseDialog(mContext);
            dialog.setCameraListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsUtils.getInstance().chekPermissions(LmsUserInfoActivity.this, cameraPermissions, cameraResult, getString(R.string.lms_camera_permission_tips));
                    dialog.dismiss();
                }
            });
            dialog.setGalleryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsUtils.getInstance().chekPermissions(LmsUserInfoActivity.this, readWritePermissions, galleryResult, getString(R.string.lms_storage_permission_tips));
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else if (id == R.id.btn_lms_logout) {
            // Only the confirm button logs out and closes this screen; the cancel button has no
            // listener.
            mDialog.setMessage(R.string.lms_login_logout_tip);
            mDialog.setRightListener(R.string.lms_app_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LMS.getInstance().logout();
                    finish();
                }
            });
            mDialog.setLeftListener(R.string.lms_app_cancel, null);
            mDialog.show();
        } else if (id == R.id.ll_lms_pass) {
            LMS.getInstance().activityModifyPass();
        } else if (id == R.id.ll_del_user) {
            startActivity(new Intent(mContext, LmsDelUserActivity.class));
        } else if (id == R.id.ll_topdonid) {

            // Worked example: the first tap at time t resets mLastClickTime to t and the count to
            // 1. Nine more taps before t+3 s raise the count to 10 and open the info screen. A tap
            // after t+3 s starts a new series.
            if (System.currentTimeMillis()-mLastClickTime>3*1000){
                //大于3s重新计数
                mLastClickTime=System.currentTimeMillis();
                mClickCount=1;
            }else {//3s内按钮有效
                mClickCount++;
                if (mClickCount>=10){
                    mClickCount=0;
                    LMS.getInstance().activityInfo();
                    mClickCount=1;
                }
            }

        }
    }

    /**
     * Dismisses the confirm dialog before the activity is torn down, so it is not left attached to
     * a destroyed window.
     */
    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the default head for an empty path or a path that is neither http(s) nor absolute.
     * Otherwise xUtils binds the image as a circle and shows the default head while loading and on
     * failure. The memory cache is off, so rebinding the same per-user file path after an upload
     * reads the file again.
     */
    private void loadHead(String path) {
        TLog.i("bcf", "loadHead path: " + path);
        if (TextUtils.isEmpty(path)) {
            mIvHead.setImageResource(R.mipmap.ic_lms_default_head);
            return;
        }
        if (path.startsWith("http") || path.startsWith("/")) {
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setCircular(true)
                    .setUseMemCache(false)
                    .setFailureDrawableId(R.mipmap.ic_lms_default_head)
                    .setLoadingDrawableId(R.mipmap.ic_lms_default_head)
                    .build();
            x.image().bind(mIvHead, path, options);
        } else {
            mIvHead.setImageResource(R.mipmap.ic_lms_default_head);
        }
    }


    //拍照
    public static final int TAKE_PHOTO = 1; //拍照标记

    //读取媒体文件
    public static final int CHOOSE_PHOTO = 2; //读取文件标记

    /**
     * The NEW_TASK flag allows the screen to be opened from a non-activity context such as the
     * application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LmsUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开文件
     */
    private String[] readWritePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Runs openAlbum once storage permission is granted. A denial does nothing, so the avatar
     * stays unchanged.
     */
    public PermissionsUtils.IPermissionsResult galleryResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissions() {
            openAlbum();
        }

        @Override
        public void forbidPermission() {

        }
    };

    /**
     * 打开相机
     */
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Runs takePhoto once camera permission is granted. A denial is ignored, as in galleryResult.
     */
    public PermissionsUtils.IPermissionsResult cameraResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissions() {
            takePhoto();
        }

        @Override
        public void forbidPermission() {

        }
    };

    //头像照片保存位置
    private Uri mTakePhotoUri;

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera writes the full image to photo.jpg in the external cache. The URI is kept in
        // mTakePhotoUri because onActivityResult needs it to find the photo.
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断7.0android系统
        if (Build.VERSION.SDK_INT >= 24) {
            takePhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            String authority = getPackageName() + ".fileprovider"; //清单文件中provider中authorities的属性值
            File imageFile = new File(FileUtil.getExternalCachePath(LmsUserInfoActivity.this), "photo.jpg");
            mTakePhotoUri = FileProvider.getUriForFile(this, authority,
                    imageFile); //通过FileProvider创建一个content类型的Uri

        } else {
            mTakePhotoUri = Uri.fromFile(new File(FileUtil.getExternalCachePath(LmsUserInfoActivity.this), "photo.jpg"));
        }
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(takePhoto, TAKE_PHOTO);//启动相机程序
    }

    /**
     * 打开文件
     */
    private void openAlbum() {
        // Lets any app that returns image content serve as the source. The chosen URI comes back
        // in the result intent's data.
        Intent openAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbum.setType("image/*");
        startActivityForResult(openAlbum, CHOOSE_PHOTO); //打开相册
    }

    /**
     * Forwarding the result lets PermissionsUtils call passPermissions or forbidPermission on the
     * callback given to chekPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Handles three stages of the avatar flow. Camera and album results go to startCrop, and the
     * crop result is decoded and uploaded. A cancelled step (not RESULT_OK) simply ends the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                //拍照获取图片
                if (resultCode == RESULT_OK) {
                    // The camera result intent is not read; the image is at the URI chosen in
                    // takePhoto.
                    startCrop(mTakePhotoUri);
                }
                break;
            case CHOOSE_PHOTO:
                //从相册获取图片
                if (resultCode == RESULT_OK) {
                    startCrop(data.getData());
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // This is the destination passed to UCrop.of in startCrop, the uCrop.jpg file
                    // in the external cache.
                    Uri resultUri = UCrop.getOutput(data);
                    Bitmap bitmap = null;
                    // Try-with-resources closes the stream. If the bytes cannot be decoded,
                    // decodeStream returns null and updateUserInfo shows an error toast.
                    try (InputStream in = getContentResolver().openInputStream(resultUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                        updateUserInfo(bitmap); //上传裁剪好的图片
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    TToast.shortToast(mContext, R.string.http_code999);
                }
                break;
            default:
                if (resultCode == UCrop.RESULT_ERROR) {
                    TToast.shortToast(mContext, R.string.http_code999);
                }
                break;
        }
    }

    /**
     * Starts uCrop on the given image with a fixed 1:1 ratio and writes the output to uCrop.jpg in
     * the external cache. The result arrives in onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        Uri src = Uri.fromFile(new File(FileUtil.getExternalCachePath(mContext), "uCrop.jpg"));  //裁剪后保存路径
        options.setAllowedGestures(1, 2, 0);//三个标签页允许的手势：缩放、旋转、无
        options.setToolbarTitle("crop");
        options.setCropGridStrokeWidth(1); //裁剪网格线的宽度(px)
        options.setCropFrameStrokeWidth(2); //裁剪框的宽度(px)
        options.setMaxScaleMultiplier(6);  //最大缩放比例（是指在初始缩放的基础上）
        options.setHideBottomControls(true); //是否隐底部包含缩放、旋转和翻转的工具
        options.setShowCropGrid(true); //是否显示裁剪网格
        options.setShowCropFrame(true); //是否显示裁剪边框
        options.setToolbarWidgetColor(Color.WHITE); //标题字的颜色以及按钮颜色
        options.setDimmedLayerColor(ContextCompat.getColor(mContext, R.color.lms_trans_black_66)); //裁剪框外的背景
        options.setToolbarColor(Color.BLACK); //工具条背景色
        options.setStatusBarColor(Color.BLACK); //状态栏背景色
        options.setCropGridColor(ContextCompat.getColor(mContext, R.color.lms_trans_white_99)); //网格线的颜色
        options.setCropFrameColor(Color.WHITE); //裁剪边框的颜色
        // Starting from this activity routes the crop result back to this activity's
        // onActivityResult.
        UCrop.of(uri, src)
                .withAspectRatio(1, 1) //指定比例
                .withOptions(options)
                .start(LmsUserInfoActivity.this);
    }

    /**
     * 修改头像
     */
    private void updateUserInfo(Bitmap bitmap) {
        TLog.w("bcf", "调用剪裁后的文件上传");

        // Network and null-bitmap checks come before the loading dialog is shown, so an early
        // return leaves no dialog open.
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        if (bitmap == null) {
            TToast.shortToast(mContext, R.string.http_code999);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        Bitmap zoomed = bitmap;
        // Only the height is tested. For example, a 1080×1080 crop goes to zoomBitmap with 512
        // bounds, while a 400×400 crop is saved as is.
        if (bitmap.getHeight() > 512) { //控制下上传图片的大小
            zoomed = ImageUtil.zoomBitmap(bitmap, 512, 512, true);
        }
        String str = "";
        // The dorritroId prefix is what initData matches when deciding whether the cached file
        // belongs to the current user.
        if (mPersonInfoBean != null) {
            str = mPersonInfoBean.getDorritroId() + "_avatar.jpeg";
        } else {
            str = System.currentTimeMillis() + "_avatar.jpeg";
        }
        //命名为topdonId_avatar.jpeg
        ImageUtil.save(zoomed, mContext.getCacheDir() + File.separator + str, Bitmap.CompressFormat.JPEG); //保存图片
        // Points at the file that ImageUtil.save just wrote. This path is uploaded and later
        // stored as the local head path.
        final File headImgFile = new File(mContext.getCacheDir() + File.separator + str);
        // Both bitmaps are released once the JPEG is on disk, since only the file is needed from
        // here on.
        ImageUtil.releaseBitmap(bitmap);
        ImageUtil.releaseBitmap(zoomed);
        LMS.getInstance().uploadFile(headImgFile, 0, 6, 20, new ICommonCallback() {
            @Override
            public void callback(CommonBean bean) {
                // Code 2000 counts as success. If no profile was loaded there is no bean to
                // update, so even a successful upload ends with a failure toast.
                if (2000 == bean.code && mPersonInfoBean == null) {
                    TToast.shortToast(mContext, R.string.lms_request_fail);
                } else if (2000 == bean.code) {
                    // The upload response data is JSON whose fileSecret becomes the profile
                    // picture. The local head path is recorded before setUserInfo, so a later
                    // initData can find this file.
                    JSONObject json = JSON.parseObject(bean.data);
                    mPersonInfoBean.setProfilePicture(json.getString("fileSecret"));
                    LMS.getInstance().setLocalHeadPath(headImgFile.getAbsolutePath());
                    LMS.getInstance().setUserInfo(mPersonInfoBean, new ICommonCallback() {
                        @Override
                        public void callback(CommonBean bean) {
                            if (bean.code == 2000) {
                                // The avatar is redrawn from the saved local file only after
                                // setUserInfo also returns 2000.
                                loadHead(headImgFile.getAbsolutePath());
                                TToast.shortToast(mContext, R.string.lms_person_update_success);
                            } else {
                                String result = StringUtils.getResString(mContext, bean.code);
                                TToast.shortToast(mContext, result);
                            }
                        }
                    });
                } else {
                    // Maps the error code to a message resource and falls back to the generic
                    // failure text when the mapping is empty.
                    String result = StringUtils.getResString(mContext, bean.code);
                    TToast.shortToast(mContext, TextUtils.isEmpty(result) ? getString(R.string.lms_request_fail) : result);
                }
                // Runs for every upload outcome. The setUserInfo result arrives later in its own
                // callback and shows its own toast.
                mLoadDialog.dismiss(); //关闭弹窗
            }
        });
    }

    /**
     * Reloading in every onResume shows changes made on the name and password screens. A
     * logged-out user is sent to login and this screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LMS.getInstance().isLogin()) {
            initData();
        } else {
            LMS.getInstance().activityLogin();
            finish();
        }
    }

}
