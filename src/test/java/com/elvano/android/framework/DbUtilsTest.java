/*
 * Robolectric tests of the framework's SQLite mapper DbUtils and its JSON helper. One test saves
 * UploadInfo rows, then reads, counts and deletes them through Selector and WhereBuilder. The
 * other checks that JSONField names apply both when parsing and when writing, and that serialize =
 * false keeps a field out of the output.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.alibaba.fastjson.annotation.JSONField;
import com.elvano.sdk.log.UploadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static UploadInfo row(String deviceId, long ts) {
        UploadInfo info = new UploadInfo();
        info.setDeviceId(deviceId);
        info.setTs(ts);
        return info;
    }

    @Test
    public void saveOrUpdateAndSelectorQueries() throws Exception {
        DbUtils db = DbUtils.create(app, "test.db");
        // The id holds a quote and an SQL comment. The lookup by this id below finds the row only
        // if the value is stored and matched as plain data.
        UploadInfo a = row("a'; DROP TABLE x; --", 1);
        db.saveOrUpdate(a);
        db.saveOrUpdate(row("b", 2));
        // A row with a null id. The count of 1 below shows that an "=" condition with null matches
        // it.
        db.saveOrUpdate(row(null, 3));
        a.setUploadTimes(4);
        // Saving the same object again updates it rather than inserting a row, so the count stays
        // at 3 and the row read back has 4 upload times.
        db.saveOrUpdate(a);
        assertEquals(3, db.count(UploadInfo.class));

        UploadInfo first = db.findFirst(Selector.from(UploadInfo.class).where("deviceId", "=", a.getDeviceId()));
        assertEquals(4, first.getUploadTimes());
        // ts = 1 or ts > 2 matches the rows with ts 1 and 3. orderBy with true puts 3 first, as
        // the next assertion requires, and limit 5 cuts nothing.
        List<UploadInfo> list = db.findAll(Selector.from(UploadInfo.class)
                .where("ts", "=", 1).or("ts", ">", 2).orderBy("ts", true).limit(5));
        assertEquals(3, list.get(0).getTs());
        assertEquals(2, list.size());
        assertEquals(1, db.count(Selector.from(UploadInfo.class).where("deviceId", "=", null)));

        // Removes the null-id row, then the first row (ts 1), which leaves only "b".
        db.delete(UploadInfo.class, WhereBuilder.b("deviceId", "=", null));
        db.delete(first);
        assertEquals("b", db.findFirst(UploadInfo.class).getDeviceId());
    }

    public static class Button {
        @JSONField(name = "close_title")
        public String title;
        @JSONField(name = "inherit")
        public Integer extend;
        @JSONField(serialize = false)
        public String hidden;
    }

    @Test
    public void jsonFieldNamesAreReadAndWritten() {
        Button b = JsonUtils.parseObject("{\"close_title\":\"t\",\"inherit\":2,\"hidden\":\"h\"}", Button.class);
        assertEquals("t", b.title);
        assertEquals(Integer.valueOf(2), b.extend);
        // The fields are written under their JSON names, and hidden is left out because serialize
        // is false.
        assertEquals("{\"close_title\":\"t\",\"inherit\":2}", JsonUtils.toJSONString(b));
    }
}
