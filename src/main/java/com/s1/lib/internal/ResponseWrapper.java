/*
 * Turns one finished HTTP exchange, held in a BaseResponse, into a result for the caller: a
 * Gson-mapped model, the raw body string, a Bitmap, a saved file path, or a ServerError describing
 * the failure. Each wrapper is single-use: the first call to asObject, asBitmap, asFile or consume
 * sets a flag, and any later call throws. The asObject overloads read the body into a UTF-8 string
 * and first rule out read failure, timeout and exception. They then branch on the status code: 200
 * goes through JSON envelope checks and Gson, 4xx is mapped to a ServerError, and a 400 also posts
 * a diagnostic report in the background.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseWrapper
{
	private static final String TAG = "ResponseWrapper";

	/**
	 * Code given to the shared error constants below; errors built from a response carry the real
	 * HTTP status instead.
	 */
	private static final int ERROR_CODE_UNSET = -75124;
	/**
	 * Statically built errors returned for failures that have no server message; the static block
	 * gives each one ERROR_CODE_UNSET and a fixed English detail.
	 */
	public static final ServerError TIMEOUT_ERROR = new ServerError();
	public static final ServerError IO_ERROR = new ServerError();
	public static final ServerError PARSE_JSON_OBJECT_ERROR = new ServerError();
	public static final ServerError DATA_ERROR = new ServerError();
	public static final ServerError SHIT_LIKE_CMCC_ERROR = new ServerError();
	static
	{
		TIMEOUT_ERROR.err_code = ERROR_CODE_UNSET;
		TIMEOUT_ERROR.err_detail = "Timeout error";

		IO_ERROR.err_code = ERROR_CODE_UNSET;
		IO_ERROR.err_detail = "IO error";

		PARSE_JSON_OBJECT_ERROR.err_code = ERROR_CODE_UNSET;
		PARSE_JSON_OBJECT_ERROR.err_detail = "Parse JSON object error";

		DATA_ERROR.err_code = ERROR_CODE_UNSET;
		DATA_ERROR.err_detail = "Data error";

		SHIT_LIKE_CMCC_ERROR.err_code = ERROR_CODE_UNSET;
		SHIT_LIKE_CMCC_ERROR.err_detail = "Please reset your network, don't use Hot Spot like CMCC";
	}

	/**
	 * Set by the first reader or by consume; the body stream can be read only once, so every later
	 * call throws IllegalStateException.
	 */
	private boolean mIsConsumed;

	private BaseResponse mResponse;
	private BaseRequest mRequest;

	/**
	 * Keeps the response and the request it came from; the request is used only to gather headers
	 * and POST parameters for the 400 report. The response must not be null, since its request
	 * field is read here.
	 */
	public ResponseWrapper(BaseResponse response)
	{
		this.mResponse = response;
		this.mRequest = response.mBaseRequest;
	}

	/**
	 * Reads and closes the body, then resolves it to a result. On a 200, passing null or
	 * String.class asks for the raw body string; any other class is filled by Gson. Returns an
	 * instance of clz, the raw string, or a ServerError.
	 */
	public Object asObject(Class<?> clz)
	{
		if (mIsConsumed) throw new IllegalStateException("The response has been consumed.");
		mIsConsumed = true;

		BaseResponse response = mResponse;

		// The stream is drained before the failure flags are checked, so it is closed on every
		// path. An empty string means there was no stream; null means reading failed.
		String strResponse = getInputStreamAsString(response.mResponseStream);
		int statusLine = response.mResponseCode;
		Object ret = ERROR_CODE_UNSET;

		// A null body with neither the timeout nor the exception flag set means the read itself
		// failed with an IOException.
		if (strResponse == null && !response.isTimeout && !response.isException)
		{
			ret = IO_ERROR;
		}
		else if (response.isTimeout)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusLine);

			ret = TIMEOUT_ERROR;
		}
		else if (response.isException)
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusLine);
				response.exception.printStackTrace();
			}

			ret = IO_ERROR;
		}
		else
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				StringBuilder log = new StringBuilder();
				log.append(response.getUrl()).append("---").append(strResponse).append(", ").append(statusLine);
				Log.i(TAG, log.toString());
			}

			if (statusLine == HttpStatus.SC_OK)
			{
				JSONObject json = null;

				try
				{
					json = new JSONObject(strResponse);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A 200 body that is not a JSON object is still usable when the caller wants a
					// string; otherwise it is a parse error.
					if (clz == null || clz.equals(String.class))
						return strResponse;
					return PARSE_JSON_OBJECT_ERROR;
				}

				try
				{
					// Bodies carrying api_version use an envelope whose code must be E00000000 for
					// success. Any other code yields a ServerError whose detail is the desc field
					// and whose code is left at its default, e.g.
					// {"api_version":1,"code":"E1","desc":"no ad"} gives detail no ad. A missing
					// code, or a code without desc, ends in PARSE_JSON_OBJECT_ERROR.
					if (json.has("api_version"))
					{
						if (!json.has("code") || !json.getString("code").equals("E00000000"))
						{
							try
							{
								JSONObject adJson = new JSONObject(strResponse);
								if (adJson.has("code"))
								{
									String code = adJson.getString("code");
									String desc = adJson.getString("desc");
									LogUtil.e("ResponseWrapper", "code=" + code + ",desc=" + desc);

									ServerError e = new ServerError();
									e.err_detail = adJson.getString("desc");
									return e;
								}
							}
							catch (Exception e)
							{
								if (SkynetConfig.DEBUG_VERSION)
								{
									Log.i(TAG, e.getMessage());
								}
							}
							return PARSE_JSON_OBJECT_ERROR;
						}
					}

					// The string shortcut is reached only after the envelope check, so an
					// api_version failure is returned even to callers asking for a string.
					if (clz == null || clz.equals(String.class))
						return strResponse;

					Gson gson = new Gson();
					try
					{
						// When a result field exists, only its value is mapped, e.g.
						// {"result":{"id":3}} hands Gson {"id":3}. A result that is a string, a
						// number or JSON null is rejected rather than mapped.
						if (json.has("result"))
						{
							Object resultObj = json.get("result");
							if (resultObj instanceof JSONObject)
							{
								ret = gson.fromJson(((JSONObject) resultObj).toString(), clz);
							}
							else if (resultObj instanceof JSONArray)
							{
								ret = gson.fromJson(((JSONArray) resultObj).toString(), clz);
							}
							else
								return PARSE_JSON_OBJECT_ERROR;
						}
						else
						{
							// Without a result field, the whole body is the model.
							ret = gson.fromJson(strResponse, clz);
						}
					}
					catch (Exception e)
					{
						// If mapping the result value throws, the whole body is tried instead. If
						// that throws too, the body is checked for an error key: its msg becomes
						// the detail and the HTTP status becomes the code. An error key without
						// msg throws inside and ends as a parse error.
						try
						{
							ret = gson.fromJson(strResponse, clz);
						}
						catch (Exception e2)
						{
							try
							{
								JSONObject errJson = new JSONObject(strResponse);
								if (errJson.has("error"))
								{
									ServerError se = new ServerError();
									se.err_code = statusLine;
									se.err_detail = errJson.getString("msg");
									ret = se;
								}
								else
									return PARSE_JSON_OBJECT_ERROR;
							}
							catch (Exception e3)
							{
								if (SkynetConfig.DEBUG_VERSION)
								{
									Log.i(TAG, e3.getMessage());
								}
								return PARSE_JSON_OBJECT_ERROR;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					return PARSE_JSON_OBJECT_ERROR;
				}
			}
			else if (statusLine >= 400 && statusLine <= 499)
			{
				try
				{
					// The body is parsed as a ServerError only when both err_code and err_detail
					// appear somewhere in its text. Otherwise the thrown JsonSyntaxException sends
					// control to the fallback below, as does any Gson failure.
					if (!strResponse.contains("err_code") || !strResponse.contains("err_detail"))
						throw new JsonSyntaxException("json is not a valid representation for an object of type");

					Gson gson = new Gson();
					ret = gson.fromJson(strResponse, ServerError.class);
				}
				catch (Exception e)
				{
					if (SkynetConfig.DEBUG_VERSION)
					{
						e.printStackTrace();
					}

					// The fallback error carries the HTTP status in every branch; only its detail
					// depends on the code.
					ServerError se = new ServerError();
					if (statusLine == HttpStatus.SC_FORBIDDEN)
					{
						// 403 is reported as a generic network error
						se.err_detail = "网络错误";
						se.err_code = statusLine;
					}
					else
					{
						se.err_detail = strResponse;
						se.err_code = statusLine;

						// a 400 response is reported back to the server together with the request details
						if (statusLine == HttpStatus.SC_BAD_REQUEST)
						{
							// Headers come from the original request and are joined one per line
							// as name:value.
							StringBuilder sb_heads = new StringBuilder();
							Header[] allheads = mRequest.getHttpUriRequest().getAllHeaders();
							if (allheads != null)
							{
								for (Header h : allheads)
								{
									if (h != null)
										sb_heads.append(h.getName() + ":" + h.getValue() + "\n");
								}
							}

							StringBuilder sb_params = new StringBuilder();
							if (mRequest.getHttpUriRequest() instanceof HttpPost)
							{
								HttpEntity he = ((HttpPost) mRequest.getHttpUriRequest()).getEntity();
								// POST bodies of at most 2048 bytes are read and URL-decoded into
								// the report; larger ones contribute only their length, e.g. 5000
								// gives post params length:5000. An unknown length, which
								// HttpEntity reports as a negative number, also takes the read
								// path.
								if (he.getContentLength() <= 2048)
								{
									String strHttpEntity = null;
									try
									{
										strHttpEntity = new String(Utils.toByteArray(he.getContent()));
									}
									catch (Exception e1)
									{
										e1.printStackTrace();
									}
									// A failed read leaves strHttpEntity null, so no params line
									// is added.
									if (!TextUtils.isEmpty(strHttpEntity))
									{
										sb_params.append("params:" + URLDecoder.decode(strHttpEntity) + "\n");
									}
								}
								else
								{
									sb_params.append("post params length:" + he.getContentLength());
								}
							}

							if (SkynetConfig.DEBUG_VERSION)
								Log.i(TAG, "上报错误日志-----url:" + mRequest.getFinalUrl() + ", params:" + sb_params + ", heads:" + sb_heads +
									", channelid:" + SkynetCache.get().getChannelId() +
									", cimsumerkey:" + SkynetCache.get().getConsumerKey() +
									", network:" + ContextUtil.getNetworkType(SkynetCache.get().getApplicationContext()) +
									", response:" + strResponse + ", code" + statusLine);

							// These fields become the POST parameters of the background report
							// request.
							HashMap<String, Object> requestForReportLog = new HashMap<String, Object>();
							requestForReportLog.put("url", mRequest.getFinalUrl());
							requestForReportLog.put("params", sb_params);
							requestForReportLog.put("header", sb_heads);
							requestForReportLog.put("channel_id", SkynetCache.get().getChannelId());
							requestForReportLog.put("consumer_key", SkynetCache.get().getConsumerKey());
							requestForReportLog.put("network_type", ContextUtil.getNetworkType(SkynetCache.get().getApplicationContext()));
							requestForReportLog.put("response", strResponse);

							// Skips reporting when the failing request was itself sent to the
							// report endpoint, so a 400 from the report does not trigger another
							// report.
							if (!mRequest.getFinalUrl().contains("report_log/exception"))
							{
								// The report path is kept in the report_log preferences and
								// defaults to the relative report_log/exception, which is passed
								// through SkynetConfig.url.
								SharedPreferences share = SkynetCache.get().getApplicationContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								final String path = share.getString("report_path", "report_log/exception");
								// Sent asynchronously; the callbacks only log and persist the
								// path, and do not affect the error returned below.
								RequestExecutor.makeRequestInBackground("POST", SkynetConfig.url(path), requestForReportLog, 4353, null, new RequestCallback()
								{
									@Override
									public void onSuccess(Object object)
									{
										LogUtil.i(TAG, "上报400错误成功");
									}

									@Override
									public void onFail(ServerError error)
									{
										LogUtil.i(TAG, "上报400错误错误");
										// switch between the relative report path and the absolute one for the next attempt
										SharedPreferences.Editor edit = share.edit();
										if (path.contains("http://test.feed.online.example:8202"))
											edit.putString("report_path", "report_log/exception");
										else
											edit.putString("report_path", "http://test.feed.online.example:8202/report_log/exception");
										// commit writes the choice synchronously, so the next
										// report reads the switched path.
										edit.commit();
									}
								});
							}
						}
					}

					ret = se;
				}
			}
			else
			{
				// Any other status, such as 302 or 500, becomes a ServerError holding the raw body
				// and the status.
				ServerError se = new ServerError();
				se.err_detail = strResponse;
				se.err_code = statusLine;

				ret = se;
			}
		}
		return ret;
	}

	/**
	 * Same flow as asObject(Class), but takes a reflective Type, so Gson can map generic targets
	 * such as a list of a model. Only a null type selects the raw string; a String type has no
	 * shortcut and goes through Gson.
	 */
	public Object asObject(Type type)
	{
		if (mIsConsumed) throw new IllegalStateException("The response has been consumed.");
		mIsConsumed = true;

		BaseResponse response = mResponse;

		String strResponse = getInputStreamAsString(response.mResponseStream);
		int statusLine = response.mResponseCode;
		Object ret = ERROR_CODE_UNSET;

		Header[] headers = response.mAllHeaders;
		if (headers != null && headers.length > 0)
		{
			for (Header header : headers)
			{
				String name = header.getName();
				if (name != null && name.equalsIgnoreCase("ServerInfo"))
				{
					break;
				}
			}
		}

		if (strResponse == null && !response.isTimeout && !response.isException)
		{
			ret = IO_ERROR;
		}
		else if (response.isTimeout)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusLine);

			ret = TIMEOUT_ERROR;
		}
		else if (response.isException)
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusLine);
				response.exception.printStackTrace();
			}

			ret = IO_ERROR;
		}
		else
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				StringBuilder log = new StringBuilder();
				log.append(response.getUrl()).append("---").append(strResponse).append(", ").append(statusLine);
				Log.i(TAG, log.toString());
			}

			if (statusLine == HttpStatus.SC_OK)
			{
				JSONObject json = null;

				try
				{
					json = new JSONObject(strResponse);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (type == null)
						return strResponse;
					return PARSE_JSON_OBJECT_ERROR;
				}

				try
				{
					if (json.has("api_version"))
					{
						if (!json.has("code") || !json.getString("code").equals("E00000000"))
						{
							try
							{
								JSONObject adJson = new JSONObject(strResponse);
								if (adJson.has("code"))
								{
									String code = adJson.getString("code");
									String desc = adJson.getString("desc");
									LogUtil.e("ResponseWrapper", "code=" + code + ",desc=" + desc);

									ServerError e = new ServerError();
									e.err_detail = adJson.getString("desc");
									return e;
								}
							}
							catch (Exception e)
							{
								if (SkynetConfig.DEBUG_VERSION)
								{
									Log.i(TAG, e.getMessage());
								}
							}
							return PARSE_JSON_OBJECT_ERROR;
						}
					}

					if (type == null)
						return strResponse;

					Gson gson = new Gson();
					try
					{
						if (json.has("result"))
						{
							Object resultObj = json.get("result");
							if (resultObj instanceof JSONObject)
							{
								ret = gson.fromJson(((JSONObject) resultObj).toString(), type);
							}
							else if (resultObj instanceof JSONArray)
							{
								ret = gson.fromJson(((JSONArray) resultObj).toString(), type);
							}
							else
								return PARSE_JSON_OBJECT_ERROR;
						}
						else
						{
							ret = gson.fromJson(strResponse, type);
						}
					}
					catch (Exception e)
					{
						try
						{
							ret = gson.fromJson(strResponse, type);
						}
						catch (Exception e2)
						{
							try
							{
								JSONObject errJson = new JSONObject(strResponse);
								if (errJson.has("error"))
								{
									ServerError se = new ServerError();
									se.err_code = statusLine;
									se.err_detail = errJson.getString("msg");
									ret = se;
								}
								else
									return PARSE_JSON_OBJECT_ERROR;
							}
							catch (Exception e3)
							{
								if (SkynetConfig.DEBUG_VERSION)
								{
									Log.i(TAG, e3.getMessage());
								}
								return PARSE_JSON_OBJECT_ERROR;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					return PARSE_JSON_OBJECT_ERROR;
				}
			}
			else if (statusLine >= 400 && statusLine <= 499)
			{
				try
				{
					if (!strResponse.contains("err_code") || !strResponse.contains("err_detail"))
						throw new JsonSyntaxException("json is not a valid representation for an object of type");

					Gson gson = new Gson();
					ret = gson.fromJson(strResponse, ServerError.class);
				}
				catch (Exception e)
				{
					if (SkynetConfig.DEBUG_VERSION)
					{
						e.printStackTrace();
					}

					ServerError se = new ServerError();
					if (statusLine == HttpStatus.SC_FORBIDDEN)
					{
						// 403 is reported as a generic network error
						se.err_detail = "网络错误";
						se.err_code = statusLine;
					}
					else
					{
						se.err_detail = strResponse;
						se.err_code = statusLine;

						// a 400 response is reported back to the server together with the request details
						if (statusLine == HttpStatus.SC_BAD_REQUEST)
						{
							StringBuilder sb_heads = new StringBuilder();
							Header[] allheads = mRequest.getHttpUriRequest().getAllHeaders();
							if (allheads != null)
							{
								for (Header h : allheads)
								{
									if (h != null)
										sb_heads.append(h.getName() + ":" + h.getValue() + "\n");
								}
							}

							StringBuilder sb_params = new StringBuilder();
							if (mRequest.getHttpUriRequest() instanceof HttpPost)
							{
								HttpEntity he = ((HttpPost) mRequest.getHttpUriRequest()).getEntity();
								if (he.getContentLength() <= 2048)
								{
									String strHttpEntity = null;
									try
									{
										strHttpEntity = new String(Utils.toByteArray(he.getContent()));
									}
									catch (Exception e1)
									{
										e1.printStackTrace();
									}
									if (!TextUtils.isEmpty(strHttpEntity))
									{
										sb_params.append("params:" + URLDecoder.decode(strHttpEntity) + "\n");
									}
								}
								else
								{
									sb_params.append("post params length:" + he.getContentLength());
								}
							}

							// Unlike the Class overload, this summary is logged through LogUtil
							// without the debug check.
							LogUtil.i(TAG, "上报错误日志-----url:" + mRequest.getFinalUrl() + ", params:" + sb_params + ", heads:" + sb_heads +
									", channelid:" + SkynetCache.get().getChannelId() +
									", cimsumerkey:" + SkynetCache.get().getConsumerKey() +
									", network:" + ContextUtil.getNetworkType(SkynetCache.get().getApplicationContext()) +
									", response:" + strResponse + ", code" + statusLine);

							HashMap<String, Object> requestForReportLog = new HashMap<String, Object>();
							requestForReportLog.put("url", mRequest.getFinalUrl());
							requestForReportLog.put("params", sb_params);
							requestForReportLog.put("header", sb_heads);
							requestForReportLog.put("channel_id", SkynetCache.get().getChannelId());
							requestForReportLog.put("consumer_key", SkynetCache.get().getConsumerKey());
							requestForReportLog.put("network_type", ContextUtil.getNetworkType(SkynetCache.get().getApplicationContext()));
							requestForReportLog.put("response", strResponse);

							if (!mRequest.getFinalUrl().contains("report_log/exception"))
							{
								SharedPreferences share = SkynetCache.get().getApplicationContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								final String path = share.getString("report_path", "report_log/exception");
								RequestExecutor.makeRequestInBackground("POST", SkynetConfig.url(path), requestForReportLog, 4353, null, new RequestCallback()
								{
									@Override
									public void onSuccess(Object object)
									{
										LogUtil.i(TAG, "上报400错误成功");
									}

									@Override
									public void onFail(ServerError error)
									{
										LogUtil.i(TAG, "上报400错误错误");
										// switch between the relative report path and the absolute one for the next attempt
										SharedPreferences.Editor edit = share.edit();
										if (path.contains("http://test.feed.online.example:8202"))
											edit.putString("report_path", "report_log/exception");
										else
											edit.putString("report_path", "http://test.feed.online.example:8202/report_log/exception");
										edit.commit();
									}
								});
							}
						}
					}

					ret = se;
				}
			}
			else
			{
				ServerError se = new ServerError();
				se.err_detail = strResponse;
				se.err_code = statusLine;

				ret = se;
			}
		}
		return ret;
	}

	/**
	 * Decodes the body straight from the stream, without reading it as a string, and only on a
	 * 200. A timeout or exception returns the shared constants. A non-200 status or an undecodable
	 * body both leave ret null and become a ServerError with the status and a fixed detail, e.g. a
	 * 404 gives code 404.
	 */
	public Object asBitmap()
	{
		if (mIsConsumed) throw new IllegalStateException("The response has been consumed.");
		mIsConsumed = true;

		BaseResponse response = mResponse;

		int statusLine = response.mResponseCode;
		Object ret = null;

		if (response.isTimeout)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusLine);

			ret = TIMEOUT_ERROR;
		}
		else if (response.isException)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusLine);
			ret = IO_ERROR;
		}
		else
		{
			if (statusLine == HttpStatus.SC_OK)
			{
				ret = BitmapFactory.decodeStream(response.mResponseStream);
			}

			if (ret == null)
			{
				ServerError se = new ServerError();
				se.err_code = statusLine;
				se.err_detail = "Decode bitmap error";
				ret = se;
			}
		}
		return ret;
	}

	/**
	 * Writes a 200 body to the given path and returns that path. It returns null on timeout, on
	 * exception, for any other status, or when saving throws, since that exception is swallowed.
	 */
	public String asFile(String theFile)
	{
		if (mIsConsumed) throw new IllegalStateException("The response has been consumed.");
		mIsConsumed = true;

		BaseResponse response = mResponse;

		int statusLine = response.mResponseCode;
		String ret = null;

		if (response.isTimeout)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusLine);
		}
		else if (response.isException)
		{
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusLine);
		}
		else
		{
			if (statusLine == HttpStatus.SC_OK)
			{
				try
				{
					Utils.saveStreamAndLeaveInputOpen(mResponse.mResponseStream, theFile);
					return theFile;
				}
				catch (Exception e)
				{
				}
			}
		}
		return ret;
	}

	/**
	 * Releases the response without reading it, for callers that do not need the body; this still
	 * counts as the single allowed use.
	 */
	public void consume()
	{
		if (mIsConsumed) throw new IllegalStateException("The response has been consumed.");
		mIsConsumed = true;

		InputStream input = mResponse.mResponseStream;

		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Reads the stream in 1 KB chunks until read returns 0 or less, then decodes with the given
	 * charset. For example, a 2500-byte body is read as 1024, 1024 and 452 bytes before read
	 * returns -1. Returns an empty string for a null stream and null when reading fails. A
	 * non-null stream is closed whether or not reading succeeds.
	 */
	private static String getInputStreamAsString(InputStream stream, String encoding)
	{
		if (stream == null) return "";
		ByteArrayOutputStream bos = null;
		String ret = "";

		try
		{
			bos = new ByteArrayOutputStream(1024);
			byte[] temp = new byte[1024];

			int count = stream.read(temp);
			while (count > 0)
			{
				bos.write(temp, 0, count);
				count = stream.read(temp);
			}
			// An unknown charset throws UnsupportedEncodingException, an IOException, so it also
			// yields null.
			ret = bos.toString(encoding);
		}
		catch (IOException e)
		{
			ret = null;
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{
				}
			}
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}
		}

		return ret;
	}

	/**
	 * All body reads in this class decode as UTF-8 through this overload.
	 */
	private static String getInputStreamAsString(InputStream stream)
	{
		return getInputStreamAsString(stream, "UTF-8");
	}
}
