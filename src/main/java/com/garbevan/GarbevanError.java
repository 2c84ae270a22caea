/*
 * Describes one failure, from the server or from the connection, in five final fields: the
 * resource URI, an int type taken from the constants below, and code, subcode and message strings.
 * An instance is built from explicit values, from a server JSON body (keys code, subcode and
 * detail), or from an exception. The exception constructor sorts that exception into an HTTP
 * failure, a wrapped GarbevanError or a generic case. Shared instances cover common client-side
 * conditions. The getError* methods turn the code string into R.string IDs for display, and for
 * registration the subcode as well, so any code string set here must match the strings those
 * methods test.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * サーバーからのレスポンスとして戻ってくるエラー情報および、接続自体のエラー情報を管理するオブジェクト。<br/>
 * Pankiaはネットワークの通信断や、サーバーエラー等によって処理が一部完了しなかった場合、このクラスを生成して通知します。<br/>
 * このクラスは通知のみを目的としているので、ユーザーが値を書き換えることはありません。<br/>
 */
public class GarbevanError {
    
    /**
     * エラーが発生したリソース
     */
    public final URI uri;

    /**
     * エラーの種類を以下のタイプから判別してください。<br/> <br/> 
     * ●HTTP_ERROR <br/>
     * 　HTTP_ERROR_FAILD: ネットワークが失敗しました。<br/>
     * 　HTTP_ERROR_TIMEOUT: ネットワーク応答がタイムアウトしました。<br/> 
     * 　HTTP_ERROR_INVALID: HTTPレスポンスが不正でした。 <br/>
     * 　HTTP_ERROR_DISCONNECTED: HTTPコネクションが切断されました。 <br/> <br/>
     * ●TCP_ERROR <br/>
     * 　TCP_ERROR_FAILD: TCP接続に失敗しました。<br/>
     * 　TCP_ERROR_TIMEOUT: TCP接続がタイムアウトしました。<br/>
     * 　TCP_ERROR_DISCONNECTED: TCPコネクションが切断されました。 <br/>
     * 　TCP_ERROR_REFUSED: TCP接続が拒否されました。<br/>
     * 　TCP_ERROR_ACCEPT: TCP接続が受け入れられませんでした。 <br/>
     * 　TCP_ERROR_ALREADY_CLOSED: TCPソケットが既に閉じられていました。<br/> 
     * ●UDP_ERROR <br/>
     * 　UDP_ERROR_FAILD: UDP接続に失敗しました。<br/>
     * 　UDP_ERROR_UNKNOWN: 未定義のUDPエラーです。<br/>
     * 　UDP_ERROR_ALREADY_OPENED: UDPソケットが既に開いていました。<br/> 
     * 　UDP_ERROR_ALREADY_CLOSED: UDPソケットが既に閉じられていました。<br/> 
     * <br/>
     * ●GAMESESSION_ERROR <br/>
     * 　GAMESESSION_ERROR_FAILD_HOLEPUNCHING: ホールパンチングに失敗しました。 <br/>
     * 　GAMESESSION_ERROR_FAILD_P2P_CONNECTION: P2P接続に失敗しました。 <br/> <br/>
     * ●API_ERROR <br/>
     * 　API_ERROR_OFFLINE: オフラインエラーです。インターネットに接続できません。 <br/>
     * 　API_ERROR_GUEST: ゲストユーザーに対して、取得できないパーミッションを実行しました。 <br/>
     * 　API_ERROR_INVALIDPARAM: パラメータが無効です。 <br/>
     */
    public final int type;

