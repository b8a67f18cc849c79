/*
 * Builds a login form in code, checks the input on each button tap and hands valid input to the
 * subclass's doLogin or doRegister. The email field stays hidden until the first tap on register,
 * which only turns the form into a register form. The show/hide bar methods are for the subclass
 * to call around its request: they disable both buttons and show a dialog the user can't cancel.
 */
package com.sybera.actvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.util.UIUtil;

/**
 * 登录/注册表单(界面由代码生成). 输入检查在这里做, 网络请求由子类实现.
 */
public abstract class ActLogin extends Activity implements View.OnClickListener {

	/**
	 * Applies only to registering; login needs just a non-empty password.
	 */
	private static final int MIN_PASSWARD_LEN = 6;
	private TextView mTitleTV;
	private EditText mNameEdit, mPasswardEdit, mEmailEdit;
	private Button mLoginBtn, mRegisterBtn;
	private ProgressDialog mProgressDlg;

	/** 获取验证码(手机注册用) */
	public abstract void doGetVertifyCode(String user);

	public abstract void doLogin(String username, String passward);

	public abstract void doRegister(String user, String passward, String email);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels; for example, density 2.0 gives 32 px of padding.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		mTitleTV = new TextView(this);
		mTitleTV.setText("登录");
		mTitleTV.setTextSize(20);
		layout.addView(mTitleTV);
		mNameEdit = newEdit(layout, "用户名", InputType.TYPE_CLASS_TEXT);
		// The password variation hides the typed characters.
		mPasswardEdit = newEdit(layout, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEmailEdit = newEdit(layout, "邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mEmailEdit.setVisibility(View.GONE);
		mLoginBtn = new Button(this);
		mLoginBtn.setText("登录");
		mLoginBtn.setOnClickListener(this);
		layout.addView(mLoginBtn);
		mRegisterBtn = new Button(this);
		mRegisterBtn.setText("注册");
		mRegisterBtn.setOnClickListener(this);
		layout.addView(mRegisterBtn);
		setContentView(layout);
	}

	private EditText newEdit(LinearLayout layout, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setInputType(inputType);
		layout.addView(edit);
		return edit;
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed but the password is not, so spaces count toward its length.
		String name = mNameEdit.getText().toString().trim();
		String passward = mPasswardEdit.getText().toString();
		if (v == mRegisterBtn && mEmailEdit.getVisibility() != View.VISIBLE) {
			// 第一次点注册: 切换到注册表单
			mEmailEdit.setVisibility(View.VISIBLE);
			mTitleTV.setText("注册");
			return;
		}
		// Checks run in order: empty name, empty password, then login goes straight through, while
		// register also needs 6 or more password characters and an email matching
		// Patterns.EMAIL_ADDRESS; for example, "12345" stops a register with the length toast.
		if (name.length() == 0) {
			UIUtil.showToast(this, "用户名不能为空!");
		} else if (passward.length() == 0) {
			UIUtil.showToast(this, "密码不能为空!");
		} else if (v == mLoginBtn) {
			doLogin(name, passward);
		} else if (passward.length() < MIN_PASSWARD_LEN) {
			UIUtil.showToast(this, "密码不能少于" + MIN_PASSWARD_LEN + "位!");
		} else {
			String email = mEmailEdit.getText().toString().trim();
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				UIUtil.showToast(this, "邮箱格式不正确!");
			} else {
				doRegister(name, passward, email);
			}
		}
	}

	public void showUser(String user, String passward) {
		mNameEdit.setText(user);
		mPasswardEdit.setText(passward);
	}

	public void showLoginingBar() {
		showBar("正在登录...");
	}

	public void hideLoginingBar() {
		hideBar();
	}

	public void showRegingBar() {
		showBar("正在注册...");
	}

	public void hideReginingBar() {
		hideBar();
	}

	private void showBar(String msg) {
		mLoginBtn.setEnabled(false);
		mRegisterBtn.setEnabled(false);
		// Indeterminate and not cancelable, so the dialog stays until hideBar runs.
		mProgressDlg = ProgressDialog.show(this, null, msg, true, false);
	}

	private void hideBar() {
		mLoginBtn.setEnabled(true);
		mRegisterBtn.setEnabled(true);
		// The null check lets hide run even when no dialog was shown.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}
}
