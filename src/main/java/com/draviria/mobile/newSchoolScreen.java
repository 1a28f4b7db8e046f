/*
 * Runs a three-page sign-up wizard that collects school details, a first teacher and car, and
 * admin login details, then sends them to the server as one registration request. onCreate
 * inflates the view binding, wires every listener, and loads license types into the car-category
 * dropdown in the background. The Next button checks the current page with checkMandatoryFields
 * before moving mPage and the ViewFlipper forward. On the last page, createUser builds the DTOs
 * from widget text and from values kept in view tags (times, colors, license type id). On success
 * the credentials are saved to shared preferences and the activity finishes.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.AppFrameWork.SimpleTextWatcher;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.Entities.dto.RegisterUserRequestDTO;
import com.draviria.mobile.Entities.dto.SalaryType;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.databinding.NewSchoolBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiUsersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class newSchoolScreen extends AppCompatActivity {
        /**
         * Current wizard page, counted from 1 and kept in step with the ViewFlipper's visible
         * child by the Prev and Next handlers; checkMandatoryFields and the Next handler both
         * branch on it.
         */
        private int mPage = 1;
        private static final int SCHOOL_INFO_PAGE = 1;
        private static final int CAR_TEACHER_PAGE = 2;
        private static final int USERNAME_PAGE = 3;
        /**
         * Passed to info dialogs so they only close; it is assigned later in
         * setListenersAndAdapters, but it is read only when Next is clicked, which happens after
         * that assignment.
         */
        private DialogInterface.OnClickListener mDialogEmptyListener;
        /**
         * Holds every network subscription started here so onDestroy can dispose them together.
         */
        private final CompositeDisposable mSubscriptions = new CompositeDisposable();
        private AdiUsersRESTClient mUsersService;
        private NewSchoolBinding binding;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            binding = NewSchoolBinding.inflate(getLayoutInflater());
            mUsersService = new AdiUsersRESTClient(this);

            setContentView(binding.getRoot());

            setListenersAndAdapters();

            // The selected license type is kept as the id in spNewCarCategory's tag rather than
            // read from its text; createUser reads that tag, so it stays unset until this request
            // succeeds.
            mSubscriptions.add(mUsersService.getLicenseTypes()
                    .subscribeWith(new CallbackWrapper<List<LicenseTypeDTO>>(this) {
                        @Override
                        protected void onSuccess(final List<LicenseTypeDTO> data) {
                            ArrayAdapter<LicenseTypeDTO> adapter = new ArrayAdapter<>(newSchoolScreen.this, android.R.layout.simple_list_item_1, data);
                            binding.carCategoryAutoComplete.setAdapter(adapter);
                            // Picking an item replaces the tag with that item's id, so the tag
                            // follows the text chosen from the list.
                            binding.carCategoryAutoComplete.setOnItemClickListener((parent, view, pos, id) ->
                                    binding.spNewCarCategory.setTag(((LicenseTypeDTO) parent.getItemAtPosition(pos)).getLicenseTypeId()));

                            // Preselects the first entry with filtering off (false), so the
                            // dropdown does not open; data.get(0) needs a non-empty list and
                            // throws on an empty one.
                            binding.carCategoryAutoComplete.setText(data.get(0).toString(), false);
                            binding.spNewCarCategory.setTag(data.get(0).getLicenseTypeId());
                        }
                    }));
        }

        @Override
        protected void onDestroy() {
            // clear() disposes pending requests so their callbacks do not reach views of a
            // destroyed activity.
            mSubscriptions.clear();
            super.onDestroy();
        }

        /**
         * True only for non-empty text that fully matches the platform EMAIL_ADDRESS pattern; null
         * or empty text is invalid.
         */
        public static boolean isValidEmail(CharSequence target) {
            return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        private void setListenersAndAdapters() {
            // Start and end times are kept as Date objects in the fields' tags, defaulting to 6:00
            // and 20:00; the time picker opens at the tag value, and createUser sends the tag, not
            // the displayed text.
            binding.etNewDayStart.getEditText().setTag(Utils.GetDateFromTime(6, 0));
            binding.etNewDayEnd.getEditText().setTag(Utils.GetDateFromTime(20, 0));

            binding.etNewEmail.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The error state also serves as validation: checkMandatoryFields rejects page
                    // 1 while etNewEmail has an error set.
                    if (isValidEmail(s)) {
                        binding.etNewEmail.setError(null);
                    } else {
                        binding.etNewEmail.setError(getString(R.string.invalidEmailError));
                    }
                }
            });

            binding.etNewRePassword.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The match is checked again only when the confirmation field changes; page 3
                    // validation relies on this error being null.
                    boolean match = binding.etNewRePassword.getEditText().getText().toString().equals(binding.etNewPassword.getEditText().getText().toString());
                    binding.etNewRePassword.setError(match ? null : getString(R.string.passwordMismatchError));
                }
            });
            // Copies the owner name into the page-2 teacher name on every edit, overwriting
            // anything typed there; the ID and phone watchers below do the same for their teacher
            // fields.
            binding.etNewOwnerName.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    binding.etNewTeacherName.getEditText().setText(editable);
                }
            });
            binding.etNewId.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    binding.etNewTeacherId.getEditText().setText(editable);
                }
            });
            binding.etNewCenterPhone.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    binding.etNewTeacherPhone.getEditText().setText(editable);
                }
            });

            // Prev does nothing on page 1; leaving page 2 also hides Prev, and leaving page 3
            // resets the Next label from Finish to Next.
            binding.btPrev.setOnClickListener(view -> {
                if (mPage > 1) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);

                    switch (mPage) {
                        case 2:
                            binding.vfPage.setAnimation(AnimationUtils.loadAnimation(binding.ScrollView1.getContext(), R.anim.slide_in_right));
                            binding.btPrev.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            binding.vfPage.setAnimation(AnimationUtils.loadAnimation(binding.ScrollView2.getContext(), R.anim.slide_in_right));
                            binding.btNext.setText(R.string.newUserNext);
                            break;
                    }
                    binding.vfPage.showPrevious();
                    mPage--;
                }
            });

            // Next validates the current page first; on pages 1 and 2 it moves the flipper and
            // mPage forward, and on page 3 it submits instead. Example: on page 2 with every field
            // filled, mPage becomes 3 and the button reads Finish.
            binding.btNext.setOnClickListener(view -> {
                if (!checkMandatoryFields()) {
                    DialogHelper.ShowInfo(this, mDialogEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.newUserMandatory));
                } else if (mPage < USERNAME_PAGE) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);

                    switch (mPage) {
                        case SCHOOL_INFO_PAGE:
                            binding.btPrev.setVisibility(View.VISIBLE);
                            binding.vfPage.setAnimation(AnimationUtils.loadAnimation(binding.ScrollView2.getContext(), R.anim.slide_in_left));
                            break;
                        case CAR_TEACHER_PAGE:
                            binding.vfPage.setAnimation(AnimationUtils.loadAnimation(binding.ScrollView3.getContext(), R.anim.slide_in_left));
                            binding.btNext.setText(R.string.newUserFinish);
                            break;
                    }

                    binding.vfPage.showNext();
                    mPage++;
                } else if (mPage == USERNAME_PAGE) {
                    createUser();
                }
            });

            // Shared by both time fields: the picker opens at the Date in the clicked view's tag,
            // then writes the chosen time both as display text and back into the tag; the cast
            // assumes the clicked view is a TextInputEditText.
            View.OnClickListener pickTime = (view) -> DialogHelper.ShowTimePicker(this, selectedDate -> {
                ((TextInputEditText) view).setText(Utils.TimeToDisplay(selectedDate.getTime()));
                view.setTag(selectedDate.getTime());
            }, (Date) view.getTag());

            binding.etNewDayStart.getEditText().setOnClickListener(pickTime);
            binding.etNewDayEnd.getEditText().setOnClickListener(pickTime);

            mDialogEmptyListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            // Shared by both color fields: the view's tag holds the current color (0 when there is
            // no tag) and is used as the picker default; the chosen color goes to both background
            // and tag so createUser can read it.
            View.OnClickListener pickColor = (view) -> {
                int color = (view.getTag() == null)  ? 0 : (int)view.getTag();
                new MaterialColorPickerDialog
                        .Builder(this)
                        .setTitle(getString(R.string.choose_color))
                        .setColorShape(ColorShape.SQAURE)
                        .setDefaultColor(color)
                        .setColors(getResources().getStringArray(R.array.colors))
                        .setColorListener((selectedColor, colorHex) -> {
                            view.setBackgroundColor(selectedColor);
                            view.setTag(selectedColor);
                        })
                        .show();
            };

            // Any random int is used directly as an ARGB color, so the teacher's starting color
            // can have any alpha value.
            int teacherColor = (new Random()).nextInt();
            binding.tvTeacherColor.getEditText().setBackgroundColor(teacherColor);
            binding.tvTeacherColor.getEditText().setTag(teacherColor);
            binding.tvTeacherColor.getEditText().setOnClickListener(pickColor);

            int carColor = getResources().getColor(R.color.color1);
            binding.tvCarColor.getEditText().setBackgroundColor(carColor);
            binding.tvCarColor.getEditText().setTag(carColor);
            binding.tvCarColor.getEditText().setOnClickListener(pickColor);

            // Each slider writes its value into a text field; createUser parses those texts, not
            // the slider values.
            bindSliderToEditText(binding.sliderWorkDays, binding.etNewWorkDays.getEditText());
            bindSliderToEditText(binding.sliderScheduleInterval, binding.etNewLessonLength.getEditText());
            bindSliderToEditText(binding.sliderCarLessonLength, binding.tvCarLessonLength.getEditText());
            // Sets the car lesson length slider to the schedule interval value whenever the
            // schedule interval slider changes.
            binding.sliderScheduleInterval.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    binding.sliderCarLessonLength.setValue(value);
                }
            });
        }

        /**
         * Pattern "#" prints the float as a whole number with no decimals, e.g. 45.0 becomes "45";
         * DecimalFormat rounds half-even by default, so 2.5 becomes "2".
         */
        private void bindSliderToEditText(Slider slider, EditText editText) {
            final DecimalFormat decimalFormat = new DecimalFormat("#");

            slider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    // Changes made in code (fromUser false) are skipped, so only user drags
                    // rewrite the text; the first text is set once below.
                    if (!fromUser) {
                        return;
                    }

                    editText.setText(decimalFormat.format(value));
                }
            });

            // Fills the text field from the slider's starting value so it is not empty before the
            // user touches the slider.
            editText.setText(decimalFormat.format(slider.getValue()));
        }

        /**
         * Reads all three pages into user, center config, teacher and car DTOs and wraps them in
         * one RegisterUserRequestDTO; only the Next handler calls it, on page 3 after validation.
         * Numbers go through ParseHelper; the license is set only when the ID field is non-empty,
         * and the other numbers are parsed without that check.
         */
        private void createUser() {
            UserDTO u = new UserDTO();
            // The registering account is always created active and as an admin.
            u.setActive(true);
            u.setIsAdmin(true);
            u.setUsername(binding.etNewUsername.getEditText().getText().toString().trim());
            u.setPassword(binding.etNewPassword.getEditText().getText().toString().trim());

            CenterConfigDTO config = new CenterConfigDTO();
            // The id, default lesson and internal test prices, test price and tax are fixed values
            // here, not taken from the form.
            config.setId(0);
            config.setOwnerName(binding.etNewOwnerName.getEditText().getText().toString());
            config.setCenterName(binding.etNewOwnerName.getEditText().getText().toString());
            config.setEmail(binding.etNewEmail.getEditText().getText().toString());
            if (!TextUtils.isEmpty(binding.etNewId.getEditText().getText())) {
                config.setLicense(ParseHelper.safeParseInt(binding.etNewId.getEditText().getText().toString()));
            }
            config.setWorkDays(ParseHelper.safeParseInt(binding.etNewWorkDays.getEditText().getText().toString()));
            // The times come from the tags kept by the time picker, defaulting to the values set
            // in setListenersAndAdapters.
            config.setDayStartTime((Date) binding.etNewDayStart.getEditText().getTag());
            config.setDayEndTime((Date) binding.etNewDayEnd.getEditText().getTag());
            config.setDefPriceLesson(0f);
            config.setDefPriceInternalTest(0f);
            config.setDefPriceTest(229f);
            config.setScheduleInterval(ParseHelper.safeParseInt(binding.etNewLessonLength.getEditText().getText().toString()));
            config.setCellphone(binding.etNewCenterPhone.getEditText().getText().toString());
            config.setTax(17f);
            // The registration fee text is parsed twice: as a float for the center default here
            // and as an int for the car below.
            config.setDefPriceRegistrationFee(ParseHelper.safeParseFloat(binding.tvCarRegFeePrice.getEditText().getText().toString()));

            TeacherDTO t = new TeacherDTO();
            t.setDisplayId(ParseHelper.safeParseInt(binding.etNewTeacherId.getEditText().getText().toString()));
            t.setTeacherName(binding.etNewTeacherName.getEditText().getText().toString());
            // The tag holds an Integer that was boxed when the color was stored, either at setup
            // or by the color picker.
            t.setColor((Integer) binding.tvTeacherColor.getEditText().getTag());
            t.setPhoneNum(binding.etNewTeacherPhone.getEditText().getText().toString());
            t.setLessonProfit(0f);
            t.setInternalTestProfit(0f);
            t.setTestProfit(0f);
            t.setSalaryType(SalaryType.FIXED);
            t.setActive(true);

            CarDTO c = new CarDTO();
            c.setCarName(binding.etNewCarName.getEditText().getText().toString());
            c.setDisplayId(ParseHelper.safeParseInt(binding.etNewCarId.getEditText().getText().toString()));
            c.setColor((Integer) binding.tvCarColor.getEditText().getTag());
            // Prices are parsed as int and then widened to long.
            c.setInternalTestPrice((long) ParseHelper.safeParseInt(binding.tvCarInternalTestPrice.getEditText().getText().toString()));
            c.setTestPrice((long) ParseHelper.safeParseInt(binding.tvCarTestPrice.getEditText().getText().toString()));
            c.setPrice((long) ParseHelper.safeParseInt(binding.etNewCarLessonPrice.getEditText().getText().toString()));
            c.setRegistrationFee((long) ParseHelper.safeParseInt(binding.tvCarRegFeePrice.getEditText().getText().toString()));
            c.setLessonLength(ParseHelper.safeParseInt(binding.tvCarLessonLength.getEditText().getText().toString()));
            // Lesson length and lesson unit are both parsed from the same field.
            c.setLessonUnit(ParseHelper.safeParseInt(binding.tvCarLessonLength.getEditText().getText().toString()));
            // The id comes from the tag set when license types loaded or when an item was picked.
            c.setLicenseTypeId((Integer) binding.spNewCarCategory.getTag());
            c.setActive(true);

            RegisterUserRequestDTO registerDTO = new RegisterUserRequestDTO();
            registerDTO.setUser(u);
            registerDTO.setCenterConfig(config);
            registerDTO.setTeacher(t);
            registerDTO.setCar(c);

            Create(registerDTO);
        }

        /**
         * Checks only the page in mPage: true when every required field there is non-empty and, on
         * pages 1 and 3, the email or confirm-password watcher has left no error; any other page
         * value passes.
         */
        private boolean checkMandatoryFields() {
            switch (mPage) {
                case SCHOOL_INFO_PAGE:
                    return !(TextUtils.isEmpty(binding.etNewOwnerName.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewCenterPhone.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewWorkDays.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewDayStart.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewDayEnd.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewLessonLength.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewEmail.getEditText().getText()) ||
                            binding.etNewEmail.getError() != null);
                case CAR_TEACHER_PAGE:
                    return !(TextUtils.isEmpty(binding.etNewTeacherName.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewTeacherId.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewTeacherPhone.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewCarName.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewCarId.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.spNewCarCategory.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewCarLessonPrice.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.tvCarInternalTestPrice.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.tvCarTestPrice.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.tvCarLessonLength.getEditText().getText()));
                case USERNAME_PAGE:
                    return !(TextUtils.isEmpty(binding.etNewUsername.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewPassword.getEditText().getText()) ||
                            TextUtils.isEmpty(binding.etNewRePassword.getEditText().getText()) ||
                            binding.etNewRePassword.getError() != null);
                default:
                    return true;
            }
        }

        private void Create(RegisterUserRequestDTO registerDTO) {
            // The subscription is tracked so onDestroy disposes it if the activity closes before
            // the reply arrives.
            mSubscriptions.add(mUsersService.registerUser(registerDTO).subscribeWith(new SingleCallbackWrapper<UserDTO>(this) {

                        @Override
                        protected void onData(UserDTO data) {
                            DialogHelper.ShowToast(newSchoolScreen.this, R.string.newTeacherUserCreated);

                            // Saves the submitted username and password in the private "Settings"
                            // preferences with is_school false; apply() writes in the background,
                            // then finish() closes the wizard.
                            SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("last_user", registerDTO.getUser().getUsername());
                            editor.putString("last_pwd", registerDTO.getUser().getPassword());
                            editor.putBoolean("is_school", false);
                            editor.apply();

                            finish();
                        }
                    }));
        }
    }
