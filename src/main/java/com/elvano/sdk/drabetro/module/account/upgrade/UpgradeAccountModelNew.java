/*
 * Builds the screen where a guest account is upgraded to an account with a name and password of
 * its own. The constructor adds this model to ModelManager's queue and shows
 * DrabetroUpgradeLayoutNew full-screen. It then wires three listeners. When the account field
 * loses focus, RegisterManager is asked whether that account exists. The protocol link opens the
 * register protocol page, or asks for config again if it is missing. The finish button passes
 * account and password to UpgradeManager. Closing clears the model queue, reports a link failure
 * through UpgradeManager and finishes the activity.
 */
package com.elvano.sdk.drabetro.module.account.upgrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.ModelManager;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.UiManager;
import com.elvano.sdk.drabetro.module.account.upgrade.view.DrabetroUpgradeLayoutNew;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnCloseListener;
import com.elvano.sdk.drabetro.module.base.OnLoseFocusListener;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;
import com.elvano.sdk.drabetro.module.init.InitManager;
import com.elvano.sdk.drabetro.module.register.AccountStatus;
import com.elvano.sdk.drabetro.module.register.RegisterManager;

public class UpgradeAccountModelNew extends BaseModel{
    private DrabetroUpgradeLayoutNew mLayout;

    public UpgradeAccountModelNew(final SdkActivity activity, Intent intent) {
        // Read before this model is pushed, so it counts only earlier models. With one earlier
        // model it is 1, and back is shown even if the show_back extra is false.
        int active= ModelManager.getInstance().getModelQueueSize();
        ModelManager.getInstance().pushModel(UpgradeAccountModelNew.class.getName());
        Constants.GUEST_UPGRADE_MODEL_NEW_EXIT = 0;
        mSdkActivity=activity;
        mLayout=new DrabetroUpgradeLayoutNew(activity);

        mLayout.getTitle().setIsCallBack(false);

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mSdkActivity.setContentView(mLayout,params);

        mLayout.setOnProtocolListener(mProtocolListener);
        mLayout.setOnUpdateListener(mUpdateListener);
        mLayout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // 清空model栈
                ModelManager.getInstance().clearModelQueue(activity);
                // A close counts as a failed link, so UpgradeManager is told before the activity
                // finishes.
                UpgradeManager.getInstance().notifyLinkFailure(activity);
                mSdkActivity.finish();
            }
        });
        //失去焦点 校验账号
        mLayout.setOnLoseFocus(onLoseFocus);
    
        // An intent without this extra gives false, so back then depends only on the earlier queue
        // size.
        boolean show_back = intent.getBooleanExtra("show_back", false);
        mLayout.showBack(show_back || active > 0);
        UpgradeManager.getInstance().setCanBack(true);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected String getBackModel() {
        // Back goes to whatever ModelManager reports as the previous model, not to a fixed screen.
        return ModelManager.getInstance().getPreviousModel();
    }


    /**
     * 输入框焦点监听
     */
    private OnLoseFocusListener onLoseFocus = new OnLoseFocusListener() {
        @Override
        public void loseFocus(String account) {

            // TextUtils.isEmpty is true for both null and "", so neither sends a check request.
            if(TextUtils.isEmpty(account)) {
                GtaLog.debugLog("输入账号为空");
                return;
            }

            RegisterManager.getInstance().checkAccount(mSdkActivity, account, false, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus status) {
                    // In bind-registered-account mode an existing account is not reported, so no
                    // toast or failure event is sent.
                    if (UpgradeManager.getInstance().isBindRegisteredAccount()) {
                        return;
                    }

                    // Only an existing account gives feedback. A free name passes silently.
                    if (status.isExist()) {
                        //账号存在
                        ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_account_exist"));
                        GtaAnalysisUtils.getInstance().reportThird("UpToGtaFailture", "游客升级GTA账号失败", "10.7.1", "账号已存在");
                    }
                }
            });
        }
    };

    /**
     * 用户协议监听
     */
    private View.OnClickListener mProtocolListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InitConfig config=SdkConfig.getInstance().getRegisterProtocolConfig();
            // When the protocol config is not loaded yet, config is requested again and a network
            // error is shown. This tap opens nothing, so the user has to tap again once config is
            // loaded.
            if (config != null) {
                UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
            } else {
                // 再调用一次Config
                InitManager.getInstance().getConfig(mSdkActivity);
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
            }
        }
    };

    /**
     * 完成按钮监听
     */
    private DrabetroUpgradeLayoutNew.onUpdateListener mUpdateListener=new DrabetroUpgradeLayoutNew.onUpdateListener() {
        @Override
        public void onClick(String account, String password) {
            // Account and password are passed exactly as typed. This handler does no local checks.
            UpgradeManager.getInstance().drabetroRequest(mSdkActivity, account, password, "2");
        }
    };
    
    
}
