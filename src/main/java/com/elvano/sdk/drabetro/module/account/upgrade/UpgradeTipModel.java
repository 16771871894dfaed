/*
 * Shows the upgrade choice screen for a guest. It is a LoginLayoutNew in "upgrade" mode, listing
 * link options taken from the linkStatusResult extra or a default list. Each button marks its type
 * on the layout. The GTA button hands off to UpgradeManager's upgrade UI and finishes this
 * activity. Facebook, Google, DMM, Naver and Huawei start a third-party login, and one shared
 * callback passes the resulting OAuthUser to UpgradeManager.oAuthUpgrade. Activity results go to
 * four login managers, and DMM state is read again on resume using two flags.
 */
package com.elvano.sdk.drabetro.module.account.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.huawei.HuaweiManager;
import com.elvano.sdk.drabetro.common.oauth.naver.NaverManager;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.ModelManager;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnCloseListener;
import com.elvano.sdk.drabetro.module.login.view.LoginLayoutNew;

import java.util.ArrayList;

public class UpgradeTipModel extends BaseModel {
    private LoginLayoutNew mLayout;
    /**
     * DMM login state as read in the last onResume. It stays false until the first resume, so a
     * DMM tap before then always starts a login.
     */
    private boolean isDmmLoggedIn;
    /**
     * Set when this screen starts a DMM login, so onResume knows the new session is its own to
     * publish.
     */
    private boolean isCallDmmLogin;

