/*
 * Reads plist XML bundled in the app's assets into lists of achievements, leaderboards, lobbies,
 * items, item categories, grades and merchandise, and into a single theme string. Each public
 * getter resets the shared READ_STATE, opens the named asset and scans it for key elements. When a
 * key names the wanted section, the getter hands the parser to the matching add method. That
 * method reads key and value pairs until another section key or the closing plist tag, starting a
 * new entity at each id key and filling the latest entity from the keys after it. All getters are
 * static synchronized, so they share the class lock and one parse runs at a time over READ_STATE.
 */
package com.garbevan.api.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.garbevan.Achievement;
import com.garbevan.Grade;
import com.garbevan.Item;
import com.garbevan.ItemCategory;
import com.garbevan.Leaderboard;
import com.garbevan.LeaderboardFormat;
import com.garbevan.Lobby;
import com.garbevan.Merchandise;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, and READ_STATE is the only value that lasts from one call to the next.
 */
public class PlistParser {

	/**
	 * Section the parser is in now. It is shared by every getter and add method: changeReadState
	 * writes it, and each add method stops when it no longer names that method's own section.
	 * Getters reset it to READ_NONE on entry and hold the class lock, so two parses never
	 * interleave their writes to it.
	 */
	private static int READ_STATE = 0;
	/**
	 * Section codes. changeReadState maps each section key to one of these; READ_NONE is the state
	 * before any section key has been read in a parse.
	 */
	private static final int READ_NONE = 0;
	private static final int READ_ACHIEVEMETS = 1;
	private static final int READ_LEADERBOARDS = 2;
	private static final int READ_LOBBIES = 3;
	private static final int READ_ITEMS = 4;
	private static final int READ_CATEGORIES = 5;
	private static final int READ_GRADES = 6;
	private static final int READ_MERCHANDISES = 7;
	private static final int READ_THEME = 8;

	/**
	 * Entered with the parser just past the achievements section key. Works as a two-step state
	 * machine: a key element sets name to the field it announces, and the next start tag that is
	 * not a key supplies that field's value, after which name is cleared. An id value appends a
	 * new Achievement, and every other field is written onto the last one in the list, so each
	 * entry's fields must follow its own id.
	 */
	private static void addAchievement( List<Achievement> achievements, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		// Two-letter language code of the default locale, for example ja on a Japanese device. It
		// is compared with lower-cased keys under translations to pick the matching language
		// block.
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				// safeNextText returns the key's text and also moves the parser past the key's end
				// tag, so the next event belongs to the value element.
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_ACHIEVEMETS ) {
					// A key naming another section ends this one. The getter then resumes its own
					// scan with next(); READ_STATE now holds the other section, so the getter
					// calls back here only if another achievements key appears.
					break;
				}
				
