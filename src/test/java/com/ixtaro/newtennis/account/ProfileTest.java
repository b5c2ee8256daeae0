/*
 * Checks the profile editor: the fields it fills from getPersonnalInfo, picking and uploading a
 * head image, and the nickname, introduction, sex and level edits. openProfile logs in as u1,
 * queues a profile reply and waits until the nickname shows, so tests start from a loaded screen.
 * Child editors run as separate activities, and their results are handed back to the profile
 * screen with receiveResult. The nickname test also checks that the mine tab fetches the profile
 * again after the change.
 */
package com.ixtaro.newtennis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.EditNickNameActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserIntroduceActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Job: the profile (head image, nickname, introduction and the other fields); "userInfoChange" refreshes the mine tab. */
public class ProfileTest extends AccountTest {

    /**
     * Gender 1 shows as 男, birthday 19900215 as 1990年02月15日, playYear 2015 as 2015年, and
     * enablelevel 1 makes the level read-only; tests vary single fields with replace.
     */
    static final String PROFILE = "{\"userid\":\"u1\",\"nickName\":\"小王\",\"gender\":\"1\",\"birthday\":\"19900215\","
            + "\"playYear\":\"2015\",\"description\":\"爱打球\",\"skillslevel\":\"3.5\",\"enablelevel\":\"1\",\"headImage\":\"\"}";

