/*
 * Test screen for the log collector. After LogCollector.init, each button exercises one path: an
 * uncaught crash, a single internal error entry, a command entry carrying account, role, server
 * and extra key/value fields, a burst of one hundred entries saved from a worker thread, and a
 * toast showing the current number of UploadInfo rows in the "LogCollector" database.
 */
package com.elvano.sdk.log;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.util.LogUtils;

public class MainActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Initialized before any button can call LogCollector.save.
    LogCollector.init(this);
    LogUtils.allowE = true;

    findViewById(R.id.exception)
      .setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          int i = 0;
          // Integer division by zero throws ArithmeticException on the UI thread, and nothing here
          // catches it.
          i /= 0;
        }
      });
    findViewById(R.id.error)
      .setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          LogInfo logInfo = LogInfo.internalError();
          logInfo.setDescription("状态错误");
          LogCollector.save(logInfo);
        }
      });
    findViewById(R.id.custom)
      .setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          LogInfo logInfo = LogInfo.cmd("ping");
          logInfo.setAccount("账号");
          logInfo.setRoleName("角色名");
          logInfo.setServer("服务器");
          logInfo.setDescription("创建角色");
          logInfo.setDetail("堆栈或者详细信息");
          logInfo.add("opId", "testOpId");
          logInfo.add("opGameId", "testOpGameId");
          LogCollector.save(logInfo);
        }
      });
    findViewById(R.id.times_100)
      .setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          new Thread(new Runnable() {
            int i;

            public void run() {
              // The counter is a field of the Runnable and starts at 0; the post-increment runs
              // the body for i = 1 to 100, so the accounts are numbered 1 through 100.
              while (i++ < 100) {
                LogInfo logInfo = LogInfo.internalNormal("CreateRole");
                logInfo.setAccount("账号" + i);
                logInfo.setRoleName("角色名");
                logInfo.setServer("服务器");
                logInfo.setDescription("创建角色");
                logInfo.setDetail("堆栈或者详细信息");
                logInfo.add("opId", "testOpId");
                logInfo.add("opGameId", "testOpGameId");

                LogCollector.save(logInfo);
              }
            }
          }).start();
        }
      });
    findViewById(R.id.count)
      .setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Opens the database of the same name to count rows directly; a DbException is only
          // printed, so no toast appears.
          DbUtils db = DbUtils.create(MainActivity.this, "LogCollector");
          try {
            long count = db.count(UploadInfo.class);
            Toast.makeText(MainActivity.this, count + "", Toast.LENGTH_SHORT).show();
          } catch (DbException e) {
            e.printStackTrace();
          }
        }
      });
  }
}
