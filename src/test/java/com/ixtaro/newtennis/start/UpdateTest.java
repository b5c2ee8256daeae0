/*
 * Drives the update check from AboutUsActivity. answerVersion sets the apiUpdateEdition reply with
 * a chosen versionCode, and the test taps the check row and waits for the request. A code above
 * the installed one must bring a NormalDialog showing the size and notes, which closes on 不想更新.
 * The same code must only toast that the app is already current.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.userinfo.AboutUsActivity;
import com.ixtaro.newtennis.utils.AppUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update check (AppUpdateUtils) from 检查更新 on AboutUsActivity. */
public class UpdateTest extends ScreenTest {

    private void answerVersion(int versionCode) {
        // Only versionCode varies between the tests, and it is sent as a string. The other fields
        // feed the dialog text.
        answer("apiUpdateEdition", "{\"versionCode\":\"" + versionCode + "\",\"versionName\":\"3.0.0\","
                + "\"downloadUrl\":\"{server}/files/app.apk\",\"content\":\"修复已知问题\",\"target_size\":\"12M\"}");
    }

    @Test
    public void aNewerVersionIsOfferedInItsDialog() throws Exception {
        // The installed code plus one makes the answered version newer than the app.
        answerVersion(AppUtil.getVersionCode(App.getInstance()) + 1);
        AboutUsActivity about = open(AboutUsActivity.class);
        click(about, R.id.checkll);
        assertEquals("apiUpdateEdition", waitForRequest("apiUpdateEdition").get("biz"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog();
        assertNotNull(findText(shown, "下载新版本"));
        // The message joins the size line and the notes, with a blank line between them.
        assertNotNull(findText(shown, "新版本大小：12M\n\n修复已知问题"));
        clickText(shown, "不想更新");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        // The answered code equals the installed one, so no update is offered.
        answerVersion(AppUtil.getVersionCode(App.getInstance()));
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("version 2.5", ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
        click(about, R.id.checkll);
        waitForRequest("apiUpdateEdition");
        waitUntil(() -> lastToast() != null);
        assertEquals("当前已经是最新版本", lastToast());
        // The latest dialog is the loading one, not a NormalDialog, so no update prompt was
        // created.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading one, closed
        assertFalse(ShadowDialog.getLatestDialog() instanceof NormalDialog);
    }
}
