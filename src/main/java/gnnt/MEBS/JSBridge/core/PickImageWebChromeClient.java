/*
 * Bridges WebView file-chooser requests to an Android picker that only offers images. Both
 * openFileChooser and onShowFileChooser check the accept types, store the page's callback in a
 * field, and then reach accessStorage. accessStorage starts a chooser through the parent's
 * delegate and adds a camera option when camera permission is held. The answer comes back in
 * onActivityResult, which falls back to the camera's temp file when no data Uri arrives, turns
 * content Uris into file Uris where a path is found, and hands the result to callbackResult.
 * callbackResult answers whichever callback is pending and clears it.
 */
package gnnt.MEBS.JSBridge.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import gnnt.MEBS.JSBridge.R;

import java.io.File;

/**
 * Android 调起文件选择器，针对选择图片做了处理
 */
public abstract class PickImageWebChromeClient extends JSEventWebClient implements JSEventWebClient.OnActivityResultListener, JSEventWebClient.OnPermissionResultListener {
    /**
     * Pending callback from the single-Uri openFileChooser path; it is set before the picker
     * starts and cleared by callbackResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult returns early when both this and
     * mUploadMessage are null.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Absolute path the camera is asked to write to; it is set each time createCameraIntent runs,
     * read by onActivityResult when no data Uri comes back, and then reset to "".
     */
    private String mTempPhoto;
    /**
     * Chooser title; the constructor falls back to the pick_image string when it gets null or
     * empty.
     */
    private String mTitle;

    private Context mContext;
    private static final String ACCEPT_TYPE = "image/*";

    public PickImageWebChromeClient(@NonNull Context context, @NonNull Activity activity, @Nullable String title) {
        super(context, activity);
        this.mContext = context;
        mTitle = title;
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = context.getString(R.string.pick_image);
        }
    }

    /**
     * An empty accept type counts as supported; any other type must contain "image", or the
     * callback gets null at once and a toast shows. Unlike onShowFileChooser, this path goes
     * straight to the picker without asking for permissions.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (!TextUtils.isEmpty(acceptType) && !acceptType.contains("image")) {
            uploadMsg.onReceiveValue(null);
            Toast.makeText(mContext, mContext.getString(R.string.unsupport_file_type), Toast.LENGTH_SHORT).show();
            return;
        }
        mUploadMessage = uploadMsg;
        accessStorage();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // The capture hint is ignored; only the accept type decides.
        openFileChooser(uploadFile, acceptType);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null) {
            Toast.makeText(mContext, mContext.getString(R.string.unsupport_file_type), Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean mIsSupport = false;
        // The request passes if any listed type is empty or mentions image. For example,
        // {"application/pdf", "image/png"} passes on its second entry, while {"application/pdf"}
        // shows the toast and returns false.
        for (String type : fileChooserParams.getAcceptTypes()) {
            if (TextUtils.isEmpty(type) || type.contains("image")) {
                mIsSupport = true;
                break;
            }
        }
        if (!mIsSupport) {
            Toast.makeText(mContext, mContext.getString(R.string.unsupport_file_type), Toast.LENGTH_SHORT).show();
            return false;
        }
        mUploadMessageArray = filePathCallback;
        // The permission request is skipped only when both permissions are already held; otherwise
        // both are asked for and the answer comes back to onRequestPermissionsResult.
        if (checkPermission()) {
            accessStorage();
        } else {
            requestPermissionsDelegate(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
        }
        return true;
    }

    /**
     * True only when both storage read and camera are granted.
     */
    private boolean checkPermission() {
        int readStoragePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        return readStoragePermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result decides, which is READ_EXTERNAL_STORAGE in the array built above.
        // A denied camera still opens the picker, because accessStorage checks the camera again
        // and offers the gallery alone. On denial the pending callback gets null, so the page is
        // not left waiting.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            accessStorage();
        } else {
            callbackResult(null);
            Toast.makeText(mContext, mContext.getString(R.string.select_image_permission_hint), Toast.LENGTH_SHORT).show();
        }
    }

    private void accessStorage() {
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType(ACCEPT_TYPE);

        int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = createCameraIntent();
            Intent chooserIntent = createChooserIntent(cameraIntent);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, mIntent);
            startActivityForResultDelegate(Intent.createChooser(chooserIntent, mTitle), this);
        } else {
            startActivityForResultDelegate(Intent.createChooser(mIntent, mTitle), this);
        }
    }

    /**
     * The intents become EXTRA_INITIAL_INTENTS, which are listed beside the target that the caller
     * sets as EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, mTitle);
        return chooser;
    }

    // 处理 打开系统相机
    private Intent createCameraIntent() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the clock reading plus "temp.png"; for a reading of 1234 the file is
        // <external cache dir>/1234temp.png.
        mTempPhoto = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "temp.png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(mTempPhoto));
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(new File(mTempPhoto));
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        return mIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUploadMessage == null && mUploadMessageArray == null) {
            return;
        }
        // A data Uri is taken only on RESULT_OK; any other code leaves result null, and that null
        // is passed on below.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (resultCode == Activity.RESULT_OK) {
            boolean isPermission = false;
            // When no data Uri came back, the image is looked for at the camera's temp file, and
            // its file Uri is used if the file exists. mTempPhoto is cleared either way.
            if (result == null) {
                File temp = new File(mTempPhoto);
                if (temp.isFile()) {
                    result = Uri.fromFile(temp);
                    isPermission = true;
                }
                mTempPhoto = "";
            } else {
                isPermission = true;
            }
            // Content Uris are rewritten to file Uris when uri2filePath finds a path; an empty
            // path keeps the content Uri.
            if (isPermission && result.toString().startsWith("content")) {
                String img_path = uri2filePath(result, mContext);
                if (!TextUtils.isEmpty(img_path)) {
                    File img_file = new File(img_path);
                    result = Uri.fromFile(img_file);
                }
            }
        }
        callbackResult(result);
    }

    /**
     * Answers each pending callback and nulls it so it is not answered twice. The array callback
     * gets null, not an empty array, when nothing was picked.
     */
    public void callbackResult(Uri result) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (mUploadMessageArray != null) {
            if (result == null) {
                mUploadMessageArray.onReceiveValue(null);
            } else {
                mUploadMessageArray.onReceiveValue(new Uri[]{result});
            }
            mUploadMessageArray = null;
        }
    }

    /**
     * Reads the MediaStore DATA column. For a document Uri on KitKat and above, the part of the
     * document id after the first ':' is used as an image _ID in external images, so "image:42"
     * looks up "42". Other Uris are queried directly. Returns "" when the resolver gives no
     * cursor, and the path stays "" when a document lookup finds no row.
     */
    public static String uri2filePath(Uri uri, Context mContext) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(mContext, uri)) {
            if (DocumentsContract.isDocumentUri(mContext, uri)) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                String id = wholeID.substring(wholeID.indexOf(':') + 1);
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = mContext.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                if (cursor == null) {
                    return "";
                }
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor mCursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if (mCursor == null) {
                return "";
            }
            int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            mCursor.moveToFirst();
            path = mCursor.getString(column_index);
            mCursor.close();
        }
        return path;
    }

}
