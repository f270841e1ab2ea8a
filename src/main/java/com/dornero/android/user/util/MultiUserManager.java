/*
 * Keeps the list of saved accounts in two stores. The first is an SD card file whose whole JSON
 * array is encrypted with a fixed-key cipher. The second is a private internal file of the same
 * name, holding plain JSON where only each account's secret field is encrypted. Each array element
 * is a Gson JSON string of a LedouAccounts, not a nested object, and it is matched by username.
 * Both save methods put the given account first and drop any older entry with that username.
 * updateAccountFile migrates accounts from an older SD file, using "token;secret" pairs kept per
 * username in SharedPreferences.
 */
package com.dornero.android.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.CryptUtils;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.Utils;
import com.dornero.android.user.bean.LedouAccounts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public class MultiUserManager {
	/**
	 * The same name is used both for the SD card file and for the app's private internal file.
	 */
	private static final String ACCOUNTS_CONFIG = "ledou_new.data"; // 新版本账号数据文件名
	private static final String OLD_ACCOUNTS_CONFIG = "ledou.data"; // 获取SD卡根目录下存储数据
	private static MultiUserManager instance;
	private static Object SynObject = new Object();
	private String tag = "MultiUserManager";

	/**
	 * The old file and its cipher are read only by updateAccountFile during migration.
	 */
	private File oldAccountFile; // 旧版本存储账号文件
	private CryptUtils sCryptUtils; // 加密解密工具

	private CryptUtils old_sCryptUtils; // 加密解密工具

	private File localAccountFile; // 新版本存储账号文件
	private SharedPreferences share; // 新版本保存版本uername和token记录
	public static String MULTIACCOUNTS_SHARE_CONTENT = "multi_accounts_share_content";

	private MultiUserManager() {
		oldAccountFile = new File(SkynetConfig.SDCARD_ROOT_DIR,OLD_ACCOUNTS_CONFIG);
		// The old key joins the device UDID with a suffix, so the old file decrypts only with this
		// device's UDID.
		old_sCryptUtils = new CryptUtils(SkynetCache.get().getNewUDID() + "ledou_accounts");

		localAccountFile = new File(SkynetConfig.SDCARD_ROOT_DIR, ACCOUNTS_CONFIG);

		StringBuilder remark = new StringBuilder();
		remark.append("<ACCOUNTS_CRYPT_KEY>");
		// This cipher's key does not depend on the device; it encrypts the whole SD file and each
		// secret in the private cache.
		sCryptUtils = new CryptUtils(remark.toString());

		// 获取本地username和token缓存对象
		share = SkynetCache.get().getApplicationContext().getSharedPreferences(MULTIACCOUNTS_SHARE_CONTENT,Context.MODE_PRIVATE);
	}

	/**
	 * Lazy double-checked singleton that creates the instance on first use.
	 */
	public static MultiUserManager getInstance() {
		if (instance == null) {
			synchronized (SynObject) {
				if (instance == null) {
					instance = new MultiUserManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存登录的多个账号到本地
	 * @param accounts
	 */
	public void saveLedouAccounts(LedouAccounts accounts) {
		LogUtil.d(tag, "saveLedouAccounts" + accounts.username);
		try {
			JSONArray array = null;
			// A null result means the file is missing or could not be decrypted or parsed; the new
			// list then holds only this account.
			array = readAccountFile();
			JSONArray accountsArray = new JSONArray();
			Gson gson = new Gson();
			// The new account goes in at index 0, and the loop skips the stored entry with the
			// same name. Example: file [B, A], then save A, gives [A, B].
			accountsArray.put(gson.toJson(accounts));
			if (array != null) {
				LedouAccounts newAccount = null;
				for (int i = 0; i < array.length(); i++) {
					newAccount = gson.fromJson(array.optString(i),LedouAccounts.class);
					if (!newAccount.username.equals(accounts.username)) {
						accountsArray.put(gson.toJson(newAccount));
					}
				}
			}
			// 保存记录到账号文件
			WriteAccountFile(accountsArray);
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取本地存储的账号列表
	 */
	public List<LedouAccounts> getAccountList() {
		// Returns an empty list, never null, when there is no readable file.
		List<LedouAccounts> accountsList = new ArrayList<LedouAccounts>();
		JSONArray array = null;
		array = readAccountFile();
		if (array != null) {
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				LedouAccounts newAccount = gson.fromJson(array.optString(i), LedouAccounts.class);
				accountsList.add(newAccount);
			}
		}
		return accountsList;
	}
	

	public void deleteLocalAccount(String username, MultiUserCallback callback) {
		try {
			JSONArray array = readAccountFile();
			if (array != null) {
				JSONArray accountsArray = new JSONArray();
				// This is true when removal still leaves at least one entry. [A] minus A goes to
				// the else branch, which deletes the file and reports MODE_FILE_EMPTY. [A] minus B
				// rewrites [A], and [A, B] minus A writes [B].
				if (array.length() > 1 || (array.length() == 1 && !new Gson().fromJson(array.optString(0), LedouAccounts.class).username.equals(username))) { // 删除后仍有剩余数据
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						LedouAccounts newAccount = gson.fromJson(array.optString(i), LedouAccounts.class);
						if (!newAccount.username.equals(username)) {
							// Putting at index length appends, so the remaining entries keep their
							// order.
							accountsArray.put(accountsArray.length(),gson.toJson(newAccount));
						}
					}
					WriteAccountFile(accountsArray);
				} else {
					// 文件无内容则删除
					localAccountFile.delete();
					if (callback != null) {
						callback.onSuccess(MultiUserCallback.MODE_FILE_EMPTY);
					}
				}

			} else {
				// The callback is not invoked when there is no file.
				LogUtil.e("MulLoginDialog", "file does not exist");
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录和自动登录成功后更新本地账号信息
	 */
	public void updateLocalAccount(LedouAccounts accountMessage) {
		// Replaces the matching entry in place and keeps its position, unlike saveLedouAccounts,
		// which moves it to the front. Nothing is written when no username matches.
		try {
			JSONArray array = readAccountFile();
			if (array != null) {
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					LedouAccounts newAccount = gson.fromJson(array.optString(i), LedouAccounts.class);
					if (newAccount.username.equals(accountMessage.username)) {
						array.put(i, gson.toJson(accountMessage));
						WriteAccountFile(array);
					}
				}
			} else {
				LogUtil.e("MulLoginDialog", "file does not exist");
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据用户名查找用户
	 * 
	 * @param username
	 * @return
	 */
	public LedouAccounts findLocalAccount(String username) {
		// Returns the first entry whose username matches, or null when there is no file or no
		// match.
		JSONArray array = null;
		array = readAccountFile();
		if (array != null) {
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				LedouAccounts newAccount = gson.fromJson(array.optString(i), LedouAccounts.class);
				if (newAccount.username.equals(username)) {
					return newAccount;
				}
			}
		}
		return null;
	}

	/**
	 * 读取本地存储账号列表文件
	 * 
	 * @return
	 */
	public JSONArray readAccountFile() {
		// Returns null when the file is absent; a decryption or parse exception is printed and
		// also yields null.
		JSONArray array = null;
		if (localAccountFile.exists()) {
			String sdcardConfigStr = Utils.readSimplelyFile(localAccountFile);
			// decode
			try {
				array = new JSONArray(sCryptUtils.decrypt(sdcardConfigStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	public void WriteAccountFile(JSONArray array) {
		// 删除旧文件
		localAccountFile.delete();
		// The whole array text is encrypted as one string, the form that readAccountFile expects.
		String afterE = sCryptUtils.encrypt(array.toString());
		Utils.writeSimplyFile(localAccountFile, afterE.getBytes());
	}

	/**
	 * 更新本地账号文件列表
	 */
	public void updateAccountFile(Context context) {
		// Migration runs only while the old file exists, and this method leaves that file in
		// place.
		if (oldAccountFile.exists()) {
			// 转移旧版本账号信息到新版本
			LogUtil.d(tag, "转移账号信息");
			JSONArray array = null;
			String sdcardConfigStr = Utils.readSimplelyFile(oldAccountFile);
			try {
				array = new JSONArray(old_sCryptUtils.decrypt( sdcardConfigStr)); // 解密
																			// 参数：加密数据
				// 将公用的用户名，appkey，openid，token,内容写入指定文件
				ArrayList<LedouAccounts> publicList = new ArrayList<LedouAccounts>();
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					LedouAccounts oldAccount = gson.fromJson(array.optString(i),
							LedouAccounts.class);
					String token = null;
					String secret = null;
					// 读取对应用户的token\secret通过share读取
					String[] mark = getTokenByUsr(oldAccount.username);
					if (mark != null) {
						token = mark[0];
						secret = mark[1];
					}
					// The new file is first written after this loop, so on a first migration every
					// old account is queued. Queued entries carry the consumer key as appkey, with
					// openid and token null.
					if (!localAccountFile.exists()) { 
						LedouAccounts newAccount = new LedouAccounts();
						newAccount.username = oldAccount.username;
						newAccount.appkey = SkynetCache.get().getConsumerKey();
						newAccount.openid = null;
						newAccount.token = null;
						publicList.add(newAccount);
					} else {
						LogUtil.d(tag, "新版账号文件已存在");
					}
					// Only accounts with both parts copy their token and secret into the private
					// cache.
					if (token != null && secret != null) {
						LedouAccounts privateAccount = new LedouAccounts();
						privateAccount.username = oldAccount.username;
						privateAccount.token = token;
						privateAccount.secret = secret;
						savePrivateCache(context, privateAccount); 
					}
				}
				if (!publicList.isEmpty()) {
					// Each save puts its account at the front, so the order is reversed: old [A,
					// B] becomes [B, A].
					for (LedouAccounts account : publicList) {
						saveLedouAccounts(account);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.d(tag, "旧版账号文件不存在");
		}
	}

	public void saveTokenByUsr(String username, String token, String secret) {
		// A pair is stored only when both parts are non-null; otherwise only an error is logged.
		if (token != null && secret != null) {
			SharedPreferences.Editor editor = share.edit();
			editor.putString(username, token + ";" + secret);
			editor.commit();
		} else {
			LogUtil.e(tag, "token或者secret为空");
		}
	}

	public void removeTokenByUsr(String username){
		SharedPreferences.Editor editor = share.edit();
		editor.remove(username);
		editor.commit();
	}
	public String[] getTokenByUsr(String username) {
		String mark = share.getString(username, null);
		String[] markArray =  null;
		if(mark != null){
			// Splits the stored value on ";" into token then secret; the method returns null when
			// the username has no entry.
			markArray = mark.split(";");
		}
		return markArray ;
	}
	
	/**
	 * Exposes the fixed-key cipher that is also used for the SD file and the cached secrets.
	 */
	public String Override_decrypt(String data) {
		return sCryptUtils.decrypt(data); 
	}
	
	public String Override_encrypt(String data){
		return sCryptUtils.encrypt(data); 
	}

	/**
	 * 保存登录的多个账号到内部缓存
	 * 
	 * @param accounts
	 */
	public void savePrivateCache(Context context, LedouAccounts accounts) {
		// Stores the given account first in the private file and drops older entries with the same
		// username.
		LogUtil.d(tag, "savePrivateCache" + accounts.username);
		try {
			String config = readFileData(context, ACCOUNTS_CONFIG);
			JSONArray array = null;
			// readFileData returns null when the private file does not exist yet, so the list
			// starts empty.
			if (config != null) {
				array = new JSONArray(config); 
			}
			JSONArray accountsArray = new JSONArray();
			// This changes the caller's object, so after the call accounts.secret holds the
			// encrypted text.
			accounts.secret = sCryptUtils.encrypt(accounts.secret);
			Gson gson = new Gson();
			accountsArray.put(gson.toJson(accounts));
			if (array != null) {
				LedouAccounts newAccount = null;
				for (int i = 0; i < array.length(); i++) {
					newAccount = gson.fromJson(array.optString(i),
							LedouAccounts.class);
					if (!newAccount.username.equals(accounts.username)) {
						accountsArray.put(gson.toJson(newAccount));
					}
				}
			}
			// 保存记录到文件data
			writeFileData(context, ACCOUNTS_CONFIG, accountsArray.toString());

		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从内部缓存删除指定本地账号
	 */
	public void deletePrivateCache(Context context, String username,
			MultiUserCallback callback) {
		try {
			// A missing private file makes openFileInput throw; the exception is caught, so
			// nothing changes and the callback is not invoked.
			FileInputStream ip = context.openFileInput(ACCOUNTS_CONFIG);
			String config = Utils.readSimplelyFile(ip);
			JSONArray array = new JSONArray(config);
			if (array != null) {
				JSONArray accountsArray = new JSONArray();
				// Same rule as deleteLocalAccount: the file is rewritten while entries remain,
				// otherwise it is deleted and MODE_FILE_EMPTY is reported.
				if (array.length() > 1 || (array.length() == 1 && !new Gson().fromJson(array.optString(0), LedouAccounts.class).username.equals(username))) { // 删除后仍有剩余数据
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						LedouAccounts newAccount = gson.fromJson(
								array.optString(i), LedouAccounts.class);
						if (!newAccount.username.equals(username)) {
							accountsArray.put(gson.toJson(newAccount));
						}
					}
					writeFileData(context, ACCOUNTS_CONFIG,
							accountsArray.toString());
				} else {
					// 文件无内容则删除
					context.deleteFile(ACCOUNTS_CONFIG);
					if (callback != null) {
						callback.onSuccess(MultiUserCallback.MODE_FILE_EMPTY);
					}
				}

			} else {
				LogUtil.e("MulLoginDialog", "file does not exist");
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据用户名查找用户内部缓存文件信息
	 * 
	 * @param username
	 * @return
	 */
	public LedouAccounts findPrivateCache(Context context, String username) {
		try {
			FileInputStream ip = context.openFileInput(ACCOUNTS_CONFIG);
			String config = Utils.readSimplelyFile(ip);
			JSONArray array = new JSONArray(config);
			if (array != null) {
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					LedouAccounts newAccount = gson.fromJson(
							array.optString(i), LedouAccounts.class);
					if (newAccount.username.equals(username)) {
						// 解密
						newAccount.secret = sCryptUtils
								.decrypt(newAccount.secret);
						return newAccount;
					}
				}
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns accounts with decrypted secrets. On any exception it returns the entries read so
	 * far, or an empty list when the file is missing.
	 */
	public List<LedouAccounts> getPrivateAccountList(Context context) {
		List<LedouAccounts> accountsList = new ArrayList<LedouAccounts>();
		try {
			FileInputStream ip = context.openFileInput(ACCOUNTS_CONFIG);
			String config = Utils.readSimplelyFile(ip);
			JSONArray array = new JSONArray(config);
			if (array != null) {
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					LedouAccounts newAccount = gson.fromJson(
							array.optString(i), LedouAccounts.class);
					newAccount.secret = sCryptUtils.decrypt(newAccount.secret);
					accountsList.add(newAccount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountsList;
	}

	// 向指定文件写入数据
	public void writeFileData(Context context, String fileName, String message) {
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 读取指定文件读取数据
	public String readFileData(Context context, String fileName) {
		String res = null;
		FileInputStream fin = null;
		try {
			fin = context.openFileInput(fileName);
			// The buffer is sized from available(), which is taken as the file length here. Any
			// exception leaves res null.
			int lenght = fin.available();
			byte[] buffer = new byte[lenght];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing MultiUserManager, e.g.
	 * getInstance().new MultiUserCallback() { ... }. onSuccess is empty, so callers override it.
	 */
	public class MultiUserCallback {
		public static final int MODE_FILE_EMPTY = 1;
		public void onSuccess(int callbackMode) {
		}
	}
}
