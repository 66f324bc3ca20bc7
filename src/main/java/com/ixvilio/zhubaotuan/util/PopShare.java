/*
 * A full-screen popup over a half-transparent backdrop that lets the user share a link to several
 * platforms, copy it, or close. The constructor stores the link, title, text and image and wires
 * every button to onClick. initData then fills in default texts and builds the UmengShareUtils
 * that each platform button delegates to. The context must be an Activity, because initData casts
 * it.
 */
package com.ixvilio.zhubaotuan.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvilio.zhubaotuan.R;

public class PopShare extends PopupWindow implements View.OnClickListener {

    public enum SHARE_FROM{
       SHARE_ACTOR,SHARE_NOTICE,SHARE_REWARD,SHARE_CHAR,SHARE_ACTIVITY,SHARE_ABOUT,SHARE_FORWARD,
    }

    private Context mContext;

    private String mId;

    private String mStrUrl;
    private String mStrImgUrl;
    private String mStrTitle;
    private String mStrContent;

    private UmengShareUtils mShareUtils;

    private SHARE_FROM mShareFROM;

    public PopShare(Context context, String strUrl,String title,String content,String imgUrl) {

        mContext = context;

        mStrUrl = strUrl;
        mStrTitle = title;
        mStrContent = content;
        mStrImgUrl = imgUrl;

        initViews(context);

        initData(context);

    }

    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout root's own size params are ignored and the
        // window size set below applies.
        View view =  inflater.inflate(R.layout.pop_share, null);

        view.findViewById(R.id.btn_share_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_share_copy).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_share_report).setOnClickListener(this);
        view.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wxcirle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wxfriend).setOnClickListener(this);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 0x80000000 is ARGB black at half alpha, which dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }


    public void initData(Context context){
        // An empty or null title or text falls back to a fixed app string before it reaches the
        // share utility.
        if(TextUtils.isEmpty(mStrTitle))
            mStrTitle = "模模，发现身边的艺人";
        if(TextUtils.isEmpty(mStrContent))
            mStrContent = "模模，发现身边的艺人。超有feel的艺人专属神器！精选认证艺人、汇聚海量同城通告、体验同城社交娱乐...";

        mShareUtils = new UmengShareUtils((Activity)context,mStrTitle,mStrContent,mStrUrl,mStrImgUrl,null);
        // doShare runs during construction, before any button is tapped.
        mShareUtils.doShare();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_share_wxfriend:
                // Each platform button shares through mShareUtils and then dismisses, but only
                // when the popup is still showing.
                mShareUtils.shareWeixin();
                if(isShowing())
                    dismiss();
                break;

            case R.id.tv_share_wxcirle:
                mShareUtils.shareWeiXinCirle();
                if(isShowing())
                    dismiss();
                break;

            case R.id.tv_share_qq:
                mShareUtils.shareQQ();
                if(isShowing())
                    dismiss();
                break;

            case R.id.tv_share_qzone:
                mShareUtils.shareQZone();
                if(isShowing())
                    dismiss();
                break;

            case R.id.tv_share_sina:
                mShareUtils.shareSina();
                if(isShowing())
                    dismiss();
                break;

            case R.id.tv_share_copy:
                // Copy puts only the link on the clipboard, not the title or text, and leaves the
                // popup open.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(mStrUrl);

                Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_share_cancel:
                if(isShowing())
                    dismiss();
                break;
        }
    }

}
