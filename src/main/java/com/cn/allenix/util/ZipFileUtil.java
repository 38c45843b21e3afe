/*
 * Restores content stored as a 32-byte MAC header followed by Base64 text of DES-encrypted data.
 * Each method reads the whole input into memory and takes the first 32 bytes as the MAC. It then
 * Base64-decodes a slice of the remaining bytes and passes it to DesUtil, with the MAC supplied
 * for both of decrypt's other parameters. The path and stream overloads follow the same flow;
 * getZipFileInfo returns the MAC string and the result stream together in a map. Failures are only
 * printed, and callers see them as an empty string, null, or a map without "fileBr".
 */
package com.cn.allenix.util;

import com.cn.allenix.file.Encryptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * 压缩包工具类
 */
public class ZipFileUtil {
	
	/**
	 * 读取压缩包的MAC值（文件前32字节）
	 * @param GD_url 压缩包文件路径
	 * @return MAC字符串，文件不存在或读取失败时返回空字符串
	 */
	public static String getFileMac(String GD_url){
		
		File file = new File(GD_url);
		// A missing file returns the same empty string as a read failure, so callers cannot tell
		// the two cases apart.
		if(!file.exists()) return "";
		
		BufferedInputStream fileBr = null;
		try {
			fileBr = new BufferedInputStream(new FileInputStream(file));
			
			byte[] buff = Encryptions.getFileByte(fileBr); //读取二级制
			byte[] mac = CryptographicUtilsJA.subarray(buff,0,32);
			// new String uses the platform default charset, so the returned MAC text depends on
			// that setting.
			return new String(mac);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the file handle after both success and exceptions; the
			// return value is already computed before this runs.
			if(fileBr != null){
				try {
					fileBr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return "";
	}
	
	/**
	 * 获取GD压缩包中的资源文件流
	 * @param GD_url 压缩包文件路径
	 * @return 解密后的资源流，失败时返回null
	 */
	public static InputStream getZipFileStream(String GD_url){
		File file = new File(GD_url);
		if(!file.exists()) return null;

		BufferedInputStream fileBr = null;
		try {
			fileBr = new BufferedInputStream(new FileInputStream(file));
			
			byte[] fileByte = Encryptions.getFileByte(fileBr); //读取二级制
			
			byte[] mac = CryptographicUtilsJA.subarray(fileByte,0,32);

			//解密zip文件
			byte[] zipdes = new byte[fileByte.length-mac.length-152-32];//DES加密文件byte[]
			// The slice starts right after the MAC and holds total length minus 32, 152 and 32
			// bytes, so the last 184 bytes are not decoded. For example, a 1000-byte file copies
			// 784 bytes (offsets 32 to 815). A file shorter than 216 bytes makes the array size
			// negative, and the resulting exception is caught, so the method returns null.
			System.arraycopy(fileByte, 32, zipdes, 0, zipdes.length);
			zipdes = BASE64Encoder.decode(zipdes);//base64解码
			
			System.out.println("mac"+new String(mac));
			System.out.println(zipdes.length);
			
			byte[] byteKey = ArrayUtils.subarray(mac, 0, 8);
			zipdes = DesUtil.getInstance().decrypt(zipdes, mac, mac);
			
			// The stream wraps an in-memory array, so it stays readable after fileBr is closed in
			// finally.
			return new ByteArrayInputStream(zipdes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(fileBr != null){
				try {
					fileBr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取压缩包流中的资源文件流
	 * @param is 文件流对象
	 * @return 解密后的资源流，失败时返回null
	 */
	public static InputStream getZipFileStream(InputStream is){
		
		BufferedInputStream fileBr = null;
		try {
			fileBr = new BufferedInputStream(is);
			
			byte[] fileByte = Encryptions.getFileByte(fileBr); //读取二级制
			
			byte[] mac = CryptographicUtilsJA.subarray(fileByte,0,32); //MAC值

			//解密zip文件
			byte[] zipdes = new byte[fileByte.length-mac.length-152-32];//DES加密文件byte[]
			System.arraycopy(fileByte, 32, zipdes, 0, zipdes.length);
			zipdes = BASE64Encoder.decode(zipdes);//base64解码
			
			System.out.println("mac"+new String(mac)); 
			System.out.println(zipdes.length);
			
			byte[] byteKey = ArrayUtils.subarray(mac, 0, 8);
			zipdes = DesUtil.getInstance().decrypt(zipdes, mac, mac);
			
			return new ByteArrayInputStream(zipdes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Closing the BufferedInputStream also closes the caller's stream is, so it cannot be
			// read again after this call.
			if(fileBr != null){
				try {
					fileBr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取压缩包信息
	 * @param GD_url 压缩包文件路径
	 * @return 含"mac"和"fileBr"（解密后的资源流）的信息表
	 */
	public static HashMap<String, Object> getZipFileInfo(String GD_url){
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// "mac" is set up front, so the key is present even on failure; "fileBr" is added only
		// after decryption succeeds.
		map.put("mac", "");
		
		File file = new File(GD_url);
		if(file.exists()){
			
			BufferedInputStream fileBr = null;
			try {
				fileBr = new BufferedInputStream(new FileInputStream(file));
				
				byte[] fileByte = Encryptions.getFileByte(fileBr); //读取二级制
				
				byte[] mac = CryptographicUtilsJA.subarray(fileByte,0,32); //MAC值

				//解密zip文件
				byte[] zipdes = new byte[fileByte.length-mac.length];//DES加密文件byte[]
				// Unlike getZipFileStream, this version decodes every byte after the MAC. For
				// example, a 1000-byte file passes 968 bytes to Base64 decoding.
				System.arraycopy(fileByte, 32, zipdes, 0, fileByte.length-mac.length);
				zipdes = BASE64Encoder.decode(zipdes);//base64解码
				
				System.out.println("mac"+new String(mac));
				System.out.println(zipdes.length);
				
				byte[] byteKey = ArrayUtils.subarray(mac, 0, 8);
				zipdes = DesUtil.getInstance().decrypt(zipdes, mac, mac);
				
				InputStream  gd_resource = new ByteArrayInputStream(zipdes);
				
				// Both entries are written only after decrypt returns, so any exception leaves
				// "mac" as the empty string and "fileBr" absent.
				map.put("mac", new String(mac));
				map.put("fileBr", gd_resource);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(fileBr != null){
					try {
						fileBr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * 从文件流中获取解密信息
	 * @param is 文件流对象
	 * @return 含"mac"和"fileBr"（解密后的资源流）的信息表
	 */
	public static HashMap<String, Object> getZipFileInfo(InputStream is){
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mac", "");
		
		// This overload has no finally block, so it never closes the wrapper or is; the caller
		// keeps ownership of the stream.
		BufferedInputStream fileBr;
		try {
			fileBr = new BufferedInputStream(is);
			
			byte[] fileByte;//加密后文件byte
			byte[] mac; //MAC值
			
			fileByte = Encryptions.getFileByte(fileBr); //读取二级制
			System.out.println("加密后总长度："+fileByte.length);
			System.out.println("加密后字符串："+new String(fileByte));
			
			mac = CryptographicUtilsJA.subarray(fileByte,0,32);

			byte[] zipdes = new byte[fileByte.length-mac.length];//DES加密文件byte[]
			System.arraycopy(fileByte, 32, zipdes, 0, fileByte.length-mac.length);
			zipdes = BASE64Encoder.decode(zipdes);//base64编码字符串转成二进制码
			
			System.out.println("mac"+new String(mac));
			System.out.println("加密后文件长度："+zipdes.length);
			
			zipdes = DesUtil.getInstance().decrypt(zipdes, mac, mac);//解密
			
			InputStream  gd_resource = new ByteArrayInputStream(zipdes);
			
			map.put("mac", new String(mac));
			map.put("fileBr", gd_resource);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The map is returned on both success and failure; check for "fileBr" to tell which
		// happened.
		return map;
	}
}
