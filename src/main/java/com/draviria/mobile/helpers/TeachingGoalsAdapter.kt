package com.draviria.mobile.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.draviria.mobile.Entities.dto.StudentGoalDTO
import com.draviria.mobile.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Adapter for displaying teaching goals grouped by category.
 * Each category is a header in the list. @see GoalsItem
 */
class TeachingGoalsAdapter(
        private val context: Context,
        goals: List<StudentGoalDTO>,
        private val editCallback : OnGoalsEdited)
    : BaseAdapter() {

    private val items = arrayListOf<GoalsItem>()

    init {
        populateGoalsList(goals)
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * 0 is a header and 1 is a goal row. With getViewTypeCount of 2, the ListView hands initView
     * only views of the same type, so casting the holder's tag matches the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if(items[position].isHeader) 0 else 1
    }

    /**
     * Init the view and set checkmarks if selected and color row
     * accordingly (done or not done)
     */
    override fun getView(position: Int, convertViewInput: View?, parent: ViewGroup): View {
        var (view, holder) = initView(convertViewInput, position)

        populateView(holder, position)

        // Color the row depending on whether the student's goal is done
        if(!items[position].isHeader) {
            // Only goal rows are colored, so headers keep their layout background.
            view.setBackgroundResource(
                    if(items[position].goal!!.isGoalDone) R.color.colorCarsCardValid else R.color.colorCarsCardInvalid)
        }
        return view
    }

    /**
     * Populate the default values of the row item.
     *
     * @param holder Object holding a reference to the UI elements of the row
     * @param position The position of the dataset item whose information we are requesting, and
     *  either determine the header or expected data type and binding.
     */
    private fun populateView(holder: ViewHolder, position: Int) {
        if (items[position].isHeader) {
            val group = items[position].goal!!.teachingGoalId.goalCategoryName
            holder.tvGoalName?.text = group
            holder.cbDone?.isChecked = isGroupDone(group)
            holder.cbDone?.tag = group

            val hasDoneGoals = groupHasDoneGoals(group)

            holder.etTimestamp?.setText(Utils.DateToDisplay(groupTimestamp(group)))
            holder.etTimestamp?.tag = group
            // The category date shows only when at least one of its goals is done.
            holder.etTimestamp?.visibility = if(hasDoneGoals) View.VISIBLE else View.GONE
        } else {
            val goal: StudentGoalDTO = items[position].goal!!
            holder.tvGoalName!!.tag = goal
            holder.tvGoalName?.text = "${goal.teachingGoalId.goalNum}. ${goal.teachingGoalId.goalName}"
            holder.cbDone?.isChecked = goal.isGoalDone
            holder.cbDone?.tag = goal

            val isNotesEmpty = goal.notes.isNullOrEmpty()
            holder.tvGoalNotes?.text = if (isNotesEmpty) "" else context.getString(R.string.studentGoalsNotesPrefix) + goal.notes

            val hasTimestamp = goal.goalTimestamp != null
            // A timestamp stays hidden for undone goals, even if one is set.
            holder.etTimestamp?.visibility = if(hasTimestamp && goal.isGoalDone) View.VISIBLE else View.GONE
            holder.etTimestamp?.tag = goal

            if (hasTimestamp) {
                holder.etTimestamp?.setText(Utils.DateToLongForm(goal.goalTimestamp!!))
            }
        }
    }

    /**
     * Init the view by setting data and listners and inflating the
     * correct layout depending on the type of the item at current position
     */
    private fun initView(convertViewInput: View?, position: Int): Pair<View, ViewHolder> {
        var convertView = convertViewInput

        val holder: ViewHolder

        if (convertView == null)
        {
            holder = ViewHolder()

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            if(items[position].isHeader){

                convertView = inflater.inflate(R.layout.student_goals_header, null, true)

                holder.tvGoalName = convertView.findViewById<View>(R.id.tvGoalCategory) as TextView
                holder.cbDone = convertView.findViewById<View>(R.id.cbGroupDone) as CheckBox
                holder.tvGoalNotes = null // Headers have no notes
                // Listeners are attached once at inflation and read the item from the view tag.
                // populateView resets the tag on every bind, so recycled views act on the current
                // item.
                holder.cbDone!!.setOnClickListener {
                    val cb = it as CheckBox
                    // Header tags hold the category name and row tags hold the StudentGoalDTO.
                    val group = cb.tag as String
                    editGoalGroupDone(group, cb.isChecked)
                }

                holder.etTimestamp = convertView.findViewById<View>(R.id.etTimestamp) as EditText
                holder.etTimestamp!!.setOnClickListener {
                    val et = it as EditText
                    val group = et.tag as String
                    selectGoalTimestamp(et, "dd/MM/yyyy") { date: Date ->
                        editGroupGoalTimestamp(group, date)
                    }
                }
            }
            else{

                convertView = inflater.inflate(R.layout.student_goals_row, null, true)

                // find views
                holder.cbDone = convertView.findViewById<View>(R.id.cbDone) as CheckBox
                holder.tvGoalName = convertView.findViewById<View>(R.id.tvGoalName) as TextView
                holder.tvGoalNotes = convertView.findViewById<View>(R.id.tvGoalNotes) as TextView
                holder.etTimestamp = convertView.findViewById<View>(R.id.etTimestamp) as EditText

                //set listeners
                holder.cbDone!!.setOnClickListener {
                    val cb = it as CheckBox
                    val goal = cb.tag as StudentGoalDTO
                    goal.isGoalDone = cb.isChecked
                    // Checking stamps the current time. Unchecking keeps the old timestamp, but
                    // the timestamp field is hidden while the goal is not done.
                    if (goal.isGoalDone) goal.goalTimestamp = Date()
                    editCallback.onGoalsEdited(listOf(goal))
                    notifyDataSetChanged()
                }
                holder.tvGoalName!!.setOnClickListener {
                    val goal = (it as TextView).tag as StudentGoalDTO
                    editGoalNotes(goal)
                }
                holder.etTimestamp!!.setOnClickListener {
                    val et = it as EditText
                    val goal = et.tag as StudentGoalDTO
                    selectGoalTimestamp(et, "dd/MM/yyyy HH:mm") { date: Date ->
                        editGoalTimestamp(goal, date)
                    }
                }
            }

            // save the view holder's compiled views so they don't have to be re-initialized
            convertView!!.tag = holder
        }
        else
        {
            holder = convertView.tag as ViewHolder
        }

        return Pair(convertView, holder)
    }

    /**
     * Show a datepicker and then a timepicker which the user can use to pick
     * a date and time. Parse the data from EditText
     *
     * @param et EditText containing a string in date format
     * @param dateFormat String with the format to parse (e.g. "dd/MM/yyyy HH:mm")
     * @param updateFunc Function to callback once a date is selected
     */
    private fun selectGoalTimestamp(et: EditText, dateFormat : String, updateFunc: (Date) -> Unit) {
        // if EditText contains text (date) show it
        val curErrorString = et.text.toString()
        val format = SimpleDateFormat(dateFormat, Locale.ENGLISH)

        var date : Date = Date()
        if(curErrorString.isNotEmpty())
            // The text must match dateFormat. For the date-only header pattern the parsed time is
            // midnight, which the time picker then overrides.
            date = format.parse(et.text.toString())

        val cal = Calendar.getInstance()
        cal.time = date

        // The date picker replaces only year, month and day, and the time picker only hour and
        // minute, so seconds from the parsed value survive.
        DialogHelper.ShowDatePicker(context as FragmentActivity, {c ->
            cal.set(Calendar.YEAR, c.get(Calendar.YEAR))
            cal.set(Calendar.MONTH, c.get(Calendar.MONTH))
            cal.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH))

            // show time picker once the date is picked
            DialogHelper.ShowTimePicker(context, {c: Calendar ->
                cal.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY))
                cal.set(Calendar.MINUTE, c.get(Calendar.MINUTE))
                et.setText(format.format(cal.time))
                updateFunc(cal.time)
            }, cal.time) }, cal.time)
    }

    /**
     * Check if at least one goal from group @groupName is done
     *
     * @param groupName The group to check
     * @return true if at least one goal from the group is done
     */
    private fun groupHasDoneGoals(groupName:String) : Boolean {
        items.forEach { item ->
            if(!item.isHeader
                && item.goal!!.teachingGoalId.goalCategoryName == groupName
                && item.goal.isGoalDone)
                    return true
        }
        return false
    }

    /**
     * Check if all goals from group @groupName are done
     *
     * @param groupName The group to check
     * @return true if all goals in the group are done
     */
    private fun isGroupDone(groupName:String) : Boolean {
        // An empty category counts as done.
        items.filter { !it.isHeader && it.goal!!.teachingGoalId.goalCategoryName == groupName}.forEach { item ->
            if(!item.goal!!.isGoalDone)
                return false
        }
        return true
    }

    /**
     * Find the max timestamp of all goals in the group
     *
     * @param groupName The group to check
     * @return The timestamp of the latest achieved goal in a group
     */
    private fun groupTimestamp(groupName: String) : Date? {
        val group = items.filter { !it.isHeader
                && it.goal!!.teachingGoalId.goalCategoryName == groupName
                && it.goal.isGoalDone
                && it.goal.goalTimestamp != null}
        // Returns null when no done goal in the category has a timestamp.
        val elementWithMaxField = group.maxByOrNull { it.goal!!.goalTimestamp!!.time }
        return elementWithMaxField?.goal?.goalTimestamp
    }

    /**
     * Change state of all goals in group @groupName and call callback function
     * with the changed goals
     *
     * @param groupName Group whose goals not already in state @done are changed
     * @param done State to set the goals in teh category to
     */
    private fun editGoalGroupDone(groupName: String, done: Boolean) {
        // Only goals not already in the requested state change, so the callback may receive an
        // empty list.
        val group = items.filter { !it.isHeader
                && it.goal!!.teachingGoalId.goalCategoryName == groupName
                && it.goal.isGoalDone != done}
        group.map { it.goal!! }.let {
            it.forEach { goal ->
                goal.isGoalDone = done
                // Goals set to done get a fresh timestamp. Goals set to not done keep theirs.
                if (goal.isGoalDone) goal.goalTimestamp = Date()
            }
            editCallback.onGoalsEdited(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Set timestamp for all goals in group @groupName and call callback function
     * with the changed goals
     *
     * @param groupName Group to set the timestamp for all completed goals
     * @param newDate Date to set goals to
     */
    private fun editGroupGoalTimestamp(groupName: String, newDate: Date) {
        // Only done goals take the new date, matching the header timestamp being shown only for
        // categories with done goals.
        val group = items.filter { !it.isHeader
                && it.goal!!.teachingGoalId.goalCategoryName == groupName
                && it.goal.isGoalDone }
        group.map { it.goal!! }.let {
            it.forEach { goal ->
                goal.goalTimestamp = newDate
            }
            editCallback.onGoalsEdited(it)
        }
        notifyDataSetChanged()
    }

    private fun editGoalTimestamp(goal: StudentGoalDTO, newDate: Date) {
        goal.goalTimestamp = newDate
        editCallback.onGoalsEdited(listOf(goal))
        notifyDataSetChanged()
    }

    private fun editGoalNotes(goal: StudentGoalDTO) {
        // get input for goal notes from user
        DialogHelper.showTextPrompt(
                context,
                context.getString(R.string.notesAdd),
                { notes ->
                    if(notes != null) {
                        goal.notes = notes
                        editCallback.onGoalsEdited(listOf(goal))
                    }
                }, goal.notes)
    }

    /**
     * Inserts a header whenever the category differs from the previous goal's, so goals must
     * arrive grouped by category. Example: categories A, A, B give [header A, A1, A2, header B,
     * B1]. A category split across the list gets a second header.
     */
    fun populateGoalsList(goals : List<StudentGoalDTO>){
        // Insert a header whenever the category changes
        val goalsList = arrayListOf<GoalsItem>()
        var group = ""
        goals.forEach { item ->

            if(item.teachingGoalId.goalCategoryName != group) {
                // A header carries the first goal of its category, so its goal is never null and
                // populateView reads the category name from it.
                val header = GoalsItem(item, header = true)
                goalsList.add(header)
                group = item.teachingGoalId.goalCategoryName
            }

            val dataItem = GoalsItem(item)
            goalsList.add(dataItem)
        }

        // The list is rebuilt before items is swapped, so items never holds a partial list.
        this.items.clear()
        this.items.addAll(goalsList)

        notifyDataSetChanged()
    }

    /**
     * ViewHolder for a goal row or a category header.
     */
    private inner class ViewHolder {
        var tvGoalName: TextView? = null
        var tvGoalNotes: TextView? = null
        var cbDone: CheckBox? = null
        var etTimestamp: EditText? = null
    }
}
