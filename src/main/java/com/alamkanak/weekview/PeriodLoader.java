package com.alamkanak.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * Adapts a PeriodChangeListener to WeekViewLoader, loading events one week at a time.
 */
public class PeriodLoader implements WeekViewLoader {

	public interface PeriodChangeListener {
	    /**
	     * Called when the user enters a new period. The listener should return the events which should be displayed in the given period.
	     *
	     * @param period
	     *            The {@link Period} that was entered.
	     * @return List of events which should be displayed in the given period.
	     */
	    List<? extends WeekViewEvent> onPeriodChange(Period period);
	}
	
    private PeriodChangeListener mOnWeekChangeListener;

	
	public PeriodLoader(PeriodChangeListener onWeekChangeListener){
		this.mOnWeekChangeListener = onWeekChangeListener;
	}
	

	@Override
	public Period toWeekViewPeriod(Calendar date) {
		// A date maps to the whole week that contains it.
		return Period.WeekPeriod(date);
	}

	@Override
	public List<? extends WeekViewEvent> onLoad(Period period) {
		// Each load is handed to the listener, and its list is returned unchanged.
		return mOnWeekChangeListener.onPeriodChange(period);
	}
	
	public PeriodChangeListener getOnWeekChangeListener(){
	return mOnWeekChangeListener;
	}

    public void setOnWeekChangeListener(PeriodChangeListener mOnWeekChangeListener) {
        this.mOnWeekChangeListener = mOnWeekChangeListener;
    }
}
