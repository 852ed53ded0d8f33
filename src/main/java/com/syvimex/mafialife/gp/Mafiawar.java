/*
 * Hosts the Cocos2d-x game activity and connects the Lua game scripts to the Tivicloud SDK (login,
 * user switch, payment, user-info binding), to JPush aliasing, and to local reminder alarms. Lua
 * calls the static methods and passes an int handle to a Lua function. The SDK handler builds a
 * JSON string, posts it to the GL thread, calls that Lua function once and then releases the
 * handle. Every static method reads the static mafia_activity, which onCreate sets, so Lua must
 * not call them before the activity is created. onCreate registers three repeating alarms, onStop
 * arms a one-shot reminder for 24 hours later, and onStart cancels that reminder.
 */
package com.syvimex.mafialife.gp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tivicloud.engine.TivicloudPlatform;
import com.tivicloud.entity.User;
import com.tivicloud.event.PaymentEvent;
import com.tivicloud.event.handler.AccountEventHandler;
import com.tivicloud.event.handler.ExitHandler;
import com.tivicloud.event.handler.PaymentHandler;
import com.tivicloud.event.handler.SwitchUserHandler;
import com.tivicloud.event.handler.UserLoginHandler;
import com.tivicloud.event.handler.UserLogoutHandler;
import com.tivicloud.manager.PaymentManager;
import com.tivicloud.manager.UserManager;

