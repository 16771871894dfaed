/*
 * Builds Drawables and state selectors in code, from files in the app's assets or from ARGB colour
 * ints, so views can be styled without XML resources. The asset loaders feed the String selector
 * overloads, colours are wrapped in ColorDrawable, and every selector overload ends in the
 * four-Drawable newSelector. In those overloads, -1, an empty name or null means the state gets no
 * entry. The width/height loader rescales the bitmap and throws IOException instead of returning
 * null.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableUtils {

    /**
     * Returns null when the asset cannot be opened; the stream is closed after use.
     */
    public static Drawable getDrawable(final Context context, final String imagePath) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(imagePath);
            // A null TypedValue is passed and the asset path serves as the source name. The result
            // can still be null if the data cannot be decoded.
            Drawable d = Drawable.createFromResourceStream(context.getResources(), null, inputStream, imagePath);
            inputStream.close();
            return d;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 marks the focus and selected states as absent.
     */
    public static StateListDrawable newSelector(int normal, int pressed){
        return newSelector(normal, pressed, -1, -1 );
    }

    /**
     * The scale factors are target size divided by original size, applied to each axis separately.
     * For a 200x100 asset with width 100 and height 100, the factors are 0.5 and 1.0 and the
     * result is 100x100, so the aspect ratio is not kept.
     */
    public static Drawable getDrawable(Context context, String imagePath, float width, float height) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(imagePath);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        float widthScale = (width / oriWidth);
        float heightScale = (height / oriHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale); //长和宽放大缩小的比例
        // The filter flag set to true smooths the scaled pixels. The stream is closed only after
        // decoding.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);
        inputStream.close();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    /**
     * ColorStateList uses the first state set that matches, so the empty default set must come
     * last. Otherwise it would also match pressed views.
     */
    public static ColorStateList newColorSelector(int pressed, int normal) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {} // default
        };
        int[] colors = new int[] {
                pressed,
                normal
        };
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable newSelector(int normal, int pressed, int focus, int selected){
        // Because -1 is the "absent" marker and also equals 0xFFFFFFFF, opaque white passed here
        // is treated as no colour.
        return newSelector(normal != -1 ? new ColorDrawable(normal) : null, pressed != -1 ? new ColorDrawable(pressed) : null, focus != -1 ? new ColorDrawable(focus) : null, selected != -1 ? new ColorDrawable(selected) : null);
    }

    public static StateListDrawable newSelector(Context context, String normal, String pressed){
        return newSelector(context, normal, pressed, "", "");
    }

    public static StateListDrawable newSelector(Context context, String normal, String pressed, String focus, String selected) {

        // A null or empty name skips the asset lookup. An asset that cannot be opened also yields
        // null, and that state is then left out of the selector.
        Drawable normalDrawable = !TextUtils.isEmpty(normal) ? getDrawable(context, normal) : null;
        Drawable pressedDrawable = !TextUtils.isEmpty(pressed) ? getDrawable(context, pressed) : null;
        Drawable focusDrawable = !TextUtils.isEmpty(focus) ? getDrawable(context, focus) : null;
        Drawable selectedDrawable = !TextUtils.isEmpty(selected) ? getDrawable(context, selected) : null;
        return newSelector(normalDrawable, pressedDrawable, focusDrawable, selectedDrawable);
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed){
        return newSelector(normal, pressed, null, null);
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focus, Drawable selected) {

        // StateListDrawable picks the first entry whose states all match, so the order of addState
        // calls sets priority. A view that is both focused and pressed shows the focus drawable.
        StateListDrawable stateListDrawable = new StateListDrawable();
        if(focus != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focus); //focused
        }
        if(pressed != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed); //pressed
        }

        if(selected != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected); //selected
        }

        if(normal != null) {
            // The empty state set matches every state, so normal acts as the fallback and must be
            // added after the specific states.
            stateListDrawable.addState(new int[]{}, normal);
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled},normal);
        }
        return stateListDrawable;
    }

    /**
     * 对CheckBox,RadioButton 选中状态与非选中状态的背景
     */
    public static StateListDrawable newCheckDrawable(Context context, String checkedImage, String uncheckedImage, int width, int height) throws IOException {
        // Either missing asset throws IOException from getDrawable before the selector is built.
        Drawable checkedDrawable = DrawableUtils.getDrawable(context, checkedImage, width, height);
        Drawable uncheckedDrawable = DrawableUtils.getDrawable(context, uncheckedImage, width, height);

        StateListDrawable stateListDrawable = new StateListDrawable();
        if (checkedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        }
        if (uncheckedDrawable != null) {
            // A negative attribute id means the state must be absent, so this entry matches
            // unchecked views.
            int[] state_unchecked = new int[]{-android.R.attr.state_checked};
            stateListDrawable.addState(state_unchecked, uncheckedDrawable);
        }
        return stateListDrawable;
    }
}
