/*
 * Builds the guest-bind confirmation card: a rounded, translucent panel centered in the parent,
 * with description text above a two-button bar (cancel on the left, next on the right). The
 * constructor first works out sizes from the orientation flag and the current language, then
 * builds the view tree from them. Callers attach behaviour afterwards through the cancel and
 * confirm setters, which forward to the bottom button bar. Back is enabled according to the
 * constructor flag, and close is always enabled.
 */
package com.elvano.sdk.drabetro.module.account.bind.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.drabetro.common.bg.RoundCorner;
import com.elvano.sdk.drabetro.common.util.LanguageReader;
import com.elvano.sdk.drabetro.common.util.LayoutUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.common.view.BaseLayout;
import com.elvano.sdk.drabetro.common.view.CustomTextView;
import com.elvano.sdk.drabetro.common.view.UserAgreementBottomButton;
import com.elvano.sdk.drabetro.module.base.GtaLog;

/**
 * 游客绑定确认--布局
 */
public class GuestBindFirstConfirmLayout extends BaseLayout{

    private LinearLayout userAgreement;
    private LinearLayout privacyPolicy;
    /**
     * Side margin of 30dp, applied on both sides of the description text.
     */
    private int leftRightMargin;

    /**
     * Width of the card and of its bottom button bar, in pixels.
     */
    private int widthLayout;

    /**
     * Height of the whole card, including the 50dp button bar.
     */
    private int heightLayout;

    private int titleTopMargin;

    /**
     * Maximum number of lines the description text may take: 4 or 6, chosen in initSize.
     */
    private int titleMaxLines;

    private int agreementTopMargin;

    /**
     * View ids let sibling rules inside a RelativeLayout refer to each other. ID_BOTTOM_BUTTON
     * anchors the content area, and ID_DESC is given to the description text.
     */
    private final int ID_BOTTOM_BUTTON = 1;

    /**
     * Created in createLinearLayout during construction, so the listener setters can use it once
     * the constructor has returned.
     */
    private UserAgreementBottomButton mBottom;
    private final int ID_TITLE = 2;
    private final int ID_DESC = 3;
    private final int ID_PRIVACY_POLICY = 4;

    /**
     * initSize must run before init, because init and the views it builds read widthLayout,
     * heightLayout and titleMaxLines set there.
     */
    public GuestBindFirstConfirmLayout(Context context, boolean isCanExit) {
        super(context);
        initSize(context);
        init(context, isCanExit);
    }

    /**
     * Fills the size fields in place. When Tools.screenOrientation() is true, the card is 482dp
     * wide and the text is capped at 4 lines; otherwise it is 345dp wide with 6 lines. The height
     * is 180dp on every branch, so the language only changes margins.
     */
    private void initSize(Context context){

        leftRightMargin = LayoutUtils.dpToPx(context,30);

        // The language is tested with contains, so any value holding the substring matches:
        // "zh-CN" and "zh_TW" both take the zh branch. A null or empty value falls through to the
        // else branches.
        String type = LanguageReader.getInstance().getLanguage(context);
        GtaLog.d("Language = " + type);

        if (Tools.screenOrientation()) {
            titleMaxLines = 4;
            widthLayout = LayoutUtils.dpToPx(context,482);
            // In this branch, zh gets a 30dp title top margin and every other language gets 20dp.
            if(!TextUtils.isEmpty(type) &&
                    (type.contains("zh"))) {
                heightLayout = LayoutUtils.dpToPx(context,180);
                titleTopMargin = LayoutUtils.dpToPx(context, 30);
            } else {
                heightLayout = LayoutUtils.dpToPx(context,180);
                titleTopMargin = LayoutUtils.dpToPx(context, 20);
            }
            agreementTopMargin = LayoutUtils.dpToPx(context,10);
        }else{
            titleMaxLines = 6;
            widthLayout = LayoutUtils.dpToPx(context,345);
            if(!TextUtils.isEmpty(type) &&
                    (type.contains("zh"))) {
                heightLayout = LayoutUtils.dpToPx(context, 180);
            }else if(!TextUtils.isEmpty(type) &&
                    (type.contains("en") || type.contains("ar") || type.contains("ja") || type.contains("ko")
                            || type.contains("tr") || type.contains("in") || type.contains("vi")
                            || type.contains("pl") || type.contains("de") || type.contains("th"))){
                heightLayout = LayoutUtils.dpToPx(context, 180);
            } else {
                heightLayout = LayoutUtils.dpToPx(context, 180);
            }
            titleTopMargin = LayoutUtils.dpToPx(context,24);
            agreementTopMargin = LayoutUtils.dpToPx(context,20);
        }
    }

