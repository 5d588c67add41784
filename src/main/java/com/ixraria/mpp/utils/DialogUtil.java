/*
 * Builds the app's modal dialogs. Each static helper creates an AlertDialog (or a plain Dialog at
 * the end), shows it, sizes its window from the screen size reported by DmUtils, installs a custom
 * layout and wires its views. Results leave a dialog in one of three ways: caller-supplied click
 * listeners that run after the dialog is dismissed, list adapters that receive the caller's
 * CallbackBanklist together with the dialog, or a MessageEvent posted on the default EventBus.
 * Several static fields carry state between calls: the release choice, the cancel reason, and the
 * sign-code views that the TimeCount timer updates. Each builder works in the same order: show,
 * then configure the window and set its content, then look up views by id.
 */
package com.ixraria.mpp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.BankinfoSpinnerBean;
import com.ixraria.mpp.entity.CheckBankAddressBean;
import com.ixraria.mpp.entity.CoalTypeBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.interfaces.CallbackBanklist;
import com.ixraria.mpp.ui.adapter.BankNamelistAdapter;
import com.ixraria.mpp.ui.adapter.CheckBanklistAdapter;
import com.ixraria.mpp.ui.adapter.CoalTypelistAdapter;
import com.ixraria.mpp.ui.adapter.ReleaseCoalTypelistAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 达到统一对话框风格
 */
public final class DialogUtil {

    /**
     *  确定
     */
    public static void showDialog(Context activity, String tishi, String title, int title_color, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Delegates to the eight-argument version, passing the title string as given and null for
        // both button texts.
        showDialog(activity, tishi, title, title_color, null, null, confirmListener, cancelListener);
    }

    /**
     * Takes the title as a string resource id, resolves it through activity.getString, and
     * delegates with null button texts.
     */
    public static void showDialog(Context activity, String tishi, int title, int title_color, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showDialog(activity, tishi, activity.getString(title), title_color, null, null, confirmListener, cancelListener);
    }

    /**
     * Resource-id title variant that forwards the custom confirm and cancel texts unchanged.
     */
    public static void showDialog(Context activity, String tishi, int title, int title_color, String text_confirm, String text_cancel, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showDialog(activity, tishi, activity.getString(title), title_color, text_confirm, text_cancel, confirmListener, cancelListener);

    }

