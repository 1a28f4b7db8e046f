/*
 * Handles the signed-in user. login fetches a single Users entity from 'users', and localLogin
 * reads the same path through pullItemFromCache. Edits go either to 'users' or to 'users/<id>',
 * and both edit and create pass save as false to the inherited methods.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Users;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;

public class UsersDataStore extends AbstractDataStore<Users> {

	public UsersDataStore(IgnitedHttp http, Context context) {
		super(http, Users.class, context);
	}

	public Users login() throws ConnectException, DataStoreException, Exception {
		return super.findSingleItem("users");
	}

	public Users localLogin() throws ConnectException, DataStoreException,
			Exception {
		return super.pullItemFromCache("users");
	}

	/**
	 * Unlike edit(Users), this targets a specific user id, for example 'users/7'.
	 */
	public String edit(int userid, Users user) throws DataStoreException,
			ConnectException, Exception {
		return super.edit("users/" + userid, user,
				false);
	}

	@Override
	public String edit(Users item) throws DataStoreException, ConnectException,
			Exception {
		return super.edit("users", item, false);
	}

	/**
	 * Delegates to the inherited create(item, save) with save false.
	 */
	@Override
	public String create(Users item) throws DataStoreException,
			ConnectException, Exception {
		return super.create(item, false);
	}
}
