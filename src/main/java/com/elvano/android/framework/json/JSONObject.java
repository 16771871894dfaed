package com.elvano.android.framework.json;

/** fastjson's JSONObject under the framework's name. */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
