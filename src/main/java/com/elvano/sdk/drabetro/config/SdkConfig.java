/*
 * Holds one process-wide store of server-side feature settings, built from a ConfigResponse by
 * parse and read back through plain getters. parse walks the config entries once and matches each
 * key. Most matches are kept as whole InitConfig objects. Visibility keys are pushed straight into
 * SdkManager's config, and the captcha keys also refresh two static flags in Constants. Host/DNS
 * pairs and the login account are fed in by separate setters, so their content does not depend on
 * parse having run.
 */
package com.elvano.sdk.drabetro.config;

import android.text.TextUtils;

import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.response.ConfigResponse;
import com.elvano.sdk.drabetro.module.base.response.CountryResponse;
import com.elvano.sdk.drabetro.module.base.response.HttpHostDns;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single-instance holder whose fields stay null until parse or a setter fills them, so callers
 * must handle null returns from every getter.
 */
public final class SdkConfig {

	/**
	 * Created lazily by getInstance and never reset, so values persist for the life of the
	 * process.
	 */
	private static SdkConfig mSdkConfig;
	private InitConfig mForgetPswConfig;
	private InitConfig mRegisterProtocolConfig;
	private InitConfig mSupportConfig;
	private InitConfig mWebPayConfig;
	private InitConfig mIsOpenGdpr;
	private InitConfig mIsOpenActivationCode;
	private InitConfig mGdprVersion;
	private InitConfig mGdprUrlTerms;
	private InitConfig mGdprUrlPrivacy;
	private InitConfig mBindRegisteredAccountSwitch;
	private InitConfig mBindRegisteredAccountPrivacy;
	private InitConfig mLoginMethodOrder;
	private InitConfig mAccountRestore;
	private InitConfig mOpenDeviceIdLogin;
	private InitConfig mOpenGuestBindDeviceId;
	private InitConfig mOpenCountryPayCompliance;
	private InitConfig mRegisterCaptchaStatus;
	private InitConfig mRegisterCaptchaType;
	private InitConfig mGoogleRecommend;
	private InitConfig mAddLife;
	private CountryResponse.InitCountry euCountry;
	private InitConfig guestAutoUpgradeStatusConfig;
	/**
	 * Only this list is wrapped as synchronized, because setHostDNS, clearHostDNS and getHostDNS
	 * may touch it apart from parse.
	 */
	private List<HttpHostDns> mHttpHostDns = Collections.synchronizedList(new ArrayList<HttpHostDns>());
	/**
	 * Rebuilt from the newContractUrl entries on each successful parse.
	 */
	private List<InitConfig> mEuUrlConfig = new ArrayList<InitConfig>();
	private List<InitConfig> mToolbarList = new ArrayList<InitConfig>();

	private Account mAccount;

	private InitConfig mUseBrowser;


	private SdkConfig() {
	}

	/**
	 * Synchronized so two threads calling it at once cannot create two instances.
	 */
	public final synchronized static SdkConfig getInstance() {
		if (mSdkConfig == null) {
			mSdkConfig = new SdkConfig();
		}
		return mSdkConfig;
	}

