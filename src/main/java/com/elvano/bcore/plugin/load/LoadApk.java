/*
 * Splices plugin APKs into the running app by reflection on Android framework internals.
 * loadAssetsMerger adds an APK path to the context's AssetManager and wraps it in new Resources
 * with the current metrics and configuration. loadSrc opens each listed APK as a DexFile and
 * appends matching elements to the dexElements of the context class loader's pathList, so plugin
 * classes load through that loader. Both methods print and swallow reflective failures.
 */
package com.elvano.bcore.plugin.load;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.elvano.bcore.base.BCoreLog;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoadApk {

    /**
     * 把插件apk的资源合并到当前资源
     */
    public Resources loadAssetsMerger(Context context, String apkPath) {
        try {
            context.getPackageResourcePath();
            AssetManager assetManager = context.getResources().getAssets();
            // apk中assets目录
            Method addAssetPathForApk = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPathForApk.setAccessible(true);
            // addAssetPath acts on the same AssetManager object the context's Resources hold; the
            // cookie it returns is only logged.
            Object cookieForApk = addAssetPathForApk.invoke(assetManager, apkPath);
            BCoreLog.e("插件资源ID: " + cookieForApk);
            Resources oldRes = context.getResources();
            Resources newRes = new Resources(assetManager, oldRes.getDisplayMetrics(), oldRes.getConfiguration());
            return newRes;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载sdk jar代码包
     */
    public static void loadSrc(Context ctx, String apkPaths) {
        ClassLoader classLoader = ctx.getClassLoader();
        try {
            // The superclass of DexClassLoader is BaseDexClassLoader, which declares pathList, so
            // the context's loader must extend that class.
            Field pathListfiled = DexClassLoader.class.getSuperclass().getDeclaredField("pathList");
            pathListfiled.setAccessible(true);
            Object pathListObj = pathListfiled.get(classLoader);
            BCoreLog.d("pathList=" + pathListObj);
            Field dexElementsFiled = pathListObj.getClass().getDeclaredField("dexElements");
            dexElementsFiled.setAccessible(true);
            Object[] dexElementsObj = (Object[]) dexElementsFiled.get(pathListObj);
            BCoreLog.d("dexElement=" + dexElementsObj);
            for (Object obj : dexElementsObj) {
                BCoreLog.d("obj=" + obj);
            }
            Class<?> elementClz = dexElementsObj.getClass().getComponentType();
            BCoreLog.d("elementClz=" + elementClz);
            // Looked up by exact signature; if the element class lacks it, NoSuchMethodException
            // is caught and the loader stays unchanged.
            Constructor<?> elementConstructor = elementClz.getConstructor(File.class, boolean.class, File.class, DexFile.class);
            BCoreLog.d("elementConstructor=" + elementConstructor);

            // 把插件全部添加到dex加载
            String[] plist = apkPaths.split(File.pathSeparator);
            int listSize = plist.length;
            Object[] elementsNew = new Object[listSize];
            for (int i = 0; i < listSize; i++) {
                File file = new File(plist[i]);
                BCoreLog.v("file=" + plist[i]);
                elementConstructor.setAccessible(true);
                // the optimized dex goes to the app's private "dex" folder
                String optimized = new File(ctx.getDir("dex", Context.MODE_PRIVATE), file.getName() + ".dex").getPath();
                // The APK is passed as both file arguments; an IOException from loadDex aborts
                // before anything is installed.
                elementsNew[i] = elementConstructor.newInstance(file, false, file, DexFile.loadDex(plist[i], optimized, 0));
            }

            BCoreLog.d("elementsNew=" + elementsNew);
            // Existing elements come first: with 3 existing and 2 plugins the array has 5 slots,
            // plugins at 3 and 4, so an app class wins over a same-named plugin class.
            Object[] dexElementsNew = (Object[]) Array.newInstance(elementClz, dexElementsObj.length + listSize);
            BCoreLog.d("dexElementsNew=" + dexElementsNew);
            System.arraycopy(dexElementsObj, 0, dexElementsNew, 0, dexElementsObj.length);
            System.arraycopy(elementsNew, 0, dexElementsNew, dexElementsObj.length, elementsNew.length);
            BCoreLog.d("dexElementsNew=" + dexElementsNew);
            for (Object obj : dexElementsNew) {
                BCoreLog.d("obj=" + obj);
            }

            // Only this write changes the loader; a failure earlier leaves pathList as it was.
            dexElementsFiled.set(pathListObj, dexElementsNew);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
