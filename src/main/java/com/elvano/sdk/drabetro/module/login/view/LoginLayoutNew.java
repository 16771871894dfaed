/*
 * Builds a login-choice panel: a vertical rounded-corner column holding a logo, a caption and a
 * LoginChooseLayout of provider buttons. All eight provider buttons are created up front and
 * stored in a map keyed by provider name. Only the buttons whose keys appear in the supplied list
 * are handed to the chooser, in that list's order. The type string picks the wording: "login"
 * selects the "use … login" string resources, and any other value selects the short provider
 * names. After construction, callers attach behaviour through the per-provider click-listener
 * setters and mark the current provider with setSelectCurrentType.
 */
package com.elvano.sdk.drabetro.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.DrawableUtils;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.OrientationTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.CustomTextView;
import com.elvano.sdk.drabetro.common.view.LoginButtonCommon;
import com.elvano.sdk.drabetro.common.view.LoginChooseLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginLayoutNew extends BaseLayout {
    /**
     * Each button is built by createLoginButton during construction, whether or not the chooser
     * shows it, so the public setters below find a non-null field.
     */
    private LoginButtonCommon mFacebookLoginButton,mGoogleLoginButton,mTwitterLoginButton,
                               mGuestLoginButton,mDrabetroLoginButton,mDmmLoginButton,mNaverButton,mHuaweiButton;
    private CustomTextView mTextView;
    /**
     * Taken from LayoutUtils once in init; createParentLayout uses it for both the panel width and
     * its padding.
     */
    private int mLayoutWidth;
    /**
     * mType defaults to "login" for the one-argument constructor; the two icon names are
     * overwritten in createLinearLayout before they are used.
     */
    private String mType="login",googleLoginIconName = "yz_ic_login_google",
                      gtaLoginIconName = "yz_ic_login_drabetro";
    /**
     * Provider keys that decide which buttons the chooser shows; the one-argument constructor
     * leaves this empty, so its chooser receives no buttons.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Filled in createLinearLayout and read only by getArrayList, so the keys here must match the
     * strings callers put in mList.
     */
    private Map<String,LoginButtonCommon>mLayoutMap = new HashMap<>();
    /**
     * Sizes in dp, converted with LayoutUtils.dpToPx at use; the chooser is WIDTH_LANDSCAPE wide
     * when getGameOrientation returns true and WIDTH_VERTICAL wide otherwise.
     */
    private int WIDTH_LANDSCAPE = 514,WIDTH_VERTICAL = 237,MARGIN = 15,MARGIN_TOP = 35;

    public LoginLayoutNew(Context context) {
        super(context);
        init(context);
    }

    /**
     * The list and type are assigned before init because createLinearLayout reads both; the list
     * is kept by reference, not copied.
     */
    public LoginLayoutNew(Context context,ArrayList<String> list,String type) {
        super(context);
        this.mList = list;
        this.mType = type;
        init(context);
    }

    private void init(Context context){
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(createLinearLayout(context),layoutParams);
    }

    private LinearLayout createLinearLayout(Context context){
        LinearLayout parentLayout = createParentLayout(context);
        mFacebookLoginButton = createLoginButton(context,"yz_ic_login_facebook",
                "login".equals(mType) ? "gta_use_facebook_login":"gta_facebook" );

        // The recommended variant changes the icon and also passes recommend=true into the
        // button's constructor.
        boolean isGoogleRecommend = Tools.isGoogleRecommend();
        if (isGoogleRecommend){
            googleLoginIconName = "yz_ic_login_google_recommend";
        }else {
            googleLoginIconName = "yz_ic_login_google";
        }

        mGoogleLoginButton = createLoginButton(context,googleLoginIconName,
                "login".equals(mType) ? "gta_use_google_login":"gta_google" ,isGoogleRecommend);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "gtasdkfonts/Roboto-Medium.ttf");
        mGoogleLoginButton.setLoginButtonTextTypeface(type);
        mTwitterLoginButton = createLoginButton(context,"yz_ic_login_twitter",
                "login".equals(mType) ? "gta_use_twitter_login":"gta_twitter");
        // The guest and DMM labels use the same resource whatever mType is.
        mGuestLoginButton = createLoginButton(context,"yz_ic_login_guest",
                "gta_use_guest_login");
        // Sawa mode swaps this icon, and createLoginButton also rewrites "DrabeTro" to "Sawa" in
        // every label.
        if (Tools.isSawaLoginModel()){
            gtaLoginIconName = "yz_ic_login_sawa";
        }else {
            gtaLoginIconName = "yz_ic_login_drabetro";
        }
        mDrabetroLoginButton = createLoginButton(context,gtaLoginIconName,
                "login".equals(mType) ? "gta_use_gta_login":"gta_drabetro");
        mDmmLoginButton = createLoginButton(context,"yz_ic_login_dmm",
                "gta_use_dmm_login");
        mNaverButton = createLoginButton(context,"yz_ic_login_naver",
                "login".equals(mType)? "gta_use_naver_login" : "gta_naver" );
        mHuaweiButton = createLoginButton(context,"yz_ic_login_huawei",
                "login".equals(mType) ? "gta_use_huawei_login" : "gta_huawei" );

        // These puts must come before getArrayList runs a few lines below, or every lookup would
        // return null.
        mLayoutMap.put("drabetro",mDrabetroLoginButton);
        mLayoutMap.put("guest",mGuestLoginButton);
        mLayoutMap.put("twitter",mTwitterLoginButton);
        mLayoutMap.put("google",mGoogleLoginButton);
        mLayoutMap.put("facebook",mFacebookLoginButton);
        mLayoutMap.put("dmm",mDmmLoginButton);
        mLayoutMap.put("naver",mNaverButton);
        mLayoutMap.put("huawei",mHuaweiButton);

        LoginChooseLayout chooseLayout = new LoginChooseLayout(context,getArrayList());
        int layoutWidth = OrientationTools.getGameOrientation() ? WIDTH_LANDSCAPE : WIDTH_VERTICAL;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context,layoutWidth),RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = LayoutUtils.dpToPx(context,MARGIN_TOP);

        mTextView = createTextView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.topMargin =  LayoutUtils.dpToPx(context,MARGIN);
        // Views stack top to bottom in the order added: logo, caption, then the chooser.
        parentLayout.addView(createImageLogo(context));
        parentLayout.addView(mTextView,param);
        parentLayout.addView(chooseLayout,layoutParams);
        parentLayout.setGravity(Gravity.CENTER);
        return parentLayout;
    }

    private ImageView createImageLogo(Context context){
        ImageView logo = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams;
        if (Tools.isSawaLoginModel()){
            int width = Tools.getInteger(context,"logo_gta_sawa_width","integer");
            int height = Tools.getInteger(context,"logo_gta_sawa_height","integer");
            logo.setBackground(DrawableUtils.getDrawable(context,"yz_ic_gta_logo_sawa"));
            layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context,width),
                    LayoutUtils.dpToPx(context,height));
        }else {
            int width =  Tools.getInteger(context,"logo_gta_width","integer");
            int height =  Tools.getInteger(context,"logo_gta_height","integer");
            logo.setBackground(DrawableUtils.getDrawable(context,"yz_ic_gta_logo"));
            layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context,width),
                    LayoutUtils.dpToPx(context,height));
        }
        logo.setLayoutParams(layoutParams);
        return logo;
    }

    private CustomTextView createTextView(Context context){
        CustomTextView textView = new CustomTextView(context);
        textView.setText(Tools.getString(context,"gta_other_login_type"));
        // 15sp is turned into pixels and then into dp, and that number goes to setTextSize; for
        // example, at density 2 and font scale 1, 15sp → 30px → 15.
        float sizeDp =  LayoutUtils.pxToDp(context,LayoutUtils.spToPx(context, 15.0F));
        textView.setTextSize(sizeDp);
        textView.setTextColor(Color.LTGRAY);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        return textView;
    }

    /**
     * Builds the chooser's button list in mList order. A key missing from the map adds null, and a
     * repeated key adds the same button instance twice.
     */
    private ArrayList<LoginButtonCommon> getArrayList(){
        ArrayList<LoginButtonCommon>buttons = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++){
            buttons.add(mLayoutMap.get(mList.get(i)));
        }
        return buttons;
    }

    public void setContentText(String text){
        // Guards against a null field, although init always assigns mTextView during construction.
        if (mTextView != null){
            mTextView.setText(text);
        }
    }

    private LoginButtonCommon createLoginButton(Context context, String background, String text){
        return createLoginButton(context,background,text,false);
    }

    /**
     * The background argument is an icon resource name, and text is a string resource name
     * resolved through Tools.getString.
     */
    private LoginButtonCommon createLoginButton(Context context, String background, String text,boolean recommend){
        LoginButtonCommon common = new LoginButtonCommon(context,recommend);
        common.setLoginButtonIcon(background);
        String label = Tools.getString(context, text);
        // In Sawa mode every occurrence of "DrabeTro" in the resolved label is replaced, not just
        // the first.
        label = Tools.isSawaLoginModel() ? label.replace("DrabeTro","Sawa") : label;
        common.setLoginButtonText(label);
        return common;
    }

    private LinearLayout createParentLayout(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackground(new RoundCorner(context,0));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The padding is 5% of the layout width, with the multiply done before the integer
        // division: a width of 1000 gives 30000/600 = 50, and a width of 599 gives 29.
        int margin = mLayoutWidth * 30/600;
        // Left, right and bottom are padded; the top is 0 so the logo sits at the panel's top
        // edge.
        linearLayout.setPadding(margin,0,margin,margin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLayoutWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These 20s are raw pixels, not converted from dp like the other sizes.
        params.leftMargin = 20;
        params.rightMargin = 20;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    /**
     * Shows the selection mark on at most one button: 0 google, 1 facebook, 2 twitter, 3 guest, 4
     * drabetro, 7 dmm, 9 naver, 10 huawei. Any other value, such as 5, hides every mark.
     */
    public void setSelectCurrentType(int type){
        mGoogleLoginButton.setSelectCurrentView(type == 0 ? View.VISIBLE : View.GONE);
        mFacebookLoginButton.setSelectCurrentView(type == 1 ? View.VISIBLE : View.GONE);
        mTwitterLoginButton.setSelectCurrentView(type == 2 ? View.VISIBLE : View.GONE);
        mGuestLoginButton.setSelectCurrentView(type == 3 ? View.VISIBLE : View.GONE);
        mDrabetroLoginButton.setSelectCurrentView(type == 4 ? View.VISIBLE : View.GONE);
        mDmmLoginButton.setSelectCurrentView(type == 7 ? View.VISIBLE : View.GONE);
        mNaverButton.setSelectCurrentView(type == 9 ? View.VISIBLE : View.GONE);
        mHuaweiButton.setSelectCurrentView(type == 10 ? View.VISIBLE : View.GONE);
    }

    /**
     * Listeners can be set on any provider, even one left out of the chooser, because every button
     * exists.
     */
    public void setFacebookClickListener(OnClickListener onClickListener) {
        mFacebookLoginButton.setOnClickListener(onClickListener);
    }

    public void setGoogleClickListener(OnClickListener onClickListener) {
        mGoogleLoginButton.setOnClickListener(onClickListener);
    }

    public void setTwitterClickListener(OnClickListener onClickListener) {
        mTwitterLoginButton.setOnClickListener(onClickListener);
    }

    public void setGuestClickListener(OnClickListener onClickListener) {
        mGuestLoginButton.setOnClickListener(onClickListener);
    }

    public void setDrabetroClickListener(OnClickListener onClickListener) {
        mDrabetroLoginButton.setOnClickListener(onClickListener);
    }

    public void setDmmClickListener (OnClickListener onClickListener) {
        mDmmLoginButton.setOnClickListener(onClickListener);
    }

    public void setNaverClickListener ( OnClickListener onClickListener ) {
        mNaverButton.setOnClickListener(onClickListener);
    }

    public void setHuaweiClickListener ( OnClickListener onClickListener)
    {
        mHuaweiButton.setOnClickListener(onClickListener);
    }

    public void setCloseClickListener(OnClickListener onClickListener) {

    }

    public void setRegisterHintClickListener(OnClickListener onClickListener){

    }

    /**
     * Returns the button even when "facebook" was not in the list and the button is not attached
     * to the view tree.
     */
    public View getFacebookButton(){
        return mFacebookLoginButton;
    }

    public View getTwitterButton(){
        return mTwitterLoginButton;
    }

    /**
     * GONE also frees the guest button's space in the chooser, unlike INVISIBLE.
     */
    public void setEnableGuest(boolean enabled) {
        mGuestLoginButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

}
