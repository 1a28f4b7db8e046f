/*
 * Handles tests against a separate API root: getPrefix is overridden to SettingsHelper.mAddress
 * plus 'resources/adi/api/', and every path here is relative to that root. Queries cover a date
 * range with a freeOnly flag, the free tests for a given date, a student's tests and the test of a
 * lesson, each with a local twin that passes the identical path to the cache reader. Create, edit
 * and delete are fixed to the 'tests' path with save true. createListStep instead posts tests one
 * at a time with save false and reports which positions succeeded.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestsDataStore extends AbstractDataStore<TestDTO> {

	private static final String TESTS = "tests";

	/**
	 * Any inherited method that builds its URL through getPrefix() resolves against this root
	 * instead of the default one.
	 */
	@Override
	protected String getPrefix() {
		return SettingsHelper.mAddress + "resources/adi/api/";
	}

	public TestsDataStore(IgnitedHttp http, Context context) {
		super(http, TestDTO.class, context);
	}

	/**
	 * freeOnly is sent as 'true' or 'false', giving for example 'tests/<from>/<to>?freeOnly=true'.
	 */
	public List<TestDTO> findTestsRange(Date from, Date to, boolean freeOnly) throws ConnectException, DataStoreException, Exception {
		return findItemList(TESTS + "/" + Utils.DateToRest(from) + "/" + Utils.DateToRest(to) + "?freeOnly=" + freeOnly);
	}

	public List<TestDTO> getLocalTestsRange(Date from, Date to, boolean freeOnly) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache(TESTS + "/" + Utils.DateToRest(from) + "/" + Utils.DateToRest(to) + "?freeOnly=" + freeOnly);
	}

	public TestDTO getLocalTestByLessonId(Integer lessonId) throws ConnectException, DataStoreException, Exception {
		return pullItemFromCache(TESTS + "/lessonId/" + lessonId);
	}

	public List<TestDTO> findAllFreeTestsForMonth(Date date) throws ConnectException, DataStoreException, Exception {
		return findItemList(TESTS + "/free" + "?date=" + Utils.DateToRest(date));
	}

	public List<TestDTO> getAllLocalFreeTestsForMonth(Date date) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache(TESTS + "/free" + "?date=" + Utils.DateToRest(date));
	}

	public TestDTO getTestByLessonId(Integer lessonId) throws ConnectException, DataStoreException, Exception {
		return findSingleItem(TESTS + "/lessonId/" + lessonId);
	}

	public List<TestDTO> findAllStudentTests(Integer studid) throws ConnectException, DataStoreException, Exception {
		return findItemList("students/" + studid + "/" + TESTS);
	}

	public List<TestDTO> findAllLocalStudentTests(Integer studid) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("students/" + studid + "/" + TESTS);
	}

	/**
	 * The identifier is joined by string concatenation, so its toString() becomes the path
	 * segment.
	 */
	@Override
	public TestDTO findItem(Object identifier) throws ConnectException, DataStoreException, Exception {
		return super.findSingleItem(TESTS + "/" + identifier);
	}

	/**
	 * Create, edit and delete all pin the path to 'tests' and pass true for the final flag.
	 */
	@Override
	public String create(TestDTO item) throws DataStoreException, ConnectException, Exception {
		return super.create(TESTS, item, true);
	}

	@Override
	public String edit(TestDTO item) throws DataStoreException, ConnectException, Exception {
		return super.edit(TESTS, item, true);
	}

	@Override
	public String delete(Object id) throws DataStoreException, ConnectException, Exception {
		return super.delete(TESTS, id, true);
	}

	/**
	 * Items are sent one by one with save false, and a failure doesn't stop the loop. The result
	 * is List.toString of the indices that succeeded: three tests where the second fails give '[0,
	 * 2]', and an empty input gives '[]'.
	 */
	public String createListStep(List<TestDTO> tests) {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for (int index = 0; index < tests.size(); index++) {
			try {
				create(TESTS, tests.get(index), false);
				positions.add(index);
			} catch (Exception e) {
				// failed items are skipped; only created positions are returned
			}
		}
		return positions.toString();
	}
}
