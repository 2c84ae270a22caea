/*
 * Stateless static helpers for the rest of the program. They cover UTC time, asset lookup, turning
 * version strings into integers, packing JSON arrays and loading bitmaps from a URL or a file.
 * They also create symbolic links through a native call, compute MD5, SHA-1 and HMAC-SHA1 digests
 * as lowercase hex, take the difference of two collections and extract the OS version. The hashing
 * methods share convertByteArrayToHexString, and getVerifier is built on getSHA. SplashDialog uses
 * createBitmap(Uri) from a background thread.
 */
package com.garbevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;

import com.garbevan.JSONSerializable;
import com.garbevan.api.jni.Native;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * 汎用的なユーティリティメソッドをまとめたクラスを定義します
 *
 */
public class MiscUtil {
	/**
	 * 現在時刻を獲得します
	 * 
	 * @return
	 */
	public static Time getCurrentTime() {
		Time time = new Time("UTC");
		time.setToNow();
		return time;
	}
	
	/**
	 * RFC3339形式の日時文字列をTimeオブジェクトに変換する
	 * 
	 * @param dateString
	 * @return
	 */
	public static Time convertStringToTime(String dateString) {
		Time time = new Time("UTC");
		time.parse3339(dateString);
		return time;
	}
	
	/**
	 * assets ディレクトリ直下に指定された名前のファイルが存在するかどうかを取得します．
	 * 
	 * @param context コンテキスト
	 * @param path ファイル名
	 * @return true : ファイルが存在する　false : ファイルが存在しない
	 */
	public static boolean existsInAssetsDirectory(Context context, String path) {
		try {
			// list("") returns only top-level asset names, so a path containing a subdirectory
			// never matches. An IOException is treated as the file not existing.
			String assets[] = context.getAssets().list("");
			for (String asset : assets) {
				if(asset.equals(path)) {
					return true;
				}
			}
		} catch (IOException e) {
		}
		return false;
	}
	
	/**
	 * 現在時刻をUnix Timeで取得する
	 * 
	 * @return
	 */
	public static long getUnixTime() {
		// Integer division truncates to whole seconds.
		return System.currentTimeMillis() / 1000L;
		
	}
	