	/**
	 * A null response, a failed one or a null config list leaves all earlier values untouched.
	 * Single-value fields are only overwritten, never cleared. A key missing from a later response
	 * therefore keeps the value from an earlier parse.
	 */
	public void parse(ConfigResponse resp) {
		if (resp == null || !resp.isSuccess()) {
			return;
		}
		List<InitConfig> configs = resp.getConfig();
		if (configs == null) {
			return;
		}

		// Both lists are appended to inside the loop, so clearing them first stops a second parse
		// from doubling their entries.
		mToolbarList.clear();
		mEuUrlConfig.clear();// 避免重复增加EU url list
		for (InitConfig config : configs) {

			// Keys are compared case-sensitively, and each entry matches at most one branch. An
			// unknown key is ignored here but can still reach the toolbar check at the end of the
			// loop.
			if ("isOpenGdpr".equals(config.getKey())) {
				this.mIsOpenGdpr = config;
			}else if ("guestVisibility".equals(config.getKey())){
				// For the visibility keys, an empty value changes nothing, and nothing happens if
				// SdkManager has no config yet.
				if (!TextUtils.isEmpty(config.getValue())) {
					if (SdkManager.getInstance().getConfig() != null) {
						// The value "1" means hidden. For example, "1" gives
						// setEnableGuest(false), while "0" or any other non-empty text gives true.
						SdkManager.getInstance().getConfig().setEnableGuest(!config.getValue().equals("1"));
					}
				}
			}else if ("drabetroVisibility".equals(config.getKey())){
				if (!TextUtils.isEmpty(config.getValue())) {
					if (SdkManager.getInstance().getConfig() != null) {
						SdkManager.getInstance().getConfig().setDrabetroVisibility(!config.getValue().equals("1"));
					}
				}
			}else if ("facebokVisibility".equals(config.getKey())){
				if (!TextUtils.isEmpty(config.getValue())) {
					if (SdkManager.getInstance().getConfig() != null) {
						SdkManager.getInstance().getConfig().setFacebokVisibility(!config.getValue().equals("1"));
					}
				}
			}else if ("twitterVisibility".equals(config.getKey())){
				if (!TextUtils.isEmpty(config.getValue())) {
					if (SdkManager.getInstance().getConfig() != null) {
						SdkManager.getInstance().getConfig().setTwitterVisibility(!config.getValue().equals("1"));
					}
				}
			}else if ("DelAccountInstructions".equals(config.getKey())){
				mAccountRestore = config ;
			}  else if ("googleVisibility".equals(config.getKey())) {
                if (!TextUtils.isEmpty(config.getValue())) {
                    if (SdkManager.getInstance().getConfig() != null) {
                        SdkManager.getInstance().getConfig().setGoogleVisibility(!config.getValue().equals("1"));
                    }
                }
            }else if ("useActivationCode".equals(config.getKey())) {
				this.mIsOpenActivationCode = config;
			} else if ("gdprVersion".equals(config.getKey())) {
				this.mGdprVersion = config;
			} else if ("gdprUrlTerms".equals(config.getKey())) {
				this.mGdprUrlTerms = config;
			} else if ("gdprUrlPrivacy".equals(config.getKey())) {
				this.mGdprUrlPrivacy = config;
			} else if ("bindRegisteredAc".equals(config.getKey())) {
				this.mBindRegisteredAccountSwitch = config;
			} else if ("acBindingContract".equals(config.getKey())) {
				this.mBindRegisteredAccountPrivacy = config;
			} else if ("forgotpwdUrl".equals(config.getKey())) {
				this.mForgetPswConfig = config;
			} else if ("contractUrl".equals(config.getKey())) {
				this.mRegisterProtocolConfig = config;
			} else if ("supportUrl".equals(config.getKey())) {
				this.mSupportConfig = config;
			} else if ("webPayUrl".equals(config.getKey())) {
				this.mWebPayConfig = config;
			} else if ("newContractUrl".equals(config.getKey())) {
				// The base key and suffixes _1 to _4 all go into one list, kept in the order the
				// server sent them.
				this.mEuUrlConfig.add(config);
			}	else if ("newContractUrl_1".equals(config.getKey())) {
			this.mEuUrlConfig.add(config);
			}else if ("newContractUrl_2".equals(config.getKey())) {
			this.mEuUrlConfig.add(config);
			}else if ("newContractUrl_3".equals(config.getKey())) {
			this.mEuUrlConfig.add(config);
			}else if ("newContractUrl_4".equals(config.getKey())) {
			this.mEuUrlConfig.add(config);
			} else if ("guestAutoUpgradeStatus".equals(config.getKey())) {
				this.guestAutoUpgradeStatusConfig = config;
			}else if ("LoginMethodOrder".equals(config.getKey())){
				this.mLoginMethodOrder = config;
			}else if ("ShumeiIDLogin".equals(config.getKey())){
				this.mOpenDeviceIdLogin = config;
			}else if ("GuestBindShumeiID".equals(config.getKey())){
				this.mOpenGuestBindDeviceId = config;
			}else if ("jpRechargeLimit".equals(config.getKey())) {
				this.mOpenCountryPayCompliance = config;
			}else if ("registerCaptchaStatus".equals(config.getKey())) {
				this.mRegisterCaptchaStatus = config;
				// Both flags are recomputed each time either captcha entry is stored. They are
				// therefore refreshed again when the second of the two entries arrives.
				Constants.isGeeTestRegisterCaptcha = Tools.isGeeTestRegisterCaptcha();
				Constants.isGeeTestRegisterCaptchaUZ = Tools.isGeeTestRegisterCaptchaUZ();
			}else if ("registerCaptchaType".equals(config.getKey())) {
				this.mRegisterCaptchaType = config;
				Constants.isGeeTestRegisterCaptcha = Tools.isGeeTestRegisterCaptcha();
				Constants.isGeeTestRegisterCaptchaUZ = Tools.isGeeTestRegisterCaptchaUZ();
			}else if ("googleRecommend".equals(config.getKey())) {// 是否启用谷歌推荐
				this.mGoogleRecommend = config;
			}else if ("addLife".equals(config.getKey())) {
				this.mAddLife = config;
			}else if ("useBrowser".equals(config.getKey())) {
				this.mUseBrowser = config;
			}
			// This check runs apart from the key chain. An entry can be both stored in a field
			// above and added as a toolbar item.
			if (config.isMenu()) {
				mToolbarList.add(config);
			}
		}
	}

