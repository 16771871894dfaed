/*
 * Entry point for the plugin system: launch gets the plugin list from the PluLocal singleton and
 * passes it to PluLoad.start. It logs and stops when the context is null or the list is null or
 * empty.
 */
package com.elvano.bcore.plugin;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.plugin.load.PluLoad;
import com.elvano.bcore.plugin.local.PluLocal;
import com.elvano.bcore.plugin.model.FileInfo;

import java.util.List;

/**
 * @Description: 插件接口
 */
public class PluginApi {

    public static void launch(Context context) {
        BCoreLog.i("launch");
        if (context == null) {
            BCoreLog.w("plugin exception! context is null");
        } else {
            List<FileInfo> list = PluLocal.getDefault().init(context);
            if (list == null || list.isEmpty()) {
                BCoreLog.w("plugin list is empty, plugin is failed");
            } else {
                PluLoad.start(list);
            }
        }
    }

}
