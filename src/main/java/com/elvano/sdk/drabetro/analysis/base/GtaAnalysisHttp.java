/*
 * Uploads stored log rows on a timer. start creates a HandlerThread whose handler runs report at
 * once and then schedules itself again every INTERVAL_TIME seconds. Each cycle checks network and
 * pending data through allowReport, reads rows from DataHandler, merges each row's fields into its
 * extra JSON, and POSTs the whole array to mUrl. The sent rows are deleted only when the server
 * confirms. Every upload runs on that single thread, so cycles never overlap. mContext and
 * mReportHandler, when both set, mark the uploader as started.
 */
package com.elvano.sdk.drabetro.analysis.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.sdk.drabetro.analysis.base.internal.GtaAnalysisLog;
import com.elvano.sdk.drabetro.analysis.db.DataHandler;
import com.elvano.sdk.drabetro.analysis.table.GtaLogInfo;
import com.elvano.sdk.drabetro.analysis.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报数据处理类：在后台线程中定时上报数据库中的日志 <br>
 */
public class GtaAnalysisHttp {

    private Context mContext;
    /**上报间隔（秒）*/
    private int INTERVAL_TIME = 10; 
    
    private Handler mReportHandler;
    /**
     * The only message code the handler acts on; any other what value is logged and dropped.
     */
    private final int MESSAGE_REPORT = 1;
    
    /**
     * Created in start and reused for every cycle; report creates it again only if it is still
     * null.
     */
    private HttpClient client;
    /**上报url*/
    private String mUrl="https://collect.analytics.example";
    
    
    private static class InstanceImpl {
        private static final GtaAnalysisHttp mInstance = new GtaAnalysisHttp();
    }
    
    private GtaAnalysisHttp() { }
    
