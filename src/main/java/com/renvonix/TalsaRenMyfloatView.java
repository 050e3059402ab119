/*
 * Builds a draggable floating handle that is added to the activity's window through WindowManager
 * and, when tapped, opens a horizontal PopupWindow menu beside it. The constructor loads
 * language-specific drawables, fills dataList with menu entries, and builds both the handle and
 * the popup. Because of that, show must come after it, and removeView undoes both. The touch
 * listener moves the handle with the finger, snaps it to the nearer side edge on release and saves
 * that edge to shared preferences. The saved X later decides whether the menu opens to the right
 * or the left of the handle, and tapping a menu item opens a web dialog whose URL may carry
 * session parameters.
 */
package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.galdeno.TalsaRenSharedPreferencesUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({ "NewApi", "ViewConstructor" })
public class TalsaRenMyfloatView extends LinearLayout{
	private static final String TAG="TalsaRenMyfloatView";
	// True once the current gesture has really dragged the handle; ACTION_UP snaps and saves the
	// position only when it is set, then clears it.
	private boolean isMove=false;
	// Value the touch listener returns; true consumes the event, so a release after a horizontal
	// drag of 10 px or more does not also fire the handle's click.
	private boolean isMoveFlag=false;
	// Raw screen X at ACTION_DOWN and ACTION_UP, compared on release to tell a tap from a drag.
	private float startX=0;
	private float lastX = 0;
	// Latest touch point in screen coordinates, with Y reduced by the status bar height so it
	// matches the window's own coordinates.
	private float x;
	private float y;
	// Touch offset inside the handle taken at ACTION_DOWN, subtracted from x and y so the handle
	// keeps the same grab point under the finger while dragging.
	private float mTouchX;
	private float mTouchY;
	
	// Measured width of the popup content, used to end the menu at the handle's left edge when the
	// handle sits on the right.
	private int popupWidth=0;
	
	private String serverId;
	private View mHandleView;
	private PopupWindow popupWindow;
	// Holds the most recently built menu item; each call to addMenuLayout replaces it.
	private LinearLayout mMenuLayout;
	private LinearLayout popupWindowLinearLayout;
	// Side of the screen the handle is docked to; it chooses on which side of the handle the menu
	// opens and which focused icon the handle shows.
	private Position mPosition;
	
	// Keys shared by dataList and getWebviewUrl; the key stored in each menu entry selects how its
	// URL is built on click.
	private static final int KEY_HOME=4;
	private static final int KEY_FACEBOOK=3;
	private static final int KEY_USER_CENTER=0;
	private static final int KEY_FORUM=1;
	private static final int KEY_QUESTION_ASK=2;
	private Context mContext;
	
	private View mView;
	private WindowManager windowManager;
	// One params object both adds the view and moves it, so updateViewPosition changes the same
	// window that show added.
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	
	// Menu entries by key, filled in the constructor; idList, when non-empty, picks which keys
	// appear and in what order.
	HashMap <Integer,TalsaRenMenuData > dataList;
	ArrayList<Integer> idList;
	
