/*
 * Keeps a stack of page "model" names for SdkActivity, with the current page at the front and the
 * first page at the back. pushModel adds the page being shown, getPreviousModel drops the current
 * page and returns the one beneath it, and returnFirstPage restarts SdkActivity on the oldest
 * entry. The deque is a plain ArrayDeque shared through the singleton, and only getInstance is
 * synchronized.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.module.base.GtaLog;

import java.util.ArrayDeque;
import java.util.Deque;

public class ModelManager {
    private Deque<String> mModelQueue = new ArrayDeque<String>();

    private static ModelManager sModelManager;

    private ModelManager() {

    }

    public static synchronized ModelManager getInstance() {
        if (sModelManager == null) {
            sModelManager = new ModelManager();
        }
        return sModelManager;
    }

    public Deque<String> getModelQueue() {
        return mModelQueue;
    }

    public int getModelQueueSize() {
        return mModelQueue.size();
    }

    /**
     * With two or more entries, the back entry is the first page. The queue is cleared and
     * SdkActivity is relaunched with that model and CLEAR_TOP. With zero or one entry, the queue
     * is cleared and the activity just finishes.
     */
    public void returnFirstPage(SdkActivity activity) {
        if (mModelQueue.size()>1) {
            String model = mModelQueue.peekLast();
            mModelQueue.clear();
            if (model != null) {
                GtaLog.d("ModelManager-returnFirstPage:" + model);
                Intent intent = new Intent(activity, SdkActivity.class);
                intent.putExtra("model", model);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        } else {
            clearModelQueue(activity);
            activity.finish();
        }
    }

    /**
     * Both entries are removed. For a queue [C, B, A] listed front first, C is dropped, B is
     * returned and [A] remains. An empty or one-entry queue returns "" rather than null.
     */
    public String getPreviousModel() {
        //先移除当前页面，再取出上一个页面
        mModelQueue.pollFirst();
        String model = mModelQueue.pollFirst();
        GtaLog.i("ModelManager-getPreviousModel:" + model);
        if (model == null) {
            model = "";
        }
        return model;
    }

    public boolean pushModel(String model) {
        // offerFirst on an ArrayDeque returns true, and a null model throws NullPointerException.
        boolean result = mModelQueue.offerFirst(model);
        GtaLog.i("ModelManager-pushModel:" + model + " result:" + result);
        return result;
    }

    public void clearModelQueue(Context context){
        GtaLog.i("ModelManager-clearModelQueue");
        mModelQueue.clear();
    }
}
