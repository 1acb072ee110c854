/*
 * Lets a user pick backend base URLs for each module of the app and stores them in the shared
 * DraftStore returned by MyApplication.getConfigStore(). onCreate reads the stored mall URL, finds
 * the first known host fragment in it and shows a matching label in serverNameView. Tapping that
 * label opens a single-choice dialog that writes a new mall URL. The rows wired to this activity's
 * onClick open four further dialogs: one rewrites the api, sns, mall, app and waimai URLs
 * together, and one each rewrites only the api, app or sns URL. Each dialog preselects the entry
 * whose fragment occurs in the currently stored value, and on a choice it dismisses itself,
 * updates the store and calls save(), so settings must be assigned before any dialog is opened.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.router.DraftStore;

// Debug screen for switching the backend server addresses of each module.
public class ServerActivity extends Activity implements View.OnClickListener {
	/**
	 * Shows the label of the current mall server. Its text is read back when the mall dialog opens
	 * to choose the preselected entry, so the labels set here and the fragments tested there must
	 * stay in step.
	 */
	private TextView serverNameView;
	/**
	 * Bound to the same rl_sns row whose click this activity routes to the sns dialog.
	 */
	private TextView snsView;
	/**
	 * Preselected position for the mall dialog. It lives on the activity, so when no fragment
	 * matches, the previous value stays in use, starting at 0.
	 */
	private int serverIndex;
	/**
	 * Preselected position for the all-modules dialog. Like the other index fields, it keeps its
	 * last value whenever no fragment matches.
	 */
	private int testIndex;
	private int memberIndex;
	private int outsaleIndex;
	private int snsIndex;
	private MyApplication application;
	/**
	 * The config store shared by every dialog. Each dialog reads a stored URL from it to choose
	 * the preselection, then writes the chosen URL and calls save().
	 */
	private DraftStore settings;

    /**
     * Entries of the mall dialog. Position i must match case i in that dialog's listener; the 16
     * entries pair with cases 0 to 15, so inserting an entry means renumbering the cases after it.
     */
    String[] serverNames = new String[] {"开发服务器140","孙明服务器24商城","马晓东服务器144","何立新服务器73","林佳怡服务器71",
			"许晨服务器21","孙明服务器24社群","社区的模块测试地址", "商城生产服务器", "钱宇航服务器","云测","吴凯","韩雪梅","吴磊商城服务器","新部署的商城服务器",
    		"唐健商城服务器"
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);
		// Fetched before anything else because the mall URL is read from it two lines below, and
		// every dialog later depends on it.
		settings = MyApplication.getConfigStore();
		application = new MyApplication();
		// May be null; in that case the whole label chain below is skipped and serverNameView
		// keeps the text from the layout.
		String serverUrl = settings.getMallUrl();
		serverNameView = (TextView) findViewById(R.id.setting_bt);
		snsView = (TextView) findViewById(R.id.rl_sns);
		// The back button only closes the screen. Since each dialog saves its choice as soon as it
		// is picked, there is nothing left to persist here.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    		finish();
			}

		});
		// These four rows go to this activity's onClick, which picks the dialog by view id. The
		// label view and the back button have their own listeners.
		findViewById(R.id.rl_sns).setOnClickListener(this);
		findViewById(R.id.rl_outsale).setOnClickListener(this);
		findViewById(R.id.rl_member).setOnClickListener(this);
		findViewById(R.id.rl_all).setOnClickListener(this);
		// The branches test plain substrings in order and the first hit wins. A URL containing
		// several listed fragments therefore shows the label of the earliest branch, and a URL
		// matching none leaves the layout text in place.
		if (serverUrl != null) {
			if (serverUrl.contains("140")) {
				serverNameView.setText("开发服务器140");

			} else if (serverUrl.contains("26.24:8818")) {
				serverNameView.setText("孙明服务器24商城");

			} else if (serverUrl.contains("24.144")) {
				serverNameView.setText("马晓东服务器144");

			} else if (serverUrl.contains("26.73")) {
				serverNameView.setText("何立新服务器73");

			} else if (serverUrl.contains("24.40")) {
				serverNameView.setText("林佳怡服务器71");

			} else if (serverUrl.contains("26.21:8880")) {
				serverNameView.setText("许晨服务器21");

			} else if (serverUrl.contains("26.34:1828")) {
				serverNameView.setText("孙明服务器24社群");

			}
			//社区的模块测试地址
			else if (serverUrl.contains("26.34:1828")) {
				serverNameView.setText("社区的模块测试地址");

			}
			//商城生产地址
			else if (serverUrl.contains("mappmall.shop.example")) {
				serverNameView.setText("商城生产地址");
			}
			
			else if (serverUrl.contains("197")) {
				serverNameView.setText("钱宇航地址197");

			} 
			
			else if (serverUrl.contains("102.199")) {
				serverNameView.setText("云测");

			} 
			else if (serverUrl.contains("10.6.24.84:8080")) {
				serverNameView.setText("吴凯");
			}
			else if (serverUrl.contains("10.6.24.45:8083")) {
				serverNameView.setText("韩雪梅");
			}
			else if (serverUrl.contains("10.6.24.28:8080")) {
				serverNameView.setText("吴磊");
			}
			else if (serverUrl.contains("10.8.102.199:8086")) {
				serverNameView.setText("新部署的商城测试服务器");
			}
			else if (serverUrl.contains("10.6.24.120:8081")) {
				serverNameView.setText("唐健商城服务器");
			}
		}
		// Opening the mall dialog starts from the label text, not the stored URL, so the
		// preselection follows whatever label onCreate or the last choice put there.
		serverNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ServerActivity.this);
				// Trimmed so stray whitespace from the layout text does not affect the contains
				// tests. Example: the development label ends in 140, so the first test hits and
				// serverIndex becomes 0. Order matters because a label may contain several tested
				// fragments.
				String serverName = serverNameView.getText().toString().trim();
				if (serverName.contains("140")) {
					serverIndex = 0;
				} else if (serverName.contains("24商城")) {
					serverIndex = 1;
				} else if (serverName.contains("144")) {
					serverIndex = 2;
				} else if (serverName.contains("73")) {
					serverIndex = 3;
				} else if (serverName.contains("40")) {
					serverIndex = 4;
				} else if (serverName.contains("21")) {
					serverIndex = 5;
				} 
				//社群
				else if (serverName.contains("24社群")) {
					serverIndex = 6;
				}
				//社群的测试地址
				else if (serverName.contains("社区的模块测试地址")) {
					serverIndex = 7;
				}
				//商城生产地址
				else if (serverName.contains("商城生产地址")) {
					 serverIndex = 8;
				}
				
				else if (serverName.contains("197")) {
					serverIndex = 9;
				}
				else if (serverName.contains("102.199")) {
					serverIndex = 10;
				}
				
				else if (serverName.contains("吴")) {
					serverIndex = 11;
				}
				else if (serverName.contains("韩雪梅")) {
					serverIndex = 12;
				}
				else if (serverName.contains("吴磊")) {
					serverIndex = 13;
				}
				else if (serverName.contains("新部署的商城测试服务器")) {
					 serverIndex = 14;
				}
				else if (serverName.contains("唐健商城服务器")) {
					 serverIndex = 15;
				}
				// The which argument is the tapped position in serverNames. Each case sets the
				// URL, updates the label so the next opening preselects from it, and shows a toast
				// with the URL.
				builder.setSingleChoiceItems(serverNames, serverIndex, new DialogInterface.OnClickListener() {
					// A field of the anonymous listener, not a local. It starts null and keeps its
					// last assigned value across clicks on the same dialog instance.
					private String serverUrl;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							serverUrl = "http://192.168.19.140:8086/services/";
							serverNameView.setText("开发服务器140");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 1:
							serverUrl = "http://10.6.26.24:8818/services/";
							serverNameView.setText("孙明服务器24商城");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 2:
							serverUrl = "http://10.6.24.144:8080/services/";
							serverNameView.setText("马晓东服务器144");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 3:
							serverUrl = "http://10.6.26.73:7080/services/";
							serverNameView.setText("何立新服务器73");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 4:
							serverUrl = "http://10.6.24.40:8080/services/";
							serverNameView.setText("林佳怡服务器71");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 5:
							serverUrl = "http://10.6.26.21:8880/services/";
							serverNameView.setText("许晨服务器33");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 6:
							serverUrl = "http://10.6.26.24:1828/services/";
							serverNameView.setText("孙明服务器24社群");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
							//社群模块服务器测试地址192.168.19.141:8093
						case 7:
							serverUrl = "http://192.168.19.141:8093/services/";
							serverNameView.setText("社区的模块测试地址");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
							//商城生产地址
						case 8:
							serverUrl = "http://mappmall.shop.example/services/";
							serverNameView.setText("商城模块生产地址");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 9:
							serverUrl = "http://10.6.24.197:8080/services/";
							serverNameView.setText("钱宇航服务器197");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 10:
							serverUrl = "http://10.8.102.199:8086/services/";
							serverNameView.setText("云测");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 11:
							serverUrl = "http://10.6.24.84:8080/services/";
							serverNameView.setText("吴凯");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 12:
							serverUrl = "http://10.6.24.45:8083/services/";
							serverNameView.setText("韩雪梅");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 13:
							serverUrl = "http://10.6.24.28:8080/services/";
							serverNameView.setText("吴磊");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 14:
							serverUrl = "http://10.8.102.199:8086/services/";
							serverNameView.setText("新部署的商城测试服务器");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						case 15:
							serverUrl = "http://10.6.24.120:8081/services/";
							serverNameView.setText("唐健商城服务器");
							Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
							break;
						}
						// Dismissing happens on the first tap, so picking an entry is the
						// confirmation. Only the mall URL is written; the other module URLs in the
						// store are left as they are.
						dialog.dismiss();
						settings.setMallUrl(serverUrl);
						// save() persists the change; setMallUrl alone only changes the value held
						// in settings.
						settings.save();
					}
				});
				// The window attributes are adjusted after show(). The decor padding is cleared
				// and the width set to MATCH_PARENT so the list spans the full screen width, with
				// the height fitted to the content.
				AlertDialog dialog = builder.create();
				dialog.show();
				Window dialogWindow = dialog.getWindow();
				View decorView = dialogWindow.getDecorView();
				decorView.setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
				attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogWindow.setAttributes(attributes);
			}
		});
	}

    
	/**
	 * Routes the four module rows to their dialogs. Any other view id falls to default and does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_all:
			showAllServersDialog();
			break;
		case R.id.rl_outsale:
			showOutsaleServersDialog();
			break;
		case R.id.rl_sns:
			showSnsServersDialog();
			break;
		case R.id.rl_member:
			showMemberServersDialog();
			break;

		default:
			break;
		}

	}

	// Switches the addresses of all modules at once.
	private void showAllServersDialog() {
		// Only the api URL decides the preselection, although a choice here rewrites five URLs.
		// TextUtils.isEmpty also treats null as empty, so a missing value selects position 0.
		String url = settings.getApiUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Holds 14 entries, whose positions 0 to 13 pair with the cases of the listener below.
		// Adding an entry needs a new case and, for preselection, a new fragment test.
		String[] item7 = {"预生产服务器", "生产服务器", "测试服务器", "晓东测试服务器", 
				"开发服务器","韩雪梅服务器","林佳怡服务器","钱宇航","曹阳","云测服务器","吴凯","冯亮","彭飞","唐健"
				};
		// The first matching fragment wins. Example: a stored api URL on the production domain
		// skips the empty and pre-production tests and sets testIndex to 1. A value matching
		// nothing keeps the earlier testIndex.
		if (TextUtils.isEmpty(url)) {
			testIndex = 0;
		} else if (url.contains("https://mappssl-pre.shop.example/services")) {
			testIndex = 0;
		} else if (url.contains("mappssl.shop.example")) {
			testIndex = 1;
		} else if (url.contains("https://mobile1.shop.example/services/")) {
			testIndex = 2;
		} else if (url.contains("10.6.24.144")) {
			testIndex = 3;
		}

		 else if (url.contains("192.168.19.146")) {
			 testIndex = 4;
		 } else if (url.contains("10.6.24.45:8083")) {
			 testIndex = 5;
		 } else if (url.contains("10.6.24.81:8080")) {
			 testIndex = 6;
		 } else if (url.contains("10.6.24.197:8080")) {
			 testIndex = 7;
		 }	 else if (url.contains("10.6.24.97:8080")) {
			 testIndex = 8;
		 }	 else if (url.contains("mappssl-test.shop.example")) {
			 testIndex = 9;
		 }	 else if (url.contains("10.6.24.84:8084")) {
			 testIndex = 10;
		 }else if (url.contains("10.6.24.25")) {
			 testIndex = 11;
		 }else if (url.contains("10.6.24.21:7070")) {
			 testIndex = 12;
		 }else if (url.contains("10.6.24.120:8081")) {
			 testIndex = 13;
		 }
		builder.setSingleChoiceItems(item7, testIndex, new DialogInterface.OnClickListener() {
			// The five URLs are fields of the listener and start as empty strings. Between clicks
			// on the same dialog instance they keep their last assigned values.
			String apiUrl = "";
			String nsUrl = "";
			String mallUrl = "";
			String appUrl = "";
			String waimaiUrl = "";

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each case fills all five URLs together so every module points at one
				// environment. Some entries reuse a single host and port for several modules, and
				// some share one waimai URL.
				switch (which) {
				case 0:
					apiUrl = "https://mappssl-pre.shop.example/services/";
					nsUrl = "http://mappsns-pre.intranet.example/services/";
					mallUrl = "http://mappmall-pre.intranet.example/services/";
					appUrl = "http://mapp-pre.intranet.example/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
                    break;
				case 1:
					apiUrl = "https://mappssl.shop.example/services/";
					nsUrl = "http://mappsns.shop.example/services/";
					mallUrl = "http://mappmall.shop.example/services/";
					appUrl = "http://mapp.shop.example/services/";
					waimaiUrl = "https://waimai.shop.example/";
					break;
				case 2:
					apiUrl = "https://mobile1.shop.example/services/";
					nsUrl = "http://192.168.19.141:8093/services/";
					mallUrl = "http://192.168.19.140:8086/services/";
					appUrl = "http://192.168.19.137:8081/services/";
					waimaiUrl = "https://waimait.shop.example/";
					break;
				case 3:
					apiUrl = "http://10.6.24.144:8085/services/";
					nsUrl = "http://10.6.24.144:8093/services/";
					mallUrl = "http://10.6.24.144:8080/services/";
					appUrl = "http://10.6.24.144:8080/services/";
					waimaiUrl = "https://waimait.delivery.example/";
					break;
				case 4:
					apiUrl = "http://192.168.19.146:8080/services/";
					nsUrl = "http://192.168.19.148:8093/services/";
					mallUrl = "http://192.168.19.147:8086/services/";
					appUrl = "http://192.168.19.146:8081/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 5:
					apiUrl = "http://10.6.24.45:8084/services/";
					nsUrl = "http://10.6.24.45:8085/services/";
					mallUrl = "http://10.6.24.45:8083/services/";
					appUrl = "http://10.6.24.45:8087/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 6:
					apiUrl = "http://10.6.24.81:8080/services/";
					nsUrl = "http://10.6.24.81:8080/services/";
					mallUrl = "http://10.6.24.81:8080/services/";
					appUrl = "http://10.6.24.81:8080/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 7:
					apiUrl = "http://10.6.24.197:8080/services/";
					nsUrl = "http://10.6.24.197:8080/services/";
					mallUrl = "http://10.6.24.197:8080/services/";
					appUrl = "http://10.6.24.197:8080/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 8:
					apiUrl = "http://10.6.24.97:8080/services/";
					nsUrl = "http://10.6.24.97:8080/services/";
					mallUrl = "http://10.6.24.97:8080/services/";
					appUrl = "http://10.6.24.97:8080/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 9:
					apiUrl = "https://mappssl-test.shop.example/services/";
					nsUrl = "http://mappsns-test.shop.example/services/";
					mallUrl = "http://mappmall-test.shop.example/services/";
					appUrl = "http://mapp-test.shop.example/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 10:
					apiUrl = "http://10.6.24.84:8084/services/";
					nsUrl = "http://10.6.24.84:8083/services/";
					mallUrl = "http://10.6.24.84:8080/services/";
					appUrl = "http://10.6.24.84:8087/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 11:
					apiUrl = "http://10.6.24.25:8082/services/";
					nsUrl = "http://10.6.24.25:8081/services/";
					mallUrl = "http://10.6.24.66:8080/services/";
					appUrl = "http://10.6.24.154:8087/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				case 12:
					apiUrl = "http://10.6.24.21:7070/services/";
					nsUrl = "http://10.6.24.21:5050/services/";
					mallUrl = "http://192.168.19.140:8086/services/";
					appUrl = "http://192.168.19.137:8081/services/";
					waimaiUrl = "https://waimait.shop.example/";
					break;
				case 13:
					apiUrl = "http://10.6.24.120:8081/services/";
					nsUrl = "http://10.6.24.120:8081/services/";
					mallUrl = "http://10.6.24.120:8081/services/";
					appUrl = "http://10.6.24.120:8081/services/";
					waimaiUrl = "http://mapp-pre.intranet.example/services/";
					break;
				}
				// All five setters run before a single save(), so the five URLs are persisted
				// together.
				dialog.dismiss();
				settings.setApiUrl(apiUrl);
				settings.setSnsUrl(nsUrl);
				settings.setMallUrl(mallUrl);
				settings.setAppUrl(appUrl);
				settings.setWaimaiUrl(waimaiUrl);
				settings.save();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attributes);
	}

	private void showMemberServersDialog() {
		// Like the all-modules dialog, it preselects from the api URL, but a choice here writes
		// only that field.
		String url = settings.getApiUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Eight entries, whose positions 0 to 7 pair with the listener's cases. Position 0 also
		// serves as the preselection for an empty or null stored URL.
		String[] item7 = {"会员开发服务器", "会员生产服务器", "会员晓东服务器", "吴凯服务器","冯亮","董欣然","吴磊","唐健"};
		// The tests run in order, first hit wins. For example, a stored api URL containing the
		// fragment tested for index 3 preselects the fourth entry. When no test matches,
		// memberIndex keeps its previous value.
		if (TextUtils.isEmpty(url)) {
			memberIndex = 0;
		} else if (url.contains("https://mobile1.shop.example/services/")) {
			memberIndex = 0;
		} else if (url.contains("mappssl.shop.example")) {
			memberIndex = 1;
		} else if (url.contains("10.6.24.144")) {
			memberIndex = 2;
		} else if (url.contains("10.6.24.84:8084")) {
			memberIndex = 3;
		}
		else if (url.contains("10.6.24.25:8082")) {
			memberIndex = 4;
		}
		else if (url.contains("10.6.24.54:8082")) {
			memberIndex = 5;
		}
		else if (url.contains("10.6.24.29:8080")) {
			memberIndex = 6;
		}
		else if (url.contains("10.6.24.120:8081")) {
			memberIndex = 7;
		}
		
		builder.setSingleChoiceItems(item7, memberIndex, new DialogInterface.OnClickListener() {
			// Starts empty and keeps its last assigned value between clicks on this dialog
			// instance.
			String serverUrl = "";

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					serverUrl = "https://mobile1.shop.example/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					serverUrl = "https://mappssl.shop.example/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					serverUrl = "http://10.6.24.144:8085/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					serverUrl = "http://10.6.24.84:8084/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					serverUrl = "http://10.6.24.25:8082/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					serverUrl = "http://10.6.24.54:8082/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					serverUrl = "http://10.6.24.29:8080/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 7:
					serverUrl = "http://10.6.24.120:8081/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				}
				// Only the api URL changes. The sns, mall, app and waimai values set elsewhere
				// stay as they were.
				dialog.dismiss();
				settings.setApiUrl(serverUrl);
				settings.save();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attributes);
	}

	private void showOutsaleServersDialog() {
		// This dialog works on the app URL, which the all-modules dialog also writes, so either
		// one can change what is preselected here.
		String url = settings.getAppUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Three entries, whose positions 0 to 2 pair with the three cases below.
		String[] item7 = {"外卖开发服务器", "外卖晓东服务器", "外卖生产服务器"};
		// Empty or null selects 0. The other tests map a host fragment to a position, and when
		// none matches, outsaleIndex keeps its previous value.
		if (TextUtils.isEmpty(url)) {
			outsaleIndex = 0;
		} else if (url.contains("6.30.161:8080")) {
			outsaleIndex = 1;
		}
		 else if (url.contains("19.137:8081")) {
			 outsaleIndex = 0;
		 }
		//外卖生产服务器
		 else if (url.contains("mapp.shop.example")) {
			 outsaleIndex = 2;
		 }
	
		builder.setSingleChoiceItems(item7, outsaleIndex, new DialogInterface.OnClickListener() {
			String serverUrl = "";

			// Unlike the other dialogs, no toast is shown here; the choice is only dismissed,
			// stored and saved.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					serverUrl = "http://192.168.19.137:8081/services/";
					break;
				case 1:
					serverUrl = "http://10.6.24.144:8080/services/";
					break;
				case 2:
					serverUrl = "http://mapp.shop.example/services/";
					break;
				}
				dialog.dismiss();
				// Only the app URL is written before save().
				settings.setAppUrl(serverUrl);
				settings.save();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attributes);
	}

	private void showSnsServersDialog() {
		// Preselection and the write both use the sns URL, which the all-modules dialog also sets.
		String url = settings.getSnsUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Twelve entries, whose positions 0 to 11 pair with the listener's cases.
		String[] item7 = {"社交开发服务器", "社交林佳怡服务器", "社交生产服务器", "钱宇航服务器", "曹阳服务器", "不知道是谁的服务器","吴凯","冯亮","社交谢刚服务器","社交潘子涵服务器","社交董欣然服务器","社交唐健"};
		// Tested in order with first hit wins. Example: a stored sns URL on the production sns
		// domain sets snsIndex to 2. Empty or null gives 0, and a URL matching none of the tests
		// keeps the previous snsIndex.
		if (TextUtils.isEmpty(url)) {
			snsIndex = 0;
		} else if (url.contains("10.6.24.35:8080")) {
			snsIndex = 1;
		} else if (url.contains("141:8093")) {
			snsIndex = 0;
		} else if (url.contains("mappsns.shop.example")) {
			snsIndex = 2;
		}else if (url.contains("197:8080")) {
			snsIndex = 3;
		}
		
		else if (url.contains("10.6.24.97:8080")) {
			snsIndex = 4;
		}
		else if (url.contains("10.8.102.198:8093")) {
			snsIndex = 5;
		}
		else if (url.contains("10.6.24.84:8083")) {
			snsIndex = 6;
		}
		else if (url.contains("10.6.24.25:8081")) {
			snsIndex = 7;
		}
		else if (url.contains("10.6.24.27:8080")) {
			snsIndex = 8;
		}
		else if (url.contains("10.6.24.45:8085")) {
			snsIndex = 9;
		}
		else if (url.contains("10.6.24.54:8083")) {
			snsIndex = 10;
		}
		else if (url.contains("10.6.24.120:8081")) {
			snsIndex = 11;
		}
		
		builder.setSingleChoiceItems(item7, snsIndex, new DialogInterface.OnClickListener() {
			// Starts empty and keeps its last assigned value between clicks on this dialog
			// instance.
			String serverUrl = "";

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each case sets the sns URL for the tapped position and shows it in a toast
				// before the dialog is dismissed.
				switch (which) {
				case 0:
					serverUrl = "http://192.168.19.141:8093/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					serverUrl = "http://10.6.24.35:8080/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					serverUrl = "http://mappsns.shop.example/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					serverUrl = "http://10.6.24.197:8080/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					serverUrl = "http://10.6.24.97:8080/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					serverUrl = "http://10.8.102.198:8093/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					serverUrl = "http://10.6.24.84:8083/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 7:
					serverUrl = "http://10.6.24.25:8081/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 8:
					serverUrl = "http://10.6.24.27:8080/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 9:
					serverUrl = "http://10.6.24.45:8085/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 10:
					serverUrl = "http://10.6.24.54:8083/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				case 11:
					serverUrl = "http://10.6.24.120:8081/services/";
					Toast.makeText(ServerActivity.this, "连接服务器" + serverUrl, Toast.LENGTH_SHORT).show();
					break;
				}
				// Dismisses on the first tap, then writes only the sns URL and persists it with
				// save().
				dialog.dismiss();
				settings.setSnsUrl(serverUrl);
				settings.save();
			}
		});
		// Shown first, then stretched to full width with the decor padding removed, in the same
		// way as the other dialogs.
		AlertDialog dialog = builder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attributes);
	}
}