	@SuppressLint("UseSparseArrays")
	public TalsaRenMyfloatView(Context context,String serverId,ArrayList<Integer> idArrayList) {
		super(context);
		Log.i(TAG, "创建一个浮动按钮");
		this.mContext=context;
		this.serverId=serverId;
		isMove=false;
		
		// The touch listener saves either 0 or the screen width as X, so 0 means the handle was
		// last dropped on the left half and any non-zero value places it on the right.
		int positionX=TalsaRenSharedPreferencesUtil.getFloatPoisitionX(mContext);
		if(positionX==0){
			mPosition=Position.Left;
		}else{
			mPosition=Position.Right;
		}
		this.idList=idArrayList;
		windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// 菜单数据
		TalsaRenRescourceManage.addRescourceByLanguage(context);
		String webUsercenterUrl=TalsaRenURLMessage.WEB_USERCENTER_URL;
		String webForumUrl=TalsaRenURLMessage.WEB_FORUM_URL;
		String webQuestionAskUrl=TalsaRenURLMessage.WEB_QUESTION_ASK_URL;
		
		String webFacebookUrl=TalsaRenAdstrack.game_facebook_url;
		String webHomeUrl=TalsaRenAdstrack.game_home_url;
		
		String UserCenterName=TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatUserCenter(mContext);
		String QuestionAskName=TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatAskQuestion(mContext);
		
		String FacebookName=TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatFaceBook(mContext);
		String HomeName=TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatHome(context);
	
		
		// Keys 0 and 2 are always added, but the Facebook and home entries only when their URLs
		// are non-empty; an idList naming a key that is absent here is skipped in createPopupView.
		dataList = new HashMap<Integer, TalsaRenMenuData>();
		dataList.put(0, addMenuData(0, TalsaRenRescourceManage.userCenterResource, webUsercenterUrl, UserCenterName));
		dataList.put(2, addMenuData(2, TalsaRenRescourceManage.customServiceAskQuestionResource, webQuestionAskUrl, QuestionAskName));
		if(TalsaRenAdstrack.game_facebook_url!=null&&!TalsaRenAdstrack.game_facebook_url.equals("")){
		dataList.put(3, addMenuData(3, TalsaRenRescourceManage.customServiceFaceBook, webFacebookUrl, FacebookName));
		}
		if(TalsaRenAdstrack.game_home_url!=null&&!TalsaRenAdstrack.game_home_url.equals("")){
		// The home entry reuses the forum icon.
		dataList.put(4, addMenuData(4, TalsaRenRescourceManage.forumResource, webHomeUrl, HomeName));
		}
		
		// The handle must exist before show adds it, and the popup is built once here and reused
		// every time the menu opens.
		mView=createHandleView();
		createPopupView(idList);
	}
	
	/**
	 * 显示浮动按钮,按钮点击后显示2级菜单
	 */
	public void show(Context context){
		
		// TYPE_APPLICATION makes the handle an ordinary application window on top of the activity
		// rather than a system overlay.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowManagerParams.format = 1;    
		// FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_NOT_TOUCH_MODAL lets
		// touches outside the small handle window reach the activity behind it.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;  
		// With LEFT|TOP gravity, x and y are plain offsets from the top-left corner, matching how
		// the touch listener computes and saves them.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;   
		
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowManagerParams.x = TalsaRenSharedPreferencesUtil.getFloatPoisitionX(mContext);
		windowManagerParams.y = TalsaRenSharedPreferencesUtil.getFloatPoisitionY(mContext);
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 
		// The cast requires an Activity context; for a finishing activity nothing is added and the
		// handle stays hidden.
		if (context!=null && !((Activity) context).isFinishing()) {
			windowManager.addView(mView, windowManagerParams);
		}
		
	}
	
	/**
	 * 移除浮动按钮及菜单
	 */
	public void removeView(){
		// Clears this layout's own children; the handle itself lives in mView, which is removed
		// from the window manager below.
		removeAllViews();
		// The popup is dismissed first so the menu does not stay on screen after the handle goes.
		if (popupWindow != null && popupWindow.isShowing()) {
			TalsaRenLogUtil.i(TAG, "设置floatView_popupwindow为" + "dismiss.");
			popupWindow.dismiss();
		}
		if (popupWindow != null) {
			TalsaRenLogUtil.i(TAG, "设置floatView_popupwindow为" + "null.");
			popupWindow = null;
			popupWindowLinearLayout = null;
		}
		
		// Expects mView to have been added by show; afterwards both hasMenuShow and
		// hasHandleViewShow return false.
		if (mView != null) {
			Log.i(TAG, "removeWindowView");
			windowManager.removeView(mView);
			mHandleView=null;
			mView = null;	
		}
			
	}

	
	// Packs one menu entry; the key must match a KEY_ constant for getWebviewUrl to add its
	// parameters.
	private TalsaRenMenuData addMenuData(int key, final int resourceId, final String url, final String text) {
		TalsaRenMenuData menuData = new TalsaRenMenuData();
		menuData.setKey(key);
		menuData.setResourceId(resourceId);
		menuData.setUrl(url);
		menuData.setText(text);
		return menuData;
	}
	
