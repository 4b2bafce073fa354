/*
 * Shows a summary card for one kind of health record, chosen by the "type" argument, and shares a
 * snapshot of that card as an image. newInstance stores the type and an int array in the
 * fragment's arguments. init, overridden from BaseFragment, wires the back row and calls initView,
 * which fills the card from the array for sport and sleep, or from the most recently stored record
 * for heart rate and blood pressure. Tapping a share row copies rlCenter's drawing cache into the
 * bitmap field and passes it to a ShareAction, whose end callbacks switch the cache off and
 * recycle that bitmap.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.BloodPressureModel;
import com.obneno.ring.funsport2.model.HeartRateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.SportCalculateUtils;
import com.obneno.ring.funsport2.utils.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class ShareFragment extends BaseFragment {

    /**
     * TYPE and EXTRA are the argument keys written by newInstance; the TYPE_* values select the
     * branch taken in initView.
     */
    public static final String TYPE = "type";
    public static final String EXTRA = "extra";
    public static final String TYPE_HEART = "heart";
    public static final String TYPE_BLOODPRESSURE = "blood_pressure";
    public static final String TYPE_SLEEP = "sleep";
    public static final String TYPE_SPORT = "sport";

    @BindView(R.id.rlCenter)
    RelativeLayout rlCenter;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBar;
    @BindView(R.id.pbCenter)
    CircleProgressBar pbCenter;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tv_bottom_bottom_des;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tv_bottom_left_num_unit;
    @BindView(R.id.tv_bottom_center_num)
    TextView tv_bottom_center_num;
    @BindView(R.id.tv_bottom_center_des)
    TextView tv_bottom_center_des;
    @BindView(R.id.tv_bottom_right_num)
    TextView tv_bottom_right_num;
    @BindView(R.id.tv_bottom_right_des)
    TextView tv_bottom_right_des;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_bottom_center)
    ImageView iv_bottom_center;
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.iv_bottom_right)
    ImageView iv_bottom_right;
    @BindView(R.id.ivSleep)
    ImageView ivSleep;
    @BindView(R.id.ivHeart)
    ImageView ivHeart;
    @BindView(R.id.ivRun)
    ImageView ivRun;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Holds the drawing-cache snapshot from the last share tap until a share callback recycles it
     * and sets it to null.
     */
    private Bitmap bitmap;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Formats a sleep duration given in milliseconds as a clock reading; initView sets its zone to
     * GMT+00:00 so the duration is not shifted by the device's offset.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * The pattern drops trailing zeros: 1.5 prints as "1.5" and 2.0 prints as "2".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");//保留2位
    @Override
    protected int getResourceId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void init() {
        // The back row pops this fragment off the stack.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment();
            }
        });
        initView();
    }


    private void initView() {
        tv_title.setText(getString(R.string.share));
        ivLeft.setImageResource(R.drawable.arrow_left_black);
        tvLeft.setText(getString(R.string.back));
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // A missing type becomes "", which matches no case, so only the title and back row get
        // filled in.
        String type = getArguments().getString(TYPE,"");
        switch (type) {
            case TYPE_SPORT:
                ivRun.setVisibility(View.VISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.INVISIBLE);
                llRight.setVisibility(View.GONE);
                // SPUtils.get returns an Object; the cast to int needs the stored target to be an
                // Integer.
                int targetSteps = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
                tvTarget.setText(getString(R.string.target_steps) + "\n" + String.valueOf(targetSteps) + " " + getString(R.string.steps));
                // Only datas[0], the step count, is read, so the array needs at least one element;
                // a null array leaves the ring, count and bottom row unfilled.
                int[] datas = getArguments().getIntArray(EXTRA);
                if(null != datas){
                    int steps = datas[0];
                    // The ring's max is the step target, so with a target of 8000 and 6000 steps
                    // it shows 6000 of 8000.
                    progressBar.setMax(targetSteps);
                    progressBar.setProgress(steps);//步数多少就是多少

                    ivBottomLeft.setImageResource(R.drawable.ring);
                    String current = steps + " " + getString(R.string.steps);
                    // The span starts at the length minus the label length minus one, which is the
                    // space before the label: with a 5-character label, "6000 " plus the label is
                    // 10 long, the span covers indices 4 to 10, and only the space and label are
                    // shrunk and grayed.
                    CharSequence currentSpan = TextUtils.changeTextSizeAndColor(current, 13,getResources().getColor(R.color.gray),current.length()-getString(R.string.steps).length()-1,current.length());
                    tv_count.setText(currentSpan);

                    // Any stored unit other than "kilometers" is treated as miles, both for the
                    // number and for the unit suffix below.
                    String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
                    if (android.text.TextUtils.equals(unit, "kilometers")) {
                        String km = SportCalculateUtils.kmCount(getContext(), steps);
                        tvBottomLeftNum.setText(km);
                    } else {//英里
                        String mi = SportCalculateUtils.milesCount(getContext(), steps);
                        tvBottomLeftNum.setText(mi);
                    }
                    tv_bottom_bottom_des.setText(getString(R.string.distance));
                    tv_bottom_left_num_unit.setText(android.text.TextUtils.equals(unit, "kilometers") ?" km" : " mi");
                    tv_bottom_left_num_unit.setTextColor(getResources().getColor(R.color.gray));

                    iv_bottom_center.setImageResource(R.drawable.hot);
                    String cost = SportCalculateUtils.calorieCount(getContext(), steps);
                    // Grays the unit, " KCal" with its space, at the end of the calorie text.
                    CharSequence costSpannable = TextUtils.changeTextSizeAndColor(cost,13,getResources().getColor(R.color.gray),cost.length()-5,cost.length());
                    tv_bottom_center_num.setText(costSpannable);
                    tv_bottom_center_des.setText(getString(R.string.burned_calorie));

                    // Sport fills only the left and center bottom cells, so the right cell is
                    // hidden.
                    iv_bottom_right.setVisibility(View.GONE);
                    tv_bottom_right_num.setVisibility(View.GONE);
                    tv_bottom_right_des.setVisibility(View.GONE);
                }
                break;

            case TYPE_SLEEP:
                ivRun.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.VISIBLE);
                // The array holds deep sleep, shallow sleep and awake count in that order; the
                // first two are milliseconds, as the divisions by 3600000 below show.
                int[] sleepDatas = getArguments().getIntArray(EXTRA);
                if(null != sleepDatas){
                    int deepSleepCount = sleepDatas[0];
                    int shallowSleepCount = sleepDatas[1];
                    int awakeCount = sleepDatas[2];
                    // Total sleep is deep plus shallow only; the awake count is not part of it.
                    int sleepTime = sleepDatas[0] + sleepDatas[1];

                    int targetSleep = (int) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
                    tvTarget.setText(getString(R.string.target_sleep) + "\n" + String.valueOf(targetSleep) + " " + getString(R.string.hours));

                    // Example: 5,400,000 ms formats as "01:30:00", and characters 0-2 and 3-5 give
                    // hour 1 and minutes 30. Zero is special-cased to "00:00", which still parses
                    // to 0 and 0 because only the first five characters are read.
                    String sleepStr = sleepTime == 0 ? "00:00" : millisFormat.format(sleepTime);
                    int hour = Integer.parseInt(sleepStr.substring(0, 2));
                    int minutes = Integer.parseInt(sleepStr.substring(3, 5));

                    String sleepCount = hour + " " + getString(R.string.hours) + " " + minutes + " " + getString(R.string.minutes);
                    Spannable sleepSpannable = new SpannableString(sleepCount);
                    // The hours-label span starts right after the hour digits, at index 1 for a
                    // one-digit hour and index 2 for two digits, and covers the space plus the
                    // label, so the number keeps its size.
                    if (hour < 10) {
                        sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), 1, 1 + 1 + getString(R.string.hours).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)), 1, 1 + 1 + getString(R.string.hours).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), 2, 2 + 1 + getString(R.string.hours).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)), 2, 2 + 1 + getString(R.string.hours).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The minutes span is counted back from the end: the label length plus one
                    // covers the space and the label.
                    sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), sleepCount.length() - getString(R.string.minutes).length() - 1, sleepCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),sleepCount.length() - getString(R.string.minutes).length() - 1, sleepCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_count.setText(sleepSpannable);
                    progressBar.setMax(targetSleep);
                    // Progress counts whole hours and drops the minutes: 1 h 30 min against a
                    // target of 8 shows 1 of 8.
                    progressBar.setProgress(hour);//睡眠多少小时就是多少小时

                    ivBottomLeft.setImageResource(R.drawable.sleep);
                    // Example: 5,400,000 / 3,600,000f = 1.5 gives "1.5 " plus the label; the span
                    // starts at the length of "1.5" plus one, the first label character, so the
                    // space is not shrunk.
                    String deep = decimalFormat.format(deepSleepCount / 3600000f) + " " + getString(R.string.hours);
                    CharSequence deepSpan = TextUtils.changeTextSizeAndColor(deep, 13, getResources().getColor(R.color.gray), decimalFormat.format(deepSleepCount / 3600000f).length() + 1, deep.length());
                    tvBottomLeftNum.setText(deepSpan);
                    tv_bottom_bottom_des.setText(getString(R.string.deep_sleep));

                    iv_bottom_center.setImageResource(R.drawable.sleep_light);
                    String shallow = decimalFormat.format(shallowSleepCount / 3600000f) + " " + getString(R.string.hours);
                    CharSequence lowSpan = TextUtils.changeTextSizeAndColor(shallow,13,getResources().getColor(R.color.gray),decimalFormat.format(shallowSleepCount / 3600000f).length()+1,shallow.length());
                    tv_bottom_center_num.setText(lowSpan);
                    tv_bottom_center_des.setText(getString(R.string.restless));

                    iv_bottom_right.setImageResource(R.drawable.awake);
                    // The awake value is a plain count, not a duration, so it is shown as is with
                    // the count label.
                    String awake = awakeCount + " " + getString(R.string.count);
                    CharSequence awakeSpan = TextUtils.changeTextSizeAndColor(awake,13,getResources().getColor(R.color.gray),String.valueOf(awakeCount).length()+1,awake.length());
                    tv_bottom_right_num.setText(awakeSpan);
                    tv_bottom_right_des.setText(getString(R.string.awake));
                    tv_bottom_right_des.setTextColor(getResources().getColor(R.color.gray));
                }
                break;

            case TYPE_HEART:
                // Heart rate and blood pressure hide the bottom row, ignore the EXTRA array and
                // never set the ring's progress.
                ll_bottom.setVisibility(View.GONE);
                ivRun.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.VISIBLE);
                // If no record is stored, the model is null and tv_count keeps the text from the
                // layout.
                HeartRateModel heartRateModel = DataSupport.findLast(HeartRateModel.class);
                if(null != heartRateModel){
                    tv_count.setText(String.valueOf(heartRateModel.getHeartRate()));
                }
                tvTarget.setText(getString(R.string.current_hr));
                break;

            case TYPE_BLOODPRESSURE:
                ll_bottom.setVisibility(View.GONE);
                ivRun.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.VISIBLE);
                BloodPressureModel bloodPressureModel = DataSupport.findLast(BloodPressureModel.class);
                if(null != bloodPressureModel){
                    // The shown reading is whatever the model's toString produces.
                    tv_count.setText(String.valueOf(bloodPressureModel.toString()));
                }
                tvTarget.setText(getString(R.string.current_blood_pressure));
                break;
        }

    }

    @OnClick({R.id.ll_qq, R.id.ll_wechat, R.id.ll_wechat_circle, R.id.ll_weibo})
    public void onClick(View view) {
        // Enabling the cache lets getDrawingCache render rlCenter, so the shared image holds only
        // the center card, not the header or the share rows.
        rlCenter.setDrawingCacheEnabled(true);
        bitmap = rlCenter.getDrawingCache();
        // The three end callbacks do the same cleanup, switching the cache off and recycling the
        // bitmap; onStart does nothing, so the bitmap stays alive while the share is in progress.
        UMShareListener umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                rlCenter.setDrawingCacheEnabled(false);
                // The bitmap is set to null after recycling, so another callback or a later tap
                // does not recycle the same bitmap twice.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                rlCenter.setDrawingCacheEnabled(false);
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                rlCenter.setDrawingCacheEnabled(false);
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        };

        // The image is built from the snapshot before the platform is known, so all four rows
        // share the same picture.
        UMImage image = new UMImage(getContext(), bitmap);
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.withMedia(image);
        // Each share-row id maps to one share platform; any other id starts nothing, because
        // share() is called only inside the cases.
        switch (view.getId()) {
            case R.id.ll_qq:
                shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;
            case R.id.ll_wechat:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                break;
            case R.id.ll_wechat_circle:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                break;
            case R.id.ll_weibo:
                shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                break;
        }

    }

    /**
     * datas may be null for the heart-rate and blood-pressure types, which never read it; sport
     * reads index 0 and sleep reads indices 0 to 2.
     */
    public static Fragment newInstance(String type,int[] datas) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ShareFragment.TYPE,type);
        bundle.putIntArray(EXTRA,datas);
        fragment.setArguments(bundle);
        return fragment;
    }
}
