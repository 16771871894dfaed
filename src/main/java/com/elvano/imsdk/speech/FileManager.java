/*
 * Keeps the SDK's recordings on disk. It picks a storage root, creates pcm and amr folders under
 * it, prunes old recordings, converts PCM recordings to AMR, and finds or renames AMR files by
 * name. init must run first, because getDirectory needs the stored activity for its permission
 * check and internal folder whenever no local path is configured. An AMR file's path comes from
 * its PCM path by replacing "pcm" with "amr". After upload, a server id is merged into the name
 * behind the "_I_I_" marker, and foundAmrPath finds such files by substring.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.elvano.imsdk.speech.amr.AmrEncoder;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.imsdk.speech.util.PermissionUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件管理类
 *
 */
public class FileManager {
    /**
     * Number of newest files initFiles keeps in the pcm folder; older ones are deleted during
     * init.
     */
    private static final int COUNT_PCM=10;
    /**
     * Same limit for the amr folder.
     */
    private static final int COUNT_AMR=50;
    private Activity activity;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FileManager instance;
    private FileManager() {
    }

    /**
     * 获取一个FileManager对象
     *
     */
    public static FileManager getInstance() {
        if (instance==null){
            instance=new FileManager();
        }
        return instance;
    }

    public void init(Activity activity){
        this.activity=activity;
        LogUtil.e("check file");
        // External storage is used only when write permission is granted and the card is mounted.
        // Otherwise the app's internal files folder is used, under "speech" instead of
        // "im/speech". getDirectory makes the same choice, so both places must change together.
        if(PermissionUtils.checkWriteExternalStorage(activity) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            initDirect(Environment.getExternalStorageDirectory()+"/im/speech/pcm");
            initDirect(Environment.getExternalStorageDirectory()+"/im/speech/amr");
            // Folders are created before pruning, because initFiles returns at once when the path
            // is not a directory.
            initFiles(Environment.getExternalStorageDirectory()+"/im/speech/pcm",COUNT_PCM);
            initFiles(Environment.getExternalStorageDirectory()+"/im/speech/amr",COUNT_AMR);
        }else {
            initDirect(activity.getFilesDir().getAbsolutePath()+"/speech/pcm");
            initDirect(activity.getFilesDir().getAbsolutePath()+"/speech/amr");
            initFiles(activity.getFilesDir().getAbsolutePath()+"/speech/pcm",COUNT_PCM);
            initFiles(activity.getFilesDir().getAbsolutePath()+"/speech/amr",COUNT_AMR);
        }
        LogUtil.e("check complete");
    }

