/*
 * Shows a screen for editing one block of text and hands the edited text back to the screen that
 * opened it. The incoming "content" extra fills an EditText, and the "position" extra is kept only
 * so it can be sent back. Tapping the toolbar's right button returns the trimmed text and that
 * position under result code 11, then closes the screen. Custom bottom-slide animations run on
 * open and again in finish().
 */
package com.ixtaro.newtennis.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.KeyboardUtils;

public class ArticleEditContentActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = ArticleEditContentActivity.class.getSimpleName();
	
	private String content;
	private int position;
	private EditText contentET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This opening transition pairs with the closing one set in finish(), so the screen slides
		// in from and out to the bottom.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);//页面打开的动画效果
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articleeditcontent);
		setStatusBarLightMode();
		
		content = getIntentFromBundle("content");
		// Defaults to 0 when the extra is absent; it is never changed here, only returned so the
		// caller knows which item the text belongs to.
		position = getIntFromBundle("position",0);
		
		initView();
	}
	
	private void initView() {
		setBack();
		setTopTitle("编辑文字");
		
		TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
		rightTV.setText("保存");
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setOnClickListener(this);
		rightTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));
		
		contentET = (EditText) findViewById(R.id.contentET);
		contentET.setText(content);
		// Puts the cursor after the last character; with empty content the length is 0 and the
		// cursor sits at the start.
		contentET.setSelection(contentET.getText().length());//光标放结尾
	}
	
	@Override
	public void onClick(View v) {
		KeyboardUtils.hideSoftInput(ctx);
		switch (v.getId()) {
			case R.id.tb_rtv:
				Intent intent = new Intent();
				intent.putExtra("position", position);
				// Trim removes leading and trailing whitespace, so "  hi " comes back as "hi" and
				// whitespace-only input comes back as "".
				intent.putExtra("content", contentET.getText().toString().trim());
				setResult(11, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the closing slide-out replaces the default exit transition.
		overridePendingTransition(R.anim.push_noanim,R.anim.push_bottom_out);//页面关闭的动画效果
	}
}
