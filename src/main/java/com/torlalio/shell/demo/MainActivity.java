/*
 * Demo screen whose button starts the FlyCode component with fixed arguments, using the activity
 * as its context. testNetTool runs a Curl request against fixed hosts on a background thread and
 * logs the result.
 */
package com.torlalio.shell.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torlalio.flycode.command.FlyCode;
import com.torlalio.flycode.net.Curl;
import com.elvano.android.framework.util.LogUtils;

public class MainActivity extends Activity {
    String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.allowE = true;

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click calls init again with the same arguments.
                FlyCode.getlnstance().init(MainActivity.this, "123", false);
            }
        });


    }


    public void testNetTool() {
        // The request runs off the main thread because Android does not allow network work on the
        // UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Curl c = new Curl("www.baidu.com", false, true, "www.studio.example", 80);
                c.start();
                Log.i(TAG, "\ncurl" + c.toString());
            }
        };

        // Marked as a daemon, so a request that is still running does not keep the JVM alive on
        // its own.
        thread.setDaemon(true);
        thread.start();
    }

}