    /**
     * Pankiaから返ってくるエラーメッセージID <br/>
     * エラーメッセージID 説明 <br/>
     * missing_parameter 必須パラメータ不足 <br/>
     * invalid_parameter 不正パラメータ <br/>
     * invalid_domain 無効なドメイン <br/>
     * invalid_http_method 無効なHTTPメソッド <br/>
     * invalid_api_method 無効なAPIメソッド <br/>
     * invalid_format フォーマットエラー <br/>
     * invalid_encoding 文字コードエラー <br/>
     * invalid_session 無効なセッション <br/>
     * invalid_user_credentials ユーザーの認証情報が不正 <br/>
     * not_signed_in サインインしていない <br/>
     * already_signed_in サインイン済み <br/>
     * invalid_user 無効なユーザー <br/>
     * already_exists すでに存在する <br/>
     * not_confirmed 確認されていない <br/>
     * not_linked 外部サービスと連携していない <br/>
     * not_allowed 操作が許可されていない <br/>
     * not_found 見つからない <br/>
     * not_member ルームに参加していない <br/>
     * text_too_long 文字列の長さが上限を超えている <br/>
     * text_empty 空の文字列 <br/>
     */
    public final String code;

    /**
     * Pankiaから返ってくるエラーサブID
     */
    public final String subcode;

    /**
     * 補足情報
     */
    public final String message;

    /**
     * Type values are plain ints, not an enum, so any number can be passed in. The shared
     * instances below use -1 and the exception constructor uses 0, and neither value is one of
     * these constants.
     */
    public static final int API_ERROR_GUEST = 256;
    public static final int API_ERROR_OFFLINE = 257;
    public static final int API_ERROR_INVALIDPARAM = 258;

    public static final int HTTP_ERROR_FAILD = 4097;
    public static final int HTTP_ERROR_TIMEOUT = 4098;
    public static final int HTTP_ERROR_INVALID = 4099;
    public static final int HTTP_ERROR_DISCONNECTED = 4100;

    public static final int TCP_ERROR_FAILD = 4112;
    public static final int TCP_ERROR_TIMEOUT = 4113;
    public static final int TCP_ERROR_DISCONNECTED = 4114;
    public static final int TCP_ERROR_ACCEPT = 4115;
    public static final int TCP_ERROR_REFUSED = 4116;
    public static final int TCP_ERROR_ALREADY_CLOSED = 4117;

    public static final int UDP_ERROR_FAILD = 4145;
    public static final int UDP_ERROR_ALREADY_CLOSED = 4146;
    public static final int UDP_ERROR_UNKNOWN = 4147;
    public static final int UDP_ERROR_ALREADY_OPENED = 4148;

    public static final int PEER_ERROR_REFUSED = 4129;
    public static final int PEER_ERROR_TIMEOUT = 4130;
    public static final int PEER_ERROR_DISCONNECTED = 4131;

    /**
     * These values are written in hex, so 0x00010001 is 65537 and 0x00020001 is 131073. They lie
     * well apart from the decimal blocks that start at 4097 and 8193.
     */
    public static final int GAMESESSION_ERROR_FAILD_HOLEPUNCHING = 0x00020001;
    public static final int GAMESESSION_ERROR_FAILD_P2P_CONNECTION = 0x00020002;

    public static final int ROOM_ERROR_FAILD_INVITATION = 0x00010001;
    public static final int ROOM_ERROR_FAILD_CREATE = 0x00010002;
    public static final int ROOM_ERROR_FAILD_JOIN = 0x00010003;
    public static final int ROOM_ERROR_FAILD_ALREADY_DELETED = 0x00010004;
    public static final int ROOM_ERROR_FAILD_ALREADY_STARTED = 0x00010005;
    public static final int ROOM_ERROR_FAILD_SYNC = 0x00010007;
    public static final int ROOM_ERROR_FAILED_MEMBER_CHANGE = 0x00010008;
    public static final int ROOM_ERROR_FAILED_NO_COINS = 0x00010009;

    public static final int ROOM_ERROR_JOIN = 8193;

    public static final int SESSION_ERROR_INVALID_UDID = 12289;

    public static final int STUN_PUNCHING_FAILD = 8273;
    public static final int STUN_PUNCHING_TIMEOUT = 8274;
    public static final int STUN_NATCHECK_FAILD = 8275;
    public static final int STUN_NATCHECK_TIMEOUT = 8276;
    public static final int STUN_PUNCHING_RTT_OVER_RANGE = 8277;