    /**
     * Applies the back and close flags, then adds the card from createLinearLayout at the fixed
     * widthLayout x heightLayout size, centered in this layout.
     */
    private void init(Context context, boolean isCanExit) {

        setEnableBack(isCanExit);
        setEnableClose(true);

        GtaLog.i("widthLayout=" + widthLayout + "heigthLayout=" + heightLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthLayout,heightLayout);//设置布局的宽、高
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(createLinearLayout(context), layoutParams);
    }

    /**
     * Builds the card's RelativeLayout: a 50dp button bar pinned to the bottom, and a content area
     * laid out above it with the description text centered inside.
     */
    private View createLinearLayout(Context context) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 0xCC030410 is ARGB, so the background is a dark color at 0xCC alpha (about 80% opaque).
        relativeLayout.setBackground(new RoundCorner(0xCC030410, 32));

        mBottom = new UserAgreementBottomButton(context,widthLayout);
        RelativeLayout.LayoutParams bottomBtnLayoutParams = new RelativeLayout.LayoutParams(widthLayout, LayoutUtils.dpToPx(context,50));
        bottomBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bar needs this id so the ABOVE rule on the content area can find it as a sibling;
        // without it the content area would cover the bar.
        mBottom.setId(ID_BOTTOM_BUTTON);
        mBottom.setLeftText(Tools.getString(context,"gta_cancel"));
        mBottom.setRightText(Tools.getString(context,"gta_next"));

        /**
         * 底部按钮上方的内容区域
         */
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        scrollViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The area matches the parent but stops at the bar, so its height is the card height minus
        // 50dp. For example, 180dp - 50dp = 130dp, and the text is centered in that space.
        scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BUTTON);

        /**
         * 居中放置描述文字的子布局
         */
        RelativeLayout scrollLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        String desc = Tools.getString(context,"gta_guest_bind_confirm_desc");
        TextView text = createTextView(context,desc);
        text.setId(ID_DESC);
        // These params replace the 360x150dp params set inside createTextView. The text therefore
        // ends up widthLayout wide, with wrap-content height and a 30dp margin on each side.
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(widthLayout, ViewGroup.LayoutParams.WRAP_CONTENT);//设置描述文字布局的宽、高
        textparams.leftMargin = leftRightMargin;
        textparams.rightMargin = leftRightMargin;

        scrollLayout.addView(text,textparams);

        layout.addView(scrollLayout,scrollLayoutParams);

        relativeLayout.addView(mBottom, bottomBtnLayoutParams);
        relativeLayout.addView(layout, scrollViewLayoutParams);

        return relativeLayout;
    }

    /**
     * Makes a centered, non-focusable TextView with 16dp padding, 14sp text (setTextSize defaults
     * to sp), a transparent background and at most titleMaxLines lines, so initSize must already
     * have run.
     */
    private TextView createTextView(Context context, String text) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 360), LayoutUtils.dpToPx(context, 150));
        int padding = LayoutUtils.dpToPx(context, 16);
        TextView textView = new CustomTextView(context);
        textView.setText(text);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity((Gravity.CENTER));

        textView.setTextColor(0xFFA39DBA);
        textView.setBackgroundColor(Color.TRANSPARENT);

        textView.setMaxLines(titleMaxLines);
        textView.setTextSize(14);
        textView.setFocusable(false);
        return textView;
    }

    private LinearLayout createAgreementLayout(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.TRANSPARENT);

        TextView text = createTextView(context, msg);
        text.setTextColor(0xFFFF9933);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = LayoutUtils.dpToPx(context, 8);
        layout.addView(text, layoutParams);
        return layout;
    }


    /**
     * The left button carries the gta_cancel text and the right one gta_next, both set in
     * createLinearLayout.
     */
    public void setOnCancelButtonListener(OnClickListener onClickListener) {
        mBottom.setLeftButtonListener(onClickListener);
    }

    public void setOnConfirmButtonListener(OnClickListener onClickListener) {
        mBottom.setRightButtonListener(onClickListener);
    }

    /**
     * userAgreement is never assigned in this class (this layout shows no agreement row), so the
     * listener has nothing to attach to.
     */
    public void setOnUserAgreementListener(OnClickListener onClickListener) {
        if (userAgreement != null) {
            userAgreement.setOnClickListener(onClickListener);
        }
    }

}
