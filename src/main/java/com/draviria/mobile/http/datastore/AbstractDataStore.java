package com.draviria.mobile.http.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.dto.ErrorMessage;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.http.RequestExecuterService;
import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.github.ignition.support.http.cache.CachedHttpResponse;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base store for one entity type T. Default paths are the lowercased simple class name, so Cars
 * maps to "cars". Parsed results are kept in one object cache shared by all stores and keyed by
 * that relative path.
 */
public abstract class AbstractDataStore<T> {
	
	/**
	 * Codes handed to expecting(). Among the codes listed, getResponse treats anything of 300 or
	 * more as an error. A rejected status arrives as a ConnectException caused by an
	 * HttpResponseException.
	 */
	public static final Integer AdiServerResponseCodes[] = {
        400, 401, 403, 406, 500, // Error Codes
	    200, 201, 204, 202, 304, // Success Codes
		404
	}; 

	public static final String LAST_MODIFIED_HEADER = "Last-Modified";

	public static final int port = 8080;

	/**
	 * The Date that the data was last updated by the server.
	 */
	private Date lastResponseUpdateDate;
	
	private double lastResponseRate;
	
	private long lastResponseDuration;
	
	/**
	 * Flag saves whether the last response received from server was "fresh" ({@code true}) or not ({@code false}).
	 */
	private boolean lastResponseFresh = true;
	
	/**
	 * Flag is raised if last response was cached ({@code true}) or not ({@code false}).
	 */
	private boolean lastResponseCached = false;
	
	/**
	 * Whether to show request rates or not (from settings).
	 */
	private final boolean isShowingRate;
	
	private final Context activity;
	
	private static ObjectMapper mapper;
	
	/**
	 * Values are single entities or lists, depending on which find method stored them, so a path
	 * must be read back with the matching pull method.
	 */
	private static Cache<String, Object> jsonObjectCache;

	public static final String RESULT_OK = "OK";
	public static final String RESULT_NO_CONTENT = "NO_CONTENT";
	public static final String RESULT_PENDING = "PENDING";
	
	public static final String EMPTY_LIST_JSON_RESPONSE = "[]";

	/**
	 * Created lazily under the class lock. It holds at most 200 entries, and Guava evicts entries
	 * past that size.
	 */
	protected static synchronized Cache<String, Object> getJsonObjectCache () {
		if (jsonObjectCache == null) {
			jsonObjectCache = CacheBuilder.newBuilder()
										  .maximumSize(200)
										  .build();
		}
		
		return jsonObjectCache;
	}
	