    /**
     * Every caller gets the same shared object, and because all fields are final none of them can
     * be reassigned. notLoggedInError and sessionLostError hold identical values, and equals is
     * not overridden in this class, so the two are told apart only by identity.
     */
    public static final GarbevanError notLoggedInError = new GarbevanError(null, -1, "not_signed_in", "not_signed_in",
            "not_signed_in");
    public static final GarbevanError sessionLostError = new GarbevanError(null, -1, "not_signed_in", "not_signed_in",
            "not_signed_in");
    public static final GarbevanError offlineError = new GarbevanError(null, GarbevanError.API_ERROR_OFFLINE, "offline_error",
            "offline_error", "not connecting available network.");
    public static final GarbevanError invalidParamError = new GarbevanError(null, GarbevanError.API_ERROR_INVALIDPARAM,
            "invalid_param", "invalid_param", "invalid_param");

    public static final GarbevanError guestUserError = new GarbevanError(null, GarbevanError.API_ERROR_GUEST,
            "guest_user_error", "guest_user_error", "Current account is guest account.");

    /**
     * Code "unknown" is not among the codes that getErrorMessage and getErrorTitle map, so both
     * return -1 for this instance.
     */
    public static final GarbevanError exceptionError = new GarbevanError(null, -1, "unknown", "unknown", "unknown");

    /**
     * Returns the shared instance rather than a new one, so a result can be compared with ==
     * against notLoggedInError.
     */
    public static GarbevanError getNotLoggedInError() {
        return notLoggedInError;
    }

    public static GarbevanError getSessionLostError() {
        return sessionLostError;
    }

    /**
     * Builds an error from a failed request. A null or empty uriString leaves uri null. A string
     * that the URI parser rejects ends construction early with HTTP_ERROR_INVALID, code
     * invalid_format and subcode invalid_url, and e is not examined at all. Otherwise e must not
     * be null, since the last branch calls e.getLocalizedMessage().
     */
    public GarbevanError(String uriString, Exception e) {
        URI targetUri = null;

        if (uriString != null && !uriString.equals("")) {
            try {
                targetUri = new URI(uriString);
            } catch (URISyntaxException e1) {
                this.uri = null;
                this.type = HTTP_ERROR_INVALID;
                this.code = "invalid_format";
                this.subcode = "invalid_url";
                this.message = "Invalid url:" + uriString;
                // The early return compiles only because every final field is assigned in this
                // branch, so any new final field needs an assignment here too.
                return;
            }
        }

        this.uri = targetUri;
        // For an HTTP failure the cause decides the type: no cause means an unsuccessful server
        // status, an IOException cause means a dropped connection, and any other cause is reported
        // as unknown. Example: status 500 with no cause gives type 4097, code invalid_parameter,
        // subcode response_not_success and message "Server response:500".
        if (e instanceof HttpFailureException) {
            HttpFailureException hfe = (HttpFailureException) e;
            Throwable t = hfe.getCause();

            if (t == null) {
                this.type = HTTP_ERROR_FAILD;
                this.code = "invalid_parameter";
                this.subcode = "response_not_success";
                this.message = "Server response:" + hfe.status;
            } else if (t instanceof IOException) {
                this.type = HTTP_ERROR_DISCONNECTED;
                this.code = "connection_disconnected";
                this.subcode = "";
                this.message = "Connection disconnected:" + t.getLocalizedMessage();
            } else {
                this.type = HTTP_ERROR_FAILD;
                this.code = "unknown";
                this.subcode = "";
                this.message = t.getLocalizedMessage();
            }

        } else if (e instanceof GarbevanException) {
            // Copies type, code, subcode and message from the wrapped error, but uri still comes
            // from uriString and not from the wrapped error's own uri.
            GarbevanError error = ((GarbevanException) e).error;
            this.type = error.type;
            this.code = error.code;
            this.subcode = error.subcode;
            this.message = error.message;

        } else {
            // Any other exception gets type 0 and code unknown, which getErrorMessage and
            // getErrorTitle both map to -1.
            this.type = 0;
            this.code = "unknown";
            this.subcode = "";
            this.message = e.getLocalizedMessage();
        }
    }

    public GarbevanError(URI uri, int type, String code, String subcode, String message) {
        this.uri = uri;
        this.type = type;
        this.code = code;
        this.subcode = subcode;
        this.message = message;
    }

