/*
 * Update dialog built through a Builder that also downloads and installs the new package. create
 * inflates the layout, wires confirm and cancel to the given listeners and keeps view references
 * in Builder fields; setPositiveButtonText makes confirm start the download instead. The download
 * runs on a single-thread executor and reports through a Handler whose codes 291 to 295 update the
 * percentage, show or hide the progress area, swap in an install button, or dismiss and install at
 * once. The handler touches fields set by create, so create must run before any download call.
 */
package com.ixvilio.zhubaotuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.util.FileDownloader;
import com.ixvilio.zhubaotuan.util.Helper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VersionDialog extends Dialog {

    public VersionDialog(Context context, int theme) {
        super(context, theme);
    }

    public VersionDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder for chaining and only affect dialogs made by a later create; the
     * newest dialog is kept in a field that the button and handler code read.
     */
    public static class Builder {


        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        private DialogInterface.OnClickListener positiveButtonClickListener;

        private DialogInterface.OnClickListener negativeButtonClickListener;
        private VersionDialog dialog;

        /**
         * Read by create: when true the back key cannot close the dialog, so set it before create.
         */
        private boolean isForceUpdate;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 是否是强制更新 true:强制 false：非强制
         */
        public Builder setIsForceUpdate(boolean isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the cnotentView is not
         * added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom Dialog
         */
        public VersionDialog create() {
            // Each call builds a new dialog and overwrites the dialog and view fields, so
            // listeners and handler messages act on the latest one.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custoum Theme
            dialog = null;
            dialog = new VersionDialog(context, R.style.MyDialogStyleBottom);
            dialog.setCanceledOnTouchOutside(false);
            // 强制更新时返回键不能关闭
            dialog.setCancelable(!isForceUpdate);
            View layout = inflater.inflate(R.layout.dialog_version_layout,
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialogHintLayout = layout.findViewById(R.id.layout_dialog_hint);
            progressLayout = layout.findViewById(R.id.layout_download_progress);
            progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar_horizontal);
            txvDownloadProgress = (TextView) layout.findViewById(R.id.txv_download_progress);
            btnInstall = (TextView) layout.findViewById(R.id.install_button);
            btnPositive = (TextView) layout.findViewById(R.id.positiveButton);
            btnNegative = (TextView) layout.findViewById(R.id.negativeButton);
            btnBackground = (TextView) layout.findViewById(R.id.backgroundButton);
            // set the confirm button
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                btnPositive.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                btnNegative.setVisibility(View.GONE);
            }
            //后台运行
            btnBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide, unlike dismiss, keeps the dialog and its views, so case 294 can show
                    // it again when the download ends.
                    dialog.hide();
                    isInback = true;
                }
            });

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private boolean isInback;
        private View dialogHintLayout;
        private View progressLayout;
        /**
         * new Handler() binds to the Looper of the thread creating the Builder, so build it on the
         * main thread; downloader callbacks post messages here instead of touching views.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // 更新下载进度
                    case 291:
                        // arg1 carries the percentage computed by the sender.
                        int value = msg.arg1;
                        if (txvDownloadProgress != null) {
                            txvDownloadProgress.setText("当前更新进度：" + value + "%");
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(value);
                        }
                        break;
                    // 显示进度
                    case 292:
                        if (txvDownloadProgress != null) {
                            txvDownloadProgress.setText("当前更新进度：0%");
                        }
                        // progressLayout and the buttons are not null-checked, so codes 292 to 294
                        // need create to have run.
                        progressLayout.setVisibility(View.VISIBLE);
                        // Disabling confirm stops the download from being started twice from this
                        // dialog.
                        btnPositive.setEnabled(false);
                        break;
                    // 隐藏进度
                    case 293:
                        progressLayout.setVisibility(View.GONE);
                        break;
                    // 下载完成，显示安装按钮
                    case 294:
                        // If the user sent the dialog to the background it is shown again so the
                        // install button can be seen.
                        if (dialog != null && isInback) {
                            dialog.show();
                        }
                        btnInstall.setVisibility(View.VISIBLE);
                        btnPositive.setVisibility(View.GONE);
                        btnNegative.setVisibility(View.VISIBLE);
                        btnBackground.setVisibility(View.GONE);
                        // msg.obj carries the downloaded file's path, which the install button
                        // keeps for its click.
                        String filePath = String.valueOf(msg.obj);
                        btnInstall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Helper.installApp(context, filePath);
                            }
                        });
                        break;
                    // 下载完成，直接安装
                    case 295:
                        // Unlike 294, no install button: the dialog is dismissed and installation
                        // starts at once.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Helper.installApp(context, String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
            }
        };
        private ProgressBar progressBar;

        private TextView txvDownloadProgress;

        /**
         * Makes the confirm button download url; like the other setters it must come before
         * create.
         */
        public void setPositiveButtonText(String btnText, String url) {
            setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downLoadAction(url);
                }
            });
        }

        private TextView btnPositive;
        private TextView btnNegative;
        private TextView btnBackground;
        private TextView btnInstall;

        /**
         * Posts a percentage through the handler the same way the downloader's own reports do.
         */
        public void updateProgress(int value) {
            Message msg = handler.obtainMessage();
            msg.what = 291;
            msg.arg1 = value;
            handler.sendMessage(msg);
        }

        public void showProgress() {
            if (handler != null) {
                handler.sendEmptyMessage(292);
            }
        }

        /**
         * Clearing the shared downloader lets the next downLoadAction start a fresh download.
         */
        public void hideProgress() {
            fileDownloader = null;
            if (handler != null) {
                handler.sendEmptyMessage(293);
            }
        }

        /**
         * Posts code 295, not 294, so after 500 ms the dialog is dismissed and installation
         * begins.
         */
        public void showInstallView(String path) {
            if (handler != null) {
                Message msg = handler.obtainMessage(295);
                msg.obj = path;
                handler.sendMessageDelayed(msg, 500);
            }
        }

        public void cancelDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * With no download running, a given listener is called at once instead.
         */
        public void cancelFileDownloader(FileDownloader.IDownloadCancelListener cancelListener) {
            if (fileDownloader != null) {
                fileDownloader.cancel(cancelListener);
                fileDownloader = null;
            } else if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        /**
         * Static, so shared by every Builder: while one download runs, another downLoadAction only
         * shows the progress area and starts nothing.
         */
        static FileDownloader fileDownloader = null;

        //下载应用

        private void downLoadAction(String url) {
            // Each download writes to the same file name under Constant.APK_CACHE.
            showProgress();

            String saveFileName = Constant.APK_CACHE + "zhubaotuan.apk";
            if (fileDownloader == null) {
                fileDownloader = new FileDownloader(url, saveFileName, new FileDownloader.IDownloaderProgressResult() {
                    @Override
                    public void setDownloadFile(File file) {
                        // The shared downloader is cleared before branching, so success and
                        // failure both free it for a new download.
                        hideProgress();
                        if (file != null) {
                            showInstallView(file.getAbsolutePath());
                        } else {
                            // A null file means no file was produced: a toast is shown and the
                            // dialog is dismissed.
                            Helper.showToast("版本更新失败");
                            cancelDialog();
                        }
                    }

                    @Override
                    public void updateProgress(int total, int progress) {
                        Message msg = handler.obtainMessage();
                        msg.what = 291;
                        // Float math keeps progress times 100 from overflowing int; for example
                        // progress 512 of total 2048 gives 25. With total 0 the division yields
                        // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        msg.arg1 = (int) (progress * 100.0f / total);
                        handler.sendMessage(msg);
                    }
                });
                // A new executor per download; shutdown right after submitting still lets the
                // submitted task finish before its thread ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                fileDownloader.executeOnExecutor(executor);
                // 下载完后结束线程
                executor.shutdown();
            }


        }


    }


}
