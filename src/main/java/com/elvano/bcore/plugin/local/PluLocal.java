/*
 * Keeps the on-disk plugin store and its PluDB records in step. init resolves the root directory,
 * opens the database, and either reuses the stored records when each one's md5 matches the sign of
 * its file, or unpacks every zip in the assets folder bcore_plu into root/<name>/default and
 * records it. Each plugin directory has default, first and second slots; getDownPath picks the
 * slot a new download goes to, alternating first and second, and update stores the resulting
 * record.
 */
package com.elvano.bcore.plugin.local;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.plugin.model.FileInfo;
import com.elvano.bcore.plugin.model.PluUtil;
import com.elvano.bcore.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @Description: 插件本地
 */
public class PluLocal {

    /**
     * Holder class: the shared instance is built on the first getDefault call, with mRootDir
     * unset.
     */
    private static class InstanceImpl {
        private static final PluLocal mInstance = new PluLocal();
    }

    private String mRootDir;

    private PluLocal() {
    }

    /**
     * Instances made here are separate from the getDefault one, which is the one PluginApi uses.
     */
    public PluLocal(String rootDir) {
        mRootDir = rootDir;
    }

    public static PluLocal getDefault() {
        return InstanceImpl.mInstance;
    }

    /**
     * 每次启动，判断目录结构是否变动，数据库md5与升级包md5是否相同，有变动重新生成默认目录等
     */
    public List<FileInfo> init(Context context) {
        BCoreLog.d("init");
        List<FileInfo> list = null;
        context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (TextUtils.isEmpty(mRootDir)) {
            // Default root, e.g. <filesDir>/.mellerel/plugin/module; kept in the field, and
            // getDownPath and createFile rely on it, so init must run first on the default
            // instance.
            mRootDir = context.getFilesDir() + "/.mellerel/plugin/module";
        }
        BCoreLog.v("root=" + mRootDir);
        BCoreLog.d("create db");
        PluDB.getDefault().init(context);
        BCoreLog.d("check");
        // check returns true only when the database is non-empty and every record matches its
        // file, so true means nothing changed and the stored records are returned.
        boolean haveChange = check();
        if (haveChange) {
            BCoreLog.d("already init, back");
            list = PluDB.getDefault().queryAll();
        } else {
            BCoreLog.d("create file");
            String[] files = null;
            try {
                // An IOException leaves files null, so init returns null, which PluginApi.launch
                // treats as failure.
                files = context.getAssets().list("bcore_plu");
            } catch (IOException e) {
            }
            if (files != null && files.length > 0) {
                String[] pluName = new String[files.length];
                for (int i = 0, len = files.length; i < len; i++) {
                    BCoreLog.v(files[i]);
                    // replace removes every ".zip" in the name, so "chat.zip" becomes "chat".
                    pluName[i] = files[i].replace(".zip", "");
                }
                createFile(pluName);
                BCoreLog.d("copy and update db");
                for (String plu : pluName) {
                    BCoreLog.v("plu=" + plu);
                    // For plu "chat" the target is <root>/chat/default/chat.zip, copied from the
                    // asset bcore_plu/chat.zip.
                    String fileTo = StringUtil.assem(mRootDir, "/", plu, "/default", "/", plu, ".zip");
                    boolean copyRes = PluUtil.copyFromAssets(context, StringUtil.assem("bcore_plu", "/", plu, ".zip"), fileTo);
                    // A failed copy writes no record, so that plugin is absent from the list
                    // returned below.
                    if (copyRes) {
                        FileInfo info = toFileInfo(plu, fileTo);
                        PluDB.getDefault().update(info);
                    }
                }
                list = PluDB.getDefault().queryAll();
            }
        }
        return list;
    }

    public String getDownPath(String name) {
        String pathResult = null;
        if (TextUtils.isEmpty(name)) {
            pathResult = null;
        } else {
            final FileInfo info = PluDB.getDefault().queryFromName(name);
            // No record yet: the three slot directories are created and the first download goes to
            // the default slot.
            if (info == null) {
                PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/default"));
                PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/first"));
                PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/second"));
                pathResult = StringUtil.assem(mRootDir, "/", name, "/", "/default", "/", name, ".zip");
            } else {
                File newFile = null;
                // Picks the slot not in use: a used path with "/second" maps to the same path with
                // "/first", anything else to the second slot; an existing file there is deleted
                // before the path is returned.
                if (info.getUsed().contains("/second")) {
                    newFile = new File(info.getUsed().replace("/second", "/first"));
                } else {
                    newFile = new File(StringUtil.assem(mRootDir, "/", name, "/", "/second", "/", name, ".zip"));
                }
                if (newFile.exists()) {
                    newFile.delete();
                }
                pathResult = newFile.getAbsolutePath();
            }
        }
        return pathResult;
    }

    public boolean update(FileInfo info) {
        return info == null ? false : PluDB.getDefault().update(info);
    }

    private boolean check() {
        boolean checkResult = false;
        List<FileInfo> result = PluDB.getDefault().queryAll();
        if (result != null && !result.isEmpty()) {
            for (FileInfo info : result) {
                // An empty md5 counts as a mismatch; the first mismatch ends the loop with false.
                if (!TextUtils.isEmpty(info.getMd5()) && info.getMd5().equals(PluUtil.getUninstallSign(info.getUsed()))) {
                    checkResult = true;
                } else {
                    BCoreLog.d("md5 don't match");
                    checkResult = false;
                    break;
                }
            }
        } else {
            BCoreLog.d("query is null or empty");
        }
        return checkResult;
    }

    private FileInfo toFileInfo(String plu, String file) {
        File target = new File(file);
        FileInfo info = new FileInfo();
        info.setName(plu);
        info.setUsed(file);
        info.setDate(target.lastModified());
        // When the name holds "_", the first part is the version and the second is compared with
        // the computed sign, e.g. "1.2_ab12" gives version "1.2" and expects "ab12"; a mismatch is
        // only logged and the computed md5 is kept.
        String s = PluUtil.nameFromFile(file);
        BCoreLog.v(s);
        if (!TextUtils.isEmpty(s) && s.contains("_")) {
            String[] split = s.split("_");
            info.setVersion(split[0]);
            String md5 = PluUtil.getUninstallSign(file);
            info.setMd5(md5);
            if (!split[1].equals(md5)) {
                BCoreLog.w("sign is error, please check");
            }
            BCoreLog.v(info.toString());
        } else {
            BCoreLog.v(info.toString());
        }
        return info;
    }

    /**
     * Returns true whether or not the directories could be created.
     */
    private boolean createFile(String[] names) {
        PluUtil.createFile(mRootDir);
        for (String name : names) {
            PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/default"));
            PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/first"));
            PluUtil.createFile(StringUtil.assem(mRootDir, "/", name, "/", "/second"));
        }
        return true;
    }

}
