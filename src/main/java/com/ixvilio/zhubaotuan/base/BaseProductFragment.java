/*
 * Concrete BaseFragment that inflates fragment_goods_classify_layout and leaves view and data
 * setup empty.
 */
package com.ixvilio.zhubaotuan.base;

import com.ixvilio.zhubaotuan.R;

public class BaseProductFragment extends BaseFragment {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_classify_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

}
