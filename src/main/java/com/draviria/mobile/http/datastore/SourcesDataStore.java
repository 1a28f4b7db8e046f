/*
 * Binds the generic data store to the Sources entity, so every request uses the inherited
 * behaviour with no extra paths.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Sources;
import com.github.ignition.support.http.IgnitedHttp;

public class SourcesDataStore extends AbstractDataStore<Sources> {

	public SourcesDataStore(IgnitedHttp http, Context context) {
		super(http, Sources.class, context);
	}
}