    /**
     * 创建一个存放录音的目录
     *
     */
    private void initDirect(String path){
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 检查录音文件,超出的文件将删除
     */
    private void initFiles(String directPath,int count){
        if (!new File(directPath).isDirectory()){
            return;
        }
        File[] files=new File(directPath).listFiles();
        LogUtil.e("check direct:"+directPath);
        // With at most count files, nothing is sorted or deleted.
        if (files.length>count){
            List<File> list=new ArrayList<File>();
            File file=null;
            // Selection sort by modification time, newest first. Each pass takes the first file
            // not yet listed, replaces it with any unlisted file that is strictly newer, and
            // appends the winner. After files.length passes, list holds every file once, in
            // descending lastModified order.
            for (int i=0;i<files.length;i++){
                 for (int j=0;j<files.length;j++){
                     if (list.contains(files[j])){
                         continue;
                     }
                     file=files[j];
                     break;
                 }
                 for (int j=0;j<files.length;j++){
                     if (files[j].lastModified() - file.lastModified() >0){
                         if (list.contains(files[j])){
                             continue;
                         }
                         file=files[j];
                     }
                  }
                list.add(file);
            }
            // Every entry past the first count is deleted; for example, 12 pcm files with count 10
            // lose the two oldest.
            for (int i=count;i<list.size();i++){
                LogUtil.e("delete：" +list.get(i).getName());
                list.get(i).delete();
            }
        }
    }

    /**
     * 获取PCM文件所在目录 (最后不带"/")
     *
     */
    public String getPcmDirectory() {
        // Built from getDirectory, so a configured local path also gets "/pcm" appended; for
        // example, /data/voice gives /data/voice/pcm.
        return getDirectory()+"/pcm";
    }
    /**
     * 获取AMR文件所在目录(最后不带"/")
     *
     */
    public String getAmrDirectory() {
        return getDirectory()+"/amr";
    }

    /**
     * 获取录音存放的地址
     *
     */
    private String getDirectory(){
        // A path set through SpeechConfig takes precedence over the automatic choice and is
        // returned as given.
        String result=SpeechConfig.getInstance().getmLocalPath();
        if (!TextUtils.isEmpty(result)){
            return result;
        }
        File file=null;
        if(PermissionUtils.checkWriteExternalStorage(activity) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()+"/im/speech");
        }else {
            file = new File(activity.getFilesDir().getAbsolutePath()+"/speech");
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取文件名字,时间戳
     *
     */
    public String getFileName(){
        // Current time in milliseconds as text, for example "1700000000000"; two calls in the same
        // millisecond give the same name.
        return new Date().getTime()+"";
    }

    /**
     * 将pcm音频文件转化为amr音频文件
     * 默认生成pcm文件同名的amr文件
     * */
    public String pcmToAmr(String pcmPath){
        LogUtil.e("pcm2amr："+pcmPath);
        // An amr file already found for this recording is returned instead of encoding again.
        String localfile=foundAmrPath(pcmPath);
        LogUtil.e("localfile："+localfile);
        if (null!=localfile){
            return localfile;
        }
        File pcmFile = new File(pcmPath);
        if (!pcmFile.exists()){
            return null;
        }
        FileInputStream is = null;
        FileOutputStream out = null;
        try {
            is = new FileInputStream(pcmPath);
            // Every "pcm" in the path becomes "amr", which also moves the output into the sibling
            // folder: /x/speech/pcm/1700.pcm is written as /x/speech/amr/1700.amr.
            out = new FileOutputStream(pcmPath.replace("pcm", "amr"));
            // 写入amr文件的起始占用6字节
            out.write(0x23);
            out.write(0x21);
            out.write(0x41);
            out.write(0x4D);
            out.write(0x52);
            out.write(0x0A);

            // 320 bytes are 160 16-bit samples, one 20 ms frame at the 8000 Hz mono format that
            // startRecord uses.
            byte[] buffer = new byte[320];
            short[] buffer2 = new short[160];
            int n = 0;
            // 初始化amr编码器
            AmrEncoder.init(0);

            while (-1 != (n = is.read(buffer))) {
                // Bytes are read as little-endian 16-bit samples, and n/2 shorts are copied, so a
                // full 320-byte read fills all 160.
                ByteBuffer.wrap(buffer, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer2, 0, n/2);
                // The encoded frame is written back into buffer and n becomes its length, so only
                // encoded bytes reach the file.
                n = AmrEncoder.encode(AmrEncoder.Mode.MR475.ordinal(),
                        buffer2, buffer);
                out.write(buffer, 0, n);
            }

            AmrEncoder.exit();
            out.flush();
            LogUtil.e("pcm2amr:amr="+pcmPath.replace("pcm", "amr"));
            return pcmPath.replace("pcm", "amr");
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed on every exit, including the return inside the try block.
            closeStream(is);
            closeStream(out);
        }
       return null;
    }

    /**
     * Accepts null for a stream that was never opened, and only prints close failures, so the
     * second stream is still closed.
     */
    private void closeStream(Closeable closeable){
        if (null==closeable){
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 替换上传的amr文件名
     * @param upload   上传时的amr文件绝对地址并不一定是当前pcm同目录下的amr
     * @param result  上传后返回的id
     * @return 返回替换后的文件的绝对地址
     */
    public String renameAmrFile(String upload,String result){
        LogUtil.e("renameAmrFile："+upload);
        String localAmrFile=foundAmrPath(upload);
        if (null==localAmrFile){
            return null;
        }
        LogUtil.e("localAmrFile："+localAmrFile);
        File amrFile = new File(localAmrFile);
        // Only the last path segment of the server result is kept; for example, "files/abc.amr"
        // becomes "abc.amr".
        if (result.contains("/")){
            result=result.substring(result.lastIndexOf("/")+1,result.length());
        }
        try {
            StringBuffer sb=new StringBuffer(localAmrFile.substring(0,localAmrFile.lastIndexOf("/"))+"/");
            // A file without the marker loses its last four characters (the extension); a file
            // already renamed loses its old id from the marker on. Example: /x/amr/1700.amr with
            // abc.amr becomes /x/amr/1700_I_I_abc.amr, and renaming that with xyz.amr gives
            // /x/amr/1700_I_I_xyz.amr.
            if (!localAmrFile.contains("_I_I_")){
                sb.append(amrFile.getName().substring(0, amrFile.getName().length() - 4));
            }else {
                sb.append(amrFile.getName().substring(0, amrFile.getName().indexOf("_I_I_")));
            }
            sb.append("_I_I_"+result);
            File newFile=new File(sb.toString());
            // A failed rename returns null and leaves the file under its old name.
            if (!amrFile.renameTo(newFile)){
                return null;
            }
            LogUtil.e("newfile："+newFile.getAbsolutePath());
            return newFile.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 根据pcm文件的地址查找amr的文件地址包括后的文件名
     * @param  pcmPath 可能是pcm文件的绝对地址也可能是 123456.amr(仅文件名)
     *
     */
    public String foundAmrPath(String pcmPath){
        // A pcm path is mapped to its amr counterpart the same way pcmToAmr names its output.
        if (pcmPath.contains(".pcm")){
            pcmPath=pcmPath.replace("pcm","amr");
        }
        if (new File(pcmPath).exists()){
            return pcmPath;
        }else {
            try{
                // The last four characters are dropped as the extension, so 1700.amr gives 1700.
                String filename=pcmPath.substring(pcmPath.lastIndexOf("/")+1,pcmPath.length()-4);
                // A bare file name is looked for in the amr directory.
                String path=pcmPath.contains("/")?pcmPath.substring(0,pcmPath.lastIndexOf("/")):getAmrDirectory();
                File file=new File(path);
                for (File amrfile:file.listFiles()){
                   // Substring matching also finds files renamed with a server id, such as
                   // 1700_I_I_abc.amr for 1700; the first match in listing order wins.
                   if (amrfile.getName().contains(filename)){
                       return path+"/"+amrfile.getName();
                   }
                }
            }catch (Exception e){
                // Any failure during the search ends in null, the same as a miss.
                e.printStackTrace();
            }

        }
        return null;
    }


}
