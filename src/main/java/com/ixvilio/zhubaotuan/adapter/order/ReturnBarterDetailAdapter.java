/*
 * Builds the timeline of a return or exchange request. Each ReturnBarterDetail item becomes a
 * header row carrying the order number, a right-hand request row, or a left-hand response row.
 * getView chooses the row kind from the item's type, then from its ico, and inflates a new view
 * for every call. Left rows show read-only logistics fields only for certain types when input is
 * flagged. For type 25, left rows lay out a grid of proof images sized to the number of rows
 * needed; tapping an image opens PhotoBrowseActivity with the full-size list and the tapped index.
 */
package com.ixvilio.zhubaotuan.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.PhotoBrowseActivity;
import com.ixvilio.zhubaotuan.bean.ReturnImgData;
import com.ixvilio.zhubaotuan.request.ReturnBarterDetail;
import com.ixvilio.zhubaotuan.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 退/换货流程详情适配器
 */
public class ReturnBarterDetailAdapter extends BaseAdapter {

	/**
	 * Points at the order-number view of the most recently built header row. It is reassigned on
	 * each header bind and read nowhere else in this class.
	 */
	private TextView txv_order_no;
	private LayoutInflater inflater = null;
	/**
	 * The caller's list is held by reference and read live on each call.
	 */
	private List<ReturnBarterDetail> datas;
	private Context context;

