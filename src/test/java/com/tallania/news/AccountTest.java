/*
 * Robolectric tests that drive MainActivity's login, register, lost-password, avatar and posting
 * flows against the local server that NewsServerRule provides. openMain builds a fresh
 * MainActivity before each test. The helpers open dialogs by fragment tag and fill their
 * EditTexts. idleUntil then polls until the server's asynchronous reply shows up as a toast, a
 * profile change or a database row. Most steps depend on the earlier step's reply, so a test waits
 * on each result before it acts again.
 */
package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * DialogFragment shows are committed later, so pending transactions are run first; without
     * that, findFragmentByTag returns null and the cast or getDialog call fails.
     */
    private Dialog dialog(String tag) {
        main.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Opens a fresh login dialog from the drawer button on every call and only submits the form;
     * callers must wait for the outcome themselves.
     */
    private void logIn(String name, String pwd) {
        main.findViewById(R.id.btn_login).performClick();
        Dialog login = dialog("login");
        type(login, R.id.editTextName, name);
        type(login, R.id.editTextPwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Opens the account page through the login dialog's button and has a code sent to the mobile. */
    private Dialog requestCode(int button, String mobile) {
        main.findViewById(R.id.btn_login).performClick();
        dialog("login").findViewById(button).performClick();
        // The register and lost-password pages both live under the "register" tag, so the same
        // lookup serves both buttons.
        Dialog account = dialog("register");
        type(account, R.id.editTextName, mobile);
        account.findViewById(R.id.text_sendcode).performClick();
        // Waiting for the code-sent toast makes sure the server has issued a code before a test
        // reads it back with lastCode.
        idleUntil(() -> main.getString(R.string.sms_code_sended).equals(ShadowToast.getTextOfLatestToast()));
        return account;
    }

    /**
     * Reads the nickname of the first UserInfo row, or null if the table has no rows; ensureOpen
     * runs first so the query has an open database.
     */
    private static String storedNickname() {
        App app = App.getInstance();
        app.getDbHelper().ensureOpen();
        Cursor cursor = app.getDbHelper().queryAll(UserInfo.class);
        String name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("nickname")) : null;
        cursor.close();
        return name;
    }

    /**
     * Writes a real 40x30 PNG into the app cache, so the path handed back as a picker result
     * points at a readable image file.
     */
    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void loginChecksTheFormAndThePassword() {
        // The empty name is rejected locally, and its toast is there at once, so this check does
        // not wait.
        logIn("", "x");
        assertEquals(main.getString(R.string.e_no_username), ShadowToast.getTextOfLatestToast());

        // The wrong password goes to the server, so the test waits for the server's error toast
        // and then confirms the profile stayed logged out.
        logIn("13800000000", "wrong");
        idleUntil(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstance().getUserProfile().isLoggedIn());

        logIn("13800000000", "secret1");
        // The drawer name is checked right after login, but the nickname reaches the database
        // later, so that check polls.
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
        assertEquals("读者一号", ((TextView) main.findViewById(R.id.name)).getText().toString());
        idleUntil(() -> "读者一号".equals(storedNickname()));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        Dialog register = requestCode(R.id.btn_register, "13900000002");

        // A second send-code click straight after the first one is refused on the client with the
        // too-fast toast.
        register.findViewById(R.id.text_sendcode).performClick();
        assertEquals(main.getString(R.string.e_too_fast), ShadowToast.getTextOfLatestToast());

        String code = rule.server.lastCode("13900000002");
        // Picks a code that is sure to differ from the real one: if the server sent 000000 the
        // test types 000001, and otherwise it types 000000.
        type(register, R.id.editTextCode, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.editTextPwd, "pass123");
        register.findViewById(R.id.btn_register).performClick();
        // The wrong code draws the server's expired-code toast, and the same dialog is then reused
        // with the real code.
        idleUntil(() -> "你申请的手机验证码已失效，请重新申请!".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.editTextCode, code);
        register.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
        assertEquals("13900000002", App.getInstance().getUserProfile().getUsername());
        // After a successful registration the login dialog fragment is gone.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("login"));

        // Signing out takes effect at once, with no server round trip to wait for.
        main.findViewById(R.id.btn_signout).performClick();
        assertFalse(App.getInstance().getUserProfile().isLoggedIn());
        logIn("13900000002", "pass123");
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
    }

    @Test
    public void lostPasswordSetsANewOneAlsoFromARecreatedDialog() {
        Dialog lost = requestCode(R.id.btn_getlostpwd, "13800000000");
        // The lost-password dialog is expected to be as wide as the login dialog it replaced.
        assertEquals(dialog("login").getWindow().getDecorView().getWidth(), lost.getWindow().getDecorView().getWidth());
        // recreate destroys and rebuilds the activity, so main and the dialog are fetched again.
        // The restored dialog must still submit, using the code the server issued before the
        // rebuild.
        controller.recreate();
        main = controller.get();
        lost = dialog("register");
        type(lost, R.id.editTextName, "13800000000");
        type(lost, R.id.editTextCode, rule.server.lastCode("13800000000"));
        type(lost, R.id.editTextPwd, "newpass1");
        lost.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> main.getString(R.string.e_pwd_changed).equals(ShadowToast.getTextOfLatestToast()));

        logIn("13800000000", "newpass1");
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
    }

    @Test
    public void avatarUploadChangesTheStoredAvatar() throws Exception {
        logIn("13800000000", "secret1");
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
        main.findViewById(R.id.image_user).performClick();
        // The avatar click starts a picker for a result; the test captures that intent and answers
        // it with receiveResult and a single_path extra.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("org.fenvedor.library.ACTION_PICK", pick.getAction());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("single_path", photo("me.png").getPath()));
        // The upload is done once the profile avatar URL holds the server's upload path for u1.
        // The URL is then fetched to confirm it serves with HTTP 200, and the test waits until the
        // same URL is stored in the user row.
        idleUntil(() -> App.getInstance().getUserProfile().getAvatar().contains("/uploads/u1-"));
        String avatar = App.getInstance().getUserProfile().getAvatar();
        StringBuilder stored = new StringBuilder();
        assertEquals(200, new org.fenvedor.library.http.HttpRequester().get(avatar, stored));
        idleUntil(() -> {
            Cursor cursor = App.getInstance().getDbHelper().queryAll(UserInfo.class);
            boolean saved = cursor.moveToFirst() && avatar.equals(cursor.getString(cursor.getColumnIndex("avatar")));
            cursor.close();
            return saved;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postedPhotosShowInMyPosts() throws Exception {
        logIn("13800000000", "secret1");
        idleUntil(() -> App.getInstance().getUserProfile().isLoggedIn());
        main.findViewById(R.id.action_post_news).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("org.fenvedor.library.ACTION_MULTIPLE_PICK", pick.getAction());
        // Both picked photos are passed together in the key_path string array.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_path",
                new String[] {photo("a.png").getPath(), photo("b.png").getPath()}));
        idleUntil(() -> main.getString(R.string.post_sent).equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.action_my_news).performClick();
        MainActivity2 posts = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) posts.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Index 1 holds the post sent above, whose title counts its two photos.
        assertEquals("2张图片", ((com.tallania.news.model.News) list.getAdapter().getItem(1)).getTitle());
    }
}