import java.util.Calendar;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Mafiawar extends Cocos2dxActivity{
	
	/**
	 * Holds the running activity, assigned in onCreate. It stays null until then, and the static
	 * bridge methods and SDK handlers dereference it without checking.
	 */
	static Mafiawar mafia_activity = null;
	/**
	 * Starts false and only login sets it, to true. It is never set back in this class, so once a
	 * login has been requested, every later pause and resume is forwarded to Lua.
	 */
	static Boolean canResumeOrPause = false;
	/**
	 * Filled by setJPushApplication. The field shares its simple name with the type it holds.
	 */
	private static JPushApplication JPushApplication;
    static {
         // Runs when the class loads, before onCreate, so the native game library is present
         // before the Cocos2d-x base activity starts the engine.
         System.loadLibrary("game");
    }

    /**
     * Copies userID, userName and serverID from a JSON object string into a GameUserInfo and binds
     * it to the SDK account. optString returns an empty string for a missing key, so
     * {"userID":"42"} binds user 42 with an empty name and server instead of failing.
     */
    public static void createBind(String content) {
        try {
                        JSONTokener jsonParser = new JSONTokener(content);  
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        UserManager.GameUserInfo userInfo = new UserManager.GameUserInfo();
                        userInfo.setUserId(json.optString("userID"));
                        userInfo.setUsername(json.optString("userName"));
                        userInfo.setServerId(json.optString("serverID"));
                        TivicloudPlatform.getInstance().getUserManager().bindGameUserInfo(userInfo);
        } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("TivicloudPlatform bindGameUserInfo failed");
        }
}

	/**
	 * Lets the SDK show its own exit flow. The activity is finished only when the SDK reports
	 * onExit, and a cancel leaves the game running.
	 */
	public static void exit(){
		TivicloudPlatform.getInstance().exit(mafia_activity, new ExitHandler() {
			@Override
			protected void onExit() {
				mafia_activity.finish();
			}

			@Override
			protected void onCancel() {}
		});
	}
	public static String getTivicloudChannel(){
		return TivicloudPlatform.getInstance().getChannel();
	}
	/**
	 * Replies to Lua with {"versionName":…,"versionCode":…} read from this app's package. If the
	 * package lookup fails, the reply is an empty object "{}" and is still delivered.
	 */
	public static void getVersion(final int callback){
		JSONObject jsonObject = new JSONObject();
		try {
			 PackageInfo packageInfo= mafia_activity.getApplicationContext().getPackageManager()
			    .getPackageInfo(mafia_activity.getApplicationContext().getPackageName(), 0);
			 try {
				jsonObject.put("versionName",packageInfo.versionName );
				jsonObject.put("versionCode",packageInfo.versionCode );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		final String backStr = jsonObject.toString();
		// The Lua state is only touched on the GL thread, so the reply is posted there rather than
		// sent from the caller's thread.
		mafia_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
            	 // Releasing right after the single call means the handle can't be invoked again.
            	 // Lua must pass a fresh function for every request.
            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
	}
	/**
	 * Sets the pause/resume flag before asking the SDK, so forwarding begins from the first login
	 * attempt whatever its outcome.
	 */
	public static void login(final int callback){
		canResumeOrPause = true;
		TivicloudPlatform.getInstance().getUserManager().requestLogin(mafia_activity, new UserLoginHandler() {
			@Override
			protected void onLoginSuccess(User user) {
				// On success the reply carries state "success", the SDK user id and token, and
				// uerOperateType "Login". Lua reads these exact key spellings.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("state","success");
					jsonObject.put("userID", user.getUserId());
					jsonObject.put("token", user.getToken());
					jsonObject.put("uerOperateType","Login");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onLoginFailed() {
				// A failed login reports only state "failed" and the operation type, with no user
				// fields.
				JSONObject jsonObject = new JSONObject();
				 try {
					jsonObject.put("state","failed");
					jsonObject.put("uerOperateType","Login");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onUserCancel() {
				// A cancelled login uses state "cancel", so Lua can tell it apart from a failure.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("state","cancel");
					jsonObject.put("uerOperateType","Login");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
		});
	}
	
	
	/**
	 * Same parsing as createBind, but it also sends serverName and userLevel and updates the
	 * already bound info instead of binding anew.
	 */
	public static void loginBind(String content) {
        try {
                        JSONTokener jsonParser = new JSONTokener(content);  
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        UserManager.GameUserInfo userInfo = new UserManager.GameUserInfo();
                        userInfo.setUserId(json.optString("userID"));
                        userInfo.setUsername(json.optString("userName"));
                        userInfo.setServerId(json.optString("serverID"));
                        userInfo.setServerName(json.optString("serverName"));
                        // userLevel must hold a decimal integer, given either as a string or as a
                        // number. optString turns the number 15 into "15", which parseInt reads
                        // back as 15.
                        userInfo.setUserLevel(Integer.parseInt(json.optString("userLevel")));
                        TivicloudPlatform.getInstance().getUserManager().updateGameUserInfo(userInfo);
        } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("TivicloudPlatform updateGameUserInfo failed ");
        }
}
	
	
	public static void logout(final int callback){
		TivicloudPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
			@Override
			protected void onLogoutSuccess(User user) {
				
			}

			@Override
			protected void onUserNotLogin() {
				
			}
		});
	}
	/**
	 * Builds a payment request from a JSON object whose eight keys are all read with getString or
	 * getDouble. Every SDK outcome then replies to Lua with a one-key JSON {"state":…} and
	 * releases the handle.
	 */
	public static void pay(String content,final int callback){
		PaymentManager.PaymentRequest paymentRequest = new PaymentManager.PaymentRequest();
		try {
			JSONTokener jsonParser = new JSONTokener(content);  
			   JSONObject json = (JSONObject) jsonParser.nextValue();
			   paymentRequest.setProductId(json.getString("productID"));
			   paymentRequest.setProductName(json.getString("productName"));
			   // getDouble accepts a number or a numeric string. For example, "rmb":6 or "rmb":"6"
			   // both become an amount of 6.0f.
			   paymentRequest.setAmount((float)json.getDouble("rmb"));
			   paymentRequest.setCurrency(json.getString("moneyType"));
			   paymentRequest.setGameUsername(json.getString("userName"));
			   paymentRequest.setGameUserId(json.getString("userID"));
			   paymentRequest.setServerId(json.getString("serverID"));
			   paymentRequest.setGameExtra(json.getString("gameExtra"));
		} catch (JSONException e) {
			System.out.println("\u5bee\u509a\u7236\u6fb6\u52ed\u608a\u6d60\uff47\u721c ");
		}
		
		 
		// The request is sent after the parse step whether or not parsing completed.
		TivicloudPlatform.getInstance().getPaymentManager().requestPay(mafia_activity, paymentRequest, new PaymentHandler() {
			@Override
			protected void onPaymentSuccess(PaymentEvent paymentEvent) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("state","onPaymentSuccess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onPaymentProcessing() {
				JSONObject jsonObject = new JSONObject();
				try {
					// The processing outcome sends the same "onPaymentSuccess" state string as the
					// success handler above, so Lua receives an identical payload for both.
					jsonObject.put("state","onPaymentSuccess");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onPaymentFailed() {
				JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("state","onPaymentFailed");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onUserCancel() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("state","onUserCancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onUserTokenUnavailable() {
				JSONObject jsonObject = new JSONObject();
				try {
					// A token the SDK no longer accepts gets its own state string, separate from
					// failure and server error.
					jsonObject.put("state","onUserTokenUnavailable");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
				
				
				
			}
			
			
			@Override
			protected void onServerError() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("state","onServerError");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
		});
	}
	
	public static void pushNotice(String data, int delay, int icon){
		
	}
	
	/**
	 * Stores the given application object in the static field and logs that it was set.
	 */
	public static void setJPushApplication(com.syvimex.mafialife.gp.JPushApplication jPushApplication) {
		System.out.println("set sucsess");
		JPushApplication=jPushApplication;
	}
	
	/**
	 * Registers the alias with JPush using the application context. The callback only logs the
	 * response code and alias, and nothing is passed back to Lua.
	 */
	public static void setPushAlias(String aliasName){
		JPushInterface.setAlias(mafia_activity.getApplicationContext(), aliasName, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				System.out.println("================>jpush 设置别名回调:");
				System.out.println("================>jpush arg0:"+responseCode);
				System.out.println("================>jpush arg1:"+alias);
				System.out.println("================>jpush 设置别名回调结束");
			}
		});
	}
	
	/**
	 * Schedules three repeating broadcasts to AnotherNotifyReceiver: daily at 13:30, daily at
	 * 19:30 and weekly on Sunday at 9:00. Each intent carries a "type" extra naming the reminder.
	 */
	private void  setupNotification(){

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		//下午 13:30
		
		Calendar calendar =Calendar.getInstance();
		// All three start times are derived from this single timestamp, so they use the same
		// "now".
		long ncurrentTime = System.currentTimeMillis();
		calendar.setTimeInMillis(ncurrentTime);
		calendar.set(Calendar.HOUR_OF_DAY, 13);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		// If the target time has already passed today, the first alarm moves to tomorrow. At
		// 15:00, for example, 13:30 is past, so the first trigger is 13:30 the next day, while
		// 19:30 still fires today.
		if (calendar.getTimeInMillis() < ncurrentTime) {
			calendar.add(Calendar.HOUR, 24);//累加一天，从明日开始
		}
		
		Intent intent = new Intent(this, AnotherNotifyReceiver.class);
		intent.putExtra("type", AnotherNotifyReceiver.TYPE_AM_MELEE);
		// Request codes 2, 3 and 4 keep the three PendingIntents distinct. FLAG_CANCEL_CURRENT
		// replaces an earlier one with the same code, so running onCreate again re-arms each alarm
		// instead of adding a second copy.
		PendingIntent sender = PendingIntent.getBroadcast(this, 2, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
				, AlarmManager.INTERVAL_DAY, sender);
		
		//晚上19:30
		
		calendar =Calendar.getInstance();
		calendar.setTimeInMillis(ncurrentTime);
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < ncurrentTime) {
			calendar.add(Calendar.HOUR, 24);//累加一天，从明日开始
		}
		
		intent = new Intent(this, AnotherNotifyReceiver.class);
		intent.putExtra("type", AnotherNotifyReceiver.TYPE_PM_MELEE);
		sender = PendingIntent.getBroadcast(this, 3, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
				, AlarmManager.INTERVAL_DAY, sender);
		
		//每周日 9:00
		calendar =Calendar.getInstance();
		calendar.setTimeInMillis(ncurrentTime);
		// Setting DAY_OF_WEEK moves to the Sunday of the current calendar week, which can be
		// before or after today depending on the locale's first day of the week. The check below
		// pushes a past Sunday ahead by one week.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < ncurrentTime) {
			calendar.add(Calendar.WEEK_OF_YEAR, 1);//累加1周，从下周开始
		}
		
		intent = new Intent(this, AnotherNotifyReceiver.class);
		intent.putExtra("type", AnotherNotifyReceiver.TYPE_GANG_BATTLE);
		sender = PendingIntent.getBroadcast(this, 4, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Repeats every seven days from that first Sunday 9:00.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
				, AlarmManager.INTERVAL_DAY*7, sender);
		
		
	}
	/**
	 * Works like login, but the reply uses the key "type" instead of "state" and the operation
	 * "switchUser". Only a new login, a failure or a cancel calls Lua, so the handle is used once.
	 */
	public static void switchUser(final int callback){
		TivicloudPlatform.getInstance().getUserManager().requestSwitchUser(mafia_activity, new SwitchUserHandler() {
			@Override
			protected void onNewUserLogin(User user) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type","onNewUserLogin");
					jsonObject.put("userID", user.getUserId());
					jsonObject.put("token", user.getToken());
					jsonObject.put("uerOperateType","switchUser");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onOldUserLogout(User user) {
				
			}
			
			@Override
			protected void onLoginFailed() {
				JSONObject jsonObject = new JSONObject();
				 try {
					jsonObject.put("type","onLoginFailed");
					jsonObject.put("uerOperateType","switchUser");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
			}
			
			@Override
			protected void onUserCancel() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type","onUserCancel");
					jsonObject.put("uerOperateType","switchUser");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String backStr = jsonObject.toString();
				
				mafia_activity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,backStr);
		            	 Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		            }
		        });
				
			}
		});
	}
	
	
	/**
	 * The SDK gets the activity result first, so screens it launched can finish their flow, and
	 * then the base activity handles it.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            TivicloudPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The order matters: the static activity reference must be set before the helpers and the
        // SDK init receive it, and before Lua can call any static bridge method.
        super.onCreate(savedInstanceState);
        mafia_activity = this;
        PSNative.init(mafia_activity); 
        PSNetwork.init(mafia_activity);
        setupNotification();
        // SDK init completes asynchronously. The account-event hookup happens only inside this
        // callback.
        TivicloudPlatform.init(Mafiawar.this, new TivicloudPlatform.PlatformInitCompleteCallback() {
			@Override
			public void onPlatformInitComplete(int status) {
				// Only status 0 registers the toolbar account handler. Any other status leaves
				// account events unhandled.
				switch (status) {
				case 0:
					TivicloudPlatform.getInstance().getToolbarManager().registerAccountEvent(mafia_activity, new AccountEventHandler() {
						@Override
						protected void onAccountLogout() {
							
						}
						
						@Override
						protected void onAccountLogin() {
							
						}
						
						@Override
						protected void onAccountChange() {
							
							// An account change asks Lua to restart the game through the global
							// luaGlobalfunctionOnRestartGame, with an empty argument, on the GL
							// thread. Account login and logout events do nothing here.
							runOnGLThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfunctionOnRestartGame", "" );
	                            }
	                        });
							
						}
					});
					break;
				default:
					break;
				}
			}
        });
    }
    
    @Override
    protected void onDestroy() {
            // The SDK is released before the base activity tears down.
            TivicloudPlatform.release();
            super.onDestroy();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// JPush and the SDK are told about every pause. Lua's luaGlobalfunctionOnPause is called
		// only after login has set the flag.
		JPushInterface.onPause(this);
		TivicloudPlatform.getInstance().onActivityPause();
        if(canResumeOrPause){
        	runOnGLThread(new Runnable() {
        		@Override
        		public void run() {
        			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfunctionOnPause", "onPause" );
        		}
        	});
        }
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause: JPush and the SDK always hear of the resume, and Lua's
		// luaGlobalfunctionOnResume is called only after the flag is set.
		JPushInterface.onResume(this);
		TivicloudPlatform.getInstance().onActivityResume();
        if(canResumeOrPause){
        	runOnGLThread(new Runnable() {
        		@Override
        		public void run() {
        			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfunctionOnResume", "onResume" );
        		}
        	});
        }
	}
    
    @Override
    protected void onStart() {
    	TivicloudPlatform.getInstance().onActivityStart();
    	// This intent matches the one built in onStop (same receiver, request code 0), so the
    	// PendingIntent obtained here refers to the same pending alarm and cancel removes the
    	// reminder while the game is visible.
    	Intent intent = new Intent(this, LoginNotifyReceiver.class);
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
    			0);
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	am.cancel(sender);
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	TivicloudPlatform.getInstance().onActivityStop();
    	// Each stop arms a single reminder to LoginNotifyReceiver. FLAG_CANCEL_CURRENT drops any
    	// earlier one, so the 24-hour timer restarts from the latest stop.
    	Intent intent = new Intent(this, LoginNotifyReceiver.class);
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
    			PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	Calendar calendar =Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	calendar.add(Calendar.HOUR, 24);//24小时后触发通知
    	// A one-shot alarm rather than a repeating one: stopping at 20:00 fires the reminder at
    	// 20:00 the next day, unless onStart cancels it first.
    	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    	super.onStop();
    }
    
}
