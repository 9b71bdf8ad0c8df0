/*
 * Reads a code either from the live camera preview or from an image picked in the gallery, then
 * looks up the order that the code's text names. Camera frames go through DefaultCameraScan, which
 * calls back onScanResultCallback. Gallery images come back in onActivityResult, where they are
 * parsed on a worker thread. Both paths end in requestOrder, which shows the spinner and hands the
 * text to ExpreseePresenter; its callbacks hide the spinner again. Camera permission is checked
 * before the preview starts and storage permission before the gallery opens, and the CameraScan
 * created in onCreate is released in onDestroy.
 */
package com.cytedex.express.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.camera.view.PreviewView

import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import com.zenvivel.dtcommon.utils.PopwindowsManager
import com.zenvivel.umlibrary.UMPostUtils
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DefaultCameraScan
import com.king.zxing.ViewfinderView
import com.king.zxing.util.CodeUtils
import com.king.zxing.util.LogUtils
import com.king.zxing.util.PermissionUtils
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.ExpressContract
import com.cytedex.express.R
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.utils.BitmapUtils
import com.tools.permissions.library.DOPermissions

/**
 * The activity passes itself as the contract object to ExpreseePresenter, and it is the
 * scan-result and permission callback target too.
 */
class ScanActivity : BaseActivity(), CameraScan.OnScanResultCallback, ExpressContract.Presenter,
    DOPermissions.DOPermissionsCallbacks {

    /**
     * These views are looked up lazily on first use, so none may be touched before setContentView
     * runs in onCreate.
     */
    private val previewView: PreviewView by lazy { findViewById(R.id.previewView) }
    private val viewfinderView: ViewfinderView by lazy { findViewById(R.id.viewfinderView) }
    private val back_img: ImageView by lazy { findViewById(R.id.back_img) }
    private val gallery_img: ImageView by lazy { findViewById(R.id.gallery_img) }
    private val light_btn: ImageView by lazy { findViewById(R.id.light_btn) }
    private val loading: ProgressBar by lazy { findViewById(R.id.loading) }
    private val PERMISSION_RESULTCODE = 1
    /**
     * onPermissionsGranted uses this code to tell the camera grant apart from the storage request,
     * which uses code 11.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 134
    /**
     * onActivityResult matches the gallery picker's result by this code.
     */
    private val REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666

    /**
     * Set once in initCameraScan during onCreate, so the click handlers that run later can
     * dereference it with !!.
     */
    private var mCameraScan: CameraScan? = null

    private var mPresenter: ExpreseePresenter? = null
    /**
     * Holds the last scanned text sent to the presenter.
     */
    var mOrder: String? = ""
    var mOrderBean: OrderBeanV2 = OrderBeanV2()
    /**
     * Starts false and is flipped on each tap, so lightChange alternates between torch on and
     * torch off.
     */
    var isFlashLight = false
    /**
     * Both permissions must be held before the gallery opens.
     */
    val pers = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        mPresenter = ExpreseePresenter(this)
        initView()
    }

    private fun initView() {
        back_img.setOnClickListener {
            finish()
        }
        light_btn.setOnClickListener {
            lightChange()
        }

        gallery_img.setOnClickListener {
            // If both permissions are already granted the gallery opens at once. Otherwise an
            // explanation popup is shown, and the request (code 11) is made only after the user
            // taps agree.
            if (DOPermissions.getInstance().hasPermission(this, *pers)) {
                openGallery()
            } else {
                PopwindowsManager.getInstance().showPermissionPopWin(this, "存储权限：相册的读取功能需要用到存储权限，请同意授权申请!", object :
                    PermissionAlertPopWin.onClickCallback {
                    override fun onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin()
                        DOPermissions.getInstance().getPermissions(this@ScanActivity, "相册功能需要存储权限，请授权", 11, *pers)
                    }
                })
            }
        }
        // The scanner must exist before startCamera, which does nothing while mCameraScan is null.
        initCameraScan()
        startCamera()
    }

    /**
     * 初始化CameraScan
     */
    fun initCameraScan() {
        // 初始化CameraScan
        mCameraScan = DefaultCameraScan(this, previewView)
        mCameraScan!!.setOnScanResultCallback(this)
    }

    /**
     * 开启相机预览
     */
    fun startCamera() {
        if (mCameraScan != null) {
            // 检查是否有相机权限，有则开启相机预览并开始分析，无则申请相机权限
            if (PermissionUtils.checkPermission(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                // The permission is granted, so the preview starts and analysis begins.
                mCameraScan?.startCamera()
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED")
                // The result of this request arrives in onRequestPermissionsResult with code 134.
                PermissionUtils.requestPermission(
                    this,
                    Manifest.permission.CAMERA,
                    CAMERA_PERMISSION_REQUEST_CODE
                )
            }
        }
    }

    private fun requestOrder(order: String) {
        mOrder = order
        showloadingView(true)
        // The !! cannot fail here, because mOrder was assigned a non-null value two lines above.
        mPresenter?.requestOrder(mOrder!!, true, object : ExpressContract.RequestOrderCallback {
            override fun onLoadCache() {
                showloadingView(false)
            }

            override fun onResponse() {
                showloadingView(false)
            }

            // Of the four callbacks, only failure gives the user visible feedback.
            override fun onFailure(msg: String) {
                showloadingView(false)
                showToastForThread("查询失败,请确定单号是否正确！")
            }

            override fun onSuccess(orderBean: OrderBeanV2) {
                showloadingView(false)
            }
        })
    }

    fun showToastForThread(msg: String) {
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showloadingView(flag: Boolean) {
        // The update is posted through runOnUiThread, so callers on any thread can toggle the
        // spinner.
        runOnUiThread {
            if (flag) {
                loading.visibility = View.VISIBLE
            } else {
                loading.visibility = View.GONE
            }
        }
    }

    private fun asyncThread(runnable: Runnable) {
        // Each call starts a new bare thread; there is no pool.
        Thread(runnable).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
                val uri = data!!.data
                // The image is decoded on the calling thread, bounded by 480 by 480, and a null
                // bitmap makes the worker return early.
                val bmp: Bitmap? = BitmapUtils.decodeUri(this, uri, 480, 480)
                asyncThread {
                    if (bmp == null) {
                        return@asyncThread
                    }
                    val result = CodeUtils.parseCode(bmp)
                    // The result returns to the UI thread, where an empty or null parse result is
                    // dropped and no query is made.
                    runOnUiThread {
                        if (!TextUtils.isEmpty(result)) {
                            requestOrder(result)
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换闪光灯状态（开启/关闭）
     */
    private fun lightChange() {
        // The torch, the icon and the flag change together, so the icon always reflects the last
        // state requested.
        if (isFlashLight) {
            mCameraScan!!.enableTorch(false)
            light_btn.setImageResource(R.mipmap.light_close)
            isFlashLight = false
        } else {
            mCameraScan!!.enableTorch(true)
            light_btn.setImageResource(R.mipmap.light_open)
            isFlashLight = true
        }
    }

    fun openGallery() {
        val innerIntent = Intent()
        // On API 23 the picker uses ACTION_PICK; on API 24 and above it uses ACTION_OPEN_DOCUMENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            innerIntent.action = Intent.ACTION_PICK
        } else {
            innerIntent.action = Intent.ACTION_OPEN_DOCUMENT
        }
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(
            innerIntent,
            REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY
        )
    }

    override fun onDestroy() {
        // The camera is released before the superclass teardown runs.
        releaseCamera()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The raw results of both the camera and the storage requests are forwarded to
        // DOPermissions.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The camera request (134) starts the preview; the storage request made from the gallery
        // button opens the album.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) startCamera() else openGallery()
    }

    /**
     * A denial does nothing, so the screen stays without a preview or without the gallery.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * 释放相机
     */
    private fun releaseCamera() {
        mCameraScan?.release()
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // A null result or empty text is ignored. A successful decode logs the scan_succeed event
        // and then queries the order. Both branches return false.
        if (!TextUtils.isEmpty(result?.text)) {
            UMPostUtils.onEvent(this, "scan_succeed")
            requestOrder(result!!.text)
            return false
        }
        return false
    }
}