	/**
	 * Set from outside, not by parse, so it survives any number of parse calls.
	 */
	public void setEuCountry(CountryResponse.InitCountry euCountry) {
		this.euCountry = euCountry;
	}

	public void setLoginAccount(Account account) {
		mAccount = account;
	}

	public Account getAccount() {
		return mAccount;
	}

	public InitConfig getForgetPswConfig() {
		return mForgetPswConfig;
	}

	public InitConfig getRegisterProtocolConfig() {
		return mRegisterProtocolConfig;
	}

	public InitConfig getSupportConfig() {
		return mSupportConfig;
	}

	public InitConfig getWebPayConfig() {
		return mWebPayConfig;
	}
	/**
	 * Returns the live list, not a copy, so holders see it emptied and refilled by the next parse.
	 */
	public List<InitConfig> getEuUrlConfig(){
		return mEuUrlConfig;
	}
	public InitConfig getIsOpenGdpr() {
		return mIsOpenGdpr;
	}

	public InitConfig getIsOpenActivationCode() {
		return mIsOpenActivationCode;
	}

	public InitConfig getGdprVersion() {
		return mGdprVersion;
	}

	public InitConfig getGdprUrlTerms() {
		return mGdprUrlTerms;
	}

	public InitConfig getGdprUrlPrivacy() {
		return mGdprUrlPrivacy;
	}

	public InitConfig getBindRegisteredAccountSwitch() {
		return mBindRegisteredAccountSwitch;
	}

	public InitConfig getBindRegisteredAccountPrivacy() {
		return mBindRegisteredAccountPrivacy;
	}

	public CountryResponse.InitCountry getEuCountry() {
		return euCountry;
	}

	public InitConfig getGuestAutoUpgradeStatusConfig() {
		return guestAutoUpgradeStatusConfig;
	}

	public InitConfig getLoginMethodOrder() {
		return mLoginMethodOrder;
	}

	/**
	 * Appends without checking for duplicates, so the same pair added twice is kept twice until
	 * clearHostDNS. host must not be null, because its getters are called for the log line.
	 */
	public void setHostDNS(HttpHostDns host) {
		mHttpHostDns.add(host);
        GtaLog.d("host:"+host.getHost()+" ,dns:"+host.getDns()+" ,mHttpHostDns size:"+mHttpHostDns.size());
	}

	public InitConfig getAccountRestore() {
		return mAccountRestore;
	}

	/**
	 * Empties the shared list in place, which also affects any reference earlier returned by
	 * getHostDNS.
	 */
	public void clearHostDNS() {
        mHttpHostDns.clear();
	}

	/**
	 * Returns the synchronized list itself. Single add or clear calls are guarded by its lock, but
	 * iterating it needs the caller to lock on the list, as java.util.Collections requires.
	 */
	public List<HttpHostDns> getHostDNS() {
		GtaLog.d("mHttpHostDns size:"+mHttpHostDns.size());
		return mHttpHostDns;
	}

	public InitConfig getOpenDeviceIdLogin() {
		return mOpenDeviceIdLogin;
	}

	public InitConfig getOpenGuestBindDeviceId() {
		return mOpenGuestBindDeviceId;
	}

	public InitConfig getOpenCountryPayCompliance() {
		return mOpenCountryPayCompliance;
	}

	public InitConfig getRegisterCaptchaStatus() {
		return mRegisterCaptchaStatus;
	}

	public InitConfig getRegisterCaptchaType() {
		return mRegisterCaptchaType;
	}

	public InitConfig getGoogleRecommend() {
		return mGoogleRecommend;
	}

    /**
     * Returns the raw InitConfig for the addLife key, not a boolean, and is null when that key
     * never arrived.
     */
    public InitConfig isAddLife() {
        return mAddLife;
    }

	public InitConfig getUseBrowser() {
		return mUseBrowser;
	}

	/**
	 * Replaces whatever parse stored. A later parse that contains the useBrowser key will
	 * overwrite this value again.
	 */
	public void setUseBrowser(InitConfig useBrowser) {
		this.mUseBrowser = useBrowser;
	}
}
