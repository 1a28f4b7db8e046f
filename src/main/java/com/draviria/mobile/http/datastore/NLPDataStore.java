/*
 * Sends free text to a language-parsing endpoint and reads the reply as a lesson response. The
 * prefix override points paths at the nlp root, so the relative path dmv used by create resolves
 * to nlp/dmv.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.NLPRequestDTO;
import com.draviria.mobile.helpers.SettingsHelper;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;

public class NLPDataStore extends AbstractDataStore<NLPRequestDTO> {

	// resources/adi/api/nlp/dmv
	
	public NLPDataStore(IgnitedHttp http, Context mContext) {
		super(http, NLPRequestDTO.class, mContext);
	}
	
	@Override
	protected String getPrefix()
	{
		// Every path of this store resolves under this root instead of the default prefix.
		return  SettingsHelper.mAddress+"resources/adi/api/nlp/";
	}
	
	public LessonResponseDTO parseDMVMessage(String message) throws DataStoreException, ConnectException, Exception {
		// Wraps the message in a new NLPRequestDTO and posts it through the four-argument create
		// with the cache flag set to true. The reply is typed as LessonResponseDTO.
		NLPRequestDTO nlpRequest = new NLPRequestDTO();
		nlpRequest.setText(message);
		return super.create("dmv", nlpRequest, true, LessonResponseDTO.class);
	}

}