    /**
     * Shows a centred two-button confirm dialog. A null or empty tips hides the message view. A
     * text_cancel equal to "" hides the cancel button and view_live_v, leaving a single-button
     * alert. A non-empty text_confirm replaces the layout's confirm label. A title_color of -1
     * keeps the layout's title colour; because -1 is also the ARGB int for opaque white, white
     * cannot be requested through this parameter.
     */
    public static void showDialog(Context activity, String tips, String title, int title_color, String text_confirm, String text_cancel, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        // show() comes before the window is configured: the AlertDialog builds its own content
        // when first shown, and setContentView afterwards replaces it, so findViewById on the
        // window finds the custom views only after that call.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // A transparent window background means only the layout's own background is drawn, not the
        // default dialog frame.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // Width is four fifths of the screen, computed with integer arithmetic that multiplies
        // first: a 1080 px wide screen gives 1080*4/5 = 864 px. The height wraps the content.
        window.setLayout(DmUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_confirm);
        // The back key and touches outside the window do not close it; only the two buttons
        // dismiss it.
        mAlertDialog.setCancelable(false);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_confirm_title);
        TextView tv_tips = (TextView) window.findViewById(R.id.tv_confirm_tishi);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        View view_live = window.findViewById(R.id.view_live_v);
        if (!TextUtils.isEmpty(text_confirm)) {
            btn_confirm.setText(text_confirm);
        }
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setText(tips);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        if (!text_cancel.equals("")) {
            btn_cancel.setText(text_cancel);
        } else {
            view_live.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        if (title_color != -1) {
            tv_title.setTextColor(title_color);
        }
        // Dismisses before calling the caller's listener, so the listener runs with this dialog
        // already closed and can open another dialog without stacking over it. A null listener
        // makes the button just close the dialog.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(v);

                }
            }
        });

        // Cancel mirrors confirm: close first, then call the optional cancel listener with the
        // clicked view.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * Follows the same rules as showDialog for tishi, text_confirm, text_cancel and title_color,
     * but uses dialog_content and a fixed height of four fifths of the screen instead of wrapping.
     * For example, a 1920 px tall screen gives 1536 px, so long content cannot grow the window
     * past that.
     */
    public static void showDialog2(Context activity, String tishi, String title, int title_color, String text_confirm, String text_cancel, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        //获取屏幕分辨率
        window.setLayout(DmUtils.getScreenWidth()*4/5,DmUtils.getScreenHeight()*4/5);
        window.setContentView(R.layout.dialog_content);
        mAlertDialog.setCancelable(false);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_confirm_title);
        TextView tv_tips = (TextView) window.findViewById(R.id.tv_confirm_tishi);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        View view_live = window.findViewById(R.id.view_live_v);
        // The title view gets a scrolling movement method, so text longer than its bounds can be
        // scrolled by touch inside the fixed-size window.
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(text_confirm)) {
            btn_confirm.setText(text_confirm);
        }
        if (!TextUtils.isEmpty(tishi)) {
            tv_tips.setText(tishi);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        if (!text_cancel.equals("")) {
            btn_cancel.setText(text_cancel);
        } else {
            view_live.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        if (title_color != -1) {
            tv_title.setTextColor(title_color);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(v);

                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     *  --注册完成-
     */
    public static void registerCompleteDialog(Context activity, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Shows a non-cancelable dialog with two text actions: the userinfo text runs
        // confirmListener and the login text runs cancelListener. Unlike the confirm dialogs, it
        // keeps the window's default background.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_register_complete);
        mAlertDialog.setCancelable(false);

        TextView tv_content = (TextView) window.findViewById(R.id.dialog_register_content);
        TextView tv_userinfo = (TextView) window.findViewById(R.id.dialog_register_userinfo);
        TextView tv_login = (TextView) window.findViewById(R.id.dialog_register_login);
        View view_live = window.findViewById(R.id.view_live_v);

        tv_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                // confirmListener is called without a null check, so callers must pass a non-null
                // listener; the login side tolerates null.
                confirmListener.onClick(v);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     *  --显示图片的弹出框-
     */
    public static void showImg(Context activity, String img_url, String title, String text_cancel, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // Shows an image at full screen width. It is cancelable, so the back key or an outside
        // touch closes it without calling cancelListener, which runs only from the button.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_img);
        mAlertDialog.setCancelable(true);

        ImageView imageView = (ImageView) window.findViewById(R.id.dialog_img);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        View view_live = window.findViewById(R.id.view_live_v);
        // For a null or empty img_url, no load is attempted and the ImageView keeps what the
        // layout defines. Otherwise ImageLoadManager loads the URL, with R.mipmap.hangyefb_error
        // passed for both drawable arguments.
        if (!TextUtils.isEmpty(img_url)) {
            ImageLoadManager.loadImage(imageView, img_url, R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
        }
        // Only an exactly empty text_cancel hides the button and view_live_v; any other value
        // becomes the button label.
        if (!text_cancel.equals("")) {
            btn_cancel.setText(text_cancel);
        } else {
            view_live.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * The release dialog's supply/demand choice: "" means nothing chosen, otherwise "sell" or
     * "buy". It is static and releaseDialog does not reset it, so a new dialog opens with both
     * icons unselected while type may still hold the previous dialog's pick.
     */
    private static String type = "";

    /**
     *  --发布资源选择供求-
     */
    public static void releaseDialog(Context context) {

        // Lets the user pick supply or demand, then posts the choice as an event on confirm. A
        // caller learns the result only by subscribing to MessageEvent on the default EventBus.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_release);
        mAlertDialog.setCancelable(false);
        TextView tv_confirm = (TextView) window.findViewById(R.id.dialog_release_commit);
        TextView tv_cancel = (TextView) window.findViewById(R.id.dialog_release_cancel);
        final LinearLayout ll_cell_z = (LinearLayout) window.findViewById(R.id.dialog_release_ll_cell);
        final LinearLayout ll_cell_b = (LinearLayout) window.findViewById(R.id.dialog_release_ll_buy);
        final ImageView iv_cell = (ImageView) window.findViewById(R.id.dialog_release_iv_cell);
        final ImageView iv_buy= (ImageView) window.findViewById(R.id.dialog_release_iv_buy);
        // Both icons start unselected; tapping either row sets that row's icon to selected and the
        // other to unselected, so at most one shows as selected.
        iv_cell.setBackgroundResource(R.mipmap.icon_supply_unselect);
        iv_buy.setBackgroundResource(R.mipmap.icon_demand_unselect);
        View view_live = window.findViewById(R.id.view_live_v);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choice made, the toast appears and the dialog stays open; the event is
                // posted only after a pick.
                if(type.equals("")){
                    ToastUtil.makeText("请先选择类型！");
                    return;
                }
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                // The event carries an empty message string, with the choice in its type field as
                // "sell" or "buy".
                MessageEvent event = new MessageEvent("");
                event.setType(type);
                EventBus.getDefault().post(event);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without posting anything and leaves type unchanged.
                mAlertDialog.dismiss();
            }
        });
        ll_cell_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_cell.setBackgroundResource(R.mipmap.icon_supply);
                iv_buy.setBackgroundResource(R.mipmap.icon_demand_unselect);
               type = "sell"; //选中卖出
            }
        });
        ll_cell_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_cell.setBackgroundResource(R.mipmap.icon_supply_unselect);
                iv_buy.setBackgroundResource(R.mipmap.icon_demand);
                type = "buy"; //选中买入
            }
        });
    }

    /**
     * Holds the adapter from the most recent adDialog call; each call replaces it.
     */
    private static CheckBanklistAdapter mCheckBanklistAdapter;

    /**
     *  --选择收款账户-
     */
    public static void adDialog(Context activity, String titile, final CallbackBanklist cb, List<CheckBankAddressBean> list) {
        // Shows a full-width, cancelable list dialog. This method adds no buttons and never calls
        // cb or dismisses the dialog itself. The adapter is built with both the callback and the
        // dialog, so any result and any close on selection go through it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bank_list);
        dialog.setCancelable(true);
        ListView mListview = (ListView) window.findViewById(R.id.dialog_banklistview_listview);
        //添加适配器
        mCheckBanklistAdapter = new CheckBanklistAdapter(activity, R.layout.dialog_bank_listview_item, list, cb, dialog);
        mListview.setAdapter(mCheckBanklistAdapter);
    }

    /**
     * 银行方式对话框
     *
     * @param activity
     * @param titile
     * @param cb
     */
    public static void showOpenBankNameDialog(Context activity, String titile, final CallbackBanklist cb, List<BankinfoSpinnerBean> list) {
        // Uses the same list-dialog shell and row layout as adDialog, filled with
        // BankinfoSpinnerBean rows through BankNamelistAdapter; the adapter is not kept in a
        // field.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bank_list);
        dialog.setCancelable(true);
        ListView mListview = (ListView) window.findViewById(R.id.dialog_banklistview_listview);
        //添加适配器
        mListview.setAdapter(new BankNamelistAdapter(activity, R.layout.dialog_bank_listview_item, list, cb, dialog));
    }

    /**
     * 煤炭类型对话框
     * @param activity
     * @param titile
     * @param cb
     */
    public static void showCoalTypeDialog(Context activity, String titile, final CallbackBanklist cb, List<CoalTypeBean> list) {
        // Same shell again, this time for CoalTypeBean rows via CoalTypelistAdapter.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bank_list);
        dialog.setCancelable(true);
        ListView mListview = (ListView) window.findViewById(R.id.dialog_banklistview_listview);
        //添加适配器
        mListview.setAdapter(new CoalTypelistAdapter(activity, R.layout.dialog_bank_listview_item, list, cb, dialog));
    }

    /**
     * 煤炭类型对话框
     * @param activity
     * @param titile
     * @param cb
     */
    public static void showReleaseCoalTypeDialog(Context activity, String titile, final CallbackBanklist cb, List<SpinnerBean> list) {
        // Same shell for SpinnerBean rows via ReleaseCoalTypelistAdapter. All four list dialogs
        // share dialog_bank_list and dialog_bank_listview_item, so a change to those layouts
        // affects each of them.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bank_list);
        dialog.setCancelable(true);
        ListView mListview = (ListView) window.findViewById(R.id.dialog_banklistview_listview);
        //添加适配器
        mListview.setAdapter(new ReleaseCoalTypelistAdapter(activity, R.layout.dialog_bank_listview_item, list, cb, dialog));
    }

    /**
     * The sign-code input and resend button of the latest sign or consignment dialog. They are
     * static so TimeCount can reach them. Each new dialog overwrites both, so the timer and submit
     * handler of an older dialog that is still open act on the newest dialog's views.
     */
    private static EditText mEtSigncode;
    private static TextView mTvVerifyCode;

    /**
     *  验证-发起购买
     */
    public static void showSignDialog(Context context, Bundle bundle, View.OnClickListener getVerifyCodeListener, View.OnClickListener btnListener, View.OnClickListener cancelListener) {
        // The countdown runs 60 000 ms in 1 000 ms steps and starts as the dialog opens, so the
        // resend button begins in its unclickable countdown state.
        TimeCount timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_sign);
        mAlertDialog.setCancelable(true);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//必须在setContentView之后才能使用否则无效给我们的dialog上的edittext响应软键盘的功能

        TextView tv_title = (TextView) window.findViewById(R.id.dialog_sign_tv_title);
        mEtSigncode = (EditText) window.findViewById(R.id.dialog_sign_et_signcode);
        mTvVerifyCode = (TextView) window.findViewById(R.id.dialog_sign_tv_button);
        TextView mTvSubmit = (TextView) window.findViewById(R.id.dialog_sign_tv_submit);
        TextView mTvCheck = (TextView) window.findViewById(R.id.dialog_sign_tv_check);
        TextView mPhone = (TextView) window.findViewById(R.id.dialog_sign_tv_phone);
        // The hint is the dialog_sign_smshint string formatted with the stored "username"
        // preference, or with "" when none is stored.
        mPhone.setText(String.format(context.getResources().getString(R.string.dialog_sign_smshint),PreferenceUtil.getString("username","")));

        // Restarts the countdown and then asks the caller to request a new code. Ticks set this
        // view unclickable, so a second tap only works after onFinish.
        mTvVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCount.start();
                getVerifyCodeListener.onClick(v);
            }
        });
        // btnListener and getVerifyCodeListener are called without null checks, so both must be
        // non-null by the time their views are tapped.
        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnListener.onClick(v);
            }
        });
        // Submit closes the dialog, calls onFinish directly to return the resend button to its
        // idle look, then posts the typed code as an int in an "entrust_purchase_commit" event.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    timeCount.onFinish();
                    String signcode = mEtSigncode.getText().toString().trim();
                    MessageEvent messageEvent = new MessageEvent("entrust_purchase_commit");
                    // Integer.parseInt needs the trimmed input to be an optional sign followed by
                    // digits within int range; empty or other text throws NumberFormatException
                    // after the dialog has already been dismissed. Leading zeros are dropped:
                    // "012345" is sent as 12345.
                    messageEvent.setSignCode(Integer.parseInt(signcode));
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }

    /**
     * Drives the static mTvVerifyCode: while ticking it shows a gray, unclickable "N秒" label, and
     * on finish it goes back to the clickable send label. It reads the static field on each
     * callback, so it updates whichever dialog assigned that field last.
     */
    static class TimeCount extends CountDownTimer {
        /**
         * Drawables and colours come from the application context, not from the context of the
         * dialog that started the timer.
         */
        Context mContext = MyApplication.getContext();

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvVerifyCode.setText("发送验证码");
            mTvVerifyCode.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corner_border_login));
            mTvVerifyCode.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvVerifyCode.setClickable(true);
        }

        /**
         * Integer division truncates the remaining time, so 42 700 ms left shows as "42秒".
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvVerifyCode.setClickable(false);
            mTvVerifyCode.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corner_border_button_bg_gray));
            mTvVerifyCode.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvVerifyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     *  委托采购-
     */
    public static void showConsignmentDialog(Context context, Bundle bundle, View.OnClickListener getVerifyCodeListener, View.OnClickListener btnListener, View.OnClickListener cancelListener) {
        // Runs the same flow as showSignDialog with its own layout, but it is not cancelable, has
        // an explicit cancel text, and names its submit event "comsignment_commit".
        TimeCount timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_comsignment);
        mAlertDialog.setCancelable(false);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//必须在setContentView之后才能使用否则无效给我们的dialog上的edittext响应软键盘的功能

        TextView tv_title = (TextView) window.findViewById(R.id.dialog_sign_tv_title);
        mEtSigncode = (EditText) window.findViewById(R.id.dialog_sign_et_signcode);
        mTvVerifyCode = (TextView) window.findViewById(R.id.dialog_sign_tv_button);
        TextView mTvSubmit = (TextView) window.findViewById(R.id.dialog_sign_tv_submit);
        TextView mTvCheck = (TextView) window.findViewById(R.id.dialog_sign_tv_check);
        TextView cancle = (TextView) window.findViewById(R.id.dialog_sign_tv_canle);
        TextView mPhone = (TextView) window.findViewById(R.id.dialog_sign_tv_phone);
        mPhone.setText(String.format(context.getResources().getString(R.string.dialog_sign_smshint),PreferenceUtil.getString("username","")));

        mTvVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCount.start();
                getVerifyCodeListener.onClick(v);
            }
        });
        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnListener.onClick(v);
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    timeCount.onFinish();
                    String signcode = mEtSigncode.getText().toString().trim();
                    MessageEvent messageEvent = new MessageEvent("comsignment_commit");
                    // The same parsing rule applies as in the purchase dialog: digits only within
                    // int range, otherwise parseInt throws, and leading zeros are lost.
                    messageEvent.setSignCode(Integer.parseInt(signcode));
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });

        // The cancel text only closes the dialog; no listener is called and no event is posted.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) { //委托采购界面取消按钮
                   mAlertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Receives the reason code chosen in cancelOrder, or null when the user confirmed without
     * picking one.
     */
    public interface CancelOrderListener {
        public void onCancelOrderOnClick(String cancelBlock);
    }

    /**
     * This is shared by all cancelOrder dialogs; each dialog starts it as null, so confirming
     * without picking a reason passes null.
     */
    private static String cancelType;

    /**
     * 取消订单
     */
    public static void cancelOrder(Context context, CancelOrderListener cancelOrderListener) {
        cancelType = null;
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_cancel_order);
        mAlertDialog.setCancelable(true);

        final RadioGroup mRadioGroup = (RadioGroup) window.findViewById(R.id.dialog_cancel_order_radiogroup);
        final RadioButton mRadioButton1 = (RadioButton) window.findViewById(R.id.dialog_cancel_order_rb1);
        final RadioButton mRadioButton2 = (RadioButton) window.findViewById(R.id.dialog_cancel_order_rb2);
        final RadioButton mRadioButton3 = (RadioButton) window.findViewById(R.id.dialog_cancel_order_rb3);
        final RadioButton mRadioButton4 = (RadioButton) window.findViewById(R.id.dialog_cancel_order_rb4);
        final TextView mTvConfirm = (TextView) window.findViewById(R.id.dialog_cancel_order_confirm);
        final TextView mTvCancel = (TextView) window.findViewById(R.id.dialog_cancel_order_cancel);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each radio button maps to one fixed code string: rb1 "F42002", rb2 "F42003", rb3
                // "F42001", rb4 "F42004". The mapping is keyed by view id, so reordering the
                // buttons in the layout does not change the code each one sends.
                switch (checkedId) {
                    case R.id.dialog_cancel_order_rb1:
                        cancelType = "F42002";
                        break;
                    case R.id.dialog_cancel_order_rb2:
                        cancelType = "F42003";
                        break;
                    case R.id.dialog_cancel_order_rb3:
                        cancelType = "F42001";
                        break;
                    case R.id.dialog_cancel_order_rb4:
                        // With no break, this case falls into default, which only breaks, so the
                        // outcome matches the other cases.
                        cancelType = "F42004";
                    default:
                        break;
                }
            }
        });
        // Confirm closes the dialog before passing the current code. The listener is called
        // without a null check, so cancelOrder needs a non-null cancelOrderListener.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                cancelOrderListener.onCancelOrderOnClick(cancelType);
            }
        });
        // Cancel, like the back key or an outside touch on this cancelable dialog, only closes it;
        // the listener is not told.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });

    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    public void showRedeemRecord(Context context) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth()*4/5, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_redeem_record);
        mAlertDialog.setCancelable(false);
        ListView mListview = (ListView) window.findViewById(R.id.listview);
        ProgressActivity progress = (ProgressActivity)window.findViewById(R.id.progress);

    }

    /**
     * Shows the dialog_tips layout in a Dialog using the alert_dialog style, anchored top-right at
     * full width and content height, with a dim amount of zero so the screen behind is not
     * darkened. It returns the dialog already shown so the caller can dismiss it later.
     */
    public static Dialog showOtherDialog(Context mC) {
        //新建一个自定义对象  ，参数二为自定义主题
        Dialog dialog1 = new Dialog(mC, R.style.alert_dialog);
        //获得布局
        View dialogView = View.inflate(mC, R.layout.dialog_tips, null);
        //将该布局设置到Dialog里面
        dialog1.setContentView(dialogView);
        //背景不变暗
        dialog1.getWindow().setDimAmount(0.0f);
        //获取该布局的Window对象
        Window window = dialog1.getWindow();
        //设置窗体位置
        window.setGravity(Gravity.TOP);
        // This gravity replaces the plain TOP set just above, so the window ends up anchored
        // top-right.
        dialog1.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        //获取该窗体的 LayoutParams对象
        WindowManager.LayoutParams attributes = dialog1.getWindow().getAttributes();
        //设置宽为屏幕宽度
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置高为屏幕高度
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置窗体的x、y位置
        attributes.x = -1;
        // The MATCH_PARENT height set on attributes does not last: setLayout below, with -1 and -2
        // being MATCH_PARENT and WRAP_CONTENT, leaves the window full width by content height.
        attributes.y = 0;
        //之后设置给window
        window.setAttributes(attributes);
        //设置window的Layout宽高
        dialog1.getWindow().setLayout(-1, -2);
        //show出来
        dialog1.show();
        //返回该dialog
        return dialog1;
    }
}
