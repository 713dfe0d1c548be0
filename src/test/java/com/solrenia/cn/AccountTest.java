/*
 * Drives the login, registration, password-recovery and reset screens under Robolectric by typing
 * into their fields and clicking their buttons. Most flows start from LoginActivity and follow its
 * links, which starts the other screens from the intents it fires. SMS codes are read from each
 * screen's mCodeStr field once the sent toast appears. Results are judged from toasts, from
 * whether a screen finishes, and from the login state kept in VMX and AppData. A registration or
 * password change must be stored by the server, because the same test then logs in with it.
 */
package com.solrenia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.solrenia.cn.activity.LoginActivity;
import com.solrenia.cn.activity.RegisterActivity;
import com.solrenia.cn.activity.ResetPasswordActivity;
import com.solrenia.cn.activity.ReviseActivity;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.utils.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs 3 to 6: login, register, password recovery and the reset screen. */
public class AccountTest extends ScreenTestBase {

	/**
	 * setup() runs the lifecycle through resume, so the returned screen's views can already be
	 * found and clicked.
	 */
	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		// Hands the decor view to the inherited helper, so the id is searched across the whole
		// window.
		type(screen.getWindow().getDecorView(), id, text);
	}

	/** Types phone and password into the login screen and presses 登录. */
	private static void login(Activity login, String phone, String pwd) {
		type(login, R.id.login_number, phone);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Follows a link of the login screen to the screen it starts. */
	private static <T extends Activity> T follow(Activity login, int link, Class<T> screen) {
		// The click must start exactly the expected screen. getNextStartedActivity removes that
		// intent, so a later call sees only newer starts.
		login.findViewById(link).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the screen from the fired intent passes on any extras the login screen put in
		// it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Asks for an SMS code and returns it as the user would read it from the SMS. */
	private static String getCode(Activity screen, int phoneField, String phone, int button) {
		type(screen, phoneField, phone);
		screen.findViewById(button).performClick();
		awaitToast("验证码已发送");
		// The field is read only after the toast, so it already holds the code sent for this
		// phone.
		return ReflectionHelpers.getField(screen, "mCodeStr");
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = loginScreen();
		RegisterActivity reg = follow(login, R.id.register_text, RegisterActivity.class);
		assertEquals("注册", ((TextView) reg.findViewById(R.id.title)).getText().toString());
		String code = getCode(reg, R.id.register_number, "13800000001", R.id.register_getcode);
		Button getCode = reg.findViewById(R.id.register_getcode);
		assertTrue(getCode.getText().toString().matches("\\d+秒"));
		// While the countdown runs, the button shows a seconds label and cannot be clicked again.
		assertFalse(getCode.isClickable());
		// Moving the main looper clock forward 61 seconds runs the countdown out without real
		// waiting, after which the button is offered again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		type(reg, R.id.message_number, code);
		type(reg, R.id.register_pwd, "secret1");
		reg.findViewById(R.id.register_btn).performClick();
		awaitToast("注册成功");
		assertTrue(reg.isFinishing());

		// Logs in on the same LoginActivity built at the start, which the registration flow left
		// open.
		login(login, "13800000001", "secret1");
		await(login::isFinishing);
		// Result code 1000 is the value MainActivity's request code is checked against in
		// MainActivityTest.
		assertEquals(1000, shadowOf(login).getResultCode());
		assertTrue(VMX.Login_State);
		assertFalse(VMX.Token.isEmpty());
		assertEquals("13800000001", AppData.getInstance().getString("username", null));
		// The avatar URL handed back to the caller must equal the headPhoto value the login
		// stored.
		assertEquals(AppData.getInstance().getString("headPhoto", null),
				shadowOf(login).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void refusals() {
		LoginActivity login = loginScreen();
		// Each row holds phone, password and expected toast. They are read with toast() without
		// waiting, so each refusal must show during the click itself.
		String[][] cases = { { "", "secret1", "手机号码不能为空" }, { "12800000002", "secret1", "手机号码格式不正确" },
				{ "13800000002", "", "密码不能为空" }, { "13800000002", "12345", "密码不能少于6位" } };
		for (String[] c : cases) {
			login(login, c[0], c[1]);
			assertEquals(c[2], toast());
		}

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = getCode(reg, R.id.register_number, "13800000002", R.id.register_getcode);
		type(reg, R.id.register_pwd, "secret1");
		// A three-digit code is refused for its length before it is compared with the sent one.
		type(reg, R.id.message_number, "123");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("请输入6位验证码", toast());
		// Chooses a six-digit code that is sure to differ from the real one: if the sent code is
		// 000000 it types 111111, otherwise 000000.
		type(reg, R.id.message_number, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码错误", toast());
		assertFalse(reg.isFinishing());

		// The failed registration left the number unknown, so login is refused and the login state
		// stays false.
		login(login, "13800000002", "secret1");
		awaitToast("该用户不存在");
		assertFalse(login.isFinishing());
		assertFalse(VMX.Login_State);
	}

	@Test
	public void passwordRecovery() throws Exception {
		// The account must exist and be logged out before recovery can start from the login
		// screen.
		loggedIn("13800000003");
		logOut();
		LoginActivity login = loginScreen();
		ReviseActivity revise = follow(login, R.id.revise_text, ReviseActivity.class);
		String code = getCode(revise, R.id.revise_number, "13800000003", R.id.revise_getcode);
		type(revise, R.id.message_number, code);
		type(revise, R.id.reset_pwd, "newpass1");
		type(revise, R.id.repeat_pwd, "newpass2");
		revise.findViewById(R.id.revise_btn).performClick();
		// A mismatched repeat is refused at once, before any request.
		assertEquals("两次输入的密码不一致", toast());
		type(revise, R.id.repeat_pwd, "newpass1");
		revise.findViewById(R.id.revise_btn).performClick();
		awaitToast("密码修改成功");
		assertTrue(revise.isFinishing());

		// Once the password has changed, the earlier password no longer logs in and the login
		// screen stays open.
		login(login, "13800000003", "secret1");
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		login(login, "13800000003", "newpass1");
		await(login::isFinishing);
		assertEquals(1000, shadowOf(login).getResultCode());
	}

	@Test
	public void resetScreenSubmitCloses() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		assertEquals("重置密码", ((TextView) reset.findViewById(R.id.title)).getText().toString());
		// Submitting the reset screen with empty fields still finishes it.
		reset.findViewById(R.id.submit_btn).performClick();
		assertTrue(reset.isFinishing());
	}
}
