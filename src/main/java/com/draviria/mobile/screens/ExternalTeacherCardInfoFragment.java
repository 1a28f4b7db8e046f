/*
 * Shows and edits an external teacher's record in the shared student card layout, hiding the
 * fields that do not apply. The constructor or the saved-state bundle supplies a StudentDTO and a
 * car list. populateFields copies them into the views, and the host reads the edits back into the
 * same StudentDTO by calling applyChanges. A long press on the picture opens a menu to pick a
 * gallery image or take a camera photo, and getTeacherImage exposes the result. The sync button
 * looks up the typed name in the device contacts and fills the cell phone, falling back to a
 * contact picker.
 */
package com.draviria.mobile.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.BitmapHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.GlideHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExternalTeacherCardInfoFragment extends Fragment {

	/**
	 * Starts as an empty DTO so populateFields has an object to read; it is replaced by the
	 * constructor or by saved state, and applyChanges writes the edits into it in place.
	 */
	private StudentDTO mTeacher = new StudentDTO();
	private ViewHolder mViewHolder;
	/**
	 * Backs the car spinner adapter, so a list index is also the spinner position used by
	 * populateFields and applyChanges.
	 */
	private ArrayList<CarDTO> mCars = new ArrayList<>();
	/**
	 * Stays null until a photo is taken or picked in this fragment; the server image loaded by
	 * Glide is never stored here.
	 */
	private Bitmap mTeacherImage = null;
	
	/**
	 * These request codes let onActivityResult tell the camera, contact-picker and gallery results
	 * apart.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int CONTACT_REQUEST = 1889;
	private static final int RESULT_LOAD_IMAGE = 1891;
	
	public ExternalTeacherCardInfoFragment() {
	}
	
	/**
	 * The cars are copied into this fragment's own list. When the framework recreates the fragment
	 * it uses the no-argument constructor, so teacher and cars come back only through the bundle
	 * written in onSaveInstanceState.
	 */
	public ExternalTeacherCardInfoFragment(StudentDTO teacher, List<CarDTO> cars) {
		mTeacher = teacher;
		mCars.addAll(cars);
	}

	public Bitmap getTeacherImage() {
		return mTeacherImage;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			getActivity();
		}

		setHasOptionsMenu(false);
		// The ViewHolder must be built here, because onViewCreated, populateFields and
		// applyChanges all reach views through it.
		View view = inflater.inflate(R.layout.student_card_info, container, false);

		mViewHolder = new ViewHolder(view);

		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);

		// Both keys are read back in onViewCreated; without them a recreated fragment would show
		// an empty teacher and no cars.
		outState.putSerializable("teacher", mTeacher);
		outState.putSerializable("cars", mCars);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Hide unrelated fields in external teacher screen.
		view.findViewById(R.id.imageView2).setVisibility(View.GONE);
		view.findViewById(R.id.llStudentLicenseType).setVisibility(View.GONE);
		view.findViewById(R.id.llStudentTeacher).setVisibility(View.GONE);
		mViewHolder.llStudentCardPhone.setVisibility(View.GONE);
		mViewHolder.llStudentCardCar.setVisibility(View.GONE);
		mViewHolder.tvStudentCardBirthday.setVisibility(View.GONE);
		mViewHolder.etStudentCardBirthday.setVisibility(View.GONE);
		mViewHolder.tvStudentCardId.setText(R.string.externalTeacherId);
		
		// Restoring has to happen before setListenersAndAdapters, because the car adapter is built
		// from whatever list mCars points to at that moment.
		if (savedInstanceState != null && savedInstanceState.containsKey("teacher")) {
			mTeacher = (StudentDTO) savedInstanceState.getSerializable("teacher");
			mCars = (ArrayList<CarDTO>) savedInstanceState.getSerializable("cars");
		}
		
		setListenersAndAdapters();
		populateFields();
	}

	/**
	 * Wires the touch, click and spinner adapters once per view. The picture's long-press menu is
	 * registered only when the device reports a camera feature, so on other devices neither the
	 * camera option nor the gallery option can be reached.
	 */
	private void setListenersAndAdapters()
	{
		// Check if camera/browsing for image available
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			mViewHolder.imgStudent.setOnLongClickListener(view -> {
				showMenu();
				return true;
			});
		}

		// Find contact on device by name and sync to UI
		mViewHolder.syncView.setOnClickListener(view -> {
			String studentContactName = mViewHolder.etStudentCardName.getText().toString();
			findAndSetContactPhoneNumberByName(studentContactName);
		});
		
		// The chosen Date is kept in the field's tag and passed back as the picker's starting date
		// the next time it opens.
		View.OnClickListener birthdayPickerListener = v ->
			DialogHelper.ShowDatePicker(getActivity(), calendar ->
			{
				EditText edittext = (EditText) v;
				edittext.setText(Utils.DateToDisplay(calendar.getTime()));
				edittext.setTag(calendar.getTime());
			}, (Date) v.getTag());
		
		mViewHolder.etStudentCardBirthday.setOnClickListener(birthdayPickerListener);
		attachClearListener(mViewHolder.etStudentCardBirthday);

		ArrayAdapter<CarDTO> carAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mCars);
		mViewHolder.spStudentCar.setAdapter(carAdapter);

		// The spinner position is converted to MessagingMethod by ordinal in both directions, so
		// this array's order must match the enum's declaration order.
		String[] methods = getResources().getStringArray(R.array.messagingMethodsArray);
		ArrayAdapter<String> messagingMethodAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, methods);
		mViewHolder.spStudentMessagingMethod.setAdapter(messagingMethodAdapter);
	}
	
	/**
	 * Treats a touch as a press on the left compound drawable when the touch's screen x-coordinate
	 * is no greater than the drawable's width. For example, with a 48-pixel drawable, a touch at x
	 * = 30 clears the field, and a touch at x = 100 falls through to normal handling.
	 */
	private void attachClearListener(final EditText editText)
	{
		editText.setOnTouchListener((v, event) ->
		{
			//clear button is present
			final int DRAWABLE_LEFT = 0;
			
			if (editText.getCompoundDrawables()[DRAWABLE_LEFT] != null)
			{
				if (event.getRawX() <=
						(editText.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width()))
				{
					//clear on click
					editText.setText("");
					editText.setTag(null);
					editText.setBackgroundResource(R.drawable.text_side);
					// Returning true consumes the touch, so the click listener's date picker does
					// not open on a clear.
					return true;
				}
				
			}
			
			return false;
		});
	}
	
	/**
	 * Returns without changes if the view was never created. Otherwise it overwrites every
	 * editable field of mTeacher from the current views. The ID goes through safeParseInt, the car
	 * ID is null when the spinner has no selection, and the messaging method is taken by spinner
	 * position.
	 */
	public void applyChanges() {
		
		if (mViewHolder == null) {
			return;
		}
		
		mTeacher.setDisplayId(ParseHelper.safeParseInt(mViewHolder.etStudentCardID.getText().toString()));
		mTeacher.setName(mViewHolder.etStudentCardName.getText().toString());
		mTeacher.setCellNum(mViewHolder.etStudentCardCellPhone.getText().toString());
		mTeacher.setAddress(mViewHolder.etStudentCardAddress.getText().toString());
		mTeacher.setEmail(mViewHolder.etStudentCardEmail.getText().toString());
		mTeacher.setNotes(mViewHolder.etStudentCardMore.getText().toString());
		CarDTO selectedCar = (CarDTO) mViewHolder.spStudentCar.getSelectedItem();
		mTeacher.setCarId(selectedCar == null ? null : selectedCar.getId());
		mTeacher.setMessagingMethod(MessagingMethod.values()[mViewHolder.spStudentMessagingMethod.getSelectedItemPosition()]);
	}
	
	private void showMenu() {
		// Item 0 browses, item 1 opens the camera, and item 2 (cancel) only dismisses the dialog.
		String[] actions = new String[] { getString(R.string.greenFormBrowse), getString(R.string.greenFormCamera), getString(R.string.generalContextCancel) };
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.generalContextTitle));
		alert.setItems(actions, (dialog, which) ->
		{
           if (which==0) {
               executeBrowse();
           } else
           if (which==1) {
               fireCamera();
           }
           dialog.dismiss();
       });
		alert.show();
	}
	
	private void executeBrowse() {
		// The picked image comes back to onActivityResult under RESULT_LOAD_IMAGE as a content
		// URI.
		Intent browse = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(browse, RESULT_LOAD_IMAGE);
	}
	
	private void fireCamera() {
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Without a granted camera permission, only a toast is shown and no capture activity
		// starts.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(getActivity(), R.string.permissionsErrorMessage, Toast.LENGTH_LONG).show();
			return;
		}
		
		startActivityForResult(cameraIntent, CAMERA_REQUEST); 
	}
	
	private void populateFields() {
		// Only non-null values are written, so fields with no data keep the layout's defaults; the
		// name is set unconditionally.
		if (mTeacher.getDisplayId() != null) {
			mViewHolder.etStudentCardID.setText(mTeacher.getDisplayId().toString());
		}
		
		mViewHolder.etStudentCardName.setText(mTeacher.getName());
		
		if (mTeacher.getCellNum() != null) {
			mViewHolder.etStudentCardCellPhone.setText(mTeacher.getCellNum());
		}
		
		if (mTeacher.getAddress() != null) {
			mViewHolder.etStudentCardAddress.setText(mTeacher.getAddress());
		}
		
		if (mTeacher.getEmail() != null) {
			mViewHolder.etStudentCardEmail.setText(mTeacher.getEmail());
		}
		
		if (mTeacher.getNotes() != null) {
			mViewHolder.etStudentCardMore.setText(mTeacher.getNotes());
		}
		
		// The image comes from a server path built from the teacher ID. Disk caching is off, so
		// each load goes to the server, and the avatar shows while loading or in place of a
		// missing image.
		if (mTeacher.getHasImage()) {
            GlideUrl glideUrl = GlideHelper.Companion.generateGlideURL(getActivity(), "adi/api/students/" + mTeacher.getId() + "/image");

			Glide.with(getActivity()).load(glideUrl)
                            	.diskCacheStrategy(DiskCacheStrategy.NONE)
                            	.placeholder(R.drawable.avatar)
                            	.into(mViewHolder.imgStudent);
		} else {
			mViewHolder.imgStudent.setImageResource(R.drawable.avatar);
		}
		
		// Select the teacher's car
		if (mTeacher.getCarId() != null) {
			for (int i = 0; i < mCars.size(); ++i) {
				if (mTeacher.getCarId().equals(mCars.get(i).getId())) {
					mViewHolder.spStudentCar.setSelection(i);
					break;
				}
			}
		} else {
			mViewHolder.spStudentCar.setSelection(0);
		}
		
		mViewHolder.spStudentMessagingMethod.setSelection(mTeacher.getMessagingMethod().ordinal());
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Cancelled or failed results are ignored for all three request codes.
	    if (resultCode == Activity.RESULT_OK) {
	    	
			// The camera result carries a small Bitmap in the "data" extra, which the Intent
			// overload of handlePhoto extracts.
			if (requestCode == CAMERA_REQUEST && data != null) {
				handlePhoto(data);
			} else 
				
			if (requestCode == RESULT_LOAD_IMAGE) {
			    Uri selectedImage = data.getData();
			    
			    if (selectedImage == null) {
			    	return;
			    }
			    
			    // The content URI is turned into a file path through the DATA column. That path is
			    // handed to BitmapHelper with 600 by 600 limits before the image is shown and
			    // stored.
			    String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
			    String picturePath = null;
			    
			    try (Cursor cursor = getActivity().getContentResolver().query(selectedImage,
			                                                                  filePathColumn, null, null, null)) {
			        cursor.moveToFirst();
			
			        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			        picturePath = cursor.getString(columnIndex);
			    }
			    
			    if (picturePath != null) {
			    	handlePhoto(BitmapHelper.readScaledBitmap(picturePath, 600, 600));
			    }
			} else if (requestCode == CONTACT_REQUEST && data != null) {
				handleContact(data);
			}
	    }
	}
	
	/**
	 * Restricting the type to phone entries makes the returned URI point at one phone row, which
	 * handleContact then reads NUMBER from.
	 */
	private void findContactInfo() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(intent, CONTACT_REQUEST);		
	}
	
	private void handlePhoto(Intent data) { 
		handlePhoto((Bitmap) data.getExtras().get("data"));
	}
	
	/**
	 * FIT_XY stretches the bitmap to the view's bounds. Storing it in mTeacherImage is what makes
	 * it visible to getTeacherImage.
	 */
	private void handlePhoto(Bitmap bmp) { 	
		mViewHolder.imgStudent.setScaleType(ImageView.ScaleType.FIT_XY);		
		mViewHolder.imgStudent.setImageBitmap(bmp);
		mTeacherImage = bmp;
	}
	
	/**
	 * Reads the first row of the picked contact. If HAS_PHONE_NUMBER is above zero, it normalizes
	 * NUMBER, fills the cell phone field and returns. A missing row, no number, or any exception
	 * ends in the failure toast.
	 */
	private void handleContact(Intent data) {
		Uri contactData = data.getData(); 		
		
		try {
		try (Cursor cursor =  getActivity().getContentResolver().query(contactData, null, null, null, null)) {
			
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				int hasNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
			 
				// The user has a phone number, extract it
				if (hasNumber > 0) {
					String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					contactNumber = contactNumber.replaceAll(" ","");
			    	contactNumber = contactNumber.replaceAll("-","");
			    	// Spaces and dashes are removed first so the prefix match sees a compact
			    	// string; for example, "+972 50-000-0000" becomes "0500000000".
			    	contactNumber = contactNumber.replaceAll("\\+972", "0");
			    	
			    	mViewHolder.etStudentCardCellPhone.setText(contactNumber);

					DialogHelper.ShowToast(getActivity(), R.string.studentPhoneSynced);
					return;
				}
			}
			
			}
		} catch (Exception e) {			
			Log.e("StudentCardScreen", "Error requesting contact", e);			
		}
		
		// Fallback case
		DialogHelper.ShowToast(getActivity(), R.string.studentConctactSyncFailed);
	}
	
	/**
	 * Looks for a contact whose DISPLAY_NAME exactly equals the typed name. It takes the first
	 * such contact's _ID and reads the first phone row for that ID, normalizing the number as
	 * handleContact does. On success it fills the field and returns; no match, no phone row, or an
	 * exception all lead to the manual picker.
	 */
	private void findAndSetContactPhoneNumberByName(String studentContactName) {
		// Find in phone contacts.
	    ContentResolver cr = getActivity().getContentResolver();
	    
	    try (Cursor cur1 = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME = ?", new String[] { studentContactName }, null)) {	        if (cur1.moveToFirst()) {
	            String num = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts._ID));
	            // This cursor is outside the try-with-resources, so the finally block closes it,
	            // including on the early return.
	            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + num, null, null);
	            try  {
			        if (cur.moveToFirst()) {
			        	String contactNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			 
				    	contactNumber = contactNumber.replaceAll(" ","");
				    	contactNumber = contactNumber.replaceAll("-","");
				    	contactNumber = contactNumber.replaceAll("\\+972", "0");
			            
				    	mViewHolder.etStudentCardCellPhone.setText(contactNumber);			        
				    	DialogHelper.ShowToast(getActivity(), R.string.studentPhoneSynced);
			            return; 
			        }
	            } finally {	            
	            	if (cur != null) {
		            	cur.close();
		            }
	            }
	        }
	        
        } catch (Exception e) {
			Log.e("STudentCardScreen", "Failed to auto-retrieve phone number", e);
        }
	    
	    // Last option, let the user pick a contact.
	    findContactInfo();
	}
	
	/**
	 * Holds the layout's views, found once in onCreateView, so other methods can reach them
	 * without repeated lookups.
	 */
	private class ViewHolder
    {
        public EditText etStudentCardID;
        public EditText etStudentCardName;
        public TextView tvStudentCardBirthday;
        public EditText etStudentCardBirthday;
        public EditText etStudentCardHomePhone;
        public EditText etStudentCardCellPhone;
        public EditText etStudentCardAddress;
        public EditText etStudentCardEmail;
        public EditText etStudentCardMore;
        public ImageView imgStudent;
        public ImageView syncView;
        public Spinner spStudentCar;
        public Spinner spStudentMessagingMethod;
        public LinearLayout llStudentCardPhone;
        public LinearLayout llStudentCardCar;
        public TextView tvStudentCardId;
        
        public ViewHolder(View view)
        {
            this.etStudentCardID = (EditText)view.findViewById(R.id.etStudentCardID);
            this.etStudentCardName = (EditText)view.findViewById(R.id.etStudentCardName);
            this.etStudentCardBirthday = (EditText)view.findViewById(R.id.etStudentCardBirthday);
            this.tvStudentCardBirthday = (TextView)view.findViewById(R.id.tvStudentCardBirthday);
            this.etStudentCardHomePhone = (EditText)view.findViewById(R.id.etStudentCardHomePhone);
            this.etStudentCardCellPhone = (EditText)view.findViewById(R.id.etStudentCardCellPhone);
            this.etStudentCardAddress = (EditText)view.findViewById(R.id.etStudentCardAddress);
            this.etStudentCardEmail = (EditText)view.findViewById(R.id.etStudentCardEmail);
            this.etStudentCardMore = (EditText)view.findViewById(R.id.etStudentCardMore);
            this.imgStudent = (ImageView)view.findViewById(R.id.imgStudent);
            this.syncView = (ImageView) view.findViewById(R.id.sync_view);
            this.spStudentCar = (Spinner) view.findViewById(R.id.spStudentCar);
            this.llStudentCardPhone = (LinearLayout) view.findViewById(R.id.llStudentCardPhone);
            this.llStudentCardCar = (LinearLayout) view.findViewById(R.id.llStudentCardCar);
            this.tvStudentCardId = (TextView) view.findViewById(R.id.tvStudentCardId);
            this.spStudentMessagingMethod = (Spinner) view.findViewById(R.id.spStudentMessagingMethod);
        }
    }
}
