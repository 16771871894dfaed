/*
 * Robolectric tests that drive SDKfacebook, SDKshare and NativeBreakpad with pipe-separated
 * command strings and check what reaches the game. Each command answers by adding a type-26
 * message to FancyGLRenderer.mMessages, which messages() reads. Facebook dialogs are faked by
 * catching the FacebookActivity intent and returning a posted result. Crash dumps go to a local
 * StubServer, whose CrashReportBackend keeps each upload under its path. startGame runs before
 * every test and resets the static state the commands leave behind.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.Drabeto.Application.FancyGLRenderer;
import com.Drabeto.Application.FancyMessage;
import com.Drabeto.Application.GameActivity;
import com.Drabeto.Application.UIGlobal;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.widget.ShareButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.CrashReportBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EngineCommandsTest {
    private GameActivity game;

    @Before
    public void startGame() {
        // what Android does at install and process start and Robolectric leaves out: grant the
        // manifest's INTERNET permission, create the Facebook SDK's init provider
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // setup takes the activity through create, start and resume, so the command handlers find
        // a live activity.
        game = Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("troops://castle/3"))).setup().get();
        // The message list is static, so results from an earlier test would otherwise leak in.
        FancyGLRenderer.mMessages.clear();
        // a fresh process: no share dialog or button yet
        ReflectionHelpers.setStaticField(SDKfacebook.class, "shareDialog", null);
        ReflectionHelpers.setStaticField(SDKfacebook.class, "shareButton", null);
    }

    private List<String> messages() {
        List<String> texts = new ArrayList<String>();
        for (FancyMessage m : FancyGLRenderer.mMessages) {
            // Every result must be type 26; a message of any other type fails the test.
            assertEquals(26, m.mType);
            texts.add(m.mStr);
        }
        return texts;
    }

    /** The dialog FacebookActivity would show: it must carry the link; it answers with the post. */
    private void facebookPosts(String link) {
        // Consumes the next started activity, so each call expects one more dialog to have opened.
        Intent sent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(link, sent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params").getString("link"));
        Bundle post = new Bundle();
        post.putString("post_id", "1_2");
        // Answers RESULT_OK with a post_id, after which the tests expect a success message.
        shadowOf(game).receiveResult(sent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(sent, post, null));
    }

    @Test
    public void facebookShare() {
        SDKfacebook.command("cmd|share|titleurl|https://game.example/news|title|Castle|imageurl|https://game.example/c.png|text|Join");
        facebookPosts("https://game.example/news");
        // Exactly one message: the share reports once.
        assertEquals(List.of("return{sdk='facebook',event='share',success='true'}"), messages());
    }

    @Test
    public void facebookShareButton() {
        SDKfacebook.command("cmd|share2|url|https://game.example/event|title|T|image|https://game.example/i.png|desc|D|show|true|x|10|y|20|w|200|h|60");
        // The button is added through the main looper, so it exists only after the queue is
        // drained.
        ShadowLooper.idleMainLooper();
        // The last child of the game layout is the button just added.
        ShareButton button = (ShareButton) UIGlobal.layout.getChildAt(UIGlobal.layout.getChildCount() - 1);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        // The x, y, w and h fields from the command become the AbsoluteLayout position and size.
        assertEquals(List.of(10, 20, 200, 60), List.of(lp.x, lp.y, lp.width, lp.height));
        assertEquals(View.VISIBLE, button.getVisibility());
        // A click opens the same share dialog as the share command.
        button.performClick();
        facebookPosts("https://game.example/event");
        assertEquals(List.of("return{sdk='facebook',event='share',success='true'}"), messages());
        // show|false hides the same button, leaving it INVISIBLE rather than GONE.
        SDKfacebook.command("cmd|share2|show|false");
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void facebookShareOfALinkWithoutImage() {
        // Neither command has image or text fields, yet both shares still complete.
        SDKfacebook.command("cmd|share|titleurl|https://game.example/news|title|Castle");
        facebookPosts("https://game.example/news");
        SDKfacebook.command("cmd|share2|url|https://game.example/event|show|true");
        ShadowLooper.idleMainLooper();
        ShareButton button = (ShareButton) UIGlobal.layout.getChildAt(UIGlobal.layout.getChildCount() - 1);
        button.performClick();
        facebookPosts("https://game.example/event");
        // One success per share, two in all.
        assertEquals(2, messages().size());
        // no show field: the button is hidden
        SDKfacebook.command("cmd|share2|url|https://game.example/event");
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void facebookLike() {
        SDKfacebook.command("cmd|like|url|https://game.example/page");
        ShadowLooper.idleMainLooper();
        // like answers through an AlertDialog rather than a Facebook activity.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Even the negative button produces success='true', as the assertion requires.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("return{sdk='facebook',event='like',success='true'}"), messages());
    }

    @Test
    public void facebookDeepLinkAndInvite() {
        SDKfacebook.command("cmd|getdeeppath");
        // The path is the launch intent's URI, and the expected string keeps its space before the
        // equals sign, so the match is exact.
        assertEquals(List.of("return{sdk='facebook',event='deeplink',path ='troops://castle/3'}"), messages());
        // Facebook SDK 12 has no app invites any more: the command shows nothing and says nothing
        SDKfacebook.command("cmd|invite|applink|https://game.example/app|appimage|https://game.example/a.png");
        assertNull(shadowOf(game).getNextStartedActivity());
        // The deep-link reply is still the only message.
        assertEquals(1, FancyGLRenderer.mMessages.size());
    }

    @Test
    public void shareSdkToAPlatform() {
        // The platform is named in lower case in the command and capitalised in the reply code.
        SDKshare.command("cmd|facebook|text|Join us|title|Castle|imageurl|https://game.example/c.png");
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join us", send.getStringExtra(Intent.EXTRA_TEXT));
        // imageurl is parsed into a Uri and attached as EXTRA_STREAM.
        assertEquals(Uri.parse("https://game.example/c.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // SDKshare orders its reply keys differently from SDKfacebook.
        assertEquals(List.of("return{event='share',sdk='share',code='Facebook', success='true'}"), messages());
    }

    @Test
    public void shareSdkPicker() {
        SDKshare.command("cmd|share|text|Join us");
        // Item 1 of the platform picker is Twitter, as the reply code shows.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Join us", shadowOf(game).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("return{event='share',sdk='share',code='Twitter', success='true'}"), messages());
        // an unknown platform shows nothing
        SDKshare.command("cmd|mail|text|Join us");
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only the Twitter reply remains; the mail command added no message.
        assertEquals(1, FancyGLRenderer.mMessages.size());
    }

    @Test
    public void breakpadUploadsTheNewestDump() throws Exception {
        // Starts the local server that receives the uploads.
        StubServer.start();
        File dir = new File(game.getCacheDir(), "dumps");
        assertFalse(NativeBreakpad.init(dir.getPath())); // libbreakpad.so is not built here
        dir.mkdirs();
        File older = new File(dir, "a.dmp");
        Files.writeString(older.toPath(), "older");
        // Set far in the past, so b.dmp, written just now, is the newest file.
        older.setLastModified(1000000);
        File newest = new File(dir, "b.dmp");
        Files.writeString(newest.toPath(), "crash");
        // what a successful native init keeps
        ReflectionHelpers.setStaticField(NativeBreakpad.class, "mDumpFileDir", dir.getPath());
        NativeBreakpad.SetAppHeader("Troops", "1.2");
        NativeBreakpad.SetReportUserdata("uid=7");
        // One call uploads only the newest dump, together with the user data.
        NativeBreakpad.dcb();
        Map.Entry<String, byte[]> dump = CrashReportBackend.REPORTS.entrySet().iterator().next();
        // The time part is generated during upload, so it is read back from the path before the
        // full path is checked.
        String time = dump.getKey().replaceAll("^/log/Troops/1\\.2/(.*)\\.dmp\\?md5=.*$", "$1");
        // The md5 value hashes the app name, version and file name joined by underscores, plus a
        // fixed suffix.
        assertEquals("/log/Troops/1.2/" + time + ".dmp?md5=" + NativeBreakpad.stringToMD5("Troops_1.2_" + time + ".dmp_REPORT_SALT_PLACEHOLDER"), dump.getKey());
        assertEquals("crash", new String(dump.getValue()));
        // The user data goes to the same path with .txt in place of .dmp.
        assertEquals("uid=7", new String(CrashReportBackend.REPORTS.get(dump.getKey().replace(".dmp", ".txt"))));
        // A successful upload deletes that dump, while the older one waits for a later call.
        assertFalse(newest.exists());
        assertTrue(older.exists());
        // a refused upload keeps the dump for the next call
        CrashReportBackend.REPORTS.clear();
        NativeBreakpad.SetReportUserdata("");
        // Switches uploads to a different URL template with {appname} and {time} fields.
        NativeBreakpad.SetErrorUrl("http://report.example:8111/crash/{appname}/{time}.dmp");
        NativeBreakpad.dcb();
        // The URL is static, so it is emptied again to keep it from reaching later tests.
        NativeBreakpad.SetErrorUrl("");
        assertTrue(older.exists());
        // Nothing reached the stub backend on this second call.
        assertTrue(CrashReportBackend.REPORTS.isEmpty());
    }
}