	/**
	 * Get configuration for mapping from json string to entities 
	 * and vice versa.
	 * @return {@link ObjectMapper} object.
	 */
	protected static synchronized ObjectMapper getMapper () {
		// Unknown JSON properties are ignored, so extra server fields don't break parsing. Null
		// fields are left out when serializing.
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		}
		return mapper;
	}

	/**
	 * Get prefix for all HTTP requests.
	 * @return URL prefix for all HTTP requests.
	 */
	protected String getPrefix() {		
		// mAddress must end with a slash. For example, "base/" gives "base/resources/dao." and a
		// path "cars/7" becomes "base/resources/dao.cars/7".
		return SettingsHelper.mAddress + "resources/dao.";
	}
	
	protected IgnitedHttp http;
	protected Class<T> clazz;
	
	/**
	 * Constructor for data store.
	 * @param http {@link IgnitedHttp} object to use for all server requests.
	 * @param clazz Class object - holds the type of the entity that will be used by the store to convert entities to JSON strings, and vice versa.
	 * @param activity {@link Context} used for settings, files and services.
	 */
	public AbstractDataStore(IgnitedHttp http, Class<T> clazz, Context activity) {
		// Read once per store, so a later change to SHOW_RATE only affects stores built
		// afterwards.
		SharedPreferences prefs = activity.getSharedPreferences("Settings", 0);
		this.isShowingRate = prefs.getBoolean("SHOW_RATE", false);
		this.http = http;
		this.clazz = clazz;
		this.activity = activity;
		
	}
	
	public Date getLastResponseUpdateDate() {
		return lastResponseUpdateDate;
	}
	public double getLstResponseRate() {
		return lastResponseRate;
	}
	public long getLastResponseDuration() {
		return lastResponseDuration;
	}
	public boolean isLastResponseFresh() {
		return lastResponseFresh;
	}
	public boolean isLastResponseCached() {
		return lastResponseCached;
	}
	
	/**
	 * Convert JSON Object (as String) to an Entity. The type of the entity is saved during initialization and refers to the 
	 * class of <T> for this service.
	 * @param object JSON object, as {@link String}.
	 * @return Entity of type <T>
	 * @throws Exception in case of parsing error with Json object.
	 */
	protected T convertJsonResponseToEntity(String object) throws Exception {
		return convertJsonResponseToEntity(object, clazz);
	}
	
	/**
	 * Convert JSON Object (as String) to an entity.
	 * @param object JSON object, as {@link String}.
	 * @param classType class of the entity to create
	 * @return Entity of type <S>, or null if reading failed
	 * @throws Exception in case of parsing error with Json object.
	 */
	protected <S> S convertJsonResponseToEntity(String object, Class<S> classType) throws Exception {
		// Jackson reports parse errors as IOExceptions, so malformed JSON gives null here rather
		// than an exception. Callers must handle a null entity.
		S entity = null;
		try {		
			entity = getMapper().readValue(object, classType);
		} catch (IOException e) {
			Log.e("convertJsonResponse", "Failed to read: IO Exception", e);
		}

		return entity;
	}

	/**
	 * Convert JSON Object (as String) to a collection of entities.
	 * @param jsonResponse  JSON object, as {@link String}.
	 * @return List of entities (to be used in list views).
	 */
	protected List<T> convertJsonResponseToEntityList(String jsonResponse) throws Exception {
		return convertJsonResponseToEntityList(jsonResponse, clazz);
	}
	
	protected <S> List<S> convertJsonResponseToEntityList(String jsonResponse, Class<S> classType) throws Exception {
		//If string is empty array, return empty list
		if ((jsonResponse != null) && (jsonResponse.equals(EMPTY_LIST_JSON_RESPONSE))) {
			return new ArrayList<S>();
		}
		
		JSONArray array;
		try {
			array = new JSONArray(jsonResponse);
		
			ArrayList<S> entityList = new ArrayList<S>();
			
			String str;
			JSONObject obj;
			S tmp;
			// Every element must be a JSON object. An array of primitives makes getJSONObject
			// throw, which is reported as a generic Exception.
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				str = obj.toString();
				tmp = getMapper().readValue(str, classType);
				entityList.add(tmp);
			}
		
			return entityList;
		} catch (IOException e) {
			Log.e("convertJsonResponse", "Failed to Convert String to JSON Object", e);
			throw new Exception("TODO: Get the General Error from the string.xml resource!", e);
		} catch (JSONException j) {
			Log.e("convertJsonResponse", "Failed to Convert String to JSON Object", j);
			throw new Exception("TODO: Get the General Error from the string.xml resource!", j);
		}
	}
	
	public T findItem(Object id) throws ConnectException, DataStoreException, Exception {	
		// For example, Cars with id 7 gives "cars/7". getLocalItem builds the same key, so it
		// finds what this call cached.
		return findSingleItem(clazz.getSimpleName().toLowerCase() + "/" + id.toString());
	}

	public T getLocalItem(Object id) throws Exception {
		return pullItemFromCache(clazz.getSimpleName().toLowerCase() + "/" + id.toString());
	}
	
	protected T findSingleItem(String path) throws ConnectException, DataStoreException, Exception {
		return findSingleItem(path, clazz);
	}
	
	protected <S> S findSingleItem(String path, Class<S> classType) throws ConnectException, DataStoreException, Exception {
		String jsonResponse = getResponseAsJson(path);
		S item = convertJsonResponseToEntity(jsonResponse, classType);
		// Cached under the relative path without the prefix, which is the key pullItemFromCache
		// reads.
		if (item != null) {
			getJsonObjectCache().put(path, item);
		}
		return item;
	}
	
	protected <S> List<S> findItemList(String path, Class<S> classType) throws ConnectException, DataStoreException, Exception {
		String jsonResponse = getResponseAsJson(path);
		List<S> items = convertJsonResponseToEntityList(jsonResponse, classType);
		getJsonObjectCache().put(path, items);
		return items;
	}
	
	protected List<T> findItemList(String path) throws ConnectException, DataStoreException, Exception {
		return findItemList(path, clazz);
	}

	/**
	 * Look in the object cache, then in the HTTP response cache, to retrieve item of type {@code T}.
	 * <b>Notes:</b>
	 * <ul>
	 * <li> The method does not guarantee "freshness" in the data it returns.</li>
	 * </ul>
	 * @param path Extension to URL - "prefix" is added at the beginning.
	 * @return item of type <T> or null if does not exists in cache
	 */
	protected T pullItemFromCache(String path) throws ConnectException, DataStoreException, Exception {		
		return pullItemFromCache(path, clazz);
	}
	
	@SuppressWarnings("unchecked")
	protected <S> S pullItemFromCache(String path, Class<S> classType) throws ConnectException, DataStoreException, Exception {		
		// The cast is unchecked. The caller gets whatever object was stored for this path.
		Object item = getJsonObjectCache().getIfPresent(path);
		if (item != null) {
			return (S) item;
		}
		S result = null;
		
		//Check if has cache
		if (http.getResponseCache() != null) {
			// The HTTP cache is keyed by the full URL, so the prefix is added here. Only cached
			// 200 responses are parsed; any other status gives null. A hit here is parsed again on
			// every call and is not copied into the object cache.
			CachedHttpResponse.ResponseData cachedItem = http.getResponseCache().get(getPrefix() + path);
		
			//Is item still in cache
			if (cachedItem != null) {
				//Item is in cache. Check status
				if (cachedItem.getStatusCode() == 200) {
					//Get item as JSON object in string format
					String jsonAsString = new String(cachedItem.getResponseBody());
					result = convertJsonResponseToEntity(jsonAsString, classType);
				}
			}
		}
		
		return result;
	}

	/**
	 * Look in the object cache, then in the HTTP response cache, to retrieve a list of items of type {@code T}.
	 * <b>Notes:</b>
	 * <ul>
	 * <li> The method does not guarantee "freshness" in the data it returns.</li>
	 * </ul>
	 * @param path Extension to URL - "prefix" is added at the beginning.
	 * @return list of items of type <T> or null if does not exists in cache
	 */
	protected List<T> pullItemsFromCache(String path) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache(path, clazz);
	}
	
	@SuppressWarnings("unchecked")
	protected <S> List<S> pullItemsFromCache(String path, Class<S> classType) throws ConnectException, DataStoreException, Exception {
		// Unchecked cast. This path must have been stored by findItemList, not findSingleItem.
		List<S> items = (List<S>) getJsonObjectCache().getIfPresent(path);
		if (items != null) {
			return items;
		}

		//Check if has cache
		if (http.getResponseCache() == null) {
			return null;
		}
		
		List<S> result = null;
		// Full URL key, as in pullItemFromCache. Only a cached 200 is parsed; otherwise the result
		// is null.
		CachedHttpResponse.ResponseData cachedItem = http.getResponseCache().get(getPrefix() + path);
	
		//Is item still in cache
		if (cachedItem != null) {
			//Item is in cache. Check status
			if (cachedItem.getStatusCode() == 200) {
				//Get items as JSON array in string format
				String jsonAsString = new String(cachedItem.getResponseBody());
				result = convertJsonResponseToEntityList(jsonAsString, classType);
			}
		}
		
		return result;
	}

	protected List<T> pullItemsFromCache() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache(clazz.getSimpleName().toLowerCase());
	}
	
	protected IgnitedHttpResponse getResponse(String path, String ... headers) 
			throws ConnectException, DataStoreException, Exception {
		String requestPath = getPrefix() + path;
		long releaseTime, accquireTime;
		// releaseTime is set in finally, so it is taken even when the send throws.
		accquireTime = System.currentTimeMillis();
		IgnitedHttpResponse response;
		try {
			IgnitedHttpRequest req = http.get(requestPath, true).expecting(AdiServerResponseCodes)
														  .retries(1);
			
			// Each extra argument adds its own Accept header, in the given order.
			for (String header : headers) {
				req.unwrap().addHeader("Accept", header);
			}
			response = req.retries(2).send(); 
		} catch (ConnectException e) {
			// Rethrown as DataStoreException carrying the status code, so callers can tell a
			// server rejection from lost connectivity. Other ConnectExceptions pass through
			// unchanged.
			if ((e.getCause() != null) && (e.getCause() instanceof HttpResponseException)) {
				HttpResponseException  cause = (HttpResponseException) e.getCause();
				String message = String.format(SettingsHelper.appContext.getString(R.string.datestoreUnknownError), cause.getStatusCode());

				DataStoreException resultException = new DataStoreException(message, cause.getStatusCode());
				resultException.initCause(e);
				throw resultException;
			} else {
				throw e;
			}
		} finally{
			releaseTime = System.currentTimeMillis();
		}

		// Is response cached response (or new data)
		if (response instanceof CachedHttpResponse) {
			//Response is cached response
			lastResponseCached = true;
			//Cast to cached response
			CachedHttpResponse cachedResponse = (CachedHttpResponse) response;
			
			// Is cached response up to date?
			lastResponseFresh = cachedResponse.isCacheUpToDate();
			// If cache is stale, keep the date it was last modified
			if (!lastResponseFresh) {
				lastResponseUpdateDate = cachedResponse.getCachedDataLastModifiedDate();
			} else {
				lastResponseUpdateDate = null;
			}
			
		} else if (response.getStatusCode() >= 300) {
			lastResponseCached = false;
			String message;
			// A 401 body is tried as ErrorMessage JSON. Failing that, the two login-failure
			// strings are joined with a newline.
			if (response.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
				//for status 401 try to read the error message from the response body
				message = tryGetErrorString(response);
				if (message == null) {
					message =  SettingsHelper.appContext.getString(R.string.loginFailedMessage1) +
							"\n" + SettingsHelper.appContext.getString(R.string.loginFailedMessage2);
				}
				
			} else {
				// Other statuses use the raw body, or the status line's reason phrase when the
				// body is null.
				message = response.getResponseBodyAsString();
				if (message == null) {
					message = response.unwrap().getStatusLine().getReasonPhrase();
				}
			}

			throw new DataStoreException(message, response.getStatusCode());
		} else {
			//Non Cached response is fresh at all times - its new data!!
			lastResponseCached = false;
			lastResponseFresh = true;
			lastResponseUpdateDate = null;
		}
		return response;
	}
	/**
	 * Returns null for an empty body, an unreadable body or unparseable JSON, so the caller falls
	 * back to its default message.
	 */
	private String tryGetErrorString(IgnitedHttpResponse response) {
		try {
			String responseString = response.getResponseBodyAsString();
			if ((responseString != null) && (!"".equals(responseString))) {
				try {
					return getMapper().readValue(responseString, ErrorMessage.class).getMessage();
				} catch (IOException e) {
					Log.e("DataStore", "Failed to prse error message, using plain text");
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	protected String getResponseAsJson(String path) throws ConnectException, DataStoreException, Exception {
		return getResponse(path).getResponseBodyAsString();
	}

	protected byte[] getResponseAsByteStream(String path) throws ConnectException, DataStoreException, Exception {
		// Asks for JPEG, with a wildcard Accept header added after it.
		return getResponse(path, "image/jpeg", "*/*").getResponseBodyAsBytes();
	}

	public List<T> findAllItems() throws ConnectException, DataStoreException, Exception {		
		return findItemList(clazz.getSimpleName().toLowerCase());
	}
	
	public List<T> getAllLocalItems() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache(clazz.getSimpleName().toLowerCase());
	}
	
	public String create(T item) throws DataStoreException, ConnectException, Exception {
		return create(item, true);
	}
	
	public String createList(String path, List<T> items , boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		// The same JSON text is sent now and handed to the offline queue if the send cannot
		// connect.
		String jsonOfItems = entityListToJsonString(items);
		StringEntity entity  =  createStringEntity(jsonOfItems);
		return sendRetryableRequest(http.post(getPrefix() + path, entity), activateOfflineMode, jsonOfItems);
	}
	
	public String createList(List<T> items) throws DataStoreException, ConnectException, Exception {
		return createList(clazz.getSimpleName().toLowerCase(), items, true);
	}

	public String create(T item, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		return create(clazz.getSimpleName().toLowerCase() ,item, activateOfflineMode);
	}
	
	public <S> S create(String path, T item, boolean activateOfflineMode, Class<S> classType) 
			throws DataStoreException, ConnectException, Exception {
		String jsonAsString = entityToJsonString(item);
		// Returns the response body parsed as classType, or null when the request was queued
		// offline.
		return sendRetryableRequest(buildPOSTRequest(path, jsonAsString), activateOfflineMode, jsonAsString, classType);
	}
	
	public <S> S edit(String path, T item, boolean activateOfflineMode, Class<S> classType) 
			throws DataStoreException, ConnectException, Exception {
		String jsonAsString = entityToJsonString(item);
		return sendRetryableRequest(buildPUTRequest(path, jsonAsString), activateOfflineMode, jsonAsString, classType);
	}
		
	public <S> S edit(String path, boolean activateOfflineMode, Class<S> classType) 
			throws DataStoreException, ConnectException, Exception {
		return sendRetryableRequest(buildPUTRequest(path, null), activateOfflineMode, null, classType);
	}
		
	public String create(String path, T item, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		String jsonAsString = entityToJsonString(item);
		return sendRetryableRequest(buildPOSTRequest(path, jsonAsString), activateOfflineMode, jsonAsString);
	}

	protected <S> IgnitedHttpRequest buildPOSTRequest (String path, String jsonAsString) throws Exception {
		return http.post(getPrefix() + path, createStringEntity(jsonAsString));
	}

	protected <S> IgnitedHttpRequest buildPUTRequest (String path, String jsonAsString) throws Exception {
		// A null body sends a PUT with no entity.
		if (jsonAsString != null) {
			return http.put(getPrefix() + path, createStringEntity(jsonAsString));
		} else {
			return http.put(getPrefix() + path);
		}
	}
	
	/**
	 * The extras "url", "json" and "method" are what RequestExecuterService receives to resend the
	 * request. "json" is null for requests without a body.
	 */
	protected void pushRequestIntoQueue (String requestUrl, String method, String jsonAsString) {
		AdiApp app = ((AdiApp)activity.getApplicationContext());
		//Hand the failed request to the service that resends it later
		Intent offilneCreateIntent = new Intent(app, RequestExecuterService.class);
		offilneCreateIntent.putExtra("url", requestUrl);
		offilneCreateIntent.putExtra("json", jsonAsString);
		offilneCreateIntent.putExtra("method", method);
		activity.startService(offilneCreateIntent);
	}
	
	/**
	 * Convert an entity to JSON String.
	 * @param entity entity to convert into JSON string.
	 * @return JSON entity as string, or null if entity is null.
	 * @throws Exception general exception
	 */
	protected <S> String entityToJsonString(S entity) throws Exception {
		if (entity == null) {
			return null;
		} else {
			// Round-tripping through JSONObject requires the entity to serialize to a JSON object.
			// A value that serializes to an array or primitive throws here.
			return new JSONObject(getMapper().writeValueAsString(entity)).toString();
		}
	}

	/**
	 * Convert a list of {@link T} to a JSON array String.
	 * @param entities list of {@link T} entities to convert into JSON string.
	 * @return JSON array as string.
	 * @throws Exception general exception
	 */
	protected String entityListToJsonString(List<T> entities) throws Exception {
		JSONArray mainArray = new JSONArray();
		for (int i = 0; i < entities.size(); i++) {
			// Each element must serialize to a JSON object. Order of the list is kept in the
			// array.
			mainArray.put(new JSONObject(getMapper().writeValueAsString(entities.get(i))));
		}
		return mainArray.toString();
	}

	/**
	 * Convert {@link T} to {@link StringEntity} so it can be sent through HTTP.
	 * @param entity {@link T} entity we want to wrap in an HttpEntity.
	 */
	protected StringEntity entityToHttpEntity (T entity) throws Exception {
		return createStringEntity(entityToJsonString(entity));		
	}
	
	/**
	 * The body is encoded as UTF-8, with a Content-Type header that declares the same charset.
	 */
	protected StringEntity createStringEntity (String entityString) throws Exception {
		//Get JSON String
		StringEntity result = new StringEntity(entityString, "UTF8");
		//Set content type
		result.setContentType(new BasicHeader("Content-Type", "application/json; charset=UTF8"));
		return result;
	}
	
	
	public String edit(T item) throws DataStoreException, ConnectException, Exception {
		return edit(item, true);
	}
	
	public String edit(T item, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		return edit(clazz.getSimpleName().toLowerCase(), item, activateOfflineMode);
	}
	
	public String edit(String path) throws DataStoreException, ConnectException, Exception {
		return edit(path, null, true);
	}
	
	public String edit(String path, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		return edit(path, null, activateOfflineMode);
	}
	
	public String edit(String path, T item, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		String jsonAsString = null;
		StringEntity entity;
		// A null item sends a PUT without a body and queues null JSON if offline.
		if (item != null) {
			jsonAsString = entityToJsonString(item);	
		}
		if (item != null){
			entity = createStringEntity(jsonAsString);
		} else {
			entity = null;
		}
		IgnitedHttpRequest request = entity == null ? http.put(getPrefix() + path) : http.put(getPrefix() + path, entity);

		return sendRetryableRequest(request, activateOfflineMode, jsonAsString);
	}

	public String editList(String path, List<T> items, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		String jsonAsString = entityListToJsonString(items);	
		StringEntity entity = createStringEntity(jsonAsString);
		IgnitedHttpRequest request = items != null ? http.put(getPrefix() + path, entity) : http.put(getPrefix() + path);

		return sendRetryableRequest(request, activateOfflineMode, jsonAsString);
	}
	
	public String editList(List<T> items) throws DataStoreException, ConnectException, Exception {
		return editList(clazz.getSimpleName().toLowerCase(), items, true);
	}
	
	/**
	 * Returns the Location header for a 201 that carries one. Returns RESULT_OK for 200, 204, or a
	 * 201 without Location. Returns RESULT_PENDING when the request was queued offline. Any other
	 * status throws DataStoreException.
	 */
	protected String sendRetryableRequest(IgnitedHttpRequest req, boolean deferable, String jsonAsString) throws DataStoreException, ConnectException, Exception {
		try {
			IgnitedHttpResponse response = sendRequest(req, deferable, jsonAsString);
			throwIfErrorResponse(response);
			
			//If resource created, return
			if ((response.getStatusCode() == HttpStatus.SC_CREATED) && (response.getHeader("Location") != null)) {
				return response.getHeader("Location");
			} else {
				return RESULT_OK;
			}
		} catch (RequestPendingException e) {
			return RESULT_PENDING;
		}
	}
	
	protected <S> S sendRetryableRequest(IgnitedHttpRequest req, boolean deferable, String jsonAsString, Class<S> classType) throws DataStoreException, ConnectException, Exception {
		try {
			IgnitedHttpResponse response = sendRequest(req, deferable, jsonAsString);
			throwIfErrorResponse(response);
			// Only reached for 200, 201 or 204. A queued request returns null instead.
			if (response.getStatusCode() == HttpStatus.SC_NO_CONTENT) {
				return null;
			}
			byte[] body = response.getResponseBodyAsBytes();
			if ((body == null) || (body.length == 0)) {
				return null;
			}
			S entity = getMapper().readValue(body, classType);
			return entity;
		} catch (RequestPendingException e) {
			return null;
		}
	}
	
	/**
	 * Only a ConnectException leads to queueing, and only when deferable is true. Queueing is
	 * signalled by RequestPendingException so the callers return a pending marker instead of a
	 * result. Other exceptions are logged and rethrown.
	 */
	protected IgnitedHttpResponse sendRequest(IgnitedHttpRequest req, boolean deferable, String jsonAsString) throws DataStoreException, ConnectException {
		try {
			IgnitedHttpResponse response = req.retries(1).send();
			return response;
		} catch (ConnectException e) {
			//In case there's no network, save request for later on to be resent. 
			if (deferable) {
				try {
					pushRequestIntoQueue(req.getRequestUrl(), req.unwrap().getMethod(), jsonAsString);
					throw new RequestPendingException();
				} catch (Exception e1) {
					throw e1;
				}
			} else {
				throw e;
			}
		} catch(Exception e){
			Log.e("AbstractDataStore", "unexpected error when sending web request", e);
			throw e;
		}
	}

	/**
	 * Accepts only 200, 201 and 204. For other statuses the body is tried as ErrorMessage JSON,
	 * and if that fails the raw body text becomes the message.
	 */
	protected void throwIfErrorResponse(IgnitedHttpResponse response) throws DataStoreException, ConnectException, Exception {
		if ((response.getStatusCode() != HttpStatus.SC_OK) && 
			(response.getStatusCode() != HttpStatus.SC_CREATED) &&
			(response.getStatusCode() != HttpStatus.SC_NO_CONTENT)) {
			String message = response.getResponseBodyAsString();
			try {
				message = getMapper().readValue(message, ErrorMessage.class).getMessage();
			} catch (IOException e) {
				Log.e("DataStore", "Failed to prse error message, using plain text");
			}
			throw new DataStoreException(message, response.getStatusCode());
		}
	}

	/**
	 * Same status rules and return values as sendRetryableRequest, but a lost connection is never
	 * queued; the ConnectException reaches the caller.
	 */
	protected String sendNonRetryableRequest(IgnitedHttpRequest req) throws DataStoreException, ConnectException, Exception {
		
		try {
			IgnitedHttpResponse response = req.retries(1).send();
			if ((response.getStatusCode() != HttpStatus.SC_OK) && 
					(response.getStatusCode() != HttpStatus.SC_CREATED) &&
					(response.getStatusCode() != HttpStatus.SC_NO_CONTENT)) {
				throw new DataStoreException(response.getResponseBodyAsString(), response.getStatusCode());
			} else {
				//If resource created, return
				if ((response.getStatusCode() == HttpStatus.SC_CREATED) && (response.getHeader("Location") != null)) {
					return response.getHeader("Location");
				} else {
					return RESULT_OK;
				}
			}
		} catch (ConnectException e) {
			throw e;
		} catch(Exception e){
			Log.e("AbstractDataStore", "unexpected error when sending web request", e);
			throw e;
		}
	}

	
	/**
	 * Send a request to get PDF/Image back. 
	 * @param servletPath
	 * @param method
	 * @param item
	 * @param fileNamePrefix
	 * @return path to PDF file.
	 * @throws IOException
	 * @throws Exception 
	 */
	protected String sendRequestExpectPdf(String servletPath, String method, T item, String fileNamePrefix) 
			throws DataStoreException, ConnectException, Exception {

		// The body is only attached for PUT and POST. Any method name other than PUT, POST or
		// DELETE falls back to GET.
		String jsonAsString = null;
		StringEntity entity;
		if (item != null) {
			jsonAsString = entityToJsonString(item);	
		}
		if (item != null){
			entity = createStringEntity(jsonAsString);
		} else {
			entity = null;
		}
		IgnitedHttpRequest request;
		if (method.equalsIgnoreCase("PUT")) {
			request = http.put(getPrefix() + servletPath, entity);
		} else if (method.equalsIgnoreCase("POST")) {
			request = http.post(getPrefix() + servletPath, entity);
		} else if (method.equalsIgnoreCase("DELETE")) {
			request = http.delete(getPrefix() + servletPath);
		} else {
			request = http.get(getPrefix() + servletPath);
		}
		
		request.unwrap().addHeader("Accept", "application/PDF,image/png");
		IgnitedHttpResponse response = request.retries(1).send();
		if ((response.getStatusCode() != HttpStatus.SC_OK) && 
			(response.getStatusCode() != HttpStatus.SC_CREATED) &&
			(response.getStatusCode() != HttpStatus.SC_NO_CONTENT)) {
			throw new DataStoreException(response.getResponseBodyAsString(), response.getStatusCode());
		} 

		// A 204 or an empty body returns RESULT_NO_CONTENT instead of a file path, so callers must
		// check for it before opening a file.
		if (response.getStatusCode() == HttpStatus.SC_NO_CONTENT) {
			return RESULT_NO_CONTENT;
		}
		
		byte[] responseBody = response.getResponseBodyAsBytes();
		
		if (responseBody.length == 0) {
			return RESULT_NO_CONTENT;
		}
		
		// The file is written to "AdiMobile" under the app files directory, named exactly
		// fileNamePrefix. Reusing a name overwrites the earlier file. mkdir does nothing when the
		// directory already exists.
		File privDir = new File(activity.getFilesDir() + "/AdiMobile");
		privDir.mkdir();
		File file = new File(privDir, fileNamePrefix);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(responseBody);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Defaults to queueing the delete if there is no network.
	 */
	public String delete(Object id) throws DataStoreException,ConnectException, Exception {
		return delete(id, true);
	}
	
	public String delete(String path, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		return sendRetryableRequest(http.delete(getPrefix() + path), activateOfflineMode, null);
	}

	public String delete(Object id, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		return delete(clazz.getSimpleName().toLowerCase(), id, activateOfflineMode);
	}
	
	public String delete(String path, Object id, boolean activateOfflineMode) throws DataStoreException, ConnectException, Exception {
		// The id is appended after a slash, for example "cars/7".
		return sendRetryableRequest(http.delete(getPrefix() + path + "/" + id), activateOfflineMode, null);
	}

	public <S> S delete(String path, boolean activateOfflineMode, Class<S> classType) throws DataStoreException, ConnectException, Exception {
		return sendRetryableRequest(http.delete(getPrefix() + path), activateOfflineMode, null, classType);
	}
	
}