    /**
     * optString with a null default leaves a field null when its key is absent, and the detail key
     * becomes message. json itself must not be null.
     */
    public GarbevanError(URI uri, int type, JSONObject json) {
        this(uri, type, json.optString("code", null), json.optString("subcode", null), json.optString("detail", null));
    }

    @Override
    public String toString() {
        // Example for offlineError, whose uri is null: [GarbevanError] type=257 code=offline_error
        // subcode=offline_error message=not connecting available network. (null)
        return String.format("[GarbevanError] type=%d code=%s subcode=%s message=%s (%s)", type, code,
                subcode, message, uri);
    }

    /**
     * このエラーがサーバーからのエラー内容だった場合に、エラーメッセージIDを取得します。<br/>
     * 返ってきたIDを使ってユーザーに提示するメッセージを決定します。<br/>
     */
  	public int getErrorMessage() {

		// A null code, as from a JSON body without a code key, returns the invalid_format title
		// ID, not a message ID.
		if (code == null) return R.string.PN_UI_SERVERERROR_invalid_format_title;
		
		// Matches are exact and case-sensitive, and each code string appears only once, so the
		// order of the tests does not change the result.
		if(code.equals("invalid_domain")){
			return R.string.PN_UI_SERVERERROR_invalid_domain_message;
			
		}else if(code.equals("invalid_http_method")){
			return R.string.PN_UI_SERVERERROR_invalid_http_method_message;

		}else if(code.equals("invalid_api_method")){
			return R.string.PN_UI_SERVERERROR_invalid_api_method_message;
			
		}else if(code.equals("invalid_format")){
			return R.string.PN_UI_SERVERERROR_invalid_format_message;
			
		}else if(code.equals("invalid_encoding")){
			return R.string.PN_UI_SERVERERROR_invalid_encoding_message;
			
		}else if(code.equals("invalid_session")){
			return R.string.PN_UI_SERVERERROR_invalid_session_message;
			
		}else if(code.equals("invalid_user_credentials")){
			return R.string.PN_UI_SERVERERROR_invalid_user_credentials_message;
			
		}else if(code.equals("not_signed_in")){
			return R.string.PN_UI_SERVERERROR_not_signed_in_message;
			
		}else if(code.equals("already_signed_in")){
			return R.string.PN_UI_SERVERERROR_already_signed_in_message;
			
		}else if(code.equals("invalid_user")){
			return R.string.PN_UI_SERVERERROR_invalid_user_message;
			
		}else if(code.equals("already_exists")){
			return R.string.PN_UI_SERVERERROR_already_exists_message;
			
		}else if(code.equals("not_confirmed")){
			return R.string.PN_UI_SERVERERROR_not_confirmed_message;	
			
		}else if(code.equals("not_linked")){
			return R.string.PN_UI_SERVERERROR_not_linked_message;
			
		}else if(code.equals("not_allowed")){
			return R.string.PN_UI_SERVERERROR_not_allowed_message;
			
		}else if(code.equals("not_found")){
			return R.string.PN_UI_SERVERERROR_not_found_message;
			
		}else if(code.equals("not_member")){
			return R.string.PN_UI_SERVERERROR_not_member_message;
			
		}else if(code.equals("text_too_long")){
			return R.string.PN_UI_SERVERERROR_text_too_long_message;
			
		}else if(code.equals("text_empty")){
			return R.string.PN_UI_SERVERERROR_text_empty_message;
			
		}else if(code.equals("missing_parameter")){
			return R.string.PN_UI_SERVERERROR_missing_parameter_message;
						
		}else if ( code.equals("invalid_parameter") ){
			return R.string.PN_UI_SERVERERROR_invalid_parameter_message;
		}
		
		// Any other code returns -1, including codes this class sets itself such as unknown,
		// offline_error or connection_disconnected. Callers must check for -1 before using the
		// value as a resource ID.
		return -1;
	}
    
