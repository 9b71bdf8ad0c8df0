/*
 * Runs the launch screen: it reports launch-source analytics, sends VIP users straight to
 * MainActivityV2, and otherwise shows a privacy agreement on first run before starting either a
 * short countdown or a splash ad through SMHolder. The ad callbacks, the countdown and the
 * SDK-init retry loop all end in jumpWhenCanClick. That method relies on mCanJump, which onPause
 * clears and onResume sets, so leaving waits until the activity is visible again. One Handler
 * carries both the countdown runnable and the ad runnable, and initSplashDialog must create
 * builder before the ad runnable reads it.
 */
package com.cytedex.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zenvivel.dtcommon.privacy.AgreementDialog;
import com.zenvivel.dtcommon.utils.ChannelMgr;
import com.zenvivel.switchmodel.SMADVTypeEnum;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.switchmodel.splash.SMSplashCallBack;
import com.zenvivel.switchmodel.splash.SplashViewBuilder;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;
import com.bratalia.decision.ADVConstant;
import com.cytedex.express.App;
import com.cytedex.express.R;
import com.cytedex.express.manager.AccountManager;
import com.cytedex.express.utils.PreferencesUtil;
import com.cytedex.express.utils.Utils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements DOPermissions.DOPermissionsCallbacks {

    /**
     * Two-step gate for leaving: the first jumpWhenCanClick call while false only sets it true,
     * and a later call performs the jump. onPause resets it and onResume re-arms it.
     */
    private boolean mCanJump = false;
    private boolean isReportReminder = false;
    private boolean isStepNotifi = false;
    /**
     * Defaults to true, so a launch without the extra is reported as an icon launch.
     */
    private boolean isIcon = true;
    private SplashViewBuilder builder;
    private FrameLayout mFrameLayout;

    boolean isShowed = false;//保证开屏只展示一次

    /**
     * Countdown value for the half-splash path; starting at 2 gives one decrement and then the
     * jump, about 1 s after the first post.
     */
    private int time = 2;

    private Runnable runnableHalfSplash = null;
    /**
     * Only set on the half-splash path; it is forwarded to MainActivityV2 as an extra.
     */
    private boolean isShowHalfSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Container that SplashViewBuilder draws the splash ad into.
        mFrameLayout = findViewById(R.id.container);

        UMPostUtils.INSTANCE.onEvent(this, "show_splashactivity");
        if (getIntent() != null) {
            isReportReminder = getIntent().getBooleanExtra("isReportReminder", false);
            isStepNotifi = getIntent().getBooleanExtra("isStepNotifi", false);

            if (isReportReminder) {
                UMPostUtils.INSTANCE.onEvent(this, "notifi_toapp_report");
            }
            if (isStepNotifi) {
                //点击通知跳转到应用
                UMPostUtils.INSTANCE.onEvent(this, "notifi_toapp_step");
            }
        }
        // Both branches report under the same event name as statisticalSplashType, but this one
        // takes the value from the isIcon extra.
        if (getIntent() != null) {
            //统计图标与非图标启动的次数
            isIcon = getIntent().getBooleanExtra("isIcon", true);
            Map<String, String> splashMap = new HashMap<>();
            if (isIcon) {
                splashMap.put("splash", "isIcon");
            } else {
                splashMap.put("splash", "noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(SplashActivity.this, "flash_show_in_app", splashMap);
            UMPostUtils.INSTANCE.onEvent(SplashActivity.this, "splash_activity_create");
        }

        boolean isVip = AccountManager.Companion.getInstance().isVip();
        // VIP users skip the agreement check and the splash entirely, so neither initRunnable nor
        // the ad view is ever set up for them.
        if (isVip) {
            //vip不显示开屏
            Intent intent = new Intent(this, MainActivityV2.class);
            startActivity(intent);
            finish();
        } else {
            initSplashDialog();

            //统计开屏出现的类型
            statisticalSplashType();
        }
    }

    private void statisticalSplashType() {
        if (getIntent() != null) {
            String frontActivityName = getIntent().getStringExtra("front_activity_name");
            boolean isHotSplash = true;//判断开屏出现的类型：true 热启动，false 进入app
            // Example: with no front_activity_name extra the value stays "isIcon"; with a name
            // that differs from getLocalClassName() it becomes "noIcon".
            if (!TextUtils.isEmpty(frontActivityName) && !frontActivityName.equals(getLocalClassName())) {
                //如果跳转到了其他页面，属于进入app
                isHotSplash = false;
            }
            Map<String, String> splashMap = new HashMap<>();
            if (isHotSplash) {
                //热启动
                splashMap.put("splash", "isIcon");
            } else {
                splashMap.put("splash", "noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(SplashActivity.this, "flash_show_in_app", splashMap);
        }
    }

    private void initSplashDialog() {
        // The runnable must exist before showSplash can post it. It is only created once.
        initRunnable();

        // The builder is kept in a field because the ad runnable later sets the logo-only mode and
        // the ad order on it before showing.
        builder = new SplashViewBuilder(this)
                .setViewGroup(mFrameLayout)
                .setTxNativePosID("8090795480694920")
                .setTtNativePosID(ChannelMgr.getUmengChannel(this).equals("huawei") ? "888616381" : "887705087")
                .setCountDownDuration(3)
                .setIsShowVip(false)
                .setCallBack(new SMSplashCallBack() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onFailed() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onVipClick() {
                        jumpWhenCanClick();
                    }
                });

        SMHolder.Companion.getInstance().getSplash().createSplashView(builder);

        // Defaults to true, so the dialog appears until the user accepts it once.
        boolean isFirst = PreferencesUtil.INSTANCE.getBoolean("isFirstAgreement", true);
        if (isFirst) {
            // Disclosure text passed as-is to AgreementDialog.
            String privacy = "1.友盟SDK(com.umeng):将收集您的设备信息：（电话权限/Mac地址/IMEI/Android ID/IDFA/OPENUDID/GUID/SIM卡IMSI/ICCID/IP/粗略位置）以及应用安装列表和运行中进程，用于进行统计分析服务，提供基础反作弊能力。\n" +
                    "2.穿山甲SDK（com.bykv,com.bytedance）、优量汇SDK：将收集您的设备信息：（电话权限/IMEI/Android ID/OAID/IMSI/ICCID/GAID/MEID/MAC/BSSID/SSID/传感器信息(矢量、加速度、陀螺仪)）以及应用安装列表和运行中进程信息，提升广告效果及监测归因，反作弊能力并提供可靠稳定的服务以及提升广告效果。\n" +
                    "3. 优量汇SDK(原名广点通:com.qq.e.ads，com.qq.e.comm)：个人信息类型：粗略位置信息、设备信息（如设备制造商、设备型号、操作系统版本等）、设备标识符（如IMEI、AndroidID、OAID、IDFA等）、应用信息（宿主应用的包名、版本号）、广告数据（如曝光、点击数据等）\n" +
                    "4.存储权限（含SD卡及通过uri获取相册）：查询记录存储在本地，即使用户重装软件，依旧可以查看查询记录；穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "5.相机权限：二维码功能需要相机权限，将在具体场景下提醒。\n" +
                    "6.网络访问权限：用于获取当前网络状态。\n" +
                    "7.获取WiFi状态：用于获取WiFi状态判断网络质量。\n" +
                    "8.剪贴板权限：用于实现自动粘贴快递单号进行查询的的功能，拒绝此权限不应用功能使用。\n" +
                    "9.亮度传感器：在二维码扫描功能中，用户判断环境亮度，在低亮度情况时提供闪光灯辅助照明；\n" +
                    "10.应用程序列表信息：穿山甲SDK和优量汇SDK需要该权限提升广告效果。\n" +
                    "11.陀螺仪传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "12.加速度传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "13.线性加速度传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "14.重力传感器：快手联盟SDK,穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "15.运行中的进程：穿山甲SDK和优量汇SDK需要该权限信息提升广告效果。\n" +
                    "\n" +
                    "账号注册及注销\n" +
                    "\n" +
                    "注册：如果本应用中有登录功能，您可以选择在本应用中微信登录，目的是通过账号管理更好地为您提供服务。产品内购买相关服务，需登录账号，以确定相关服务权益的合法性。\n" +
                    "注销：注销流程：我的-点击账号名-点击注销账号-确认注销\n" +
                    "注销账号后，您将无法再以此账号登录和使用快递查询应用产品和服务以及产品及服务中与第三方合作的服务内容（以下简称为“产品与服务”），这同时也可能会给您的售后带来不便。且账号一旦注销完成，将无法恢复。请您在注销前慎重考虑。\n" +
                    "读本协议的过程中，如果您不同意相关任何条款，请您立即停止帐号注销程序。如您对本协议有任何疑问，可通过客服专区联系我们的客服。\n" +
                    "1. 如果您仍欲继续注销帐号，您的帐号需同时满足以下条件：\n" +
                    "（1）帐号状态正常，且能正常登录；\n" +
                    "2.您应确保您有权决定该帐号的注销事宜，不侵犯任何第三方的合法权益，如因此引发任何争议，由您自行承担。\n" +
                    "3.您理解并同意，帐号注销后我们无法协助您重新恢复前述服务。请您在申请注销前自行备份您欲保留的本帐号信息和数据。\n" +
                    "4.注销帐号后，您将无法再使用本帐号，也将无法找回您帐号中及与帐号相关的任何内容或信息，包括但不限于：\n" +
                    "（1）您将无法继续使用该帐号进行登录；\n" +
                    "（2）您帐号的个人资料和历史信息（包含昵称、头像、消息记录等）都将无法找回；\n" +
                    "（3）您理解并同意，注销帐号后，您曾获得的账号权益将视为您自愿、主动放弃，无法继续使用，由此引起一切纠纷由您自行处理，我们不承担任何责任。\n" +
                    "5.请注意，注销您的帐号并不代表本帐号注销前的帐号行为和相关责任得到豁免或减轻。\n";
            AgreementDialog privacyUpdateDialog = new AgreementDialog(this, privacy);
            privacyUpdateDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, true);
                    // Persisting false makes later launches skip the dialog and go straight to
                    // showSplash.
                    PreferencesUtil.INSTANCE.saveValue("isFirstAgreement", false);

                    // Third-party SDKs are started only after consent, and before showSplash so
                    // that the ad runnable can find them initialised.
                    Utils.initThirdSdk(SplashActivity.this);
                    showSplash();
                }

                @Override
                public void onUnOKClick() {
                    // Refusal is only reported; nothing in this activity starts the splash or
                    // navigates from here.
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, false);
                }
            });
            privacyUpdateDialog.show();
        } else {
            showSplash();
        }
    }

    private void showSplash() {
        // When this switch is on, no ad is requested and only the local countdown runs.
        boolean open = ADVConstant.INSTANCE.getMainInteractionOpen(SplashActivity.this);
        if (open) {
            showHalfSplashImg();
        } else {
            // isShowed guards against scheduling the ad runnable twice, since showSplash is
            // reachable from the agreement dialog and both permission callbacks.
            if (!isShowed) {
                isShowed = true;
                handler.postDelayed(runnable, 300);
            }
        }
    }


    /**
     * 显示半屏
     */
    private void showHalfSplashImg() {
        // Any exception while scheduling falls through to jumpWhenCanClick, so the user is not
        // stuck on the splash.
        try {
            isShowHalfSplash = true;
            // Trace: the first run sees time 2, sets it to 1 and reposts after 1000 ms. The second
            // run sees 1, removes pending copies and calls jumpWhenCanClick.
            runnableHalfSplash = () -> {
                if (time == 1) {
                    handler.removeCallbacks(runnableHalfSplash);
                    jumpWhenCanClick();
                } else {
                    time--;
                    handler.postDelayed(runnableHalfSplash, 1000);
                }
            };
            handler.post(runnableHalfSplash);
        } catch (Exception e) {
            e.printStackTrace();
            jumpWhenCanClick();
        }
    }


    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会跳转到三方应用（浏览器或者ec等），从三方返回app之后，
     * 需要关闭开屏页面，这里就需要这样一个变量来控制
     */

    private void jumpWhenCanClick() {
        // Example: the user taps an ad that opens another app. onPause clears the flag, onClick
        // sets it to true, and when the user returns onResume finds it true and calls this again
        // to leave.
        if (mCanJump) {
            //热启动
            if (App.Companion.isHotSplashIng()) {
                finish();
                return;
            }
            Intent intent = new Intent(this, MainActivityV2.class);
            intent.putExtra("isShowHalfSplash", isShowHalfSplash);
            startActivity(intent);
            finish();
        } else {
            mCanJump = true;
        }
    }


    /**
     * Built lazily by initRunnable and reused for every retry post, so the same instance is what
     * postDelayed reschedules.
     */
    private Runnable runnable = null;

    private int count = 0;//广告初始化失败重试

    /**
     * Bound to the looper of the thread that constructs the activity; every runnable here is
     * posted to it.
     */
    private final Handler handler = new Handler();

    private void initRunnable() {
        if (runnable == null) {
            runnable = () -> {
                // Shows an ad only once the ad SDK reports a successful init; otherwise falls to
                // the retry branch.
                if (TTManagerHolder.getInitSuccess()) {//防止广告开屏初始化出错
                    boolean isOpen = ADVConstant.INSTANCE.getSpOpen(getApplicationContext());
                    if (!isOpen) {
                        Log.e("SplashActivity", "SplashActivity IS OFF");
                    }
                    SMADVTypeEnum[] orderArr = null;
                    // With splash ads switched off the order array stays null and the builder is
                    // put in logo-only mode.
                    if (isOpen) {
                        orderArr = ADVConstant.INSTANCE.getSpOrder(getApplicationContext());
                        builder.setOnlyShowLogoMode(false);
                    } else {
                        builder.setOnlyShowLogoMode(true);
                    }
                    builder.setADVOrderArr(orderArr);

                    SMHolder.Companion.getInstance().getSplash().showSplashView();

                } else {
                    // Polls at 500 ms intervals for SDK init: the first attempt comes 300 ms after
                    // showSplash, then up to 5 retries, giving about 2.8 s before giving up.
                    // mCanJump is forced true so the jump happens even while paused-state logic
                    // would otherwise only arm it.
                    if (count >= 5) {
                        //这里不需要再展示其他广告了，如果mCanJump为false，需要设置为true，走跳转后续流程
                        mCanJump = true;
                        // Reached after the sixth failed check, when count is already 5.
                        jumpWhenCanClick();

                    } else {
                        count++;
                        handler.postDelayed(runnable, 500);
                    }
                }
            };
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user can only leave through the jump logic.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //拦截返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume mCanJump is still false, so this only arms it. Any resume after a
        // callback already armed it performs the jump.
        if (mCanJump) {
            jumpWhenCanClick();
        }
        mCanJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a callback arriving while another app is in front only re-arms the gate
        // instead of navigating.
        mCanJump = false;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granted and denied both lead to the splash; the isShowed guard in showSplash keeps the
        // ad runnable from being posted twice.
        showSplash();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showSplash();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to DOPermissions together with this activity, which implements its
        // callbacks.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Clears the app-wide hot-start flag that jumpWhenCanClick reads, once this splash instance
       // is gone.
       App.Companion.setHotSplashIng(false);
    }
}
