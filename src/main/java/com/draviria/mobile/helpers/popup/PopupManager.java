/*
 * Tracks the popups shown in one Activity, grouped per PopupTypes value. Stackable types get a
 * freshly inflated view each, added to the top of a vertical strip tagged "popup_rect" inside the
 * activity's content view. Non-stackable types share the first popup's view and only swap its
 * text. mIdsList maps each live ID to its type so hidePopup can find the right list, and isEmpty
 * tells PopupHelper when to drop this manager. Views slide in on show and slide out on hide, and
 * are then removed from the strip.
 */
package com.draviria.mobile.helpers.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draviria.mobile.R;

import java.util.ArrayList;
import java.util.List;

class PopupManager {

    /**
     * Maps each live popup ID to its type, so an empty map means no popups remain.
     */
    private final SparseArray< PopupTypes > mIdsList;
    /**
     * Must be an Activity, because attachPopup casts it to reach the content view.
     */
    private final Context mCtx ;
    private static final String WINDOW_TAG = "popup_rect";
    /**
     * Holds one list per enum value, indexed by ordinal. The constructor fills every slot, so
     * get(ordinal) stays in range.
     */
    private final List< ArrayList<Popup> > mPopupLists;

    public PopupManager(Context context) {
        this.mCtx = context;
        mPopupLists = new ArrayList<>();
        for (int i = 0; i < PopupTypes.values().length; i++) {
            mPopupLists.add(new ArrayList<Popup>());
        }
        mIdsList = new SparseArray<>();
    }

    /**
     * Display a popup of the specific type to the activity of which mCtx is provided to the constructor<br>
     * if the type is not stackable and a popup of it is already shown, the view of that popup<br>
     * is reused and its text is replaced
     *
     * @param uniqueId the ID under which the popup is registered
     * @param popupType the popup type to display
     * @param stringResId the String resource ID to replace and display instead of the one defined inside the popup xml definition
     * @return the View instance of the inflated popup layout
     */
    public View showPopup(int uniqueId, PopupTypes popupType, int stringResId) {
        // For a non-stackable type, a second popup reuses the first one's view and overwrites its
        // text. For example, LOADING with message A (id 1), then message B (id 2), shows B in one
        // view while the list holds [1, 2].
        List<Popup> popupList = mPopupLists.get(popupType.ordinal());
        View v = null;
        if (popupType.isStackable() || popupList.isEmpty()) {
            v = createView(popupType);
        } else {
            v = popupList.get(0).getView();
        }

        TextView tv = (TextView) v.findViewById(R.id.tvInfo);
        tv.setText(mCtx.getResources().getString(stringResId));
        Popup popup = new Popup(uniqueId, v, stringResId);

        // Only a newly inflated view is attached, because a reused view is already in the strip.
        if (popupType.isStackable() || popupList.isEmpty()) {
            attachPopup(popup);
        }

        popupList.add(popup);
        mIdsList.put(uniqueId, popupType);

        return v;
    }

    /**
     * The shared view of a non-stackable type is removed only when its list becomes empty.
     * Otherwise the view shows the first remaining popup's string. From [1(A), 2(B)], hiding 2
     * shows A again and hiding 1 shows B. An unknown ID returns without changes.
     */
    public void hidePopup(int uniqueId) {
        PopupTypes popupType = mIdsList.get(uniqueId);
        if (mIdsList.get(uniqueId) == null) {
            return;
        }
        List<Popup> popupList = mPopupLists.get(popupType.ordinal());

        Popup popupToRemove = null;
        // The loop keeps the last match, but IDs are unique per call to PopupHelper, so at most
        // one popup matches.
        for (Popup popup : popupList) {
            if (popup.getId() == uniqueId) {
                popupToRemove = popup;
            }
        }

        if (popupToRemove == null) {
            return;
        }

        popupList.remove(popupToRemove);
        if (popupType.isStackable() == true || popupList.isEmpty() == true) {
            deAttachPopup(popupToRemove);
        } else {
            replaceStringInPopup(popupToRemove, popupList.get(0).getStringResId());
        }
        mIdsList.remove(uniqueId);
    }

    public boolean isEmpty() {
        return (mIdsList.size() == 0);
    }

    private void attachPopup(Popup popup) {
        // The activity must already have its content view set. The strip is created once and then
        // found again by its tag.
        ViewGroup v = (ViewGroup) ((Activity) mCtx).findViewById(android.R.id.content);
        LinearLayout rect = (LinearLayout) v.findViewWithTag(WINDOW_TAG);
        if (rect == null) {
            rect = new LinearLayout(mCtx);
            rect.setOrientation(LinearLayout.VERTICAL);
            rect.setTag(WINDOW_TAG); // set for later
            v.addView(rect, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        final View viewToAdd = popup.getView();

        // The absolute-value constructor works in pixels, so the view starts 200 px above its
        // place and slides down over 500 ms.
        Animation anim = new TranslateAnimation(0, 0, -200, 0);
        anim.setDuration(500);
        anim.setAnimationListener(new ShowAnimationListener(viewToAdd));

        // The view stays invisible until the animation starts, and ShowAnimationListener then
        // makes it visible. Index 0 puts the newest popup at the top of the strip.
        viewToAdd.setVisibility(View.INVISIBLE);
        rect.addView(viewToAdd, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewToAdd.startAnimation(anim);
    }

    private void deAttachPopup(Popup popup) {
        final View viewToRemove = popup.getView();

        // The animation is relative to the view's own size, so the Y delta of -200 moves it up by
        // 200 times its height over one second.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -200);
        anim.setDuration(1000);
        anim.setAnimationListener(new HideAnimationListener(viewToRemove));
        viewToRemove.startAnimation(anim);
    }

    private void replaceStringInPopup(Popup popup, int stringResId) {
        View popupView = popup.getView();
        TextView tv = (TextView) popupView.findViewById(R.id.tvInfo);
        tv.setText(mCtx.getResources().getString(stringResId));
    }

    /**
     * Inflating with a null root ignores the layout's root parameters, so attachPopup supplies
     * MATCH_PARENT width and WRAP_CONTENT height.
     */
    private View createView(PopupTypes popupType) {
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(popupType.getViewResId(), null);
        return v;
    }

    class ShowAnimationListener implements Animation.AnimationListener {
        private View mView;

        ShowAnimationListener(View v) {
            mView = v;
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mView.setVisibility(View.VISIBLE);
        }

    }

    class HideAnimationListener implements Animation.AnimationListener {
        private View mView;

        HideAnimationListener(View v) {
            mView = v;
        }

        public void onAnimationEnd(Animation animation) {
            mView.setVisibility(View.INVISIBLE);

            // remove the view from its parent shortly afterwards, outside the animation callback
            final Handler mH = new Handler();
            mH.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The parent is the "popup_rect" strip. The strip itself stays in the content
                    // view when empty and is reused by the next attach.
                    ViewGroup layout = (ViewGroup) mView.getParent();
                    layout.removeView(mView);
                }

            }, 20);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
