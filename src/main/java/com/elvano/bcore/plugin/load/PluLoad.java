/*
 * Receives the list from PluginApi.launch; start returns true for any list, even null.
 */
package com.elvano.bcore.plugin.load;

import com.elvano.bcore.plugin.model.FileInfo;

import java.util.List;

/**
 * @Description: 插件加载
 */
public class PluLoad {

    public final static boolean start(List<FileInfo> list) {
        return true;
    }
}
