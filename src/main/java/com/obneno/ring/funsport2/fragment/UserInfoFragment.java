/*
 * Shows and edits the user's profile: nickname, avatar, sex, age, height, weight, step target,
 * distance unit, sleep target and sitting reminder. init fills the labels from MyApplication's
 * logged-in UserModel or, when there is none, from values cached through SPUtils. onClick opens a
 * dialog for each row. Confirming a dialog updates the label and the SPUtils cache, and for
 * server-backed fields it adds the value to userMaps and calls updateUserInfo, which posts the
 * accumulated map. Several dialogs also send broadcast intents. init needs the bound views, and
 * onDestroy undoes its EventBus registration.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.app.MyApplication;
import com.obneno.ring.funsport2.camera.SystemCameraProxy;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.http.ApiManager;
import com.obneno.ring.funsport2.model.ResponseObject;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.utils.ImageUtils;
import com.obneno.ring.funsport2.utils.PicassoUtils;
import com.obneno.ring.funsport2.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoFragment extends BaseFragment {
    public static final String TAG = UserInfoFragment.class.getSimpleName();
    public static final boolean DEBUG = false;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.rl_age)
    RelativeLayout rlAge;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_height)
    RelativeLayout rlHeight;
    @BindView(R.id.rl_weight)
    RelativeLayout rlWeight;
    @BindView(R.id.rl_target)
    RelativeLayout rlTarget;
    @BindView(R.id.rl_unit)
    RelativeLayout rlUnit;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    @BindView(R.id.rlLongsit)
    RelativeLayout rlLongsit;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tvLongsit)
    TextView tvLongsit;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_sleep)
    TextView tvSleep;
    /**
     * Snapshot taken in init and left null when no user is logged in. The dialogs do not read it;
     * they call getUserModel for the current model.
     */
    private UserModel userModel;
    /**
     * Captured in init; setProfile sends its broadcast through it.
     */
    private Context context;
    /**
     * Parameters for updateUserProfile. init seeds user_id, token and org_id only when a user is
     * logged in. Each confirmed dialog adds or overwrites a key, and nothing removes entries, so
     * every request resends every field changed since the fragment was created. For example, after
     * editing age and then weight, the weight request carries both "age" and "weight".
     */
    private Map<String, String> userMaps = new HashMap<>();

    @Override
    protected int getResourceId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    protected void init() {
        // EventBus rejects a registering class that has no @Subscribe method; onEvent provides
        // one. The registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        context = getContext();
        tvTitle.setText(getString(R.string.my_profile));
        tv_left.setText(getString(R.string.back));
        tv_left.setTextColor(getResources().getColor(R.color.white));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        // Exit stays hidden unless the logged-in branch below shows it again.
        tvExit.setVisibility(View.GONE);
        if (MyApplication.getInstance().getUserModel() != null) {
            //获取具体的用户信息并保存
            userModel = getUserModel();

            // In UserModel, sex is a string: "0" means male and any other non-empty value means
            // female. Null or empty clears the label.
            tvName.setText(userModel.getNick_name());
            if (userModel.getSex() != null && userModel.getSex().length() > 0)
                tvSex.setText(userModel.getSex().equals("0") ? getString(R.string.male) : getString(R.string.female));
            else
                tvSex.setText("");
            // UserModel holds these numbers as strings and they are shown as they are with a unit
            // appended, for example a height of "170" becomes "170 cm".
            tvAge.setText(userModel.getAge() + " " + getString(R.string.years_old));
            tvHeight.setText(userModel.getHeight() + " cm");
            tvWeight.setText(userModel.getWeight() + " kg");
            tvTarget.setText(userModel.getSteps() + " " + getString(R.string.steps));
            tvUnit.setText(userModel.getUnit());
            PicassoUtils.loadHeadImage(getContext(), ApiManager.IMAGE_URL + userModel.getHeader_img(), ivHead);
            // Seeds the identity fields that every later updateUserProfile request sends. org_id
            // is a fixed value.
            userMaps.put("user_id", userModel.getUser_id());
            userMaps.put("token", (String) SPUtils.get(getContext(), "token", ""));
            userMaps.put("org_id", "33");
            tvExit.setVisibility(View.VISIBLE);

            // Copies the server's step target into the cache so that showStepsView and the
            // logged-out path read the same number. getSteps must hold a decimal integer string
            // for Integer.parseInt.
            SPUtils.put(getContext(), "target_steps", Integer.parseInt(userModel.getSteps()));
        } else {
            //显示本地保存的数据
            int target = (Integer) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
            if (target != 0)
                tvTarget.setText(target + " " + getString(R.string.steps));
            int age = (Integer) SPUtils.get(getContext(), "user_age", 0);
            if (age != 0)
                tvAge.setText(age + " " + getString(R.string.years_old));
            int height = (Integer) SPUtils.get(getContext(), "user_height", 0);
            if (height != 0)
                tvHeight.setText(height + " cm");
            int weight = (Integer) SPUtils.get(getContext(), "user_weight", 0);
            if (weight != 0)
                tvWeight.setText(weight + " kg");
            // The cache stores sex as an int (0 male, 1 female, as written by showSexChooseView),
            // unlike the string in UserModel.
            int sex = (Integer) SPUtils.get(getContext(), "user_sex", -1);
            if (sex != -1) {
                tvSex.setText(sex == 0 ? getString(R.string.male) : getString(R.string.female));
            }
            String nick = (String) SPUtils.get(getContext(), "user_nick", "");
            if (nick == null || nick.length() > 0)
                tvName.setText(nick);
            String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
            if (unit == null || unit.length() > 0)
                tvUnit.setText(unit);
        }
        // Sleep target and sitting time exist only in the local cache, so both branches read them
        // the same way.
        int sleep = (Integer) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
        tvSleep.setText(sleep + " " + getString(R.string.hours));
        int longSit = (Integer) SPUtils.get(getContext(), "long_sit_time", Constant.DEFAULT_LONG_SIT);
        // A sitting time of 0 shows an empty label rather than "0 minutes".
        tvLongsit.setText(longSit == 0 ? "" : String.valueOf(longSit) + " " + getString(R.string.minutes));
    }

    /**
     * Ignores every String event posted on the default bus; it lets the registration in init
     * succeed.
     */
    @Subscribe
    public void onEvent(String event) {
    }

    /**
     * Unregistering balances init; without it, the default bus would keep referring to this
     * fragment after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler serves every clickable view, and the id list matches the twelve listeners the
     * view binder attaches. Row clicks open dialogs that save only when confirmed.
     */
    @OnClick({R.id.rl_sex, R.id.tv_name, R.id.rl_age, R.id.rl_height, R.id.rl_weight, R.id.rl_target, R.id.rl_unit, R.id.rlSleep, R.id.rlLongsit, R.id.tv_exit, R.id.ll_back, R.id.iv_head})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                //get user name from dialog
                showChangeNameDialog();
                break;
            case R.id.rl_sex:
                showSexChooseView();
                break;
            case R.id.rl_age:
                showAgeView();
                break;
            case R.id.rl_height:
                showHeightChooseView();
                break;
            case R.id.rl_weight:
                showWeightView();
                break;
            case R.id.rl_target:
                showStepsView();

                break;
            case R.id.rl_unit:
                showUnitChooseDialog();
                break;
            case R.id.rlSleep:
                showSleepTargetInputDialog();
                break;
            case R.id.rlLongsit:
                showLongSitSetDialog();
                break;
            // Both exit and back pop this fragment; exit first calls exitApp and hides its own
            // button.
            case R.id.tv_exit:
                MyApplication.getInstance().exitApp();
                tvExit.setVisibility(View.GONE);
                popFragment();
                break;
            case R.id.ll_back:
                popFragment();
                break;
            case R.id.iv_head:
                showImageChooseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reads MyApplication on every call instead of using the userModel field, so the dialogs see a
     * model that updateUserInfo's success callback has replaced.
     */
    private UserModel getUserModel() {
        return MyApplication.getInstance().getUserModel();
    }

    /**
     * Sitting-reminder picker. Its internal value is an index from 0 to 9, and the displayed
     * strings show 30 to 120 minutes in steps of 10.
     */
    private void showLongSitSetDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.longsit_notify));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        // Blocking descendant focus stops the picker's text field from taking focus, so values
        // come from scrolling rather than typing. Every dialog below does the same.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        String[] values = new String[10];
        for (int i = 0; i < values.length; i++) {
            // Index i shows (i + 3) * 10, so index 0 shows "30" and index 9 shows "120".
            values[i] = "" + (i + 3) * 10;
        }

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
        int longSit = (Integer) SPUtils.get(getContext(), "long_sit_time", Constant.DEFAULT_LONG_SIT);
        // Maps the stored minutes back to an index. A stored 60 gives 60 / 10 - 3 = 3, which shows
        // "60", so values saved by this dialog map back exactly.
        numberPicker.setValue(longSit / 10 - 3);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the index back through values, so the label, the cache and the
                // broadcast all use minutes rather than the index.
                tvLongsit.setText(Integer.parseInt(values[numberPicker.getValue()]) + " " + getString(R.string.minutes));
                materialDialog.dismiss();
                // The cache is written before the broadcast is sent, so a receiver that reads the
                // cache sees the new value.
                SPUtils.put(getContext(), "long_sit_time", Integer.parseInt(values[numberPicker.getValue()]));
                //发送广播
                Intent longsitIntent = new Intent("com.obneno.ring.funsport2.ACTION_SET_LONGSIT");
                longsitIntent.putExtra("long_sit", true);
                getContext().sendBroadcast(longsitIntent);
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Sleep-target picker with raw values from 1 to 24 hours and no display mapping, so the stored
     * number is the hour count itself.
     */
    private void showSleepTargetInputDialog() {
        View weightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(weightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.target_sleep));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(24);
        numberPicker.setMinValue(1);
        int sleep = (Integer) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
        numberPicker.setValue(sleep);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSleep.setText(numberPicker.getValue() + " " + getString(R.string.hours));
                materialDialog.dismiss();
                // Sleep is only cached and broadcast; it is never added to userMaps or sent to the
                // server.
                SPUtils.put(getContext(), "target_sleep", numberPicker.getValue());
                Intent changeIntent = new Intent("com.obneno.ring.funsport2.ACTION_TARGET_SLEEP_CHANGED");
                getContext().sendBroadcast(changeIntent);
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Two-entry unit picker. Index 0 is "kilometers" and index 1 is "miles", and the minimum stays
     * at NumberPicker's default of 0.
     */
    private void showUnitChooseDialog() {
        View weightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(weightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.unit));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(1);
        String[] display = {"kilometers", "miles"};
        numberPicker.setDisplayedValues(display);
        // The cache sets the first selection, and a non-empty unit on the logged-in user then
        // overrides it, so the server value wins. Any string other than "kilometers" selects
        // miles.
        numberPicker.setValue(TextUtils.equals((String) SPUtils.get(getContext(), "unit", "kilometers"), "kilometers") ? 0 : 1);
        if (getUserModel() != null && getUserModel().getUnit() != null && getUserModel().getUnit().length() > 0) {
            numberPicker.setValue(TextUtils.equals(getUserModel().getUnit(), "kilometers") ? 0 : 1);
        }
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A unit change goes to every channel: the label, userMaps, the cache, the unit
                // broadcast, the server update and the setProfile broadcast.
                String s = numberPicker.getValue() == 0 ? "kilometers" : "miles";
                tvUnit.setText(s);
                materialDialog.dismiss();
                userMaps.put("unit", s);
                SPUtils.put(getContext(), "unit", s);
                Intent changeIntent = new Intent("com.obneno.ring.funsport2.ACTION_UNIT_CHANGED");
                getContext().sendBroadcast(changeIntent);
                updateUserInfo();
                setProfile();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Step-target picker. Indices 0 to 29 show 1000 to 30000 steps in steps of 1000.
     */
    private void showStepsView() {
        int cacheSteps = (Integer) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        View weightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(weightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.target_steps));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(29);
        numberPicker.setMinValue(0);
        String[] showValues = new String[30];
        for (int i = 0; i < 30; i++)
            showValues[i] = "" + (i + 1) * 1000;
        numberPicker.setDisplayedValues(showValues);
        // A cached 8000 gives 8000 / 1000 - 1 = 7, which shows "8000". An 8500 also maps to 7
        // through integer division. A cache of 0 leaves the picker at its initial index.
        if (cacheSteps != 0) {
            numberPicker.setValue(cacheSteps / 1000 - 1);
        }
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inverse mapping: index 7 gives (7 + 1) * 1000 = 8000.
                int step = (numberPicker.getValue() + 1) * 1000;
                tvTarget.setText(step + " " + getString(R.string.steps));
                materialDialog.dismiss();
                // The server key is targetStep, while the cache key is target_steps, which init
                // also writes from the server model.
                userMaps.put("targetStep", step + "");
                updateUserInfo();
                SPUtils.put(getContext(), "target_steps", step);
                Intent changeIntent = new Intent("com.obneno.ring.funsport2.ACTION_TARGET_STEPS_CHANGED");
                getContext().sendBroadcast(changeIntent);
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Nickname input dialog limited to 0 to 10 characters. The input is trimmed, and blank input
     * changes nothing: the label, the cache and the server are updated only for a non-empty name.
     */
    private void showChangeNameDialog() {
        new MaterialDialog.Builder(getContext())
                .content(getString(R.string.enter_nickname))
                .inputRange(0, 10)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(null, null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (input.toString().trim().length() > 0) {
                            tvName.setText(input.toString().trim());
                            SPUtils.put(getContext(), "user_nick", input.toString().trim());
                            //设置更新用户信息参数
                            userMaps.put("nickName", input.toString().trim());
                            //发送更新用户信息请求
                            updateUserInfo();
                        }
                    }
                })
                .show();
    }

    /**
     * 用户信息更新
     */
    private void updateUserInfo() {
        // Posts the whole userMaps through sendRequest. When the server answers with error code
        // "0000", the returned model replaces MyApplication's, and later getUserModel calls read
        // it. Any other code, and any network error, is ignored, so the label and cache keep the
        // local edit either way.
        sendRequest(ApiManager.getInstance().getApiService().updateUserProfile(userMaps), new ApiManager.HttpCallback<ResponseObject<UserModel>>() {
            @Override
            public void onSuccess(ResponseObject<UserModel> result) {
                if (result.getError().equals("0000")) {
                    MyApplication.getInstance().setUserModel(result.getDatas());
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * which is the item's position: 0 takes a photo, 1 opens the album, and 2 (cancel) only closes
     * the dialog.
     */
    private void showImageChooseDialog() {
        new MaterialDialog.Builder(getContext())
                .items(getString(R.string.take_pic), getString(R.string.album), getString(R.string.cancel))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            //照相
                            useCamera();
                        } else if (which == 1) {
                            //图库
                            choosePhoto();
                        }
                    }
                })
                .show();
    }

    /**
     * Both photo sources end in uploadUserHead when they succeed; a failure only shows its message
     * as a toast.
     */
    private void choosePhoto() {
        mainActivity.startPicture(new SystemCameraProxy.CameraResult() {
            @Override
            public void onSuccess(String filePath) {
                //上传图片
                uploadUserHead(filePath);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a loading dialog, has ImageUtils decode the file with 500 by 500 limits and compress
     * it into a new file, then uploads that file as the multipart part "file".
     */
    private void uploadUserHead(String filePath) {
        showLoadingDialog();
        Bitmap bitmap = ImageUtils.compressImage(ImageUtils.decodeBitmapWithOrientationMax(filePath, 500, 500));
        String compressPath = ImageUtils.saveBitmap(bitmap);
        // The compressed copy is deleted in both callbacks, so it lives only for the length of the
        // request.
        final File file = new File(compressPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("img/png"), file);
        // The part's file name is the original path, while its content is the compressed file.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", filePath, requestBody);
        // Needs a logged-in user, because the user id is read from MyApplication's model. The
        // token comes from the cache.
        sendRequest(ApiManager.getInstance().getApiService().uploadUserPhoto(
                photo,
                RequestBody.create(null, MyApplication.getInstance().getUserModel().getUser_id()),
                RequestBody.create(null, (String) SPUtils.get(getContext(), "token", ""))
        ), new ApiManager.HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                dismissDialog();
                // On "0000", the server's information value is the new avatar path. It is loaded
                // relative to IMAGE_URL and then saved to the profile under headerImg through
                // updateUserInfo.
                if (result.get("error").equals("0000")) {
                    PicassoUtils.loadHeadImage(getContext(), ApiManager.IMAGE_URL + result.get("information"), ivHead);
                    userMaps.put("headerImg", result.get("information"));
                    updateUserInfo();
                }
                file.delete();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getContext(), getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                dismissDialog();
                file.delete();
            }
        });
    }

    /**
     * Still reached through the first item of the image dialog; it handles results the same way as
     * choosePhoto.
     */
    @Deprecated
    private void useCamera() {
        mainActivity.startPhoto(new SystemCameraProxy.CameraResult() {
            @Override
            public void onSuccess(String filePath) {
                //上传图片
                uploadUserHead(filePath);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Age picker from 1 to 100. The cache sets the starting value, defaulting to 20, and a
     * non-empty server age overrides it; that age must parse as an int.
     */
    private void showAgeView() {
        View weightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(weightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.years_old2));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(100);
        numberPicker.setMinValue(1);
        int age = (Integer) SPUtils.get(getContext(), "user_age", 20);
        numberPicker.setValue(age);
        if (getUserModel() != null && getUserModel().getAge() != null && getUserModel().getAge().length() > 0)
            numberPicker.setValue(Integer.parseInt(getUserModel().getAge()));
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the label, userMaps, the cache and the server, then sends the profile
                // broadcast before closing. Weight and height follow the same sequence.
                tvAge.setText(numberPicker.getValue() + " " + getString(R.string.years_old));
                userMaps.put("age", "" + numberPicker.getValue());
                SPUtils.put(getContext(), "user_age", numberPicker.getValue());
                updateUserInfo();
                setProfile();
                materialDialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Weight picker from 8 to 300 kg. It starts from the cache, defaulting to 55, and a non-empty
     * server weight overrides it.
     */
    private void showWeightView() {
        View weightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(weightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.weight));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(300);
        numberPicker.setMinValue(8);
        int weight = (Integer) SPUtils.get(getContext(), "user_weight", 55);
        numberPicker.setValue(weight);
        if (getUserModel() != null && getUserModel().getWeight() != null && getUserModel().getWeight().length() > 0)
            numberPicker.setValue(Integer.parseInt(getUserModel().getWeight()));
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWeight.setText(numberPicker.getValue() + " kg");
                userMaps.put("weight", "" + numberPicker.getValue());
                SPUtils.put(getContext(), "user_weight", numberPicker.getValue());
                updateUserInfo();
                setProfile();
                materialDialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Height picker from 60 to 260 cm. It starts from the cache, defaulting to 168, and a
     * non-empty server height overrides it.
     */
    private void showHeightChooseView() {
        View heightView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(heightView, false);
        MaterialDialog materialDialog = builder.show();
        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.height));
        NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(260);
        numberPicker.setMinValue(60);
        int height = (Integer) SPUtils.get(getContext(), "user_height", 168);
        numberPicker.setValue(height);
        if (getUserModel() != null && getUserModel().getHeight() != null && getUserModel().getHeight().length() > 0)
            numberPicker.setValue(Integer.parseInt(getUserModel().getHeight()));
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHeight.setText(numberPicker.getValue() + " cm");
                userMaps.put("height", "" + numberPicker.getValue());
                SPUtils.put(getContext(), "user_height", numberPicker.getValue());
                updateUserInfo();
                setProfile();
                materialDialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Sex choice uses two radio buttons in a custom layout. When a user is logged in, only the
     * model's sex string decides the initial check, and the cache is ignored. When no user is
     * logged in, the cached int does.
     */
    private void showSexChooseView() {
        View sexView = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_sex, null);
        TextView tv_positive = ButterKnife.findById(sexView, R.id.tv_positive);
        TextView tv_negative = ButterKnife.findById(sexView, R.id.tv_negative);
        RadioButton rb_woman = ButterKnife.findById(sexView, R.id.rb_woman);
        RadioButton rb_man = ButterKnife.findById(sexView, R.id.rb_man);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(sexView, false);
        final MaterialDialog dialog = builder.show();
        if (getUserModel() != null) {
            if (getUserModel().getSex() != null && getUserModel().getSex().length() > 0) {
                if (getUserModel().getSex().equals("0"))
                    rb_man.setChecked(true);
                else
                    rb_woman.setChecked(true);
            }
        } else {
            int sex = (Integer) SPUtils.get(getContext(), "user_sex", -1);
            if (sex != -1) {
                rb_man.setChecked(sex == 0 ? true : false);
                rb_woman.setChecked(sex == 0 ? false : true);
            }
        }
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server receives "0" or "1" as a string and the cache receives 0 or 1 as an
                // int. If neither button is checked, nothing is saved, but the profile broadcast
                // is still sent and the dialog still closes.
                if (rb_man.isChecked()) {

                    tvSex.setText(getString(R.string.male));
                    userMaps.put("sex", "0");
                    updateUserInfo();

                    SPUtils.put(getContext(), "user_sex", 0);
                } else if (rb_woman.isChecked()) {

                    tvSex.setText(getString(R.string.female));
                    userMaps.put("sex", "1");
                    SPUtils.put(getContext(), "user_sex", 1);
                    updateUserInfo();
                }

                setProfile();
                dialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Takes no arguments; init gets all state from MyApplication and SPUtils.
     */
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    /**
     * Sent after age, height, weight, sex and unit edits, without extras, through the context
     * captured in init.
     */
    private void setProfile() {
        Intent profileIntent = new Intent("com.obneno.ring.funsport2ACTION_SET_PROFILE");
        context.sendBroadcast(profileIntent);
    }
}
