/*
 * Turns its own map entries into a multipart/form-data body. A String value gives a plain field
 * part. A HashMap value with FileName, ContentType and Content gives a file part. appendPartToData
 * writes the boundary line and picks the form. Both public methods reset the shared builder, add
 * the parts, and close the body with --boundary--.
 */
package com.garbevan.api.networklmpl.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MultiPartFormData extends HashMap {

	//***************************************************
	//
	// Private fields
	//
	//***************************************************
	final private String TAG = MultiPartFormData.class.getSimpleName();
	/**
	 * Builder the helpers write into during one representation call; it is transient, so it is
	 * left out when the map is serialized.
	 */
	private transient StringBuilder mPartData = new StringBuilder();

	//***************************************************
	//
	// Methods
	//
	//***************************************************
	private void addPartForData( String result, String key, String value ) {

		String s0 = "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n";
		mPartData.append( s0 + value + "\r\n" ); //データ部
	}

	private void addPartForData( String result, String key, String filename, String contentType, String value ) {

		String s1 = new String( "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + filename + "\"\r\n" );
		String s2 = new String( "Content-Type: " + contentType + "\r\n\r\n" );
		mPartData.append( s1 + s2 ); // ヘッダー部
		mPartData.append( value + "\r\n" );
	}

	private void appendPartToData( String result, String key, String boundary ) {
		String s0 = new String( "--" + boundary +"\r\n" );
		mPartData.append( s0 );

		if ( get( key ) instanceof HashMap ) {
			HashMap h = (HashMap)get( key );
			addPartForData( result, key, (String) h.get( "FileName" ), (String)h.get( "ContentType" ), (String)h.get( "Content" )   );
		}
		else {
			addPartForData( result, key, (String) get( key ) );
		}
	}

	/**
	 * Example: the map {a=1} with boundary B gives --B\r\nContent-Disposition: form-data;
	 * name="a"\r\n\r\n1\r\n--B--. Parts follow the HashMap's iteration order.
	 */
	public String multiPartFormDataRepresentationWithBoundary( String boundary ) {
		String result = new String();
		mPartData = new StringBuilder();
		String key = new String();
		String result0;
		Iterator keys = keySet().iterator();
		while( keys.hasNext() && ( key = (String)keys.next() ) != null ) {
			appendPartToData( result, key, boundary );
		}
		//completeform data
		result0 = mPartData.toString() + "--" + boundary + "--";
		return result0;
	}

	/**
	 * Writes only the seven keys listed below, in list order, and skips any that are missing or
	 * map to an empty string. All other map entries are left out.
	 */
	public String multiPartFormDataRepresetationForAmazonWithBoundary( String boundary ) {
		ArrayList excludeKeys = new ArrayList(7);
		excludeKeys.add( "key" );
		excludeKeys.add( "acl" );
		excludeKeys.add( "AWSAccessKeyId" );
		excludeKeys.add( "policy" );
		excludeKeys.add( "success_action_redirect" );
		excludeKeys.add( "signature" );
		excludeKeys.add( "file" );

		String result = new String();
		mPartData = new StringBuilder();
		Iterator i = excludeKeys.iterator();
		while( i.hasNext() ) {
			String key = (String)i.next();
			if ( get( key ) != null && !"".equals( get( key ) ) ) {
				appendPartToData( result, key, boundary );
			}
		}
		String result0;
		//completeform data
		result0 = mPartData.toString() + "--" + boundary + "--";
		return result0;
	}
}