	/**
	 * バージョンをX.Y.Z形式から X * 10000 + Y * 100 + Z の整数に変換する
	 * 
	 * 形式が不正な場合は -1 を返す
	 * 
	 * @param version
	 * @return
	 */
	public static int convertStringVersionToInteger(String version) {
		String[] text = version.split("\\.");
		
		// Z(Patch)が抜け落ちたX.Yバージョンも有効とする
		if(text.length == 2 || text.length == 3){
			try {
				int major = Integer.parseInt(text[0]);
				int minor = Integer.parseInt(text[1]);
				int patch = 0;
				if(text.length == 3) {
					patch = Integer.parseInt(text[2]);
				}
				return major * 10000 + minor * 100 + patch;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		else {
			return -1;
		}
	}

	/**
	 * LinkedList<Object extends JSONSerializable>のように、JSONSerializableインタフェースを持ったオ
	 * ブジェクトの配列をJSONArrayに詰め替えます
	 * 
	 * @param list JSONSerializableインタフェースを持ったオブジェクトの配列
	 * @return List内の各オブジェクトの持つtoJSONObject()が加えられたJSONArrayオブジェクト
	 */
	public static JSONArray convertToJSONArray(List list) {
		JSONArray jsonarray = new JSONArray();
		for (Object elem : list) {
			// Every element must implement JSONSerializable, or the cast throws
			// ClassCastException.
			jsonarray.put(((JSONSerializable)elem).toJSONObject());
		}
		return jsonarray;
	}

	
	public static Bitmap createBitmap(Uri url) throws IOException{
		URLConnection connection;
		// BitmapFactory.decodeStream returns null for data it cannot decode, which SplashDialog
		// treats as a finished load with no image. The stream is closed even when decoding throws.
		connection = new URL(url.toString()).openConnection();
		connection.setDoInput(true);
		connection.connect();
		InputStream input = connection.getInputStream();
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}
	
	public static Bitmap createBitmap(File file) throws FileNotFoundException {
		// A missing file throws FileNotFoundException from the constructor. Errors while closing
		// are ignored.
		FileInputStream input = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * シンボリックリンクを生成します
	 * 
	 * @param target 参照先パス
	 * @param link	 リンク作成先パス
	 * @return true : シンボリックリンク成功　false : 何らかの原因で失敗
	 */
	public static boolean createSymbolicLink(String target,String link) {
		
		// 参照先が存在しない場合は、そもそもシンボリックリンクが作成できないため失敗とする
		if (!(new File(target).exists())) {
			return false;
		}
		
		// リンク作成先にファイルが存在している場合には、削除
		File f = new File(link);
		if(f.exists()){
			// The delete result is ignored. Success is judged only by the native call returning 0.
			f.delete();
		}
		
		PNLog.i(LogFilter.WEBUI_UPDATER, "Call Native Method. \"ln -s " + target + " " + link + "\"");
		int ret = Native.CreateSymLinkJNI(target, link);
		PNLog.i(LogFilter.WEBUI_UPDATER, "Finish Native Method. Result is " + ((ret == 0)? "success":"failed"));
		
		return (ret == 0);
	}
	
	/**
	 * URL インスタンスからファイル名を取得します。
	 * @param url
	 * @return
	 */
	public static String getFileNameFromURL(URL url) {
		if(url == null) throw new IllegalArgumentException();
		String path = url.getPath();
		// For the path "/img/banner.png" the result is "banner.png". A path with a trailing slash,
		// such as "/img/", yields "img" because split drops trailing empty strings. The path "/"
		// splits into no parts, so null is returned.
		String[] parts = path.split("/");
		String fileName = null;
		if(parts.length > 0) {
			fileName = parts[parts.length-1];
		}
		return fileName;
	}
	
	/**
	 * byte 配列を 16 進数文字列に変換します。
	 * @param data
	 * @return
	 */
	public static String convertByteArrayToHexString(byte[] data){
		// BigInteger(1, ...) reads the bytes as a positive number, and the width of two digits per
		// byte keeps leading zero bytes. For example, {0x00, 0x0f} gives "000f".
		return String.format("%0"+(data.length*2)+"x", new BigInteger(1, data));
	}
	
	/**
	 * ファイルの MD5 ハッシュ値を取得します。
	 * @param targetPath
	 * @return
	 * @throws FileNotFoundException
	 */
	public static String getMD5FromFile(String targetPath) throws FileNotFoundException {
		String md5 = null;
		MessageDigest digester = null;
			try {
				digester = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e1) {
				return md5;
			}
			InputStream is = new DigestInputStream(new FileInputStream(targetPath), digester);
			try {
				// Every byte read passes through the DigestInputStream into digester, so the
				// digest is taken only after the whole file has been read. An IOException yields
				// null.
				while (is.read() != -1) {}
				is.close();
			} catch (IOException e) {
				return md5;
			}
			md5 = convertByteArrayToHexString(digester.digest());
			return md5;
	}
	
	public static String getSHA(String message) {
		MessageDigest md;
		String result = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
			return result;
		}
		// getBytes uses the platform default charset, so the digest depends on how the message
		// encodes there.
		md.update(message.getBytes());
		result = MiscUtil.convertByteArrayToHexString(md.digest());
		return result;
	}
	
	public static String getMD5FromString(String message) {
		MessageDigest md;
		String result = null;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(message.getBytes());
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Each byte is written as its high nibble then its low nibble. Masking with 0xf
				// drops the sign extension, so the byte 0xA5 gives "a5", matching the format of
				// convertByteArrayToHexString.
				sb.append(Integer.toHexString((b >> 4) & 0xf));
				sb.append(Integer.toHexString((b >> 0) & 0xf));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * a から b を引いた差集合を取ります
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static List getDifferenceAsList(Collection a, Collection b) {
		List vec = new ArrayList();
		for (Object obj : a) {
			// Keeps a's iteration order and each duplicate in a that is absent from b. Each lookup
			// uses b's own contains and equality.
			if(!b.contains(obj)) {
				// A - B
				vec.add(obj);
			}
		}
		return vec;		
	}
	
	public static String getSHA1WithSecret(String message, String secret) throws InvalidKeyException, NoSuchAlgorithmException {
		// HMAC-SHA1 keyed with the secret's bytes. Key and algorithm errors propagate to the
		// caller.
		SecretKeySpec key = new SecretKeySpec( secret.getBytes(), "HmacSHA1" );
		Mac mac = Mac.getInstance(key.getAlgorithm());
		mac.init(key);
		return MiscUtil.convertByteArrayToHexString( mac.doFinal( message.getBytes() ) );
	}
	
	/**
	 * 正規表現を使って OS のバージョンを取得する。
	 * 取得できない場合は 0.0.0 を返す。
	 * @return
	 */
	public static String getOSVersion(){
		String ret = "0.0.0";
		// Tries X.Y.Z first, so "4.0.3" yields "4.0.3". It then falls back to X.Y, so "4.4" yields
		// "4.4". Either form is accepted by convertStringVersionToInteger.
		Pattern p = Pattern.compile("\\d+\\.\\d+\\.\\d+");
		Matcher m = p.matcher(Build.VERSION.RELEASE);
		if(m.find()){
			return m.group();
		}else{
			p = Pattern.compile("\\d+\\.\\d+");
			m = p.matcher(Build.VERSION.RELEASE);
			if(m.find()){
				return m.group();
			}
		}
		return ret;
	}
	
	public static String getVerifier(String app_id, String app_verifier, int timestamp) {
		// The three values are joined with no separator, with the timestamp in decimal, and then
		// SHA-1 hashed to hex.
		return MiscUtil.getSHA(app_id+app_verifier+timestamp);		
	}

}