    /**
     * Order matters: the login and the queued reply must exist before the screen opens, because it
     * asks for the profile as it starts; waiting on nickTV makes sure the reply has been applied.
     */
    private EditUserInfoActivity openProfile(String profile, Intent intent) throws Exception {
        login("u1");
        answer("getPersonnalInfo", profile);
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, intent);
        waitForRequest("getPersonnalInfo");
        waitUntil(() -> text(edit, R.id.nickTV).length() > 0);
        return edit;
    }

    private void pick(EditUserInfoActivity edit, String path) {
        // The head image row opens a dialog whose album choice starts ImageGridActivity.
        click(edit, R.id.itemll1);
        clickText(dialog(), "从手机相册选择");
        Intent toAlbum = nextStarted(edit);
        assertEquals(ImageGridActivity.class.getName(), toAlbum.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // The picker's answer is faked: a list with one ImageItem holding the given path, returned
        // under the picker's result code and extra key.
        shadowOf(edit).receiveResult(toAlbum, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        // Idling lets the screen handle the result before the caller asserts.
        idle();
    }

    @Test
    public void showsTheProfileAndUploadsAHeadImage() throws Exception {
        EditUserInfoActivity edit = openProfile(PROFILE, new Intent());
        assertEquals("小王", text(edit, R.id.nickTV));
        assertEquals("男", text(edit, R.id.sexTV));
        assertEquals("1990年02月15日", text(edit, R.id.birthdayTV));
        assertEquals("2015年", text(edit, R.id.playAgeTV));
        assertEquals("爱打球", text(edit, R.id.introduceTV));
        assertEquals("3.5", text(edit, R.id.skillslevelTV));

        // The photo needs real bytes on disk, since a path to a file that does not exist is
        // refused.
        File photo = folder.newFile("me.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        pick(edit, photo.getAbsolutePath());
        // The image is first uploaded with type CUST; its server path is then saved through
        // uploadImage with type 0 for user u1.
        assertEquals("CUST", waitForRequest("FileUploadAPIServlet").get("type"));
        Map<String, Object> sent = waitForRequest("uploadImage");
        assertEquals("0", sent.get("type"));
        assertEquals("u1", sent.get("userid"));
        assertTrue(((String) sent.get("photoArray")).contains("/files/upload/CUST/"));
        waitForToast("修改成功");
    }

    @Test
    public void editsTheNicknameAndTheMineTabRefreshes() throws Exception {
        login("u1");
        answer("getPersonnalInfo", PROFILE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the mine tab first makes it load the profile, so the later restart can show it
        // fetches again after the nickname change.
        click(main.get(), R.id.tab7TV);
        waitForRequest("getPersonnalInfo");
        main.pause().stop();

        EditUserInfoActivity edit = openProfile(PROFILE, new Intent());
        click(edit, R.id.itemll2);
        // The nickname editor is started for a result with request code 201, and on saving it
        // returns 201 as its result code.
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(201, forResult.requestCode);
        Intent toNick = forResult.intent;
        EditNickNameActivity nick = open(EditNickNameActivity.class, toNick);
        assertEquals("小王", text(nick, R.id.nickNameET));
        type(nick, R.id.nickNameET, "大王");
        click(nick, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("updateUserBaseInfo");
        assertEquals("u1", sent.get("userid"));
        assertEquals("大王", sent.get("nickName"));
        assertFinishes(nick);
        assertEquals(201, shadowOf(nick).getResultCode());
        // The two screens are built apart, so the nickname screen's result is handed to the
        // profile screen by hand; it then shows the new name.
        shadowOf(edit).receiveResult(toNick, 201, shadowOf(nick).getResultIntent());
        assertEquals("大王", text(edit, R.id.nickTV));

        server.clearRequests();
        // Only requests made after the clear are recorded, so this wait sees the mine tab's fetch
        // on restart.
        main.restart().start().resume();
        assertEquals("u1", waitForRequest("getPersonnalInfo").get("userid"));
    }

    @Test
    public void editsTheIntroductionAndTheSex() throws Exception {
        EditUserInfoActivity edit = openProfile(PROFILE, new Intent());
        click(edit, R.id.itemll6);
        Intent toIntro = nextStarted(edit);
        EditUserIntroduceActivity intro = open(EditUserIntroduceActivity.class, toIntro);
        // The counter shows the current introduction length over the limit: 爱打球 is three
        // characters, giving 3/100.
        assertEquals("3/100", text(intro, R.id.numTV));
        type(intro, R.id.contentET, "周末打双打");
        click(intro, R.id.tb_rtv);
        assertEquals("周末打双打", waitForRequest("updateUserBaseInfo").get("description"));
        assertFinishes(intro);
        // The introduction editor's result is delivered under result code 202.
        shadowOf(edit).receiveResult(toIntro, 202, shadowOf(intro).getResultIntent());
        assertEquals("周末打双打", text(edit, R.id.introduceTV));

        server.clearRequests();
        // After a sex change the screen fetches the profile again and shows what comes back, so
        // the queued reply already carries gender 0, which reads 女.
        answer("getPersonnalInfo", PROFILE.replace("\"gender\":\"1\"", "\"gender\":\"0\""));
        click(edit, R.id.itemll3);
        clickText(dialog(), "女");
        assertEquals("0", waitForRequest("updateUserBaseInfo").get("gender"));
        waitForRequest("getPersonnalInfo");
        assertEquals("女", text(edit, R.id.sexTV));
    }

    @Test
    public void levelIsSetOnlyOnceAndPathsAreChecked() throws Exception {
        EditUserInfoActivity edit = openProfile(PROFILE, new Intent());
        // With enablelevel 1 the level row only shows a toast that the level can be set once.
        click(edit, R.id.itemll5a);
        assertEquals("网球自评等级只能设置一次", lastToast());
        // gone.jpg is never created, so the pick is refused with 图片路径错误 and nothing is uploaded.
        pick(edit, new File(folder.getRoot(), "gone.jpg").getAbsolutePath());
        assertEquals("图片路径错误", lastToast());
        assertNull(server.lastRequest("FileUploadAPIServlet"));

        // Opened directly with an empty nickName extra, the editor refuses to save and sends no
        // update.
        EditNickNameActivity nick = open(EditNickNameActivity.class, new Intent().putExtra("nickName", ""));
        click(nick, R.id.tb_rtv);
        assertEquals("昵称不能为空", lastToast());
        assertNull(server.lastRequest("updateUserBaseInfo"));
    }

    @Test
    public void typeOneOpensTheLevelDialogOnceLoaded() throws Exception {
        // With enablelevel 0 and the extra type 1, the level dialog opens by itself once the
        // profile has loaded; confirming saves the current level 3.5.
        EditUserInfoActivity edit = openProfile(PROFILE.replace("\"enablelevel\":\"1\"", "\"enablelevel\":\"0\""),
                new Intent().putExtra("type", "1"));
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("updateUserBaseInfo");
        assertEquals("u1", sent.get("userid"));
        assertEquals("3.5", sent.get("skillslevel"));
    }
}
