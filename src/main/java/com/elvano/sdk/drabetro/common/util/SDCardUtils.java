/*
 * Keeps small JSON text files under gtaSDK on external storage through read and write, which catch
 * every failure: read yields null and write yields false. The guest is one JSON object. The SDK
 * account names are a JSON array that each save or delete rebuilds by reading the whole list and
 * writing it back.
 */
package com.elvano.sdk.drabetro.common.util;

import android.content.Context;
import android.os.Environment;

import com.elvano.sdk.drabetro.module.base.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Accounts kept on external storage, so that they outlive a reinstall of the game: the guest
 * (name, password, uuid) and the names of the SDK accounts used on this device. Without the
 * storage permission nothing is read or written.
 */
public final class SDCardUtils {

	private static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "gtaSDK/" + name);
	}

	private static String read(Context context, String name) {
		try {
			File f = file(name);
			// Both the permission and the file's existence are checked; either failing gives null,
			// and parsing null then throws, so getGuest returns null and getGtaAccount returns an
			// empty list.
			return Tools.checkPermission(context) && f.exists()
					? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean write(Context context, String name, String text) {
		try {
			File f = file(name);
			// Creates the gtaSDK folder when it is absent, and fails if the permission is missing
			// or mkdirs fails.
			if (!Tools.checkPermission(context) || !f.getParentFile().isDirectory() && !f.getParentFile().mkdirs()) {
				return false;
			}
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static Account getGuest(Context context) {
		try {
			JSONObject o = new JSONObject(read(context, "guest"));
			Account account = new Account();
			account.setType(0);
			// username uses getString, so a file without it throws and yields null; password and
			// uuid use optString and become "" when missing.
			account.setUsername(o.getString("username"));
			account.setPassword(o.optString("password"));
			account.setUuid(o.optString("uuid"));
			return account;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean saveGuest(Context context, String username, String password, String uuid) {
		try {
			// org.json drops a key whose value is null, so setGuestAccountToSD's null uuid writes
			// no uuid key and getGuest reads it back as "".
			return write(context, "guest", new JSONObject().put("username", username)
					.put("password", password).put("uuid", uuid).toString());
		} catch (Exception e) {
			return false;
		}
	}

	public static void deleteGuestNew(Context context) {
		if (Tools.checkPermission(context)) {
			// Deletes the file without reading it, and ignores the result of delete.
			file("guest").delete();
		}
	}

	/** SDK accounts (type 1) by name, newest first; empty when none are stored. */
	public static List<Account> getGtaAccount(Context context) {
		List<Account> list = new ArrayList<>();
		try {
			JSONArray names = new JSONArray(read(context, "gta"));
			for (int i = 0; i < names.length(); i++) {
				Account account = new Account();
				account.setType(1);
				account.setUsername(names.getString(i));
				list.add(account);
			}
		} catch (Exception e) {
			// none stored
		}
		return list;
	}

	public static boolean saveGtaAccount(Context context, String username) {
		// The given name goes first and any earlier copy of it is skipped, so the list stays
		// newest first with no duplicates: saving b over [a, b, c] writes [b, a, c].
		JSONArray names = new JSONArray().put(username);
		for (Account a : getGtaAccount(context)) {
			if (!a.getUsername().equals(username)) {
				names.put(a.getUsername());
			}
		}
		return write(context, "gta", names.toString());
	}

	public static void deleteGtaAccount(Context context, String username) {
		// The file is rewritten even when the name is absent; with nothing stored it becomes [].
		JSONArray names = new JSONArray();
		for (Account a : getGtaAccount(context)) {
			if (!a.getUsername().equals(username)) {
				names.put(a.getUsername());
			}
		}
		write(context, "gta", names.toString());
	}
}