    /**
     * 获取当前执行类的实例
     * @return GtaAnalysisHttp 单例
     */
    public static final GtaAnalysisHttp getInstance() {
        return InstanceImpl.mInstance;
    }
    
    
    /**
     * 创建处理线程：每隔 INTERVAL_TIME 秒上报一次 <br>
     * @param context
     * @param isForeign
     * @return start result
     */
    public boolean start(Context context, boolean isForeign){
        GtaAnalysisLog.i("GtaAnalysisHttp start");
        if(context == null) {
            GtaAnalysisLog.e("context is null, GtaAnalysisHttp init failed");
            return false;
        }
        // A second start returns true without creating another thread or another timer chain.
        if (this.mContext != null && mReportHandler != null) {
            GtaAnalysisLog.w("GtaAnalysisHttp has been repeated start!");
            return true;
        }
        
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        client = new DefaultHttpClient();
        
        HandlerThread thread = new HandlerThread("GtaAnalysisHttp");
        thread.start();
        mReportHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                GtaAnalysisLog.i("prepare to report log");
                switch(msg.what) {
                case MESSAGE_REPORT:
                    report();
                    GtaAnalysisLog.d("delay " + INTERVAL_TIME + "s send next info");
                    // The next cycle is queued only after report returns, so the gap counts from
                    // the end of a cycle. For example, if a POST takes 3 s, cycles start about 13
                    // s apart.
                    mReportHandler.sendEmptyMessageDelayed(MESSAGE_REPORT, INTERVAL_TIME * 1000);
                    break;
                default:
                    GtaAnalysisLog.w("handler what is error: " + msg.what);
                    break;
                }
            }
        };
        // The first upload is attempted right away, not after a delay.
        mReportHandler.sendEmptyMessage(MESSAGE_REPORT);
        GtaAnalysisLog.i("GtaAnalysisHttp init finish");
        return true;
    }
    
    /**
     * 日志上报方法：从数据库读取日志，拼成JSON数组POST到上报地址，
     * 服务端返回结果后删除已上报的数据
     */
    private void report() {
        GtaAnalysisLog.i("report start");
        if (!allowReport()) {
            GtaAnalysisLog.i("report events was refused");
            return;
        }
        
        // 获取一组数据便于设置进入LIST
        List<GtaLogInfo> datas = DataHandler.getInstance().queryDatas();
        // An empty list passes this check and posts "[]"; allowReport's hasData check normally
        // stops that case earlier.
        if (datas == null) {
            GtaAnalysisLog.w("report data query failed, data is null");
            return;
        }
        GtaAnalysisLog.v("report count: " + datas.size());

          // 要发送的最终body组建
        JSONArray paramsArray = new JSONArray();
         JSONObject jsonObj=null;
       // toJson() is rebuilt for every field read. A missing key throws a JSONException, which
       // drops only that row from the body.
       for (int i = 0; i < datas.size(); i++) {
       try{
           // The stored extra string must be a JSON object; a row whose extra is not one is left
           // out of the body. The fields put below overwrite any keys of the same name in extra.
           jsonObj=new JSONObject(datas.get(i).toJson().get("extra").toString());
            jsonObj.put("id",datas.get(i).toJson().get("id").toString());
            jsonObj.put("event_id",datas.get(i).toJson().get("event_id").toString());
            jsonObj.put("event_label",datas.get(i).toJson().get("event_label").toString());
            // The key must match toJson's spelling exactly, "decription"; with any other spelling
            // every row throws and is left out.
            jsonObj.put("decription",datas.get(i).toJson().get("decription").toString());
            jsonObj.put("stack",datas.get(i).toJson().get("stack").toString());
            jsonObj.put("create_time",datas.get(i).toJson().get("create_time").toString());
            GtaAnalysisLog.v("第"+i+"条:"+jsonObj.toString());
            paramsArray.put(jsonObj);

       }catch(Exception e){
           GtaAnalysisLog.v("extra JSONException:"+e);
           e.printStackTrace();
       }
          }


        GtaAnalysisLog.v("body Json:"+paramsArray.toString());
        if (client == null) 
                 client = new DefaultHttpClient();

        HttpPost request = new HttpPost(mUrl);

           try {
               // The whole batch goes in one request as UTF-8 text.
               HttpEntity formEntity = new StringEntity(paramsArray.toString(), "UTF-8");
               request.setEntity(formEntity);
               // Blocks the upload thread until the server answers or the request fails; no other
               // cycle runs meanwhile.
               HttpResponse response = client.execute(request);
               GtaAnalysisLog.v("http formEntity: "+formEntity.toString());
               GtaAnalysisLog.v("http url: "+request.getURI());
               // Rows are removed only on HTTP 200 with a JSON body whose code is 0. Any other
               // status or code, or an exception, keeps them for the next cycle.
               if(response.getStatusLine().getStatusCode()==200){
                   // A body that is not a JSON object throws into the generic catch below, and the
                   // rows are kept.
                   JSONObject responseJson=new JSONObject(inStream2String(response.getEntity().getContent()));
                   // An empty object {} skips the code check, so the rows are kept. Code is parsed
                   // from its text: 0 and "0" both give 0, while "0.0" throws and keeps the rows.
                   if(responseJson.length()>0){
                       int code=Integer.parseInt(responseJson.get("code").toString());                      
                       if(code==0){
                           //清除发送的数据
                           DataHandler.getInstance().delete(datas);
                       }
                       GtaAnalysisLog.v("http success, code: "+responseJson.get("code").toString());
                       // A missing msg key throws here after delete has already run; the catch
                       // swallows it and the deletion stands.
                       GtaAnalysisLog.v("http success, msg: "+responseJson.get("msg").toString());
                   }
               }
               GtaAnalysisLog.v("http code: "+response.getStatusLine().getStatusCode());
           } catch (UnsupportedEncodingException e) {
               GtaAnalysisLog.v("UnsupportedEncodingException = "+e);
               e.printStackTrace();
           } catch (IOException e) {
               GtaAnalysisLog.v("IOException = "+e);
               e.printStackTrace();
           } catch (Exception e) {
               GtaAnalysisLog.v("Exception = "+e);
               e.printStackTrace();
           }


        GtaAnalysisLog.i("report end");
    }

   /**
    * Reads the whole response into memory in 1024-byte chunks, then decodes it with the platform
    * default charset.
    */
   private String inStream2String(InputStream inStream) throws Exception
   {
       ByteArrayOutputStream outStream = new ByteArrayOutputStream();
       byte[] buffer = new byte[1024];
       int len = -1;
       while ((len = inStream.read(buffer)) != -1)
       {
           outStream.write(buffer, 0, len);
       }
       return new String(outStream.toByteArray());
   }
    /**
     * 发送允许的条件：
     * <ul><li>网络可用</li>
     *     <li>有可发送的数据</li></ul>
     * @return 是否允许上报
     */
    private boolean allowReport() {
        // Both conditions must hold; the network check runs first, so DataHandler is not queried
        // while offline.
        if (!Tools.isNetworkConnected(mContext)) {
            GtaAnalysisLog.w("network connection failure, please check!");
            return false;
        }
        
        if (!DataHandler.getInstance().hasData()) {
            GtaAnalysisLog.i("there is no data");
            return false;
        }
        return true;
    }
}
