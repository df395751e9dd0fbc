/*
 * Settings screen activity that lists account, advanced, calling-card, purchase, registration and
 * agreement entries and starts the matching screen when one is tapped. Choosing the registration
 * entry starts a login screen for a result, and the returned credentials replace the stored SIP
 * profiles with one new active profile, with the same values mirrored into a shared preferences
 * file. The first row shows the stored username with a registered or unregistered icon read from
 * the database, and a registration-change broadcast rebuilds the list so that row is read again.
 * Three service bindings run side by side: one to SipService from onCreate to onDestroy to request
 * a restart, one bound between onStart and onStop for status lookups, and a Messenger link to
 * httpgetdataserver. That link carries the referral requests (command 81, then 80) and sends
 * results back to a Handler that shows dialogs.
 */
package com.DrateRex.ui.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.Dialer;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.ui.Purchase;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.advancesettingui;
import com.DrateRex.ui.callback;
import com.DrateRex.ui.callingcard;
import com.DrateRex.ui.login;
import com.DrateRex.ui.supprorthttp;
import com.DrateRex.utils.AccountListUtils;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.Proc_Connect_xmpp_Thread;
import com.DrateRex.utils.httpgetdataserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainPrefs extends Activity {

	/**
	 * Each entry is a dialing code, one or more spaces, then a name, often padded with trailing
	 * spaces. PinReferrerDialog trims the entries in place before using them as auto-complete
	 * suggestions, and its send handler keeps only the text before the first space. So every entry
	 * must start with the bare digits followed by a space, or the wrong code is sent.
	 */
	public static final String[] COUNTRIES_EN = new String[] {

			"1  United States/Canada                                             ",
			"20  Egypt                                                           ",
			"212  Morocco                                                        ",
			"213  Algeria                                                        ",
			"216  Tunisia                                                        ",
			"218  Libya                                                          ",
			"220  Gambia                                                         ",
			"221  Senegal                                                        ",
			"222  Mauritania                                                     ",
			"223  Mali                                                           ",
			"224  Guinea                                                         ",
			"225  Ivory Coast                                                    ",
			"226  Burkina Faso                                                   ",
			"227  Niger                                                          ",
			"228  Togo                                                           ",
			"229  Benin                                                          ",
			"230  Mauritius                                                      ",
			"231  Liberia                                                        ",
			"232  Sierra Leone                                                   ",
			"233  Ghana                                                          ",
			"234  Nigeria                                                        ",
			"235  Chad                                                           ",
			"236  Central African Republic                                       ",
			"237  Cameroon                                                       ",
			"238  Cape Verde                                                     ",
			"239  Sao Tome and Principe                                          ",
			"240  Equatorial Guinea                                              ",
			"241  Gabon                                                          ",
			"242  Republic of the Congo                                          ",
			"243  Democratic Republic of the Congo                               ",
			"244  Angola                                                         ",
			"245  Guinea-Bissau                                                  ",
			"248  Seychelles                                                     ",
			"249  Sudan                                                          ",
			"250  Rwanda                                                         ",
			"251  Ethiopia                                                       ",
			"252  Somalia                                                        ",
			"253  Djibouti                                                       ",
			"254  Kenya                                                          ",
			"255  Tanzania                                                       ",
			"256  Uganda                                                         ",
			"257  Burundi                                                        ",
			"258  Mozambique                                                     ",
			"260  Zambia                                                         ",
			"261  Madagascar                                                     ",
			"263  Zimbabwe                                                       ",
			"264  Namibia                                                        ",
			"265  Malawi                                                         ",
			"266  Lesotho                                                        ",
			"267  Botswana                                                       ",
			"268  Swaziland                                                      ",
			"269  Comoros/Mayotte                                                ",
			"27  South Africa                                                    ",
			"290  Saint Helena                                                   ",
			"291  Eritrea                                                        ",
			"297  Aruba                                                          ",
			"298  Faroe Islands                                                  ",
			"299  Greenland                                                      ",
			"30  Greece                                                          ",
			"31  Netherlands                                                     ",
			"32  Belgium                                                         ",
			"33  France                                                          ",
			"34  Spain                                                           ",
			"350  Gibraltar                                                      ",
			"351  Portugal                                                       ",
			"352  Luxembourg                                                     ",
			"353  Ireland                                                        ",
			"354  Iceland                                                        ",
			"355  Albania                                                        ",
			"356  Malta                                                          ",
			"357  Cyprus                                                         ",
			"358  Finland                                                        ",
			"359  Bulgaria                                                       ",
			"36  Hungary                                                         ",
			"370  Lithuania                                                      ",
			"371  Latvia                                                         ",
			"372  Estonia                                                        ",
			"373  Moldova                                                        ",
			"374  Armenia                                                        ",
			"375  Belarus                                                        ",
			"376  Andorra                                                        ",
			"377  Monaco                                                         ",
			"378  San Marino                                                     ",
			"380  Ukraine                                                        ",
			"381  Serbia/Kosovo                                                  ",
			"382  Montenegro                                                     ",
			"385  Croatia                                                        ",
			"386  Slovenia                                                       ",
			"387  Bosnia and Herzegovina                                         ",
			"389  Macedonia                                                      ",
			"39  Italy                                                           ",
			"40  Romania                                                         ",
			"41  Switzerland                                                     ",
			"420  Czech Republic                                                 ",
			"421  Slovakia                                                       ",
			"423  Liechtenstein                                                  ",
			"43  Austria                                                         ",
			"44  United Kingdom/Isle of Man                                      ",
			"45  Denmark                                                         ",
			"46  Sweden                                                          ",
			"47  Norway                                                          ",
			"48  Poland                                                          ",
			"49  Germany                                                         ",
			"500  Falkland Islands                                               ",
			"501  Belize                                                         ",
			"502  Guatemala                                                      ",
			"503  El Salvador                                                    ",
			"504  Honduras                                                       ",
			"505  Nicaragua                                                      ",
			"506  Costa Rica                                                     ",
			"507  Panama                                                         ",
			"508  Saint Pierre and Miquelon                                      ",
			"509  Haiti                                                          ",
			"51  Peru                                                            ",
			"52  Mexico                                                          ",
			"53  Cuba                                                            ",
			"54  Argentina                                                       ",
			"55  Brazil                                                          ",
			"56  Chile                                                           ",
			"57  Colombia                                                        ",
			"58  Venezuela                                                       ",
			"590  Saint Barthelemy                                               ",
			"591  Bolivia                                                        ",
			"592  Guyana                                                         ",
			"593  Ecuador                                                        ",
			"595  Paraguay                                                       ",
			"597  Suriname                                                       ",
			"598  Uruguay                                                        ",
			"599  Netherlands Antilles                                           ",
			"60  Malaysia                                                        ",
			"61  Australia/Christmas Island/Cocos (Keeling) Islands              ",
			"62  Indonesia                                                       ",
			"63  Philippines                                                     ",
			"64  New Zealand/Pitcairn Islands                                    ",
			"65  Singapore                                                       ",
			"66  Thailand                                                        ",
			"670  East Timor                                                     ",
			"672  Norfolk Island/Antarctica                                      ",
			"673  Brunei                                                         ",
			"674  Nauru                                                          ",
			"675  Papua New Guinea                                               ",
			"676  Tonga                                                          ",
			"677  Solomon Islands                                                ",
			"678  Vanuatu                                                        ",
			"679  Fiji                                                           ",
			"680  Palau                                                          ",
			"681  Wallis and Futuna                                              ",
			"682  Cook Islands                                                   ",
			"683  Niue                                                           ",
			"685  Samoa                                                          ",
			"686  Kiribati                                                       ",
			"687  New Caledonia                                                  ",
			"688  Tuvalu                                                         ",
			"689  French Polynesia                                               ",
			"690  Tokelau                                                        ",
			"691  Micronesia                                                     ",
			"692  Marshall Islands                                               ",
			"7  Russia                                                           ",
			"808  Wake Island                                                    ",
			"81  Japan                                                           ",
			"82  South Korea                                                     ",
			"84  Vietnam                                                         ",
			"850  North Korea  ",
			"852  Hong Kong   ",
			"853  Macau                                                          ",
			"855  Cambodia                                                       ",
			"856  Laos                                                           ",
			"86  China  ",
			"880  Bangladesh                                                     ",
			"886  Taiwan                                                         ",
			"90  Turkey                                                          ",
			"91  India                                                           ",
			"92  Pakistan                                                        ",
			"93  Afghanistan                                                     ",
			"94  Sri Lanka                                                       ",
			"95  Burma (Myanmar)                                                 ",
			"960  Maldives                                                       ",
			"961  Lebanon                                                        ",
			"962  Jordan                                                         ",
			"963  Syria                                                          ",
			"964  Iraq                                                           ",
			"965  Kuwait                                                         ",
			"966  Saudi Arabia                                                   ",
			"967  Yemen                                                          ",
			"968  Oman     ",
			"970  Gaza Strip    ",
			"971  United Arab Emirates     ",
			"972  Israel                                                         ",
			"973  Bahrain                                                        ",
			"974  Qatar     ",
			"975  Bhutan                                                         ",
			"976  Mongolia      ",
			"977  Nepal    ",
			"98  Iran         ",
			"992  Tajikistan ",
			"993  Turkmenistan     ",
			"994  Azerbaijan   ",
			"995  Georgia                                                        ",
			"996  Kyrgyzstan                                                     ",
			"998  Uzbekistan                                                     "

	};

/**
 * Same layout as COUNTRIES_EN, with the names held as Unicode escapes; PinReferrerDialog picks
 * this array when the use_lang resource equals "chinese-t", ignoring case. Only the leading digits
 * are sent to the server, so the text after the first space affects the dropdown and nothing else.
 */
public static final String[] COUNTRIES_CH_T = new String[] {

        "1  \u7f8e\u570b/\u52a0\u62ff\u5927  ",
        "20   \u57c3\u53ca",
        "212   \u6469\u6d1b\u54e5 ",
        "213   \u963f\u723e\u53ca\u5229\u4e9e  ",
        "216   \u7a81\u5c3c\u65af  ",
        "218   \u5229\u6bd4\u4e9e   ",
        "220   \u5ca1\u6bd4\u4e9e  ",
        "221   \u585e\u5167\u52a0\u723e ",
        "222   \u6bdb\u88cf\u5854\u5c3c\u4e9e  ",
        "223   \u99ac\u8033  ",
        "224   \u5e7e\u5167\u4e9e     ",
        "225   \u79d1\u7279\u8fea\u74e6      ",
        "226   \u5e03\u57fa\u7d0d\u6cd5\u7d22   ",
        "227   \u5c3c\u65e5\u723e ",
        "228   \u591a\u54e5                                             ",
        "229   \u8c9d\u5be7                                             ",
        "230   \u6bdb\u88cf\u6c42\u65af                                         ",
        "231   \u5229\u6bd4\u88cf\u4e9e                                         ",
        "232   \u585e\u62c9\u5229\u6602                                         ",
        "233   \u52a0\u7d0d                                             ",
        "234   \u5c3c\u65e5\u5229\u4e9e                                         ",
        "235   \u4e4d\u5f97                                             ",
        "236   \u4e2d\u975e\u5171\u548c\u570b                                       ",
        "237   \u5580\u9ea5\u9686                                           ",
        "238   \u4f5b\u5f97\u89d2                                           ",
        "239   \u8056\u591a\u7f8e\u666e\u6797\u897f\u6bd4                                   ",
        "240   \u8d64\u9053\u5e7e\u5167\u4e9e                                       ",
        "241   \u52a0\u84ec                                             ",
        "242   \u525b\u679c\u5171\u548c\u570b                                       ",
        "243   \u525b\u679c\u6c11\u4e3b\u5171\u548c\u570b                                   ",
        "244   \u5b89\u54e5\u62c9                                           ",
        "245   \u5e7e\u5167\u4e9e\u6bd4\u7d39                                       ",
        "248   \u585e\u820c\u723e                                           ",
        "249   \u8607\u4e39                                             ",
        "250   \u76e7\u65fa\u9054                                           ",
        "251   \u57c3\u585e\u4fc4\u6bd4\u4e9e                                       ",
        "252   \u7d22\u99ac\u88cf                                           ",
        "253   \u5409\u5e03\u63d0                                           ",
        "254   \u80af\u5c3c\u4e9e                                           ",
        "255   \u5766\u6851\u5c3c\u4e9e                                         ",
        "256   \u70cf\u5e79\u9054                                           ",
        "257   \u84b2\u9686\u5730                                           ",
        "258   \u83ab\u6851\u6bd4\u514b                                         ",
        "260   \u8d0a\u6bd4\u4e9e                                           ",
        "261   \u99ac\u9054\u52a0\u65af\u52a0                                       ",
        "263   \u6d25\u5df4\u5e03\u97cb                                         ",
        "264   \u7d0d\u7c73\u6bd4\u4e9e                                         ",
        "265   \u99ac\u62c9\u7dad                                           ",
        "266   \u840a\u7d22\u6258                                           ",
        "267   \u535a\u8328\u74e6\u7d0d                                         ",
        "268   \u53f2\u74e6\u6fdf\u862d                                         ",
        "269   \u79d1\u6469\u7f85/\u99ac\u7d04\u7279                                    ",
        "27   \u5357\u975e                                              ",
        "290   \u8056\u8d6b\u52d2\u62ff                                         ",
        "291   \u5384\u7acb\u7279\u88cf\u4e9e                                       ",
        "297   \u963f\u9b6f\u5df4                                           ",
        "298   \u6cd5\u7f85\u7fa4\u5cf6                                         ",
        "299   \u683c\u9675\u862d                                           ",
        "30   \u5e0c\u81d8                                              ",
        "31   \u8377\u862d                                              ",
        "32   \u6bd4\u5229\u6642                                            ",
        "33   \u6cd5\u570b                                              ",
        "34   \u897f\u73ed\u7259                                            ",
        "350   \u76f4\u5e03\u7f85\u9640                                         ",
        "351   \u8461\u8404\u7259                                           ",
        "352   \u76e7\u68ee\u5821                                           ",
        "353   \u611b\u723e\u862d                                           ",
        "354   \u51b0\u5cf6                                             ",
        "355   \u963f\u723e\u5df4\u5c3c\u4e9e                                       ",
        "356   \u99ac\u8033\u4ed6                                           ",
        "357   \u585e\u6d66\u8def\u65af                                         ",
        "358   \u82ac\u862d                                             ",
        "359   \u4fdd\u52a0\u5229\u4e9e                                         ",
        "36   \u5308\u7259\u5229                                            ",
        "370   \u7acb\u9676\u5b9b                                           ",
        "371   \u62c9\u812b\u7dad\u4e9e                                         ",
        "372   \u611b\u6c99\u5c3c\u4e9e                                         ",
        "373   \u6469\u723e\u591a\u74e6                                         ",
        "374   \u4e9e\u7f8e\u5c3c\u4e9e                                         ",
        "375   \u767d\u4fc4\u7f85\u65af                                         ",
        "376   \u5b89\u9053\u723e                                           ",
        "377   \u6469\u7d0d\u54e5                                           ",
        "378   \u8056\u99ac\u529b\u8afe                                         ",
        "380   \u70cf\u514b\u862d                                           ",
        "381   \u585e\u723e\u7dad\u4e9e                                         ",
        "382   \u9ed1\u5c71                                             ",
        "385   \u514b\u7f85\u5730\u4e9e                                         ",
        "386   \u65af\u6d1b\u6587\u5c3c\u4e9e                                       ",
        "387   \u6ce2\u65af\u5c3c\u4e9e - \u9ed1\u585e\u54e5\u7dad\u90a3\t   \u7dad\u90a3\t                  ",
        "389   \u99ac\u5176\u9813                                           ",
        "39   \u610f\u5927\u5229                                            ",
        "40   \u7f85\u99ac\u5c3c\u4e9e                                          ",
        "41   \u745e\u58eb                                              ",
        "420   \u6377\u514b\u5171\u548c\u570b                                       ",
        "421   \u65af\u6d1b\u4f10\u514b                                         ",
        "423   \u5217\u652f\u6566\u58eb\u767b                                       ",
        "43   \u5967\u5730\u5229                                            ",
        "44   \u82f1\u570b                                              ",
        "45   \u4e39\u9ea5                                              ",
        "46   \u745e\u5178                                              ",
        "47   \u632a\u5a01                                              ",
        "48   \u6ce2\u862d                                              ",
        "49   \u5fb7\u570b                                              ",
        "500   \u798f\u514b\u862d\u7fa4\u5cf6                                       ",
        "501   \u4f2f\u5229\u8332                                           ",
        "502   \u74dc\u5730\u99ac\u62c9                                         ",
        "503   \u85a9\u723e\u74e6\u591a                                         ",
        "504   \u6d2a\u90fd\u62c9\u65af                                         ",
        "505   \u5c3c\u52a0\u62c9\u74dc                                         ",
        "506   \u54e5\u65af\u9054\u9ece\u52a0                                       ",
        "507   \u5df4\u62ff\u99ac                                           ",
        "508   \u8056\u6587\u68ee\u7279\u548c\u683c\u6797\u7d0d\u4e01\u65af                             ",
        "509   \u6d77\u5730                                             ",
        "51   \u79d8\u9b6f                                              ",
        "52   \u58a8\u897f\u54e5                                            ",
        "53   \u53e4\u5df4                                              ",
        "54   \u963f\u6839\u5ef7                                            ",
        "55   \u5df4\u897f                                              ",
        "56   \u667a\u5229                                              ",
        "57   \u54e5\u502b\u6bd4\u4e9e                                          ",
        "58   \u59d4\u5167\u745e\u62c9                                          ",
        "590   \u8056\u5df4\u6cf0\u52d2\u7c73                                       ",
        "591   \u73bb\u5229\u7dad\u4e9e                                         ",
        "592   \u572d\u4e9e\u90a3                                           ",
        "593   \u5384\u74dc\u591a\u723e                                         ",
        "595   \u5df4\u62c9\u572d                                           ",
        "597   \u8607\u88cf\u5357                                           ",
        "598   \u70cf\u62c9\u572d                                           ",
        "599   \u8377\u5c6c\u5b89\u7684\u5217\u65af                                     ",
        "60   \u99ac\u4f86\u897f\u4e9e                                          ",
        "61   \u6fb3\u5927\u5229\u4e9e                                          ",
        "63   \u83f2\u5f8b\u8cd3                                            ",
        "64   \u65b0\u897f\u862d                                            ",
        "65   \u65b0\u52a0\u5761                                            ",
        "66   \u6cf0\u570b                                              ",
        "670   \u6771\u5e1d\u6c76                                           ",
        "672   \u5357\u6975\u6d32                                           ",
        "673   \u6587\u840a\u9054\u9b6f\u85a9\u862d\u570b                                   ",
        "674   \u7459\u9b6f                                             ",
        "675   \u5df4\u5e03\u4e9e\u65b0\u5e7e\u5167\u4e9e                                   ",
        "676   \u591a\u5df4\u54e5                                           ",
        "677   \u6240\u7f85\u9580\u7fa4\u5cf6                                       ",
        "678   \u74e6\u52aa\u963f\u5716                                         ",
        "679   \u6590\u6fdf                                             ",
        "680   \u5e15\u52de                                             ",
        "681   \u74e6\u5229\u65af\u7fa4\u5cf6\u548c\u5bcc\u5716\u7d0d\u7fa4\u5cf6                           ",
        "682   \u5eab\u514b\u7fa4\u5cf6                                         ",
        "683   \u7d10\u57c3                                             ",
        "685   \u85a9\u6469\u4e9e                                           ",
        "686   \u57fa\u88cf\u5df4\u65af                                         ",
        "687   \u65b0\u5580\u88cf\u591a\u5c3c\u4e9e                                     ",
        "688   \u5410\u74e6\u9b6f                                           ",
        "689   \u6cd5\u5c6c\u6ce2\u5229\u5c3c\u897f\u4e9e                                   ",
        "690   \u6258\u514b\u52de                                           ",
        "691   \u5bc6\u514b\u7f85\u5c3c\u897f\u4e9e                                     ",
        "692   \u99ac\u7d39\u723e\u7fa4\u5cf6                                       ",
        "7   \u4fc4\u7f85\u65af                                             ",
        "808   \u5a01\u514b\u5cf6                                           ",
        "81   \u65e5\u672c                                              ",
        "82   \u97d3\u570b                                              ",
        "84   \u8d8a\u5357                                              ",
        "850   \u5317\u97d3                                             ",
        "852   \u9999\u6e2f  ",
        "853   \u6fb3\u9580 ",
        "855   \u67ec\u57d4\u5be8    ",
        "856   \u8001\u64be                                             ",
        "86   \u4e2d\u570b ",
        "880   \u5b5f\u52a0\u62c9\u570b                                         ",
        "886   \u81fa\u7063  ",
        "90   \u571f\u8033\u5176     ",
        "91   \u5370\u5ea6                                              ",
        "92   \u5df4\u57fa\u65af\u5766   ",
        "93   \u963f\u5bcc\u6c57                                            ",
        "94   \u65af\u88cf\u862d\u5361                                          ",
        "95   \u7dec\u7538                                              ",
        "960   \u99ac\u723e\u4ee3\u592b                                         ",
        "961   \u9ece\u5df4\u5ae9 ",
        "962   \u7d04\u65e6                                             ",
        "963   \u6558\u5229\u4e9e                                           ",
        "964   \u4f0a\u62c9\u514b                                           ",
        "965   \u79d1\u5a01\u7279                                           ",
        "966   \u6c99\u7279\u963f\u62c9\u4f2f                                       ",
        "967   \u4e5f\u9580                                             ",
        "968   \u963f\u66fc                                             ",
        "970   \u52a0\u6c99\u5730\u5e36                                         ",
        "971   \u963f\u62c9\u4f2f\u806f\u5408\u914b\u9577\u570b                                 ",
        "972   \u4ee5\u8272\u5217                                           ",
        "973   \u5df4\u6797                                             ",
        "974   \u5361\u5854\u723e                                           ",
        "975   \u4e0d\u4e39                                             ",
        "976   \u8499\u53e4                                             ",
        "977   \u5c3c\u6cca\u723e                                           ",
        "98   \u4f0a\u6717                                              ",
        "992   \u5854\u5409\u514b\u65af\u5766                                       ",
        "993   \u571f\u5eab\u66fc                                           ",
        "994   \u963f\u585e\u62dc\u7586                                         ",
        "995   \u683c\u9b6f\u5409\u4e9e                                         ",
        "996   \u5409\u723e\u5409\u65af\u65af\u5766                                     ",
        "998   \u70cf\u8332\u5225\u514b\u65af\u5766   "
        };

/**
 * Same layout as COUNTRIES_EN, with the names held as Unicode escapes; PinReferrerDialog picks
 * this array when the use_lang resource equals "chinese-s", ignoring case. Entries are trimmed in
 * place the first time the dialog opens, which changes this shared static array for every later
 * reader.
 */
public static final String[] COUNTRIES_CH_S = new String[] {

        "1  \u7f8e\u56fd/\u52a0\u62ff\u5927 ",
        "20   \u57c3\u53ca ",
        "212   \u6469\u6d1b\u54e5 ",
        "213   \u963f\u5c14\u53ca\u5229\u4e9a ",
        "216   \u7a81\u5c3c\u65af ",
        "218   \u5229\u6bd4\u4e9a ",
        "220   \u5188\u6bd4\u4e9a ",
        "221   \u585e\u5185\u52a0\u5c14 ",
        "222   \u6bdb\u91cc\u5854\u5c3c\u4e9a                                       ",
        "223   \u9a6c\u8033                                             ",
        "224   \u51e0\u5185\u4e9a                                           ",
        "225   \u79d1\u7279\u8fea\u74e6                                         ",
        "226   \u5e03\u57fa\u7eb3\u6cd5\u7d22                                       ",
        "227   \u5c3c\u65e5\u5c14                                           ",
        "228   \u591a\u54e5                                             ",
        "229   \u8d1d\u5b81                                             ",
        "230   \u6bdb\u91cc\u6c42\u65af                                         ",
        "231   \u5229\u6bd4\u91cc\u4e9a                                         ",
        "232   \u585e\u62c9\u5229\u6602                                         ",
        "233   \u52a0\u7eb3                                             ",
        "234   \u5c3c\u65e5\u5229\u4e9a                                         ",
        "235   \u4e4d\u5f97                                             ",
        "236   \u4e2d\u975e\u5171\u548c\u56fd                                       ",
        "237   \u5580\u9ea6\u9686                                           ",
        "238   \u4f5b\u5f97\u89d2                                           ",
        "239   \u5723\u591a\u7f8e\u666e\u6797\u897f\u6bd4                                   ",
        "240   \u8d64\u9053\u51e0\u5185\u4e9a                                       ",
        "241   \u52a0\u84ec                                             ",
        "242   \u521a\u679c\u5171\u548c\u56fd                                       ",
        "243   \u521a\u679c\u6c11\u4e3b\u5171\u548c\u56fd                                   ",
        "244   \u5b89\u54e5\u62c9                                           ",
        "245   \u51e0\u5185\u4e9a\u6bd4\u7ecd                                       ",
        "248   \u585e\u820c\u5c14                                           ",
        "249   \u82cf\u4e39                                             ",
        "250   \u5362\u65fa\u8fbe                                           ",
        "251   \u57c3\u585e\u4fc4\u6bd4\u4e9a                                       ",
        "252   \u7d22\u9a6c\u91cc                                           ",
        "253   \u5409\u5e03\u63d0                                           ",
        "254   \u80af\u5c3c\u4e9a                                           ",
        "255   \u5766\u6851\u5c3c\u4e9a                                         ",
        "256   \u4e4c\u5e72\u8fbe                                           ",
        "257   \u84b2\u9686\u5730                                           ",
        "258   \u83ab\u6851\u6bd4\u514b                                         ",
        "260   \u8d5e\u6bd4\u4e9a                                           ",
        "261   \u9a6c\u8fbe\u52a0\u65af\u52a0                                       ",
        "263   \u6d25\u5df4\u5e03\u97e6                                         ",
        "264   \u7eb3\u7c73\u6bd4\u4e9a                                         ",
        "265   \u9a6c\u62c9\u7ef4                                           ",
        "266   \u83b1\u7d22\u6258                                           ",
        "267   \u535a\u8328\u74e6\u7eb3                                         ",
        "268   \u53f2\u74e6\u6d4e\u5170                                         ",
        "269   \u79d1\u6469\u7f57/\u9a6c\u7ea6\u7279                                    ",
        "27   \u5357\u975e                                              ",
        "290   \u5723\u8d6b\u52d2\u62ff                                         ",
        "291   \u5384\u7acb\u7279\u91cc\u4e9a                                       ",
        "297   \u963f\u9c81\u5df4                                           ",
        "298   \u6cd5\u7f57\u7fa4\u5c9b                                         ",
        "299   \u683c\u9675\u5170                                           ",
        "30   \u5e0c\u814a                                              ",
        "31   \u8377\u5170                                              ",
        "32   \u6bd4\u5229\u65f6                                            ",
        "33   \u6cd5\u56fd                                              ",
        "34   \u897f\u73ed\u7259                                            ",
        "350   \u76f4\u5e03\u7f57\u9640                                         ",
        "351   \u8461\u8404\u7259                                           ",
        "352   \u5362\u68ee\u5821                                           ",
        "353   \u7231\u5c14\u5170                                           ",
        "354   \u51b0\u5c9b                                             ",
        "355   \u963f\u5c14\u5df4\u5c3c\u4e9a                                       ",
        "356   \u9a6c\u8033\u4ed6                                           ",
        "357   \u585e\u6d66\u8def\u65af                                         ",
        "358   \u82ac\u5170                                             ",
        "359   \u4fdd\u52a0\u5229\u4e9a                                         ",
        "36   \u5308\u7259\u5229                                            ",
        "370   \u7acb\u9676\u5b9b                                           ",
        "371   \u62c9\u8131\u7ef4\u4e9a                                         ",
        "372   \u7231\u6c99\u5c3c\u4e9a                                         ",
        "373   \u6469\u5c14\u591a\u74e6                                         ",
        "374   \u4e9a\u7f8e\u5c3c\u4e9a                                         ",
        "375   \u767d\u4fc4\u7f57\u65af                                         ",
        "376   \u5b89\u9053\u5c14                                           ",
        "377   \u6469\u7eb3\u54e5                                           ",
        "378   \u5723\u9a6c\u529b\u8bfa                                         ",
        "380   \u4e4c\u514b\u5170                                           ",
        "381   \u585e\u5c14\u7ef4\u4e9a                                         ",
        "382   \u9ed1\u5c71                                             ",
        "385   \u514b\u7f57\u5730\u4e9a                                         ",
        "386   \u65af\u6d1b\u6587\u5c3c\u4e9a                                       ",
        "387   \u6ce2\u65af\u5c3c\u4e9a - \u9ed1\u585e\u54e5\u7ef4\u90a3\t   \u7ef4\u90a3\t                  ",
        "389   \u9a6c\u5176\u987f                                           ",
        "39   \u610f\u5927\u5229                                            ",
        "40   \u7f57\u9a6c\u5c3c\u4e9a                                          ",
        "41   \u745e\u58eb                                              ",
        "420   \u6377\u514b\u5171\u548c\u56fd                                       ",
        "421   \u65af\u6d1b\u4f10\u514b                                         ",
        "423   \u5217\u652f\u6566\u58eb\u767b                                       ",
        "43   \u5965\u5730\u5229                                            ",
        "44   \u82f1\u56fd                                              ",
        "45   \u4e39\u9ea6                                              ",
        "46   \u745e\u5178                                              ",
        "47   \u632a\u5a01                                              ",
        "48   \u6ce2\u5170                                              ",
        "49   \u5fb7\u56fd                                              ",
        "500   \u798f\u514b\u5170\u7fa4\u5c9b                                       ",
        "501   \u4f2f\u5229\u5179                                           ",
        "502   \u74dc\u5730\u99ac\u62c9                                         ",
        "503   \u8428\u5c14\u74e6\u591a                                         ",
        "504   \u6d2a\u90fd\u62c9\u65af                                         ",
        "505   \u5c3c\u52a0\u62c9\u74dc                                         ",
        "506   \u54e5\u65af\u8fbe\u9ece\u52a0                                       ",
        "507   \u5df4\u62ff\u9a6c                                           ",
        "508   \u5723\u6587\u68ee\u7279\u548c\u683c\u6797\u7eb3\u4e01\u65af                             ",
        "509   \u6d77\u5730                                             ",
        "51   \u79d8\u9c81                                              ",
        "52   \u58a8\u897f\u54e5                                            ",
        "53   \u53e4\u5df4                                              ",
        "54   \u963f\u6839\u5ef7                                            ",
        "55   \u5df4\u897f                                              ",
        "56   \u667a\u5229                                              ",
        "57   \u54e5\u4f26\u6bd4\u4e9a                                          ",
        "58   \u59d4\u5185\u745e\u62c9                                          ",
        "590   \u5723\u5df4\u6cf0\u52d2\u7c73                                       ",
        "591   \u73bb\u5229\u7ef4\u4e9a                                         ",
        "592   \u572d\u4e9a\u90a3                                           ",
        "593   \u5384\u74dc\u591a\u5c14                                         ",
        "595   \u5df4\u62c9\u572d                                           ",
        "597   \u82cf\u91cc\u5357                                           ",
        "598   \u4e4c\u62c9\u572d                                           ",
        "599   \u8377\u5c5e\u5b89\u7684\u5217\u65af                                     ",
        "60   \u9a6c\u6765\u897f\u4e9a                                          ",
        "61   \u6fb3\u5927\u5229\u4e9a                                          ",
        "62   \u5370\u5ea6\u5c3c\u897f\u4e9a    \u5370\u5c3c                                ",
        "63   \u83f2\u5f8b\u5bbe                                            ",
        "64   \u65b0\u897f\u5170                                            ",
        "65   \u65b0\u52a0\u5761                                            ",
        "66   \u6cf0\u56fd                                              ",
        "670   \u4e1c\u5e1d\u6c76                                           ",
        "672   \u5357\u6781\u6d32                                           ",
        "673   \u6587\u83b1\u8fbe\u9c81\u8428\u5170\u56fd                                   ",
        "674   \u7459\u9c81                                             ",
        "675   \u5df4\u5e03\u4e9a\u65b0\u51e0\u5185\u4e9a                                   ",
        "676   \u591a\u5df4\u54e5                                           ",
        "677   \u6240\u7f57\u95e8\u7fa4\u5c9b                                       ",
        "678   \u74e6\u52aa\u963f\u56fe                                         ",
        "679   \u6590\u6d4e                                             ",
        "680   \u5e15\u52b3                                             ",
        "681   \u74e6\u5229\u65af\u7fa4\u5c9b\u548c\u5bcc\u56fe\u7eb3\u7fa4\u5c9b                           ",
        "682   \u5e93\u514b\u7fa4\u5c9b                                         ",
        "683   \u7ebd\u57c3                                             ",
        "685   \u8428\u6469\u4e9a                                           ",
        "686   \u57fa\u91cc\u5df4\u65af                                         ",
        "687   \u65b0\u5580\u91cc\u591a\u5c3c\u4e9a                                     ",
        "688   \u5410\u74e6\u9c81                                           ",
        "689   \u6cd5\u5c5e\u6ce2\u5229\u5c3c\u897f\u4e9a                                   ",
        "690   \u6258\u514b\u52b3                                           ",
        "691   \u5bc6\u514b\u7f57\u5c3c\u897f\u4e9a                                     ",
        "692   \u9a6c\u7ecd\u5c14\u7fa4\u5c9b                                       ",
        "7   \u4fc4\u7f57\u65af                                             ",
        "808   \u5a01\u514b\u5c9b                                           ",
        "81   \u65e5\u672c   ",
        "82   \u97e9\u56fd   ",
        "84   \u8d8a\u5357  ",
        "850   \u5317\u97e9   ",
        "852   \u9999\u6e2f  ",
        "853   \u6fb3\u95e8    ",
        "855   \u67ec\u57d4\u5be8                                           ",
        "856   \u8001\u631d                                             ",
        "86   \u4e2d\u56fd ",
        "880   \u5b5f\u52a0\u62c9\u56fd                                         ",
        "886   \u53f0\u6e7e ",
        "90   \u571f\u8033\u5176                                            ",
        "91   \u5370\u5ea6  ",
        "92   \u5df4\u57fa\u65af\u5766                                          ",
        "93   \u963f\u5bcc\u6c57                                            ",
        "94   \u65af\u91cc\u5170\u5361                                          ",
        "95   \u7f05\u7538                                              ",
        "960   \u9a6c\u5c14\u4ee3\u592b                                         ",
        "961   \u9ece\u5df4\u5ae9                                           ",
        "962   \u7ea6\u65e6                                             ",
        "963   \u53d9\u5229\u4e9a                                           ",
        "964   \u4f0a\u62c9\u514b                                           ",
        "965   \u79d1\u5a01\u7279                                           ",
        "966   \u6c99\u7279\u963f\u62c9\u4f2f                                       ",
        "967   \u4e5f\u95e8                                             ",
        "968   \u963f\u66fc                                             ",
        "970   \u52a0\u6c99\u5730\u5e26                                         ",
        "971   \u963f\u62c9\u4f2f\u8054\u5408\u914b\u957f\u56fd                                 ",
        "972   \u4ee5\u8272\u5217                                           ",
        "973   \u5df4\u6797                                             ",
        "974   \u5361\u5854\u5c14                                           ",
        "975   \u4e0d\u4e39                                             ",
        "976   \u8499\u53e4                                             ",
        "977   \u5c3c\u6cca\u5c14                                           ",
        "98   \u4f0a\u6717                                              ",
        "992   \u5854\u5409\u514b\u65af\u5766                                       ",
        "993   \u571f\u5e93\u66fc                                           ",
        "994   \u963f\u585e\u62dc\u7586                                         ",
        "995   \u683c\u9c81\u5409\u4e9a                                         ",
        "996   \u5409\u5c14\u5409\u65af\u65af\u5766                                     ",
        "998   \u4e4c\u5179\u522b\u514b\u65af\u5766                                     "

};

	/**
	 * Log tag for every message written here; the same text is also sent as ModuleName when
	 * registering with httpgetdataserver.
	 */
	private static final String THIS_FILE = "Main prefs";
	/**
	 * Message codes exchanged with httpgetdataserver: REGISTER is sent on connect with a reply
	 * Messenger, UNREGISTER before unbinding, and SET_INT_VALUE carries a request command in arg1
	 * and its String[] parameters in obj. Replies handled by httpClientHandler_dailer arrive with
	 * what equal to 4.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;

	/**
	 * Created in onCreate and used by onActivityResult and the reset menu item, so neither may run
	 * before onCreate.
	 */
	private PreferencesWrapper prefsWrapper;

	/**
	 * Binder obtained through restartServiceConnection; onDestroy uses it to ask SipService for a
	 * restart and then clears it.
	 */
	private ISipService sipService = null;
	/**
	 * Starts as this activity and is replaced by the parent in onCreate when this screen is
	 * embedded in another activity; onBackPressed checks whether it is a SipHome.
	 */
	private Activity contextToBindTo = this;
	
	/**
	 * Bound in onCreate with flags 0, which does not create the service, so the startService call
	 * right after it is what brings the service up and lets this callback fire.
	 */
	private ServiceConnection restartServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			sipService = ISipService.Stub.asInterface(service);
		}

		// Disconnection leaves sipService set; a dead binder then shows up in onDestroy as a
		// RemoteException, which is only logged.
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	public ListView m_listview = null;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the registration screen's result is handled, and only with result code 18; every
		// other result just goes to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT_RegisterSip && resultCode == 18) {
			
			Dialer.pinnoregister =0;

			// The database is opened before anything is deleted or written, so a SQLException
			// shows a toast and returns with the stored accounts and preferences unchanged.
			DBAdapter database = new DBAdapter(this);
			try {
				database.open();
			} catch (SQLException e) {
				Toast.makeText(this, "Sqlite SQLException,please try again.", 1).show();
				Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
				return;
			}
			// The account list is read before any deletion, and the loop below removes each of
			// those profiles, so the profile inserted later replaces all earlier ones.
			List<SipProfile> accounts = database.getListAccounts();
			// The login screen must return an Intent with extras for result code 18, since data
			// and its Bundle are dereferenced without a null check.
			Bundle params = data.getExtras();
			String SuserName = params.getString("username");
			String Spassword = params.getString("password");
			String sipproxy = params.getString("sipproxyipaddr");
			String PINnumber = params.getString("PIN");
			String countrycode = params.getString("countrycode");
			String sipproxy1 = params.getString("sipproxyipaddr1");
			String sipproxy2 = params.getString("sipproxyipaddr2");

			// The profile fetched with id -1 is the object filled in below and inserted as the new
			// account.
			SipProfile acc = database.getAccount((long) -1);

			// Missing extras become empty strings, so the account id, registrar URI and preference
			// values built below never contain the text "null".
			if (SuserName == null) {
				SuserName = "";
			}
			if (Spassword == null) {
				Spassword = "";
			}
			if (sipproxy == null) {
				sipproxy = "";
			}
			if (sipproxy1 == null) {
				sipproxy1 = "";
			}
			if (sipproxy2 == null) {
				sipproxy2 = "";
			}
			if (PINnumber == null) {
				PINnumber = "";
			}
			if (countrycode == null) {
				countrycode = "";
			}
			// Non-empty proxy addresses held in SipHome override the returned values:
			// sipproxy_address1 replaces sipproxy, which decides the registrar and account id, and
			// sipproxy_address2 replaces sipproxy1, which is only logged here.
			if (SipHome.sipproxy_address1!=null && SipHome.sipproxy_address1.length() > 0) {
				sipproxy = SipHome.sipproxy_address1;
			}
			if (SipHome.sipproxy_address2!=null && SipHome.sipproxy_address2.length() > 0) {
				sipproxy1 = SipHome.sipproxy_address2;
			}
			for (SipProfile account : accounts) {
				database.deleteAccount(account);
				Log.d(THIS_FILE, "onActivityResult SuserName :" + SuserName + " username:" + account.username);

			}

			Log.d(THIS_FILE, "onActivityResult PIN :" + PINnumber);
			Log.d(THIS_FILE, "onActivityResult SuserName :" + SuserName);
			Log.d(THIS_FILE, "onActivityResult Spassword : ***");
			Log.d(THIS_FILE, "onActivityResult sipproxy :" + sipproxy);
			Log.d(THIS_FILE, "onActivityResult sipproxy1 :" + sipproxy1);
			Log.d(THIS_FILE, "onActivityResult sipproxy2 :" + sipproxy2);
			Log.d(THIS_FILE, "onActivityResult countrycode :" + countrycode);
			acc.display_name = SuserName;

			// Uri.encode escapes characters that are not allowed in a SIP URI. This first account
			// id is overwritten further down once the call prefix is known.
			acc.acc_id = "<sip:" + Uri.encode(SuserName).trim() + "@" + sipproxy + ">";
			// The registrar URI doubles as the only proxy. With sipproxy "pbx", reg_uri is
			// "sip:pbx", and when SipHome.support_hihi is 1 the proxy becomes
			// "sip:pbx;transport=tls" instead of "sip:pbx".
			String regUri = "sip:" + sipproxy;

			acc.reg_uri = regUri;
			acc.proxies = new String[] { regUri };
			if (SipHome.support_hihi == 1) {
				acc.proxies = new String[] { regUri + ";transport=tls" };
			}
			acc.realm = "*";
			acc.username = SuserName;
			acc.data = Spassword;
			acc.scheme = "Digest";
			acc.datatype = 0;

			acc.transport = 3;
			acc.wizard = "BASIC";

			// PreferencesWrapper receives the bare username, password and server, without the call
			// prefix that is added to the stored profile later.
			prefsWrapper.setPreferenceStringValue("username", acc.username);
			prefsWrapper.setPreferenceStringValue("password", acc.data);
			prefsWrapper.setPreferenceStringValue("display_name", acc.username);
			prefsWrapper.setPreferenceStringValue("server", sipproxy);

			// The same shared preferences file name is looked up wherever this class reads or
			// writes settings, so all of them share one file; "comnet_pres_share" is used only if
			// the resource lookup gives null.
			String property = getResources().getString(R.string.pres_share_name);
			if (property == null) {
				property = "comnet_pres_share";
			}

			SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", acc.username);
			editor.putString("password", acc.data);
			editor.putString("display_name", acc.username);
			editor.putString("server", sipproxy);
			// PIN is stored together with the username, for example user "alice" with PIN "123456"
			// gives "alice:123456", while PINnumber holds the PIN alone. hidepin goes back to "0"
			// on every new registration; the welcome dialog's checkbox can set it to "1".
			editor.putString("PIN", acc.username + ":" + PINnumber);
			editor.putString("countrycode", countrycode);
			editor.putString("PINnumber", PINnumber);
			editor.putString("hidepin", "0");
			// commit writes synchronously, so the callprefix read just below and later readers
			// such as updatelist and the welcome dialog see the new values.
			editor.commit();
			// Only the stored profile gets the prefix. With callprefix "00", user "alice" and
			// server "pbx", username and display_name become "00alice" and acc_id becomes
			// "<sip:00alice@pbx>". The preferences keep "alice", and an empty prefix leaves the
			// names unchanged.
			String callprefix = settings.getString("callprefix", "");
			acc.username = callprefix + acc.username;
			acc.display_name = callprefix + acc.display_name;
			acc.acc_id = "<sip:" + Uri.encode(callprefix + SuserName).trim() + "@" + sipproxy + ">";
			// The row id returned by insertAccount becomes the profile's id, which is then used to
			// activate it and is set before the profile is passed to GetPhoneBook.
			acc.id = (int) database.insertAccount(acc);
			GetPhoneBook.updateAccount(acc);
			// When SipHome.support_hihi is 1, the account is marked active before the re-register
			// broadcast goes out, so a receiver reading the database sees the new active account;
			// otherwise it is only marked active.
			if (SipHome.support_hihi == 1) {
				Intent registrationIntent = new Intent("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER");
				database.setAccountActive(acc.id, true);
				sendBroadcast(registrationIntent);

			} else {
				database.setAccountActive(acc.id, true);
			}

			// The database is closed before any dialog is built; no further database work happens
			// in this method.
			database.close();
			Proc_Connect_xmpp_Thread.CheckLiveRunnable checklivetask = Proc_Connect_xmpp_Thread.checklive;
			// Without support_hihi a plain success dialog appears. With support_hihi the welcome
			// dialog appears only for a PIN longer than five characters, so "12345" shows nothing
			// and "123456" shows the dialog.
			if (SipHome.support_hihi != 1){
				Dialog dialog = new CustomDialoglogin(MainPrefs.this);
				dialog.show();
			}else{
				if (PINnumber.length() > 5) {
					Dialog dialog = new hihiwelcomDialog(MainPrefs.this,PINnumber);
					dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
					dialog.show();
				}
			}

			// Tells listeners that registration finished, with registered set to "1"; the welcome
			// dialog's OK button sends the same action with registered "2".
			Intent intent = new Intent("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS");
			intent.putExtra("calldisconnect", "1");
			intent.putExtra("registered", "1");
			sendBroadcast(intent);

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
	
				e.printStackTrace();
			}

		}
	}

	/**
	 * Binder from `connection`, set between onStart and onStop and cleared in onStop; the
	 * registration receiver passes it to AccountListUtils and may therefore pass null.
	 */
	private ISipService service;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain setting_list, which is looked up below after the entries are
		// built.
		setContentView(R.layout.settingui);
		// getParent is non-null when this activity runs embedded inside another one; that parent
		// is what onBackPressed later forwards to.
		if (getParent() != null) {
			contextToBindTo = getParent();
		}
		// The httpgetdataserver binding starts first, so its Messenger can connect while the user
		// is still on this screen before a referral request is sent; requests made before the
		// connection completes are dropped by sendMessageToService.
		doBindhttpgetService();
		prefsWrapper = new PreferencesWrapper(this);

		// Rows are matched later by their title text, not by position. The purchase row is added
		// only when support_hihi is 0 and the agreement row only when it is 1, so any other value
		// shows neither. The registration-change receiver rebuilds the same list, so both places
		// must change together.
		List<PrefGroup> adapter_setting = new ArrayList<PrefGroup>();

		adapter_setting.add(new PrefGroup(R.string.sipnumber, R.string.acct_unregistered, R.drawable.register_not, new Intent(this,callback.class)));

		adapter_setting.add(new PrefGroup(R.string.advancesetting, R.string.filters_desc, R.drawable.ic_prefs_media, new Intent(this,
				advancesettingui.class)));

		String head = "ENG";
		String countylan = Locale.getDefault().getCountry();
		String tmpl111 = Locale.getDefault().getLanguage();
		if (tmpl111 != null && tmpl111.equalsIgnoreCase("zh")) {
			if (countylan != null && countylan.equalsIgnoreCase("HK")) {
				head = "ZHT";
			}
			if (countylan != null && countylan.equalsIgnoreCase("TW")) {
				head = "ZHT";
			}
			if (countylan != null && countylan.equalsIgnoreCase("CN")) {
				head = "ZHS";
			}
		}
		String Referalurl = "";

		String property = getResources().getString(R.string.pres_share_name);
		if (property == null) {
			property = "comnet_pres_share";
		}
		Referalurl = "https://www.voip-billing.example/apppayment?phone=" + getSharedPreferences(property, Context.MODE_PRIVATE).getString("username", "")
				+ "&lang=" + head;
		Uri uri = Uri.parse(Referalurl);
		Intent callingcard_pay = new Intent(Intent.ACTION_VIEW, uri);

		Intent callingcard = new Intent(this, callingcard.class);

		adapter_setting.add(new PrefGroup(R.string.calllingcard_name, R.string.filters_desc, R.drawable.ic_prefs_filter, callingcard));

		if (SipHome.support_hihi == 0) {				 
		adapter_setting.add(new PrefGroup(R.string.purchasecallcredit, R.string.filters_desc, R.drawable.register_icon, new Intent(
				this, Purchase.class)));
		}
		adapter_setting.add(new PrefGroup(R.string.register_sip_name, R.string.filters_desc, R.drawable.register_icon, new Intent(this,
				login.class)));

		if (SipHome.support_hihi == 1) {
			adapter_setting.add(new PrefGroup(R.string.Service_Agreement_setting, R.string.filters_desc, R.drawable.register_icon, new Intent(this,
				supprorthttp.class)));
		}

		// The adapter field is set before the click listener exists, and the listener reads it, so
		// the listener always resolves positions against the adapter currently held in the field.
		adapter = new PrefGroupAdapter(this, adapter_setting);

		m_listview = (ListView) findViewById(R.id.setting_list);

		m_listview.setAdapter(adapter);
		m_listview.setOnCreateContextMenuListener(this);

		// Taps are dispatched by comparing the tapped entry's title with string resources, so two
		// entries with the same title text would be handled alike.
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				PrefGroup entry = adapter.getItem(position);
				// The account row does nothing on a plain tap; its icon has its own click handler
				// set in getView.
				if (entry.title.equals(getString(R.string.sipnumber))) {
					return;

				}
				// Referral request: slot 0 holds the server URL, slot 1 the stored username and
				// slot 3 the device ANDROID_ID, while slots 2 and 4 stay null. Command 81 is
				// answered through httpClientHandler_dailer with requestid "81", which opens the
				// PIN entry dialog on success.
				if (entry.title.equals(getString(R.string.REFERRALPROGRAM))) {

					String property = getResources().getString(R.string.pres_share_name);
					if (property == null) {
						property = "comnet_pres_share";
					}
					SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
					Log.d(THIS_FILE, "imagbtn_status.setOnClickListener username :" + settings.getString("username", ""));
					String username = settings.getString("username", "");
					String resquestpara[] = new String[5];
					String httpurl = getResources().getString(R.string.httpurl_str_othe);
					resquestpara[0] = httpurl;
					resquestpara[1] = username;
					resquestpara[3] = android.provider.Settings.Secure.getString(MainPrefs.this.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
					Log.d(THIS_FILE, "login_hihi_reqpwd login");

					sendMessageToService(81, resquestpara);

					return;

				}
				// Only the registration entry is started for a result, using
				// REQUEST_EDIT_RegisterSip, so onActivityResult can recognise its reply; the other
				// entries are started without expecting a result.
				if (entry.title.equals(getString(R.string.register_sip_name))) {

					startActivityForResult(entry.intent, REQUEST_EDIT_RegisterSip);
				} else {
					startActivity(entry.intent);
				}
			}
		});

		// bindService uses flags 0 and startService follows it, and any exception from either is
		// swallowed. If the service never connects, sipService stays null and onDestroy skips the
		// restart request.
		Intent serviceIntent = new Intent(MainPrefs.this, SipService.class);
		try {
			bindService(serviceIntent, restartServiceConnection, 0);
			startService(serviceIntent);
		} catch (Exception e) {
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Unregistering pairs with the registration in onResume; an exception from a receiver
			// that was never registered is caught and only logged.
			unregisterReceiver(registrationStateReceiver_mainprefs_change);
		} catch (Exception e) {
			// Ignore
			Log.e(THIS_FILE, "Not possible to unregister ", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The receiver is active only between onResume and onPause, and only senders holding
		// SipService.BROADCAST_PERMISSION can reach it.
		registerReceiver(registrationStateReceiver_mainprefs_change, new IntentFilter("com.DrateRex.service.REGISTRATION_CHANGED"), SipService.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent service = new Intent(this, SipService.class);
		// BIND_AUTO_CREATE creates SipService if needed; this binding lives from onStart to onStop
		// and is separate from the restart binding made in onCreate.
		bindService(service, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// An exception from unbinding a connection that never bound is ignored.
			unbindService(connection);
		} catch (Exception e) {
		}
		// Cleared here because onServiceDisconnected leaves the field untouched, and the binder
		// should not be used after unbinding.
		service = null;
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			service = ISipService.Stub.asInterface(arg1);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Messenger link is closed first, which also sends MSG_UNREGISTER_CLIENT if the
		// service connected.
		doUnbindhttpgetService();
		
		if (sipService != null) {
			try {
				// askThreadedRestart is requested only while the restart binding is connected; a
				// RemoteException is logged and teardown continues.
				sipService.askThreadedRestart();
			} catch (RemoteException e) {
				Log.e(THIS_FILE, "Impossible to restart sip", e);
			}
		}
		sipService = null;

		if (restartServiceConnection != null) {
			try {
				unbindService(restartServiceConnection);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Request code that ties the registration screen's result back to onActivityResult.
	 */
	static final int REQUEST_EDIT_RegisterSip = 119;

	public static final int MENU_RESET_VIEW = 3;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu item id 3 restores every preference held by PreferencesWrapper to its default value
		// and consumes the event.
		case MENU_RESET_VIEW: {
			prefsWrapper.resetAllDefaultValues();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Model for one settings row. It is an inner class because the resource-id constructor
	 * resolves strings through the enclosing activity's getString, so it needs a live MainPrefs
	 * instance. Titles are plain text and are compared with string resources both in getView and
	 * in the tap handler.
	 */
	public class PrefGroup {
		public String title;
		public String summary;
		public Intent intent;
		public int icon;

		public PrefGroup(String title, String summary, int icon, Intent intent) {
			this.title = title;
			this.summary = summary;
			this.icon = icon;
			this.intent = intent;
		}

		/**
		 * Turns string resource ids into text once at construction; a later locale change does not
		 * update an existing PrefGroup.
		 */
		public PrefGroup(int title_res, int summary_res, int icon, Intent intent) {
			this.title = getString(title_res);
			this.summary = getString(summary_res);
			this.icon = icon;
			this.intent = intent;
		}

	}

	/**
	 * Replaced by the registration receiver each time it rebuilds the list, so holders of the old
	 * adapter keep working on stale data.
	 */
	private PrefGroupAdapter adapter;

	/**
	 * Draws the settings rows and gives three rows, recognised by their titles, their own styling;
	 * the account row also gets live status and a toggle on its icon.
	 */
	public class PrefGroupAdapter extends ArrayAdapter<PrefGroup> {

		public Context context;

		public PrefGroupAdapter(Context context, List<PrefGroup> options) {
			// The row layout is passed to the superclass, but getView inflates the same layout
			// itself and never calls super.getView.
			super(context, R.layout.icon_preference_screen, options);
			this.context = context;
		}

		@Override
		public PrefGroup getItem(int position) {
			PrefGroup item = super.getItem(position);
			return item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// A recycled view is reused as is; only the properties set below are reset, so any new
			// per-row styling must also be reset for rows that should not have it.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MainPrefs.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.icon_preference_screen, parent, false);
			} else {
				view = convertView;
			}

			// Every row starts with a white background; the special rows below override the
			// background of their inner setting_list_id layout.
			view.setBackgroundColor(Color.rgb(255, 255, 255));

			Log.d(THIS_FILE, "getView  ....position:" + position + " convertView:" + convertView);
			PrefGroup item = MainPrefs.this.adapter.getItem(position);

			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			TextView gohome = (TextView) view.findViewById(R.id.gohomein);
			TextView summaryView = (TextView) view.findViewById(android.R.id.summary);

			iconView.setImageResource(item.icon);
			titleView.setText(item.title);
			summaryView.setText(item.summary);

			// The summary is hidden by default, and only the account row makes it visible again.
			summaryView.setVisibility(View.GONE);
			// Rows are non-clickable by default, and each special row below sets clickable to
			// true.
			view.setClickable(false);

			String strtitle = getResources().getString(R.string.sipaccountleble);
			// Row titled sipaccountleble is drawn as a header: opaque dark gray background
			// (0xFF696969), with icon and summary hidden.
			if (item.title.equals(strtitle)) {
				view.setClickable(true);
				Log.d(THIS_FILE, "getView  ....sipaccountleble:" + strtitle);
				LinearLayout extra = (LinearLayout) view.findViewById(R.id.setting_list_id);
				extra.setBackgroundColor(0xFF696969);
				titleView.setFocusable(true);
				iconView.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);

			}

			strtitle = getResources().getString(R.string.phonesetting);

			// Row titled phonesetting is drawn as a centred header: background rgb(52, 52, 52),
			// white fake-bold text at size 26, with icon and summary hidden.
			if (item.title.equals(strtitle)) {
				view.setClickable(true);
				Log.d(THIS_FILE, "getView  ....phonesetting:" + strtitle);
				LinearLayout extra = (LinearLayout) view.findViewById(R.id.setting_list_id);
				extra.setBackgroundColor(Color.rgb(52, 52, 52));
				titleView.setGravity(Gravity.CENTER);

				titleView.getPaint().setFakeBoldText(true);
				titleView.setTextColor(Color.WHITE);
				titleView.setTextSize(26);
				titleView.setFocusable(true);
				iconView.setVisibility(View.GONE);
				summaryView.setVisibility(View.GONE);

			}
			strtitle = getResources().getString(R.string.sipnumber);

			// The account row gets the setting_txt background with zero top and bottom margins, a
			// visible summary and icon, and its username, status text and icon from updatelist.
			if (item.title.equals(strtitle)) {
	
				gohome.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = 0;
				layoutParams.topMargin = 0;
				LinearLayout extra = (LinearLayout) view.findViewById(R.id.setting_list_id);
				extra.setBackgroundResource(R.drawable.setting_txt);
				extra.setLayoutParams(layoutParams);
				summaryView.setVisibility(View.VISIBLE);
				
				view.setClickable(true);
				Log.d(THIS_FILE, "getView  ....strtitle:" + strtitle);
				// updatelist fills the title, summary and icon from the stored username and the
				// database, so every redraw of this row shows the current active state.
				updatelist(view);
				iconView.setVisibility(View.VISIBLE);
				iconView.setFocusable(true);
				// Returning false leaves the touch unconsumed, so the click listener below still
				// receives the tap.
				iconView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						event.getAction();
						return false;
					}
				});
				// Tapping the icon flips the active flag of the stored profile that belongs to the
				// logged-in user; with support_hihi set to 1 the tap does nothing.
				iconView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SipHome.support_hihi == 1){
							return;
						}
						// ignore repeated taps within 800 ms
						if ((System.currentTimeMillis() - pressdown) < 800) {
							return;
						}
						// The time is recorded only after a tap passes the 800 ms check, so a
						// burst of taps is measured from the last accepted tap.
						pressdown = System.currentTimeMillis();

						// A database open failure is logged and the tap is dropped without
						// changing anything.
						DBAdapter database = new DBAdapter(MainPrefs.this);
						try {
							database.open();
						} catch (SQLException e) {
							Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
							return;
						}
						// Placeholder profile that is replaced by the matching account found in
						// the loop below.
						SipProfile acct = database.getAccount((long) -1);

						String property = getResources().getString(R.string.pres_share_name);
						if (property == null) {
							property = "comnet_pres_share";
						}
						SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
						Log.d(THIS_FILE, "imagbtn_status.setOnClickListener username :"
								+ settings.getString("username", "none"));
						String username = settings.getString("username", "none");

						if (username != "none") {

							List<SipProfile> accounts = database.getListAccounts();

							int flag = -1;
							// Preferences hold the username without callprefix, because
							// onActivityResult writes them before the prefix is prepended. Stored
							// profiles carry the prefixed name, so the stored callprefix is
							// prepended before comparing. With prefix "00" and user "alice", the
							// stored name "00alice" is matched.
							String callprefix = settings.getString("callprefix", "");
							for (SipProfile account : accounts) {
								if (account.username.equals(callprefix + username)) {
									Log.d(THIS_FILE, "pres_share username :" + username);
									Log.d(THIS_FILE, "db username :" + account.username);
									flag = 1;
									acct = account;
									break;
								}
							}
							
							// No stored profile matches the prefixed username, so the database is
							// closed and nothing is toggled.
							if (flag <= 0) {
								database.close();
								return;
							}
							else
							{
								// isActive is the inverse of the matched profile's flag, and
								// setAccountActive writes it, so each accepted tap flips the
								// account between active and inactive.
								int acct_id =acct.id;
								boolean isActive =!acct.active;
								SipProfile stored = database.getAccount(acct_id);
								stored.active = !stored.active;
								database.setAccountActive(acct_id, isActive);
								database.close();
								Log.d(THIS_FILE, " imagbtn_status account id: " + acct.id);
								Log.d(THIS_FILE, " imagbtn_status account display_name: " + acct.display_name);
								Log.d(THIS_FILE, " imagbtn_status account active: " + acct.active);
								Log.d(THIS_FILE, " imagbtn_status  isActive: " + isActive);
							}
						} else {

							database.close();
							return;
						}

					}
				});

			}

			return view;
		}

	}

	/**
	 * Time of the last accepted icon tap, read by the 800 ms check in the icon click handler.
	 */
	private long pressdown = 0;
	private long pressup = 0;

	/**
	 * Fills the account row from the stored username and the database and returns 0 on every path.
	 * A database open failure returns before the icon and summary are touched, leaving whatever
	 * the row showed before.
	 */
	public int updatelist(View view) {
		Log.e(THIS_FILE, "updatelist  ....: " + view);
		ImageView image_ico = (ImageView) view.findViewById(R.id.icon);
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		String property = getResources().getString(R.string.pres_share_name);
		if (property == null) {
			property = "comnet_pres_share";
		}
		SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
		Log.d(THIS_FILE, "getView passowrd :" + settings.getString("username", "none"));
		// The default "none" marks a missing username; the title keeps the PrefGroup text unless a
		// username is stored.
		String username = settings.getString("username", "none");
		if (username != "none") {

			titleView.setText(username);
		}
		int flag = -1;
		DBAdapter database = new DBAdapter(MainPrefs.this);
		try {
			database.open();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
			return 0;
		}
		// Replaced by the profile whose name equals callprefix plus the stored username; without a
		// match this new profile's active value decides the icon.
		SipProfile acct = new SipProfile();
		if (username != "none") {

			List<SipProfile> accounts = database.getListAccounts();

			// The preferences username has no callprefix while stored profiles carry it, so the
			// stored callprefix is prepended before comparing.
			for (SipProfile account : accounts) {
				if (account.username.equals(settings.getString("callprefix", "") + username)) {
					Log.d(THIS_FILE, "pres_share username :" + username);
					Log.d(THIS_FILE, "db username :" + account.username);
					flag = 1;
					acct = account;
					break;
				}
			}
		}
		// The database is closed before any view is updated, so the view code below does no
		// database work.
		database.close();
		if (flag != 0) {
			// An active profile shows icon50 with the acct_registered text; otherwise the row
			// shows register_not with acct_unregistered.
			if (acct.active) {
				if (acct.active) {
					image_ico.setImageResource(R.drawable.icon50);
					summaryView.setText(R.string.acct_registered);
				}
				return 0;

			}
		}

		image_ico.setImageResource(R.drawable.register_not);

		summaryView.setText(R.string.acct_unregistered);

		return 0;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. Pressing at time 10000 ms shows the toast. Pressing again at
		// 11500 ms is 1500 ms later, not over 2000, so the close broadcast goes out. Pressing at
		// 12500 ms instead is 2500 ms later, so the toast shows again and the clock restarts.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// a second back press within 2 s closes the SIP stack
			if (System.currentTimeMillis() - frist_press > 2000) {
				frist_press = System.currentTimeMillis();
				Toast.makeText(MainPrefs.this, R.string.press_back_key, Toast.LENGTH_SHORT).show();
				

				return true;
			}else
			{
			Intent intentm = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
			sendBroadcast(intentm);
			return true;
			}
				
			}

		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	public long frist_press =0;
	public void onBackPressed() {
		// When embedded in SipHome, the back press is forwarded to it, and the service intent it
		// started is stopped and cleared; a standalone instance simply finishes.
		if (contextToBindTo != null && contextToBindTo instanceof SipHome) {
			((SipHome) contextToBindTo).onBackPressed();

			if (SipHome.serviceIntent != null) {
				stopService(SipHome.serviceIntent);
			}
			SipHome.serviceIntent = null;	

		} else {

			finish();

		}
	}

	private void showCustomMessage(String pTitle, final Context content) {

		final Dialog lDialog = new Dialog(content, android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.r_okcanceldialogview);

		String strAlert = content.getResources().getString(R.string.Alert_string);

		String stOk = content.getResources().getString(R.string.ok_btn);

		String strcancel = content.getResources().getString(R.string.cancel_btn);

		String strisclose = content.getResources().getString(R.string.exit_string);

		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(strAlert);

		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(strisclose);

		((Button) lDialog.findViewById(R.id.ok)).setText(stOk);

		((Button) lDialog.findViewById(R.id.cancel)).setText(strcancel);

		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				lDialog.dismiss();

			}

		});

		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentm = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
				sendBroadcast(intentm);
				Log.e(THIS_FILE, "setOnClickListener ACTION_CLOSE_SIP_STACK close ");

			}
		});

		lDialog.show();

	}

	
	/**
	 * Rebuilds the settings list when a registration change names an account, so the account row
	 * is redrawn and reads its active state again.
	 */
	private BroadcastReceiver registrationStateReceiver_mainprefs_change = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, " registrationStateReceiver_mainprefs_change ");
			// Without an acc_id extra the value is -1 and the broadcast is ignored.
			long tmpaccountId = intent.getLongExtra("acc_id", -1L);
			Log.d(THIS_FILE, "accountId  " + tmpaccountId);
			if (tmpaccountId != -1L) {
				// The old adapter is emptied before a new one is built; a null adapter, before
				// onCreate finishes, is skipped.
				if (adapter != null) {
					adapter.clear();

				}
				// Same entries and conditions as in onCreate, including the support_hihi rules for
				// the purchase and agreement rows.
				List<PrefGroup> adapter_setting = new ArrayList<PrefGroup>();
				adapter_setting
						.add(new PrefGroup(R.string.sipnumber, R.string.acct_unregistered, R.drawable.register_not, new Intent(MainPrefs.this,callback.class)));
				adapter_setting.add(new PrefGroup(R.string.advancesetting, R.string.filters_desc, R.drawable.ic_prefs_media, new Intent(MainPrefs.this,
						advancesettingui.class)));

				String head = "ENG";
				String countylan = Locale.getDefault().getCountry();
				String tmpl111 = Locale.getDefault().getLanguage();
				if (tmpl111 != null && tmpl111.equalsIgnoreCase("zh")) {
					if (countylan != null && countylan.equalsIgnoreCase("HK")) {
						head = "ZHT";
					}
					if (countylan != null && countylan.equalsIgnoreCase("TW")) {
						head = "ZHT";
					}
					if (countylan != null && countylan.equalsIgnoreCase("CN")) {
						head = "ZHS";
					}
				}
				String Referalurl = "";

				String property = getResources().getString(R.string.pres_share_name);
				if (property == null) {
					property = "comnet_pres_share";
				}
				Referalurl = "https://www.voip-billing.example/apppayment?phone="
						+ getSharedPreferences(property, Context.MODE_PRIVATE).getString("username", "") + "&lang=" + head;
				Uri uri = Uri.parse(Referalurl);
				Intent callingcard_pay = new Intent(Intent.ACTION_VIEW, uri);

				Intent callingcard = new Intent(MainPrefs.this, callingcard.class);
				adapter_setting.add(new PrefGroup(R.string.calllingcard_name, R.string.filters_desc, R.drawable.ic_prefs_filter, callingcard));

				if (SipHome.support_hihi == 0) {				 
				adapter_setting.add(new PrefGroup(R.string.purchasecallcredit, R.string.filters_desc, R.drawable.register_icon, new Intent(
						MainPrefs.this, Purchase.class)));
				}
				adapter_setting.add(new PrefGroup(R.string.register_sip_name, R.string.filters_desc, R.drawable.register_icon, new Intent(
						MainPrefs.this, login.class)));

				if (SipHome.support_hihi == 1) {
					adapter_setting.add(new PrefGroup(R.string.Service_Agreement_setting, R.string.filters_desc, R.drawable.register_icon, new Intent(MainPrefs.this,
						supprorthttp.class)));
				}

				// The new adapter replaces the field and the list's adapter together, so the tap
				// handler and getView use the rebuilt entries.
				adapter = new PrefGroupAdapter(MainPrefs.this, adapter_setting);
				m_listview.setAdapter(adapter);
				m_listview.setOnCreateContextMenuListener(MainPrefs.this);

				SipProfile acc = null;
				// The list is already rebuilt at this point, so a null account from GetPhoneBook
				// only skips the status lookup below.
				acc = GetPhoneBook.GetAccount(tmpaccountId);
				if (acc == null) {
					return;
				}

				// Compute display info
				AccountListUtils.AccountStatusDisplay acs = AccountListUtils.getAccountDisplay(context, MainPrefs.this.service, acc.id);
				// The status above comes from AccountListUtils using this.service, which is null
				// outside onStart and onStop. Its label is compared with the acct_registered and
				// acct_inactive texts, and either match triggers a redraw.
				String unregistered = context.getResources().getString(R.string.acct_registered);

				if (acs.statusLabel.equals(unregistered)) {
					adapter.notifyDataSetChanged();
				}
				String acct_inactive = context.getResources().getString(R.string.acct_inactive);
				if (acs.statusLabel.equals(acct_inactive)) {
					adapter.notifyDataSetChanged();
				}
				Log.d(THIS_FILE, "registrationStateReceiver_mainprefs_change statusLabel:" + acs.statusLabel);
				Log.d(THIS_FILE, "registrationStateReceiver_mainprefs_change statusColor:" + acs.statusColor);
				Log.d(THIS_FILE, "registrationStateReceiver_mainprefs_change checkBoxIndicator:" + acs.checkBoxIndicator);
				Log.d(THIS_FILE, "registrationStateReceiver_mainprefs_change getStatusText  " + acs.statusText);
				Log.d(THIS_FILE, "registrationStateReceiver_mainprefs_change getStatusCode  " + acs.statusCode);
				
			}

		}
	};

	/**
	 * Shown after a registration when support_hihi is not 1. It displays the success text followed
	 * by the stored username, or "none" when no username is stored.
	 */
	public class CustomDialoglogin extends Dialog {

		public Context ctx;

		public CustomDialoglogin(Context context) {
			super(context);
			ctx = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.logindialog);

			TextView tv = (TextView) findViewById(R.id.text_login_show);
			tv.setText(R.string.loginstringsucc);
			String property = getResources().getString(R.string.pres_share_name);
			if (property == null) {
				property = "comnet_pres_share";
			}
			// Reads through the activity passed in, which must use the same preferences file that
			// onActivityResult wrote.
			SharedPreferences settings = ctx.getSharedPreferences(property, Context.MODE_PRIVATE);
			tv.append(settings.getString("username", "none"));

			Button okButton = (Button) findViewById(R.id.button_login_ok);

			// The OK button only dismisses the dialog.
			okButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Intent().setClass(MainPrefs.this, Dialer.class);
					CustomDialoglogin.this.dismiss();
				}
			});

		}

	}

	/**
	 * Welcome dialog shown after a registration with support_hihi set to 1; the message places the
	 * PIN between two resource strings, and a checkbox stores whether the PIN should be hidden.
	 */
	public class hihiwelcomDialog extends Dialog implements android.view.View.OnClickListener {

		public Context context = null;
		public String Pin="";

		public hihiwelcomDialog(Context context,String PIN){
			super(context);
			this.context = context;
            Pin=PIN;
		} 

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.showwelcomhihi);
			// The window attributes are read before setContentView's layout is sized, then changed
			// and written back with setAttributes below.
			WindowManager.LayoutParams wlp = getWindow().getAttributes();
			Button okbtn = (Button) findViewById(R.id.wel_hihi_ok);
			okbtn.setOnClickListener(this);
		
			TextView welcom_ms = (TextView) findViewById(R.id.welcom_msg_show);
			
			String welcom1 = context.getResources().getString(R.string.hihi_welcomtext1);
			String welcom2 = context.getResources().getString(R.string.hihi_welcomtext2);

			welcom_ms.setText(welcom1 + Pin + welcom2);
		
			final CheckBox Is_show_again = (CheckBox) findViewById(R.id.isshowagain);
			Log.d(THIS_FILE, " getHeight:--" + MainPrefs.this.getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--" + MainPrefs.this.getWindowManager().getDefaultDisplay().getWidth());

			// The dialog width is 95 percent of the display width, cut down to an int, so a 720 px
			// display gives 684 px; the height wraps its content.
			wlp.width = (int) (MainPrefs.this.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--" + wlp.height + " width:" + wlp.width);
			getWindow().setAttributes(wlp);

			// Each change is committed at once, writing hidepin as "1" when checked and "0" when
			// unchecked.
			Is_show_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String property = getResources().getString(R.string.pres_share_name);
					if (property == null) {
						property = "comnet_pres_share";
					}
					SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
					if (isChecked) {
						SharedPreferences.Editor editor = settings.edit();

						editor.putString("hidepin", "1");
						editor.commit();
					} else {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("hidepin", "0");
						editor.commit();
					}

				}
			});

		}

		/**
		 * The OK button may send a status broadcast before dismissing; any other clicked view just
		 * dismisses.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wel_hihi_ok:

				String property = getResources().getString(R.string.pres_share_name);
				if (property == null) {
					property = "comnet_pres_share";
				}
				SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
				String username = settings.getString("username", "none");

				String PINnumber = settings.getString("PINnumber", "");
				Log.d(THIS_FILE, "PINnumber:" + PINnumber + " strusernamedb:" + username);
				// A stored PIN longer than five characters sends ACTION_SIP_CALL_DISCONNECT_STATUS
				// with registered "2" before the dialog closes; a shorter or empty PIN closes it
				// without a broadcast.
				if (PINnumber != null && PINnumber.length() > 5) {
					Intent registrationIntent = new Intent("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS");
					registrationIntent.putExtra("calldisconnect", "1");
					registrationIntent.putExtra("registered", "2");
					sendBroadcast(registrationIntent);
				}
				this.dismiss();

				break;

			default:
				this.dismiss();
				break;
			}

		}


	}

	/**
	 * Maps a three-digit server error code to a message; errcode must not be null. An unknown code
	 * returns an empty string. The codes are all different, so at most one branch matches, and
	 * "046" and "011" both map to REFERR_REFBEFORE.
	 */
	public String GetErrString(String errcode) {
		String errStr = "";
		if (errcode.equals("003")) {
			errStr = getResources().getString(R.string.REFCHK_NOTREGISTER);
		}
		if (errcode.equals("004")) {
			errStr = getResources().getString(R.string.REFCHK_PINNOTFOUND);
		}
		if (errcode.equals("046")) {
			errStr = getResources().getString(R.string.REFERR_REFBEFORE);
		}
		if (errcode.equals("047")) {
			errStr = getResources().getString(R.string.REFCHK_REFBEFORE);
		}
		if (errcode.equals("006")) {

			errStr = getResources().getString(R.string.REFERR_INDVALIDCREDIT);
		}
		if (errcode.equals("007")) {
			errStr = getResources().getString(R.string.REFERR_REFNOTFOUND);
		}
		if (errcode.equals("008")) {
			errStr = getResources().getString(R.string.REFERR_NOTPROMOTION);
		}
		if (errcode.equals("009")) {

			errStr = getResources().getString(R.string.REFERR_REFNOTSUBSCRIBED);
		}
		if (errcode.equals("010")) {

			errStr = getResources().getString(R.string.REFERR_REFMAXCREDIT);
		}
		if (errcode.equals("011")) {

			errStr = getResources().getString(R.string.REFERR_REFBEFORE);
		}
		if (errcode.equals("012")) {

			errStr = getResources().getString(R.string.REFERR_PINEQUAL);
		}
		if (errcode.equals("013")) {

			errStr = getResources().getString(R.string.REFERR_EQUAL);
		}
		if (errcode.equals("014")) {

			errStr = getResources().getString(R.string.REFERR_ReferNOTFOUND);
		}
		if (errcode.equals("015")) {

			errStr = getResources().getString(R.string.REFERR_PINNeq);
		}
		if (errcode.equals("016")) {

			errStr = getResources().getString(R.string.REFERR_PINNOTACTIVE);
		}
		if (errcode.equals("017")) {

			errStr = getResources().getString(R.string.REFERR_PINEXPIRED);
		}
		if (errcode.equals("018")) {

			errStr = getResources().getString(R.string.REFERR_REFEXPIRED);
		}
		if (errcode.equals("019")) {

			errStr = getResources().getString(R.string.REFERR_PINTRANSFERED);
		}
		if (errcode.equals("020")) {

			errStr = getResources().getString(R.string.REFERR_REFTRANSFERED);
		}
		if (errcode.equals("021")) {

			errStr = getResources().getString(R.string.REFERR_PINSUSPEND);
		}
		if (errcode.equals("022")) {

			errStr = getResources().getString(R.string.REFERR_REFSUSPEND);
		}

		if (errcode.equals("023")) {

			errStr = getResources().getString(R.string.REFERR_MPINTNOTFOUND);
		}
		if (errcode.equals("024")) {

			errStr = getResources().getString(R.string.REFERR_MREFNOTFOUND);
		}
		if (errcode.equals("025")) {

			errStr = getResources().getString(R.string.REFERR_PINBALZERO);
		}
		if (errcode.equals("026")) {

			errStr = getResources().getString(R.string.REFERR_REFBALZERO);
		}
		if (errcode.equals("027")) {

			errStr = getResources().getString(R.string.REFERR_REFLOCK);
		}
		if (errcode.equals("028")) {

			errStr = getResources().getString(R.string.REFERR_PINLOCK);
		}
		if (errcode.equals("100")) {

			errStr = getResources().getString(R.string.REFERR_UNKNOWN);
		}

		return errStr;
	}

	/**
	 * Holds bindService's return value; true means the bind request was accepted, and both sending
	 * and unbinding check it first.
	 */
	public boolean mhttpgetIsBound =false;
	public static int GET_HTTP_DATA_STATE = 0;
	/**
	 * The bind goes through the application context, so the unbind in doUnbindhttpgetService must
	 * use the same context, as it does.
	 */
	public void doBindhttpgetService() {
		Log.d(THIS_FILE, "doBindhttpgetService httpgetdataserver.class");
		mhttpgetIsBound=getApplicationContext().bindService(new Intent(MainPrefs.this, httpgetdataserver.class),
				mConnection_callingcard_http, Context.BIND_AUTO_CREATE);
			
		Log.d(THIS_FILE, "doBindhttpgetService mhttpgetIsBound="+mhttpgetIsBound );
	}

	public void doUnbindhttpgetService() {
		
		Log.d(THIS_FILE, "doUnbindhttpgetService httpgetdataserver.class");
		
		// The unregister message is sent only if the Messenger connected; the unbind itself runs
		// whenever the bind was accepted, and the flag is then cleared.
		if (mhttpgetIsBound) {
			// If we have received the service, and hence registered with
			// it, then now is the time to unregister.
			if (mService_callingcard_dailer != null) {
				try {
					Message msg = Message.obtain(null,
							MSG_UNREGISTER_CLIENT);
					msg.replyTo = httpdailerMessenger;
					mService_callingcard_dailer.send(msg);
				} catch (RemoteException e) {
				}
			}
			getApplicationContext().unbindService(mConnection_callingcard_http);
			mhttpgetIsBound=false;
		}
	}

	/**
	 * Messenger to httpgetdataserver, null until onServiceConnected and again after a
	 * disconnection; sendMessageToService drops requests while it is null.
	 */
	public Messenger mService_callingcard_dailer = null;
	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection_callingcard_http = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_callingcard_http try");
			mService_callingcard_dailer = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			// Register this client with the service.
			try {
				// replyTo carries httpdailerMessenger so the service can answer this activity;
				// ModuleName "Main prefs" goes with the registration.
				Message msg = Message.obtain(null,
                       MSG_REGISTER_CLIENT);
				msg.replyTo = httpdailerMessenger;
				
				Bundle bFilename = new Bundle();
				bFilename.putString("ModuleName","Main prefs");
				msg.setData(bFilename);
				mService_callingcard_dailer.send(msg);
				
			} catch (RemoteException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Clearing the Messenger makes later requests drop quietly until the service connects
			// again.
			mService_callingcard_dailer = null;
			
		}
	};

	/**
	 * The Handler is created with the activity on its thread, so replies are handled on the main
	 * thread where the dialogs below can be shown.
	 */
	public final Messenger httpdailerMessenger = new Messenger(new httpClientHandler_dailer());
	public class httpClientHandler_dailer extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// Replies arrive with what 4, the value of MSG_SET_STRING_VALUE; any other code goes
			// to the default Handler processing.
			switch (msg.what) {
			case 4:

				Log.d(THIS_FILE, "testhttp getresult result    Balance $" +
						msg.getData().getString("balance") +
						"  Charge $"+
						msg.getData().getString("charge") +
						"  requestid-"+msg.getData().getString("requestid")+
						"  Min.Rate-"+msg.getData().getString("rate")+
						"  AreaName-"+msg.getData().getString("areacode")+
						"  MaxTalkTime-"+msg.getData().getString("min")+
						"  ErrorCode-"+msg.getData().getString("errorcode")+
						"  password-***"+
						"  NewAccount-"+msg.getData().getString("newAccount")+
						"  Requested Pin-"+msg.getData().getString("pin")
						);
				
				
				// requestid must be present in every reply with what 4, because equals is called
				// on it directly; errorcode must also be present for requestid "80" and "81".
				String errorcode_c = msg.getData().getString("errorcode");
				Log.d(THIS_FILE, "handleMessage result ErrorCode :" + errorcode_c);
				String tmps1 = msg.getData().getString("requestid");
				// Reply to the PIN submission (command 80): "000" shows the REFERRERSUC text, any
				// other code shows the text from GetErrString.
				if (tmps1.equals("80")) {
					
					if (errorcode_c.equals("000")) {
						String errstring = MainPrefs.this.getResources().getString(R.string.REFERRERSUC);
						Log.d(THIS_FILE, "handleMessage result is ErrorCode:" + errstring);
						
						Dialog dialog = new LoginErrorshowDialog(MainPrefs.this,errstring,11022);
						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						dialog.show();
					} else {

						String errstring = MainPrefs.this.GetErrString(errorcode_c);
						Log.d(THIS_FILE, "handleMessage result is ErrorCode:" + errstring);
					
						Dialog dialog = new LoginErrorshowDialog(MainPrefs.this,errstring,11022);
						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						dialog.show();
						
						Log.d(THIS_FILE, "can not register callingcard!");

					}
					
					return;

				}
				// Reply to the referral request (command 81): "000" opens the PIN entry dialog,
				// which does not close on an outside touch, and any other code shows an error
				// dialog.
				if (tmps1.equals("81")) {
					
					if (errorcode_c.equals("000")) {
						Log.d(THIS_FILE, "handleMessage result is ok");
						
						 Dialog dialog =new PinReferrerDialog(MainPrefs.this);
						 dialog.setCanceledOnTouchOutside(false);
						 
						 dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						 dialog.show();
					
					} else {

						String errstring = MainPrefs.this.GetErrString(errorcode_c);
						Log.d(THIS_FILE, "handleMessage result is ErrorCode:" + errstring);
						
						Dialog dialog = new LoginErrorshowDialog(MainPrefs.this,errstring,11022);
						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						dialog.show();
						
						Log.d(THIS_FILE, "can not register callingcard!");

					}
				}
				// Replies with another requestid are logged above and otherwise ignored.
				break;

			default:
				super.handleMessage(msg);
				break;
			}

		}
	}

	/**
	 * Sends a request only while bound and connected; otherwise it is dropped with no error, and a
	 * RemoteException is swallowed too.
	 */
	private void sendMessageToService(int cmd,String[] para) {
		if (mhttpgetIsBound) {
			if (mService_callingcard_dailer != null) {
				try {
					Log.d(THIS_FILE, "sendMessageToService httpgetdataserver.class");
					// The command goes in arg1, arg2 is 0, and the parameter array rides in obj;
					// replyTo lets httpgetdataserver answer through httpClientHandler_dailer.
					Message msg = Message.obtain(null,MSG_SET_INT_VALUE,cmd,0,para);
					msg.replyTo = httpdailerMessenger;
					mService_callingcard_dailer.send(msg);
					
				} catch (RemoteException e) {
				}
			}
			}
	}

	/**
	 * Collects a country code and a PIN for the referral program and sends them as command 80 once
	 * the user presses send.
	 */
	public class PinReferrerDialog extends Dialog 
	implements android.view.View.OnClickListener {

		public Context context = null;
		

		public PinReferrerDialog(Context context){
			super(context);
			this.context = context;
		} 

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.pinreferrer);
			WindowManager.LayoutParams wlp = getWindow().getAttributes();
			Button okbtn = (Button) findViewById(R.id.login_hihi_send);
			Button cancel = (Button) findViewById(R.id.login_hihi_cancel);
			okbtn.setOnClickListener(this);
			cancel.setOnClickListener(this);
			final EditText edit = (EditText)findViewById(R.id.login_enter_pwd);
			TextView tv=(TextView)findViewById(R.id.login_read_comment);
			tv.setText(R.string.PLEASEREFERREALPIN);
			edit.setHint(R.string.REFERREALPIN);
			Log.d(THIS_FILE, " getHeight:--" + MainPrefs.this.getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--" + MainPrefs.this.getWindowManager().getDefaultDisplay().getWidth());
			wlp.width=(int) (MainPrefs.this.getWindowManager().getDefaultDisplay().getWidth()*0.95);
			wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--"+ wlp.height + " width:" + wlp.width);
			getWindow().setAttributes(wlp);

			// The use_lang resource picks the suggestion array: "english", "chinese-t" or
			// "chinese-s", ignoring case, and any other value falls back to COUNTRIES_EN.
			String language = MainPrefs.this.getResources().getString(R.string.use_lang);

			ArrayAdapter<String> adapter_area = null;
			if (language.equalsIgnoreCase("english")) {
				// Trimming in place removes the padding so the suggestions match typed text.
				// Repeating it later has no further effect, but it changes the shared static array
				// for every reader.
				for (int i = 0; i < COUNTRIES_EN.length; i++) {
					COUNTRIES_EN[i] = COUNTRIES_EN[i].trim();
				}
				adapter_area = new ArrayAdapter<String>(MainPrefs.this, R.layout.auto_textview_list_item, COUNTRIES_EN);
			} else if (language.equalsIgnoreCase("chinese-t")) {
				for (int i = 0; i < COUNTRIES_CH_T.length; i++) {
					COUNTRIES_CH_T[i] = COUNTRIES_CH_T[i].trim();
				}

				adapter_area = new ArrayAdapter<String>(MainPrefs.this, R.layout.auto_textview_list_item, COUNTRIES_CH_T);
			} else if (language.equalsIgnoreCase("chinese-s")) {
				for (int i = 0; i < COUNTRIES_CH_S.length; i++) {
					COUNTRIES_CH_S[i] = COUNTRIES_CH_S[i].trim();
				}

				adapter_area = new ArrayAdapter<String>(MainPrefs.this, R.layout.auto_textview_list_item, COUNTRIES_CH_S);
			} else {

				for (int i = 0; i < COUNTRIES_EN.length; i++) {
					COUNTRIES_EN[i] = COUNTRIES_EN[i].trim();
				}
				adapter_area = new ArrayAdapter<String>(MainPrefs.this, R.layout.auto_textview_list_item, COUNTRIES_EN);

			}
			AutoCompleteTextView areacode = (AutoCompleteTextView) findViewById(R.id.edittext_entry_countrycode);
			areacode.setAdapter(adapter_area);

			// A click on the field opens the full suggestion list through onClick below.
			areacode.setOnClickListener(this);

		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.edittext_entry_countrycode:
				
				AutoCompleteTextView tmp = (AutoCompleteTextView) v;
				tmp.showDropDown();
				break;
			case R.id.login_hihi_cancel:
				this.dismiss();
				break;
			case R.id.login_hihi_send:
				
				String property = getResources().getString(R.string.pres_share_name);
				if (property == null) {
					property = "comnet_pres_share";
				}
				SharedPreferences settings = getSharedPreferences(property, Context.MODE_PRIVATE);
				String username = settings.getString("username", "");
				// With no stored username, a toast appears and the dialog stays open.
				if (username.length()<=0){
					Toast.makeText(getApplicationContext(), "no use register", Toast.LENGTH_LONG).show();
					return;
				}
				
				String resquestpara[] = new String[5];
				final EditText edit = (EditText)findViewById(R.id.login_enter_pwd);
				final AutoCompleteTextView sino = (AutoCompleteTextView) findViewById(R.id.edittext_entry_countrycode);
				
				// keep only the leading country code of the selected entry
				String othernumber = sino.getText().toString().trim();
				// The chosen entry is cut at its first space. "852  Hong Kong" gives index 3 and
				// code "852". Text with no space, such as a typed "852", has index -1 and is kept
				// as a whole.
				int ployin = othernumber.indexOf(" ");
				if (ployin > 0) {

					othernumber = othernumber.substring(0, ployin);
				}
				String httpurl = getResources().getString(R.string.httpurl_str_othe);
				resquestpara[0] = httpurl;
				// Slot 2 joins the code and the PIN with no separator: "852" and "123456" give
				// "852123456". Slot 1 is the username, slot 3 the ANDROID_ID, and slot 4 stays
				// null.
				resquestpara[2] = othernumber+edit.getText().toString();
				resquestpara[1] = username;
				
				resquestpara[3] = android.provider.Settings.Secure.getString(MainPrefs.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
				
				
				Log.d(THIS_FILE, "Dialer_done mapping calling card");
				
				// The request is sent only for a non-empty PIN, but the dialog closes in either
				// case, so an empty PIN closes it without sending anything.
				if (edit.length()>0)
					sendMessageToService(80,resquestpara);
				this.dismiss();
			    break;

			default:
				this.dismiss();
				break;
			
			}
		}

		}
	
}