				// Each id key opens a new entry, so translation flags left over from the previous
				// entry's translations block must not carry into this one.
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Picks the keys whose value will be read. Plain fields are always taken, while
				// name and description are taken only outside translations or inside the block for
				// the device language. Example with locale ja and keys translations, en, name:
				// after en sets isCurrentLanguage to false, the test fails for name, so the
				// English name is skipped.
				if( 	isTranslations == false && tag.equals( "id" ) ||
						tag.equals( "is_secret" ) ||
						tag.equals( "value" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "description" ) ||
						tag.equals( "position" ) ||
						tag.equals( "icon_url" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				// Inside the matching language block, name and description are taken again. The
				// translated text then overwrites the title or description already set from the
				// entry's top level, because a later value for the same field replaces the earlier
				// one.
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) || tag.equals( "description" ) ) {
						name = tag;
					}
				}
				
			} else if( eventType == XmlPullParser.START_TAG ) {
				// Plist booleans are empty true or false elements, so the value is the element's
				// own name rather than its text. safeNextText is not called on it, because the
				// element has no text to read.
				if(parser.isEmptyElementTag() && name.equals("is_secret")){
					if(parser.getName().equals("true")){
						// The flag goes onto the most recently added achievement, so is_secret
						// must come after that entry's id key.
						achievements.get( achievements.size() - 1 ).setSecret(true);
					}
					else{
						achievements.get( achievements.size() - 1 ).setSecret(false);
					}
				}
				else if ( !name.equals( "" ) ) {
					// Reads the text of the value element under the pending key, such as a string
					// or integer element. Container tags like dict or array reach this branch only
					// while name is empty, so they are stepped over unread.
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							// An id value starts a new achievement. If the id does not parse as an
							// int, nothing is appended, and the fields after it are written onto
							// whatever entry was last added before it.
							Achievement a = new Achievement();
							a.setAchievementId( Integer.parseInt( value ) );
							achievements.add( a );
						} else if( name.equals( "value" ) ) {
							// value, min_version and max_version are stored as raw text, and no
							// parsing happens here.
							achievements.get( achievements.size() -1 ).setValue( value );
						} else if( name.equals( "min_version" ) ) {
							achievements.get( achievements.size() -1 ).setMinVersion( value );
						} else if( name.equals( "max_version" ) ) {
							achievements.get( achievements.size() -1 ).setMaxVersion( value );
						} else if( name.equals( "name" ) ) {
							achievements.get( achievements.size() -1 ).setTitle( value );
						} else if( name.equals( "description" ) ) {
							achievements.get( achievements.size() -1 ).setDescription( value );
						} else if( name.equals( "position" ) ) {
							// position is the only achievement field besides id that is parsed as
							// an int.
							achievements.get( achievements.size() -1 ).setPosition( Integer.parseInt( value ) );
						} else if (name.equals( "icon_url" )){
							achievements.get( achievements.size() -1 ).setIconUrl( value );
						}
					} catch( NumberFormatException e ) {
						// A number that fails to parse is logged together with the current section
						// state and then skipped, and the loop goes on with the next element.
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						// An array-index failure is logged with the list size and swallowed in the
						// same way, so one bad entry does not stop the section.
						e.printStackTrace();
						PNLog.e( "achievements size is " + achievements.size() + ".Value is " + value );
					}
				}
				// Cleared after every non-key start tag, container tags included, so each key
				// supplies at most one value.
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				// The closing plist tag ends the section even when no other section key follows
				// it.
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Leaderboards section reader, using the same key-then-value scheme as addAchievement. Only
	 * name can be replaced by a translation. sort_by, score_base and parser fill the leaderboard's
	 * ordering, score base and display format.
	 */
	private static void addLeaderboard( List<Leaderboard> leaderboards, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		// Same two-letter locale language used to pick the translations block.
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_LEADERBOARDS ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Fields read for a leaderboard. description is absent here, so a description key
				// inside translations is treated as a language code and switches isCurrentLanguage
				// off.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) ||
						tag.equals( "sort_by" ) ||
						tag.equals( "score_base" ) ||
						tag.equals( "parser" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) ) {  // 現状マルチリンガル文字列で上書きを許すのはnameのみ
						name = tag;
					}
				}
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							Leaderboard l = new Leaderboard();
							// The leaderboard id must parse as an int; otherwise no entry is added
							// for it.
							l.setLeaderboardId( Integer.parseInt( value ) );
							leaderboards.add( l );
						} else if( name.equals( "min_version" ) ) {
							leaderboards.get( leaderboards.size() -1 ).setMinVersion( value );
						} else if( name.equals( "max_version" ) ) {
							leaderboards.get( leaderboards.size() -1 ).setMaxVersion( value );
						} else if( name.equals( "position" ) ) {
							leaderboards.get( leaderboards.size() -1 ).setPosition( Integer.parseInt( value ) );
						} else if( name.equals( "name" ) ) {
							leaderboards.get( leaderboards.size() -1 ).setName( value );
						} else if( name.equals( "sort_by" ) ) {
							leaderboards.get( leaderboards.size() -1 ).setSortBy( value );
						} else if( name.equals( "score_base" ) ) {
							// score_base is parsed as a long, so it accepts values beyond int
							// range.
							leaderboards.get( leaderboards.size() -1 ).setScoreBase( Long.parseLong( value ) );
						} else if( name.equals( "parser" ) ) {
							// The text of the parser key selects the display format through
							// LeaderboardFormat.valueOfFormat.
							leaderboards.get( leaderboards.size() -1 ).setFormat( LeaderboardFormat.valueOfFormat( value ) );
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "leaderboards size is " + leaderboards.size() + ".Value is " + value );
					}
				}
				// Resets the pending field so the next value element needs a fresh key before
				// anything is stored.
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Lobbies section reader with the same scheme. id and position are parsed as int, the version
	 * fields are kept as text, and version_reader is stored as text on the last lobby.
	 */
	private static void addLobby( List<Lobby> lobbies, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_LOBBIES ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Keys accepted for a lobby; name is the only one a translation may override.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) ||
						tag.equals( "version_reader" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) ) {  // 現状マルチリンガル文字列で上書きを許すのはnameのみ
						name = tag;
					}
				}
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							Lobby l = new Lobby();
							// A lobby whose id fails to parse is not added, and the fields that
							// follow go to the previous lobby.
							l.setId( Integer.parseInt( value ) );
							lobbies.add( l );
						} else if( name.equals( "min_version" ) ) {
							lobbies.get( lobbies.size() -1 ).setMinVersion( value );
						} else if( name.equals( "max_version" ) ) {
							lobbies.get( lobbies.size() -1 ).setMaxVersion( value );
						} else if( name.equals( "position" ) ) {
							lobbies.get( lobbies.size() -1 ).setPosition( Integer.parseInt( value ) );
						} else if( name.equals( "name" ) ) {
							lobbies.get( lobbies.size() -1 ).setName( value );
						} else if( name.equals( "version_reader" ) ) {
							// version_reader is copied through as text without checking its value.
							lobbies.get( lobbies.size() -1 ).setVersionReader( value );
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "lobbies size is " + lobbies.size() + ".Value is " + value );
					}
				}
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Items section reader. Both name and description may be replaced by the device-language
	 * translation. max_quantity is read as a long, while category_id, version and icon_url stay as
	 * strings.
	 */
	private static void addItem ( List<Item> items, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_ITEMS ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Fields read for an item, including its category link and its quantity limit.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						tag.equals( "icon_url" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) || 
						( !isTranslations || isCurrentLanguage ) && tag.equals( "description" ) || 
						tag.equals( "version" ) || 
						tag.equals( "max_quantity" ) || 
						tag.equals( "category_id" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) || tag.equals( "description" ) ) {
						name = tag;
					}
				}
				
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							Item i = new Item();
							// The item id must parse as an int before the item is added to the
							// list.
							i.setItemId( Integer.parseInt( value ) );
							items.add( i );
						} else if( name.equals( "min_version" ) ) {
							items.get( items.size() -1 ).setMinVersion( value );
						} else if( name.equals( "max_version" ) ) {
							items.get( items.size() -1 ).setMaxVersion( value );
						} else if( name.equals( "name" ) ) {
							items.get( items.size() -1 ).setName( value );
						} else if( name.equals( "description" ) ) {
							items.get( items.size() -1 ).setDescription( value );
						} else if( name.equals( "version" ) ) {
							items.get( items.size() -1 ).setVersion( value );
						} else if( name.equals( "max_quantity" ) ) {
							// max_quantity is parsed as a long; a non-numeric value is logged and
							// the item keeps whatever quantity it had.
							items.get( items.size() -1 ).setMaxQuantity( Long.parseLong( value ) );
						} else if( name.equals( "category_id" ) ) {
							// category_id is stored as text, so it is compared with ItemCategory
							// ids, which are also kept as text.
							items.get( items.size() -1 ).setCategoryId( value );
						} else if( name.equals( "icon_url" ) ) {
							items.get( items.size() -1 ).setIconUrl( value );
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "Items size is " + items.size() + ".Value is " + value );
					}
				}
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Categories section reader. The id is stored as text rather than parsed, so any id string
	 * creates a category. min_version, max_version, position and version are accepted as keys only
	 * so that their value elements are consumed, and then they are dropped.
	 */
	private static void addCategory ( List<ItemCategory> categories, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_CATEGORIES ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Accepting these keys makes their value elements get read and dropped instead of
				// being left for a later key.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) || 
						tag.equals( "version" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) ) {
						name = tag;
					}
				}
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							ItemCategory ic = new ItemCategory();
							// setId takes the raw text, so no NumberFormatException can arise from
							// a category id.
							ic.setId( value );
							categories.add( ic );
						} else if( name.equals( "min_version" ) ) {
							// ItemCategoryはバージョン指定不要らしい。
						} else if( name.equals( "max_version" ) ) {
							// ItemCategoryはバージョン指定不要らしい。
						} else if( name.equals( "position" ) ) {
							// ItemCategoryはpositionを指定しなくていいらしい。
						} else if( name.equals( "name" ) ) {
							// The name is set on the most recent category, which is overwritten by
							// the device-language translation when one exists.
							categories.get( categories.size() -1 ).setName( value );
						} else if( name.equals( "version_reader" ) ) {
							// ItemCategoryはversion_readerを指定しなくていいらしい。
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "categories size is " + categories.size() + ".Value is " + value );
					}
				}
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Grades section reader. id and point are parsed as int, and the version fields and position
	 * are consumed without being stored.
	 */
	private static void addGrade ( List<Grade> grades, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_GRADES ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// point is the one numeric field kept for a grade apart from its id.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) || 
						tag.equals( "version" ) ||
						tag.equals( "point" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) ) {  // 現状マルチリンガル文字列で上書きを許すのはnameのみ
						name = tag;
					}
				}
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							Grade g = new Grade();
							// A grade whose id fails to parse is not added to the list.
							g.setId( Integer.parseInt( value ) );
							grades.add( g );
						} else if( name.equals( "min_version" ) ) {
							// gradeはバージョン指定不要らしい。
						} else if( name.equals( "max_version" ) ) {
							// gradeはバージョン指定不要らしい。
						} else if( name.equals( "position" ) ) {
							// gradeはpositionを指定しなくていいらしい。
						} else if( name.equals( "name" ) ) {
							grades.get( grades.size() -1 ).setName( value );
						} else if( name.equals( "version_reader" ) ) {
							// gradeはversion_readerを指定しなくていいらしい。
						} else if( name.equals( "point" ) ) {
							// point is parsed as an int onto the last grade; a bad number is
							// logged and skipped.
							grades.get( grades.size() -1 ).setPoint( Integer.parseInt( value ) );
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "grades size is " + grades.size() + ".Value is " + value );
					}
				}
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Merchandise section reader. The id text becomes the product identifier without parsing, and
	 * multiple is parsed as a long. Version, position and category_id values are consumed but not
	 * stored.
	 */
	private static void addMerchandise ( List<Merchandise> merchandises, XmlPullParser parser ) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = "";
		String language = Locale.getDefault().getLanguage().substring( 0, 2 );
		boolean isTranslations = false;  // マルチリンガル文字列読み込み中
		boolean isCurrentLanguage = false;  // 現在の言語に対応する言語パック中
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
				String tag = safeNextText( parser );
				// 読み込みしていた入れ物にかよって挙動を変える
				changeReadState( tag );
				// 読み込み終了のシグナルが来たのでループから抜ける
				if( READ_STATE != READ_MERCHANDISES ) {
					break;
				}
				if( tag.equals("id") ) {
					// 新しい要素の開始時にフラグをクリア
					isTranslations    = false;
					isCurrentLanguage = false;
				}
				// Keys accepted for merchandise; name and description are read only outside
				// translations or in the matching language block.
				if( 	tag.equals( "id" ) ||
						tag.equals( "min_version" ) ||
						tag.equals( "max_version" ) ||
						tag.equals( "position" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "name" ) || 
						tag.equals( "version" ) || 
						tag.equals( "multiple" ) ||
						tag.equals( "category_id" ) ||
						( !isTranslations || isCurrentLanguage ) && tag.equals( "description" ) ) {
					name = tag;
				} else if( tag.equals( "translations" ) ) {
					isTranslations = true;  // マルチリンガル文字列読み込み中に
				} else if( isTranslations ) {  // マルチリンガル文字列読み込み中に
					if( tag.toLowerCase().equals( language ) ) {  // 現在の言語対応
						isCurrentLanguage = true;
					} else {  // 別の言語
						isCurrentLanguage = false;
					}
				}
				if( isCurrentLanguage ) {  // 現在の言語に対応するタグを受け入れる
					if( tag.equals( "name" ) ) {
						name = tag;
					}
				}
				
			} else if( eventType == XmlPullParser.START_TAG ) {
				if ( !name.equals( "" ) ) {
					String value = safeNextText( parser );
					try {
						if( name.equals( "id" ) ) {
							Merchandise m = new Merchandise();
							// Because the product identifier is kept as text, any non-empty or
							// empty id string creates an entry.
							m.setProductIdentifier( value );
							merchandises.add( m );
						} else if( name.equals( "min_version" ) ) {
							// merchandiseはバージョン指定不要らしい。
						} else if( name.equals( "max_version" ) ) {
							// merchandiseはバージョン指定不要らしい。
						} else if( name.equals( "position" ) ) {
							// merchandiseはpositionを指定しなくていいらしい。
						} else if( name.equals( "name" ) ) {
							merchandises.get( merchandises.size() -1 ).setName( value );
						} else if( name.equals( "description" ) ){
							merchandises.get( merchandises.size() -1 ).setDescription( value );
						} else if( name.equals( "multiple" ) ) {
							// multiple is parsed as a long; a non-numeric value is logged and the
							// entry keeps its prior value.
							merchandises.get( merchandises.size() -1 ).setMultiple( Long.parseLong( value ) );
						}
					} catch( NumberFormatException e ) {
						e.printStackTrace();
						PNLog.e( "READ_STATE is " + READ_STATE + ". Value is " + value );
					} catch ( ArrayIndexOutOfBoundsException e ) {
						e.printStackTrace();
						PNLog.e( "merchandises size is " + merchandises.size() + ".Value is " + value );
					}
				}
				name = "";
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( parser.getName().equals( "plist" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Maps a section key to its state code. Any other key leaves READ_STATE unchanged, which is
	 * why field keys such as id or name never end a section. Example: a leaderboards key read
	 * while inside achievements sets the state to 2, and addAchievement then returns.
	 */
	private static void changeReadState( String tag ) {
		if( tag.equals("achievements") ) {
			READ_STATE = READ_ACHIEVEMETS;
		} else if( tag.equals( "leaderboards" ) ) {
			READ_STATE = READ_LEADERBOARDS;
		} else if( tag.equals( "categories" ) ) {
			READ_STATE = READ_CATEGORIES;
		} else if( tag.equals( "grades" ) ) {
			READ_STATE = READ_GRADES;
		} else if( tag.equals( "items" ) ) {
			READ_STATE = READ_ITEMS;
		} else if( tag.equals( "lobbies" ) ) {
			READ_STATE = READ_LOBBIES;
		} else if( tag.equals("merchandises") ) {
			READ_STATE = READ_MERCHANDISES;
		} else if( tag.equals("theme") ) {
			READ_STATE = READ_THEME;
		}
		// 上記以外のkeyは今のところ読み込まない
	}

	/**
	 * Returns the text of the element at the current start tag. nextText normally leaves the
	 * parser on that element's end tag, and if it is somewhere else, nextTag moves it on. Under
	 * the XmlPullParser contract, nextText throws when the element contains child elements, so
	 * callers use it only on text-only elements.
	 */
	private static String safeNextText( XmlPullParser parser ) throws IOException, XmlPullParserException {
		String value = "";
		value = parser.nextText();
		if( parser.getEventType() != XmlPullParser.END_TAG ) {
			parser.nextTag();
		}
		return value;
	}

	/**
	 * Closes the asset stream when one was opened; is stays null when opening failed. A failing
	 * close is only printed, so it does not replace the list being returned.
	 */
	private static void closeQuietly( InputStream is ) {
		if( is != null ) {
			try {
				is.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * アプリに同梱されてるplistからAchievementを読み取り, List&lt;Achievement&gt;に詰める
	 * 
	 * @param context
	 * @param fileName
	 * @return List&lt;Achievement&gt;
	 */
	public static synchronized List<Achievement> getLocalAchievements( Context context, String fileName ) {
		// Resets the state left by an earlier parse. Otherwise, if the first key in the file is
		// not a section key, a stale state could match and enter the add method early.
		READ_STATE = READ_NONE;
		List<Achievement> achievements = new ArrayList<Achievement>();
		InputStream is = null;
		try {
			AssetManager assetMng = context.getResources().getAssets();
			is = assetMng.open( fileName );
			XmlPullParser parser =  Xml.newPullParser();
			// The asset bytes are decoded as UTF-8.
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				// Top-level scan: the text of every key goes through changeReadState, and only the
				// achievements section is handed on. Other sections are walked event by event here
				// and ignored.
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					if( READ_STATE == READ_ACHIEVEMETS ) {
						addAchievement( achievements, parser );
					}
				}
				eventType = parser.next();
			}
		} catch ( IOException e ) {
			// Any IOException, whether from opening or from reading, lands here with the same
			// message. The entries read before the failure are still returned.
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch (XmlPullParserException e) {
			// A malformed document is printed, and the list built so far is returned unchanged.
			e.printStackTrace();
		} catch (IllegalStateException e){
			//nothing to do
		} finally {
			closeQuietly( is );
		}
		// Only achievements are sorted, by Achievement.comparator. The other getters return
		// entries in file order.
		Collections.sort(achievements, Achievement.comparator);
		return achievements;
	}

	/**
	 * アプリに同梱されてるplistからLeaderboardを読み取り, List&lt;Leaderboard&gt;に詰める
	 * 
	 * @param context
	 * @param fileName
	 * @return List&lt;Leaderboard&gt;
	 */
	public static synchronized List<Leaderboard> getLocalLeaderboards( Context context, String fileName ) {
		// Resets READ_STATE so that nothing left over from the previous parse is taken for the
		// leaderboards section.
		READ_STATE = READ_NONE;
		List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Enters addLeaderboard only for the leaderboards section. After it returns,
					// the scan goes on and enters again only on another leaderboards key.
					if( READ_STATE == READ_LEADERBOARDS ) {
						addLeaderboard( leaderboards, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch(XmlPullParserException e){
			e.printStackTrace();
		} catch (IllegalStateException e){
			//nothing to do
		} finally {
			closeQuietly( is );
		}
		// Leaderboards come back in file order; on an error, the entries parsed so far are
		// returned.
		return leaderboards;
	}

	/**
	 * アプリに同梱されてるplistからLobbyを読み取り, List&lt;Lobby&gt;に詰める
	 * 
	 * @param context
	 * @param fileName
	 * @return List&lt;Lobby&gt;
	 */
	public static synchronized List<Lobby> getLocalLobbies( Context context, String fileName ) {
		READ_STATE = READ_NONE;
		List<Lobby> lobbies = new ArrayList<Lobby>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Lobbies are handed off only when the key names the lobbies section; every
					// other section is passed over.
					if( READ_STATE == READ_LOBBIES ) {
						addLobby( lobbies, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch( XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){
			//nothing to do
		} finally {
			closeQuietly( is );
		}
		// An asset that cannot be opened yields an empty list rather than an exception.
		return lobbies;
	}

	/**
	 * アプリに同梱されてるplistからItemを読み取り, List&lt;Item&gt;に詰める
	 * 
	 * @param context
	 * @param fileName
	 * @return List&lt;Item&gt;
	 */
	public static synchronized List<Item> getLocalItems( Context context, String fileName ) {
		READ_STATE = READ_NONE;
		List<Item> items = new ArrayList<Item>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Each items section key starts addItem on the same parser, so its entries
					// accumulate into one list.
					if( READ_STATE == READ_ITEMS ) {
						addItem( items, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch( XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){

		} finally {
			closeQuietly( is );
		}
		// Items are returned in file order without sorting.
		return items;
	}
	
	public static synchronized List<ItemCategory> getLocalCategories( Context context, String fileName ) {
		READ_STATE = READ_NONE;
		List<ItemCategory> categories = new ArrayList<ItemCategory>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Category entries are gathered only inside the categories section.
					if( READ_STATE == READ_CATEGORIES ) {
						addCategory( categories, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch( XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){

		} finally {
			closeQuietly( is );
		}
		// Categories are returned in file order, with ids as text.
		return categories;
	}

	public static synchronized List<Grade> getLocalGrades( Context context, String fileName ) {
		READ_STATE = READ_NONE;
		List<Grade> grades = new ArrayList<Grade>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Grades are handed to addGrade when the key names the grades section.
					if( READ_STATE == READ_GRADES ) {
						addGrade( grades, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch( XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){

		} finally {
			closeQuietly( is );
		}
		// Grades are returned in file order; read errors leave a partial or empty list.
		return grades;
	}

	public static synchronized List<Merchandise> getLocalMerchandis( Context context, String fileName ) {
		READ_STATE = READ_NONE;
		List<Merchandise> merchandises = new ArrayList<Merchandise>();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_TAG && parser.getName().equals( "key" ) ) {
					changeReadState( safeNextText( parser ) );
					// Merchandise entries are read only within the merchandises section.
					if( READ_STATE == READ_MERCHANDISES ) {
						addMerchandise( merchandises, parser );
					}
				}
				eventType = parser.next();
			}
		} catch( IOException e ) {
			PNLog.e( "plist doesn't exist in " + fileName + "." );
		} catch( XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){

		} finally {
			closeQuietly( is );
		}
		// Returned in file order; each entry carries its product identifier as text.
		return merchandises; 
	}

	public static synchronized String getLocalTheme( Context context, String fileName ){
		// The theme needs no entity list: the value element right after the theme key becomes the
		// result.
		READ_STATE = READ_NONE;
		String theme = new String();
		String key = new String();
		InputStream is = null;
		try {
			AssetManager as = context.getResources().getAssets();
			is = as.open( fileName );
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			while( eventType != XmlPullParser.END_DOCUMENT ) {

				if( eventType == XmlPullParser.START_TAG && parser.getName().equals("key") ) {
					changeReadState ( safeNextText( parser ) );
					if( READ_STATE == READ_THEME ) {
						// Marks that the next start tag that is not a key holds the theme value.
						key = "theme";
					}  
				}
				else if( eventType == XmlPullParser.START_TAG && key.equals("theme") ) {
					// safeNextText needs a text-only element, so a dict under theme makes nextText
					// throw. The XmlPullParserException catch then returns whatever theme held
					// before.
					theme = safeNextText( parser );
					// Cleared so that only one value element is taken for each theme key.
					key = "";
				}

				eventType = parser.next();
			}
		} catch ( IOException e ) {
			PNLog.e("plist doesn't exist in " + fileName + ".");
		} catch ( XmlPullParserException e ) {
			e.printStackTrace();
		} catch ( IllegalStateException e ) {
			//	nothing to do
		} finally {
			closeQuietly( is );
		}
		// Returns an empty string when the asset has no theme key or cannot be read.
		return theme; 
	}
}