	private enum Position {
		Left, Right
	}
	
	// Keeps the touch offset recorded on ACTION_DOWN under the finger; for example, a raw X of 300
	// with an offset of 20 puts the window at X 280.
	private void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(mView, windowManagerParams);
	}
	
	
	private View createHandleView() {

		// One params object, centred vertically, is shared by the container and the icon.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity= Gravity.CENTER_VERTICAL;
		
		@SuppressWarnings("deprecation")
		LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(lp);
		view.setOrientation(HORIZONTAL);
		
		// Kept in mHandleView so its icon can be swapped between the default image and the left or
		// right focused images.
		mHandleView = new ImageView(getContext());
		mHandleView.setLayoutParams(lp);
		((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
		// 按钮Event
		mHandleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mHandleView onclick come in");
				if (hasMenuShow()) {
					closeMenu(mPosition);
				} else {
					showMenu(mPosition);
				}
			}
		});
       
		mHandleView.setOnTouchListener(touchListener);
		
		view.addView(mHandleView);
		
		return view;
	}
	
	OnTouchListener touchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The top of the visible frame is taken as the status bar height and subtracted from
			// raw Y, since window Y is measured below it.
			Rect frame = new Rect();
			TalsaRenMyfloatView.this.getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top; 
			x = event.getRawX();
			y = event.getRawY() - statusBarHeight;
			DisplayMetrics display=getContext().getResources().getDisplayMetrics(); 
			int screenWidth=display.widthPixels;  
			// Returning false lets the view handle the event itself, which is what delivers the
			// click; returning true swallows it.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Offsets within the handle, kept until release so every move keeps the same grab
				// point.
				mTouchX = event.getX(); 
				mTouchY = event.getY(); 
				startX=event.getRawX();
				isMove=false;
				Log.i(TAG, "startX:"+mTouchX+"====startY:"+mTouchY);
				break;
			case MotionEvent.ACTION_UP:
				lastX=event.getRawX();
				if(isMove){
					isMove=false;
				    // Integer division happens before the float conversion: a width of 1081 gives
				    // 540.0.
				    float halfScreen=screenWidth/2;
					((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource); 
					// Snaps to the nearer edge: on a 1080-wide screen a release at X 600 is past
					// 540, so X becomes 1080 and the side becomes Right.
					if(x<=halfScreen){
						x = 0;
						mPosition = Position.Left;
					}else{ 
						Log.i(TAG, "up:positionRight RightResource");
						x=screenWidth;
						mPosition = Position.Right;
					}
					updateViewPosition();
					// Saves the snapped edge, 0 or the screen width, which the constructor
					// compares with 0 to restore the side, and also saves Y minus the grab offset.
					int postionX=(int)x;
					int positionY=(int)(y-mTouchY);
					TalsaRenSharedPreferencesUtil.setFloatPositonX(mContext, postionX);
					TalsaRenSharedPreferencesUtil.setFloatPositonY(mContext, positionY);
				}
				// Cleared only here, because updateViewPosition above still needed the offsets.
				mTouchY = mTouchX = 0;
				// Horizontal travel under 10 px counts as a tap: a start of 100 and an end of 106
				// differ by 6, so false is returned and the click listener fires.
				if(Math.abs(startX-lastX)<10){
					isMoveFlag=false;
				}else{
					isMoveFlag=true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While the menu is open, dragging is refused and the event is not consumed, so
				// the menu stays beside the handle.
				if (hasMenuShow()) {
					isMove=false;
					isMoveFlag=false;
					return false;
				}
				// The handle moves only while the finger is more than 35 px from both side edges;
				// closer to an edge the event is not consumed and the window stays put.
				if(x>35&&(screenWidth-x)>35){
					isMove=true;
					isMoveFlag=true;
					((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
					updateViewPosition();
				}else{
					isMoveFlag=false;
					return isMoveFlag;
				}
				break;
			}
			return isMoveFlag;
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	private View createPopupView(ArrayList<Integer> idList ) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		//小小菜单栏
		popupWindowLinearLayout = new LinearLayout(getContext());
		popupWindowLinearLayout.setLayoutParams(lp);
		popupWindowLinearLayout.setOrientation(HORIZONTAL);
		popupWindowLinearLayout.setPadding(0, 0, 0, 0);
		
		// to menu layout
		
		if(idList==null || idList.size()==0){
			Iterator entries=dataList.entrySet().iterator();   
			while(entries.hasNext()){
				Map.Entry entry=(Map.Entry)entries.next();
				TalsaRenMenuData menuData=(TalsaRenMenuData) entry.getValue();
				if(menuData!= null){
					addMenuLayout(menuData);
				}
			}
		}else{
			for (int i = 0; i < idList.size(); i++) {
				int keyId = idList.get(i);
				TalsaRenMenuData menuData = dataList.get(keyId);
				if (menuData != null) {
					addMenuLayout(menuData);
				}	
			}	
		}
		// Starts with the right-side background; showPopupWindow sets the background for the
		// current side each time the menu opens.
		popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.rightMenuResource);

		popupWindow = new PopupWindow(popupWindowLinearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Focusable is turned off after construction so the popup does not take key input from the
		// activity.
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Measured with an unconstrained spec because the width is needed before the popup has
		// ever been shown.
		popupWindow.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		popupWidth=popupWindow.getContentView().getMeasuredWidth(); 
		Log.i(TAG, "popupMenu width="+popupWidth);
		return popupWindowLinearLayout;
	}
	
	private void addMenuLayout(final TalsaRenMenuData menuData){
		LinearLayout.LayoutParams lpMenuLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpMenuLayout.gravity = Gravity.CENTER;
		// Each item is a vertical stack with the icon above its label.
		mMenuLayout = new LinearLayout(getContext());
		mMenuLayout.setLayoutParams(lpMenuLayout);
		mMenuLayout.setOrientation(VERTICAL);
		mMenuLayout.setPadding(15, 5, 15, 2);
		
		View mMenuView = new ImageView(getContext());
		mMenuView.setLayoutParams(lpMenuLayout);
		((ImageView)mMenuView).setImageResource(menuData.getResourceId());
		
		final TextView textView = new TextView(getContext());
		textView.setLayoutParams(lpMenuLayout);
		textView.setTextSize(12);
		textView.setTextColor(Color.WHITE);
		textView.setText( menuData.getText());
		
		mMenuLayout.addView(mMenuView);
		mMenuLayout.addView(textView);
		
		// The URL is built at click time, so it carries the login values current when the item is
		// tapped, not those from when the menu was built.
		mMenuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mMenuView onClick,urlList.get(index)=" + menuData.getUrl());
				if(hasMenuShow()){
					closeMenu(mPosition);
				}
				String url=getWebviewUrl(menuData);
				
				// Requires mContext to be an Activity.
				TalsaRenFloatWebview dialog=new TalsaRenFloatWebview((Activity)mContext, url);
				dialog.show();
				
			}
		});
		
		popupWindowLinearLayout.addView(mMenuLayout);
	}
	
	
	
	// Keys 0 and 2 replace the stored URL with their base URL plus an encoded query of language,
	// game, user, device, server, token and version values, and key 0 also adds a jumpto path.
	// Every other key returns the stored URL unchanged.
	private String getWebviewUrl(TalsaRenMenuData menuData){
		String url = menuData.getUrl();
		switch (menuData.getKey()) {
		case KEY_USER_CENTER:
			Bundle parameters = new Bundle();
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			parameters.putString("pid", TalsaRen.GAME_ID);
			parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("serverId", serverId);
			parameters.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
			parameters.putString("clientVersion", TalsaRen.ClientVersion);
			parameters.putString("SDKVersion", "Android2.1.0");
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("jumpto", "/user/email");
			
			url = TalsaRenURLMessage.WEB_USERCENTER_URL + "?"
					+ TalsaRenUtil.encodeUrl(parameters);
			Log.i(TAG, "usercenter url=" + TalsaRenURLMessage.WEB_USERCENTER_URL);
			break;
		case KEY_FORUM:
			Log.i(TAG, "usercenter forum url=" + url);
			break;
		case KEY_QUESTION_ASK:
			Bundle parameterAsk = new Bundle();
			parameterAsk.putString("user_lang", TalsaRen.USER_LANG);
			parameterAsk.putString("pid", TalsaRen.GAME_ID);
			parameterAsk.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
			parameterAsk.putString("udid2", TalsaRen.LMGooggleID);
			parameterAsk.putString("serverId", serverId);
			parameterAsk.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
			parameterAsk.putString("clientVersion", TalsaRen.ClientVersion);
			parameterAsk.putString("SDKVersion", "Android2.1.0");
			parameterAsk.putString("product_id", TalsaRen.GAME_ID);
			url = TalsaRenURLMessage.WEB_QUESTION_ASK_URL + "?" + TalsaRenUtil.encodeUrl(parameterAsk);
			Log.i(TAG, "usercenter ask question url=" + TalsaRenURLMessage.WEB_QUESTION_ASK_URL);
			break;
		default:
			break;
		}
		return url;
	}
	
	// True only when the handle view exists and is shown on screen.
	public Boolean hasHandleViewShow(){
		return (mView!=null && mView.isShown())? true : false;
	}
	
	private void showPopupWindow(Position position) {
		Log.e(TAG, "show popupwindow come in");
		// 计算坐标的偏移量
		int[] location = new int[2];
		// The handle's current screen position anchors the popup, so it follows wherever the last
		// drag left it.
		mView.getLocationOnScreen(location);
		if (position == Position.Left) {
			Log.i(TAG, "Position left "+"width="+location[0]+",location height="+location[1]);
			// The menu starts at the handle's right edge: a handle at X 0 that is 60 px wide opens
			// the menu at X 60.
			int offsetX  = location[0] + mView.getWidth();
			popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.leftMenuResource);
			popupWindow.showAtLocation((View)mView, Gravity.LEFT | Gravity.CENTER, offsetX, 0);//LEFT CENTER
		} else if (position == Position.Right) {
			Log.i(TAG, "Position right "+"location width="+location[0]+",location height="+location[1]);
			popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.rightMenuResource);
			// The right-side menu ends at the handle's left edge, using the right-hand background.
			popupWindow.showAtLocation((View)mView, Gravity.LEFT | Gravity.CENTER, location[0] - popupWidth,0);
		}
	}
	
	// Opens the popup and swaps the handle to the focused icon for that side; closeMenu later
	// restores the default icon.
	private void showMenu(Position position) {
		showPopupWindow(position);
		if(position==Position.Left){
			((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.focusLeftResource);
		}else if(position==Position.Right){
			((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.focusRightResource);
		}
	}

	// Dismisses the popup if one exists and resets the handle to its default icon whatever side is
	// passed.
	private void closeMenu(Position position) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		((ImageView)mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
	}

	// Used by the handle click toggle, by the touch listener to refuse drags and by menu item
	// clicks.
	private boolean hasMenuShow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	// Converts dp to px by adding 0.5 before truncating, which rounds to the nearest pixel: 3 dp
	// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
	private int calculateDpToPx(int padding_in_dp){
		final float scale = getResources().getDisplayMetrics().density;
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}
	
	

}
