/*
 * Base Application that initializes the SDK in onCreate, so it is ready before any activity
 * starts. Subclasses pick one of two routes with isUseConfigurationXML: pass a configuration XML
 * resource, or supply every setting through getter overrides. In the getter route the abstract
 * getters are required and the rest have defaults.
 */
package com.galratix.android.sdk.olgid;

import android.app.Application;

import com.galratix.android.sdk.olgid.log.DmmGamesLogSender;

public abstract class DmmOlgIdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        
        final String platform = DmmGamesLogSender.SDK_TYPE_NATIVE_SDK;
        // In the XML route only the resource ID is read; none of the individual setting getters is
        // called.
        if ( isUseConfigurationXML() ) {
            DmmOlgId.initializeSDK(
                    this,
                    getConfigurationXMLResourceID(),
                    platform,
                    "3.3.3");
        }
        else {
            // Timeouts and link flags are passed as strings, exactly as the getters return them.
            DmmOlgId.initializeSDK(
                    this,
                    getApplicationID(),
                    getConsumerKey(),
                    getConsumerSecret(),
                    getClientID(),
                    getClientSecret(),
                    getSecretKey(),
                    getRedirectURL(),
                    getConnectionTimeout(),
                    getReadTimeout(),
                    getIsSnsLink(),
                    getIsRegistrationLink(),
                    getBuildEnvironment(),
                    getDevelopmentMode(),
                    getOauthSignaturePublicKey(),
                    isEmulator(),
                    platform,
                    "3.3.3");
        }
        
    }

    /**
     * Default for a normal device build; override to report an emulator build.
     */
    protected boolean isEmulator(){
        return false;
    }

    /**
     * These null defaults pass the build environment, development mode and signature public key to
     * initializeSDK unset.
     */
    protected String getBuildEnvironment(){
        return null;
    }

    protected String getDevelopmentMode(){
        return null;
    }

    protected String getOauthSignaturePublicKey() {
        return null;
    }
    
    protected abstract boolean isUseConfigurationXML();
    protected abstract int getConfigurationXMLResourceID();
    protected abstract String getApplicationID();
    protected abstract String getConsumerKey();
    protected abstract String getConsumerSecret();
    protected abstract String getClientID();
    protected abstract String getClientSecret();
    protected abstract String getSecretKey();
    protected abstract String getReadTimeout();
    protected abstract String getRedirectURL();
    protected abstract String getConnectionTimeout();
    /**
     * Both link flags default to the string "true" unless overridden.
     */
    protected String getIsSnsLink() { return "true"; }
    protected String getIsRegistrationLink() { return "true"; }

}
