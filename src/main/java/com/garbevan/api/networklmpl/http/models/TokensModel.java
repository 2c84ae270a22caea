/*
 * Decodes a list of per-network tokens and maps each network name to a Token. The token and secret
 * strings are decrypted with Aes256 using the encrypted user key passed in. A missing "tokens",
 * "network" or "id" key throws JSONException.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.api.util.Aes256;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokensModel extends Model {
	
	public Map tokens;
	
	public TokensModel(JSONObject json, String encryptedUserkey) throws JSONException {
		tokens = new HashMap();
		JSONArray array = json.getJSONArray("tokens");
		for(int i=0; i<array.length(); i++){
			JSONObject tokenJSON = array.getJSONObject(i);
			// isNull is also true for a missing key, so an absent token or secret becomes null and
			// is not decrypted.
			String accessToken = tokenJSON.isNull("token") ? null : Aes256.decryptString(encryptedUserkey, tokenJSON.getString("token"));
			String tokenSecretKey = tokenJSON.isNull("secret") ? null : Aes256.decryptString(encryptedUserkey, tokenJSON.getString("secret"));

			// Keys come from "network"; if two entries name the same network, the later entry
			// replaces the earlier one.
			tokens.put(tokenJSON.getString("network"), new Token(tokenJSON.getString("id"),accessToken,tokenSecretKey));
		}
	}

	/**
	 * Token is an inner class, not a static one, so it can only be created through a TokensModel
	 * instance.
	 */
	public class Token {

		private String id;
		private String accessToken;
		private String secret;

		public Token(String id, String accessToken, String secret)
		{
			this.id = id;
			this.accessToken = accessToken;
			this.secret = secret;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getId() {
			return id;
		}

		public String getSecret() {
			return secret;
		}
	}
}
