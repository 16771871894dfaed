/*
 * Maps one analysis log record to the gta_stats_info table, with eventLabel, eventId and
 * createTime bound to column names from Constants. The fields description, stack and extra are
 * kept as given. Their getters return them Base64-encoded, while toJson Base64-decodes the stored
 * fields and falls back to the stored text when decoding fails.
 */
package com.elvano.sdk.drabetro.analysis.table;

import android.util.Base64;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.drabetro.analysis.consts.Constants;

import java.io.Serializable;

/**
 * 数据库表对应实体
 * 
 */
@Table(name = "gta_stats_info")
public class GtaLogInfo implements Serializable {

	private static final long serialVersionUID = 1732358893564640668L;

	/**
	 * Row key, read by toJson under KEY_ID and used by DataHandler.queryDatas for ordering.
	 */
	@Id
	private int id;

	@Column(column = Constants.KEY_EVENT_LABEL)
	private String eventLabel;

	@Column(column = Constants.KEY_EVENT_ID)
	private String eventId;

	private String description;
	
	private String stack;
	
	private String extra;
	
	@Column(column = Constants.KEY_CREATE_TIME)
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEventLabel(String eventLabel) {
		this.eventLabel = eventLabel;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setStack(String stack) {
		this.stack = stack;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getEventLabel() {
		return eventLabel;
	}

	public String getEventId() {
		return eventId;
	}

	/**
	 * The getters call encode directly, so description, stack and extra must be set to non-null
	 * values before they are read.
	 */
	public String getDescription() {
		return encode(description);
	}

	public String getExtra() {
		return encode(extra);
	}

	public String getStack() {
		return encode(stack);
	}

	public long getCreateTime() {
		return createTime;
	}
	
	public JSONObject toJson(){
		JSONObject object = new JSONObject();
		object.put(Constants.KEY_ID, id);
		object.put(Constants.KEY_EVENT_ID, eventId);
		object.put(Constants.KEY_EVENT_LABEL, eventLabel);
		object.put(Constants.KEY_DESC, decode(description));
		object.put(Constants.KEY_STACK, decode(stack));
		object.put(Constants.KEY_EXTRA, decode(extra));
		object.put(Constants.KEY_CREATE_TIME, createTime);
		return object;
	}
	
	private String encode(String param) {
		// Base64.DEFAULT ends lines with newlines, which the replace calls strip; for example "ab"
		// encodes to "YWI=" with no trailing newline. The bytes come from the platform default
		// charset.
		return Base64.encodeToString(param.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
	}
	
	private String decode(String param) {
		try {
			// Any exception from Base64.decode, such as for input that is not valid Base64,
			// returns the input unchanged.
			return new String(Base64.decode(param, Base64.DEFAULT));
		} catch (Exception e) {
			return param;
		}
	}
}
