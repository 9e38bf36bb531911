package com.norvador.kkstudent.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.DocumentsContract;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.personalCenter.PersonalInfoActivity;
import com.norvador.kkstudent.modules.personalCenter.auth.AuditFailureCauseActivity;
import com.norvador.kkstudent.modules.personalCenter.auth.AuthActivity;
import com.norvador.kkstudent.modules.personalCenter.fragment.MeFragment;
import com.norvador.kkstudent.modules.personalCenter.walletaccount.WalletActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, profile and identity check against the backend stand-in, logged in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    JSONObject user() {
        return backend.server.getStore().find("users", "studentId", 10001);
    }

    /** a picture file, as a gallery or crop app leaves it */
    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** clicks the view showing this text */
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (click(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** answers the last activity the screen started for a result */
    static void answer(Activity a, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    /** answers the crop screen as a crop app does: the cropped picture in its output file */
    static void crop(Activity a) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        picture(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void meTabShowsTheStudentRefreshesAndOpensRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_me).performClick();
        TestBackend.idle(1000);
        MeFragment me = com.norvador.kkstudent.modules.StartTest.fragment(main, MeFragment.class);
        View root = me.getView();
        assertEquals("张同学", ((TextView) root.findViewById(R.id.me_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.me_icon_new).getVisibility()); // 3.1.0 < 3.2.0
        assertEquals("", ((TextView) root.findViewById(R.id.me_wallet_content)).getText().toString()); // no balance here

        user().put("studentName", "张三");
        SmartRefreshLayout refresh = root.findViewById(R.id.me_trl);
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        TestBackend.idle(1000);
        assertEquals("张三", ((TextView) root.findViewById(R.id.me_name)).getText().toString());

        root.findViewById(R.id.me_wallet_rl).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        StudentSession.getInstance(app).logout();
        root.findViewById(R.id.me_wallet_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileSavesTheDefaultNameForAnEmptyOneAndUploadsTheAvatar() throws Exception {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("张同学", ((EditText) a.findViewById(R.id.personal_info_name_et)).getText().toString());
        a.findViewById(R.id.personal_info_head_ll).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        answer(a, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), "gallery.png")))));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        String before = user().getString("headPic");
        TestBackend.idle(1500);
        assertTrue(!before.equals(user().getString("headPic")));

        ((EditText) a.findViewById(R.id.personal_info_name_et)).setText(" ");
        a.findViewById(R.id.confirm_order_save).performClick();
        TestBackend.idle(1000);
        assertEquals("跨考学生", user().getString("studentName"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void identityCheckSubmitsAndShowsTheRejectionReason() throws Exception {
        AuthActivity a = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TestBackend.idle(800);
        for (int id : new int[]{R.id.auth_add_1_ib, R.id.auth_add_2_ib}) {
            a.findViewById(id).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            TestBackend.idle(100);
            answer(a, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), id + ".png")))));
            crop(a);
        }
        ((EditText) a.findViewById(R.id.auth_name_et)).setText("张三");
        ((EditText) a.findViewById(R.id.auth_idcard_et)).setText("110105194912310021"); // 校验位不对
        a.findViewById(R.id.auth_ok).performClick();
        TestBackend.idle(300);
        assertEquals("0", user().getString("authFlag"));
        ((EditText) a.findViewById(R.id.auth_idcard_et)).setText("11010519491231002X");
        a.findViewById(R.id.auth_ok).performClick();
        TestBackend.idle(1500);
        assertEquals("1", user().getString("authFlag"));
        assertEquals("11010519491231002X", user().getJSONObject("verification").getString("cardId"));
        assertEquals("重新提交", ((TextView) a.findViewById(R.id.auth_ok)).getText().toString());

        user().put("authFlag", "2");
        AuthActivity rejected = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TestBackend.idle(800);
        rejected.findViewById(R.id.auth_reason_tv).performClick();
        Intent cause = shadowOf(rejected).getNextStartedActivity();
        AuditFailureCauseActivity c = Robolectric.buildActivity(AuditFailureCauseActivity.class, cause).setup().get();
        assertEquals("证件照片不清晰", ((TextView) c.findViewById(R.id.failure_cause_text)).getText().toString());
    }

    /** the downloads provider as far as a picked download needs it: its file path */
    public static class Downloads extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void identityPhotosPickedFromDownloadsAreUsed() throws Exception {
        String documents = "com.android.providers.downloads.documents";
        ProviderInfo info = new ProviderInfo();
        info.authority = documents;
        info.packageName = "com.android.providers.downloads";
        info.name = "DocumentsProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Downloads.path = picture(new File(app.getCacheDir(), "download.png")).getPath();
        Robolectric.buildContentProvider(Downloads.class).create("downloads");
        AuthActivity a = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TestBackend.idle(800);
        for (int id : new int[]{R.id.auth_add_1_ib, R.id.auth_add_2_ib}) {
            a.findViewById(id).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            TestBackend.idle(100);
            answer(a, new Intent().setData(DocumentsContract.buildDocumentUri(documents, "7")));
            crop(a);
        }
        ((EditText) a.findViewById(R.id.auth_name_et)).setText("张三");
        ((EditText) a.findViewById(R.id.auth_idcard_et)).setText("11010519491231002X");
        a.findViewById(R.id.auth_ok).performClick();
        TestBackend.idle(1500);
        assertEquals("1", user().getString("authFlag"));
    }
}
