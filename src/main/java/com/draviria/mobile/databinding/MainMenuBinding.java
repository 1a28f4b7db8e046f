/*
 * Gives typed access to the views of the main menu layout, including a nested binding for the
 * toolbar view. The inflate methods build the tree from R.layout.main_menu and pass its root to
 * bind. bind resolves each required id in a fixed order and wraps the toolbar view with
 * AdiToolbarBinding.bind. It then either creates an instance through the private constructor or
 * throws, naming the first id that was absent. Fields are final and assigned once, so a binding
 * always refers to the single tree it was built from.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Only bind can create an instance, since the constructor is private; a returned binding therefore
 * has no null fields.
 */
public final class MainMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting its argument, which must therefore be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four ImageView fields are all required; a layout lacking any of their ids cannot be bound
   * at all.
   */
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView8;

  /**
   * linearLayout1 and the ll fields below are plain LinearLayouts; the binding only holds the
   * references and sets no listeners or state on them.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llArrangment;

  @NonNull
  public final LinearLayout llAvailabilityTable;

  @NonNull
  public final LinearLayout llBookkeeping;

  @NonNull
  public final LinearLayout llCars;

  @NonNull
  public final LinearLayout llReports;

  @NonNull
  public final LinearLayout llSchedule;

  @NonNull
  public final LinearLayout llStudents;

  @NonNull
  public final LinearLayout llTeachers;

  @NonNull
  public final LinearLayout llTests;

  @NonNull
  public final LinearLayout llVisualization;

  /**
   * tableLayout1 and the three TableRow fields are found independently by id; bind does not check
   * that the rows sit inside the table.
   */
  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow5;

  @NonNull
  public final TableRow tableRow8;

  /**
   * Not a View but a nested binding: bind finds the view with id toolbar_layout and wraps it with
   * AdiToolbarBinding.bind, so the toolbar's own views are reached through this object.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  /**
   * Bound from the id tvBookkeepingReports; each TextView field here uses exactly its id's name.
   */
  @NonNull
  public final TextView tvBookkeepingReports;

  @NonNull
  public final TextView tvMainMenuArrangment;

  @NonNull
  public final TextView tvMainMenuAvailability;

  @NonNull
  public final TextView tvMainMenuBookkeeping;

  @NonNull
  public final TextView tvMainMenuCars;

  @NonNull
  public final TextView tvMainMenuSchedule;

  @NonNull
  public final TextView tvMainMenuStudents;

  @NonNull
  public final TextView tvMainMenuTeachers;

  @NonNull
  public final TextView tvMainMenuTests;

  @NonNull
  public final TextView tvMainMenuTitle;

  @NonNull
  public final TextView tvMainMenuVisualization;

  /**
   * Called only from bind once all lookups have succeeded, including the toolbar's own bind;
   * arguments are stored unchanged.
   */
  private MainMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ImageView imageView6, @NonNull ImageView imageView8,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout llArrangment,
      @NonNull LinearLayout llAvailabilityTable, @NonNull LinearLayout llBookkeeping,
      @NonNull LinearLayout llCars, @NonNull LinearLayout llReports,
      @NonNull LinearLayout llSchedule, @NonNull LinearLayout llStudents,
      @NonNull LinearLayout llTeachers, @NonNull LinearLayout llTests,
      @NonNull LinearLayout llVisualization, @NonNull TableLayout tableLayout1,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow5, @NonNull TableRow tableRow8,
      @NonNull AdiToolbarBinding toolbarLayout, @NonNull TextView tvBookkeepingReports,
      @NonNull TextView tvMainMenuArrangment, @NonNull TextView tvMainMenuAvailability,
      @NonNull TextView tvMainMenuBookkeeping, @NonNull TextView tvMainMenuCars,
      @NonNull TextView tvMainMenuSchedule, @NonNull TextView tvMainMenuStudents,
      @NonNull TextView tvMainMenuTeachers, @NonNull TextView tvMainMenuTests,
      @NonNull TextView tvMainMenuTitle, @NonNull TextView tvMainMenuVisualization) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView6 = imageView6;
    this.imageView8 = imageView8;
    this.linearLayout1 = linearLayout1;
    this.llArrangment = llArrangment;
    this.llAvailabilityTable = llAvailabilityTable;
    this.llBookkeeping = llBookkeeping;
    this.llCars = llCars;
    this.llReports = llReports;
    this.llSchedule = llSchedule;
    this.llStudents = llStudents;
    this.llTeachers = llTeachers;
    this.llTests = llTests;
    this.llVisualization = llVisualization;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow5 = tableRow5;
    this.tableRow8 = tableRow8;
    this.toolbarLayout = toolbarLayout;
    this.tvBookkeepingReports = tvBookkeepingReports;
    this.tvMainMenuArrangment = tvMainMenuArrangment;
    this.tvMainMenuAvailability = tvMainMenuAvailability;
    this.tvMainMenuBookkeeping = tvMainMenuBookkeeping;
    this.tvMainMenuCars = tvMainMenuCars;
    this.tvMainMenuSchedule = tvMainMenuSchedule;
    this.tvMainMenuStudents = tvMainMenuStudents;
    this.tvMainMenuTeachers = tvMainMenuTeachers;
    this.tvMainMenuTests = tvMainMenuTests;
    this.tvMainMenuTitle = tvMainMenuTitle;
    this.tvMainMenuVisualization = tvMainMenuVisualization;
  }

  /**
   * Returns the same root view that bind was given, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not applied against any
   * container, and the view stays detached until the caller attaches getRoot().
   */
  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater in every case, so parent only contributes layout params; the root
   * is then added with addView when attachToParent is true. parent has to be non-null in that
   * case, since addView is called on it directly.
   */
  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required id in the order of the fields, setting id before each lookup so that a
   * break from the labeled block leaves it naming the first absent view; no later id is examined.
   * Example: if llCars is missing, the eight lookups before it pass, the block is left with id
   * equal to R.id.llCars, and the exception message ends with llCars.
   */
  @NonNull
  public static MainMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView3;
      // findChildViewById looks among the descendants of rootView, not at rootView itself, and
      // returns null when nothing carries the id.
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llArrangment;
      LinearLayout llArrangment = ViewBindings.findChildViewById(rootView, id);
      if (llArrangment == null) {
        break missingId;
      }

      id = R.id.llAvailabilityTable;
      LinearLayout llAvailabilityTable = ViewBindings.findChildViewById(rootView, id);
      if (llAvailabilityTable == null) {
        break missingId;
      }

      id = R.id.llBookkeeping;
      LinearLayout llBookkeeping = ViewBindings.findChildViewById(rootView, id);
      if (llBookkeeping == null) {
        break missingId;
      }

      id = R.id.llCars;
      LinearLayout llCars = ViewBindings.findChildViewById(rootView, id);
      if (llCars == null) {
        break missingId;
      }

      id = R.id.llReports;
      LinearLayout llReports = ViewBindings.findChildViewById(rootView, id);
      if (llReports == null) {
        break missingId;
      }

      id = R.id.llSchedule;
      LinearLayout llSchedule = ViewBindings.findChildViewById(rootView, id);
      if (llSchedule == null) {
        break missingId;
      }

      id = R.id.llStudents;
      LinearLayout llStudents = ViewBindings.findChildViewById(rootView, id);
      if (llStudents == null) {
        break missingId;
      }

      id = R.id.llTeachers;
      LinearLayout llTeachers = ViewBindings.findChildViewById(rootView, id);
      if (llTeachers == null) {
        break missingId;
      }

      id = R.id.llTests;
      LinearLayout llTests = ViewBindings.findChildViewById(rootView, id);
      if (llTests == null) {
        break missingId;
      }

      id = R.id.llVisualization;
      LinearLayout llVisualization = ViewBindings.findChildViewById(rootView, id);
      if (llVisualization == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow5;
      TableRow tableRow5 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.tableRow8;
      TableRow tableRow8 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow8 == null) {
        break missingId;
      }

      // The toolbar is looked up as a plain View; its inner views are resolved afterwards by
      // AdiToolbarBinding.bind rather than here.
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // This call runs before the remaining TextView lookups, so anything it throws surfaces ahead
      // of any later missing id in this layout. Such an exception is not turned into the
      // missing-id message below, because it happens outside the break path.
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tvBookkeepingReports;
      TextView tvBookkeepingReports = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingReports == null) {
        break missingId;
      }

      id = R.id.tvMainMenuArrangment;
      TextView tvMainMenuArrangment = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuArrangment == null) {
        break missingId;
      }

      id = R.id.tvMainMenuAvailability;
      TextView tvMainMenuAvailability = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuAvailability == null) {
        break missingId;
      }

      id = R.id.tvMainMenuBookkeeping;
      TextView tvMainMenuBookkeeping = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuBookkeeping == null) {
        break missingId;
      }

      id = R.id.tvMainMenuCars;
      TextView tvMainMenuCars = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuCars == null) {
        break missingId;
      }

      id = R.id.tvMainMenuSchedule;
      TextView tvMainMenuSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuSchedule == null) {
        break missingId;
      }

      id = R.id.tvMainMenuStudents;
      TextView tvMainMenuStudents = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuStudents == null) {
        break missingId;
      }

      id = R.id.tvMainMenuTeachers;
      TextView tvMainMenuTeachers = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuTeachers == null) {
        break missingId;
      }

      id = R.id.tvMainMenuTests;
      TextView tvMainMenuTests = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuTests == null) {
        break missingId;
      }

      id = R.id.tvMainMenuTitle;
      TextView tvMainMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuTitle == null) {
        break missingId;
      }

      id = R.id.tvMainMenuVisualization;
      TextView tvMainMenuVisualization = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMenuVisualization == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups pass, so a root of another type is
      // reported as ClassCastException rather than as a missing id.
      return new MainMenuBinding((LinearLayout) rootView, imageView3, imageView4, imageView6,
          imageView8, linearLayout1, llArrangment, llAvailabilityTable, llBookkeeping, llCars,
          llReports, llSchedule, llStudents, llTeachers, llTests, llVisualization, tableLayout1,
          tableRow1, tableRow5, tableRow8, binding_toolbarLayout, tvBookkeepingReports,
          tvMainMenuArrangment, tvMainMenuAvailability, tvMainMenuBookkeeping, tvMainMenuCars,
          tvMainMenuSchedule, tvMainMenuStudents, tvMainMenuTeachers, tvMainMenuTests,
          tvMainMenuTitle, tvMainMenuVisualization);
    }
    // Reached only by breaking out of the block; getResourceName turns the numeric id into
    // package:type/name text, and itself throws Resources.NotFoundException if the id is unknown
    // to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException carrying the id name instead of returning null, so callers
    // never get a partially bound menu.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