    public UpgradeTipModel(SdkActivity activity, Intent intent) {
        ModelManager.getInstance().pushModel(UpgradeTipModel.class.getName());
        mSdkActivity = activity;
        Constants.GUEST_UPGRADE_TIPS_MODEL_EXIT = 0;
        isDmmLoggedIn = false;
        isCallDmmLogin = false;
    
        // The extra must be an ArrayList<String>. When it is missing, the default list is built,
        // and its last three flags follow the DMM, Naver and Huawei show settings.
        ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("linkStatusResult");
        if (list == null) {
            list = Tools.getShowUpgradeBtnList(true, true, true, true, Tools.isShowDmmLogin(), Tools.isShowNaverLogin(), Tools.isShowHuaweiLogin());
        }
        
        GtaLog.debugLog("账号升级界面收到的账号绑定状态查询结果,linkStatusResult: " + list);
        
        mLayout = new LoginLayoutNew(mSdkActivity, list, "upgrade");
        // Back is turned off here, so this screen can be left only by close or by choosing an
        // option.
        mLayout.setEnableBack(false);

        mLayout.getTitle().setIsCallBack(false);
        mLayout.setContentText(Tools.getString(mSdkActivity, "gta_link_recommend"));
        mLayout.setDrabetroClickListener(mDrabetroClickListener);
        mLayout.setFacebookClickListener(mFacebookClickListener);
        mLayout.setTwitterClickListener(mTwitterClickListener);
        mLayout.setGoogleClickListener(mGoogleClickListener);
        mLayout.setDmmClickListener(mDmmClickListener);
        mLayout.setNaverClickListener(mNaverClickListener);
        mLayout.setHuaweiClickListener(mHuaweiClickListener);
        // Same close path as the name/password upgrade screen: clear the queue, report a link
        // failure, finish.
        mLayout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // 清空model栈
                ModelManager.getInstance().clearModelQueue(activity);
                UpgradeManager.getInstance().notifyLinkFailure(activity);
                mSdkActivity.finish();
            }
        });

        mSdkActivity.setContentView(mLayout);
        UpgradeManager.getInstance().setCanBack(true);

        // 游客升级账号提示界面GTA数据统计
        GtaAnalysisUtils.getInstance().reportFirst("Basic", "基础功能", "10");
        GtaAnalysisUtils.getInstance().reportSecond("AccountUpgrade", "账号升级", "10.2");
    }

    @Override
    public void onResume() {
        // DMM login may finish in another activity, so the state is read again on resume. The
        // session is published only when this screen started the login, so an already active DMM
        // session does not upgrade the account by itself; the flag is cleared so a later resume
        // does not publish it again.
        isDmmLoggedIn = DmmManager.getInstance().isLoggedIn();
        GtaLog.debugLog("LoginModel onResume DMM登录状态 = " + isDmmLoggedIn + " ,是否调用过DMM登录 = " + isCallDmmLogin);
        if (isDmmLoggedIn && isCallDmmLogin) {
            isCallDmmLogin = false;
            DmmManager.getInstance().publishSession(mSdkActivity, mLoginCallback);
        }
    }

    /**
     * GTA账号升级
     */
    private View.OnClickListener mDrabetroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了GTA
            mLayout.setSelectCurrentType(4);
            // 选择GTA账号升级 数据统计
            GtaAnalysisUtils.getInstance().reportThird("UptoGta", "在账号升级页选择升级为GTA账号", "10.2.1");
            // This button leaves the screen, unlike the third-party ones. It hands off to
            // UpgradeManager, turns can-back off and finishes the activity.
            UpgradeManager.getInstance().drabetroUpgradeUi(mSdkActivity, true, UpgradeTipModel.class.getName(), false);
            UpgradeManager.getInstance().setCanBack(false);

            mSdkActivity.finish();
        }
    };

    /**
     * 第三方FaceBook
     */
    private View.OnClickListener mFacebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了FB
            mLayout.setSelectCurrentType(1);
            // 选择FB账号升级 数据统计
            GtaAnalysisUtils.getInstance().reportThird("UpToFB", "在账号升级页选择升级为FB账号", "10.2.2");
            FacebookManager.getInstance().login(mSdkActivity, mLoginCallback);
        }
    };

    /**
     * 第三方GooglePlus
     */
    private View.OnClickListener mGoogleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了Google
            mLayout.setSelectCurrentType(0);
            // 选择Google账号升级 数据统计
            GtaAnalysisUtils.getInstance().reportThird("UpToGoogle", "在账号升级页选择升级为Google账号", "10.2.3");
            GooglePlusManager.getInstance().login(mSdkActivity, mLoginCallback);

        }
    };

    /**
     * 第三方Twitter
     */
    private View.OnClickListener mTwitterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了Twitter
            mLayout.setSelectCurrentType(2);
            // 选择Twitter账号升级 数据统计
            GtaAnalysisUtils.getInstance().reportThird("UpToTwitter", "在账号升级页选择升级为Twitter账号", "10.2.4");

        }
    };

    /**
     * DMM登录
     */
    private View.OnClickListener mDmmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了DMM
            mLayout.setSelectCurrentType(7);
            // If DMM was already logged in at the last resume, the session is published at once
            // and the flag is cleared, so onResume will not publish it a second time. Otherwise a
            // login starts and the flag is set, so the next resume publishes the new session.
            if (!isDmmLoggedIn) {
                DmmManager.getInstance().login(mSdkActivity, mLoginCallback);
                isCallDmmLogin = true;
            } else {
                isCallDmmLogin = false;
                DmmManager.getInstance().publishSession(mSdkActivity, mLoginCallback);
            }
        }
    };

    /**
     * Naver登录
     */
    private View.OnClickListener mNaverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了Naver
            mLayout.setSelectCurrentType(9);
            NaverManager.getInstance().login(mSdkActivity, mLoginCallback);
        }
    };

    /**
     * 华为登录
     */
    private View.OnClickListener mHuaweiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 此处选择了华为
            mLayout.setSelectCurrentType(10);
            HuaweiManager.login(mSdkActivity, mLoginCallback);
        }
    };

    /**
     * Shared by all five third-party logins. Success hands the user to oAuthUpgrade. Failure only
     * shows the message, and the screen stays open so another option can be picked.
     */
    private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {
        @Override
        public void onSuccess(OAuthUser oAuthUser) {
            UpgradeManager.getInstance().oAuthUpgrade(mSdkActivity, oAuthUser);
        }

        @Override
        public void onFailure(String failMsg) {
            ToastUtils.show(mSdkActivity, failMsg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are not routed by requestCode here. Facebook, Google, DMM and Huawei each get
        // the same call, in that order.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        DmmManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        HuaweiManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
