/*
 * Image view that loads pictures through Picasso, giving every request the optional placeholder,
 * fit-to-bounds resizing and callback, and rounding the corners of each drawable it receives when
 * the angle is positive. Path loads wait while the view has no size: the path is parked in
 * mDelayPath and onSizeChanged starts the request once width and height are positive. mImagePath
 * and mDelayPath let repeated calls with the same path return without a new request.
 */
package com.ixvilio.zhubaotuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvilio.zhubaotuan.R;
import com.lectek.android.lereader.library.utils.BitmapUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassorView extends ImageView {

    private float mAngleDegree;
    private String mImagePath;
    private String mDelayPath;
    private int mPlaceHolder;
    private boolean mFitScale;
    private Callback mCallback;

    public PicassorView(Context context) {
        super(context);
    }

    public PicassorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.customAttrs);

        // 圆角角度、占位图、是否适配尺寸
        mAngleDegree = a.getFloat(R.styleable.customAttrs_angle, 0f);
        mPlaceHolder = a.getResourceId(R.styleable.customAttrs_placeholder, 0);
        mFitScale = a.getBoolean(R.styleable.customAttrs_fit, false);

        a.recycle();

        // Loading a null path makes Picasso show the placeholder at once, before any real path is
        // set.
        if (mPlaceHolder > 0) {
            setImagePath(null);
        }
    }

    /**
     * Like the other setters, this only affects requests started after the call.
     */
    public void setPlaceHodler(int id) {
        mPlaceHolder = id;
    }

    public void setCallBack(Callback callback) {
        mCallback = callback;
    }

    public void setAngleDegree(float angle) {
        // Negative angles become 0, which turns corner rounding off.
        mAngleDegree = Math.max(0, angle);
    }

    public void enableFit(boolean b) {
        mFitScale = b;
    }

    @Override
    public void setImageURI(Uri uri) {
        RequestCreator creator = Picasso.with(getContext()).load(uri);
        if (mPlaceHolder > 0) {
            creator.placeholder(mPlaceHolder);
        }

        if (mFitScale) {
            creator.fit();
        }

        if (mCallback != null) {
            creator.into(this, mCallback);
        } else {
            creator.into(this);
        }
    }

    public void setImageLocalPath(String path) {
        RequestCreator creator = Picasso.with(getContext()).load(new File(path));
        if (mPlaceHolder > 0) {
            creator.placeholder(mPlaceHolder);
        }

        if (mFitScale) {
            creator.fit();
        }

        if (mCallback != null) {
            creator.into(this, mCallback);
        } else {
            creator.into(this);
        }
    }

    public void setImageFile(File file) {
        RequestCreator creator = Picasso.with(getContext()).load(file);
        if (mPlaceHolder > 0) {
            creator.placeholder(mPlaceHolder);
        }

        if (mFitScale) {
            creator.fit();
        }

        if (mCallback != null) {
            creator.into(this, mCallback);
        } else {
            creator.into(this);
        }
    }

    /**
     * A path already pending or already loaded returns at once; on an unmeasured view the path is
     * parked and null is loaded so only the placeholder shows; on a measured view the path is
     * recorded and loaded. An empty or null path resets mImagePath.
     */
    public void setImagePath(String path) {

        if (!TextUtils.isEmpty(path)) {
            if (path.equals(mDelayPath)) { // delay
                return;
            } else if (path.equals(mImagePath)) { // done
                return;
            } else if (getWidth() <= 0 || getHeight() <= 0) { // prepare
                mDelayPath = new StringBuilder(path).toString();
                path = null;
            } else { // start
                mImagePath = path;
                path = new StringBuilder(path).toString();
            }
        } else { // clear: the same path set again loads anew
            mImagePath = null;
        }

        RequestCreator creator = Picasso.with(getContext()).load(path);
        if (mPlaceHolder > 0) {
            creator.placeholder(mPlaceHolder);
        }

        if (mFitScale) {
            creator.fit();
        }

        if (mCallback != null) {
            creator.into(this, mCallback);
        } else {
            creator.into(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!TextUtils.isEmpty(mDelayPath)) {
            if (w > 0 && h > 0) {
                mDelayPath = new StringBuilder(mDelayPath).toString();
                RequestCreator creator = Picasso.with(getContext()).load(mDelayPath);
                if (mPlaceHolder > 0) {
                    creator.placeholder(mPlaceHolder);
                }

                if (mFitScale) {
                    creator.fit();
                }

                if (mCallback != null) {
                    creator.into(this, mCallback);
                } else {
                    creator.into(this);
                }

                // Cleared so later size changes do not replay the same request.
                mDelayPath = null;
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mAngleDegree > 0 && drawable != null) {
            // A Picasso drawable is rebuilt around the rounded bitmap, keeping its placeholder and
            // load source, with fading paused while the copy is made.
            if (drawable instanceof PicassoDrawable) {
                ((PicassoDrawable) drawable).pauseFadeAnimation(true);
                Bitmap tmp = BitmapUtil.createFilletImage(drawable, mAngleDegree, true, true);
                if (tmp != null) {
                    // 尝试释放原始图片的Callback
                    drawable.setCallback(null);
                    drawable = new PicassoDrawable(getContext(), ((PicassoDrawable) drawable).getPlaceholder(), tmp, ((PicassoDrawable) drawable).getLoadedFrom(), false, false);
                }
                ((PicassoDrawable) drawable).pauseFadeAnimation(false);
            } else {
                Drawable tmp = BitmapUtil.createFilletImage(drawable, mAngleDegree, true);
                if (tmp != null) {
                    // 尝试释放原始图片的Callback
                    drawable.setCallback(null);
                    drawable = tmp;
                }
            }
        }
        super.setImageDrawable(drawable);
    }
}
