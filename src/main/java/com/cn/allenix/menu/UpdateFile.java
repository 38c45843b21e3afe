/*
 * Keeps locally unpacked menu archives in step with the checksums held in ActionConstant's menu
 * map. updateMenu first checks the global zip-update flag and then compares the checksum stored in
 * preferences under the menu id with the map's value. Only on a mismatch does downLoadMenu post a
 * JSON body to the server's download action and save the zip at the menu's path. When the download
 * finishes, it unzips the archive into the www directory and records the map's checksum in
 * preferences, so a later isNeedDownload call for that menu returns false. Every outcome ends in
 * exactly one call on the supplied UpDataMenuCallBack.
 */
package com.cn.allenix.menu;

import android.content.Context;
import android.util.Log;

import com.fenbenor.CashierManager;
import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.file.XZipUtils;
import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.ActionConstant;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFile {

	public void updateMenu(final Context context, final String menuId, final int httpTaskId,
			final UpDataMenuCallBack callBack) {

		// With zip updating switched off, no file is touched and the caller is told of success
		// with empty data.
		if (!Constant.isUpDataZip) {
			callBack.onUpDataMenuSuccess("", httpTaskId);
			return;
		}
		final FilePathManager filePathManager = FilePathManager.getIntance(context);
		final String zipFilePath = filePathManager.getWebZipPath(menuId);// 下载文件路径(zip格式)
		// A matching stored checksum means the current archive is already unpacked, so success is
		// reported without any network call.
		if (!UpdateFile.isNeedDownload(context, menuId)) {
			callBack.onUpDataMenuSuccess("", httpTaskId);
			return;
		}

		// The JSONException can only come from building the request body inside downLoadMenu;
		// network and unzip failures arrive later through the HTTP callback.
		try {
			downLoadMenu(context, menuId, httpTaskId, zipFilePath, callBack);
		} catch (JSONException e1) {
			callBack.onFailed(e1.getMessage(), httpTaskId,
					CashierManager.getErrCode(""));
		}

	}

	private void downLoadMenu(final Context context,final String menuId, final int httpTaskId,
			final String zipFilePath, final UpDataMenuCallBack back) throws JSONException {

		Log.i("downzip", "1.1");
		HttpCommon common = new HttpCommon(context, new HttpEventCallBack() {
			@Override
			public void onHttpSuccess(int requestCode, Object rspData) {
				Log.d("MenuPlugin：", "正常获取数据");
				final FilePathManager filePathManager = FilePathManager.getIntance(context);
				// 解压文件
				try {
					Log.i("downzip", "1.2");
					// The archive is unzipped before the checksum is written, so if unzipping
					// throws, the preference keeps its old value and the next isNeedDownload call
					// asks for the download again.
					XZipUtils.UnZipFolder(filePathManager.getWebZipPath(menuId),
							filePathManager.getWwwPath());
					Log.i("downzip", "1.3");
					// 解压后将该主键对应的文件md5写入pref中

					PrefUtils.putString(context, menuId,
							ActionConstant.getMenuIds().get(menuId));

					back.onUpDataMenuSuccess("", httpTaskId);

				} catch (Exception e) {
					// Failures here report the requestCode handed back by the HTTP layer, not the
					// httpTaskId that early exits in updateMenu use.
					back.onFailed(e.getMessage(),
							requestCode, CashierManager.getErrCode(""));
				}

			}

			@Override
			public void onHttpFail(int requestCode, HttpRetId rspHttpStat,
					String retMsg) {
				back.onFailed(retMsg,
						requestCode, CashierManager.getErrCode(""));
			}

			@Override
			public void OnHttpReceived(int requestCode, long receivedbytes,
					long totalbytes) {
			}
		});
		// The body is, for example, {"menuId":"sdk4000000","isIcon":"0"}, posted to SERVER_URL
		// followed by DOWN_MENU; the response is written to zipFilePath.
		JSONObject obj = new JSONObject();
		obj.put("menuId", menuId);
		obj.put("isIcon", "0");// 是否需要下载图标文件
		common.downloadFile(httpTaskId,
				Constant.SERVER_URL.concat(ActionConstant.DOWN_MENU),
				obj.toString(), zipFilePath);

	}

	/**
	 * 判断是否需要下载menu对应的菜单
	 */
	public static boolean isNeedDownload(Context pactivity, String menuId) {
		// If the menu id has no entry in the map, upFileMac is null and String.equals(null) is
		// false, so a download is reported as needed.
		String fileMac = PrefUtils.getString(pactivity, menuId, "");
		String upFileMac = getUpFileMac(menuId);
		return !fileMac.equals(upFileMac);
	}

	/**
	 * 获取对应menuId的文件md5
	 */
	private static String getUpFileMac(String menuId) {
		return ActionConstant.getMenuIds().get(menuId);

	}

	/**
	 * 调用API方法，需要判断是否需要下载菜单 分为判断 检查 和下载
	 */
	private void onPostSucces(final int requestCode, String rspData,
			final String finalFileMac, final UpDataMenuCallBack callBack,
			final Context context) {
		JSONObject retObj = null;
		JSONObject dataObj;
		String chksum = null;
		String bsncode = null;
		try {
			// A parse failure is only printed, which leaves chksum and bsncode null and sends
			// control to the failure branch below.
			retObj = new JSONObject(rspData);
			dataObj = retObj.getJSONObject("ResData");
			chksum = dataObj.getString("chksum");
			bsncode = dataObj.getString("bsncode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A server checksum equal to finalFileMac means nothing has changed, so success is
		// reported without a download.
		if (!CommonUtil.isEmpty(chksum) && chksum.equals(finalFileMac)) {
			callBack.onUpDataMenuSuccess("", requestCode);
		} else {
			// With no bsncode there is no menu id to fetch; retObj is passed on as is, and it is
			// still null if the response could not be parsed.
			if (CommonUtil.isEmpty(bsncode)) {
				callBack.onFailed("没有获取到对应菜单!", requestCode,
						CashierManager.getErrCode(retObj));
				return;
			}
			final String finalMenuId = bsncode;

			final FilePathManager filePathManager = FilePathManager
					.getIntance(context);
			final String zipFilePath = filePathManager
					.getWebZipPath(bsncode);// 下载文件路径(zip格式)

			HttpCommon common = new HttpCommon(context,
					new HttpEventCallBack() {
						@Override
						public void onHttpSuccess(int requestCode, Object rspData) {
							final FilePathManager filePathManager = FilePathManager
									.getIntance(context);
							// Unlike downLoadMenu, this success path neither catches unzip
							// exceptions nor stores the checksum in preferences.
							XZipUtils.UnZipFolder(filePathManager
									.getWebZipPath(finalMenuId), filePathManager
									.getWwwPath());

							callBack.onUpDataMenuSuccess("", requestCode);
						}

						@Override
						public void onHttpFail(int requestCode,
								HttpRetId rspHttpStat, String retMsg) {
							callBack.onFailed(retMsg, requestCode,
									CashierManager.getErrCode(""));
						}

						@Override
						public void OnHttpReceived(int requestCode,
								long receivedbytes, long totalbytes) {
						}
					});
			JSONObject obj = new JSONObject();
			try {
				obj.put("menuId", bsncode);
				obj.put("isIcon", "0");// 是否需要下载图标文件
			} catch (JSONException e) {
				e.printStackTrace();
			}
			common.downloadFile(requestCode,
					Constant.SERVER_URL.concat(ActionConstant.DOWN_MENU),
					obj.toString(), zipFilePath);
		}
	}

}
