/*
 * Shows a fixed "about" title and a label holding the app's version name, read through Helper.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.util.Helper;

public class AboutActivity extends BaseActivity{
	
	private TextView  version;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_about_layout;
	}

	@Override
	public void initView() {
		version = (TextView) findViewById(R.id.version_txt);
		initTitle("关于我们");
	}

	@Override
	public void initData() {
		 // Relies on initView having bound version first; the label reads 版本号： followed by the
		 // version name.
		 version.setText("版本号："+Helper.getAppVersionName(this));
	}
	
	
	
}
