/*
 * Builds one page of a photo pager. It inflates the page layout and gives its image view the path
 * found under the fragment's "url" argument.
 */
package com.ixvilio.zhubaotuan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.widget.PicassorView;

/**
 * One page of the photo browser: the image of argument "url", full size.
 */
public class PhotoPagerItemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_photo_pager_item, container, false);
		((PicassorView) view.findViewById(R.id.image)).setImagePath(getArguments().getString("url"));
		return view;
	}
}
