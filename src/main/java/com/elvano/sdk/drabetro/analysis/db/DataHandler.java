/*
 * Stores analysis log rows in a local database and hands them back in batches. init must run
 * first: it opens the database and starts one background thread. save and delete only queue
 * messages to that thread, so writes and deletes run one at a time in the order they were queued.
 * hasData and queryDatas read on the caller's thread instead, and before init, save and delete log
 * a warning and drop the request.
 */
package com.elvano.sdk.drabetro.analysis.db;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.drabetro.analysis.base.internal.GtaAnalysisLog;
import com.elvano.sdk.drabetro.analysis.consts.Constants;
import com.elvano.sdk.drabetro.analysis.table.GtaLogInfo;
import com.elvano.sdk.drabetro.analysis.utils.Tools;

import java.util.List;

/**
 * 数据库处理类
 * 单例模式
 *
 */
public class DataHandler {

	private DbUtils mDbUtils;

	private Handler mSaveHandler;

	private final int COUNT = 100;

	private final int MESSAGE_SAVE = 0;

	private final int MESSAGE_DELETE = 1;

	/**
	 * Holder class: the JVM creates the single instance when getInstance first touches this class,
	 * which makes creation lazy and done once.
	 */
	private static class InstanceImpl {
		private final static DataHandler mInstance = new DataHandler();
	}

	private DataHandler() {

	}

	public static DataHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * 进行数据库初始化工作
	 * 
	 * @param context
	 * @return 是否正常初始化
	 */
	public boolean init(Context context, boolean isForeign) {
		GtaAnalysisLog.i("DataHandler init");
		if (context == null) {
			// 防止后续进行数据库操作出现错误
			GtaAnalysisLog.w("context is null, db handler init failed");
			return false;
		} else if (mDbUtils != null && mSaveHandler != null) {
			GtaAnalysisLog.v("repeat the init");
			return true;
		} else {
			// 创建db, 可用时放在sdcard
			if (Tools.canCacheDBInSDCard(context)) {
				// The external path is the storage root plus DB_DIR, for example a root of
				// /storage/emulated/0 gives /storage/emulated/0/gtaSDKAnalysis; otherwise the
				// overload without a path is used.
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.DB_DIR;
				mDbUtils = DbUtils.create(context, sdPath, Constants.DB_NAME_GTALOG, Constants.DB_VERSION,
						null);
			} else {
				mDbUtils = DbUtils.create(context, Constants.DB_NAME_GTALOG, Constants.DB_VERSION, null);
			}
			GtaAnalysisLog.i("DBDir is " + mDbUtils.getDaoConfig().getDbDir());
			// 初始化handler
			HandlerThread saveThread = new HandlerThread("DataHandler");
			saveThread.start();
			// The handler is bound to the new thread's looper, so handleMessage and saveInfo run
			// on that background thread rather than on the caller's thread.
			mSaveHandler = new Handler(saveThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case MESSAGE_SAVE:
						GtaAnalysisLog.i("handleMessage");
						GtaLogInfo statsInfo = (GtaLogInfo) msg.obj;
						if (statsInfo != null) {
							saveInfo(statsInfo);
						}
						break;

					case MESSAGE_DELETE:
						@SuppressWarnings("unchecked")
						List<GtaLogInfo> deleteDatas = (List<GtaLogInfo>) msg.obj;
						try {
							// On a DbException only the stack trace is printed and the rows remain
							// in the table.
							mDbUtils.deleteAll(deleteDatas);
						} catch (DbException e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
					}
				}
			};

			GtaAnalysisLog.i("DataHandler init finish");
			return true;
		}
	}

	public void save(GtaLogInfo info) {
		GtaAnalysisLog.i("save");
		if (mSaveHandler != null) {
			Message.obtain(mSaveHandler, MESSAGE_SAVE, info).sendToTarget();
		} else {
			GtaAnalysisLog
					.w("data handler is null, save failed! please check whether has been init?");
		}
	}

	public void delete(List<GtaLogInfo> deleteData) {
		GtaAnalysisLog.i("delete");
		if (mSaveHandler != null) {
			// The list is used later on the background thread, so the caller should not change it
			// after this call.
			Message.obtain(mSaveHandler, MESSAGE_DELETE, deleteData).sendToTarget();
		} else {
			GtaAnalysisLog.w("data handler is null, delete failed! please check whether has been init?");
		}
	}

	public boolean hasData() {
		boolean result = false;
		try {
			// Returns false both when init has not run and when counting fails.
			if (mDbUtils != null
					&& mDbUtils.count(GtaLogInfo.class) > 0) {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<GtaLogInfo> queryDatas() {
		List<GtaLogInfo> datas = null;
		try {
			 // Reads on the calling thread, at most COUNT (100) rows ordered by id; mDbUtils must
			 // already be set by init, and a DbException yields null rather than an empty list.
			 datas = mDbUtils.findAll(Selector
					.from(GtaLogInfo.class)
					.orderBy(Constants.KEY_ID, true)
					.limit(COUNT));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * 保存信息到db中
	 * 
	 * @param statsInfo
	 */
	private void saveInfo(GtaLogInfo statsInfo) {
		GtaAnalysisLog.d("saveInfo");
		// The timestamp is taken when the background thread handles the message, not when save was
		// called.
		statsInfo.setCreateTime(System.currentTimeMillis());
		try {
			if (mDbUtils == null) {
				GtaAnalysisLog.w("db handler is null, report failed! may be database error!");
				return;
			}
			mDbUtils.saveOrUpdate(statsInfo);
		} catch (DbException e) {
			GtaAnalysisLog.w("DbException, report failed!");
			e.printStackTrace();
		}
	}
}