	public ReturnBarterDetailAdapter(Context context,List<ReturnBarterDetail> datas) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable if items move.
		return position;
	}

	/**
	 * Each row is inflated anew instead of reusing convertView, so header, left and right
	 * rows with different layouts are never mixed up by recycling.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReturnBarterDetail itemData = datas.get(position);
		// Type is checked before ico, so a type 22 or 23 item always becomes a header whatever its
		// ico value.
		if (itemData != null) {
			// 头部视图
			if (itemData.getType() == 22 || itemData.getType() == 23) {
				//单号
				return getHeadView(itemData);
			} else {
				// 1:右侧视图 2:左侧视图
				int ico = itemData.getIco();
				// Any ico other than 1 or 2 is shown as a left row.
				switch (ico) {
				case 1:
					convertView = initItemViewRight(itemData);
					break;
				case 2:
				default:
					convertView = initItemViewLeft(itemData);
					break;
				}
			}
		} else {
			// A null item shows an empty left row.
			convertView = initItemViewLeft(itemData);
		}
		return convertView;
	}
	
	/**
	 * 左侧视图
	 */
	private View initItemViewLeft(ReturnBarterDetail data) {
		// Inflated without a parent on every call, so no state carries over between left rows.
		View leftItem = inflater.inflate(R.layout.item_view_return_barter_detail_provider_response, null, false);

		TextView txv_tag_time = (TextView)leftItem.findViewById(R.id.txv_tag_time);
		TextView txv_provider_response_tag = (TextView)leftItem.findViewById(R.id.txv_provider_response_tag);
		TextView txv_provider_response_content = (TextView)leftItem.findViewById(R.id.txv_provider_response_content);
		// 供应商物流公司
		LinearLayout view_logistics_company = (LinearLayout)leftItem.findViewById(R.id.view_logistics_company);
		EditText edt_logistics_company = (EditText)leftItem.findViewById(R.id.edt_logistics_company);
		// Both logistics inputs are disabled, so when shown they only display and cannot be
		// edited.
		edt_logistics_company.setEnabled(false);
		// 供应商物流单号
		LinearLayout view_logistics_number = (LinearLayout)leftItem.findViewById(R.id.view_logistics_number);
		EditText edt_logistics_number = (EditText)leftItem.findViewById(R.id.edt_logistics_number);
		edt_logistics_number.setEnabled(false);
		// 供应商提交
		LinearLayout view_commit_button = (LinearLayout)leftItem.findViewById(R.id.view_commit_button);
		TextView txv_commit = (TextView)leftItem.findViewById(R.id.txv_commit);
		
		GridView gridview_proof = (GridView) leftItem.findViewById(R.id.gridview_proof);
		/**
		 *  类型 6/7/14/15 且需要输入时显示物流
		 *  25 退款凭证 
		 */
		view_logistics_company.setVisibility(View.GONE);
		view_logistics_number.setVisibility(View.GONE);
		view_commit_button.setVisibility(View.GONE);
		// The logistics and commit sections are hidden first. A null item, or a type not matched
		// below, therefore shows none of them, and the commit section is never made visible in
		// this method.
		if (data != null) {
			txv_tag_time.setText(data.getCreate_time());
			// 标题
			txv_provider_response_tag.setText(data.getTitle());
			// 内容
			txv_provider_response_content.setText(data.getContent());
			
			//显示物流，
			if ((data.getType() == 6 || data.getType() == 7 || data.getType() == 14 || data.getType() == 15) && data.getInputs() == 1) {
				// For example, type 14 with inputs 1 shows both logistics rows, while type 14 with
				// inputs 0 keeps them hidden.
				view_logistics_company.setVisibility(View.VISIBLE);
				view_logistics_number.setVisibility(View.VISIBLE);
			}
			//退款凭证图片
			if(data.getType() ==25 && data.getImg() != null && data.getImg().size()>0){
				// The small and big lists are filled in the same order, so grid cell i corresponds
				// to browseList entry i.
				List<String> returnImgList = new ArrayList<String>();//小图
				// Declared final because the click listener below captures it.
				final ArrayList<String> browseList = new ArrayList<String>(); //大图
				for(ReturnImgData rid : data.getImg()){
					returnImgList.add(rid.getSmall());
					browseList.add(rid.getBig());
				}
				//动态调整GridView属性
				LinearLayout.LayoutParams gdLayoutParams = (LinearLayout.LayoutParams)gridview_proof.getLayoutParams();
				// Ceiling of size divided by three, treating the grid as three images per row. For
				// example, 3 images give 1 row, 4 give (4-1)/3+1 = 2 rows, and 7 give 3 rows.
				int row = (returnImgList.size()-1)/3+1;
				// Each row is 133 dp with 5 dp between rows. For 2 rows that is 266 + 5 = 271 dp,
				// converted to pixels for this screen. The cast above requires the grid's parent
				// in the layout to be a LinearLayout.
				gdLayoutParams.height=Helper.convertDipToPx(context, row*133+(row-1)*5);
				gridview_proof.setLayoutParams(gdLayoutParams);
				ReturnImgAdapter returnImgAdapter = new ReturnImgAdapter(returnImgList);
				gridview_proof.setAdapter(returnImgAdapter);
				// The grid is made visible only here. Left rows of other types keep the layout's
				// own visibility for it.
				gridview_proof.setVisibility(View.VISIBLE);
				gridview_proof.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// position is the tapped cell, which is also its index into browseList.
						// The browser receives the full-size URLs, a fixed title and that index.
						Intent it = new Intent(view.getContext(), PhotoBrowseActivity.class);  
		                it.putExtra("title", "退款凭证");
		                it.putExtra("urls", browseList);  
		                it.putExtra("index", position); //点击的图片
		                context.startActivity(it);
					}
				});
			}
		}
		return leftItem;
	}
	
	/**
	 * 右侧视图
	 */
	private View initItemViewRight(ReturnBarterDetail data) {
		// Inflated fresh for each right row, like the left rows.
		View requestView = inflater.inflate(R.layout.item_view_return_barter_detail_requset, null, false);
		TextView txv_tag_time = (TextView)requestView.findViewById(R.id.txv_tag_time);
		TextView txv_request_tag = (TextView)requestView.findViewById(R.id.txv_request_tag);
		TextView txv_request_desc_tag = (TextView)requestView.findViewById(R.id.txv_request_desc_tag);
		TextView txv_request_desc_content = (TextView)requestView.findViewById(R.id.txv_request_desc_content);
		if (data != null) {
			txv_tag_time.setText(data.getCreate_time());
			// 标题
			txv_request_tag.setText(data.getTitle());
			// 内容描述
			txv_request_desc_tag.setText(data.getContent());
			// The item's content goes into the description tag view and the separate content view
			// is hidden. A right row therefore shows time, title and a single content text.
			txv_request_desc_content.setVisibility(View.GONE );
		}
		
		return requestView;
	}
	
	/**
	 * 获取头部视图(订单号)
	 */
	private View getHeadView(ReturnBarterDetail itemData) {
		View view = inflater.inflate(R.layout.head_view_return_barter_list, null, false);
		txv_order_no = (TextView)view.findViewById(R.id.txv_order_no);
		//订单号
		txv_order_no.setText(itemData.getContent());
		return view;
	}
	
	/**
	 * 获得申请信息View
	 */
	private View initRequestView() {
		View requestView = inflater.inflate(R.layout.item_view_return_barter_detail_requset, null, false);
		TextView txv_tag_time = (TextView)requestView.findViewById(R.id.txv_tag_time);
		TextView txv_request_tag = (TextView)requestView.findViewById(R.id.txv_request_tag);
		TextView txv_request_desc_tag = (TextView)requestView.findViewById(R.id.txv_request_desc_tag);
		TextView txv_request_desc_content = (TextView)requestView.findViewById(R.id.txv_request_desc_content);
		return requestView;
	}
	
	/**
	 * 供应商处理-处理中
	 */
	private View initProviderWaitView() {
		View providerView = inflater.inflate(R.layout.item_view_return_barter_detail_provider_wait, null, false);
		TextView txv_tag_time = (TextView)providerView.findViewById(R.id.txv_tag_time);
		TextView txv_provider_tag = (TextView)providerView.findViewById(R.id.txv_provider_tag);
		TextView txv_provider_desc = (TextView)providerView.findViewById(R.id.txv_provider_desc);
		return providerView;
	}
	
	/**
	 * 供应商处理-提交结果
	 */
	private View initProviderDealwithView() {
		View providerDealwithView = inflater.inflate(R.layout.item_view_return_barter_detail_provider_response, null, false);
		TextView txv_tag_time = (TextView)providerDealwithView.findViewById(R.id.txv_tag_time);
		TextView txv_provider_response_tag = (TextView)providerDealwithView.findViewById(R.id.txv_provider_response_tag);
		TextView txv_provider_response_content = (TextView)providerDealwithView.findViewById(R.id.txv_provider_response_content);
		// 供应商物流公司
		LinearLayout view_logistics_company = (LinearLayout)providerDealwithView.findViewById(R.id.view_logistics_company);
		EditText edt_logistics_company = (EditText)providerDealwithView.findViewById(R.id.edt_logistics_company);
		edt_logistics_company.setEnabled(false);
		// 供应商物流单号
		LinearLayout view_logistics_number = (LinearLayout)providerDealwithView.findViewById(R.id.view_logistics_number);
		EditText edt_logistics_number = (EditText)providerDealwithView.findViewById(R.id.edt_logistics_number);
		edt_logistics_number.setEnabled(false);
		// 供应商提交
		LinearLayout view_commit_button = (LinearLayout)providerDealwithView.findViewById(R.id.view_commit_button);
		TextView txv_commit = (TextView)providerDealwithView.findViewById(R.id.txv_commit);
		return providerDealwithView;
	}
	
	/**
	 * 买家处理-提交单号
	 */
	private View initBuyerDealwithView() {
		View buyerDealwithView = inflater.inflate(R.layout.item_view_return_barter_detail_buyer_dealwith, null, false);
		TextView txv_tag_time = (TextView)buyerDealwithView.findViewById(R.id.txv_tag_time);
		TextView txv_buyer_dealwith_tag = (TextView)buyerDealwithView.findViewById(R.id.txv_buyer_dealwith_tag);
		TextView txv_buyer_dealwith_content = (TextView)buyerDealwithView.findViewById(R.id.txv_buyer_dealwith_content);
		TextView txv_logistics_company = (TextView)buyerDealwithView.findViewById(R.id.txv_logistics_company);
		TextView txv_logistics_number = (TextView)buyerDealwithView.findViewById(R.id.txv_logistics_number);
		return buyerDealwithView;
	}
	
	/**
	 * 退货处理-结束
	 */
	private View initEndView() {
		View endView = inflater.inflate(R.layout.item_view_return_barter_detail_end1, null, false);
		TextView txv_tag_time = (TextView)endView.findViewById(R.id.txv_tag_time);
		TextView txv_end_tag = (TextView)endView.findViewById(R.id.txv_end_tag);
		TextView txv_end_desc = (TextView)endView.findViewById(R.id.txv_end_desc);
		TextView txv_end_company = (TextView)endView.findViewById(R.id.txv_end_company);
		TextView txv_end_number = (TextView)endView.findViewById(R.id.txv_end_number);
		return endView;
	}

}