    /**
     * Chooses a message for a registration failure. Unlike getErrorMessage it never returns -1: a
     * null or unmatched code gives PN_Unknown_error. The subcode tests put the literal first, so a
     * null subcode simply fails to match.
     */
    public int getErrorMessageForRegistration(){
    	if (code == null) return R.string.PN_Unknown_error;
    	if ( code.equals("already_exists")){
    		return R.string.PN_UI_SERVERERROR_already_exists_message;
    	}else if ( code.equals("invalid_parameter") && "too_long".equals(subcode)){
    		return R.string.PN_UI_Validation_check_handle_maxLength;
    	}else if ( code.equals("invalid_parameter") && "illegal_chars".equals(subcode)){
    		return R.string.PN_UI_Validation_check_illegal_characters;
    	}else if ( code.equals("invalid_parameter") && "illegal_email".equals(subcode)){
    		return R.string.PN_UI_Validation_check_secure_email;
    	}else if ( code.equals("missing_parameter") ){
    		return R.string.PN_UI_Validation_check_Empty;
    	}else if ( code.equals("invalid_credentials") ){
    		return R.string.PN_UI_Switch_account_invalid_credentials;
    	}else if ( code.equals("invalid_parameter") ){
    		return R.string.PN_UI_Validation_check_illegal_characters;
    	}else{
    		return R.string.PN_Unknown_error;
    	}
    }
    
    /**
     * Title counterpart of getErrorMessage: the same codes map to *_title IDs, so the two lists
     * must be kept in step for every message to have a title. A null code gives the invalid_format
     * title, and any unmatched code leaves err at -1.
     */
    public int getErrorTitle() {
    	int err = -1;
    	if (code == null) return R.string.PN_UI_SERVERERROR_invalid_format_title;
		if(code.equals("invalid_domain")){
			err = R.string.PN_UI_SERVERERROR_invalid_domain_title;
			
		}else if(code.equals("invalid_http_method")){
			err = R.string.PN_UI_SERVERERROR_invalid_http_method_title;

		}else if(code.equals("invalid_api_method")){
			err = R.string.PN_UI_SERVERERROR_invalid_api_method_title;
			
		}else if(code.equals("invalid_format")){
			err = R.string.PN_UI_SERVERERROR_invalid_format_title;
			
		}else if(code.equals("invalid_encoding")){
			err = R.string.PN_UI_SERVERERROR_invalid_encoding_title;
			
		}else if(code.equals("invalid_session")){
			err = R.string.PN_UI_SERVERERROR_invalid_session_title;
			
		}else if(code.equals("invalid_user_credentials")){
			err = R.string.PN_UI_SERVERERROR_invalid_user_credentials_title;
			
		}else if(code.equals("not_signed_in")){
			err = R.string.PN_UI_SERVERERROR_not_signed_in_title;
			
		}else if(code.equals("already_signed_in")){
			err = R.string.PN_UI_SERVERERROR_already_signed_in_title;
			
		}else if(code.equals("invalid_user")){
			err = R.string.PN_UI_SERVERERROR_invalid_user_title;
			
		}else if(code.equals("already_exists")){
			err = R.string.PN_UI_SERVERERROR_already_exists_title;
			
		}else if(code.equals("not_confirmed")){
			err = R.string.PN_UI_SERVERERROR_not_confirmed_title;	
			
		}else if(code.equals("not_linked")){
			err = R.string.PN_UI_SERVERERROR_not_linked_title;
			
		}else if(code.equals("not_allowed")){
			err = R.string.PN_UI_SERVERERROR_not_allowed_title;
			
		}else if(code.equals("not_found")){
			err = R.string.PN_UI_SERVERERROR_not_found_title;
			
		}else if(code.equals("not_member")){
			err = R.string.PN_UI_SERVERERROR_not_member_title;
			
		}else if(code.equals("text_too_long")){
			err = R.string.PN_UI_SERVERERROR_text_too_long_title;
			
		}else if(code.equals("text_empty")){
			err = R.string.PN_UI_SERVERERROR_text_empty_title;
			
		}else if(code.equals("missing_parameter")){
			err = R.string.PN_UI_SERVERERROR_missing_parameter_title;
						
		}else if ( code.equals("invalid_parameter") ){
			err = R.string.PN_UI_SERVERERROR_invalid_parameter_title;
		}
    	return err;
    }

}
