/*
 * Data store for income entities that adds nothing of its own; all behaviour comes from
 * AbstractDataStore with Income as the entity type.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.Income;
import com.github.ignition.support.http.IgnitedHttp;

public class IncomeDataStore  extends AbstractDataStore<Income>{

	public IncomeDataStore(IgnitedHttp http, Activity mActivity) {
		super(http, Income.class, mActivity);
		
	}

}
