package com.solrenia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.solrenia.cn.activity.CenterDetailsActivity;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.utils.AppData;
import com.solrenia.cn.view.cropper.ClipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** The profile screen (CenterDetailsActivity), its edits and the avatar upload. */
public class ProfileTest extends ScreenTestBase {

	private static CenterDetailsActivity open() {
		return Robolectric.buildActivity(CenterDetailsActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsAndEditsServerFields() throws Exception {
		open();
		awaitToast("请先登录");

		loggedIn("13800000012");
		post("user/updateUserInfo.php", "token", VMX.Token, "nickName", "小林", "sex", "1", "education", "6");
		CenterDetailsActivity a = open();
		await(() -> text(a, R.id.name).equals("小林"));
		assertEquals("女", text(a, R.id.sex));
		assertEquals("本科", text(a, R.id.education));

		a.findViewById(R.id.sex).performClick();
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("保密", text(a, R.id.sex));
		a.findViewById(R.id.name).performClick();
		AlertDialog input = dialog();
		((EditText) shadowOf(input).getView()).setText("林一");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> text(a, R.id.name).equals("林一"));
		await(() -> {
			try {
				Map<String, Object> info = (Map<String, Object>) post("user/getUserInfo.php", "token", VMX.Token).get("data");
				return "林一".equals(info.get("nickName")) && "保密".equals(info.get("sex")) && "本科".equals(info.get("education"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		a.onBackPressed();
		assertNotEquals(1000, shadowOf(a).getResultCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void avatarFromCameraIsClippedAndUploaded() throws Exception {
		loggedIn("13800000013");
		CenterDetailsActivity a = open();
		a.findViewById(R.id.message_table).performClick();
		shadowOf(dialog()).clickOnItem(1);
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1002, album.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());

		a.findViewById(R.id.details_name).performClick();
		shadowOf(dialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1000, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		String photo = AppData.getInstance().getString("temp_photo_path", "");
		assertEquals(Uri.fromFile(new File(photo)), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult clip = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1003, clip.requestCode);
		assertEquals(ClipActivity.class.getName(), clip.intent.getComponent().getClassName());
		assertEquals(photo, clip.intent.getStringExtra("path"));

		ClipActivity c = Robolectric.buildActivity(ClipActivity.class, clip.intent).setup().get();
		c.findViewById(R.id.clip_sure_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent clipped = shadowOf(c).getResultIntent();
		assertTrue(new File(clipped.getStringExtra("path")).length() > 0);

		shadowOf(a).receiveResult(clip.intent, Activity.RESULT_OK, clipped);
		awaitToast("头像修改成功");
		String head = AppData.getInstance().getString("headPhoto", "");
		assertTrue(head, head.startsWith("http://www.shop.example/app/head/"));
		Map<String, Object> login = (Map<String, Object>) post("login/login.php", "mobile", "13800000013", "password", "secret1")
				.get("data");
		assertEquals(head, login.get("headPhoto"));

		a.onBackPressed();
		assertEquals(1000, shadowOf(a).getResultCode());
	}
}
